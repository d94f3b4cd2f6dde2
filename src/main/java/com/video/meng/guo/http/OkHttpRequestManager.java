/*
 * Process-wide HTTP helper around one OkHttpClient with a 10 s connect and a 20 s read timeout.
 * Form POSTs go to the base URL plus an action, and GETs to a full URL. Both are enqueued, and the
 * Call is returned so callers can cancel it. Network callbacks run on OkHttp worker threads, so
 * results are posted to a main-looper Handler. They are dropped there if the Call was cancelled or
 * no callback was given.
 */
package com.video.meng.guo.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.video.meng.guo.config.Constant;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：结果在主线程回调。
 */
public class OkHttpRequestManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OkHttpRequestManager instance;
    private final OkHttpClient client;
    private final Handler handler;

    private OkHttpRequestManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The context argument is not read by this method.
     */
    public static OkHttpRequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OkHttpRequestManager.class) {
                if (instance == null) {
                    instance = new OkHttpRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * POST 表单到 Constant.BASE_URL + action
     */
    public Call requestPostAsyn(String action, Map<String, String> params, ReqCallBack<String> callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings; a null params map sends an empty form.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // Plain concatenation: the action "api/login" is appended to BASE_URL with no separator
        // added.
        Request request = new Request.Builder().url(Constant.BASE_URL + action).post(builder.build()).build();
        return enqueue(request, callBack);
    }

    /**
     * GET 完整地址
     */
    public Call requestGetAsyn(String url, ReqCallBack<String> callBack) {
        return enqueue(new Request.Builder().url(url).get().build(), callBack);
    }

    private Call enqueue(Request request, ReqCallBack<String> callBack) {
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every IOException, including timeouts and a cancel, maps to one fixed message; a
                // cancelled call is then dropped by the isCanceled check.
                failedCallBack(call, "网络请求失败", callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once on the worker thread. For a non-2xx reply it is discarded
                // and only the status goes back, for example 500 gives the server-error text plus
                // 500.
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    successCallBack(call, body, callBack);
                } else {
                    failedCallBack(call, "服务器错误 " + response.code(), callBack);
                }
            }
        });
        return call;
    }

    // 已取消的请求（页面已关闭）不再回调
    private void successCallBack(final Call call, final String result, final ReqCallBack<String> callBack) {
        handler.post(() -> {
            // Checked on the main thread at delivery, so a cancel made after the response but
            // before this runs still suppresses the callback.
            if (callBack != null && !call.isCanceled()) {
                callBack.onReqSuccess(result);
            }
        });
    }

    private void failedCallBack(final Call call, final String errorMsg, final ReqCallBack<String> callBack) {
        handler.post(() -> {
            if (callBack != null && !call.isCanceled()) {
                callBack.onReqFailed(errorMsg);
            }
        });
    }

    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }
}
