/*
 * Paged list adapter for the user's followed items, fetched with GetMyAttentionList(0, page) and
 * read from each response's "List" array. The constructor loads page 1, and upData appends later
 * pages unless a request is pending. Both callbacks refresh the list through the static
 * UserAttention.adapter1. Items are stored in list and one null per visible row is stored in
 * count. Each appended page is checked against that response's own "Total" field rather than a
 * value given at construction.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.R;
import com.veldetix.client.UserAttention;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter1 extends BaseAdapter {

    private MainHttp http = new MainHttp();
    /**
     * Row placeholders; getCount returns its size, so items in list without a placeholder are not
     * shown.
     */
    private ArrayList<String> count = new ArrayList<String>();
    public JSONArray list = new JSONArray();
    /**
     * Page to request next, starting at 1 and advanced only after a page parses.
     */
    private int pageid = 1;
    /** True while a page request is under way. */
    private boolean loading = true;
    private Context context;

    public AttentionAdapter1(Context context) {
        this.context = context;
        // loading starts true, so upData is ignored until this first request completes either way.
        http.GetMyAttentionList(0, pageid, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
                loading = false;
            }
            @Override
            public void onSuccess(String msg) {
                loading = false;
                try {
                    // Page 1 replaces list, and every item gets a row without any Total check; a
                    // parse failure leaves list empty and pageid at 1.
                    list = new JSONObject(msg).getJSONArray("List");
                    for (int i = 0; i < list.length(); i++) {
                        count.add(null);
                    }
                    pageid ++;
                    UserAttention.adapter1.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void upData() {
        // Returns while a request is running so the same page is not requested twice.
        if (loading) {
            return;
        }
        loading = true;
        http.GetMyAttentionList(0, pageid, new ResponseHandler() {
            @Override
            public void onSuccess(String msg) {
                loading = false;
                try {
                    // The page's items follow the current ones.
                    JSONArray page = new JSONObject(msg).getJSONArray("List");
                    for (int i = 0; i < page.length(); i++) {
                        list.put(page.get(i));
                    }
                    pageid ++;

                    // Example: 10 rows shown, a page of 10 and "Total" 20 give startPos 10 and
                    // endPos 20, so rows 10 to 19 are added; with "Total" 15 none are added.
                    int startPos = count.size();
                    int endPos = list.length();
                    // "Total" is read only after list has grown and pageid has advanced; if the
                    // field is missing, the exception skips the new rows and notifyDataSetChanged,
                    // but the page is not fetched again.
                    if (endPos <= new JSONObject(msg).getInt("Total")) {
                        for (int i = startPos; i < endPos; i++) {
                            count.add(null);
                        }
                    }
                    UserAttention.adapter1.notifyDataSetChanged();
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
        // count is assigned only at its declaration, so no null check is done here.
        return count.size();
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
        // item_attention1 is inflated only when no recycled view is supplied; otherwise the
        // ViewHolder comes from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_attention1, null);
            holder.ImgUrl = (ImageView) convertView.findViewById(R.id.ImgUrl);
            holder.BuildingName = (TextView) convertView
                    .findViewById(R.id.BuildingName);
            holder.Label = (TextView) convertView.findViewById(R.id.Label);
            holder.NewHouseDynamic = (TextView) convertView
                    .findViewById(R.id.NewHouseDynamic);
            holder.State = (TextView) convertView.findViewById(R.id.State);
            holder.Price = (TextView) convertView.findViewById(R.id.Price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            JSONObject json = list.getJSONObject(position);
            holder.BuildingName.setText(json.getString("Name"));
            holder.Label.setText(json.getString("Label"));
            // Html.fromHtml renders a red fixed prefix before "NewHouseDynamic"; the field's own
            // text is parsed as HTML too, so any markup in it is rendered.
            holder.NewHouseDynamic.setText(Html
                    .fromHtml("<font color='#FF0000'>最新动态：</font>"
                            + json.getString("NewHouseDynamic")));
            holder.State.setText(json.getString("State"));
            // The price gets a fixed text suffix.
            holder.Price.setText(json.getString("Price") + "万");
            // Passes "ImgUrl" to ImageLoader; if an earlier field is missing, this is skipped and
            // a recycled row keeps its old image.
            ImageLoader.getInstance().displayImage(
                    list.getJSONObject(position).getString("ImgUrl"),
                    holder.ImgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches one row's six child views so getView can rebind them without searching again.
     */
    class ViewHolder {
        private ImageView ImgUrl;
        private TextView BuildingName;
        private TextView Label;
        private TextView NewHouseDynamic;
        private TextView State;
        private TextView Price;
    }


}
