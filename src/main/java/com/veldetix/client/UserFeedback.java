/*
 * Collects a suggestion and a contact number and posts them as JSON through MainHttp.Suggestion.
 * Both fields must be non-empty, and they are checked in that order, so only the first missing one
 * is reported. Both reply paths close the loading dialog first. A success closes the screen, and a
 * failure shows the handler's message.
 */
package com.veldetix.client;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.widget.AppLoading;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedback extends BaseActivity {
	MainHttp http = new MainHttp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		((Button) findViewById(R.id.next)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String SuggestionContent = ((EditText) findViewById(R.id.SuggestionContent)).getText().toString();
				String ContactNo = ((EditText) findViewById(R.id.ContactNo)).getText().toString();
				if (SuggestionContent.equals("")) {
					showText("请留下您的宝贵意见");
				} else if (ContactNo.equals("")) {
					showText("请留下您的联系方式");
				} else {
					AppLoading.show(UserFeedback.this);
					JSONObject json = new JSONObject();
					try {
						json.put("SuggestionContent", SuggestionContent);
						json.put("ContactNo", ContactNo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The success body is never parsed, so any onSuccess call counts as a
					// submission and closes the screen.
					http.Suggestion(json.toString(), new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							AppLoading.close();
							showText("提交成功");
							finish();
						}

						@Override
						public void onFailure(String message) {
							AppLoading.close();
							showText(message);
						}
					});
				}
			}
		});
	}
}
