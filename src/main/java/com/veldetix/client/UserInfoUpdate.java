/*
 * Edits either the nickname or the mobile number, chosen by the title extra from UserInfo.
 * Nickname mode hides the old-mobile field and the code row, then sends only the new value through
 * UpdateName. Mobile mode needs the old mobile, a new mobile and a code fetched by GetYzm, and
 * calls UpdateMobile. On success the new value goes into the matching static field on HttpBase, so
 * UserInfo shows it on resume. A TimeCount locks the code button after each accepted code request.
 */
package com.veldetix.client;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.ActionName;

import org.json.JSONObject;

public class UserInfoUpdate extends BaseActivity {
	private TextView GetCode;
	private TimeCount time;
	private MainHttp http = new MainHttp();
	private ActionName model;
	private TextView mobile;
	private RelativeLayout VerifyCode_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//创建布局
		setContentView(R.layout.user_info_update);
		//找布局中的UI控件
		GetCode = (TextView) findViewById(R.id.GetCode);
		mobile = (TextView) findViewById(R.id.mobile);
		VerifyCode_layout = (RelativeLayout) findViewById(R.id.VerifyCode_layout);

		// Any other title shows the mobile fields, but the confirm button then does nothing,
		// because neither branch of its listener matches.
		final String title = this.getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.title)).setText("修改" + title);
		((EditText) findViewById(R.id.value)).setHint("请输入" + title);

		// 如果是昵称的话，隐藏旧手机号和验证码的输入
		if ("昵称".equals(title)) {
			mobile.setVisibility(View.GONE);
			VerifyCode_layout.setVisibility(View.GONE);
		} else {
			mobile.setVisibility(View.VISIBLE);
			VerifyCode_layout.setVisibility(View.VISIBLE);
		}

		GetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String Mobile = mobile.getText().toString();
				// The code is requested for the old number, so that number must pass
				// HttpBase.isMobile before any request is made.
				if (!HttpBase.isMobile(Mobile)) {
					showText2("请输入旧手机号");
				} else {
					GetYzm(Mobile);
				}
			}
		});

		// 确定按钮
		((Button) findViewById(R.id.next)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String value = ((EditText) findViewById(R.id.value)).getText().toString();
				if (title.equals("昵称")) {
					//如果昵称为空的话，不提交
					if (value.equals("")) {
						showText2("昵称不能为空");
					} else {
						//提交昵称http请求
						http.UpdateName(value, new ResponseHandler() {
							public void onSuccess(String response) {
								// The reply is read as raw JSON here rather than through Gson. A
								// parse error or a missing ActionId lands in the catch and shows
								// the network-error text.
								try {
									//解析返回结果
									int res = new JSONObject(response).getInt("ActionId");
									if (res == 0) {
										HttpBase.RealName = value;
										finish();
									} else {
										showText2(new JSONObject(response).getString("ActionName"));
									}
								} catch (Exception e) {
									showText2("网络异常");
								}
							};

							public void onFailure(String response) {
								showText2("网络异常");
							};
						});
					}
				} else if (title.equals("手机号")) {
					final String VerifyCode = ((EditText) findViewById(R.id.VerifyCode)).getText().toString();
					final String oldmobile = mobile.getText().toString();
					//判断旧手机格式对不对
					if (!HttpBase.isMobile(oldmobile)) {
						showText2("请输入正确的旧手机号");
						//判断新手机格式对不对
					} else if (!HttpBase.isMobile(value)) {
						showText2("请输入正确的新手机号");
						//判断验证码是否为空
					} else if (TextUtils.isEmpty(VerifyCode)) {
						showText2("请输入您的验证码");
					} else {
						//提交修改手机号http请求
						http.UpdateMobile(value, VerifyCode, oldmobile, new ResponseHandler() {
							public void onSuccess(String response) {
								model = new Gson().fromJson(response, new TypeToken<ActionName>() {}.getType());
								showText2(model.ActionName);
								if (model.ActionId == 0) {
									HttpBase.Mobile = value;
									// The number is kept in HttpBase and also under the Mobile key
									// of the default shared preferences. commit() writes it
									// synchronously before finish().
									PreferenceManager.getDefaultSharedPreferences(UserInfoUpdate.this).edit().putString("Mobile", value).commit();
									finish();
								}
							};

							public void onFailure(String response) {
								showText2("网络异常");
							};
						});
					}
				}
			}
		});

	}

	public void GetYzm(String Mobile)// 获取验证码的方法
	{
		// The 3 passed here is this flow's code type, whereas UserPwdForget passes 2.
		http.GetVerifyCode(Mobile, 3, new ResponseHandler() {
			public void onSuccess(String response) {
				model = new Gson().fromJson(response, new TypeToken<ActionName>() {}.getType());
				if (model.ActionId == 0) {
					// The timer runs for 60000 ms in 1000 ms ticks. The label shows the remaining
					// milliseconds divided by 1000, so 45300 ms reads as 45, and onFinish restores
					// the button.
					time = new TimeCount(60000, 1000);
					time.start();
				}
				showText2(model.ActionName);
			};

			public void onFailure(String response) {
				showText2("网络异常");
			};
		});
	}

	@Override
	protected void onDestroy() {
		// The timer's callbacks touch GetCode, so it is cancelled here to stop them firing after
		// the activity is destroyed.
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
			// Clickability is cleared on every tick, so the button stays disabled for the whole
			// countdown.
			GetCode.setClickable(false);
			GetCode.setText(millisUntilFinished / 1000 + "秒后重发");
			GetCode.setBackgroundResource(R.drawable.yzm_bg_on);
		}
	}

}
