/*
 * Rotates the header image of a pull-to-refresh loading layout. While the user pulls, onPullImpl
 * turns the image through its matrix around the pivot set in onLoadingDrawableSet. When refreshing
 * starts, a looping rotate animation takes over. resetImpl then clears both the animation and the
 * matrix, so the image returns upright.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import kr.co.rensafen.R;

public class RotateLoadingLayout extends LoadingLayout {

	private final boolean rotateWithPull;

	// Instance Vars
	private float pivotX, pivotY;
	private final Matrix matrix;
	private final Animation rotateAnimation;

	public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// Defaults to true when the attribute is absent. True makes the rotation follow the pull
		// directly; false uses the delayed, clamped mapping in onPullImpl.
		rotateWithPull = attrs.getBoolean(15, true);

		// The MATRIX scale type is what makes setImageMatrix take effect on the drawn image.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();
		mHeaderImage.setImageMatrix(matrix);

		// Two full turns per 1200 ms cycle around the view's centre, restarting until resetImpl
		// clears it.
		rotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Half the intrinsic size, rounded: a 25-pixel-wide drawable gives 12.5, which rounds
			// to 13. With no drawable set, the pivots stay 0 and rotation turns around the
			// top-left corner.
			pivotX = Math.round((float) imageDrawable.getIntrinsicWidth() / 2f);
			pivotY = Math.round((float) imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

	@Override
	protected void pullToRefreshImpl() {

	}

	@Override
	protected void releaseToRefreshImpl() {

	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		float angle;
		if (rotateWithPull) {
			// Linear: a scale of 0.5 gives 45 degrees.
			angle = scaleOfLayout * 90f;
		} else {
			// Holds at 0 for the first half of the pull, then rises: 0.75 gives 90, 1.0 gives 180,
			// and 1.2 (252) is clamped to 180.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}

		matrix.setRotate(angle, pivotX, pivotY);
		mHeaderImage.setImageMatrix(matrix);
	}

	@Override
	protected void refreshingImpl() {
		mHeaderImage.startAnimation(rotateAnimation);
	}

	@Override
	protected void resetImpl() {
		mHeaderImage.clearAnimation();
		resetMatrix();
	}

	private void resetMatrix() {
		if (null != matrix) {
			matrix.reset();
			mHeaderImage.setImageMatrix(matrix);
		}
	}
}
