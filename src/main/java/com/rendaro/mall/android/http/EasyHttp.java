package com.rendaro.mall.android.http;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rendaro.mall.android.http.interceptor.ParamsInterceptor;
import com.rendaro.mall.android.http.request.PostRequest;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求入口
 * Holds the settings that every request shares (base address, retries, interceptors, logging)
 * and makes the requests. Set up once by MallApplication: init, then getInstance() and the
 * chained setters.
 */
public final class EasyHttp {

    private static Application sContext;
    private static volatile EasyHttp singleton;

    /** Requests run on this pool; their results come back through the main-thread handler. */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private String baseUrl = "";
    private int retryCount = 0;
    private final List<ParamsInterceptor> interceptors = new ArrayList<>();
    private String logTag = "EasyHttp";
    private boolean debug = false;

    private EasyHttp() {
    }

    public static void init(Application app) {
        sContext = app;
    }

    public static Context getContext() {
        return sContext;
    }

    public static EasyHttp getInstance() {
        if (singleton == null) {
            synchronized (EasyHttp.class) {
                if (singleton == null) {
                    singleton = new EasyHttp();
                }
            }
        }
        return singleton;
    }

    /**
     * A POST to url: a path joined to the base address, or a full http(s) address. The reply is
     * dropped once the activity or fragment that made the request is destroyed.
     */
    public static PostRequest post(String url, LifecycleProvider<?> lifecycleProvider) {
        return new PostRequest(url, lifecycleProvider);
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** How many times a request that failed on the network is sent again. */
    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Interceptors run in the order added, on each request's parameters before it is sent. */
    public EasyHttp addInterceptor(ParamsInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public List<ParamsInterceptor> getInterceptors() {
        return interceptors;
    }

    /** With isDebug, each request and its reply are written to the log under tag. */
    public EasyHttp debug(String tag, boolean isDebug) {
        this.logTag = tag;
        this.debug = isDebug;
        return this;
    }

    public void log(String msg) {
        if (debug) {
            Log.d(logTag, msg);
        }
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /** A handler on the main thread's Looper. */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
