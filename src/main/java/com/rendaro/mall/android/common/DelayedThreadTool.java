package com.rendaro.mall.android.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时执行工具
 * A countdown of delayMillis: when it runs out, doInThread runs on a worker thread and then
 * doOnUiThread on the main thread. resetTime starts the countdown over, so a burst of taps
 * leads to one run, delayMillis after the last tap.
 */
public abstract class DelayedThreadTool {

    private final long delayMillis;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean countingDown = false;
    private volatile long deadline;

    public DelayedThreadTool(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /** Work to do off the main thread when the time is up. */
    public abstract void doInThread();

    /** Work to do on the main thread afterwards. */
    public abstract void doOnUiThread();

    public boolean isCountingDown() {
        return countingDown;
    }

    /** Starts the countdown; ignored while one is running (use resetTime then). */
    public synchronized void start() {
        if (countingDown) {
            return;
        }
        countingDown = true;
        deadline = System.currentTimeMillis() + delayMillis;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long left;
                while ((left = deadline - System.currentTimeMillis()) > 0) {
                    try {
                        Thread.sleep(left);
                    } catch (InterruptedException e) {
                        countingDown = false;
                        return;
                    }
                }
                doInThread();
                countingDown = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doOnUiThread();
                    }
                });
            }
        }).start();
    }

    /** Puts a running countdown back to the full delay. */
    public void resetTime() {
        deadline = System.currentTimeMillis() + delayMillis;
    }
}
