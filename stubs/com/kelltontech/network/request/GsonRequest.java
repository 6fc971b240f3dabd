// Stand-in for the outside helper library's GsonRequest, which no registry serves: a Volley
// request whose JSON reply Gson parses into the given class.
package com.kelltontech.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.gardedex.founderforum.utils.ApiCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A GET without a body, a POST with the JSON body. Callers override deliverResponse; errors go
 * to the ApiCallback.
 */
public abstract class GsonRequest<T> extends Request<T> {

    private static final Gson GSON = new Gson();

    private final Map<String, String> headers;
    private final String body;
    private final Class<T> responseClass;
    protected NetworkResponse networkResponse;

    public GsonRequest(String url, Map<String, String> headers, String body, Class<T> responseClass,
                       ApiCallback callback) {
        super(body == null ? Method.GET : Method.POST, url, callback);
        this.headers = headers;
        this.body = body;
        this.responseClass = responseClass;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        networkResponse = response;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(GSON.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
