/*
 * Draws a price line chart: Y labels set the vertical scale, X labels the columns, and two value
 * series are plotted over them in red and blue with a legend. SetInfo stores the four arrays and
 * asks for a redraw; onDraw draws nothing until both axis arrays are non-empty. Values are parsed
 * as floats, and text that does not parse counts as missing, giving no label line, no point and a
 * gap in the line.
 */
package com.veldetix.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 二手房详情的价格走势折线图：横轴为月份，纵轴为价格刻度，红线为小区均价，蓝线为城市均价
 */
public class ChartView extends View {
	private String[] Xaxis, Yaxis, BuildingAvgPrice, CityAvgPrice;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public ChartView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void SetInfo(String[] Xaxis, String[] Yaxis, String[] BuildingAvgPrice, String[] CityAvgPrice,
			Context context) {
		this.Xaxis = Xaxis;
		this.Yaxis = Yaxis;
		this.BuildingAvgPrice = BuildingAvgPrice;
		this.CityAvgPrice = CityAvgPrice;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is whatever the parent gives; height defaults to 200dp, which resolveSize caps or
		// replaces according to the parent's spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize((int) (200 * density), heightMeasureSpec));
	}

	private static float num(String s) {
		try {
			return Float.parseFloat(s);
		} catch (Exception e) {
			// NaN marks a missing or non-numeric value; each drawing step tests for it.
			return Float.NaN;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (Xaxis == null || Yaxis == null || Xaxis.length == 0 || Yaxis.length == 0) {
			return;
		}
		float left = 50 * density, top = 24 * density, right = getWidth() - 10 * density,
				bottom = getHeight() - 24 * density;
		// The scale comes from the Y labels only; series values outside that range land outside
		// the plot area.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (String y : Yaxis) {
			if (!Float.isNaN(num(y))) {
				min = Math.min(min, num(y));
				max = Math.max(max, num(y));
			}
		}
		// Keeps max - min from being zero: a single label of 5000 gives the range 5000 to 5001.
		if (min >= max) {
			max = min + 1;
		}
		paint.setTextSize(11 * density);
		paint.setStrokeWidth(1);
		paint.setColor(0xff999999);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		for (String y : Yaxis) {
			// Example: with labels 4000 and 6000, a value of 5000 maps halfway between top and
			// bottom.
			float py = bottom - (num(y) - min) / (max - min) * (bottom - top);
			if (!Float.isNaN(py)) {
				canvas.drawText(y, 2 * density, py + 4 * density, paint);
				canvas.drawLine(left, py, right, py, paint);
			}
		}
		// Columns are spaced evenly with a 10dp margin at each end; a single label gives step 0
		// and sits at left + 10dp.
		float step = Xaxis.length > 1 ? (right - left - 20 * density) / (Xaxis.length - 1) : 0;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < Xaxis.length; i++) {
			canvas.drawText(Xaxis[i], left + i * step + 10 * density, bottom + 16 * density, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStrokeWidth(2 * density);
		line(canvas, BuildingAvgPrice, 0xffe53935, left, bottom, step, min, max, top);
		line(canvas, CityAvgPrice, 0xff1e88e5, left, bottom, step, min, max, top);
		paint.setColor(0xffe53935);
		canvas.drawText("小区均价", left + 10 * density, 14 * density, paint);
		paint.setColor(0xff1e88e5);
		canvas.drawText("城市均价", left + 80 * density, 14 * density, paint);
	}

	private void line(Canvas canvas, String[] values, int color, float left, float bottom, float step,
			float min, float max, float top) {
		if (values == null) {
			return;
		}
		paint.setColor(color);
		// ly starts as NaN so the first point draws no segment; a missing value also sets ly to
		// NaN, so the line breaks there and starts again at the next point.
		float lx = 0, ly = Float.NaN;
		// Values beyond the number of X labels are not drawn.
		for (int i = 0; i < values.length && i < Xaxis.length; i++) {
			float x = left + i * step + 10 * density;
			float y = bottom - (num(values[i]) - min) / (max - min) * (bottom - top);
			if (!Float.isNaN(y)) {
				canvas.drawCircle(x, y, 3 * density, paint);
				if (!Float.isNaN(ly)) {
					canvas.drawLine(lx, ly, x, y, paint);
				}
			}
			lx = x;
			ly = y;
		}
	}
}
