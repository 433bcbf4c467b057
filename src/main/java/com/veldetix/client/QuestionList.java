/*
 * Shows a paged list of questions that can be narrowed by answer status, by free text or a tapped
 * hot tag, and by a question type picked from a two-level popup. Every filter change stores the
 * new value in an activity field, resets PageId to 1 and calls getList. getList builds a fresh
 * ListAdapter, whose constructor fetches the first page with the current filters. Scrolling to the
 * last row asks the current adapter for the next page, and PageId advances after each page that
 * arrives. Hot tags and the type tree are fetched once in onCreate, and their tap handlers are
 * only set once those replies come in.
 */
package com.veldetix.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldetix.client.adapter.HotTagAdapter;
import com.veldetix.client.adapter.TextAdapter;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.AdapterData;
import com.veldetix.client.model.GetHotTag;
import com.veldetix.client.model.GetQuestionTypeList;
import com.veldetix.client.model.HotInfo;
import com.veldetix.client.widget.AppLoading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionList extends BaseActivity implements View.OnClickListener{
	
	private MainHttp http = new MainHttp();
	/**
	 * The adapter for the current query; replies addressed to any other ListAdapter instance are
	 * ignored, so replacing this field is what retires an older query.
	 */
	private ListAdapter adapter;
	/**
	 * Next page to request, counted from 1; reset to 1 on every new query and incremented by each
	 * page that is applied.
	 */
	private int PageId = 1;
	
	/**
	 * Type tree from the server, null until GetQuestionTypeList succeeds; the popup cannot be
	 * opened before then because the type icon only gets its listener in that same reply.
	 */
	private GetQuestionTypeList model;
	private PopupWindow popupWindow;
	private ListView subTypeListView;
	/**
	 * Adapter for the top-level types, shared by popWindow and clickListener.
	 */
	private TextAdapter adapter2;
	/**
	 * Type filter sent with every list request; stays 0 until a sub-type is tapped.
	 */
	private int QuestionTypeID = 0;
	private TextView strQueryText;
	private String StrQuery = "";
	private String HotTag = "";
	
	private TextView isok1;
	private TextView isok2;
	private TextView isok3;
	/**
	 * Status filter, set to 0, 1 or 2 by the three isok views in onClick.
	 */
	private int IsOK = 0;
	
	
	
	private GetHotTag gethot;
	private List<HotInfo> list;
	GridView gridview;
	HotTagAdapter hotTagAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		strQueryText = (TextView)findViewById(R.id.StrQuery);
		((TextView)findViewById(R.id.add)).setOnClickListener(this);
		((Button)findViewById(R.id.search)).setOnClickListener(this);
		// These requests only attach listeners when their replies arrive, so the tag grid and type
		// icon do nothing until then.
		GetHotTag();
		GetQuestionTypeList();
		
		isok1 = (TextView)findViewById(R.id.isok1);
		isok2 = (TextView)findViewById(R.id.isok2);
		isok3 = (TextView)findViewById(R.id.isok3);
		isok1.setOnClickListener(this);
		isok2.setOnClickListener(this);
		isok3.setOnClickListener(this);
		
		
		// Loads page 1 with the default filters: empty query, type 0, status 0.
		getList();
	}
	
	public void GetHotTag() {
		gethot = new GetHotTag();
		list = new ArrayList<HotInfo>();
		gridview = (GridView) findViewById(R.id.gridview);
		hotTagAdapter = new HotTagAdapter(list, QuestionList.this);
		gridview.setAdapter(hotTagAdapter);
		http.GetHotTag(new ResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// gethot.HotTagList is read right after JsonStr, and its items are appended to the
				// grid's list, which starts empty.
				gethot.JsonStr(content);
				list.addAll(gethot.HotTagList);
				hotTagAdapter.notifyDataSetChanged();
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rebuilds every entry so only the tapped tag is selected. Text is
						// copied from gethot.HotTagList, which list was filled from, so the two
						// share the same indexes.
						for (int i = 0; i < list.size(); i++) {
							HotInfo info = new HotInfo();
							info.hottext = gethot.HotTagList.get(i).hottext;
							if(i == position){
								info.selected = true;
							}else{
								info.selected = false;
							}
							list.set(i, info);
						}
						hotTagAdapter.notifyDataSetChanged();
						// The tag text goes into the search box and becomes StrQuery, so a tag tap
						// replaces any typed query and restarts from page 1.
						HotTag = gethot.HotTagList.get(position).hottext;
						strQueryText.setText(HotTag);
						//开始新的查询
						StrQuery = strQueryText.getText().toString();
						PageId = 1;
						getList();
					}
				});
			}
			@Override
			public void onFailure(String error) {
			}
		});
	}
	
	
	public void GetQuestionTypeList(){
		http.GetQuestionTypeList(new ResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// The whole reply is mapped onto GetQuestionTypeList; model.TList holds the
				// top-level types, each with its own sub-type List.
				model = new Gson().fromJson(content, new TypeToken<GetQuestionTypeList>(){}.getType());
				adapter2 = getAdapter(model.TList);
				((ImageView)findViewById(R.id.type)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popWindow(adapter2);
					}
				});
			}
			@Override
			public void onFailure(String error) {}
		});
	}
	
	/**
	 * Turns each top-level entry into an AdapterData of its name and ID in server order, so row
	 * positions match model.TList indexes.
	 */
	public TextAdapter getAdapter(List<GetQuestionTypeList.TList> TList1){
		ArrayList<AdapterData> data = new ArrayList<AdapterData>();
		for (int i = 0; i < TList1.size(); i++) {
			String item_text = TList1.get(i).QuestionType.QuestionTypeName;
			int item_code = TList1.get(i).QuestionType.QuestionTypeID;
			data.add( new AdapterData(item_text, item_code) );
		}
		return new TextAdapter(data, QuestionList.this);
	}
	
	/**
	 * Builds a new full-screen popup on each tap of the type icon; the first top-level type is
	 * preselected and its sub-types are listed right away.
	 */
	public void popWindow(final TextAdapter adapter) {
		LayoutInflater layoutInflater = LayoutInflater.from(QuestionList.this);
		View view = layoutInflater.inflate(R.layout.text_list, null);
		// The view with id listview2 shows the top-level types, the one with id listview the
		// sub-types.
		subTypeListView = (ListView) view.findViewById(R.id.listview);
		ListView typeListView = (ListView) view.findViewById(R.id.listview2);
		
		adapter.setSelectItem(0);
		typeListView.setAdapter(adapter);
		typeListView.setVisibility(View.VISIBLE);
		typeListView.setOnItemClickListener(clickListener);
		
		getListView2(0);
		
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, false);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.mobile_grey30_bg));
		// The popup is made focusable after construction and then drops down below relativeLayout.
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown((RelativeLayout)findViewById(R.id.relativeLayout));
	}
	
	
	/**
	 * Fills the sub-type list for entry position of model.TList and preselects its first row;
	 * position must be a valid index, which holds because it comes from the top-level list's rows.
	 */
	public void getListView2(int position) {
		ArrayList<AdapterData> data = new ArrayList<AdapterData>();
		for (int i = 0; i < model.TList.get(position).List.size(); i++) {
			String item_text = model.TList.get(position).List.get(i).QuestionTypeName;
			int item_code =  model.TList.get(position).List.get(i).QuestionTypeID;
			data.add( new AdapterData(item_text, item_code) );
		}
		final TextAdapter adapter3 = new TextAdapter(data, QuestionList.this);
		adapter3.setSelectItem(0);
		subTypeListView.setAdapter(adapter3);
		subTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				adapter3.setSelectItem(position);
				adapter3.notifyDataSetInvalidated();
				popupWindow.dismiss();
				
				// Only the tapped sub-type's ID becomes the filter; the top-level choice itself is
				// never sent.
				QuestionTypeID = adapter3.getData().get(position).item_code;
				PageId = 1;
				getList();
			}
		});
	}
	
	/**
	 * Top-level taps only move the highlight and swap the sub-type list; the question list reloads
	 * only when a sub-type is tapped.
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			adapter2.setSelectItem(position);
			adapter2.notifyDataSetInvalidated();
			
			getListView2(position);
		}
	};
	
	/**
	 * Starts a new query: the new adapter replaces the old one on the listview, and the listeners
	 * reach it through the adapter field rather than holding their own reference.
	 */
	public void getList(){
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view , int scrollState) {
				if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Fires when scrolling stops with the last row visible; upData ignores it
					// while a request is still under way.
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
					Intent intent = new Intent(getApplicationContext(),QuestionAnswer.class);
					// position indexes adapter.list directly, which holds because count only gains
					// a row for an item already in list.
					intent.putExtra("QuestionCode", adapter.list.getJSONObject(position).getInt("QuestionCode"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Holds one query's results: list keeps the JSON items and count holds one placeholder per row
	 * to show, so getCount is count.size().
	 */
	class ListAdapter extends BaseAdapter{
		private ArrayList<String> count = new ArrayList<String>();//数量
		private JSONArray list = new JSONArray();
		/** True while a page request is under way. */
		private boolean loading = true;
		/**
		 * Fetches page PageId with the current filters while the loading overlay is shown. loading
		 * starts true, so scroll events cannot request more pages before this reply arrives.
		 */
		public ListAdapter() {
			AppLoading.show(QuestionList.this);
			http.GetQuestionList(PageId,StrQuery, QuestionTypeID, IsOK, new ResponseHandler() {
				@Override
				public void onSuccess(String content) {
					loading = false;
					// A reply for a list that a new query has replaced is dropped: PageId counts
					// the new list's pages.
					if (adapter != ListAdapter.this) {
						return;
					}
					AppLoading.close();
					try {
						list = new JSONObject(content).getJSONArray("List");
						for (int i = 0; i < list.length(); i++) {
							count.add(null);
						}
						// PageId now names the page after the one just shown, for example 2 after
						// the first page.
						PageId=PageId+1;
						adapter.notifyDataSetChanged();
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
		 * Appends the next page. Rows are added only while the merged list does not exceed Total:
		 * with 10 rows shown, a 10-item page and Total 25 give end 20 and count grows to 20; with
		 * Total 15 no rows are added, though list still holds all 20 items.
		 */
		public void upData(){
			if (loading) {
				return;
			}
			loading = true;
			http.GetQuestionList(PageId, StrQuery, QuestionTypeID, IsOK, new ResponseHandler() {
				@Override
				public void onSuccess(String content) {
					loading = false;
					if (adapter != ListAdapter.this) {
						return;
					}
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
			// Rows are recycled: a view and holder are made only when no convertView is passed;
			// otherwise the holder comes from the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_question, null);
				
				holder.QuestionYnOK = (TextView)convertView.findViewById(R.id.QuestionYnOK);
				holder.QuestionTitle = (TextView)convertView.findViewById(R.id.QuestionTitle);
				holder.NewAnswer = (TextView)convertView.findViewById(R.id.NewAnswer);
				holder.QuestionTypeName = (TextView)convertView.findViewById(R.id.QuestionTypeName);
				holder.QuestionCreateDate = (TextView)convertView.findViewById(R.id.QuestionCreateDate);
				holder.BrowseCount = (TextView)convertView.findViewById(R.id.BrowseCount);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				JSONObject item = list.getJSONObject(position);
				
				// QuestionYnOK equal to 1 shows one status text; any other value shows the other.
				if(item.getInt("QuestionYnOK")==1){
					holder.QuestionYnOK.setText("已解决");
				}else{
					holder.QuestionYnOK.setText("待解决");
				}
				
				// The reward is drawn in red before the title through Html.fromHtml.
				holder.QuestionTitle.setText(Html.fromHtml("<font color='#FF0000'>"+item.getString("QuestionReward")+"</font> "+item.getString("QuestionTitle")));
				String NewAnswer = item.getString("NewAnswer");
				// An empty NewAnswer hides its view; visibility is set both ways because a
				// recycled row keeps the previous row's state.
				if(NewAnswer.equals("")){
					holder.NewAnswer.setVisibility(View.GONE);
				}else{
					holder.NewAnswer.setVisibility(View.VISIBLE);
				}
				holder.NewAnswer.setText(NewAnswer);
				holder.QuestionTypeName.setText(item.getString("QuestionTypeName"));
				// Keeps the text before the first space and turns slashes into dashes, so "x/y/z
				// t" becomes "x-y-z".
				holder.QuestionCreateDate.setText(item.getString("QuestionCreateDate").split(" ")[0].replace("/", "-"));
				holder.BrowseCount.setText(item.getString("BrowseCount"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		class ViewHolder {
			private TextView QuestionYnOK;
			private TextView QuestionTitle;
			private TextView NewAnswer;
			private TextView QuestionTypeName;
			private TextView QuestionCreateDate;
			private TextView BrowseCount;
		}
	}
	
	/**
	 * Status taps recolor the three views so only the chosen one is red, set IsOK and restart from
	 * page 1; search takes the trimmed box text as StrQuery.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.isok1:
				isok1.setTextColor(Color.RED);
				isok2.setTextColor(Color.BLACK);
				isok3.setTextColor(Color.BLACK);
				IsOK = 0;
				PageId = 1;
				getList();
				break;
			case R.id.isok2:
				isok1.setTextColor(Color.BLACK);
				isok2.setTextColor(Color.RED);
				isok3.setTextColor(Color.BLACK);
				IsOK = 1;
				PageId = 1;
				getList();
				break;
			case R.id.isok3:
				isok1.setTextColor(Color.BLACK);
				isok2.setTextColor(Color.BLACK);
				isok3.setTextColor(Color.RED);
				IsOK = 2;
				PageId = 1;
				getList();
				break;
			case R.id.search:
				StrQuery = strQueryText.getText().toString().trim();
				PageId = 1;
				getList();
				break;
			case R.id.add:
				startActivity(new Intent(getApplicationContext(),QuestionAdd.class));
				break;
	
			default:
				break;
		}
	}
	
	
	
}
