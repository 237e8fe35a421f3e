/*
 * Fetches promotion data from the mall server and turns the JSON responses into value objects
 * handed to caller-registered listeners. Each request method builds a fresh AjaxUtilImpl, attaches
 * an anonymous callback, fills name/value parameters and posts to a fixed endpoint. The callback
 * parses resultVO.getData() into a ResultBusinessVO that carries the server code and message. The
 * three listener fields are the only shared state: they are read when a response arrives, so a
 * listener must be set before then, and with a null listener the response is dropped. Exceptions
 * raised while parsing are wrapped into a ServiceException of type CommonException and sent to
 * onFailure.
 */
package com.rendaro.mall.android.promotions.service;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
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
import com.rendaro.mall.android.product.vo.ProductGiftItemVO;
import com.rendaro.mall.android.product.vo.ProductImageVO;
import com.rendaro.mall.android.product.vo.ProductInfoVO;
import com.rendaro.mall.android.promotions.vo.NewPromotionsVO;
import com.rendaro.mall.android.promotions.vo.PromoDetailVO;
import com.rendaro.mall.android.promotions.vo.PromotionsListPagerVO;
import com.rendaro.mall.android.promotions.vo.PromotionsSearchParameter;
import com.rendaro.mall.android.promotions.vo.PromotionsVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-request state, because every request creates its own AjaxUtilImpl; several requests
 * can therefore be in flight at once while sharing the single listener of their operation.
 */
public class PromotionsServiceImpl implements PromotionsService {

    /**
     * Endpoint URLs are built once from AppConstant.SERVIC_URL; getList picks between the first
     * two at call time through AppConstant.EnableNewPromotion.
     */
    private static final String urlGetList = AppConstant.SERVIC_URL + "promotion/Promotion.ashx";
    private static final String urlGetList_new = AppConstant.SERVIC_URL + "promotion/Promotion_New.ashx";
    private static final String GetPromotionDetailInfo = AppConstant.SERVIC_URL + "Promotion/GetPromotionDetailInfo_V1.ashx";
    private static final String urlGetFlashSale = AppConstant.SERVIC_URL + "/Promotion/Pormotion_FlashSale.ashx";
    private static final String GetPromotionDetailLimit = AppConstant.SERVIC_URL + "/Promotion/GetPromotionDetailLimit_V1.ashx";
    /**
     * There is one listener field per operation, shared by every in-flight request of that
     * operation; replacing a listener before a response arrives redirects that response to the new
     * listener.
     */
    PromotionsServiceGetListCallBackListener getListCallBackListener;
    PromotionServiceGetDetailCallBackListener promotionServiceGetDetailCallBackListener;
    PromotionsServiceGetFlashSaleCallBackListener promotionsServiceGetFlashSaleCallBackListener;

    @Override
    public void setServiceGetListCallBackListener(PromotionsServiceGetListCallBackListener listener) {
        // The listener is stored, not invoked; null is allowed and makes later getList responses
        // be ignored.
        this.getListCallBackListener = listener;
    }

    /**
     * Posts a paged list query; the response is parsed into a PromotionsListPagerVO of paging
     * counters plus promotion rows, and only getListCallBackListener hears the outcome.
     */
    @Override
    public void getList(PromotionsSearchParameter parameter) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                // The null check happens at response time, so with no listener registered the
                // response is discarded without being parsed.
                if (getListCallBackListener != null) {
                    Log.i("xxbh", String.valueOf(resultVO.getData()));
                    try {
                        ResultBusinessVO<PromotionsListPagerVO> result = new ResultBusinessVO<PromotionsListPagerVO>();
                        result.setCode(resultVO.getCode());
                        result.setMsg(resultVO.getMessage());
                        PromotionsListPagerVO temp = new PromotionsListPagerVO();
                        // Null data is reported as a failure with a fixed message rather than as
                        // an empty success.
                        if (resultVO.getData() != null) {
                            JsonObject jsonResponse = resultVO.getData();
                            // Each paging field is copied only when its key is present, so absent
                            // keys leave the PromotionsListPagerVO defaults in place.
                            if (jsonResponse.has("RecordCount"))
                                temp.setPageCount(jsonResponse.get("RecordCount").getAsInt());
                            if (jsonResponse.has("PageCount"))
                                temp.setPageCount(jsonResponse.get("PageCount").getAsInt());
                            if (jsonResponse.has("PageIndex"))
                                temp.setPageIndex(jsonResponse.get("PageIndex").getAsInt());
                            if (jsonResponse.has("PageSize"))
                                temp.setPageSize(jsonResponse.get("PageSize").getAsInt());
                            // DataSet has no has() guard: if it is missing, get returns null,
                            // getAsJsonObject throws, and the catch block reports a
                            // CommonException failure.
                            JsonObject table = jsonResponse.get("DataSet").getAsJsonObject();
                            JsonElement jsonList = table.get("Table");
                            // The TypeToken keeps the element type List<PromotionsVO> for Gson,
                            // which erasure would otherwise lose.
                            temp.setListPromotions((List<PromotionsVO>) AppConstant.GSON.fromJson(jsonList, new TypeToken<List<PromotionsVO>>() {
                            }.getType()));
                            result.setData(temp);
                            getListCallBackListener.onSuccess(result);
                        } else {
                            ErrorVO errorVO = new ErrorVO();
                            errorVO.setErrormessage("服务端停止服务");
                            errorVO.setExceptiontype("CommonException");
                            getListCallBackListener.onFailure(new ServiceException(errorVO));
                        }
                    } catch (Exception e) {
                        // Any exception inside the try lands here, including one thrown by the
                        // listener's own onSuccess, so that listener can get onFailure after
                        // onSuccess.
                        e.printStackTrace();
                        ErrorVO errorVO = new ErrorVO();
                        errorVO.setErrormessage(e.getMessage());
                        errorVO.setExceptiontype("CommonException");
                        getListCallBackListener.onFailure(new ServiceException(errorVO));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                // Transport-level failures from AjaxUtil pass through unchanged.
                if (getListCallBackListener != null)
                    getListCallBackListener.onFailure(e);
            }
        });
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // TextUtils.isEmpty treats null and "" alike, so either one omits the ProductCategory key
        // while the numeric fields are always sent. For example, PageIndex 1, PageSize 20 and no
        // category yields PageIndex=1, PageSize=20, Width, Height and sPromotionTypeKey.
        if (!TextUtils.isEmpty(parameter.getProductCategory()))
            params.add(new BasicNameValuePair("ProductCategory", parameter.getProductCategory()));
        params.add(new BasicNameValuePair("PageIndex", String.valueOf(parameter.getPageIndex())));
        params.add(new BasicNameValuePair("PageSize", String.valueOf(parameter.getPageSize())));
        params.add(new BasicNameValuePair("Width", String.valueOf(parameter.getWidth())));
        params.add(new BasicNameValuePair("Height", String.valueOf(parameter.getHeight())));
        params.add(new BasicNameValuePair("sPromotionTypeKey", String.valueOf(parameter.getsPromotionTypeKey())));
        // The flag is read on every call, so changing AppConstant.EnableNewPromotion at runtime
        // switches the endpoint for later requests.
        if (AppConstant.EnableNewPromotion)
            ajaxUtil.post(urlGetList_new, params);
        else
            ajaxUtil.post(urlGetList, params);
    }

    @Override
    public void setServiceGetPromoDetail(PromotionServiceGetDetailCallBackListener promotionServiceGetDetailCallBackListener) {
        this.promotionServiceGetDetailCallBackListener = promotionServiceGetDetailCallBackListener;
    }

    /**
     * Posts a detail query for one promotion and item; the response holds four tables that are
     * mapped into one PromoDetailVO.
     */
    @Override
    public void getPromoDetail(PromotionsSearchParameter parameter) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (promotionServiceGetDetailCallBackListener != null) {
                    try {
                        ResultBusinessVO<PromoDetailVO> result = new ResultBusinessVO<PromoDetailVO>();
                        result.setCode(resultVO.getCode());
                        result.setMsg(resultVO.getMessage());

                        // Data has no null check: if it is null, the next get throws and the catch
                        // block reports the failure.
                        JsonObject data = resultVO.getData();
                        // Table is read as promotions, Table1 as ProductInfoVO rows, Table2 as
                        // ProductGiftItemVO rows and Table3 as ProductImageVO rows. The order of
                        // these lookups does not matter, only the pairing of each key with its
                        // type.
                        JsonElement promotionsDataTable = data.get("Table");
                        JsonElement promotionsImagesDataTable = data.get("Table3");
                        JsonElement promotionsProductItemDataTable = data.get("Table1");
                        JsonElement promotionsProductsGiftDataTable = data.get("Table2");


                        Type listPromotionsType = new TypeToken<List<NewPromotionsVO>>() {
                        }.getType();
                        Type listProductsType = new TypeToken<List<ProductInfoVO>>() {
                        }.getType();
                        Type listProductsGiftType = new TypeToken<List<ProductGiftItemVO>>() {
                        }.getType();
                        Type listProductImagesType = new TypeToken<List<ProductImageVO>>() {
                        }.getType();

                        PromoDetailVO promoDetaiVO = new PromoDetailVO();

                        List<NewPromotionsVO> list = AppConstant.GSON.fromJson(promotionsDataTable, listPromotionsType);
                        // Only the first promotion row is kept; a null or empty list leaves the
                        // header unset while the product, gift and image lists are still filled.
                        if (list != null && list.size() > 0)
                            promoDetaiVO.setNewPromotionsVO(list.get(0));
                        promoDetaiVO.setProductInfo((List<ProductInfoVO>) AppConstant.GSON.fromJson(promotionsProductItemDataTable, listProductsType));
                        promoDetaiVO.setListGiftItem((List<ProductGiftItemVO>) AppConstant.GSON.fromJson(promotionsProductsGiftDataTable, listProductsGiftType));
                        promoDetaiVO.setListProductImg((List<ProductImageVO>) AppConstant.GSON.fromJson(promotionsImagesDataTable, listProductImagesType));

                        result.setData(promoDetaiVO);
                        // As in getList, an exception thrown by this onSuccess falls into the
                        // catch below and triggers onFailure as well.
                        promotionServiceGetDetailCallBackListener.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorVO errorVO = new ErrorVO();
                        errorVO.setErrormessage(e.getMessage());
                        errorVO.setExceptiontype("CommonException");
                        promotionServiceGetDetailCallBackListener.onFailure(new ServiceException(errorVO));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (promotionServiceGetDetailCallBackListener != null)
                    promotionServiceGetDetailCallBackListener.onFailure(e);
            }
        });
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("PromotionID", String.valueOf(parameter.getPromotionID())));
        params.add(new BasicNameValuePair("PromotionItemID", String.valueOf(parameter.getPromotionItemID())));
        params.add(new BasicNameValuePair("platform", String.valueOf(parameter.getPlatform())));
        params.add(new BasicNameValuePair("Width", String.valueOf(parameter.getWidth())));
        params.add(new BasicNameValuePair("Height", String.valueOf(parameter.getHeight())));
        ajaxUtil.post(GetPromotionDetailInfo, params);
    }

    @Override
    public void setPromotionsServiceGetFlashSaleCallBackListener(PromotionsServiceGetFlashSaleCallBackListener promotionsServiceGetFlashSaleCallBackListener) {
        this.promotionsServiceGetFlashSaleCallBackListener = promotionsServiceGetFlashSaleCallBackListener;
    }

    /**
     * Posts the platform and delivers the Table rows of the response as a list of NewPromotionsVO,
     * with no paging.
     */
    @Override
    public void getFlashSale(String platform) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (promotionsServiceGetFlashSaleCallBackListener != null) {
                    try {
                        ResultBusinessVO<List<NewPromotionsVO>> result = new ResultBusinessVO<List<NewPromotionsVO>>();
                        result.setCode(resultVO.getCode());
                        result.setMsg(resultVO.getMessage());
                        JsonObject data = resultVO.getData();
                        JsonElement promotionFlashSaleDataTable = data.get("Table");
                        Type listPromotionFlashSaleType = new TypeToken<List<NewPromotionsVO>>() {
                        }.getType();
                        // The whole Table array becomes the result, so an empty array yields an
                        // empty list inside a successful result.
                        List<NewPromotionsVO> list = AppConstant.GSON.fromJson(promotionFlashSaleDataTable, listPromotionFlashSaleType);
                        Log.i("flashsale", promotionFlashSaleDataTable.toString());
                        result.setData(list);
                        promotionsServiceGetFlashSaleCallBackListener.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorVO errorVO = new ErrorVO();
                        errorVO.setErrormessage(e.getMessage());
                        errorVO.setExceptiontype("CommonException");
                        promotionsServiceGetFlashSaleCallBackListener.onFailure(new ServiceException(errorVO));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (promotionsServiceGetFlashSaleCallBackListener != null)
                    promotionsServiceGetFlashSaleCallBackListener.onFailure(e);
            }
        });
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The platform is a String, so String.valueOf sends the text "null" for a null platform
        // instead of failing.
        params.add(new BasicNameValuePair("platform", String.valueOf(platform)));
        ajaxUtil.post(urlGetFlashSale, params);
    }

    /**
     * This request uses no stored listener: the caller's AjaxUtilCallBackListener receives the raw
     * ResultVO and does its own parsing. The method is not part of PromotionsService, so callers
     * need the concrete type.
     */
    public void GetPromotionDetailLimit_V1(AjaxUtilCallBackListener listener, long PromotionID) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(listener);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // PromotionID is a primitive long, so the value is always a plain number; for example,
        // 1024 is sent as "1024".
        params.add(new BasicNameValuePair("PromotionID", String.valueOf(PromotionID)));
        ajaxUtil.post(GetPromotionDetailLimit, params);
    }
}
