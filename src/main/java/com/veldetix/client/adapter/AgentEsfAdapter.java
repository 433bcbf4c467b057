/*
 * Paged list adapter for an agent's resale listings, fetched with GetAgentDetail type 1 and read
 * from the "AgentEsfList" array of each response. Construction requests page 1, and upData adds
 * the next page when no request is pending. Both callbacks notify the list through the static
 * AgentDetail.adapter1. list keeps the JSON items and count keeps one null per displayed row, so
 * getCount reports count's size. getView reads the item at that position into the name, layout,
 * area, price, label grid and image.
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

public class AgentEsfAdapter extends BaseAdapter {

    private MainHttp http = new MainHttp();
    /**
     * Row placeholders; appended items receive rows only when list's combined length does not
     * exceed Total.
     */
    private ArrayList<String> count = new ArrayList<String>();
    public JSONArray list = new JSONArray();
    /**
     * Page number for the next request, starting at 1 and advanced only once a page has been
     * parsed.
     */
    private int pageid = 1;
    /** True while a page request is under way. */
    private boolean loading = true;

    private Context context;
    private String AgentId;
    /**
     * Limit supplied by the caller and compared with list's length after each later page.
     */
    private int Total;

    public AgentEsfAdapter(String AgentId, int Total, Context context) {
        this.AgentId = AgentId;
        this.Total = Total;
        this.context = context;
        // With loading initially true, upData does nothing until this first response or failure
        // arrives.
        http.GetAgentDetail(AgentId, 1, pageid, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
                loading = false;
            }
            @Override
            public void onSuccess(String msg) {
                loading = false;
                try {
                    // The first page replaces list and all its items get rows with no Total check;
                    // if parsing fails, list stays empty and the next upData repeats page 1.
                    list = new JSONObject(msg).getJSONArray("AgentEsfList");
                    for (int i = 0; i < list.length(); i++) {
                        count.add(null);
                    }
                    pageid ++;
                    AgentDetail.adapter1.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void upData() {
        // Ignores the call while a request is pending, so one page is not fetched twice.
        if (loading) {
            return;
        }
        loading = true;
        http.GetAgentDetail(AgentId, 1, pageid, new ResponseHandler() {
            @Override
            public void onSuccess(String msg) {
                loading = false;
                try {
                    // The page's items follow the current ones.
                    JSONArray page = new JSONObject(msg).getJSONArray("AgentEsfList");
                    for (int i = 0; i < page.length(); i++) {
                        list.put(page.get(i));
                    }
                    pageid ++;

                    // Example: 10 rows, then a page of 10 gives startPos 10 and endPos 20; with
                    // Total 20 rows 10 to 19 are added, with Total 18 none are and the page's
                    // items have no rows.
                    int startPos = count.size();
                    int endPos = list.length();
                    if (endPos <= Total) {
                        for (int i = startPos; i < endPos; i++) {
                            count.add(null);
                        }
                    }


                    AgentDetail.adapter1.notifyDataSetChanged();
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
        // item_nearby is inflated only for a fresh row; a recycled row already holds its
        // ViewHolder in its tag.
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
            holder.BuildingName.setText(json.getString("EsfName"));
            // Joins the three room counts with fixed text between them; for example 2, 1 and 1
            // give "2室1厅1卫".
            holder.HuXing.setText(json.getString("FjNumber") + "室"
                    + json.getString("KtNumber") + "厅"
                    + json.getString("WsjNumber") + "卫");
            holder.Area.setText(json.getString("Area") + "平米");
            // The price gets a fixed text suffix.
            holder.Price.setText(json.getString("Price") + "万");
            String Label = json.getString("Label");
            // Splits a non-empty "Label" on commas into grid entries; an empty value clears the
            // grid's adapter so a recycled row shows no old labels.
            if (!Label.equals("")) {
                holder.Label.setAdapter(new NearbyLabelAdapter(Label
                        .split(","), context));
            } else {
                holder.Label.setAdapter(null);
            }
            // Hands the "ImgUrl" value to ImageLoader for the row's image; an exception on an
            // earlier field skips this, leaving any recycled image in place.
            ImageLoader.getInstance().displayImage(
                    list.getJSONObject(position).getString("ImgUrl"),
                    holder.ImgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches one row's six child views between getView calls.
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
