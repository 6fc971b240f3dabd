package com.gardedex.founderforum.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardedex.founderforum.ui.activity.FFBaseActivity;

/**
 * The error side of a request: the screen that sent it gets the failure as a String.
 */
public class ApiCallback implements Response.ErrorListener {

    private final FFBaseActivity screen;
    private final int requestId;

    public ApiCallback(FFBaseActivity screen, int requestId) {
        this.screen = screen;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        screen.onApiResponse(false, requestId, String.valueOf(error));
    }
}
