/*
 * A button that tilts toward the touch point and shrinks while pressed, then animates back on
 * release. onTouchEvent starts two Scrollers: one carries depth in its X value, the other carries
 * X and Y rotation. computeScroll advances both each frame, stores the results in mCurrentDepth
 * and mCurrentRotate, and applies them through applyRotate. From API 11 applyRotate sets the
 * view's rotation and scale properties; below that it builds mMatrix with a Camera, and draw
 * concatenates that matrix. mMaxRotateDegree starts at 0, so the button does not tilt until it is
 * set.
 */
package com.sysaro.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.Scroller;

public class TileButton extends Button {
	/**
	 * Current X and Y rotation in degrees, shared by touch handling and the scroller animation.
	 */
	private int[] mCurrentRotate;

	private Scroller mScroller;
	private Scroller mDepthScroller;
	private int mCurrentDepth;
	private int mCenterX;
	private int mCenterY;

	/**
	 * The default depth of 50 maps to a scale of 0.95 on API 11 and above.
	 */
	private int mMaxDepth = 50;
	private int mMaxRotateDegree = 0;

	private Camera mCamera = new Camera();
	private Matrix mMatrix = new Matrix();

	public TileButton(Context context) {
		this(context, null);
	}

	public TileButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public TileButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		// The overshoot interpolator carries depth briefly past its target, so the press bounces.
		mDepthScroller = new Scroller(context, new OvershootInterpolator());
		mCurrentRotate = new int[2];
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Disabled or non-clickable buttons skip the effect entirely.
		if (!isEnabled()||!isClickable()) {
			return super.onTouchEvent(e);
		}

		int cx = mCenterX;
		int cy = mCenterY;
		float x = e.getX();
		float y = e.getY();
		int[] rotate = mCurrentRotate;
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		// Animates depth from its current value up to mMaxDepth, and the angles from their current
		// values to those computed for the touch point.
		case MotionEvent.ACTION_DOWN:
			int[] end = new int[2];
			mDepthScroller.startScroll(mCurrentDepth, 0, mMaxDepth
					- mCurrentDepth, 0);
			computeRotate(end, x, y, cx, cy);
			mScroller.startScroll(rotate[0], rotate[1], end[0] - rotate[0],
					end[1] - rotate[1]);
			break;
		// While dragging, the angles follow the finger directly; the early return keeps the
		// scrollers from restarting.
		case MotionEvent.ACTION_MOVE:
			computeRotate(rotate, x, y, cx, cy);
			applyRotate(rotate[0], rotate[1], mCurrentDepth);
			this.invalidate();
			requestLayout();
			return super.onTouchEvent(e);
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		// Release, cancel and outside touches all animate depth and both angles back to 0.
		case MotionEvent.ACTION_UP:
			mDepthScroller.startScroll(mCurrentDepth, 0, 0 - mCurrentDepth, 0);
			mScroller.startScroll(rotate[0], rotate[1], 0 - rotate[0],
					0 - rotate[1]);
			break;
		}
		this.invalidate();
		requestLayout();
		return super.onTouchEvent(e);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		int[] rotate = mCurrentRotate;
		// Depth advances first, then rotation. Each step applies the combined state, so whichever
		// animation ends last still draws the final values.
		if (mDepthScroller.computeScrollOffset()) {
			int depth = mCurrentDepth = mDepthScroller.getCurrX();
			applyRotate(rotate[0], rotate[1], depth);
			this.invalidate();
			requestLayout();
		}
		if (mScroller.computeScrollOffset()) {
			rotate[0] = mScroller.getCurrX();
			rotate[1] = mScroller.getCurrY();
			applyRotate(rotate[0], rotate[1], mCurrentDepth);
			this.invalidate();
			requestLayout();
		}
	}

	/**
	 * Tilt is proportional to the touch offset from the centre and is clamped to
	 * ±mMaxRotateDegree. For a 200×100 view with maximum 10, a touch at (150, 25) gives end[0] =
	 * -(25-50)·10/50 = 5 and end[1] = (150-100)·10/100 = 5.
	 */
	protected void computeRotate(int[] end, float x, float y, int cx, int cy) {
		end[0] = (int) Math.min(
				Math.max(-(y - cy) * mMaxRotateDegree / cy, -mMaxRotateDegree),
				mMaxRotateDegree);
		end[1] = (int) Math.min(
				Math.max((x - cx) * mMaxRotateDegree / cx, -mMaxRotateDegree),
				mMaxRotateDegree);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The centre serves as the pivot for the Camera matrix and as the divisor in
		// computeRotate.
		mCenterX = w / 2;
		mCenterY = h / 2;
	}

	@SuppressLint("NewApi")
	private void applyRotate(float rotateX, float rotateY, float rotateZ) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setRotationX(rotateX);
			setRotationY(rotateY);
			float s = depthToScale(rotateZ);
			setScaleX(s);
			setScaleY(s);
		} else {
			Camera camera = mCamera;
			Matrix matrix = mMatrix;
			// save and restore keep the Camera's transform from building up across calls.
			camera.save();
			camera.translate(0, 0, rotateZ);
			camera.rotateY(rotateY);
			camera.rotateX(rotateX);
			camera.getMatrix(matrix);
			camera.restore();

			// Moves the pivot to the view centre: shift the centre to the origin, apply the
			// transform, then shift back.
			matrix.preTranslate(-mCenterX, -mCenterY);
			matrix.postTranslate(mCenterX, mCenterY);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// On API 11 and above applyRotate never changes mMatrix, so this concat has no effect and
		// the view properties carry the transform.
		canvas.save();
		canvas.concat(mMatrix);
		super.draw(canvas);
		canvas.restore();
	}

	public int getMaxDepth() {
		return mMaxDepth;
	}

	public void setMaxDepth(int maxDepth) {
		mMaxDepth = maxDepth;
	}

	public int getMaxRotateDegree() {
		return mMaxRotateDegree;
	}

	public void setMaxRotateDegree(int maxRotateDegree) {
		mMaxRotateDegree = maxRotateDegree;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Only the two limits are saved; the current angles and depth start from zero after a
		// restore.
		Parcelable parcelable = super.onSaveInstanceState();
		SavedState savedForTile = new SavedState(parcelable);
		savedForTile.maxDepth = mMaxDepth;
		savedForTile.maxRotateDegree = mMaxRotateDegree;

		return savedForTile;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The unchecked cast means state must come from this class's onSaveInstanceState.
		SavedState savedForTile = (SavedState) state;
		super.onRestoreInstanceState(savedForTile.getSuperState());

		mMaxDepth = savedForTile.maxDepth;
		mMaxRotateDegree = savedForTile.maxRotateDegree;
	}

	/**
	 * Each depth unit removes 0.1% of size, so depth 50 gives 0.95; zero or negative depth keeps
	 * full size.
	 */
	private float depthToScale(float depth) {
		if (depth <= 0) {
			return 1.0f;
		} else {
			return (1000 - depth) / 1000.0f;
		}
	}

	static class SavedState extends BaseSavedState {
		public int maxDepth;
		public int maxRotateDegree;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);

			// Fields are read in the same order writeToParcel writes them. Changing one order
			// without the other corrupts the restored values.
			this.maxDepth = in.readInt();
			this.maxRotateDegree = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);

			dest.writeInt(maxDepth);
			dest.writeInt(maxRotateDegree);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
