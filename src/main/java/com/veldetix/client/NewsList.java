/*
 * Shows a scrolling list of news items fetched page by page over HTTP, and opens the tapped item's
 * page in WebActivity. getList builds the adapter, whose constructor requests the first page, then
 * adds a scroll listener that asks the adapter for the next page when scrolling stops at the last
 * row. The adapter keeps every loaded item in one JSON array, while a separate list's size alone
 * sets how many rows are shown. PageId, shared with the adapter, names the page to request next
 * and is advanced by the adapter's success handlers.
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
import com.veldetix.client.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯列表
 */
public class NewsList extends BaseActivity{
	  private MainHttp http = new MainHttp();
	  private ListAdapter adapter;
	  /**
	   * Page to request next; starts at 1 and only the adapter's success handlers advance it, so a
	   * failed request or a response without a List array asks for the same page again.
	   */
	  private int PageId = 1;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("百科资讯");
		getList();
	}

	public void getList() {
		// The overlay is closed only by the first-page handlers in ListAdapter (on success, on a
		// parse error and on failure); later pages never show it.
		AppLoading.show(this);
		final ListView listview = (ListView) findViewById(R.id.listview);
		// Creating the adapter already sends the first page request.
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once scrolling stops with the last row on screen, the next page is requested,
				// unless a page is still loading.
				if (scrollState == SCROLL_STATE_IDLE) {
					// getCount is the row count, so this holds when the last row is at least
					// partly on screen; with 10 rows, position 9 must be visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						adapter.upData();
					}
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
							WebActivity.class);
					// The row position indexes the adapter's JSON array directly because getItem
					// returns null; an item without WapUrl throws, and the tap then only logs a
					// stack trace.
					intent.putExtra("HttpUrl", 
							adapter.list.getJSONObject(position)
							.getString("WapUrl"));
					intent.putExtra("title", "资讯详情");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rows are bound from list, but the row count is the size of count, which holds only nulls;
	 * the two grow together on each page except in the case noted in upData.
	 */
	class ListAdapter extends BaseAdapter {
		/**
		 * Every item object loaded so far, in page order; the first page replaces it and later
		 * pages append to it.
		 */
		private JSONArray list = new JSONArray();
		/**
		 * Only its size is read: one null per row to display.
		 */
		private ArrayList<String> count = new ArrayList<String>();
		/** True while a page request is under way. */
		private boolean loading = true;

		public ListAdapter() {
			// Requests page PageId, which is 1 at this point; loading starts true, so upData
			// ignores scroll requests until this answer, success or failure, clears it.
			http.GetNews(PageId, new ResponseHandler() {
				@Override
				public void onSuccess(String result) {
					loading = false;
					try {
						// Replaces the empty array with the first page's items; a response without
						// List throws here and leaves no rows.
						list = new JSONObject(result).getJSONArray("List");
						for (int i = 0; i < list.length(); i++) {
							count.add(null);
						}
						PageId += 1;
						adapter.notifyDataSetChanged();
						AppLoading.close();
					} catch (JSONException e) {
						AppLoading.close();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String result) {
					loading = false;
					AppLoading.close();
				}
			});
		}

		public void upData() {
			// Drops the call while a request is in flight, so repeated stops at the bottom still
			// send one request at a time.
			if (loading) {
				return;
			}
			loading = true;
			http.GetNews(PageId, new ResponseHandler() {
				@Override
				public void onSuccess(String result) {
					loading = false;
					try {
						// The page's items follow the current ones.
						JSONArray page = new JSONObject(result).getJSONArray("List");
						for (int i = 0; i < page.length(); i++) {
							list.put(page.get(i));
						}
						PageId += 1;
						// Rows are added only for the newly appended items, and only while the
						// loaded total doesn't exceed the server's Total: with 10 rows, 10 new
						// items and Total 25, end is 20 and rows 10 to 19 appear; with Total 15 no
						// rows are added, though the items stay in list.
						int start = count.size();
						int end = list.length();
						if(end <= new JSONObject(result).getInt("Total")){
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
				public void onFailure(String result) {
					// Clears the flag so the next stop at the bottom retries the same PageId.
					loading = false;
				}
			});
		}
		
		@Override
		public int getCount() {
			return count.size();
		}
		@Override
		public Object getItem(int i) {
			// Returns null; callers read rows from list by position instead.
			return null;
		}
		@Override
		public long getItemId(int i) {
			return 0;
		}
		class ViewHolder {
			private TextView Title;
			private TextView Description;
			private ImageView ImgUrl;
		}
		@Override
		public View getView(int i, View convertView, ViewGroup viewgroup) {
			// Reuses a recycled row through the ViewHolder kept in its tag, so findViewById runs
			// only when a row is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_news, null);
				holder.ImgUrl = (ImageView) convertView
						.findViewById(R.id.ImgUrl);
				holder.Title = (TextView) convertView
						.findViewById(R.id.Title);
				holder.Description = (TextView) convertView
						.findViewById(R.id.Description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// If the item lacks a field, the exception stops binding there and a recycled row
			// keeps whatever it showed before.
			try {
				JSONObject object = list.getJSONObject(i);
				holder.Title.setText(object.getString("Title"));
				holder.Description.setText(object.getString("Description"));
				// Loads the picture named by the item's ImgUrl into the row's image through
				// ImageLoader's shared instance.
				ImageLoader.getInstance().displayImage(list.getJSONObject(i)
						.getString("ImgUrl"), holder.ImgUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
