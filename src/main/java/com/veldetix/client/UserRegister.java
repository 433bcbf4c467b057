/*
 * Registers a new account from a mobile number, password, city and SMS verification code. On start
 * it requests the city list. Once that list arrives, focusing the city field opens a picker that
 * sets CityId and CityName. The code button checks the number format before requesting a code,
 * then runs a 60-second countdown that onDestroy cancels. Register checks every field in a fixed
 * order, then sends them as one JSON string and closes the screen when the reply's ActionId is 0.
 */
package com.veldetix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.veldetix.client.model.GetCity;
import com.veldetix.client.widget.AppLoading;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends BaseActivity {
	private MainHttp http = new MainHttp();
	private ActionName model;
	private TextView GetCode;
	/**
	 * 0 means no city has been picked yet, and Register refuses to submit while it stays 0; only
	 * showDialog changes it.
	 */
	private int CityId = 0; // 城市Id
	/**
	 * Sent as CityName in the registration JSON; this default stays until a city is picked.
	 */
	private String CityName = "武汉"; // 城市名称
	/**
	 * Kept in a field so onDestroy can cancel the countdown that is running.
	 */
	private TimeCount time;//计时器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		
		//注册初始化子函数
		initLayout();
		//获取所有城市
		getCity();
	}
	
	public void initLayout()
	{
		GetCode = (TextView) findViewById(R.id.GetCode);
		GetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String Mobile = ((EditText)findViewById(R.id.Mobile)).getText().toString();
				// An invalid number returns here without any network call.
				if(HttpBase.isMobile(Mobile) == false) {
					showText2("请输入手机号");
					return;
				}
				
				GetYzm(Mobile);
			}
		});
		
		Button register = (Button) findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Register();
			}
		});
	}
	
	// 获取城市
	public void getCity() {
		http.GetCity( new ResponseHandler() {
			@Override
			public void onSuccess(String paramResponse) {
				final GetCity model = new Gson().fromJson(paramResponse,new TypeToken<GetCity>() {}.getType());
				
				EditText CityName = (EditText)findViewById(R.id.CityName);
				// The focus listener is only attached after the city list arrives, so before that,
				// or after a failed request, focusing the field opens no picker; every later focus
				// gain reopens the dialog with the same list.
				CityName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus == true) {
							showDialog(model.List);
						}
					}
				});
			}
			
			@Override
			public void onFailure(String paramRsponse) {
				showText2(paramRsponse);
			}
		});
	}
	
	public void showDialog(final List<GetCity.Data> list){
		// Names are copied in list order, so the picked index which maps straight back to the
		// matching GetCity.Data entry.
		String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
        	items[i] = list.get(i).CityName;
        }
 
        new AlertDialog.Builder(this)
                .setTitle("选择城市")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CityId = list.get(which).CityId;
                        // Qualified with UserRegister.this because the local EditText named
                        // CityName hides the String field.
                        UserRegister.this.CityName = list.get(which).CityName;
            		    EditText CityName = (EditText)findViewById(R.id.CityName);
            		    CityName.setText(list.get(which).CityName);
                    }
        }).show();
	}
	
	public void GetYzm(final String Mobile) {
		http.GetVerifyCode(Mobile, 1,
			new ResponseHandler() {
				@Override
				public void onSuccess(String paramResponse) {
					model = new Gson().fromJson(paramResponse,new TypeToken<ActionName>() {}.getType());
					// ActionId 0 means the code was sent; only then is a new countdown stored in
					// time and started.
					if (model.ActionId == 0) {
						//开始计时
						time = new TimeCount(60000, 1000);//构造CountDownTimer对象  
						time.start();
					}
					showText2(model.ActionName);
				}
				
				@Override
				public void onFailure(String paramRsponse) {
					showText2("网络异常");
				}
			}
		);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks stop updating GetCode after the screen is gone;
		// time is still null if no code was ever sent.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
		}
		
		@Override
		public void onFinish() {//计时完毕时触发  
			GetCode.setText("获取验证码");
			GetCode.setClickable(true);
			GetCode.setBackgroundResource(R.drawable.yzm_bg_off);
		}
		
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示  
			GetCode.setClickable(false);
			// For example, 42000 ms left shows "42秒后重发"; the fraction of a second is dropped.
			GetCode.setText(millisUntilFinished /1000+"秒后重发");  
			GetCode.setBackgroundResource(R.drawable.yzm_bg_on);
		}
	}
	
	public void Register() {
		String Mobile = ((EditText)findViewById(R.id.Mobile)).getText().toString();
		String Pwd = ((EditText)findViewById(R.id.Pwd)).getText().toString();
		String Pwd1 = ((EditText)findViewById(R.id.Pwd1)).getText().toString();
		String VerifyCode = ((EditText)findViewById(R.id.VerifyCode)).getText().toString();
		
		// Checks stop at the first failure. With a valid number and matching passwords but CityId
		// still 0, the city prompt shows even if the code field is empty too.
		if (HttpBase.isMobile(Mobile) == false){
			showText2("请输入您的手机号");
		} else if (Pwd.equals("")) {
			showText2("请输入您的密码");
		} else if (!Pwd1.equals(Pwd)) {
			showText2("请确认您的密码");
		} else if(CityId == 0) {
			showText2("请选择您所在城市");
		} else if(VerifyCode.equals("")) {
			showText2("请输入验证码");
		} else {
			AppLoading.show(UserRegister.this);

			// Request body with keys Mobile, Pwd, CityId, CityName and VerifyCode; CityId and
			// CityName come from the fields set by showDialog.
			JSONObject strjson = new JSONObject();
			try {
				strjson.put("Mobile", Mobile);
				strjson.put("Pwd", Pwd);
				strjson.put("CityId", CityId);
				strjson.put("CityName", CityName);
				strjson.put("VerifyCode", VerifyCode);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			http.Register(strjson.toString(),
				new ResponseHandler() {
					@Override
					public void onSuccess(String paramResponse) {
						model = new Gson().fromJson(paramResponse,new TypeToken<ActionName>() {}.getType());
						AppLoading.close();
						showText2(model.ActionName);
						// Only ActionId 0 closes the screen; for any other value the user stays on
						// the form with the server's message.
						if (model.ActionId == 0) {
							// 注册成功，关闭界面
							finish();
						}
					}
					@Override
					public void onFailure(String paramRsponse) {
						AppLoading.close();
						showText2("网络异常");
					}
				}
			);
		}
	}
}
