package com.rendaro.mall.android.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示工具
 * One Toast is kept and reused, so a new message replaces the one on screen instead of queueing
 * behind it. Safe to call from any thread: the toast is shown on the main thread.
 */
public class ToastUtil {

    private static Toast toast;

    private ToastUtil() {
    }

    public static void show(Context context, final String msg) {
        // An empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMain(appContext, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showOnMain(appContext, msg);
                }
            });
        }
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    private static void showOnMain(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
