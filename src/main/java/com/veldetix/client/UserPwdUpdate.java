/*
 * Changes the user's password in two steps. The code button first checks the password fields, then
 * asks the server to send a verification code to HttpBase.Mobile and starts a 60-second countdown
 * on a successful reply. UpdatePwd checks the same fields, then sends the old password, new
 * password and code. On a successful reply it stores isLogin as false and closes the screen.
 * GetYzm and TimeCount share the GetCode view, which the countdown disables until it ends.
 */
package com.veldetix.client;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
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

public class UserPwdUpdate extends BaseActivity {
	/**
	 * Code-request button; TimeCount switches its text, clickability and background while the
	 * countdown runs.
	 */
	private TextView GetCode;
	
	private MainHttp http = new MainHttp();
	
	/**
	 * Last verify-code reply parsed by GetYzm.
	 */
	private ActionName model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_pwd_update);
		
		initLayout();
	}
	
	public void initLayout() {
		GetCode = (TextView) findViewById(R.id.GetCode);
		
		Button next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdatePwd();
			}
		});
		
		// 获取验证码
		GetCode.setOnClickListener(new View.OnClickListener() {
			// Repeats the four checks from UpdatePwd, so a code is only requested once the old
			// password, new password and a matching confirmation are filled in; the number used is
			// HttpBase.Mobile, not a typed one.
			public void onClick(View v) {
				String OldPwd = ((EditText) findViewById(R.id.OldPwd)).getText().toString(); // 旧密码
				String NewPwd = ((EditText) findViewById(R.id.NewPwd)).getText().toString(); // 新密码
				String NewPwd2 = ((EditText) findViewById(R.id.NewPwd2)).getText().toString(); // 确认密码
				
				if (OldPwd.equals(""))
				{
					showText2("请输入旧密码");
				} 
				else if (NewPwd.equals(""))
				{
					showText2("请输入新密码");
				} 
				else if (NewPwd2.equals(""))
				{
					showText2("请输入确认密码");
				} 
				else if (!NewPwd.equals(NewPwd2))
				{
					showText2("两次输入的密码不一致");
				}
				else 
				{
					GetYzm(HttpBase.Mobile);
				}
			}
        });
	}
	
	/**
	 * 获取验证码
	 */
	public void GetYzm(final String Mobile) {
		http.GetVerifyCode(Mobile, 3,
			new ResponseHandler() {
				@Override
				public void onSuccess(String paraResponse) {
					model = new Gson().fromJson(paraResponse,new TypeToken<ActionName>() {}.getType());
					// ActionId 0 marks success and is the only case that starts the countdown; the
					// server's ActionName text is shown either way.
					if (model.ActionId == 0) {
						//成功
						TimeCount time = new TimeCount(60000, 1000);//构造CountDownTimer对象  
						time.start();
					}
					showText2(model.ActionName);
				}
				
				@Override
				public void onFailure(String paraRsponse) {
					showText2("网络异常");
				}
			}
		);
	}
	
	/**
	 * Counts down 60000 ms in 1000 ms steps, keeping GetCode unclickable until onFinish restores
	 * it.
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			GetCode.setText("获取验证码");
			GetCode.setClickable(true);
			GetCode.setBackgroundResource(R.drawable.yzm_bg_off);
		}
		
		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			GetCode.setClickable(false);
			// Integer division drops the fraction: 59000 ms left shows "59秒后重发", and 1500 ms shows
			// 1.
			GetCode.setText(millisUntilFinished / 1000 + "秒后重发");
			GetCode.setBackgroundResource(R.drawable.yzm_bg_on);
		}
	}

	public void UpdatePwd() {
		String VerifyCode = ((EditText) findViewById(R.id.VerifyCode)).getText().toString(); // 验证码
		String OldPwd = ((EditText) findViewById(R.id.OldPwd)).getText().toString(); // 旧密码
		String NewPwd = ((EditText) findViewById(R.id.NewPwd)).getText().toString(); // 新密码
		String NewPwd2 = ((EditText) findViewById(R.id.NewPwd2)).getText().toString(); // 确认密码
		if (OldPwd.equals("")) {
			showText2("请输入旧密码");
		} else if (NewPwd.equals("")) {
			showText2("请输入新密码");
		} else if (NewPwd2.equals("")) {
			showText2("请输入确认密码");
		} else if (!NewPwd.equals(NewPwd2)) {
			showText2("两次输入的密码不一致");
		} else {
			// The loading overlay opened here is closed in both callbacks.
			AppLoading.show(this);
			http.UpdatePwd(OldPwd, NewPwd, VerifyCode,
				new ResponseHandler() {
					@Override
					public void onSuccess(String paraResponse) {
						ActionName model = new Gson().fromJson(paraResponse, new TypeToken<ActionName>(){}.getType());
						AppLoading.close();
						showText2(model.ActionName);
						if (model.ActionId == 0) {
							//成功
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(UserPwdUpdate.this);
							SharedPreferences.Editor editor = sp.edit();
							// commit writes synchronously, so isLogin is already false on disk
							// when finish closes the screen.
							editor.putBoolean("isLogin", false);
							editor.commit();
							finish();
						}
					}
					
					@Override
					public void onFailure(String paraRsponse) {
						AppLoading.close();
					}
				}
			);
		}
	}
}
