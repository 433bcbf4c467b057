// Stand-in for ShareSDK (its share platforms can't be had): the app's share goes through Android's
// own share chooser, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
