package com.rendaro.mall.android.http.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调
 * Receives one request's result on the main thread: onSuccess with the reply's Data parsed into
 * T, or onError. T comes from the subclass's type argument, so it is made as an anonymous class,
 * e.g. new HttpCallBack&lt;ClubBean&gt;(this) {...}; HttpCallBack&lt;Object&gt; gets Data as Gson reads
 * it untyped (a String, a Double, a List or a Map).
 */
public abstract class HttpCallBack<T> {

    private final Context context;
    private final boolean isShowProgress;
    private final boolean isCancelable;
    private final boolean isShowErrorToast;
    private Dialog progressDialog;
    private Runnable onCancelListener;

    /** No loading dialog; a failure is shown as a toast. */
    public HttpCallBack(Context context) {
        this(context, false, true, true);
    }

    /** A failure is shown as a toast. */
    public HttpCallBack(Context context, boolean isShowProgress, boolean isCancelable) {
        this(context, isShowProgress, isCancelable, true);
    }

    /**
     * @param isShowProgress   a loading dialog shows while the request runs
     * @param isCancelable     the back key closes that dialog and drops the request
     * @param isShowErrorToast the default onError shows the failure's message as a toast
     */
    public HttpCallBack(Context context, boolean isShowProgress, boolean isCancelable, boolean isShowErrorToast) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        this.isCancelable = isCancelable;
        this.isShowErrorToast = isShowErrorToast;
    }

    public abstract void onSuccess(T t);

    public void onError(ApiException e) {
        if (isShowErrorToast && context != null && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtil.show(context, e.getMessage());
        }
    }

    /**
     * Called on the main thread before the request is sent. cancelListener is run when the user
     * closes the loading dialog.
     */
    public void onStart(Runnable cancelListener) {
        this.onCancelListener = cancelListener;
        if (!isShowProgress || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new Dialog(context, R.style.MyDialogTrans);
        progressDialog.setContentView(R.layout.view_tips_loading);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancelListener != null) {
                    onCancelListener.run();
                }
            }
        });
        progressDialog.show();
    }

    /** Called on the main thread when the request has ended, before onSuccess or onError. */
    public void onCompleted() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity's window is already gone, and the dialog with it.
            }
        }
        progressDialog = null;
    }

    /** The type the reply's Data is parsed into: this callback's type argument. */
    public Type getType() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != HttpCallBack.class) {
            cls = cls.getSuperclass();
        }
        if (cls != null && cls.getGenericSuperclass() instanceof ParameterizedType) {
            return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
