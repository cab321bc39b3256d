/*
 * Shows a swipeable pager of the shoes held by the app, with three thumbnails, brand, type,
 * colour, shop, size and rating text for the shoe on screen, plus collect, share and
 * family-comfort actions. onCreate reads the intent extras, then, when online with shoes, calls
 * initView and then IF_flag: initView builds SamplePagerAdapter, whose constructor fills the
 * detail panel through setShoseGuide, and every page change calls setShoseGuide again. Tapping a
 * thumbnail stores a per-page photo index in the adapter and reloads only the current page image.
 * IF_flag starts one GIF and sets mCanCollect, which collecting needs. The share popup and the
 * comfort popup are each built on first use and reused, and each acts on the shoe at the pager's
 * current item.
 */
package com.dralaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.CommandEvent;
import com.app.lib.core.Constant;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.BitmapTools;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.Tools;
import com.app.lib.view.ImageEx;
import com.app.lib.widget.MyAlertDialog;
import com.talrato.shoesmatching.R;
import com.google.gson.reflect.TypeToken;
import com.garveto.base.BaseAcvtivity;
import com.garveto.core.Cons;
import com.garveto.core.Share;
import com.garveto.model.ErrorMsg;
import com.garveto.model.Shose;
import com.garveto.model.ShoseSize;
import com.garveto.shoesmatching.LBSActivity;
import com.dralaza.entity.ComfortSizeList;
import com.dralaza.entity.Family;
import com.dralaza.entity.FamilyFootComfortEntity;
import com.dralaza.entity.FamilyFootComfortListEntity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener2;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 立体显示鞋子
 */
public class New_FootModelFindActivity extends BaseAcvtivity implements
		IWeiboHandler.Response, AnimationListener2 {

	@ViewInject(id = R.id.size_des)
	private TextView size_des;

	@ViewInject(id = R.id.shose_name)
	private TextView shose_name;
	@ViewInject(id = R.id.ad_des)
	private TextView ad_des;
	@ViewInject(id = R.id.shop_des)
	private TextView shop_des;
	@ViewInject(id = R.id.color_des)
	private TextView color_des;
	/**
	 * The three thumbnails all go to onShose, which picks photo 0, 1 or 2 for the large image of
	 * the current page.
	 */
	@ViewInject(click = "onShose", id = R.id.shose1)
	private ImageView shose1;

	@ViewInject(click = "onShose", id = R.id.shose2)
	private ImageView shose2;

	@ViewInject(click = "onShose", id = R.id.shose3)
	private ImageView shose3;

	/**
	 * Both arrow buttons also get touch listeners in initView that move the pager by one page on
	 * release.
	 */
	@ViewInject(click = "click_switch1", id = R.id.shose_left_c1)
	ImageView shose_left_c1;

	@ViewInject(click = "click_switch1", id = R.id.shose_right_c1)
	ImageView shose_right_c1;

	/**
	 * Arrow images without click handlers; setShoseGuide hides the left pair on the first page and
	 * the right pair on the last.
	 */
	@ViewInject(id = R.id.shose_left_c)
	ImageView shose_left_c;

	@ViewInject(id = R.id.shose_right_c)
	ImageView shose_right_c;

	@ViewInject(click = "OnnetWork_refresh", id = R.id.netWork_refresh)
	ImageView netWork_refresh;

	/**
	 * The no-network panel and the content panel are toggled as a pair, so one is VISIBLE while
	 * the other is GONE.
	 */
	@ViewInject(id = R.id.isNetWork_false)
	LinearLayout isNetWork_false;

	@ViewInject(id = R.id.isNetWork_true)
	LinearLayout isNetWork_true;

	@ViewInject(click = "OnCollet", id = R.id.ll_layuot_collet)
	LinearLayout ll_layuot_collet;

	@ViewInject(click = "OnShow_share", id = R.id.ll_layuot_share)
	LinearLayout ll_layuot_share;

	@ViewInject(id = R.id.iv_collet_ico)
	ImageView iv_collet_ico;

	@ViewInject(id = R.id.isNetWork_false_msg)
	private TextView isNetWork_false_msg;

	@ViewInject(id = R.id.shose_des_child_layout)
	private LinearLayout shose_des_child_layout;

	@ViewInject(id = R.id.viewPager)
	ViewPager viewPager;

	@ViewInject(id = R.id.shop_desText)
	private TextView desText;

	@ViewInject(id = R.id.color_desText)
	private TextView color_desText;

	@ViewInject(id = R.id.size_desText)
	private TextView size_desText;

	/**
	 * Page to open on, from the "Position" extra; 0 when absent.
	 */
	int shopPosition;

	private boolean ismPopupShareWindow = false;
	private SamplePagerAdapter mAdapter;
	/**
	 * The app's shoe list. The adapter, detail panel, collect and share all index it by
	 * viewPager.getCurrentItem().
	 */
	private ArrayList<Shose> mShoses;
	private PopupWindow mPopupWindow = null;
	private PopupWindow mPopupShareWindow;
	private PopupWindow mPopupConfortWindow;
	/**
	 * Created only when the share popup is first opened; onNewIntent and onActivityResult skip
	 * forwarding while it is null.
	 */
	private Share mShare;
	private ImageView mCollect;
	/**
	 * One-shot switch set in initView for flags 1, 2 and 3. The adapter constructor runs
	 * setShoseGuide before setCurrentItem(shopPosition), while the current item is still 0, so
	 * this makes that first fill read shopPosition instead; setShoseGuide clears it right after.
	 */
	private boolean indext = false;
	/**
	 * From_Acitvity extra, default 0. Value 3 selects the size GIF and hides the shop line and
	 * size row; 2, 3 and 5 allow the pager offline; 1 adds the scan-foot prompt on back; 3 posts
	 * the shown shoe on back.
	 */
	int flag;
	@ViewInject(id = R.id.gif_comfort)
	GifImageView gif_comfort;
	@ViewInject(id = R.id.title_layout)
	FrameLayout title_layout;
	@ViewInject(id = R.id.txt_title_text)
	TextView txt_title_text;
	@ViewInject(id = R.id.frame)
	private FrameLayout frame;
	/**
	 * Set from the GIF views' drawables in IF_flag and released in onDestroy by the same flag
	 * test.
	 */
	private GifDrawable sizeGif;
	private GifDrawable comfortGif;
	/**
	 * Tapping the size GIF requests the family comfort list.
	 */
	@ViewInject(id = R.id.gif_size, click = "onGetComfortList")
	GifImageView gif_size;
	@ViewInject(id = R.id.ll_shose_size)
	private LinearLayout ll_shose_size;
	@ViewInject(id = R.id.tv_rating)
	TextView tv_rating;
	@ViewInject(id = R.id.btn_title_next, click = "onOverflowClick")
	ImageView btn_title_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before isLuanchActivity so flag, shopPosition and ShopGuid are set
		// whatever that check returns.
		flag = this.getIntent().getIntExtra(Cons.From_Acitvity, 0);
		shopPosition = this.getIntent().getIntExtra("Position", 0);
		ShopGuid = this.getIntent().getStringExtra("ShopGuid");
		if (isLuanchActivity()) {
			if (mShare != null && savedInstanceState != null) {
				mShare.wbIntent(this, getIntent());
			}
			setContentView(RelayoutTool.relayoutViewHierarchy(this,
					R.layout.activity_new_shose_find));
			mShoses = this.getApp().getShoses();

			// Online with no shoes shows the empty message and hides the refresh button; offline
			// shows the network message with refresh, which runs the same path as this online
			// branch.
			if (isNetWork()) {
				isNetWork_true.setVisibility(View.VISIBLE);
				isNetWork_false.setVisibility(View.GONE);

				if (mShoses != null && mShoses.size() > 0) {
					initView();
					IF_flag();
				} else {
					isNetWork_false.setVisibility(View.VISIBLE);
					isNetWork_true.setVisibility(View.GONE);

					isNetWork_false_msg.setText("暂时没有哦");
					netWork_refresh.setVisibility(View.GONE);
				}

			} else {
				isNetWork_false.setVisibility(View.VISIBLE);
				isNetWork_true.setVisibility(View.GONE);
				netWork_refresh.setVisibility(View.VISIBLE);
				isNetWork_false_msg.setText("网络不给力");

				// For flags 2, 3 and 5 the pager is shown even offline, when there are shoes to
				// show. IF_flag is not called on this path, so no animation starts and mCanCollect
				// stays false.
				if ((flag == 2 || flag == 3 || flag == 5) && mShoses != null && mShoses.size() > 0) {
					isNetWork_true.setVisibility(View.VISIBLE);
					isNetWork_false.setVisibility(View.GONE);
					initView();
				}

			}

		}
	}

	/**
	 * Flag 3 hides the size row and rating and plays the size GIF; every other flag hides the size
	 * GIF and plays the comfort GIF. Each drawable is cast to GifDrawable, so the layout must give
	 * these views GIF drawables. This activity listens for their completion.
	 */
	private void IF_flag() {
		if (flag == 3){
			ll_shose_size.setVisibility(View.INVISIBLE);
			gif_comfort.setVisibility(View.GONE);
			gif_size.setVisibility(View.VISIBLE);
			tv_rating.setVisibility(View.INVISIBLE);
			sizeGif = (GifDrawable) gif_size.getDrawable();
			sizeGif.addAnimationListener2(this);
			sizeGif.start();
		}
		else {
			gif_size.setVisibility(View.INVISIBLE);
			comfortGif = (GifDrawable) gif_comfort.getDrawable();
			comfortGif.addAnimationListener2(this);
			comfortGif.start();
		}
		// The only place mCanCollect becomes true. Until then OnCollet returns at once, and
		// setShoseGuide's final block shows sizes even when isFoot() is false.
		mCanCollect = true;
	}

	private void initView() {
		// Users for whom isFoot() is false never see the collect button.
		if (!isFoot()) {
			ll_layuot_collet.setVisibility(View.GONE);
		}
		// Before an adapter is set the pager reports item 0, so this reads the first shoe. The
		// adapter constructor below sets the icon again from the shoe it shows.
		if (mShoses != null && mShoses.size() > 0)
			iv_collet_ico.setImageResource(mShoses.get(viewPager
					.getCurrentItem()).isIsCollect() ? R.drawable.ico_collet2
					: R.drawable.ico_collet1);
		else
			iv_collet_ico.setImageResource(R.drawable.ico_collet1);

		if (!isNetWork()) {
			iv_collet_ico.setImageResource(R.drawable.ico_collet1);

		}
		// A negative skew slants the advert text to the right, like italics.
		ad_des.getPaint().setTextSkewX(-0.2f);
		shose_name.getPaint().setFakeBoldText(true);// 进行加粗

		if (flag == 3 || flag == 2||flag==1)
			indext = true;

		// The constructor sizes its photo-index array from mShoses and fills the panel at once, so
		// mShoses must be non-empty here; both callers check that first.
		mAdapter = new SamplePagerAdapter();
		viewPager.setAdapter(mAdapter);
		// Same arrow rule as setShoseGuide, applied to shopPosition. Example: three shoes and
		// shopPosition 2 show the left arrows and hide the right ones.
		if (shopPosition == 0) {
			shose_left_c.setVisibility(View.INVISIBLE);
			shose_left_c1.setVisibility(View.INVISIBLE);
		} else {
			shose_left_c.setVisibility(View.VISIBLE);
			shose_left_c1.setVisibility(View.VISIBLE);
		}

		if (shopPosition == mAdapter.getCount() - 1) {
			shose_right_c.setVisibility(View.INVISIBLE);
			shose_right_c1.setVisibility(View.INVISIBLE);
		} else {
			shose_right_c.setVisibility(View.VISIBLE);
			shose_right_c1.setVisibility(View.VISIBLE);
		}
		viewPager.setCurrentItem(shopPosition);
		viewPager.addOnPageChangeListener(ChangeListener);
		// Both listeners return false, so the touch is not consumed and the views' click handling
		// still runs after the page moves.
		shose_left_c1.setOnTouchListener(new View.OnTouchListener() {
			/**
			 * 设置鞋子方向盘的前一个 为左
			 */
			@Override
			public boolean onTouch(View w, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int currentIndex = viewPager.getCurrentItem();
					if (currentIndex > 0) {
						viewPager
								.setCurrentItem(viewPager.getCurrentItem() - 1);
					}
				}
				return false;
			}
		});

		shose_right_c1.setOnTouchListener(new View.OnTouchListener() {
			/**
			 * 设置鞋子方向盘的后一个 就是右
			 */
			@Override
			public boolean onTouch(View w, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					int currentIndex = viewPager.getCurrentItem();
					// Any valid index passes this test. On the last page the request goes one past
					// the end, and ViewPager clamps an index beyond its count to the last page, so
					// nothing moves.
					if (currentIndex <= mAdapter.getCount()) {
						viewPager
								.setCurrentItem(viewPager.getCurrentItem() + 1);
					}
				}
				return false;
			}
		});

	}

	/**
	 * Sent as the shopId query parameter when collecting; setCollect turns null into "".
	 */
	private String ShopGuid = "";

	/**
	 * Each selected page refreshes the arrows and the detail panel for the new current item.
	 */
	private ViewPager.OnPageChangeListener ChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			mAdapter.setShoseGuide();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the drawable chosen by the same flag test as IF_flag. The null checks cover
		// offline paths where IF_flag never ran.
		if (flag == 3) {
			if (sizeGif != null) {
				sizeGif.removeAnimationListener2();
				sizeGif.stop();
				sizeGif.recycle();
			}
		} else {
			if (comfortGif != null) {
				comfortGif.removeAnimationListener2();
				comfortGif.stop();
				comfortGif.recycle();
			}
		}
	}

	/***
	 * 鞋子Adapter
	 */
	class SamplePagerAdapter extends PagerAdapter {
		/**
		 * Live page views keyed by position, added in instantiateItem and removed in destroyItem,
		 * so notifyDataSetChanged can find the view of the current page.
		 */
		private SparseArray<View> sp = new SparseArray<View>();
		boolean isFirst = true;
		/**
		 * Photo index per page: 0, 1 or 2, and 0 for pages never tapped. The length is fixed from
		 * mShoses.size() at construction.
		 */
		private int[] showIndexs = new int[mShoses.size()];

		public SamplePagerAdapter() {
			setShoseGuide();
		}

		/**
		 * A negative argument reads the previous page, a positive one the next, and 0 the current
		 * page; ends are clamped. Example: on page 0, getShowIndex(-1) returns showIndexs[0]. The
		 * parameter hides the activity's flag field.
		 */
		public int getShowIndex(int flag) {
			int currentIndex = viewPager.getCurrentItem();
			if (flag < 0 && currentIndex > 0) {
				currentIndex = currentIndex - 1;
			} else if (flag > 0 && currentIndex < getCount() - 1) {
				currentIndex = currentIndex + 1;
			}

			return showIndexs[currentIndex];
		}

		public int getShowIndexByItem(int item) {
			return showIndexs[item];
		}

		public void setShowIndex(int showIndex) {
			showIndexs[viewPager.getCurrentItem()] = showIndex;
		}

		public Shose getDate() {
			return mShoses.get(viewPager.getCurrentItem());
		}

		/*
		 * 初始鞋子列表的东西
		 */
		public void setShoseGuide() {
			/* 设置鞋子引导按钮的UI */
			int currentIndex = viewPager.getCurrentItem();
			// Arrows hide at the ends of the shoe list: with one shoe, page 0 is both first and
			// last, so both pairs are hidden.
			if (currentIndex == 0) {
				shose_left_c.setVisibility(View.INVISIBLE);
				shose_left_c1.setVisibility(View.INVISIBLE);
			} else {
				shose_left_c.setVisibility(View.VISIBLE);
				shose_left_c1.setVisibility(View.VISIBLE);
			}
			if (currentIndex == mShoses.size() - 1) {
				shose_right_c.setVisibility(View.INVISIBLE);
				shose_right_c1.setVisibility(View.INVISIBLE);
			} else {
				shose_right_c.setVisibility(View.VISIBLE);
				shose_right_c1.setVisibility(View.VISIBLE);
			}
			/* 更新鞋子详细信息 */
			Shose nShose = null;
			if (indext) {
				nShose = mShoses.get(shopPosition);
				indext = false;
			} else {
				nShose = mShoses.get(currentIndex);
			}

			// Up to three thumbnails load remotely by photo id, and slots with no id show nopic.
			// Without photos the shoe's local resource ids are used, and all three of ids[0..2]
			// are read.
			String[] ps = nShose.getPhotos();

			if (ps != null) {
				if (ps.length > 0 && !TextUtils.isEmpty(ps[0])) {
					getHttp().sendHttpImage(
							shose1,
							getCmd().GetImageByID,
							new MyAjaxParams().inputValue("id",
									ps[0]));
				} else {
					shose1.setImageResource(R.drawable.nopic);
				}
				if (ps.length > 1 && !TextUtils.isEmpty(ps[1])) {
					getHttp().sendHttpImage(
							shose2,
							getCmd().GetImageByID,
							new MyAjaxParams().inputValue("id",
									ps[1]));
				} else {
					shose2.setImageResource(R.drawable.nopic);
				}
				if (ps.length > 2 && !TextUtils.isEmpty(ps[2])) {
					getHttp().sendHttpImage(
							shose3,
							getCmd().GetImageByID,
							new MyAjaxParams().inputValue("id",
									ps[2]));

				} else {
					shose3.setImageResource(R.drawable.nopic);
				}
			} else {
				int[] ids = nShose.getIds();
				shose1.setImageResource(ids[0]);
				shose2.setImageResource(ids[1]);
				shose3.setImageResource(ids[2]);

			}
			shose_name.setText(nShose.getBrandText());
			txt_title_text.setText(nShose.getBrandText());
			// With no rating text the previous shoe's rating stays on screen.
			if (nShose.getScore().getUu4Des() != null) {
				tv_rating.setText(nShose.getScore().getUu4Des());
			}
			if (iv_collet_ico != null) {
				iv_collet_ico.setImageResource(nShose.isIsCollect() ? R.drawable.ico_collet2
						: R.drawable.ico_collet1);
			}

			ad_des.setText(nShose.getType_chs());
			// isFoot() users see colour, sizes and the shop name (the shop only when flag is not
			// 3); other users see colour only.
			if (isFoot()) {

				size_des.setVisibility(View.VISIBLE);
				size_desText.setVisibility(View.VISIBLE);
				color_des.setVisibility(View.VISIBLE);
				color_desText.setVisibility(View.VISIBLE);
				color_des.setText(nShose.getColor());

				if (flag != 3) {
					shop_des.setVisibility(View.VISIBLE);
					desText.setVisibility(View.VISIBLE);
					shop_des.setText(nShose.getShopName());
				}

			} else {
				size_des.setVisibility(View.GONE);
				size_desText.setVisibility(View.GONE);
				color_des.setVisibility(View.VISIBLE);
				color_desText.setVisibility(View.VISIBLE);
				color_des.setText(nShose.getColor());
				shop_des.setVisibility(View.GONE);
				desText.setVisibility(View.GONE);

			}
			// Sizes are joined with "/" and the last slash is removed. Example: 38 and 39 give
			// "38/39/", then "38/39". Null entries are skipped.
			ArrayList<ShoseSize> nShoseSizes = nShose.getShoe_sizes();
			if (isFoot() && nShoseSizes != null && nShoseSizes.size() > 0) {
				size_des.setVisibility(View.VISIBLE);
				size_desText.setVisibility(View.VISIBLE);
				int xs = nShoseSizes.size();
				StringBuilder sb = new StringBuilder();
				for (int x = 0; x < xs; x++) {
					ShoseSize ss = nShoseSizes.get(x);
					if (ss != null) {
						sb.append(ss.getSize());
						sb.append("/");
					}
				}
				sb.delete(sb.length() - 1, sb.length());
				size_des.setText(sb.toString());
			} else {
				size_des.setVisibility(View.GONE);
				size_desText.setVisibility(View.GONE);
			}
			// Runs only before IF_flag has set mCanCollect; it shows sizes whatever isFoot()
			// returns, so the first fill on an offline path lists sizes for every user.
			if (!mCanCollect && nShoseSizes != null && nShoseSizes.size() > 0) {
				size_des.setVisibility(View.VISIBLE);
				size_desText.setVisibility(View.VISIBLE);
				int xs = nShoseSizes.size();
				StringBuilder sb = new StringBuilder();
				for (int x = 0; x < xs; x++) {
					ShoseSize ss = nShoseSizes.get(x);
					if (ss != null) {
						sb.append(ss.getSize());
						sb.append("/");
					}
				}
				sb.delete(sb.length() - 1, sb.length());
				size_des.setText(sb.toString());
			}

		}

		@Override
		public int getCount() {
			return mShoses.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new image view per page. The source follows that page's photo index: a remote
			// photo when the array has that index, a local resource when photos is null, otherwise
			// nopic. Example: two photos and index 2 give nopic.
			ImageEx photoView = new ImageEx(container.getContext());
			sp.put(position, photoView);
			String[] ps = mShoses.get(position).getPhotos();
			boolean isShow = true;
			if (ps != null && ps.length > getShowIndexByItem(position)) {
				getHttp().sendHttpImage(
						photoView,
						getCmd().GetImageByID,
						new MyAjaxParams().inputValue("id",
								ps[getShowIndexByItem(position)]));
			} else if (ps == null) {
				photoView.setImageResource(mShoses.get(position).getIds()[getShowIndexByItem(position)]);
			} else {
				photoView.setImageResource(R.drawable.nopic);
			}

			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			if (isFirst && isShow) {
				isFirst = false;
				
				if (mCanCollect) {
					Shose shose = mShoses.get(viewPager.getCurrentItem());
					
				}
			}

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			sp.remove(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, as returned by instantiateItem.
			return view == object;
		}

		/**
		 * Only the current page's cached view is reloaded with its new photo index before the base
		 * notification; other pages keep their images. When the photo array is shorter than the
		 * index, the old image stays.
		 */
		@Override
		public void notifyDataSetChanged() {
			for (int i = 0; i < sp.size(); i++) {
				int key = sp.keyAt(i);
				if (key == viewPager.getCurrentItem()) {
					View view = sp.get(key);

					String[] ps = mShoses.get(viewPager.getCurrentItem())
							.getPhotos();
					if (ps != null
							&& ps.length > getShowIndexByItem(viewPager
									.getCurrentItem())) {
						getHttp().sendHttpImage(
								(ImageView) view,
								getCmd().GetImageByID,
								new MyAjaxParams().inputValue("id",
										ps[getShowIndexByItem(viewPager
												.getCurrentItem())]));
					} else if (ps == null) {
						((ImageView) view).setImageResource(mShoses.get(
								viewPager.getCurrentItem()).getIds()[getShowIndexByItem(viewPager
								.getCurrentItem())]);
					}
				}
			}
			super.notifyDataSetChanged();
		}

	}

	/**
	 * Keeps value within min to max: clamp(5, 0, 3) gives 3 and clamp(-1, 0, 3) gives 0.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(Math.min(value, max), min);
	}

	@Override
	public void recivedCommand(CommandEvent evt) {
		// These overrides only hand off to the base activity.
		super.recivedCommand(evt);
	}

	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	/*
	 * 弹出底部分享窗口
	 */
	private void onOpenSharePopWindow(View v) {
		// The Share object and the window are created on first open and reused (the window is not
		// kept while no share app is installed). Until the first open, onNewIntent and
		// onActivityResult have no Share to forward to.
		if (mPopupShareWindow == null) {
			// The grid lists Weibo, WeChat, Moments, QQ friends and Qzone, each only when its app
			// is installed. ItemClickListener dispatches on these exact label strings, so the two
			// must stay in step.
			mShare = new Share();
			LinearLayout menuView = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.pop_more_share_detail, null);
			RelayoutTool.relayoutViewHierarchy(menuView);
			mPopupShareWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupShareWindow.setOutsideTouchable(true);
			mPopupShareWindow.setFocusable(true);
			// A background drawable lets the popup get outside touches, so taps outside it can
			// dismiss it.
			mPopupShareWindow.setBackgroundDrawable(new BitmapDrawable());
			GridView gridView = (GridView) menuView
					.findViewById(R.id.share_gridView);
			LinearLayout ll_dismiss_share = (LinearLayout) menuView
					.findViewById(R.id.ll_dismiss_share);
			ll_dismiss_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupShareWindow.dismiss();
				}
			});
			ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
			mShare.wbRegist(this);
			mShare.wxRegist(this);
			if (mShare.isInstalledWeibo()) {
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("share_text", "微博");
				map1.put("share_ico", R.drawable.share_wb);
				imagelist.add(map1);
			}
			if (mShare.isWXAppInstalled()) {
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("share_text", "微信");
				map1.put("share_ico", R.drawable.share_wx);
				imagelist.add(map1);
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				map2.put("share_text", "朋友圈");
				map2.put("share_ico", R.drawable.share_wf);
				imagelist.add(map2);
			}
			if (mShare.isQQAppInstalled(this)) {
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("share_text", "QQ好友");
				map1.put("share_ico", R.drawable.share_qq);
				imagelist.add(map1);
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				map2.put("share_text", "QQ空间");
				map2.put("share_ico", R.drawable.share_qzone);
				imagelist.add(map2);
			}

			// 判断列表长度
			if (imagelist.size() <= 0) {
				// Nothing is shown when none of the three share apps is installed. The window is
				// dropped, so the next tap checks again instead of showing it empty.
				handler.sendMessage(handler.obtainMessage(
						Cons.Common_Code, "您还未安装微博、微信和qq，无法分享"));
				mPopupShareWindow = null;
				return;
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, imagelist,
					R.layout.show_share, new String[] { "share_text",
							"share_ico" }, new int[] { R.id.share_text,
							R.id.share_ico });

			gridView.setAdapter(simpleAdapter);
			gridView.setOnItemClickListener(new ItemClickListener());

			final LinearLayout layout = (LinearLayout) menuView
					.findViewById(R.id.layout);
			// 操作窗体 判断是否点到空白处
			menuView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = layout.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {

						if (y < height) {
							mPopupShareWindow.dismiss();
						}
					}
					return true;
				}
			});

		}
		mPopupShareWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mShare != null) {
			// Forwards the intent so the Weibo handler can deliver its share result to onResponse.
			mShare.wbIntent(this, intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// QQ好友 / QQ空间 分享的请求码
		if (mShare != null
				&& (requestCode == 10103 || requestCode == 10104)) {
			// Only the two QQ request codes are passed on; other results are ignored here.
			mShare.qqActivityResult(requestCode, resultCode, intent);
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The tapped cell's label decides which share target runs.
			TextView tv = (TextView) view.findViewById(R.id.share_text);
			String name = tv.getText().toString();
			mPopupShareWindow.dismiss();
			Shose currentShose = mAdapter.getDate();

			if (currentShose == null) {
				return;
			}
			String[] arr = currentShose.getPhotos();
			// When the shoe has photos but fewer than the current page's photo index, nothing is
			// shared.
			if (arr != null
					&& arr.length <= mAdapter.showIndexs[viewPager
							.getCurrentItem()]) {
				sendCommMessage("您要分享的图片不存在");
				return;
			}
			Bitmap bitMap;

			// Both branches capture the whole window as the shared picture.
			if (name.equals("QQ空间")) {
				bitMap = BitmapTools
						.convertViewToBitmap(getWindow().getDecorView());
			} else {
				bitMap = BitmapTools
						.convertViewToBitmap(getWindow().getDecorView());
			}
			final Bitmap shareBmp = bitMap;

			long t = System.currentTimeMillis();
			// QQ shares read a file, so the picture is saved as a PNG named by time t in a
			// cacheshare folder under the storage path, after earlier files there are deleted. The
			// same path is rebuilt for qqShare and qzoneShare. A failed write clears bitMap, which
			// leads to the not-ready message.
			if (name.equals("QQ好友") || name.equals("QQ空间")) {
				String dr = Tools.sapi_GetStoragePath(
						New_FootModelFindActivity.this, Cons.Base_File);
				File f = new File(dr + "cacheshare");
				try {
					if (!f.exists()) {
						f.mkdir();
					} else {
						File[] fs = f.listFiles();
						if (fs != null && fs.length > 0) {
							for (int x = 0; x < fs.length; x++) {
								fs[x].delete();
							}
						}
					}
					File file = new File(f.getPath() + "/" + t);
					FileOutputStream out = new FileOutputStream(file);
					bitMap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
				} catch (Exception ex) {
					bitMap = null;
				}
			}
			if (bitMap != null) {
				if (name.equals("微信")) {
					mShare.wxRegist(New_FootModelFindActivity.this);
					mShare.wxSharePic(New_FootModelFindActivity.this, shareBmp,
							false);
				} else if (name.equals("朋友圈")) {
					mShare.wxRegist(New_FootModelFindActivity.this);
					// Moments sharing needs a WeChat client that reports support for it; otherwise
					// a message is shown.
					if (mShare.wxCanWF()) {
						mShare.wxSharePic(New_FootModelFindActivity.this,
								shareBmp, true);
					} else {
						sendCommMessage("您的微信版本不支持朋友圈分享，");
					}
				} else if (name.equals("QQ好友")) {
					mShare.qqRegist(New_FootModelFindActivity.this);
					mShare.qqShare(
							New_FootModelFindActivity.this,
							"3D易足",
							currentShose.getBrandText(),
							Cons.WebSite,
							Tools.sapi_GetStoragePath(
									New_FootModelFindActivity.this,
									Cons.Base_File)
									+ "cacheshare/" + t, new BaseUiListener());
				} else if (name.equals("QQ空间")) {
					mShare.qqRegist(New_FootModelFindActivity.this);
					mShare.qzoneShare(
							New_FootModelFindActivity.this,
							"3D易足",
							currentShose.getBrandText(),
							Cons.WebSite,
							Tools.sapi_GetStoragePath(
									New_FootModelFindActivity.this,
									Cons.Base_File)
									+ "cacheshare/" + t, new BaseUiListener());
				} else if (name.equals("微博")) {
					mShare.wbRegist(New_FootModelFindActivity.this);
					mShare.wbShare(New_FootModelFindActivity.this, null,
							shareBmp);
				}
			} else {
				sendCommMessage("图片没有准备好，请稍后重试");
			}

		}
	}

	class BaseUiListener implements IUiListener {

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			sendCommMessage("分享失败.");
		}

		@Override
		public void onCancel() {
			sendCommMessage("分享取消.");
		}

		@Override
		public void onComplete(Object response) {
			// Success is reported only while a network is available; error and cancel are always
			// reported.
			if (isNetWork()) {
				sendCommMessage("分享成功");
			}
		}
	}

	class ShareOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes 0, 1 and 2 map to success, cancel and failure; any other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			// 分享成功
			if (isNetWork()) {
				sendCommMessage("分享成功");
			}
			break;
		case 1:
			// 取消分享
			sendCommMessage("分享取消");
			break;
		case 2:
			// 分享失败
			sendCommMessage("分享失败:" + baseResp.errMsg);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Flag 1 prompts a foot scan when no user is signed in, or when isFoot() is false and the
		// "isFood" preference is false; the dialog's buttons then finish through the base back
		// handling.
		if (getCurrentUser() == null && flag == 1) {
			showAlertDilog();
		} else if (!isFoot() && flag == 1 && !getBooleanPF("isFood")) {
			showAlertDilog();
		} else {
			// Flag 3 sends the collect result command with the shoe now on screen to the activity
			// stack before finishing.
			if (flag == 3 && mShoses != null && mShoses.size() > 0) {
				// Posts the collect result command carrying the shoe now on screen to the activity
				// stack before finishing.
				getApp()
						.getActivityStack()
						.notifyCommandRecived(
								new CommandEvent(
										Cons.Brocast_Command_Collect_Result,
										new Object[] { mShoses
												.get(viewPager.getCurrentItem()) }));
			}
			super.onBackPressed();
		}
	}

	/**
	 * False until IF_flag runs; gates OnCollet and the extra size block in setShoseGuide.
	 */
	private boolean mCanCollect;

	/**
	 * 收藏鞋子
	 * 
	 * @param v
	 */
	private void setCollect(final View v) {
		final Shose shose = mShoses.get(viewPager.getCurrentItem());
		if (ShopGuid == null) {
			ShopGuid = "";
		}
		// A collected shoe uses the bare shoe path; an uncollected one adds shopId. Both states
		// send a post.
		String path = shose.isIsCollect() ? getCmd().UserCollectShoes_2_0
				+ "/" + shose.getShoe_id() : getCmd().UserCollectShoes_2_0
				+ "/" + shose.getShoe_id() + "?shopId=" + ShopGuid;

		getHttp().sendHttp(
				shose.isIsCollect() ? Constant.NetArg.post : Constant.NetArg.post, path,
				new AjaxCallbackImpl<String>(null, "收藏失败") {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						ErrorMsg msg = getDate(t, ErrorMsg.class);
						if (msg != null) {
							// Code 0 flips the local collected state, then updates the icon and
							// message from the new value. Code 3 forces collected and code 5
							// forces uncollected without changing the icon; every other nonzero
							// code only shows the server's message.
							if (msg.getCode() == 0) {
								shose.setIsCollect(!shose.isIsCollect());
								iv_collet_ico.setImageResource(shose.isIsCollect() ? R.drawable.ico_collet2
										: R.drawable.ico_collet1);

								handler.sendMessage(handler.obtainMessage(
										Cons.Common_Code,

									shose.isIsCollect() ? "收藏成功" : "已取消收藏"));

							} else {
								if (msg.getCode() == 3) {
									shose.setIsCollect(true);
								} else if (msg.getCode() == 5) {
									shose.setIsCollect(false);
								}
								handler.sendMessage(handler.obtainMessage(
										Cons.Common_Code,
										msg.getMsg()));

							}
						}
					}

				});

	}

	public void onShose(View v) {

		// A thumbnail's tag holds the index it last applied. Tags live on the three views shared
		// by all pages, so a tap acts whenever the tag differs from the current page's index.
		// Example: page index 0 and shose2 with no tag give index 1, tag 1 and a reload; a second
		// tap on shose2 matches and does nothing.
		Object tags = v.getTag();
		int showIndex = mAdapter.getShowIndex(0);
		if (tags == null
				|| Integer.parseInt(tags.toString()) != mAdapter
						.getShowIndex(0)) {
			if (v.getId() == R.id.shose1) {
				showIndex = 0;
				closeIndexAnim();
				onStartFirstIndex();
			} else {
				// The other-image hook runs only when leaving photo 0.
				if (showIndex == 0) {
					onStartOtherIndex();
				}
				if (v.getId() == R.id.shose2) {
					showIndex = 1;
				} else {
					showIndex = 2;
				}
			}
			v.setTag(showIndex);
			mAdapter.setShowIndex(showIndex);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void closeIndexAnim() {

	}

	/**
	 * 开启鞋子其他图片点击动画
	 */
	public void onStartOtherIndex() {
		if (mCanCollect) {
			Shose shose = mShoses.get(viewPager.getCurrentItem());
		}
	}

	/**
	 * 开启鞋子第一张图片点击时候的动画
	 */
	public void onStartFirstIndex() {
		if (mCanCollect) {
			Shose shose = mShoses.get(viewPager.getCurrentItem());
		}
	}

	/**
	 * 提示去扫脚
	 */
	private void showAlertDilog() {
		// Not cancelable, so one button must be chosen. Both call the base back handling directly,
		// skipping this class's onBackPressed checks; the positive button then opens LBSActivity
		// with From_Acitvity set to true.
		MyAlertDialog dialog = new MyAlertDialog(this)
				.builder(true)
				.setMsg("去扫脚吧!", 66)
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						New_FootModelFindActivity.super.onBackPressed();
					}

				});
		dialog.setPositiveButton("前往", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						New_FootModelFindActivity.super.onBackPressed();
						Intent itent = new Intent(New_FootModelFindActivity.this,
								LBSActivity.class);
						itent.putExtra(Cons.From_Acitvity, true);
						startActivity(itent);

					}
				});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * @Return:void
	 * @Parameters:@param v
	 */
	public void OnShow_share(View v) {
		// 有网的情况下可以分享
		if (!isNetWork()) {
			// Sharing needs a network and at least one shoe; otherwise a message is posted through
			// the handler.
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code,
					"网络不给力"));
		} else {
			if (mShoses != null && mShoses.size() > 0)
				onOpenSharePopWindow(v);
			else {
				handler.sendMessage(handler.obtainMessage(
						Cons.Common_Code, "暂无可分享内容"));
			}
		}
	}

	/** The title's 更多 button: the share popup. */
	public void onOverflowClick(View v) {
		OnShow_share(v);
	}

	/**
	 * @Return:void
	 * @Parameters:@param v
	 */
	public void OnCollet(View v) {

		// Collecting requires isFoot(), the "isFood" preference, mCanCollect, a network and at
		// least one shoe, checked in that order; the first two and mCanCollect fail silently.
		if (!isFoot() || !getBooleanPF("isFood"))
			return;

		if (!mCanCollect) {
			return;
		}

		if (!isNetWork()) {
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code,
					"网络不给力"));
		} else {
			if (mShoses != null && mShoses.size() > 0)
				setCollect(v);
			else
				handler.sendMessage(handler.obtainMessage(
						Cons.Common_Code, "没有可收藏的鞋子"));

		}
	}

	public void OnnetWork_refresh(View v) {
		if (!isNetWork()) {
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "网络不给力"));
		} else if (mShoses != null && mShoses.size() > 0) {
			isNetWork_true.setVisibility(View.VISIBLE);
			isNetWork_false.setVisibility(View.GONE);
			initView();
			IF_flag();
		} else {
			isNetWork_false_msg.setText("暂时没有哦");
			netWork_refresh.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationCompleted(int arg0) {

	}

		/**
		 * Rows for the comfort popup, rebuilt on each request and read directly by
		 * ShoseWithFootAdapter.
		 */
		private ArrayList<FamilyFootComfortEntity> list;
		private FamilyFootComfortListEntity comfortEntity=new FamilyFootComfortListEntity();

	/**
	 * 获取家庭成员舒适度并弹框
	 */
		public void onGetComfortList(View view ) {
			// Builds the userId list: the own member sets it to the current user id, replacing
			// anything built so far, and every other member appends ";" plus its guid. Example:
			// families own, A, B give "uid;A;B".
			String value="";
			
			for (int i = 0; i < getApp().getFamilies().size(); i++) {
				Family family=getApp().getFamilies().get(i);
				if (family.isOwn()) {
					value=getApp().getCurrentUser().getUserid();
				}else {
					value=value+";"+family.getFamilyGuid();
				}
			}
			list=new ArrayList<FamilyFootComfortEntity>();
			Shose shose = mShoses.get(viewPager.getCurrentItem());
			getHttp().sendHttp(Constant.NetArg.post, getCmd().MachingFormShoes+"?shoeId="+shose.getShoe_id()+"&userId="+value,
					new AjaxCallbackImpl<String>(null, "获取匹配信息失败") {
    			@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					ArrayList<ComfortSizeList> arrayList=getDate(t, new TypeToken<ArrayList<ComfortSizeList>>() {
					}.getType());
					if (arrayList!=null&&arrayList.size()>0) {
						for (int i = 0; i < arrayList.size(); i++) {
							ComfortSizeList comfortSizeList=arrayList.get(i);
							// The current user's entry is titled with the member at index 0.
							if (comfortSizeList.getUserId().equals(getApp().getCurrentUser().getUserid())) {
								FamilyFootComfortEntity ffce = new FamilyFootComfortEntity();
								ffce.setComfort(comfortSizeList.getUu4Des());
								ffce.setFootName(getApp().getFamilies()
										.get(0).getMemeberTitle());
								ffce.setMatchSize(comfortSizeList.getSize());
								list.add(ffce);
							}
							// Index 0 is taken to be the owner, whose title is used above. Every
							// other member gets a row: from the entry that is theirs, or, when no
							// entry up to the last one was, a row holding "暂时没有" and no comfort.
							for (int j = 1; j < getApp().getFamilies().size(); j++) {
								Family family=getApp().getFamilies().get(j);
								if (comfortSizeList.getUserId().equals(family.getFamilyGuid())) {
									FamilyFootComfortEntity ffce = new FamilyFootComfortEntity();
									ffce.setComfort(comfortSizeList.getUu4Des());
									ffce.setFootName(family.getMemeberTitle());
									ffce.setMatchSize(comfortSizeList.getSize());
									list.add(ffce);
								}else if (i == arrayList.size() - 1 && !hasRow(family.getMemeberTitle())) {
									FamilyFootComfortEntity ffce = new FamilyFootComfortEntity();
									ffce.setComfort("");
									ffce.setFootName(family.getMemeberTitle());
									ffce.setMatchSize("暂时没有");
									list.add(ffce);
								}
								
							}
						}
						if (list.size()>0) {
							onShowConfortable();
						}else {
							// handleMessage runs the message at once on this thread instead of
							// queueing it.
							handler.handleMessage(handler.obtainMessage(Cons.Common_Code,"暂无匹配信息"));
						}
					}else{
						handler.handleMessage(handler.obtainMessage(Cons.Common_Code,"暂无匹配信息"));
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
	}

		/**
		 * Rows are matched by member title, so two members sharing a title count as one.
		 */
		private boolean hasRow(String name) {
			for (FamilyFootComfortEntity row : list) {
				if (name.equals(row.getFootName())) {
					return true;
				}
			}
			return false;
		}

		private ListView mComfortList;
		private ShoseWithFootAdapter mComfortAdpter;
		private View view;

		/**
		 * 显示家庭成员舒适度弹窗
		 */
		public void onShowConfortable() {
			// Built once; the adapter reads the list field, so later calls show the new rows after
			// notifyDataSetChanged.
			if (mPopupConfortWindow==null) {
				LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view=inflater.inflate(R.layout.pop_shose_with_family, null);
				mComfortList=(ListView) view.findViewById(R.id.lv_comfort_listView);
				mComfortAdpter=new ShoseWithFootAdapter();
				mComfortList.setAdapter(mComfortAdpter);
			RelayoutTool.relayoutViewHierarchy(view);
			mPopupConfortWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupConfortWindow.setAnimationStyle(R.style.expand_pop_animation);
			mPopupConfortWindow.setFocusable(true);
			mPopupConfortWindow.setTouchable(true);
			mPopupConfortWindow.setOutsideTouchable(true);
			mPopupConfortWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupConfortWindow.setBackgroundDrawable(new BitmapDrawable());
			// Any touch on the popup content dismisses it; returning false leaves the touch
			// unconsumed.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if (mPopupConfortWindow.isShowing()) {
						mPopupConfortWindow.dismiss();
					}
					return false;
				}
			});
			
			}
		
			// Drops the popup below the title bar.
			mPopupConfortWindow.showAsDropDown(title_layout);
			mComfortAdpter.notifyDataSetChanged();
			
		}
		
		/**
		 * Binds each comfort row to the member name, matched size and comfort text.
		 */
		class ShoseWithFootAdapter extends BaseAdapter
		{
			public ShoseWithFootAdapter(){
			}

			@Override
			public int getCount() {
				
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Tag tag = new Tag();
				if (convertView == null) {
					convertView = LayoutInflater.from(New_FootModelFindActivity.this).inflate(R.layout.item_shose_with_family, null);
					RelayoutTool.relayoutViewHierarchy(convertView);
					tag.tv_family_member_name = (TextView) convertView.findViewById(R.id.tv_family_member_name);
					tag.tv_family_member_foot_size = (TextView) convertView.findViewById(R.id.tv_family_member_foot_size);
					tag.tv_family_member_comfortalble_degree=(TextView) convertView.findViewById(R.id.tv_family_member_comfortalble_degree);
					convertView.setTag(tag);
				} else {
					tag = (Tag) convertView.getTag();
				}
				
					tag.tv_family_member_name.setText(list.get(position).getFootName());
				
				
				// An empty or null size shows "暂时没有"; an empty comfort shows blank.
				if (list.get(position).getMatchSize()!=null&&!"".equals(list.get(position).getMatchSize())) {
					tag.tv_family_member_foot_size.setText(list.get(position).getMatchSize());
				}else {
					tag.tv_family_member_foot_size.setText("暂时没有");
				}
				if (list.get(position).getComfort()!=null&&!"".equals(list.get(position).getComfort())) {
					tag.tv_family_member_comfortalble_degree.setText(list.get(position).getComfort());
				}else {
					tag.tv_family_member_comfortalble_degree.setText("");
				}
				return convertView;
			}
			
			/**
			 * View holder kept as the row view's tag so reused rows skip the findViewById lookups.
			 */
			class Tag{
				TextView tv_family_member_name;
				TextView tv_family_member_foot_size;
				TextView tv_family_member_comfortalble_degree;
			}
		}
}
