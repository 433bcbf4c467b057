/*
 * Lists rental listings for one building, with CzfId, BuildingId and the title taken from the
 * launching intent. getList builds a ListAdapter whose constructor fetches the first page.
 * Scrolling to the last row calls upData for the next page, and PageId advances after each page
 * that arrives. Tapping a row opens RentalDetail for that listing.
 */
package com.veldetix.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.adapter.NearbyLabelAdapter;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.untils.AppUtils;
import com.veldetix.client.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentalBuildingList extends BaseActivity {
	private MainHttp http = new MainHttp();
	private ListAdapter adapter;
	/**
	 * Next page to request, starting at 1 and incremented per received page.
	 */
	private int PageId = 1;
	private String CzfId;
	private String BuildingId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		// Both IDs are sent unchanged with every page request.
		CzfId = getIntent().getStringExtra("CzfId");
		BuildingId = getIntent().getStringExtra("BuildingId");
		getList();
	}
	
	/**
	 * The overlay shown here is closed by the constructor's reply, whether it succeeds, fails or
	 * cannot be parsed.
	 */
	public void getList(){
		AppLoading.show(this);
		ListView listview = (ListView)findViewById(R.id.listview);
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view , int scrollState) {
				if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The next page is requested only once scrolling stops with the last row
					// visible, and not while a page is still loading.
					if(view.getLastVisiblePosition() == view.getCount() - 1){
						adapter.upData();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					Intent intent = new Intent(getApplicationContext(),RentalDetail.class);
					// The row position indexes adapter.list, and both identifiers of that listing
					// are passed on.
					intent.putExtra("CzfId", adapter.list.getJSONObject(position).getString("CzfId"));
					intent.putExtra("CzfCode", adapter.list.getJSONObject(position).getInt("CzfCode"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * list holds the JSON items and count one placeholder per row to show; getCount returns
	 * count.size(), so rows appear only after count grows.
	 */
	class ListAdapter extends BaseAdapter{
		private ArrayList<String> count = new ArrayList<String>();//数量
		private JSONArray list = new JSONArray();
		/** True while a page request is under way. */
		private boolean loading = true;
		/**
		 * loading starts true, so upData stays blocked until this first reply. Each request sends
		 * a third of the screen width and a fifth of the screen height along with the page number.
		 */
		public ListAdapter() {
			http.GetBuildingCzfList(CzfId,BuildingId,PageId,AppUtils.screenWidth(RentalBuildingList.this)/3,AppUtils.screenHeight(RentalBuildingList.this)/5, new ResponseHandler() {
				@Override
				public void onSuccess(String content) {
					loading = false;
					try {
						list = new JSONObject(content).getJSONArray("List");
						for (int i = 0; i < list.length(); i++) {
							count.add(null);
						}
						PageId=PageId+1;
						adapter.notifyDataSetChanged();
						AppLoading.close();
					} catch (JSONException e) {
						AppLoading.close();
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(String error) {
					loading = false;
					AppLoading.close();
				}
			});
		}
		
		/**
		 * Appends the next page to list and grows count to match only while the merged length is
		 * at most Total; for example, 10 rows plus a 10-item page against Total 30 gives 20 rows.
		 */
		public void upData(){
			if (loading) {
				return;
			}
			loading = true;
			http.GetBuildingCzfList(CzfId,BuildingId,PageId,AppUtils.screenWidth(RentalBuildingList.this)/3,AppUtils.screenHeight(RentalBuildingList.this)/5, new ResponseHandler() {
				@Override
				public void onSuccess(String content) {
					loading = false;
					try {
						// The page's items follow the current ones.
						JSONArray page = new JSONObject(content).getJSONArray("List");
						for (int i = 0; i < page.length(); i++) {
							list.put(page.get(i));
						}
						PageId=PageId+1;
						
						int start = count.size();
						int end = list.length();
						int total = new JSONObject(content).getInt("Total");
						if(end<=total){
							for (int i = start; i < end; i++) {
								count.add(null);
							}
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String error) {
					loading = false;
				}
			});
		}

		@Override
		public int getCount() {
			return count.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated only when no recycled row is passed; otherwise the holder stored
			// in the tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_nearby, null);
				holder.ImgUrl = (ImageView)convertView.findViewById(R.id.ImgUrl);
				holder.Feature = (ImageView)convertView.findViewById(R.id.Feature);
				holder.BuildingName = (TextView)convertView.findViewById(R.id.BuildingName);
				holder.HuXing = (TextView)convertView.findViewById(R.id.HuXing);
				holder.Area = (TextView)convertView.findViewById(R.id.Area);
				holder.Price = (TextView)convertView.findViewById(R.id.Price);
				holder.Label = (GridView)convertView.findViewById(R.id.Label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				JSONObject item = list.getJSONObject(position);
				// The name always takes exactly two lines.
				holder.BuildingName.setLines(2);
				holder.BuildingName.setMaxLines(2);
				holder.BuildingName.setText(item.getString("CzfName"));
				// The room layout is built from three counts, each followed by its unit character.
				holder.HuXing.setText(item.getString("FjNumber")+"室"+item.getString("KtNumber")+"厅"+item.getString("WsjNumber")+"卫");
				holder.Area.setText(item.getString("Mj")+"平米");
				holder.Price.setText(item.getString("Price")+"元/月");
				
				String Label = item.getString("Label");
				// A non-empty Label is split on commas into one grid cell per label; an empty one
				// clears the grid so a recycled row shows no old labels.
				if(!Label.equals("")){
					NearbyLabelAdapter adapter = new NearbyLabelAdapter(Label.split(","), getApplicationContext());
					holder.Label.setAdapter(adapter);
				}else{
					holder.Label.setAdapter(null);
				}
				
				String Feature = item.getString("Feature");
				// Two Feature values each pick a badge drawable; any other value sets a
				// transparent background, clearing a badge left from a recycled row.
				if(Feature.equals("急租")){
					holder.Feature.setBackgroundResource(R.drawable.label_jizu);
				}else if(Feature.equals("新推")){
					holder.Feature.setBackgroundResource(R.drawable.label_xintui);
				}else{
					holder.Feature.setBackgroundResource(android.R.color.transparent);
				}
				// The image at ImgUrl is loaded by the shared ImageLoader into the row's view.
				ImageLoader.getInstance().displayImage(list.getJSONObject(position).getString("ImgUrl"),holder.ImgUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		class ViewHolder {
			private ImageView Feature;
			private ImageView ImgUrl;
			private TextView BuildingName;
			private TextView HuXing;
			private TextView Area;
			private TextView Price;
			private GridView Label;
		}
	}
}
