/*
 * OkHttp interceptor that passes every request on unchanged and returns the response as it comes.
 * The two helpers render a request body or a successful response body as UTF-8 text. When there is
 * nothing to show, they return an empty string.
 */
package com.seldeno.sdk.core.net;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.jetbrains.annotations.NotNull;

public class HttpLogInterceptor implements Interceptor {

    /**
     * Responses whose declared length is 10240 bytes or more are summarised by their length
     * instead of being read.
     */
    private static final long MAX_PRINT_LENGTH = 10240;

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }

    private String getRequestInfo(Request request) {
        String requestInfo = "";
        if (request == null) return requestInfo;

        RequestBody requestBody = request.body();
        // A request without a body, such as a GET, yields an empty string.
        if (requestBody == null) return requestInfo;

        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            requestInfo = buffer.readString(Charset.forName("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return requestInfo;
    }

    private String getResponseInfo(Response response) {

        String responseInfo = "";
        if (response == null || !response.isSuccessful()) return responseInfo;

        ResponseBody responseBody = response.body();
        if (responseBody == null) return "";

        // An unknown length is reported as -1, which passes this check, so the whole body is then
        // buffered and read.
        long contentLength = responseBody.contentLength();
        if (contentLength >= MAX_PRINT_LENGTH) return "responseBody too large to print : length = " + contentLength;


        BufferedSource source = responseBody.source();
        try {
            source.request(Long.MAX_VALUE); // Buffer the entire body.
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();

        Charset charset = Charset.forName("utf-8");

        if (contentLength != 0) {
            // Reading from a clone leaves the source buffer intact, so whoever consumes the
            // response body later still sees all of it.
            responseInfo = buffer.clone().readString(charset);
        }

        return responseInfo;
    }
}
