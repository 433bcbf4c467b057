/*
 * A filter panel for the map: it inflates its layout, loads a list of areas, and lets the user
 * pick an area and tick four authentication checkboxes. Pressing finish stores these choices in
 * static fields, recentres MainActivity's shared map and calls HttpJJRMap. HttpJJRMap sends the
 * stored filters with a layer id and redraws the map's markers from the reply. The static fields
 * outlive each panel instance until clear() resets them.
 */
package com.veldetix.client.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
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

public class MapOpt4 extends LinearLayout{
	/**
	 * Static so the constructor's listeners and the static HttpJJRMap share one client.
	 */
	static MainHttp http=new MainHttp();
	Context mContext;
	/**
	 * The filters are static so HttpJJRMap can read them without an instance. The four
	 * authentication flags hold 1 when their checkbox was ticked at finish, otherwise 0.
	 */
	public static int AreaID;
	public static int IdentityAuthentication;
	public static int CardAuthentication;
	public static int CreditAuthentication;
	public static int VocationalQualificationAuthentication;
	/**
	 * Holds 3 when an area was chosen at finish and 1 otherwise, and is passed on to HttpJJRMap.
	 */
	private int LayerId=1;
	/**
	 * These start as the device location and are replaced by the chosen area's coordinates in
	 * showDialog. They are kept as strings and parsed back to double at finish.
	 */
	public String Longitude=AppUtils.Longitude+"";
	public String Latitude=AppUtils.Latitude+"";
	public MapOpt4(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext=context;
		LayoutInflater.from(context).inflate(R.layout.dialog_opt4, this);
		
		//获得区域
		http.GetNewParameterList(AppUtils.Action[3], new ResponseHandler() {
			
			@Override
			public void onSuccess(String reponse) {
				GetNewParameterList.pareJSon(reponse);
				// On a non-zero state no listeners are attached, so the area row, cancel and
				// finish do nothing.
				if (GetNewParameterList.ResponseState!=0) {
					Toast.makeText(mContext, "接口异常", Toast.LENGTH_SHORT).show();
				}else {
					((RelativeLayout)findViewById(R.id.layout1)).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Shows the list that pareJSon stored statically on the line above.
							showDialog("区域", GetNewParameterList.List);
						}
					});
					
					//取消
					((ImageView)findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							MainActivity.menuWindow.dismiss();
						}
					});
					//完成
					((TextView)findViewById(R.id.finish)).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							if (((CheckBox)findViewById(R.id.check1)).isChecked()) {
								IdentityAuthentication=1;
							}else {
								IdentityAuthentication=0;
							}
							if (((CheckBox)findViewById(R.id.check2)).isChecked()) {
								CardAuthentication=1;
							}else {
								CardAuthentication=0;
							}
							if (((CheckBox)findViewById(R.id.check3)).isChecked()) {
								CreditAuthentication=1;
							}else {
								CreditAuthentication=0;
							}
							if (((CheckBox)findViewById(R.id.check4)).isChecked()) {
								VocationalQualificationAuthentication=1;
							}else {
								VocationalQualificationAuthentication=0;
							}
							// An AreaID of 0 (the initial value, or after clear) centres on the
							// device at zoom1 with layer 1. A positive id centres on the stored
							// area coordinates at zoom2 with layer 3.
							if (AreaID>0) {
								LayerId=3;
								// parseDouble throws if the stored string is not numeric.
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), AppUtils.zoom2);
								MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
							}else {
								LayerId=1;
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(AppUtils.Latitude, AppUtils.Longitude), AppUtils.zoom1);
								MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
							}
							AppLoading.show(mContext);
							 // ishd is false here, so a layer-3 reply also recentres on its first
							 // result.
							 HttpJJRMap(LayerId,AreaID+"", "", "", AppUtils.zoom,MainActivity.issearch,false);
							
						}
					});
				}
			}
			
			@Override
			public void onFailure(String error) {
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * The LayerId parameter shadows the instance field, and the filters are read from the static
	 * fields. Each success clears the map and redraws it from the reply.
	 */
	public static void HttpJJRMap(final int LayerId,String id,String longitude ,String latitude,final float map_layer,final boolean issearch,final Boolean ishd) {
		http.GetAgentDistributeByFilter(AreaID,IdentityAuthentication, CardAuthentication, CreditAuthentication, VocationalQualificationAuthentication, LayerId, id, longitude, latitude, map_layer, new ResponseHandler() {
			
			@Override
			public void onSuccess(String reponse) {
				AppLoading.close();
				Gson gson = new Gson();
				java.lang.reflect.Type modelType = new TypeToken<GetDistribute>(){}.getType();
				final GetDistribute model = gson.fromJson(reponse, modelType);
				// The null check lets this run when no popup has been created.
				if (MainActivity.menuWindow!=null) {
					MainActivity.menuWindow.dismiss();
				}
				// clear() removes every overlay, so the location marker has to be added again
				// after it.
				MainActivity.baiduMap.clear();
				//当前位置
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka);
				OverlayOptions option = new MarkerOptions().position(new LatLng(AppUtils.Latitude, AppUtils.Longitude)).icon(bitmap);
				MainActivity.baiduMap.addOverlay(option);
				// When List is null no result markers are drawn, and MainActivity.model keeps its
				// previous value.
				if (model.List!=null) {
					// A search always records layer 3 and centres on the first result, whatever
					// LayerId was requested.
					if (issearch) {
						MainActivity.LayerId4=3;
						//获取中心点
						if (!model.List.isEmpty()) {
							MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(model.List.get(0).Latitude), Double.valueOf(model.List.get(0).Longitude)), AppUtils.zoom2);
							MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
						}
					}else {
						MainActivity.LayerId4=LayerId;
					}
					MainActivity. model=model;
					MainActivity.addOverlay(model);
				}
				// With ishd true the camera stays where it is. Otherwise a layer-3 reply with at
				// least one result centres on the first entry.
				if (!ishd) {
					if (LayerId==3) {
						if (model.List!=null && !model.List.isEmpty()) {
							MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(model.List.get(0).Latitude), Double.valueOf(model.List.get(0).Longitude)), AppUtils.zoom2);
							MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
						}
					}
				}
			}
			
			@Override
			public void onFailure(String error) {
				// A failure only hides the loader, leaving the popup and the map unchanged.
				AppLoading.close();
			}
		});
	
	}


	/**
	 * 显示单列表选项的Dialog
	 * 
	 * @param strTitle
	 * @param list
	 */
	public void showDialog(String strTitle ,final List<Parameter> list) {
		// Labels are built in list order so that the clicked index `which` maps back to the same
		// Parameter.
		String[] strList=new String[list.size()];
        for (int i=0;i<strList.length;i++) {
         strList[i]=list.get(i).ParameterValue;
		}

		new android.app.AlertDialog.Builder(mContext)
				.setTitle(strTitle)
				.setItems(
						strList,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 获取选项的Index，如：选择第一项，则返回0
								
								AreaID=list.get(which).ParameterID;
								// Index 0 resets the coordinates to the device location, but
								// AreaID is still taken from that item's ParameterID.
								if (which>0) {
									Longitude=list.get(which).Longitude;
									Latitude=list.get(which).Latitude;
								}else {
									Longitude=AppUtils.Longitude+"";
									Latitude=AppUtils.Latitude+"";
								}
								((TextView)findViewById(R.id.text1)).setText(list.get(which).ParameterValue);
							}
						}).show();

	}
	/**
	 * Resets only the static filters; the chosen coordinates and the area label are left as they
	 * are.
	 */
	public static void clear(){
		AreaID=0;
		IdentityAuthentication=0;
		CardAuthentication=0;
		CreditAuthentication=0;
		VocationalQualificationAuthentication=0;
	}
	/**
	 * This constructor inflates no layout and leaves mContext null. Only the attribute constructor
	 * builds the panel and its listeners.
	 */
	public MapOpt4(Context context) {
		super(context);
	}
}
