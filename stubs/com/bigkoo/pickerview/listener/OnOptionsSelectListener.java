/*
 * Stand-in for PickerView's OnOptionsSelectListener: a small working replacement written from this
 * app's callers. Told the chosen option of each column when the user confirms an OptionsPickerView
 * (this small version has one column; the other two indexes are 0), and the confirm button.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
