/*
 * The text is checked once, in the constructor, so text set later, even empty text, stays as
 * given.
 */
package com.veldetix.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 详情页标题栏的返回按钮，布局没给文字时显示“返回”
 */
public class LastButton extends Button {

	public LastButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0) {
			setText("返回");
		}
	}
}
