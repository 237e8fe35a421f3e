/*
 * Fetches per-department stock for a list of product variants from a remote endpoint and hands the
 * parsed result to a caller's listener. getDepartmentUUStockQty first registers a response
 * listener on a new AjaxUtilImpl, then builds POST parameters and posts. The parameters are the
 * variant ID list, the current branch ID and the user's current coordinates, all read from
 * AppStatic. On success the response's "Table" and "Table1" arrays become the department-distance
 * and department-stock lists passed together to onSuccess.
 */
package com.rendaro.mall.android.bespeak.service;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.bespeak.vo.DepartmentDistanceVO;
import com.rendaro.mall.android.bespeak.vo.DepartmentUUStockVO;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultVO;

import java.util.ArrayList;
import java.util.List;

public class BespeakService {
    /**
     * Full endpoint address, formed by appending the handler path to AppConstant.SERVIC_URL.
     */
    private static final String urlGetDepartmentUUStockQty_V1 = AppConstant.SERVIC_URL + "Product/GetDepartmentUUStockQty_V1.ashx";

    /**
     * Result sink for one request: both lists come from the same response, and errors arrive as
     * the ServiceException raised by the Ajax layer.
     */
    public interface DepartmentUUStockCallbackListener{
        public void onSuccess(List<DepartmentDistanceVO> departmentDistanceVOs,
                                     List<DepartmentUUStockVO> departmentUUStockVOs);
        public void onFailure(ServiceException errorMessageVo);
    }
    /**
     * Results arrive only through callBackListener, never as a return value; productVariantIDList
     * is sent unchanged as one string parameter.
     */
    public static void getDepartmentUUStockQty(String productVariantIDList,
                                             final DepartmentUUStockCallbackListener callBackListener) {

        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        // The listener is set before post is called so the response has a handler when it arrives.
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                JsonObject data = resultVO.getData();
                // When the response carries no data object, neither listener method is called.
                if (data != null) {
                    if (callBackListener != null) {
                        // The anonymous TypeToken subclasses keep the generic element types, so
                        // Gson builds List<DepartmentDistanceVO> from "Table" and
                        // List<DepartmentUUStockVO> from "Table1".
                        List<DepartmentDistanceVO> departmentDistanceVOs = AppConstant.GSON.fromJson(data.get("Table"), new TypeToken<List<DepartmentDistanceVO>>() {
                        }.getType());
                        List<DepartmentUUStockVO> departmentUUStockVOs = AppConstant.GSON.fromJson(data.get("Table1"), new TypeToken<List<DepartmentUUStockVO>>() {
                        }.getType());
                        callBackListener.onSuccess(departmentDistanceVOs,departmentUUStockVOs);
                    }
                }
            }
            @Override
            public void onFailure(ServiceException errorMessageVo) {
                    callBackListener.onFailure(errorMessageVo);
            }
        });
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("ProductVariantIDList", productVariantIDList));
        // AppStatic.getCityStateVO() and getUserCurrentAddressVO() must return non-null objects
        // here, or this call throws NullPointerException before anything is posted.
        para.add(new BasicNameValuePair("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID())));
        para.add(new BasicNameValuePair("Longitude", String.valueOf(AppStatic.getUserCurrentAddressVO().getLongitude())));
        para.add(new BasicNameValuePair("Latitude", String.valueOf(AppStatic.getUserCurrentAddressVO().getLatitude())));
        ajaxUtil.post(urlGetDepartmentUUStockQty_V1, para);

    }
}
