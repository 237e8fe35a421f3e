package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for China Merchants Bank's secure keyboard (CMBKeyboardFunc), a device that can't be
 * had here: the bank page's own inputs are used instead, so it takes over no URL and the web view
 * loads every URL itself.
 */
public class CMBKeyboardFunc {
    private final Activity activity;

    public CMBKeyboardFunc(Activity activity) {
        this.activity = activity;
    }

    /** Returns whether the URL was handled here: never, so the caller loads it. */
    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
