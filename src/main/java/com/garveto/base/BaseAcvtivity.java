/*
 * Base activity for the app's screens: it sends anyone who did not enter through the launch screen
 * back to WelcomeActivity, wires the title back button, and routes stack commands and toast
 * messages through the inherited handler. Shared data such as the current user, shops, command set
 * and image database is read from the BaseApplication singleton rather than kept here. Each
 * instance registers with the default EventBus in onCreate and unregisters in onDestroy, so
 * subclasses that override either must still call super.
 */
package com.garveto.base;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.app.lib.CustomizeActivity;
import com.app.lib.CustomizeApplication;
import com.app.lib.core.CommandEvent;
import com.app.lib.core.CommandListener;
import com.app.lib.utils.LogUtils;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.ToastUtil;
import com.app.lib.utils.Tools;
import com.talrato.shoesmatching.R;
import com.garveto.core.Cons;
import com.garveto.core.NetCmd;
import com.garveto.model.Shop;
import com.garveto.model.User;
import com.garveto.shoesmatching.WelcomeActivity;
import com.dralaza.event.EventTag;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

/**
 * Activity的基类
 * 		作用
 * 		1，对Activity界面及涉及的事件进行统一的管理
 * 		2，统一对BaseApplication的调用
 */
public abstract class BaseAcvtivity extends CustomizeActivity {

	protected boolean isNeedNotContinue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.e("isLuanchActivity", isLuanchActivity() + "--------");
		super.onCreate(savedInstanceState);
		// 未经启动页进入时，重新从启动页开始
		if (!isLuanchActivity()) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			startActivity(intent);
			finish();
		}
		EventBus.getDefault().register(this); // 注册eventbus
	}

	/**
	 * Only this View overload is overridden, so the back button is wired only for layouts set
	 * through it; onBack has to come after super.setContentView because findViewById finds nothing
	 * before a layout exists.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onBack();
	}

	public BaseApplication getApp() {
		return (BaseApplication) BaseApplication.getInstance();
	}

	/**
	 * 网络命令
	 * 
	 * @return
	 */
	public NetCmd getCmd() {
		return getApp().getCmd();
	}

	/**
	 * 返回图片DB
	 * 
	 * @return
	 */
	public FinalDb getImageDb() {
		return getApp().getImageDb();
	}

	public float getSX(float dis) {
		return RelayoutTool.getSclaX(dis);
	}

	public float getSY(float dis) {
		return RelayoutTool.getSclaY(dis);
	}

	/**
	 * 返回当前user
	 * 
	 * @return
	 */
	public User getCurrentUser() {
		return getApp().getCurrentUser();
	}

	@Override
	public boolean isLogin() {
		return getApp().isLogin();
	}

	/**
	 * 当前用户是否已经添加内容信息
	 * 
	 * @return
	 */
	public boolean isFoot() {
		return getApp().isFood();
	}

	public ArrayList<Shop> getShops() {
		return getApp().getShops();
	}

	/**
	 * 发送提示消息
	 * 
	 * @param m
	 */
	public void sendCommMessage(String m) {
		// Posting through the handler lets any thread request a toast; custHandleMessage shows it
		// under Common_Code.
		handler.sendMessage(handler.obtainMessage(Cons.Common_Code, m));
	}

	public void sendCommMessage(int what, String m) {
		handler.sendMessage(handler.obtainMessage(what, m));
	}

	/**
	 * 统一添加返回事件
	 */
	public void onBack() {
		View back = findViewById(R.id.ib_title_back);
		if (back != null)
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
	}

	@Override
	public void recivedCommand(CommandEvent event) {
		// Command 20001 refreshes the app's network flag. 20002 and 20003 expect two payload
		// entries: a message to toast and a flag read with Boolean.parseBoolean, so only the text
		// "true", in any case, acts on it. With the flag set, 20003 also clears the stored user
		// and resets the "isFood" preference.
		switch (event.getCmdId()) {
		case 20001:
			NetworkInfo net = Tools.getActiveNetwork(this);
			getApp().setNetWork(net == null ? false : true);
			break;
		case 20002:
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code,
					event.getCmd()[0]));
			if (Boolean.parseBoolean(event.getCmd()[1].toString()))
				setReturnMian();
			break;
		case 20003:
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code,
					event.getCmd()[0]));
			if (Boolean.parseBoolean(event.getCmd()[1].toString())) {
				((BaseApplication) BaseApplication.getInstance()).setUser(this,
						null, true);
				this.setBooleanPF("isFood", false);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		CommandListener cl = CustomizeApplication
				.getInstance().getActivityStack().getCurrentListener();
		// The update command goes out only when the stack's current listener is of this same
		// class, and before super.onResume runs.
		if (cl != null && cl.getClass().getName().equals(this.getClass().getName()))
			getApp().getActivityStack().notifyCommandRecived(
					new CommandEvent(Cons.Brocast_Command_Update, null));
		super.onResume();
		if (getApp().isPush()) {
			getApp().getActivityStack().notifyCurrentRecived(
					new CommandEvent(Cons.Brocast_Command_Push, null));
		}
	}

	@Override
	public void custHandleMessage(Message msg) {
		switch (msg.what) {
		case Cons.Common_Code:
			// A null object becomes an empty string; the centred toast is used only when
			// BundleContextFactory reports that it showed nothing.
			boolean is = BundleContextFactory.getInstance().showToast(1,
					msg.obj == null ? "" : msg.obj.toString());
			if (!is)
				ToastUtil.centreToast(this, msg.obj == null ? "" : msg.obj.toString());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Empty main-thread receiver for EventTag posts, such as the one the location listener sends;
	 * subclasses override it to react.
	 */
	public void onEventMainThread(EventTag msg) {
	}
}
