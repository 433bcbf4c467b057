/*
 * Shows a paged list of news items for one new house, identified by an int code from the intent.
 * getList shows a loading indicator and builds the adapter, whose constructor requests page 1. A
 * scroll listener asks for the next page when scrolling stops at the last row. The adapter stores
 * the items in a JSONArray, while a list of null placeholders sets how many rows are shown.
 * PageId, held by the activity, advances after each page that parses.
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

public class NewHouseDynamicList extends BaseActivity {
	
	private MainHttp http = new MainHttp();
	
	private int NewHouseCode;
	
	private int PageId = 1;
	
	private ListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		((TextView)findViewById(R.id.title)).setText("楼盘动态");
		
		// Read from the intent; it defaults to 0 when the extra is absent.
		NewHouseCode = getIntent().getIntExtra("NewHouseCode",0);
		
		getList();
	}
	
	public void getList(){
		
		AppLoading.show(this);
		
		ListView listview = (ListView) findViewById(R.id.listview);
		
		// The constructor already sends the first request, and its callback notifies through the
		// adapter field assigned here.
		adapter = new ListAdapter();

		listview.setAdapter(adapter);
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page load starts only when scrolling stops with the last row visible. A stop
				// while a page is still loading sends no second request.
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
		
		private JSONArray list = new JSONArray();
		
		/**
		 * Its size is the row count returned by getCount; the entries themselves are null.
		 */
		private ArrayList<String> count = new ArrayList<String>();
		
		/** True while a page request is under way. */
		private boolean loading = true;
		
		public ListAdapter() {
			
			http.GetNewHouseDynamicList(NewHouseCode, PageId, new ResponseHandler() {
				@Override
				public void onSuccess(String data) {
					// The flag is cleared before parsing, so a malformed page can be retried
					// later.
					loading = false;
					try {
						
						// The first page replaces the empty array.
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
		 * Returns at once while a request is under way, including before the first page answers.
		 */
		public void upData(){
			
			if (loading) {
				return;
			}
			loading = true;
			http.GetNewHouseDynamicList(NewHouseCode, PageId, new ResponseHandler() {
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
						    // Example: start 10 and end 20 add rows 10 to 19 when Total is 20 or
						    // more; with a smaller Total, no rows are added.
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
					// PageId is kept, so the next scroll stop retries the same page.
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
			
			// Caches the title and content views in the row's tag for recycled rows.
			class ViewHolder {
				private TextView Title;
				private TextView Content;
			}
			
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_dynamic, null);
				
				holder.Title = (TextView) convertView.findViewById(R.id.Title);
				holder.Content = (TextView) convertView.findViewById(R.id.Content);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			try {
				
				holder.Title.setText(list.getJSONObject(position).getString("Title"));
				holder.Content.setText(list.getJSONObject(position).getString("Content"));
				
			} catch (JSONException e) {
				
				// Only logged; a recycled row whose item lacks a key keeps its earlier text.
				e.printStackTrace();
			}
			
			return convertView;
		}

	}

}
