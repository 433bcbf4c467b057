/*
 * Robolectric tests of the map's filter panels. For each of the four tabs, the choose button opens
 * MainActivity.menuWindow with that tab's panel, choices are made through dialogs, a seek bar or a
 * check box, and finishing reloads the markers, which are compared as name-and-count strings.
 * Cancelling must leave MainActivity.model unchanged, and pick() bundles the open, choose and
 * finish steps for the second and third tabs.
 */
package com.veldetix.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veldetix.client.MainActivity;
import com.veldetix.client.R;
import com.veldetix.client.model.GetDistribute;
import com.veldetix.client.widget.MapOpt1;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The map's filter panels. */
public class MainFilterTest extends MainTestBase {
	@Test
	public void panelChoicesAndPriceLimitTheMarkers() {
		start();
		main.findViewById(R.id.choose).performClick();
		View panel = MainActivity.menuWindow.getContentView().findViewById(R.id.MapOpt1);
		assertTrue(MainActivity.menuWindow.isShowing() && panel.isShown());
		panel.findViewById(R.id.layout2).performClick();
		// Item 1 of the dialog opened from layout2 sets the text to 住宅.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("住宅", ((TextView) panel.findViewById(R.id.text2)).getText().toString());
		View bar = MapOpt1.seekBar;
		waitFor(() -> bar.getWidth() > 0);
		// The touch lands two thirds of the way along the track inside 16dp of padding on each
		// side: at width 1000 px and density 1, x = 16 + 968 × 2/3 ≈ 661.
		float pad = 16 * bar.getResources().getDisplayMetrics().density;
		float x = pad + (bar.getWidth() - 2 * pad) * 2 / 3f;
		// A down and an up at the same point set the thumb, and the price label follows it.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
		}
		assertEquals("20000元/平米以下", ((TextView) panel.findViewById(R.id.price)).getText().toString());
		// Finishing applies the filters and closes the window, leaving three districts with one
		// project each.
		reload(() -> panel.findViewById(R.id.finish).performClick());
		assertEquals("江汉区 1;江岸区 1;武昌区 1;", markers());
		assertFalse(MainActivity.menuWindow.isShowing());

		// Cancel must close the window without loading a new model, so the same object stays in
		// place.
		GetDistribute shown = MainActivity.model;
		main.findViewById(R.id.choose).performClick();
		panel.findViewById(R.id.cancel).performClick();
		waitFor(() -> !MainActivity.menuWindow.isShowing());
		assertSame(shown, MainActivity.model);

		reload(() -> main.findViewById(R.id.mainTabs_radio_home2).performClick());
		pick(R.id.MapOpt2, R.id.layout1, 4); // 区域: 洪山区, shown by business area
		assertEquals("街道口 6;徐东 3;", markers());
		reload(() -> main.findViewById(R.id.mainTabs_radio_home3).performClick());
		pick(R.id.MapOpt3, R.id.layout2, 2); // 方式: 合租
		assertEquals("江汉区 11;江岸区 7;武昌区 4;洪山区 4;黄浦区 1;浦东新区 1;", markers());

		reload(() -> main.findViewById(R.id.mainTabs_radio_home4).performClick());
		main.findViewById(R.id.choose).performClick();
		View agents = MainActivity.menuWindow.getContentView().findViewById(R.id.MapOpt4);
		assertTrue(agents.isShown());
		// The fourth tab's panel uses a check box instead of a dialog.
		agents.findViewById(R.id.check1).performClick();
		reload(() -> agents.findViewById(R.id.finish).performClick());
		assertEquals("江汉区 3;江岸区 2;武昌区 1;洪山区 3;黄浦区 1;浦东新区 1;", markers());
	}

	/** Opens the tab's panel, picks a row's value and finishes. */
	private void pick(int panelId, int row, int item) {
		main.findViewById(R.id.choose).performClick();
		View panel = MainActivity.menuWindow.getContentView().findViewById(panelId);
		panel.findViewById(row).performClick();
		// The row click opens an alert dialog, and item is the position in that dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		reload(() -> panel.findViewById(R.id.finish).performClick());
	}
}
