/*
 * Launches the app the way the system would: it resolves the manifest's launcher intent and builds
 * whatever activity that intent names. Before that, it saves a log-in in the default shared
 * preferences and seeds the location through freshDevice. It waits until both the log-in flag and
 * the first marker layer are set. It then checks the application class, the coordinates taken from
 * the location, the profile fields and the first-tab districts.
 */
package com.veldetix.client.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.veldetix.client.MainActivity;
import com.veldetix.client.R;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MyApplication;
import com.veldetix.client.untils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, as a returning user sees it: the backend's stand-in on 127.0.0.1, then the launcher
 * activity named by the manifest, with a saved log-in and a device that knows where it is.
 */
public class StartTest extends MainTestBase {
	@Test
	public void firstScreen() throws Exception {
		freshDevice();
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the saved log-in is in place before the launched
		// activity reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isLogin", true)
				.putString("Mobile", "13800000001").putString("Pwd", "123456").commit();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> started = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		Activity first = started.get();
		// Waiting for only one of the two conditions could leave the other unset when the
		// assertions run.
		waitFor(() -> HttpBase.isLogin && MainActivity.model != null);

		assertEquals(MyApplication.class, first.getApplication().getClass());
		assertEquals(30.5890, AppUtils.Latitude, 1e-9);
		assertEquals(114.3250, AppUtils.Longitude, 1e-9);
		assertEquals("张测试", ((TextView) first.findViewById(R.id.RealName)).getText().toString());
		assertEquals("13800000001", ((TextView) first.findViewById(R.id.Mobile)).getText().toString());
		assertEquals("江汉区 3;江岸区 3;武昌区 3;洪山区 3;黄浦区 1;浦东新区 2;", markers());
		System.out.println("首屏: " + HttpBase.RealName + " " + HttpBase.Mobile + ", 定位 " + AppUtils.Latitude + ","
				+ AppUtils.Longitude + ", 新房区域: " + markers());
		// Destroyed here because this test never sets the base class's controller, so destroyMain
		// would skip this activity.
		started.pause().stop().destroy();
	}
}
