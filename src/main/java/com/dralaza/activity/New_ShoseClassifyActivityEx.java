/*
 * Shows a grid of shoes with a popup that filters the grid by brand. The integer extra FamliyType
 * picks where the data comes from. Type 2 parses ShopShoses JSON as is, and type 1 groups flat
 * ShopShose JSON by brand id. Type 3 fetches the user's collected shoes over the network and
 * groups them the same way. Every path flattens mShopShoses into the shared list shoses, which the
 * grid adapter reads by reference, so the brand filter and the collect-result refresh change that
 * list in place and then call notifyDataSetChanged.
 */
package com.dralaza.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lib.CustomizeApplication;
import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.CommandEvent;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.view.ImageEx;
import com.talrato.shoesmatching.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garveto.base.BaseAcvtivity;
import com.garveto.core.Cons;
import com.garveto.model.Shop;
import com.garveto.model.ShopShoses;
import com.garveto.model.Shose;
import com.garveto.shoesmatching.LBSActivity;
import com.dralaza.entity.ShopShose;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class New_ShoseClassifyActivityEx extends BaseAcvtivity {
	@ViewInject(id = R.id.gv)
	GridView gv;
	/* 下拉框 */
	@ViewInject(id = R.id.ll_select_brand, click = "startAnimation")
	RelativeLayout ll_select_brand;
	@ViewInject(id = R.id.tv_select_brand)
	TextView tv_select_brand;
	@ViewInject(id = R.id.iv_arrow_icon)
	ImageView iv_arrow_icon;
	/**
	 * Brand groups behind the popup and the grid. It stays null until a load has succeeded. In the
	 * popup, row n maps to group n-1 because row 0 is the all-brands entry.
	 */
	private ArrayList<ShopShoses> mShopShoses;
	private ListView mClassifyList;
	private ClassifyAdapter mAdpter;
	private PopupWindow mPopupWindow;
	@ViewInject(id = R.id.txt_title_text)
	TextView txt_title_text;
	@ViewInject(id = R.id.iv_lbs_shop, click = "onLocation")
	ImageView iv_lbs_shop;
	/**
	 * Data-source selector read from the intent. Any value other than 1, 2 or 3 (the default is 0)
	 * loads nothing, so mShopShoses stays null and the brand popup never opens.
	 */
	int famliy_type;
	/* 是否有网络显示的逻辑 */
	@ViewInject(id = R.id.isNetWork_true)
	LinearLayout isNetWork_true;
	@ViewInject(id = R.id.isNetWork_false)
	LinearLayout isNetWork_false;
	@ViewInject(id = R.id.netWork_refresh)
	ImageView netWork_refresh;
	
	@ViewInject(id=R.id.errorText)
	TextView errorText;
	
	/**
	 * Message code that recivedCommand posts and custHandleMessage handles.
	 */
	public final int refresh_Collect = 1;
	/**
	 * Flattened list that ShoseGridAdapter holds by reference. The brand filter clears and refills
	 * it rather than replacing it, so the adapter sees each change.
	 */
	private ArrayList<Shose> shoses = new ArrayList<Shose>();
	
	private ShoseGridAdapter gridAdapter;
	Shop shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(RelayoutTool.relayoutViewHierarchy(this,
				R.layout.activity_new_shose_classify_1));
		setLoadingImage();
		famliy_type = getIntent().getIntExtra("FamliyType", 0);
		String stringJson = getIntent().getStringExtra("JsonmShopShoses");
			shop = getIntent().getParcelableExtra("Parcelable_Shop");
		

		txt_title_text.setText(getIntent().getStringExtra("TitleNname"));
		tv_select_brand.setText("全部品牌");
		iv_arrow_icon.setBackgroundResource(R.drawable.icon_blue_arrow_right);
		// When offline, only the error panel is shown and no data is loaded. In collection mode
		// the location button is hidden as well, the same way initData hides it when online.
		if (isNetWork()) {
			isNetWork_true.setVisibility(View.VISIBLE);
			isNetWork_false.setVisibility(View.GONE);
			initData(stringJson);
		} else {
			isNetWork_false.setVisibility(View.VISIBLE);
			isNetWork_true.setVisibility(View.GONE);
			if(famliy_type==3){
				iv_lbs_shop.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Configures the app-wide FinalBitmap to show the nopic drawable while an image loads and when
	 * it fails. Because that instance is shared, onDestroy resets both images to null through
	 * setExitLoadingImage.
	 */
	private void setLoadingImage(){
		
		CustomizeApplication.getInstance().getfBitmap().configLoadfailImage(BitmapFactory.decodeResource(getResources(), R.drawable.nopic));
		
		CustomizeApplication.getInstance().getfBitmap().configLoadingImage(BitmapFactory.decodeResource(getResources(), R.drawable.nopic));

	}
	private void setExitLoadingImage(){
		
		CustomizeApplication.getInstance().getfBitmap().configLoadfailImage(null);
		
		CustomizeApplication.getInstance().getfBitmap().configLoadingImage(null);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setExitLoadingImage();
	}

	private void initData(String stringJson) {
		if (famliy_type == 2) {
			Gson gson = new Gson();
			mShopShoses = gson.fromJson(stringJson,
					new TypeToken<ArrayList<ShopShoses>>() {
					}.getType());
			setAdapterView();
		} else if (famliy_type == 1) {
			jsonFormat(stringJson);
			setAdapterView();
		} else if (famliy_type == 3) {
			  iv_lbs_shop.setVisibility(View.INVISIBLE); 
			getCollection();
		}

	}

	/**
	 * Appends every brand's shoes to shoses in brand order; for example, brands holding 2 and 3
	 * shoes give a grid of 5. An empty result switches to the error panel with the empty message
	 * and hides the refresh icon, and no grid adapter is created in that case.
	 */
	private void setAdapterView() {

		for (int i = 0; i < mShopShoses.size(); i++) {
			ShopShoses shopShoses = mShopShoses.get(i);
			ArrayList<Shose> shoes = shopShoses.getShoes();
			for (int j = 0; j < shoes.size(); j++) {
				shoses.add(shoes.get(j));
			}
		}
		if (shoses.size() > 0) {
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridAdapter = new ShoseGridAdapter(shoses, gv);
			gv.setAdapter(gridAdapter);
		} else {
			isNetWork_false.setVisibility(View.VISIBLE);
			isNetWork_true.setVisibility(View.GONE);
			errorText.setText("暂时没有哦");
			netWork_refresh.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the loading dialog and requests the user's collected shoes. A successful response is
	 * parsed like type 1 data and then shown. A failure is handled only by the base callback.
	 */
	private void getCollection() {

		AjaxCallbackImpl.showDilog(this);
		getHttp().sendHttp(getCmd().UserCollectShoes_2_0,
				new AjaxCallbackImpl<String>() {

					public void onSuccess(String t) {
						super.onSuccess(t);
						jsonFormat(t);
						setAdapterView();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * Groups the flat list by brand_id in order of first appearance, searching the groups linearly
	 * for each item. Each ShopShose carries one Shose through getShoes(), and a group takes its
	 * name and icon from the first item of its brand. For example, items of brands A, B, A give
	 * group A with 2 shoes and group B with 1. A null parse result leaves an empty group list.
	 */
	private void jsonFormat(String jsonVlaue) {
		Gson gson = new Gson();
		ArrayList<ShopShose> shopShose = gson.fromJson(jsonVlaue,
				new TypeToken<ArrayList<ShopShose>>() {
				}.getType());
		mShopShoses = new ArrayList<ShopShoses>();
		if (shopShose != null) {

			for (int i = 0; i < shopShose.size(); i++) {
				ShopShose tShose = shopShose.get(i);
				boolean isFind = false;
				for (int j = 0; j < mShopShoses.size(); j++) {
					ShopShoses tShoses = mShopShoses.get(j);
					if (tShose.getBrand_id().equals(tShoses.getBrand_id())) {
						tShoses.getShoes().add(tShose.getShoes());
						isFind = true;
						break;
					}
				}
				if (!isFind) {
					ShopShoses ss = new ShopShoses();
					ss.setBrand_id(tShose.getBrand_id());
					ss.setBrand_icon(tShose.getBrand_icon());
					ss.setBrand_name(tShose.getBrand_name());
					ss.setShoes(new ArrayList<Shose>());
					ss.getShoes().add(tShose.getShoes());
					mShopShoses.add(ss);
				}
			}
		}
	}



	/**
	 * Opens the map screen with From_Acitvity set to 2, and passes the shop only when this screen
	 * received one.
	 */
	public void onLocation(View v) {
			Intent intent = new Intent(this, LBSActivity.class);
			if(shop!=null){
					intent.putExtra("Parcelable_Shop", shop);
			}
			intent.putExtra(Cons.From_Acitvity, 2);
			startActivity(intent);

	}

	/**
	 * Builds the popup once, on the first tap. Later taps only refresh its adapter, because a
	 * collect refresh may have removed shoes from the groups. The arrow points down while the
	 * popup is open and is set back by the dismiss listener.
	 */
	public void startAnimation(View classifyView) {
		// No brands until a load has succeeded (collection mode loads them over the network).
		if (mShopShoses == null) {
			return;
		}
		iv_arrow_icon
				.setBackgroundResource(R.drawable.icon_blue_arrow_down);
		if (mPopupWindow == null) {
			View layout = getLayoutInflater().inflate(
					R.layout.pop_new_classify_kind1, null);
			mClassifyList = (ListView) layout.findViewById(R.id.listView);
			mAdpter = new ClassifyAdapter();
			mClassifyList.setAdapter(mAdpter);
			RelayoutTool.relayoutViewHierarchy(layout);
			// 获取一个popupwindow 窗口
			mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupWindow.setAnimationStyle(R.style.expand_pop_animation);
			// 设置一个焦点
			mPopupWindow.setFocusable(true);
			// 是否可以触摸
			mPopupWindow.setTouchable(true);
			// 设置popupwindow外面可以触壁
			mPopupWindow.setOutsideTouchable(true);
			// 设置背景
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置消失监听
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {   
					iv_arrow_icon
							.setBackgroundResource(R.drawable.icon_blue_arrow_right); 
				}
			});
			// 设置每个choice的监听
			mClassifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Refills the shared list in place: row 0 restores every brand's shoes, and
					// any other row restores only the shoes of group position-1. The grid adapter
					// is then notified.
					shoses.clear();
					/* 0-全部品牌 */
					if (position == 0) {
						// 设置全部品系
						tv_select_brand.setText("全部品牌");
						for (int i = 0; i < mShopShoses.size(); i++) {
							ShopShoses shopShoses = mShopShoses.get(i);
							ArrayList<Shose> shoses_brand = shopShoses
									.getShoes();
							for (int j = 0; j < shoses_brand.size(); j++) {
								shoses.add(shoses_brand.get(j));
							}
						}

					} else {
						// 设置相应品系
						ShopShoses shopShoses = mShopShoses
								.get(position - 1);
						tv_select_brand.setText(shopShoses.getBrand_name());
						ArrayList<Shose> shoses_brand = shopShoses.getShoes();
						for (int j = 0; j < shoses_brand.size(); j++) {
							shoses.add(shoses_brand.get(j));
						}
					}
					gridAdapter.notifyDataSetChanged();
					mPopupWindow.dismiss();
				}
			});
			// A touch anywhere on the popup's root layout closes it. Returning false lets the
			// touch continue to the views that receive it next.
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					return false;
				}
			});
		} else {
			mAdpter.notifyDataSetChanged();
		}
		mPopupWindow.showAsDropDown(ll_select_brand, 0, 0);

	}

	/**
	 * Has one row more than there are brand groups: row 0 is the all-brands entry and row n shows
	 * group n-1.
	 */
	class ClassifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mShopShoses.size() + 1;
		}

		@Override
		public Object getItem(int position) {

			return mShopShoses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on each call, but for a recycled view it is replaced by the
			// holder stored in the view's tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(New_ShoseClassifyActivityEx.this)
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
			if (position == 0) {
				holder.tv_shopName.setText("全部品牌");
				// Sums the sizes of all groups; for example, groups of 2 and 3 shoes show 5 in row
				// 0.
				int cout = 0;
				for (int i = 0; i < mShopShoses.size(); i++) {
					cout += mShopShoses.get(i).getShoes().size();
				}
				holder.tv_shopShoseCont.setText(cout + "双舒适新品");
			} else {
				holder.tv_shopName.setText(mShopShoses.get(position - 1)
						.getBrand_name());
				holder.tv_shopShoseCont.setText(mShopShoses.get(position - 1)
						.getShoes().size() + "双舒适新品");
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_shopName;
			TextView tv_shopShoseCont;
		}

	}

	@Override
	public void recivedCommand(CommandEvent event) {
		super.recivedCommand(event);
		switch (event.getCmdId()) {
		// The collect result command is forwarded as message refresh_Collect, so the collection
		// filter runs in custHandleMessage via the handler.
		case Cons.Brocast_Command_Collect_Result:
			// Posts the refresh to the handler, so the removal runs in custHandleMessage rather
			// than here.
			handler.sendMessage(handler.obtainMessage(refresh_Collect));
			break;

		default:
			break;
		}
	}

	/**
	 * Plain holder for a brand's name, icon and id.
	 */
	class BrandEx {

		private String brand_name;
		private String brand_icon;
		private String brand_id;

		public String getBrand_name() {
			return brand_name;
		}

		public void setBrand_name(String brand_name) {
			this.brand_name = brand_name;
		}

		public String getBrand_icon() {
			return brand_icon;
		}

		public void setBrand_icon(String brand_icon) {
			this.brand_icon = brand_icon;
		}

		public String getBrand_id() {
			return brand_id;
		}

		public void setBrand_id(String brand_id) {
			this.brand_id = brand_id;
		}

	}

	@Override
	public void custHandleMessage(Message msg) {

		super.custHandleMessage(msg);
		switch (msg.what) {
		// Removes every shoe whose isIsCollect() is false from both the shared list and its brand
		// group. The group removal uses remove(Object), so it matches by equals.
		case refresh_Collect:
			if (shoses != null) {
				for (int i = 0; i < shoses.size(); i++) {

					if (!shoses.get(i).isIsCollect()) {
						// Also dropped from its brand, so choosing a brand in the popup does not
						// bring it back.
						for (int j = 0; j < mShopShoses.size(); j++) {
							mShopShoses.get(j).getShoes().remove(shoses.get(i));
						}
						shoses.remove(i);
						// Steps back so the element that shifted into the freed slot is also
						// checked. For [a uncollected, b], removing a at i=0 sets i to -1, and the
						// loop then checks b at 0.
						i--;
					}
				}
				// If no shoes remain, the screen shows the same empty panel as setAdapterView.
				if (shoses.size() > 0) {
					gridAdapter.notifyDataSetChanged();
				} else {
					isNetWork_false.setVisibility(View.VISIBLE);
					isNetWork_true.setVisibility(View.GONE);
					errorText.setText("暂时没有哦");
					netWork_refresh.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Renders the shoe list it receives by reference. Its constructor also installs the click
	 * listener on the grid passed in.
	 */
	class ShoseGridAdapter extends BaseAdapter {
		private ArrayList<Shose> mDataSource;

		private boolean isNeetShowScore = true;

		public ShoseGridAdapter(ArrayList<Shose> dataSource, GridView gv) {
			this.mDataSource = dataSource;

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				
					// Outside collection mode, every shoe is given the screen title as its shop
					// name before the list is handed on.
					if(famliy_type!=3){
						for (int i = 0; i < mDataSource.size(); i++) {
							mDataSource.get(i).setShopName(txt_title_text.getText().toString());
						}
					}
						
					// The whole list goes through the application object, and only the tapped
					// position travels in the intent. ShopGuid is added only when a shop was
					// passed in.
					getApp().setShoses(mDataSource);
					Intent intent = new Intent();
					intent.putExtra(Cons.From_Acitvity, famliy_type);
					intent.putExtra("Position", position);
					if(shop!=null){
						intent.putExtra("ShopGuid", shop.getGuid());
					}
					intent.setClass(New_ShoseClassifyActivityEx.this,
							New_FootModelFindActivity.class);
					startActivity(intent);

				}
			});
		}

		public void setDataSource(ArrayList<Shose> dataSource) {
			this.mDataSource = dataSource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TagItem tagItem = null;
			if (convertView == null) {
				tagItem = new TagItem();
				convertView = View.inflate(New_ShoseClassifyActivityEx.this,
						R.layout.item_shoes1, null);
				tagItem.mShosePic = (ImageEx) convertView
						.findViewById(R.id.item_shose_pic);
				tagItem.mShoseName = (TextView) convertView
						.findViewById(R.id.shose_name_tv);
				tagItem.mShoseName.getPaint().setFakeBoldText(true);
				tagItem.mShoseRating = (TextView) convertView
						.findViewById(R.id.rating);
				convertView.setTag(tagItem);
				RelayoutTool.relayoutViewHierarchy(convertView);
			} else {
				tagItem = (TagItem) convertView.getTag();
			}

			// Null entries clear the views, since a recycled view may still show the previous
			// item.
			if (mDataSource.get(position) == null) {
				tagItem.mShosePic.setImageDrawable(null);
				tagItem.mShoseName.setText("");
				tagItem.mShoseRating.setText("");
			} else {
				String[] pics = mDataSource.get(position).getPhotos();
				// Requests the first photo id when one exists; otherwise the request uses the
				// constant id in the else branch.
				if (pics != null && pics.length > 0
						&& !TextUtils.isEmpty(pics[0])) {
					getHttp().sendHttpImage(
							tagItem.mShosePic,
							getCmd().GetImageByID,
							new MyAjaxParams().inputValue("id", pics[0]));

				} else {
					getHttp().sendHttpImage(
							tagItem.mShosePic,
							getCmd().GetImageByID,
							new MyAjaxParams()
									.inputValue("id", "nopic123"));
				}
				tagItem.mShoseName.setText(mDataSource.get(position)
						.getBrandText());
				// The rating line is set only outside collection mode; a null description clears
				// it.
				if(famliy_type!=3){
					if(mDataSource.get(position).getScore().getUu4Des() != null){
						tagItem.mShoseRating.setText(mDataSource.get(position).getScore().getUu4Des());}
					else {
						tagItem.mShoseRating.setText("");}
				}

			}
			return convertView;

		}

		class TagItem {

			ImageEx mShosePic;
			TextView mShoseName;
			TextView mShoseRating;
		}

		@Override
		public int getCount() {

			// The count follows the shared list, so in-place changes show up after
			// notifyDataSetChanged.
			return mDataSource.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}
	}
}
