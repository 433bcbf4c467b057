/*
 * Shows the signed-in user's profile and routes each edit. The avatar row starts a photo capture,
 * and two rows open UserInfoUpdate with a title extra that selects nickname or mobile mode. The
 * fourth row opens UserPwdUpdate. The photo comes back through onActivityResult, where it is
 * reduced, base64-encoded and uploaded. On success the returned URL replaces HttpBase.HeadImg and
 * the image view. Name and mobile are read from HttpBase in onResume, so values saved by the child
 * screens appear when the user returns.
 */
package com.veldetix.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.ActionName;
import com.veldetix.client.widget.AppLoading;
import com.veldetix.client.widget.CircleBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseActivity implements OnClickListener {

	DisplayImageOptions options;
	MainHttp http = new MainHttp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		// The options are kept in a field so that the first avatar load and the reload after an
		// upload both use memory and disk caching and the circular displayer.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(HttpBase.HeadImg, (ImageView) findViewById(R.id.imgurl), options);

		((RelativeLayout) findViewById(R.id.layout1)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout2)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout3)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout4)).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		((TextView) findViewById(R.id.RealName)).setText(HttpBase.RealName);
		((TextView) findViewById(R.id.Mobile)).setText(HttpBase.Mobile);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK leads to an upload; a cancelled capture falls to default and sends
		// nothing.
		switch (resultCode) {
		case RESULT_OK:
			// The image obtained for this requestCode is passed through
			// HttpBase.centerSquareScaleBitmap with 300 before it is base64-encoded into filedata.
			Bitmap bitmap = HttpBase.centerSquareScaleBitmap(HttpBase.getPhoto(requestCode, data, UserInfo.this), 300);
			AppLoading.show(UserInfo.this);
			final JSONObject params = new JSONObject();
			try {
				params.put("UserIdenId", HttpBase.UsersIdenId);
				params.put("Token", HttpBase.Token);
				params.put("filedata", HttpBase.getBase64(bitmap));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			http.UpLoadHeadImg(params.toString(), new ResponseHandler() {
				@Override
				public void onSuccess(String response) {
					AppLoading.close();
					final ActionName model = new Gson().fromJson(response, new TypeToken<ActionName>() {}.getType());
					// On success, ActionName carries the new image URL rather than a message. The
					// URL is displayed and stored, then the field is overwritten with a fixed
					// success text before it is shown. Otherwise the server's message is shown
					// unchanged.
					if (model.ActionId == 0) {
						ImageLoader.getInstance().displayImage(model.ActionName, (ImageView) findViewById(R.id.imgurl), options);
						HttpBase.HeadImg = model.ActionName;
						model.ActionName = "上传成功";
					}
					showText2(model.ActionName);
				}

				@Override
				public void onFailure(String message) {
					AppLoading.close();
				}
			});

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout1:
			HttpBase.takePhoto(this);
			break;
		case R.id.layout2:
			intent = new Intent(getApplicationContext(), UserInfoUpdate.class);
			intent.putExtra("title", "昵称");
			startActivity(intent);
			break;
		case R.id.layout3:
			intent = new Intent(getApplicationContext(), UserInfoUpdate.class);
			intent.putExtra("title", "手机号");
			startActivity(intent);
			break;
		case R.id.layout4:
			startActivity(new Intent(getApplicationContext(), UserPwdUpdate.class));
			break;

		}
	}

}
