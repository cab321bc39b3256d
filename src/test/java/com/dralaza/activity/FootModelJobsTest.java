/*
 * Exercises the foot model screens against the test backend. These are the 3D foot view in
 * New_FootModelActivity, the shoe detail pager in New_FootModelFindActivity, and the popups for
 * people, family comfort and sharing. Most tests log in and then either open the foot tab, found
 * through its ItemsInfo tag, or open the detail screen with the shoes the server matches for
 * shop-1. Results are read from toasts, view text and private fields of MainSurfaceView. Screens
 * the app starts but the test does not open are caught by started(), which runs the main looper
 * and inspects the next started activity.
 */
package com.dralaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branevo.showmodel.MainSurfaceView;
import com.dralaza.entity.ItemsInfo;
import com.garveto.core.Cons;
import com.garveto.model.ShopShoses;
import com.garveto.model.Shose;
import com.garveto.shoesmatching.LBSActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrato.shoesmatching.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import jobs.JobTestBase;

/** Foot model: the 3D foot, finding comfortable shoes, shoe detail, collect, family comfort, share. */
public class FootModelJobsTest extends JobTestBase {

    @Test
    public void ownFootModelIsDownloadedParsedAndTurned() throws Exception {
        New_FootModelActivity foot = openFootTab(true);
        MainSurfaceView model = foot.foot_mode_view;
        // The view's private draw count becomes positive once the downloaded model has been
        // parsed.
        assertTrue("model parsed", device.waitFor(() -> (int) ReflectionHelpers.getField(model, "mDrawPointCount") > 0, 50));
        assertEquals("我", foot.txt_title_text.getText().toString());
        assertEquals("24.56厘米", foot.tv_width.getText().toString());
        long t = SystemClock.uptimeMillis();
        // A 60-pixel horizontal drag from (100,100) to (160,100) must leave curRotate[0] under
        // 0.99.
        model.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        model.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 100, 0));
        assertTrue("dragging turns it", ((float[]) ReflectionHelpers.getField(model, "curRotate"))[0] < 0.99f);
        click(R.id.tv_center_title);
        ListView people = (ListView) popup().getContentView().findViewById(R.id.listView);
        // Position 1 in the people popup is the first entry after the user, 妈妈 here.
        people.performItemClick(null, 1, 0);
        assertTrue("a member's foot", device.waitFor(() -> "23.10厘米".equals(foot.tv_width.getText().toString()), 50));
        assertEquals("妈妈", foot.txt_title_text.getText().toString());
    }

    @Test
    public void findComfortableShoesGoesOnToTheShops() throws Exception {
        New_FootModelActivity foot = openFootTab(true);
        assertTrue(device.waitFor(() -> foot.isFootModeDownload, 50));
        foot.get_good_foot_shose.performClick();
        // Half a second of looper time lets the click's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, foot.checking_foot_shose.getVisibility());
        // The brand screen is started with SELECTFOOT set to 0.
        assertEquals(0, started(New_Select_BrandActivity.class).getIntExtra("SELECTFOOT", -1));
    }

    @Test
    public void shoeIsCollectedThenUncollected() throws Exception {
        New_FootModelFindActivity find = openShoes(1);
        // The shoe on screen is the pager's current item, which openShoes set to s4.
        Shose shoe = app().getShoses().get(find.viewPager.getCurrentItem());
        assertEquals("山行 女子徒步鞋 T2", text(R.id.shose_name));
        assertEquals("步履鞋店 南京路店", text(R.id.shop_des));
        assertEquals("39", text(R.id.size_des));
        click(R.id.ll_layuot_collet);
        assertEquals("收藏成功", toast());
        assertTrue(shoe.isIsCollect());
        click(R.id.ll_layuot_collet);
        assertEquals("已取消收藏", toast());
        assertFalse(shoe.isIsCollect());
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_UP on the right arrow pages forward; the next shoe's brand text must then
        // be shown.
        device.find(R.id.shose_right_c1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        device.settle();
        Shose next = app().getShoses().get(find.viewPager.getCurrentItem());
        // Compared by reference: the new item must be a different Shose object from the same list.
        assertTrue("paged on", next != shoe && next.getBrandText().equals(text(R.id.shose_name)));
    }

    @Test
    public void familyComfortShowsARowForEachPerson() throws Exception {
        openShoes(3);
        click(R.id.gif_size);
        ListView list = (ListView) popup().getContentView().findViewById(R.id.lv_comfort_listView);
        StringBuilder rows = new StringBuilder();
        // Builds rows straight from the adapter, so every person is listed, not only those on
        // screen; each row gives name, size and comfort.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.tv_family_member_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_family_member_foot_size)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_family_member_comfortalble_degree)).getText()).append(';');
        }
        // Members without a size show 暂时没有 and an empty comfort field.
        assertEquals("我 39 舒适;妈妈 37 非常舒适;儿子 暂时没有 ;爷爷 暂时没有 ;", rows.toString());
    }

    @Test
    public void shoeIsSharedToWeChat() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = 553779201;
        shadowOf(app().getPackageManager()).installPackage(wechat);
        openShoes(1);
        click(R.id.ll_layuot_share);
        GridView grid = (GridView) popup().getContentView().findViewById(R.id.share_gridView);
        // With this package installed the grid offers two targets; the first sends to a chat
        // session.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Reads the last request kept by WXAPIFactory.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void checksOfTheFootScreen() throws Exception {
        launchToMain();
        // Not logged in: the screen shows a message, and its button starts the shop locator.
        openFootTab(false);
        assertEquals("请去指定鞋店获取脚型数据", text(R.id.txt_msg));
        device.find(R.id.btn_pos).performClick();
        assertNotNull("without scans: to the shops nearby", started(LBSActivity.class));
        logIn();
        // Logged in but offline, the model cannot load, yet matching can still start from the
        // stored measures.
        app().setNetWork(false);
        New_FootModelActivity foot = openFootTab(false);
        assertTrue("no model, but the measures: matching may start", ShadowToast.showedToast("请稍后加载模型，可以先匹配鞋"));
        foot.get_good_foot_shose.performClick();
        assertNotNull(started(New_Select_BrandActivity.class));
    }

    @Test
    public void checksOfTheShoeScreen() throws Exception {
        New_FootModelFindActivity find = openShoes(1);
        Shose shoe = app().getShoses().get(find.viewPager.getCurrentItem());
        click(R.id.ll_layuot_share);
        assertEquals("您还未安装微博、微信和qq，无法分享", toast());
        click(R.id.ll_layuot_collet);
        // Clears the flag only locally while the server still has the shoe collected; the server's
        // answer, code 3, shows 已收藏 and sets the flag again.
        shoe.setIsCollect(false);
        click(R.id.ll_layuot_collet);
        assertEquals("server code 3", "已收藏", toast());
        assertTrue(shoe.isIsCollect());

        // Offline, the share, title and collect buttons each refuse with the same toast; toasts
        // are reset so each check sees only its own.
        app().setNetWork(false);
        ShadowToast.reset();
        click(R.id.ll_layuot_share);
        assertEquals("网络不给力", toast());
        ShadowToast.reset();
        click(R.id.btn_title_next);
        assertEquals("更多: the share check too", "网络不给力", toast());
        ShadowToast.reset();
        click(R.id.ll_layuot_collet);
        assertEquals("网络不给力", toast());

        // Reopened offline without a position, the screen shows its offline panel; refresh stays
        // there until the flag is back on and then shows the first shoe.
        device.open(new Intent(app(), New_FootModelFindActivity.class).putExtra(Cons.From_Acitvity, 1));
        assertEquals(View.VISIBLE, device.find(R.id.isNetWork_false).getVisibility());
        ShadowToast.reset();
        click(R.id.netWork_refresh);
        assertEquals("网络不给力", toast());
        app().setNetWork(true);
        click(R.id.netWork_refresh);
        assertEquals(View.VISIBLE, device.find(R.id.isNetWork_true).getVisibility());
        assertEquals(app().getShoses().get(0).getBrandText(), text(R.id.shose_name));

        // An empty shoe list gives the empty message rather than the offline one.
        app().setShoses(new ArrayList<Shose>());
        device.open(new Intent(app(), New_FootModelFindActivity.class).putExtra(Cons.From_Acitvity, 1));
        assertEquals("nothing to show or share", "暂时没有哦", text(R.id.isNetWork_false_msg));
    }

    @Test
    public void aDragWaitsForTheFrameBeingDrawn() throws Exception {
        MainSurfaceView model = openFootTab(true).foot_mode_view;
        assertTrue("model parsed", device.waitFor(() -> (int) ReflectionHelpers.getField(model, "mDrawPointCount") > 0, 50));
        float[] rotate = (float[]) ReflectionHelpers.getField(model, "curRotate");
        // Lets the test thread start the drag only after the frame thread holds the view's lock.
        CountDownLatch drawing = new CountDownLatch(1);
        float[] turnedMidFrame = {Float.NaN};
        // As onDrawFrame on the GL thread: it holds the view's lock while it turns and reads curRotate.
        Thread frame = new Thread(() -> {
            synchronized (model) {
                float before = rotate[0];
                drawing.countDown();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                // Any change here means the drag wrote curRotate while the frame still held the
                // lock.
                turnedMidFrame[0] = rotate[0] - before;
            }
        });
        frame.start();
        drawing.await();
        long t = SystemClock.uptimeMillis();
        // These events run on the test thread while the frame thread holds the lock, so they must
        // wait until the lock is released.
        model.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        model.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 100, 0));
        frame.join();
        // The tolerance is zero, so even a partial turn during the frame fails.
        assertEquals("not turned mid-frame", 0f, turnedMidFrame[0], 0f);
        assertTrue("turned after the frame", rotate[0] < 0.99f);
    }

    @Test
    public void offlineShoeScreenWithoutShoesShowsTheOfflinePanel() throws Exception {
        launchToMain();
        app().setNetWork(false);
        // A null list and an empty list, opened from two different sources, must both show the
        // offline panel while offline.
        app().setShoses((ArrayList<Shose>) null);
        device.open(new Intent(app(), New_FootModelFindActivity.class).putExtra(Cons.From_Acitvity, 3));
        assertEquals(View.VISIBLE, device.find(R.id.isNetWork_false).getVisibility());
        app().setShoses(new ArrayList<Shose>());
        device.open(new Intent(app(), New_FootModelFindActivity.class).putExtra(Cons.From_Acitvity, 2));
        assertEquals(View.VISIBLE, device.find(R.id.isNetWork_false).getVisibility());
        assertEquals("网络不给力", text(R.id.isNetWork_false_msg));
    }

    @Test
    public void memberFootTappedWithoutTheMembersData() throws Exception {
        launchToMain();
        logIn();
        assertTrue(device.waitFor(() -> app().getFamilies() != null && app().getFamilies().size() > 1
                && app().getFamilies().get(0).isOwn(), 100));
        app().getFamilies().get(0).setFamilyGuid(null); // the user's own feet not scanned: a member's are shown
        // With the backend down, the member's foot cannot be fetched, so tapping the right foot
        // must leave the same screen in place.
        backendDown();
        device.open(new Intent(app(), New_FootModelActivity.class));
        device.settle();
        New_FootModelActivity foot = (New_FootModelActivity) device.current();
        assertEquals("妈妈", foot.txt_title_text.getText().toString());
        click(R.id.ll_foot_right);
        assertTrue("her data did not come", device.current() == foot);
        // Points the app's client back at Cons.Port so that choosing the member again can load her
        // data.
        app().getHttp().setPort(Cons.Port);
        click(R.id.tv_center_title);
        ((ListView) popup().getContentView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertTrue("chosen again: her right foot",
                device.waitFor(() -> "23.20厘米".equals(foot.tv_width.getText().toString()), 50));
    }

    // ---- helpers ----

    private New_FootModelActivity openFootTab(boolean loggedIn) throws Exception {
        if (loggedIn) {
            launchToMain();
            logIn();
        }
        // The foot tab is found by its tag's action type, footmatch, not by its position.
        tab(device.current().findViewById(R.id.frameLayout2)).performClick();
        assertTrue("foot screen", device.waitFor(() -> device.current() instanceof New_FootModelActivity, 30));
        return (New_FootModelActivity) device.current();
    }

    private static View tab(View v) {
        // Depth-first search that returns the first view tagged with an ItemsInfo whose action is
        // footmatch, or null.
        if (v.getTag() instanceof ItemsInfo && "footmatch".equals(((ItemsInfo) v.getTag()).getItemActionType())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = tab(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Opens the detail screen as the shoe grid does: the server's matches in shop-1, at shoe s4. */
    private New_FootModelFindActivity openShoes(int flag) throws Exception {
        launchToMain();
        logIn();
        // Fetches the matches directly as a POST with the user's token and empty fid and
        // memberUserId.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + Cons.URL + ":" + Cons.Port
                + "/api/MyMachingResult_2_0/shop-1?fid=&memberUserId=").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + app().getCurrentUser().getAccess_token());
        ArrayList<ShopShoses> brands = new Gson().fromJson(new String(c.getInputStream().readAllBytes(), "UTF-8"),
                new TypeToken<ArrayList<ShopShoses>>() {
                }.getType());
        ArrayList<Shose> shoes = new ArrayList<Shose>();
        // Flattens each brand's shoes into one list in server order, which the pager then shows.
        for (ShopShoses b : brands) {
            shoes.addAll(b.getShoes());
        }
        int position = 0;
        // Counts up to shoe s4; if s4 is absent the index runs off the list and get throws.
        while (!"s4".equals(shoes.get(position).getShoe_id())) {
            position++;
        }
        app().setShoses(shoes);
        device.open(new Intent(app(), New_FootModelFindActivity.class).putExtra(Cons.From_Acitvity, flag)
                .putExtra("Position", position).putExtra("ShopGuid", "shop-1"));
        device.settle();
        return (New_FootModelFindActivity) device.current();
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // Fails unless the latest popup is still showing.
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Runs the app until it starts cls (not opened: another part draws that screen). */
    private Intent started(Class<?> cls) throws Exception {
        // Up to 60 rounds of 100 ms looper time plus a 30 ms real sleep for background threads.
        // getNextStartedActivity consumes each entry, so other activities are skipped, and null
        // comes back if cls never starts.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        return null;
    }
}
