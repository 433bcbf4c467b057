/*
 * Lists rental listings near a given point, loading them page by page. onCreate reads the title,
 * listing id and coordinates from the Intent, then getList attaches a ListAdapter whose
 * constructor requests page 1. Each parsed page increments PageId, and stopping a scroll with the
 * last row visible asks the adapter for the next page. Rows are drawn straight from the
 * accumulated JSONArray, and the row count comes from a separate placeholder list. Tapping a row
 * opens RentalDetail for that listing.
 */
package com.veldetix.client;

import android.content.Intent;
import android.graphics.Color;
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

public class RentalNearbyList extends BaseActivity {

	private MainHttp http = new MainHttp();
	private ListAdapter adapter;
	private String CzfId, Longitude, Latitude;
	/**
	 * Number of the next page to request. It starts at 1 and is incremented after each
	 * successfully parsed page.
	 */
	private int PageId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText(getIntent()
				.getStringExtra("title"));
		CzfId = getIntent().getStringExtra("CzfId");
		Longitude = getIntent().getStringExtra("Longitude");
		Latitude = getIntent().getStringExtra("Latitude");
		getList();
	}

	public void getList() {
		AppLoading.show(this);
		// Creating the adapter fires the first request from its constructor, so this must run
		// after the Intent extras have been read.
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A request is sent only when scrolling settles with the last row visible, and
				// not while a page is still loading.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					adapter.upData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					Intent intent = new Intent(getApplicationContext(),
							RentalDetail.class);
					intent.putExtra("CzfId", adapter.list.getJSONObject(
							position).getString("CzfId"));
					// Passes both the string id and the numeric code, as RentalDetail reads both.
					intent.putExtra("CzfCode", adapter.list.getJSONObject(position).getInt("CzfCode"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	class ListAdapter extends BaseAdapter {
		/**
		 * Holds one null placeholder per row to display; only its size is used, as the value of
		 * getCount.
		 */
		private ArrayList<String> count = new ArrayList<String>();
		/**
		 * All listings received so far, in request order; getView reads it by position.
		 */
		private JSONArray list = new JSONArray();
		/** True while a page request is under way. */
		private boolean loading = true;

		public ListAdapter() {
			http.GetCzfListNearByMore(CzfId, Longitude, Latitude, PageId,
					AppUtils.screenWidth(RentalNearbyList.this) / 3,
					AppUtils.screenHeight(RentalNearbyList.this) / 5,
					new ResponseHandler() {

						@Override
						public void onSuccess(String response) {
							// loading is cleared before parsing, so a malformed response does not
							// block later page requests.
							loading = false;
							try {
								// The first page replaces the empty array, and count grows to the
								// same length.
								list = new JSONObject(response)
										.getJSONArray("List");
								for (int i = 0; i < list.length(); i++) {
									count.add(null);
								}
								PageId++;
								adapter.notifyDataSetChanged();
								AppLoading.close();
							} catch (JSONException e) {
								AppLoading.close();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String response) {
							loading = false;
							AppLoading.close();
						}
					});

		}

		public void upData() {
			// Allows one request at a time; repeated idle-at-bottom events are dropped while
			// loading is true, which includes the time before page 1 answers.
			if (loading) {
				return;
			}
			loading = true;
			http.GetCzfListNearByMore(CzfId, Longitude, Latitude, PageId,
					AppUtils.screenWidth(RentalNearbyList.this) / 3,
					AppUtils.screenHeight(RentalNearbyList.this) / 5,
					new ResponseHandler() {

						@Override
						public void onSuccess(String response) {
							loading = false;
							try {
								// The page's items follow the current ones.
								JSONArray page = new JSONObject(response).getJSONArray("List");
								for (int i = 0; i < page.length(); i++) {
									list.put(page.get(i));
								}
								PageId++;

								// For example, with 20 rows shown, a 6-item page and Total 26, end
								// is 26 and count grows to 26. If end exceeds Total, count is not
								// extended and the new items stay in list but are not shown. An
								// empty page still advances PageId.
								int start = count.size();
								int end = list.length();
								if (end <= (new JSONObject(response).getInt("Total"))) {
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
						public void onFailure(String response) {
							// On failure PageId is left unchanged, so the next scroll to the
							// bottom asks for the same page again.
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
			// Rows read list directly by position, so no item object or id is provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is recycled; its child views are cached in
			// a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_nearby, null);
				holder.ImgUrl = (ImageView) convertView
						.findViewById(R.id.ImgUrl);
				holder.Feature = (ImageView) convertView
						.findViewById(R.id.Feature);
				holder.BuildingName = (TextView) convertView
						.findViewById(R.id.BuildingName);
				holder.HuXing = (TextView) convertView
						.findViewById(R.id.HuXing);
				holder.Area = (TextView) convertView.findViewById(R.id.Area);
				holder.Price = (TextView) convertView.findViewById(R.id.Price);
				holder.Label = (GridView) convertView.findViewById(R.id.Label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				JSONObject data = list.getJSONObject(position);

				holder.BuildingName.setText(data.getString("CzfName"));
				holder.HuXing.setText(data.getString("FjNumber") + "室"
						+ data.getString("KtNumber") + "厅"
						+ data.getString("WsjNumber") + "卫");
				holder.Area.setText(data.getString("Area") + "平米");
				holder.Price.setText(data.getString("Price") + "元/月");

				// Tags are comma-separated. An empty string sets a null adapter, so a recycled row
				// does not keep the previous row's tags.
				String Label = data.getString("Label");
				if (!Label.equals("")) {
					String[] tags = Label.split(",");
					holder.Label.setAdapter(new NearbyLabelAdapter(tags,
							getApplicationContext()));

				} else {

					holder.Label.setAdapter(null);
				}
				String Feature = data.getString("Feature");
				// Only the two known feature values get a badge; any other value clears the
				// background, so a recycled row drops an old badge.
				if (Feature.equals("急租")) {
					holder.Feature
							.setBackgroundResource(R.drawable.label_jizu);
				} else if (Feature.equals("新推")) {
					holder.Feature
							.setBackgroundResource(R.drawable.label_xintui);
				} else {
					holder.Feature.setBackgroundColor(Color.TRANSPARENT);
				}
				ImageLoader.getInstance().displayImage(
						list.getJSONObject(position).getString("ImgUrl"),
						holder.ImgUrl);
			} catch (JSONException e) {
				// On a missing field, the row keeps whatever the recycled view last showed for the
				// fields not yet set.
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView ImgUrl, Feature;
			private TextView BuildingName, HuXing, Area, Price;
			private GridView Label;
		}
	}
}
