// Stand-in for the yzy HTTP library's request (behind BaseHttpRequest.getApiRequest): a small OkHttp + Gson client
// following SERVER-CONTRACT §2: base URL from XHMicroServer by server type, GET query or JSON body (gzip when asked),
// {code,msg,data} envelope decoded into the callback's T, exactly one callback on the main thread.
package com.yzy.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.xhcore.common.http.XHMicroServer;
import com.yzy.http.callback.IHttpApiRequest;
import com.yzy.http.impl.HttpCallbackImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class HttpApiRequest implements IHttpApiRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private boolean gzip;
    private String serverType;
    private HttpRequestMethod method = HttpRequestMethod.GET;
    private String apiPath = "";
    private Object bean;

    @Override
    public IHttpApiRequest addHeaders(String name, Object value) {
        headers.put(name, String.valueOf(value));
        return this;
    }

    @Override
    public IHttpApiRequest useGzipRequest(boolean gzip) {
        this.gzip = gzip;
        return this;
    }

    @Override
    public IHttpApiRequest setServerType(String serverType) {
        this.serverType = serverType;
        return this;
    }

    @Override
    public IHttpApiRequest setRequestMethod(HttpRequestMethod method) {
        this.method = method;
        return this;
    }

    @Override
    public IHttpApiRequest setApiPath(String apiPath) {
        this.apiPath = apiPath;
        return this;
    }

    @Override
    public IHttpApiRequest setParams(Object bean) {
        this.bean = bean;
        return this;
    }

    @Override
    public IHttpApiRequest addParams(String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    @Override
    public <T> void call(final HttpCallbackImpl<T> callback) {
        final Type type = dataType(callback);
        Request request;
        try {
            request = buildRequest();
        } catch (IOException | RuntimeException e) {
            fail(callback, -3, e.toString(), "服务地址未配置");
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, e.toString(), "网络连接失败，请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    fail(callback, -1, e.toString(), "网络连接失败，请检查网络");
                    return;
                }
                handle(callback, type, response.code(), response.message(), body);
            }
        });
    }

    private Request buildRequest() throws IOException {
        String base = XHMicroServer.getServerUrl(serverType);
        if (base == null || base.isEmpty()) {
            throw new IOException("no base URL for server type " + serverType);
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        HttpUrl url = HttpUrl.parse(base + apiPath);
        if (url == null) {
            throw new IOException("invalid URL " + base + apiPath);
        }
        JsonObject all = mergedParams();
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.addHeader(h.getKey(), h.getValue());
        }
        if (method == HttpRequestMethod.GET) {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, JsonElement> p : all.entrySet()) {
                JsonElement v = p.getValue();
                if (!v.isJsonNull()) {
                    query.addQueryParameter(p.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            return builder.url(query.build()).get().build();
        }
        byte[] bytes = all.toString().getBytes(StandardCharsets.UTF_8);
        if (gzip && bytes.length > 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(bytes);
            }
            bytes = out.toByteArray();
            builder.header("Content-Encoding", "gzip");
        }
        return builder.url(url).method(method.name(), RequestBody.create(JSON, bytes)).build();
    }

    /** The setParams bean's fields (plain Gson, nulls left out), then the addParams pairs, which win. */
    private JsonObject mergedParams() {
        JsonObject all = new JsonObject();
        if (bean != null) {
            JsonElement tree = GSON.toJsonTree(bean);
            if (tree.isJsonObject()) {
                all = tree.getAsJsonObject();
            }
        }
        for (Map.Entry<String, Object> p : params.entrySet()) {
            all.add(p.getKey(), GSON.toJsonTree(p.getValue()));
        }
        return all;
    }

    @SuppressWarnings("unchecked")
    private static <T> void handle(HttpCallbackImpl<T> callback, Type type, int status, String reason, String body) {
        JsonObject envelope = null;
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                envelope = element.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // not JSON: handled below as "not an envelope"
        }
        JsonElement codeElement = envelope == null ? null : envelope.get("code");
        if (codeElement == null || !codeElement.isJsonPrimitive() || !codeElement.getAsJsonPrimitive().isNumber()) {
            if (status >= 200 && status < 300) {
                fail(callback, -2, "invalid response", "数据解析失败");
            } else {
                fail(callback, status, "HTTP " + status + " " + reason, "服务器错误(" + status + ")");
            }
            return;
        }
        int code = codeElement.getAsInt();
        if (code != 200 && code != 0) {
            JsonElement msgElement = envelope.get("msg");
            String msg = msgElement != null && msgElement.isJsonPrimitive() && !msgElement.getAsString().isEmpty()
                    ? msgElement.getAsString() : "请求失败(" + code + ")";
            fail(callback, code, msg, msg);
            return;
        }
        JsonElement data = envelope.get("data");
        final T value;
        try {
            if (data == null || data.isJsonNull()) {
                value = null;
            } else if (type == String.class) {
                value = (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
            } else {
                value = GSON.fromJson(data, type);
            }
        } catch (RuntimeException e) {
            fail(callback, -2, e.toString(), "数据解析失败");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    /** T as written in the anonymous subclass, e.g. HttpCallbackImpl<SpeakUrlBean?> gives SpeakUrlBean. */
    private static Type dataType(HttpCallbackImpl<?> callback) {
        Type superType = callback.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static void fail(final HttpCallbackImpl<?> callback, final int code, final String httpMsg, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, httpMsg, msg);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
