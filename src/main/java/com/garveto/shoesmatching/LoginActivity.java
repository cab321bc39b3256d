/*
 * Signs a user in by phone number and password through three chained requests: a stamp lookup for
 * the name, a token request with the password hashed together with that stamp, and a user-info
 * fetch. Each step starts only after the previous callback succeeds. The token step stores the
 * name, hash and token in fields and posts Login_Success to the handler, whose custHandleMessage
 * starts the user-info fetch that reads those fields. When started with the boolean extra "ext",
 * the screen acts as the app's entry point: back asks before quitting, the registration link
 * shows, and success opens MainActivity.
 */
package com.garveto.shoesmatching;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.CommandEvent;
import com.app.lib.core.Constant;
import com.app.lib.core.MD5;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.Tools;
import com.app.lib.view.ImageEx;
import com.app.lib.widget.MyAlertDialog;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;
import com.garveto.base.BundleContextFactory;
import com.garveto.core.Cons;
import com.garveto.model.User;
import com.dralaza.activity.MainActivity;
import com.dralaza.entity.Family;
import com.dralaza.event.EventTag;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseAcvtivity {
	
	@ViewInject(id=R.id.edit_login_name)
	EditText edit_login_name;
	
	@ViewInject(id=R.id.edit_login_password)
	EditText edit_login_password;

	@ViewInject(click="onLogin",id=R.id.btn_login)
	Button btn_login;

	@ViewInject(id=R.id.login_line)
	ImageEx login_line;
	
	@ViewInject(click="onRegist",id=R.id.txt_login_mobileregister)
	TextView txt_login_mobileregister;
	
	@ViewInject(click="onFindPwd",id=R.id.txt_login_getbackPWD)
	TextView txt_login_getbackPWD;
	
	/**
	 * Message code posted by GetTonken once a token is granted; custHandleMessage reacts to it by
	 * fetching the user profile.
	 */
	private final int Login_Success=1;
	private final int Get_Family=2;
	/**
	 * Read from the launch intent's "ext" extra; true marks this screen as the app's entry point,
	 * which changes back handling, which views are visible and where a successful login leads.
	 */
	boolean ext;
	/**
	 * Set in GetTonken only after a token is granted, then copied into the User built in
	 * getUserInfo; until then they stay null.
	 */
	private String username, mD5password,authorization;
	private ArrayList<Family> familyList;
	private MyAlertDialog exitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setLuanchActivity runs before super.onCreate, so the flag is already set while the base
		// class's onCreate executes.
		ext = getIntent().getBooleanExtra("ext", false);
		if (ext)
			getApp().setLuanchActivity(true);
		super.onCreate(savedInstanceState);
		setContentView(RelayoutTool.relayoutViewHierarchy(this,R.layout.activity_login));
		if (ext){
			findViewById(R.id.ib_title_back).setVisibility(View.GONE);
			txt_login_mobileregister.setVisibility(View.VISIBLE);
			login_line.setVisibility(View.VISIBLE);
		}
		
		// Prefills the name stored by the last successful token request; a missing preference
		// becomes an empty field rather than null.
		String nName = getStringPF(Cons.Shared_Login_User_Name);
		edit_login_name.setText(nName == null ? "" : nName);
	}

	@Override
	public void onBackPressed() {
		// As the entry point there is no earlier screen to return to, so back asks for
		// confirmation before closing the app.
		if (ext)
			showAlertDilog();
		else
			super.onBackPressed();
	}

	private void showAlertDilog() {
		exitDialog=new MyAlertDialog(this).builder(false)
		.setMsg("是否确认退出", 35)
		.setTitle("提示")
		.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exitDialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming exits through the app object, drops all command listeners on
						// the activity stack, then closes the app context.
						getApp().exit();
						getApp().getActivityStack().removeCommandAllListener(true);
						BundleContextFactory.getInstance().closeApp();
					}
				});
		exitDialog.setCancelable(false);
		exitDialog.show();
	}

	@Override
	public void recivedCommand(CommandEvent event) {
		super.recivedCommand(event);
	}

	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
		switch (msg.what) {
		case Login_Success:
			getUserInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * Final login step, sent after GetTonken added the Bearer header. Fields read from the JSON
	 * override whatever getDate mapped, and the saved name, hash and token are added before the
	 * user is handed to the app. A missing key throws JSONException, which shows an error and
	 * leaves the screen open.
	 */
	private void getUserInfo() {
		getHttp().sendHttp(getCmd().GetUserInfo, new AjaxCallbackImpl<String>() {

			@Override
			public void onSuccess(String t) {
				// The dialog is closed before parsing, so it is gone even when the JSON turns out
				// to be unusable.
				closeDilog(true,false);
				btn_login.setClickable(true);
				try {
					JSONObject json = new JSONObject(t);
					User user=getDate(t,User.class);
					if (user == null) user = new User();
					user.setUserid(json.getString("userId"));
					user.setAgeCategory(json.getInt("AgeCategory"));
					user.setNickname(json.getString("Nickname"));
					user.setPhoneNumber(json.getString("PhoneNumber"));
					user.setSex(json.getString("Sex"));
					user.setPassWord(mD5password);
					user.setAccess_token(authorization);
					user.setUserName(username);
					getApp().setUser(user);
					handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "登录成功"));
					// Subscribers on EventBus learn of the login; when this is not the entry
					// screen, finish returns to whatever opened it.
					EventBus.getDefault().post(new EventTag(EventTag.LOGIN_SUCCESS));
					if (ext)
						startActivity(MainActivity.class);
					finish();
				} catch (JSONException e) {
					sendCommMessage("获取用户信息失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LoginActivity.this.btn_login.setClickable(true);
			}
		});    
	}

	public void onLogin(View v) {
		Tools.hideSoftInput(this);
		// These locals shadow the username field; the field is set only once the token request
		// succeeds.
		final String username = edit_login_name.getText().toString();
		final String password = edit_login_password.getText().toString();
		if (TextUtils.isEmpty(username)) {
			sendCommMessage("手机号不能为空");
			return;
		}
		if (!Tools.isPhoneNO(username)) {
			sendCommMessage("请输入正确的手机号码");
			return;
		}
		// Only a minimum length is checked: "12345" is rejected and "123456" passes.
		if (password.length() < 6) {
			sendCommMessage("密码长度不能少于"+6+"位");
			return;
		}
		// Blocks double submission while the request chain runs; each failure branch below turns
		// the button back on.
		btn_login.setClickable(false);
		AjaxCallbackImpl.showDilog(this);
		getHttp().sendHttp(Constant.NetArg.post,
				getCmd().GetUserStamp + "?userName=" + username,
				new AjaxCallbackImpl<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							int code = json.getInt("code");
							String msg = json.getString("msg");
							// Code 0 means the name is known and msg carries the stamp used as
							// salt. For password "123456" and stamp "abc", the value sent is
							// MD5Encode("123456abc"). The same hash is passed on so it can be
							// stored with the user.
							if (code == 0) {
								MyAjaxParams p = new MyAjaxParams();
								p.put("grant_type", "password");
								p.put("username", username);
								p.put("password", MD5.MD5Encode(password + msg));
								// The device serial is sent along with the token request.
								p.put("deviceid", android.os.Build.SERIAL);
								GetTonken(username, MD5.MD5Encode(password + msg), p);
							} else {
								handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "用户未注册"));
								btn_login.setClickable(true);
								closeDilog(true,false);
							}
						} catch (JSONException e) {
							btn_login.setClickable(true);
							closeDilog(true,false);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LoginActivity.this.btn_login.setClickable(true);
					}
				});
	}

	/**
	 * Posts a password grant. A response that maps to a User with code 0 counts as success: the
	 * token becomes a Bearer header on the shared HTTP client for later requests, the name is
	 * saved for prefilling, and Login_Success hands control to custHandleMessage.
	 */
	private void GetTonken(final String Username, final String MD5password, MyAjaxParams p) {
		getHttp().sendHttp(getCmd().GetTonken, p,
				new AjaxCallbackImpl<String>(null,"用户名或密码错误") {

					@Override
					public void onSuccess(String t) {
							User user=getDate(t, User.class);
							if (user != null&&user.getCode()==0) {
								username = Username;
								mD5password = MD5password;
								authorization=user.getAccess_token();
								getHttp().addHeader("Authorization",
										"Bearer " + user.getAccess_token());
									setStringPF(Cons.Shared_Login_User_Name, Username);
									handler.sendMessage(handler.obtainMessage(Login_Success));
							} else {
								handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "用户名或密码错误"));
									LoginActivity.this. btn_login.setClickable(true);
									closeDilog(true,false);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							LoginActivity.this.btn_login.setClickable(true);
						}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onRegist uses request code 101; a 101 result from registration runs the back logic, so
		// the entry screen asks before quitting and any other screen closes.
		if (requestCode == 101 && resultCode == 101)
			onBackPressed();
	}

	public void onRegist(View v) {
		Intent intent = new Intent();
		// Passes the entry flag on so that registration knows how this screen was opened.
		intent.putExtra("ext", ext);
		intent.setClass(this, RegistActivity.class);
		startActivityForResult(intent, 101);
	}

	public void onFindPwd(View v) {
		startActivity(FindPwdActivity.class);
	}
}
