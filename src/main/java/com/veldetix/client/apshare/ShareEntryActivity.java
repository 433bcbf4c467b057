/*
 * An empty subclass that inherits all behavior of ShareSDK's Alipay share handler activity.
 */
package com.veldetix.client.apshare;

import cn.sharesdk.alipay.share.AlipayHandlerActivity;


public class ShareEntryActivity extends AlipayHandlerActivity {

}
