/*
 * Drives the comment and feedback screens with Robolectric and checks each result twice: in the
 * dialog or finishing state of the activity, and in the records the server keeps. Each comment
 * test logs in, fills the screen's fields and taps submit. Photos reach UserComment by handing
 * back the camera or album result that addPhoto captures. Comments are read back through MainHttp
 * with reply, which holds until the handler is called. Server records build up across submits, so
 * the checks read the last stored record rather than a fixed index.
 */
package com.veldetix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class UserCommentTest extends UserTestBase {
	/**
	 * Project code that goes both into the NewHouseCode extra and into GetNewHouseCommentList, so
	 * the stored comment and the listed one belong to the same project.
	 */
	static final int NEW_HOUSE = 101;

	/** The body of the server's reply to a request the test makes through MainHttp. */
	static String reply(Consumer<ResponseHandler> call) {
		// A one-element array lets the anonymous handler write the body; null means no callback
		// has delivered a body yet.
		String[] body = {null};
		call.accept(new ResponseHandler() {
			public void onSuccess(String response) {
				body[0] = response;
			}

			public void onFailure(String response) {
				// Failure bodies are returned too, so the caller's assertions see the error text.
				body[0] = response;
			}
		});
		// Returns only after a callback has stored a non-null body; a callback that delivers null
		// leaves the wait unsatisfied.
		waitFor(() -> body[0] != null);
		return body[0];
	}

	/** Taps "上传图片", picks camera (0) or album (1) and hands back that picture; returns the dialog shown. */
	static String addPhoto(Activity a, int which, Intent result) {
		a.findViewById(R.id.takePhoto).performClick();
		shadowOf(latestDialog()).clickOnItem(which);
		// The request the screen just started; its own intent is handed back with the result so
		// the activity can match the answer to its request.
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		return dialogAfter(() -> shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result));
	}

	@Test
	public void newHouseCommentWithPhotosIsStoredAndListed() throws Exception {
		logIn("13800000001", "123456");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), UserComment.class).putExtra("NewHouseCode", NEW_HOUSE);
		UserComment a = Robolectric.buildActivity(UserComment.class, open).setup().get();
		// Submitting before any text is typed must show the prompt dialog instead of storing a
		// comment.
		assertEquals("说两句吧", dialogOnClick(a, R.id.Comment));

		// Camera path: the picture comes back as a bitmap in the "data" extra.
		Bitmap shot = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		assertEquals("上传成功", addPhoto(a, 0, new Intent().putExtra("data", shot)));
		// Album path: the screen reads the picture through the content resolver, so the PNG bytes
		// are registered under the URI it will open.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/8");
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		assertEquals("上传成功", addPhoto(a, 1, new Intent().setData(uri)));

		type(a, R.id.CommentInfo, "交通方便，户型不错");
		dialogOnClick(a, R.id.Comment);
		// Finishing after submit marks the comment as accepted.
		assertTrue(a.isFinishing());
		List<Map<String, Object>> stored = server.records("comment");
		// The most recent comment record; ImgUrl joins the uploaded picture URLs with '#', so two
		// uploads give two parts.
		String urls = String.valueOf(stored.get(stored.size() - 1).get("ImgUrl"));
		assertEquals(2, urls.split("#").length);
		// Page 1 of the project's comment list; its first entry must be the comment just stored,
		// text and picture URLs alike.
		JSONObject newest = new JSONObject(reply(h -> new MainHttp().GetNewHouseCommentList(NEW_HOUSE, 1, h))).getJSONArray("List").getJSONObject(0);
		assertEquals("交通方便，户型不错", newest.getString("CommentInfo"));
		assertEquals(urls, newest.getString("ImgUrl"));
	}

	@Test
	public void commentsOnSecondHandRentalAndAgentAreListedUnderTheirSource() {
		logIn("13800000001", "123456");
		String[] codes = {"E1001", "C2001", "A301"};
		// type runs 1 to 3 and indexes codes at type - 1, pairing source type 1 with E1001, 2 with
		// C2001 and 3 with A301.
		for (int type = 1; type <= 3; type++) {
			Intent open = new Intent(RuntimeEnvironment.getApplication(), UserComment2.class)
					.putExtra("CommentSourceType", type).putExtra("CommentSourceCode", codes[type - 1]);
			UserComment2 a = Robolectric.buildActivity(UserComment2.class, open).setup().get();
			// The empty-text prompt is checked only for the first source type.
			if (type == 1) {
				assertEquals("说两句吧", dialogOnClick(a, R.id.Comment));
			}
			type(a, R.id.CommentInfo, "点评" + type);
			dialogOnClick(a, R.id.Comment);
			assertTrue(a.isFinishing());
			// Effectively final copy of the loop variable, needed by the lambda below.
			int t = type;
			String listed = reply(h -> new MainHttp().GetCommentList(codes[t - 1], t, 1, h));
			// The listed body doubles as the failure message.
			assertTrue(listed, listed.contains("点评" + type));
		}
	}

	@Test
	public void feedbackChecksBothFieldsThenIsStored() {
		UserFeedback a = Robolectric.setupActivity(UserFeedback.class);
		// The suggestion is checked before the contact number, so each prompt appears only while
		// its field is the first one left empty.
		assertEquals("请留下您的宝贵意见", dialogOnClick(a, R.id.next));
		type(a, R.id.SuggestionContent, "希望增加学区筛选");
		assertEquals("请留下您的联系方式", dialogOnClick(a, R.id.next));
		type(a, R.id.ContactNo, "13800000001");
		assertEquals("提交成功", dialogOnClick(a, R.id.next));
		assertTrue(a.isFinishing());
		List<Map<String, Object>> stored = server.records("suggestion");
		assertEquals("希望增加学区筛选", stored.get(stored.size() - 1).get("SuggestionContent"));
	}
}
