package com.veldetix.client.widget;

/**
 * 类描述：圆形头像
 *
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
