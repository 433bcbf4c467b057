/*
 * Robolectric tests for the app's secondary list screens: each test builds an intent, starts the
 * named activity, takes its R.id.listview and checks rows against what the test backend serves.
 * Shared helpers carry the common steps: paged scrolls past the first ten rows and asserts exactly
 * one further request, afterFailedFirstPage opens a screen while requests fail and retries by
 * stopping at the end, and text and tap build a row through the adapter to read a field or click
 * it. Several tests depend on static state: AppUtils position, HttpBase city and user, and the
 * veldetix.server system property, which afterFailedFirstPage changes and then sets back to the
 * server's plain URL.
 */
package com.veldetix.client.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldetix.client.AgentDetail;
import com.veldetix.client.AgentList;
import com.veldetix.client.AppTestBase;
import com.veldetix.client.BrowseList;
import com.veldetix.client.CityList;
import com.veldetix.client.CommentList;
import com.veldetix.client.NewHouseCommentList;
import com.veldetix.client.NewHouseDetail;
import com.veldetix.client.NewHouseDynamicList;
import com.veldetix.client.NewHouseHuXingList;
import com.veldetix.client.NewHouseNearbyList;
import com.veldetix.client.NewsList;
import com.veldetix.client.R;
import com.veldetix.client.RentalBuildingList;
import com.veldetix.client.RentalDetail;
import com.veldetix.client.RentalNearbyList;
import com.veldetix.client.RentalShangQuanList;
import com.veldetix.client.SecondDetail;
import com.veldetix.client.SecondNearbyList;
import com.veldetix.client.UserAttention;
import com.veldetix.client.WebActivity;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.untils.AppUtils;

import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

public class ListsTest extends AppTestBase {

	/**
	 * Builds an explicit intent for the given activity class against the test application; callers
	 * chain their extras onto it.
	 */
	static Intent to(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Starts the screen that the intent names. */
	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) {
		// The activity class is looked up from the intent's component name, so an intent made by
		// to or one captured from a tap can both be started; setup() takes the activity through
		// create, start, resume and visible.
		try {
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class becomes an AssertionError, so the test fails without callers having
			// to declare the checked exception.
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the screen and returns the view under R.id.listview, which is null on a screen
	 * without that id.
	 */
	static ListView open(Intent intent) {
		return start(intent).findViewById(R.id.listview);
	}

	/**
	 * Waits for the first page (10 rows), then scrolls to the end, stops there twice before the reply, and waits for
	 * the rows of the next page: the second stop sends no second request.
	 */
	static void paged(ListView list) {
		// The first page holds ten rows, so row 9 is the last one; the layout pass makes the
		// selection take effect before the last visible position is checked.
		waitFor(() -> list.getCount() == 10);
		list.setSelection(9);
		layout(list);
		assertEquals(9, list.getLastVisiblePosition());
		// Pending requests are settled before the counter is read, so the baseline already
		// includes the first page's request.
		idleRequests();
		int calls = StubServer.get().calls;
		for (int i = 0; i < 2; i++) {
			// Both idle notifications arrive before the reply is handled, and the second one must
			// not send a request of its own.
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		// The wait is only for more than ten rows, because the second page's size differs from
		// screen to screen, for example two rows for the floor plans.
		waitFor(() -> list.getCount() > 10);
		idleRequests();
		// Two stops, one request: a counter that read 5 must read 6 here.
		assertEquals(calls + 1, StubServer.get().calls);
	}

	/**
	 * Opens a list while the backend refuses every request, then, with the backend answering again, stops at the end
	 * of the empty list until rows come: the first page, without a blank row.
	 */
	static void afterFailedFirstPage(Supplier<ListView> open, int rows) {
		// Only the opening runs against the failing address, so the first page's request fails.
		System.setProperty("veldetix.server", StubServer.get().url() + "down/");
		ListView list = open.get();
		// The property is set back before any retry, so the later stop at the end reaches the
		// working server.
		System.setProperty("veldetix.server", StubServer.get().url());
		layout(list);
		// The list is empty, so its end is also its start, and each poll reports one more stop
		// there until a retry fills the list.
		waitFor(() -> {
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return list.getCount() > 0;
		});
		// Leftover requests are drained before the exact count is checked, for example 10 for a
		// full first page or 1 for a tab with a single favourite.
		idleRequests();
		assertEquals(rows, list.getCount());
	}

	/**
	 * Forces a measure and layout at the list's current size and position, so its children and
	 * getLastVisiblePosition follow the latest setSelection.
	 */
	static void layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/**
	 * The row is built afresh through the adapter with no recycled view, so rows off screen can be
	 * read too; the view under id must be a TextView.
	 */
	static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Taps a row and returns the screen it started. */
	static Intent tap(ListView list, int row) {
		// The clicked view is a freshly built row and the row index doubles as its id;
		// getNextStartedActivity returns null when nothing was started, and it removes the intent
		// from the queue, so each tap sees only the screen it started itself.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void citiesReturnTheChosenCity() {
		ListView list = open(to(CityList.class));
		waitFor(() -> list.getCount() == 2);
		assertEquals("武汉", text(list, 0, R.id.CityName));
		// Row 1 is clicked with no view, since the city list needs only the position; the click
		// must set an OK result carrying the city's coordinates, store the city in HttpBase's
		// static name and id, and finish the screen.
		list.performItemClick(null, 1, 1);
		Activity a = (Activity) list.getContext();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(121.473, shadowOf(a).getResultIntent().getDoubleExtra("Longitude", 0), 1e-9);
		assertEquals(31.230, shadowOf(a).getResultIntent().getDoubleExtra("Latitude", 0), 1e-9);
		assertEquals("上海", HttpBase.CityName);
		assertEquals(2, HttpBase.CityId);
		assertTrue(a.isFinishing());
	}

	@Test
	public void commentsOfHomeRentalAndAgentArePaged() {
		// Comment source types 1 to 3 map to codes by index: type 2, for example, uses codes[1],
		// C2001.
		String[] codes = {"E1001", "C2001", "A301"};
		for (int type = 1; type <= 3; type++) {
			ListView list = open(to(CommentList.class).putExtra("CommentSourceType", type).putExtra("CommentSourceCode", codes[type - 1]));
			paged(list);
			int last = list.getCount() - 1;
			// The last row comes from the second page, and its author's mobile number is masked,
			// for example 138****1234: 13, one digit, four asterisks, four digits.
			assertTrue(text(list, last, R.id.UserName).matches("13\\d\\*{4}\\d{4}"));
			assertTrue(text(list, last, R.id.CommentInfo).length() > 0);
		}
	}

	@Test
	public void aFirstPageThatFailedComesWithTheNextStopAtTheEnd() {
		// AgentList is among these screens and is opened with the same static position as in the
		// nearby-agents test.
		AppUtils.Longitude = 114.305;
		AppUtils.Latitude = 30.593;
		// The (Double) casts make putExtra choose its Serializable overload rather than the double
		// one; the rental and second-hand screens receive their coordinates as strings instead.
		Intent[] screens = {to(CommentList.class).putExtra("CommentSourceType", 1).putExtra("CommentSourceCode", "E1001"),
				to(NewHouseCommentList.class).putExtra("NewHouseCode", 101), to(NewHouseDynamicList.class).putExtra("NewHouseCode", 101),
				to(NewHouseHuXingList.class).putExtra("NewHouseCode", 101), to(NewsList.class), to(AgentList.class),
				to(NewHouseNearbyList.class).putExtra("NewHouseCode", 101).putExtra("Longitude", (Double) 114.2815).putExtra("Latitude", (Double) 30.6025),
				to(RentalBuildingList.class).putExtra("CzfId", "C2001").putExtra("BuildingId", "1"),
				to(RentalShangQuanList.class).putExtra("CzfId", "C2001").putExtra("ShangQuanId", "1").putExtra("Price", "2000"),
				to(RentalNearbyList.class).putExtra("CzfId", "C2001").putExtra("Longitude", "114.2825").putExtra("Latitude", "30.601"),
				to(SecondNearbyList.class).putExtra("EsfId", "E1001").putExtra("Longitude", "114.2825").putExtra("Latitude", "30.601")};
		// After its failed opening, every screen must show a full first page of ten rows.
		for (Intent intent : screens) {
			afterFailedFirstPage(() -> open(intent), 10);
		}
	}

	@Test
	public void newHouseCommentsShowTheirPhotos() {
		ListView list = open(to(NewHouseCommentList.class).putExtra("NewHouseCode", 101));
		paged(list);
		// the project's 12 seeded comments come last; every third has two photos
		View photos = list.getAdapter().getView(list.getCount() - 12, null, list), none = list.getAdapter().getView(list.getCount() - 11, null, list);
		// The first of the seeded comments shows its photo grid with two images, while the next
		// one hides its grid entirely.
		GridView grid = photos.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, none.findViewById(R.id.gridview).getVisibility());
		assertTrue(((TextView) photos.findViewById(R.id.UserName)).getText().length() > 0);
	}

	@Test
	public void newHouseNewsIsPaged() {
		ListView list = open(to(NewHouseDynamicList.class).putExtra("NewHouseCode", 101));
		paged(list);
		// Ten rows plus a second page of two make 12, so row 11 is the last item.
		assertEquals(12, list.getCount());
		assertEquals("汉口春天推出限时优惠", text(list, 0, R.id.Title));
		assertTrue(text(list, 11, R.id.Content).endsWith("，详情请咨询售楼处。"));
	}

	@Test
	public void floorPlansArePaged() {
		ListView list = open(to(NewHouseHuXingList.class).putExtra("NewHouseCode", 101));
		paged(list);
		// Twelve plans are named A through L, so row 11 holds the twelfth letter, L.
		assertEquals(12, list.getCount());
		assertEquals("A户型", text(list, 0, R.id.HouseTypeName));
		assertEquals("2室2厅1卫", text(list, 0, R.id.HuXing));
		assertEquals("75㎡", text(list, 0, R.id.Area));
		assertEquals("L户型", text(list, 11, R.id.HouseTypeName));
	}

	@Test
	public void newsOpensItsPageInWebActivity() {
		ListView list = open(to(NewsList.class));
		paged(list);
		// Thirteen items: ten, then three more; row 12 is the last one, and its page is news12.
		assertEquals(13, list.getCount());
		assertEquals("楼市新政解读：首付比例下调", text(list, 0, R.id.Title));
		assertEquals("多地调整首套房首付比例，购房门槛降低", text(list, 0, R.id.Description));
		Intent web = tap(list, 12);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url() + "page/news12", web.getStringExtra("HttpUrl"));
		// Starting the captured intent opens WebActivity itself; the first child of its content
		// root is a LinearLayout with the title text at index 0 and the WebView at index 1.
		LinearLayout page = (LinearLayout) ((ViewGroup) start(web).findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("资讯详情", ((TextView) page.getChildAt(0)).getText().toString());
		// The WebView's shadow records the last URL that was loaded, and it must equal the HttpUrl
		// extra.
		assertEquals(server.url() + "page/news12", shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
	}

	@Test
	public void nearbyAgentsNearestFirstOpenTheirDetail() {
		// Sets the static position that the agent list is opened with.
		AppUtils.Longitude = 114.305;
		AppUtils.Latitude = 30.593;
		ListView list = open(to(AgentList.class));
		paged(list);
		assertEquals(11, list.getCount());
		// Row 0 and row 10 are the first and last of the 11 rows and show distances such as 1.2km;
		// the first may not be farther away than the last.
		String near = text(list, 0, R.id.AgentJL), far = text(list, 10, R.id.AgentJL);
		assertTrue(near.matches("\\d\\.\\dkm") && far.matches("\\d\\.\\dkm"));
		assertTrue(Double.parseDouble(near.replace("km", "")) <= Double.parseDouble(far.replace("km", "")));
		assertTrue(text(list, 0, R.id.EsfCount).matches("二手房\\d+套"));
		Intent detail = tap(list, 10);
		assertEquals(AgentDetail.class.getName(), detail.getComponent().getClassName());
		// The detail intent receives the agent's id, A3 followed by two digits.
		assertTrue(detail.getStringExtra("AgentId").matches("A3\\d\\d"));
	}

	@Test
	public void historyShowsOpenedDetailsNewestFirst() {
		server.addUser("13700000021", "123456", 1);
		login("13700000021", "123456");
		Intent[] opened = {to(NewHouseDetail.class).putExtra("NewHouseCode", 101), to(SecondDetail.class).putExtra("EsfId", "E1001").putExtra("EsfCode", 1001),
				to(RentalDetail.class).putExtra("CzfId", "C2001").putExtra("CzfCode", 2001)};
		// Eleven visits: i from -8 to -1 opens second-hand details E1002 to E1009 (1010 + i), then
		// i from 0 to 2 opens opened[0..2]; after each start the test waits until the server holds
		// i + 9 browse records for this user, for example 1 after the first visit, so the visits
		// are stored in order.
		for (int i = -8; i < 3; i++) {
			start(i < 0 ? to(SecondDetail.class).putExtra("EsfId", "E" + (1010 + i)) : opened[i]);
			int n = i + 9;
			waitFor(() -> server.records("browse").stream().filter(b -> b.get("UserIdenId").equals(HttpBase.UsersIdenId)).count() == n);
		}
		ListView list = open(to(BrowseList.class));
		paged(list);
		// Newest first: row 0 is the rental, row 1 the second-hand home and row 2 the new-house
		// project.
		assertEquals(11, list.getCount());
		assertTrue(text(list, 0, R.id.Price).endsWith("元/月"));
		assertTrue(text(list, 1, R.id.HuXing).matches("\\d室\\d厅\\d卫"));
		assertEquals("汉口春天", text(list, 2, R.id.BuildingName));
		assertEquals("在售", text(list, 2, R.id.State));
		// Row i maps back to opened[2 - i], so row 0 must open the rental detail with the same
		// extras, which are compared through their string form.
		for (int i = 0; i < 3; i++) {
			Intent detail = tap(list, i);
			assertEquals(opened[2 - i].getComponent(), detail.getComponent());
			assertEquals(opened[2 - i].getExtras().toString(), detail.getExtras().toString());
		}
	}

	@Test
	public void nearbyProjectsOpenTheirDetail() {
		ListView list = open(to(NewHouseNearbyList.class).putExtra("NewHouseCode", 101)
				.putExtra("Longitude", (Double) 114.2815).putExtra("Latitude", (Double) 30.6025));
		paged(list);
		assertTrue(text(list, 0, R.id.Price).endsWith("元/平米"));
		assertTrue(text(list, 0, R.id.State).matches("在售|售罄|待售"));
		// Row 10 comes from the second page and must open a different project: its code is above
		// 101, the project the list was opened for.
		Intent detail = tap(list, 10);
		assertEquals(NewHouseDetail.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getIntExtra("NewHouseCode", 0) > 101);
	}

	@Test
	public void rentalsAndHomesNearbyOpenTheirDetail() {
		// Each intent carries a title extra that the screen must show in R.id.title.
		Intent[] lists = {to(RentalBuildingList.class).putExtra("title", "金色港湾").putExtra("CzfId", "C2001").putExtra("BuildingId", "1"),
				to(RentalShangQuanList.class).putExtra("title", "王家墩").putExtra("CzfId", "C2001").putExtra("ShangQuanId", "1").putExtra("Price", "2000"),
				to(RentalNearbyList.class).putExtra("title", "金色港湾").putExtra("CzfId", "C2001").putExtra("Longitude", "114.2825").putExtra("Latitude", "30.601"),
				to(SecondNearbyList.class).putExtra("title", "金色港湾").putExtra("EsfId", "E1001").putExtra("Longitude", "114.2825").putExtra("Latitude", "30.601")};
		for (Intent intent : lists) {
			// Only the second-hand screen carries EsfId; this flag selects the expected price
			// unit, detail screen and id extras.
			boolean esf = intent.hasExtra("EsfId");
			ListView list = open(intent);
			assertEquals(intent.getStringExtra("title"), ((TextView) ((Activity) list.getContext()).findViewById(R.id.title)).getText().toString());
			paged(list);
			// Row 10 is the first row of the second page.
			View row = list.getAdapter().getView(10, null, list);
			assertTrue(((TextView) row.findViewById(R.id.Price)).getText().toString().endsWith(esf ? "万" : "元/月"));
			assertTrue(((TextView) row.findViewById(R.id.Area)).getText().toString().matches("\\d+平米"));
			// The Label grid holds the listing's tags, at least two of them here.
			assertTrue(((GridView) row.findViewById(R.id.Label)).getAdapter().getCount() >= 2);
			Intent detail = tap(list, 10);
			assertEquals((esf ? SecondDetail.class : RentalDetail.class).getName(), detail.getComponent().getClassName());
			String id = detail.getStringExtra(esf ? "EsfId" : "CzfId");
			// The opened listing differs from the one the screen was opened for, and its code is
			// the id without its letter, for example C2005 with CzfCode 2005.
			assertTrue(id.matches(esf ? "E\\d+" : "C\\d+") && !id.equals(intent.getStringExtra(esf ? "EsfId" : "CzfId")));
			assertEquals(id.substring(1), "" + detail.getIntExtra(esf ? "EsfCode" : "CzfCode", 0));
		}
	}

	@Test
	public void favouritesTabsArePagedAndOpenTheirDetails() {
		server.addUser("13700000022", "123456", 1);
		login("13700000022", "123456");
		// Favourites are added directly through MainHttp with a handler that ignores replies, so
		// completion is checked against the server's favourite records instead.
		MainHttp http = new MainHttp();
		ResponseHandler none = new ResponseHandler() {
			@Override
			public void onSuccess(String msg) {
			}

			@Override
			public void onFailure(String msg) {
			}
		};
		// One favourite each for first arguments 0, 3 and 4 (codes 101, C2001 and 301), and eleven
		// with 1 for E1001 to E1011: 14 records in all.
		http.AddAttention(0, "101", 1, none);
		http.AddAttention(3, "C2001", 3, none);
		http.AddAttention(4, "301", 4, none);
		for (int i = 0; i < 11; i++) http.AddAttention(1, "E" + (1001 + i), 2, none);
		waitFor(() -> server.records("favourite").stream().filter(f -> f.get("UserIdenId").equals(HttpBase.UsersIdenId)).count() == 14);

		// The screen opens on the tab that lists the single followed project, 101.
		Activity a = start(to(UserAttention.class));
		ListView list = a.findViewById(R.id.listview);
		waitFor(() -> list.getCount() == 1);
		assertEquals("汉口春天", text(list, 0, R.id.BuildingName));
		assertEquals(101, tap(list, 0).getIntExtra("NewHouseCode", 0));

		// The switch to the second tab runs while requests fail; the same ListView then shows ten
		// of the eleven second-hand favourites.
		afterFailedFirstPage(() -> {
			((RadioButton) a.findViewById(R.id.rbtn2)).performClick();
			return list;
		}, 10);
		assertEquals(a.getResources().getColor(R.color.red), ((RadioButton) a.findViewById(R.id.rbtn2)).getCurrentTextColor());
		// The second page adds the eleventh favourite.
		paged(list);
		assertEquals(11, list.getCount());
		assertTrue(text(list, 10, R.id.Price).endsWith("万"));
		Intent detail = tap(list, 10);
		assertEquals(SecondDetail.class.getName(), detail.getComponent().getClassName());
		// The pattern covers E1000 to E1011, which includes every followed id.
		assertTrue(detail.getStringExtra("EsfId").matches("E10(0\\d|1[01])"));

		afterFailedFirstPage(() -> {
			((RadioButton) a.findViewById(R.id.rbtn3)).performClick();
			return list;
		}, 1);
		assertTrue(text(list, 0, R.id.Price).endsWith("元/月"));
		detail = tap(list, 0);
		assertEquals(RentalDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("C2001", detail.getStringExtra("CzfId"));

		// The agent tab holds its single followed agent, whose Dial button must start an
		// ACTION_DIAL intent with a tel: URI.
		afterFailedFirstPage(() -> {
			((RadioButton) a.findViewById(R.id.rbtn4)).performClick();
			return list;
		}, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王强", ((TextView) row.findViewById(R.id.AgentName)).getText().toString());
		row.findViewById(R.id.Dial).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertTrue(dial.getData().toString().matches("tel:139\\d{8}"));
		detail = tap(list, 0);
		assertEquals(AgentDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("A301", detail.getStringExtra("AgentId"));
	}
}
