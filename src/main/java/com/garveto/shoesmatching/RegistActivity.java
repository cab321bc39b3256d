/*
 * Runs a two-step phone sign-up on one screen and then logs the new account in. Typing an
 * 11-character number enables the code button. onGetCode requests an SMS code and starts a
 * 30-second countdown. onRegistNext and onVerifyCode check the six-digit code and swap the code
 * panel for the password panel, and onRegist then posts the account. Success chains GetTonken and
 * getUserInfo, which store the user and leave the screen; the server string kept in
 * CheckCode_Content during verification salts the password hash, so registration relies on
 * verification having run first.
 */
package com.garveto.shoesmatching;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lib.CustomizeHttp;
import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.CommandEvent;
import com.app.lib.core.Constant;
import com.app.lib.core.MD5;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.LogUtils;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.Tools;
import com.app.lib.widget.WheelDialog;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;
import com.garveto.core.Cons;
import com.garveto.model.User;
import com.dralaza.activity.MainActivity;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseAcvtivity {

	@ViewInject(id = R.id.regist_phone_et)
	EditText regist_phone_et;

	/**
	 * Shows the number that passed code verification; onRegist reads the account name from here
	 * rather than from the editable phone field.
	 */
	@ViewInject(id = R.id.regist_phone_read)
	TextView regist_phone_read;

	@ViewInject(id = R.id.regist_pwd_et)
	EditText regist_pwd_et;
	@ViewInject(id = R.id.regist_pwd2_et)
	EditText regist_pwd2_et;

	/**
	 * Shows the label Cons.sex[mSelectSex]; tapping it opens the wheel picker.
	 */
	@ViewInject(id = R.id.regist_sex_tv, click = "showSexSelected")
	TextView regist_sex_tv;
	@ViewInject(id = R.id.regist_age_tv, click = "showAgeSelected")
	TextView regist_age_tv;

	@ViewInject(id = R.id.btn_register, click = "onRegist")
	Button btn_register;

	/**
	 * Holds the SMS code; onRegistNext accepts only exactly six characters.
	 */
	@ViewInject(id = R.id.edit_checkNum_name)
	EditText checkNum;

	/**
	 * This button and btn_register_next both route to onRegistNext, so either one submits the code
	 * for checking.
	 */
	@ViewInject(id = R.id.register_getpwd_bt, click = "onRegistNext")
	Button btn_register_getpwd;

	@ViewInject(id = R.id.btn_register_next, click = "onRegistNext")
	Button btn_register_next;

	@ViewInject(id = R.id.btn_get_code, click = "onGetCode")
	Button btn_get_code;

	@ViewInject(id = R.id.layout2)
	LinearLayout layout2;

	/**
	 * Second-step panel (passwords, sex, age), made visible after a successful code check.
	 */
	@ViewInject(id = R.id.layout_regist)
	RelativeLayout layout_regist;

	/**
	 * First-step panel (phone and code), hidden once the code is verified.
	 */
	@ViewInject(id = R.id.layout_regist_next)
	RelativeLayout layout_regist_next;

	// 接受协议
	@ViewInject(id = R.id.termen_checkBox)
	CheckBox termen_checkBox;

	@ViewInject(id = R.id.terms, click = "oncheckTerms")
	Button terms;

	/**
	 * A separate client that shares getHttp()'s C value and gets the app domain in onCreate; the
	 * registration token header is added here, while the login token goes on getHttp().
	 */
	private CustomizeHttp mHttp;

	private User mUser;

	/**
	 * Indexes into Cons.sex and Cons.age; the index itself is sent as Sex and AgeCategory, so the
	 * defaults 1 and 2 select the second and third entries.
	 */
	private int mSelectSex = 1;
	private int mSelectAge = 2;

	/**
	 * Phone number of the latest code request, captured in onGetCode.
	 */
	private String username;
	/**
	 * Countdown for the code button; stays null until a code is sent successfully.
	 */
	private MyCount mc;

	/**
	 * Content string from the verify reply: after a successful check it is the salt appended to
	 * the password before hashing, and after a failed one it is the error text shown.
	 */
	private String CheckCode_Content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RelayoutTool.relayoutViewHierarchy(this,
				R.layout.activity_register));
		onBack();

		// Stays unclickable until phoneTextWatcher sees 11 characters.
		btn_get_code.setClickable(false);
		regist_phone_et.addTextChangedListener(phoneTextWatcher);

		// Preselects the default labels so the text views match mSelectSex and mSelectAge before
		// any picker opens.
		regist_sex_tv.setText(Cons.sex[mSelectSex]);
		regist_age_tv.setText(Cons.age[mSelectAge]);

		mHttp = new CustomizeHttp();
		mHttp.setC(getHttp().getC());
		getApp().setDomain(mHttp);

		// The agreement box gates the next-step button: checking it restores the button's
		// clickability and background, and unchecking it disables the button and greys it out.
		termen_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							btn_register_next.setClickable(true);
							btn_register_next
									.setBackgroundResource(R.drawable.btn_submit);
						} else {
							btn_register_next.setClickable(false);
							btn_register_next
									.setBackgroundColor(getResources()
											.getColor(
													R.color.btn_unclik_back_color));
						}
					}
				});

		// Filled step by step in onRegist, GetTonken and getUserInfo before it is saved.
		mUser = new User();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks do not update the button of a destroyed screen.
		if (mc != null)
			mc.cancel();
	}

	public void onGetCode(View v) {
		Tools.hideSoftInput(this);
		username = regist_phone_et.getText().toString();
		// Empty input and invalid numbers are rejected locally; only numbers that Tools.isPhoneNO
		// accepts reach the server.
		if (username.equals("")) {
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "手机号不能为空"));
		} else if (Tools.isPhoneNO(username)) {
			AjaxCallbackImpl.showDilog(this);
			// Sends the phone and app name in the query string of a POST; a msg of 0 in the reply
			// means success, and any other value shows the server's content text.
			getHttp().sendHttp(
					Constant.NetArg.post,
					getCmd().GetPhoneVm + "?phoneNum=" + username + "&appName="
							+ Cons.Base_File,
					new AjaxCallbackImpl<String>(null, "验证码发送失败") {
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								JSONObject json = new JSONObject(t);
								int code = json.getInt("msg");
								if (code != 0) {
									handler.sendMessage(handler
											.obtainMessage(Cons.Common_Code,
													json.getString("content")));
								} else {
									handler.sendMessage(handler
											.obtainMessage(Cons.Common_Code, "验证码已发送"));
									// Disabled for the countdown; MyCount.onFinish enables it
									// again.
									btn_get_code.setEnabled(false);
									// 30000 ms with 1000 ms ticks gives about thirty one-second
									// label updates.
									mc = new MyCount(30000, 1000);
									mc.start();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		} else {
			sendCommMessage("请输入正确的手机号码");
		}

	}

	/**
	 * 查看服务条款
	 */
	public void oncheckTerms(View view) {
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		// The terms page is a bundled asset, shown in WebViewActivity through the webUrl and
		// webTitle extras.
		intent.putExtra("webUrl", "file:///android_asset/terms.html");
		intent.putExtra("webTitle", "服务条款");
		startActivity(intent);
	}

	@Override
	public void recivedCommand(CommandEvent event) {
		super.recivedCommand(event);
	}

	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
	}

	public void onRegist(View v) {
		Tools.hideSoftInput(this);
		String pwd = regist_pwd_et.getText().toString();
		String pwd2 = regist_pwd2_et.getText().toString();
		// The account name is the read-only number set by onVerifyCode, so it stays the verified
		// number even if the phone field is edited afterwards.
		final String phoneNum = regist_phone_read.getText().toString();
		// Length is checked first and the match second; each failure shows a message and sends
		// nothing.
		if (pwd.length() < 6) {
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "密码长度不能少于6位"));
			return;
		}
		if (!pwd.equals(pwd2)) {
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "两次密码输入不一致"));
			return;
		}
		// Both entries are hashed with the same salt so the server can compare ConfirmPassword
		// with Password; the same hash is kept in mUser and later sent as the login password.
		final String md5Encode_pwd = MD5.MD5Encode(pwd + CheckCode_Content);
		final String md5Encode_pwd2 = MD5.MD5Encode(pwd2 + CheckCode_Content);

		AjaxCallbackImpl.showDilog(this);
		MyAjaxParams p = new MyAjaxParams();
		p.put("UserName", phoneNum);
		p.put("PhoneNumber", phoneNum);
		p.put("Password", md5Encode_pwd);
		p.put("ConfirmPassword", md5Encode_pwd2);
		// Sex and AgeCategory are sent as picker indices, while mUser keeps the sex label text.
		p.put("Sex", String.valueOf(mSelectSex));
		p.put("AgeCategory", String.valueOf(mSelectAge));

		mUser.setPassWord(md5Encode_pwd);
		mUser.setUserName(phoneNum);
		mUser.setPhoneNumber(phoneNum);
		mUser.setSex(Cons.sex[mSelectSex]);
		mUser.setAgeCategory(mSelectAge);

		getHttp().sendHttp(getCmd().PostRegist, p,
				new AjaxCallbackImpl<String>(null, "注册失败") {
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t);
							// A reply without access_token throws JSONException and shows the
							// failure message instead of continuing to log in.
							String token = json.getString("access_token");
							mHttp.addHeader("Authorization", "Bearer " + token);
							mUser.setAccess_token(token);
							setStringPF(Cons.Shared_Login_User_Name, mUser.getUserName());
							handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "注册成功"));
							// Logs in at once with the newly registered name and hashed password,
							// using the password grant.
							MyAjaxParams p = new MyAjaxParams();
							p.put("grant_type", "password");
							p.put("username", mUser.getUserName());
							p.put("password", mUser.getPassWord());
							GetTonken(p);
						} catch (JSONException e) {
							handler.sendMessage(handler.obtainMessage(Cons.Common_Code,
							"注册失败"));
						}

					};

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					};

				});
	}

	/**
	 * Requests an access token. A reply whose code is 0 moves on to getUserInfo; any other reply,
	 * or a network failure, sends the user to LoginActivity.
	 */
	private void GetTonken(MyAjaxParams p) {
		getHttp().sendHttp(getCmd().GetTonken, p,
				new AjaxCallbackImpl<String>(null, "请重新登陆") {
					public void onSuccess(String t) {
						User user = getDate(t, User.class);
						if (user != null && user.getCode() == 0) {
							mUser.setAccess_token(user.getAccess_token());
							// Sets the bearer header on the shared client so the following
							// GetUserInfo call is authorised.
							getHttp().addHeader("Authorization",
									"Bearer " + user.getAccess_token());
							setStringPF(Cons.Shared_Login_User_Name, mUser.getUserName());
							getUserInfo();
						} else {
							handler.sendMessage(handler.obtainMessage(Cons.Common_Code,
									"请重新登陆"));
							startActivity(LoginActivity.class);
						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						handler.sendMessage(handler.obtainMessage(Cons.Common_Code,
								"请重新登陆"));
						startActivity(LoginActivity.class);
					}
				});
	}

	/**
	 * Loads userId and Nickname, then saves mUser in the database and as the app's current user
	 * before leaving. If either field is missing or the request fails, the current user is cleared
	 * and LoginActivity opens.
	 */
	private void getUserInfo() {
		getHttp().sendHttp(getCmd().GetUserInfo,
				new AjaxCallbackImpl<String>() {
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject json = new JSONObject(t);
						mUser.setUserid(json.getString("userId"));
						mUser.setNickname(json.getString("Nickname"));
						getApp().getDb().update(mUser);
						getApp().setUser(mUser);
						// An ext extra of true routes to MainActivity; otherwise setReturnMian is
						// called.
						boolean ext = getIntent().getBooleanExtra("ext",
						false);
						if (ext) {
						startActivity(MainActivity.class, true);
						} else {
						setReturnMian();
						}

					} catch (JSONException e) {
						sendCommMessage("获取用户信息失败");
						getApp().setUser(null);
						startActivity(LoginActivity.class, true);
					}
				}
				public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						sendCommMessage("获取用户信息失败");
						getApp().setUser(null);
						startActivity(LoginActivity.class, true);
				}
			});
	}

	public void onRegistNext(View v) {
		Tools.hideSoftInput(this);
		String checkbum = checkNum.getText().toString();
		String phonename = regist_phone_et.getText().toString();
		// 检验输入是否合法
		if (checkbum.length() == 0) {
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "验证码不能为空"));

		} else if (checkbum.length() != 6) {
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "请输入正确的验证码"));

		} else {
			onVerifyCode(phonename, checkbum);
		}
	}

	/**
	 * Posts the phone and code in the query string. A msg of 0 swaps the panels and copies the
	 * phone into regist_phone_read; any other msg shows the returned content as the error.
	 */
	public void onVerifyCode(final String phonename, final String checkbum) {

		AjaxCallbackImpl.showDilog(this);
		getHttp().sendHttp(
				Constant.NetArg.post,
				getCmd().CheckCode + "?id=" + phonename + "&" + "checkNum="
						+ checkbum, new AjaxCallbackImpl<String>(null, "验证失败") {
					public void onSuccess(String t) {
						super.onSuccess(t);
						int msg;
						try {
							JSONObject json = new JSONObject(t);

							msg = json.getInt("msg");
							// Read before msg is tested, so every parsed reply overwrites
							// CheckCode_Content.
							CheckCode_Content = json.getString("content");
							if (msg == 0) {
								handler.sendMessage(handler.obtainMessage(
										Cons.Common_Code, "验证成功"));
								layout_regist_next.setVisibility(View.GONE);
								layout_regist.setVisibility(View.VISIBLE);

								regist_phone_read.setText(phonename);
							} else {
								handler.sendMessage(handler.obtainMessage(
										Cons.Common_Code, CheckCode_Content));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(Cons.Common_Code,
									"验证失败"));
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * Sends GetCode through mHttp with preset success and failure messages; the reply body is not
	 * parsed.
	 */
	public void getCode() {
		mHttp.sendHttp(getCmd().GetCode, new AjaxCallbackImpl<String>(
				"验证码已发送", "验证码发送失败") {
			public void onSuccess(String t) {
				super.onSuccess(t);
			}
		});
	}

	/**
	 * Opens a wheel picker at the current index; each wheel change updates mSelectSex and the
	 * label at once, with no confirm step.
	 */
	public void showSexSelected(View v) {
		new WheelDialog(this).builder(Cons.sex, R.layout.item_pop_item)
				.setCurrentItem(mSelectSex).setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setOnChangeListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						mSelectSex = newValue;
						regist_sex_tv.setText(Cons.sex[newValue]);
					}
				}).show();
	}

	/**
	 * Follows the same pattern as showSexSelected over Cons.age, writing mSelectAge.
	 */
	public void showAgeSelected(View v) {
		new WheelDialog(this).builder(Cons.age, R.layout.item_pop_item)
				.setCurrentItem(mSelectAge).setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setOnChangeListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						mSelectAge = newValue;
						regist_age_tv.setText(Cons.age[newValue]);
					}
				}).show();
	}

	/**
	 * 重写count类 实现倒计时
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button and its label when the countdown ends.
			btn_get_code.setEnabled(true);
			btn_get_code.setText("获取验证码");

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated: 29500 ms displays "29 秒".
			btn_get_code.setText(millisUntilFinished / 1000 + " 秒");
		}
	}

	/**
	 * Enables the code button only when the trimmed text is exactly 11 characters, and greys it
	 * otherwise.
	 */
	private TextWatcher phoneTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// "".endsWith(x) is true only when x is empty, so this branch runs for any non-blank
			// text; clearing the field to blank leaves the button state as it was.
			if (s != null && !"".endsWith(s.toString().trim())) {
				if (s.toString().trim().length() == 11) {
					btn_get_code.setTextColor(getResources().getColor(
							R.color.blackend));
					btn_get_code.setClickable(true);
				} else {
					btn_get_code.setTextColor(getResources().getColor(
							R.color.code_back_unclik_color));
					btn_get_code.setClickable(false);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * An animation that keeps a running progress total across updates; setDuration and setProgress
	 * account for the part already played, measured by the last interpolatedTime.
	 */
	class TextAnim extends Animation {
		private int bprogress;
		private int progress;
		private float interpolatedTime;
		private boolean isSend = false;

		public TextAnim() {
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The final frame pins interpolatedTime to 1 and sets isSend once, when the
			// accumulated and pending progress add up to 100.
			if (interpolatedTime < 1.0f) {
				this.interpolatedTime = interpolatedTime;
			} else {
				this.interpolatedTime = 1;
				LogUtils.e("--------progress-------" + bprogress, progress, "-----------",isSend);
				if (progress + bprogress  == 100&&!isSend) {
					
					isSend = true;
				}
			}
		}

		/**
		 * Extends the duration by the new amount minus the part already played: a duration of 1000
		 * at 0.4 with 500 added gives 1000 + 500 - 400 = 1100.
		 */
		public void setDuration(long durationMillis) {
			super.setDuration(getDuration() + durationMillis
					- (long) (this.interpolatedTime * getDuration()));
		}

		/**
		 * Folds the played share of the old target into bprogress and carries the rest forward:
		 * progress 50 at 0.4 plus 30 adds 20 to bprogress and gives progress 50 + 30 - 20 = 60.
		 */
		public void setProgress(int progress) {
			bprogress += (int) (this.interpolatedTime * this.progress);
			this.progress = this.progress + progress - (int) (this.interpolatedTime * this.progress);
			LogUtils.e("--------setProgress-------", bprogress, "-----------",this.progress);
		}

	}

}
