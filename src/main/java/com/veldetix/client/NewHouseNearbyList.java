/*
 * Lists recommended new-house projects near a given project in a paged ListView, and opens
 * NewHouseDetail for a tapped row. onCreate reads the project code and coordinates from the
 * Intent, then calls getList. getList shows the loading dialog, creates ListAdapter and wires the
 * scroll and click listeners. The adapter's constructor fetches page 1 and upData appends later
 * pages, both through GetNewHouseNearList with the same code, coordinates and screen-derived
 * sizes. A placeholder list counts the rows, while each row's data is read from the JSON array by
 * position.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.untils.AppUtils;
import com.veldetix.client.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHouseNearbyList extends BaseActivity {

	private MainHttp http = new MainHttp();
	/**
	 * Next page to request. Only a successful response advances it, so a failed page is requested
	 * again on the next scroll to the end.
	 */
	private int PageId = 1;
	private int NewHouseCode;
	private ListAdapter adapter;
	/**
	 * Missing extras default to 0. Both values are sent as text, so 0 becomes "0.0" and 116.4
	 * becomes "116.4".
	 */
	private double Longitude, Latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("更多推荐");
		NewHouseCode = getIntent().getIntExtra("NewHouseCode", 0);
		Longitude = getIntent().getDoubleExtra("Longitude", 0);
		Latitude = getIntent().getDoubleExtra("Latitude", 0);
		getList();
	}

	public void getList() {
		AppLoading.show(this);
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is requested only when scrolling
				// stops with the last row visible.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1)
					adapter.upData();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes adapter.list directly, and that entry's NewHouseCode
				// is passed to NewHouseDetail. A missing key only logs the exception and opens
				// nothing.
				try {
					Intent intent = new Intent(getApplicationContext(), NewHouseDetail.class);
					intent.putExtra("NewHouseCode",
							adapter.list.getJSONObject(position).getInt("NewHouseCode"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	class ListAdapter extends BaseAdapter {

		/**
		 * One null per displayable row. Its size, reported by getCount, decides how many rows the
		 * list shows, whatever list holds.
		 */
		private ArrayList<String> count;
		private JSONArray list;
		/** True while a page request is under way. */
		private boolean loading = true;

		/**
		 * Since loading starts true, scroll-triggered upData calls are ignored until this first
		 * request answers.
		 */
		public ListAdapter() {
			count = new ArrayList<String>();
			list = new JSONArray();
			// The last two arguments are a third of the screen width and a fifth of its height,
			// for example 360 and 384 on a 1080x1920 screen.
			http.GetNewHouseNearList(NewHouseCode, PageId, Longitude + "", Latitude + "",
					AppUtils.screenWidth(NewHouseNearbyList.this) / 3,
					AppUtils.screenHeight(NewHouseNearbyList.this) / 5, new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							loading = false;
							try {
								// Page 1 replaces the array, and each of its items gets one
								// placeholder.
								list = new JSONObject(response).getJSONArray("List");
								for (int i = 0; i < list.length(); i++)
									count.add(null);
								PageId++;
								adapter.notifyDataSetChanged();
								AppLoading.close();
							} catch (JSONException e) {
								AppLoading.close();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String message) {
							loading = false;
							AppLoading.close();
						}
					});
		}

		public void upData() {
			// A request still in flight, including the first one, turns further scroll triggers
			// into no-ops, so only one page request is out at a time.
			if (loading) {
				return;
			}
			loading = true;
			http.GetNewHouseNearList(NewHouseCode, PageId, Longitude + "", Latitude + "",
					AppUtils.screenWidth(NewHouseNearbyList.this) / 3,
					AppUtils.screenHeight(NewHouseNearbyList.this) / 5, new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							loading = false;
							try {
								// The page's items follow the current ones.
								JSONArray page = new JSONObject(response).getJSONArray("List");
								for (int i = 0; i < page.length(); i++)
									list.put(page.get(i));
								PageId++;
								int start = count.size();
								int end = list.length();
								// Rows grow only if the merged length is within Total. For
								// example, Total 30, 20 rows shown and a 10-item page give end 30,
								// adding rows 20 to 29.
								if (end <= new JSONObject(response).getInt("Total")) {
									for (int i = start; i < end; i++)
										count.add(null);
								}
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String message) {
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
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no view is recycled. Otherwise the holder cached in the
			// tag is reused and rebound.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_newhouse_nearby, null);
				holder.ImgUrl = (ImageView) convertView.findViewById(R.id.ImgUrl);
				holder.Name = (TextView) convertView.findViewById(R.id.Name);
				holder.State = (TextView) convertView.findViewById(R.id.State);
				holder.HouseDynamic = (TextView) convertView.findViewById(R.id.HouseDynamic);
				holder.Label = (TextView) convertView.findViewById(R.id.Label);
				holder.Price = (TextView) convertView.findViewById(R.id.Price);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			try {
				// A missing field throws before the later views are set, leaving them with a
				// recycled row's text.
				JSONObject data = list.getJSONObject(position);
				holder.Name.setText(data.getString("Name"));
				holder.State.setText(data.getString("State"));
				holder.HouseDynamic.setText(data.getString("HouseDynamic"));
				holder.Label.setText(data.getString("Label"));
				// Price is shown with a per-square-metre unit appended, so 12000 becomes
				// 12000元/平米.
				holder.Price.setText(data.getString("Price") + "元/平米");
				ImageLoader.getInstance().displayImage(list.getJSONObject(position).getString("ImgUrl"), holder.ImgUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView ImgUrl;
			private TextView Name;
			private TextView State;
			private TextView HouseDynamic;
			private TextView Label;
			private TextView Price;
		}
	}

}
