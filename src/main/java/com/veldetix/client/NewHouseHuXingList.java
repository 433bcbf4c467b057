/*
 * Lists the floor plans of one new-house project in a paged ListView, using the project code
 * passed in the launching Intent. onCreate reads the code and calls getList, which shows the
 * loading dialog and creates ListAdapter. The adapter's constructor requests page 1, and the
 * scroll listener calls upData for each later page. Responses fill the adapter's JSON array, while
 * a parallel list of null placeholders sets the row count. PageId and the loading flag are shared
 * by all requests, so only one page is fetched at a time, in order.
 */
package com.veldetix.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHouseHuXingList extends BaseActivity {

	private MainHttp http = new MainHttp();
	/**
	 * Next page to request, starting at 1. It is bumped only after a successful page, so a failed
	 * page is asked for again on the next scroll to the end.
	 */
	private int PageId = 1;
	private int NewHouseCode;
	private ListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("户型");
		// A missing extra yields 0, which is still sent as the project code.
		NewHouseCode = getIntent().getIntExtra("NewHouseCode", 0);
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
				// stops with the last row visible, and not while a page is still loading.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1)
					adapter.upData();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	class ListAdapter extends BaseAdapter {

		/**
		 * Holds one null per row to show. getCount reports its size, not list's, so a row appears
		 * only once its placeholder is added.
		 */
		private ArrayList<String> count;
		private JSONArray list;
		/** True while a page request is under way. */
		private boolean loading = true;

		/**
		 * Because loading starts true, upData does nothing until this first request answers.
		 */
		public ListAdapter() {
			count = new ArrayList<String>();
			list = new JSONArray();
			http.GetNewHouseHuXingList(NewHouseCode, PageId, new ResponseHandler() {
				@Override
				public void onSuccess(String response) {
					loading = false;
					try {
						// The first page replaces the empty array outright rather than appending
						// to it.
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
			if (loading) {
				return;
			}
			loading = true;
			http.GetNewHouseHuXingList(NewHouseCode, PageId, new ResponseHandler() {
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
						// Placeholders are added only while the merged length stays within the
						// server's Total. With Total 25, 20 rows and a page of 5, end is 25, so
						// rows 20 to 24 are added. A page that pushes end past 25 leaves the count
						// unchanged.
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
			// Recycled rows reuse the holder cached in the view's tag, which saves repeated
			// lookups; each bind overwrites the holder's views for the new position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_huxing2, null);
				holder.ImgUrl = (ImageView) convertView.findViewById(R.id.ImgUrl);
				holder.HouseTypeName = (TextView) convertView.findViewById(R.id.HouseTypeName);
				holder.HuXing = (TextView) convertView.findViewById(R.id.HuXing);
				holder.Area = (TextView) convertView.findViewById(R.id.Area);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			try {
				holder.HouseTypeName.setText(list.getJSONObject(position).getString("HouseTypeName"));
				// Builds the layout text from three counts. For example, RoomNum 3, HallNum 2 and
				// ToiletNum 1 give 3室2厅1卫.
				holder.HuXing.setText(list.getJSONObject(position).getString("RoomNum") + "室"
						+ list.getJSONObject(position).getString("HallNum") + "厅"
						+ list.getJSONObject(position).getString("ToiletNum") + "卫");
				holder.Area.setText(list.getJSONObject(position).getString("Area") + "㎡");
				ImageLoader.getInstance().displayImage(
						list.getJSONObject(position).getString("ImgUrl"), holder.ImgUrl);
			} catch (JSONException e) {
				// A missing key stops binding partway, so a recycled row can keep earlier text in
				// its remaining views.
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView ImgUrl;
			private TextView HouseTypeName;
			private TextView HuXing;
			private TextView Area;
		}
	}

}
