package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng's UMShareAPI, of a share service that can't be had here: the one instance
 * an activity passes its results to. No platform app answers here, so results are only counted.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private int activityResults;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResults++;
    }

    public int getActivityResultCount() {
        return activityResults;
    }
}
