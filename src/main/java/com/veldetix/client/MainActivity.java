/*
 * Runs the app's home screen: a map with clustered markers and a paged list, each showing one of
 * four listing tabs chosen by a radio group. The static checkedId (1 to 4) picks the tab, and many
 * methods branch on it to choose the request, the MapOpt1..MapOpt4 filter holder, the marker style
 * and the card view. The ismap flag picks the mode. In map mode the GetXfMap-style loaders hand a
 * layer, district and coordinates to a MapOpt class, and pans and marker taps drill through zoom
 * layers. In list mode ListAdapter pages JSON results, and dropdown filters write into the MapOpt
 * fields before reloading. Location fixes arrive through a listener into AppUtils, and login state
 * lives in HttpBase and the default shared preferences.
 */
package com.veldetix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.adapter.TextAdapter;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.MyApplication;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.ActionName;
import com.veldetix.client.model.AdapterData;
import com.veldetix.client.model.GetCzfListByXq;
import com.veldetix.client.model.GetDistribute;
import com.veldetix.client.model.GetEsfListByXq;
import com.veldetix.client.model.GetNewHouseMapList;
import com.veldetix.client.model.GetNewParameterList;
import com.veldetix.client.model.Logon;
import com.veldetix.client.model.Parameter;
import com.veldetix.client.untils.AppUtils;
import com.veldetix.client.untils.KeyBoardUtils;
import com.veldetix.client.untils.LocationService;
import com.veldetix.client.widget.AgentView;
import com.veldetix.client.widget.AppLoading;
import com.veldetix.client.widget.CircleBitmapDisplayer;
import com.veldetix.client.widget.MapOpt1;
import com.veldetix.client.widget.MapOpt2;
import com.veldetix.client.widget.MapOpt3;
import com.veldetix.client.widget.MapOpt4;
import com.veldetix.client.widget.MarqueeTextView;
import com.veldetix.client.widget.NewHouseView;
import com.veldetix.client.widget.NewHouseView.ImageCycleViewListener1;
import com.veldetix.client.widget.NewHouseView.PageChangeListener;
import com.veldetix.client.widget.RangeSeekBar;
import com.veldetix.client.widget.RentalHouseView;
import com.veldetix.client.widget.RentalHouseView.ImageCycleViewListener3;
import com.veldetix.client.widget.SecondHouseView;
import com.veldetix.client.widget.SecondHouseView.ImageCycleViewListener2;
import com.veldetix.client.widget.SlidingMenu;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MainActivity extends BaseActivity implements OnClickListener {
	/**
	 * One MainHttp instance serves every request made here, including those from ListAdapter and
	 * the follow calls.
	 */
	private MainHttp http = new MainHttp();

	private MapView mapView = null;
	/**
	 * Static so that the static addOverlay can add markers; it is taken from mapView in onCreate,
	 * so nothing that uses it may run before that.
	 */
	public static BaiduMap baiduMap;
	/**
	 * Markers drawn by the last addOverlay call, rebuilt from an empty list on each call.
	 */
	private static List<Marker> markerall;
	/**
	 * The single highlighted marker from addOverlay2 or addOverlay3; each of those removes the
	 * previous one first, and map taps and pans remove it too.
	 */
	private Marker onemarker = null;
	/**
	 * Set to true when the user finishes moving the map and to false by each GetXxMap loader;
	 * marker taps on tab 1 use it to choose between the stored pan centre and the live map centre.
	 */
	public static boolean ishd;
	/**
	 * The selected tab, 1 to 4, matching the four radio buttons; being static it outlives the
	 * activity, so onDestroy puts it back to 1.
	 */
	private static int checkedId = 1;
	/**
	 * Current zoom layer per tab; a tab switch puts that tab's value back to 1, and marker taps
	 * read these to decide whether to drill down or open cards.
	 */
	public static int LayerId1 = 1,LayerId2 = 1,LayerId3 = 1,LayerId4 = 1;
	/**
	 * Coordinates kept as strings: first from the location fix, then replaced by the map centre
	 * after each pan.
	 */
	public static String Longitude = "", Latitude = "";
	/**
	 * True only after the search key is pressed; tab switches, pans and the clear button set it
	 * back to false before loading.
	 */
	public static boolean issearch = false;
	/**
	 * Static so the static addOverlay can inflate marker views; set in onCreate.
	 */
	private static LayoutInflater inflater;
	/**
	 * District id per tab, taken from a tapped layer-1 marker and cleared to empty whenever a pan
	 * reloads by position.
	 */
	private String ShangQuanID1 = "", ShangQuanID2 = "", ShangQuanID3 = "", ShangQuanID4 = "";
	private LinearLayout house_list_layout;
	/**
	 * Zoom level at the end of the last pan.
	 */
	public float MapLayer;
	/**
	 * Read by the marker tap handler, which indexes its List with each marker's id extra, so it
	 * must hold the list the markers on the map were drawn from.
	 */
	public static GetDistribute model;
	/**
	 * Time of the last back press that showed the exit prompt, used for the two-second
	 * double-press check in onKeyDown.
	 */
	private long exitTime = 0;
	public static int HouseType;
	/**
	 * Full-screen filter popup built on menuView; a new one is made each time the choose button is
	 * tapped.
	 */
	public static FilterPopupWindow menuWindow;

	/**
	 * Bottom panel holding the card views; hidden on map tap, pan start and back press.
	 */
	private RelativeLayout popLayout;
	/**
	 * Agent bar above the cards, filled from the card on screen for tabs 2 and 3.
	 */
	private LinearLayout jjr_top_layout;
	private ImageView image_tx;
	private TextView name, phone, gstext;
	private ImageView call_phone;

	/**
	 * Shared service owned by MyApplication; the listener is registered in onCreate and onStart
	 * and removed in onStop and onDestroy.
	 */
	private LocationService locationService;

	/**
	 * Pairs with onStart so location updates run only while the activity is visible.
	 */
	@Override
	protected void onStop() {
		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务
		super.onStop();
	}

	/**
	 * Puts back the listener removed in onStop, and restarts the service only while no fix is
	 * stored, since AppUtils.Latitude stays 0.0 until the listener writes one.
	 */
	@Override
	protected void onStart() {
		
		super.onStart();
		locationService.registerListener(mListener);
		if (AppUtils.Latitude == 0.0d) {
			locationService.start();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// menuView is inflated before the content view and kept, because FilterPopupWindow and
		// showView reuse this one instance for the life of the activity.
		menuView = LayoutInflater.from(this).inflate(R.layout.dialog_opt, null);
		setContentView(R.layout.activity_main);
		// Sets the static inflater that addOverlay and the overlay helpers need.
		inflater = LayoutInflater.from(this);
		mMenu = (SlidingMenu) findViewById(R.id.id_menu);
		popLayout = (RelativeLayout) findViewById(R.id.popLayout);
		jjr_top_layout = (LinearLayout) findViewById(R.id.jjr_top_layout);
		house_list_layout = (LinearLayout) findViewById(R.id.house_list_layout);
		image_tx = (ImageView) findViewById(R.id.image_tx);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		gstext = (TextView) findViewById(R.id.gstext);
		call_phone=(ImageView) findViewById(R.id.call_phone);

		
		mapView = (MapView) findViewById(R.id.mapView);
		// Zoom buttons hidden; zoom changes come from gestures and the setMapStatus calls here.
		mapView.showZoomControls(false);
		mapView.removeViewAt(1);// 去掉百度地图的logo
		baiduMap = mapView.getMap();
		
		locationService = ((MyApplication) getApplication()).locationService;
		//注册监听
		locationService.registerListener(mListener);
		
		//获取启动Activity的参数,作为判断来源的依据
		int type = getIntent().getIntExtra("from", 0);
		// The from extra picks the location option: 0, also the default when the extra is absent,
		// uses the default client option, 1 uses getOption, and any other value keeps the option
		// the service already has.
		if (type == 0) {
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		} else if (type == 1){
			locationService.setLocationOption(locationService.getOption());
		}
		
		// Starts locating only when no fix is stored; a later fix makes the listener stop the
		// service.
		if (AppUtils.Latitude == 0.0d) {
			locationService.start();
		}
		// ismap and switchMap both start from the stored switchMap preference, true when unset, so
		// the screen opens in map mode unless list mode was saved.
		ismap = switchMap=PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("switchMap", true);
		
		// initData has to run first: initLayout may reach setListParam and the list code, which
		// use text1 to text3 and the arrow drawables.
		initData();
		initLayout();
		// While a finger is down on the map's drawing view the sliding menu is told not to
		// intercept, so drags pan the map instead of opening the menu; ACTION_UP lets the menu
		// intercept again.
		mapView.getChildAt(0).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mMenu.requestDisallowInterceptTouchEvent(false);
				} else {
					mMenu.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false leaves the event for the map itself.
				return false;
			} 
		});

		// Login and the map listeners come last, after every view they update has been bound.
		Logon();
		clickMap();
		
	}

	 /**
	  * Copies each usable fix into AppUtils and the string fields, then stops the service, so one
	  * fix is taken per start; a null location or a server-error type is ignored and the service
	  * keeps running.
	  */
	 private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location
					&& location.getLocType() != BDLocation.TypeServerError) {
				AppUtils.Latitude = location.getLatitude();
				AppUtils.Longitude = location.getLongitude();
				Longitude = location.getLongitude() + "";
				Latitude  = location.getLatitude() + "";
				locationService.stop();
			}
		}
	};
	
	/**
	 * Adds a marker at the stored AppUtils location when a message arrives; the iscalculate value
	 * in the message bundle selects the icon branch, and any error is swallowed.
	 */
	private Handler locHander = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				Bundle bundle = msg.getData();
				int iscal = bundle.getInt("iscalculate");
				LatLng point = new LatLng(AppUtils.Latitude,AppUtils.Longitude);
				BitmapDescriptor bitmap;
				if(iscal == 0){
					bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher);
				}else{
					bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher);
				}
				OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
				baiduMap.addOverlay(option);
			}catch(Exception e){
			}
		}
		
		
	};

	
	/**
	 * Logs in again from stored credentials when the isLogin preference is true; on ActionId 0 the
	 * result goes to HttpBase.Login and the drawer is refreshed, while any other result or a
	 * failure leaves the state unchanged. Without a stored login, the HttpBase fields are set to
	 * the guest labels before refreshing.
	 */
	public void Logon() {// 登录
		SharedPreferences mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
		Boolean isLogin = mPerferences.getBoolean("isLogin", false);
		if (isLogin) {
			String Mobile = mPerferences.getString("Mobile", "");
			final String Pwd = mPerferences.getString("Pwd", "");
			http.Logon(Mobile, Pwd,this, new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							Gson gson = new Gson();
							Logon model = gson.fromJson(response,
									new TypeToken<Logon>() {
									}.getType());
							if (model.ActionId == 0) {
								HttpBase.Login(MainActivity.this, model, Pwd);
								UserInfo();
							}
						}

						@Override
						public void onFailure(String message) {

						}
					});
		}else{
			HttpBase.isLogin = false;
			HttpBase.RealName = "登录/注册";
			HttpBase.Mobile = "登录后可获得更多优惠";
			HttpBase.HeadImg = "";
			UserInfo();
		}
	}

	/**
	 * Pushes the HttpBase name, mobile and head image into the drawer; the image goes to both the
	 * drawer picture and the toolbar user icon, cut to a circle and cached in memory and on disk.
	 */
	public void UserInfo() {
		((TextView) findViewById(R.id.RealName)).setText(HttpBase.RealName);
		((TextView) findViewById(R.id.Mobile)).setText(HttpBase.Mobile);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(HttpBase.HeadImg,
				(ImageView) findViewById(R.id.imgurl), options);
		ImageLoader.getInstance().displayImage(HttpBase.HeadImg,
				(ImageView) findViewById(R.id.user), options);
	}

	private View fujin_layout;
	private LinearLayout list_choose;
	private ImageView listbutton;
	private ImageView choose, image_xx;
	private EditText StrQuerytext;

	/**
	 * Binds the search box, drawer entries and toolbar buttons, sets map or list mode from ismap,
	 * then loads tab 1.
	 */
	public void initLayout() {
		fujin_layout = findViewById(R.id.fujin_layout);
		fujin_layout.setOnClickListener(this);
		list_choose = (LinearLayout) findViewById(R.id.list_choose);
		listbutton = (ImageView) findViewById(R.id.getlist);
		choose = (ImageView) findViewById(R.id.choose);
		StrQuerytext = (EditText) findViewById(R.id.StrQuery);
		// Keeps the keyboard closed on entry even though the search field is on screen.
		KeyBoardUtils.closeKeybord(StrQuerytext, this);
		((ImageView) findViewById(R.id.user)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.UserInfo)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.Attention)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.Question)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.GetBrowseList)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.GetNews)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.Caculation)).setOnClickListener(this);
		((TextView) findViewById(R.id.Setup)).setOnClickListener(this);
		((TextView) findViewById(R.id.quit)).setOnClickListener(this);
		listbutton.setOnClickListener(this);
		choose.setOnClickListener(this);
		((TextView) findViewById(R.id.city)).setOnClickListener(this);

		RadioGroup radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		// Map mode hides the list and shows the map and filter button; list mode does the
		// opposite.
		if (ismap) {
			house_list_layout.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			choose.setVisibility(View.VISIBLE);
		} else {
			house_list_layout.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
			choose.setVisibility(View.GONE);
		}

		// The button is checked before the listener is attached, so this first check does not fire
		// it; the explicit GetXfMap call loads tab 1 instead.
		radioderGroup.check(R.id.mainTabs_radio_home1);
		issearch = false;
		GetXfMap(LayerId1, ShangQuanID1, issearch);
		radioderGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int id) {
						// Every tab change starts clean: markers cleared, map recentred on the
						// device at zoom1, search off, the more-filter count and flags reset, the
						// price and more headers back to their defaults, and all four MapOpt
						// filters cleared.
						baiduMap.clear();
						initMap(new LatLng(AppUtils.Latitude,
								AppUtils.Longitude), AppUtils.zoom1);
						issearch = false;
						selecteitem = 0;
						isselecte3 = false;
						isselecte4 = false;
						isselecte5 = false;
						isselecte6 = false;
						isselecte7 = false;
						isselecte8 = false;
						text2.setText("价格");
						text3.setText("更多");
						MapOpt1.clear();
						MapOpt2.clear();
						MapOpt3.clear();
						MapOpt4.clear();
						// Each case empties the query, puts its tab at layer 1, records checkedId
						// and loads; only tab 4 shows the nearby-agent entry and hides the filter
						// header.
						switch (id) {
						case R.id.mainTabs_radio_home1:
							AppUtils.StrQuery = "";
							StrQuerytext.setText(AppUtils.StrQuery);
							LayerId1 = 1;
							checkedId = 1;
							GetXfMap(LayerId1, ShangQuanID1, issearch);
							fujin_layout.setVisibility(View.GONE);
							list_choose.setVisibility(View.VISIBLE);
							break;
						case R.id.mainTabs_radio_home2:
							AppUtils.StrQuery = "";
							StrQuerytext.setText(AppUtils.StrQuery);
							LayerId2 = 1;
							checkedId = 2;
							GetEsfMap(LayerId2, ShangQuanID2, issearch);
							fujin_layout.setVisibility(View.GONE);
							list_choose.setVisibility(View.VISIBLE);
							break;
						case R.id.mainTabs_radio_home3:
							AppUtils.StrQuery = "";
							StrQuerytext.setText(AppUtils.StrQuery);
							LayerId3 = 1;
							checkedId = 3;
							GetCzfMap(LayerId3, ShangQuanID3, issearch);
							fujin_layout.setVisibility(View.GONE);
							list_choose.setVisibility(View.VISIBLE);
							break;
						case R.id.mainTabs_radio_home4:
							AppUtils.StrQuery = "";
							StrQuerytext.setText(AppUtils.StrQuery);
							LayerId4 = 1;
							checkedId = 4;
							GetJjrMap(LayerId4, ShangQuanID4, issearch);
							fujin_layout.setVisibility(View.VISIBLE);
							list_choose.setVisibility(View.GONE);
							break;
						}
					}
				});

		image_xx = (ImageView) findViewById(R.id.image_xx);
		// Clear button: empties the query and reloads the current tab without search, at its
		// current layer and district.
		image_xx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppUtils.StrQuery = "";
				StrQuerytext.setText("");
				issearch = false;
				switch (checkedId) {
				case 1:
					GetXfMap(LayerId1, ShangQuanID1, issearch);
					break;
				case 2:
					GetEsfMap(LayerId2, ShangQuanID2, issearch);
					break;
				case 3:
					GetCzfMap(LayerId3, ShangQuanID3, issearch);
					break;
				case 4:
					GetJjrMap(LayerId4, ShangQuanID4, issearch);
					break;
				}
			}
		});
		StrQuerytext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only in list mode and only while the box has text.
				if (TextUtils.isEmpty(StrQuerytext.getText().toString())) {
					image_xx.setVisibility(View.GONE);
				} else {
					if (ismap) {
						image_xx.setVisibility(View.GONE);
					} else {
						image_xx.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		StrQuerytext.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action runs a query; it copies the text into
				// AppUtils.StrQuery, which the list and map requests read, and returns true to
				// consume the key. Other actions return false for default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AppUtils.StrQuery = StrQuerytext.getText().toString();
					issearch = true;
					switch (checkedId) {
					case 1:
						GetXfMap(LayerId1, ShangQuanID1, issearch);
						break;
					case 2:
						GetEsfMap(LayerId2, ShangQuanID2, issearch);
						break;
					case 3:
						GetCzfMap(LayerId3, ShangQuanID3, issearch);
						break;
					case 4:
						GetJjrMap(LayerId4, ShangQuanID4, issearch);
						break;
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Shows only the current tab's filter panel inside the shared menuView and hides the other
	 * three.
	 */
	public void showView() {
		switch (checkedId) {
		case 1:
			((MapOpt1) menuView.findViewById(R.id.MapOpt1))
					.setVisibility(View.VISIBLE);
			((MapOpt2) menuView.findViewById(R.id.MapOpt2))
					.setVisibility(View.GONE);
			((MapOpt3) menuView.findViewById(R.id.MapOpt3))
					.setVisibility(View.GONE);
			((MapOpt4) menuView.findViewById(R.id.MapOpt4))
					.setVisibility(View.GONE);
			break;
		case 2:
			((MapOpt1) menuView.findViewById(R.id.MapOpt1))
					.setVisibility(View.GONE);
			((MapOpt2) menuView.findViewById(R.id.MapOpt2))
					.setVisibility(View.VISIBLE);
			((MapOpt3) menuView.findViewById(R.id.MapOpt3))
					.setVisibility(View.GONE);
			((MapOpt4) menuView.findViewById(R.id.MapOpt4))
					.setVisibility(View.GONE);
			break;
		case 3:
			((MapOpt1) menuView.findViewById(R.id.MapOpt1))
					.setVisibility(View.GONE);
			((MapOpt2) menuView.findViewById(R.id.MapOpt2))
					.setVisibility(View.GONE);
			((MapOpt3) menuView.findViewById(R.id.MapOpt3))
					.setVisibility(View.VISIBLE);
			((MapOpt4) menuView.findViewById(R.id.MapOpt4))
					.setVisibility(View.GONE);
			break;
		case 4:
			((MapOpt1) menuView.findViewById(R.id.MapOpt1))
					.setVisibility(View.GONE);
			((MapOpt2) menuView.findViewById(R.id.MapOpt2))
					.setVisibility(View.GONE);
			((MapOpt3) menuView.findViewById(R.id.MapOpt3))
					.setVisibility(View.GONE);
			((MapOpt4) menuView.findViewById(R.id.MapOpt4))
					.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Jumps the map to the point and zoom at once by replacing the whole map status.
	 */
	public void initMap(LatLng point, float zoom) {
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(zoom)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		baiduMap.setMapStatus(mMapStatusUpdate);
	}

	/**
	 * Installs the map listeners: pan start hides panels, pan end reloads markers for the new
	 * view, a map tap hides panels, and a marker tap drills down or opens cards.
	 */
	public void clickMap() {
		baiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			public void onMapStatusChangeStart(MapStatus status) {
				// Panels and the highlighted marker belong to the old view, so they go as soon as
				// a pan starts.
				if (popLayout.isShown()) {
					popLayout.setVisibility(View.GONE);
				}
				if(jjr_top_layout.isShown()){
					jjr_top_layout.setVisibility(View.GONE);
				}
				if (onemarker != null) {
					onemarker.remove();
				}
			}

			public void onMapStatusChange(MapStatus status) {
			}

			public void onMapStatusChangeFinish(MapStatus status) {
				// A pan ends any search and sets ishd, so later marker taps on tab 1 use the
				// centre stored here.
				AppUtils.StrQuery = "";
				ishd = true;
				StrQuerytext.setText("");
				final LatLng latLng = status.target;
				final float zoom = status.zoom;
				int LayerId;
				// Zoom picks the layer: up to zoom1 is 1, above zoom1 up to zoom2 is 2, above that
				// 3. For example, with zoom1 at 11 and zoom2 at 14, zoom 12.5 gives layer 2 and
				// zoom 15 gives layer 3.
				if (zoom <= AppUtils.zoom1) {
					LayerId = 1;
				} else if (zoom <= AppUtils.zoom2 && zoom > AppUtils.zoom1) {

					LayerId = 2;
				} else {
					LayerId = 3;
				}
				// Stores the new centre and zoom for the tab-1 tap path that sends them.
				Latitude  = latLng.latitude+"";
				Longitude = latLng.longitude+"";
				MapLayer = zoom;
				issearch = false;
				Log.e("中心点坐标=========", latLng.latitude + "/n"
						+ latLng.longitude + "/n缩放级别======" + zoom);
				if (checkedId == 1) {
					// Tab 1 has no middle layer: layer 2 becomes 3 above zoom1 + 2*zoomD and 1
					// otherwise. With zoom1 at 11 and zoomD at 1, zoom 13.5 becomes 3 and zoom
					// 12.5 becomes 1.
					if (LayerId == 2) {
						if (zoom > AppUtils.zoom1 + AppUtils.zoomD * 2) {
							LayerId += 1;
						} else {
							LayerId -= 1;
						}
					}
					// The area filter and district are cleared so the request is made by centre
					// and zoom rather than by district.
					MapOpt1.AreaID = 0;
					ShangQuanID1 = "";
					MapOpt1.HttpXFMap(LayerId, ShangQuanID1, latLng.longitude
							+ "", latLng.latitude + "", zoom, issearch);
				} else if (checkedId == 2) {
					// Tabs 2 and 3 keep all three layers as computed.
					MapOpt2.AreaID = 0;
					ShangQuanID2 = "";
					MapOpt2.HttpESFMap(LayerId, ShangQuanID2, latLng.longitude
							+ "", latLng.latitude + "", zoom, issearch);
				} else if (checkedId == 3) {
					MapOpt3.AreaID = 0;
					ShangQuanID3 = "";
					MapOpt3.HttpCZFMap(LayerId, ShangQuanID3, latLng.longitude
							+ "", latLng.latitude + "", zoom, issearch);
				} else if (checkedId == 4) {
					// Tab 4 folds layer 2 the same way as tab 1 and also passes ishd, which is
					// true at this point.
					if (LayerId == 2) {
						if (zoom > AppUtils.zoom1 + AppUtils.zoomD * 2) {
							LayerId += 1;
						} else {
							LayerId -= 1;
						}
					}
					MapOpt4.AreaID = 0;
					ShangQuanID4 = "";
					MapOpt4.HttpJJRMap(LayerId, ShangQuanID4,
							latLng.longitude + "", latLng.latitude + "", zoom,
							issearch, ishd);
				}
				
			}
		});
		// A plain tap on the map closes the panels and the highlight just as a pan start does; POI
		// taps return false and are left to the map.
		baiduMap.setOnMapClickListener(new OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			public void onMapClick(LatLng arg0) {
				if (popLayout.isShown()) {
					popLayout.setVisibility(View.GONE);
				}
				if(jjr_top_layout.isShown()){
					jjr_top_layout.setVisibility(View.GONE);
				}
				if (onemarker != null) {
					onemarker.remove();
				}
			}
		});
		// Each marker's id extra is its index in the static model's List, as set by addOverlay;
		// any exception, such as a bad index or a marker without extras, returns false and leaves
		// the tap to the map.
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				try {
					if (checkedId == 1) {
						// Tab 1 always zooms to zoom3 - zoomD on the marker first. At layer 1 the
						// tap opens its district: the map is cleared and layer 3 (LayerId1 + 2) is
						// loaded for that district id.
						setMapZoom(AppUtils.zoom3 - AppUtils.zoomD, marker);
						if (LayerId1 == 1) {
							ShangQuanID1 = model.List.get(marker.getExtraInfo()
									.getInt("id")).DistributeID;
							baiduMap.clear();
							issearch = false;
							GetXfMap(LayerId1 + 2, ShangQuanID1, issearch);
						} else {
							// At deeper layers the tap highlights the marker and fills the card
							// panel for that cluster.
							popLayout.setVisibility(View.VISIBLE);
							addOverlay2(model, marker.getExtraInfo().getInt(
									"id"));
							// After a pan, the stored pan centre and the model's MapLayer are
							// sent; otherwise the live map centre with zoom2.
							if (ishd) {
								getListBySearch(model.List.get(
										marker.getExtraInfo().getInt("id")).DistributeID,
										marker.getExtraInfo(), model,
										Longitude, Latitude,
										model.MapLayer);
							}else{
								getListBySearch(model.List.get(
										marker.getExtraInfo().getInt("id")).DistributeID,
										marker.getExtraInfo(), model, baiduMap.getMapStatus().target.longitude+"", baiduMap.getMapStatus().target.latitude+"", AppUtils.zoom2);
							}
							showList();
						}
					} else if (checkedId == 2) {
						// Tabs 2 and 3 step one layer per tap: layer 1 zooms to zoom1 + zoomD and
						// loads layer 2, layer 2 zooms to zoom2 + zoomD and loads layer 3 for the
						// tapped district, and layer 3 zooms to zoom3 and opens the cards with the
						// agent bar.
						if (LayerId2 == 1) {
							setMapZoom(AppUtils.zoom1 + AppUtils.zoomD, marker);
							ShangQuanID2 = model.List.get(
									marker.getExtraInfo().getInt("id")).DistributeID;
							baiduMap.clear();
							issearch = false;
							GetEsfMap(LayerId2 + 1, ShangQuanID2, issearch);
						} else if (LayerId2 == 2) {
							setMapZoom(AppUtils.zoom2 + AppUtils.zoomD, marker);
							ShangQuanID2 = model.List.get(
									marker.getExtraInfo().getInt("id")).DistributeID;
							baiduMap.clear();
							GetEsfMap(LayerId2 + 1, ShangQuanID2, issearch);
						} else {
							setMapZoom(AppUtils.zoom3, marker);
							popLayout.setVisibility(View.VISIBLE);
							jjr_top_layout.setVisibility(View.VISIBLE);
							addOverlay2(model, marker.getExtraInfo().getInt(
									"id"));
							// The map arguments are null and empty here; the tab 2 and tab 3
							// branches of getListBySearch send only the district, filters and
							// screen size.
							getListBySearch(model.List.get(
									marker.getExtraInfo().getInt("id")).DistributeID,
									null, null, "", "", 0);
							showList();
						}
					} else if (checkedId == 3) {
						if (LayerId3 == 1) {
							setMapZoom(AppUtils.zoom1 + AppUtils.zoomD, marker);
							ShangQuanID3 = model.List.get(
									marker.getExtraInfo().getInt("id")).DistributeID;
							baiduMap.clear();
							issearch = false;
							GetCzfMap(LayerId3 + 1, ShangQuanID3, issearch);
						} else if (LayerId3 == 2) {
							setMapZoom(AppUtils.zoom2 + AppUtils.zoomD, marker);
							ShangQuanID3 = model.List.get(
									marker.getExtraInfo().getInt("id")).DistributeID;
							baiduMap.clear();
							GetCzfMap(LayerId3 + 1, ShangQuanID3, issearch);
						} else {
							setMapZoom(AppUtils.zoom3, marker);
							popLayout.setVisibility(View.VISIBLE);
							jjr_top_layout.setVisibility(View.VISIBLE);
							addOverlay2(model, marker.getExtraInfo().getInt(
									"id"));
							getListBySearch(model.List.get(
									marker.getExtraInfo().getInt("id")).DistributeID,
									null, null, "", "", 0);
							showList();
						}
					} else if (checkedId == 4) {
						// Tab 4 mirrors tab 1: layer 1 jumps to layer 3 for the district, deeper
						// layers open the agent cards.
						setMapZoom(AppUtils.zoom3 - AppUtils.zoomD, marker);
						if (LayerId4 == 1) {
							ShangQuanID4 = model.List.get(
									marker.getExtraInfo().getInt("id")).DistributeID;
							baiduMap.clear();
							issearch = false;
							GetJjrMap(LayerId4 + 2, ShangQuanID4, issearch);
						} else {
							popLayout.setVisibility(View.VISIBLE);
							addOverlay2(model, marker.getExtraInfo().getInt(
									"id"));
							getListBySearch(model.List.get(
									marker.getExtraInfo().getInt("id")).DistributeID,
									null, null, "", "", 0);
							showList();
						}
					}
					// true consumes the tap so the map does no default handling.
					return true;
				} catch (Exception e) {
					return false;
				}
			}

		});
	}

	/**
	 * Centres the map on the marker at the given zoom in one step.
	 */
	public void setMapZoom(float zoom, Marker marker) {
		MapStatus mMapStatus = new MapStatus.Builder()
				.target(marker.getPosition()).zoom(zoom).build();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
	}

	/**
	 * Makes the current tab's card view the only visible one of the four.
	 */
	public void showList() {
		switch (checkedId) {
		case 1:
			((NewHouseView) findViewById(R.id.nView)).setVisibility(View.VISIBLE);
			((SecondHouseView) findViewById(R.id.sView)).setVisibility(View.GONE);
			((RentalHouseView) findViewById(R.id.rView)).setVisibility(View.GONE);
			((AgentView) findViewById(R.id.aView)).setVisibility(View.GONE);
			break;
		case 2:
			((NewHouseView) findViewById(R.id.nView)).setVisibility(View.GONE);
			((SecondHouseView) findViewById(R.id.sView)).setVisibility(View.VISIBLE);
			((RentalHouseView) findViewById(R.id.rView)).setVisibility(View.GONE);
			((AgentView) findViewById(R.id.aView)).setVisibility(View.GONE);
			break;
		case 3:
			((NewHouseView) findViewById(R.id.nView)).setVisibility(View.GONE);
			((SecondHouseView) findViewById(R.id.sView)).setVisibility(View.GONE);
			((RentalHouseView) findViewById(R.id.rView)).setVisibility(View.VISIBLE);
			((AgentView) findViewById(R.id.aView)).setVisibility(View.GONE);
			break;
		case 4:
			((NewHouseView) findViewById(R.id.nView)).setVisibility(View.GONE);
			((SecondHouseView) findViewById(R.id.sView)).setVisibility(View.GONE);
			((RentalHouseView) findViewById(R.id.rView)).setVisibility(View.GONE);
			((AgentView) findViewById(R.id.aView)).setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Fetches the cards for one tapped cluster with the current tab's MapOpt filters, showing a
	 * loading dialog that each response callback closes. Tab 1 also sends the coordinates, zoom
	 * layer and full screen size; tabs 2 and 3 send their filters and a third of the screen
	 * height; tab 4 hands the district to AgentView.
	 */
	@SuppressLint("UseValueOf")
	public void getListBySearch(String DistributeID, Bundle bundle,
			GetDistribute modelmap, String Longitude, String Latitude,
			float MapLayer) {
		AppLoading.show(this);
		switch (checkedId) {
		case 1:
			// For tab 1 DistributeID must be a decimal integer string, since new Integer parses
			// it; anything else throws before the request is sent.
			http.GetNewHouseMapListBySearch(MapOpt1.MinPrice, MapOpt1.MaxPrice,
					MapOpt1.AreaID, MapOpt1.TypeID, MapOpt1.FeatureID,
					MapOpt1.OpenID, new Integer(DistributeID), Longitude,
					Latitude, MapLayer, AppUtils.screenWidth(this),
					AppUtils.screenHeight(this), new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							AppLoading.close();
							final GetNewHouseMapList model;
							Gson gson = new Gson();
							model = gson.fromJson(response,
									new TypeToken<GetNewHouseMapList>() {
									}.getType());
							// ResponseState 0 means success; otherwise the server's description is
							// shown.
							if (model.ResponseState == 0) {
								((NewHouseView) findViewById(R.id.nView)).setResources(
										model.List,
										new ImageCycleViewListener1() {
											@Override
											public void onImageClick(int position, View imageView) {
												// A card tap opens the detail screen with that
												// card's NewHouseCode.
												Intent intent = new Intent(getApplicationContext(),NewHouseDetail.class);
												intent.putExtra(
														"NewHouseCode",
														model.List.get(position).NewHouseCode);
												startActivity(intent);
											}
										}, true, new PageChangeListener() {
											@Override
											public void onPageSelected(
													int position) {
												// Paging the cards recentres the map on that item at
												// zoom3 and moves the highlight to it, so map and
												// card stay in step; the Latitude and Longitude
												// strings must parse as doubles.
												MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
														.newLatLngZoom(
																new LatLng(
																		Double.parseDouble(model.List.get(position).Latitude),
																		Double.parseDouble(model.List.get(position).Longitude)),
																AppUtils.zoom3);
												baiduMap.setMapStatus(mMapStatusUpdate);
												addOverlay3(model, position);
											}
										});
							} else {
								showText(model.ResponseDescription);
							}
						}

						@Override
						public void onFailure(String message) {
							showText2("网络异常");
							AppLoading.close();
						}
					});
			break;
		case 2:
			http.GetEsfDistributeListBySearch(DistributeID, MapOpt2.MinPrice,
					MapOpt2.MaxPrice, MapOpt2.AreaID, MapOpt2.MJID,
					MapOpt2.HuXingID, MapOpt2.TypeID, MapOpt2.FeatureID,
					MapOpt2.FirstPayID, MapOpt2.TowardID, MapOpt2.AgeID,
					MapOpt2.DecorateID, MapOpt2.FloorID,
					AppUtils.screenWidth(this), AppUtils.screenHeight(this) / 3,
					new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							AppLoading.close();
							final GetEsfListByXq model;
							Gson gson = new Gson();
							model = gson.fromJson(response,
									new TypeToken<GetEsfListByXq>() {
									}.getType());
							if (model.ResponseState == 0) {
								((SecondHouseView) findViewById(R.id.sView))
										.setResources(
												model.List,
												new ImageCycleViewListener2() {
													@Override
													public void onImageClick(
															int position,
															View imageView) {
														Intent intent = new Intent(
																getApplicationContext(),
																SecondDetail.class);
														intent.putExtra(
																"EsfId",
																model.List.get(
																		position).EsfId);
														intent.putExtra("EsfCode", model.List.get(position).EsfCode);
														startActivity(intent);
													}

													@Override
													public void getPosition(
															final int position) {
														// As the visible card changes, the agent bar shows
														// that card's agent, and the call button is rebound
														// to dial that agent's mobile.
														ImageLoader.getInstance().displayImage(model.List.get(position).AgentImgUrl,image_tx);
														name.setText(model.List.get(position).AgentName);
														phone.setText(model.List.get(position).AgentMobile);
														gstext.setText(model.List.get(position).AgentBrandName);
														// A no-op listener makes the bar clickable, so taps
														// on it stop there instead of reaching the map
														// below.
														jjr_top_layout.setOnClickListener(new OnClickListener() {
															public void onClick(View v) {
															}
														});
														call_phone.setOnClickListener(new OnClickListener() {
															public void onClick(View v) {
																final String tel = model.List.get(position).AgentMobile;
																AppUtils.callphone(
																		MainActivity.this,
																		tel);
															}
														});
													}

												});
							} else {
								showText(model.ResponseDescription);
							}
						}

						@Override
						public void onFailure(String message) {
							AppLoading.close();
							showText2("网络异常");
						}
					});
			break;
		case 3:
			http.GetCzfDistributeListBySearch(DistributeID, MapOpt3.MinPrice,
					MapOpt3.MaxPrice, MapOpt3.AreaID, MapOpt3.RentTypeID,
					MapOpt3.HuXingID, MapOpt3.FeatureID, MapOpt3.TowardID,
					MapOpt3.DecorateID, MapOpt3.FloorID,
					AppUtils.screenWidth(this), AppUtils.screenHeight(this) / 3,
					new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							AppLoading.close();
							final GetCzfListByXq model;
							Gson gson = new Gson();
							model = gson.fromJson(response,
									new TypeToken<GetCzfListByXq>() {
									}.getType());
							if (model.ResponseState == 0) {
								// A null List on success is skipped, leaving the previous cards in
								// place.
								if (model.List != null) {
									((RentalHouseView) findViewById(R.id.rView))
											.setResources(
													model.List,
													new ImageCycleViewListener3() {
														@Override
														public void onImageClick(
																int position,
																View imageView) {
															Intent intent = new Intent(
																	getApplicationContext(),
																	RentalDetail.class);
															intent.putExtra(
																	"CzfId",
																	model.List
																			.get(position).CzfId);
															intent.putExtra("CzfCode", model.List.get(position).CzfCode);
															startActivity(intent);
														}

														@Override
														public void getPosition(
																final int position) {
															try{
																// Image loading errors are ignored so the text
																// fields below still update.
																ImageLoader.getInstance().displayImage(model.List.get(position).AgentImgUrl,image_tx);
														
															}catch(Exception e){
															}
															name.setText(model.List.get(position).AgentName);
															phone.setText(model.List.get(position).AgentMobile);
															gstext.setText(model.List.get(position).AgentBrandName);
															call_phone.setOnClickListener(new OnClickListener() {
																public void onClick(View v) {
																	final String tel = model.List.get(position).AgentMobile;
																	AppUtils.callphone(
																			MainActivity.this,
																			tel);
																}
															});
														}
													});
								}
							} else {
								showText(model.ResponseDescription);
							}
						}

						@Override
						public void onFailure(String message) {
							AppLoading.close();
							showText2("网络异常");
						}
					});
			break;
		case 4:
			((AgentView) findViewById(R.id.aView)).setResources(DistributeID, 1);
			break;
		}
	}

	/**
	 * Draws one marker per item of the given model and collects them in markerall. Layer 1 uses
	 * the larger bubble with name and count in the tab's colour; deeper layers use the small
	 * bubble with the tab's figure: average price for tab 1, count with 套 for tabs 2 and 3, the
	 * bare count for tab 4. Each marker carries its list index as the id extra that the tap
	 * handler reads back, and its DistributeID as title.
	 */
	public static void addOverlay(GetDistribute model) {
		markerall = new ArrayList<Marker>();
		for (int i = 0; i < model.List.size(); i++) {
			// Both layouts are inflated for each item and one is chosen; the static inflater must
			// have been set by onCreate before this runs.
			View view1 = inflater.inflate(R.layout.item_overlay1, null);
			View view2 = inflater.inflate(R.layout.item_overlay2, null);
			View view = null;
			switch (checkedId) {
			case 1:
				if (LayerId1 == 1) {
					view = view1;
					TextView tv = ((TextView) view1.findViewById(R.id.text_overlay));
					tv.setBackgroundResource(R.drawable.map_overlay1);
					tv.setText(model.List.get(i).DistributeName + "\n"
							+ model.List.get(i).Quantity);
				} else {
					view = view2;
					TextView tv = ((TextView) view2.findViewById(R.id.text_overlay));
					tv.setBackgroundResource(R.drawable.map_overlay11);
					tv.setText(model.List.get(i).AvgPrice);
				}
				break;
			case 2:
				if (LayerId2 == 1) {
					view = view1;
					TextView tv = ((TextView) view1.findViewById(R.id.text_overlay));
					tv.setBackgroundResource(R.drawable.map_overlay2);
					tv.setText(model.List.get(i).DistributeName + "\n"
							+ model.List.get(i).Quantity);
				} else {
					view = view2;
					TextView tv = ((TextView) view2.findViewById(R.id.text_overlay));
					tv.setBackgroundResource(R.drawable.map_overlay22);
					tv.setText(model.List.get(i).Quantity + "套");
				}
				break;
			case 3:
				if (LayerId3 == 1) {
					view = view1;
					TextView tv = ((TextView) view1.findViewById(R.id.text_overlay));
					tv.setBackgroundResource(R.drawable.map_overlay3);
					tv.setText(model.List.get(i).DistributeName + "\n"
							+ model.List.get(i).Quantity);
				} else {
					view = view2;
					TextView tv = ((TextView) view2.findViewById(R.id.text_overlay));
					tv.setBackgroundResource(R.drawable.map_overlay33);
					tv.setText(model.List.get(i).Quantity + "套");
				}
				break;
			case 4:
				if (LayerId4 == 1) {
					view = view1;
					TextView tv = ((TextView) view1.findViewById(R.id.text_overlay));
					tv.setBackgroundResource(R.drawable.map_overlay4);
					tv.setText(model.List.get(i).DistributeName + "\n"
							+ model.List.get(i).Quantity);
				} else {
					view = view2;
					TextView tv = ((TextView) view2.findViewById(R.id.text_overlay));
					tv.setBackgroundResource(R.drawable.map_overlay44);
					tv.setText(model.List.get(i).Quantity + "");
				}
				break;
			}
			
			BitmapDescriptor markerIcon = null;
			if(view != null){
				try{
					// The chosen view is rendered into a bitmap for the marker; a rendering
					// failure leaves the icon null.
					markerIcon = BitmapDescriptorFactory.fromView(view);
				}catch(Exception e){
				}
			}
			// Latitude and Longitude arrive as strings; a value that does not parse throws and
			// stops the loop, keeping the markers drawn so far.
			LatLng llA = new LatLng(
					Double.parseDouble(model.List.get(i).Latitude),
					Double.parseDouble(model.List.get(i).Longitude));
			Bundle bundle = new Bundle();
			bundle.putInt("id", i);
			OverlayOptions ooA = new MarkerOptions()
					.position(llA)
					.icon(markerIcon)
					.zIndex(12)
					.title(model.List.get(i).DistributeID + "")
					.extraInfo(bundle);
			markerall.add((Marker) baiduMap.addOverlay(ooA));
			markerIcon.recycle();
		}
	}

	/**
	 * Replaces the highlight with a dark marker over the tapped item, showing the same figure as
	 * its deeper-layer bubble; tab 4 uses the second dark style. It has no extras, so a tap on it
	 * fails in the tap handler and falls to the catch.
	 */
	public void addOverlay2(GetDistribute model, int pos) {
		if (onemarker != null) {
			onemarker.remove();
		}
		View view = inflater.inflate(R.layout.item_overlay2, null);
		TextView tv = ((TextView) view.findViewById(R.id.text_overlay));
		switch (checkedId) {
		case 1:
			tv.setBackgroundResource(R.drawable.map_overlay_black);
			tv.setText(model.List.get(pos).AvgPrice);
			break;
		case 2:
			tv.setBackgroundResource(R.drawable.map_overlay_black);
			tv.setText(model.List.get(pos).Quantity + "套");
			break;
		case 3:
			tv.setBackgroundResource(R.drawable.map_overlay_black);
			tv.setText(model.List.get(pos).Quantity + "套");
			break;
		case 4:
			tv.setBackgroundResource(R.drawable.map_overlay_black2);
			tv.setText(model.List.get(pos).Quantity + "");
			break;
		}
		BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
		LatLng llA = new LatLng(
				Double.parseDouble(model.List.get(pos).Latitude),
				Double.parseDouble(model.List.get(pos).Longitude));
		OverlayOptions ooA = new MarkerOptions()
				.position(llA)
				.icon(markerIcon)
				.zIndex(12)
				.title(model.List.get(pos).DistributeID + "")
				.extraInfo(null);
		onemarker = (Marker) baiduMap.addOverlay(ooA);
		markerIcon.recycle();
	}

	/**
	 * Same highlight for a tab-1 card, labelled with its average price followed by its price unit.
	 */
	public void addOverlay3(GetNewHouseMapList model, int pos) {
		if (onemarker != null) {
			onemarker.remove();
		}
		View view = inflater.inflate(R.layout.item_overlay2, null);
		TextView tv = ((TextView) view.findViewById(R.id.text_overlay));
		tv.setBackgroundResource(R.drawable.map_overlay_black);
		tv.setText(model.List.get(pos).AvgPrice + model.List.get(pos).PriceUnit);
		BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
		LatLng llA = new LatLng(
				Double.parseDouble(model.List.get(pos).Latitude),
				Double.parseDouble(model.List.get(pos).Longitude));
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(markerIcon)
				.zIndex(12).extraInfo(null);
		onemarker = (Marker) baiduMap.addOverlay(ooA);
		markerIcon.recycle();
	}

	/**
	 * true for map mode, false for list mode; MapIsVis flips it.
	 */
	private boolean ismap = true;

	
	/**
	 * Tab 2 loader. ishd goes false because this load is not from a pan and the list button icon
	 * is updated; then map mode clears markers and passes layer, district, empty coordinates and
	 * AppUtils.zoom to MapOpt2, while list mode rebuilds the filter adapters for Action[1] and
	 * reloads the list.
	 */
	public void GetEsfMap(int LayerId, String DistributeID, boolean issearch) {
		ishd = false;
		ListTag();
		if (ismap) {
			baiduMap.clear();
			MapOpt2.HttpESFMap(LayerId, DistributeID, "", "",AppUtils.zoom, issearch);
		} else {
			setListParam(AppUtils.Action[1]);
			getList();
		}
	}

	/**
	 * Tab 1 loader on the same pattern with MapOpt1 and Action[0]; it leaves existing markers, so
	 * callers that need an empty map clear it first, as the tab switch and district tap do.
	 */
	public void GetXfMap(int LayerId, String DistributeID, boolean issearch) {
		ishd = false;
		ListTag();
		if (ismap) {
			MapOpt1.HttpXFMap(LayerId, DistributeID, "", "",AppUtils.zoom, issearch);
		} else {
			setListParam(AppUtils.Action[0]);
			getList();
		}
	}

	/**
	 * Tab 3 loader on the same pattern with MapOpt3 and Action[2].
	 */
	public void GetCzfMap(int LayerId, String DistributeID, boolean issearch) {
		ishd = false;
		ListTag();
		if (ismap) {
			baiduMap.clear();
			MapOpt3.HttpCZFMap(LayerId, DistributeID, "", "",AppUtils.zoom, issearch);
		} else {
			setListParam(AppUtils.Action[2]);
			getList();
		}
	}
	
	/**
	 * Tab 4 loader with MapOpt4 and Action[3]; the ishd it passes is always false, having just
	 * been set.
	 */
	public void GetJjrMap(int LayerId, String DistributeID, boolean issearch) {
		ishd = false;
		ListTag();
		if (ismap) {
			baiduMap.clear();
			MapOpt4.HttpJJRMap(LayerId, DistributeID, "", "",AppUtils.zoom, issearch,ishd);
		} else {
			setListParam(AppUtils.Action[3]);
			getList();
		}
	}

	/**
	 * Refreshes the drawer when logged in, so a login made on another screen shows on return; the
	 * map view receives its lifecycle calls alongside the activity's.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		if (HttpBase.isLogin) {
			UserInfo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// The sliding menu is closed so the screen comes back with it shut.
		mMenu.closeMenu();
	}

	@Override
	protected void onDestroy() {
		// Statics outlive the activity: AppUtils.Latitude is zeroed so the next instance locates
		// again, and checkedId goes back to tab 1.
		AppUtils.Latitude = 0;
		checkedId = 1;
		baiduMap.clear();
		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Header cells open the area, price and more dropdowns; chooseid tells the shared item
		// listener which filter a pick sets, and showArrow marks the open cell.
		case R.id.text1:
			chooseid = 1;
			setPopWindow(adapter1);
			showArrow(0);
			break;
		case R.id.text2:
			chooseid = 2;
			setPopWindow(adapter2);
			showArrow(1);
			break;
		case R.id.text3:
			chooseid = 3;
			setPopWindow(adapter3);
			showArrow(2);
			break;
		case R.id.Attention:
			// The follow, question and history entries need a login and open the login screen
			// otherwise.
			if (HttpBase.isLogin) {
				startActivity(new Intent(getApplicationContext(),UserAttention.class));
			} else {
				startActivity(new Intent(getApplicationContext(),UserLogin.class));
			}
			break;
		case R.id.fujin_layout:
			startActivity(new Intent(this,AgentList.class));
			break;
		
		case R.id.user:
			mMenu.toggle();
			break;
		case R.id.city:
			// Request code 0; the chosen city comes back through onActivityResult.
			startActivityForResult(new Intent(this, CityList.class), 0);
			break;
		case R.id.getlist:
			// The list button flips between map and list first, so the loader that follows reads
			// the new ismap and reloads the current tab at layer 1.
			issearch = false;
			switch (checkedId) {
			case 1:
				MapIsVis();
				GetXfMap(1, ShangQuanID1, issearch);
				break;
			case 2:
				MapIsVis();
				GetEsfMap(1, ShangQuanID2, issearch);
				break;
			case 3:
				MapIsVis();
				GetCzfMap(1, ShangQuanID3, issearch);
				break;
			case 4:
				MapIsVis();
				GetJjrMap(1, ShangQuanID4, issearch);
				break;
			}
			break;
		case R.id.choose:
			if (checkedId == 1) {
				MapOpt1.setjindu(MapOpt1.MinPrice, MapOpt1.MaxPrice);
			} else if (checkedId == 2) {
				MapOpt2.setjindu(MapOpt2.MinPrice, MapOpt2.MaxPrice);
			} else if (checkedId == 3) {
				MapOpt3.setjindu(MapOpt3.MinPrice, MapOpt3.MaxPrice);
			}
			// A new full-screen popup is shown over the main layout each time, and showView then
			// picks the tab's panel inside it.
			menuWindow = new FilterPopupWindow(this, null);
			menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER,
					0, 0);
			showView();
			break;
		case R.id.UserInfo:
			if (HttpBase.isLogin) {
				startActivity(new Intent(getApplicationContext(),UserInfo.class));
			} else {
				startActivity(new Intent(getApplicationContext(),UserLogin.class));
			}
			break;
		case R.id.Question:
			if (HttpBase.isLogin) {
				startActivity(new Intent(getApplicationContext(),QuestionList.class));
			} else {
				startActivity(new Intent(getApplicationContext(),UserLogin.class));
			}
			break;
		case R.id.GetBrowseList:
			if (HttpBase.isLogin) {
				startActivity(new Intent(getApplicationContext(),BrowseList.class));
			} else {
				startActivity(new Intent(getApplicationContext(),UserLogin.class));
			}
			break;
		case R.id.GetNews:
			startActivity(new Intent(getApplicationContext(), NewsList.class));
			break;
		case R.id.Caculation:
			startActivity(new Intent(getApplicationContext(),CalculateHousing.class));
			break;

		case R.id.Setup:
			Intent intent2 = new Intent(getApplicationContext(),
					UserSetup.class);
			intent2.putExtra("title", "百科资讯");
			startActivity(intent2);
			break;

		case R.id.quit:
			// Logout resets HttpBase to the guest labels, refreshes the drawer, then clears the
			// stored flag and credentials; commit writes them before returning, so the next start
			// will not log in again.
			HttpBase.isLogin = false;
			HttpBase.RealName = "登录/注册";
			HttpBase.Mobile = "登录后可获得更多优惠";
			HttpBase.HeadImg = "";
			UserInfo();
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(this).edit();
			editor.putBoolean("isLogin", false);
			editor.putString("Mobile", "");
			editor.putString("Pwd", "");
			editor.commit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Full-screen, focusable popup whose content is the shared menuView, drawn over a translucent
	 * black background so the screen behind stays faintly visible.
	 */
	public class FilterPopupWindow extends PopupWindow {
		@SuppressWarnings("deprecation")
		public FilterPopupWindow(Activity context, OnClickListener itemsOnClick) {
			super(context);
			setContentView(menuView);
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setFocusable(true);
			setBackgroundDrawable(new ColorDrawable(0xb0000000));
		}
	}

	/**
	 * Opens a dropdown with the given adapter and the tab's array of more-category names; on tab 4
	 * nothing opens.
	 */
	public void setPopWindow(TextAdapter adapter) {
		if (checkedId == 1) {
			popWindow(adapter, AppUtils.newvalue);
		} else if (checkedId == 2) {
			popWindow(adapter, AppUtils.esfvalue);
		} else if (checkedId == 3) {
			popWindow(adapter, AppUtils.czfvalue);
		}
	}

	/**
	 * Toggles between map and list. Going to list copies the map's area and price filters into the
	 * header labels so the list starts with the same filter shown; the area loop keeps the last
	 * entry whose id matches, and a price label of 不限 shows the default header instead. Going back
	 * to map only swaps visibility.
	 */
	public void MapIsVis() {
		if (ismap) {
			if (checkedId == 1) {
				for (Parameter p : GetNewParameterList.AreaList) {
					if (p.ParameterID == MapOpt1.AreaID) {
						text1.setText(p.ParameterValue);
					}
				}
				if ("不限".equals(MapOpt1.setjindu(MapOpt1.MinPrice,
						MapOpt1.MaxPrice))) {
					text2.setText("价格");
				} else {
					text2.setText(MapOpt1.setjindu(MapOpt1.MinPrice,
							MapOpt1.MaxPrice));
				}
			} else if (checkedId == 2) {
				for (Parameter p : GetNewParameterList.AreaList) {
					if (p.ParameterID == MapOpt2.AreaID) {
						text1.setText(p.ParameterValue);
					}
				}
				if ("不限".equals(MapOpt2.setjindu(MapOpt2.MinPrice,
						MapOpt2.MaxPrice))) {
					text2.setText("价格");
				} else {
					text2.setText(MapOpt2.setjindu(MapOpt2.MinPrice,
							MapOpt2.MaxPrice));
				}
			} else if (checkedId == 3) {
				for (Parameter p : GetNewParameterList.AreaList) {
					if (p.ParameterID == MapOpt3.AreaID) {
						text1.setText(p.ParameterValue);
					}
				}
				if ("不限".equals(MapOpt3.setjindu(MapOpt3.MinPrice,
						MapOpt3.MaxPrice))) {
					text2.setText("价格");
				} else {
					text2.setText(MapOpt3.setjindu(MapOpt3.MinPrice,
							MapOpt3.MaxPrice));
				}
			}
			house_list_layout.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
			choose.setVisibility(View.GONE);
			ismap = false;
		} else {
			house_list_layout.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			choose.setVisibility(View.VISIBLE);
			ismap = true;
		}
	}

	/**
	 * The list button shows the mode it switches to: the list icon in map mode, the tab's map icon
	 * in list mode.
	 */
	public void ListTag() {
		if (ismap) {
			listbutton.setBackgroundResource(R.drawable.icon_lb_bg);
		} else {
			if (checkedId == 1) {
				listbutton.setBackgroundResource(R.drawable.xf_map);
			} else if (checkedId == 2) {
				listbutton.setBackgroundResource(R.drawable.esf_map);
			} else if (checkedId == 3) {
				listbutton.setBackgroundResource(R.drawable.czf_map);
			} else if (checkedId == 4) {
				listbutton.setBackgroundResource(R.drawable.jjr_map);
			}
		}
	}

	/**
	 * Any RESULT_OK result recentres the map at zoom1 on the returned coordinates, each falling
	 * back to the current location when missing, shows HttpBase.CityName and reports
	 * HttpBase.CityId to the server, whose answer is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// data is read without a null check, so a RESULT_OK result must come with an Intent.
			double Longitude = data.getDoubleExtra("Longitude", AppUtils.Longitude);
			double Latitude = data.getDoubleExtra("Latitude", AppUtils.Latitude);
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newLatLngZoom(new LatLng(Latitude, Longitude),
							AppUtils.zoom1);
			baiduMap.setMapStatus(mMapStatusUpdate);
			((TextView) findViewById(R.id.city)).setText(HttpBase.CityName);
			http.ChangeCity(HttpBase.CityId,new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							
						}

						@Override
						public void onFailure(String message) {
							
						}
					});
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Back first closes the card panel and agent bar. Otherwise two presses under 2000 ms apart
	 * end the process: a press at 10000 ms shows the prompt and is stored, another at 11500 ms
	 * (1500 later) ends it, one at 12500 ms would prompt again. Returning true keeps back from
	 * finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (popLayout.isShown()) {
				popLayout.setVisibility(View.GONE);
				jjr_top_layout.setVisibility(View.GONE);
			} else {
				if (System.currentTimeMillis() - exitTime >= 2000) {
					showText2("再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					int pid = android.os.Process.myPid();
					android.os.Process.killProcess(pid);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private TextView text1, text2, text3;
	private Drawable arrowOff, arrowOn;

	/**
	 * Binds the three header cells and sizes the arrow drawables; setCompoundDrawables draws
	 * nothing for a drawable without bounds, so the bounds set here are needed.
	 */
	public void initData() {
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);

		arrowOff = getResources().getDrawable(R.drawable.arrow_off);
		arrowOn = getResources().getDrawable(R.drawable.arrow_on);
		arrowOff.setBounds(0, 0, arrowOff.getMinimumWidth(),
				arrowOff.getMinimumHeight());
		arrowOn.setBounds(0, 0, arrowOn.getMinimumWidth(),
				arrowOn.getMinimumHeight());

	}
	
	/**
	 * adapter1 to adapter3 feed the area, price and first more-category dropdowns; adapter4 to
	 * adapter8 hold the other more categories, matched to chooseid 4 to 8.
	 */
	private TextAdapter adapter1, adapter2, adapter3;
	private TextAdapter adapter4, adapter5, adapter6, adapter7, adapter8;
	private PopupWindow popupWindow;
	/**
	 * List-mode adapter; replaced whenever the list is reloaded or refreshed.
	 */
	private ListAdapter adapter;
	TextView price;
	Button twobar_button;

	/**
	 * Price range bar, rebuilt with each price dropdown.
	 */
	RangeSeekBar<Integer> seekBar = null;

	/**
	 * One flag per more-category (chooseid 3 to 8), set once it holds a non-default pick, so
	 * selecteitem counts categories rather than picks.
	 */
	boolean isselecte3 = false, isselecte4 = false, isselecte5 = false,
			isselecte6 = false, isselecte7 = false, isselecte8 = false;
	/**
	 * Count shown in the more header; reset on tab change.
	 */
	int selecteitem = 0;

	/**
	 * Rebuilds the dropdown adapters for the tab's action from the cached GetNewParameterList
	 * lists. If the tab's price list is null it returns before any adapter or header listener is
	 * set; tab 4 builds none but still wires the headers.
	 */
	public void setListParam(String action) {

		if (AppUtils.Action[0].equals(action)) {
			if (GetNewParameterList.NewHousePriceList == null) {
				return;
			}
			adapter1 = getAdapter(GetNewParameterList.AreaList);
			adapter2 = getAdapter(GetNewParameterList.NewHousePriceList);
			adapter3 = getAdapter(GetNewParameterList.NewHouseTypeList);
			adapter4 = getAdapter(GetNewParameterList.OpenList);
			adapter5 = getAdapter(GetNewParameterList.NewHouseFeatureList);

		} else if (AppUtils.Action[1].equals(action)) {
			if (GetNewParameterList.SecondhandHousePriceList == null) {
				return;
			}
			adapter1 = getAdapter(GetNewParameterList.AreaList);
			adapter2 = getAdapter(GetNewParameterList.SecondhandHousePriceList);
			adapter3 = getAdapter(GetNewParameterList.HuXingList);
			adapter4 = getAdapter(GetNewParameterList.MJList);
			adapter5 = getAdapter(GetNewParameterList.AgeList);
			adapter6 = getAdapter(GetNewParameterList.SecondhandHouseTypeList);
			adapter7 = getAdapter(GetNewParameterList.SecondhandHouseSortList);

		} else if (AppUtils.Action[2].equals(action)) {
			if (GetNewParameterList.RentHousePriceList == null) {
				return;
			}
			adapter1 = getAdapter(GetNewParameterList.AreaList);
			adapter2 = getAdapter(GetNewParameterList.RentHousePriceList);
			adapter3 = getAdapter(GetNewParameterList.HuXingList);
			adapter4 = getAdapter(GetNewParameterList.RentHouseFeatureList);
			adapter5 = getAdapter(GetNewParameterList.DecorateList);
			adapter6 = getAdapter(GetNewParameterList.RentHouseTypeList);
			adapter7 = getAdapter(GetNewParameterList.RentHouseSortList);
			adapter8 = getAdapter(GetNewParameterList.RentTypeList);

		} else if (AppUtils.Action[3].equals(action)) {

		}

		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
	}

	/**
	 * Copies each Parameter's value, id and price bounds into an AdapterData row; a null list
	 * gives an empty adapter.
	 */
	public TextAdapter getAdapter(List<Parameter> list) {
		ArrayList<AdapterData> dataList = new ArrayList<AdapterData>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String ParaName = list.get(i).ParameterValue;
				int ParaID = list.get(i).ParameterID;
				int MinPrice = list.get(i).MinPrice;
				int MaxPrice = list.get(i).MaxPrice;
				dataList.add(new AdapterData(ParaName, ParaID, MinPrice,
						MaxPrice));
			}
		}
		return new TextAdapter(dataList, this);
	}

	/**
	 * Builds and shows a dropdown below the divider line. The main list takes the given adapter
	 * and the shared clickListener; chooseid 3 adds a category column, chooseid 2 adds a
	 * price-range footer.
	 */
	public void popWindow(TextAdapter adapter, String[] value) {
		View view = LayoutInflater.from(this).inflate(R.layout.text_list, null);
		final ListView listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(clickListener);
		if (chooseid == 3) {
			ArrayList<AdapterData> dataList = new ArrayList<AdapterData>();
			// Category rows are numbered by position, and a pick maps positions 0 to 5 onto
			// chooseid 3 to 8 and adapter3 to adapter8, so the order of the value array must match
			// that list.
			for (int i = 0; i < value.length; i++) {
				dataList.add(new AdapterData(value[i], i, 0, 0));
			}
			ListView listview2 = (ListView) view.findViewById(R.id.listview2);
			final TextAdapter textAdapter = new TextAdapter(dataList, this);
			textAdapter.setSelectItem(0);
			listview2.setAdapter(textAdapter);
			listview2.setVisibility(View.VISIBLE);
			listview2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					textAdapter.setSelectItem(position);
					textAdapter.notifyDataSetInvalidated();
					switch (position) {
					case 0:
						chooseid = 3;
						listview.setAdapter(adapter3);
						break;
					case 1:
						chooseid = 4;
						listview.setAdapter(adapter4);
						break;
					case 2:
						chooseid = 5;
						listview.setAdapter(adapter5);
						break;
					case 3:
						chooseid = 6;
						listview.setAdapter(adapter6);
						break;
					case 4:
						chooseid = 7;
						listview.setAdapter(adapter7);
						break;
					case 5:
						chooseid = 8;
						listview.setAdapter(adapter8);
						break;
					}
				}
			});

		} else if (chooseid == 2) {
			View view1 = LayoutInflater.from(this)
					.inflate(R.layout.twobar, null);
			listview.addFooterView(view1);
			price = ((TextView) view1.findViewById(R.id.price));
			// The bar spans from the first price entry's MinPrice to the last entry's MinPrice, so
			// adapter2 needs at least one entry; entries with MinPrice 0, 50 and 100 give a range
			// of 0 to 100.
			seekBar = new RangeSeekBar<Integer>(adapter2.getData().get(0).MinPrice,
					adapter2.getData().get(adapter2.getData().size() - 1).MinPrice,
					this);
			// The bar and both labels start from the tab's current price filter.
			if (checkedId == 1) {
				text2.setText(MapOpt1.setjindu(MapOpt1.MinPrice,
						MapOpt1.MaxPrice));
				price.setText(MapOpt1.setjindu(MapOpt1.MinPrice,
						MapOpt1.MaxPrice));
				seekBar.setSelectedMinValue(MapOpt1.MinPrice);
				seekBar.setSelectedMaxValue(MapOpt1.MaxPrice);
			} else if (checkedId == 2) {
				text2.setText(MapOpt2.setjindu(MapOpt2.MinPrice,
						MapOpt2.MaxPrice));
				price.setText(MapOpt2.setjindu(MapOpt2.MinPrice,
						MapOpt2.MaxPrice));
				seekBar.setSelectedMinValue(MapOpt2.MinPrice);
				seekBar.setSelectedMaxValue(MapOpt2.MaxPrice);
			} else if (checkedId == 3) {
				text2.setText(MapOpt3.setjindu(MapOpt3.MinPrice,
						MapOpt3.MaxPrice));
				price.setText(MapOpt3.setjindu(MapOpt3.MinPrice,
						MapOpt3.MaxPrice));
				seekBar.setSelectedMinValue(MapOpt3.MinPrice);
				seekBar.setSelectedMaxValue(MapOpt3.MaxPrice);
			}

			seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {  
				@Override  
				public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,  
						Integer minValue, Integer maxValue) {
					// Dragging writes straight into the tab's MapOpt prices and updates the label;
					// the list reloads only when the confirm button is tapped.
					if (checkedId == 1) {
						MapOpt1.MinPrice = minValue;
						MapOpt1.MaxPrice = maxValue;
						price.setText(MapOpt1.setjindu(MapOpt1.MinPrice,
								MapOpt1.MaxPrice));
					} else if (checkedId == 2) {
						MapOpt2.MinPrice = minValue;
						MapOpt2.MaxPrice = maxValue;
						price.setText(MapOpt2.setjindu(MapOpt2.MinPrice,
								MapOpt2.MaxPrice));
					} else if (checkedId == 3) {
						MapOpt3.MinPrice = minValue;
						MapOpt3.MaxPrice = maxValue;
						price.setText(MapOpt3.setjindu(MapOpt3.MinPrice,
								MapOpt3.MaxPrice));
					}

				}  
			});  

			twobar_button = ((Button) view1.findViewById(R.id.twobar_button));
		
			ViewGroup layout = (ViewGroup) view1.findViewById(R.id.rootview);  
			layout.addView(seekBar);
			
			twobar_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					if (checkedId == 1) {
						text2.setText(MapOpt1.setjindu(MapOpt1.MinPrice,MapOpt1.MaxPrice));
					} else if (checkedId == 2) {
						text2.setText(MapOpt2.setjindu(MapOpt2.MinPrice,MapOpt2.MaxPrice));
					} else if (checkedId == 3) {
						text2.setText(MapOpt3.setjindu(MapOpt3.MinPrice,MapOpt3.MaxPrice));
					}
					getList();
				}
			});
		}
		// Focusable so the popup takes input, and outside touches are caught below and dismiss it.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.mobile_grey30_bg));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		// Whatever closes the popup resets all three arrows.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				text1.setCompoundDrawables(null, null, arrowOff, null);
				text2.setCompoundDrawables(null, null, arrowOff, null);
				text3.setCompoundDrawables(null, null, arrowOff, null);
			}
		});
		popupWindow.showAsDropDown(findViewById(R.id.line));
	}

	/**
	 * Marks only the given header cell, 0 to 2, with the open arrow.
	 */
	public void showArrow(int position) {
		switch (position) {
		case 0:
			text1.setCompoundDrawables(null, null, arrowOn, null);
			text2.setCompoundDrawables(null, null, arrowOff, null);
			text3.setCompoundDrawables(null, null, arrowOff, null);
			break;
		case 1:
			text1.setCompoundDrawables(null, null, arrowOff, null);
			text2.setCompoundDrawables(null, null, arrowOn, null);
			text3.setCompoundDrawables(null, null, arrowOff, null);

			break;
		case 2:
			text1.setCompoundDrawables(null, null, arrowOff, null);
			text2.setCompoundDrawables(null, null, arrowOff, null);
			text3.setCompoundDrawables(null, null, arrowOn, null);
			break;
		}
	}

	/**
	 * Which filter the open dropdown sets: 1 area, 2 price, 3 to 8 the more categories.
	 */
	private int chooseid;
	/**
	 * Applies a dropdown pick: marks it in the adapter, closes the popup, writes the row's code
	 * into the tab's MapOpt field and reloads the list.
	 */
	private OnItemClickListener clickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			switch (chooseid) {
			case 1:
				adapter1.setSelectItem(position);
				adapter1.notifyDataSetInvalidated();
				popupWindow.dismiss();
				if (checkedId == 1) {
					MapOpt1.AreaID = adapter1.getData().get(position).item_code;
				} else if (checkedId == 2) {
					MapOpt2.AreaID = adapter1.getData().get(position).item_code;
				} else if (checkedId == 3) {
					MapOpt3.AreaID = adapter1.getData().get(position).item_code;
				}
				// The 不限 row shows the default header label rather than its own text.
				if ("不限".equals(adapter1.getData().get(position).item_text)) {
					text1.setText("区域");
				} else {
					text1.setText(adapter1.getData().get(position).item_text);
				}
				getList();
				break;
			case 2:
				adapter2.setSelectItem(position);
				adapter2.notifyDataSetInvalidated();
				popupWindow.dismiss();
				if ("不限".equals(adapter2.getData().get(position).item_text)) {
					text2.setText("价格");
				} else {
					text2.setText(adapter2.getData().get(position).item_text);
				}
				if (checkedId == 1) {
					MapOpt1.MinPrice = adapter2.getData().get(position).MinPrice;
					MapOpt1.MaxPrice = adapter2.getData().get(position).MaxPrice;
				} else if (checkedId == 2) {
					MapOpt2.MinPrice = adapter2.getData().get(position).MinPrice;
					MapOpt2.MaxPrice = adapter2.getData().get(position).MaxPrice;
				} else if (checkedId == 3) {
					MapOpt3.MinPrice = adapter2.getData().get(position).MinPrice;
					MapOpt3.MaxPrice = adapter2.getData().get(position).MaxPrice;
				}
				getList();
				break;
			case 3:
				// Position 0 is the default row: it lowers the count, not below zero, and clears
				// the flag; any other row raises the count only if the flag was clear. Two
				// non-default picks in this category in a row give 更多(1), not 更多(2).
				if (position == 0) {
					selecteitem -= 1;
					if (selecteitem < 0) {
						selecteitem = 0;
					}
					isselecte3 = false;
				} else {
					if (!isselecte3) {
						selecteitem += 1;
						isselecte3 = true;
					}
				}
				if (selecteitem == 0) {
					text3.setText("更多");
				} else {
					text3.setText("更多(" + selecteitem + ")");
				}
				adapter3.setSelectItem(position);
				adapter3.notifyDataSetInvalidated();
				popupWindow.dismiss();
				// The same slot maps to a different field per tab: TypeID for tab 1, HuXingID for
				// tabs 2 and 3.
				if (checkedId == 1) {
					MapOpt1.TypeID = adapter3.getData().get(position).item_code;
				} else if (checkedId == 2) {
					MapOpt2.HuXingID = adapter3.getData().get(position).item_code;
				} else if (checkedId == 3) {
					MapOpt3.HuXingID = adapter3.getData().get(position).item_code;
				}
				getList();
				break;
			case 4:
				if (position == 0) {
					selecteitem -= 1;
					if (selecteitem < 0) {
						selecteitem = 0;
					}
					isselecte4 = false;
				} else {
					if (!isselecte4) {
						selecteitem += 1;
						isselecte4 = true;
					}
				}
				if (selecteitem == 0) {
					text3.setText("更多");
				} else {
					text3.setText("更多(" + selecteitem + ")");
				}
				adapter4.setSelectItem(position);
				adapter4.notifyDataSetInvalidated();
				popupWindow.dismiss();
				if (checkedId == 1) {
					MapOpt1.OpenID = adapter4.getData().get(position).item_code;
				} else if (checkedId == 2) {
					MapOpt2.MJID = adapter4.getData().get(position).item_code;
				} else if (checkedId == 3) {
					MapOpt3.FeatureID = adapter4.getData().get(position).item_code;
				}
				getList();
				break;
			case 5:
				if (position == 0) {
					selecteitem -= 1;
					if (selecteitem < 0) {
						selecteitem = 0;
					}
					isselecte5 = false;
				} else {
					if (!isselecte5) {
						selecteitem += 1;
						isselecte5 = true;
					}
				}
				if (selecteitem == 0) {
					text3.setText("更多");
				} else {
					text3.setText("更多(" + selecteitem + ")");
				}
				adapter5.setSelectItem(position);
				adapter5.notifyDataSetInvalidated();
				popupWindow.dismiss();
				if (checkedId == 1) {
					MapOpt1.FeatureID = adapter5.getData().get(position).item_code;
				} else if (checkedId == 2) {
					MapOpt2.AgeID = adapter5.getData().get(position).item_code;
				} else if (checkedId == 3) {
					MapOpt3.DecorateID = adapter5.getData().get(position).item_code;
				}
				getList();
				break;
			case 6:
				if (position == 0) {
					selecteitem -= 1;
					if (selecteitem < 0) {
						selecteitem = 0;
					}
					isselecte6 = false;
				} else {
					if (!isselecte6) {
						selecteitem += 1;
						isselecte6 = true;
					}
				}
				if (selecteitem == 0) {
					text3.setText("更多");
				} else {
					text3.setText("更多(" + selecteitem + ")");
				}
				adapter6.setSelectItem(position);
				adapter6.notifyDataSetInvalidated();
				popupWindow.dismiss();
				if (checkedId == 1) {
					MapOpt1.FeatureID = adapter6.getData().get(position).item_code;
				} else if (checkedId == 2) {
					MapOpt2.TypeID = adapter6.getData().get(position).item_code;
				} else if (checkedId == 3) {
					MapOpt3.TypeID = adapter6.getData().get(position).item_code;
				}
				getList();
				break;
			case 7:
				if (position == 0) {
					selecteitem -= 1;
					if (selecteitem < 0) {
						selecteitem = 0;
					}
					isselecte7 = false;
				} else {
					if (!isselecte7) {
						selecteitem += 1;
						isselecte7 = true;
					}
				}
				if (selecteitem == 0) {
					text3.setText("更多");
				} else {
					text3.setText("更多(" + selecteitem + ")");
				}
				adapter7.setSelectItem(position);
				adapter7.notifyDataSetInvalidated();
				popupWindow.dismiss();
				// Sort is stored in the shared SortID, which the list requests for tabs 2 and 3
				// send.
				SortID = adapter7.getData().get(position).item_code;
				getList();
				break;
			case 8:
				if (position == 0) {
					selecteitem -= 1;
					if (selecteitem < 0) {
						selecteitem = 0;
					}
					isselecte8 = false;
				} else {
					if (!isselecte8) {
						selecteitem += 1;
						isselecte8 = true;
					}
				}
				if (selecteitem == 0) {
					text3.setText("更多");
				} else {
					text3.setText("更多(" + selecteitem + ")");
				}
				adapter8.setSelectItem(position);
				adapter8.notifyDataSetInvalidated();
				popupWindow.dismiss();
				// Rent type is written to tab 3's filter whatever tab is current.
				MapOpt3.RentTypeID = adapter8.getData().get(position).item_code;
				getList();
				break;
			}
		}
	};

	private int SortID = 0;

	private boolean switchMap;
	private SlidingMenu mMenu;
	private View menuView;

	/**
	 * Next page to request per tab; a new ListAdapter sets all four back to 1 and each successful
	 * page adds 1.
	 */
	private int pageid1 = 1, pageid2 = 1, pageid3 = 1, pageid4 = 1;

	/**
	 * Does nothing in map mode. In list mode a fresh ListAdapter starts a page-1 request, and a
	 * scroll listener handles paging and refresh.
	 */
	public void getList() {
		isUp = false;
		if (!ismap) {
			final ListView listview = (ListView) findViewById(R.id.listview);
			adapter = new ListAdapter();
			listview.setAdapter(adapter);
			final Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
			listview.setOnScrollListener(new OnScrollListener() {
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Coming to rest on the last row loads the next page. The first rest at the
					// top only arms isUp; a second rest at the top while armed replaces the
					// adapter, reloading from page 1.
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						isUp = false;
						adapter.upData();
					} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
							&& view.getFirstVisiblePosition() == 0
							&& !isUp) {
						isUp = true;
					} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
							&& view.getFirstVisiblePosition() == 0
							&& isUp) {
						adapter = new ListAdapter();
						listview.setAdapter(adapter);
					}
				}
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					View c = view.getChildAt(0);
					if (c == null) {
						return;
					}
					// Estimated scroll offset: the hidden part of the first child plus cached
					// heights of the rows above it. With first visible position 2, a top of -30
					// and cached heights 100 and 120, the offset is 250, and anything over 10
					// disarms isUp.
					int scrollY = -c.getTop();
					listViewItemHeights.put(view.getFirstVisiblePosition(),
							c.getHeight());
					for (int i = 0; i < view.getFirstVisiblePosition(); ++i) {
						if (listViewItemHeights.get(i) != null) {
							scrollY += listViewItemHeights.get(i);
						}
					}
					if (scrollY > 10) {
						isUp = false;
					}
					Log.d("tag","the scrollY of the listview is==========" + scrollY);
				}
			});
			// A row opens the tab's detail screen with that row's id and code from the JSON list;
			// a missing key is logged and nothing opens.
			listview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							try {
								if (checkedId == 1) {
									Intent intent = new Intent(getApplicationContext(),NewHouseDetail.class);
									intent.putExtra("NewHouseId",adapter.list.getJSONObject(position).getString("NewHouseId"));
									intent.putExtra("NewHouseCode",adapter.list.getJSONObject(position).getInt("NewHouseCode"));
									startActivity(intent);
								} else if (checkedId == 2) {
									Intent intent = new Intent(getApplicationContext(),SecondDetail.class);
									intent.putExtra("EsfId",adapter.list.getJSONObject(position).getString("EsfId"));
									intent.putExtra("EsfCode",adapter.list.getJSONObject(position).getInt("EsfCode"));
									startActivity(intent);
								} else if (checkedId == 3) {
									Intent intent = new Intent(getApplicationContext(),RentalDetail.class);
									intent.putExtra("CzfId",adapter.list.getJSONObject(position).getString("CzfId"));
									intent.putExtra("CzfCode",adapter.list.getJSONObject(position).getInt("CzfCode"));
									startActivity(intent);
								} else if (checkedId == 4) {
									Intent intent = new Intent(getApplicationContext(),AgentDetail.class);
									intent.putExtra("AgentId",adapter.list.getJSONObject(position).getString("AgentId"));
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	boolean isUp;
	/**
	 * Holds one search result set for the current tab. list holds the JSON rows, count has one
	 * null entry per row shown and so sets getCount, and IsAttention maps row index to the follow
	 * flag for tabs 1 to 3.
	 */
	class ListAdapter extends BaseAdapter {
		private JSONArray list;
		private ArrayList<String> count;
		private HashMap<Integer, Integer> IsAttention;
		/** True while a page request is under way. */
		private boolean loading = true;

		/**
		 * Starts the page-1 request at once through handler with the query and the tab's filters;
		 * loading starts true, so upData is refused until that response arrives.
		 */
		public ListAdapter() {
			pageid1 = 1;
			pageid2 = 1;
			pageid3 = 1;
			pageid4 = 1;
			count = new ArrayList<String>();
			IsAttention = new HashMap<Integer, Integer>();

			list = new JSONArray();
			AppLoading.show(MainActivity.this);
			if (checkedId == 1) {
				http.GetNewHouseListBySearch(pageid1, AppUtils.StrQuery,
						MapOpt1.AreaID, MapOpt1.MinPrice + "",
						MapOpt1.MaxPrice + "", MapOpt1.TypeID,
						MapOpt1.FeatureID, MapOpt1.OpenID,
						AppUtils.screenWidth(MainActivity.this),
						AppUtils.screenWidth(MainActivity.this) / 3, handler);
			} else if (checkedId == 2) {
				http.GetEsfListBySearch(pageid2, AppUtils.StrQuery,
						MapOpt2.AreaID, MapOpt2.MinPrice + "",
						MapOpt2.MaxPrice + "", MapOpt2.HuXingID, MapOpt2.MJID,
						MapOpt2.AgeID, MapOpt2.TypeID, SortID,
						AppUtils.screenWidth(MainActivity.this),AppUtils.screenHeight(MainActivity.this) / 3, handler);
			} else if (checkedId == 3) {
				http.GetCzfListBySearch(pageid3, AppUtils.StrQuery,MapOpt3.AreaID, MapOpt3.MinPrice + "",MapOpt3.MaxPrice + "", MapOpt3.HuXingID,MapOpt3.FeatureID, MapOpt3.DecorateID, MapOpt3.TypeID,SortID, MapOpt3.RentTypeID,AppUtils.screenWidth(MainActivity.this), AppUtils.screenHeight(MainActivity.this) / 3, handler);
			} else if (checkedId == 4) {
				http.GetAgentListBySearch(AppUtils.StrQuery, pageid4, handler);
			}
		}

		/**
		 * Requests the tab's next page through updataHandler unless a request is already out.
		 */
		public void upData() {
			if (loading) {
				return;
			}
			loading = true;
			AppLoading.show(MainActivity.this);
			if (checkedId == 1) {
				http.GetNewHouseListBySearch(pageid1, AppUtils.StrQuery,
						MapOpt1.AreaID, MapOpt1.MinPrice + "",
						MapOpt1.MaxPrice + "", MapOpt1.TypeID,
						MapOpt1.FeatureID, MapOpt1.OpenID,
						AppUtils.screenWidth(MainActivity.this),
						AppUtils.screenWidth(MainActivity.this) / 3,
						updataHandler);
			} else if (checkedId == 2) {
				http.GetEsfListBySearch(pageid2, AppUtils.StrQuery,
						MapOpt2.AreaID, MapOpt2.MinPrice + "",
						MapOpt2.MaxPrice + "", MapOpt2.HuXingID, MapOpt2.MJID,
						MapOpt2.AgeID, MapOpt2.TypeID, SortID,
						AppUtils.screenWidth(MainActivity.this),
						AppUtils.screenHeight(MainActivity.this) / 3,
						updataHandler);
			} else if (checkedId == 3) {
				http.GetCzfListBySearch(pageid3, AppUtils.StrQuery,
						MapOpt3.AreaID, MapOpt3.MinPrice + "",
						MapOpt3.MaxPrice + "", MapOpt3.HuXingID,
						MapOpt3.FeatureID, MapOpt3.DecorateID, MapOpt3.TypeID,
						SortID, MapOpt3.RentTypeID,
						AppUtils.screenWidth(MainActivity.this),
						AppUtils.screenHeight(MainActivity.this) / 3,
						updataHandler);
			} else if (checkedId == 4) {
				http.GetAgentListBySearch(AppUtils.StrQuery, pageid4,
						updataHandler);
			}
		}

		/**
		 * First-page callback: replaces list with the response's List, adds a count entry and a
		 * follow flag per row, moves the tab's page counter on and refreshes the current adapter.
		 */
		ResponseHandler handler = new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				loading = false;
				Log.d("MainActivity==========", response);
				AppLoading.close();
				try {
					int ResponseState = new JSONObject(response).getInt("ResponseState");
					String ResponseDescription = new JSONObject(response).optString("ResponseDescription");
					if (ResponseState == 0) {
						list = new JSONObject(response).getJSONArray("List");
						for (int i = 0; i < list.length(); i++) {
							count.add(null);
							if (checkedId != 4) {
								IsAttention.put(i,list.getJSONObject(i).getInt("IsAttention"));
							}
						}
						if(checkedId == 1){
							pageid1 += 1;
						} else if(checkedId == 2){
							pageid2 += 1;
						}else if(checkedId == 3){
							pageid3 += 1;
						}else{
							pageid4 += 1;
						}
						adapter.notifyDataSetChanged();
					} else {
						showText(ResponseDescription);
					}
				} catch (JSONException e) {
					AppLoading.close();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				loading = false;
				showText2("网络异常");
				AppLoading.close();
			}
		};

		/**
		 * Next-page callback: appends the page's rows to list and moves the page counter on. Rows
		 * become visible only while the new length is within Total: with 20 shown, 20 appended and
		 * Total 45, rows 20 to 39 are added; with Total 35, none are.
		 */
		ResponseHandler updataHandler = new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				loading = false;
				AppLoading.close();
				try {
					int ResponseState = new JSONObject(response).getInt("ResponseState");
					String ResponseDescription = new JSONObject(response).optString("ResponseDescription");
					if (ResponseState == 0) {
						// The page's items follow the current ones.
						JSONArray page = new JSONObject(response).getJSONArray("List");
						for (int i = 0; i < page.length(); i++) {
							list.put(page.get(i));
						}
						if (checkedId == 1) {
							pageid1 += 1;
						} else if (checkedId == 2) {
							pageid2 += 1;
						} else if (checkedId == 3) {
							pageid3 += 1;
						} else if (checkedId == 4) {
							pageid4 += 1;
						}
						int start = count.size();
						int end = list.length();
						if (end <= new JSONObject(response).getInt("Total")) {
							for (int i = start; i < end; i++) {
								count.add(null);
								if (checkedId != 4) {
									IsAttention.put(i,list.getJSONObject(i).getInt("IsAttention"));
								}
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						showText(ResponseDescription);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				loading = false;
				AppLoading.close();
				showText2("网络异常");
			}
		};

		@Override
		public int getCount() {
			return count == null ? 0 : count.size();
		}

		@Override
		public Object getItem(int position) {
			return count.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through ViewHolder; the layout, agent or house, is chosen from checkedId
		 * when a row is first made.
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				if (checkedId == 4) {
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_agent, null);
					holder.AgentImgUrl = (ImageView) convertView.findViewById(R.id.AgentImgUrl);
					holder.AgentName = (TextView) convertView.findViewById(R.id.AgentName);
					holder.AgentMobile = (TextView) convertView.findViewById(R.id.AgentMobile);
					holder.EsfCount = (TextView) convertView.findViewById(R.id.EsfCount);
					holder.CzfCount = (TextView) convertView.findViewById(R.id.CzfCount);
					holder.Dial = (Button) convertView.findViewById(R.id.Dial);
				} else {
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_house, null);
					holder.ImgUrl = (ImageView) convertView.findViewById(R.id.ImgUrl);
					holder.Price = (TextView) convertView.findViewById(R.id.Price);
					holder.EsfName = (MarqueeTextView) convertView.findViewById(R.id.EsfName);
					holder.Attention = (Button) convertView.findViewById(R.id.Attention);
					holder.img_zt = (ImageView) convertView.findViewById(R.id.img_zt);
					holder.list_name = (TextView) convertView.findViewById(R.id.list_name);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final JSONObject data = list.getJSONObject(position);
				if (checkedId != 4) {
					// The follow icon comes from IsAttention rather than the JSON, so AddAttention
					// and CancelAttention can flip it locally.
					if (IsAttention.get(position) == 1) {
						holder.Attention.setBackgroundResource(R.drawable.icon_gz_on2);
					} else {
						holder.Attention.setBackgroundResource(R.drawable.icon_gz_off2);
					}
					holder.Attention.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Unfollow sends the numeric code; follow needs a login and sends the
							// string id, NewHouseCode for tab 1. The attention types are 0, 1 and
							// 3 for tabs 1 to 3.
							if (IsAttention.get(position) == 1) {
								try {
									if (checkedId == 1) {
										CancelAttention(data.getInt("NewHouseCode"), position, 0);
									} else if (checkedId == 2) {
										CancelAttention(data.getInt("EsfCode"), position, 1);
									} else if (checkedId == 3) {
										CancelAttention(data.getInt("CzfCode"), position, 3);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								if (HttpBase.isLogin) {
									try {
										if (checkedId == 1) {
											AddAttention(data.getString("NewHouseCode"), position, 0);
										} else if (checkedId == 2) {
											AddAttention(data.getString("EsfId"), position, 1);
										} else if (checkedId == 3) {
											AddAttention(data.getString("CzfId"), position, 3);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									startActivity(new Intent(getApplicationContext(), UserLogin.class));
								}
							}
						}
					});

					
					if(checkedId == 1){
						//状态,0:在售;1:售罄;2:待售
						if(data.getInt("State")==0){
							holder.img_zt.setImageResource(R.drawable.zs);
						} else if(data.getInt("State") == 1){
							holder.img_zt.setImageResource(R.drawable.sl);
						} else if(data.getInt("State") == 2){
							holder.img_zt.setImageResource(R.drawable.ds);
						}
						holder.list_name.setText(data.getString("Name"));
						holder.Price.setText("￥"+ data.getString("AvgPrice")+data.getString("PriceUnit"));
						holder.EsfName.setText(data.getString("Address"));
						ImageLoader.getInstance().displayImage(data.getString("ImgUrl"), holder.ImgUrl);
					}else if (checkedId == 2) {
						int FjNumber = data.getInt("FjNumber");
						int KtNumber = data.getInt("KtNumber");
						int WsjNumber = data.getInt("WsjNumber");
						String Czmj = data.getString("Czmj");
						// kg separates price, room layout and area in the line below.
						String kg = "    ";
						
						holder.list_name.setText(data.getString("BuildingName"));
						// For example Price 120 with its unit, 3 rooms, 2 halls, 1 bath and Czmj
						// 89 give ￥120 and the unit, then 3室2厅1卫, then 89m², each group four
						// spaces apart.
						holder.Price.setText("￥"+ data.getString("Price")+data.getString("PriceUnit")+kg+FjNumber + "室" + KtNumber + "厅" + WsjNumber + "卫" + kg+ Czmj + "m²");
						holder.EsfName.setText(data.getString("EsfName"));
						ImageLoader.getInstance().displayImage(list.getJSONObject(position).getString("ImgUrl"),holder.ImgUrl);
					} else if (checkedId == 3) {
						int FjNumber = data.getInt("FjNumber");
						int KtNumber = data.getInt("KtNumber");
						int WsjNumber = data.getInt("WsjNumber");
						String Czmj = data.getString("Mj");
						String RentTypeName = data.getString("RentTypeName");
						String kg = "    ";
						holder.list_name.setText(data.getString("BuildingName"));
						holder.Price.setText("￥" + data.getString("Price")
								+ data.getString("PriceUnit") + kg + FjNumber
								+ "室" + KtNumber + "厅" + WsjNumber + "卫" + kg
								+ RentTypeName + kg + Czmj + "m²");
						holder.EsfName.setText(data.getString("CzfName"));
						ImageLoader.getInstance().displayImage(
								list.getJSONObject(position).getString("ImgUrl"),
								holder.ImgUrl);
					}
				} else {
					holder.AgentName.setText(data.getString("AgentName"));
					holder.AgentMobile.setText(data.getString("AgentMobile")+ "("+ data.getString("AgentBrandName") + ")");
					holder.EsfCount.setText("二手房" + data.getString("EsfCount")+ "套");
					holder.CzfCount.setText("出租房" + data.getString("CzfCount")+ "套");
					// Dial opens the dialer with the agent's number filled in; it does not place
					// the call itself.
					holder.Dial.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ data.getString("AgentMobile"))));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					ImageLoader.getInstance().displayImage(list.getJSONObject(position).getString("AgentImgUrl"), holder.AgentImgUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * House rows fill the first six fields, agent rows the last six.
		 */
		class ViewHolder {
			MarqueeTextView EsfName;
			ImageView ImgUrl;
			TextView Price;
			Button Attention;
			ImageView img_zt;
			TextView list_name;

			ImageView AgentImgUrl;
			TextView AgentName;
			TextView AgentMobile;
			TextView EsfCount;
			TextView CzfCount;
			Button Dial;
		}
	}

	/**
	 * Sends a follow request; on ActionId 0 the row at position is flagged as followed and the
	 * list redrawn. The server's message is shown either way, and a network failure shows nothing.
	 */
	public void AddAttention(String HouseID, final int position, int AttentionType) {
		http.AddAttention(AttentionType, HouseID, HouseType,
				new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						ActionName model = gson.fromJson(response,
								new TypeToken<ActionName>() {
								}.getType());
						if (model.ActionId == 0) {
							adapter.IsAttention.put(position, 1);
							adapter.notifyDataSetChanged();
						}
						showText2(model.ActionName);
					}

					@Override
					public void onFailure(String message) {

					}
				});
	}

	/**
	 * Mirror of AddAttention that clears the row's flag on success.
	 */
	public void CancelAttention(int HouseCode, final int position, int AttentionType) {
		http.CancelAttention(AttentionType, HouseCode, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				ActionName model = gson.fromJson(response,
						new TypeToken<ActionName>() {
						}.getType());
				if (model.ActionId == 0) {
					adapter.IsAttention.put(position, 0);
					adapter.notifyDataSetChanged();
				}
				showText2(model.ActionName);
			}

			@Override
			public void onFailure(String message) {

			}
		});
	}

}
