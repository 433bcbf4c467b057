/*
 * Holds the app's shared HTTP client and the logged-in user's state as static fields, plus helpers
 * for phone-number checks and photos. Login copies a server login result into the statics and
 * saves the login flag, mobile and password to the default shared preferences. takePhoto starts a
 * camera or gallery activity under request code 1 or 2; the caller hands the result to getPhoto,
 * and the bitmap it returns can be squared with centerSquareScaleBitmap and encoded with
 * getBase64.
 */
package com.veldetix.client.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.veldetix.client.model.Logon;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 类描述：请求基类，保存登录状态
 *
 */
public class HttpBase {
	/** 接口地址，MainHttp 中写明 */
	private static final String SERVER = "http://203.0.113.1:8815/";

	/** 共用的请求客户端；设置了系统属性 veldetix.server 时，请求发往该地址 */
	protected static AsyncHttpClient mClient = new AsyncHttpClient() {
		@Override
		public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
			// Only post is redirected, and only for URLs that begin with SERVER; the path after it
			// is kept, so the property value must end with "/" just as SERVER does.
			String server = System.getProperty("veldetix.server");
			if (server != null && url.startsWith(SERVER)) {
				url = server + url.substring(SERVER.length());
			}
			return super.post(url, params, responseHandler);
		}

		/** 每个请求用自己的上下文：共用一个上下文时，并发的请求会取到彼此的连接 */
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// The shared context becomes the parent of a fresh BasicHttpContext, so its attributes
			// stay readable while each request's own attributes are kept apart.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	/**
	 * These defaults hold until Login runs; Mobile and RealName start as display prompts rather
	 * than user data.
	 */
	public static boolean isLogin = false;
	public static String UserId = "";
	public static int UsersIdenId = 0;
	public static String UserName = "";
	public static String Token = "";
	public static String Mobile = "登录后可获得更多优惠";
	public static String HeadImg = "";
	public static String RealName = "登录/注册";
	public static int CityId = 0;
	public static String CityName = "";
	public static int Coin = 0;

	/** 登录成功：保存用户信息和自动登录参数 */
	public static void Login(Context context, Logon model, String pwd) {
		// model.UserInfo must be non-null; every field is overwritten, so nothing from an earlier
		// login remains.
		Logon.UserInfo info = model.UserInfo;
		isLogin = true;
		UserId = info.UserId;
		UsersIdenId = info.UserIdenId;
		UserName = info.UserName;
		Token = info.Token;
		Mobile = info.Mobile;
		HeadImg = info.HeadImg;
		RealName = info.RealName;
		CityId = info.CityId;
		CityName = info.CityName;
		Coin = info.Coin;
		// commit writes synchronously, so the saved login is on disk when Login returns.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("isLogin", true);
		editor.putString("Mobile", info.Mobile);
		editor.putString("Pwd", pwd);
		editor.commit();
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isMobile(String mobile) {
		// matches needs the whole string to fit: a 1 followed by exactly ten digits passes, while
		// 12 digits, spaces or a country prefix fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** 选择拍照(1)或相册(2) */
	public static void takePhoto(final Activity activity) {
		String[] items = { "相机拍摄", "手机相册" };
		new AlertDialog.Builder(activity).setTitle("设置").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The codes must match getPhoto: 1 for camera, 2 for gallery; the activity
				// receives them in onActivityResult.
				if (which == 0) {
					activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
				} else {
					activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
				}
			}
		}).show();
	}

	/** 取拍照或相册返回的图片 */
	public static Bitmap getPhoto(int requestCode, Intent data, Context context) {
		if (data == null) {
			return null;
		}
		// A camera intent without an output URI returns its picture as a bitmap in the "data"
		// extra; if that is absent, the URI path below is tried.
		if (requestCode == 1) {
			Bundle extras = data.getExtras();
			if (extras != null && extras.get("data") instanceof Bitmap) {
				return (Bitmap) extras.get("data");
			}
		}
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		// try-with-resources closes the stream; any failure to open or decode returns null, the
		// same as a cancelled pick.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 图片转Base64 */
	public static String getBase64(Bitmap bitmap) {
		// A null bitmap gives an empty string instead of an exception.
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80; NO_WRAP keeps the Base64 text on one line.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 居中裁成正方形并缩放到边长 edgeLength */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		// A null bitmap or a non-positive size returns the input unchanged.
		if (bitmap == null || edgeLength <= 0) {
			return bitmap;
		}
		// Example: a 400×300 bitmap gives side 300, cut from x 50, y 0, then scaled to edgeLength
		// on both sides.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
	}
}
