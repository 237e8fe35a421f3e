/*
 * Runs a task on a new thread and delivers its return value to a callback on the handler's thread.
 * The activity is held only through a weak reference, so a pending result does not keep it alive.
 * The thread calls runWithData, wraps the result in a message with code 1, and sends it. The
 * handler passes that result to the callback together with the activity, which may by then be
 * null.
 */
package com.rendaro.mall.android.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class NoLeakTaskUtil {

    public void runOnNewThread(final Activity activity, NoLeakRunnable runnable, final HandlerCallback callback) {
        // Handler's no-argument constructor binds to the calling thread's Looper, so this method
        // must be called from a thread that has one, such as the main thread.
        NoLeakHandler handler = new NoLeakHandler(activity, callback);
        NoLeakThread thread = new NoLeakThread(runnable, handler);
        thread.start();
    }

    public static class NoLeakThread extends Thread {
        private NoLeakHandler handler;
        private NoLeakRunnable runnable;

        private NoLeakThread(NoLeakRunnable runnable, NoLeakHandler handler) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            Message message = handler.obtainMessage();
            Object object = runnable.runWithData();
            message.obj = object;
            // Code 1 is the only value handleMessage acts on; every other message is ignored.
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    public static class NoLeakHandler extends Handler {

        private WeakReference<Activity> mActivity;
        private HandlerCallback handlerCallback;

        private NoLeakHandler(Activity activity, HandlerCallback handlerCallback) {
            mActivity = new WeakReference<>(activity);
            this.handlerCallback = handlerCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handlerCallback != null && msg.what == 1) {
                // get() returns null once the activity has been garbage collected, so callbacks
                // must check the activity before using it.
                handlerCallback.handleMessage(mActivity.get(), msg.obj);
            }
        }
    }

    public static abstract class NoLeakRunnable implements Runnable {

        /**
         * This method is final and empty, so the worker thread never calls it; all the work
         * belongs in runWithData.
         */
        @Override
        public final void run() {

        }

        public abstract Object runWithData();
    }

    public interface HandlerCallback {
        void handleMessage(Activity activity, Object obj);
    }

}
