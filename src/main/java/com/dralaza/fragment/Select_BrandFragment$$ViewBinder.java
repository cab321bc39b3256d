/*
 * Binds the ten annotated view fields of a Select_BrandFragment to views in an inflated layout,
 * and routes clicks on two of them to fragment methods. ButterKnife.bind calls bind once per
 * inflation: each view is looked up by resource id, cast to the field's declared type and stored
 * on the target. The refresh icon and the centre title also get debounced click listeners. unbind
 * reverses the field assignments but does not remove those listeners.
 */
package com.dralaza.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrato.shoesmatching.R;

public class Select_BrandFragment$$ViewBinder<T extends Select_BrandFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each lookup is only used in the error raised when a
   * required view is missing or of the wrong type, so a layout without any of these ids fails here
   * rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.netWork_refresh, "field 'netWork_refresh' and method 'OnnetWork_refresh'");
    target.netWork_refresh = finder.castView(view, R.id.netWork_refresh, "field 'netWork_refresh'");
    // The listener is attached to the found view itself, so the cast above only types the field
    // and does not change which object receives clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnnetWork_refresh(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_center_title, "field 'tv_center_title' and method 'startAnimation'");
    target.tv_center_title = finder.castView(view, R.id.tv_center_title, "field 'tv_center_title'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAnimation(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_layout, "field 'title_layout'");
    target.title_layout = finder.castView(view, R.id.title_layout, "field 'title_layout'");
    view = finder.findRequiredView(source, R.id.lv_shopList, "field 'lv_shopList'");
    target.lv_shopList = finder.castView(view, R.id.lv_shopList, "field 'lv_shopList'");
    // The field tv_title_text is bound from the resource id txt_title_text; renaming either side
    // must keep this pairing.
    view = finder.findRequiredView(source, R.id.txt_title_text, "field 'tv_title_text'");
    target.tv_title_text = finder.castView(view, R.id.txt_title_text, "field 'tv_title_text'");
    view = finder.findRequiredView(source, R.id.ib_title_back, "field 'ib_title_back'");
    target.ib_title_back = finder.castView(view, R.id.ib_title_back, "field 'ib_title_back'");
    view = finder.findRequiredView(source, R.id.iv_select_brand_ico, "field 'iv_select_brand_ico'");
    target.iv_select_brand_ico = finder.castView(view, R.id.iv_select_brand_ico, "field 'iv_select_brand_ico'");
    view = finder.findRequiredView(source, R.id.isNetWork_true, "field 'isNetWork_true'");
    target.isNetWork_true = finder.castView(view, R.id.isNetWork_true, "field 'isNetWork_true'");
    view = finder.findRequiredView(source, R.id.errorText, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.errorText, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.isNetWork_false, "field 'isNetWork_false'");
    target.isNetWork_false = finder.castView(view, R.id.isNetWork_false, "field 'isNetWork_false'");
  }

  /**
   * Nulling every bound field lets the fragment drop its view references when its view is torn
   * down; the click listeners stay on the views, which are discarded with them.
   */
  @Override public void unbind(T target) {
    target.netWork_refresh = null;
    target.tv_center_title = null;
    target.title_layout = null;
    target.lv_shopList = null;
    target.tv_title_text = null;
    target.ib_title_back = null;
    target.iv_select_brand_ico = null;
    target.isNetWork_true = null;
    target.errorText = null;
    target.isNetWork_false = null;
  }
}
