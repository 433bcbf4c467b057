/*
 * Shows a new-house map filter panel and runs the map search from the chosen filters. The
 * constructor inflates the layout and requests the filter options; only a successful reply builds
 * the price range bar and connects the four picker rows, the cancel icon and the finish button.
 * Filter choices live in static fields, so they carry over to later instances and to callers of
 * the static methods. Finish moves the map camera and calls HttpXFMap, which sends every static
 * filter, redraws the map markers and passes the result to MainActivity. setjindu may only run
 * after seekBar, text1 and price have been assigned.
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

public class MapOpt1 extends LinearLayout {

	
	 private ImageView cancel;
	 /**
	  * Static so that HttpXFMap can use it without an instance.
	  */
	 static MainHttp http=new MainHttp();
	 /**
	  * Each constructor call overwrites this, so toasts and picker dialogs use the context of the
	  * most recently built panel.
	  */
	 public  static Context mContext;	 
	 /**
	  * A bound of 0 means no bound on that side; setjindu prints "不限" when both are 0.
	  */
	 public  static int MinPrice=0;//最低均价
	 public  static int MaxPrice=0;//最高均价
	 /**
	  * Each ID is sent as-is by HttpXFMap; 0 means no choice, and clear resets all of them except
	  * LineID.
	  */
	 public  static int AreaID;//区域编号
	 public  static int TypeID;//类型编号
	 public  static int FeatureID;//特色编号
	 public  static int OpenID;//开盘编号
	 public  static int LineID;//地铁编号
	 /**
	  * Stays null until the parameter request succeeds, and setjindu calls it without a null
	  * check.
	  */
	 public  static RangeSeekBar<Integer> seekBar;
	 private static TextView text1;
	 private static TextView price;
	 /**
	  * 1 searches around the current location, 3 searches inside the chosen area; finish sets it.
	  */
	 private int LayerId=1;
	 /**
	  * Centre of the chosen area as text, starting at the current location; showDialog updates it
	  * and finish parses it back to double.
	  */
	 public String Longitude=AppUtils.Longitude+"";
	 public String Latitude=AppUtils.Latitude+"";
	 
	public MapOpt1(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext=context;
		// Attaching the layout to this view lets the findViewById calls below find its children.
		LayoutInflater.from(context).inflate(R.layout.dialog_opt1, this);
		cancel=(ImageView) findViewById(R.id.cancel);
		price=(TextView) findViewById(R.id.price);
		text1=(TextView) findViewById(R.id.text1);
		
		
		// Nothing below is wired until this reply arrives, so the rows and the finish button do
		// nothing before then.
		http.GetNewParameterList(AppUtils.Action[0], new ResponseHandler(){
			public void onSuccess(String content) {
				// pareJSon fills the static lists of GetNewParameterList; a ResponseState of 0
				// counts as success.
				GetNewParameterList.pareJSon(content);
				if(GetNewParameterList.ResponseState!=0){
					Toast.makeText(mContext, "接口异常",Toast.LENGTH_SHORT).show();
				}else{
					// Takes the range from the MinPrice of the first and last entries, so the list
					// must be non-empty and in ascending order; an empty list throws.
					seekBar = new RangeSeekBar<Integer>(GetNewParameterList.NewHousePriceList.get(0).MinPrice,GetNewParameterList.NewHousePriceList.get(GetNewParameterList.NewHousePriceList.size()-1).MinPrice,mContext);
					// Shows the bounds saved from an earlier session in the labels and the bar.
					setjindu(MinPrice, MaxPrice);
			    	seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>(){
						@Override
						public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
							// Stores the dragged bounds in the statics that the next search sends.
							MinPrice=minValue;
							MaxPrice=maxValue;
							setjindu(MinPrice,MaxPrice);
						}
			    	});
			    	ViewGroup mapgroup=(ViewGroup) MapOpt1.this.findViewById(R.id.rootview);
			    	mapgroup.addView(seekBar);
			    	
			    	  RelativeLayout layout1=(RelativeLayout)findViewById(R.id.layout1);
				        layout1.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View arg0) {
								// The number picks which static ID showDialog writes: 1 area, 2
								// type, 3 feature, 4 opening.
								showDialog(1,"区域", GetNewParameterList.AreaList);
							}
				        });
				        RelativeLayout layout2=(RelativeLayout)findViewById(R.id.layout2);
				        layout2.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View arg0) {
								showDialog(2,"类型", GetNewParameterList.NewHouseTypeList);
							}
				        });
				        RelativeLayout layout3=(RelativeLayout)findViewById(R.id.layout3);
				        layout3.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View arg0) {
								showDialog(3,"特色", GetNewParameterList.NewHouseFeatureList);
							}
				        });
				        RelativeLayout layout4=(RelativeLayout)findViewById(R.id.layout4);
				        layout4.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View arg0) {
								showDialog(4,"开盘", GetNewParameterList.OpenList);
							}
				        });
				        cancel.setOnClickListener(new OnClickListener(){
							public void onClick(View v) {
								// Closes the popup without searching; the chosen filters stay set.
								MainActivity.menuWindow.dismiss();
							}
				        });
				        TextView finish=(TextView)findViewById(R.id.finish);
				        finish.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View arg0) {
								// For example, choosing an area with ID 5 gives LayerId 3 and
								// centres the map on that area at zoom2, while ID 0 gives LayerId
								// 1 and centres the map on the current location at zoom1.
								if(AreaID>0){
									LayerId=3;
									MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude),Double.parseDouble(Longitude)), AppUtils.zoom2);
									MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
								}else{
									LayerId=1;
									MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(AppUtils.Latitude,AppUtils.Longitude), AppUtils.zoom1);
									MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
								}
								// Sends the area ID as DistributeID with empty coordinates; in
								// search mode the reply moves the camera again.
								HttpXFMap(LayerId, AreaID+"","","",AppUtils.zoom,MainActivity.issearch);
							}
				        });
				}
			}
			public void onFailure(String content) {
				Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
			}
		}); 
	}
	public MapOpt1(Context context) {
		super(context);
	}


	/**
	 * Sends all static filters plus the given layer, distribute ID, coordinates and map zoom, then
	 * on reply redraws the map. The LayerId parameter hides the instance field of the same name.
	 */
	public static void HttpXFMap(int LayerId,String DistributeID,String Longitude,String Latitude,float MapLayer,final boolean isSearch){
		http.GetNewHouseDistributeBySearch(MinPrice, MaxPrice, AreaID, TypeID, FeatureID, OpenID, LineID,LayerId,DistributeID , Longitude, Latitude, MapLayer, new ResponseHandler(){
			@Override
			public void onFailure(String message) {
				System.out.println(message);
			}
			@Override
			public void onSuccess(String responseBody) {
				Gson gson=new Gson();
				// The TypeToken has no type argument, so this has the same effect as passing
				// GetDistribute.class.
				GetDistribute model=gson.fromJson(responseBody, new TypeToken<GetDistribute>(){}.getType());
				if(MainActivity.menuWindow!=null)
					MainActivity.menuWindow.dismiss();
				// Removes every overlay, so the current-location marker below has to be added
				// again.
				MainActivity.baiduMap.clear();
				BitmapDescriptor bitmap2 =BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);  
				OverlayOptions option2=new MarkerOptions().position(new LatLng(AppUtils.Latitude, AppUtils.Longitude)).icon(bitmap2);
				MainActivity.baiduMap.addOverlay(option2);
				
				// A null List only shows the "no data" toast; an empty list is still stored and
				// passed to addOverlay.
				if(model.List!=null){
					if(isSearch){
						MainActivity.LayerId1=3;
						if(!model.List.isEmpty()){
							MainActivity.Latitude=model.List.get(0).Latitude;
							MainActivity.Longitude=model.List.get(0).Longitude;
							// In search mode the first result becomes the centre, at the reply's
							// MapLayer plus zoomD.
							MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(model.List.get(0).Latitude), Double.valueOf(model.List.get(0).Longitude)), model.MapLayer+AppUtils.zoomD);
							MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
						}
					}else{
						// When ishd is set, or nothing matched, the camera stays where it is and only
						// the overlays are refreshed.
						if(!MainActivity.ishd&&!model.List.isEmpty()){
							// For example, with LayerId 3 the camera goes to the first result at
							// zoom2; with layer 1 and an area set it goes there at zoom1;
							// otherwise it goes to the current location.
							if(LayerId==3){
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(model.List.get(0).Latitude), Double.valueOf(model.List.get(0).Longitude)), AppUtils.zoom2);
								MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
							}else if(AreaID!=0){
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(model.List.get(0).Latitude), Double.valueOf(model.List.get(0).Longitude)), AppUtils.zoom1);
								MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
							}else{ 
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(AppUtils.Latitude,AppUtils.Longitude), AppUtils.zoom1);
								MainActivity.baiduMap.setMapStatus(mMapStatusUpdate);
							}
						}
						MainActivity.LayerId1=LayerId;
					}
					// Kept on MainActivity so that it can use the latest reply later.
					MainActivity.model=model;
					MainActivity.addOverlay(model);
				}else{
					Toast.makeText(mContext, "没有查到数据",Toast.LENGTH_SHORT).show();
				}
			}
    	});
	}
	
    public void  showDialog(final int type,String title,final List<Parameter> list){
    	// Labels keep the list order, so the tapped index i maps straight to list.get(i).
    	String[] s=new String[list.size()];
        for(int i=0;i<s.length;i++){
        	s[i]=list.get(i).ParameterValue;
        }
        new AlertDialog.Builder(mContext).setTitle(title).setItems(
        		s, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						switch (type) {
						case 1:
							AreaID=list.get(i).ParameterID;
	                        // Index 0 is treated as the "all areas" entry: it resets the centre to
	                        // the current location and does not use its own coordinates.
	                        if(i>0){
	                        	Longitude=list.get(i).Longitude;
	                        	Latitude=list.get(i).Latitude;
	                        }else{
	                        	Longitude=AppUtils.Longitude+"";
	                        	Latitude=AppUtils.Latitude+"";
	                        }
							TextView text =(TextView) findViewById(R.id.text1);
							text.setText(list.get(i).ParameterValue);
							break;
						case 2:
							TypeID=list.get(i).ParameterID;
							TextView mtext =(TextView) findViewById(R.id.text2);
							mtext.setText(list.get(i).ParameterValue);
							break;
						case 3:
							FeatureID=list.get(i).ParameterID;
							TextView mtext3 =(TextView) findViewById(R.id.text3);
							mtext3.setText(list.get(i).ParameterValue);
							break;
						case 4:
							OpenID=list.get(i).ParameterID;
							TextView mtext4 =(TextView) findViewById(R.id.text4);
							mtext4.setText(list.get(i).ParameterValue);
							break;
						default:
							break;
						}
					}
				}).show();
    }
    
    /**
     * Shows the name of the first area whose ID equals AreaID and builds the price text. If no
     * area matches, text1 keeps its old text. For example, 0 and 8000 give "8000元/平米以下", and 5000
     * and 8000 give "5000-8000元/平米". It returns the price text.
     */
    public static String setjindu(int minPrice,int maxPrice){
    	if(GetNewParameterList.AreaList==null){
    		text1.setText("区域");
    	}else{
    		for(Parameter p:GetNewParameterList.AreaList){
    			if(p.ParameterID==AreaID){
    				text1.setText(p.ParameterValue);
    			}
    		}
    	}
    	if(minPrice==0&&maxPrice==0){
    		price.setText("不限");
    	}else if(minPrice==0&&maxPrice>0){
    		price.setText(maxPrice+"元/平米以下");
    	}else if(maxPrice==0&&minPrice>0){
    		price.setText(minPrice+"元/平米以上");
    	}else{
    		price.setText(minPrice+"-"+maxPrice+"元/平米");
    	}
    	// Moves the bar's thumbs to match the text, for example when the panel is reopened.
    	seekBar.setSelectedMinValue(minPrice);
    	seekBar.setSelectedMaxValue(maxPrice);
		return price.getText().toString();
    }
    /**
     * Sets the price bounds and four IDs back to 0; LineID, the area coordinates and the labels
     * stay as they are.
     */
    public static void clear(){
    	MinPrice=0;
    	MaxPrice=0;
    	AreaID=0;
	 	TypeID=0;
	 	FeatureID=0;
	 	OpenID=0;
    }
}
