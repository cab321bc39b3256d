/*
 * Base for the app's activities: if isLuanchActivity() is false on creation it restarts the app at
 * WelcomeActivity and finishes, it wires the title back button when content is set, and it reacts
 * to activity-stack commands for network state, messages and sign-out. It registers on the default
 * EventBus in onCreate and unregisters in onDestroy, and on resume it sends update and push
 * commands through the activity stack. Text sent with Cons.Common_Code through handler ends up as
 * a centred toast.
 */
package com.garveto.base;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.app.lib.CustomizeApplication;
import com.app.lib.CustomizeFragment;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

public abstract class BaseFragmentActivity extends CustomizeFragment {
	protected boolean isNeedNotContinue;
	private final int get_push=30;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  LogUtils.e("isLuanchActivity",isLuanchActivity()+"-----frm---");
		super.onCreate(savedInstanceState);
		if(!isLuanchActivity()){
			 Intent startIntent = new Intent(this, WelcomeActivity.class);
			 startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 // FLAG_ACTIVITY_CLEAR_TASK exists only from API 11 (Honeycomb), hence the version
			 // check.
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			 }
			 startActivity(startIntent);
			 finish();
		}
		// Runs even after finish(), so the unregister in onDestroy always has a matching
		// registration.
		EventBus.getDefault().register(this);
	}

	/**
	 * With super skipped, the Bundle passed to onCreate after re-creation holds no saved fragment
	 * or view state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用 super，不保存实例状态
	}
	/**
	 * Only this View overload is overridden, so the back button is wired only when content is set
	 * through it.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onBack();
	}
	public BaseApplication getApp(){
		return (BaseApplication)BaseApplication.getInstance();
	};
	public NetCmd getCmd() {
		return getApp().getCmd();
	}
	public FinalDb getImageDb(){
		return getApp().getImageDb();
	};


	public float getSX(float width) {
		return RelayoutTool.getSclaX(width);
	}

	public float getSY(float width) {
		return RelayoutTool.getSclaY(width);
	}


	public User getCurrentUser(){
		return  getApp().getCurrentUser();
	}

	@Override
	public boolean isLogin() {
		return getApp().isLogin();
	}
	public boolean isFoot(){
		return  getApp().isFood();
	}
	public ArrayList<Shop> getShops(){
		return  getApp().getShops();
	}

	
	public void sendCommMessage(String obj) {
		handler.sendMessage(handler.obtainMessage(Cons.Common_Code, obj));
	}

	public void sendCommMessage(int type, String obj) {
		handler.sendMessage(handler.obtainMessage(type, obj));
	}
	//设置标题栏返回事件
	public void onBack(){
		View v  = findViewById(R.id.ib_title_back);
		// Layouts without ib_title_back are left alone.
		if(v!=null){
			v.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}
	
	
	@Override
	public void recivedCommand(CommandEvent cmdObj) {
		switch (cmdObj.getCmdId()) {
		// The network flag is true exactly when Tools.getActiveNetwork returns a non-null
		// NetworkInfo.
		case 20001:
			NetworkInfo currentNetWork = Tools.getActiveNetwork(this);
			getApp().setNetWork(currentNetWork != null? true: false);
			break;
		case 20002:
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, cmdObj.getCmd()[0]));
			// getCmd() must hold at least two elements with a non-null second; parseBoolean gives
			// true only for "true" in any case, so {"Saved", "TRUE"} shows Saved and calls
			// setReturnMian, while {"Saved", "yes"} only shows it.
			if (Boolean.parseBoolean(cmdObj.getCmd()[1].toString()))
			setReturnMian();
			break;
			case 20003:
				handler.sendMessage(handler.obtainMessage(Cons.Common_Code, cmdObj.getCmd()[0]));
			// Same layout as 20002; a true second element signs out by passing a null user to
			// setUser and storing isFood as false.
			if(Boolean.parseBoolean(cmdObj.getCmd()[1].toString())){
				((BaseApplication) BaseApplication.getInstance()).setUser(BaseFragmentActivity.this, null, true);
				setBooleanPF("isFood", false);
			 }
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		CommandListener listener = CustomizeApplication
				.getInstance().getActivityStack()
				.getCurrentListener();
		// Classes are compared by name, and the update command goes out before super.onResume.
		if (listener != null&&listener.getClass().getName().equals(getClass().getName())) {
			getApp().getActivityStack().notifyCommandRecived(
					new CommandEvent(Cons.Brocast_Command_Update, null));
		}
		super.onResume();
		// Runs after super, so the push command reaches whichever listener is current once this
		// activity has resumed.
		if(getApp().isPush()){
			((BaseApplication)BaseApplication.getInstance()).getActivityStack().notifyCurrentRecived(new CommandEvent(Cons.Brocast_Command_Push, null));
		}
	}

	@Override
	public void custHandleMessage(Message msg) {
		switch (msg.what) {
		case Cons.Common_Code:
			// A null obj shows an empty toast rather than failing.
			ToastUtil.centreToast(this,msg.obj!=null?msg.obj.toString():"");
			break;	
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}
}
