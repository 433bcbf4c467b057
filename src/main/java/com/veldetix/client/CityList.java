/*
 * Lets the user pick a city from a list loaded with MainHttp.GetCity and parsed by CityListInfo. A
 * tap marks the city, stores its name and id in HttpBase's static fields, and returns its
 * coordinates with RESULT_OK before closing. The adapter reads the list field on every call, so
 * replacing it and calling notifyDataSetChanged is enough to refresh.
 */
package com.veldetix.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.CityInfo;
import com.veldetix.client.model.CityListInfo;
import com.veldetix.client.widget.AppLoading;

import java.util.ArrayList;
import java.util.List;

/**切换城市*/
public class CityList extends BaseActivity {
	private MainHttp http = new MainHttp();
	private CityListInfo info;// 数据表示层
	private List<CityInfo> list;// 数据列表
	private ListAdapter adapter;// 适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("切换城市");
		info = new CityListInfo();
		list = new ArrayList<CityInfo>();
		// getList must run first so adapter exists when the response calls notifyDataSetChanged.
		getList();
		HttpgetCity();
	}

	/** 列表初始化 */
	public void getList() {
		ListView listview=((ListView)findViewById(R.id.listview));
		adapter = new ListAdapter();// 初始化适配器
		listview.setAdapter(adapter);// 设置适配器
		// 列表点击监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				list.get(position).isxz=true;
				// The static fields make the chosen city visible to any code that reads HttpBase.
				HttpBase.CityName=list.get(position).CityName;
				HttpBase.CityId=list.get(position).CityId;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Coordinates go back in the result intent under "Longitude" and "Latitude" for
				// the activity that started this one for a result.
				bundle.putDouble("Longitude", Double.valueOf(list.get(position).Longitude));
				bundle.putDouble("Latitude", Double.valueOf(list.get(position).Latitude));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/** 获取城市列表，未做分页 */
	public void HttpgetCity() {
		AppLoading.show(this);
		http.GetCity(new ResponseHandler() {
			@Override
			public void onSuccess(String content) {
				AppLoading.close();
				info.jsonpare(content);
				// Only ResponseState 0 counts as success; any other value shows a message and
				// keeps the current list.
				if (info.ResponseState == 0) {
					// The field now points at the parsed list, so the adapter picks it up on the
					// next redraw.
					list = info.list;
					adapter.notifyDataSetChanged();
				} else {
					showText("接口异常");
				}
			}

			@Override
			public void onFailure(String content) {
				AppLoading.close();
			}
		});
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows while list is null, which also covers a null list from parsing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate item_city and keep their two views in a tagged ViewHolder; recycled
			// rows take them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_city, null);
				holder.CityName = (TextView) convertView
						.findViewById(R.id.CityName);
				holder.xz_image = (ImageView) convertView
						.findViewById(R.id.xz_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set on both branches because a recycled row keeps the checkmark state
			// of the city it showed before.
			if (list.get(position).isxz) {
				holder.xz_image.setVisibility(View.VISIBLE);
			} else {
				holder.xz_image.setVisibility(View.GONE);
			}
			holder.CityName.setText(list.get(position).CityName);
			return convertView;
		}

		class ViewHolder {
			TextView CityName;
			ImageView xz_image;
		}
	}
}
