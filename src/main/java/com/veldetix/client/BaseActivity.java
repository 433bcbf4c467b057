/*
 * Base screen for the app's activities, giving subclasses an error display, short toasts and a
 * ShareSDK share sheet.
 */
package com.veldetix.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class BaseActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Defaults to true, so showText opens a dialog unless a subclass sets this to false.
	 */
	public boolean isshowDialog = true;

	public void showText(String text) {
		if (!isshowDialog) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		} else {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("错误提示");
			dialog.setMessage(text);
			// The dialog's only button shows a confirmation toast.
			dialog.setNegativeButton("提交反馈", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showText2("提交反馈成功");
				}
			}).show();
		}
	}

	public void showText2(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showShare(String Name, String text,String url,String imageurl) {

		// The SDK is initialised on every share call before the sheet is built; the same url fills
		// both the title link and the content link.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(Name);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(text);
		oks.setImageUrl(imageurl);
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment(Name);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.property.example/");

		// 启动分享GUI
		oks.show(this);
	}
}
