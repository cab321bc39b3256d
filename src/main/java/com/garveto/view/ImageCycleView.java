/*
 * Builds the banner's pages and dots in setImageResources and then starts cycling. mCycle moves
 * the ViewPager one page forward and reposts itself every CYCLE_DELAY ms while there is more than
 * one page. A page-change listener highlights the matching dot. startImageCycle and pushImageCycle
 * resume and pause the cycle, and the window attach and detach callbacks call them so no post runs
 * while the view is off-screen.
 */
package com.garveto.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.lib.utils.RelayoutTool;
import com.app.lib.view.ImageEx;
import com.talrato.shoesmatching.R;

import java.util.ArrayList;

/**
 * Banner: one ImageEx page per image, a dot per page, turning to the next page every few
 * seconds until pushImageCycle.
 */
public class ImageCycleView extends LinearLayout {
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager mPager;
	private LinearLayout mDots;
	private ImageEx[] mImageViews;
	private ImageView[] mDotViews;

	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			// With no pages or a single page, nothing is reposted and the cycle stops. With 3
			// pages at index 2, (2+1)%3 wraps to 0.
			if (mImageViews != null && mImageViews.length > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImageViews.length);
				postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mPager = (ViewPager) findViewById(R.id.adv_pager);
		mDots = (LinearLayout) findViewById(R.id.viewGroup);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// mDotViews is filled by setImageResources, which also sets the adapter, so pages
				// are only selected after the dots exist.
				for (int i = 0; i < mDotViews.length; i++) {
					mDotViews[i].setImageResource(i == position ? R.drawable.dot_focus : R.drawable.dot_blur);
				}
			}
		});
	}

	/**
	 * One page per url, loaded by listener.displayImage; taps and touches go to the listener with
	 * the page's index. Cycling starts.
	 */
	public void setImageResources(ArrayList<String> urls, final ImageCycleViewListener listener, boolean isLocal) {
		// Stops the pending post before the arrays it reads are replaced.
		pushImageCycle();
		mDots.removeAllViews();
		int n = urls.size();
		mImageViews = new ImageEx[n];
		mDotViews = new ImageView[n];
		// Each dot is 12 design pixels square with half a dot of margin on each side, so
		// neighbouring dots are one dot width apart. For example, an 18 px dot has 9 px margins
		// and an 18 px gap.
		int dot = RelayoutTool.convertFloatToInt(RelayoutTool.getSclaX(12));
		for (int i = 0; i < n; i++) {
			final int position = i;
			ImageEx iv = new ImageEx(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(position, v);
				}
			});
			iv.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					listener.onImageTouch(position, event);
					// Returning false leaves the event unconsumed, so the click listener and the
					// pager's swipe still receive it.
					return false;
				}
			});
			listener.displayImage(urls.get(i), iv, isLocal);
			mImageViews[i] = iv;

			mDotViews[i] = new ImageView(getContext());
			// The first dot starts focused, matching the pager's initial page 0.
			mDotViews[i].setImageResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_blur);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dot, dot);
			p.leftMargin = p.rightMargin = dot / 2;
			mDots.addView(mDotViews[i], p);
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImageViews.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are prebuilt views, so instantiateItem adds the stored view and returns it
				// as the key that isViewFromObject compares by identity.
				container.addView(mImageViews[position]);
				return mImageViews[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only detached from the pager. It stays in mImageViews and is added
				// again when the page returns.
				container.removeView((View) object);
			}
		});
		startImageCycle();
	}

	public ImageEx[] getmImageViews() {
		return mImageViews;
	}

	/** 暂停轮播 */
	public void pushImageCycle() {
		removeCallbacks(mCycle);
	}

	/** 开始（继续）轮播 */
	public void startImageCycle() {
		// Removing first keeps exactly one pending post, so repeated calls do not speed up the
		// cycle.
		removeCallbacks(mCycle);
		postDelayed(mCycle, CYCLE_DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes only after pages exist, because mCycle has nothing to turn before
		// setImageResources.
		if (mImageViews != null)
			startImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		pushImageCycle();
		super.onDetachedFromWindow();
	}

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);

		void displayImage(String imageURL, ImageEx imageView, boolean islocal);

		void onImageTouch(int position, MotionEvent event);
	}
}
