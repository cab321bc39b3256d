/*
 * Walks the account flows of the "me" tab and the login, register and password screens against the
 * test server. Tests type into fields, click buttons by id, and check toasts, titles and app
 * state. Every test tees System.out into a buffer, because verification codes are read back only
 * from the server's printed lines through sms. registerThroughApi and post create accounts without
 * going through the UI, so a test can begin from an existing user.
 */
package com.garveto.shoesmatching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.MD5;
import com.dralaza.activity.MainActivity;
import com.garveto.base.BaseApplication;
import com.talrato.shoesmatching.R;

import jobs.JobTestBase;
import kankan.wheel.widget.WheelView;

/** Account jobs from the "me" tab: register, log in, forgot / change password, log out, pages, update. */
public class AccountJobsTest extends JobTestBase {
    /**
     * Collects every byte printed to stdout during one test; sms scans it.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void readServerLog() {
        out = System.out;
        // Each byte goes to the previous stream and to the buffer. The method is synchronized so
        // bytes printed by different threads land in the same order in both.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
    }

    @After
    public void restoreOut() {
        // Without this restore, the next test's setup would capture this tee as its out, chaining
        // streams and feeding a stale buffer.
        System.setOut(out);
    }

    @Test
    public void register() throws Exception {
        me();
        click(R.id.btn_register);
        type(R.id.regist_phone_et, "13900000000");
        // The code sent here is read back from the server log rather than from the UI.
        click(R.id.btn_get_code);
        assertEquals("验证码已发送", toast());
        type(R.id.edit_checkNum_name, sms("13900000000"));
        click(R.id.btn_register_next);
        assertEquals("验证成功", toast());
        click(R.id.regist_sex_tv);
        ((WheelView) device.find(R.id.id_province)).setCurrentItem(0);
        click(R.id.edittxt_result);
        type(R.id.regist_pwd_et, "abc123");
        type(R.id.regist_pwd2_et, "abc123");
        click(R.id.btn_register);
        assertTrue(device.waitFor(() -> device.current() instanceof MainActivity, 100));
        assertEquals("女", app().getCurrentUser().getSex());
        // After registration the "me" tab shows the phone number as the name.
        assertEquals("13900000000", text(R.id.name));
    }

    @Test
    public void logInSurvivesARestart() throws Exception {
        launchToMain();
        logIn();
        assertEquals("登录成功", toast());
        // Simulates a process restart with a fresh BaseApplication on the same base context.
        // attachBaseContext is protected, so it is invoked by reflection before onCreate.
        BaseApplication restarted = new BaseApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, app().getBaseContext());
        restarted.onCreate();
        assertEquals("u-0001", restarted.getCurrentUser().getUserid());
        // A one-slot array lets the anonymous callback hand its result back to the test.
        String[] info = new String[1];
        restarted.getHttp().sendHttp(restarted.getCmd().GetUserInfo, new AjaxCallbackImpl<String>() {
            @Override
            public void onSuccess(String t) {
                info[0] = t;
            }
        });
        // Getting user info back proves that the token restored from storage is accepted.
        assertTrue("the restored token is sent", device.waitFor(() -> info[0] != null, 50));
        assertTrue(info[0].contains(PHONE));
    }

    @Test
    public void forgotPassword() throws Exception {
        // The account is created through the API, so only the recovery flow runs through screens.
        registerThroughApi("13700000001", "111111");
        me();
        click(R.id.btn_login);
        click(R.id.txt_login_getbackPWD);
        type(R.id.edit_login_name, "13700000001");
        click(R.id.btn_get_code);
        type(R.id.edit_login_code, sms("13700000001"));
        type(R.id.edit_login_password, "222222");
        type(R.id.edit_password_agin, "222222");
        click(R.id.btn_login);
        // A reset returns to the login screen, where the new password must work.
        assertTrue(device.waitFor(() -> device.current() instanceof LoginActivity, 50));
        assertEquals("密码修改成功", toast());
        type(R.id.edit_login_name, "13700000001");
        type(R.id.edit_login_password, "222222");
        click(R.id.btn_login);
        assertTrue(device.waitFor(() -> app().isLogin() && device.current() instanceof MainActivity, 100));
    }

    @Test
    public void changePasswordLogsInAgain() throws Exception {
        registerThroughApi("13700000002", "111111");
        me();
        click(R.id.btn_login);
        type(R.id.edit_login_name, "13700000002");
        type(R.id.edit_login_password, "111111");
        click(R.id.btn_login);
        assertTrue(device.waitFor(() -> app().isLogin() && device.current() instanceof MainActivity, 100));
        // The token is saved before the change so a fresh one can be detected afterwards.
        String token = app().getCurrentUser().getAccess_token();
        click(R.id.layout_user_safe);
        type(R.id.edit_OldPassword, "111111");
        type(R.id.edit_login_password, "333333");
        type(R.id.edit_password_agin, "333333");
        click(R.id.btn_login);
        assertTrue(device.waitFor(() -> device.current() instanceof MainActivity, 50));
        assertEquals("密码修改成功", toast());
        assertNotEquals("autoLogin's new token", token, app().getCurrentUser().getAccess_token());
    }

    @Test
    public void meTabShowsTheUserThenLogsOut() throws Exception {
        launchToMain();
        logIn();
        me();
        assertEquals(PHONE, text(R.id.name));
        // The member count in the text, 4, comes from the logged-in test user's data.
        assertEquals("共有4名成员", text(R.id.tv_member_count));
        click(R.id.layout_user_logout);
        click(R.id.btn_pos);
        assertFalse("confirm closed", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, app().getCurrentUser());
        assertEquals(View.VISIBLE, device.find(R.id.ll_user_not_login_head_layout).getVisibility());
    }

    @Test
    public void aboutTermsUpdateCollectionAndSettings() throws Exception {
        me();
        click(R.id.layout_about_us);
        // The about page is a bundled asset loaded into a WebView.
        assertEquals("file:///android_asset/3dyz.html", shadowOf((WebView) device.find(R.id.web)).getLastLoadedUrl());
        back();
        click(R.id.layout_service_clause);
        assertEquals("服务条款", text(R.id.txt_title_text));
        back();
        click(R.id.layout_check_vesion);
        // The version check finds a newer version and shows its notes; next_time dismisses the
        // panel.
        assertEquals(View.VISIBLE, device.find(R.id.new_version).getVisibility());
        assertEquals("修复若干问题，提升脚型加载速度", text(R.id.update_msg));
        click(R.id.next_time);
        click(R.id.layout_my_collection);
        // Without login, opening the collection prompts first, and the positive button leads to
        // the login screen.
        assertEquals("请先登录，才可以查看您的收藏", text(R.id.txt_msg));
        click(R.id.btn_pos);
        assertTrue(device.current() instanceof LoginActivity);
        assertFalse("prompt closed", ShadowDialog.getLatestDialog().isShowing());
        device.open(new Intent(app(), UserSettingActivity.class));
        assertNotNull(withText(device.current().getWindow().getDecorView(), "用户设置"));
    }

    @Test
    public void inputChecksAndRefusals() throws Exception {
        // Each step fixes only the field that caused the last refusal, so the next click fails on
        // the next rule in order. A 10-digit phone fails the format check. A valid unknown number
        // then fails on password length, then on registration, and the known PHONE with a wrong
        // password gets the last refusal.
        launchToMain();
        device.open(new Intent(app(), LoginActivity.class));
        expect(R.id.btn_login, "手机号不能为空");
        type(R.id.edit_login_name, "2380000000");
        expect(R.id.btn_login, "请输入正确的手机号码");
        type(R.id.edit_login_name, "13600000000");
        expect(R.id.btn_login, "密码长度不能少于6位");
        type(R.id.edit_login_password, "123456");
        expect(R.id.btn_login, "用户未注册");
        type(R.id.edit_login_name, PHONE);
        type(R.id.edit_login_password, "654321");
        expect(R.id.btn_login, "用户名或密码错误");

        // The recovery form runs through the same step-by-step order for its own checks.
        click(R.id.txt_login_getbackPWD);
        expect(R.id.btn_get_code, "手机号不能为空");
        type(R.id.edit_login_name, "13600000000");
        expect(R.id.btn_get_code, "该手机号未注册");
        expect(R.id.btn_login, "验证码不能为空");
        type(R.id.edit_login_code, "123");
        expect(R.id.btn_login, "请输入正确的验证码");
        type(R.id.edit_login_code, "123456");
        expect(R.id.btn_login, "新密码不能少于6位");
        type(R.id.edit_login_password, "222222");
        expect(R.id.btn_login, "两次密码输入不一致");
        type(R.id.edit_password_agin, "222222");
        expect(R.id.btn_login, "验证码错误");

        device.open(new Intent(app(), RegistActivity.class));
        type(R.id.regist_phone_et, "1380000000x");
        expect(R.id.btn_get_code, "请输入正确的手机号码");
        expect(R.id.register_getpwd_bt, "验证码不能为空");
        type(R.id.edit_checkNum_name, "12345");
        expect(R.id.btn_register_next, "请输入正确的验证码");
        type(R.id.regist_phone_et, "13600000000");
        click(R.id.btn_get_code);
        // Types a six-digit code that is surely wrong: if the sent code is 000000 it types 111111,
        // and otherwise 000000.
        type(R.id.edit_checkNum_name, sms("13600000000").equals("000000") ? "111111" : "000000");
        expect(R.id.btn_register_next, "验证码错误");
        type(R.id.regist_pwd_et, "abc");
        expect(R.id.btn_register, "密码长度不能少于6位");
        type(R.id.regist_pwd_et, "abc123");
        expect(R.id.btn_register, "两次密码输入不一致");

        logIn();
        device.open(new Intent(app(), PwdChanegActivity.class));
        // On the change screen, an empty form is refused for password length first.
        expect(R.id.btn_login, "密码长度不能小于6位");
        type(R.id.edit_OldPassword, "000000");
        expect(R.id.btn_login, "密码长度不能小于6位");
        type(R.id.edit_login_password, "333333");
        expect(R.id.btn_login, "两次密码输入不一致");
        type(R.id.edit_password_agin, "333333");
        expect(R.id.btn_login, "旧密码错误");
    }

    private void expect(int button, String message) throws Exception {
        // Reads the toast right after the click, so it relies on the click showing its toast
        // synchronously.
        click(button);
        assertEquals(message, toast());
    }

    private void back() throws Exception {
        // Goes back through the activity's own handler, then lets the result settle.
        device.current().onBackPressed();
        device.settle();
    }

    /** Opens the "me" tab of the main screen. */
    private void me() throws Exception {
        // Finds the tab the same way as the shop tests, by its label text, clicking the label's
        // parent.
        MainActivity main = device.current() instanceof MainActivity ? (MainActivity) device.current() : launchToMain();
        ((View) withText(main.findViewById(R.id.frameLayout2), "我").getParent()).performClick();
        device.settle();
    }

    /**
     * Depth-first search that stops at the first match; it compares the text as a String and
     * returns null when nothing matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = withText(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /** The last code the server texted to phone. */
    private String sms(String phone) {
        String code = null;
        // The lazy .*? takes the first six-digit run after the tag on the same line, because .
        // does not cross line breaks.
        Matcher m = Pattern.compile("\\[SMS to " + phone + "\\].*?(\\d{6})").matcher(log.toString(StandardCharsets.UTF_8));
        // Keeps the last match, so after two sends to one phone the newer code wins. It returns
        // null when nothing has been sent to that phone.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Registers as the register screen does, straight through the server's API. */
    private void registerThroughApi(String phone, String password) throws Exception {
        post("api/PhoneVm?phoneNum=" + phone);
        // The check returns a stamp in content. The password is hashed together with that stamp,
        // so the code check must come before registration.
        String stamp = new JSONObject(post("api/PhoneVm/CheckCode?id=" + phone + "&checkNum=" + sms(phone))).getString("content");
        String hash = MD5.MD5Encode(password + stamp);
        // The same hash goes in as both Password and ConfirmPassword.
        post("api/Account/Register?UserName=" + phone + "&Password=" + hash + "&ConfirmPassword=" + hash);
    }

    private String post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getPort() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        // Unauthenticated POST that returns the body as UTF-8. An error status makes
        // getInputStream throw, which fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
