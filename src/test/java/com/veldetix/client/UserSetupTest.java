/*
 * Checks the settings screens by tapping rows and switches and reading what they start or store.
 * UserSetup opens three web pages on the server, reports the upgrade check by toast, empties the
 * image loader's disk cache after a confirmation dialog and toggles the map preference.
 * UserSetupMsg toggles three message switches whose state lives in the default shared preferences
 * and comes back when the screen is rebuilt.
 */
package com.veldetix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserSetupTest extends UserTestBase {
	@Test
	public void settingsOpenPagesCheckUpgradeClearCacheAndSwitchMap() throws Exception {
		UserSetup a = Robolectric.setupActivity(UserSetup.class);
		// Clicks the first row until a start is recorded; that consumes its intent, so the loop
		// below reads only the starts it causes itself.
		waitFor(() -> a.findViewById(R.id.layout1).performClick() && shadowOf(a).getNextStartedActivity() != null);
		int[] rows = {R.id.layout1, R.id.layout2, R.id.layout3};
		String[] titles = {"关于示例平台", "意见反馈", "使用帮助"};
		String[] pages = {"about", "suggestion", "help"};
		// rows, titles and pages are parallel: row i must open WebActivity with title i and a
		// server URL containing page i.
		for (int i = 0; i < 3; i++) {
			a.findViewById(rows[i]).performClick();
			Intent web = shadowOf(a).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(titles[i], web.getStringExtra("title"));
			assertTrue(web.getStringExtra("HttpUrl"), web.getStringExtra("HttpUrl").startsWith(server.url()) && web.getStringExtra("HttpUrl").contains(pages[i]));
		}

		assertEquals("已是最新版本", toastOnClick(a, R.id.layout4));

		// A file placed in the image loader's disk cache directory; clearing the cache must delete
		// it.
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached-image");
		new FileOutputStream(cached).close();
		a.findViewById(R.id.layout5).performClick();
		// Clearing happens only after the confirmation's positive button, and success is then
		// shown in a new dialog.
		assertEquals("清除成功", dialogAfter(() -> latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		assertFalse(cached.exists());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		// The first tap must store false and the second true; the defaults passed to getBoolean
		// are the opposite values, so a missing key fails each check.
		a.findViewById(R.id.switch_map).performClick();
		assertFalse(prefs.getBoolean("switchMap", true));
		a.findViewById(R.id.switch_map).performClick();
		assertTrue(prefs.getBoolean("switchMap", false));
	}

	@Test
	public void messageSwitchesFlipAndKeepTheirPreferences() {
		UserSetupMsg a = Robolectric.setupActivity(UserSetupMsg.class);
		// Only switch2 changes; the other two must read true.
		a.findViewById(R.id.switch2).performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		assertFalse(prefs.getBoolean("switch2", true));
		assertTrue(prefs.getBoolean("switch1", true) && prefs.getBoolean("switch3", true));
		// Rebuilding the screen shows switch2's stored off state is restored into its background
		// drawable.
		a = Robolectric.setupActivity(UserSetupMsg.class);
		assertEquals(R.drawable.switch_off, shadowOf(a.findViewById(R.id.switch2).getBackground()).getCreatedFromResId());
		// Tapping all three flips switch2 back on and turns the other two off.
		a.findViewById(R.id.switch2).performClick();
		a.findViewById(R.id.switch1).performClick();
		a.findViewById(R.id.switch3).performClick();
		assertTrue(prefs.getBoolean("switch2", false));
		assertFalse(prefs.getBoolean("switch1", true) || prefs.getBoolean("switch3", true));
	}
}
