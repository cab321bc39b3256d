/*
 * Image view that can paint a badge bitmap over its top area. Once given a badge, it sizes itself
 * to the badge's scaled bounds instead of to its own content.
 */
package com.garveto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.app.lib.utils.RelayoutTool;
import com.app.lib.view.ImageEx;

public class NewIitemImage extends ImageEx {
	private boolean isShow;
	private Bitmap flagBitmap;
	private RectF dest;
	public NewIitemImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewIitemImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewIitemImage(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(flagBitmap!=null && isShow){
			canvas.drawBitmap(flagBitmap, null, dest, new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG));
		}
	}

	/**
	 * A null bitmap changes nothing; otherwise the badge is shown at once.
	 */
	public void setFlagBitmap(Bitmap flagBitmap,int defWith) {
		if(flagBitmap!=null){
			dest = new RectF();
			dest.left=0;
			dest.top=0;
			dest.right = RelayoutTool.getSclaX(flagBitmap.getWidth());
			dest.bottom = RelayoutTool.getSclaY(flagBitmap.getHeight());
			this.flagBitmap = flagBitmap;
			isShow=true;
			// Shifts the box right by half the gap to the scaled item width: a badge 40 wide and
			// an item 30 wide give left 5 and right 45.
			dest.left=(dest.width()-RelayoutTool.getSclaX(defWith))/2;
			dest.right+=dest.left;
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dest != null) {
			// The width adds left back so the shifted badge fits, and the 0.5 rounds to the
			// nearest pixel.
			final int width = (int) (dest.width() + dest.left + 0.5);
			final int height = (int) (dest.height() + 0.5);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
		invalidate();
	}
}
