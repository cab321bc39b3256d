/*
 * Bound service whose binder exposes the service and lets a client set isRun; onWatchKiteStatus
 * then starts a thread that loops while isRun holds, refreshing a heartbeat timestamp about once a
 * second, and onDestroy clears isRun to end it. Two private helpers wrap CommandEvents for the
 * app's activity stack. startThead must run before onWatchKiteStatus, since the loop exits at once
 * while isRun is false.
 */
package com.garveto.base;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.app.lib.core.CommandEvent;
import com.dralaza.entity.NavInfo;

/**
 * 提示服务，后台监听通知 
 *
 */

public class BaseService extends  Service {
	
	private Thread wactchKiteThred;
	private boolean isRun = false;
	private boolean isBind = false;
	private ServiceBind mBind;
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Created in onCreate, so every bind receives the same ServiceBind.
		return mBind;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mBind = new ServiceBind();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Clears isBind only. isRun stays true, so a running watch thread keeps looping until
		// onDestroy.
		isBind = false;
		return super.onUnbind(intent);
	}


	/**
	 * 监听错误状态
	 */
	public void onWatchKiteStatus() {
		wactchKiteThred = new Thread(new Runnable() {
			//上次动作触发的时间，
			private long lastChangeTime = 0;
			private long mHeatbeatTime = 0;
            
            //超时时间
			private long timeOut =60*1000;

			private long LastStartCaptureTime = 0;

			// 打开开始截图时的延迟时间
			private long OpeningDevicesTimeOut = (60*1000)*3;
			@Override
			public void run() {
				while (isRun) {

					// Zero marks the first pass, when both timestamps start at the current time.
					if(lastChangeTime==0){
						lastChangeTime = System.currentTimeMillis();
						mHeatbeatTime = System.currentTimeMillis();
					}
					
					// Example: heartbeat at 5000 ms and now 6050 ms gives 1050 > 1000, so it
					// resets to 6050.
					if(System.currentTimeMillis()-mHeatbeatTime>1000){
						mHeatbeatTime = System.currentTimeMillis();
					}
					
					try {
						// An interrupt is swallowed; only isRun turning false stops the loop.
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}

		});
	    wactchKiteThred.start();
	}
	
	
	private void brocastShowTips(int msg,Object[] objs){
		BaseApplication app = (BaseApplication) BaseApplication
				.getInstance();
		// Both null checks make the call a no-op when the application or its stack is absent.
		if (app != null && app.getActivityStack() != null){
			app.getActivityStack().notifyCommandRecived(
					new CommandEvent(msg, objs));
		}
	}

	
	private void brocastHeatbeat(){
		BaseApplication app = (BaseApplication) BaseApplication
				.getInstance();
		if (app != null && app.getActivityStack() != null){
			app.getActivityStack().notifyCurrentRecived(
					new CommandEvent(10001, new Object[]{}));
		}
	}
	

	

	class ServiceBind extends Binder {
		public BaseService getSevice() {
			return BaseService.this;
		}

		public void startThead() {
			isBind = true;
			if (!isRun) {
				isRun = true;
			}
		}
		
		public void updateNavInfo(NavInfo startNv){
			if(wactchKiteThred!=null){
				if(!wactchKiteThred.isAlive()){
				}
				else{

				}
			}
		}


	}

}
