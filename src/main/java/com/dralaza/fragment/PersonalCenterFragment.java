/*
 * Shows the personal-center screen, choosing between a logged-in header with account options and a
 * not-logged-in header with register and login buttons. It picks the header on every resume and on
 * each LOGIN_SUCCESS event. onCreateView inflates and binds the layout once and caches rootView.
 * Clicks are dispatched by view id: onWebView opens WebViewActivity with a URL and title, and
 * bindClick starts activities, runs a version check or shows a confirm dialog. Logout clears the
 * user, the families, a stored preference, a flag and the Authorization header, then posts
 * LOGOUT_SUCCESS.
 */
package com.dralaza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.ToastUtil;
import com.app.lib.utils.Tools;
import com.app.lib.widget.MyAlertDialog;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseFragment;
import com.garveto.base.BaseFragmentActivity;
import com.garveto.core.AppDownLoadUtil;
import com.garveto.core.Cons;
import com.garveto.model.User;
import com.garveto.model.VersionOld;
import com.garveto.shoesmatching.LoginActivity;
import com.garveto.shoesmatching.PwdChanegActivity;
import com.garveto.shoesmatching.RegistActivity;
import com.garveto.shoesmatching.WebViewActivity;
import com.dralaza.activity.FamilyPeopleActivity;
import com.dralaza.activity.New_ShoseClassifyActivityEx;
import com.dralaza.event.EventTag;

import de.greenrobot.event.EventBus;

public class PersonalCenterFragment extends BaseFragment {

    @Bind(R.id.layout_user_safe)
    RelativeLayout layout_user_safe;
    @Bind(R.id.edit_family_user)
    ImageView edit_family_user;
    @Bind(R.id.layout_user_logout)
    RelativeLayout layout_user_logout;
    @Bind(R.id.user_head_layout)
    RelativeLayout user_head_layout;
    @Bind(R.id.layout_about_us)
    RelativeLayout more_about;
    @Bind(R.id.layout_service_clause)
    RelativeLayout more_license;
    @Bind(R.id.ll_user_not_login_head_layout)
    LinearLayout ll_user_not_login_head_layout;
    @Bind(R.id.btn_register)
    Button btn_register;
    @Bind(R.id.btn_login)
    Button btn_login;
    @Bind(R.id.layout_check_vesion)
    RelativeLayout layout_check_vesion;
    @Bind(R.id.new_version)
    ImageView new_version;
    @Bind(R.id.layout_fadeback_opinion)
    RelativeLayout fadeback_opinion;
    @Bind(R.id.ll_account_set)
    LinearLayout ll_account_set;
    @Bind(R.id.txt_title_text)
    TextView txt_title_text;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.layout_my_collection)
    RelativeLayout my_collection;
    @Bind(R.id.tv_Version)
    TextView tv_Version;
    @Bind(R.id.tv_member_count)
    TextView tv_member_count;


    /**
     * Title taken from the "titile" argument; when it is empty, the string resource text_common_me
     * is used instead.
     */
    private String titile;
    /**
     * Holds the dialog being built. Its button listeners read this field, so Cancel dismisses
     * whichever dialog was built last.
     */
    private MyAlertDialog dialog1;

    /**
     * Last version response parsed in the version-check callback.
     */
    private VersionOld version;
    /**
     * Installed versionCode, cached in onCreateView and compared against the server's version
     * number.
     */
    private int versionCode;


    /**
     * webView分类型跳转
     */
    private String webUrlDefault = "http://m.app.example/";
    /**
     * Each URL is paired with the title below it. onWebView starts from the default pair and
     * replaces it when the view id matches the about or license case.
     */
    private String webUrlLicense = "file:///android_asset/terms.html";
    private String webUrlUpgrade = "http://m.app.example/2.htm";
    private String webUrlAbout = "file:///android_asset/3dyz.html";
    private String webTitleDefault = "3D易足";
    private String webTitleLicense = "服务条款";
    private String webTitleUpgrade = "版本更新";
    private String webTitleAbout = "关于3D易足";


    /**
     * The host activity is passed straight to BaseFragment.
     */
    public PersonalCenterFragment(BaseFragmentActivity act) {
        super(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The argument is read on every call, but it only affects the title when the view is first
        // built below.
        titile = getArguments().getString("titile");
        // rootView is kept across onCreateView calls, so inflation, binding and the title and
        // version text happen only the first time.
        if (rootView == null) {
            rootView = RelayoutTool.relayoutViewHierarchy(mCrrutAct, R.layout.personal_center);
            ButterKnife.bind(this, rootView);
            // Cached here so the version-check callback can compare without looking up package
            // info again.
            versionCode = Tools.getPackageInfo().versionCode;
            if (!TextUtils.isEmpty(titile)) {
                txt_title_text.setText(titile);
            } else {
                txt_title_text.setText(getResources().getString(R.string.text_common_me));
            }
            // A versionName of "1.2" is shown as "v1.2".
            tv_Version.setText("v" + Tools.getPackageInfo().versionName);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume makes the screen show the current login state after returning
        // from LoginActivity or RegistActivity.
        initUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    /**
     * Shows exactly one of the two headers. ll_account_set follows the logged-in header, so
     * account options are hidden when there is no user.
     */
    private void initUI() {
        User user = getApp().getCurrentUser();
        if (user == null || "".equals(user)) {
// 如果没有用户数据
            ll_account_set.setVisibility(View.GONE);
            user_head_layout.setVisibility(View.GONE);
            ll_user_not_login_head_layout.setVisibility(View.VISIBLE);
        } else {
            // User text is filled in before the logged-in header is made visible.
            initUserInfo();
            user_head_layout.setVisibility(View.VISIBLE);
            ll_account_set.setVisibility(View.VISIBLE);
            ll_user_not_login_head_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Picks the display name from the phone number, then the user name, then "". For example, an
     * empty phone and user name "amy" show "amy".
     */
    private void initUserInfo() {
        String showName = getUser().getPhoneNumber();
        if (TextUtils.isEmpty(showName)) {

            showName = getUser().getUserName();

        }
        if (TextUtils.isEmpty(showName)) {

            showName = "";
        }
        name.setText(showName);
        // With three families the label reads "共有3名成员". When getFamilies() is null, the previous
        // text is left unchanged.
        if (getApp().getFamilies() != null)
            tv_member_count.setText("共有" + getApp().getFamilies().size() + "名成员");
    }


    @OnClick({R.id.layout_about_us, R.id.layout_service_clause})
    public void onWebView(View v) {
        // The defaults apply only if the view id matches neither case below.
        String webUrl = webUrlDefault;
        String webTitle = webTitleDefault;
        switch (v.getId()) {
            case R.id.layout_about_us:
                webUrl = webUrlAbout;
                webTitle = webTitleAbout;
                break;

            case R.id.layout_service_clause:
                webUrl = webUrlLicense;
                webTitle = webTitleLicense;
                break;
        }
        Intent intent = new Intent();
        intent.setClass(mCrrutAct, WebViewActivity.class);
        // The URL and title are passed to WebViewActivity under the keys "webUrl" and "webTitle".
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("webTitle", webTitle);
        startActivity(intent);
    }

    @OnClick({R.id.btn_register, R.id.btn_login, R.id.layout_user_safe, R.id.layout_user_logout, R.id.edit_family_user, R.id.layout_my_collection, R.id.layout_check_vesion})
    public void bindClick(View v) {
        // Each case matches an id listed in the @OnClick annotation, which the ViewBinder routes
        // here.
        switch (v.getId()) {
            case R.id.btn_register:
                startActivity(new Intent(mCrrutAct, RegistActivity.class));
                break;
            case R.id.btn_login:
                startActivity(new Intent(mCrrutAct, LoginActivity.class));
                break;
            case R.id.layout_user_safe:
                startActivity(new Intent(mCrrutAct, PwdChanegActivity.class));
                break;
            case R.id.layout_user_logout:
                // Logout does not happen right away. It waits for confirmation in the EXIT dialog.
                showAlertDilog(EXIT);
                break;
            case R.id.edit_family_user:
                startActivity(new Intent(mCrrutAct, FamilyPeopleActivity.class));
                break;
            case R.id.layout_my_collection:
                // The collection needs a logged-in user; without one, the login prompt dialog
                // (NOT_LOGGED_IN) is shown instead.
                if (getApp().getCurrentUser() == null) {
                    showAlertDilog(NOT_LOGGED_IN);
                } else {
                    Intent itent = new Intent(mCrrutAct, New_ShoseClassifyActivityEx.class);
                    // The extras use the key spellings "FamliyType" (value 3) and "TitleNname", as
                    // given here.
                    itent.putExtra("FamliyType", 3);
                    itent.putExtra("TitleNname", "我的收藏");
                    startActivity(itent);
                }
                break;
            case R.id.layout_check_vesion:
                // osType is "android" followed by Cons.Base_File. The reply is handled
                // asynchronously in onSuccess below.
                getHttp().sendHttp(getCmd().GetVersionName, new MyAjaxParams().inputValue("osType", "android" + Cons.Base_File),
                        new AjaxCallbackImpl<String>() {
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                // If the reply cannot be parsed into VersionOld, the method
                                // returns without showing any feedback.
                                version = getDate(t, VersionOld.class);
                                if (version == null)
                                    return;
                                // The marker is shown whenever the server number is higher than
                                // the installed code, whatever getCode() returns.
                                if (version != null && !"".equals(version) && versionCode < version.getNumber()) {

                                    new_version.setVisibility(View.VISIBLE);
                                }
                                // With code 0, installed code 5 and server number 7, the update
                                // dialog opens. With server number 5, a toast says the app is up
                                // to date. A non-zero code always gives that toast.
                                if (version.getCode()==0) {

                                    if (versionCode < version.getNumber()) {
                                        checkUpdate(version.getUrl(), version.getNotes());

                                    } else {
                                        ToastUtil.centreToast(mCrrutAct, "当前版本为V" + Tools.getPackageInfo().versionName + "，已是最新版本");


                                    }
                                }else
                                    ToastUtil.centreToast(mCrrutAct, "当前版本为V" + Tools.getPackageInfo().versionName + "，已是最新版本");
                            }

                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);

                            }
                        });

                break;
        }
    }


    /**
     * Builds a download helper for the given URL and shows its update notice with the server's
     * release notes.
     */
    private void checkUpdate(String url, String Notes) {
        AppDownLoadUtil update = new AppDownLoadUtil(mCrrutAct, url);
        update.showUpdateNoticeDialog(Notes);

    }


    /**
     * This fragment ignores handler messages.
     */
    @Override
    public void custHandleMessage(Message msg) {
    }

    /**
     * These values select which dialog showAlertDilog builds.
     */
    private final int EXIT = 1;
    private final int NOT_LOGGED_IN = 2;

    /**
     * Builds and shows a confirm dialog. EXIT confirms logout; NOT_LOGGED_IN offers login before
     * the collection can be viewed.
     */
    private void showAlertDilog(int type) {
        if (type == EXIT) {

            // Cancel only dismisses the dialog, so the user stays logged in.
            dialog1 = new MyAlertDialog(mCrrutAct).builder(false).setMsg("是否确认退出登录", 35).setTitle("提示").setNegativeButton("取消", com.app.lib.R.color.black, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });
            dialog1.setPositiveButton("确定", com.app.lib.R.color.black, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a network the logout is refused and nothing local is cleared.
                    if (!isNetWork()) {
                        ToastUtil.centreToast(mCrrutAct, "网络不给力");
                        return;
                    } else {
                        // The logout request is sent without a callback, so local state is cleared
                        // right away whatever the server replies. The saved user name, the
                        // "isFood" flag, the user, the Authorization header and the families are
                        // all cleared before LOGOUT_SUCCESS is posted, so listeners see a logged-out
                        // state.
                        getHttp().sendHttp(getCmd().GetLogout, null);
                        setStringPF(Cons.Shared_Login_User_Name, "");
                        setBooleanPF("isFood", false);
                        getApp().setUser(null);
                        getHttp().addHeader("Authorization", "");
                        getApp().setFamilies(null);
                        EventBus.getDefault().post(new EventTag(EventTag.LOGOUT_SUCCESS));
                        if (getApp().isForceLogin()) {
                            // When forced login is on, LoginActivity opens with the "ext" extra
                            // set to true and the host activity finishes. Otherwise the screen
                            // switches to the not-logged-in header in place.
                            startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("ext", true));
                            mCrrutAct.finish();

                        } else {
                            initUI();
                        }

                    }
                }
            });
        } else if (type == NOT_LOGGED_IN) {
            dialog1 = new MyAlertDialog(mCrrutAct).builder(false).setMsg("请先登录，才可以查看您的收藏", 35).setTitle("提示").setNegativeButton("取消", com.app.lib.R.color.black, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });
            // "前往" opens LoginActivity without dismissing the dialog here. The screen refreshes
            // through onResume or LOGIN_SUCCESS.
            dialog1.setPositiveButton("前往", com.app.lib.R.color.black, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent itent = new Intent(mCrrutAct, LoginActivity.class);
                    startActivity(itent);

                }
            });

        }
        // Both dialog types share these final steps, applied to whichever dialog was just assigned
        // to dialog1.
        dialog1.setCancelable(false);
        dialog1.show();
    }


    /**
     * EventBus delivers these events on the main thread, so the view updates below can run
     * directly.
     */
    @Override
    public void onEventMainThread(EventTag event) {
        // FAMILY_MENBER_LIST refreshes only the member count and, unlike initUserInfo, expects
        // getFamilies() to be non-null. LOGIN_SUCCESS reapplies the login-state layout. Other tags
        // are ignored.
        switch (event.eventTag) {
            case EventTag.FAMILY_MENBER_LIST:
                tv_member_count.setText("共有" + getApp().getFamilies().size() + "名成员");
                break;
            case EventTag.LOGIN_SUCCESS:
                initUI();
                break;
        }
    }

}
