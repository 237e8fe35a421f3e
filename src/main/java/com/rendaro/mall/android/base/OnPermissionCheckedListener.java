/*
 * Callback pair reporting, by name, whether a permission was granted or denied.
 */
package com.rendaro.mall.android.base;

public interface OnPermissionCheckedListener{
    void onPermissionGranted(String name);
    void onPermissionDenied(String name);
}
