/*
 * Main tabbed screen that builds a bottom tab bar from a navigation config and swaps fragments
 * into a content frame when a tab is picked. At startup it requests location, then runs the
 * shop-loading step. That step either fetches the user's shops and family list from the server or
 * goes straight to building the tab bar. Broadcast commands and EventBus events rerun these steps
 * or replace the navigation config. The inner JsonUpate class refreshes the navigation and
 * homepage JSON from the server under per-day retry rules kept in SharedPreferences. An app update
 * check also runs at most once per day.
 */
package com.dralaza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.CommandEvent;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.LogUtils;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.Tools;
import com.app.lib.widget.MyAlertDialog;
import com.baidu.location.BDLocation;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseApplication;
import com.garveto.base.BaseFragmentActivity;
import com.garveto.base.BundleContextFactory;
import com.garveto.core.AppDownLoadUtil;
import com.garveto.core.Cons;
import com.garveto.model.Shop;
import com.garveto.model.VersionOld;
import com.garveto.view.ItemFrameLayout;
import com.dralaza.entity.Family;
import com.dralaza.entity.HomepageInfo;
import com.dralaza.entity.HomepageRetCode;
import com.dralaza.entity.ItemsInfo;
import com.dralaza.entity.NavInfo;
import com.dralaza.entity.NavInfoRetCode;
import com.dralaza.entity.UserFootList;
import com.dralaza.event.EventTag;
import com.dralaza.fragment.FragmentPage1;
import com.dralaza.fragment.HomepageFragment;
import com.dralaza.fragment.PersonalCenterFragment;
import com.dralaza.fragment.Select_BrandFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

	/**
	 * Reused by checkOnResume, which resets it to the current time before each read.
	 */
	private Calendar cal = Calendar.getInstance(Locale.CHINA);

	FragmentTransaction fragmentTransaction1;

	private VersionOld version;

	private MyAlertDialog dialog1;

	private int versionCode;

	private NavInfo navInfo;

	/**
	 * Set when the "footmatch" item is tapped and cleared in onResume, so taps made before
	 * returning from that screen are ignored.
	 */
	private boolean isMiddle;// 是否跳转到中间界面

	FrameLayout frameContent;

	View view;

	ItemFrameLayout itemFrameLayout;

	/**
	 * These three lists are only cleared here, by message 20005, before the shop step is rerun.
	 */
	List<Bitmap> imgPress_list = new ArrayList<Bitmap>();

	List<ImageView> menuImage = new ArrayList<ImageView>();

	List<Bitmap> imgNormal_list = new ArrayList<Bitmap>();

	/**
	 * Message codes handled in custHandleMessage.
	 */
	public final int code_get_shops = 1;

	public final int check_update = 2;

	/**
	 * When true, getHttpShops skips the loading dialog; set by the update broadcast and cleared
	 * when the shop request succeeds.
	 */
	boolean isShowloading;

	private JsonUpate mJsonUpdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		versionCode = Tools.getPackageInfo().versionCode;
		setContentView(RelayoutTool
				.relayoutViewHierarchy(this, R.layout.tabbar_activity_main));
		isMainActivity = true;
		getApp().getLocaltion(null);
		getLbs();
		mJsonUpdate = new JsonUpate();
		// handleMessage is called directly rather than sent, so the shop step runs at once on this
		// thread, after location and JsonUpate are set up.
		handler.handleMessage(handler.obtainMessage(code_get_shops));

	}

	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
		switch (msg.what) {
		case code_get_shops:
			// Fetches shops only when logged in, online, and either no shops are cached or arg1 is
			// 1, which forces a refetch; otherwise the tab bar is built from what is already
			// available.
			if (isLogin() && (getApp().getShops() == null || msg.arg1 == 1) && isNetWork()) {
				getHttpShops();
			} else {
				initNavInfoLayout();
			}
			break;

		case check_update:
			checkOnResume();
			break;

		case 20005:
			imgPress_list.clear();
			imgNormal_list.clear();
			menuImage.clear();
			handler.handleMessage(handler.obtainMessage(code_get_shops));
			break;

		default:
			break;
		}

	}

	private void initNavInfoLayout() {
		// The views are looked up once and kept for later calls.
		if (itemFrameLayout == null) {
			itemFrameLayout = (ItemFrameLayout) findViewById(R.id.frameLayout2);
			frameContent = (FrameLayout) findViewById(R.id.frame_content);
		}
		// The isInit guard makes setup run only once, even though this method is reached from
		// startup, the shop success path and the shop failure path.
		if (!itemFrameLayout.isInit()) {
			itemFrameLayout.init(getNavInfo());
			itemFrameLayout.setNoSelectIds(new String[] { "footmatch" });
			// Bottom padding keeps content clear of the tab bar; adding 0.5 before the int cast
			// rounds to the nearest pixel, so 171.6 becomes 172.
			frameContent.setPadding(0, 0, 0,
					(int) (getSY(114.0F) + 0.5));
			// Navigation JSON refresh starts only after the bar is first built, because navInfo is
			// filled by getNavInfo just above.
			mJsonUpdate.updateJson(navInfo);
			itemFrameLayout.setOnItemClickListener(new ItemFrameLayout.ItemClickListener() {

				@Override
				public void itemCallback(ItemsInfo info) {
					ItemAction(info);
				}
			});
		}
	}

	private NavInfo getNavInfo() {
		// The result is cached in navInfo, so the disk and bundled lookups happen only on the
		// first call or after navInfo is cleared.
		if (navInfo == null) {
			navInfo = (NavInfo) Tools.getSerializableObj(Tools.sapi_GetStoragePath(this, Cons.File_Json_Path),
					NavInfo.class.getName());

			NavInfo n = Tools.getJsonObject(this, NavInfo.class, Cons.Json_NavInfo_Name);

			// The bundled config wins when nothing is cached or the cached copy has a lower
			// version; for example, cached 3 and bundled 5 gives the bundled one.
			if (navInfo == null || navInfo.getVersion() < n.getVersion()) {
				navInfo = n;
			}
		}
		return navInfo;
	}

	private void getHttpShops() {
		if (!isShowloading)
			AjaxCallbackImpl.showDilog(this);
		getHttp().sendHttp(getCmd().GetUserFoot_2_0, new AjaxCallbackImpl<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				isShowloading = false;
				// If parsing yields null, nothing below runs, including the tab bar setup.
				UserFootList d = getDate(t, UserFootList.class);
				if (d != null) {
					Family entity = new Family();

					getApp().setFamilies(d.getFamily());
					// A null family list from the server is replaced by an empty list, so the
					// owner entry can still be inserted below.
					if (d.getFamily() == null) {
						getApp().setFamilies(new ArrayList<Family>());
					}
					if (d.getUserFootLis() != null) {
						ArrayList<Shop> nShops = d.getUserFootLis();
						getApp().setShops(nShops);
						getApp().setSessionId(d.getSessionId());
						if (nShops.size() > 0) {
							Shop shop = nShops.get(0);
							// The owner entry gets a family guid only when the first shop has foot
							// data on at least one side.
							if (shop.getFootLeft() != null || shop.getFootRight() != null) {
								entity.setFamilyGuid(shop.getGuid());
							}
						}
					}
					entity.setMemeberTitle("我");
					entity.setMemeberSex(getApp().getCurrentUser().getSex());
					entity.setMemeberAge(getApp().getCurrentUser().getAgeCategory());
					entity.setOwn(true);
					// Index 0 puts the owner entry ahead of every server-supplied family member.
					getApp().getFamilies().add(0, entity);
					initNavInfoLayout();

					// Listeners are told the family list changed only after it holds the owner
					// entry.
					EventBus.getDefault().post(new EventTag(EventTag.FAMILY_MENBER_LIST));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				initNavInfoLayout();
			}
		});
	}

	@Override
	public void recivedCommand(CommandEvent event) {
		super.recivedCommand(event);
		switch (event.getCmdId()) {
		case Cons.Brocast_Command_Update:
			// 通知插件更新
			LogUtils.e("--recivedCommand---", "Brocast_Command_Update");
			isShowloading = true;
			// Order matters here: isShowloading suppresses the dialog, arg1 of 1 forces a shop
			// refetch, and then plugin version, navigation JSON, homepage JSON and app update
			// checks follow before the new plugin is installed.
			handler.handleMessage(handler.obtainMessage(code_get_shops, 1, 0));
			mJsonUpdate.updatePlugVersion();
			mJsonUpdate.updateJson(navInfo);
			mJsonUpdate.updateJson(getApp().getHomeInfo());
			handler.handleMessage(handler.obtainMessage(check_update));
			BundleContextFactory.getInstance().installNewPlugin();
			break;

		case 20001:
			// Location is requested again only when both coordinates are still exactly zero.
			if (getApp().getLatitude() == 0 && getApp().getLongitude() == 0) {
				getLbs();
			}
			handler.handleMessage(handler.obtainMessage(code_get_shops));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isMiddle = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void ItemAction(ItemsInfo entity) {
		String itemActionType = entity.getItemActionType();
		if (!isMiddle) {
			// The "footmatch" case sets the guard first, so a second tap before onResume does
			// nothing.
			if (itemActionType.equals("footmatch")) {
				isMiddle = true;
			}

			if (itemActionType.equals("me")) {
				PersonalCenterFragment userInfoFragment = new PersonalCenterFragment(this);
				Bundle bundle = new Bundle();
				bundle.putString("titile", entity.getItemText());
				userInfoFragment.setArguments(bundle);

				fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
				fragmentTransaction1.replace(R.id.frame_content, userInfoFragment);
				// commitAllowingStateLoss lets the swap go through even after the activity state
				// is saved, at the cost of the swap being lost if state is restored.
				fragmentTransaction1.commitAllowingStateLoss();

			} else if (itemActionType.equals("footmatch")) {
				// "footmatch" opens a separate activity instead of a fragment; it is also the item
				// excluded from selection in initNavInfoLayout.
				Intent intent = new Intent(this, New_FootModelActivity.class);
				intent.putExtra("ItemText", entity.getItemText());
				startActivity(intent);
			} else if (itemActionType.equals("webview")) {
				FragmentPage1 fra = new FragmentPage1(this);
				Bundle args = new Bundle();

				args.putString("ItemActionType", entity.getItemActionPara());
				args.putString("ItemText", entity.getItemText());
				fra.setArguments(args);

				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.frame_content, fra);
				fragmentTransaction.commitAllowingStateLoss();
			} else if (itemActionType.equals("newarrival")) {// 去品牌选择页
				Select_BrandFragment select_BrandFragment = new Select_BrandFragment(this);
				Bundle args = new Bundle();
				args.putInt(Cons.From_Acitvity, 1);
				args.putString("ItemText", entity.getItemText());
				select_BrandFragment.setArguments(args);

				fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
				fragmentTransaction1.replace(R.id.frame_content, select_BrandFragment);
				fragmentTransaction1.commitAllowingStateLoss();
			} else if (itemActionType.equals("homepage")) {

				HomepageFragment homepageFragment = new HomepageFragment(this);
				fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
				fragmentTransaction1.replace(R.id.frame_content, homepageFragment);
				fragmentTransaction1.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; it always asks for confirmation, and confirming exits the
		// whole application.
		showAlertDilog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		EventBus.getDefault().post(new EventTag(intent, EventTag.TAG_SHEAR_WEIBO));

	}

	private void showAlertDilog() {
		// The dialog is built once and reused on later back presses.
		if (dialog1 == null) {
			dialog1 = new MyAlertDialog(this).builder(false).setMsg("是否确认退出", 35).setTitle("提示")
					.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
			dialog1.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseApplication.getInstance().exit();
				}
			});
			dialog1.setCancelable(false);
		}

		// Showing is skipped while finishing, because a dialog cannot be attached to a closing
		// window, and skipped when it is already up.
		if (!isFinishing() && !dialog1.isShowing())
			dialog1.show();
	}

	/**
	 * EventBus calls methods named onEventMainThread on the main thread, so the view work in these
	 * cases is on the UI thread.
	 */
	public void onEventMainThread(EventTag entity) {
		switch (entity.eventTag) {
		case EventTag.LOGIN_SUCCESS:
			getHttpShops();
			break;

		case EventTag.LOGOUT_SUCCESS:
			getApp().setShops(null);
			break;

		case EventTag.TAG_PARCELABLE_NAVINFO:
			// Writes the current navInfo to the same path that getNavInfo reads at startup.
			Tools.serializableObj(Tools.sapi_GetStoragePath(this, Cons.File_Json_Path), navInfo);
			break;
		case EventTag.TAG_UPDATE_NAVINFO:
			navInfo = (NavInfo) entity.obj;
			// init is called here without the isInit check, so the tab bar is rebuilt with the new
			// config.
			itemFrameLayout.init(navInfo);
			LogUtils.e("-----------------------update-------------navinfo----", "-------------navinfo---------------");
			break;

		default:
			break;
		}
	}

	private void checkOnResume() {
		// cal is set to the current time on each check. The check runs at most once per day. For
		// example, a stored 3/15 with today 4/2 checks because the month differs, and a stored 12
		// with a current 1 also differs across the year end.
		cal.setTimeInMillis(System.currentTimeMillis());
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int checkMonth = getIntPF("checkMonth");
		int checkMonthDay = getIntPF("checkMonthDay");
		// Any month change, including a jump backwards, triggers a check; within the same month
		// only a later day does, so a second call on the same day is skipped.
		if (month != checkMonth) {
			setIntPF("checkMonth", month);
			setIntPF("checkMonthDay", day);
			checkUpdateHttp();
		} else if (month == checkMonth) {
			if (day > checkMonthDay) {
				setIntPF("checkMonth", month);
				setIntPF("checkMonthDay", day);
				checkUpdateHttp();
			}
		}

	}

	private void checkUpdateHttp() {
		// Unlike updatePlugVersion, this request shows a loading dialog.
		AjaxCallbackImpl.showDilog(this);
		getHttp().sendHttp(getCmd().GetVersionName,
				new MyAjaxParams().inputValue("osType", "android" + Cons.Base_File),
				new AjaxCallbackImpl<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						version = getDate(t, VersionOld.class);
						if (version == null || "".equals(version))
							return;
						// A result code of 0 together with a server build number above the
						// installed versionCode opens the update dialog; for example, installed 12
						// and server 14 prompts.
						if (version.getCode() == 0) {
							if (versionCode < version.getNumber()) {
								checkUpdate(version.getUrl(), version.getNotes());
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					};
				});

	}

	private void checkUpdate(String url, String Notes) {
		AppDownLoadUtil update = new AppDownLoadUtil(this, url);
		update.showUpdateNoticeDialog(Notes);
	}

	/* 更新Json文件相关 */
	class JsonUpate {
		// 清除或添加新的请求结果
		private void cleanResult(String key, long checkDate, long updateDate, int tryTimes) {
			SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_APPEND);
			sp.edit().putString(key, checkDate + "-" + updateDate + "-" + tryTimes).commit();
		}

		public void updatePlugVersion() {

			getHttp().sendHttp(getCmd().GetVersionName,
					new MyAjaxParams().inputValue("osType", "android" + Cons.Base_File + "plug1"),
					new AjaxCallbackImpl<String>() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							VersionOld version = getDate(t, VersionOld.class);
							if (version != null && version.getCode() == 0) {
								BundleContextFactory.getInstance().checkNewVersion(version);
							}
						}
					});
		}

		public void updateJson(Object obj) {
			// Only NavInfo and HomepageInfo are read; for any other type, key stays null and all
			// settings stay zero.
			if (obj == null)
				return;
			long checkDate = 0;
			long updateDate = 0;
			int tryTimes = 0;

			int checkJsonVerFreqType = 0;
			int checkJsonVerTime = 0;
			int netErrorRetryFlag = 0;
			int netErrorRetryCount = 0;
			int version = 0;
			String key = null;

			SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_APPEND);
			String locResult = null;
			if (obj instanceof NavInfo) {
				locResult = sp.getString(Cons.Get_Local_Navinfo_Result, null);
				checkJsonVerFreqType = ((NavInfo) obj).getCheckJsonVerFreqType();
				checkJsonVerTime = ((NavInfo) obj).getCheckJsonVerTime();
				netErrorRetryFlag = ((NavInfo) obj).getNetErrorRetryFlag();
				netErrorRetryCount = ((NavInfo) obj).getNetErrorRetryCount();
				version = ((NavInfo) obj).getVersion();
				key = Cons.Get_Local_Navinfo_Result;
			} else if (obj instanceof HomepageInfo) {
				locResult = sp.getString(Cons.Get_Local_Homepage_Result, null);
				checkJsonVerFreqType = ((HomepageInfo) obj).getCheckJsonVerFreqType();
				checkJsonVerTime = ((HomepageInfo) obj).getCheckJsonVerTime();
				netErrorRetryFlag = ((HomepageInfo) obj).getNetErrorRetryFlag();
				netErrorRetryCount = ((HomepageInfo) obj).getNetErrorRetryCount();
				version = ((HomepageInfo) obj).getVersion();
				key = Cons.Get_Local_Homepage_Result;
			}

			LogUtils.e("--services--", "获取本地保存尝试结果:检查时间-成功更新时间-尝试次数", locResult);
			Date now = new Date();
			if (locResult != null) {
				String[] s = locResult.split("-");
				checkDate = Long.parseLong(s[0]);
				// 上次检查早于今天零点则重置记录
				if (checkDate < (now.getTime() - (now.getHours() * 60 + now.getMinutes()) * 60 * 1000 - now.getSeconds()
						* 1000)) {
					sp.edit().remove(key).commit();
					checkDate = updateDate = tryTimes = 0;
				} else {
					updateDate = Long.parseLong(s[1]);
					tryTimes = Integer.parseInt(s[2]);
				}
			}
			LogUtils.e("--services--", "检查Json文件新版本的频率为1，且更新过或者没有到达需要更新的时间", updateDate);
			// A fetch is considered when the frequency type is not 1, or when nothing was updated
			// today and the configured minute of day has passed; for example, checkJsonVerTime 480
			// allows a fetch from 08:00.
			if (checkJsonVerFreqType != 1
					|| updateDate == 0 && checkJsonVerTime <= (now.getHours() * 60 + now.getMinutes())) {
				LogUtils.e("--services--", "上一次更新发生异常，且重试次数超过上限或者RetryFlag为0", checkDate, updateDate);
				// With no record both dates are 0 and equal, so the first attempt always goes out;
				// after a failure checkDate differs from updateDate, so retries need
				// netErrorRetryFlag set and tryTimes below netErrorRetryCount, allowing exactly
				// that count of attempts in total.
				if (checkDate == updateDate || netErrorRetryFlag != 0 && tryTimes < netErrorRetryCount) {
					tryTimes++;
					// checkDate is stamped before the request, and the callbacks store it either
					// as the new updateDate on success or alone on failure.
					checkDate = System.currentTimeMillis();
					updateJson(version, key, updateDate, checkDate, tryTimes);
				}
			}
		}

		// 获取服务器端Json
		private void updateJson(int version, final String key, final long updateDate, final long checkDate,
				final int tryTimes) {
			BaseApplication app = getApp();
			app.getHttp().sendHttp(
					key.equals(Cons.Get_Local_Navinfo_Result) ? app.getCmd().GetNavInfo : app.getCmd().GetHomePage,
					new MyAjaxParams()
							.inputValue("Version", String.valueOf(version))
							.inputValue("UserId",
									app.getCurrentUser() != null ? app.getCurrentUser().getUserid() : "")
							.inputValue("ScreenWidth", String.valueOf(app.getScolaW()))
							.inputValue("ScreenHeight", String.valueOf(app.getScolaH()))
							.inputValue("AppName", "efit"), new AjaxCallbackImpl<String>() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								JSONObject jsonObj = new JSONObject(t);
								int code = jsonObj.getInt("RetCode");
								if (code == 0) {
									boolean b = false;
									if (key.equals(Cons.Get_Local_Navinfo_Result)) {

										NavInfoRetCode navInfoRetCode = getDate(t, NavInfoRetCode.class);
										if (navInfoRetCode == null || navInfoRetCode.getData() == null
												|| navInfoRetCode.getData().getDetailData() == null) {
											// An empty payload returns without writing any record,
											// so the stored attempt record stays as it was.
											return;
										}
										b = Tools.serializableObj(
												Tools.sapi_GetStoragePath(MainActivity.this, Cons.File_Json_Path),
												navInfoRetCode.getData());
										if (b) {
											// TAG_UPDATE_NAVINFO is handled in onEventMainThread, which
											// swaps navInfo and rebuilds the tab bar on the main thread.
											EventBus.getDefault().post(new EventTag(navInfoRetCode.getData(), EventTag.TAG_UPDATE_NAVINFO));
										}

									} else if (key.equals(Cons.Get_Local_Homepage_Result)) {

										HomepageRetCode homepageRetCode = getDate(t, HomepageRetCode.class);
										if (homepageRetCode == null || homepageRetCode.getData() == null
												|| homepageRetCode.getData().getDetailData() == null) {
											return;
										}
										b = Tools.serializableObj(
												Tools.sapi_GetStoragePath(MainActivity.this, Cons.File_Json_Path),
												homepageRetCode.getData());
										if (b) {
											// The homepage data is stored on the application
											// before the refresh event is posted, so listeners can
											// read it from there.
											getApp().setHomeInfo(homepageRetCode.getData());
											EventBus.getDefault().post(new EventTag(EventTag.TAG_UPDATE_HOMEPAGE));
										}
									}
									// Success records checkDate as both the check and update times
									// with the try count reset to 0.
									cleanResult(key, checkDate, checkDate, 0);
									return;
								}
							} catch (JSONException e) {
							}
							// Reached when RetCode is not 0 or the body is not valid JSON; the
							// attempt is recorded with the previous updateDate and the incremented
							// tryTimes, so it counts toward the retry limit.
							cleanResult(key, checkDate, updateDate, tryTimes);
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							cleanResult(key, checkDate, updateDate, tryTimes);
						};
					});
		}

	}

	private void getLbs() {
		getApp().getLocaltion(new BaseApplication.ReceiveLocationListenner() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location leaves the stored coordinates unchanged, so the zero check in
				// recivedCommand can request it again.
				if (location != null) {
					getApp().setLatitude(location.getLatitude());
					getApp().setLongitude(location.getLongitude());
				}
			}
		});
	}
}
