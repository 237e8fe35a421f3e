/*
 * Stand-in for QMUI 1.x's QMUIKeyboardHelper: a small working replacement written from this app's
 * callers. Shows the soft keyboard for an EditText, or hides it.
 */
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class QMUIKeyboardHelper {

    // Wait before showing, so that a view that has just been laid out or shown can take focus.
    private static final int SHOW_KEYBOARD_DELAY_TIME = 200;

    /**
     * Focuses the EditText and shows the keyboard for it, at once or after a short delay.
     */
    public static void showKeyboard(final EditText editText, boolean delay) {
        if (editText == null) {
            return;
        }
        if (!editText.requestFocus()) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        };
        if (delay) {
            editText.postDelayed(show, SHOW_KEYBOARD_DELAY_TIME);
        } else {
            show.run();
        }
    }

    /**
     * Hides the keyboard from the window the view is in; true if it was shown.
     */
    public static boolean hideKeyboard(final View view) {
        if (view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
