package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' RequestCall (not served here): fetches asynchronously and hands the
 * result or the error to the callback on the main thread. A cancelled call reports an error.
 */
public class RequestCall {

    private final Call call;

    public RequestCall(Request request) {
        call = OkHttpUtils.getClient().newCall(request);
    }

    public <T> void execute(final Callback<T> callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response body = response) {
                    if (!body.isSuccessful()) {
                        throw new IOException("HTTP " + body.code() + " for " + call.request().url());
                    }
                    T result = callback.parseNetworkResponse(body, 0);
                    OkHttpUtils.getMainHandler().post(() -> {
                        if (call.isCanceled()) {
                            callback.onError(call, new IOException("Canceled"), 0);
                        } else {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, e);
                }
            }
        });
    }

    private void deliverError(Callback<?> callback, Exception e) {
        OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, 0));
    }

    public void cancel() {
        call.cancel();
    }
}
