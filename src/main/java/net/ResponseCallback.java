/*
 * An OkHttp callback that reports failed requests, turns the response body into the type named by
 * typeToken, and passes it to the caller's callback. Every kind of failure ends in a null result
 * through CallbackUtils.notifyError.
 */
package net;

import app.adconfig.ErrorReporter;
import callback.ValueCallback;
import com.fasterxml.jackson.core.type.TypeReference;
import app.common2.JsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseCallback implements Callback {
    public final String url;
    public final CallbackUtils.ResultCallback callback;
    public final TypeReference typeToken;

    @Override
    public final void onFailure(final Call call, final IOException e) {
        // Transport failures are reported with -1 as the status code, since no response exists.
        ErrorReporter.getInstance().reportRequestError(e, -1, url);
        CallbackUtils.notifyError(e, callback);
    }

    @Override
    public final void onResponse(final Call call, Response response) {
        // A non-success status is reported, but the body is still parsed and delivered.
        if (!response.isSuccessful()) {
            ErrorReporter.getInstance().reportRequestError(null, response.code(), url);
        }
        ResponseBody body = response.body();
        if (body != null) {
            try {
                String resp = body.string();
                Type type = typeToken.getType();
                Object result;

                // String yields the raw text, JSONObject and JSONArray are parsed with org.json,
                // and every other type goes through JsonUtils with the full type reference.
                if (type == String.class) {
                    result = resp;
                } else if (type == JSONObject.class) {
                    result = new JSONObject(resp);
                } else if (type == JSONArray.class) {
                    result = new JSONArray(resp);
                } else {
                    result = JsonUtils.fromJson(resp, typeToken);
                }

                ValueCallback callback1 = (ValueCallback) callback;
                callback1.onResult(result);
            } catch (Exception e) {
                CallbackUtils.notifyError(e, callback);
            }
        } else {
            CallbackUtils.notifyError(new NullPointerException("Response body is Null"), callback);
        }
    }

    public ResponseCallback(final String url, final CallbackUtils.ResultCallback callback, final TypeReference typeToken) {
        this.url = url;
        this.callback = callback;
        this.typeToken = typeToken;
    }
}
