/*
 * Shows a paged list of comments for one source, identified by a string code and an int type from
 * the launching intent. getList shows a loading indicator and builds the adapter, whose
 * constructor requests page 1. A scroll listener then asks the adapter for the next page whenever
 * scrolling stops at the last row. The adapter keeps the fetched items in a JSONArray, and a
 * separate list of null placeholders decides how many rows are shown. PageId, held by the
 * activity, goes up by one after each page that parses.
 */
package com.veldetix.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends BaseActivity {
	
	private MainHttp http = new MainHttp();
	
	private String CommentSourceCode;
	
	private int CommentSourceType;
	
	/**
	 * Next page number to request; it starts at 1 and rises only after a response parses, so a
	 * failed or malformed page is asked for again.
	 */
	private int PageId = 1;
	
	private ListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		((TextView)findViewById(R.id.title)).setText("用户点评");
		
		CommentSourceCode = getIntent().getStringExtra("CommentSourceCode");
		
		CommentSourceType = getIntent().getIntExtra("CommentSourceType",0);
		
		getList();
	}
	
	public void getList(){
		
		AppLoading.show(this);
		
		ListView listview = (ListView) findViewById(R.id.listview);
		
		// The constructor already sends the first page request, and its callback calls
		// notifyDataSetChanged through the adapter field assigned here.
		adapter = new ListAdapter();

		listview.setAdapter(adapter);
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page load starts only when scrolling comes to rest with the last row visible.
				// A stop while a page is still loading sends no second request.
				if ((view.getLastVisiblePosition() == view.getCount() - 1)
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					adapter.upData();
				}
			}
					
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
	}
	
	class ListAdapter extends BaseAdapter {
		
		/**
		 * Comment objects from every loaded page, read by row position in getView.
		 */
		private JSONArray list = new JSONArray();
		
		/**
		 * Only the size of this list matters: getCount returns it, so a row appears only once a
		 * null entry has been added for it.
		 */
		private ArrayList<String> count = new ArrayList<String>();
		
		/** True while a page request is under way. */
		private boolean loading = true;
		
		public ListAdapter() {
			
			http.GetCommentList(CommentSourceCode, CommentSourceType, PageId, new ResponseHandler() {
				@Override
				public void onSuccess(String data) {
					// The flag is cleared before parsing, so a bad response still lets a later
					// scroll stop request the same page.
					loading = false;
					try {
						
						// The first page replaces the empty array instead of appending to it.
						list = new JSONObject(data).getJSONArray("List");
						
						for(int i=0; i<list.length(); i++){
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
				public void onFailure(String msg) {
					loading = false;
					AppLoading.close();
			    }
			});
		}
		
		/**
		 * Returns at once while loading is true, which includes the time before the first page has
		 * answered.
		 */
		public void upData(){
			
			if (loading) {
				return;
			}
			loading = true;
			http.GetCommentList(CommentSourceCode, CommentSourceType, PageId, new ResponseHandler() {
				@Override
				public void onSuccess(String data) {
					loading = false;
					try {
						
						// The page's items follow the current ones.
						JSONArray page = new JSONObject(data).getJSONArray("List");
						for (int i = 0; i < page.length(); i++) {
							list.put(page.get(i));
						}
						PageId++;
						
						//初始显示的条数  
						int start = count.size();  
						//新增后的记录条数  
						int end = list.length();  
						//加载数据条件  
						if(end<=new JSONObject(data).getInt("Total")){  
						    // Example: with 10 rows shown and a page of 10 arriving, start is 10
						    // and end is 20; with Total 25, rows 10 to 19 are added, and with
						    // Total 15 none are added, so the count stays at 10.
						    for(int i=start;i<end;i++){  
						    	count.add(null);  
						    }
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }

				@Override
				public void onFailure(String msg) {
					// Only the flag is reset, so the next scroll stop retries the same PageId.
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
			
			// Caches the two text views in the row's tag, so recycled rows skip findViewById.
			class ViewHolder {
				private TextView UserName;
				private TextView CommentInfo;
			}
			
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_comment, null);
				
				holder.UserName = (TextView) convertView.findViewById(R.id.UserName);
				holder.CommentInfo = (TextView) convertView.findViewById(R.id.CommentInfo);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			try {
				
				// The name view shows the item's Mobile value. If a key is missing, the
				// JSONException is only logged and a recycled row keeps its earlier text.
				holder.UserName.setText(list.getJSONObject(position).getString("Mobile"));
				holder.CommentInfo.setText(list.getJSONObject(position).getString("CommentInfo"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}

	}

}
