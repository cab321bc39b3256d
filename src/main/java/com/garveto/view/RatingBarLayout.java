/*
 * Five star images in a row that show the first lever stars and hide the rest. The hidden stars
 * are GONE or INVISIBLE, depending on the isGone XML attribute. init reads that attribute and
 * creates the stars at ImageEx's own size, all visible until setLever is called.
 */
package com.garveto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.app.lib.view.ImageEx;
import com.talrato.shoesmatching.R;

/**
 * 星星
 */
public class RatingBarLayout extends LinearLayout {

	/**
	 * Drawables by star index, so each star keeps its own image.
	 */
	private int[] ids = {R.drawable.star1, R.drawable.star2, R.drawable.star3, R.drawable.star4, R.drawable.star5};
	private ImageEx[] stars;
	private int lever;
	private boolean isGone;

	public RatingBarLayout(Context context) {
		super(context);
		init(context, null);
	}

	public RatingBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RatingBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context c, AttributeSet attr) {

		TypedArray array = c.obtainStyledAttributes(attr, R.styleable.RatingBarLayout);
		// When isGone is unset, hidden stars default to INVISIBLE.
		isGone = array.getBoolean(R.styleable.RatingBarLayout_isGone, false);
		array.recycle();

		stars = new ImageEx[5];
		for (int i = 0; i < 5; i++) {
			stars[i] = new ImageEx(c);
			stars[i].setVisibility(VISIBLE);
			stars[i].setImageResource(ids[i]);

			LinearLayout.LayoutParams p = new LayoutParams(stars[i].getW(),stars[i].getH());
			addView(stars[i], p);
		}
	}

	public int getLever() {
		return lever;
	}

	/**
	 * Clamped to the range 0 to 5. For example, 7 shows five stars and -2 shows none.
	 */
	public void setLever(int lever) {
		this.lever = lever;
		if (lever < 0) {
			this.lever = 0;
		} else if (lever > 5) {
			this.lever = 5;
		}
		setStarShow();
	}

	/**
	 * For example, with lever 3, stars 0 to 2 are visible and stars 3 and 4 are hidden.
	 */
	private void setStarShow() {
		for (int i = 0; i < 5; i++) {
			if (i < lever) {
				stars[i].setVisibility(VISIBLE);
			} else {
				stars[i].setVisibility(isGone ? GONE : INVISIBLE);
			}
		}
	}
}
