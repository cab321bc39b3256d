/*
 * Application-wide holder of session state: the logged-in user, their shops, families and shoe
 * list, nearby stores, coordinates, session id, home page info and several flags. onCreate runs
 * its setup in a set order: the map SDK and location client, then any "url" meta-data replacing
 * Cons.URL before the crash log upload and HTTP defaults read it, then the command set, storage
 * folder and database, and last the saved user with its bearer header. Location is fetched on
 * demand through getLocaltion, whose shared listener caches the fix, stops the client and posts an
 * EventTag. setUser keeps the database, the "isLogin" preference and the crash reporter identity
 * in step with the current user.
 */
package com.garveto.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.lib.CustomizeApplication;
import com.app.lib.CustomizeHttp;
import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.LogUtils;
import com.app.lib.utils.Tools;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.garveto.core.Cons;
import com.garveto.core.NetCmd;
import com.garveto.model.Shop;
import com.garveto.model.Shose;
import com.garveto.model.User;
import com.dralaza.entity.Family;
import com.dralaza.entity.HomepageInfo;
import com.dralaza.entity.Store;
import com.dralaza.event.EventTag;
import com.qihoo.linker.logcollector.capture.CrashHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 应用程序的基类(也可以认为是全局类), 负责数据的全局配置，网络设置，程序的生理周期
 * 
 */

public class BaseApplication extends CustomizeApplication {
	private NetCmd cmd;

	/** 图片数据库 */
	private FinalDb imageDb;

	/** 当前使用的user */
	private User user;

	/** 当前用户所有店铺， user可能为空 */
	private ArrayList<Shop> shops;

	/** 当前用户关联店铺的家庭信息 */
	private ArrayList<Family> families;

	private ArrayList<Shose> shoses;

	/** 当前用户是否已经添加内容信息 */
	private boolean isFood;

	private BDLocation lbsLocation;

	private LocationClient mLocClient;

	/**
	 * One listener serves every caller; each getLocaltion call replaces its callback, so only the
	 * latest caller receives a fresh fix.
	 */
	private MyLocationListenner locListenner = new MyLocationListenner();

	/** 最后一次定位时间 */
	private long last_loc_time;

	/**
	 * 附近的店铺
	 */
	private ArrayList<Store> stores;

	boolean isClean = false;

	/** 经纬度 */
	private double latitude;
	private double longitude;

	private String sessionId;

	/**
	 * 是否强制登录
	 */
	private boolean isForceLogin;

	/**
	 * 是否强制更新
	 */
	private boolean isForceUpdate;

	/**
	 * 首页信息
	 */
	private HomepageInfo homeInfo;

	/**
	 * 推送开关
	 */
	private boolean isPush;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public ArrayList<Store> getStores() {
		return stores;
	}

	public void setStores(ArrayList<Store> stores) {
		this.stores = stores;
	}

	public ArrayList<Family> getFamilies() {
		return families;
	}

	public void setFamilies(ArrayList<Family> families) {
		this.families = families;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public HomepageInfo getHomeInfo() {
		return homeInfo;
	}

	public void setHomeInfo(HomepageInfo homeInfo) {
		this.homeInfo = homeInfo;
	}

	public boolean isPush() {
		return isPush;
	}

	public void setPush(boolean isPush) {
		this.isPush = isPush;
	}

	/**
	 * 配置http默认 参数
	 * 
	 * @param http
	 */
	public void setDomain(CustomizeHttp http) {
		// Requests time out after 10000 ms and are retried up to 3 times, over plain http to
		// Cons.URL and Cons.Port.
		http.getHttp().configTimeout(10000);
		http.getHttp().configRequestExecutionRetryCount(3);
		http.setDomain(Cons.URL);
		http.setPort(Cons.Port);
		http.setHttps(false);
	}

	@Override
	public void exit() {
		super.exit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		initBDLocaltion(); // 初始化定位类
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing or empty "url" value leaves Cons.URL unchanged, and a
			// NameNotFoundException is ignored the same way.
			String msg = appInfo.metaData.getString("url");
			if (msg != null && !msg.equals("")) {
				Cons.URL = msg;
				LogUtils.e("----------url-----------", Cons.URL);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// 设备类型
		CrashHandler.devices_type = "vohoo Android";
		// 上报类型
		CrashHandler.log_type = "crash";

		// 设备ID
		CrashHandler.device_id = Tools.getDeviceid(this);

		uploadLog(this, "http://" + Cons.URL
				+ "/Management/FileCollections/LogFileUpload", "Android");

		setDomain(getHttp());
		cmd = new NetCmd();
		getHttp().setC(cmd);

		File f = new File(Tools.sapi_GetStoragePath(this, Cons.Base_File));
		if (!f.exists())
			f.mkdir();
		LogUtils.baseDir = Cons.Base_File;

		// 创建默认数据库初始化配置
		setDb(FinalDb.create(this, Cons.DB_Base, isDebug()));
		// The table is read only after setDb has set the database. If reading throws, the table is
		// dropped, and an empty or unreadable table is dropped again below. Only the first row is
		// restored, which matches setUser keeping at most one row.
		List<User> list = null;
		try {
			list = getDb().findAll(User.class);
		} catch (Exception e) {
			getDb().dropTable(User.class);
		}
		// 恢复已保存的账户信息
		if (list != null && list.size() > 0) {
			setUser(list.get(0));
			getHttp().addHeader("Authorization",
					"Bearer " + getCurrentUser().getAccess_token());
		} else
			getDb().dropTable(User.class);

	}

	/**
	 * 初始化定位服务
	 */
	private void initBDLocaltion() {
		// The client is configured here but not started; getLocaltion starts it. Fixes use bd09ll
		// coordinates, come every 1000 ms while it runs and carry address details.
		mLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		// 返回的定位结果包含地址信息
		option.setAddrType("all");
		mLocClient.setLocOption(option);
	}

	/**
	 * 定位处理
	 * 
	 * @param receiveLocationListenner
	 */
	public void getLocaltion(ReceiveLocationListenner receiveLocationListenner) {
		boolean isLoc = false;
		locListenner.setReceiveLocationListenner(receiveLocationListenner);
		// The network flag is refreshed first because it decides below whether a new fix is
		// requested.
		setNetWork(Tools.getActiveNetwork(this) != null);
		/** 如果超过5分钟, 重新执行定位 */
		if (lbsLocation == null
				|| (System.currentTimeMillis() - last_loc_time) > 5 * 60 * 1000) {
			// A cached fix counts as fresh for 5 * 60 * 1000 = 300000 ms: a call 200000 ms after
			// the last fix gets it at once, while one 400000 ms after starts the client and leaves
			// the callback to the listener. A running client is not registered again.
			if (isNetWork()) { // 如果此时网络连接正常， 执行定位
				if (!mLocClient.isStarted()) {
					mLocClient.registerLocationListener(locListenner);
					mLocClient.start();
				}
				isLoc = true;
			} else // 如果此时网络不可用，停止定位
			{
				if (mLocClient.isStarted())
					mLocClient.stop();
			}
		}
		// With no new request, the callback gets the cached fix at once; that is null if none has
		// arrived yet, for example when the network is down on the first call.
		if ((!isLoc) && receiveLocationListenner != null)
			receiveLocationListenner.onReceiveLocation(lbsLocation);
	}

	/**
	 * 定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		private ReceiveLocationListenner receiveLocationListenner;

		public void setReceiveLocationListenner(
				ReceiveLocationListenner receiveLocationListenner) {
			this.receiveLocationListenner = receiveLocationListenner;
		}

		/**
		 * 获取定位
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and leaves the client running. Stopping and unregistering
			// after the first real fix makes each request one-shot, and the next stale request
			// registers the listener again.
			if (location != null) {
				lbsLocation = location;
				last_loc_time = System.currentTimeMillis();
				mLocClient.stop();
				mLocClient.unRegisterLocationListener(this);
				if (receiveLocationListenner != null)
					receiveLocationListenner.onReceiveLocation(lbsLocation);
				EventBus.getDefault().post(new EventTag(EventTag.TAG_GET_LBS_SHOP));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 定位结果回调
	 * 
	 */
	public interface ReceiveLocationListenner {
		public void onReceiveLocation(BDLocation location);
	}

	public NetCmd getCmd() {
		return cmd;
	}

	public void setCmd(NetCmd cmd) {
		this.cmd = cmd;
	}

	public FinalDb getImageDb() {
		return imageDb;
	}

	public User getCurrentUser() {
		return user;
	}

	/**
	 * True when a user is logged in and any shop has a guid, or when any family has a non-empty
	 * member store id list while a user is logged in; shops are checked first.
	 */
	public boolean isFood() {
		if (user != null && shops != null && shops.size() > 0) {
			for (int j = 0; j < shops.size(); j++) {
				if (shops.get(j).getGuid() != null)
					return true;
			}
		}
		if (families != null && families.size() > 0) {
			for (int i = 0; i < families.size(); i++) {
				if (families.get(i).getMemeberStoreId() != null
						&& families.get(i).getMemeberStoreId().size() > 0
						&& user != null)
					return true;
			}
		}
		return false;
	}

	public ArrayList<Shop> getShops() {
		return shops;
	}

	public void setShops(ArrayList<Shop> shops) {
		this.shops = shops;
		SharedPreferences sp = getSharedPreferences(getPackageName(),
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		// The "isFood" preference is only raised here, from false to true once isFood() holds;
		// this method never lowers it.
		boolean isf = sp.getBoolean("isFood", false);
		if (!isf && isFood()) {
			editor = editor.putBoolean("isFood", true);
			editor.commit();
		}
	}

	public void setUser(Activity act, User user, boolean isReturnMain) {
		this.setReturnMain(act, isReturnMain);
		setUser(user);
	}

	public void setUser(User user) {
		this.user = user;
		// All User rows are deleted before the new user is saved, so the table holds at most one
		// row, the one onCreate restores; a null user leaves it empty.
		getDb().deleteByWhere(User.class, null);
		SharedPreferences sp = getSharedPreferences(getPackageName(),
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		if (user != null) {
			// The user name is used both as the crash reporter's store id and as the id passed to
			// setuserid.
			CrashHandler.store_id = user.getUserName();
			setuserid(user.getUserName());

			getDb().save(user);
			editor = editor.putBoolean("isLogin", true);
			editor.commit();
		} else {
			editor = editor.putBoolean("isLogin", false);
			editor.commit();
			// Logging out resets the isFood field and empties the shoe list in place, so anyone
			// holding that list sees it empty.
			isFood = false;
			if (shoses != null)
				shoses.clear();
		}
	}

	public ArrayList<Shose> getShoses() {
		return shoses;
	}

	public void setShoses(ArrayList<Shose> shoses) {
		this.shoses = shoses;
	}

	public void setShoses(Shose shoses) {
		// Replaces the contents with the single item and reuses the existing list rather than
		// creating a new one.
		if (this.shoses == null)
			this.shoses = new ArrayList<Shose>();
		else
			this.shoses.clear();
		this.shoses.add(shoses);
	}

	/**
	 * 验证自动登录
	 */
	public void autoLogin(BaseAcvtivity act) {
		// Requires a current user, whose saved name and password are sent as a password grant.
		AjaxCallbackImpl.showDilog(act);

		MyAjaxParams p = new MyAjaxParams();
		p.put("grant_type", "password");
		p.put("username", getCurrentUser().getUserName());
		p.put("password", getCurrentUser().getPassWord());

		getHttp().sendHttp(this.getCmd().GetTonken, p,
				new AjaxCallbackImpl<String>(null, "请重新登陆") {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						User u = getDate(t, User.class);
						User user = getCurrentUser();
						// A reply with code 0 puts the new token on the saved user, in the
						// Authorization header and in the database. Any other reply, or a failed
						// request, clears the user. Both paths pass true so the activity returns
						// to the main screen.
						if (u != null && u.getCode() == 0) {
							user.setAccess_token(u.getAccess_token());
							getHttp().addHeader("Authorization",
									"Bearer " + u.getAccess_token());
							getDb().update(user);
							BaseApplication.this.setUser(act, user, true);
						} else {
							BaseApplication.this.setUser(act, null, true);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						BaseApplication.this.setUser(act, null, true);
					}
				});

	}

	@Override
	public boolean isLogin() {
		// Depends only on the in-memory user, not on the "isLogin" preference.
		return user != null;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		LogUtils.e("---------------", "------------onLowMemory--" + level);
	}

	@Override
	public boolean isLogCat() {
		return false;
	}

	public boolean isForceLogin() {
		return isForceLogin;
	}

	public void setForceLogin(boolean isForceLogin) {
		this.isForceLogin = isForceLogin;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

}
