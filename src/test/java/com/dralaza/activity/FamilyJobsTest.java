/*
 * Drives the family member screens end to end through JobTestBase's device, app and server. Each
 * test logs in, opens FamilyPeopleActivity and works on its list rows and the member editor. It
 * then checks the toast, the views and what the backend now returns. Rows are found by the name in
 * tv_family_user_name among the list's attached children, so only rows on screen can be found.
 * Saved data is read back with direct HTTP calls that carry the user's bearer token, so the checks
 * see what the server stored rather than what the screen shows.
 */
package com.dralaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralaza.entity.Family;
import com.dralaza.entity.UserFootList;
import com.garveto.core.Cons;
import com.garveto.shoesmatching.FamilyMemberInfoModifyActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrato.shoesmatching.R;

import jobs.JobTestBase;
import kankan.wheel.widget.WheelView;

/** Family members: delete, rename, change age, own age and sex, and the input checks. */
public class FamilyJobsTest extends JobTestBase {

    @Test
    public void deleteMemberByTheRowIcon() throws Exception {
        openFamily();
        // Edit mode shows the delete icon on each row; tapping it opens that row's swipe menu, and
        // menuDelete then taps its 删除 button.
        click(R.id.tv_edit);
        row("爷爷").findViewById(R.id.iv_delete_family_people).performClick();
        device.settle();
        menuDelete();
        assertEquals("删除成功", toast());
        // The member must be gone both from the list on screen and from the server's member list.
        assertNull(row("爷爷"));
        assertNull(member("爷爷"));
    }

    @Test
    public void renameMember() throws Exception {
        openMember("儿子");
        assertEquals("男", text(R.id.et_user_sex));
        assertEquals("16~20", text(R.id.et_user_age));
        click(R.id.layout_user_name);
        assertEquals("名称", text(R.id.txt_title_text));
        type(R.id.et_user_name_modify, "小宝");
        submit();
        assertEquals("修改成功", toast());
        assertEquals("小宝", text(R.id.et_user_name));
        back();
        assertTrue(row("小宝") != null && row("儿子") == null);
        // The rename keeps the member's age category, 1 here, which the screen showed as 16~20.
        assertEquals(1, member("小宝").getMemeberAge());
    }

    @Test
    public void changeMemberAge() throws Exception {
        openMember("妈妈");
        assertEquals("女", text(R.id.et_user_sex));
        click(R.id.layout_user_age);
        assertEquals("年龄段", text(R.id.txt_title_text));
        // The wheel index becomes the saved category: index 3 is shown as 31~40 and stored as 3.
        chooseAge(3);
        submit();
        assertEquals("修改成功", toast());
        assertEquals("31~40", text(R.id.et_user_age));
        assertEquals(3, member("妈妈").getMemeberAge());
    }

    @Test
    public void ownAgeAndSexGoThroughChangeUserInfo() throws Exception {
        openMember("我");
        // The user's own entry shows no arrow on its name row.
        assertEquals(View.GONE, device.find(R.id.iv_user_name_arrow).getVisibility());
        // The account's sex was changed elsewhere; saving here sends the app's own "男" along.
        server("api/Account/ChangeUserInfo", "Sex=0");
        click(R.id.layout_user_age);
        chooseAge(4);
        submit();
        assertEquals("修改成功", toast());
        assertEquals("41~50", text(R.id.et_user_age));
        assertEquals(4, app().getCurrentUser().getAgeCategory());
        // Reads the account back from the server to confirm that AgeCategory 4 and the app's sex
        // were stored.
        JsonObject info = new Gson().fromJson(server("api/Account/UserInfo", null), JsonObject.class);
        assertEquals(4, info.get("AgeCategory").getAsInt());
        assertEquals("男", info.get("Sex").getAsString());
    }

    @Test
    public void inputChecks() throws Exception {
        openFamily();
        click(R.id.tv_edit);
        assertEquals("完成", text(R.id.tv_edit));
        // The user's own row keeps its delete icon invisible, so its menu is opened directly to
        // check that the delete is refused.
        assertEquals(View.INVISIBLE, row("我").findViewById(R.id.iv_delete_family_people).getVisibility());
        ((FamilyPeopleActivity) device.current()).swipeMenuListView.smoothOpenMenu(0);
        menuDelete();
        assertEquals("不能删除自己", toast());
        assertTrue(row("我") != null);

        open(row("妈妈"));
        click(R.id.layout_user_name);
        // Clears the name field so that the submit goes out empty.
        click(R.id.ll_delete_layout);
        click(R.id.tv_submit);
        assertEquals("名称不能为空", toast());
        // A name already used in the family, here the user's own 我, is refused.
        type(R.id.et_user_name_modify, "我");
        click(R.id.tv_submit);
        assertEquals("该名称已存在", toast());

        // Opens the age editor directly for a member whose category is 9; confirming the untouched
        // wheel and submitting must be refused with the empty-age toast.
        Family unknownAge = new Family();
        unknownAge.setMemeberTitle("妈妈");
        unknownAge.setMemeberAge(9);
        device.open(new Intent(app(), FamilyMemberInfoModifyActivity.class)
                .putExtra("action", R.id.layout_user_age).putExtra(Cons.Family_Entity, unknownAge));
        device.find(R.id.edittxt_result).performClick();
        click(R.id.tv_submit);
        assertEquals("年龄不能为空", toast());
    }

    @Test
    public void rowIconsFollowTheirRowsAfterScrollingAndTheListFollowsTheApp() throws Exception {
        openFamily();
        // Twelve extra members make the list longer than the screen, so 成员12 only comes into view
        // after scrolling by one list height.
        for (int i = 1; i <= 12; i++) {
            Family f = new Family();
            f.setMemeberTitle("成员" + i);
            f.setFamilyGuid("fam-x" + i);
            app().getFamilies().add(f);
        }
        click(R.id.tv_edit);
        ListView list = (ListView) device.find(R.id.lv_family_list);
        list.scrollListBy(list.getHeight());
        device.settle();
        View last = row("成员12");
        last.findViewById(R.id.iv_delete_family_people).performClick();
        // Looks for the menu inside the tapped row only, so a menu opening on a different row
        // fails the check.
        boolean menu = false;
        for (View v : last.getTouchables()) {
            menu |= v instanceof TextView && "删除".contentEquals(((TextView) v).getText());
        }
        assertTrue("the tapped row's menu opens", menu);

        open(list.getChildAt(0));
        // Clears the app's families while the member screen is open; after going back, the list
        // must show zero rows.
        app().setFamilies(null);
        back();
        assertTrue(device.current() instanceof FamilyPeopleActivity);
        assertEquals(0, list.getCount());
    }

    /** Logs in, waits for the main screen's family list and opens the list as the me tab does. */
    private void openFamily() throws Exception {
        launchToMain();
        logIn();
        // Waits, with a limit of 100, until the families have loaded and the first entry is the
        // user's own.
        assertTrue("family", device.waitFor(() -> app().getFamilies() != null
                && !app().getFamilies().isEmpty() && app().getFamilies().get(0).isOwn(), 100));
        device.open(new Intent(app(), FamilyPeopleActivity.class));
        device.settle();
    }

    private void openMember(String name) throws Exception {
        openFamily();
        open(row(name));
        assertEquals(name, text(R.id.et_user_name));
    }

    private void open(View row) throws Exception {
        ListView list = (ListView) device.find(R.id.lv_family_list);
        // Clicks through the ListView with the row's adapter position, so the item listener runs
        // as it does for a real tap.
        list.performItemClick(row, list.getPositionForView(row), 0);
        device.settle();
    }

    /**
     * Checks only attached children and returns null when no visible row shows that name.
     */
    private View row(String name) {
        ListView list = (ListView) device.find(R.id.lv_family_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (name.equals(((TextView) r.findViewById(R.id.tv_family_user_name)).getText().toString())) {
                return r;
            }
        }
        return null;
    }

    /** Taps the open swipe menu's 删除 button. */
    private void menuDelete() throws Exception {
        ListView list = (ListView) device.find(R.id.lv_family_list);
        // Clicks each touchable TextView in the list that reads 删除, which is the open menu's
        // button.
        for (View v : list.getTouchables()) {
            if (v instanceof TextView && "删除".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        device.settle();
    }

    /** Turns the age wheel that the editor opens and closes it. */
    private void chooseAge(int index) throws Exception {
        ((WheelView) device.find(R.id.id_province)).setCurrentItem(index);
        device.find(R.id.edittxt_result).performClick();
        device.settle();
    }

    /** Saves in the editor and goes back to the screen below. */
    private void submit() throws Exception {
        click(R.id.tv_submit);
    }

    private void back() throws Exception {
        device.current().onBackPressed();
        device.settle();
    }

    /** The member as the server's next UserFoot_2_0 answer lists it, or null. */
    private Family member(String name) throws Exception {
        // Each call fetches a fresh answer, so it sees changes saved just before.
        for (Family f : new Gson().fromJson(server("api/UserFoot_2_0", null), UserFootList.class).getFamily()) {
            if (name.equals(f.getMemeberTitle())) {
                return f;
            }
        }
        return null;
    }

    /** A GET (or, with a form, a POST) to the server as the logged-in user. */
    private String server(String path, String form) throws Exception {
        // Goes straight to the JobTestBase server on loopback, bypassing the app's own HTTP
        // client.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + app().getCurrentUser().getAccess_token());
        // setDoOutput turns the request into a POST with the form as its body; without a form it
        // stays a GET.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the input stream sends the request, and an error status throws an IOException,
        // which fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
