/*
 * Drives the shop and shoe-selection screens under Robolectric against the test server, with the
 * last known network location pinned to one fixed coordinate before every test. Tests reach a
 * screen either through a bottom tab of MainActivity (newArrivalTab) or by opening an activity
 * with intent extras, then wait with device.settle or device.waitFor. They read what each adapter
 * renders through rows and compare ordered lists of shop or shoe names. Collection state is
 * changed directly on the server with post, which sends the logged-in user's token, so any test
 * calling post must call logIn first.
 */
package com.dralaza.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.lib.core.CommandEvent;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dralaza.activity.MainActivity;
import com.dralaza.activity.New_FootModelFindActivity;
import com.dralaza.activity.New_Select_BrandActivity;
import com.dralaza.activity.New_ShoseClassifyActivityEx;
import com.dralaza.entity.Family;
import com.garveto.core.Cons;
import com.garveto.shoesmatching.LBSActivity;
import com.talrato.shoesmatching.R;

import com.sun.net.httpserver.HttpServer;

import jobs.JobTestBase;

/** Shops and shoe selection: new arrivals tab, shops of a scanned person, shoe grid, collection, map. */
public class ShopJobsTest extends JobTestBase {
    /**
     * Two shop names that appear in several expected lists; their relative order flips between the
     * new-arrivals list and the member's scan-shop list.
     */
    private static final String LUJIAZUI = "步履鞋店 陆家嘴店", NANJING = "步履鞋店 南京路店";

    /**
     * Runs before each test, so every test starts from this location unless it calls locate again,
     * as noShopNearbySaysSo does.
     */
    @Before
    public void nearShanghai() {
        locate(31.2385, 121.50);
    }

    /**
     * Builds a network-provider fix and installs it as the last known location in Robolectric's
     * shadow LocationManager, so the app gets a fix without a real provider.
     */
    private void locate(double latitude, double longitude) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // Stamps the fix with the current time instead of leaving its time at zero.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    @Test
    public void newArrivalTabListsNearbyShopsNearestFirst() throws Exception {
        // No login here, so the tab shows the default title and five shops.
        Select_BrandFragment tab = newArrivalTab();
        assertEquals("新品", text(R.id.txt_title_text));
        assertEquals(List.of(LUJIAZUI, NANJING, "步履鞋店 徐家汇店", "步履鞋店 虹桥店", "步履鞋店 宝山店"),
                rows(tab.lv_shopList, R.id.tv_shopName));
    }

    @Test
    public void shopOfTheScannedUserOpensItsNewArrivalsByBrandWithTheFilter() throws Exception {
        // Logged in, the list holds only the shops tied to the member in the title, which is the
        // first entry of the member popup.
        launchToMain();
        logIn();
        // Polls until the app reports isFood before the tab is opened.
        assertTrue(device.waitFor(() -> app().isFood(), 100));
        Select_BrandFragment tab = newArrivalTab();
        assertEquals("我", text(R.id.txt_title_text));
        assertEquals(List.of(NANJING, "步履鞋店 徐家汇店"), rows(tab.lv_shopList, R.id.tv_shopName));
        click(R.id.tv_center_title);
        assertEquals(List.of("我", "妈妈", "儿子"), rows(popupList(), R.id.tv_shopName));
        // Tapping row 0 opens the shoe grid, titled with that shop's name.
        tap(tab.lv_shopList, 0);

        assertTrue(device.current() instanceof New_ShoseClassifyActivityEx);
        assertEquals(NANJING, text(R.id.txt_title_text));
        AdapterView<?> grid = (AdapterView<?>) device.find(R.id.gv);
        assertEquals(List.of("轻风 跑步鞋 R1", "轻风 女子跑步鞋 R2", "山行 女子徒步鞋 T2", "云步 女子休闲鞋 C2"),
                rows(grid, R.id.shose_name_tv));
        // The rating view is read on its own because the name-only rows above leave it out.
        assertEquals("舒适", rows(grid, R.id.rating).get(0));
        click(R.id.ll_select_brand);
        // Passing two ids makes each entry the shop-name text followed directly by the count text.
        // The first entry's count, 4, equals the grid's four tiles, and the brand counts 2 + 1 + 1
        // add up to it.
        assertEquals(List.of("全部品牌4双舒适新品", "轻风2双舒适新品", "山行1双舒适新品", "云步1双舒适新品"),
                rows(popupList(), R.id.tv_shopName, R.id.tv_shopShoseCont));
        // Choosing position 1 filters the grid to that brand's two shoes, matching its count of 2
        // in the popup.
        tap(popupList(), 1);
        assertEquals("轻风", text(R.id.tv_select_brand));
        assertEquals(List.of("轻风 跑步鞋 R1", "轻风 女子跑步鞋 R2"), rows(grid, R.id.shose_name_tv));

        click(R.id.iv_lbs_shop);
        assertTrue(device.current() instanceof LBSActivity);
        assertEquals(NANJING, text(R.id.title));
        // The map opened from the grid carries exactly one overlay, for this shop.
        assertEquals(1, map().getOverlays().size());
    }

    @Test
    public void shopsWhereAMemberWasScannedOpenTheMatchedShoes() throws Exception {
        launchToMain();
        logIn();
        assertTrue(device.waitFor(() -> app().isFood(), 100));
        // Opens the brand selection screen directly instead of going through a tab. With these
        // extras the title becomes the name listed second in the member popup.
        device.open(new Intent(app(), New_Select_BrandActivity.class).putExtra(Cons.From_Acitvity, 2)
                .putExtra("SELECTFOOT", 1));
        device.settle();
        assertEquals("妈妈", text(R.id.txt_title_text));
        ListView shops = (ListView) device.find(R.id.lv_shopList);
        assertEquals(List.of(NANJING, LUJIAZUI), rows(shops, R.id.tv_shopName));
        tap(shops, 0);

        assertTrue(device.current() instanceof New_ShoseClassifyActivityEx);
        assertEquals(NANJING, text(R.id.txt_title_text));
        // The same shop shows a different four-shoe list than its new-arrivals grid, so the grid's
        // content depends on how the shop was reached.
        assertEquals(List.of("轻风 女子跑步鞋 R2", "山行 女子徒步鞋 T2", "云步 休闲鞋 C1", "云步 女子休闲鞋 C2"),
                rows((AdapterView<?>) device.find(R.id.gv), R.id.shose_name_tv));
    }

    @Test
    public void myCollectionShowsTheCollectedShoesAndDropsAnUncollectedOne() throws Exception {
        launchToMain();
        logIn();
        // Collects shoe s2 at shop-1 on the server first, so the collection grid opened next holds
        // exactly that shoe.
        post("api/UserCollectShoes_2_0/s2?shopId=shop-1");
        device.open(new Intent(app(), New_ShoseClassifyActivityEx.class).putExtra("FamliyType", 3)
                .putExtra("TitleNname", "我的收藏"));
        device.settle();
        AdapterView<?> grid = (AdapterView<?>) device.find(R.id.gv);
        assertEquals(List.of("轻风 女子跑步鞋 R2"), rows(grid, R.id.shose_name_tv));
        // One row whose rating text is empty, and the map button is hidden on this screen.
        assertEquals(List.of(""), rows(grid, R.id.rating));
        assertEquals(View.INVISIBLE, device.find(R.id.iv_lbs_shop).getVisibility());

        // Robolectric records the started intent instead of running it; getNextStartedActivity
        // takes that intent so its extras can be checked.
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(New_FootModelFindActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives 3 as From_Acitvity, the same number passed as FamliyType, and
        // the tapped position.
        assertEquals(3, detail.getIntExtra(Cons.From_Acitvity, 0));
        assertEquals(0, detail.getIntExtra("Position", -1));
        // A post without shopId drops s2 on the server. The cached shoe is then flagged as not
        // collected, and command 101 is sent through the activity stack. After settling, the grid
        // has nothing left and shows its empty text.
        post("api/UserCollectShoes_2_0/s2");
        app().getShoses().get(0).setIsCollect(false);
        app().getActivityStack().notifyCommandRecived(new CommandEvent(101, null));
        device.settle();
        assertEquals("暂时没有哦", text(R.id.errorText));
    }

    @Test
    public void mapMarksNearbyShopsWithLettersAndShowsTheTappedOne() throws Exception {
        launchToMain();
        device.open(new Intent(app(), LBSActivity.class));
        // Polls until all five markers are on the map, because they arrive after the screen opens.
        assertTrue(device.waitFor(() -> map().getOverlays().size() == 5, 50));
        Marker b = (Marker) map().getOverlays().get(1);
        assertEquals("上海市黄浦区南京东路100号", b.getTitle());
        // Tapping the marker at index 1 sets the title to that shop and moves both the info window
        // and the map centre to the marker's position.
        assertTrue(map().performMarkerClick(b));
        assertEquals(NANJING, text(R.id.title));
        assertEquals(b.getPosition(), map().getInfoWindow().getPosition());
        assertEquals(b.getPosition(), map().getMapStatus().target);
    }

    @Test
    public void offlinePanelRetryAndEmptyResults() throws Exception {
        launchToMain();
        // While offline, the tab shows its offline panel, and a retry only toasts.
        app().setNetWork(false);
        Select_BrandFragment tab = newArrivalTab();
        assertEquals(View.VISIBLE, tab.isNetWork_false.getVisibility());
        click(R.id.netWork_refresh);
        assertEquals("网络不给力", toast());
        app().setNetWork(true);
        // Once back online, a retry switches to the list panel with all five shops.
        click(R.id.netWork_refresh);
        assertEquals(View.VISIBLE, tab.isNetWork_true.getVisibility());
        assertEquals(5, tab.lv_shopList.getAdapter().getCount());
        // The fifth shop has no new arrivals, so the tap toasts and leaves MainActivity in front.
        tap(tab.lv_shopList, 4);
        assertEquals("暂时没有舒适新品", toast());
        assertTrue(device.current() instanceof MainActivity);

        // An empty JSON array as the shoe list gives the empty text, and the retry button is gone
        // because this is not a network failure.
        device.open(new Intent(app(), New_ShoseClassifyActivityEx.class).putExtra("FamliyType", 1)
                .putExtra("JsonmShopShoses", "[]"));
        assertEquals("暂时没有哦", text(R.id.errorText));
        assertEquals(View.GONE, device.find(R.id.netWork_refresh).getVisibility());
    }

    @Test
    public void noShopNearbySaysSo() throws Exception {
        // Moving far from every shop leaves the list empty. The offline panel is reused with its
        // own empty message.
        locate(45.0, 90.0);
        Select_BrandFragment tab = newArrivalTab();
        assertEquals(View.VISIBLE, tab.isNetWork_false.getVisibility());
        assertEquals("暂时没有哦!", text(R.id.errorText));
    }

    @Test
    public void scannedUserWhoseFamiliesListNoShopGetsNearbyShops() throws Exception {
        MainActivity main = launchToMain();
        logIn();
        assertTrue(device.waitFor(() -> app().isFood(), 100));
        // A family list with only an own member and no shops yields zero rows.
        Family me = new Family();
        me.setOwn(true);
        app().setFamilies(new ArrayList<>(List.of(me)));
        assertEquals(0, newArrivalTab().lv_shopList.getAdapter().getCount());

        app().setFamilies(new ArrayList<>());
        // Port 0 asks the OS for any free loopback port. The stub answers every path with status
        // 200 and an HTML page instead of the JSON the app expects.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", ex -> {
            byte[] page = "<html>系统维护中</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        down.start();
        ((View) find(main.findViewById(R.id.frameLayout2), "首页").getParent()).performClick();
        // The HTTP client is pointed at the stub, and even that response leaves the list empty.
        app().getHttp().setPort(String.valueOf(down.getAddress().getPort()));
        // The finally block restores the real server's port and stops the stub even if the
        // assertion fails, so the rest of the test and later tests talk to the real server.
        try {
            assertEquals(0, newArrivalTab().lv_shopList.getAdapter().getCount());
        } finally {
            app().getHttp().setPort(String.valueOf(server.getPort()));
            down.stop(0);
        }

        ((View) find(main.findViewById(R.id.frameLayout2), "首页").getParent()).performClick();
        // Back on the real server with no families, the tab falls back to nearby shops. Position 1
        // matches the second shop in the logged-out list at the top of this class.
        Select_BrandFragment tab = newArrivalTab();
        assertEquals("新品", text(R.id.txt_title_text));
        tap(tab.lv_shopList, 1);
        assertTrue(device.current() instanceof New_ShoseClassifyActivityEx);
        assertEquals(NANJING, text(R.id.txt_title_text));
    }

    @Test
    public void collectionBrandsWaitForTheLoadAndKeepToTheCollectedShoes() throws Exception {
        launchToMain();
        logIn();
        Intent collection = new Intent(app(), New_ShoseClassifyActivityEx.class).putExtra("FamliyType", 3)
                .putExtra("TitleNname", "我的收藏");
        // With the backend down, the collection has no brands, so clicking the brand selector
        // opens no popup.
        backendDown();
        device.open(collection);
        device.settle();
        click(R.id.ll_select_brand);
        assertEquals("no brands yet: no popup", null, shadowOf(app()).getLatestPopupWindow());
        // Points the client back at Cons.Port before collecting.
        app().getHttp().setPort(Cons.Port);

        post("api/UserCollectShoes_2_0/s2?shopId=shop-1");
        post("api/UserCollectShoes_2_0/s3?shopId=shop-1");
        device.open(collection);
        device.settle();
        AdapterView<?> grid = (AdapterView<?>) device.find(R.id.gv);
        // Two collected shoes, in the same order as they were posted.
        assertEquals(List.of("轻风 女子跑步鞋 R2", "山行 徒步鞋 T1"), rows(grid, R.id.shose_name_tv));
        grid.performItemClick(null, 0, 0);
        // Takes the detail intent started by the click so it is not left pending.
        shadowOf(app()).getNextStartedActivity();
        // Uncollects s2 the same way as in the earlier collection test, after which only T1
        // remains.
        post("api/UserCollectShoes_2_0/s2");
        app().getShoses().get(0).setIsCollect(false);
        app().getActivityStack().notifyCommandRecived(new CommandEvent(101, null));
        device.settle();
        assertEquals(List.of("山行 徒步鞋 T1"), rows(grid, R.id.shose_name_tv));
        click(R.id.ll_select_brand);
        // Popup position 0 is the all-brands entry. Even so, the grid keeps to collected shoes and
        // does not fall back to the full catalogue.
        tap(popupList(), 0);
        assertEquals("all brands: still the collected one", List.of("山行 徒步鞋 T1"), rows(grid, R.id.shose_name_tv));
        // Undoes the s3 collection, as was done for s2 above.
        post("api/UserCollectShoes_2_0/s3");
    }

    /**
     * Reuses the MainActivity in front, or launches one. It finds the tab by its label text and
     * clicks the label's parent view. The fragment in frame_content is cast, so a different
     * fragment there throws ClassCastException.
     */
    private Select_BrandFragment newArrivalTab() throws Exception {
        MainActivity main = device.current() instanceof MainActivity ? (MainActivity) device.current() : launchToMain();
        ((View) find(main.findViewById(R.id.frameLayout2), "新品").getParent()).performClick();
        device.settle();
        return (Select_BrandFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, comparing it
     * as a CharSequence. It returns null when nothing matches, and callers then fail on getParent.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Each row's text of the given views, as the adapter draws it. */
    private static List<String> rows(AdapterView<?> list, int... ids) {
        // Each position gets a freshly inflated view (null convertView) from the adapter. That way
        // rows that are off screen or not yet laid out are still read. An empty adapter yields an
        // empty list.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            String s = "";
            for (int id : ids) {
                // The texts are joined without a separator. An id missing from the row layout
                // throws NullPointerException.
                s += ((TextView) row.findViewById(id)).getText();
            }
            out.add(s);
        }
        return out;
    }

    private void tap(AdapterView<?> list, int position) throws Exception {
        // The position doubles as the item id, and no row view is passed.
        list.performItemClick(null, position, position);
        device.settle();
    }

    private static ListView popupList() {
        // Reads the most recent popup window shown in the app. If no popup has been shown yet,
        // this throws NullPointerException.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
    }

    private BaiduMap map() {
        // The Baidu map of whichever screen is in front; it needs a bmapView in that layout.
        return ((MapView) device.find(R.id.bmapView)).getMap();
    }

    /**
     * Authenticated POST to the test server. It needs a logged-in user for the bearer token, and
     * it asserts status 200 without reading the body.
     */
    private void post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getPort() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + app().getCurrentUser().getAccess_token());
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
