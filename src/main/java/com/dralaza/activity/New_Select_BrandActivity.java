/*
 * Lets the user pick one of the family members' foot profiles and browse the shops matched to it,
 * then opens the classification screen for a chosen shop. onCreate builds the filtered family list
 * and an initial shop list from application-wide data, and for non-own profiles posts a request
 * that refreshes the shops from the server. The title click opens a dropdown of profiles; choosing
 * one swaps the shop list either locally or through the same request. Network work is always
 * posted as handler messages and routed by custHandleMessage to one of two request methods, which
 * share the shops list, selectFoot and select_Indext with the click listeners.
 */
package com.dralaza.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.Constant;
import com.app.lib.utils.RelayoutTool;
import com.talrato.shoesmatching.R;
import com.google.gson.reflect.TypeToken;
import com.garveto.base.BaseAcvtivity;
import com.garveto.core.Cons;
import com.garveto.model.Shop;
import com.garveto.model.ShopShoses;
import com.garveto.model.Shose;
import com.dralaza.entity.Family;
import com.dralaza.entity.FamliyContext;
import com.dralaza.entity.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class New_Select_BrandActivity extends BaseAcvtivity {

	@ViewInject(id = R.id.tv_center_title, click = "startAnimation")
	LinearLayout tv_center_title;

	// 当前所选脚型
	@ViewInject(id = R.id.txt_title_text)
	TextView tv_title_text;
	@ViewInject(id = R.id.iv_select_brand_ico)
	ImageView iv_select_brand_ico;
	@ViewInject(id = R.id.lv_shopList)
	ListView lv_shopList;

	@ViewInject(id = R.id.isNetWork_false)
	LinearLayout isNetWork_false;
	@ViewInject(id = R.id.isNetWork_true)
	LinearLayout isNetWork_true;

	/** 网络加载 **/
	@ViewInject(id = R.id.title)
	TextView title;

	@ViewInject(id = R.id.errorText)
	TextView errorText;

	@ViewInject(click = "OnnetWork_refresh", id = R.id.netWork_refresh)
	ImageView netWork_refresh;

	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;

	/**
	 * Only toggles the online and offline panels and, when offline, shows a notice; it does not
	 * reload any data.
	 */
	public void OnnetWork_refresh(View v) {
		if (!isNetWork()) {
			isNetWork_false.setVisibility(View.VISIBLE);
			isNetWork_true.setVisibility(View.GONE);
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "网络不给力"));
		} else {
			isNetWork_true.setVisibility(View.VISIBLE);
			isNetWork_false.setVisibility(View.GONE);

		}

	}

	/** 网络加载 **/
	Intent intent;

	/**
	 * Read from the launching intent in onCreate.
	 */
	int for_activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = RelayoutTool.relayoutViewHierarchy(this,
				R.layout.fragment_select_brand);
		setContentView(rootView);
		intent = getIntent();
		// SELECTFOOT defaults to -1, so the caller is expected to pass an index into the filtered
		// families list built below.
		for_activity = intent.getIntExtra(Cons.From_Acitvity, 0);
		selectFoot = intent.getIntExtra("SELECTFOOT", -1);

		// With no families at all, nothing below runs, so no adapter is attached and the shop list
		// stays empty.
		if (getApp().getFamilies() == null
				|| getApp().getFamilies().size() <= 0) {

		} else {
			for (int i = 0; i < getApp().getFamilies().size(); i++) {
				Family mF = getApp().getFamilies().get(i);
				// Because && binds tighter than ||, a family is kept if it has at least one member
				// store id, or if it has a family guid and is the user's own.
				if ((mF.getMemeberStoreId() != null && mF.getMemeberStoreId()
						.size() > 0) || mF.getFamilyGuid() != null && mF.isOwn()) {
					families.add(mF);
				}
			}

			// The own profile reuses the shops already loaded into the application; any other
			// profile starts from the cached stores and is then refreshed from the server.
			if (families.get(selectFoot).isOwn()
					&& getApp().getShops() != null
					&& getApp().getShops().size() > 0) {
				ArrayList<Shop> allShops = getApp().getShops();
				for (int i = 0; i < allShops.size(); i++) {
					shops.add(allShops.get(i));
				}
			} else {
				if (getApp().getStores() != null) {
					ArrayList<Store> storelist = getApp().getStores();
					for (int i = 0; i < storelist.size(); i++) {
						Shop shop = new Shop();
						shop.setGuid(storelist.get(i).getGuid());
						shop.setTitle(storelist.get(i).getTitle());
						// Each store count is a string parsed with Integer.parseInt, so a
						// non-numeric count throws here.
						shop.setMachingCount(Integer.parseInt(storelist.get(i)
								.getCount()));
						shops.add(shop);
					}
				}
				// The request is queued through the handler rather than run inline; its reply
				// replaces shops and calls notifyDataSetChanged on the adapter created further
				// down.
				handler.sendMessage(handler.obtainMessage(GET_FAMILY_SHOP,
						families.get(selectFoot).getFamilyGuid()));
			}
			tv_title_text.setText(families.get(selectFoot).getMemeberTitle());
			initView();
			if (isNetWork()) {
				isNetWork_true.setVisibility(View.VISIBLE);
				isNetWork_false.setVisibility(View.GONE);
			} else {
				isNetWork_false.setVisibility(View.VISIBLE);
				isNetWork_true.setVisibility(View.GONE);
			}
			// Shop rows come from the shared shops list, which both request paths and the profile
			// dropdown clear and refill in place.
			selectBrandAdapter = new SelectBrandAdapter();
			lv_shopList.setAdapter(selectBrandAdapter);
			lv_shopList.setOnItemClickListener(itemClickListener);

		}

	}

	// 选择商家适配器
	private SelectBrandAdapter selectBrandAdapter;
	ArrayList<Shop> shops = new ArrayList<Shop>();
	private Map<String, String> family_map = new HashMap<String, String>();

	/**
	 * The dropdown arrow is visible only when there is more than one profile to switch between,
	 * matching the check in startAnimation.
	 */
	private void initView() {
		if (families != null && families.size() > 1) {
			iv_select_brand_ico.setVisibility(View.VISIBLE);
		} else {
			iv_select_brand_ico.setVisibility(View.INVISIBLE);
		}
	}

	/** 一级界面 **/
	private PopupWindow mPopupWindow;

	/**
	 * Click handler for the title bar; with one profile or fewer it does nothing.
	 */
	public void startAnimation(View classifyView) {

		if (families.size() > 1) {
			// The arrow shows its open state while the popup is up, and the dismiss listener
			// restores it.
			iv_select_brand_ico.setImageDrawable(getResources().getDrawable(
					R.drawable.down_1));
			// The Popup content view
			if (mPopupWindow == null) {
				View layout = getLayoutInflater().inflate(
						R.layout.pop_new_classify_kind, null);

				mClassifyList = (ListView) layout.findViewById(R.id.listView);
				mAdpter = new ClassifyAdapter();
				mClassifyList.setAdapter(mAdpter);

				RelayoutTool.relayoutViewHierarchy(layout);
				mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, (int) getSY(400));
				mPopupWindow.setAnimationStyle(R.style.expand_pop_animation);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
				// A background drawable is needed for the outside-touchable setting to dismiss the
				// popup on older Android versions.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								iv_select_brand_ico.setImageDrawable(getResources().getDrawable(R.drawable.down));
							}
						});

				mClassifyList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								mPopupWindow.dismiss();
								// selectFoot is updated before either branch, so a later GET_SHOSE
								// message and the reply to GET_FAMILY_SHOP both read the newly
								// chosen profile.
								selectFoot = position;
								// Unlike onCreate, this branch does not require the cached shops
								// to be non-empty; an empty cache simply yields an empty list.
								if (families.get(position).isOwn()
										&& getApp().getShops() != null) {
									shops.clear();
									tv_title_text.setText(families
											.get(position).getMemeberTitle());
									ArrayList<Shop> allShops = getApp()
											.getShops();
									for (int i = 0; i < allShops.size(); i++) {
										shops.add(allShops.get(i));
									}
									selectBrandAdapter.notifyDataSetChanged();

								} else {
									// The reply replaces shops and updates the title.
									handler.sendMessage(handler
											.obtainMessage(GET_FAMILY_SHOP, families.get(
													position).getFamilyGuid()));
								}

							}
						});

			} else {
				mAdpter.notifyDataSetChanged();
			}

			mPopupWindow.showAsDropDown(title_layout, 0, 0);
		}

	}

	/** 一级界面 **/

	/** 二级界面 **/
	private ClassifyAdapter mAdpter;
	private ListView mClassifyList;
	private ArrayList<Shose> mShops;

	// 内部类

	class ClassifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return families.size();
		}

		@Override
		public Object getItem(int position) {
			return families.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh holder is created on every call but only kept when a new row is inflated;
			// recycled rows use the holder stored in their tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(New_Select_BrandActivity.this)
						.inflate(R.layout.fragment_show_brand, null);
				RelayoutTool.relayoutViewHierarchy(convertView);
				holder.tv_shopName = (TextView) convertView
						.findViewById(R.id.tv_shopName);
				holder.tv_shopShoseCont = (TextView) convertView
						.findViewById(R.id.tv_shopShoseCont);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_shopName.setText(families.get(position).getMemeberTitle());
			holder.tv_shopShoseCont.setVisibility(View.INVISIBLE);
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_shopName;
		TextView tv_shopShoseCont;
	}

	/** 二级界面 **/

	int selectFoot = 0;

	// 线程加载取得数据
	public final int GET_SHOSE = 1;
	/**
	 * These constants are compile-time constants, which lets them serve as case labels in
	 * custHandleMessage.
	 */
	public final int GET_FAMILY_SHOP = 2;
	public final int GET_MYSHOSE = 3;

	private ArrayList<Family> families = new ArrayList<Family>();

	/**
	 * Position of the last tapped shop, read when the match result arrives; -1 means no shop has
	 * been tapped yet.
	 */
	int select_Indext = -1;

	// 私有数据
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			select_Indext = position;
			// The own profile, or any case where isFoot() is false, asks for the user's own match
			// result with no family parameters; otherwise the selected family's guid and member
			// guid are sent.
			if (families != null && families.size() > 0
					&& families.get(selectFoot).isOwn()
					|| !isFoot()) {
				handler.sendMessage(handler.obtainMessage(GET_MYSHOSE,
						shops.get(position).getGuid()));

			} else {

				handler.sendMessage(handler.obtainMessage(GET_SHOSE,
						shops.get(position).getGuid()));	
			}

		}

	};

	// 查询店铺的匹配结果，有结果时跳转到分类页面
	private void getShose_Brand(String guid, String fguid, String MemeberGuid) {
		// Builds the query from the parameters, for example guid "g1" with fguid null gives
		// "/g1?fid=&memberUserId=", while fguid "f" with a null member gives
		// "/g1?fid=f&memberUserId=".
		String path;
		if (fguid == null) {
			path = getCmd().MyMachingResult_2_0 + "/" + guid
					+ "?fid=&memberUserId=";
		} else {
			if (MemeberGuid == null)
				MemeberGuid = "";
			path = getCmd().MyMachingResult_2_0 + "/" + guid + "?fid="
					+ fguid + "&memberUserId=" + MemeberGuid;
		}

		AjaxCallbackImpl.showDilog(New_Select_BrandActivity.this);
		getHttp().sendHttp(Constant.NetArg.post, path,
				new AjaxCallbackImpl<String>() {

					public void onSuccess(String t) {
						super.onSuccess(t);
						// The body is parsed as a list of shop results; a non-empty list opens the
						// classification screen, passing the raw JSON string on with the tapped
						// shop when there is one.
						ArrayList<ShopShoses> mShopShoses = getDate(
								t, new TypeToken<ArrayList<ShopShoses>>() {
								}.getType());
						if (mShopShoses != null && mShopShoses.size() > 0) {
							Intent intent = new Intent();
							intent.setClass(New_Select_BrandActivity.this,
									New_ShoseClassifyActivityEx.class);
							intent.putExtra("FamliyType", 2);
							if (select_Indext != -1) {
								intent.putExtra("Parcelable_Shop",
										shops.get(select_Indext));
								intent.putExtra("TitleNname",
										shops.get(select_Indext).getTitle());
							}
							intent.putExtra("JsonmShopShoses", t);
							startActivity(intent);
						} else {
							String msg;
							try {
								// For an empty or unparsable result the body is read as a JSON
								// object with a msg field; if it is not such an object, the
								// exception is only printed and nothing is shown.
								msg = new JSONObject(t).getString("msg");
								handler.sendMessage(handler.obtainMessage(
										Cons.Common_Code, msg));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Only HTTP 500 produces a user notice; other failures rely on whatever
						// the base callback does.
						if (errorNo == 500) {
							handler.sendMessage(handler.obtainMessage(Cons.Common_Code,
									"服务器异常"));
						}
					}

				});

	}

	@Override
	protected void onDestroy() {
		// Pending requests and the loading dialog are cleared before the activity goes away so no
		// queued message starts a request afterwards.
		activityClose();
		AjaxCallbackImpl.closeDilog(true, false);
		super.onDestroy();
	}

	@Override
	public void onBack() {
		activityClose();
		super.onBack();
	}

	public void activityClose() {
		// GET_FAMILY_SHOP messages are not removed here, only the two shop-result messages.
		handler.removeMessages(GET_SHOSE);
		handler.removeMessages(GET_MYSHOSE);

		AjaxCallbackImpl.closeDilog(true, false);
	}

	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
		switch (msg.what) {
		case GET_SHOSE:
			// The family parameters are read when the message is handled, not when the shop was
			// tapped.
			getShose_Brand(msg.obj.toString(),
					families.get(selectFoot).getFamilyGuid(),
					families.get(selectFoot).getMemeberGuid());
			break;
		case GET_FAMILY_SHOP:
			getFamliy_Foot(msg.obj.toString());

			break;
		case GET_MYSHOSE:
			getShose_Brand(msg.obj.toString(), null, null);
			break;

		default:
			break;
		}
	}

	/** 取得脚型店里的 **/
	private void getFamliy_Foot(String guid) {
		AjaxCallbackImpl.showDilog(New_Select_BrandActivity.this);

		// Fetches the selected family's data and rebuilds shops from its stores, this time also
		// copying location and address.
		getHttp().sendHttp(
				Constant.NetArg.get,
				getCmd().UserFamilies + "/" + guid,
				new AjaxCallbackImpl<String>() {

					public void onSuccess(String t) {
						super.onSuccess(t);
						FamliyContext famliyContext = getDate(
								t, FamliyContext.class);
						// On success the title is set from families at selectFoot as it is now,
						// which is how a dropdown choice updates the title.
						if (famliyContext != null) {
							shops.clear();
							ArrayList<Store> storelist = famliyContext
									.getStore();
							for (int i = 0; i < storelist.size(); i++) {
								Shop shop = new Shop();
								shop.setGuid(storelist.get(i).getGuid());
								shop.setTitle(storelist.get(i).getTitle());
								shop.setMachingCount(Integer
										.parseInt(storelist.get(i).getCount()));
								shop.setLBSx(storelist.get(i).getLBSx());
								shop.setLBSy(storelist.get(i).getLBSy());
								shop.setAddress(storelist.get(i).getAddress());
								shops.add(shop);
							}
							tv_title_text.setText(families.get(selectFoot)
									.getMemeberTitle());
							selectBrandAdapter.notifyDataSetChanged();
						} else {
							handler.sendMessage(handler.obtainMessage(Cons.Common_Code,
									"未获取到数据"));
							// When nothing is parsed the title is set to its own current text, so
							// the old profile title and the old shop list stay on screen.
							tv_title_text.setText(tv_title_text.getText()
									.toString());							
						}

					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failed request empties the list instead of keeping the previous
						// profile's shops.
						shops.clear();
						selectBrandAdapter.notifyDataSetChanged();

					}

				});
	}

	/** 取得脚型店里的 **/
	class SelectBrandAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shops.size();
		}

		@Override
		public Object getItem(int position) {
			return shops.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, which stay consistent because shops is always rebuilt in
			// order.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder = new ViewHolder();

			if (convertView == null) {
				convertView = LayoutInflater.from(
						New_Select_BrandActivity.this).inflate(
						R.layout.fragment_show_brand, null);
				RelayoutTool.relayoutViewHierarchy(convertView);
				vHolder.tv_shopName = (TextView) convertView
						.findViewById(R.id.tv_shopName);
				vHolder.tv_shopShoseCont = (TextView) convertView
						.findViewById(R.id.tv_shopShoseCont);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			vHolder.tv_shopName.setText(shops.get(position).getTitle());
			return convertView;
		}

		/**
		 * This holder shadows the activity-level ViewHolder inside this adapter; the two have the
		 * same fields but are separate types.
		 */
		class ViewHolder {
			TextView tv_shopName;
			TextView tv_shopShoseCont;
		}

	}

}
