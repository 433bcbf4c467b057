/*
 * Resets a forgotten password in two steps on one screen. First, GetCode requests a verification
 * code for the entered mobile. Then the confirm button sends the mobile, the code and the new
 * password through MainHttp.ForgetPwd. Each reply is decoded into the shared model field, and its
 * message is shown. An ActionId of 0 starts the 60-second resend countdown after a code request,
 * and closes the screen after a reset. The nested TimeCount drives the GetCode label, clickability
 * and background, and onDestroy cancels it.
 */
package com.veldetix.client;

import android.os.Bundle;
import android.os.CountDownTimer;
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

public class UserPwdForget extends BaseActivity {

	private TextView GetCode;
	private TimeCount time;
	private MainHttp http = new MainHttp();
	private ActionName model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_pwd_forget);
		this.initLayout();
	}

	public void initLayout() {
		//找布局中的控件
		GetCode = (TextView) findViewById(R.id.GetCode);
		GetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mobile is not stored here, and ForgetPwd reads the box again. The code
				// therefore goes to the number shown at tap time, and the reset uses the number
				// shown at confirm time.
				String Mobile = ((EditText) findViewById(R.id.Mobile)).getText().toString();
				if (!HttpBase.isMobile(Mobile)) {
					showText("请输入手机号");
				} else {
					//发送Http验证码请求
					GetYzm(Mobile);
				}
			}
		});
		//点击确定事件
		((Button) findViewById(R.id.next)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPwd();
			}
		});
	}

	//发送Http验证码请求
	public void GetYzm(String Mobile) {
		//获取验证码
		http.GetVerifyCode(Mobile, 2, new ResponseHandler() {
			// The countdown starts only when the server accepts the request, as in UserInfoUpdate.
			// This flow passes 2 as the code type.
			public void onSuccess(String response) {
				model = new Gson().fromJson(response, new TypeToken<ActionName>() {}.getType());
				if (model.ActionId == 0) {
					time = new TimeCount(60000, 1000);
					time.start();
				}
				showText(model.ActionName);
			};

			public void onFailure(String message) {
				showText("网络异常");
			};
		});
	}

	public void ForgetPwd() {
		//getText获取文本框的值
		String Mobile = ((EditText) findViewById(R.id.Mobile)).getText().toString();
		String VerifyCode = ((EditText) findViewById(R.id.VerifyCode)).getText().toString();
		String NewPwd = ((EditText) findViewById(R.id.NewPwd)).getText().toString();
		// Checks run in the order mobile, code, new password. Only the first failure is shown, and
		// nothing is sent.
		if (!HttpBase.isMobile(Mobile)) {
			showText("请输入您的手机号");
		} else if (VerifyCode.equals("")) {
			showText("请输入验证码");
		} else if (NewPwd.equals("")) {
			//提示
			showText("请输入新密码");
		} else {
			//弹出加载窗口
			AppLoading.show(UserPwdForget.this);
			//发送找回密码 http请求
			http.ForgetPwd(Mobile, VerifyCode, NewPwd, new ResponseHandler() {
				//成功时自动调用的方法
				public void onSuccess(String response) {
					//bean处理
					model = new Gson().fromJson(response, new TypeToken<ActionName>() {}.getType());
					//隐藏加载窗口
					AppLoading.close();
					showText(model.ActionName);
					//判断调用方法是否成功
					if (model.ActionId == 0) {
						finish();
					}
				};

				public void onFailure(String msg) {
					//隐藏加载窗口
					AppLoading.close();
					showText("网络异常");
				};
			});
		}
	}

	@Override
	protected void onDestroy() {
		// time stays null until a code request succeeds, hence the null check.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			GetCode.setText("获取验证码");
			GetCode.setClickable(true);
			GetCode.setBackgroundResource(R.drawable.yzm_bg_off);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			GetCode.setClickable(false);
			// Integer division of the remaining milliseconds by 1000 drops the fraction, so 12999
			// ms shows as 12.
			GetCode.setText(millisUntilFinished / 1000 + "秒后重发");
			GetCode.setBackgroundResource(R.drawable.yzm_bg_on);
		}
	}
}
