/*
 * Builds a bottom tab bar from a NavInfo and tracks which tab is selected. init decodes each
 * item's Base64 images into a two-state LevelListDrawable plus an optional badge, and stacks image
 * and label per item in equal-width slots. With an odd item count, the middle item is drawn in a
 * second overlaid row so it can rise above the bar. setOnItemClickListener must run after init,
 * because items are created there. It wires click handlers and immediately clicks the default
 * item; a click moves the highlight, calls the listener and clears the badge.
 */
package com.garveto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lib.utils.RelayoutTool;
import com.talrato.shoesmatching.R;
import com.dralaza.entity.ItemsInfo;
import com.dralaza.entity.NavInfo;
import com.dralaza.event.EventTag;

import de.greenrobot.event.EventBus;

public class ItemFrameLayout extends FrameLayout{
	public String itemSelectColor = "#02ABED";// 默认选中字体颜色
	public String itemNormalColor = "#7F7F7F";// 默认未被选颜色
	public static final int Layout_Model_Type_4 = 4;// 四个菜单
	public static final int Layout_Model_Type_5 = 5;
	/**
	 * Zero-based index of the highlighted tab; it is -1 until the first highlighting click.
	 */
	private int selectIndex = -1;
	private LinearLayout[] items;
	private NewIitemImage[] mShowImage;
	private TextView[] mShowItem;
	private ItemClickListener itemClickListener;
	private Context ctx;
	/**
	 * Action types whose taps call the listener without moving the highlight.
	 */
	private String[] noSelectIds;
	private boolean isInit;
	private int defaultItem;

	public String[] getNoSelectIds() {
		return noSelectIds;
	}

	public void setNoSelectIds(String[] noSelectIds) {
		this.noSelectIds = noSelectIds;
	}
	
	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public ItemFrameLayout(Context context, int typeMode){
		super(context);
		ctx = context;
	}

	public ItemFrameLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		ctx = context;
	}

	public ItemFrameLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		ctx = context;
	}
	public void init(NavInfo navInfo){
		isInit=true;
		removeAllViews();
		// Converts the one-based launch item to an index: 3 gives 2, while 0 or a negative value
		// clamps to the first tab.
		defaultItem=navInfo.getDefaultLaunchItem()-1;
		if(defaultItem<0){
			defaultItem=0;
		}
		final int typeMode = navInfo.getTotalItem();
		
		mShowImage = new NewIitemImage[typeMode];
		mShowItem = new TextView[typeMode];
		items = new LinearLayout[typeMode];

		LinearLayout LayerOne = new LinearLayout(ctx);
		LinearLayout LayerTwo = null;
		
		for (int i = 0; i < typeMode; i++) {
			mShowImage[i] = new NewIitemImage(ctx);
			mShowItem[i] = new TextView(ctx);
			items[i] = new LinearLayout(ctx);
			ItemsInfo info = navInfo.getDetailData().get(i);
			// Only the normal image is used without a null check, for its width and height below,
			// so its data must decode.
			byte[] pressBase=Base64.decode(info.getItemImgPressBase64Data(), Base64.DEFAULT);
			Bitmap imgPress = BitmapFactory.decodeByteArray(pressBase, 0, pressBase.length);
			byte[] normalBase=Base64.decode(info.getItemImgNormalBase64Data(), Base64.DEFAULT);
			Bitmap imgNormal = BitmapFactory.decodeByteArray(normalBase, 0, normalBase.length);
			
			byte[] newBase=Base64.decode(info.getItemImgNewBase64Data(), Base64.DEFAULT);
			Bitmap imgNew = BitmapFactory.decodeByteArray(newBase, 0, newBase.length);
			//图片
			LevelListDrawable levels = new LevelListDrawable();
			// Levels 0 to 1 show the normal image and 2 to 3 the pressed one. The item starts at
			// level 1, and clicks switch it between 2 and 0.
			levels.addLevel(0, 1, new BitmapDrawable(imgNormal));
			if(imgPress!=null){
				levels.addLevel(2, 3, new BitmapDrawable(imgPress));
			}
			//是否是奇数，是中间项的标记
			if(typeMode%2!=0 && i==typeMode/2){
				info.setMiddle(true);
				LayerTwo = new LinearLayout(ctx);
			}
			mShowImage[i].setImageDrawable(levels);
			mShowImage[i].getDrawable().setLevel(1);
			mShowImage[i].setFlagBitmap(imgNew,imgNormal.getWidth());
			mShowImage[i].setShow(info.isShowNew());
			//文字
			mShowItem[i].setText(info.getItemText());
			mShowItem[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
			mShowItem[i].setTextColor(Color.parseColor(itemNormalColor));
			LinearLayout.LayoutParams shouImageLp = new LinearLayout.LayoutParams(imgNormal.getWidth(), imgNormal.getHeight());
			LinearLayout.LayoutParams shouItemLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			//本身属性
			if(info.isMiddle()){
				shouImageLp.topMargin=-14;
				shouItemLp.topMargin=14;
			}
			items[i].addView(mShowImage[i],shouImageLp);
			items[i].addView(mShowItem[i],shouItemLp);
			items[i].setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			items[i].setOrientation(LinearLayout.VERTICAL);
			items[i].setTag(info);
			LinearLayout.LayoutParams slotLp = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT);
			slotLp.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
			slotLp.weight=1;
			if (info.isMiddle()) {
				LinearLayout.LayoutParams middleLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				slotLp.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
				// The middle tab leaves an empty placeholder of equal weight in the bar, so the
				// other tabs keep their places while the real item goes into the overlay row.
				LayerOne.addView(new LinearLayout(ctx), slotLp);
				LayerTwo.addView(items[i], middleLp);
			} else {
				LayerOne.addView(items[i], slotLp);
			}
		}
		// The 114-high bar is pinned to the bottom of a 185-high container, leaving room above it
		// for the 185-high overlay row's middle tab.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,114);
		lp.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		LayerOne.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		LayerOne.setPadding(0, 0, 0, 14);
		LayerOne.setBackgroundColor(getResources().getColor(R.color.tabmenu_bg));
		LinearLayout layout = new LinearLayout(ctx);
		layout.addView(LayerOne, lp);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 185));
		RelayoutTool.relayoutViewHierarchy(layout);
		addView(layout);

		if (LayerTwo != null) {
			LinearLayout tl = new LinearLayout(ctx);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 185);
			lp1.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
			LayerTwo.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			LayerTwo.setPadding(0, 0, 0, 14);
			tl.setEnabled(false);
			tl.addView(LayerTwo, lp1);
			tl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 185));
			RelayoutTool.relayoutViewHierarchy(tl);
			addView(tl);
		}
		// The stored listener is attached to the newly built items, which also clicks the default
		// tab again.
		if (itemClickListener != null) {
			setOnItemClickListener(itemClickListener);
		}
	}
	/**
	 * item的点击监听
	 */
	public void setOnItemClickListener(ItemClickListener cl) {
		if(cl!=null){
			itemClickListener = cl;
			for (int i = 0; i < items.length; i++) {
				items[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setEnabled(false);
						ItemsInfo info = (ItemsInfo)v.getTag();
						//是否需要选择到当前页面
						boolean isNotFind=true;
						if(noSelectIds!=null){
							for (int j = 0; j < noSelectIds.length; j++) {
								if(info.getItemActionType().equals(noSelectIds[j])){
									isNotFind=false;
								}
							}
						}
						if(isNotFind){
							for(int i=0;i<items.length;i++){
								// getItemIndex is one-based: an item with index 2 matches i of 1.
								if (i==info.getItemIndex() - 1) {
									// The listener fires only when the selection changes, so
									// re-tapping the highlighted tab just redraws it.
									if(i!=selectIndex||selectIndex==-1){
										ItemFrameLayout.this.itemClickListener.itemCallback(info);
									}
									mShowImage[i].getDrawable().setLevel(2);
									mShowItem[i].setTextColor(Color.parseColor(itemSelectColor));
									selectIndex=i;
								}else{
									mShowImage[i].getDrawable().setLevel(0);
									mShowItem[i].setTextColor(Color.parseColor(itemNormalColor));
								}
							}
						}else{
							// Unselectable tabs call the listener on every tap and leave the
							// current highlight as it is.
							itemClickListener.itemCallback(info);
						}
						// The "new" badge is cleared once and TAG_PARCELABLE_NAVINFO is posted.
						if(mShowImage[info.getItemIndex() - 1].isShow()){
							mShowImage[info.getItemIndex() - 1].setShow(false);
							// The item data is updated as well, so init no longer shows the badge
							// if the bar is rebuilt from this ItemsInfo.
							info.setShowNew(false);
							EventBus.getDefault().post(new EventTag(EventTag.TAG_PARCELABLE_NAVINFO));
						}
						v.setEnabled(true);
					}
				});
				// The default tab is clicked as soon as its handler is attached, so the listener
				// receives its item during setup.
				if(defaultItem==i){
					items[i].performClick();
				}
			}
		}
	}
	
	public void performClick(int i){
		// i is a zero-based position, unlike the one-based getItemIndex.
		items[i].performClick();
	}
	
	public interface ItemClickListener {
		public void itemCallback(ItemsInfo info);
	}
}
