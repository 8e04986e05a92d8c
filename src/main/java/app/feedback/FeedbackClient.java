/*
 * Sends HTTP requests through one shared OkHttpClient, whose interceptor is
 * server.ServerRedirect.INSTANCE, and reports results asynchronously to a ResultListener. get2
 * sends a plain GET and returns the raw body text. postEncrypted turns a parameter map into JSON,
 * encrypts it with DesCrypto using ShaderConfig.fs as the key, and posts it Base64-encoded as a
 * multipart form field named data. The POST response is parsed into HttpResponse, and its data
 * field is decrypted with the same key. Both methods send the User-Agent from ErrorReporter and
 * report transport and HTTP-status failures to it.
 */
package app.feedback;

import android.util.Base64;

import com.prilaren.feedback.http.response.HttpResponse;

import java.io.IOException;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.adconfig.ErrorReporter;
import config.ShaderConfig;
import json.FileReader;


public final class FeedbackClient {

    /**
     * enqueue runs these callbacks on OkHttp's dispatcher thread, not on the thread that made the
     * call.
     */
    public interface ResultListener {
        void onSuccess(String str);

        void onError(String str);
    }

    /**
     * Shared instance, so every request made through it reuses the same client field.
     */
    public static FeedbackClient INSTANCE = new FeedbackClient();

    public OkHttpClient client = new OkHttpClient.Builder().addInterceptor(server.ServerRedirect.INSTANCE).build();

    public FeedbackClient() {
    }

    public final void get2(final String url, final ResultListener callback) {

        Request request = new Request.Builder()
                .url(url)
                .get()
                .addHeader("User-Agent", ErrorReporter.getInstance().getUserAgent())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ErrorReporter.getInstance().report(e, -1, url);
                // callback is not null-checked here, so get2 needs a non-null listener.
                callback.onError("请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx code is passed to onError as the HTTP reason phrase, and the url is
                // not given to the reporter here, unlike in onFailure.
                if (!response.isSuccessful()) {
                    ErrorReporter.getInstance().report(null, response.code(), null);
                    callback.onError(response.message());
                    return;
                }

                try {
                    ResponseBody body = response.body();
                    // A null body ends the call without calling either listener method.
                    if (body == null) {
                        return;
                    }
                    callback.onSuccess(body.string());
                } catch (Exception e) {
                    callback.onError("响应解析失败");
                } finally {
                    try {
                        response.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        });
    }

    public final void postEncrypted(String url, Map<?, ?> params, final ResultListener callback) {

        String json = null;

        try {
            json = FileReader.toJson(params);
        } catch (RuntimeException e) {
            callback.onError("参数构造失败");
            return;
        }
        byte[] bytes = null;
        String data = null;

        // Encryption runs only when the JSON, the key and ShaderConfig.iv are all non-null;
        // otherwise data stays null and the caller gets onError.
        String key = ShaderConfig.fs;
        if (json != null && key != null && ShaderConfig.iv != null) {
            try {
                bytes = DesCrypto.encryptBytes(json.getBytes("utf-8"), key.getBytes("utf-8"));
                // Flag 2 is Base64.NO_WRAP, so the form value contains no line breaks.
                data = Base64.encodeToString(bytes, 2);
            } catch (Exception e) {
                // data stays null and is reported below
            }
        }
        if (data == null) {
            callback.onError("参数构造失败");
            return;
        }

        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", data)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", ErrorReporter.getInstance().getUserAgent())
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError("请求发送失败");
                }
                ErrorReporter.getInstance().report(e, -1, url);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    if (callback != null) {
                        callback.onError(response.message());
                    }

                    ErrorReporter.getInstance().report(null, response.code(), url);
                    return;
                }

                HttpResponse httpResponse = null;
                try {
                    httpResponse = FileReader.fromJson(response.body().string(), HttpResponse.class);
                    // The data field is overwritten with its decrypted form before the null check,
                    // so a null result also clears it.
                    String decrypt = DesCrypto.decrypt(httpResponse.data, ShaderConfig.fs);
                    httpResponse.data = decrypt;
                    if (decrypt != null) {
                        if (callback != null) {
                            callback.onSuccess(decrypt);
                        }
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (httpResponse != null) {
                        String str = httpResponse.data;
                        if (str != null) {
                            if (callback != null) {
                                callback.onSuccess(str);
                            }
                            return;
                        }
                    }
                    if (callback == null) {
                        return;
                    }
                } catch (Throwable th) {
                    if (httpResponse != null) {
                        String str = httpResponse.data;
                        if (str != null) {
                            ResultListener resultListener = callback;
                            if (resultListener != null) {
                                resultListener.onSuccess(str);
                            }
                            throw th;
                        }
                    }
                    ResultListener resultListener = callback;
                    if (resultListener != null) {
                        resultListener.onError("响应解析失败");
                    }
                    throw th;
                }
                // Reached only when callback is non-null and either decrypt returned null or an
                // exception left no data to return.
                callback.onError("响应解析失败");
                return;

            }
        });
    }
}
