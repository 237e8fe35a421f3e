/*
 * Holds one named string form field used as a POST parameter.
 */
package com.rendaro.mall.android.common.service;

public interface NameValuePair {
    String getName();
    String getValue();
    void setName(String value);
    void setValue(String value);
}
