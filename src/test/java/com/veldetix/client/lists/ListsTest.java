package com.veldetix.client.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetix.client.AppTestBase;
import com.veldetix.client.CityList;
import com.veldetix.client.CommentList;
import com.veldetix.client.NewHouseCommentList;
import com.veldetix.client.NewHouseDynamicList;
import com.veldetix.client.NewHouseHuXingList;
import com.veldetix.client.NewsList;
import com.veldetix.client.R;
import com.veldetix.client.WebActivity;
import com.veldetix.client.http.HttpBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ListsTest extends AppTestBase {

	static Intent to(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	static <T extends Activity> ListView open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.listview);
	}

	/** Waits for the first page (10 rows), then scrolls to the end and waits for the rows of the next page. */
	static void paged(ListView list) {
		waitFor(() -> list.getCount() == 10);
		list.setSelection(9);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		assertEquals(9, list.getLastVisiblePosition());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() > 10);
	}

	static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Taps a row and returns the screen it started. */
	static Intent tap(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void citiesReturnTheChosenCity() {
		ListView list = open(CityList.class, to(CityList.class));
		waitFor(() -> list.getCount() == 2);
		assertEquals("武汉", text(list, 0, R.id.CityName));
		list.performItemClick(null, 1, 1);
		Activity a = (Activity) list.getContext();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(121.473, shadowOf(a).getResultIntent().getDoubleExtra("Longitude", 0), 1e-9);
		assertEquals(31.230, shadowOf(a).getResultIntent().getDoubleExtra("Latitude", 0), 1e-9);
		assertEquals("上海", HttpBase.CityName);
		assertEquals(2, HttpBase.CityId);
		assertTrue(a.isFinishing());
		HttpBase.CityId = 0;
	}

	@Test
	public void commentsOfHomeRentalAndAgentArePaged() {
		String[] codes = {"E1001", "C2001", "A301"};
		for (int type = 1; type <= 3; type++) {
			ListView list = open(CommentList.class, to(CommentList.class).putExtra("CommentSourceType", type).putExtra("CommentSourceCode", codes[type - 1]));
			paged(list);
			int last = list.getCount() - 1;
			assertTrue(text(list, last, R.id.UserName).matches("13\\d\\*{4}\\d{4}"));
			assertTrue(text(list, last, R.id.CommentInfo).length() > 0);
		}
	}

	@Test
	public void newHouseCommentsShowTheirPhotos() {
		ListView list = open(NewHouseCommentList.class, to(NewHouseCommentList.class).putExtra("NewHouseCode", 101));
		paged(list);
		// the project's 12 seeded comments come last; every third has two photos
		View photos = list.getAdapter().getView(list.getCount() - 12, null, list), none = list.getAdapter().getView(list.getCount() - 11, null, list);
		GridView grid = photos.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, none.findViewById(R.id.gridview).getVisibility());
		assertTrue(((TextView) photos.findViewById(R.id.UserName)).getText().length() > 0);
	}

	@Test
	public void newHouseNewsIsPaged() {
		ListView list = open(NewHouseDynamicList.class, to(NewHouseDynamicList.class).putExtra("NewHouseCode", 101));
		paged(list);
		assertEquals(12, list.getCount());
		assertEquals("汉口春天推出限时优惠", text(list, 0, R.id.Title));
		assertTrue(text(list, 11, R.id.Content).endsWith("，详情请咨询售楼处。"));
	}

	@Test
	public void floorPlansArePaged() {
		ListView list = open(NewHouseHuXingList.class, to(NewHouseHuXingList.class).putExtra("NewHouseCode", 101));
		paged(list);
		assertEquals(12, list.getCount());
		assertEquals("A户型", text(list, 0, R.id.HouseTypeName));
		assertEquals("2室2厅1卫", text(list, 0, R.id.HuXing));
		assertEquals("75㎡", text(list, 0, R.id.Area));
		assertEquals("L户型", text(list, 11, R.id.HouseTypeName));
	}

	@Test
	public void newsOpensItsPageInWebActivity() {
		ListView list = open(NewsList.class, to(NewsList.class));
		paged(list);
		assertEquals(13, list.getCount());
		assertEquals("楼市新政解读：首付比例下调", text(list, 0, R.id.Title));
		assertEquals("多地调整首套房首付比例，购房门槛降低", text(list, 0, R.id.Description));
		Intent web = tap(list, 12);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url() + "page/news12", web.getStringExtra("HttpUrl"));
		LinearLayout page = (LinearLayout) ((android.view.ViewGroup) Robolectric.buildActivity(WebActivity.class, web).setup().get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("资讯详情", ((TextView) page.getChildAt(0)).getText().toString());
		assertEquals(server.url() + "page/news12", shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
	}
}
