/*
 * Filter panel for a map search of second-hand housing. It loads the option lists from the server,
 * lets the user pick a price range on a range slider and one entry per criterion from list
 * dialogs, and keeps each choice in static fields. Because the criteria, the slider and the price
 * and area labels are static, HttpESFMap, setjindu and clear read or reset the last choices
 * without needing an instance. Pressing finish moves the map camera; HttpESFMap then sends every
 * criterion to the server, redraws the map with the user's marker and the returned overlay, and
 * stores the result in MainActivity.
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

public class MapOpt2 extends LinearLayout{

	/**
	 * One client, shared by the constructor's option request and the static HttpESFMap search.
	 */
	static MainHttp http = new MainHttp();
	
	/**
	 * 总价最小值
	 */
	public static int MinPrice=0;
	
	/**
	 * 总价最大值
	 */
	public static int MaxPrice=0;	
	
	/**
	 * 区域ID
	 */
	public static int AreaID;
	
	/**
	 * 面积ID
	 */
	public static int MJID;	
	
	/**
	 * 户型ID
	 */
	public static int HuXingID;	
	
	/**
	 * 类型ID
	 */
	public static int TypeID;	
	
	/**
	 * 特色ID
	 */
	public static int FeatureID;	
	
	/**
	 * 首付ID
	 */
	public static int FirstPayID;	
	
	/**
	 * 朝向ID
	 */
	public static int TowardID;		
	
	/**
	 * 房龄ID
	 */
	public static int AgeID;	
	
	/**
	 * 装修ID
	 */
	public static int DecorateID;	
	
	/**
	 * 楼层ID
	 */
	public static int FloorID;		
		
	/**
	 * 层级
	 */
	private int LayerId=1;
		
	/**
	 * Centre used by finish when an area is chosen. It starts at the device position from
	 * AppUtils, takes the picked area's coordinates in showDialog, and goes back to the device
	 * position when entry 0 is picked.
	 */
	public String Longitude=AppUtils.Longitude+"";
	
	public String Latitude=AppUtils.Latitude+"";	
	/**
	 * Set only by the two-argument constructor, yet the static HttpESFMap and every toast use it,
	 * so that constructor must have run first.
	 */
	static Context mContext;
	
	/**
	 * Only calls super: no layout is inflated, no listener is wired and mContext is not set.
	 */
	public MapOpt2(Context context) {
		super(context);
	}
	
	public MapOpt2(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		LayoutInflater.from(context).inflate(R.layout.dialog_opt2, this);	
		price=(TextView)findViewById(R.id.price);
		text1=(TextView)findViewById(R.id.text1);
		// Every listener below is wired only after a successful response with state 0, so after a
		// failure the rows, cancel and finish have no click handlers.
		http.GetNewParameterList(AppUtils.Action[1], new ResponseHandler(){
			@Override
			public void onSuccess(String response) {
				// Parsing fills the static lists and ResponseState of GetNewParameterList, which
				// the dialogs and setjindu read later.
				GetNewParameterList.pareJSon(response);
				if(GetNewParameterList.ResponseState!=0)
				{
					Toast.makeText(MapOpt2.mContext, "接口异常" , Toast.LENGTH_SHORT).show();
					return;
				}
				// The slider runs from the first price entry's MinPrice to the last entry's
				// MinPrice, so the price list must not be empty; entries with MinPrice 0, 100, …,
				// 500 give a 0–500 range.
				seekBar=new RangeSeekBar<Integer>(GetNewParameterList.SecondhandHousePriceList.get(0).MinPrice,GetNewParameterList.SecondhandHousePriceList.get(GetNewParameterList.SecondhandHousePriceList.size()-1).MinPrice,mContext);
				// Restores the labels and thumbs from the static values, so choices kept from an
				// earlier panel show again.
				setjindu(MinPrice,MaxPrice);
				
				seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
					@Override
					public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
							Integer minValue, Integer maxValue) {
						// Each drag writes straight into the static bounds, which the next
						// HttpESFMap call sends.
						MinPrice=minValue;MaxPrice=maxValue;
						setjindu(MinPrice,MaxPrice);
					}
				});
				ViewGroup layout=(ViewGroup)findViewById(R.id.rootview);
				layout.addView(seekBar);
				
				((RelativeLayout)findViewById(R.id.layout1)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Each row passes its own type number, 1 to 10, and showDialog's switch
						// maps that number to one static ID and one label.
						showDialog(1,"区域",GetNewParameterList.AreaList);
					}
				});
				((RelativeLayout)findViewById(R.id.layout2)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(2,"面积",GetNewParameterList.MJList);
					}
				});	
				((RelativeLayout)findViewById(R.id.layout3)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(3,"户型",GetNewParameterList.HuXingList);
					}
				});
				((RelativeLayout)findViewById(R.id.layout4)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(4,"类型",GetNewParameterList.SecondhandHouseTypeList);
					}
				});	
				((RelativeLayout)findViewById(R.id.layout5)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(5,"特色",GetNewParameterList.SecondhandHouseFeatureList);
					}
				});
				((RelativeLayout)findViewById(R.id.layout6)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(6,"首付",GetNewParameterList.FirstPayList);
					}
				});	
				((RelativeLayout)findViewById(R.id.layout7)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(7,"朝向",GetNewParameterList.TowardList);
					}
				});
				((RelativeLayout)findViewById(R.id.layout8)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(8,"房龄",GetNewParameterList.AgeList);
					}
				});	
				((RelativeLayout)findViewById(R.id.layout9)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(9,"装修",GetNewParameterList.DecorateList);
					}
				});	
				((RelativeLayout)findViewById(R.id.layout10)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(10,"楼层",GetNewParameterList.FloorList);
					}
				});	
				((ImageView)findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Only closes the popup; the chosen criteria stay in the statics until
						// clear runs.
						MainActivity.menuWindow.dismiss();
					}
				});
				((TextView)findViewById(R.id.finish)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// With an area chosen, the camera flies to that area's coordinates at
						// zoom2 and layer 2 is requested; otherwise it returns to the device
						// position at zoom1 with layer 1.
						if (AreaID>0) {
							LayerId=2;
							MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), AppUtils.zoom2);
							MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
						}else {
							LayerId=1;
							MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(AppUtils.Latitude, AppUtils.Longitude), AppUtils.zoom1);
							MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
						}
						// Sends the area ID as the distribute ID and no coordinates, with
						// AppUtils.zoom as the map layer.
						HttpESFMap(LayerId, AreaID+"", "", "",AppUtils.zoom,MainActivity.issearch);
					}
				});				
			}
				
			@Override
			public void onFailure(String message) {
				Toast.makeText(MapOpt2.mContext, "网络异常" , Toast.LENGTH_SHORT).show();
			}
		});				
	}
	
	
	public static void HttpESFMap(int LayerId,String DistributeID,String Longitude,String Latitude,final float MapLayer,final boolean issearch){
		
		// An unset area arrives as "0" (AreaID 0 plus ""), and is sent as an empty string instead.
		if("0".equals(DistributeID))DistributeID="";
			// The loading indicator is closed in both callbacks.
			AppLoading.show(mContext);
			http.EsfDistributeBySearch(MinPrice,MaxPrice,AreaID,MJID,HuXingID,TypeID,FeatureID,FirstPayID,TowardID,AgeID,DecorateID,FloorID,LayerId,DistributeID,Longitude,Latitude, MapLayer, new ResponseHandler() {
				@Override
				public void onSuccess(String response) {
					AppLoading.close();
					GetDistribute model=new Gson().fromJson(response,new TypeToken<GetDistribute>(){}.getType());
					if (MainActivity.menuWindow!=null) {
						MainActivity.menuWindow.dismiss();
					}
					// clear() removes every overlay, including the user's own marker, so that
					// marker is added again just below.
					MainActivity.baiduMap.clear();
					BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
					 OverlayOptions option = new MarkerOptions().position(new LatLng(AppUtils.Latitude, AppUtils.Longitude)).icon(bitmap2);
					 MainActivity.baiduMap.addOverlay(option);
					// An empty List (nothing matched) leaves the camera where it is.
					if (model.List!=null) {
					// In search mode the layer is recorded as 3, and the camera goes to the first
					// result at zoom2 plus zoomD.
					if (issearch) {
						MainActivity.LayerId2=3;
						if (!model.List.isEmpty()) {
							MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(model.List.get(0).Latitude), Double.valueOf(model.List.get(0).Longitude)), AppUtils.zoom2+AppUtils.zoomD);
							MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
						}
					}else {
						// Outside search mode the camera moves only when MainActivity.ishd is
						// false and at least one result came back.
						if (!MainActivity.ishd&&!model.List.isEmpty()) {
							if (LayerId==2) {
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(model.List.get(0).Latitude), Double.valueOf(model.List.get(0).Longitude)), 14.0F);
								MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
							}else if(LayerId==3){
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(model.List.get(0).Latitude), Double.valueOf(model.List.get(0).Longitude)), AppUtils.zoom3);
								MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
							}else {
								// On layer 1, a chosen area centres on the first result; with no
								// area the view goes back to the device position, both at zoom1.
								if (AreaID!=0) {
									MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(model.List.get(0).Latitude), Double.valueOf(model.List.get(0).Longitude)), AppUtils.zoom1);
									MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
								}else {
									MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(AppUtils.Latitude, AppUtils.Longitude), AppUtils.zoom1);
									MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
								}	
							}
						}					
						// Records the requested layer even when the camera did not move.
						MainActivity.LayerId2=LayerId;
					}
					// Stored and drawn only when List is not null; a null List leaves the map
					// holding just the user's marker.
					MainActivity.model=model;
					MainActivity.addOverlay(model);
					}
				}
							
				@Override
				public void onFailure(String message) {
		        // The server's message is shown as is, and the map keeps its earlier overlays.
		        AppLoading.close();
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	
	public void showDialog(final int type,String title,final List<Parameter> list) {
		// Items keep the list's order, so the clicked index i picks list.get(i) in the handler
		// below.
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			items[i]=list.get(i).ParameterValue;
		}
		new AlertDialog.Builder(mContext).setTitle(title).setItems(items,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int i) {
							switch (type) {
							case 1:
								// Each case copies the entry's ParameterID into its static and
								// shows its ParameterValue on the matching row label.
								AreaID = list.get(i).ParameterID;
								// Entry 0 has its coordinates replaced by the device position; any
								// other entry supplies its own.
								if (i>0) {
								Longitude = list.get(i).Longitude;
								Latitude = list.get(i).Latitude;
								} else {
								Longitude=AppUtils.Longitude+"";
								Latitude=AppUtils.Latitude+"";
								}
								((TextView)findViewById(R.id.text1)).setText(list.get(i).ParameterValue);
								break;
							case 2:
								MJID = list.get(i).ParameterID;
								((TextView)findViewById(R.id.text2)).setText(list.get(i).ParameterValue);
								break;
							case 3:
								HuXingID = list.get(i).ParameterID;
								((TextView)findViewById(R.id.text3)).setText(list.get(i).ParameterValue);
								break;
							case 4:
								TypeID = list.get(i).ParameterID;
								((TextView)findViewById(R.id.text4)).setText(list.get(i).ParameterValue);
								break;
							case 5:
								FeatureID = list.get(i).ParameterID;
								((TextView)findViewById(R.id.text5)).setText(list.get(i).ParameterValue);
								break;
							case 6:
								FirstPayID = list.get(i).ParameterID;
								((TextView)findViewById(R.id.text6)).setText(list.get(i).ParameterValue);
								break;
							case 7:
								TowardID = list.get(i).ParameterID;
								((TextView)findViewById(R.id.text7)).setText(list.get(i).ParameterValue);
								break;
							case 8:
								AgeID = list.get(i).ParameterID;
								((TextView)findViewById(R.id.text8)).setText(list.get(i).ParameterValue);
								break;
							case 9:
								DecorateID = list.get(i).ParameterID;
								((TextView)findViewById(R.id.text9)).setText(list.get(i).ParameterValue);
								break;
							case 10:
								FloorID = list.get(i).ParameterID;
								((TextView)findViewById(R.id.text10)).setText(list.get(i).ParameterValue);
								break;
							default:
								break;
							}
						}
					}).show();	    	
	}	
	
	public static RangeSeekBar<Integer> seekBar;
	private static  TextView text1;
	private static TextView price;
	/**
	 * Rebuilds the area and price labels and moves the slider thumbs; the parameters shadow the
	 * static bounds. It needs text1, price and seekBar, which the constructor and its success
	 * callback set.
	 */
	public static String setjindu(int MinPrice,int MaxPrice) {
			if(GetNewParameterList.AreaList==null)
				text1.setText("区域");
			else
				for (Parameter p : GetNewParameterList.AreaList) {
					// There is no break, so the last entry with a matching ID wins; if none
					// matches, the label keeps its previous text.
					if (p.ParameterID==AreaID) {
						text1.setText(p.ParameterValue);
					}
				}
			// A bound of 0 means open: (0,0) gives "不限", (0,200) gives "200万以下", (100,0) gives
			// "100万以上", and (100,200) gives "100-200万".
			if(MinPrice==0&&MaxPrice==0)
				price.setText("不限");
			else if(MinPrice==0&&MaxPrice>0)
				price.setText(MaxPrice+"万以下");
			else if(MaxPrice==0&&MinPrice>0)
				price.setText(MinPrice+"万以上");
			else
				price.setText(MinPrice+"-"+MaxPrice+"万");
			// Moving the thumbs here keeps the slider in step when the bounds were set elsewhere.
			seekBar.setSelectedMinValue(MinPrice);seekBar.setSelectedMaxValue(MaxPrice);
	    // Returns the same price label, so callers can show it outside the panel.
	    return price.getText().toString();
	}
	/**
	 * Resets all twelve static criteria to 0; the instance coordinates, LayerId and the labels are
	 * left untouched until setjindu or a new pick runs.
	 */
	public static void clear(){
	MinPrice=0;
	 MaxPrice=0;		
	 AreaID=0;
	 MJID=0;	
	 HuXingID=0;	
	 TypeID=0;	
	 FeatureID=0;	
	 FirstPayID=0;
	  TowardID=0;		
		AgeID=0;	
		 DecorateID=0;
		 FloorID=0;						
	}
}
