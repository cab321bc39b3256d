/*
 * Builds the home tab: a banner carousel at the top and, under it, a column of ad-floor images,
 * all as wide as the screen with heights scaled to keep their configured aspect ratios. Home page
 * data comes from the application object when it is already there; otherwise init loads a
 * serialized cached copy and a bundled JSON copy, keeps the one with the higher version, and
 * stores it back on the application. initData turns that data into views, and it runs again on a
 * TAG_UPDATE_HOMEPAGE event. Pull-to-refresh fetches no new data; it only redisplays banner and ad
 * images whose earlier load did not succeed.
 */
package com.dralaza.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.app.lib.utils.BitmapTools;
import com.app.lib.utils.LogUtils;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.Tools;
import com.app.lib.view.ImageEx;
import com.talrato.shoesmatching.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garveto.base.BaseFragment;
import com.garveto.base.BaseFragmentActivity;
import com.garveto.core.Cons;
import com.garveto.shoesmatching.LBSActivity;
import com.garveto.view.ImageCycleView;
import com.dralaza.activity.WebviewBusinessActivity;
import com.dralaza.entity.AdFloorList;
import com.dralaza.entity.Ads;
import com.dralaza.entity.Banners;
import com.dralaza.entity.HomepageInfo;
import com.dralaza.event.EventTag;

import java.util.ArrayList;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class HomepageFragment extends BaseFragment {
	ImageCycleView showImageView;
	HomepageInfo homeInfo;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	LinearLayout adslayout;
	ImageView iv_lbs_shop;

	public HomepageFragment(BaseFragmentActivity act) {
		super(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// rootView is kept between calls, so inflation, view lookup and listener wiring happen
		// only on the first call; later calls return the same hierarchy.
		if (rootView == null) {
			rootView = RelayoutTool.relayoutViewHierarchy(mCrrutAct,
					R.layout.tabbar_homepage);
			showImageView = (ImageCycleView) rootView
					.findViewById(R.id.slideshowView);
			adslayout = (LinearLayout) rootView.findViewById(R.id.adslayout);
			iv_lbs_shop = (ImageView) rootView.findViewById(R.id.iv_lbs_shop);

			iv_lbs_shop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(mCrrutAct, LBSActivity.class));

				}
			});
			// init must run after showImageView and adslayout are found, because initData writes
			// into both.
			init();

			mPullRefreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.pull_refresh_scrollview);
			mPullRefreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

						// Pull-to-refresh retries every banner and ad image whose load failed
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							// Each image's tag is read as the BitmapDisplayConfig from its last
							// load, which carries the URL and the success flag needed to retry it.
							ImageEx[] ivs = showImageView.getmImageViews();
							if (ivs != null) {
								for (int i = 0; i < ivs.length; i++) {
									if (ivs[i] != null) {
										BitmapDisplayConfig bd = (BitmapDisplayConfig) ivs[i]
												.getTag();
										if (bd != null) {
											if (!bd.isLoadSuccess()) {
												getfBitmap().display(ivs[i],
														bd.getUrl(), bd);
											}
										}
									}
								}
							}
							if (adslayout != null) {
								for (int i = 0; i < adslayout.getChildCount(); i++) {
									View v = adslayout.getChildAt(i);
									if (v instanceof ImageView) {
										BitmapDisplayConfig bd = (BitmapDisplayConfig) v
												.getTag();
										if (bd != null) {
											if (!bd.isLoadSuccess()) {
												getfBitmap().display(v,
														bd.getUrl(), bd);
											}
										}
									}
								}
							}
							// The indicator is dismissed as soon as the retry display calls have
							// been issued, not when the images finish loading.
							mPullRefreshScrollView.onRefreshComplete();
						}
					});
			mScrollView = mPullRefreshScrollView.getRefreshableView();
		}
		return rootView;
	}

	private void init() {
		// Order of preference: the in-memory copy first, then the newer of the cached and bundled
		// copies.
		homeInfo = getApp().getHomeInfo();
		if (homeInfo == null) {
			homeInfo = (HomepageInfo) Tools.getSerializableObj(
					Tools.sapi_GetStoragePath(mCrrutAct, Cons.File_Json_Path),
					HomepageInfo.class.getName());
			HomepageInfo h = Tools.getJsonObject(mCrrutAct,
					HomepageInfo.class, Cons.Json_HomePage_Name);
			// With a cached version of 3 and a bundled version of 5, the bundled data wins; with
			// no cache at all, the bundled data is always used.
			if (homeInfo == null || homeInfo.getVersion() < h.getVersion()) {
				homeInfo = h;
			}
			getApp().setHomeInfo(homeInfo);
		}
		initData();
	}

	private void initData() {
		// Clearing first lets initData run again on TAG_UPDATE_HOMEPAGE without stacking a second
		// set of ad images.
		adslayout.removeAllViews();
		// URLs are collected in banner order, so the position passed to onImageClick indexes the
		// same banners list.
		ArrayList<Banners> banners = homeInfo.getDetailData().getBanners();
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < banners.size(); i++) {
			list.add(banners.get(i).getImg());
		}
		showImageView.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels;
		// The carousel height follows the configured banner ratio at the full screen width set
		// just above.
		showImageView.getLayoutParams().height = getScaleH(homeInfo
				.getDetailData().getBannerWidth(), homeInfo.getDetailData()
				.getBannerHeight());
		showImageView.setImageResources(list,
				new ImageCycleView.ImageCycleViewListener() {
					@Override
					public void onImageClick(int position, View imageView) {

						String link = homeInfo.getDetailData().getBanners()
								.get(position).getLink();
						// A null or empty link leaves the banner without any action on a tap.
						if (link != null && !link.equals("")) {
							Intent intent = new Intent();
							intent.setClass(mCrrutAct,
									WebviewBusinessActivity.class);
							intent.putExtra("LINK",
									homeInfo.getDetailData().getBanners()
											.get(position).getLink());
							startActivity(intent);

						}

					}

					@Override
					public void displayImage(String imageURL, ImageEx imageView,
							boolean islocal) {
						imageView.setUrl(imageURL, BitmapTools.getBitmap(
								getResources(), R.drawable.loading_img));
					}

					@Override
					public void onImageTouch(int position, MotionEvent event) {
						// Cycling pauses while a finger is down on a banner and resumes when it
						// lifts.
						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
							showImageView.pushImageCycle();
							break;

						case MotionEvent.ACTION_UP:
							showImageView.startImageCycle();
							break;

						default:
							break;
						}

					}
				}, false);
		ArrayList<AdFloorList> adFloors = homeInfo.getDetailData()
				.getAdFloorList();
		// For each floor, its title image (if any) and then its ads are appended to adslayout in
		// order, giving one vertical column.
		for (int i = 0; i < adFloors.size(); i++) {
			AdFloorList adFloor = adFloors.get(i);
			ImageEx imgView = createImageView(
					homeInfo.getDetailData().getAdImgTitleWidth(), homeInfo
							.getDetailData().getAdImgTitleHeight(), adFloor
							.getImgtitle(), null);
			// A floor without a title image produces no view, so it gets no gap above it.
			if (imgView != null) {
				ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) imgView
						.getLayoutParams();
				// Floors after the first get a scaled gap of 50 above their title. Adding 0.5
				// before the int cast rounds to the nearest pixel.
				if (i > 0) {
					mParams.topMargin = (int) (getSY(50) + 0.5);
				}
			}
			ArrayList<Ads> ads = adFloor.getAds();
			for (int j = 0; j < ads.size(); j++) {
				Ads ad = ads.get(j);
				ImageEx iv = createImageView(homeInfo.getDetailData()
						.getAdWidth(), homeInfo.getDetailData().getAdHeight(),
						ad.getImg(), ad.getLink());
				if (iv != null) {
					ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) iv
							.getLayoutParams();
					// Only the very first ad of the first floor gets a scaled top margin of 20;
					// every other ad sits flush against the view above it.
					if (i == 0 && j == 0) {
						mParams.topMargin = (int) (getSY(20) + 0.5);
					} else {
						mParams.topMargin = (int) (getSY(0) + 0.5);
					}
				}
			}
		}
	}

	/**
	 * This fragment handles no messages.
	 */
	@Override
	public void custHandleMessage(Message msg) {

	}

	@Override
	public void onEventMainThread(EventTag event) {
		super.onEventMainThread(event);
		switch (event.eventTag) {
		case EventTag.TAG_UPDATE_HOMEPAGE:
			// The data is taken from the application object as already replaced elsewhere; the
			// cache is not read again here.
			homeInfo = getApp().getHomeInfo();
			initData();
			break;
		default:
			break;
		}

	}

	// Height that keeps the w:h aspect ratio when stretched to screen width
	private int getScaleH(float w, float h) {
		// ((W - w) / w + 1) * h equals W * h / w, where W is the screen width. For example, with W
		// = 1080 and a 720x240 image: (360 / 720 + 1) * 240 = 1.5 * 240 = 360.
		return (int) (((getResources().getDisplayMetrics().widthPixels - w) / w + 1)
				* h + 0.5f);
	}

	/**
	 * Returns null for a null URL. Otherwise the view is added to adslayout here, so callers only
	 * adjust its margins.
	 */
	private ImageEx createImageView(int w, int h, String url,
			final String link) {
		if (url == null) {
			return null;
		}
		final ImageEx img = new ImageEx(mCrrutAct);
		img.setUrl(url, BitmapTools.getBitmap(getResources(),
				R.drawable.loading_img));
		// LinearLayout.LayoutParams is a subclass of MarginLayoutParams, which is why the callers'
		// cast to MarginLayoutParams holds.
		adslayout.addView(img, new LinearLayout.LayoutParams(getResources()
				.getDisplayMetrics().widthPixels, getScaleH(w, h)));
		LogUtils.e("----createImageView-----", url);

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// As with the banners, a null or empty link makes a tap do nothing.
				if (link != null && !link.equals("")) {
					Intent intent = new Intent();
					intent.setClass(mCrrutAct, WebviewBusinessActivity.class);
					intent.putExtra("LINK", link);
					startActivity(intent);

				}
			}
		});
		return img;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs init off the main thread, returns no result, and then ends the pull-to-refresh
	 * indicator in onPostExecute on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			init();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshScrollView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

}
