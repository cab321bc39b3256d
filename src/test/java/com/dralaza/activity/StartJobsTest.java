/*
 * Checks start-up and the main screen against the test backend: the launch path to MainActivity,
 * the tab bar and home page, the web pages, the version check, exit and connectivity. Some tests
 * run with the backend down. Others start a second BackendServer from a copy of
 * stubs/backend-data.json with one start flag changed, and point the app's client at it for that
 * test only. Views are found by walking the view tree for their text, and web pages are checked by
 * the last URL the shadow WebView loaded.
 */
package com.dralaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.BackendServer;

import com.app.lib.view.ImageEx;
import com.dralaza.entity.ItemsInfo;
import com.garveto.core.Cons;
import com.garveto.shoesmatching.LoginActivity;
import com.garveto.view.ImageCycleView;
import com.talrato.shoesmatching.R;

import jobs.JobTestBase;

/** Start-up: launcher, main tab bar, home tab, web tab and link page, version check. */
public class StartJobsTest extends JobTestBase {

    @Test
    public void launchEndsOnTheMainScreenWithTheTabBarAndTheHomeTab() throws Exception {
        MainActivity main = launchToMain();
        // The tab bar's texts in tree order, each followed by a space.
        assertEquals("首页 新品 商城 我 脚型 ", texts(main.findViewById(R.id.frameLayout2), new StringBuilder()));
        assertTrue(main.findViewById(R.id.slideshowView) instanceof ImageCycleView);
    }

    @Test
    public void homeTabShowsTheServersHomePageOnReturn() throws Exception {
        MainActivity main = launchToMain();
        LinearLayout ads = (LinearLayout) main.findViewById(R.id.adslayout);
        assertEquals(3, ads.getChildCount()); // the bundled Homepage.json: a floor title and two ads
        device.toBackgroundAndBack();
        assertTrue(device.waitFor(() -> ads.getChildCount() == 4, 50)); // the server's page, version 2
        ImageEx[] banners = ((ImageCycleView) main.findViewById(R.id.slideshowView)).getmImageViews();
        // The first banner's tag is used as the failure message, and its image must arrive.
        assertTrue(banners[0].getTag().toString(), device.waitFor(() -> banners[0].getDrawable() != null, 50));
    }

    @Test
    public void bannerLinkOpensItsPage() throws Exception {
        MainActivity main = launchToMain();
        device.toBackgroundAndBack();
        // Waits for the server's page before tapping, so the banner tapped is one from that page.
        device.waitFor(() -> ((LinearLayout) main.findViewById(R.id.adslayout)).getChildCount() == 4, 50);
        ((ImageCycleView) main.findViewById(R.id.slideshowView)).getmImageViews()[0].performClick();
        assertTrue(device.waitFor(() -> device.current() instanceof WebviewBusinessActivity, 20));
        assertPageLoaded("/pages/sale");
    }

    @Test
    public void webTabShowsItsPage() throws Exception {
        MainActivity main = launchToMain();
        ((View) find(main.findViewById(R.id.frameLayout2), "商城").getParent()).performClick();
        assertPageLoaded("/pages/mall");
    }

    @Test
    public void versionCheckOffersTheNewerVersion() throws Exception {
        launchToMain();
        device.toBackgroundAndBack();
        // Returning to the foreground runs the version check, and the dialog must show the
        // server's update message.
        assertTrue(device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 50));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题，提升脚型加载速度", ((TextView) dialog.findViewById(R.id.update_msg)).getText().toString());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        // Back asks first: the negative button keeps the main screen, and the positive one closes
        // it, leaving no current activity.
        launchToMain().onBackPressed();
        assertEquals("是否确认退出", text(R.id.txt_msg));
        click(R.id.btn_neg);
        assertTrue(device.current() instanceof MainActivity);
        device.current().onBackPressed();
        click(R.id.btn_pos);
        assertEquals(null, device.current());
    }

    @Test
    public void connectivityChangesReachTheScreens() throws Exception {
        launchToMain();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network plus the connectivity broadcast turns the app's flag off;
        // restoring the saved network info turns it back on.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.settle();
        assertFalse(app().isNetWork());
        shadowOf(cm).setActiveNetworkInfo(online);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.settle();
        assertTrue(app().isNetWork());
    }

    @Test
    public void backendDownStillReachesTheMainScreen() throws Exception {
        // Start-up must still reach the main screen with no backend.
        backendDown();
        launchToMain();
    }

    @Test
    public void initializeAskingForLoginOpensLoginFirst() throws Exception {
        withStartFlag("forceLogin", () -> {
            device.launch();
            assertTrue(device.waitFor(() -> device.current() instanceof LoginActivity, 60));
            // When login is forced at start, the login screen hides its back button.
            assertEquals(View.GONE, device.find(R.id.ib_title_back).getVisibility());
        });
    }

    @Test
    public void forcedUpdateCannotBePutOff() throws Exception {
        withStartFlag("forceUpdate", () -> {
            launchToMain();
            device.toBackgroundAndBack();
            assertTrue(device.waitFor(() -> device.find(R.id.next_time) != null, 50));
            // For a forced update the next_time button is hidden, so the update cannot be put off.
            assertEquals(View.GONE, device.find(R.id.next_time).getVisibility());
        });
    }

    @Test
    public void tabItemKeepsItsImageNameMiddleAndBadgeThroughAParcel() throws Exception {
        MainActivity main = launchToMain();
        ItemsInfo foot = (ItemsInfo) ((View) find(main.findViewById(R.id.frameLayout2), "脚型").getParent()).getTag();
        // Writes the tab's ItemsInfo into a parcel and reads it back from position 0; 脚型 must stay
        // the middle tab without a new badge.
        Parcel parcel = Parcel.obtain();
        foot.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ItemsInfo copy = ItemsInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(foot.getItemImgNormalName(), copy.getItemImgNormalName());
        assertTrue(copy.isMiddle());
        assertFalse(copy.isShowNew());
    }

    @Test
    public void initializeWithoutAFlagStillReachesTheMainScreen() throws Exception {
        // The flag's false is replaced by the text null.
        withStartFlag("forceLogin", "null", () -> launchToMain());
    }

    @Test
    public void pageOpensWhateverCookiesItHolds() throws Exception {
        launchToMain();
        logIn();
        // Once a session id exists after login, the page is opened with its session cookie set to
        // an empty value.
        assertTrue(device.waitFor(() -> app().getSessionId() != null, 100));
        String page = "http://localhost:" + server.getPort() + "/pages/sale";
        CookieManager.getInstance().setCookie(page, "ASP.NET_SessionId=");
        device.open(new Intent(app(), WebviewBusinessActivity.class).putExtra("LINK", page));
        assertPageLoaded("/pages/sale");
    }

    @Test
    public void aFailedNavFetchIsRecordedAsTriedNow() throws Exception {
        backendDown();
        long start = System.currentTimeMillis();
        launchToMain();
        SharedPreferences sp = app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE);
        assertTrue(device.waitFor(() -> sp.getString(Cons.Get_Local_Navinfo_Result, null) != null, 50));
        String[] record = sp.getString(Cons.Get_Local_Navinfo_Result, null).split("-"); // check-update-tries
        // The first field is a millisecond time no earlier than the test start; after one failed
        // fetch, the update field is 0 and the try count is 1.
        assertTrue("checked now", Long.parseLong(record[0]) >= start);
        assertEquals("never updated", "0", record[1]);
        assertEquals("1", record[2]);
    }

    /** Runs the app against a second server whose start-up flag is on. */
    private void withStartFlag(String flag, Run run) throws Exception {
        withStartFlag(flag, "true", run);
    }

    /** Runs the app against a second server whose start-up flag has the given value. */
    private void withStartFlag(String flag, String value, Run run) throws Exception {
        // The copy is created in the stubs folder and deleted in the finally block.
        File data = File.createTempFile("backend", ".json", new File("stubs"));
        String json = new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), "UTF-8");
        // Only a flag written exactly as "name": false changes, for example "forceLogin": false
        // becomes "forceLogin": true; otherwise the copy matches the original.
        Files.write(data.toPath(), json.replace("\"" + flag + "\": false", "\"" + flag + "\": " + value).getBytes("UTF-8"));
        System.setProperty("backend.data", data.getPath());
        // Port 0 gives the second server a free port, which the app's client is then pointed at.
        BackendServer flagged = BackendServer.start(0);
        app().getHttp().setPort(String.valueOf(flagged.getPort()));
        try {
            run.run();
        } finally {
            flagged.stop();
            System.clearProperty("backend.data");
            data.delete();
        }
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions.
     */
    private interface Run {
        void run() throws Exception;
    }

    private void assertPageLoaded(String path) throws Exception {
        // Waits for the web view to appear and then for a loaded URL, which must be the backend's
        // page on localhost.
        assertTrue(device.waitFor(() -> device.find(R.id.webview_help) != null, 20));
        WebView web = (WebView) device.find(R.id.webview_help);
        assertTrue(device.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 50));
        assertEquals("http://localhost:" + server.getPort() + path, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Collects the text of each TextView in depth-first order, each followed by a space.
     */
    private static String texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out.toString();
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first TextView whose text equals the given string,
        // or null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
