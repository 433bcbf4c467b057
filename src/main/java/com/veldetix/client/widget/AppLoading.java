/*
 * One shared progress dialog: show does nothing while a dialog is already showing, and close
 * dismisses it and clears both statics. The owning context is kept so close can skip dismissing on
 * a destroyed activity.
 */
package com.veldetix.client.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 类描述：加载框，同一时间只显示一个
 *
 */
public class AppLoading {
	private static ProgressDialog dialog;
	private static Context owner;

	public static void show(Context context) {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		owner = context;
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void close() {
		if (dialog == null) {
			return;
		}
		boolean gone = owner instanceof Activity && ((Activity) owner).isDestroyed();
		if (dialog.isShowing() && !gone) {
			dialog.dismiss();
		}
		// Cleared even when not dismissed, so the next show creates a new dialog.
		dialog = null;
		owner = null;
	}
}
