/*
 * Shows one second-hand listing, named by the EsfId and EsfCode extras, fetched over HTTP and
 * bound into the layout. onCreate finds the title bar and scroll view and then calls getData. When
 * the request succeeds, its callback parses the JSON into model and calls initData, which fills
 * the text, chart, image carousel, comment and nearby lists and registers most click handlers.
 * onClick handles those taps: following through AddAttention and CancelAttention, dialing,
 * comments, loans, viewing requests, sharing and nearby listings. onScroll fades the title bar
 * background in as the page scrolls, and both exit paths set it back to fully opaque.
 */
package com.veldetix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.adapter.CommentAdapter2;
import com.veldetix.client.adapter.SecondNearbyAdapter;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.ActionName;
import com.veldetix.client.model.GetEsfDetail;
import com.veldetix.client.untils.AppUtils;
import com.veldetix.client.untils.BitMapUntil;
import com.veldetix.client.widget.AppLoading;
import com.veldetix.client.widget.ChartView;
import com.veldetix.client.widget.ImageCycleView;
import com.veldetix.client.widget.LastButton;
import com.veldetix.client.widget.MyScrollView;

public class SecondDetail extends BaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener{

	private String EsfId; //二级市场楼盘ID
	private GetEsfDetail model;
	private MainHttp http=new MainHttp();
	/**
	 * Line limit for the description text; OpenMs switches it between 6 and 100.
	 */
	private int MaxLines=6;
	private ImageView ESFShare,Attention;
	private Boolean IsAttention=false;//是否关注
	private int EsfCode;//关注ID
	private LastButton back_action;
	private MyScrollView esfscorll_view;
	private RelativeLayout esftittle_layout;
	private LinearLayout chat_layout,chat_btoom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_detail);
		EsfId=getIntent().getStringExtra("EsfId");
		// Defaults to 0 when the launching intent carries no such extra.
		EsfCode=getIntent().getIntExtra("EsfCode", 0);
		chat_btoom=(LinearLayout) findViewById(R.id.chat_btoom);
		
		esfscorll_view =(MyScrollView) findViewById(R.id.esfscorll_view);
		esfscorll_view.setOnScrollListener(this);
		
		esftittle_layout=(RelativeLayout) findViewById(R.id.esftittle_layout);
		
		// The title bar starts fully transparent; onScroll raises its alpha as the user scrolls
		// down.
		esftittle_layout.getBackground().setAlpha(0);  
		
		
		Attention=(ImageView) findViewById(R.id.Attention);
		back_action=(LastButton) findViewById(R.id.back_action);
		chat_layout=(LinearLayout) findViewById(R.id.chat_layout);
		back_action.setOnClickListener(this);
		
		// Called last because the response callback reaches initData, which uses the views looked
		// up above.
		getData();
	}
	
	//获取数据
	public void getData()
	{
		AppLoading.show(SecondDetail.this);
		// Sends the listing id with the screen width and a third of the screen height; the loading
		// indicator is closed on both success and failure.
		http.GetEsfDetail(EsfId,AppUtils.screenWidth(SecondDetail.this),AppUtils.screenHeight(SecondDetail.this)/3 ,new ResponseHandler(){

			@Override
			public void onSuccess(String response) {
				// On failure model stays null and initData never runs, so the handlers that read
				// model (share, dial, nearby and others) are never registered and only back_action
				// responds.
				model=new Gson().fromJson(response,new TypeToken<GetEsfDetail>(){}.getType());
				initData();
				AppLoading.close();
			}

			@Override
			public void onFailure(String message) {
				AppLoading.close();
			}
		});
	}
	
	public void initData()
	{
		// ESFShare is looked up here rather than in onCreate, so its listener, which reads model,
		// exists only once data has arrived.
		ESFShare=(ImageView) findViewById(R.id.ESFShare);
		ESFShare.setOnClickListener(this);
		
		((TextView) findViewById(R.id.EsfName)).setText(model.EsfBaseInfo.EsfName);
		((TextView) findViewById(R.id.LastEditDate)).setText(model.EsfBaseInfo.LastEditDate);
		((TextView) findViewById(R.id.Price)).setText(Html.fromHtml("售价："+"<font color='#FF0000'>"+model.EsfBaseInfo.Price+"</font>"+model.EsfBaseInfo.PriceUnit));
		((TextView) findViewById(R.id.Lc)).setText("楼层：" +model.EsfBaseInfo.Lc+"/"+model.EsfBaseInfo.SumLc);
		((TextView) findViewById(R.id.UnitPrice)).setText("单价："+model.EsfBaseInfo.UnitPrice+model.EsfBaseInfo.UnitPriceUnit);
		
		((TextView) findViewById(R.id.CxName)).setText("朝向："+ model.EsfBaseInfo.CxName);
		((TextView) findViewById(R.id.HuXing)).setText("户型："+model.EsfBaseInfo.FjNumber+"室"+model.EsfBaseInfo.KtNumber+"厅"+model.EsfBaseInfo.WsjNumber+"卫");
		((TextView) findViewById(R.id.ZxName)).setText("装修："+ model.EsfBaseInfo.ZxName);
		((TextView) findViewById(R.id.Czmj)).setText("面积："+ model.EsfBaseInfo.Czmj+"平米");
		((TextView) findViewById(R.id.Years)).setText("年代："+model.EsfBaseInfo.Years+"年");
		
		// A null or empty description hides the whole description block.
		if(TextUtils.isEmpty(model.EsfBaseInfo.EsfMs))
		{
			((LinearLayout) findViewById(R.id.esfmx_layout)).setVisibility(View.GONE);
		}else
		{
		    ((TextView) findViewById(R.id.EsfMs)).setText(model.EsfBaseInfo.EsfMs);
		    ((LinearLayout) findViewById(R.id.esfmx_layout)).setVisibility(View.VISIBLE);
		}
		
		((TextView) findViewById(R.id.BuildingName)).setText(model.EsfBaseInfo.BuildingName);
		// Trend info is optional; without it the average price keeps the text from the layout.
		if(model.BuildingPriceTrendInfo!=null)
			((TextView) findViewById(R.id.AveragePrice)).setText(model.BuildingPriceTrendInfo.AveragePrice);
		((TextView) findViewById(R.id.AgentName)).setText(model.EsfBaseInfo.AgentName);
		((TextView) findViewById(R.id.AgentMobile)).setText(model.EsfBaseInfo.AgentMobile);
		((TextView) findViewById(R.id.AgentBrandName)).setText(model.EsfBaseInfo.AgentBrandName);
		ImageLoader.getInstance().displayImage(model.EsfBaseInfo.AgentImgUrl,(ImageView) findViewById(R.id.AgentImgUrl));
		
	    // The chart view is always added to its container, but it gets data and becomes visible
	    // only when trend info exists; otherwise the chart, its header and its footer are hidden.
	    ChartView myView=new ChartView(this);
		((RelativeLayout) findViewById(R.id.ChartView)).addView(myView);
		if(model.BuildingPriceTrendInfo!=null){
			chat_layout.setVisibility(View.VISIBLE);
			chat_btoom.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.ChartView)).setVisibility(View.VISIBLE);
		    myView.SetInfo(model.BuildingPriceTrendInfo.Xaxis,model.BuildingPriceTrendInfo.Yaxis,model.BuildingPriceTrendInfo.BuildingAvgPrice,model.BuildingPriceTrendInfo.CityAvgPrice,SecondDetail.this);	
		}else{
			chat_layout.setVisibility(View.GONE);
			chat_btoom.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.ChartView)).setVisibility(View.GONE);
		}

		// Only the value 1 marks the listing as followed; any other value leaves IsAttention false
		// and keeps the icon from the layout.
		if(model.EsfBaseInfo.IsAttention==1){
			IsAttention=true;
			Attention.setBackgroundResource(R.drawable.icon_gz_on);
		}
		
		Attention.setOnClickListener(this);
		
		((TextView) findViewById(R.id.OpenMs)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.finance)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.AddScheme)).setOnClickListener(this);
		((ImageView) findViewById(R.id.dial)).setOnClickListener(this);
		
		((ImageCycleView) findViewById(R.id.ad_view)).setImageResources(model.ImgList,new ImageCycleView.ImageCycleViewListener(){
			@Override
			public void onImageClick(int position, View imageView) {
				// The title bar is made opaque before the zoomed image opens over the page.
				esftittle_layout.getBackground().setAlpha(255);
				BitMapUntil bitmap=new BitMapUntil(SecondDetail.this, model.ImgList);
				bitmap.zoomImageFromThumb(imageView, position);
			}
			
		});
		
	    ((TextView) findViewById(R.id.addComment)).setOnClickListener(this);
	    ((TextView) findViewById(R.id.moreComment)).setOnClickListener(this);
	    
	    // A section is shown only when the server sent its list; null hides the section, while an
	    // empty list still shows it.
	    if(model.CommentList!=null)
	    {
	    	((LinearLayout) findViewById(R.id.esfdp_layout)).setVisibility(View.VISIBLE);
	    	ListView listview2=(ListView) findViewById(R.id.listview2);
	    	listview2.setSelector(new ColorDrawable(Color.TRANSPARENT));
	        listview2.setAdapter(new CommentAdapter2(model.CommentList,SecondDetail.this));
	    }else
	    	((LinearLayout) findViewById(R.id.esfdp_layout)).setVisibility(View.GONE);
	    
		((TextView) findViewById(R.id.more)).setOnClickListener(this);
		ListView listview=(ListView) findViewById(R.id.listview);
		if(model.NearByList==null)
			((LinearLayout) findViewById(R.id.esflike_layout)).setVisibility(View.GONE);
		else
		{
			listview.setAdapter(new SecondNearbyAdapter(model.NearByList,SecondDetail.this));
			((LinearLayout) findViewById(R.id.esflike_layout)).setVisibility(View.VISIBLE);
		}

		// Tapping a nearby item opens another instance of this activity for that listing. EsfCode
		// arrives as a string and is parsed to an int because onCreate reads it with getIntExtra.
		// The listener is registered even when NearByList is null, and then there are no rows to
		// tap.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent(getApplicationContext(),SecondDetail.class);
				intent.putExtra("EsfId", model.NearByList.get(position).EsfId);
				intent.putExtra("EsfCode", Integer.parseInt(model.NearByList.get(position).EsfCode));
				startActivity(intent);
			}
		});
	}



    /**
     * Builds a viewing-request dialog in code, with a title, a note and a phone number field
     * stacked vertically.
     */
    public void AddScheme()
    {
    	 LinearLayout linearLayout = new LinearLayout(this);
         linearLayout.setOrientation(LinearLayout.VERTICAL);
         linearLayout.setPadding(10, 10, 10, 10);

         final TextView textView = new TextView(this);
         textView.setLayoutParams(new ViewGroup.LayoutParams(
                 ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         textView.setGravity(Gravity.CENTER);
         textView.setText("预约看房");
         textView.setTextColor(Color.BLACK);
         textView.setTextSize(20);
        
         final TextView textView2 = new TextView(this);
         textView2.setLayoutParams(new ViewGroup.LayoutParams(
                 ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         textView2.setGravity(Gravity.CENTER);
         textView2.setPadding(0, 10, 0, 10);
         textView2.setText("我们会尽快为您安排看房");
         textView2.setTextColor(Color.BLACK);
         textView2.setTextSize(14);
         
         final EditText editText = new EditText(this);
         editText.setHint("请输入您的手机号码");

         linearLayout.addView(textView);
         linearLayout.addView(textView2);
         linearLayout.addView(editText);

         new AlertDialog.Builder(this).setView(linearLayout)
                 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialogInterface, int i) {
                         // The number is checked with HttpBase.isMobile, and an invalid one only
                         // shows a prompt. The builder's button closes the dialog either way.
                         String Mobile = editText.getText().toString();
                         if(!HttpBase.isMobile(Mobile))
                        	showText2("请输入正确的手机号");
                     }
                 })
         .setNegativeButton("取消", null).show();
    }
    
    //添加关注
    public void AddAttention() {
		// Sends 1, the listing id and MainActivity.HouseType.
		http.AddAttention(1,EsfId, MainActivity.HouseType,new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				// This local model holds the action result and hides the listing field of the same
				// name. The server message is always shown, but the flag and icon change only when
				// ActionId is 0.
				ActionName model = new Gson().fromJson(response,new TypeToken<ActionName>() {}.getType());
				showText2(model.ActionName);
				if(model.ActionId==0)
				{
				   IsAttention=true;
				   Attention.setBackgroundResource(R.drawable.icon_gz_on);
				}
			}

			@Override
			public void onFailure(String message) {
				showText2("网络异常");
			}
		});
	}
    
  //取消关注
    public void CancelAttention() {
		// Cancelling uses EsfCode from the launching intent, not EsfId.
		http.CancelAttention(1,EsfCode,new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				// As in AddAttention, only ActionId 0 switches the state back to not followed.
				ActionName model = new Gson().fromJson(response,new TypeToken<ActionName>() {}.getType());
				showText2(model.ActionName);
				if(model.ActionId==0){
					IsAttention=false;
					Attention.setBackgroundResource(R.drawable.icon_gz_off);
				}
			}

			@Override
			public void onFailure(String message) {
				showText2("网络异常");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//关注2手房
		case R.id.Attention:
			// Unfollowing has no login check here, but following requires HttpBase.isLogin. When
			// the user is logged out, the login screen opens and nothing else changes, so the user
			// has to tap again after returning.
			if(IsAttention)
				CancelAttention();
			else
			{
				if(HttpBase.isLogin)
					AddAttention();
				else
				{
					startActivity(new Intent(getApplicationContext(),UserLogin.class));
				}
			}
				
			break;
		//拨号
		case R.id.dial:
			// ACTION_DIAL opens the dialer with the agent's number filled in; it does not place
			// the call.
			Intent intent3 = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + model.EsfBaseInfo.AgentMobile));
			startActivity(intent3);
			break;

		case R.id.addComment:
			// Listing comments use source type 1 with the listing id as the code; adding and
			// viewing comments pass the same pair.
			Intent intentComment = new Intent(getApplicationContext(),UserComment2.class);
			intentComment.putExtra("CommentSourceType", 1);
			intentComment.putExtra("CommentSourceCode", EsfId);
			startActivity(intentComment);
			break;
			
		case R.id.moreComment:
			Intent intentMoreComment = new Intent(getApplicationContext(),CommentList.class);
			intentMoreComment.putExtra("CommentSourceType", 1);
			intentMoreComment.putExtra("CommentSourceCode", EsfId);
			startActivity(intentMoreComment);
			break;
			
		//房贷	
		case R.id.finance:
			startActivity(new Intent(getApplicationContext(),FinanceActivity.class));
			break;
		//预约看房	
		case R.id.AddScheme:
			AddScheme();
			break;
			
		//关闭
		case R.id.back_action:
			// Drawables loaded from one resource can share state, so the alpha changed by
			// scrolling is reset to 255 before leaving, so that a shared background is not left
			// transparent.
			esftittle_layout.getBackground().setAlpha(255);
			finish();
			break;
			
		//展开、收缩二手房描述
		case R.id.OpenMs:
			// MaxLines starts at 6, so the first tap expands the text to 100 lines and the next
			// tap collapses it again.
			if(MaxLines==6)
				MaxLines=100;
			else 
				MaxLines=6;
			   ((TextView) findViewById(R.id.EsfMs)).setMaxLines(MaxLines);
			break;	
		
		//附近
		case R.id.more:
			// The nearby list gets the building name as its title, plus the listing id and
			// coordinates.
			Intent intent = new Intent(this,SecondNearbyList.class);
			intent.putExtra("title", model.EsfBaseInfo.BuildingName);
			intent.putExtra("EsfId", model.EsfBaseInfo.EsfId);
			intent.putExtra("Longitude", model.EsfBaseInfo.Longitude);
			intent.putExtra("Latitude", model.EsfBaseInfo.Latitude);
			startActivity(intent);
			break;
			
		//分享
		case R.id.ESFShare:
			
			String imageurl;
			// The first carousel image is used for the share card; when there are no images, a
			// fixed logo URL is used instead.
			if(model.ImgList!=null && !model.ImgList.isEmpty())
				imageurl=model.ImgList.get(0);
			else
				imageurl="http://static.housing.example/index/images_new/logo_text.jpg";
			
			 showShare("示例房产网—"+model.EsfBaseInfo.EsfName,
					 model.EsfBaseInfo.EsfMs,
					 model.EsfBaseInfo.ShareUrl,imageurl);
			break;	
			
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Same alpha reset as back_action, for the system back key.
		esftittle_layout.getBackground().setAlpha(255);
		super.onBackPressed();
	}
	
	
	@Override
	public void onScroll(int scrollY) {
		//1.0的透明状态255    0.0的透明状态0
		double i=(double)scrollY/AppUtils.dip2px(this, 180);
		// Alpha grows linearly up to the threshold, where i = 1 gives 255; beyond it alpha stays
		// at 255, and zero or negative scroll gives 0.
		if(scrollY<=AppUtils.dip2px(this, 180)&&scrollY>0)
		{
			esftittle_layout.getBackground().setAlpha((int)(255*i));  
		}else if(scrollY<=0)
		{
			esftittle_layout.getBackground().setAlpha(0);  
		}else if(scrollY>AppUtils.dip2px(this, 180))
		{
			esftittle_layout.getBackground().setAlpha(255);
		}
		
	}
}
