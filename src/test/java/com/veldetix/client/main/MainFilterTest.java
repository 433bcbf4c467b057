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
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("住宅", ((TextView) panel.findViewById(R.id.text2)).getText().toString());
		View bar = MapOpt1.seekBar;
		waitFor(() -> bar.getWidth() > 0);
		float pad = 16 * bar.getResources().getDisplayMetrics().density;
		float x = pad + (bar.getWidth() - 2 * pad) * 2 / 3f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
		}
		assertEquals("20000元/平米以下", ((TextView) panel.findViewById(R.id.price)).getText().toString());
		reload(() -> panel.findViewById(R.id.finish).performClick());
		assertEquals("江汉区 1;江岸区 1;武昌区 1;", markers());
		assertFalse(MainActivity.menuWindow.isShowing());

		GetDistribute shown = MainActivity.model;
		main.findViewById(R.id.choose).performClick();
		panel.findViewById(R.id.cancel).performClick();
		waitFor(() -> !MainActivity.menuWindow.isShowing());
		assertSame(shown, MainActivity.model);

		reload(() -> main.findViewById(R.id.mainTabs_radio_home4).performClick());
		main.findViewById(R.id.choose).performClick();
		View agents = MainActivity.menuWindow.getContentView().findViewById(R.id.MapOpt4);
		assertTrue(agents.isShown());
		agents.findViewById(R.id.check1).performClick();
		reload(() -> agents.findViewById(R.id.finish).performClick());
		assertEquals("江汉区 3;江岸区 2;武昌区 1;洪山区 3;黄浦区 1;浦东新区 1;", markers());
	}
}
