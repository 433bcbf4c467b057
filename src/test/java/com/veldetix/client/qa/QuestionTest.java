/*
 * Covers browsing questions, reading answers and asking one. List screens load further pages as
 * the user scrolls: scrollToEnd selects the last row, reports the idle scroll state straight to
 * the list's listener, then waits for more rows. Status tabs, the type popup, the keyword and hot
 * tags each swap in a new adapter, so reload compares adapters by identity before rows are read.
 * The ask test checks the server record and the request the app logged, then logs in again to see
 * the points deducted.
 */
package com.veldetix.client.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldetix.client.AppTestBase;
import com.veldetix.client.QuestionAdd;
import com.veldetix.client.QuestionAnswer;
import com.veldetix.client.QuestionList;
import com.veldetix.client.R;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.model.HotInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

public class QuestionTest extends AppTestBase {

	/** Taps row i of a list or grid. */
	static void tap(AdapterView<?> v, int i) {
		// Builds the row view and passes it with both position and id set to i, so a listener that
		// reads the id gets the position.
		v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
	}

	/** The text of view id in row i. */
	static String cell(ListView v, int i, int id) {
		return ((TextView) v.getAdapter().getView(i, null, v).findViewById(id)).getText().toString();
	}

	/** Runs the action, then waits for the list's new adapter to fill. */
	static void reload(ListView v, Runnable action) {
		ListAdapter old = v.getAdapter();
		action.run();
		// Needs a new adapter and at least one row, so a reload that leaves the list empty would
		// time out.
		waitFor(() -> v.getAdapter() != old && v.getCount() > 0);
	}

	/** Scrolls to the last row and lets the list stop there. */
	static void scrollToEnd(ListView v) {
		int count = v.getCount();
		v.setSelection(count - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The idle state is handed to the list's own listener directly, because that is where the
		// next page is requested; the wait needs the count to pass the old one, so a list with no
		// further page would time out.
		shadowOf(v).getOnScrollListener().onScrollStateChanged(v, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> v.getCount() > count);
	}

	/** Titles and type names of the shown rows, after checking each row's status text. */
	static List<String> rows(ListView v, String status) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < v.getCount(); i++) {
			if (status != null) {
				// With a status given, every row must show it; null skips the check.
				assertEquals(status, cell(v, i, R.id.QuestionYnOK));
			}
			out.add(cell(v, i, R.id.QuestionTitle) + "/" + cell(v, i, R.id.QuestionTypeName));
		}
		return out;
	}

	/** Opens the type popup and taps a type (none if type < 0: the first stays chosen), then one of its subtypes. */
	static void pickType(View opener, int type, int sub) {
		opener.performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		if (type >= 0) tap((ListView) p.getContentView().findViewById(R.id.listview2), type);
		tap((ListView) p.getContentView().findViewById(R.id.listview), sub);
		// The subtype tap closes the popup.
		assertTrue(!p.isShowing());
	}

	@Test
	public void browsePagedWithStatusTypeKeywordAndHotTag() {
		QuestionList a = Robolectric.setupActivity(QuestionList.class);
		ListView list = a.findViewById(R.id.listview);
		AdapterView<?> tags = a.findViewById(R.id.gridview);
		// The first page holds 10 questions and the grid holds six hot tags.
		waitFor(() -> list.getCount() == 10 && tags.getCount() == 6);
		scrollToEnd(list);
		assertTrue(rows(list, null).contains("10 首套房首付最低几成？/商业贷款"));

		reload(list, () -> a.findViewById(R.id.isok2).performClick());
		rows(list, "已解决");
		// With the solved filter, type 1 and subtype 1 leave a single row.
		reload(list, () -> pickType(a.findViewById(R.id.type), 1, 1));
		assertEquals(List.of("0 卖满五年的唯一住房还要交个税吗？/交易税费"), rows(list, "已解决"));
		// With the type still set, the unsolved tab shows a different single row of the same type
		// name.
		reload(list, () -> a.findViewById(R.id.isok3).performClick());
		assertEquals(List.of("10 二手房的税费一般由谁承担？/交易税费"), rows(list, "待解决"));

		reload(list, () -> a.findViewById(R.id.isok1).performClick());
		((TextView) a.findViewById(R.id.StrQuery)).setText(" 个税 ");
		// The keyword has spaces around it and still finds exactly one question.
		reload(list, () -> a.findViewById(R.id.search).performClick());
		assertEquals(List.of("0 卖满五年的唯一住房还要交个税吗？/交易税费"), rows(list, null));
		int hot = 0;
		while (!((HotInfo) tags.getItemAtPosition(hot)).hottext.equals("税费")) hot++;
		final int tag = hot;
		reload(list, () -> tap(tags, tag));
		// Tapping a tag copies its text into the query box before the list reloads.
		assertEquals("税费", ((TextView) a.findViewById(R.id.StrQuery)).getText().toString());
		assertTrue(rows(list, null).contains("10 二手房的税费一般由谁承担？/交易税费"));

		tap(list, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(QuestionAnswer.class.getName(), next.getComponent().getClassName());
		// Row taps open QuestionAnswer with a positive question code.
		assertTrue(next.getIntExtra("QuestionCode", 0) > 0);
	}

	@Test
	public void questionWithPagedAnswers() {
		Intent in = new Intent().putExtra("QuestionCode", 3);
		QuestionAnswer a = Robolectric.buildActivity(QuestionAnswer.class, in).setup().get();
		ListView list = a.findViewById(R.id.listview);
		// The first page of answers has 10 rows, and scrolling loads the remaining 2 for 12 in
		// all.
		waitFor(() -> list.getCount() == 10);
		assertEquals("二手房过户需要带哪些材料？", ((TextView) a.findViewById(R.id.QuestionTitle)).getText().toString());
		assertEquals("过户手续", ((TextView) a.findViewById(R.id.QuestionTypeName)).getText().toString());
		assertEquals("王先生", ((TextView) a.findViewById(R.id.QuestionUsersName)).getText().toString());
		assertEquals("2024-03-08", ((TextView) a.findViewById(R.id.QuestionCreateDate)).getText().toString());
		assertTrue(Integer.parseInt(((TextView) a.findViewById(R.id.BrowseCount)).getText().toString()) >= 230);
		scrollToEnd(list);
		assertEquals(12, list.getCount());
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			seen.add(cell(list, i, R.id.UsersUserName) + " " + cell(list, i, R.id.AnswerInfoContent));
		}
		assertTrue(seen.contains("王经纪|经纪人 买卖双方身份证原件。"));
		assertTrue(seen.contains("李经纪|经纪人 材料齐全当天就能受理。"));
	}

	@Test
	public void askTakesPointsAndListsTheQuestion() {
		login("13800000001", "123456");
		int coin = HttpBase.Coin;
		QuestionAdd a = Robolectric.setupActivity(QuestionAdd.class);
		// The points field shows the logged-in user's coin balance.
		assertEquals(coin + "", ((TextView) a.findViewById(R.id.Coin)).getText().toString());
		a.findViewById(R.id.next).performClick();
		assertEquals("请输入您的问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		String q = "精装房交付后发现漏水找谁？";
		((TextView) a.findViewById(R.id.QuestionContent)).setText(q);
		((TextView) a.findViewById(R.id.QuestionIntegration)).setText((coin + 1) + "");
		// Offering one point more than the balance fails with the points message.
		a.findViewById(R.id.next).performClick();
		assertEquals("积分不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// a number too large for an int is more points than one has
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) a.findViewById(R.id.QuestionIntegration)).setText("99999999999");
		a.findViewById(R.id.next).performClick();
		// A new dialog must appear, so the message checked below is not the one left from the
		// previous try.
		assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("积分不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The type popup's lists load by request, so the opener has no listener until they arrive.
		waitFor(() -> a.findViewById(R.id.QuestionType).hasOnClickListeners());
		// A first choice under type 2, which the second pick below replaces.
		pickType(a.findViewById(R.id.QuestionType), 2, 0);
		// the popup opens on the first type (新房): a subtype picked there goes with that type
		pickType(a.findViewById(R.id.QuestionType), -1, 1);
		assertEquals("楼盘咨询", ((TextView) a.findViewById(R.id.QuestionTypeName)).getText().toString());
		((TextView) a.findViewById(R.id.QuestionIntegration)).setText("5");
		// Five points, within the balance, so the question is sent and the screen finishes.
		a.findViewById(R.id.next).performClick();
		waitFor(a::isFinishing);
		Map<String, Object> stored = server.records("question").get(server.records("question").size() - 1);
		assertEquals(q, stored.get("QuestionTitle"));
		// what the app sent (MainHttp logs each request with its parameters)
		String ask = "";
		// The last logged message containing /QA/Ask? wins, so it is the request just sent.
		for (LogItem l : ShadowLog.getLogsForTag("Tag")) {
			if (l.msg.contains("/QA/Ask?")) ask = l.msg;
		}
		// The JSON runs from just after "strjson=" (8 characters) to the end of the message.
		JsonObject asked = JsonParser.parseString(ask.substring(ask.indexOf("strjson=") + 8)).getAsJsonObject();
		assertEquals(1, asked.get("QuestionTypeID").getAsInt());
		assertEquals("新房", asked.get("QuestionTypeName").getAsString());
		assertEquals(12, asked.get("QuestionSubTypeID").getAsInt());

		login("13800000001", "123456");
		// Logging in again refreshes HttpBase.Coin, which is down by exactly the 5 points offered.
		assertEquals(coin - 5, HttpBase.Coin);
		QuestionList l = Robolectric.setupActivity(QuestionList.class);
		ListView list = l.findViewById(R.id.listview);
		((TextView) l.findViewById(R.id.StrQuery)).setText("漏水");
		reload(list, () -> l.findViewById(R.id.search).performClick());
		// Searching 漏水 finds only the new question, unsolved, under the subtype name.
		assertEquals(List.of("5 " + q + "/楼盘咨询"), rows(list, "待解决"));
	}
}
