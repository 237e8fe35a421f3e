package com.tencent.mm.sdk.constants;

/**
 * Stand-in for WeChat's ConstantsAPI, of a payment service that can't be had here: the type
 * numbers of the requests and responses.
 */
public final class ConstantsAPI {
    /** A pay request and its response. */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
