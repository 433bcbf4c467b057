/*
 * Exercises the profile screens: UserInfo shows the logged-in user and sends its rows to
 * UserInfoUpdate or UserPwdUpdate, and UserInfoUpdate edits either the nickname or the mobile,
 * chosen by its "title" extra. The head picture is replaced from the album and read back from the
 * server. Tests that change data first register their own user on the server. They check each
 * change in several places: on the server, in HttpBase's static fields or shared preferences, and
 * on a freshly opened screen. HttpBase's statics outlive a single screen, so one test blanks a
 * value and logs in again to show that login restores it.
 */
package com.veldetix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.veldetix.client.http.HttpBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class UserInfoTest extends UserTestBase {
	/**
	 * The title extra selects which field the update screen edits and which extra fields it shows.
	 */
	static UserInfoUpdate openUpdate(String title) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserInfoUpdate.class).putExtra("title", title);
		return Robolectric.buildActivity(UserInfoUpdate.class, i).setup().get();
	}

	/**
	 * Returns the started screen's short class name and its title extra, e.g. ".UserInfoUpdate
	 * 昵称"; a screen started without a title gives "null" after the space.
	 */
	static String nextStarted(Activity a, int row) {
		a.findViewById(row).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		return next.getComponent().getShortClassName() + " " + next.getStringExtra("title");
	}

	@Test
	public void profileShowsTheUserAndOpensItsEdits() {
		logIn("13800000001", "123456");
		UserInfo a = Robolectric.setupActivity(UserInfo.class);
		assertEquals(server.user("13800000001").RealName, text(a, R.id.RealName));
		assertEquals("13800000001", text(a, R.id.Mobile));
		ImageView head = a.findViewById(R.id.imgurl);
		// The head picture loads asynchronously, so the row taps wait until it is shown.
		waitFor(() -> head.getDrawable() != null);
		assertEquals(".UserInfoUpdate 昵称", nextStarted(a, R.id.layout2));
		assertEquals(".UserInfoUpdate 手机号", nextStarted(a, R.id.layout3));
		assertEquals(".UserPwdUpdate null", nextStarted(a, R.id.layout4));
	}

	@Test
	public void headImageFromTheAlbumIsSquaredUploadedShownAndKept() throws Exception {
		// A user made just for this test, so its new head picture doesn't reach the shared login
		// used by other tests.
		server.addUser("13770000005", "123456", 1);
		logIn("13770000005", "123456");
		UserInfo a = Robolectric.setupActivity(UserInfo.class);
		ImageView head = a.findViewById(R.id.imgurl);
		waitFor(() -> head.getDrawable() != null);
		// Cleared so the later wait passes only once the uploaded picture has been set.
		head.setImageDrawable(null);
		a.findViewById(R.id.layout1).performClick();
		// Item 1 of the picture dialog is the album, which must start ACTION_PICK.
		shadowOf(latestDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// A 400×200 source while the stored image must be 300×300, so the check shows the screen
		// both squares and scales the picture.
		Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// The upload result is reported by toast here, not by dialog.
		assertEquals("上传成功", toastAfter(() -> shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri))));
		waitFor(() -> head.getDrawable() != null);
		// The new picture's URL is kept in the static HttpBase.HeadImg and must point at the
		// server, which serves the stored file.
		String url = HttpBase.HeadImg;
		assertTrue(url, url.startsWith(server.url()));
		try (InputStream in = new URL(url).openStream()) {
			Bitmap stored = BitmapFactory.decodeStream(in);
			assertEquals(300, stored.getWidth());
			assertEquals(300, stored.getHeight());
		}
		// Blanking the static and logging in again shows that login brings back the same stored
		// URL.
		HttpBase.HeadImg = "";
		logIn("13770000005", "123456");
		assertEquals(url, HttpBase.HeadImg);
	}

	@Test
	public void emptyNicknameIsRefusedANewOneStoredAndShown() {
		server.addUser("13770000006", "123456", 1);
		logIn("13770000006", "123456");
		UserInfoUpdate a = openUpdate("昵称");
		assertEquals("修改昵称", text(a, R.id.title));
		// An empty nickname is refused by toast; for this title the mobile and verification-code
		// fields stay hidden.
		assertEquals("昵称不能为空", toastOnClick(a, R.id.next));
		assertEquals(View.GONE, a.findViewById(R.id.mobile).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.VerifyCode_layout).getVisibility());
		type(a, R.id.value, "小王");
		a.findViewById(R.id.next).performClick();
		// Saving is asynchronous, so finishing is awaited instead of asserted at once.
		waitFor(a::isFinishing);
		assertEquals("小王", server.user("13770000006").RealName);
		assertEquals("小王", text(Robolectric.setupActivity(UserInfo.class), R.id.RealName));
	}

	@Test
	public void changedMobileLogsInAndStaysSavedForAutoLogin() {
		server.addUser("13770000007", "123456", 1);
		logIn("13770000007", "123456");
		UserInfoUpdate a = openUpdate("手机号");
		// Asking for a code needs the old mobile first; submit checks old mobile, then new mobile,
		// then the code, and each step is reached by filling one more field.
		assertEquals("请输入旧手机号", toastOnClick(a, R.id.GetCode));
		assertEquals("请输入正确的旧手机号", toastOnClick(a, R.id.next));
		type(a, R.id.mobile, "13770000007");
		assertEquals("请输入正确的新手机号", toastOnClick(a, R.id.next));
		toastOnClick(a, R.id.GetCode);
		type(a, R.id.value, "13770000017");
		assertEquals("请输入您的验证码", toastOnClick(a, R.id.next));
		// The code the server issued for the old mobile.
		type(a, R.id.VerifyCode, server.verifyCode("13770000007"));
		toastOnClick(a, R.id.next);
		assertTrue(a.isFinishing());
		assertEquals("13770000017", HttpBase.Mobile);
		// The new number is also kept in the default shared preferences under "Mobile".
		assertEquals("13770000017", PreferenceManager.getDefaultSharedPreferences(a).getString("Mobile", ""));
		// The old number is now refused; the new one logs in with the unchanged password.
		assertEquals(UserAccountTest.REFUSED, logIn("13770000007", "123456"));
		assertEquals(UserAccountTest.OK, logIn("13770000017", "123456"));
	}
}
