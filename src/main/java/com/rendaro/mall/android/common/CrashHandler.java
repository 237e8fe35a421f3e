package com.rendaro.mall.android.common;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.rendaro.mall.android.common.service.ExceptionCommitCallBackListener;
import com.rendaro.mall.android.common.service.ExceptionService;
import com.rendaro.mall.android.common.service.ExceptionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ExceptionVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 崩溃处理
 * Catches an exception no code handled, reports it to the server through ExceptionService
 * (waiting up to REPORT_WAIT_SECONDS for the report to go out), then hands it to the system's
 * handler, which ends the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final int REPORT_WAIT_SECONDS = 3;
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** The context is the application's; the report reads what it needs from AppStatic. */
    public void init(Context context) {
        // Calling init again must not make this handler its own default.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        try {
            report(ex);
        } catch (Throwable reportError) {
            // A failing report must not hide the original crash.
            Log.e(TAG, "crash report failed", reportError);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    /** Sends the report from a thread with its own Looper (the service answers on it). */
    private void report(Throwable ex) throws InterruptedException {
        final ExceptionVO vo = new ExceptionVO();
        vo.setMallID(AppStatic.getMallId());
        vo.setCustomerID(AppStatic.getCustomerID());
        vo.setPlatform(AppConstant.ClientPlat);
        vo.setAppVersion(AppStatic.ClientVersion);
        vo.setPlatformmodel(Build.MANUFACTURER + " " + Build.MODEL);
        vo.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        vo.setErrorMessage(writer.toString());

        final CountDownLatch sent = new CountDownLatch(1);
        Thread reporter = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                ExceptionService service = new ExceptionServiceImpl();
                service.setExceptionCommitCallBackListener(new ExceptionCommitCallBackListener() {
                    @Override
                    public void OnSuccess(ResultBusinessVO<Boolean> result) {
                        sent.countDown();
                        looper.quit();
                    }

                    @Override
                    public void OnFailure(ServiceException e) {
                        sent.countDown();
                        looper.quit();
                    }
                });
                service.commit(vo);
                Looper.loop();
            }
        }, "crash-report");
        reporter.start();
        sent.await(REPORT_WAIT_SECONDS, TimeUnit.SECONDS);
    }
}
