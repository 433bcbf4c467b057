package com.veldetix.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the user screens' tests share: typing, tapping, and reading toasts and dialogs. */
public abstract class UserTestBase extends AppTestBase {
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the action and returns the text of the toast that follows (at once or after a reply). */
	static String toastAfter(Runnable action) {
		int n = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the action and returns the message of the new message dialog (showText) that follows. */
	static String dialogAfter(Runnable action) {
		AlertDialog before = latestDialog();
		action.run();
		waitFor(() -> latestDialog() != before && !(latestDialog() instanceof ProgressDialog));
		return shadowOf(latestDialog()).getMessage().toString();
	}

	static String toastOnClick(Activity a, int id) {
		return toastAfter(() -> a.findViewById(id).performClick());
	}

	static String dialogOnClick(Activity a, int id) {
		return dialogAfter(() -> a.findViewById(id).performClick());
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Logs in through UserLogin; returns the server's answer that the screen toasts. */
	static String logIn(String mobile, String pwd) {
		UserLogin a = Robolectric.setupActivity(UserLogin.class);
		type(a, R.id.Mobile, mobile);
		type(a, R.id.Pwd, pwd);
		return toastOnClick(a, R.id.login);
	}
}
