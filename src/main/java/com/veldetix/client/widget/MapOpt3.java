/*
 * A filter panel for a map search: it loads its option lists from the server, lets the user pick a
 * price range and one value from each of seven lists, then requests matching points and redraws
 * them on MainActivity's shared map. Every filter choice is kept in public static fields, so the
 * values outlive the view and are read by the static HttpCZFMap when it sends a request; clear()
 * resets them to zero. The slider and the panel's handlers exist only after the constructor's
 * parameter request succeeds, and setjindu needs that slider.
 */
package com.veldetix.client.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldetix.client.MainActivity;
import com.veldetix.client.R;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.GetDistribute;
import com.veldetix.client.model.GetNewParameterList;
import com.veldetix.client.model.Parameter;
import com.veldetix.client.untils.AppUtils;

import java.util.List;

public class MapOpt3 extends LinearLayout {
    /**
     * Filter state shared by all instances and by the static request method; 0 means no filter is
     * chosen.
     */
    public static int MinPrice=0;
    public static int MaxPrice = 0;
    public static int AreaID = 0;
    public static int RentTypeID = 0;
    public static int HuXingID = 0;
    public static int FeatureID = 0;
    public static int TowardID = 0;
    public static int DecorateID = 0;
    public static int FloorID = 0;
    public static int TypeID = 0;
    /**
     * Static view handles that setjindu writes to; each newly built panel overwrites them with its
     * own views.
     */
    private static TextView price,text1;
    /**
     * Null until a parameter request succeeds, so setjindu must not run before then.
     */
    public static RangeSeekBar<Integer> seekBar;
    Context context;
    /**
     * Set only by the finish button: 2 when an area is chosen, otherwise 1.
     */
    private int LayerId = 1;
    /**
     * Start as the device position and change when an area is picked in showDialog; the finish
     * button parses them back to doubles.
     */
    public String Longitude = AppUtils.Longitude+"";//经度
	public String Latitude = AppUtils.Latitude+"";//纬度
    public MapOpt3(Context context) { 
        super(context);
    }

    public MapOpt3(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_opt3, this);
        price = (TextView) findViewById(R.id.price); 
        text1 = (TextView) findViewById(R.id.text1) ;
        // Every control except the inflated labels is built in this callback, so a failed or
        // rejected request leaves the panel with no slider and no click handlers.
        http.GetNewParameterList(AppUtils.Action[2],
				new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						GetNewParameterList.pareJSon(response);
						if (GetNewParameterList.ResponseState != 0) {
							Toast.makeText(context, "接口异常", Toast.LENGTH_SHORT).show();
						} else {
							// The first and last price entries' MinPrice become the slider bounds;
							// an empty price list would throw at get(0).
							seekBar = new RangeSeekBar<Integer>(
									GetNewParameterList.RentHousePriceList.get(0).MinPrice,
									GetNewParameterList.RentHousePriceList.get(GetNewParameterList.RentHousePriceList.size() - 1).MinPrice,
									context);
							// Because the price fields are static, this restores a range chosen in
							// an earlier panel, or shows the unlimited label when both are still
							// 0.
							setjindu(MinPrice, MaxPrice);
							seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
								@Override
								public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
									MinPrice = minValue;
									MaxPrice = maxValue;
									setjindu(MinPrice, MaxPrice);
								}
							});
							// The slider is added in code after the data arrives, so it appears
							// only on success.
							ViewGroup layout = (ViewGroup) findViewById(R.id.rootview);
							layout.addView(seekBar);
							((RelativeLayout) findViewById(
									R.id.layout1)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									showDialog(1, "区域", GetNewParameterList.AreaList);
								}
							});
							((RelativeLayout) findViewById(
									R.id.layout2)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									showDialog(2, "形式",
											GetNewParameterList.RentTypeList);
								}
							});
							((RelativeLayout) findViewById(
									R.id.layout3)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									showDialog(3, "户型", GetNewParameterList.HuXingList);
								}
							});
							((RelativeLayout) findViewById(
									R.id.layout4)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									showDialog(4, "特色",
											GetNewParameterList.RentHouseFeatureList);
								}
							});
							((RelativeLayout) findViewById(
									R.id.layout5)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									showDialog(5, "朝向", GetNewParameterList.TowardList);
								}
							});
							((RelativeLayout) findViewById(
									R.id.layout6)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									showDialog(6, "装修",
											GetNewParameterList.DecorateList);
								}
							});
							((RelativeLayout) findViewById(
									R.id.layout7)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									showDialog(7, "楼层", GetNewParameterList.FloorList);
								}
							});
							((ImageView) findViewById(R.id.cancel))
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// Dialog picks have already been written to the static
											// fields, so cancelling closes the window without
											// undoing them.
											MainActivity.menuWindow.dismiss();
										}
									});
				((TextView) findViewById(R.id.finish))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// An area pick moves the camera to that area's coordinates at
								// zoom2 before the search runs; without one, the camera returns to
								// the device at zoom1.
								if (AreaID>0) {	//选择了区域
									LayerId = 2;
									MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
											.newLatLngZoom(
													new LatLng(Double.parseDouble(Latitude), Double
															.parseDouble(Longitude)),
													AppUtils.zoom2);
									MainActivity.baiduMap
											.setMapStatus(mMapStatusUpdate);
								} else {	//没有选择区域
									LayerId = 1;
									MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
											.newLatLngZoom(
													new LatLng(AppUtils.Latitude,
															AppUtils.Longitude),
													AppUtils.zoom1);
									MainActivity.baiduMap
											.setMapStatus(mMapStatusUpdate);
								}
								// AreaID is sent as the distribute id with empty coordinates. For
								// a non-search result with points, LayerId 2 is then re-centred on
								// the first point at 14.
								HttpCZFMap(LayerId, AreaID+"", "", "", AppUtils.zoom, MainActivity.issearch);
							}
						});
						}
					}
					@Override
					public void onFailure(String message) {
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
								.show();
					}
				});
    }
    
    /**
     * One client shared by all panels and by the static search method; static initialisation runs
     * before any constructor uses it.
     */
    static MainHttp http = new MainHttp();
    public static void HttpCZFMap(final int LayerId,String DistributeID,String Longitude,String Latitude, final float MapLayer,final boolean issearch){
    	// Only the layer, id, coordinates and zoom come from the arguments; every filter value is
    	// read from the static fields at the moment of the call.
    	http.GetCzfDistributeBySearch(MinPrice, MaxPrice, AreaID, RentTypeID, HuXingID, FeatureID, TowardID, DecorateID, FloorID, LayerId, DistributeID, Longitude, Latitude, MapLayer, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				GetDistribute model = gson.fromJson(response,new TypeToken<GetDistribute>(){}.getType());
				if (MainActivity.menuWindow != null) {
					MainActivity.menuWindow.dismiss();
				}
				// Clearing removes the previous results as well as the old own-location marker, so
				// the map holds only what this response draws.
				MainActivity.baiduMap.clear();
				//我的位置展示
				BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
				OverlayOptions option = new MarkerOptions().position(new LatLng(AppUtils.Latitude,AppUtils.Longitude)).icon(bitmap2);
				MainActivity.baiduMap.addOverlay(option);
				// The map was already cleared above, so a null List leaves only the own-location
				// marker. An empty List (nothing matched) leaves the camera where it is.
				if (model.List!=null) {
					// A search result forces LayerId3 to 3 and zooms past zoom2 by zoomD, whatever
					// the LayerId.
					if (issearch) {
						// Search mode overrides the LayerId argument for later use by
						// MainActivity.
						MainActivity.LayerId3 = 3;
						if (!model.List.isEmpty()) {
							MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
									.newLatLngZoom(
											new LatLng(Double.valueOf(model.List
													.get(0).Latitude), Double
													.valueOf(model.List.get(0).Longitude)),
											AppUtils.zoom2 + AppUtils.zoomD);
							MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
						}
					} else {
						// When ishd is set, or nothing matched, the camera is left alone, but the
						// markers below are still drawn.
						if (!MainActivity.ishd && !model.List.isEmpty()) {
							if (LayerId == 2){
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
										.newLatLngZoom(
												new LatLng(Double.valueOf(model.List
														.get(0).Latitude), Double
														.valueOf(model.List.get(0).Longitude)),
														14.0f);
								MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
							} else if (LayerId == 3){
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
										.newLatLngZoom(
												new LatLng(Double.valueOf(model.List
														.get(0).Latitude), Double
														.valueOf(model.List.get(0).Longitude)),
														AppUtils.zoom3);
								MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
							} else if(AreaID!=0){
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
										.newLatLngZoom(
												new LatLng(Double.valueOf(model.List
														.get(0).Latitude), Double
														.valueOf(model.List.get(0).Longitude)),
														AppUtils.zoom1);
								MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
							} else{
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
										.newLatLngZoom(
												new LatLng(AppUtils.Latitude,
														AppUtils.Longitude),
														AppUtils.zoom1);
								MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
							}
						}
						// Recorded even when the list is empty, so MainActivity knows which layer
						// is showing.
						MainActivity.LayerId3 = LayerId;
					}
					// The model is stored before the overlays are drawn from it.
					MainActivity.model = model;
					MainActivity.addOverlay(model);
				}
			}
			@Override
			public void onFailure(String message) {
			}
		});
    }
    
    public void showDialog(final int type, String title,
			final List<Parameter> list) {
		// Labels are shown in list order, so the clicked index i maps straight back to
		// list.get(i).
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = list.get(i).ParameterValue;
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						// type selects which static id and which label (text1 to text7) the pick
						// updates; any other value changes nothing.
						switch (type) {
						case 1:
							AreaID = list.get(i).ParameterID;
							// Index 0 falls back to the device position; any other area supplies
							// its own coordinates for the finish button.
							if (i>0) {
								Longitude = list.get(i).Longitude;
								Latitude = list.get(i).Latitude;
							} else {
								Longitude = AppUtils.Longitude+"";
								Latitude = AppUtils.Latitude+"";
							}
							((TextView) findViewById(R.id.text1)).setText(list
									.get(i).ParameterValue);
							break;
						case 2:
							RentTypeID = list.get(i).ParameterID;
							((TextView) findViewById(R.id.text2)).setText(list
									.get(i).ParameterValue);
							break;
						case 3:
							HuXingID = list.get(i).ParameterID;
							((TextView) findViewById(R.id.text3)).setText(list
									.get(i).ParameterValue);
							break;
						case 4:
							FeatureID = list.get(i).ParameterID;
							((TextView) findViewById(R.id.text4)).setText(list
									.get(i).ParameterValue);
							break;
						case 5:
							TowardID = list.get(i).ParameterID;
							((TextView) findViewById(R.id.text5)).setText(list
									.get(i).ParameterValue);
							break;
						case 6:
							DecorateID = list.get(i).ParameterID;
							((TextView) findViewById(R.id.text6)).setText(list
									.get(i).ParameterValue);
							break;
						case 7:
							FloorID = list.get(i).ParameterID;
							((TextView) findViewById(R.id.text7)).setText(list
									.get(i).ParameterValue);
							break;
						}
					}
				}).show();
	}
	
	/**
	 * The parameters shadow the static price fields. Example: 0 and 1500 give "1500元/月以下", 800 and
	 * 0 give "800元/月以上", 800 and 1500 give "800-1500元/月".
	 */
	public static String setjindu(int MinPrice, int MaxPrice) {
		if (GetNewParameterList.AreaList == null) {
			text1.setText("区域");
		} else {
			// The entry whose ParameterID is AreaID names the area.
			for (Parameter p : GetNewParameterList.AreaList) {
				// If no entry matches, text1 keeps whatever it showed before.
				if (p.ParameterID == AreaID) {
					text1.setText(p.ParameterValue);
				}
			}
		}
		if (MinPrice == 0 && MaxPrice == 0) {
			price.setText("不限");
		} else if (MinPrice == 0 && MaxPrice > 0) {
			price.setText(MaxPrice + "元/月以下");
		} else if (MaxPrice == 0 && MinPrice > 0) {
			price.setText(MinPrice + "元/月以上");
		} else {
			price.setText(MinPrice + "-" + MaxPrice + "元/月");
		}
		// The slider is moved to match the label, so it must be non-null here.
		seekBar.setSelectedMinValue(MinPrice);
		seekBar.setSelectedMaxValue(MaxPrice);
		// Returns the price label text that was just set.
		return price.getText().toString();
	}

	/**
	 * Resets only the filter fields; the labels, the slider and a panel's Longitude and Latitude
	 * keep their old values until setjindu or a dialog pick updates them.
	 */
	public static void clear() {
		MinPrice = 0;
		MaxPrice = 0;
		AreaID = 0;
		RentTypeID = 0;
		HuXingID = 0;
		FeatureID = 0;
		TowardID = 0;
		DecorateID = 0;
		FloorID = 0;
		TypeID = 0;
	}
}
