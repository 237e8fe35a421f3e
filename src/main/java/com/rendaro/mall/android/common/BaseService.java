/*
 * Declares a public class that has no fields or methods.
 */
package com.rendaro.mall.android.common;

public class BaseService {

}
