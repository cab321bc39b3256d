/*
 * Resets a forgotten password with an SMS code sent to a phone number. onGetCode checks the
 * number, asks the server to send a code and starts a 30-second countdown that keeps the button
 * disabled. onLogin checks the code and the two password fields, then chains three requests:
 * verify the code to get a userId, fetch a per-user stamp, and post the new password hashed with
 * that stamp. username is set only in onGetCode, so a code must be requested before submitting. A
 * final success posts Login_Success, which closes the screen.
 */
package com.garveto.shoesmatching;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;
import com.garveto.core.Cons;
import com.garveto.model.ErrorMsg;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseAcvtivity {

	@ViewInject(id=R.id.edit_login_code)
	EditText edit_login_code;
	@ViewInject(id=R.id.edit_login_name)
	EditText edit_login_name;
	@ViewInject(id=R.id.edit_login_password)
	EditText edit_login_password;
	@ViewInject(id=R.id.edit_password_agin)
	EditText edit_password_agin;
	@ViewInject(id=R.id.btn_login,click="onLogin")
	Button btn_login;
	@ViewInject(id=R.id.btn_get_code,click="onGetCode")
	Button btn_get_code;
	/**
	 * 密码修改成功后关闭页面
	 */
	private final int Login_Success=1;
	private String username;
	/**
	 * Kept so that onDestroy can cancel the countdown. It stays null until a code request
	 * succeeds.
	 */
	private MyCount mc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RelayoutTool.relayoutViewHierarchy(this,R.layout.activity_pwd_find));
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone.
		if(mc!=null)
			mc.cancel();
	}
	
	
	@Override
	public void recivedCommand(CommandEvent command) {
		super.recivedCommand(command);
		
	}

	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
		switch (msg.what) {
		case Login_Success:
			finish();
			break;
		default:
			break;
		}
	}
	

	/**
	 * 校验输入后提交验证码
	 * @param v
	 */
	public void onLogin(View v){
		Tools.hideSoftInput(this);
		String code =edit_login_code.getText().toString();
		String password =edit_login_password.getText().toString();
		String password2 =edit_password_agin.getText().toString();
		// The checks run in order and only the first failure is reported. For example, a
		// 5-character code gives the wrong-code message even if the passwords also differ.
		if(code.equals("")){
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code,"验证码不能为空"));
		}else if(code.length()<6){
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code,"请输入正确的验证码"));
		}else if(password.length()<6){
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code,"新密码不能少于6位"));
		}else {
			if(!password.equals(password2)){
				handler.sendMessage(handler.obtainMessage(Cons.Common_Code,"两次密码输入不一致"));
			}else{
				onVerifyCode(code);
			}
		}
	}
	
	/**
	 * 获取验证码
	 * @param v
	 */
	public void onGetCode(View v){
		Tools.hideSoftInput(this);
		username =edit_login_name.getText().toString();
		if(username.equals("")){
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code,"手机号不能为空"));
		}else if(!Tools.isPhoneNO(username)){
			sendCommMessage("请输入正确的手机号码");
		}else{
			//获取发送code
			MyAjaxParams p = new MyAjaxParams();
			// The same phone number is sent as both userName and phoneNumber. The code is left
			// empty because this request only asks for one to be sent.
			p.put("userName", username);
			p.put("phoneNumber", username);
			p.put("code", "");
			AjaxCallbackImpl.showDilog(this);
			String url = new StringBuffer("http://").append(Cons.URL).append(":")
					.append(Cons.Port).append("/").append(getCmd().ForgotPasswordVerifyCodeToAPPS)
					.append("?appName=").append(Cons.Base_File).toString();
			getHttp().getHttp().post(url,p, new AjaxCallbackImpl<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject json=new JSONObject(t);
						int code = json.getInt("code");
						// A non-zero code means the server refused, and its msg is shown. Only
						// code 0 disables the button and starts the 30000 ms countdown, which
						// ticks every 1000 ms.
						if(code!=0){
							handler.sendMessage(handler.obtainMessage(Cons.Common_Code,json.getString("msg")));
						}else{
							handler.sendMessage(handler.obtainMessage(Cons.Common_Code,"验证码已发送"));
							btn_get_code.setEnabled(false);
							mc = new MyCount(30000, 1000);
							mc.start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	
	/**
	 * Shows the progress dialog, which stays open across the chained requests. Each failure branch
	 * closes it.
	 */
	public void onVerifyCode(String code){
		AjaxCallbackImpl.showDilog(this);
		MyAjaxParams p = new MyAjaxParams();
		p.put("userName", username);
		p.put("phoneNumber", username);
		p.put("code", code);
		getHttp().sendHttp(getCmd().GetForgotPassCodeVerify,p, new AjaxCallbackImpl<String>(null,"验证码验证失败") {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json=new JSONObject(t);
					int code = json.getInt("code");
					if(code==0){
						// On code 0 the server returns the userId, which is passed on to the
						// password change without closing the dialog.
						changePwd(json.getString("userId"));
					}else{
						handler.sendMessage(handler.obtainMessage(Cons.Common_Code,json.getString("msg")));
						AjaxCallbackImpl.closeDilog(true, false);
					}
				} catch (JSONException e) {
					handler.sendMessage(handler.obtainMessage(Cons.Common_Code,"验证码验证失败"));
					AjaxCallbackImpl.closeDilog(true, false);
				}
			}
		});
	}
	
	private void changePwd(final String userId){
		final String password =edit_login_password.getText().toString();
		final String password2 =edit_password_agin.getText().toString();
		// Asks for the user's stamp, which comes back in the "msg" field and is used below as a
		// salt.
		getHttp().sendHttp(Constant.NetArg.post, new StringBuilder().append(getCmd().GetUserStamp)
				.append("?").append("userName").append("=")
				.append(username).toString(), new AjaxCallbackImpl<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json =new JSONObject(t);
							final int code = json.getInt("code");
							final String msg= json.getString("msg");
							if(code==0){
								MyAjaxParams p = new MyAjaxParams();
								p.put("UserId", userId);
								// Each password is hashed as MD5(password + stamp). For example,
								// "abc123" with stamp s becomes MD5("abc123" + s), so the plain
								// password is not sent.
								p.put("NewPassword", MD5.MD5Encode(password+msg));
								p.put("ConfirmPassword", MD5.MD5Encode(password2+msg));
								String md5EncodePwd = MD5.MD5Encode(password+msg);
								findPwd(userId, md5EncodePwd, p);
							}else if(code==1){
								handler.sendMessage(handler.obtainMessage(Cons.Common_Code,"用户未注册"));
								AjaxCallbackImpl.closeDilog(true, false);
							}else{
								AjaxCallbackImpl.closeDilog(true, false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AjaxCallbackImpl.closeDilog(true, false);
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
			
		});
	}
	
	private void findPwd(String userId,String password,MyAjaxParams p){
		getHttp().sendHttp(getCmd().GetForgotPassChange,p, new AjaxCallbackImpl<String>(null,"密码修改失败") {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The response is parsed into ErrorMsg, and a null result shows nothing.
				ErrorMsg msg = getDate(t, ErrorMsg.class);
				if(msg!=null){
					if(msg.getCode()==0){
						handler.sendMessage(handler.obtainMessage(Cons.Common_Code,"密码修改成功"));
						// The success message is queued before Login_Success, so it is handled
						// before the activity finishes.
						handler.sendMessage(handler.obtainMessage(Login_Success));
					}else{
						handler.sendMessage(handler.obtainMessage(Cons.Common_Code,msg.getMsg()));
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	
	/**
	 * Counts down the resend wait on the code button, then restores the button's text and enabled
	 * state.
	 */
	class MyCount extends CountDownTimer{

		
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}

		@Override
		public void onFinish() {
			btn_get_code.setEnabled(true);
			btn_get_code.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time. For example, 29600 ms shows as 29.
			btn_get_code.setText("获取验证码("+millisUntilFinished/1000+")");
		}
		
	}
	
}
