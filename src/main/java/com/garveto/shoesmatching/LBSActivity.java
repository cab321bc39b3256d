/*
 * Shows shops on a Baidu map in one of two modes, chosen by the From_Acitvity intent extra. With
 * value 2 it centers on the single Shop passed in the intent and pins it with an address info
 * window. Otherwise, once the map has loaded, it asks the application for the device location,
 * centers there, fetches nearby shops from the server and pins up to 26 of them with lettered
 * markers. Clicking a lettered marker shows that shop's title and address, using the marker's
 * z-index as its index into the fetched list. The isFirstLoc flag gates the nearby-shop request,
 * and onDestroy recycles the template bitmap and the icon of each tracked marker.
 */
package com.garveto.shoesmatching;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.lib.CustomizeHttp;
import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.BitmapTools;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.talrato.shoesmatching.R;
import com.google.gson.reflect.TypeToken;
import com.garveto.base.BaseAcvtivity;
import com.garveto.base.BaseApplication;
import com.garveto.core.Cons;
import com.garveto.model.Shop;
import com.dralaza.event.EventTag;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Description:地理位置页面
 **/
public class LBSActivity extends BaseAcvtivity {
	/**
	 * Message code posted by getLbs after a GetShop reply and handled in custHandleMessage.
	 */
	final public int HANDLER_UPDATE_UI = 1;
	@ViewInject(id = R.id.bmapView)
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Shop mLbsShop;
	/**
	 * Shops from the last GetLBSShops reply; marker z-indexes 0 to 25 index into this list.
	 */
	private ArrayList<Shop> mShops;
	/**
	 * Every marker added to the map, kept so onDestroy can recycle their icon bitmaps;
	 * clearOverlay empties it.
	 */
	private ArrayList<Marker> lvMarker;
	private ImageView ivBack;
	@ViewInject(id = R.id.title)
	TextView title;
	PopupWindow popupWindow;
	/**
	 * Template icon that createMarkerBitmap scales and letters for each nearby shop; recycled in
	 * onDestroy.
	 */
	Bitmap bdA;
	/**
	 * 2 selects the single-shop mode; any other value, including the default 0, selects
	 * nearby-shop mode.
	 */
	int from_Acitvity;
	/**
	 * Coordinates of the single-shop marker, taken from the shop's LBSx (used as latitude) and
	 * LBSy (used as longitude); resetOverlay redraws from these.
	 */
	double bdLat;
	double bdLng;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(RelayoutTool.relayoutViewHierarchy(this,
				R.layout.activity_overlay));
		// Both extras must be read before initView, which branches on them.
		mLbsShop = getIntent().getParcelableExtra("Parcelable_Shop");
		from_Acitvity = getIntent().getIntExtra(Cons.From_Acitvity, 0);
		initView();
	}

	public void initView() {
		bdA = BitmapTools.getBitmap(getResources(), R.drawable.icon_gcoding);
		mBaiduMap = mMapView.getMap();
		ivBack = (ImageView) findViewById(R.id.ib_title_back);
		lvMarker = new ArrayList<Marker>();
		perfomZoom(17);
		ivBack.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBack(arg0);
			}

		});
		// In single-shop mode a missing shop leaves the map at its default center with no marker
		// and no location request.
		if (from_Acitvity == 2) {
			if (mLbsShop != null) {
				title.setText(mLbsShop.getTitle());
				bdLat = mLbsShop.getLBSx();
				bdLng = mLbsShop.getLBSy();
				initOverlay();
			}
		} else {
			// 已有缓存的位置时先定位到该位置
			if (!(getApp().getLatitude() == 0.0 && getApp().getLongitude() == 0.0)) {
				setLatng(getApp().getLatitude(), getApp().getLongitude());
			}
			intiMapView();
		}

		// The device location is requested only after the map has loaded, so getLoc's setMapStatus
		// calls act on a ready map.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				if (from_Acitvity != 2) {
					getLoc();
				}

			}
		});
	}

	/**
	 * 获取地理位置
	 */
	private void getLoc() {
		getApp().getLocaltion(new BaseApplication.ReceiveLocationListenner() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The first non-null fix fetches nearby shops, recenters at zoom 18 and starts the
				// location client; later fixes only move the location dot.
				if (location != null) {
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							.direction(location.getDirection())
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					if (isFirstLoc) {
						getMarkerDate(location.getLatitude(), location.getLongitude());
						isFirstLoc = false;
						setLatng(location.getLatitude(), location.getLongitude());
						openLocaltion();
					}
				}
			}
		});

	}

	/**
	 * Centers on the point at zoom 18; if the map rejects the update, the activity closes instead
	 * of showing a blank map.
	 */
	public void setLatng(double latitude, double longitude) {
		LatLng cenpt = new LatLng(latitude, longitude);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18)
				.build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		try {
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * Looks up one shop for the current location; the reply is parsed on the HTTP callback and
	 * applied on the handler thread via HANDLER_UPDATE_UI. Note the upper-case X and Y keys,
	 * unlike getMarkerDate.
	 */
	private void getLbs() {
		getApp().getLocaltion(new BaseApplication.ReceiveLocationListenner() {
			// 执行请求
			@Override
			public void onReceiveLocation(BDLocation location) {
				MyAjaxParams p = new MyAjaxParams();
				p.put("X", String.valueOf(location.getLatitude()));
				p.put("Y", String.valueOf(location.getLongitude()));
				getHttp().sendHttp(getCmd().GetShop, p,
						new AjaxCallbackImpl<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								mLbsShop = getDate(t, Shop.class);
								handler.sendMessage(handler
										.obtainMessage(HANDLER_UPDATE_UI));
							}
						});
			}
		});
	}

	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
		// A reply that parsed to null falls through to the base Common_Code message with a failure
		// text instead of drawing a marker.
		if (msg.what == HANDLER_UPDATE_UI) {

			if (mLbsShop != null) {
				title.setText(mLbsShop.getShortTitle());
				bdLat = mLbsShop.getLBSx();
				bdLng = mLbsShop.getLBSy();
				initOverlay();
			} else {
				// The failure text is sent to the base handler as a Cons.Common_Code message rather
				// than shown here.
				handler.sendMessage(handler.obtainMessage(
						Cons.Common_Code, "获取附近的店失败。"));
			}
		}
	}

	@Override
	public void onEventMainThread(EventTag msg) {
		super.onEventMainThread(msg);
	}

	public void OnnetWork_refresh(View v) {

	}

	/**
	 * Dismisses any showing popup before leaving so it does not outlive the activity window.
	 */
	public void onBack(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		onBackPressed();
	}

	private LocationClient mLocClient;

	boolean isFirstLoc = true;// 是否首次定位
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * 打开定位
	 */
	private void openLocaltion() {

		// A new LocationClient is created on every call, using Baidu bd09ll coordinates and a 1000
		// ms scan interval.
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The location handler in getLoc clears isFirstLoc before it calls openLocaltion.
			if (isFirstLoc) {
				getMarkerDate(location.getLatitude(), location.getLongitude());
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.setMapStatus(u);
				openLocaltion();
			}
			// The client is stopped and this listener unregistered after the first non-null fix,
			// so each started client delivers one update.
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(this);
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Scales bdA by getSX and getSY, then draws the label in bold white, centered horizontally
	 * with its baseline at half the height, so the letter sits just above the middle of the icon.
	 */
	public BitmapDescriptor createMarkerBitmap(String txt) {

		// 创造图片
		Rect dstRect = new Rect(0, 0, (int) getSX(bdA.getWidth()),
				(int) getSY(bdA.getHeight()));
		Bitmap b = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		canvas.drawBitmap(bdA, null, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		TextPaint tp = new TextPaint();
		tp.setColor(Color.WHITE); // 定义画笔颜色
		tp.setTextSize((int) getSX(15));
		tp.setTextAlign(Paint.Align.CENTER);
		tp.setTypeface(Typeface.DEFAULT_BOLD);
		tp.setAntiAlias(true);// 定义画笔抗锯齿
		tp.setStrokeJoin(Paint.Join.ROUND);// 定义画笔线条拐角连接处使用圆滑的方式
		canvas.drawText(txt, dstRect.width() / 2, dstRect.height() / 2, tp);

		return BitmapDescriptorFactory.fromBitmap(b);
	}

	private void intiMapView() {

		// Returning true consumes the click, so the map does not apply its own marker handling.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker != null) {
					// Markers titled "veId" come from initOverlay and have no entry in mShops;
					// every other marker's z-index is its position in mShops, so the lookup below
					// depends on getMarkerDate setting zIndex(i).
					if (!"veId".equals(marker.getTitle())) {
						title.setText(mShops.get(marker.getZIndex())
								.getTitle());
						initPop(marker.getPosition(), marker.getTitle());
					}
					// Every clicked marker, including the single-shop one, zooms to 17 and
					// recenters while keeping the rest of the map status.
					perfomZoom(17);
					perToNewLat(marker.getPosition());
				}
				return true;
			}

		});
	}

	private void updateLoc(LatLng llA) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
		mBaiduMap.setMapStatus(u);
	}

	InfoWindow mInfoWindow;

	private void initOverlay() {

		// Draws the single-shop pin: recenters, adds a marker at z-index 9 titled "veId" with a
		// fresh icon bitmap rather than bdA, and opens the address window.
		LatLng llA = new LatLng(bdLat, bdLng);
		updateLoc(llA);
		OverlayOptions ooA;
		ooA = new MarkerOptions().position(llA)
				.icon(
						BitmapDescriptorFactory.fromBitmap(BitmapTools
								.getBitmap(getResources(),
										R.drawable.icon_gcoding))).zIndex(9);
		Marker mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
		mMarkerA.setTitle("veId");
		lvMarker.add(mMarkerA);

		if (mLbsShop != null) {
			initPop(llA, mLbsShop.getAddress());
		}
	}

	private void initPop(LatLng lat, String msg) {

		TextView button = new TextView(getApplicationContext());
		button.setBackgroundResource(R.drawable.pop_corners);
		button.setText(msg);
		// Text size and padding go through getSX and getSY; the text size is set in raw pixels so
		// it is not scaled again.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSX(25));
		button.setTextColor(getResources().getColor(R.color.white));
		button.setMaxWidth((int) getSX(350));
		float mDensity = getResources().getDisplayMetrics().density;
		button.setPadding((int) getSX(10), (int) getSY(15), (int) getSX(10),
				(int) getSY(15));

		// The window is lifted by 25 dp above the point, for example -50 px at density 2, so it
		// clears the marker icon.
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button),
				lat, (int) (-25 * mDensity), null);
		isWindowShow = true;
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	boolean isWindowShow;

	/**
	 * 获取经纬度周围的店铺
	 * 
	 * @param latitude
	 * @param longitude
	 */
	private void getMarkerDate(double latitude, double longitude) {

		MyAjaxParams p = new MyAjaxParams();
		p.put("x", String.valueOf(latitude));// 纬度
		p.put("y", String.valueOf(longitude));// 经度
		getHttp().sendHttp(getCmd().GetLBSShops, p,
				new AjaxCallbackImpl<String>() {
					@Override
					public void onSuccess(String t) {
						closeDilog(true, false);
						try {

							// On any parse or drawing exception the catch leaves the markers added
							// so far and shows no message.
							mShops = getDate(t,
									new TypeToken<ArrayList<Shop>>() {
									}.getType());
							if (mShops != null) {
								int s = mShops.size();
								// 标记用字母 A-Z，最多 26 个
								if (s > 26) {
									s = 26;
								}
								// Letters come from 65 + i: index 0 gives 'A' and index 25 gives
								// 'Z'. A null shop is skipped but keeps its letter slot and index.
								for (int i = 0; i < s; i++) {
									Shop shop = mShops.get(i);
									if (shop != null) {
										LatLng llA = new LatLng(
												shop.getLBSx(),
												shop.getLBSy());
										OverlayOptions ooA = new MarkerOptions().position(llA).icon(
														createMarkerBitmap(String.valueOf((char)(65+i))))
														.zIndex(i);
										Marker mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
										mMarkerA.setTitle(shop.getAddress());
										lvMarker.add(mMarkerA);
									}
								}
								// Zooms out to 15 after placing the markers so more of them fit on
								// screen.
								perfomZoom(15);
							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						closeDilog(true, false);// 没有网络 就隐藏
						// The toast appears only when there is no network; other failures just
						// close the dialog.
						if (errorNo == CustomizeHttp.NO_NETWORK) {
							ToastUtil.defaultToast(LBSActivity.this,
									"暂时无法获取最新位置，请检查网络后重试");
						}
					}
				});

	}

	private void perfomZoom(int zoomLevel) {
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.setMapStatus(u);
	}

	private void perToNewLat(LatLng lat) {
		// Builds on the current map status so zoom, rotation and overlook are kept and only the
		// center changes.
		MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus())
				.target(lat).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * 清除所有Overlay
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
		if (lvMarker != null) {
			lvMarker.clear();
		}

	}

	/**
	 * 重新添加Overlay
	 */
	public void resetOverlay(View view) {
		// Clears everything first so the single-shop marker is not added twice.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onPause() {
		// MapView must receive the activity lifecycle calls to pause and resume its rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// The location layer is disabled and the client stopped so no later fix touches the
		// destroyed map.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
		// Recycled after super.onDestroy because no later drawing uses it. Each marker icon's
		// bitmap is recycled as well.
		bdA.recycle();
		if (lvMarker != null) {
			for (int i = 0; i < lvMarker.size(); i++) {
				lvMarker.get(i).getIcon().recycle();
			}
		}
	}
}
