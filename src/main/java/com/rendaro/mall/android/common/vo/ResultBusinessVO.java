/*
 * A generic response wrapper with an int code, a message and a typed payload. Only code 1 counts
 * as success. When the message is empty, it is looked up in ErrorCode by code and then stored.
 */
package com.rendaro.mall.android.common.vo;

import android.text.TextUtils;

import com.rendaro.mall.android.common.ErrorCode;

public class ResultBusinessVO<T> {


    private int Code;
    private String Msg;
    private T Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    /**
     * Success means exactly 1; 0, negative and any other code all count as failure.
     */
    public boolean isSuccess() {
        return Code == 1;
    }

    public String getMsg() {
        // The looked-up text is written back into Msg, so later calls return it without another
        // lookup. For example, a null Msg with Code 3 becomes ErrorCode's text for 3 from then on.
        if (TextUtils.isEmpty(Msg)) {
            Msg = ErrorCode.getErrorMsgByCode(getCode());
        }
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }
}
