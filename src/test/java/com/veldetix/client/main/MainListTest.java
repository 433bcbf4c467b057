/*
 * Robolectric tests of the main screen in list mode: getlist hides the map and shows a single
 * ListView that every tab fills, scrolling up loads further pages, the filter bar's popups narrow
 * the rows, and keyword search works both on the map and in the list. Rows are read through
 * getChildAt, so only laid-out children count; list is assigned in each test after the switch to
 * list mode.
 */
package com.veldetix.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetix.client.MainActivity;
import com.veldetix.client.NewHouseDetail;
import com.veldetix.client.R;

import org.junit.Test;

/** The main screen in list mode: the four tabs' paged lists with their filter bar. */
public class MainListTest extends MainTestBase {
	private ListView list;

	/**
	 * Reads the name from the laid-out child at index i, not from adapter row i.
	 */
	private String row(int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.list_name)).getText().toString();
	}

	@Test
	public void pagedListsWithTheFilterBar() {
		start();
		main.findViewById(R.id.getlist).performClick();
		list = main.findViewById(R.id.listview);
		assertTrue(list.isShown() && !main.findViewById(R.id.mapView).isShown());
		// The new-house list gets ten rows and then five more; a second page of five brings it to
		// 15.
		waitFor(() -> list.getCount() == 10);
		scrollUp(list);
		waitFor(() -> list.getCount() == 15);
		// stopped at the end twice before the (empty) next page answers: one request goes out
		list.setSelection(14);
		// Measure and layout at the current size make the selection of row 14 take effect before
		// the last visible position is checked.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		assertEquals(14, list.getLastVisiblePosition());
		idleRequests();
		// Pending requests are drained first, so the baseline covers only the two stops below.
		int calls = server.calls;
		for (int i = 0; i < 2; i++) {
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		waitFor(() -> server.calls > calls);
		idleRequests();
		assertEquals(calls + 1, server.calls);
		// The reply is empty, so the list keeps its 15 rows.
		assertEquals(15, list.getCount());

		main.findViewById(R.id.text1).performClick();
		// Item 4 of the area popup is 洪山区, which leaves three projects.
		shadowOf((ListView) popup().findViewById(R.id.listview)).performItemClick(4);
		waitFor(() -> list.getCount() == 3);
		assertEquals("洪山区", ((TextView) main.findViewById(R.id.text1)).getText().toString());
		main.findViewById(R.id.text2).performClick();
		// Item 5 of the second popup leaves two rows, and item 0 brings back the district's three.
		shadowOf((ListView) popup().findViewById(R.id.listview)).performItemClick(5);
		waitFor(() -> list.getCount() == 2);
		main.findViewById(R.id.text2).performClick();
		shadowOf((ListView) popup().findViewById(R.id.listview)).performItemClick(0);
		waitFor(() -> list.getCount() == 3);
		more(1, 2); // 开盘: 近期开盘
		waitFor(() -> list.getCount() == 1);
		more(2, 4); // 特色: 低总价
		waitFor(() -> list.getCount() == 1 && row(0).equals("徐东江景"));
		// The more button counts the two picks made under it.
		assertEquals("更多(2)", ((TextView) main.findViewById(R.id.text3)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(NewHouseDetail.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries both the id N112 and the numeric code 112.
		assertEquals("N112", detail.getStringExtra("NewHouseId"));
		assertEquals(112, detail.getIntExtra("NewHouseCode", 0));

		main.findViewById(R.id.mainTabs_radio_home2).performClick();
		// Each other tab reloads the same ListView with its own first page of ten rows.
		waitFor(() -> list.getCount() == 10 && list.getChildCount() > 0);
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.EsfName)).getText().toString().startsWith("金色港湾 "));
		main.findViewById(R.id.mainTabs_radio_home3).performClick();
		waitFor(() -> list.getCount() == 10 && list.getChildCount() > 0);
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.Price)).getText().toString().contains("元/月"));
		main.findViewById(R.id.mainTabs_radio_home4).performClick();
		waitFor(() -> list.getCount() == 10);
		// The agent tab's second page adds three rows, 13 in all; the last laid-out row's Dial
		// button starts ACTION_DIAL, and the mobile text shown begins with the dialled number
		// followed by "(".
		scrollUp(list);
		waitFor(() -> list.getCount() == 13);
		View last = list.getChildAt(list.getChildCount() - 1);
		last.findViewById(R.id.Dial).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertTrue(((TextView) last.findViewById(R.id.AgentMobile)).getText().toString()
				.startsWith(dial.getData().getSchemeSpecificPart() + "("));
	}

	@Test
	public void keywordSearchOnTheMapAndInTheList() {
		start();
		EditText query = main.findViewById(R.id.StrQuery);
		query.setText("光谷");
		// Searching on the map leaves a single marker and centres the map on longitude 114.3315.
		reload(() -> query.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
		assertEquals("光谷之星 1;", markers());
		assertEquals(114.3315, MainActivity.baiduMap.getMapStatus().target.longitude, 1e-6);

		main.findViewById(R.id.getlist).performClick();
		list = main.findViewById(R.id.listview);
		// In list mode the same field searches the list.
		query.setText("学府");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
		assertEquals("珞喻学府", row(0));
		// image_xx clears the search and brings back the first page of ten rows.
		main.findViewById(R.id.image_xx).performClick();
		waitFor(() -> list.getCount() == 10);
	}

	/** A pick under "更多": a category, then one of its values. */
	private void more(int category, int value) {
		main.findViewById(R.id.text3).performClick();
		View panel = popup();
		// The popup's listview2 holds the categories and its listview the values of the chosen
		// category, so the category must be clicked first.
		shadowOf((ListView) panel.findViewById(R.id.listview2)).performItemClick(category);
		shadowOf((ListView) panel.findViewById(R.id.listview)).performItemClick(value);
	}
}
