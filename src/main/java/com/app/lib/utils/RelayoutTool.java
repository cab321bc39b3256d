/*
 * Rescales Android views inflated from layouts by the width and height ratios held by the
 * application instance. relayoutViewHierarchy walks the tree depth-first, reading each ViewGroup's
 * child array through reflection. For each view it scales padding, fixed width and height, and
 * margins, plus text size for text views. The changes are made in place on the views and their
 * layout params, so running it twice on the same tree scales everything twice.
 */
package com.app.lib.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.lib.CustomizeApplication;
import com.app.lib.view.ImageEx;

import java.lang.reflect.Field;

public class RelayoutTool {

	/**
	 * 加载布局并按比例缩放
	 * @param context
	 * @param vLayout  xml布局资源id
	 */
	public static View relayoutViewHierarchy(Context context, int vLayout) {
		View v = View.inflate(context, vLayout, null);
		relayoutViewHierarchy(v);
		return v;
	}

	public static void relayoutViewHierarchy(View v) {
			relayoutViewHierarchy(v,CustomizeApplication.getInstance().getScolaW(),CustomizeApplication.getInstance().getScolaH());
	}
	/** 得到缩放比例  */
	public static float getScola(){
		// Returns the smaller ratio: scaleW 1.5 and scaleH 1.2 give 1.2.
		if(CustomizeApplication.getInstance().getScolaW()>CustomizeApplication.getInstance().getScolaH())
		{
			return CustomizeApplication.getInstance().getScolaH();
			}
		else
			return CustomizeApplication.getInstance().getScolaW();
	}
	/** 得到缩放后的 x坐标值  */
	public static float getSclaX(float x){
		return CustomizeApplication.getInstance().getScolaW()*x;
	}
	/** 得到缩放后的 y坐标值  */
	public static float getSclaY(float y){
		return CustomizeApplication.getInstance().getScolaH()*y;
	}
	/*
	 * 重新组织View层次的适配办法：
	 * 通过反射获取ViewGroup的子View，递归对每个View进行缩放，
	 * 其中包括padding、width\height、margin的缩放。
	 */
	public static void relayoutViewHierarchy(View v, float scale_w, float scale_h) {

		if (v != null) {
			// ImageEx: 1 按高度比例缩放, 2 按宽度比例缩放
			if (v instanceof ImageEx) {
				// The unified ratio is also what gets passed to any children below this view.
				int scole = ((ImageEx) v).getScole();
				if(scole==1){
					scale_w=scale_h;
				}else if(scole==2){
					scale_h=scale_w;
				}
			}
			scaleView(v, scale_w, scale_h);

			if (v instanceof ViewGroup) {

				View[] children = null;

				try {
					// mChildren is a private field of ViewGroup; if the lookup fails the error is
					// printed and the children are skipped, so only this view is scaled.
					Field field = ViewGroup.class.getDeclaredField("mChildren");
					field.setAccessible(true);

					children = (View[]) field.get(v);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						// Null slots in the array are passed in and dropped by the v != null check
						// at the top.
						relayoutViewHierarchy(children[i], scale_w, scale_h);
					}
				}
			}
		}
	}

	/**
	 * 对view的文字大小、padding及LayoutParams进行缩放
	 * 
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	private static void scaleView(View view, float scaleW, float scaleH) {

		if (view instanceof TextView) {
			// Text uses the smaller ratio so it grows by the same factor in both directions; for
			// example, 20px with ratios 1.5 and 0.8 becomes 16px.
			resetTextSize((TextView) view, scaleW > scaleH ? scaleH : scaleW);

		}

		int paddingL = convertFloatToInt(view.getPaddingLeft() * scaleW);
		int paddingT = convertFloatToInt(view.getPaddingTop() * scaleH);
		int paddingR = convertFloatToInt(view.getPaddingRight() * scaleW);
		int paddingB = convertFloatToInt(view.getPaddingBottom() * scaleH);

		view.setPadding(paddingL, paddingT, paddingR, paddingB);

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

		scaleLayoutParams(layoutParams, scaleW, scaleH);
	}

	/**
	 * 这里对LayoutParams进行处理 主要是对他的width \ height \ margin部分进行缩放
	 * 
	 * @param lParams
	 */
	@SuppressWarnings("deprecation")
	public static void scaleLayoutParams(ViewGroup.LayoutParams lParams, float scaleW,
			float scaleH) {

		if (lParams != null) {
			// FILL_PARENT and WRAP_CONTENT are negative sentinel constants, not sizes, so they are
			// left as they are; a fixed width of 100 with scaleW 1.5 becomes 150.
			if (lParams.width != ViewGroup.LayoutParams.FILL_PARENT
					&& lParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {

				lParams.width = convertFloatToInt(lParams.width * scaleW);
			}
			if (lParams.height != ViewGroup.LayoutParams.FILL_PARENT
					&& lParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				lParams.height = convertFloatToInt(lParams.height * scaleH);
			}

			if (lParams instanceof ViewGroup.MarginLayoutParams) {

				ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) lParams;

				// Horizontal margins follow scaleW and vertical ones follow scaleH, the same split
				// as padding.
				mParams.leftMargin = convertFloatToInt(mParams.leftMargin
						* scaleW);

				mParams.rightMargin = convertFloatToInt(mParams.rightMargin
						* scaleW);

				mParams.topMargin = convertFloatToInt(mParams.topMargin
						* scaleH);

				mParams.bottomMargin = convertFloatToInt(mParams.bottomMargin
						* scaleH);
			}
		}
	}

	private static void resetTextSize(TextView tv, float scale) {
		// getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX to avoid a second
		// density conversion.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
	}

	/**
	 * 四舍五入强转方法 主要正对那些0.5f变成0的问题
	 */
	public static int convertFloatToInt(float sourceNum) {
		// Adding 0.5 and then flooring rounds: 2.5 gives 3, 2.4 gives 2, -2.4 gives -2, -2.6 gives -3.
		sourceNum = sourceNum + 0.5f;
		return (int) Math.floor(sourceNum);
	}

}
