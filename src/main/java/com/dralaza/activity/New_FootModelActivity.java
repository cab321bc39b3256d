/*
 * Shows a 3D foot model for the signed-in user or a chosen family member, shows that foot's
 * breadth and length, and starts the shoe-matching step. On create, initTitleData builds the
 * selectable people from the app's family data and picks a start mode, which onPostCreate then
 * carries out; GetUserFoot refreshes the app's foot and family data in the background. Choosing a
 * person or a foot side builds a FamliyContext and calls onFootChangeEx, which streams the model
 * into MainSurfaceView and drops any result that a later choice has replaced. The match button
 * checks that both feet exist, swaps the GIFs and opens a full-screen popup, and a delayed handler
 * message then opens the next screen. Shared flags and messages on one handler keep these paths in
 * order.
 */
package com.dralaza.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lib.CustomizeHttp;
import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.CommandEvent;
import com.app.lib.core.Constant;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.LogUtils;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.widget.MyAlertDialog;
import com.branevo.showmodel.MainSurfaceView;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;
import com.garveto.core.Cons;
import com.garveto.model.Shop;
import com.garveto.model.ShopShoses;
import com.garveto.model.Shose;
import com.garveto.model.ShoseScore;
import com.garveto.shoesmatching.LBSActivity;
import com.dralaza.entity.Family;
import com.dralaza.entity.FamliyContext;
import com.dralaza.entity.UserFootList;
import com.dralaza.event.EventTag;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import pl.droidsonroids.gif.AnimationListener2;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Views are bound by ViewInject annotations, and the click attribute names the method of this
 * class that a tap calls, such as onFootScanLeft, onFootScanRight, onFootScan and startAnimation.
 * The class registers itself as the GIF animation listener in onCreate.
 */
public class New_FootModelActivity extends BaseAcvtivity implements AnimationListener2 {
    @ViewInject(id = R.id.layout_mode)
    private RelativeLayout layout_mode;

    @ViewInject(id = R.id.ll_foot_left, click = "onFootScanLeft")
    LinearLayout ll_foot_left;
    @ViewInject(id = R.id.ll_foot_right, click = "onFootScanRight")
    LinearLayout ll_foot_right;
    @ViewInject(id = R.id.foot_width)
    private RelativeLayout foot_width;
    @ViewInject(id = R.id.foot_height)
    private RelativeLayout foot_height;
    @ViewInject(id = R.id.tv_height)
    TextView tv_height;
    @ViewInject(id = R.id.tv_width)
    TextView tv_width;
    @ViewInject(id = R.id.iv_view_left_foot)
    ImageView iv_view_left_foot;
    @ViewInject(id = R.id.iv_view_right_foot)
    ImageView iv_view_right_foot;
    @ViewInject(id = R.id.tv_view_left_foot)
    TextView tv_view_left_foot;

    @ViewInject(id = R.id.tv_view_right_foot)
    TextView tv_view_right_foot;
    @ViewInject(id = R.id.get_comfortable_foot_shose, click = "onFootScan")
    GifImageView get_good_foot_shose;
    @ViewInject(id = R.id.checking_foot_shose)
    GifImageView checking_foot_shose;
    @ViewInject(id = R.id.iv_select_brand_ico)
    private ImageView iv_select_brand_ico;
    @ViewInject(click = "startAnimation", id = R.id.tv_center_title)
    LinearLayout tv_center_title;
    @ViewInject(id = R.id.txt_title_text)
    TextView txt_title_text;
    @ViewInject(id = R.id.foot_mode_view)
    MainSurfaceView foot_mode_view;

    @ViewInject(id = R.id.modle_default)
    TextView modle_default;
    /**
     * The grid overlay is shown by showPop while the search popup is up and hidden again by
     * cleanAnim.
     */
    @ViewInject(id = R.id.loading_wangge)
    private ImageView loading_wangge;
    /**
     * Not bound by annotation; it is looked up inside the inflated search popup in showPop, so it
     * stays null until the first popup has been built, and cleanAnim checks for that.
     */
    private ImageView loading_line;

    @ViewInject(id = R.id.proress_flayou)
    private FrameLayout proress_flayou;

    @ViewInject(id = R.id.show_text)
    private TextView show_text;
    @ViewInject(id = R.id.show_progress)
    private ProgressBar show_progress;
    @ViewInject(id = R.id.show_layout)
    private LinearLayout show_layout;

    /**
     * These are the message codes read by custHandleMessage; each is posted through the base class
     * handler so that popup and animation changes run in queue order.
     */
    public final int UI_START_ANIM_END = 4;
    public final int UI_POP_CLOSE = 5;
    public final int UI_POP_REAL_CLOSE = 6;
    public final int CODE_SHOW_ANIMATION = 7;
    public final int GET_FAMILY_SHOP = 9;

    public final int INIT_TitleData = 11;

    /**
     * Tell which foot side is on screen. Each side handler clears the other flag before acting,
     * and download results are checked against the flag that is set.
     */
    boolean FootModelRight = false;
    boolean FootModelLeft = false;
    private boolean isPause;
    private GifDrawable sacnGif;
    private GifDrawable searchGif;
    String title_name;
    /**
     * False from the start of a model request until its download callback finishes, success or
     * failure; onFootScan refuses to start matching while it is false.
     */
    boolean isFootModeDownload = false;
    /**
     * Set when a model download fails but all four measurements are non-zero, which lets
     * onFootScan go straight to the matching animation without a model.
     */
    private boolean isSearch;
    private MyAlertDialog dialog1;
    private PopupWindow mPopupWindow;
    private ListView mClassifyList;
    private ClassifyAdapter mAdpter;
    ArrayList<ShopShoses> mShopShoses;
    /**
     * True while onFootScan is checking both feet; in that state onFootChangeEx leaves the
     * progress text and model view alone, and download callbacks discard their data.
     */
    boolean isFootScan = false;

    private PopupWindow searchPopupWindow;
    /**
     * Id of the latest requested foot model, or null when the chosen side has none; download
     * callbacks whose key differs from it return without effect.
     */
    private String mSelectFootId;

    /**
     * Cleared by onBackPressed so that a pending UI_START_ANIM_END only cleans up and does not
     * open the next screen.
     */
    boolean isNext_Activity = true;
    /**
     * Start mode chosen once by initTitleData: -1 undecided, 0 no foot data for anyone, 1 the
     * user's own foot, 2 the first family member with stores. onPostCreate acts on it.
     */
    int isLoadFamliyFoot = -1;
    /**
     * Holds the last FamliyContext fetched by getFamliy_Foot for a family member; the side
     * handlers and onFootScan use it whenever the title is not the own entry.
     */
    private FamliyContext footContext;
    /**
     * 检测 左脚还是右脚 true 为左脚
     */
    boolean foot_btn = true;
    private String JsonmShopShoses;
    DecimalFormat df = new DecimalFormat("######0.00");
    private int selectFoot = 0;
    private ArrayList<Family> families = new ArrayList<Family>();
    /**
     * Tracks whether the search popup is showing: set when showPop builds it, cleared by its
     * dismiss listener. onFootScan will not post a second animation while it is true.
     */
    boolean isShow;

    /**
     * Tapping the title opens a person picker, but only when more than one person is in the list.
     * The popup is built once and reused; later taps only refresh the adapter.
     */
    public void startAnimation(View classifyView) {
        if (families.size() > 1) {
            iv_select_brand_ico.setImageDrawable(getResources().getDrawable(
                    R.drawable.down_1));
            // The arrow icon switches to its open image here and back in the dismiss listener, so
            // it follows the popup state however the popup is closed.
            if (mPopupWindow == null) {
                View layout = getLayoutInflater().inflate(
                        R.layout.pop_new_classify_kind, null);
                mClassifyList = (ListView) layout.findViewById(R.id.listView);
                mAdpter = new ClassifyAdapter();
                mClassifyList.setAdapter(mAdpter);
                RelayoutTool.relayoutViewHierarchy(layout);
                mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置PopupWindow的弹出和消失效果
                mPopupWindow.setAnimationStyle(R.style.expand_pop_animation);
                // 点击外部能消失
                mPopupWindow.setFocusable(true);
                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // 添加pop窗口关闭事件
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_select_brand_ico.setImageDrawable(getResources()
                                .getDrawable(R.drawable.down));
                    }
                });
                // Picking a row records its index in selectFoot and clears isFootScan, so the load
                // that follows updates the progress text and the model view.
                mClassifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        mPopupWindow.dismiss();
                        selectFoot = position;
                        isFootScan = false;
                        // The own entry builds its foot context from the first shop in the app
                        // data. A family member's context has to be fetched first, so its guid is
                        // posted as GET_FAMILY_SHOP and handled by getFamliy_Foot.
                        if (families.get(position).isOwn()) {
                            txt_title_text.setText(families.get(position)
                                    .getMemeberTitle());
                            // A guid on the own entry marks that the user has scanned foot data,
                            // which GetUserFoot sets from the first shop.
                            if (families.get(position).getFamilyGuid() != null) {
                                if (getApp().getShops() != null) {
                                    Shop shop = getApp().getShops().get(0);
                                    FamliyContext context = new FamliyContext();
                                    context.setLeft(shop.getFootLeft());
                                    context.setRight(shop.getFootRight());
                                    context.setLeft_breadth(shop
                                            .getLeftBreadth());
                                    context.setLeft_length(shop.getLeftLength());
                                    context.setRight_breadth(shop
                                            .getRightBreadth());
                                    context.setRight_length(shop
                                            .getRightLength());
                                    if (FootModelLeft) {
                                        onFootChangeEx(context.getLeft(),
                                                context);
                                    } else {
                                        onFootChangeEx(context.getRight(),
                                                context);
                                    }
                                } else {

                                    // With no shops, passing a null id makes onFootChangeEx take
                                    // its empty branch, which never reads the context, so the null
                                    // context is not touched.
                                    onFootChangeEx(null,
                                            null);
                                }
                            } else {
                                // The own entry without a guid has no model: a default model is
                                // drawn and showProgress with no text hides both the progress
                                // layout and the bar.
                                if (FootModelLeft) {
                                    foot_mode_view.drawTestModel(null);
                                } else {
                                    foot_mode_view.drawTestModel(null);
                                }
                                showProgress(true, false, null);
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(
                                    GET_FAMILY_SHOP,
                                    families.get(position).getFamilyGuid()));
                        }

                    }
                });
            } else {
                // A popup that already exists is shown again under layout_mode with its rows
                // refreshed, because families can be changed by initTitleData.
                mAdpter.notifyDataSetChanged();
            }
            mPopupWindow.showAsDropDown(layout_mode, 0, 0);
        }

    }

    /**
     * The whole setup runs only when isLuanchActivity() allows it; otherwise the bound views and
     * GIF fields stay unset and the later null checks on sacnGif matter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLuanchActivity()) {
            setContentView(RelayoutTool.relayoutViewHierarchy(this,
                    R.layout.activity_new_foot_mode));
            // The title given by the calling screen is shown only in the non-foot mode, where no
            // person picker is offered.
            title_name = getIntent().getStringExtra("ItemText");
            // The drawables of both GifImageViews are GifDrawable instances; onCleanGif and
            // swichGif start and stop them directly through these fields.
            sacnGif = (GifDrawable) get_good_foot_shose.getDrawable();
            sacnGif.addAnimationListener2(this);
            searchGif = (GifDrawable) checking_foot_shose.getDrawable();
            searchGif.addAnimationListener2(this);
            // Highlights the left side at launch; FootModelLeft is still false, so the first
            // onFootScanLeft call is not skipped by its guard.
            swichFoot(R.id.ll_foot_left);
            initTitleData();
            // In foot mode the measurement rows are shown and a refresh of the user's foot list is
            // queued. Because it goes through the handler, onPostCreate runs with the family data
            // from before that refresh.
            if (isFoot()) {
                foot_width.setVisibility(View.VISIBLE);
                foot_height.setVisibility(View.VISIBLE);
                handler.sendMessage(handler.obtainMessage(INIT_TitleData));
            } else {
                foot_width.setVisibility(View.GONE);
                foot_height.setVisibility(View.GONE);
                txt_title_text.setText(title_name);
                iv_select_brand_ico.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fills the app's shoe list with three fixed sample entries, each with top scores (100 and
     * level 5) and three drawable ids. onFootScan uses it in non-foot mode just before the search
     * popup.
     */
    private void getMacthingDate() {
        ArrayList<Shose> shoses = new ArrayList<Shose>();
        Shose s = new Shose();
        s.setType_chs("女子运动鞋");
        s.setBrandText("NIKE AIR MAX THEA");
        s.setTitle("NIKE陕西南路旗舰店");
        s.setColor("闪电紫红/光辉紫红");
        ShoseScore ss = new ShoseScore();
        ss.setUu1(100);
        ss.setUu2(100);
        ss.setUu3(100);
        ss.setUu4(100);
        ss.setUu1Level(5);
        ss.setUu2Level(5);
        ss.setUu3Level(5);
        ss.setUu4Level(5);
        ss.setUu4Des("非常舒适");
        s.setScore(ss);
        s.setIds(new int[]{R.drawable.text_shose11, R.drawable.text_shose12,
                R.drawable.text_shose13});
        Shose s2 = new Shose();
        s2.setType_chs("女子运动鞋");
        s2.setBrandText("NIKE INTERNATIONALIST KNIT JACQUARD");
        s2.setTitle("NIKE陕西南路旗舰店");
        s2.setColor("冷蓝/传奇蓝/火山岩红");
        s2.setIds(new int[]{R.drawable.text_shose21, R.drawable.text_shose22,
                R.drawable.text_shose23});
        ShoseScore ss2 = new ShoseScore();
        ss2.setUu1(100);
        ss2.setUu2(100);
        ss2.setUu3(100);
        ss2.setUu4(100);
        ss2.setUu1Level(5);
        ss2.setUu2Level(5);
        ss2.setUu3Level(5);
        ss2.setUu4Level(5);
        ss2.setUu4Des("非常舒适");
        s2.setScore(ss2);
        Shose s3 = new Shose();
        s3.setType_chs("女子训练鞋");
        s3.setBrandText("NIKE FREE TR 5");
        s3.setTitle("NIKE陕西南路旗舰店");
        s3.setColor("平静蓝/闪绿黄/白/湖蓝");
        ShoseScore ss3 = new ShoseScore();
        ss3.setUu1(100);
        ss3.setUu2(100);
        ss3.setUu3(100);
        ss3.setUu4(100);
        ss3.setUu1Level(5);
        ss3.setUu2Level(5);
        ss3.setUu3Level(5);
        ss3.setUu4Level(5);
        ss3.setUu4Des("非常舒适");
        s3.setScore(ss3);
        s3.setIds(new int[]{R.drawable.text_shose31, R.drawable.text_shose32,
                R.drawable.text_shose33});
        shoses.add(s);
        shoses.add(s2);
        shoses.add(s3);

        getApp().setShoses(shoses);

    }

    /**
     * Switches to search mode: the side buttons are hidden, the scan GIF is stopped and hidden,
     * and the search GIF is shown and started. onCleanGif undoes each step.
     */
    private void swichGif() {

        ll_foot_left.setVisibility(View.INVISIBLE);
        ll_foot_right.setVisibility(View.INVISIBLE);
        sacnGif.setVisible(false, false);
        sacnGif.stop();
        get_good_foot_shose.setVisibility(View.GONE);
        checking_foot_shose.setVisibility(View.VISIBLE);
        searchGif.start();
    }

    /**
     * Highlights one side by showing its marker and making its label white, and records the side
     * in foot_btn.
     */
    private void swichFoot(int id) {
        switch (id) {
            case R.id.ll_foot_left:
                iv_view_left_foot.setVisibility(View.VISIBLE);
                tv_view_left_foot.setTextColor(getResources().getColor(
                        R.color.white));
                iv_view_right_foot.setVisibility(View.INVISIBLE);
                tv_view_right_foot.setTextColor(getResources().getColor(
                        R.color.check_foot_text_color));
                foot_btn = true;
                break;
            case R.id.ll_foot_right:
                iv_view_left_foot.setVisibility(View.INVISIBLE);
                tv_view_left_foot.setTextColor(getResources().getColor(
                        R.color.check_foot_text_color));
                iv_view_right_foot.setVisibility(View.VISIBLE);
                tv_view_right_foot.setTextColor(getResources().getColor(
                        R.color.white));
                foot_btn = false;
                break;

            // Any other id, -1 at the call sites, clears both highlights and leaves foot_btn
            // unchanged, so onCleanGif can restore the side that was chosen before the animation.
            default:
                iv_view_left_foot.setVisibility(View.INVISIBLE);
                iv_view_right_foot.setVisibility(View.INVISIBLE);
                tv_view_left_foot.setTextColor(getResources().getColor(
                        R.color.check_foot_text_color));
                tv_view_right_foot.setTextColor(getResources().getColor(
                        R.color.check_foot_text_color));
                break;
        }
    }

    /**
     * Runs after onCreate, so the start mode set by initTitleData is acted on once the view is
     * fully built.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (sacnGif != null) {
            sacnGif.start();
        }
        // Mode 0: no one has foot data, so a default model is drawn and a non-cancelable dialog
        // sends the user to a shop or closes the screen.
        if (isLoadFamliyFoot == 0) {
            foot_mode_view.drawTestModel(null);
            showQuitDilog();
        } else if (isLoadFamliyFoot == 1) {
            // Mode 1: loads the own left foot. This works because FootModelLeft is still false at
            // this point.
            onFootScanLeft(null);
        } else if (isLoadFamliyFoot == 2) {
            // Mode 2: the first family member that is not the own entry and has stores becomes the
            // title. FootModelLeft is set directly so that getFamliy_Foot's success handler loads
            // the left model.
            for (int i = 0; i < families.size(); i++) {
                if (!families.get(i).isOwn()
                        && families.get(i).getMemeberStoreId().size() > 0) {
                    txt_title_text.setText(families.get(i).getMemeberTitle());
                    FootModelLeft = true;
                    handler.sendMessage(handler.obtainMessage(
                            GET_FAMILY_SHOP, families.get(i)
                                    .getFamilyGuid()));
                    break;
                }
            }
        }
    }

    @Override
    public void recivedCommand(CommandEvent event) {
        super.recivedCommand(event);
    }

    /**
     * super handles its own codes first, then the switch handles this activity's codes; any other
     * code falls to the empty default.
     */
    @Override
    public void custHandleMessage(Message msg) {
        super.custHandleMessage(msg);
        switch (msg.what) {
            // Arrives 3000 ms after showPop. In foot mode the next screen gets the selected person
            // index; in the other mode a different screen opens. Cleanup runs in both cases, and
            // also when isNext_Activity is false.
            case UI_START_ANIM_END:
                if (isNext_Activity) {
                    if (isFoot()) {
                        Intent intent = new Intent(this,
                                New_Select_BrandActivity.class);
                        intent.putExtra(Cons.From_Acitvity, 2);
                        intent.putExtra("SELECTFOOT", selectFoot);
                        startActivity(intent, false, false);
                    } else {
                        Intent intent = new Intent(this,
                                New_FootModelFindActivity.class);
                        intent.putExtra(Cons.From_Acitvity, 2);
                        startActivity(intent);
                    }
                }
                cleanAnim();
                break;
            case UI_POP_CLOSE:
                cleanAnim();
                break;
            // Dismissal is skipped while the activity is finishing, but the field is always
            // nulled, so the next showPop builds a fresh popup and a new loading_line.
            case UI_POP_REAL_CLOSE:
                if (!New_FootModelActivity.this.isFinishing()) {
                    if (searchPopupWindow != null && searchPopupWindow.isShowing()) {
                        searchPopupWindow.dismiss();
                    }
                }
                searchPopupWindow = null;
                break;

            case CODE_SHOW_ANIMATION:
                showPop();
                break;
            // The object is the family guid posted by the picker or onPostCreate; an empty guid is
            // ignored.
            case GET_FAMILY_SHOP:
                if (msg.obj.toString() != null
                        && !msg.obj.toString().equals("")) {
                    getFamliy_Foot(msg.obj.toString());
                }
                break;
            // Runs GetUserFoot from the queue instead of inline in onCreate.
            case INIT_TitleData:
                GetUserFoot();
                break;
            default:
                break;
        }
    }

    // 陪同模式
    private void getFamliy_Foot(String guid) {
        // Cleared before the request so onFootScan will not start matching with the previous
        // person's model while this member's data loads.
        isFootModeDownload = false;
        getHttp()
                .sendHttp(
                        Constant.NetArg.get,
                        getCmd().UserFamilies + "/" + guid,
                        new AjaxCallbackImpl<String>() {
                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                // The parsed context replaces footContext; the side handlers,
                                // onFootScan and later download checks all read this shared field.
                                footContext = getDate(t, FamliyContext.class);
                                if (footContext != null) {
                                    txt_title_text.setText(families.get(
                                            selectFoot).getMemeberTitle());
                                    // The member's stores go into the app state so other screens
                                    // can read them.
                                    getApp().setStores(footContext.getStore());
                                    // The member's model follows the side the user has chosen;
                                    // right is used when FootModelLeft is false.
                                    if (FootModelLeft) {
                                        onFootChangeEx(footContext.getLeft(),
                                                footContext);
                                    } else {
                                        onFootChangeEx(footContext.getRight(),
                                                footContext);
                                    }
                                } else {
                                    // If parsing gives nothing, a message is posted, the title is
                                    // still set, and footContext keeps its previous value.
                                    handler.sendMessage(handler.obtainMessage(
                                            Cons.Common_Code, "未获取到数据"));
                                    txt_title_text.setText(families.get(
                                            selectFoot).getMemeberTitle());
                                }

                            }

                            // On failure only the base callback runs, so isFootModeDownload stays
                            // false and onFootScan keeps reporting that the model has not loaded.
                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                            }
                        });
    }

    /**
     * Shared teardown for the animation-end and back paths: GIFs and side buttons are restored,
     * the overlays are hidden, and the popup is closed through a queued message.
     */
    private void cleanAnim() {
        onCleanGif();
        if (loading_line != null) {
            ViewHelper.setAlpha(loading_line, 0f);
            loading_line.setVisibility(View.GONE);
        }

        loading_wangge.setVisibility(View.INVISIBLE);
        // Posted rather than handled inline, so the dismiss runs after any messages already in the
        // queue.
        handler.sendMessage(handler.obtainMessage(UI_POP_REAL_CLOSE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showPop made the title unclickable; it is made clickable again here when the screen
        // returns, for example after the next screen closes.
        if (tv_center_title != null) {
            tv_center_title.setClickable(true);
        }
        if (isPause) {
            isPause = false;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // Only the dialog kept in the field, from showAlertDilog, is dismissed here. showQuitDilog
        // keeps its dialog in a local variable, so pausing does not dismiss that one.
        if (dialog1 != null) {
            dialog1.dismiss();
        }

    }

    /**
     * Fills families from the app's list, keeping entries that have stores, plus the own entry
     * when it has a guid. The first qualifying entry sets the title and the start mode.
     */
    private void initTitleData() {
        if (getApp().getFamilies() != null
                && getApp().getFamilies().size() > 0) {

            for (int i = 0; i < getApp().getFamilies().size(); i++) {
                Family family = getApp().getFamilies().get(i);
                if ((family.getMemeberStoreId() != null && family
                        .getMemeberStoreId().size() > 0)
                        || (family.getFamilyGuid() != null && family.isOwn())) {
                    families.add(family);
                }
            }
            // Mode 0 is chosen when nothing qualifies, or when the only entry is the own one
            // without a guid. Example: a single own entry with stores but no guid leads to mode 0.
            if ((families.size() == 1 && families.get(0).isOwn() && families
                    .get(0).getFamilyGuid() == null)
                    || families.size() == 0) {
                if (isLoadFamliyFoot == -1)
                    isLoadFamliyFoot = 0;
            } else {
                // The first match in list order decides. GetUserFoot inserts the own entry at
                // index 0, so when the list came from there, an own entry with a guid wins over
                // members.
                for (int i = 0; i < families.size(); i++) {
                    Family family = families.get(i);
                    if (family.isOwn() && family.getFamilyGuid() != null) {
                        txt_title_text.setText(family.getMemeberTitle());
                        if (isLoadFamliyFoot == -1)
                            isLoadFamliyFoot = 1;
                        break;
                    } else if (family.getMemeberStoreId() != null
                            && family.getMemeberStoreId().size() > 0) {
                        txt_title_text.setText(family.getMemeberTitle());
                        if (isLoadFamliyFoot == -1)
                            isLoadFamliyFoot = 2;
                        break;
                    }
                }
            }

        } else {
            // No family data at all: mode 0, and the title becomes the own label that the side
            // handlers test for.
            if (isLoadFamliyFoot == -1)
                isLoadFamliyFoot = 0;
            txt_title_text.setText("我");
        }
        // The picker arrow is shown only with two or more people, matching the size check in
        // startAnimation.
        if (families != null && families.size() > 1) {
            iv_select_brand_ico.setVisibility(View.VISIBLE);
        } else {
            iv_select_brand_ico.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Lists families by member title; the shoe-count view of the row layout is hidden.
     */
    class ClassifyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return families.size();
        }

        @Override
        public Object getItem(int position) {
            return families.get(position);
        }

        /**
         * Every row reports id 0; the click listener uses the position, not the id.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(New_FootModelActivity.this)
                        .inflate(R.layout.fragment_show_brand, null);
                RelayoutTool.relayoutViewHierarchy(convertView);
                holder.tv_shopName = (TextView) convertView
                        .findViewById(R.id.tv_shopName);
                holder.tv_shopShoseCont = (TextView) convertView
                        .findViewById(R.id.tv_shopShoseCont);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_shopName.setText(families.get(position).getMemeberTitle());
            holder.tv_shopShoseCont.setVisibility(View.INVISIBLE);
            return convertView;
        }
    }

    class ViewHolder {
        TextView tv_shopName;
        TextView tv_shopShoseCont;
    }

    /**
     * Runs only when the app already holds shops. On success it replaces the app's shops, session
     * id and family list, and puts a new own entry at index 0.
     */
    private void GetUserFoot() {
        if (getApp().getShops() != null && getApp().getShops().size() > 0) {
            getHttp().sendHttp(getCmd().GetUserFoot_2_0,
                    new AjaxCallbackImpl<String>() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            // The own entry gets the first shop's guid only when that shop has a
                            // left or right foot id; without it the picker treats the own entry as
                            // having no model.
                            Family entity = new Family();
                            UserFootList date = getDate(t, UserFootList.class);
                            if (date != null) {
                                if (date.getUserFootLis() != null) {
                                    ArrayList<Shop> nShops = date.getUserFootLis();
                                    getApp().setShops(nShops);
                                    getApp().setSessionId(date.getSessionId());
                                    if (nShops.size() > 0) {
                                        Shop shop = nShops.get(0);
                                        if (shop.getFootLeft() != null
                                                || shop.getFootRight() != null) {
                                            entity.setFamilyGuid(shop.getGuid());
                                        }
                                    }
                                }
                                // A null family list is stored as an empty list, so the add at
                                // index 0 below always has a list to add to.
                                getApp().setFamilies(date.getFamily());
                                if (date.getFamily() == null) {
                                    getApp().setFamilies(
                                            new ArrayList<Family>());
                                }
                                entity.setMemeberTitle("我");
                                entity.setMemeberSex(getApp().getCurrentUser().getSex());
                                entity.setMemeberAge(getApp().getCurrentUser()
                                        .getAgeCategory());
                                entity.setOwn(true);
                                // This changes only the app-level list; the activity's families
                                // list built by initTitleData keeps its earlier contents.
                                getApp().getFamilies().add(0, entity);
                                // Tells EventBus subscribers that the family list has changed.
                                EventBus.getDefault().post(new EventTag(EventTag.FAMILY_MENBER_LIST));
                            }

                        }
                    });
        }
    }

    /**
     * Handler for the large match button. In non-foot mode it goes straight to the search
     * animation with sample data; in foot mode several checks must pass first.
     */
    public void onFootScan(View v) {
        if (!isFoot()) {
            swichFoot(-1);
            getMacthingDate();
            showPop();
        } else {
            // Set before the checks so the onFootChangeEx calls below only validate ids and
            // refresh measurements; their download results are ignored.
            isFootScan = true;
            if (isSearch) {
                swichFoot(-1);
                handler.sendMessage(handler.obtainMessage(CODE_SHOW_ANIMATION));
            } else if (!isFootModeDownload) {
                handler.dispatchMessage(handler.obtainMessage(Cons.Common_Code, "模型未加载完成"));
                isFootScan = false;
            } else if (getShowStatus()) {
                sendCommMessage("请耐心等待模型下载完成");
            }else {
                // The own entry is recognised by its title text, so its feet come from the first
                // shop; any other person uses footContext from getFamliy_Foot.
                if (txt_title_text.getText().toString().equals("我")) {
                    Shop shop = getApp().getShops().get(0);
                    FamliyContext context = new FamliyContext();
                    context.setLeft(shop.getFootLeft());
                    context.setRight(shop.getFootRight());
                    context.setLeft_breadth(shop.getLeftBreadth());
                    context.setLeft_length(shop.getLeftLength());
                    context.setRight_breadth(shop.getRightBreadth());
                    context.setRight_length(shop.getRightLength());
                    // Both sides are checked, right first, and the first missing side stops the
                    // flow with its message. Each check that passes also requests that side's
                    // model again.
                    if (!onFootChangeEx(context.getRight(), context)) {
                        if (isFoot()) {
                            handler.dispatchMessage(handler.obtainMessage(
                                    Cons.Common_Code, "您还没扫过右脚哦"));
                            return;
                        }
                    }
                    if (!onFootChangeEx(context.getLeft(), context)) {
                        if (isFoot()) {
                            handler.dispatchMessage(handler.obtainMessage(
                                    Cons.Common_Code, "您还没扫过左脚哦"));
                            return;
                        }

                    }

                } else {
                    if (!onFootChangeEx(footContext.getRight(), footContext)) {
                        if (isFoot()) {
                            handler.dispatchMessage(handler.obtainMessage(
                                    Cons.Common_Code, "您还没扫过右脚哦"));
                            return;
                        }
                    }
                    if (!onFootChangeEx(footContext.getLeft(), footContext)) {
                        if (isFoot()) {
                            handler.dispatchMessage(handler.obtainMessage(
                                    Cons.Common_Code, "您还没扫过左脚哦"));
                            return;
                        }
                    }
                }
                // The animation is posted only when no search popup is already showing, so
                // repeated taps do not stack popups.
                if (!isShow) {
                    swichFoot(-1);
                    handler.sendMessage(handler
                            .obtainMessage(CODE_SHOW_ANIMATION));
                }
            }
        }

    }

    /**
     * Shows the left foot. The guard makes a repeat tap on the left side do nothing until the
     * right side has been chosen.
     */
    public void onFootScanLeft(View v) {
        FootModelRight = false;
        if (!FootModelLeft) {
            FootModelLeft = true;
            isFootScan = false;
            swichFoot(R.id.ll_foot_left);
            // This local shadows the field isShow, so the popup state read by onFootScan is not
            // changed here.
            boolean isShow = false;
            // The model is looked up only in foot mode and only when some shop or family data
            // exists; otherwise isShow stays false.
            if ((getApp().getShops() != null && getApp().getShops().size() > 0 && isFoot())
                    || (families != null && families.size() > 0 && isFoot())) {
                foot_width.setVisibility(View.VISIBLE);
                foot_height.setVisibility(View.VISIBLE);
                // The own entry reads its feet from the first shop; a member uses the fetched
                // footContext.
                if (txt_title_text.getText().toString().equals("我")) {
                    Shop shop = getApp().getShops().get(0);
                    FamliyContext context = new FamliyContext();
                    context.setLeft(shop.getFootLeft());
                    context.setRight(shop.getFootRight());
                    context.setLeft_breadth(shop.getLeftBreadth());
                    context.setLeft_length(shop.getLeftLength());
                    context.setRight_breadth(shop.getRightBreadth());
                    context.setRight_length(shop.getRightLength());
                    isShow = onFootChangeEx(context.getLeft(), context);
                } else {
                    // footContext is null until the member's data has arrived.
                    isShow = footContext != null
                            && onFootChangeEx(footContext.getLeft(), footContext);
                }
            }
            // With no left model, foot mode shows a prompt only when a network is present;
            // non-foot mode draws the default model and labels it through the default_model string
            // resource.
            if (!isShow) {
                if (isFoot()) {
                    if (isNetWork()) {
                        handler.dispatchMessage(handler.obtainMessage(Cons.Common_Code,
                                "您还没扫过左脚哦"));
                    }
                } else {
                    foot_mode_view.drawTestModel(null);
                    modle_default.setText(getString(R.string.default_model, "左"));
                }
            } else {
                modle_default.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of onFootScanLeft for the right side; when no model is found in non-foot mode it
     * draws the default model but leaves the label text unchanged.
     */
    public void onFootScanRight(View v) {
        FootModelLeft = false;
        if (!FootModelRight) {
            FootModelRight = true;
            isFootScan = false;
            swichFoot(R.id.ll_foot_right);
            boolean isShow = false;

            if ((getApp().getShops() != null && getApp().getShops().size() > 0 && isFoot())
                    || (families != null && families.size() > 0 && isFoot())) {
                foot_width.setVisibility(View.VISIBLE);
                foot_height.setVisibility(View.VISIBLE);
                if (txt_title_text.getText().toString().equals("我")) {
                    Shop shop = getApp().getShops().get(0);
                    FamliyContext context = new FamliyContext();
                    context.setLeft(shop.getFootLeft());
                    context.setRight(shop.getFootRight());
                    context.setLeft_breadth(shop.getLeftBreadth());
                    context.setLeft_length(shop.getLeftLength());
                    context.setRight_breadth(shop.getRightBreadth());
                    context.setRight_length(shop.getRightLength());
                    isShow = onFootChangeEx(context.getRight(), context);
                } else {
                    // footContext is null until the member's data has arrived.
                    isShow = footContext != null
                            && onFootChangeEx(footContext.getRight(), footContext);
                }
            }
            if (!isShow) {
                if (isFoot()) {
                    if (isNetWork()) {
                        handler.dispatchMessage(handler.obtainMessage(Cons.Common_Code,
                                "您还没扫过右脚哦"));
                    }
                } else {
                    foot_mode_view.drawTestModel(null);
                }
            } else {
                modle_default.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts loading one foot model and returns whether the id was usable. footmassage supplies
     * measurements and the left and right ids that the download callback checks the result
     * against.
     */
    private boolean onFootChangeEx(String footId, final FamliyContext footmassage) {
        boolean b = true;
        // Empty ids and the literal string "null" both count as missing, so they take the false
        // branch below.
        if (!TextUtils.isEmpty(footId) && !footId.equals("null")) {
            isSearch = false;
            mSelectFootId = footId;
            showfootlength(footmassage);
            // Bearer token header sent with the model stream request.
            HashMap<String, String> head = new HashMap<String, String>();
            head.put("Authorization",
                    "Bearer " + getCurrentUser().getAccess_token());
            MyAjaxParams params = new MyAjaxParams();
            params.inputRast(footId);
            params.inputValue("flag", "0");
            // The URL built from the same id and flag is the disk-cache key, which is used here
            // only to decide whether to show the loading bar.
            StringBuilder url = getHttp().getUrl(false, getCmd().GetFoot, params);
            if (params != null) {
                url.append(params.getParamString());
            }
            byte[] cachedModel = getfBitmap().getDateFromDiskCache(url.toString());
            // In normal loading the view is hidden and the loaded flag cleared until the callback
            // runs; during onFootScan checks the view and progress text are left unchanged.
            if (!isFootScan) {
                if (cachedModel == null) {
                    showProgress(true, true, "模型加载中...");
                }
                isFootModeDownload = false;
                foot_mode_view.setVisibility(View.INVISIBLE);
            }

            // The stream uses footId as its file name, and the callback's key is compared with
            // foot ids in the checks below.
            getHttp().sendHttpStream(
                    getCmd().GetFoot,
                    new MyAjaxParams().inputValue("id", footId)
                            .inputValue("flag", "0").setFileName(footId),
                    head, new CustomizeHttp.DownloadListening() {
                        @Override
                        public void downloadEnd(boolean result, byte[] data,
                                                String key) {
                            if (!isFootScan) {
                                LogUtils.e("---------------",
                                        "--------downloadEnd---------",
                                        FootModelLeft, FootModelRight, key);
                                // 忽略已切换到另一人或另一只脚之后返回的旧下载结果
                                if (!key.equals(mSelectFootId)) {
                                    return;
                                }
                                if (FootModelLeft && !key.equals(footmassage.getLeft())) {
                                    return;
                                }
                                if (FootModelRight && !key.equals(footmassage.getRight())) {
                                    return;
                                }
                                // The same FamliyContext captured at the call is used here, so the
                                // side check compares against that person's ids; the check against
                                // mSelectFootId above drops a download that a later selection
                                // replaced.
                                if (result) {
                                    // Success puts the bytes into the surface view, hides the
                                    // progress text, marks the model loaded and shows the view.
                                    foot_mode_view.setDrawFrame(data, true);
                                    showProgress(true, false, null);
                                    isFootModeDownload = true;
                                    foot_mode_view.setVisibility(View.VISIBLE);
                                } else {
                                    // A failed download with all four measurements non-zero still
                                    // allows matching: isSearch is set and a default model is
                                    // drawn. If any measurement is 0, a failure text is shown
                                    // instead.
                                    if (footmassage.getLeft_breadth() != 0
                                            && footmassage.getLeft_length() != 0
                                            && footmassage.getRight_breadth() != 0
                                            && footmassage.getRight_length() != 0) {
                                        isSearch = true;
                                        showProgress(true, false, null);
                                        foot_mode_view.drawTestModel(null);
                                        handler.dispatchMessage(handler.obtainMessage(
                                                Cons.Common_Code, "请稍后加载模型，可以先匹配鞋"));
                                    } else {
                                        showProgress(true, false, "模型加载失败");
                                    }
                                    // Set after failure too, so onFootScan is no longer blocked by
                                    // a download that has finished.
                                    isFootModeDownload = true;
                                    if (!isFootScan) {
                                        foot_mode_view.setVisibility(View.VISIBLE);
                                    }
                                }

                            }

                        }
                    });
        } else {
            // Clearing mSelectFootId makes callbacks from earlier requests fail the key check, so
            // a stale model is not drawn for a side without data.
            b = false;
            mSelectFootId = null;
            // vLayout is false, so the progress layout is GONE and the not-scanned text is only
            // written into show_text.
            if (isFoot()) {
                showProgress(false, false,
                        "您还未扫" + (FootModelLeft ? "左脚模型" : "右脚模型"));
            }
        }
        return b;
    }

    /**
     * Animation that writes a percentage into a TextView and can be extended while it runs. When
     * the displayed value reaches exactly 100, it posts nextAction once.
     */
    class TextAnim extends Animation {
        private int bprogress;
        private int progress;
        private float interpolatedTime;
        private boolean isSend=false;
        private int baseprogress = 1;
        TextView tv;
        private int nextAction;

        /**
         * base scales every displayed value; values passed to setProgress are divided by it, and
         * the shown number is multiplied by it again.
         */
        public TextAnim(TextView t, int base, int nextAction) {
            this.baseprogress = base;
            this.tv = t;
            this.nextAction = nextAction;
        }

        /**
         * During the run the text shows base*(bprogress + (int)(progress*t)). Example: base 1,
         * bprogress 0, progress 50 and t 0.4 show 20%.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime < 1.0) {
                this.interpolatedTime = interpolatedTime;
                tv.setText(String.format(
                        "%d%%",
                        baseprogress
                                * ((int) (progress * interpolatedTime) + bprogress)));
            } else {
                this.interpolatedTime = 1f;
                tv.setText(String.format("%d%%", baseprogress
                        * (bprogress + progress)));
                LogUtils.e("--------progress-------"+bprogress, progress,"-----------",isSend);
                // isSend makes sure nextAction is posted once, even when this last frame is
                // applied more than once.
                if (baseprogress * (bprogress + progress) == 100&&!isSend) {
                    isSend=true;
                    handler.sendMessage(handler
                            .obtainMessage(nextAction));
                }
            }
        }

        /**
         * Stretches the animation by the requested amount minus the share already played. Example:
         * 1000 ms at t 0.4 with 500 passed gives 1000+500-400 = 1100 ms.
         */
        @Override
        public void setDuration(long durationMillis) {
            super.setDuration(getDuration() + durationMillis
                    - (long) (interpolatedTime * getDuration()));
        }

        /**
         * Adds an increment: the part already shown goes into bprogress, and the new span is the
         * unplayed remainder plus progress/base. Example: span 50 at t 0.4 with 50 passed gives
         * bprogress 20 and span 80, ending at 100.
         */
        public void setProgress(int progress) {
            bprogress += (int) (interpolatedTime * this.progress);
            this.progress = progress / baseprogress + this.progress
                    - (int) (interpolatedTime * this.progress);
            LogUtils.e("--------setProgress-------", bprogress, "-----------",this.progress);
        }

    }

    /**
     * A visible progress bar stands for a model download in progress; onFootScan blocks on it.
     */
    private boolean getShowStatus() {
        return show_progress.getVisibility() == View.VISIBLE;
    }

    /**
     * Empty or null text hides both the layout and the bar whatever the flags say; otherwise each
     * flag chooses VISIBLE or GONE and the text is written.
     */
    private void showProgress(boolean vLayout, boolean vBar, String text) {
        if (TextUtils.isEmpty(text)) {
            show_layout.setVisibility(View.INVISIBLE);
            show_progress.setVisibility(View.INVISIBLE);
        } else {
            show_layout.setVisibility(vLayout ? View.VISIBLE : View.GONE);
            show_progress.setVisibility(vBar ? View.VISIBLE : View.GONE);
            show_text.setText(text);
        }

    }

    /**
     * isNext_Activity is cleared before exit so that a queued animation-end message cannot open
     * the next screen after the user has gone back.
     */
    @Override
    public void onBackPressed() {
        isNext_Activity = false;
        exit();
        // In non-foot mode with the stored "isFood" preference false, a dialog asks before
        // leaving; in every other case the screen simply finishes.
        if (!isFoot() && !getBooleanPF("isFood")) {
            showAlertDilog();
        } else {
            finish();
        }
    }

    /**
     * Removes a pending UI_START_ANIM_END and queues UI_POP_CLOSE, so the popup and GIFs are reset
     * through cleanAnim.
     */
    private void exit() {
        handler.removeMessages(UI_START_ANIM_END);
        handler.sendMessage(handler.obtainMessage(UI_POP_CLOSE));

    }

    /**
     * The dialog is non-cancelable, so a choice is required. Both buttons call super.onBackPressed
     * directly, which skips this class's override and its dialog.
     */
    private void showAlertDilog() {
        dialog1 = new MyAlertDialog(this).builder(true)
                .setMsg("去扫脚吧!", 66)
                .setNegativeButton("取消", com.app.lib.R.color.black,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                exit();
                                New_FootModelActivity.super.onBackPressed();
                            }

                        });
        // The second button also leaves this screen and opens LBSActivity with the from-activity
        // extra set to true.
        dialog1.setPositiveButton("前往", com.app.lib.R.color.black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
                New_FootModelActivity.super.onBackPressed();
                Intent itent = new Intent(New_FootModelActivity.this, LBSActivity.class);
                itent.putExtra(Cons.From_Acitvity, true);
                startActivity(itent);
            }
        });
        dialog1.setCancelable(false);
        dialog1.show();
    }

    /**
     * Shown by onPostCreate in start mode 0. It works like showAlertDilog, but the dialog is kept
     * in a local variable, so onPause does not dismiss it.
     */
    private void showQuitDilog() {
        MyAlertDialog dialog1 = new MyAlertDialog(this).builder(true)
                .setMsg("请去指定鞋店获取脚型数据", 35)
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exit();
                        New_FootModelActivity.super.onBackPressed();
                    }

                });
        dialog1.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
                New_FootModelActivity.super.onBackPressed();
                Intent itent = new Intent(New_FootModelActivity.this, LBSActivity.class);
                itent.putExtra(Cons.From_Acitvity, true);
                startActivity(itent);
            }
        });
        dialog1.setCancelable(false);
        dialog1.show();

    }

    /**
     * Starts the matching animation: GIFs are swapped, the title tap is locked, the full-screen
     * popup is shown, and UI_START_ANIM_END is queued for 3000 ms later.
     */
    private void showPop() {
        swichGif();
        tv_center_title.setClickable(false);

        // The popup is rebuilt after each UI_POP_REAL_CLOSE nulls it, so isShow and loading_line
        // belong to the popup on screen.
        if (searchPopupWindow == null) {
            View searchView = getLayoutInflater().inflate(R.layout.pop_progress,
                    null);
            RelayoutTool.relayoutViewHierarchy(searchView);
            searchView.getHeight();
            isShow = true;
            loading_line = (ImageView) searchView
                    .findViewById(R.id.loading_line);
            // Full-screen and not focusable, with outside touches off, so it covers the screen
            // while the back key still reaches the activity.
            searchPopupWindow = new PopupWindow(searchView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            searchPopupWindow.setFocusable(false);
            searchPopupWindow.setTouchable(true);
            searchPopupWindow.setOutsideTouchable(false);
            searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            searchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    isShow = false;
                }
            });
        }
        loading_wangge.setVisibility(View.VISIBLE);
        searchPopupWindow.showAsDropDown(layout_mode, 0, 0);
        Message m = handler.obtainMessage(UI_START_ANIM_END);
        // When this delay ends, custHandleMessage opens the next screen and cleans up; exit
        // removes the message if the user goes back first.
        handler.sendMessageDelayed(m, 3000);
    }

    /**
     * Fills the measurement rows for the chosen side; the right side is used when FootModelLeft is
     * false. tv_height shows breadth and tv_width shows length, and a zero value hides its row.
     */
    private void showfootlength(FamliyContext footmassage) {
        if (FootModelLeft) {
            if (footmassage.getLeft_breadth() == 0) {
                tv_height.setVisibility(View.GONE);
            } else {
                tv_height.setVisibility(View.VISIBLE);
            }
            if (footmassage.getLeft_length() == 0) {
                tv_width.setVisibility(View.GONE);
            } else {
                tv_width.setVisibility(View.VISIBLE);
            }
            // Values are divided by 100 and printed with two decimals before the centimetre unit.
            // Example: 952 becomes "9.52厘米".
            String Breadth = df.format(footmassage.getLeft_breadth() / 100.0);
            tv_height.setText(Breadth + "厘米");
            String Length = df.format(footmassage.getLeft_length() / 100.0);
            tv_width.setText(Length + "厘米");
        } else {
            if (footmassage.getRight_breadth() == 0) {
                tv_height.setVisibility(View.GONE);
            } else {
                tv_height.setVisibility(View.VISIBLE);
            }
            if (footmassage.getRight_length() == 0) {
                tv_width.setVisibility(View.GONE);
            } else {
                tv_width.setVisibility(View.VISIBLE);
            }
            String Breadth = df.format(footmassage.getRight_breadth() / 100.0);
            tv_height.setText(Breadth + "厘米");
            String Length = df.format(footmassage.getRight_length() / 100.0);
            tv_width.setText(Length + "厘米");
        }
    }

    /**
     * Recycling frees the GIF data once the screen is destroyed; the null checks cover a launch in
     * which onCreate skipped setup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sacnGif != null) {
            sacnGif.recycle();
        }
        if (searchGif != null) {
            searchGif.recycle();
        }
    }

    /**
     * Part of AnimationListener2; loop completion needs no action here.
     */
    @Override
    public void onAnimationCompleted(int loopNumber) {

    }

    /**
     * Undoes swichGif: the saved side is highlighted again, the side buttons and scan GIF come
     * back, and the search GIF is hidden and stopped.
     */
    public void onCleanGif() {
        if (foot_btn) {
            swichFoot(R.id.ll_foot_left);
        } else {
            swichFoot(R.id.ll_foot_right);
        }
        ll_foot_left.setVisibility(View.VISIBLE);
        ll_foot_right.setVisibility(View.VISIBLE);
        get_good_foot_shose.setVisibility(View.VISIBLE);
        sacnGif.start();

        checking_foot_shose.setVisibility(View.GONE);
        // The search GIF's listener is removed here, while it was added once in onCreate.
        searchGif.removeAnimationListener2();
        searchGif.stop();
    }
}
