/*
 * Draws a scaled line bitmap that sweeps again and again from the top of the view to its bottom.
 * init sizes the bitmap relative to the screen width through RelayoutTool and starts an endless
 * linear animation. On each frame, applyTransformation sets mProgressH to a fraction of the view's
 * height and invalidates, and onDraw draws the bitmap at that y offset. onDraw skips the ImageView
 * drawing, so only the line shows.
 */
package com.garveto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.app.lib.utils.BitmapTools;
import com.app.lib.utils.RelayoutTool;
import com.talrato.shoesmatching.R;

public class ProgressLine extends ImageView {

	private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Bitmap mBitmapLine;		// 黑线条
	private float mStartH;			// 开始高度
	/**
	 * Y offset in pixels, from 0 up to the view's height.
	 */
	private float mProgressH;		// 进度高度
	private int mLineW;				// 线条宽度
	private int mLineH;				// 线条高度

	public ProgressLine(Context context) {
		super(context);
		init(context);
	}

	public ProgressLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 按屏幕比例计算线条尺寸
		mLineW = RelayoutTool.convertFloatToInt(RelayoutTool.getSclaX(720));
		mLineH = RelayoutTool.convertFloatToInt(RelayoutTool.getSclaX(24));
	
		// 黑线条
		mBitmapLine = BitmapTools.createScaledBitmap(BitmapTools.getBitmap(getResources(), R.drawable.loading_line), mLineW, mLineH);
	
		// 直接开启动画
		ProgressAnim anim = new ProgressAnim(); 
		// One sweep takes 3160 ms, and the linear interpolator keeps the speed constant.
		anim.setDuration(3160); 
		LinearInterpolator lir = new LinearInterpolator(); 
		anim.setInterpolator(lir); 
		this.startAnimation(anim);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 画进度条黑线
		canvas.drawBitmap(mBitmapLine, 0, mProgressH, mProgressPaint);
	}

	class ProgressAnim extends Animation {
		/**
		 * 构造方法，初始化数据
		 */
		public ProgressAnim()
		{
			setRepeatCount(Animation.INFINITE); 
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) 
		{
			// For example, a height of 400 at interpolated time 0.5 puts the line at y = 200.
			// Before layout, the height is 0 and the line stays at the top.
			mProgressH = getHeight() * interpolatedTime;
			invalidate();
	   }
	}
}
