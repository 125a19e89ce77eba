/*
 * Builds one OkHttp client lazily, with two interceptors, and offers three request paths: a queued
 * GET whose result is dropped, and blocking GET and POST that retry through execute. Every request
 * is built by buildMyRequest, which trims the URL and adds the user agent set through setUA, if
 * there is one.
 */
package com.seldeno.sdk.core.net;

import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The one OkHttp client of the SDK, shared by the request managers of every generation.
 * {@code tries} is how many times a blocking request is attempted before null is returned.
 */
public class NetHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile, so a user agent set on one thread is seen by requests built on others; until setUA
     * runs, OkHttp's default header goes out.
     */
    private static volatile String userAgent;
    private static OkHttpClient client;

    public static void setUA(String ua) {
        userAgent = ua;
    }

    /**
     * synchronized, so concurrent first calls build only one client; both timeouts are taken as
     * milliseconds.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(Constants.SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(new HttpInterceptor())
                    .addInterceptor(new HttpLogInterceptor())
                    .build();
        }
        return client;
    }

    public static Request buildMyRequest(String url) {
        // Request.Builder.url throws IllegalArgumentException for a malformed URL, which every
        // caller in this class catches and logs.
        Request.Builder builder = new Request.Builder().url(url.trim());
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        return builder.build();
    }

    public static RequestBody create(MediaType contentType, String content) {
        return RequestBody.create(contentType, content);
    }

    /** Fire and forget: the request runs on OkHttp's own threads, so it may be called on the UI thread. */
    public static void sendGetRequest(String url) {
        try {
            getClient().newCall(buildMyRequest(url)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    YeahkaLogUtil.e("sendGetRequest failed: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response returns its connection to the pool, even though the
                    // body is never read.
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            YeahkaLogUtil.e("sendGetRequest bad url: " + url);
        }
    }

    public static String doGetHttpResponse(String url, int tries) {
        try {
            return execute(buildMyRequest(url), tries);
        } catch (IllegalArgumentException e) {
            YeahkaLogUtil.e("doGetHttpResponse bad url: " + url);
            return null;
        }
    }

    public static String doPostRequest(String url, String body, int tries) {
        try {
            Request request = buildMyRequest(url);
            // A null body is sent as an empty JSON-typed body, because POST needs one.
            return execute(request.newBuilder().post(create(JSON, body == null ? "" : body)).build(), tries);
        } catch (IllegalArgumentException e) {
            YeahkaLogUtil.e("doPostRequest bad url: " + url);
            return null;
        }
    }

    private static String execute(Request request, int tries) {
        // Math.max makes a tries value of 0 or less still run once; tries = 3 means up to three
        // attempts, stopping at the first success.
        for (int i = 0; i < Math.max(1, tries); i++) {
            // try-with-resources closes every response, failed attempts included, so retries do
            // not leak connections.
            try (Response response = getClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    return body.string();
                }
                // A non-2xx reply or a missing body counts as a failed attempt, and the loop moves
                // on to the next try.
                YeahkaLogUtil.e("HTTP " + response.code() + " for " + request.url());
            } catch (IOException e) {
                YeahkaLogUtil.e("request failed: " + request.url() + " " + e);
            }
        }
        return null;
    }
}
