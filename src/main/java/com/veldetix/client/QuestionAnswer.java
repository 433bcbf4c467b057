/*
 * Shows one question's details and its answers, loading the answers a page at a time over HTTP for
 * the QuestionCode passed in the intent. getList makes the adapter, whose constructor requests
 * page 1 and fills the question header from that response. It then adds a scroll listener that
 * asks for the next page when scrolling stops on the last row. The adapter holds all loaded
 * answers in one JSON array, while a separate list's size sets the row count. PageId and
 * QuestionCode are shared with the adapter, and PageId moves up after each parsed page.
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

/**
 * 问题回答列表
 */
public class QuestionAnswer extends BaseActivity {
	private MainHttp http = new MainHttp();
	private ListAdapter adapter;
	/**
	 * Page to request next; only the adapter's success handlers advance it.
	 */
	private int PageId = 1;
	private int QuestionCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_answer);
		// Falls back to 0 when the intent lacks the extra, and is sent as is.
		QuestionCode = getIntent().getIntExtra("QuestionCode", 0);
		getList();
	}

	public void getList() {
		// Closed only by the first-page handlers in ListAdapter.
		AppLoading.show(this);
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Fires when the last row is on screen at idle; upData drops the request while
					// another one is pending.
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
	}

	class ListAdapter extends BaseAdapter {
		/**
		 * All answers loaded so far; page 1 replaces it and later pages append to it.
		 */
		private JSONArray list = new JSONArray();
		/**
		 * Only its size is used: one null per shown row.
		 */
		private ArrayList<String> count = new ArrayList<String>();
		/** True while a page request is under way. */
		private boolean loading = true;

		/**
		 * loading starts true, so scroll requests are ignored until this first answer, success or
		 * failure, arrives.
		 */
		public ListAdapter() {
			http.GetAnswerList(PageId, QuestionCode, new ResponseHandler() {
				@Override
				public void onSuccess(String result) {
					loading = false;
					try {
						// The header is filled only from page 1, and its date keeps the text
						// before the first space with slashes turned into dashes; a missing header
						// field throws before the list is read, leaving no rows.
						JSONObject object = new JSONObject(result);
						
						((TextView) findViewById(R.id.QuestionTitle))
								.setText(object.getString("QuestionTitle"));
						((TextView) findViewById(R.id.QuestionTypeName))
								.setText(object.getString("QuestionTypeName"));
						((TextView) findViewById(R.id.QuestionUsersName))
								.setText(object.getString("QuestionUsersName"));
						((TextView) findViewById(R.id.QuestionCreateDate))
								.setText(object.getString("QuestionCreateDate")
										.split(" ")[0].replace("/", "-"));
						((TextView) findViewById(R.id.BrowseCount))
								.setText(object.getString("BrowseCount"));
						
						list = object.getJSONArray("List");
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

		/**
		 * Same paging as the first load, but it appends, and the header is not touched again.
		 */
		public void upData() {
			if (loading) {
				return;
			}
			loading = true;
			http.GetAnswerList(PageId, QuestionCode, new ResponseHandler() {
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
						// Rows are added only while the loaded total stays within Total: with 20
						// rows, 20 new answers and Total 30, end is 40 and no rows are added,
						// though list keeps the answers.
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
					// Clears the flag so the next stop at the bottom retries the same page.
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
			// No item objects are exposed; getView reads list by position.
			return null;
		}
		@Override
		public long getItemId(int i) {
			return 0;
		}
		class ViewHolder {
			private TextView UsersUserName;
			private TextView AnswerInfoContent;
			private TextView AnswerInfoCreateDate;
			private TextView AgreeCount;
			private TextView TreadCount;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewgroup) {
			// Recycles rows through the ViewHolder tag, inflating item_answer only when no row is
			// offered for reuse.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_answer, null);
				holder.UsersUserName = (TextView) convertView
						.findViewById(R.id.UsersUserName);
				holder.AnswerInfoContent = (TextView) convertView
						.findViewById(R.id.AnswerInfoContent);
				holder.AnswerInfoCreateDate = (TextView) convertView
						.findViewById(R.id.AnswerInfoCreateDate);
				holder.AgreeCount = (TextView) convertView
						.findViewById(R.id.AgreeCount);
				holder.TreadCount = (TextView) convertView
						.findViewById(R.id.TreadCount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				JSONObject object = list.getJSONObject(i);
				// Name and user type share one text, joined by a '|'.
				holder.UsersUserName.setText(object.getString("UsersUserName") +
						"|" + object.getString("AnswerInfoUserType"));
				holder.AnswerInfoContent.setText(object
						.getString("AnswerInfoContent"));
				// Unlike the header date, the answer date keeps its time part; only slashes become
				// dashes.
				holder.AnswerInfoCreateDate.setText(object
						.getString("AnswerInfoCreateDate").replace("/", "-"));
				holder.AgreeCount.setText(object.getString("AgreeCount"));
				holder.TreadCount.setText(object.getString("TreadCount"));
			} catch (JSONException e) {
				// A missing field stops binding there and leaves earlier values on a recycled row.
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
