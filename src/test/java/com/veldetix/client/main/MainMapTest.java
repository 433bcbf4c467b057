/*
 * Drives the main screen's map through the MainTestBase helpers. Each test calls start to get a
 * located device and the first marker layer, then taps, drags or double-taps the map surface. It
 * checks the static MainActivity.model, the map status and the layer counters that the activity
 * shares with the tests. A step that loads a new layer is wrapped in reload, which waits until
 * MainActivity.model is replaced by a new object, so markers() and tapMarker read the new list. A
 * tap that opens cards keeps the model, so the test waits on the card pager's adapter instead.
 * Screens the map starts are read from the shadow activity's started intents rather than run.
 */
package com.veldetix.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetix.client.AgentList;
import com.veldetix.client.CityList;
import com.veldetix.client.MainActivity;
import com.veldetix.client.NewHouseDetail;
import com.veldetix.client.R;
import com.veldetix.client.RentalDetail;
import com.veldetix.client.SecondDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main screen's map: tabs, drill-down to the cards, pan and zoom, filters, search, back. */
public class MainMapTest extends MainTestBase {
	@Test
	public void eachTabShowsItsDistricts() {
		start();
		// Each tab switch replaces the model, so every click is wrapped in reload; tabs home2 and
		// home3 give the same district counts, while home4 and home1 differ.
		reload(() -> main.findViewById(R.id.mainTabs_radio_home2).performClick());
		assertEquals("江汉区 18;江岸区 9;武昌区 9;洪山区 9;黄浦区 3;浦东新区 3;", markers());
		reload(() -> main.findViewById(R.id.mainTabs_radio_home3).performClick());
		assertEquals("江汉区 18;江岸区 9;武昌区 9;洪山区 9;黄浦区 3;浦东新区 3;", markers());
		reload(() -> main.findViewById(R.id.mainTabs_radio_home4).performClick());
		assertEquals("江汉区 3;江岸区 2;武昌区 3;洪山区 3;黄浦区 1;浦东新区 1;", markers());
		// The nearby-agents entry is checked on the home4 tab; nearbyAgents clicks it there.
		assertEquals(View.VISIBLE, main.findViewById(R.id.fujin_layout).getVisibility());
		reload(() -> main.findViewById(R.id.mainTabs_radio_home1).performClick());
		// Back on the first tab the counts are the same ones start() loads and StartTest checks on
		// the first screen.
		assertEquals("江汉区 3;江岸区 3;武昌区 3;洪山区 3;黄浦区 1;浦东新区 2;", markers());
	}

	@Test
	public void newHouseDistrictToProjectsToCards() {
		start();
		// On the first tab a district tap loads its projects as a new layer; in the three-marker
		// list index 1 is the second marker, 珞喻学府, whose average price is checked.
		reload(() -> tapMarker("洪山区"));
		assertEquals("光谷之星 1;珞喻学府 1;徐东江景 1;", markers());
		assertEquals("24800元/平米", MainActivity.model.List.get(1).AvgPrice);
		// A project tap opens cards and keeps the model, so it is not wrapped in reload; the
		// readiness signal is the pager getting an adapter.
		tapMarker("珞喻学府");
		View cards = main.findViewById(R.id.nView);
		waitFor(() -> ((ViewPager) cards.findViewById(R.id.adv_pager)).getAdapter() != null);
		assertTrue(main.findViewById(R.id.popLayout).isShown() && cards.isShown());
		assertEquals("珞喻学府", ((TextView) cards.findViewById(R.id.BuildingName)).getText().toString());
		// Tapping the card image starts the new-house detail screen, with the project code passed
		// as an int extra.
		cards.findViewById(R.id.ImgUrl).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(NewHouseDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(111, detail.getIntExtra("NewHouseCode", 0));
		// paging moves the map to that project; reloaded cards start again from the first
		cards.findViewById(R.id.right_buton).performClick();
		assertEquals(114.3315, MainActivity.baiduMap.getMapStatus().target.longitude, 1e-6);
		// A tap in an empty corner of the map closes the card popup.
		tap(10, 10);
		assertFalse(main.findViewById(R.id.popLayout).isShown());
		// The current adapter is kept so that the wait below can tell, by identity, when tapping
		// another project has installed a new one.
		ViewPager pager = (ViewPager) cards.findViewById(R.id.adv_pager);
		Object old = pager.getAdapter();
		tapMarker("光谷之星");
		waitFor(() -> pager.getAdapter() != old);
		// One page right from the new adapter lands on item 1, so the reloaded cards began at item
		// 0.
		cards.findViewById(R.id.right_buton).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void secondHandRentalAndAgentDrillDown() {
		start();
		reload(() -> main.findViewById(R.id.mainTabs_radio_home2).performClick());
		// The second-hand drill goes district, street, then estate, and only the first two taps
		// reload layers.
		drill("洪山区", "街道口", "珞珈山庄");
		View cards = main.findViewById(R.id.sView);
		waitFor(() -> ((ViewPager) cards.findViewById(R.id.adv_pager)).getAdapter() != null);
		// Second-hand cards come with the agent bar, which is filled with the agent's name.
		assertTrue(main.findViewById(R.id.jjr_top_layout).isShown());
		assertEquals("王强", ((TextView) main.findViewById(R.id.name)).getText().toString());
		cards.findViewById(R.id.ImgUrl).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(SecondDetail.class.getName(), detail.getComponent().getClassName());
		// Second-hand detail gets both a string id and an int code; the rental detail below uses
		// its own pair of extras.
		assertEquals("E1037", detail.getStringExtra("EsfId"));
		assertEquals(1037, detail.getIntExtra("EsfCode", 0));
		// The same tap off the cards also hides the agent bar.
		tap(10, 10);
		assertFalse(main.findViewById(R.id.jjr_top_layout).isShown());

		// The rental tab repeats the same drill, but its cards are in rView.
		reload(() -> main.findViewById(R.id.mainTabs_radio_home3).performClick());
		drill("洪山区", "街道口", "珞珈山庄");
		View rcards = main.findViewById(R.id.rView);
		waitFor(() -> ((ViewPager) rcards.findViewById(R.id.adv_pager)).getAdapter() != null);
		assertTrue(main.findViewById(R.id.jjr_top_layout).isShown());
		rcards.findViewById(R.id.ImgUrl).performClick();
		detail = shadowOf(main).getNextStartedActivity();
		assertEquals(RentalDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("C2037", detail.getStringExtra("CzfId"));
		assertEquals(2037, detail.getIntExtra("CzfCode", 0));

		// The agent tab stops one level higher: a street tap opens a list of agents instead of
		// cards, and its two rows match the "街道口 2" marker.
		reload(() -> main.findViewById(R.id.mainTabs_radio_home4).performClick());
		reload(() -> tapMarker("洪山区"));
		assertEquals("街道口 2;徐东 1;", markers());
		tapMarker("街道口");
		ListView agents = main.findViewById(R.id.aView);
		assertTrue(agents.isShown());
		waitFor(() -> agents.getCount() == 2);
	}

	@Test
	public void dragAndZoomReloadTheLayer() {
		start();
		// A 40-pixel drag to the right reloads the layer, and only four districts remain in it.
		reload(() -> drag(160, 200, 40, 0));
		assertEquals("江汉区 3;江岸区 3;武昌区 3;洪山区 3;", markers());
		// Each double tap reloads the layer, and the zoom asserted afterwards is 13, then 14, then
		// 15.
		for (int zoom = 13; zoom <= 15; zoom++) {
			reload(() -> doubleTap(30, 330));
			assertEquals(zoom, MainActivity.baiduMap.getMapStatus().zoom, 0);
		}
		// At zoom 15 the layer holds 12 entries and the first tab's layer counter has reached 3.
		assertEquals(12, MainActivity.model.List.size());
		assertEquals("汉口春天", MainActivity.model.List.get(0).DistributeName);
		assertEquals(3, MainActivity.LayerId1);
	}

	@Test
	public void backClosesTheCardsThenLeaves() {
		start();
		reload(() -> tapMarker("洪山区"));
		tapMarker("珞喻学府");
		assertTrue(main.findViewById(R.id.popLayout).isShown());
		// One ACTION_DOWN event is sent three times: the first closes the cards, the second only
		// shows a toast, and the third kills the process.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertFalse(main.findViewById(R.id.popLayout).isShown());
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.dispatchKeyEvent(back);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void cityChoiceMovesTheMap() {
		start();
		// Tapping the city name starts CityList for a result; the test builds that activity from
		// the same intent and hands its result back with receiveResult.
		main.findViewById(R.id.city).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		CityList cities = Robolectric.buildActivity(CityList.class, pick).setup().get();
		ListView rows = cities.findViewById(R.id.listview);
		waitFor(() -> rows.getCount() >= 2);
		// Row 1 is the second city, and picking it finishes the list.
		shadowOf(rows).performItemClick(1);
		assertTrue(cities.isFinishing());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		// The chosen city's name is shown and the map centre moves to its coordinates, checked to
		// within 1e-6 of a degree.
		assertEquals("上海", ((TextView) main.findViewById(R.id.city)).getText().toString());
		assertEquals(31.230, MainActivity.baiduMap.getMapStatus().target.latitude, 1e-6);
		assertEquals(121.473, MainActivity.baiduMap.getMapStatus().target.longitude, 1e-6);
		// Waits until the server's city records include CityId 2, which shows the app reported the
		// choice.
		waitFor(() -> server.records("city").stream().anyMatch(c -> ((Number) c.get("CityId")).intValue() == 2));
	}

	@Test
	public void nearbyAgents() {
		start();
		reload(() -> main.findViewById(R.id.mainTabs_radio_home4).performClick());
		main.findViewById(R.id.fujin_layout).performClick();
		// The nearby entry starts AgentList; built with that intent, it lists six agents once they
		// load.
		Intent near = shadowOf(main).getNextStartedActivity();
		assertEquals(AgentList.class.getName(), near.getComponent().getClassName());
		ListView rows = Robolectric.buildActivity(AgentList.class, near).setup().get().findViewById(R.id.listview);
		waitFor(() -> rows.getCount() > 0);
		assertEquals(6, rows.getCount());
	}
}
