// Stand-in for the outside helper library's RequestManager, which no registry serves: one
// started Volley queue for all requests.
package com.kelltontech.network.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The system property conference.api.url, when set, replaces the conference API's fixed address
 * in every request's URL, so that the app can be pointed at a server on this machine.
 */
public class RequestManager {

    private static final String API_ADDRESS = "https://api.conference.example";
    private static RequestQueue queue;

    public static synchronized void addRequest(Request<?> request) {
        if (queue == null) {
            HurlStack stack = new HurlStack(url -> {
                String apiUrl = System.getProperty("conference.api.url");
                return apiUrl == null ? url : url.replace(API_ADDRESS, apiUrl);
            });
            queue = new RequestQueue(new NoCache(), new BasicNetwork(stack));
            queue.start();
        }
        queue.add(request);
    }
}
