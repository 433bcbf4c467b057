/*
 * Both thumbs are stored as fractions 0 to 1 of the range, and normMin never exceeds normMax.
 * toNorm and toValue convert between fractions and values. xToNorm and normToX convert between
 * fractions and pixels inside a 16 dp padding on each side. Every touch down, move and up moves
 * the chosen thumb, redraws and reports both values.
 */
package com.veldetix.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块的区间选择条，取值范围[absMin, absMax]。
 * 代码设置选中值时只做限幅、不回调；用户拖动滑块时回调监听。
 * 选中值0表示“不限”：最大值为0时滑块停在最右端，拖到最右端时回调的最大值为0。
 */
public class RangeSeekBar<T extends Number> extends View {
	private final T absMin, absMax;
	private double normMin = 0d, normMax = 1d;
	private boolean dragMin;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absMin, T absMax, Context context) {
		super(context);
		this.absMin = absMin;
		this.absMax = absMax;
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setSelectedMinValue(T value) {
		normMin = Math.min(toNorm(value), normMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normMax = value.doubleValue() == 0 ? 1d : Math.max(toNorm(value), normMin);
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	private double toNorm(T value) {
		double span = absMax.doubleValue() - absMin.doubleValue();
		if (span == 0) {
			// A zero span maps every value to 0 instead of dividing by zero.
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (value.doubleValue() - absMin.doubleValue()) / span));
	}

	@SuppressWarnings("unchecked")
	private T toValue(double norm, boolean max) {
		double v = absMin.doubleValue() + norm * (absMax.doubleValue() - absMin.doubleValue());
		if (max && norm >= 1d) {
			// With range 0 to 100 and the max thumb at the end, this reports 0, not 100. The min
			// thumb at the end still reports 100.
			v = 0;
		}
		// Integer bounds come back as rounded Integers; any other Number type comes back as a
		// Double.
		if (absMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		}
		return (T) Double.valueOf(v);
	}

	private float pad() {
		return 16 * density;
	}

	private double xToNorm(float x) {
		double w = getWidth() - 2 * pad();
		// A view narrower than both paddings maps every x to 0.
		return w <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - pad()) / w));
	}

	private float normToX(double norm) {
		return (float) (pad() + norm * (getWidth() - 2 * pad()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize((int) (40 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStrokeWidth(4 * density);
		paint.setColor(0xffcccccc);
		canvas.drawLine(pad(), y, getWidth() - pad(), y, paint);
		paint.setColor(0xffe53935);
		canvas.drawLine(normToX(normMin), y, normToX(normMax), y, paint);
		canvas.drawCircle(normToX(normMin), y, 10 * density, paint);
		canvas.drawCircle(normToX(normMax), y, 10 * density, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		double norm = xToNorm(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken. When both thumbs sit together, a touch left of them takes
			// the min thumb and any other touch takes the max thumb, so the two can be pulled
			// apart.
			dragMin = Math.abs(norm - normMin) < Math.abs(norm - normMax)
					|| (normMin == normMax && norm < normMin);
			getParent().requestDisallowInterceptTouchEvent(true);
		// Touch-down has no break and falls through, so the chosen thumb jumps to the touch point
		// at once.
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (dragMin) {
				normMin = Math.min(norm, normMax);
			} else {
				normMax = Math.max(norm, normMin);
			}
			invalidate();
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(this, toValue(normMin, false), toValue(normMax, true));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnRangeSeekBarChangeListener<T> {
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
