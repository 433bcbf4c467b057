/*
 * Paged list adapter for an agent's comments, fetched with GetAgentDetail type 3 and read from
 * each response's "CommentList" array. The constructor requests page 1, and upData appends the
 * next page, guarded by the loading flag. Both callbacks refresh the list through the static
 * AgentDetail.adapter3. The JSON items live in list, while count holds one null per row to show,
 * so getCount follows count and getView reads the row's JSON by position.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldetix.client.AgentDetail;
import com.veldetix.client.R;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentCommentAdapter extends BaseAdapter {

    private MainHttp http = new MainHttp();
    /**
     * Holds placeholders only: its size is the row count, and rows for appended items are added
     * only while list's length stays within Total.
     */
    private ArrayList<String> count = new ArrayList<String>();
    public JSONArray list = new JSONArray();
    /**
     * Next page to request; starts at 1 and rises by one after each parsed page, never after a
     * failure or parse error.
     */
    private int pageid = 1;
    /** True while a page request is under way. */
    private boolean loading = true;

    private Context context;
    private String AgentId;
    /**
     * Row limit passed in by the caller and compared with list's length after each appended page.
     */
    private int Total;

    public AgentCommentAdapter(String AgentId, int Total, Context context) {
        this.AgentId = AgentId;
        this.Total = Total;
        this.context = context;
        // Because loading starts true, upData returns at once until this first request succeeds or
        // fails.
        http.GetAgentDetail(AgentId, 3, pageid, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
                loading = false;
            }
            @Override
            public void onSuccess(String msg) {
                loading = false;
                try {
                    // The first page replaces list and gets one row per item with no Total check.
                    // If parsing throws, list stays empty and pageid stays 1, so the next upData
                    // asks for page 1 again.
                    list = new JSONObject(msg).getJSONArray("CommentList");
                    for (int i = 0; i < list.length(); i++) {
                        count.add(null);
                    }
                    pageid ++;
                    AgentDetail.adapter3.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void upData() {
        // Drops the call while a request is outstanding, so repeated scroll triggers cannot fetch
        // the same page twice.
        if (loading) {
            return;
        }
        loading = true;
        http.GetAgentDetail(AgentId, 3, pageid, new ResponseHandler() {
            @Override
            public void onSuccess(String msg) {
                loading = false;
                try {
                    // The page's items follow the current ones.
                    JSONArray page = new JSONObject(msg).getJSONArray("CommentList");
                    for (int i = 0; i < page.length(); i++) {
                        list.put(page.get(i));
                    }
                    pageid ++;

                    // Example: with 10 rows shown and 10 new items, startPos is 10 and endPos 20;
                    // with Total 25 rows 10 to 19 are added, with Total 15 none are, and the 10
                    // items stay in list without rows.
                    int startPos = count.size();
                    int endPos = list.length();
                    if (endPos <= Total) {
                        for (int i = startPos; i < endPos; i++) {
                            count.add(null);
                        }
                    }

                    AgentDetail.adapter3.notifyDataSetChanged();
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
        // item_comment is inflated only when there is no recycled view; a recycled view keeps its
        // ViewHolder in its tag, so the lookups run once per view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_comment, null);
            holder.UserName = (TextView) convertView
                    .findViewById(R.id.UserName);
            holder.CommentInfo = (TextView) convertView
                    .findViewById(R.id.CommentInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            JSONObject json = list.getJSONObject(position);
            // The "Mobile" field is shown in the UserName view; if a key is missing the exception
            // is printed and a recycled view keeps its previous text.
            holder.UserName.setText(json.getString("Mobile"));
            holder.CommentInfo.setText(json.getString("CommentInfo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder {
        private TextView UserName;
        private TextView CommentInfo;
    }


}
