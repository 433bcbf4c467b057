/*
 * Lets the user post a text comment on a new-house listing, with photos optionally attached.
 * takePhoto offers the camera or the gallery. Each picked image comes back through
 * onActivityResult, where it is Base64-encoded and uploaded, and the server's returned value is
 * kept in ImgUrl. Submitting sends the intent's NewHouseCode, the user id, the text and the kept
 * image values to NewHouseComment. Photos therefore have to finish uploading before submit for
 * them to be included.
 */
package com.veldetix.client;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.ActionName;
import com.veldetix.client.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserComment extends BaseActivity implements OnClickListener {

	private MainHttp http = new MainHttp();

	/**
	 * Values returned by successful uploads, in upload order. They are read only when the comment
	 * is submitted.
	 */
	private ArrayList<String> ImgUrl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comment);

		((TextView) findViewById(R.id.Comment)).setOnClickListener(this);
		((Button) findViewById(R.id.takePhoto)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Comment:
			String CommentInfo = ((EditText) findViewById(R.id.CommentInfo))
					.getText().toString();
			// Only a completely empty field is rejected with a prompt; text made only of spaces is
			// sent.
			if (CommentInfo.equals("")) {
				showText("说两句吧");
			} else {
				AppLoading.show(this);
				JSONObject strjson = new JSONObject();
				try {
					strjson.put("NewHouseCode",
							getIntent().getIntExtra("NewHouseCode", 0));
					strjson.put("UsersIdenId", HttpBase.UsersIdenId);
					strjson.put("CommentInfo", CommentInfo);
					StringBuffer ImgUrls = new StringBuffer();

					// Joins the values with "#" and no trailing separator: ["a","b","c"] gives
					// "a#b#c", and no uploads give an empty buffer.
					for (int i = 0; i < ImgUrl.size(); i++) {
						if (i == ImgUrl.size() - 1) {
							ImgUrls.append(ImgUrl.get(i));
						} else {
							ImgUrls.append(ImgUrl.get(i) + "#");
						}
					}
					strjson.put("ImgUrls", ImgUrls);
				} catch (JSONException e) {
					// If a put fails, the request is still sent with whichever fields were already
					// set.
					e.printStackTrace();
				}
				http.NewHouseComment(strjson.toString(),
						new ResponseHandler() {

							@Override
							public void onSuccess(String response) {
								AppLoading.close();

								// The server's message is shown in every case, and an ActionId of
								// 0 marks success and closes the screen.
								ActionName model = new Gson().fromJson(
										response,
										new TypeToken<ActionName>() {
										}.getType());

								showText(model.ActionName);
								if (model.ActionId == 0) {
									finish();
								}
							}

							@Override
							public void onFailure(String message) {
								AppLoading.close();
							}
						});
			}

			break;
		case R.id.takePhoto:
			takePhoto();
			break;
		}
	}

	// 上传图片
	public void takePhoto() {
		// The index of the chosen item picks request code 1 (camera) or 2 (gallery).
		// onActivityResult passes that code on to HttpBase.getPhoto.
		String[] items = { "相机拍摄", "手机相册" };
		new AlertDialog.Builder(this).setTitle("设置")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// 构造一个启动系统照相应用的intent
							Intent captureIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 执行照片拍摄操作
							startActivityForResult(captureIntent, 1);
						} else {
							try {
								// 构造一个打开系统相册的intent
								Intent pickIntent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								// 从相册选取照片
								startActivityForResult(pickIntent, 2);
							} catch (ActivityNotFoundException e) {
								showText("未找到照片");
							}
						}
					}

				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick does nothing here, so no overlay is shown and nothing is
		// uploaded.
		if (resultCode == RESULT_OK) {
			AppLoading.show(this);
			Bitmap temp = HttpBase.getPhoto(requestCode, data, this);
			JSONObject strjson = new JSONObject();
			try {
				// The image is sent as a Base64 string under the key "filedata".
				strjson.put("filedata", HttpBase.getBase64(temp));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			http.UpLoadImg(strjson.toString(), new ResponseHandler() {

				@Override
				public void onSuccess(String response) {
					AppLoading.close();

					ActionName model = new Gson().fromJson(response,
							new TypeToken<ActionName>() {
							}.getType());
					// On success ActionName carries the stored image value. It is saved to ImgUrl
					// and then replaced with a success message for display. Any other ActionId
					// shows the server's message, and nothing is recorded.
					if (model.ActionId == 0) {
						ImgUrl.add(model.ActionName);
						model.ActionName = "上传成功";
					}
					showText(model.ActionName);
				}

				@Override
				public void onFailure(String message) {
					AppLoading.close();
				}

			});
		}
		// The superclass is called for every result, including ones this method ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
