/*
 * Collects a credit application. The user picks a loan purpose and a city from lists sent by the
 * server, then fills in an amount, a name, a mobile number and an optional referrer mobile, and
 * submits. GetList fetches both lists at start and, on success, makes the matching rows open a
 * picker dialog; each pick is stored in the id and name fields. ApplyCredit checks the form in a
 * fixed order, sends the eight values as one JSON string, and closes the screen when the server's
 * ActionId is 0.
 */
package com.veldetix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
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
import com.veldetix.client.model.GetCity;
import com.veldetix.client.model.GetUseList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceActivity extends BaseActivity{
	
	private MainHttp http = new MainHttp();
	
	/**
	 * Stays 0 until a purpose is picked; ApplyCredit treats 0 as no choice made.
	 */
	private int CreditUseId;
	
	private String CreditUseName;
	
	/**
	 * Same rule as CreditUseId: 0 means no city has been picked.
	 */
	private int CityId;
	
	private String CityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance);
		
		GetList();
		
		Button next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				ApplyCredit();
			}
		});
	}
	
	/**
	 * The two requests do not depend on each other. Each row becomes tappable only after its own
	 * list arrives, and a failed request leaves that row without a listener from this code.
	 */
	public void GetList(){
		http.GetUseList(new ResponseHandler() {
			@Override
			public void onSuccess(String data) {
				// The click listener captures this model, so every tap reuses the same fetched
				// list.
				final GetUseList model = new Gson().fromJson(data, new TypeToken<GetUseList>() {}.getType());
				RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.layout1);
				layout1.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						UseList(model.List);
					}
				});
		    }
			@Override
			public void onFailure(String msg) {
		    }
		});
		
		http.GetCity(new ResponseHandler() {
			@Override
			public void onSuccess(String data) {
				final GetCity model = new Gson().fromJson(data, new TypeToken<GetCity>() {}.getType());
				RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.layout3);
				layout3.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						CityList(model.List);
					}
				});
		    }
			@Override
			public void onFailure(String msg) {
		    }
		});
	}
	
	/**
	 * Labels are built in list order, so the tapped index maps back to the same entry for its id
	 * and name.
	 */
	public void UseList(final List<GetUseList.Parameter> list){
		String[] str = new String[list.size()];
		for(int i=0; i<str.length; i++){
			str[i] = list.get(i).ParameterValue;
		}
		new AlertDialog.Builder(FinanceActivity.this).setTitle("贷款用途").setItems(str, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CreditUseId = list.get(which).ParameterID;
				CreditUseName = list.get(which).ParameterValue;
				TextView useName = (TextView) findViewById(R.id.CreditUseName);
				useName.setText(CreditUseName);
			}
		}).show();
		
	}
	
	/**
	 * Works like UseList, with CityName as the label and CityId as the stored value.
	 */
	public void CityList(final List<GetCity.Data> list){
		String[] str = new String[list.size()];
		for(int i=0; i<str.length; i++){
			str[i] = list.get(i).CityName;
		}
		new AlertDialog.Builder(FinanceActivity.this).setTitle("贷款城市").setItems(str, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CityId = list.get(which).CityId;
				CityName = list.get(which).CityName;
				TextView cityName = (TextView) findViewById(R.id.CityName);
				cityName.setText(CityName);
			}
		}).show();
	}
	
	public void ApplyCredit(){
		String CreditAmount = ((EditText)findViewById(R.id.CreditAmount)).getText().toString();
		String RealName = ((EditText)findViewById(R.id.RealName)).getText().toString();
		String Mobile = ((EditText)findViewById(R.id.Mobile)).getText().toString();
		String RecommendMobile = ((EditText)findViewById(R.id.RecommendMobile)).getText().toString();
		
		// Checks run top to bottom, and only the first failure is shown. For example, with no
		// purpose chosen and an empty amount, only the purpose message appears.
		if(CreditUseId==0){
			showText("请选择贷款用途");
		}else if(CreditAmount.equals("")){
			showText("请填写贷款金额");
		}else if(CityId==0){
			showText("请选择贷款城市");
		}else if(RealName.equals("")){
			showText("请填写借款人姓名");
		}else if(!HttpBase.isMobile(Mobile)){
			showText("请填写借款人手机号码");
		}else if(!RecommendMobile.equals("") && !HttpBase.isMobile(RecommendMobile)){
			showText("请填写推荐人手机号码");
		}else{
			JSONObject strjson = new JSONObject();
			try {
				
				strjson.put("CreditUseId", CreditUseId);
				strjson.put("CreditUseName", CreditUseName);
				// The amount is sent as the raw typed text, not as a number.
				strjson.put("CreditAmount", CreditAmount);
				strjson.put("CityId", CityId);
				strjson.put("CityName", CityName);
				strjson.put("RealName", RealName);
				strjson.put("Mobile", Mobile);
				strjson.put("RecommendMobile", RecommendMobile);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			http.ApplyCredit(strjson.toString(), new ResponseHandler() {
				@Override
				public void onSuccess(String data) {
					// The reply's ActionName text is shown in every case. Only ActionId 0 finishes
					// the activity; any other value keeps the form open.
					ActionName model = new Gson().fromJson(data, new TypeToken<ActionName>() {}.getType());
					showText(model.ActionName);
					if(model.ActionId==0){
						finish();
					}
			    }
				@Override
				public void onFailure(String msg) {
		        }
			});
		}
	}

}
