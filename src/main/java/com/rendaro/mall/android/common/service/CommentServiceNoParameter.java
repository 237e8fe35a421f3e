/*
 * Register a listener of any type, then call getList without arguments.
 */
package com.rendaro.mall.android.common.service;

public interface CommentServiceNoParameter {

    <T> void setServiceClubGetListCallBackListener(T serviceCallBackListener);

    void getList();

}
