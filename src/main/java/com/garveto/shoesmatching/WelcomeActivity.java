/*
 * Splash screen that shows the app version, asks the server for the app's initialization flags,
 * and moves on one second after the reply or the failure. A successful reply stores forceLogin and
 * forceUpdate on the application object. If login is forced and no user is signed in, it then
 * opens LoginActivity; otherwise it opens MainActivity. Every failure path, including a non-zero
 * code or unparsable JSON, leads to MainActivity.
 */
package com.garveto.shoesmatching;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.CommandEvent;
import com.app.lib.core.Constant;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.Tools;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;
import com.garveto.core.Cons;
import com.dralaza.activity.MainActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseAcvtivity{

	public WelcomeActivity m_oThis;
	public Context m_oContext;

	@ViewInject(id=R.id.tv_versionName)
	TextView tv_versionName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getApp().setLuanchActivity(true);
		super.onCreate(savedInstanceState);
		m_oThis = this;
		m_oContext = getApplicationContext();
		
		setContentView(RelayoutTool.relayoutViewHierarchy(this, R.layout.activity_welcome));
		// With a versionName of 1.2 the label reads V1.2.
		tv_versionName.setText("V"+Tools.getPackageInfo().versionName);
		getInitialize();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key is reported unhandled and super is not called, so the activity's default key
		// handling, back included, never runs while the splash waits.
		return false;
	}

	@Override
	public void recivedCommand(CommandEvent event) {
		super.recivedCommand(event);
	}

	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
	}

	/**
	 * Both stay false unless a code 0 reply sets them; onFailure never touches them.
	 */
	private boolean isForceLogin;
	private boolean isForceUpdate;
	
	/**
	 * Code == 0 leads on with the server's flags. Any other code, a JSONException or a network
	 * failure leads on as a failure, with the flags unchanged.
	 */
	private void getInitialize(){
		AjaxCallbackImpl.showDilog(this);
		getHttp().sendHttp(Constant.NetArg.get, getCmd().Initialize+"?appName="+Cons.Base_File, new AjaxCallbackImpl<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json=new JSONObject(t);
					int code=json.getInt("code");
					if(code==0){
						JSONObject date=json.getJSONObject("date");
						isForceLogin=date.getBoolean("forceLogin");
						isForceUpdate=date.getBoolean("forceUpdate");
						getApp().setForceLogin(isForceLogin);
						getApp().setForceUpdate(isForceUpdate);
						// The interval equals the length, so onTick does nothing and this is a
						// one-shot one-second delay before navigating.
						new CountDownTimer(1000, 1000) {

							@Override
							public void onTick(long millisUntilFinished) {

							}

							@Override
							public void onFinish() {
								if(isForceLogin&&getApp().getCurrentUser()==null){
									// The extra "ext" is passed as true, and the splash finishes
									// itself after starting the login screen.
									Intent intent=new Intent(WelcomeActivity.this,LoginActivity.class);
									intent.putExtra("ext", true);
									startActivity(intent);
									finish();
								}else{
									startActivity(MainActivity.class, false, true);
								}
							}
						}.start();
					}else{
						onFailure(null, code, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error reaches the failure path with error number 0 and the exception
					// attached.
					onFailure(e, 0, null);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				new CountDownTimer(1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						startActivity(MainActivity.class, false, true);
					}
				}.start();
			}
		});
	}
}
