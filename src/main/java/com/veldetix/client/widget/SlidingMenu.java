/*
 * Scroll 0 shows the menu, and a scroll equal to the menu width shows only the content. Widths are
 * set once, on the first measure, from the screen width. After a layout change the view scrolls to
 * the state held in isOpen.
 */
package com.veldetix.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：唯一的子View是横向LinearLayout，第一个子View是菜单，第二个是主内容。
 * 菜单宽度为屏幕宽度减去80dp，开始时关闭。
 */
public class SlidingMenu extends HorizontalScrollView {
	private int mMenuWidth;
	private boolean once;
	private boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!once) {
			int width = getResources().getDisplayMetrics().widthPixels;
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			// A 1080 px screen at density 3 gives an 840 px menu, leaving 240 px of the content
			// visible when the menu is open.
			mMenuWidth = width - (int) (80 * getResources().getDisplayMetrics().density);
			wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = width;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// On release the view snaps to the nearer state. A scroll of at least half the menu
			// width closes the menu; anything less opens it.
			if (getScrollX() >= mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		isOpen = true;
	}

	public void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
