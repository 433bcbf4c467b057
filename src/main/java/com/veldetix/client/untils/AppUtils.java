/*
 * App-wide mutable statics for the current location, search keyword, map zoom levels, filter
 * endpoints and filter category labels, plus helpers for screen size, dp conversion and dialling.
 */
package com.veldetix.client.untils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 类描述：全局参数与工具
 *
 */
public class AppUtils {
	/** 当前定位，未定位时为0 */
	public static double Latitude = 0;
	public static double Longitude = 0;
	/** 搜索关键字 */
	public static String StrQuery = "";

	/** 地图缩放级别：区域、商圈、楼盘 */
	public static float zoom = 12;
	public static float zoom1 = 12;
	public static float zoom2 = 15;
	public static float zoom3 = 17;
	public static float zoomD = 1;

	/** 新房、二手房、租房、经纪人的筛选参数接口 */
	public static String[] Action = { "NewHouse/GetParameterList", "Esf/GetParameterList",
			"Czf/GetParameterList", "Agent/GetParameterList" };

	/** 列表筛选"更多"的分类 */
	public static String[] newvalue = { "类型", "开盘", "特色" };
	public static String[] esfvalue = { "户型", "面积", "房龄", "类型", "排序" };
	public static String[] czfvalue = { "户型", "特色", "装修", "类型", "排序", "方式" };

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds to the nearest pixel instead of truncating: 3dp at density 1.5 is 4.5,
		// which becomes 5 rather than 4.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 拨打电话 */
	public static void callphone(Context context, String tel) {
		// ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// NEW_TASK lets this start from a context that is not an activity, such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
