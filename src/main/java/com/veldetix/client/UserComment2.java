/*
 * Lets a user post a text comment: a tap on the comment button checks that the text is non-empty,
 * builds a JSON body and sends it through MainHttp.Comment. The body holds the static user fields
 * on HttpBase, the typed text and the two comment-source extras of the launching intent. The reply
 * is parsed as an ActionName, and its message is always shown. An ActionId of 0 closes the screen,
 * while a failure only closes the loading dialog.
 */
package com.veldetix.client;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.ActionName;
import com.veldetix.client.widget.AppLoading;

import org.json.JSONException;
import org.json.JSONObject;

public class UserComment2 extends BaseActivity {
	private MainHttp http = new MainHttp();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comment2);
		((Button) findViewById(R.id.Comment)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String CommentInfo = ((EditText) findViewById(R.id.CommentInfo)).getText().toString();
				// An empty box only shows a prompt, so no request is sent and no loading dialog
				// opens.
				if (CommentInfo.equals("")) {
					showText("说两句吧");
				} else {
					AppLoading.show(UserComment2.this);
					JSONObject strjson = new JSONObject();
					try {
						strjson.put("UsersIdenId", HttpBase.UsersIdenId);
						strjson.put("Mobile", HttpBase.Mobile);
						strjson.put("CommentInfo", CommentInfo);
						// If the extras are missing, the type falls back to 0 and getStringExtra
						// yields null for the code.
						strjson.put("CommentSourceType", getIntent().getIntExtra("CommentSourceType", 0));
						strjson.put("CommentSourceCode", getIntent().getStringExtra("CommentSourceCode"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					http.Comment(strjson.toString(), new ResponseHandler() {
						public void onSuccess(String response) {
							AppLoading.close();
							final ActionName model = new Gson().fromJson(response, new TypeToken<ActionName>() {}.getType());
							showText(model.ActionName);
							if (model.ActionId == 0) {
								finish();
							}
						};

						public void onFailure(String response) {
							AppLoading.close();
						}
					});
				}

			}
		});
	}
}
