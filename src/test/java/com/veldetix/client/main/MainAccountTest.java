/*
 * Robolectric tests of the main screen's account features: the side menu's header and entries, for
 * a guest and for a logged-in user, and following listings from map cards and from list rows. The
 * tests work through MainTestBase's main activity, its controller and its server, and through the
 * saved preferences. followed() reads the server's favourite records for the current user and
 * keeps only CollectType 0, so new-house follows are checked on the server, while the second-hand
 * and rental cards are checked through their icons.
 */
package com.veldetix.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetix.client.BrowseList;
import com.veldetix.client.CalculateHousing;
import com.veldetix.client.NewsList;
import com.veldetix.client.QuestionList;
import com.veldetix.client.R;
import com.veldetix.client.UserAttention;
import com.veldetix.client.UserInfo;
import com.veldetix.client.UserLogin;
import com.veldetix.client.http.HttpBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's side menu, and following from a card and from a list row. */
public class MainAccountTest extends MainTestBase {
	/**
	 * Clicks a view and returns the class name of the screen it started; it throws a
	 * NullPointerException when nothing was started.
	 */
	private String opens(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void sideMenu() {
		// a saved log-in that the backend refuses (the password was changed on another device)
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isLogin", true)
				.putString("Mobile", "13800000001").putString("Pwd", "654321").commit();
		start();
		idleRequests();
		// The refused automatic log-in leaves the header showing its guest texts.
		assertEquals("登录/注册", text(R.id.RealName));
		assertEquals("登录后可获得更多优惠", text(R.id.Mobile));
		main.findViewById(R.id.user).performClick();
		// While logged out, each of these four entries leads to UserLogin instead of its own
		// screen.
		for (int id : new int[] { R.id.UserInfo, R.id.Attention, R.id.Question, R.id.GetBrowseList }) {
			assertEquals(UserLogin.class.getName(), opens(id));
		}
		// News and the calculator open without a log-in.
		assertEquals(NewsList.class.getName(), opens(R.id.GetNews));
		assertEquals(CalculateHousing.class.getName(), opens(R.id.Caculation));
		main.findViewById(R.id.Setup).performClick();
		assertEquals("百科资讯", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

		login("13800000001", "123456"); // as UserLogin does, then back to the main screen
		// Pausing and resuming lets the screen refresh its header from the new log-in.
		controller.pause().resume();
		assertEquals("张测试", text(R.id.RealName));
		assertEquals("13800000001", text(R.id.Mobile));
		assertEquals(UserInfo.class.getName(), opens(R.id.UserInfo));
		assertEquals(UserAttention.class.getName(), opens(R.id.Attention));
		assertEquals(QuestionList.class.getName(), opens(R.id.Question));
		assertEquals(BrowseList.class.getName(), opens(R.id.GetBrowseList));
		// Quitting returns the header to its guest texts and rewrites the saved log-in.
		main.findViewById(R.id.quit).performClick();
		assertEquals("登录/注册", text(R.id.RealName));
		assertEquals("登录后可获得更多优惠", text(R.id.Mobile));
		SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(main);
		// The defaults true and null make these checks fail if quitting removed the keys instead
		// of writing new values.
		assertFalse(saved.getBoolean("isLogin", true));
		assertEquals("", saved.getString("Pwd", null));
	}

	@Test
	public void followFromACardAndARow() {
		// The user is logged in before the screen starts, so the follow buttons act directly;
		// after quitting, the same button leads to UserLogin.
		login("13800000001", "123456");
		start();
		// The district marker is tapped under reload, and the project marker then opens its card.
		reload(() -> tapMarker("洪山区"));
		tapMarker("珞喻学府");
		View cards = main.findViewById(R.id.nView);
		waitFor(() -> cards.findViewById(R.id.gz_image) != null);
		cards.findViewById(R.id.gz_image).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Project 111 must now be followed on the server.
		assertEquals("[111]", followed());
		assertEquals(R.drawable.icon_gz_on, icon(cards)); // the rebuilt card, not the old one left under it
		cards.findViewById(R.id.gz_image).performClick();
		waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[]", followed());
		// a second-hand and a rental card: followed, then unfollowed
		for (int[] tab : new int[][] { { R.id.mainTabs_radio_home2, R.id.sView }, { R.id.mainTabs_radio_home3, R.id.rView } }) {
			reload(() -> main.findViewById(tab[0]).performClick());
			drill("洪山区", "街道口", "珞珈山庄");
			View card = main.findViewById(tab[1]);
			waitFor(() -> card.findViewById(R.id.gz_image) != null);
			card.findViewById(R.id.gz_image).performClick();
			waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(R.drawable.icon_gz_on, icon(card));
			card.findViewById(R.id.gz_image).performClick();
			waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(R.drawable.icon_gz_off, icon(card));
		}
		reload(() -> main.findViewById(R.id.mainTabs_radio_home1).performClick());

		// In list mode, the first laid-out row of the new-house list is project 101.
		main.findViewById(R.id.getlist).performClick();
		ListView list = main.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.Attention).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[101]", followed());
		list.getChildAt(0).findViewById(R.id.Attention).performClick();
		waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[]", followed());

		main.findViewById(R.id.quit).performClick();
		list.getChildAt(0).findViewById(R.id.Attention).performClick();
		assertEquals(UserLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The follow icon of the cards' first page. */
	private static int icon(View cards) {
		// Returns the drawable resource id of the first gz_image found under the view, for example
		// R.drawable.icon_gz_on after following.
		return shadowOf(((ImageView) cards.findViewById(R.id.gz_image)).getDrawable()).getCreatedFromResId();
	}

	/** The new-house projects the seeded user follows, as the server keeps them. */
	private String followed() {
		// Only this user's records with CollectType 0 count, compared against Integer 0; their
		// codes, in server order, form a string such as [111], or [] when there are none.
		List<Object> codes = new ArrayList<>();
		for (Map<String, Object> f : server.records("favourite")) {
			if (f.get("UserIdenId").equals(HttpBase.UsersIdenId) && f.get("CollectType").equals(0)) {
				codes.add(f.get("Code"));
			}
		}
		return codes.toString();
	}
}
