/*
 * A ListView that loads the agents of one business area page by page, filtered by the static
 * options on MapOpt4. setResources with page 1 starts a fresh list; when scrolling stops on the
 * last row and fewer rows are loaded than the server's Total, the scroll listener asks for the
 * next page, whose rows are appended. Rows live in a JSONArray that the inner adapter reads
 * directly, and tapping a row opens AgentDetail with that row's AgentId.
 */
package com.veldetix.client.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.AgentDetail;
import com.veldetix.client.R;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.untils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图下面的经纪人列表：一个商圈的经纪人（按经纪人筛选条件），滑到底加载下一页，点一行进经纪人详情
 */
public class AgentView extends ListView {
	private MainHttp http = new MainHttp();
	/**
	 * Starts empty so the adapter shows nothing before the first load; replaced on page 1 and
	 * appended to on later pages.
	 */
	private JSONArray list = new JSONArray();
	private String ShangQuanId;
	private int PageId;
	/**
	 * Total from the last response; while it is 0 no further page is requested.
	 */
	private int Total;

	public AgentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// adapter is a field initialiser, so it is already assigned when the constructor body
		// runs.
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(getContext(), AgentDetail.class);
					// A row without AgentId throws JSONException, which is only logged, so nothing
					// opens.
					intent.putExtra("AgentId", list.getJSONObject(position).getString("AgentId"));
					getContext().startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 20 rows loaded and Total 35, coming to rest on row 19 requests
				// page PageId + 1; once 35 rows are loaded the check stops further requests.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
						&& list.length() < Total) {
					setResources(ShangQuanId, PageId + 1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 加载商圈的第PageId页经纪人，第1页时替换列表，其后追加
	 */
	public void setResources(String ShangQuanId, final int PageId) {
		// Stored when the request is made; the scroll listener counts the next page from these.
		this.ShangQuanId = ShangQuanId;
		this.PageId = PageId;
		http.GetAgentListByFilter(ShangQuanId, PageId, MapOpt4.AreaID, MapOpt4.IdentityAuthentication,
				MapOpt4.CardAuthentication, MapOpt4.CreditAuthentication,
				MapOpt4.VocationalQualificationAuthentication, AppUtils.screenWidth(getContext()),
				AppUtils.screenHeight(getContext()) / 3, new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// PageId here is the final parameter, not the field, so the check uses
							// the page this response belongs to even if a later call has changed
							// the field.
							if (PageId == 1) {
								list = new JSONArray();
							}
							// optInt gives 0 when Total is missing, which stops paging; a missing
							// List adds no rows.
							Total = object.optInt("Total");
							JSONArray array = object.optJSONArray("List");
							for (int i = 0; array != null && i < array.length(); i++) {
								list.put(array.get(i));
							}
							// Refreshes after every successful page, including one that adds no
							// rows.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error) {
						// On failure the list keeps what it had.
						Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return list.length();
		}

		@Override
		public Object getItem(int position) {
			return list.opt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_agent, null);
			}
			// data is final so the dial listener below captures this row's agent; the listener is
			// set on every bind, so a recycled row dials its current agent.
			final JSONObject data = list.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.AgentName)).setText(data.optString("AgentName"));
			((TextView) convertView.findViewById(R.id.AgentMobile)).setText(data.optString("AgentMobile") + "("
					+ data.optString("AgentBrandName") + ")");
			((TextView) convertView.findViewById(R.id.EsfCount)).setText("二手房" + data.optString("EsfCount") + "套");
			((TextView) convertView.findViewById(R.id.CzfCount)).setText("出租房" + data.optString("CzfCount") + "套");
			convertView.findViewById(R.id.Dial).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.callphone(getContext(), data.optString("AgentMobile"));
				}
			});
			// Relies on the ImageLoader set up in MyApplication.
			ImageLoader.getInstance().displayImage(data.optString("AgentImgUrl"),
					(ImageView) convertView.findViewById(R.id.AgentImgUrl));
			return convertView;
		}
	};
}
