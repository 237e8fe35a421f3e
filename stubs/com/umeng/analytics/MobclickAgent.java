package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's MobclickAgent, an analytics service that can't be had here: it sends
 * nothing and records what it is handed, one line per call ("pageStart 个人中心设置",
 * "resume MyActivity", "event V2_PaySuccess {..}"), readable through getRecords() (the latest 1000).
 */
public final class MobclickAgent {
    private static final int MAX_RECORDS = 1000;
    private static final List<String> records = new ArrayList<>();

    private MobclickAgent() {
    }

    public static void onPageStart(String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd " + page);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record("event " + eventId + " " + attributes);
    }

    /** Called as the app process ends. */
    public static void onKillProcess(Context context) {
        record("killProcess");
    }

    public static void openActivityDurationTrack(boolean open) {
        record("activityDurationTrack " + open);
    }

    public static void setDebugMode(boolean debug) {
        record("debugMode " + debug);
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        record("catchUncaughtExceptions " + enabled);
    }

    /** What has been handed in so far, oldest first. */
    public static synchronized List<String> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }

    private static synchronized void record(String line) {
        // Only the latest lines are kept, so a long run does not grow without end.
        if (records.size() >= MAX_RECORDS) records.remove(0);
        records.add(line);
    }
}
