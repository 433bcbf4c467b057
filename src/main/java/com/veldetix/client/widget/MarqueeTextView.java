/*
 * isFocused always returns true, which keeps the marquee running because TextView scrolls a
 * marquee only while focused or selected. A repeat limit of -1 makes it scroll without end.
 */
package com.veldetix.client.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：一行，始终当作有焦点，文字过长时滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
