package com.rendaro.mall.android.http.exception;

/**
 * 请求失败
 * code is the server's Code when it answered with one other than 1, the HTTP status for a reply
 * that was not 200, or one of the codes below when no usable reply came back. The message is the
 * text to show.
 */
public class ApiException extends Exception {

    /** The server could not be reached or the connection broke. */
    public static final int NETWORK_ERROR = 1002;
    /** The reply was not the expected JSON. */
    public static final int PARSE_ERROR = 1001;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
