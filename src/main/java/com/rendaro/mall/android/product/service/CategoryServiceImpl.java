/*
 * Fetches category lists from the product/SearchCategory.ashx endpoint and hands them to
 * callbacks. getList and getCategoryListNew each build a fresh AjaxUtilImpl, attach an anonymous
 * handler and post the same two form fields. They differ only in the item type parsed from the
 * reply's "Table" member and in which listener field receives it. Those listener fields are read
 * when the reply arrives, so a listener must be set by then or the reply is dropped. Exceptions
 * raised while handling a reply are converted into a ServiceException and passed to onFailure.
 */
package com.rendaro.mall.android.product.service;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.vo.FilterGridItemEntity;
import com.rendaro.mall.android.product.vo.CategoryVO;

import java.util.ArrayList;
import java.util.List;

public class CategoryServiceImpl implements CategoryService {
    /**
     * Both request methods post to this one address, so changing it affects the CategoryVO and
     * FilterGridItemEntity lookups alike.
     */
    private static final String urlGetList = AppConstant.SERVIC_URL + "product/SearchCategory.ashx";
    /**
     * Read inside the reply handler, not captured when getList is called; if it is null at that
     * point, replies to getList are discarded.
     */
    CategoryServiceGetListCallBackListener getListCallBackListener;
    /**
     * Kept separate from getListCallBackListener so that each request method reports to its own
     * receiver with its own item type.
     */
    CategoryListCallBackListener categoryListCallBackListener;

    public void setCategoryServiceGetListCallBackListener(CategoryServiceGetListCallBackListener getListCallBackListener) {
        this.getListCallBackListener = getListCallBackListener;
    }

    @Override
    public void getList(String itemName) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (getListCallBackListener != null) {
                    ResultBusinessVO<List<CategoryVO>> vo = null;
                    try {
                        vo = new ResultBusinessVO<List<CategoryVO>>();
                        vo.setCode(resultVO.getCode());
                        vo.setMsg(resultVO.getMessage());
                        JsonObject jsonObject = resultVO.getData();
                        // The list comes from the "Table" member of the data object, so data
                        // {"Table":[{...},{...}]} gives a two-element list. If "Table" is absent,
                        // get returns null and Gson returns null data rather than failing; if
                        // getData itself returns null, the get call throws and the catch reports a
                        // failure.
                        vo.setData((List<CategoryVO>) AppConstant.GSON.fromJson(jsonObject.get("Table"), new TypeToken<List<CategoryVO>>() {
                        }.getType()));
                        // This call is inside the try, so an exception thrown by the listener's
                        // own onSuccess is also caught and followed by an onFailure call to the
                        // same listener.
                        getListCallBackListener.onSuccess(vo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Every exception in this block, whether from parsing or from the
                        // listener, becomes a ServiceException built from an ErrorVO of type
                        // "CommonException" that carries the exception message, which may be null.
                        ErrorVO errorEntity = new ErrorVO();
                        errorEntity.setErrormessage(e.getMessage());
                        errorEntity.setExceptiontype("CommonException");
                        ServiceException classCastServiceException = new ServiceException(errorEntity);
                        getListCallBackListener.onFailure(classCastServiceException);
                    }
                }
            }

            @Override
            public void onFailure(ServiceException serviceException) {
                // Network or server failures from AjaxUtil are forwarded unchanged; with no
                // listener set they are dropped.
                if (getListCallBackListener != null) {
                    getListCallBackListener.onFailure(serviceException);
                }
            }
        });
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // CorporationID is always sent as the fixed string "100"; ItemName is passed through
        // exactly as the caller gave it.
        NameValuePair param1 = new BasicNameValuePair("CorporationID", String.valueOf(100));
        params.add(param1);

        NameValuePair param2 = new BasicNameValuePair("ItemName", itemName);
        params.add(param2);

        ajaxUtil.post(urlGetList, params);
    }

    public void setCategoryListCallBackListener(CategoryListCallBackListener categoryListCallBackListener) {
        this.categoryListCallBackListener = categoryListCallBackListener;
    }

    /**
     * Sends the same request as getList, to the same address with the same fields, but parses the
     * "Table" rows as FilterGridItemEntity and reports them to categoryListCallBackListener.
     */
    public void getCategoryListNew(String itemName) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (categoryListCallBackListener != null) {
                    ResultBusinessVO<List<FilterGridItemEntity>> vo = null;
                    try {
                        vo = new ResultBusinessVO<List<FilterGridItemEntity>>();
                        vo.setCode(resultVO.getCode());
                        vo.setMsg(resultVO.getMessage());
                        JsonObject jsonObject = resultVO.getData();
                        vo.setData((List<FilterGridItemEntity>) AppConstant.GSON.fromJson(jsonObject.get("Table"), new TypeToken<List<FilterGridItemEntity>>() {
                        }.getType()));
                        categoryListCallBackListener.onSuccess(vo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorVO errorEntity = new ErrorVO();
                        errorEntity.setErrormessage(e.getMessage());
                        errorEntity.setExceptiontype("CommonException");
                        ServiceException classCastServiceException = new ServiceException(errorEntity);
                        categoryListCallBackListener.onFailure(classCastServiceException);
                    }
                }
            }

            @Override
            public void onFailure(ServiceException serviceException) {
                if (categoryListCallBackListener != null) {
                    categoryListCallBackListener.onFailure(serviceException);
                }
            }
        });
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair param1 = new BasicNameValuePair("CorporationID", String.valueOf(100));
        params.add(param1);

        NameValuePair param2 = new BasicNameValuePair("ItemName", itemName);
        params.add(param2);

        ajaxUtil.post(urlGetList, params);
    }

    /**
     * Callback for getCategoryListNew; unlike CategoryServiceGetListCallBackListener, it receives
     * FilterGridItemEntity rows.
     */
    public interface CategoryListCallBackListener {
        void onSuccess(ResultBusinessVO<List<FilterGridItemEntity>> listResultBusinessVO);

        void onFailure(ServiceException e);
    }
}
