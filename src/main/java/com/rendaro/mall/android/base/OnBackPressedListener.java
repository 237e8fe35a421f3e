/*
 * Single-method callback for back-press handling; implementers decide the boolean result.
 */
package com.rendaro.mall.android.base;

public interface OnBackPressedListener{
    boolean onBackPressed();
}
