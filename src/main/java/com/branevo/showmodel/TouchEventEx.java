package com.branevo.showmodel;

import android.content.res.Resources;
import android.view.MotionEvent;

/**
 * Turns touch events into the gestures the model view reacts to. One finger drags (1); two fingers
 * pan (2), pinch (3) or twist (4), whichever of them moves first by more than the slop, until a
 * finger is added or lifted. The first finger down gives 5 and the last one up gives 6.
 */
public class TouchEventEx {
	static final int DRAG = 1, PAN = 2, PINCH = 3, TWIST = 4, DOWN = 5, UP = 6;
	private static final float SLOP = 8 * Resources.getSystem().getDisplayMetrics().density;

	public static class TeeEventResult {
		public int mType;
		/** Drag: screen pixels moved. Pan: pixels the fingers' midpoint moved, Y pointing up. */
		public float mMoveX;
		public float mMoveY;
		/** Pinch: change of the finger distance in percent of the previous distance. */
		public double mScaleValue;
		/** Twist: degrees the line between the fingers turned, clockwise on screen positive. */
		public double mRotateAngle;

		boolean set(int type, float moveX, float moveY, double scaleValue, double rotateAngle) {
			mType = type;
			mMoveX = moveX;
			mMoveY = moveY;
			mScaleValue = scaleValue;
			mRotateAngle = rotateAngle;
			return true;
		}
	}

	private float mLastX, mLastY;
	private float mMidX, mMidY, mDist, mAngle;
	private float mPanSum, mPinchSum, mTwistSum;
	private int mMode;

	/**
	 * Returns true when result was filled with a gesture step.
	 */
	public boolean onTouchEvent(MotionEvent event, TeeEventResult result) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			begin(event, -1);
			return result.set(DOWN, 0, 0, 0, 0);
		case MotionEvent.ACTION_POINTER_DOWN:
			begin(event, -1);
			return false;
		case MotionEvent.ACTION_POINTER_UP:
			begin(event, event.getActionIndex());
			return false;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1) {
				float dx = event.getX() - mLastX, dy = event.getY() - mLastY;
				mLastX = event.getX();
				mLastY = event.getY();
				return result.set(DRAG, dx, dy, 0, 0);
			}
			return twoFingers(event, result);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			return result.set(UP, 0, 0, 0, 0);
		default:
			return false;
		}
	}

	/** Starts over from the fingers that stay down (all but the one at index skip). */
	private void begin(MotionEvent e, int skip) {
		int a = -1, b = -1;
		for (int i = 0; i < e.getPointerCount(); i++) {
			if (i == skip)
				continue;
			if (a < 0)
				a = i;
			else if (b < 0)
				b = i;
		}
		mLastX = e.getX(a);
		mLastY = e.getY(a);
		if (b >= 0) {
			mMidX = (e.getX(a) + e.getX(b)) / 2;
			mMidY = (e.getY(a) + e.getY(b)) / 2;
			mDist = distance(e, a, b);
			mAngle = angle(e, a, b);
		}
		mMode = 0;
		mPanSum = mPinchSum = mTwistSum = 0;
	}

	private boolean twoFingers(MotionEvent e, TeeEventResult result) {
		float midX = (e.getX(0) + e.getX(1)) / 2, midY = (e.getY(0) + e.getY(1)) / 2;
		float dist = distance(e, 0, 1), angle = angle(e, 0, 1);
		float dMidX = midX - mMidX, dMidY = midY - mMidY, dDist = dist - mDist;
		float dAngle = angle - mAngle;
		if (dAngle > 180)
			dAngle -= 360;
		else if (dAngle < -180)
			dAngle += 360;
		float lastDist = mDist;
		mMidX = midX;
		mMidY = midY;
		mDist = dist;
		mAngle = angle;

		if (mMode == 0) {
			mPanSum += (float) Math.hypot(dMidX, dMidY);
			mPinchSum += Math.abs(dDist);
			// The arc a finger travels, to compare the turn with the other two in pixels
			mTwistSum += Math.abs(Math.toRadians(dAngle)) * dist / 2;
			float max = Math.max(mPanSum, Math.max(mPinchSum, mTwistSum));
			if (max < SLOP)
				return false;
			mMode = max == mPinchSum ? PINCH : max == mTwistSum ? TWIST : PAN;
		}
		switch (mMode) {
		case PAN:
			// Y up: the view adds it to the model's translation directly
			return result.set(PAN, dMidX, -dMidY, 0, 0);
		case PINCH:
			return lastDist > 0 && result.set(PINCH, 0, 0, dDist * 100 / lastDist, 0);
		default:
			return result.set(TWIST, 0, 0, 0, dAngle);
		}
	}

	private static float distance(MotionEvent e, int a, int b) {
		return (float) Math.hypot(e.getX(b) - e.getX(a), e.getY(b) - e.getY(a));
	}

	private static float angle(MotionEvent e, int a, int b) {
		return (float) Math.toDegrees(Math.atan2(e.getY(b) - e.getY(a), e.getX(b) - e.getX(a)));
	}
}
