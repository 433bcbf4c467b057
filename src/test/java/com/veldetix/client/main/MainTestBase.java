package com.veldetix.client.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.veldetix.client.AppTestBase;
import com.veldetix.client.MainActivity;
import com.veldetix.client.R;
import com.veldetix.client.model.GetDistribute;
import com.veldetix.client.widget.MapOpt1;
import com.veldetix.client.widget.MapOpt2;
import com.veldetix.client.widget.MapOpt3;
import com.veldetix.client.widget.MapOpt4;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Starts the main screen at a place in 洪山区 and drives its map as a finger would. */
public abstract class MainTestBase extends AppTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	/** A device that knows where it is (in 洪山区), and a fresh process: nothing left from an earlier start. */
	protected static void freshDevice() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.5890);
		here.setLongitude(114.3250);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MainActivity.model = null;
		MainActivity.LayerId1 = MainActivity.LayerId2 = MainActivity.LayerId3 = MainActivity.LayerId4 = 1;
		MapOpt1.clear();
		MapOpt2.clear();
		MapOpt3.clear();
		MapOpt4.clear();
	}

	protected MainActivity start() {
		freshDevice();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		waitFor(() -> MainActivity.model != null);
		return main;
	}

	@After
	public void destroyMain() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** The names (and counts) of the markers the map shows now. */
	protected static String markers() {
		StringBuilder s = new StringBuilder();
		for (GetDistribute.Data d : MainActivity.model.List) {
			s.append(d.DistributeName).append(' ').append(d.Quantity).append(';');
		}
		return s.toString();
	}

	/** Runs an action that reloads the markers and waits for the new ones. */
	protected static void reload(Runnable action) {
		GetDistribute before = MainActivity.model;
		action.run();
		waitFor(() -> MainActivity.model != before);
	}

	/** The window shown last (a popup's content is in it). */
	protected View popup() {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	/** Drags the list up by a finger's length and lets go, as a reader scrolling to its end does. */
	protected static void scrollUp(ListView list) {
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 5f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 20; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 1000, action, x, i == 20 ? y - 2000 : y - i * 100, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	protected View surface() {
		return ((MapView) main.findViewById(R.id.mapView)).getChildAt(0);
	}

	protected Point place(double lat, double lng) {
		return MainActivity.baiduMap.getProjection().toScreenLocation(new LatLng(lat, lng));
	}

	/** A tap on the marker of that name, just above its anchor. */
	protected void tapMarker(String name) {
		for (GetDistribute.Data d : MainActivity.model.List) {
			if (d.DistributeName.equals(name)) {
				Point p = place(Double.parseDouble(d.Latitude), Double.parseDouble(d.Longitude));
				tap(p.x, p.y - 2);
				return;
			}
		}
		throw new AssertionError("no marker " + name + " in " + markers());
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the markers one after another, each but the last loading the next layer. */
	protected void drill(String... names) {
		for (int i = 0; i < names.length - 1; i++) {
			String name = names[i];
			reload(() -> tapMarker(name));
		}
		tapMarker(names[names.length - 1]);
	}

	protected void doubleTap(float x, float y) {
		tap(x, y);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long t = SystemClock.uptimeMillis() + 100;
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			surface().dispatchTouchEvent(e);
			e.recycle();
		}
	}

	protected void drag(float x, float y, float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
		touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	private void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
		}
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		surface().dispatchTouchEvent(e);
		e.recycle();
	}
}
