/*
 * Connects PersonalCenterFragment's view fields to views in an inflated hierarchy and sends their
 * clicks to the fragment. bind looks up each id through the Finder and casts the view into its
 * field. For clickable ids it also sets a DebouncingOnClickListener that forwards the view to
 * bindClick or onWebView. unbind sets the same eighteen fields back to null. The fragment calls
 * ButterKnife.bind(this, rootView) and ButterKnife.unbind(this), so these fields hold views only
 * between those two calls.
 */
package com.dralaza.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrato.shoesmatching.R;

public class PersonalCenterFragment$$ViewBinder<T extends com.dralaza.fragment.PersonalCenterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The Finder resolves each id against source, which is the fragment's inflated root view. Every
   * id listed here must exist in R.layout.personal_center, because findRequiredView fails rather
   * than returning null when an id is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local view is reused for each lookup, so a listener is always attached to the view
    // found just before it.
    view = finder.findRequiredView(source, R.id.layout_user_safe, "field 'layout_user_safe' and method 'bindClick'");
    target.layout_user_safe = finder.castView(view, R.id.layout_user_safe, "field 'layout_user_safe'");
    // The butterknife debouncing listener drops a repeat click that arrives before the previous
    // one is handled. A double tap therefore starts one activity rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The fragment's bindClick switches on p0.getId(), so the view itself has to be passed
        // through.
        target.bindClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_family_user, "field 'edit_family_user' and method 'bindClick'");
    target.edit_family_user = finder.castView(view, R.id.edit_family_user, "field 'edit_family_user'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.bindClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_user_logout, "field 'layout_user_logout' and method 'bindClick'");
    target.layout_user_logout = finder.castView(view, R.id.layout_user_logout, "field 'layout_user_logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.bindClick(p0);
      }
    });
    // user_head_layout only receives a field and no click handler, since the fragment just toggles
    // its visibility.
    view = finder.findRequiredView(source, R.id.user_head_layout, "field 'user_head_layout'");
    target.user_head_layout = finder.castView(view, R.id.user_head_layout, "field 'user_head_layout'");
    // The field name differs from the id here. Dispatch in onWebView uses the id
    // R.id.layout_about_us, not the field.
    view = finder.findRequiredView(source, R.id.layout_about_us, "field 'more_about' and method 'onWebView'");
    target.more_about = finder.castView(view, R.id.layout_about_us, "field 'more_about'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onWebView(p0);
      }
    });
    // Both web-page entries share onWebView, which chooses the URL and title pair by view id.
    view = finder.findRequiredView(source, R.id.layout_service_clause, "field 'more_license' and method 'onWebView'");
    target.more_license = finder.castView(view, R.id.layout_service_clause, "field 'more_license'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onWebView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_user_not_login_head_layout, "field 'll_user_not_login_head_layout'");
    target.ll_user_not_login_head_layout = finder.castView(view, R.id.ll_user_not_login_head_layout, "field 'll_user_not_login_head_layout'");
    // The register and login buttons sit inside the not-logged-in header, and their clicks go to
    // bindClick.
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'bindClick'");
    target.btn_register = finder.castView(view, R.id.btn_register, "field 'btn_register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.bindClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'bindClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.bindClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_check_vesion, "field 'layout_check_vesion' and method 'bindClick'");
    target.layout_check_vesion = finder.castView(view, R.id.layout_check_vesion, "field 'layout_check_vesion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.bindClick(p0);
      }
    });
    // new_version is bound without a listener. The version-check callback makes it visible when
    // the server reports a newer number.
    view = finder.findRequiredView(source, R.id.new_version, "field 'new_version'");
    target.new_version = finder.castView(view, R.id.new_version, "field 'new_version'");
    // fadeback_opinion is bound under a different id name and gets no click handler here.
    view = finder.findRequiredView(source, R.id.layout_fadeback_opinion, "field 'fadeback_opinion'");
    target.fadeback_opinion = finder.castView(view, R.id.layout_fadeback_opinion, "field 'fadeback_opinion'");
    view = finder.findRequiredView(source, R.id.ll_account_set, "field 'll_account_set'");
    target.ll_account_set = finder.castView(view, R.id.ll_account_set, "field 'll_account_set'");
    view = finder.findRequiredView(source, R.id.txt_title_text, "field 'txt_title_text'");
    target.txt_title_text = finder.castView(view, R.id.txt_title_text, "field 'txt_title_text'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    // my_collection is bound to layout_my_collection, and the fragment checks for a current user
    // before opening the collection.
    view = finder.findRequiredView(source, R.id.layout_my_collection, "field 'my_collection' and method 'bindClick'");
    target.my_collection = finder.castView(view, R.id.layout_my_collection, "field 'my_collection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.bindClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_Version, "field 'tv_Version'");
    target.tv_Version = finder.castView(view, R.id.tv_Version, "field 'tv_Version'");
    view = finder.findRequiredView(source, R.id.tv_member_count, "field 'tv_member_count'");
    target.tv_member_count = finder.castView(view, R.id.tv_member_count, "field 'tv_member_count'");
  }

  /**
   * Only the fields are cleared. The listeners stay attached to the views, whose lifetime follows
   * the view hierarchy rather than this binder.
   */
  @Override public void unbind(T target) {
    target.layout_user_safe = null;
    target.edit_family_user = null;
    target.layout_user_logout = null;
    target.user_head_layout = null;
    target.more_about = null;
    target.more_license = null;
    target.ll_user_not_login_head_layout = null;
    target.btn_register = null;
    target.btn_login = null;
    target.layout_check_vesion = null;
    target.new_version = null;
    target.fadeback_opinion = null;
    target.ll_account_set = null;
    target.txt_title_text = null;
    target.name = null;
    target.my_collection = null;
    target.tv_Version = null;
    target.tv_member_count = null;
  }
}
