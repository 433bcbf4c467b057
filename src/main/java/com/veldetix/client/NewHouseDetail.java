/*
 * Shows the detail page for one new housing development. onCreate reads the development code from
 * the launching intent, wires the controls that need no data and calls getData. getData's success
 * callback parses the JSON reply into model and passes it to initData, which fills the text,
 * lists, image carousels, map image and tab group. model is shared state that most click handlers
 * read, so the handlers that touch it are attached only after it arrives. Registration dialogs,
 * follow and unfollow requests and navigation to related screens all start from onClick, and the
 * title bar fades in as the page scrolls.
 */
package com.veldetix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.adapter.CommentAdapter1;
import com.veldetix.client.adapter.NewhouseNearbyAdapter;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.ActionName;
import com.veldetix.client.model.GetNewHouseDetail;
import com.veldetix.client.untils.AppUtils;
import com.veldetix.client.untils.BitMapUntil;
import com.veldetix.client.widget.AppLoading;
import com.veldetix.client.widget.ImageCycleView;
import com.veldetix.client.widget.ImageCycleView2;
import com.veldetix.client.widget.LastButton;
import com.veldetix.client.widget.MyScrollView;

import java.util.ArrayList;

/**
 * The activity is its own click listener for every control routed through onClick and its own
 * scroll listener for the custom scroll view.
 */
public class NewHouseDetail extends BaseActivity implements View.OnClickListener,
		MyScrollView.OnScrollListener {

	/**
	 * Request helper shared by getData, AddScheme, AddAttention and CancelAttention; each call
	 * reports back through a ResponseHandler.
	 */
	private MainHttp http = new MainHttp();
	private LastButton back_action;
	private TextView jiangjia_tz, kaipan_tz;
	private RelativeLayout tittle_layout;
	private MyScrollView scorll_view;
	private LinearLayout chat_btoom;
	private ViewPager xf_pager;
	public ImageCycleView ad_view;
	public ImageCycleView2 ad_view2;
	private GetNewHouseDetail model;// 新房详情
	private ImageView Share;
	private String NewHouseId;
	/**
	 * Key the page is loaded by; it defaults to 0 when the intent lacks it, and it is also sent
	 * with the follow requests and passed to the list screens opened from onClick.
	 */
	private int NewHouseCode;
	/**
	 * Records whether the user follows this development. initData seeds it from the server's
	 * IsAttention flag, and it flips only when a follow or unfollow reply carries ActionId 0;
	 * onClick uses it to choose which of the two requests to send.
	 */
	private Boolean IsAttention = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newhouse_detail);
		NewHouseId = getIntent().getStringExtra("NewHouseId");
		NewHouseCode = getIntent().getIntExtra("NewHouseCode", 0);
		tittle_layout = (RelativeLayout) findViewById(R.id.tittle_layout);
		scorll_view = (MyScrollView) findViewById(R.id.scorll_view);
		Share = (ImageView) findViewById(R.id.Share);
		// Starts the title bar fully transparent over the image carousel; onScroll raises the
		// alpha as the page scrolls down.
		tittle_layout.getBackground().setAlpha(0);
		scorll_view.setOnScrollListener(this);
		back_action = (LastButton) findViewById(R.id.back_action);
		back_action.setOnClickListener(this);
		jiangjia_tz = (TextView) findViewById(R.id.jiangjia_tz);
		kaipan_tz = (TextView) findViewById(R.id.kaipan_tz);
		ad_view = (ImageCycleView) findViewById(R.id.ad_view);
		ad_view2 = (ImageCycleView2) findViewById(R.id.ad_view2);

		((Button) findViewById(R.id.Attention)).setOnClickListener(this);
		((TextView) findViewById(R.id.Caculation)).setOnClickListener(this);
		((TextView) findViewById(R.id.dynamic)).setOnClickListener(this);
		((TextView) findViewById(R.id.huxing)).setOnClickListener(this);
		((TextView) findViewById(R.id.addComment)).setOnClickListener(this);
		((TextView) findViewById(R.id.moreComment)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.finance)).setOnClickListener(this);

		// The request runs once per creation, and nothing here reloads it when the screen returns
		// to the front.
		getData();
	}

	/*
	 * 加载新房详情
	 */
	public void getData() {
		// A loading indicator covers the page until either callback closes it.
		AppLoading.show(this);
		// Sends the development code with the screen width and one third of the screen height.
		http.GetNewHouseDetail(NewHouseCode, AppUtils.screenWidth(this), AppUtils.screenHeight(this)/3,
				new ResponseHandler() {

					@Override
					public void onSuccess(String response) {
						AppLoading.close();
						// The parsed reply replaces the whole model; initData runs straight after,
						// so every field it reads must already come from this reply.
						model = new Gson().fromJson(response,
								new TypeToken<GetNewHouseDetail>() {
								}.getType());
						initData();
					}

					@Override
					public void onFailure(String error) {
						// On failure only the indicator closes: initData never runs, so the page
						// stays empty and the handlers attached there are never set.
						AppLoading.close();
					}
				});
	}

	public void initData() {

		// The buttons whose handlers read model are attached here, so they can't fire before it
		// arrives.
		Share.setOnClickListener(this);
		jiangjia_tz.setOnClickListener(this);
		kaipan_tz.setOnClickListener(this);
		((TextView) findViewById(R.id.Location)).setOnClickListener(this);
		((TextView) findViewById(R.id.nearby)).setOnClickListener(this);
		((TextView) findViewById(R.id.signup)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.Dial)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.AddScheme)).setOnClickListener(this);

		// Exactly one of the two notice buttons stays visible. When State equals the on-sale
		// label, the opening notice is hidden; any other state string hides the price-drop notice
		// instead.
		if ("在售".equals(model.NewHouseBaseInfo.State)) {
			kaipan_tz.setVisibility(View.GONE);
		} else {
			jiangjia_tz.setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.Name))
				.setText(model.NewHouseBaseInfo.Name);
		((TextView) findViewById(R.id.AttentionCount)).setText(model.NewHouseBaseInfo.AttentionCount
						+ "");
		((TextView) findViewById(R.id.AvgPrice))
				.setText("￥"+model.NewHouseBaseInfo.AvgPrice
						+ model.NewHouseBaseInfo.PriceUnit);
		((TextView) findViewById(R.id.State))
				.setText(model.NewHouseBaseInfo.State);
		((TextView) findViewById(R.id.OpeningDate))
				.setText(model.NewHouseBaseInfo.OpeningDate.split(" ")[0]
						.replace("/", "-"));
		((TextView) findViewById(R.id.Address))
				.setText(model.NewHouseBaseInfo.Address);

		// Only the value 1 counts as followed; any other value leaves the default icon and
		// IsAttention false.
		if (model.NewHouseBaseInfo.IsAttention == 1) {
			IsAttention = true;
			((Button) findViewById(R.id.Attention))
					.setBackgroundResource(R.drawable.icon_gz_on2);
		}
		// The news section is shown only when the reply carries a news item, and it shows that
		// item's title and content.
		if (model.HouseDynamic != null) {
			((LinearLayout) findViewById(R.id.dt_layout))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.Title))
					.setText(model.HouseDynamic.Title);
			((TextView) findViewById(R.id.Content))
					.setText(model.HouseDynamic.Content);
		} else {
			((LinearLayout) findViewById(R.id.dt_layout))
					.setVisibility(View.GONE);
		}

		// Only a null check is made here, so an empty floor plan list still shows the section.
		if (model.HuXingList != null) {
			((LinearLayout) findViewById(R.id.hx_layout))
					.setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.hx_layout))
					.setVisibility(View.GONE);
		}

		// The nearby section is filled only when the reply carries a nearby list; otherwise the
		// whole block is hidden.
		if (model.NearByList != null) {
			((LinearLayout) findViewById(R.id.like_layout))
					.setVisibility(View.VISIBLE);
			final ListView listview1 = (ListView) findViewById(R.id.listview1);
			listview1.setSelector(new ColorDrawable(Color.TRANSPARENT));
			final NewhouseNearbyAdapter adapter = new NewhouseNearbyAdapter(
					this.model.NearByList, this);
			listview1.setAdapter(adapter);
			listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(getApplicationContext(),
							NewHouseDetail.class);
					// The code comes from the adapter's own list at the tapped position, so the
					// new page opens for that nearby development. Only NewHouseCode is passed, so
					// the NewHouseId extra is absent there.
					intent.putExtra("NewHouseCode",
							adapter.NearByList.get(position).NewHouseCode);
					startActivity(intent);
				}
			});
		} else {
			((LinearLayout) findViewById(R.id.like_layout))
					.setVisibility(View.GONE);
		}
		// When there are no comments, the first tab's radio button is hidden together with the
		// comment block.
		if (model.NewHouseCommentList != null) {
			ListView listview2 = (ListView) findViewById(R.id.listview2);
			listview2.setSelector(new ColorDrawable(Color.TRANSPARENT));
			CommentAdapter1 adapter = new CommentAdapter1(
					this.model.NewHouseCommentList, this);
			listview2.setAdapter(adapter);
			((LinearLayout) findViewById(R.id.plgd_layout))
					.setVisibility(View.VISIBLE);
			((RadioButton) findViewById(R.id.rbtn1)).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.plgd_layout))
					.setVisibility(View.GONE);
			((RadioButton) findViewById(R.id.rbtn1)).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.OpeningDate2))
				.setHint("预计开盘：" + model.Parameter.OpeningDate);
		((TextView) findViewById(R.id.LaunchDate))
				.setHint("预计交房：" + model.Parameter.LaunchDate);
		((TextView) findViewById(R.id.AreaName))
				.setHint("所在区域：" + model.Parameter.AreaName);
		((TextView) findViewById(R.id.ShangQuanName))
				.setHint("商圈名称：" + model.Parameter.ShangQuanName);
		((TextView) findViewById(R.id.RingLine))
				.setHint("环线位置：" + model.Parameter.RingLine);
		((TextView) findViewById(R.id.Address2))
				.setHint("楼盘地址：" + model.Parameter.Address);
		((TextView) findViewById(R.id.HouseTypeName))
				.setHint("物业类型：" + model.Parameter.HouseTypeName);
		((TextView) findViewById(R.id.BuildingType))
				.setHint("建筑类型：" + model.Parameter.BuildingType);
		((TextView) findViewById(R.id.PropertyRight))
				.setHint("产权年限：" + model.Parameter.PropertyRight);
		((TextView) findViewById(R.id.Renovation))
				.setHint("装修类型：" + model.Parameter.Renovation);
		((TextView) findViewById(R.id.PlanningArea))
				.setHint("规划面积：" + model.Parameter.PlanningArea);
		((TextView) findViewById(R.id.CoveredArea))
				.setHint("建筑面积：" + model.Parameter.CoveredArea);
		((TextView) findViewById(R.id.PlanningHouseholds))
				.setHint("规划户数：" + model.Parameter.PlanningHouseholds);
		((TextView) findViewById(R.id.RJL)).setHint("容积率："
				+ model.Parameter.RJL);
		((TextView) findViewById(R.id.LHL)).setHint("绿化率："
				+ model.Parameter.LHL);
		((TextView) findViewById(R.id.TCW)).setHint("车位数："
				+ model.Parameter.TCW);
		((TextView) findViewById(R.id.WYF)).setHint("物业费："
				+ model.Parameter.WYF);
		((TextView) findViewById(R.id.FloorCondition))
				.setHint("楼层状况：" + model.Parameter.FloorCondition);
		((TextView) findViewById(R.id.SalesOffices))
				.setHint("售楼地址：" + model.Parameter.SalesOffices);
		((TextView) findViewById(R.id.Investors))
				.setHint("投资商：" + model.Parameter.Investors);
		((TextView) findViewById(R.id.DevelopersName))
				.setHint("开发商：" + model.Parameter.DevelopersName);
		((TextView) findViewById(R.id.PropertyCompanyName))
				.setHint("物业公司：" + model.Parameter.PropertyCompanyName);
		((TextView) findViewById(R.id.RailTransportation))
				.setHint("轨道交通状况：" + model.Parameter.RailTransportation);

		// Tapping the map preview opens the map screen with longitude under XBaidu and latitude
		// under YBaidu, the same extras the Location button sends.
		ImageView imgMap = (ImageView) findViewById(R.id.imgMap);
		imgMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						NewHouseMap.class);
				intent.putExtra("XBaidu", model.NewHouseBaseInfo.Longitude);
				intent.putExtra("YBaidu", model.NewHouseBaseInfo.Latitude);
				startActivity(intent);
			}
		});
		ViewGroup.LayoutParams para;
		para = imgMap.getLayoutParams();
		// The preview height is three quarters of the display width; for example, a width of 1080
		// px gives a height of 810 px. The static map URL below writes the marker as longitude
		// then latitude.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		para.height = width * 3 / 4;
		imgMap.setLayoutParams(para);
		// 地图
		ImageLoader
				.getInstance()
				.displayImage(
						"http://api.map.baidu.com/staticimage?zoom=14&markers="
								+ model.NewHouseBaseInfo.Longitude + ","
								+ model.NewHouseBaseInfo.Latitude, imgMap);
		((TextView) findViewById(R.id.Address3))
				.setHint("地址：" + model.MatingMap.Address);
		((TextView) findViewById(R.id.DiTieName)).setHint("地铁："
				+ model.MatingMap.DiTieName + " " + model.MatingMap.DiTieSiteName);

		((TextView) findViewById(R.id.Transit)).setHint("公交："
				+ model.MatingMap.Transit + "\n幼儿园："
				+ model.MatingMap.Kindergarten + "\n中学："
				+ model.MatingMap.MiddleSchool + "\n大学："
				+ model.MatingMap.University + "\n购物："
				+ model.MatingMap.CommercialInfo + "\n银行："
				+ model.MatingMap.Bank + "\n医院：" + model.MatingMap.Hospital);

		// Tapping a gallery photo makes the title bar opaque, then zooms the tapped thumbnail
		// using the same URL list, so position indexes that list directly.
		ad_view.setImageResources(model.ImageList,
				new ImageCycleView.ImageCycleViewListener() {
					@Override
					public void onImageClick(int position, View imageView) {
						tittle_layout.getBackground().setAlpha(255);
						BitMapUntil bitmap = new BitMapUntil(
								NewHouseDetail.this, model.ImageList);
						bitmap.zoomImageFromThumb(imageView, position);
					}
				});

		ad_view2.setImageResources(model.HuXingList,
				new ImageCycleView2.ImageCycleViewListener() {
					@Override
					public void onImageClick(int position, View imageView) {
						// Floor plan entries are objects, so their ImgUrl values are copied in
						// order into a list of strings, keeping position aligned with the tapped
						// image.
						ArrayList<String> arrayList = new ArrayList<String>();
						for (int i = 0; i < model.HuXingList.size(); i++) {
							arrayList.add(model.HuXingList.get(i).ImgUrl);
						}
						BitMapUntil bitmap = new BitMapUntil(
								NewHouseDetail.this, arrayList);
						bitmap.zoomImageFromThumb(imageView, position);
					}
				});
		((RadioGroup) findViewById(R.id.rgroup))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each tab case colours its own button red and the other two with the hint
						// colour, and shows only its matching panel; unknown ids change nothing.
						switch (checkedId) {
						case R.id.rbtn1:
							((RadioButton) findViewById(R.id.rbtn1))
									.setTextColor(getResources().getColor(
											R.color.red));
							((RadioButton) findViewById(R.id.rbtn2))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn3))
									.setTextColor(getResources().getColor(
											R.color.hint));
							// 只显示tab1
							((LinearLayout) findViewById(R.id.tab1))
									.setVisibility(View.VISIBLE);
							((LinearLayout) findViewById(R.id.tab2))
									.setVisibility(View.GONE);
							((LinearLayout) findViewById(R.id.tab3))
									.setVisibility(View.GONE);
							break;
						case R.id.rbtn2:
							((RadioButton) findViewById(R.id.rbtn1))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn2))
									.setTextColor(getResources().getColor(
											R.color.red));
							((RadioButton) findViewById(R.id.rbtn3))
									.setTextColor(getResources().getColor(
											R.color.hint));

							// 只显示tab2
							((LinearLayout) findViewById(R.id.tab1))
									.setVisibility(View.GONE);
							((LinearLayout) findViewById(R.id.tab2))
									.setVisibility(View.VISIBLE);
							((LinearLayout) findViewById(R.id.tab3))
									.setVisibility(View.GONE);
							break;
						case R.id.rbtn3:
							((RadioButton) findViewById(R.id.rbtn1))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn2))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn3))
									.setTextColor(getResources().getColor(
											R.color.red));
							// 只显示tab3
							((LinearLayout) findViewById(R.id.tab1))
									.setVisibility(View.GONE);
							((LinearLayout) findViewById(R.id.tab2))
									.setVisibility(View.GONE);
							((LinearLayout) findViewById(R.id.tab3))
									.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				});

	}

	/**
	 * Builds the registration dialog in code. type only picks the two headings: 0 is phone signup,
	 * 1 is a viewing appointment, 2 is a price-drop notice and 3 is an opening notice. The request
	 * sent on confirm is the same for every type, and any other value leaves both headings empty.
	 */
	public void AddScheme(final int type) {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(10, 10, 10, 10);
		TextView title = new TextView(this);
		title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		title.setGravity(Gravity.CENTER);
		if (type == 0) {
			title.setText("4000-000-000");
		} else if (type == 1) {
			title.setText("预约看房");
		} else if (type == 2) {
			title.setText("降价通知");
		} else if (type == 3) {
			title.setText("开盘通知");
		}
		title.setTextColor(Color.BLACK);
		title.setTextSize(20);

		TextView title2 = new TextView(this);
		title2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		title2.setGravity(Gravity.CENTER);
		title2.setPadding(0, 10, 0, 10);

		if (type == 0) {
			title2.setText("我们会尽快联系您安排行程");
		} else if (type == 1) {
			title2.setText("我们会尽快为您安排看房");
		} else if (type == 2) {
			title2.setText("降价时会提前通知你");
		} else if (type == 3) {
			title2.setText("开盘时会提前通知你");
		}
		title2.setTextColor(Color.BLACK);
		title2.setTextSize(14);

		// The phone field comes before the name field, matching the order in which they are added
		// to the layout.
		final EditText editText = new EditText(this);
		editText.setHint("请输入您的手机号码");
		final EditText name = new EditText(this);
		name.setHint("请输入您的真实姓名");

		ll.addView(title);
		ll.addView(title2);
		ll.addView(editText);
		ll.addView(name);

		new AlertDialog.Builder(this)
				.setView(ll)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								String Mobile = editText.getText().toString();
								String Name = name.getText().toString();
								// The phone format is checked first with HttpBase.isMobile, then
								// the name must be non-empty. Either failure only shows a message,
								// and the dialog still closes because the positive button
								// dismisses it.
								if (HttpBase.isMobile(Mobile)) {
									if ("".equals(Name)) {
										showText2("真实姓名不能为空");
									} else {
										// The code and name sent here come from the loaded base
										// info, not from the NewHouseCode field.
										http.AddScheme(
												model.NewHouseBaseInfo.NewHouseCode,
												Name,
												Mobile,
												model.NewHouseBaseInfo.Name,
												new ResponseHandler() {
													// ResponseHandler 发送数据成功 会执行 onSuccess发送数据失败
													// 会执行 onFailure
													@Override
													public void onSuccess(
															String response) {
														// This local model shadows the field and holds only
														// the reply; its ActionName text is shown whatever
														// the outcome.
														ActionName model = new Gson()
																.fromJson(
																		response,
																		new TypeToken<ActionName>() {
																		}
																				.getType());
														showText2(model.ActionName);
													}

													@Override
													public void onFailure(
															String error) {
														showText2("网络异常");
													}
												});
									}
								} else {
									showText2("请输入正确的手机号");
								}
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Sends a follow request with the code as a string and MainActivity.HouseType. onClick calls
	 * this only when HttpBase.isLogin is set.
	 */
	public void AddAttention() {
		http.AddAttention(0, NewHouseCode + "", MainActivity.HouseType,
				new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						ActionName model = new Gson().fromJson(response,
								new TypeToken<ActionName>() {
								}.getType());// 参数说明 fromJson(响应数据,返回数据的类型.class的getType())
						showText2(model.ActionName);
						// ActionId 0 is taken as success. Any other id shows the server's message
						// but leaves IsAttention and the icon unchanged.
						if (model.ActionId == 0) {
							IsAttention = true;
							((Button) findViewById(R.id.Attention))
									.setBackgroundResource(R.drawable.icon_gz_on2);
						}
					}

					@Override
					public void onFailure(String error) {
						showText2("网络异常");
					}
				});
	}

	/**
	 * Mirror of AddAttention. onClick reaches it without a login check, because it is used only
	 * once IsAttention is already true.
	 */
	public void CancelAttention() {
		http.CancelAttention(0, NewHouseCode,
				new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						ActionName model = new Gson().fromJson(response,
								new TypeToken<ActionName>() {
								}.getType());// 参数说明 fromJson(响应数据,返回数据的类型.class的getType())
						showText2(model.ActionName);
						// As in AddAttention, only ActionId 0 switches the state back to not
						// following and restores the off icon.
						if (model.ActionId == 0) {
							IsAttention = false;
							((Button) findViewById(R.id.Attention))
									.setBackgroundResource(R.drawable.icon_gz_off2);
						}
					}

					@Override
					public void onFailure(String error) {
						showText2("网络异常");
					}
				});
	}

	/**
	 * Dispatches by view id. The cases that read model (Dial, Location, nearby, Share and the two
	 * notice buttons through AddScheme) depend on their listeners being attached in initData.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_action:
			// The title bar is made opaque before leaving; onBackPressed and onDestroy do the
			// same.
			tittle_layout.getBackground().setAlpha(255);
			finish();
			break;
		case R.id.jiangjia_tz:
			AddScheme(2);
			break;
		case R.id.kaipan_tz:
			AddScheme(3);
			break;
		case R.id.Caculation:// 计算房贷
			startActivity(new Intent(getApplicationContext(),
					CalculateHousing.class));
			break;
		case R.id.Dial:// 拨打电话
			TextView title = new TextView(this);
			title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			title.setGravity(Gravity.CENTER);
			title.setPadding(20, 20, 20, 20);
			// The dialog shows the full sales number, including any extension text.
			title.setText(model.Parameter.SaleTelephone);
			title.setTextColor(Color.BLACK);
			title.setTextSize(20);
			new AlertDialog.Builder(this)
					.setView(title)
					.setPositiveButton("呼叫",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// 打开拨号界面，并设置要拨打的电话号码
									String tel = model.Parameter.SaleTelephone;
									// Text from the first extension marker onward is dropped, so
									// only the main number reaches the dialer; for example,
									// "123转45" becomes "123". ACTION_DIAL opens the dialer with
									// the number filled in and does not place the call.
									if (tel.contains("转")) {
										tel = tel.split("转")[0];
									}
									Intent phoneIntent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ tel));
									startActivity(phoneIntent);
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.Location:// 查看地图
			tittle_layout.getBackground().setAlpha(255);
			Intent intent1 = new Intent(getApplicationContext(),
					NewHouseMap.class);
			intent1.putExtra("XBaidu", model.NewHouseBaseInfo.Longitude);
			intent1.putExtra("YBaidu", model.NewHouseBaseInfo.Latitude);
			startActivity(intent1);
			break;
		case R.id.finance:// 更多金融服务
			startActivity(new Intent(getApplicationContext(),
					FinanceActivity.class));
			break;
		case R.id.Attention:// 关注楼盘
			// Unfollowing needs no login check here; following requires one, and a user who is not
			// logged in is sent to the login screen instead.
			if (IsAttention) {
				CancelAttention();
			} else {
				if (HttpBase.isLogin) {
					AddAttention();
				} else {
					tittle_layout.getBackground().setAlpha(255);
					Intent intent2 = new Intent(getApplicationContext(),
							UserLogin.class);
					startActivity(intent2);
				}
			}
			break;
		case R.id.signup:// 电话报名
			AddScheme(0);
			break;
		case R.id.AddScheme:// 预约看房
			AddScheme(1);
			break;
		case R.id.dynamic:// 动态资讯
			Intent intent_dt = new Intent(getApplicationContext(),
					NewHouseDynamicList.class);
			intent_dt.putExtra("NewHouseCode", NewHouseCode);
			startActivity(intent_dt);
			break;
		case R.id.huxing:// 全部户型
			Intent intent_hx = new Intent(getApplicationContext(),
					NewHouseHuXingList.class);
			intent_hx.putExtra("NewHouseCode", NewHouseCode);
			startActivity(intent_hx);
			break;
		case R.id.nearby:// 查看周边
			Intent intent_nearby = new Intent(getApplicationContext(),
					NewHouseNearbyList.class);
			intent_nearby.putExtra("NewHouseCode", NewHouseCode);
			intent_nearby.putExtra("Longitude", model.NewHouseBaseInfo.Longitude);
			intent_nearby.putExtra("Latitude", model.NewHouseBaseInfo.Latitude);
			startActivity(intent_nearby);
			break;
		case R.id.addComment:// 加入评论
			Intent intent2 = new Intent(getApplicationContext(),
					UserComment.class);
			intent2.putExtra("NewHouseCode", NewHouseCode);
			startActivity(intent2);
			break;
		case R.id.moreComment:// 更多评论
			Intent intent3 = new Intent(getApplicationContext(),
					NewHouseCommentList.class);
			intent3.putExtra("NewHouseCode", NewHouseCode);
			startActivity(intent3);
			break;
		case R.id.Share:
			// The share image falls back to a fixed logo URL and is replaced by the first gallery
			// image when one exists. The share text falls back to empty when there is no news
			// item.
			String imageurl = "http://static.house.example/index/images_new/logo_text.jpg";
			if (model.ImageList != null && !model.ImageList.isEmpty()) {
				imageurl = model.ImageList.get(0);
			}
			String Content = "";
			if (model.HouseDynamic != null) {
				Content = model.HouseDynamic.Content;
			}
			showShare("安居在线—" + model.NewHouseBaseInfo.Name, Content,
					model.NewHouseBaseInfo.ShareUrl, imageurl);
			break;
		default:
			// Any other id only restores the opaque title bar.
			tittle_layout.getBackground().setAlpha(255);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		tittle_layout.getBackground().setAlpha(255);
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	@Override
	public void onScroll(int scrollY) {
		// y is the scroll offset as a fraction of 180dp in pixels. If 180dp is 540 px, scrollY 270
		// gives y 0.5 and alpha (int)127.5 = 127, and scrollY 540 gives y 1 and alpha 255. Beyond
		// that the alpha stays 255, and at 0 or a negative overscroll it is 0.
		double y = scrollY
				/ ((double) AppUtils
						.dip2px(NewHouseDetail.this, 180.0F));
		if (scrollY <= AppUtils.dip2px(NewHouseDetail.this, 180.0F)
				&& scrollY > 0) {
			tittle_layout.getBackground().setAlpha((int) (255 * y));
		} else if (scrollY <= 0) {
			tittle_layout.getBackground().setAlpha(0);
		} else if (scrollY > AppUtils.dip2px(NewHouseDetail.this,
				180.0F)) {
			tittle_layout.getBackground().setAlpha(255);
		}
	}

	@Override
	protected void onDestroy() {
		// Passing exactly the 180dp threshold falls into the first branch with y equal to 1, so
		// the title ends at alpha 255. Drawables loaded from one resource share their state unless
		// mutated, so an alpha left here could show in other views built from the same background.
		onScroll(AppUtils.dip2px(this, 180.0F));
		super.onDestroy();
	}

}
