/*
 * Signs a user in by mobile number and password, and links to the password-reset and registration
 * screens. The login button checks the mobile format and a non-empty password, shows the loading
 * dialog and calls MainHttp.Logon. The reply is parsed as a Logon model, and its message is always
 * shown. An ActionId of 0 passes the model and the typed password to HttpBase.Login and closes the
 * screen.
 */
package com.veldetix.client;

import android.content.Intent;
import android.os.Bundle;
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
import com.veldetix.client.model.Logon;
import com.veldetix.client.widget.AppLoading;

public class UserLogin extends BaseActivity {

	MainHttp http = new MainHttp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);

		this.initLayout();
	}

	public void initLayout() {
		((TextView) findViewById(R.id.forget)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), UserPwdForget.class));
			}
		});

		((Button) findViewById(R.id.register)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), UserRegister.class));
			}
		});

		((Button) findViewById(R.id.login)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pwd is final because the asynchronous handler reads it after onClick returns, in
				// order to pass it to HttpBase.Login.
				final String Mobile = ((EditText) findViewById(R.id.Mobile)).getText().toString();
				final String Pwd = ((EditText) findViewById(R.id.Pwd)).getText().toString();
				// The mobile check runs first, so an invalid number is reported even when the
				// password is also empty.
				if (!HttpBase.isMobile(Mobile)) {
					showText2("请输入您的手机号");
				} else if (Pwd.equals("")) {
					showText2("请输入您的密码");
				} else {

					AppLoading.show(UserLogin.this);

					http.Logon(Mobile, Pwd, UserLogin.this, new ResponseHandler() {
						public void onSuccess(String response) {
							Logon model = new Gson().fromJson(response, new TypeToken<Logon>() {}.getType());
							AppLoading.close();
							showText2(model.ActionName);
							if (model.ActionId == 0) {
								HttpBase.Login(UserLogin.this, model, Pwd);
								finish();
							}
						}

						public void onFailure(String message) {
							showText2("网络异常");
						}
					});

				}
			}
		});

	}

}
