/*
 * Only vertical changes are reported; a scroll that changes only the horizontal offset calls
 * nothing.
 */
package com.veldetix.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能报告纵向滚动位置的ScrollView（详情页标题栏渐变用）
 */
public class MyScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, the view scrolls as usual and nothing is reported.
		if (onScrollListener != null && t != oldt) {
			onScrollListener.onScroll(t);
		}
	}

	public interface OnScrollListener {
		/**
		 * @param scrollY 纵向滚动的像素
		 */
		public void onScroll(int scrollY);
	}
}
