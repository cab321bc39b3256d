/*
 * Changes the signed-in user's password after local checks: the old password must be present, and
 * the new one must have at least six characters and be typed the same way twice. It then fetches
 * the stamp for the current user's name, hashes the old, new and confirmation values with it,
 * compares the old hash with the stored password, and only then posts the change. On success the
 * stored user gets the new hash and is written to the database and the app. The Login_Success
 * message then makes custHandleMessage set result 100 and call autoLogin.
 */
package com.garveto.shoesmatching;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.CommandEvent;
import com.app.lib.core.Constant;
import com.app.lib.core.MD5;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.Tools;
import com.garveto.core.Cons;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;
import com.garveto.model.ErrorMsg;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdChanegActivity extends BaseAcvtivity {
	
	@ViewInject(id=R.id.edit_OldPassword)
	EditText edit_OldPassword;
	
	@ViewInject(id=R.id.edit_login_password)
	EditText edit_login_password;
	
	@ViewInject(id=R.id.edit_password_agin)
	EditText edit_password_agin;

	@ViewInject(click="onLogin",id=R.id.btn_login)
	Button btn_login;
	/**
	 * Posted by pwdChange once the server accepts the change.
	 */
	private final int Login_Success=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RelayoutTool.relayoutViewHierarchy(this,R.layout.activity_pwd_change));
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
			setResult(100);
			// Result 100 lets the caller see that the password changed before autoLogin runs with
			// this activity.
			getApp().autoLogin(this);
			break;

		default:
			break;
		}
	}

	public void onLogin(View v) {
		Tools.hideSoftInput(this);
		final String OldPassword = edit_OldPassword.getText().toString();
		final String password = edit_login_password.getText().toString();
		final String password2=edit_password_agin.getText().toString();
		if(OldPassword.equals("")){
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "密码长度不能小于"+6+"位"));
			return ;
		}
		// Clears the new password field so the user retypes it; the confirmation is compared only
		// afterwards, so "12345" fails here before any mismatch message.
		if (password.length() < 6) {
			edit_login_password.setText("");
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "密码长度不能小于"+6+"位"));
			return ;
		}
		if(!password.equals(password2)){
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "两次密码输入不一致"));
			return;
		}
		AjaxCallbackImpl.showDilog(this);
		getHttp().sendHttp(Constant.NetArg.post,
				getCmd().GetUserStamp + "?userName=" + getCurrentUser().getUserName(),
				new AjaxCallbackImpl<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							int code = json.getInt("code");
							String msg = json.getString("msg");
							// The stamp in msg salts all three values the same way login salted
							// its password, e.g. old "123456" with stamp "abc" gives
							// MD5Encode("123456abc").
							if (code == 0) {
								MyAjaxParams p = new MyAjaxParams();
								p.put("OldPassword", MD5.MD5Encode(OldPassword + msg));
								p.put("NewPassword", MD5.MD5Encode(password + msg));
								p.put("ConfirmPassword", MD5.MD5Encode(password2 + msg));
								final String md5Encodepwd = MD5.MD5Encode(password + msg);
								// The stored password is the salted hash kept at login, so the old
								// password is checked locally and a mismatch stops before any
								// change request is sent.
								if(!MD5.MD5Encode(OldPassword + msg).equals(getCurrentUser().getPassWord())){
									AjaxCallbackImpl.closeDilog(true,false);
									handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "旧密码错误"));
									return	;
								}
								// Checked after the old-password test, so an unchanged password is
								// reported only once the old one is known to be correct.
								if(OldPassword.equals(password)&&OldPassword.equals(password2)){
									AjaxCallbackImpl.closeDilog(true,false);
									handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "与旧密码一致，无需修改"));
									return	;
								}
									pwdChange(md5Encodepwd,p);
							} else {
								// A nonzero code shows the server's msg text as the error.
								AjaxCallbackImpl.closeDilog(true,false);
								handler.sendMessage(handler.obtainMessage(Cons.Common_Code, msg));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AjaxCallbackImpl.closeDilog(true,false);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	private void pwdChange(final String md5Encodepwd,MyAjaxParams p) {
		getHttp().sendHttp(getCmd().ChangePwd, p,
				new AjaxCallbackImpl<String>(null,"密码修改失败") {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						ErrorMsg msg = getDate(t, ErrorMsg.class);
						if (msg != null) {
							if (msg.getCode() == 0) {
								// The stored hash is replaced only after code 0, so the local
								// check in onLogin matches the new password next time; if the
								// response can't be parsed, nothing is shown.
								getCurrentUser().setPassWord(md5Encodepwd);
								getBaseDb().update(getCurrentUser());
								getApp().setUser(getCurrentUser());
								handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "密码修改成功"));
								handler.sendMessage(handler.obtainMessage(Login_Success));
							} else {
								handler.sendMessage(handler.obtainMessage(Cons.Common_Code, msg.getMsg()));
							}
						}
					}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}

				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same registration round trip as LoginActivity: a 101 result from RegistActivity runs the
		// back logic.
		if (requestCode == 101 && resultCode == 101)
			onBackPressed();
	}

	public void onRegist(View v) {
		Intent intent = new Intent();
		intent.setClass(this, RegistActivity.class);
		startActivityForResult(intent, 101);
	}

	public void onFindPwd(View v) {
		startActivity(FindPwdActivity.class);
	}
	
}
