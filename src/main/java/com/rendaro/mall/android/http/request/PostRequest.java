/*
 * Collects fields through params(), then execute() copies them, lets each registered interceptor
 * add the common fields, and encodes the body on the calling thread. The post, its retries and the
 * parse run on EasyHttp's executor, and the outcome, either the parsed Data or an ApiException, is
 * posted back through the main handler. The volatile canceled flag is the only state shared
 * between these steps: the lifecycle watch or the cancel action handed to onStart sets it, and the
 * main-thread delivery checks it. Add fields before calling execute, since the body is fixed when
 * it starts.
 */
package com.rendaro.mall.android.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendaro.mall.android.common.ErrorCode;
import com.rendaro.mall.android.http.EasyHttp;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.http.interceptor.ParamsInterceptor;
import com.rendaro.mall.android.http.model.HttpParams;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * POST 请求
 * Posts its fields form-encoded (UTF-8) to the mall server, which answers
 * {"Code":1,"Message":"","Data":...}. Code 1 hands Data, parsed with Gson into the callback's
 * type, to onSuccess; any other Code, or a failed connection or parse, goes to onError as an
 * ApiException. Both run on the main thread.
 */
public class PostRequest<T> {

    /**
     * 20 seconds, applied separately to connecting and to reading on every attempt, so with
     * retries one request can wait up to (retryCount + 1) times these.
     */
    private static final int TIMEOUT = 20 * 1000;
    /**
     * One Gson for all requests; Gson instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    private final String url;
    private final LifecycleProvider<?> lifecycleProvider;
    /**
     * Fields set by params(); execute works on a copy, so interceptors never write into this map.
     */
    private final HttpParams params = new HttpParams();
    /**
     * Once set it stays true and the reply is dropped; volatile makes a write from any thread
     * visible to the main-thread check.
     */
    private volatile boolean canceled = false;

    public PostRequest(String url, LifecycleProvider<?> lifecycleProvider) {
        this.url = url;
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * A null key is ignored, and a name put again replaces its earlier value.
     */
    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Merges all fields of httpParams, replacing those with the same name; null is ignored.
     */
    public PostRequest<T> params(HttpParams httpParams) {
        params.put(httpParams);
        return this;
    }

    /** Must be called on the main thread. */
    public void execute(final HttpCallBack<T> callBack) {
        final EasyHttp http = EasyHttp.getInstance();
        final HttpParams sendParams = new HttpParams();
        sendParams.put(params);
        // Interceptors add only names that are absent (ignoring case), so a field the caller set
        // wins.
        for (ParamsInterceptor interceptor : http.getInterceptors()) {
            interceptor.intercept(sendParams);
        }
        // Any address starting with "http" (https too) is used as is; otherwise the base URL is
        // prefixed with nothing between them, so the separator must be in one of the two.
        final String fullUrl = url.startsWith("http") ? url : http.getBaseUrl() + url;
        // Encoded here, before the worker runs, so later params() calls cannot change what is
        // sent.
        final String body = encode(sendParams);

        // The reply is dropped once the screen that asked for it is gone; its loading dialog is
        // closed then, while the window still exists.
        final Disposable lifecycleWatch = lifecycleProvider == null ? null
                : lifecycleProvider.lifecycle().subscribe(event -> {
                    // The !canceled check keeps onCompleted from running twice when several of
                    // these events arrive, for example DETACH and then DESTROY for one fragment.
                    if (!canceled && (event == ActivityEvent.DESTROY || event == FragmentEvent.DESTROY
                            || event == FragmentEvent.DETACH)) {
                        canceled = true;
                        callBack.onCompleted();
                    }
                });
        // Running the action onStart receives only sets the flag: the reply is still fetched but
        // neither onCompleted nor a result callback runs for it.
        callBack.onStart(() -> canceled = true);

        EasyHttp.getExecutor().execute(() -> {
            Object result;
            try {
                http.log("POST " + fullUrl + " " + body);
                // Network errors are retried here; a non-200 status comes back at once as an
                // ApiException.
                String reply = postWithRetry(fullUrl, body, http.getRetryCount());
                http.log("REPLY " + fullUrl + " " + reply);
                result = parse(reply, callBack);
            } catch (ApiException e) {
                result = e;
            } catch (RuntimeException e) {
                // e.g. an address that is not http(s): the caller still hears of the failure.
                result = new ApiException(ApiException.NETWORK_ERROR, "网络请求失败", e);
            }
            final Object delivered = result;
            // Callbacks run on the main thread, after the worker has finished all network and
            // parse work.
            EasyHttp.getMainHandler().post(() -> {
                if (lifecycleWatch != null) {
                    // Disposed whether or not the reply is delivered, so a later destroy event
                    // cannot call onCompleted.
                    lifecycleWatch.dispose();
                }
                if (canceled) {
                    return;
                }
                // onCompleted always comes before onError or onSuccess.
                callBack.onCompleted();
                if (delivered instanceof ApiException) {
                    callBack.onError((ApiException) delivered);
                } else {
                    @SuppressWarnings("unchecked")
                    T data = (T) delivered;
                    callBack.onSuccess(data);
                }
            });
        });
    }

    /** Returns the parsed Data, which may be null. */
    private Object parse(String reply, HttpCallBack<T> callBack) throws ApiException {
        JsonObject root;
        try {
            // A reply that is not a JSON object, such as an array, HTML or an empty body, becomes
            // PARSE_ERROR.
            root = new JsonParser().parse(reply).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.PARSE_ERROR, "数据解析错误", e);
        }
        // A missing or null Code counts as 0, which is not 1, so such a reply is an error.
        int code = root.has("Code") && !root.get("Code").isJsonNull() ? root.get("Code").getAsInt() : 0;
        if (code != 1) {
            String message = root.has("Message") && !root.get("Message").isJsonNull()
                    ? root.get("Message").getAsString() : "";
            // An empty Message falls back to ErrorCode's text: {"Code":0} gives ApiException(0,
            // ErrorCode.getErrorMsgByCode(0)).
            throw new ApiException(code, message.isEmpty() ? ErrorCode.getErrorMsgByCode(code) : message);
        }
        JsonElement data = root.get("Data");
        // A missing or JSON-null Data reaches onSuccess as null.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        try {
            return GSON.fromJson(data, callBack.getType());
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.PARSE_ERROR, "数据解析错误", e);
        }
    }

    /** A connection that fails is tried again, up to retryCount more times. */
    private static String postWithRetry(String url, String body, int retryCount) throws ApiException {
        IOException last = null;
        // retryCount 2 gives 3 attempts; only IOException is retried, and any ApiException leaves
        // the loop at once.
        for (int i = 0; i <= retryCount; i++) {
            try {
                return post(url, body);
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ApiException(ApiException.NETWORK_ERROR, "网络连接失败，请检查网络", last);
    }

    private static String post(String url, String body) throws IOException, ApiException {
        // A malformed address raises MalformedURLException, an IOException, so it goes through the
        // retry loop as well.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Content-Length counts the UTF-8 bytes, not the chars: a Chinese character takes 3
            // bytes.
            byte[] bytes = body.getBytes("UTF-8");
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.flush();
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, including other 2xx codes, becomes
                // ApiException(status, …).
                throw new ApiException(status, "服务器错误(" + status + ")");
            }
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so each line gets '\n' back; the JSON parser ignores
                // this whitespace.
                builder.append(line).append('\n');
            }
            reader.close();
            return builder.toString();
        } finally {
            // Runs on success and on every exception.
            connection.disconnect();
        }
    }

    /** Example: {a="1 2", b=null} gives "a=1+2&b=". */
    private static String encode(HttpParams httpParams) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : httpParams.getUrlParamsMap().entrySet()) {
                // '&' only goes between pairs, so empty params give "".
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // URLEncoder uses form encoding: a space becomes '+' and '&' becomes %26.
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
