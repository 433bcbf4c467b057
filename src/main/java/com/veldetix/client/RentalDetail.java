/*
 * Shows one rental listing. onCreate reads the listing id and code from the launching Intent, and
 * getData fetches the detail with images sized to the screen. On success the JSON is parsed into
 * model, and initData fills the views and attaches most click listeners, so only the back button
 * is wired before the response arrives. Every click goes through the single onClick switch, which
 * toggles the follow state, opens the related comment, finance, building, area and nearby screens,
 * expands the description or shares the listing. Scrolling fades the title bar in over the first
 * 180 dp, and both ways of leaving restore it to opaque.
 */
package com.veldetix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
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
import com.veldetix.client.adapter.CommentAdapter3;
import com.veldetix.client.adapter.RentalNearbyAdapter;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.ActionName;
import com.veldetix.client.model.GetCzfDetail;
import com.veldetix.client.untils.AppUtils;
import com.veldetix.client.untils.BitMapUntil;
import com.veldetix.client.widget.AppLoading;
import com.veldetix.client.widget.ImageCycleView;
import com.veldetix.client.widget.LastButton;
import com.veldetix.client.widget.MyScrollView;

/**
 * Serves as the click listener for every wired view and as the scroll listener for the page's
 * scroll view, so both callbacks share the fields below.
 */
public class RentalDetail extends BaseActivity implements View.OnClickListener,
		MyScrollView.OnScrollListener {

	/**
	 * One client is shared by the detail load and both follow requests.
	 */
	private MainHttp http = new MainHttp();
	/**
	 * Parsed detail response. It stays null until getData succeeds, and every handler that reads
	 * it is attached only after that point.
	 */
	GetCzfDetail model;
	private ImageView CZFShare, Attention;
	private LinearLayout fydp_layout;
	private LastButton back_action;
	private RelativeLayout czftittle_layout;
	private MyScrollView czfscorll_view;

	/**
	 * Defaults to 0 when the launching Intent carries no CzfCode extra.
	 */
	int CzfCode;

	String CzfId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rental_detail);
		// CzfId is used to load the detail, add an attention and open the comment screens. CzfCode
		// is used only to cancel an attention.
		CzfId = getIntent().getStringExtra("CzfId");
		CzfCode = getIntent().getIntExtra("CzfCode", 0);
		fydp_layout = (LinearLayout) findViewById(R.id.fydp_layout);
		czftittle_layout = (RelativeLayout) findViewById(R.id.czftittle_layout);
		czfscorll_view = (MyScrollView) findViewById(R.id.czfscorll_view);
		Attention = (ImageView) findViewById(R.id.Attention);
		back_action = (LastButton) findViewById(R.id.back_action);
		CZFShare = (ImageView) findViewById(R.id.CZFShare);
		back_action.setOnClickListener(this);

		// The title bar starts fully transparent over the top of the page, and onScroll raises its
		// alpha as the content moves up.
		czftittle_layout.getBackground().setAlpha(0);
		czfscorll_view.setOnScrollListener(this);
		getData();
	}

	public void getData() {

		// The loading overlay is closed in both callbacks, whether the request succeeds or fails.
		AppLoading.show(this);
		// Requests images at full screen width and one third of the screen height; on a 1080 by
		// 1920 screen that is 1080 by 640.
		http.GetCzfDetail(CzfId, AppUtils.screenWidth(this),
				AppUtils.screenHeight(this) / 3, new ResponseHandler() {

					@Override
					public void onSuccess(String response) {

						// The listeners that read model are attached inside initData, so they can
						// only fire after this assignment.
						model = new Gson().fromJson(response,
								new TypeToken<GetCzfDetail>() {
								}.getType());

						// Must run after model is set, because it reads model and attaches the
						// handlers that depend on it.
						initData();
						AppLoading.close();
					}

					@Override
					public void onFailure(String response) {
						// On failure model stays null, and the views keep their layout defaults
						// with no listeners except back.
						AppLoading.close();
					}
				});
	}

	/**
	 * Line limit for the description text. The OpenMs click switches it between 6 (collapsed) and
	 * 100 (effectively expanded).
	 */
	private int MaxLines = 6;

	/**
	 * Local mirror of whether the user follows this listing. It is seeded from the server flag and
	 * changed only when an add or cancel request returns ActionId 0.
	 */
	private Boolean IsAttention = false;

	/**
	 * Copies model.CzfBaseInfo and the counts into the labelled text views, then wires the
	 * listeners and fills the image carousel, comment list and nearby list. It reads CzfBaseInfo
	 * without a null check.
	 */
	public void initData() {

		((TextView) findViewById(R.id.CzfName))
				.setText(model.CzfBaseInfo.CzfName);
		((TextView) findViewById(R.id.LastEditDate))
				.setText(model.CzfBaseInfo.LastEditDate);
		((TextView) findViewById(R.id.Price)).setText(Html.fromHtml("租金："
				+ "<font color='#FF0000'>" + model.CzfBaseInfo.Price
				+ "</font>" + model.CzfBaseInfo.PriceUnit));
		((TextView) findViewById(R.id.Lc)).setText("楼层："
				+ model.CzfBaseInfo.Lc + "/" + model.CzfBaseInfo.SumLc);
		((TextView) findViewById(R.id.RentTypeName)).setText("类型："
				+ model.CzfBaseInfo.RentTypeName);
		((TextView) findViewById(R.id.CxName)).setText("朝向："
				+ model.CzfBaseInfo.CxName);
		((TextView) findViewById(R.id.HuXing)).setText("户型："
				+ model.CzfBaseInfo.FjNumber + "室"
				+ model.CzfBaseInfo.KtNumber + "厅"
				+ model.CzfBaseInfo.WsjNumber + "卫");
		((TextView) findViewById(R.id.ZxName)).setText("装修："
				+ model.CzfBaseInfo.ZxName);
		((TextView) findViewById(R.id.Mj)).setText("面积："
				+ model.CzfBaseInfo.Mj + "平米");
		((TextView) findViewById(R.id.Years)).setText("年代："
				+ model.CzfBaseInfo.Years + "年");
		((TextView) findViewById(R.id.CzfMs)).setText(model.CzfBaseInfo.CzfMs);
		((TextView) findViewById(R.id.BuildingName)).setText("小区："
				+ model.CzfBaseInfo.BuildingName);
		((TextView) findViewById(R.id.BuildingAddress)).setText("地址："
				+ model.CzfBaseInfo.BuildingAddress);
		((TextView) findViewById(R.id.BuildingName2))
				.setText(model.CzfBaseInfo.BuildingName);
		((TextView) findViewById(R.id.ShangQuanName))
				.setText(model.CzfBaseInfo.ShangQuanName);
		((TextView) findViewById(R.id.BuildingOtherHouseCount))
				.setText(model.BuildingOtherHouseCount + "套");
		((TextView) findViewById(R.id.ShangQuanOtherHouseCount))
				.setText(model.ShangQuanOtherHouseCount + "套");
		((TextView) findViewById(R.id.AgentName))
				.setText(model.CzfBaseInfo.AgentName);
		((TextView) findViewById(R.id.AgentMobile))
				.setText(model.CzfBaseInfo.AgentMobile);
		((TextView) findViewById(R.id.AgentBrandName))
				.setText(model.CzfBaseInfo.AgentBrandName);
		// The agent photo is loaded asynchronously by the shared image loader.
		ImageLoader.getInstance().displayImage(model.CzfBaseInfo.AgentImgUrl,
				(ImageView) findViewById(R.id.AgentImgUrl));

		// Only the value 1 marks the listing as followed; any other value keeps the off icon and
		// IsAttention false.
		if (model.CzfBaseInfo.IsAttention == 1) {
			IsAttention = true;
			Attention
					.setBackgroundResource(R.drawable.icon_gz_on);
		}

		// These listeners are attached here rather than in onCreate because their onClick cases
		// read model.
		Attention.setOnClickListener(this);
		CZFShare.setOnClickListener(this);
		((TextView) findViewById(R.id.OpenMs)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.BuildingList))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.ShangQuanList))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.finance)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.AddScheme))
				.setOnClickListener(this);

		// The carousel is set up only when the image list is present. Tapping an image makes the
		// title bar opaque and zooms that image from its thumbnail.
		if (model.ImgList != null) {
			ImageCycleView mAdView = (ImageCycleView) findViewById(R.id.ad_view);
			mAdView.setImageResources(model.ImgList,
					new ImageCycleView.ImageCycleViewListener() {

						@Override
						public void onImageClick(int position, View imageView) {
							czftittle_layout.getBackground().setAlpha(255);
							BitMapUntil bitmap = new BitMapUntil(
									RentalDetail.this, model.ImgList);
							bitmap.zoomImageFromThumb(imageView, position);
						}
					});
		}

		((TextView) findViewById(R.id.addComment)).setOnClickListener(this);
		((TextView) findViewById(R.id.moreComment)).setOnClickListener(this);

		// The comment section is hidden only when the list is null; an empty list still shows the
		// section.
		if (model.CommentList != null) {
			fydp_layout.setVisibility(View.VISIBLE);
			ListView listview2 = (ListView) findViewById(R.id.listview2);
			listview2.setSelector(new ColorDrawable(Color.TRANSPARENT));
			listview2.setAdapter(new CommentAdapter3(model.CommentList, this));
		} else {
			fydp_layout.setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.more)).setOnClickListener(this);

		ListView listview = (ListView) findViewById(R.id.listview);
		// The nearby list adapter receives model.NearByList as it is.
		listview.setAdapter(new RentalNearbyAdapter(model.NearByList, this));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Opens another instance of this activity for the tapped nearby listing, passing
				// both its id and its code, as the other entry points here do.
				Intent intent = new Intent(getApplicationContext(),
						RentalDetail.class);
				intent.putExtra("CzfId", model.NearByList.get(position).CzfId);
				intent.putExtra("CzfCode", model.NearByList.get(position).CzfCode);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the viewing-request dialog in code: a heading, a note and a phone-number field. The
	 * positive button checks the number with HttpBase.isMobile and shows a message when the check
	 * fails.
	 */
	public void AddScheme() {

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// These padding values are raw pixels, not dp.
		linearLayout.setPadding(10, 10, 10, 10);

		TextView textView1 = new TextView(this);
		textView1.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView1.setGravity(Gravity.CENTER);
		textView1.setText("预约看房");
		textView1.setTextColor(Color.WHITE);
		textView1.setTextSize(20);

		TextView textView2 = new TextView(this);
		textView2.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView2.setGravity(Gravity.CENTER);
		textView2.setPadding(0, 10, 0, 10);
		textView2.setText("我们会尽快为您安排看房");
		textView2.setTextColor(Color.WHITE);
		textView2.setTextSize(14);

		final EditText editText = new EditText(this);
		editText.setHint("请输入您的手机号码");

		linearLayout.addView(textView1);
		linearLayout.addView(textView2);
		linearLayout.addView(editText);

		new AlertDialog.Builder(this)
				.setView(linearLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String Mobile = editText.getText().toString();
						if (!HttpBase.isMobile(Mobile)) {
							showText2("请输入正确的手机号");
							return;
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Sends the follow request with type 3, the string listing id and MainActivity.HouseType, then
	 * shows the server's ActionName text. Only ActionId 0 switches the icon on and sets
	 * IsAttention.
	 */
	public void AddAttention() {

		http.AddAttention(3, CzfId, MainActivity.HouseType,
				new ResponseHandler() {

					@Override
					public void onSuccess(String response) {
						ActionName model = new Gson().fromJson(response,
								new TypeToken<ActionName>() {
								}.getType());
						showText2(model.ActionName);
						if (model.ActionId == 0) {
							IsAttention = true;
							Attention
									.setBackgroundResource(R.drawable.icon_gz_on);
						}
					}

					@Override
					public void onFailure(String response) {
						showText2("网络异常");
					}
				});
	}

	/**
	 * Cancelling uses the numeric CzfCode rather than CzfId. On ActionId 0 the icon and flag go
	 * back to off; any other result leaves them unchanged.
	 */
	public void CancelAttention() {
		http.CancelAttention(3, CzfCode, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				ActionName model = new Gson().fromJson(response,
						new TypeToken<ActionName>() {
						}.getType());
				showText2(model.ActionName);

				if (model.ActionId == 0) {
					IsAttention = false;
					Attention.setBackgroundResource(R.drawable.icon_gz_off);
				}
			}

			@Override
			public void onFailure(String response) {
				showText2("网络异常");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.Attention:
			// When the listing is followed, the tap cancels directly. When it is not, following
			// needs HttpBase.isLogin, otherwise the login screen opens instead.
			if (IsAttention) {
				CancelAttention();
			} else {
				if (HttpBase.isLogin) {
					AddAttention();
				} else {
					startActivity(new Intent(getApplicationContext(),
							UserLogin.class));
				}
			}

			break;
		case R.id.addComment:
			Intent intent4 = new Intent(getApplicationContext(),
					UserComment2.class);
			// Source type 2 with the listing id as the source code is passed the same way to the
			// add-comment and comment-list screens.
			intent4.putExtra("CommentSourceType", 2);
			intent4.putExtra("CommentSourceCode", CzfId);
			startActivity(intent4);
			break;
		case R.id.moreComment:
			Intent intent5 = new Intent(getApplicationContext(),
					CommentList.class);
			intent5.putExtra("CommentSourceType", 2);
			intent5.putExtra("CommentSourceCode", CzfId);
			startActivity(intent5);
			break;
		case R.id.finance:
			startActivity(new Intent(getApplicationContext(),
					FinanceActivity.class));
			break;
		case R.id.AddScheme:
			AddScheme();
			break;
		case R.id.back_action:
			czftittle_layout.getBackground().setAlpha(255);
			finish();
			break;
		case R.id.OpenMs:
			// Toggles between the two limits; any value other than 6 resets to 6.
			if (MaxLines == 6) {
				MaxLines = 100;
			} else {
				MaxLines = 6;
			}
			((TextView) findViewById(R.id.CzfMs)).setMaxLines(MaxLines);
			break;
		case R.id.BuildingList:
			// The building, area and nearby screens take their ids from model rather than from the
			// launching Intent.
			Intent intent1 = new Intent(this, RentalBuildingList.class);
			intent1.putExtra("title", model.CzfBaseInfo.BuildingName);
			intent1.putExtra("CzfId", model.CzfBaseInfo.CzfId);
			intent1.putExtra("BuildingId", model.CzfBaseInfo.BuildingId);
			startActivity(intent1);
			break;
		case R.id.ShangQuanList:
			Intent intent2 = new Intent(this, RentalShangQuanList.class);
			intent2.putExtra("title", model.CzfBaseInfo.ShangQuanName);
			intent2.putExtra("CzfId", model.CzfBaseInfo.CzfId);
			intent2.putExtra("ShangQuanId", model.CzfBaseInfo.ShangQuanId);
			// The area list also receives the price, which the building list does not.
			intent2.putExtra("Price", model.CzfBaseInfo.Price);
			startActivity(intent2);
			break;
		case R.id.more:
			Intent intent3 = new Intent(this, RentalNearbyList.class);
			intent3.putExtra("title", model.CzfBaseInfo.BuildingName);
			intent3.putExtra("CzfId", model.CzfBaseInfo.CzfId);
			intent3.putExtra("Longitude", model.CzfBaseInfo.Longitude);
			intent3.putExtra("Latitude", model.CzfBaseInfo.Latitude);
			startActivity(intent3);
			break;
		case R.id.CZFShare:
			// The first carousel image becomes the share thumbnail, with a fixed logo address used
			// when there is no image list.
			String imageurl;
			if (model.ImgList != null) {
				imageurl = model.ImgList.get(0);
			} else {
				imageurl = "http://static.housing.example/index/images_new/logo_text.jpg";
			}
			showShare("示例房产—" + model.CzfBaseInfo.CzfName,
					model.CzfBaseInfo.CzfMs, model.CzfBaseInfo.ShareUrl,
					imageurl);
			break;
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// Fraction of the 180 dp fade distance scrolled. If dip2px returns 540 for 180 dp, scrollY
		// 270 gives 0.5 and an alpha of 127.
		double alpha = (double) scrollY
				/ AppUtils.dip2px(RentalDetail.this, 180.0f);
		// From 1 up to the fade distance the alpha scales linearly. At or below 0 it is clear, and
		// beyond the distance it stays fully opaque.
		if (scrollY <= AppUtils.dip2px(RentalDetail.this, 180.0f)
				&& scrollY > 0) {
			czftittle_layout.getBackground().setAlpha((int) (255 * alpha));
		} else if (scrollY <= 0) {
			czftittle_layout.getBackground().setAlpha(0);
		} else if (scrollY > AppUtils.dip2px(RentalDetail.this, 180.0f)) {
			czftittle_layout.getBackground().setAlpha(255);
		}
	}

	@Override
	public void onBackPressed() {
		// Restores the title background to opaque before closing, as the back button case does, so
		// the drawable is not left partly transparent.
		czftittle_layout.getBackground().setAlpha(255);
		super.onBackPressed();
	}

}
