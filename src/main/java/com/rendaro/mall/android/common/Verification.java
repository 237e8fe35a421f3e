/*
 * Checks strings against fixed regular expressions for user names, mobile numbers and landline
 * numbers; each check calls verification, which needs the whole string to match and logs the
 * result.
 */
package com.rendaro.mall.android.common;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Verification {

    public final static String TAG = "Verification";

    public static boolean isUserName(String userName){

        // Allows 5–16 characters from word characters, comma and @; for example, "ab_c@1" passes
        // and "abc" fails.
        return verification("isUserName","[\\w,@]{5,16}",userName);
    }

    public static boolean isMobilePhoneNumber(String phone) {

        // Allows 11 digits starting with 13, 145, 147, 15, 17 or 18; for example, "13812345678"
        // passes.
        return verification("isMobileNO","^((13[0-9])|(14[57])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$",phone);
    }

    public static boolean isLandlinePhoneNumber(String phone){

        // Allows either a 7–8 digit local number, or a 0-prefixed area code followed by an
        // optional space, comma or hyphen and then the local number; for example, "010-12345678"
        // passes.
        return verification("isLandlinePhoneNumber","([1-9]\\d{6,7})|(0[1-9]\\d{1,2})([ ,-]{0,1}[1-9]\\d{6,7})",phone);
    }

    public static boolean isPhoneNumber(String phone){

        return isMobilePhoneNumber(phone) || isLandlinePhoneNumber(phone);
    }

    /***
     * 验证项目
     * @param tag 验证项目名称
     * @param pattern 验证正则表达式
     * @param input 验证目标
     * @return 验证是否通过
     */
    private static boolean verification(String tag,String pattern,String input ){

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);
        boolean b = m.matches();
        Log.i(TAG, String.format("%s(%s) = %b", tag, input, b));
        return b;
    }
}
