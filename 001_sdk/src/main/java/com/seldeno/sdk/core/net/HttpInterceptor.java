/*
 * OkHttp interceptor that adds sdk_version with the value 2.2.0 to each GET or POST request before
 * passing it down the chain. GET requests get it as an encoded query parameter, and POST requests
 * get it as a field in a JSON body. Other methods, POST bodies without a content type, and bodies
 * that are not a JSON object go through unchanged.
 */
package com.seldeno.sdk.core.net;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpInterceptor implements Interceptor {
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final String SDK_VERSION = "sdk_version";

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        if (request.method().equalsIgnoreCase(METHOD_GET)) {
            // The value is appended as written, so a URL that already has sdk_version ends up with
            // two of them.
            urlBuilder.addEncodedQueryParameter(SDK_VERSION, "2.2.0");

            HttpUrl url = urlBuilder.build();
            Set<String> names = url.queryParameterNames();
            for (String name : names) {
                urlBuilder.addQueryParameter(name, url.queryParameter(name));
            }


            // url was built before the loop, so the request carries the original parameters plus
            // sdk_version.
            request = request.newBuilder().url(url).build();
        } else if (request.method().equalsIgnoreCase(METHOD_POST)) {
            RequestBody body = request.body();
            Buffer buffer = new Buffer();
            // Copies the body into a local buffer so its text can be read and a new body built
            // from it.
            body.writeTo(buffer);

            Charset charset = Charset.forName("UTF-8");

            MediaType contentType = body.contentType();
            if (contentType != null) {
                // A content type without a charset parameter keeps the UTF-8 default passed in.
                charset = contentType.charset(charset);

                if (charset != null) {
                    String bodyString = buffer.readString(charset);
                    try {
                        JSONObject json = new JSONObject(bodyString);
                        json.put(SDK_VERSION, "2.2.0");

                        // The rebuilt body keeps the original content type and holds the updated
                        // JSON text.
                        RequestBody newBody = NetHelper.create(body.contentType(), json.toString());
                        request = request.newBuilder().post(newBody).build();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return chain.proceed(request);
    }
}
