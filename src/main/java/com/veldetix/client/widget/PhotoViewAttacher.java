/*
 * Draws the image through a matrix made of two parts. mBaseMatrix fits the drawable centred in the
 * view, and mSuppMatrix holds the user's scale and offset. Touches go to the scale detector first,
 * then to the gesture detector. Each change lands in mSuppMatrix, and display() combines both
 * parts into mDrawMatrix, corrects the offset and applies it. update() must run after the drawable
 * or the view size changes.
 */
package com.veldetix.client.widget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放：双指缩放（1到3倍）、拖动、双击放大/还原（动画经SDK16.postOnAnimation逐帧推进），
 * 单击回调OnPhotoTapListener。图片放大后拖到边缘时把手势交还给外层ViewPager。
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	private static final float MAX_SCALE = 3f;
	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix(), mSuppMatrix = new Matrix(), mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamps the resulting scale and applies only the ratio still needed. At
						// scale 2.5 with factor 1.5 the target 3.75 clamps to 3, so f = 3 / 2.5 =
						// 1.2.
						float f = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor())) / getScale();
						mSuppMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
						display();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!mScaleDetector.isInProgress()) {
					mSuppMatrix.postTranslate(-dx, -dy);
					RectF r = display();
					// dx < 0 is a finger moving right while the left edge already shows. dx > 0 is
					// a finger moving left while the right edge is at the view's edge. In either
					// case the image can pan no further.
					if (r == null || (dx < 0 && r.left >= 0) || (dx > 0 && r.right <= mImageView.getWidth())) {
						mImageView.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(getScale() > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPhotoTapListener != null) {
					RectF r = getDisplayRect();
					if (r == null || r.isEmpty()) {
						r = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
					}
					// The ratios are relative to the shown image: a tap at x 300 on an image
					// spanning 100 to 500 gives 0.5. Taps outside the image give values below 0 or
					// above 1.
					mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - r.left) / r.width(),
							(e.getY() - r.top) / r.height());
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** 还原为1倍 */
	public void clearZoom() {
		mSuppMatrix.reset();
		display();
	}

	/** 图片或View大小变化后重新按fitCenter铺放，并还原为1倍 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		if (d != null) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		clearZoom();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Reads only the user's scale, so 1 means the fitted size whatever the base matrix does.
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(r);
		return r;
	}

	/** 修正平移（比View小则居中，否则不露边），应用矩阵，返回显示区域 */
	private RectF display() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF r = getDisplayRect();
		if (r != null) {
			float w = mImageView.getWidth(), h = mImageView.getHeight();
			// This works per axis. An image no wider than the view is centred: width 800 showing
			// 600 at left 50 shifts by 100 - 50 = 50. A wider image is shifted to close a gap at
			// the left edge first, otherwise at the right edge.
			float dx = r.width() <= w ? (w - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
			float dy = r.height() <= h ? (h - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
			// The correction also goes into mSuppMatrix, so the next gesture starts from the
			// corrected offset.
			mSuppMatrix.postTranslate(dx, dy);
			mDrawMatrix.postTranslate(dx, dy);
			r.offset(dx, dy);
		}
		mImageView.setImageMatrix(mDrawMatrix);
		return r;
	}

	private void zoomTo(final float target, final float focusX, final float focusY) {
		final float start = getScale();
		final long t0 = SystemClock.uptimeMillis();
		SDK16.postOnAnimation(mImageView, new Runnable() {
			@Override
			public void run() {
				// Progress runs linearly from 0 to 1 over 200 ms. Each frame rescales by the ratio
				// of the interpolated scale to the current one: going from 1 to 2, at p 0.5 it
				// aims at 1.5.
				float p = Math.min(1f, (SystemClock.uptimeMillis() - t0) / 200f);
				float f = (start + (target - start) * p) / getScale();
				mSuppMatrix.postScale(f, f, focusX, focusY);
				display();
				if (p < 1f) {
					SDK16.postOnAnimation(mImageView, this);
				}
			}
		});
	}

	/**
	 * 单击图片的回调
	 */
	public interface OnPhotoTapListener {
		/**
		 * @param view 被点的View
		 * @param x 点击处在图片宽度上的比例
		 * @param y 点击处在图片高度上的比例
		 */
		public void onPhotoTap(View view, float x, float y);
	}
}
