/*
 * A response wrapper with an int code, a raw Gson JsonObject payload and a message. Code 1 means
 * success, and an empty message falls back to ErrorCode's text for the code. It also implements
 * CodeMessageService: a listener set through any instance goes into one static field, and each
 * later setMessageAndCodeVo call on any ResultVO forwards its value to that listener.
 */
package com.rendaro.mall.android.common.vo;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.rendaro.mall.android.common.ErrorCode;
import com.rendaro.mall.android.home.service.CodeMessageCallBackListener;
import com.rendaro.mall.android.home.service.CodeMessageService;
import com.rendaro.mall.android.user.vo.MessageAndCodeVo;

public class ResultVO implements CodeMessageService{
    private int Code;
    private JsonObject Data;
    private String Message;
    private MessageAndCodeVo messageAndCodeVo;
    /**
     * Because this field is static, every instance shares one listener and the most recent
     * registration replaces the previous one.
     */
    private static CodeMessageCallBackListener codeMessageCallBackListener;

    @Override
    public void setCodeMessageCallBackListener(CodeMessageCallBackListener codeMessageCallBackListener) {
        ResultVO.codeMessageCallBackListener = codeMessageCallBackListener;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public JsonObject getData() {
        return Data;
    }

    public void setData(JsonObject data) {
        Data = data;
    }



    public boolean isSuccess() {
        return Code == 1;
    }

    public String getMessage() {
        if(TextUtils.isEmpty(Message)){
            // The assignment inside the return caches the looked-up text, so the next call finds
            // Message non-empty.
            return Message = ErrorCode.getErrorMsgByCode(Code);
        }
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public static CodeMessageCallBackListener getCodeMessageCallBackListener() {
        return codeMessageCallBackListener;
    }

    public MessageAndCodeVo getMessageAndCodeVo() {
        return messageAndCodeVo;
    }

    /**
     * The listener is called on the caller's thread on every set, including when the value is
     * null, as long as a listener has been registered.
     */
    public void setMessageAndCodeVo(MessageAndCodeVo messageAndCodeVo) {
        this.messageAndCodeVo = messageAndCodeVo;
        if(codeMessageCallBackListener != null){
            codeMessageCallBackListener.onSuccess(messageAndCodeVo);
        }
    }

    /**
     * Behaves the same as getMessage, and both share the cached Message, so either name returns
     * the same text.
     */
    public String getMsg() {
        if (TextUtils.isEmpty(Message)) {
            return Message = ErrorCode.getErrorMsgByCode(Code);
        }
        return Message;
    }

    @Override
    public void getMessageAndCode() {

    }
}
