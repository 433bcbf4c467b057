// Stand-in for ShareSDK's Alipay share callback activity (cn.sharesdk.alipay.share): a plain Activity.
package cn.sharesdk.alipay.share;

import android.app.Activity;

public class AlipayHandlerActivity extends Activity {
}
