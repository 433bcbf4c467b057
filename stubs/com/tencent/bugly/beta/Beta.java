// Stand-in for Tencent Bugly's upgrade module (com.tencent.bugly.beta): Tencent's upgrade service
// can't be had, so checkUpgrade() tells the user by a toast that no newer version is known.
package com.tencent.bugly.beta;

import android.app.ActivityThread;
import android.widget.Toast;

public class Beta {
	public static void checkUpgrade() {
		Toast.makeText(ActivityThread.currentApplication(), "已是最新版本", Toast.LENGTH_SHORT).show();
	}
}
