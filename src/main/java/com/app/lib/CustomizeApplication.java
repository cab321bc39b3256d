/*
 * Keeps process-wide shared state for the app: a static self-reference, the activity stack, an
 * HTTP helper, a bitmap loader, an optional database slot and several flags that screens read and
 * set. onCreate builds these objects and records whether a network was active at startup. It also
 * registers a connectivity receiver that forwards each change to the activity stack. The getters
 * return null until Android has run onCreate, so callers must not use them earlier. The log
 * methods at the end pass settings straight to LogCollector.
 */
package com.app.lib;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.lib.core.ActivityStack;
import com.app.lib.core.CommandEvent;
import com.app.lib.core.Constant;
import com.app.lib.utils.LogUtils;
import com.app.lib.utils.Tools;
import com.qihoo.linker.logcollector.LogCollector;
import com.qihoo.linker.logcollector.upload.HttpParameters;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class CustomizeApplication extends Application{

    /**
     * Assigned in onCreate, so getInstance returns null for any code that runs before the
     * application object is created.
     */
    private static CustomizeApplication appInstance;

    private CustomizeHttp http;
    
    private ActivityStack activityStack;
    private FinalBitmap fBitmap;
    /**
     * Never created here; stays null until setDb is called.
     */
    private FinalDb db;
    
    /**
     * Starts true, and exit() sets it to false; only setNotExit sets it back.
     */
    private boolean isNotExit = true;
    private boolean isReturnMain;
    private boolean isLuanchActivity;
    private boolean isLogin = false;
    private boolean isNetWork = false;
    
    /**
     * Both scale factors stay 0 until setmScola_w and setmScola_h are called.
     */
    private float mScola_w;
    private float mScola_h;
    private int versionCode;
    
    
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public float getScolaW() {
        return mScola_w;
    }

    public boolean isReturnMain() {
        return isReturnMain;
    }

    public void setReturnMain(boolean isReturnMain) {
        this.isReturnMain = isReturnMain;
    }
    
    /**
     * Stores the flag, then finishes act only when the flag is true and act is a CustomizeActivity
     * or CustomizeFragment whose isMainActivity is false. For example, passing true from a
     * non-main screen closes it, while passing false, or passing the main screen, closes nothing.
     * An Activity of any other type is never finished.
     */
    public void setReturnMain(Activity act, boolean isReturnMain) {
        this.setReturnMain(isReturnMain);
        if(act instanceof CustomizeActivity){
            if (isReturnMain && !((CustomizeActivity)act).isMainActivity) {
                act.finish();
            }
        }else if(act instanceof CustomizeFragment){
            if (isReturnMain && !((CustomizeFragment)act).isMainActivity) {
                act.finish();
            }
        }
    }

    public boolean isLuanchActivity() {
        return isLuanchActivity;
    }

    public void setLuanchActivity(boolean isLuanchActivity) {
        this.isLuanchActivity = isLuanchActivity;
    }

    public float getScolaH() {
        return mScola_h;
    }

    public void setmScola_w(float mScola_w) {
        this.mScola_w = mScola_w;
    }

    public void setmScola_h(float mScola_h) {
        this.mScola_h = mScola_h;
    }

    public boolean isNetWork() {
        return isNetWork;
    }

    public void setNetWork(boolean isNetWork) {
        this.isNetWork = isNetWork;
    }

    
    /**
     * Writes the static defaults in Constant, so the new size applies to every reader in the
     * process, not just this instance.
     */
    public void setBase(int baseW,int baseH){
        Constant.DEFAULT_BASE_WIDTH = baseW;
        Constant.DEFAULT_BASE_HEIGHT = baseH;
    }
    
	@Override
	public void onCreate() {
	    super.onCreate();  
	    appInstance = this;
	    activityStack = new ActivityStack();
	    http = new CustomizeHttp();
	    // Requests that fail are retried up to 5 times.
	    http.getHttp().configRequestExecutionRetryCount(5);
	    fBitmap = FinalBitmap.create(this);
        // The network flag is read once here. The receiver below only notifies screens, so
        // afterwards the flag changes only through setNetWork.
        NetworkInfo net = Tools.getActiveNetwork(this);
        this.setNetWork(net != null);
        // Each connectivity change goes to every screen as command 20001.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activityStack.notifyCommandRecived(new CommandEvent(20001, null));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        
	    isDebug();
	}
	
	public static CustomizeApplication getInstance(){
        return appInstance;
    }
	
	/**
     * 是否调试模式
     * */
	public boolean isDebug(){
	    return false;
	}
	
	
	@Override
	public String getPackageName() {
	    return getApplicationInfo().packageName;
	}
	
	
	/**
	 * Returns a parser for the XML resource named by the meta-data entry key, or null when the
	 * manifest has no such entry.
	 */
	public XmlResourceParser getAppMetaDate(String key){
	    return getApplicationInfo().loadXmlMetaData(getPackageManager(), key);
	}

    public ActivityStack getActivityStack() {
        return activityStack;
    }

    public void setActivityStack(ActivityStack activityStack) {
        this.activityStack = activityStack;
    }

    public CustomizeHttp getHttp() {
        return http;
    }

    public FinalBitmap getfBitmap() {
        return fBitmap;
    }

    public void setfBitmap(FinalBitmap fBitmap) {
        this.fBitmap = fBitmap;
    }
    
    public FinalDb getDb() {
        return db;
    }

    public void setDb(FinalDb db) {
        this.db = db;
    }

    public boolean isNotExit() {
        return isNotExit;
    }

    public void setNotExit(boolean isNotExit) {
        this.isNotExit = isNotExit;
    }
    

    public boolean isLogin() {
        return isLogin;
    }

    public void exit(){
        // Clears the flag before handing the shutdown to the activity stack.
        isNotExit = false;
        activityStack.exitApp(1);
    }
    
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.e("---------------", "------------onLowMemory--");

    }
    
	@Override
	public void onTerminate() {
		super.onTerminate();
		LogUtils.e("---------------", "------------onTerminate--"+fBitmap);

	}
	
	/*----------------------------开启logcat---------------------*/
	public boolean isLogCat(){
	    return false;
	}
	
	/**
	 * Every upload is tagged with log_type "error" and device_type set to type. Debug mode is set
	 * before init, so the collector is configured when it starts.
	 */
	public void uploadLog(Context context , String UPLOAD_URL , String type){
        HttpParameters params = new HttpParameters();
        params.add("log_type", "error");
        params.add("device_type", type);
        LogCollector.setDebugMode(this.isDebug());
        LogCollector.init(context, UPLOAD_URL, params);
    }
	
	public void setuserid(String id){
	    LogCollector.setUserID(id);
	}
	
	/**
	 * Sets a static LogCollector field, so the choice applies across the whole process.
	 */
	public void isDeleteLogFile(Boolean isdeletefile){
	    LogCollector.isDeleteFile = isdeletefile;
	}
}
