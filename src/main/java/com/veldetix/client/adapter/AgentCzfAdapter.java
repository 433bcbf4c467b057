/*
 * Paged list adapter for an agent's rental listings, fetched with GetAgentDetail type 2 and read
 * from each response's "AgentCzfList" array. The constructor loads page 1, and upData appends the
 * following page unless a request is already running. Both callbacks refresh the list through the
 * static AgentDetail.adapter2. JSON items are kept in list and row placeholders in count, so only
 * items that received a placeholder are shown. getView binds the name, room layout, area, monthly
 * price, comma-separated labels and image for one position.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.AgentDetail;
import com.veldetix.client.R;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentCzfAdapter extends BaseAdapter {

    private MainHttp http = new MainHttp();
    /**
     * One null per visible row; rows are added for an appended page only when list's total length
     * is still at most Total.
     */
    private ArrayList<String> count = new ArrayList<String>();
    public JSONArray list = new JSONArray();
    /**
     * Page number for the next request; starts at 1 and increases only after a page parses.
     */
    private int pageid = 1;
    /** True while a page request is under way. */
    private boolean loading = true;

    private Context context;
    private String AgentId;
    /**
     * Caller-supplied limit checked against list's length after each appended page.
     */
    private int Total;

    public AgentCzfAdapter(String AgentId, int Total, Context context) {
        this.AgentId = AgentId;
        this.Total = Total;
        this.context = context;
        // loading begins true, so any upData call made before this request finishes is ignored.
        http.GetAgentDetail(AgentId, 2, pageid, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
                loading = false;
            }
            @Override
            public void onSuccess(String msg) {
                loading = false;
                try {
                    // Page 1 replaces list and gets one row per item without comparing to Total; a
                    // parse error leaves list empty and pageid at 1 for the next upData.
                    list = new JSONObject(msg).getJSONArray("AgentCzfList");
                    for (int i = 0; i < list.length(); i++) {
                        count.add(null);
                    }
                    pageid ++;
                    AgentDetail.adapter2.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void upData() {
        // Returns while a request is in flight so one page is not requested twice.
        if (loading) {
            return;
        }
        loading = true;
        http.GetAgentDetail(AgentId, 2, pageid, new ResponseHandler() {
            @Override
            public void onSuccess(String msg) {
                loading = false;
                try {
                    // The page's items follow the current ones.
                    JSONArray page = new JSONObject(msg).getJSONArray("AgentCzfList");
                    for (int i = 0; i < page.length(); i++) {
                        list.put(page.get(i));
                    }
                    pageid ++;

                    // Example: 20 rows shown and a page of 10 gives startPos 20 and endPos 30;
                    // with Total 30 rows 20 to 29 appear, with Total 28 no rows are added for that
                    // page at all.
                    int startPos = count.size();
                    int endPos = list.length();
                    if (endPos <= Total) {
                        for (int i = startPos; i < endPos; i++) {
                            count.add(null);
                        }
                    }

                    AgentDetail.adapter2.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String msg) {
                loading = false;
            }
        });
    }

    @Override
    public int getCount() {
        return count == null ? 0 : count.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // item_nearby is inflated only when there is no recycled view; otherwise the ViewHolder
        // stored in the tag supplies the child views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_nearby, null);
            holder.ImgUrl = (ImageView) convertView.findViewById(R.id.ImgUrl);
            holder.BuildingName = (TextView) convertView
                    .findViewById(R.id.BuildingName);
            holder.HuXing = (TextView) convertView.findViewById(R.id.HuXing);
            holder.Area = (TextView) convertView.findViewById(R.id.Area);
            holder.Price = (TextView) convertView.findViewById(R.id.Price);
            holder.Label = (GridView) convertView.findViewById(R.id.Label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            JSONObject json = list.getJSONObject(position);
            holder.BuildingName.setText(json.getString("CzfName"));
            // Joins "FjNumber", "KtNumber" and "WsjNumber" with fixed text between them; for
            // example 3, 2 and 1 give "3室2厅1卫".
            holder.HuXing.setText(json.getString("FjNumber") + "室"
                    + json.getString("KtNumber") + "厅"
                    + json.getString("WsjNumber") + "卫");
            holder.Area.setText(json.getString("Area") + "平米");
            holder.Price.setText(json.getString("Price") + "元/月");
            String Label = json.getString("Label");
            // A non-empty "Label" is split on commas, so "a,b" gives two grid entries; an empty
            // string clears the adapter so a recycled row drops the old labels.
            if (!Label.equals("")) {
                holder.Label.setAdapter(new NearbyLabelAdapter(Label
                        .split(","), context));
            } else {
                holder.Label.setAdapter(null);
            }
            // ImageLoader fetches the image into the view; if any earlier field is missing, this
            // call is skipped and a recycled row can show the previous image.
            ImageLoader.getInstance().displayImage(
                    list.getJSONObject(position).getString("ImgUrl"),
                    holder.ImgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the six child views of one row so that getView can rebind them without searching
     * again.
     */
    class ViewHolder {
        private ImageView ImgUrl;
        private TextView BuildingName;
        private TextView HuXing;
        private TextView Area;
        private TextView Price;
        private GridView Label;
    }


}
