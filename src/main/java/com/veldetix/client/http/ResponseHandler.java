/*
 * Adapts loopj's JsonHttpResponseHandler so subclasses receive two string callbacks. When a JSON
 * body arrives, it closes the AppLoading indicator and reads the integer "ResponseState". A state
 * of 0 passes the whole body to onSuccess(String). A state of 1 passes "ResponseDescription", or a
 * fixed network-error text, to onFailure(String). The JSONObject failure callback closes the
 * indicator and calls onFailure("").
 */
package com.veldetix.client.http;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.veldetix.client.widget.AppLoading;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseHandler extends JsonHttpResponseHandler{
    private static final String RETURNCODE_STRING = "ResponseState";
    private static final int SUCCESS_CODE = 0;
    private static final int ERROR_CODE = 1;
    private static final String MESSAGE_STRING = "ResponseDescription";
    /**
     * Starts at 1 and afterwards holds the last state read; it keeps its old value when the field
     * is absent or getInt throws.
     */
    protected int returnCode = ERROR_CODE;

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.i("Tag", response.toString());
        AppLoading.close();
        // When the body has no ResponseState, neither abstract callback runs, so the subclass
        // hears nothing.
        if (response.has(RETURNCODE_STRING)) {
            try {
                returnCode = response.getInt(RETURNCODE_STRING);
                switch (returnCode) {
                    case SUCCESS_CODE:
                        onSuccess(response.toString());
                        break;
                    case ERROR_CODE:
                        if (response.has(MESSAGE_STRING)) {
                            String message = response.getString(MESSAGE_STRING);
                            onFailure(message);
                        } else {
                            onFailure("网络异常");
                        }
                        break;
                    // Any other state, for example 2, reaches neither callback.
                    default:
                        break;
                }
            } catch (JSONException e) {
                AppLoading.close();
                // Reached when the field exists but is not an int, such as "abc"; the subclass
                // gets an empty message.
                onFailure("");
                e.printStackTrace();

            }

        }

        // The parent callback runs after dispatch, whatever the state.
        super.onSuccess(statusCode, headers, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {
        AppLoading.close();
        onFailure("");

        super.onFailure(statusCode, headers, throwable, errorResponse);
    }


    public abstract void onSuccess(String response);
    public abstract void onFailure(String response);
}
