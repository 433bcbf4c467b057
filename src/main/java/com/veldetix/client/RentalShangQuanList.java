/*
 * Shows a page-by-page list of rental listings, filtered by the ids and price passed in the
 * starting Intent, and opens RentalDetail for a tapped row. onCreate stores the extras and calls
 * getList, which installs a new ListAdapter. The adapter's constructor requests the first page
 * while a loading overlay is shown. Later pages are requested from the scroll listener through
 * upData, and PageId, shared by both request handlers, advances after each parsed page. The
 * adapter keeps the parsed rows in list but sizes the ListView by count, so only rows with a count
 * entry are displayed or clickable.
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

public class RentalShangQuanList extends BaseActivity {

	private MainHttp http = new MainHttp();
	/**
	 * Next page number to request. It starts at 1 and is incremented only after a response parses,
	 * so a failed page is requested again on the next scroll.
	 */
	private int PageId = 1;

	private String CzfId;
	private String BuildingId;
	private String ShangQuanId;
	private String Price;

	private ListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		// The extras are stored before getList because the adapter's constructor sends them in the
		// first request.
		CzfId = getIntent().getStringExtra("CzfId");
		BuildingId = getIntent().getStringExtra("BuildingId");
		ShangQuanId = getIntent().getStringExtra("ShangQuanId");
		Price = getIntent().getStringExtra("Price");
		getList();
	}

	public void getList() {
		AppLoading.show(this);
		ListView listview = (ListView) findViewById(R.id.listview);
		// A new adapter replaces any previous one, but PageId is not reset, so calling getList
		// again fetches from the current page rather than page 1.
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Requests the next page once scrolling stops with the last row on screen, unless
				// a page is still loading.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1)
					adapter.upData();
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					Intent intent = new Intent(getApplicationContext(), RentalDetail.class);
					// position indexes list directly because getItem returns null; this lines up
					// because count never gets more entries than list holds.
					intent.putExtra("CzfId", adapter.list.getJSONObject(position).getString("CzfId"));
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
		 * Holds one null per displayed row. Its size is what getCount reports, independent of how
		 * many items list holds.
		 */
		private ArrayList<String> count;
		private JSONArray list;
		/** True while a page request is under way. */
		private boolean loading = true;

		/**
		 * The first request is sent while loading is still true from its initializer, so
		 * scroll-triggered upData calls return early until this response or failure arrives.
		 */
		public ListAdapter() {
			count = new ArrayList<>();
			list = new JSONArray();
			http.GetShangQuanCzfList(CzfId, BuildingId, ShangQuanId, Price, PageId, AppUtils.screenWidth(RentalShangQuanList.this) / 3, AppUtils.screenHeight(RentalShangQuanList.this) / 5, new ResponseHandler() {

				@Override
				public void onSuccess(String response) {
					loading = false;
					try {
						// The first page replaces list rather than appending to it; for example, a
						// 10-item page gives 10 rows and moves PageId from 1 to 2.
						list = new JSONObject(response).getJSONArray("List");
						for (int i = 0; i < list.length(); i++)
							count.add(null);
						PageId += 1;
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

		/**
		 * Appends the next page to list; the loading flag stops a second request while one is
		 * outstanding.
		 */
		public void upData() {
			if (loading) {
				return;
			}
			loading = true;
			http.GetShangQuanCzfList(CzfId, BuildingId, ShangQuanId, Price, PageId, AppUtils.screenWidth(RentalShangQuanList.this) / 3, AppUtils.screenHeight(RentalShangQuanList.this) / 5, new ResponseHandler() {

				@Override
				public void onSuccess(String response) {
					loading = false;
					try {
						// The page's items follow the current ones.
						JSONArray page = new JSONObject(response).getJSONArray("List");
						for (int i = 0; i < page.length(); i++)
							list.put(page.get(i));
						PageId += 1;
						int start = count.size(), end = list.length();
						// Rows are added only while the accumulated item count is within the
						// response's Total. With Total 25, 20 rows shown and a 10-item page, end
						// is 30, so count stays at 20 while list holds all 30 items.
						if (end <= new JSONObject(response).getInt("Total"))
							for (int i = start; i < end; i++)
								count.add(null);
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
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_nearby, null);
				holder.ImgUrl = (ImageView) convertView.findViewById(R.id.ImgUrl);
				holder.Feature = (ImageView) convertView.findViewById(R.id.Feature);
				holder.BuildingName = (TextView) convertView.findViewById(R.id.BuildingName);
				holder.HuXing = (TextView) convertView.findViewById(R.id.HuXing);
				holder.Area = (TextView) convertView.findViewById(R.id.Area);
				holder.Price = (TextView) convertView.findViewById(R.id.Price);
				holder.Label = (GridView) convertView.findViewById(R.id.Label);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			try {
				// Every field is read with getString, so a missing key throws partway through and
				// the row keeps whatever its recycled views last showed.
				JSONObject data = list.getJSONObject(position);
				holder.BuildingName.setLines(2);
				holder.BuildingName.setMaxLines(2);
				holder.BuildingName.setText(data.getString("CzfName"));
				holder.HuXing.setText(data.getString("FjNumber") + "室" + data.getString("KtNumber") + "厅" + data.getString("WsjNumber") + "卫");
				holder.Area.setText(data.getString("Mj") + "平米");
				holder.Price.setText(data.getString("Price") + "元/月");
				String Label = data.getString("Label");
				// Setting a null adapter for an empty Label stops a recycled row from keeping the
				// previous row's tags.
				if (!Label.equals(""))
					holder.Label.setAdapter(new NearbyLabelAdapter(Label.split(","), getApplicationContext()));
				else
					holder.Label.setAdapter(null);
				String Feature = data.getString("Feature");
				// Each branch sets a background, so a recycled row does not keep the previous
				// row's badge; any other Feature value gives a transparent one.
				if (Feature.equals("急租"))
					holder.Feature.setBackgroundResource(R.drawable.label_jizu);
				else if (Feature.equals("新推"))
					holder.Feature.setBackgroundResource(R.drawable.label_xintui);
				else
					holder.Feature.setBackgroundResource(android.R.color.transparent);
				ImageLoader.getInstance().displayImage(list.getJSONObject(position).getString("ImgUrl"), holder.ImgUrl);
			} catch (JSONException e) {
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
