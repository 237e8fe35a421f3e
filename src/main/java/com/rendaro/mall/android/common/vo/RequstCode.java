/*
 * Holds the request codes 1, 2 and 3 as public static int fields shared by every caller.
 */
package com.rendaro.mall.android.common.vo;

public class RequstCode {
    public static int FirstCheck = 1;
    public static int VerifyCheck = 2;
    public static int SubmitCheck = 3;
}
