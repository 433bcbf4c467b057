/*
 * Opens the property detail screens (new house, second-hand, rental, agent) with the server's data
 * and checks what they show, which screens their buttons start with which extras, and what they
 * store. open builds a screen from alternating extra names and values, and loaded then waits until
 * a chosen field has text. tap, row, shared and dialled each take the next started intent and
 * check it. Bookings and follows are checked through the server's records: follow returns the
 * count before following, so unfollow can assert the count came back to it. Map and gallery tests
 * send touch events and idle the main looper so posted work runs before the checks.
 */
package com.veldetix.client.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.veldetix.client.AgentDetail;
import com.veldetix.client.AppTestBase;
import com.veldetix.client.BrowseList;
import com.veldetix.client.CalculateHousing;
import com.veldetix.client.CommentList;
import com.veldetix.client.FinanceActivity;
import com.veldetix.client.NewHouseCommentList;
import com.veldetix.client.NewHouseDetail;
import com.veldetix.client.NewHouseDynamicList;
import com.veldetix.client.NewHouseHuXingList;
import com.veldetix.client.NewHouseMap;
import com.veldetix.client.NewHouseNearbyList;
import com.veldetix.client.R;
import com.veldetix.client.RentalBuildingList;
import com.veldetix.client.RentalDetail;
import com.veldetix.client.RentalNearbyList;
import com.veldetix.client.RentalShangQuanList;
import com.veldetix.client.SecondDetail;
import com.veldetix.client.SecondNearbyList;
import com.veldetix.client.UserAttention;
import com.veldetix.client.UserComment;
import com.veldetix.client.UserComment2;
import com.veldetix.client.UserLogin;
import com.veldetix.client.widget.ChartView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestBase {

	/**
	 * extras alternate name and value; Integer values become int extras and any other value is
	 * cast to String, so an odd length or another value type throws.
	 */
	private static Activity open(Class<? extends Activity> screen, Object... extras) {
		Intent i = new Intent(Intent.ACTION_VIEW).setClassName("com.veldetix.client", screen.getName());
		for (int k = 0; k < extras.length; k += 2) {
			if (extras[k + 1] instanceof Integer) i.putExtra((String) extras[k], (Integer) extras[k + 1]);
			else i.putExtra((String) extras[k], (String) extras[k + 1]);
		}
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static Activity loaded(Class<? extends Activity> screen, int id, Object... extras) {
		final Activity a = open(screen, extras);
		// Waits until the chosen field shows text, or a hint, as text below reads either.
		waitFor(() -> text(a, id).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// Falls back to the hint when the text is empty, and to "" when there is no hint either.
		return (v.getText().length() > 0 ? v.getText() : v.getHint() == null ? "" : v.getHint()).toString();
	}

	/** Taps the view and returns the screen it opened, checking its class. */
	private static Intent tap(Activity a, int id, Class<?> next) {
		a.findViewById(id).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		return i;
	}

	private static Intent row(Activity a, int listId, int pos, Class<?> next) {
		ListView list = (ListView) a.findViewById(listId);
		// A null view with id 0 is enough to fire the list's item listener for position pos.
		list.performItemClick(null, pos, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A listing's detail gets, beside its id, the code that cancels its follow. */
	private static void listing(Intent i, String kind) {
		// For kind "Esf" and EsfCode 1001 the expected EsfId is "E1001": the kind's first letter
		// followed by the code.
		assertEquals(i.getStringExtra(kind + "Id"), kind.charAt(0) + "" + i.getIntExtra(kind + "Code", 0));
	}

	private static int count(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	private static void waitToast(String text) {
		// Looks only at the latest toast, so the same text shown earlier would satisfy it at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newHouseDetailShowsTheProjectAndOpensItsLinks() {
		Activity a = loaded(NewHouseDetail.class, R.id.Name, "NewHouseCode", 101);
		assertEquals("汉口春天", text(a, R.id.Name));
		assertTrue(text(a, R.id.AvgPrice).matches("￥\\d+元/平米"));
		assertTrue(text(a, R.id.OpeningDate).matches("\\d{4}-\\d+-\\d+"));
		assertTrue(text(a, R.id.Address).length() > 0 && text(a, R.id.AttentionCount).length() > 0);
		assertTrue(text(a, R.id.Title).contains("汉口春天"));
		assertTrue(text(a, R.id.DevelopersName).startsWith("开发商："));
		assertTrue(text(a, R.id.PropertyCompanyName).startsWith("物业公司："));
		assertTrue(text(a, R.id.Transit).contains("\n医院："));
		// The top gallery of project 101 holds three pictures.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.ad_view).findViewById(R.id.cycle_pager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.hx_layout).getVisibility());
		assertEquals(3, count(a, R.id.listview1));
		assertEquals(3, count(a, R.id.listview2));
		// the three tabs: comments, parameters (shown first), surroundings with the map picture
		a.findViewById(R.id.rbtn3).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tab3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tab2).getVisibility());
		a.findViewById(R.id.rbtn1).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tab1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tab3).getVisibility());

		assertEquals(101, tap(a, R.id.dynamic, NewHouseDynamicList.class).getIntExtra("NewHouseCode", 0));
		assertEquals(101, tap(a, R.id.huxing, NewHouseHuXingList.class).getIntExtra("NewHouseCode", 0));
		Intent near = tap(a, R.id.nearby, NewHouseNearbyList.class);
		assertEquals(101, near.getIntExtra("NewHouseCode", 0));
		// The nearby list gets the project's longitude as a double; the map screen gets the
		// coordinates as YBaidu and XBaidu.
		assertEquals(114.2815, near.getDoubleExtra("Longitude", 0), 1e-6);
		assertEquals(101, tap(a, R.id.moreComment, NewHouseCommentList.class).getIntExtra("NewHouseCode", 0));
		assertEquals(101, tap(a, R.id.addComment, UserComment.class).getIntExtra("NewHouseCode", 0));
		tap(a, R.id.Caculation, CalculateHousing.class);
		tap(a, R.id.finance, FinanceActivity.class);
		assertEquals(30.6025, tap(a, R.id.Location, NewHouseMap.class).getDoubleExtra("YBaidu", 0), 1e-6);
		assertEquals(114.2815, tap(a, R.id.imgMap, NewHouseMap.class).getDoubleExtra("XBaidu", 0), 1e-6);
		// The first row of listview1 opens another project, whose code must be above 101.
		assertTrue(row(a, R.id.listview1, 0, NewHouseDetail.class).getIntExtra("NewHouseCode", 0) > 101);
	}

	private static EditText[] scheme(Activity a, int id, String title) {
		// Opens the form dialog: child 0 holds the title, children 2 and 3 are the two edit fields
		// (phone first, then name in the booking form).
		a.findViewById(id).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup form = (ViewGroup) shadowOf(d).getView();
		assertEquals(title, ((TextView) form.getChildAt(0)).getText().toString());
		return new EditText[] { (EditText) form.getChildAt(2), (EditText) form.getChildAt(3) };
	}

	private static void ok() {
		// Presses the positive button, then runs the main looper so the validation toast or
		// request is handled before the caller checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bookingAndNoticesCheckTheFormAndAreStored() {
		Activity a = loaded(NewHouseDetail.class, R.id.Name, "NewHouseCode", 101);
		scheme(a, R.id.signup, "4000-000-000");
		// 汉口春天 is on sale: the price-drop notice shows, the opening notice doesn't
		assertEquals(View.GONE, a.findViewById(R.id.kaipan_tz).getVisibility());
		scheme(a, R.id.jiangjia_tz, "降价通知");
		EditText[] f = scheme(a, R.id.AddScheme, "预约看房");
		// Seven digits: refused as a phone number before the name is checked.
		f[0].setText("1380000");
		f[1].setText("王先生");
		ok();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Each try gets a newly opened form, so the name field is empty again and the empty-name
		// check is reached.
		f = scheme(a, R.id.AddScheme, "预约看房");
		f[0].setText("13912345678");
		ok();
		assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
		// Record count before submitting, used below as the index of the new booking.
		int before = server.records("booking").size();
		f = scheme(a, R.id.AddScheme, "预约看房");
		f[0].setText("13912345678");
		f[1].setText("王先生");
		ok();
		// The request is asynchronous, so the success toast is awaited.
		waitToast("提交成功，置业顾问将尽快与您联系");
		Map<String, Object> b = server.records("booking").get(before);
		assertEquals("王先生", b.get("CustomerName"));
		assertEquals("汉口春天", b.get("PropertyName"));
		// 常青公馆 is not yet on sale: the opening notice instead
		Activity c = loaded(NewHouseDetail.class, R.id.Name, "NewHouseCode", 103);
		assertEquals(View.GONE, c.findViewById(R.id.jiangjia_tz).getVisibility());
		scheme(c, R.id.kaipan_tz, "开盘通知");
	}

	@Test
	public void secondDetailShowsTheListingChartAndLinks() {
		Activity a = loaded(SecondDetail.class, R.id.EsfName, "EsfId", "E1001");
		assertTrue(text(a, R.id.Price).startsWith("售价："));
		assertTrue(text(a, R.id.HuXing).matches("户型：\\d室\\d厅\\d卫"));
		assertTrue(text(a, R.id.Lc).matches("楼层：\\d+/\\d+"));
		assertTrue(text(a, R.id.AgentName).length() > 0 && text(a, R.id.AveragePrice).length() > 0);
		assertEquals(3, ((ViewPager) a.findViewById(R.id.ad_view).findViewById(R.id.cycle_pager)).getAdapter().getCount());
		TextView ms = (TextView) a.findViewById(R.id.EsfMs);
		// The description starts limited to 6 lines; OpenMs raises the limit to 100.
		assertEquals(6, ms.getMaxLines());
		a.findViewById(R.id.OpenMs).performClick();
		assertEquals(100, ms.getMaxLines());
		RelativeLayout chart = (RelativeLayout) a.findViewById(R.id.ChartView);
		// The price chart is added as the first child of the ChartView layout.
		assertTrue(chart.getChildAt(0) instanceof ChartView);
		assertEquals(View.VISIBLE, a.findViewById(R.id.chat_layout).getVisibility());
		assertEquals(3, count(a, R.id.listview2));
		assertEquals(3, count(a, R.id.listview));
		Intent more = tap(a, R.id.more, SecondNearbyList.class);
		assertEquals("E1001", more.getStringExtra("EsfId"));
		// Here Longitude is a string extra, unlike the new house's double.
		assertNotNull(more.getStringExtra("Longitude"));
		Intent c = tap(a, R.id.moreComment, CommentList.class);
		assertEquals(1, c.getIntExtra("CommentSourceType", 0));
		assertEquals("E1001", c.getStringExtra("CommentSourceCode"));
		assertEquals("E1001", tap(a, R.id.addComment, UserComment2.class).getStringExtra("CommentSourceCode"));
		tap(a, R.id.finance, FinanceActivity.class);
		listing(row(a, R.id.listview, 0, SecondDetail.class), "Esf");
	}

	@Test
	public void rentalDetailShowsTheListingAndLinks() {
		Activity a = loaded(RentalDetail.class, R.id.CzfName, "CzfId", "C2001");
		assertTrue(text(a, R.id.Price).startsWith("租金："));
		assertTrue(text(a, R.id.RentTypeName).startsWith("类型："));
		assertTrue(text(a, R.id.BuildingOtherHouseCount).endsWith("套"));
		assertTrue(text(a, R.id.AgentMobile).length() > 0);
		assertEquals(3, ((ViewPager) a.findViewById(R.id.ad_view).findViewById(R.id.cycle_pager)).getAdapter().getCount());
		assertEquals(3, count(a, R.id.listview2));
		// The building and business-area lists take their titles from the names shown on the
		// detail.
		Intent b = tap(a, R.id.BuildingList, RentalBuildingList.class);
		assertEquals("C2001", b.getStringExtra("CzfId"));
		assertEquals(text(a, R.id.BuildingName2), b.getStringExtra("title"));
		Intent s = tap(a, R.id.ShangQuanList, RentalShangQuanList.class);
		assertEquals(text(a, R.id.ShangQuanName), s.getStringExtra("title"));
		assertEquals("C2001", tap(a, R.id.more, RentalNearbyList.class).getStringExtra("CzfId"));
		assertEquals(2, tap(a, R.id.moreComment, CommentList.class).getIntExtra("CommentSourceType", 0));
		assertEquals("C2001", tap(a, R.id.addComment, UserComment2.class).getStringExtra("CommentSourceCode"));
		listing(row(a, R.id.listview, 0, RentalDetail.class), "Czf");
	}

	private static void scrollToEnd(ListView list) {
		// Selects the last row, lays the list out so its visible positions reach that row, then
		// reports an idle scroll to the list's listener; the waits that follow check that this
		// loads the next page.
		list.setSelection(list.getCount() - 1);
		list.layout(0, 0, list.getWidth(), list.getHeight());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void agentDetailPagesItsListingsByScrolling() {
		final Activity a = loaded(AgentDetail.class, R.id.AgentName, "AgentId", "A301");
		assertTrue(text(a, R.id.AgentMobile).startsWith("电话：139"));
		// The tab label carries the total count; stripping non-digits from a label like "Homes
		// (23)" gives 23.
		final int esf = Integer.parseInt(text(a, R.id.rbtn1).replaceAll("\\D", ""));
		assertTrue(esf > 10);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// Pages hold 10 rows: with 23 homes the first load shows 10 and a scroll to the end raises
		// it to min(20, 23) = 20.
		waitFor(() -> list.getAdapter().getCount() == 10);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == Math.min(20, esf));
		// Row 12 lies on the second page, so it checks the appended rows open their own details.
		listing(row(a, R.id.listview, 12, SecondDetail.class), "Esf");
		a.findViewById(R.id.rbtn2).performClick();
		final int czf = Integer.parseInt(text(a, R.id.rbtn2).replaceAll("\\D", ""));
		// Rentals may number fewer than 10, hence the min on the first page too.
		waitFor(() -> list.getAdapter().getCount() == Math.min(10, czf));
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == Math.min(20, czf));
		listing(row(a, R.id.listview, 0, RentalDetail.class), "Czf");
		assertEquals("A301", tap(a, R.id.moreComment, CommentList.class).getStringExtra("CommentSourceCode"));
		assertEquals(3, tap(a, R.id.addComment, UserComment2.class).getIntExtra("CommentSourceType", 0));
	}

	private static void tapMap(MapView map, double lat, double lng) {
		// Projects the coordinate to screen pixels and taps the map's first child, 5 px above the
		// point, with 50 ms between down and up.
		Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
		View surface = map.getChildAt(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps apart, not a double tap
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity projectMap(int code) {
		Activity d = loaded(NewHouseDetail.class, R.id.Name, "NewHouseCode", code);
		d.findViewById(R.id.Location).performClick();
		// Builds the map from the intent the Location button started, so it gets the project's
		// coordinates.
		Activity a = Robolectric.buildActivity(NewHouseMap.class, shadowOf(d).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void projectMapShowsNearbyPlacesByKind() {
		Activity a = projectMap(101);
		MapView map = (MapView) a.findViewById(R.id.mapview);
		// one place of each kind lies near 汉口春天 (see the stand-in's pois.txt); 公交 was searched first
		int[] kinds = { R.id.rad_xx, R.id.rad_yh, R.id.rad_yy, R.id.rad_sc, R.id.rad_jt };
		String[] places = { "汉口春天小学: 汉口春天东侧", "工商银行汉口春天支行: 汉口春天南门", "汉口春天社区医院: 汉口春天西侧",
				"汉口春天生活超市: 汉口春天北门", "汉口春天公交站: 汉口春天路口" };
		double[][] at = { { 30.605819, 114.281702 }, { 30.604077, 114.276726 }, { 30.598241, 114.277493 },
				{ 30.597, 114.28565 }, { 30.603081, 114.28402 } };
		for (int k = 0; k < 5; k++) {
			a.findViewById(kinds[k]).performClick();
			// Lets the search result be handled before the tap.
			shadowOf(Looper.getMainLooper()).idle();
			tapMap(map, at[k][0], at[k][1]);
			assertEquals(places[k], ShadowToast.getTextOfLatestToast());
		}
		// no hospital lies within 1000 m of 外滩源邸
		Activity b = projectMap(113);
		// The hospital search for project 113 must report no result by toast.
		b.findViewById(R.id.rad_yy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
	}
	@Test
	public void galleryPictureOpensTheViewerWhichSwipesAndCloses() {
		Activity a = loaded(NewHouseDetail.class, R.id.Name, "NewHouseCode", 101);
		ViewPager gallery = (ViewPager) a.findViewById(R.id.ad_view).findViewById(R.id.cycle_pager);
		((View) gallery.getAdapter().instantiateItem(gallery, 1)).performClick();
		View viewer = a.findViewById(R.id.big_tp_layout);
		ViewPager big = (ViewPager) a.findViewById(R.id.expanded_image);
		assertEquals(View.VISIBLE, viewer.getVisibility());
		assertEquals(1, big.getCurrentItem());
		assertEquals("2/3", text(a, R.id.text2));
		// The counter follows the viewer's page.
		big.setCurrentItem(2);
		assertEquals("3/3", text(a, R.id.text2));
		// a tap on the picture closes it
		shadowOf(Looper.getMainLooper()).idle();
		// The child whose left edge matches the pager's scroll offset is the page on screen, the
		// one the tap must reach.
		View photo = null;
		for (int i = 0; i < big.getChildCount(); i++) {
			if (big.getChildAt(i).getLeft() - big.getScrollX() == 0) photo = big.getChildAt(i);
		}
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 50, 0));
		// A second of idling so delayed tap handling has run before the visibility check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, viewer.getVisibility());
		// the floor-plan gallery opens it too; its back button closes it
		ViewPager plans = (ViewPager) a.findViewById(R.id.ad_view2).findViewById(R.id.cycle_pager);
		((View) plans.getAdapter().instantiateItem(plans, 0)).performClick();
		// The floor-plan gallery has 12 pictures; position 0 shows "1/12".
		assertEquals("1/12", text(a, R.id.text2));
		a.findViewById(R.id.back2_action).performClick();
		assertEquals(View.GONE, viewer.getVisibility());
	}

	private static String dialled(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Dial buttons must open the dialer with a tel: URI rather than call directly.
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		return i.getData().toString();
	}

	@Test
	public void dialButtonsOpenTheDialer() {
		Activity a = loaded(NewHouseDetail.class, R.id.Name, "NewHouseCode", 101);
		a.findViewById(R.id.Dial).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The new house asks first: the dialog shows the number with its extension, while the
		// dialled URI holds the number without it.
		assertEquals("400-800-1101转21", ((TextView) shadowOf(d).getView()).getText().toString());
		ok();
		assertEquals("tel:400-800-1101", dialled(a));
		Activity e = loaded(SecondDetail.class, R.id.EsfName, "EsfId", "E1001");
		e.findViewById(R.id.dial).performClick();
		assertEquals("tel:" + text(e, R.id.AgentMobile), dialled(e));
		Activity g = loaded(AgentDetail.class, R.id.AgentName, "AgentId", "A301");
		g.findViewById(R.id.dial).performClick();
		// The agent's number is shown behind a three-character label, so substring(3) leaves the
		// bare number.
		assertEquals("tel:" + text(g, R.id.AgentMobile).substring(3), dialled(g));
	}

	/** Follows on the screen and returns how many favourites there were before. */
	private int follow(Activity a, int code) {
		int before = server.records("favourite").size();
		a.findViewById(R.id.Attention).performClick();
		waitToast("关注成功");
		// The new favourite sits at the old size as index, and its Code must be the screen's
		// numeric code.
		assertEquals(code, server.records("favourite").get(before).get("Code"));
		return before;
	}

	private void unfollow(Activity a, int left) {
		a.findViewById(R.id.Attention).performClick();
		waitToast("已取消关注");
		// Unfollowing removes the record, bringing the count back to the value follow returned.
		assertEquals(left, server.records("favourite").size());
	}

	/** Opens the detail of the list screen's first row. */
	private static Activity first(Activity list, Class<? extends Activity> screen, int id) {
		ListView rows = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> rows.getCount() > 0);
		// The detail is built from the intent the first row started, then awaited until its name
		// field fills.
		Activity d = Robolectric.buildActivity(screen, row(list, R.id.listview, 0, screen)).setup().get();
		waitFor(() -> text(d, id).length() > 0);
		return d;
	}

	@Test
	public void followAndUnfollowOnEveryDetailScreen() {
		Activity[] s = { loaded(NewHouseDetail.class, R.id.Name, "NewHouseCode", 102),
				loaded(SecondDetail.class, R.id.EsfName, "EsfId", "E1002"),
				loaded(RentalDetail.class, R.id.CzfName, "CzfId", "C2002"),
				loaded(AgentDetail.class, R.id.AgentName, "AgentId", "A302") };
		// Before login, the follow button on every detail starts UserLogin instead.
		for (Activity a : s) tap(a, R.id.Attention, UserLogin.class);
		login("13800000001", "123456");
		int[] codes = { 102, 1002, 2002, 302 };
		// k takes only 0 and 3: the new house and the agent are followed and unfollowed on their
		// own screens.
		for (int k = 0; k < 4; k += 3) unfollow(s[k], follow(s[k], codes[k]));
		// the home and the rental are unfollowed on the detail opened from 我的关注, then from 我的足迹
		for (int k = 1; k < 3; k++) {
			// before is the count prior to this follow, which each unfollow on the other screens
			// must restore.
			int name = k == 1 ? R.id.EsfName : R.id.CzfName, before = follow(s[k], codes[k]);
			Activity mine = Robolectric.buildActivity(UserAttention.class).setup().get();
			// rbtn2 is the homes tab and rbtn3 the rentals tab of 我的关注.
			mine.findViewById(k == 1 ? R.id.rbtn2 : R.id.rbtn3).performClick();
			Activity d = first(mine, s[k].getClass(), name);
			unfollow(d, before);
			follow(d, codes[k]);
			// Re-following then lets the copy opened from the BrowseList screen's first row
			// unfollow it as well.
			unfollow(first(Robolectric.buildActivity(BrowseList.class).setup().get(), s[k].getClass(), name), before);
		}
	}

	private static Intent shared(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share request travels inside the chooser as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send;
	}

	@Test
	public void shareOpensTheChooserWithTitleTextAndLink() {
		// on details that didn't load, share (and the new house's call, map and nearby) open nothing
		Activity n = open(NewHouseDetail.class, "NewHouseCode", 999), c = open(RentalDetail.class, "CzfId", "C9999");
		// Lets the failed requests complete so the taps act on screens that never loaded.
		idleRequests();
		for (int id : new int[] { R.id.Share, R.id.Dial, R.id.Location, R.id.nearby }) n.findViewById(id).performClick();
		c.findViewById(R.id.CZFShare).performClick();
		assertNull(shadowOf(n).getNextStartedActivity());
		assertNull(shadowOf(c).getNextStartedActivity());
		Activity a = loaded(NewHouseDetail.class, R.id.Name, "NewHouseCode", 101);
		Intent s = shared(a, R.id.Share);
		assertEquals("安居在线—汉口春天", s.getStringExtra(Intent.EXTRA_SUBJECT));
		// The new-house share text is the Content field, a newline, then the server's page URL for
		// the project.
		assertEquals(text(a, R.id.Content) + "\n" + server.url() + "page/newhouse101", s.getStringExtra(Intent.EXTRA_TEXT));
		Activity e = loaded(SecondDetail.class, R.id.EsfName, "EsfId", "E1001");
		s = shared(e, R.id.ESFShare);
		// Each detail type puts its own prefix before the name in the subject.
		assertEquals("示例房产网—" + text(e, R.id.EsfName), s.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(s.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + server.url() + "page/E1001"));
		Activity r = loaded(RentalDetail.class, R.id.CzfName, "CzfId", "C2001");
		s = shared(r, R.id.CZFShare);
		assertEquals("示例房产—" + text(r, R.id.CzfName), s.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text(r, R.id.CzfMs) + "\n" + server.url() + "page/C2001", s.getStringExtra(Intent.EXTRA_TEXT));
	}
}
