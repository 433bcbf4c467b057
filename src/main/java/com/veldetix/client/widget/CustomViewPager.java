/*
 * Decides ownership of each gesture from its start point. The move step compares the horizontal
 * and vertical distances from that point.
 */
package com.veldetix.client.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播的ViewPager：横向滑动时不让外层（侧滑菜单、滚动视图）抢走手势
 */
public class CustomViewPager extends ViewPager {
	private float downX, downY;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			// Claims the gesture on touch-down. With dx 30 and dy 10 a move keeps it; with dx 5
			// and dy 20 the parent gets it back.
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(
					Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
		}
		return super.dispatchTouchEvent(ev);
	}
}
