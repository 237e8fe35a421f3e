/*
 * Sends product requests to the server and turns each reply's JSON tables into value objects for
 * the listener that is set. Each request creates an AjaxUtilImpl, registers a callback, builds
 * name-value pairs and posts them. The callback copies the reply's code and message, parses the
 * tables with Gson and calls the listener's onSuccess; transport errors go to its onFailure. The
 * search calls share buildListParams and postList, and the detail call parses its twelve tables in
 * parseDetail. Failing codes differ per method: some still parse, getDetail returns only the code,
 * and the customer and stock calls turn them into onFailure.
 */
package com.rendaro.mall.android.product.service;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.newclub.vo.ProdeDetailsClubDetails;
import com.rendaro.mall.android.newclub.vo.ProdeDetailsClubWelfare;
import com.rendaro.mall.android.product.handler.ProductInfoWebHtmlVO;
import com.rendaro.mall.android.product.vo.CategoryVO;
import com.rendaro.mall.android.product.vo.CommentVO;
import com.rendaro.mall.android.product.vo.CouponType;
import com.rendaro.mall.android.product.vo.CustomerDiscountRate;
import com.rendaro.mall.android.product.vo.ProductCouponVO;
import com.rendaro.mall.android.product.vo.ProductDetailVO;
import com.rendaro.mall.android.product.vo.ProductGiftItemVO;
import com.rendaro.mall.android.product.vo.ProductImageVO;
import com.rendaro.mall.android.product.vo.ProductInfoCustomerID_VO;
import com.rendaro.mall.android.product.vo.ProductInfoItemVO;
import com.rendaro.mall.android.product.vo.ProductInfoSelectDT1_VO;
import com.rendaro.mall.android.product.vo.ProductInfoSelectDT7_VO;
import com.rendaro.mall.android.product.vo.ProductInfoVO;
import com.rendaro.mall.android.product.vo.ProductListPagerVO;
import com.rendaro.mall.android.product.vo.ProductListUUStockVO;
import com.rendaro.mall.android.product.vo.ProductPromotionsVO;
import com.rendaro.mall.android.product.vo.ProductSearchParameter;
import com.rendaro.mall.android.product.vo.ProductVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Product requests. Each call builds its own AjaxUtilImpl, but the listeners live in shared fields
 * read only when a response arrives, so the listener set at that moment gets the result (the stock
 * request takes its listener as an argument instead). Every parse error, including one thrown by
 * the listener's own onSuccess, reaches the same listener's onFailure as a CommonException.
 */
public class ProductServiceImpl implements ProductService {
    /**
     * Every endpoint shares the AppConstant.SERVIC_URL prefix; each request posts its name-value
     * pairs to one of them.
     */
    private static final String urlGetList = AppConstant.SERVIC_URL + "product/SearchProduct.ashx";
    private static final String urlGetList_v1 = AppConstant.SERVIC_URL + "product/SearchProduct_V1.ashx";
    private static final String urlGetListForCouponCode = AppConstant.SERVIC_URL + "product/SearchProductByCouponCode.ashx";
    private static final String urlGetDetail = AppConstant.SERVIC_URL + "product/ProductVariantDetails_Select_V1.ashx";
    private static final String urlGetDetailCustomerID = AppConstant.SERVIC_URL + "product/ProductVariantDetails_CustomerID_V1.ashx";
    private static final String urlGetHtml = AppConstant.SERVIC_URL + "product/ProductHtml.ashx";
    /**
     * One stock request covers many variant ids at once.
     */
    private static final String urlGetStock = AppConstant.SERVIC_URL + "product/ProductListUUStockQty.ashx";
    private static final String urlGetPromotionList = AppConstant.SERVIC_URL + "product/ProductPromotionList.ashx";
    private static final String urlGetInterestedProds = AppConstant.SERVIC_URL + "product/InterestedProducts.ashx";

    /**
     * A null listener makes the matching reply be dropped with no call at all.
     */
    ProductServiceGetListCallBackListener getListCallBackListener;
    ProductServiceGetDetailCallBackListener getDetailCallBackListener;
    ProductServiceGetHtmlCallBackListener getHtmlCallBackListener;
    ProductServiceGetProductDetailCustomerIDCallback productDetailCustomerIDCallback;
    PromotionListServiceCallBacklisten promotionListServiceCallBacklisten;
    InterestedProdsCallBackListener interestedProdsCallBackListener;

    @Override
    public void setServiceGetListCallBackListener(ProductServiceGetListCallBackListener getListCallBackListener) {
        this.getListCallBackListener = getListCallBackListener;
    }

    @Override
    public void setServiceDetailServiceGetDetailCallBackListener(ProductServiceGetDetailCallBackListener getDetailCallBackListener) {
        this.getDetailCallBackListener = getDetailCallBackListener;
    }

    @Override
    public void setServiceGetHtmlCallBackListener(ProductServiceGetHtmlCallBackListener getHtmlCallBackListener) {
        this.getHtmlCallBackListener = getHtmlCallBackListener;
    }

    public void setProductServiceGetProductDetailCustomerIDCallback(ProductServiceGetProductDetailCustomerIDCallback callback) {
        this.productDetailCustomerIDCallback = callback;
    }

    public void setPromotionListServiceCallBacklisten(PromotionListServiceCallBacklisten promotionListServiceCallBacklisten) {
        this.promotionListServiceCallBacklisten = promotionListServiceCallBacklisten;
    }

    @Override
    public void setInterestedProdsCallBackListener(InterestedProdsCallBackListener interestedProdsCallBackListener) {
        this.interestedProdsCallBackListener = interestedProdsCallBackListener;
    }

    /**
     * 商品检索
     */
    @Override
    public void getList(ProductSearchParameter vo) {
        // Sends the criteria, paging and image size from buildListParams; the reply goes to
        // getListCallBackListener.
        postList(urlGetList, buildListParams(vo));
    }

    /**
     * Same parameters and reply as getList, posted to the V1 search.
     */
    public void getProductList_v1(ProductSearchParameter vo) {
        // Only the URL differs from getList, so both share the listener and the parsing.
        postList(urlGetList_v1, buildListParams(vo));
    }

    /**
     * Products a coupon can be spent on. The reply may also carry the coupon's type in Table2.
     */
    @Override
    public void getListForCouponCode(ProductSearchParameter vo) {
        // The coupon search adds one pair to the common list; everything else matches getList.
        List<NameValuePair> params = buildListParams(vo);
        // The code is appended after the shared pairs, including the parameter's extra pairs.
        params.add(new BasicNameValuePair("PromotionCouponCode", vo.getPromotionCouponCode()));
        postList(urlGetListForCouponCode, params);
    }

    /**
     * Text criteria are sent only when non-empty, prices only when above 0, and order and sort
     * only when set (as the enum names, e.g. "RetailUnitPrice" and "DESC"). Paging and image size
     * always go. The parameter's extra pairs are appended last.
     */
    private List<NameValuePair> buildListParams(ProductSearchParameter vo) {
        // E.g. keyword "tea" on page 1 of size 20, with no prices or order, gives PageIndex=1,
        // PageSize=20, Width, Height, Keyword=tea, IsSelectCategory, and then the extra pairs.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Paging and image size go out as decimal strings even when 0.
        params.add(new BasicNameValuePair("PageIndex", String.valueOf(vo.getPageIndex())));
        params.add(new BasicNameValuePair("PageSize", String.valueOf(vo.getPageSize())));
        params.add(new BasicNameValuePair("Width", String.valueOf(vo.getWidth())));
        params.add(new BasicNameValuePair("Height", String.valueOf(vo.getHeight())));
        if (!TextUtils.isEmpty(vo.getKeyword()))
            params.add(new BasicNameValuePair("Keyword", vo.getKeyword()));
        if (!TextUtils.isEmpty(vo.getProductCategory()))
            params.add(new BasicNameValuePair("ProductCategory", vo.getProductCategory()));
        if (!TextUtils.isEmpty(vo.getBrand()))
            params.add(new BasicNameValuePair("Brand", vo.getBrand()));
        if (!TextUtils.isEmpty(vo.getPlaceOfOrigin()))
            params.add(new BasicNameValuePair("PlaceOfOrigin", vo.getPlaceOfOrigin()));
        if (!TextUtils.isEmpty(vo.getTagSearchKey()))
            params.add(new BasicNameValuePair("TagSearchKey", vo.getTagSearchKey()));
        // 0 or below counts as no bound, e.g. a minimum of 50 with a maximum of 0 sends only
        // MinPrice; a minimum of 0 cannot be sent.
        if (vo.getMinPrice() > 0)
            params.add(new BasicNameValuePair("MinPrice", String.valueOf(vo.getMinPrice())));
        if (vo.getMaxPrice() > 0)
            params.add(new BasicNameValuePair("MaxPrice", String.valueOf(vo.getMaxPrice())));
        // Enum names go out verbatim, so renaming a constant of OrderByEnum or SortDirectionEnum
        // changes what the server receives.
        if (vo.getOrderBy() != null)
            params.add(new BasicNameValuePair("OrderBy", vo.getOrderBy().name()));
        if (vo.getSort() != null)
            params.add(new BasicNameValuePair("Sort", vo.getSort().name()));
        // Sent on every search, whatever its value.
        params.add(new BasicNameValuePair("IsSelectCategory", String.valueOf(vo.getIsSelectCategory())));
        // getNvps must not return null, since addAll would throw before the request is sent.
        params.addAll(vo.getNvps());
        return params;
    }

    /**
     * Reply: paging numbers beside a required DataSet whose Table holds the products, Table1 the
     * categories and Table2 (coupon search only) the coupon type; a missing table gives null.
     */
    private void postList(String url, List<NameValuePair> params) {
        // A new AjaxUtilImpl per call keeps each request's callback apart; only the listener field
        // is shared.
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (getListCallBackListener != null) {
                    try {
                        // Unlike getDetail, the code is not checked before parsing, so a failing
                        // reply still parses if it has the tables.
                        ResultBusinessVO<ProductListPagerVO> result = new ResultBusinessVO<ProductListPagerVO>();
                        result.setCode(resultVO.getCode());
                        result.setMsg(resultVO.getMessage());
                        ProductListPagerVO pager = new ProductListPagerVO();
                        // data is read without a null check; a reply without it throws and ends in
                        // onFailure.
                        JsonObject data = resultVO.getData();
                        // E.g. RecordCount 45, PageCount 3, PageIndex 1 and PageSize 20 fill all
                        // four; an absent one keeps the pager's initial value.
                        if (data.has("RecordCount"))
                            pager.setRecordCount(data.get("RecordCount").getAsInt());
                        if (data.has("PageCount"))
                            pager.setPageCount(data.get("PageCount").getAsInt());
                        if (data.has("PageIndex"))
                            pager.setPageIndex(data.get("PageIndex").getAsInt());
                        if (data.has("PageSize"))
                            pager.setPageSize(data.get("PageSize").getAsInt());
                        // A missing DataSet makes get return null and getAsJsonObject throw, which
                        // the catch reports as onFailure.
                        JsonObject dataSet = data.get("DataSet").getAsJsonObject();
                        // Gson gives null for a missing table, so the product and category lists
                        // can reach the listener as null.
                        pager.setListProduct((List<ProductVO>) AppConstant.GSON.fromJson(dataSet.get("Table"), new TypeToken<List<ProductVO>>() {
                        }.getType()));
                        pager.setListCategory((List<CategoryVO>) AppConstant.GSON.fromJson(dataSet.get("Table1"), new TypeToken<List<CategoryVO>>() {
                        }.getType()));
                        List<CouponType> couponTypes = AppConstant.GSON.fromJson(dataSet.get("Table2"), new TypeToken<List<CouponType>>() {
                        }.getType());
                        // Only the first coupon type row is kept; an empty or missing Table2
                        // leaves it unset.
                        if (couponTypes != null && couponTypes.size() > 0)
                            pager.setCouponType(couponTypes.get(0));
                        // Every parsed reply gets a pager, so on this path getData is non-null
                        // even for a failing code.
                        result.setData(pager);
                        getListCallBackListener.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Since the listener's onSuccess runs inside the try, a listener that
                        // throws part way also gets onFailure for the same reply.
                        getListCallBackListener.onFailure(commonException(e));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                // Transport failures pass through unchanged.
                if (getListCallBackListener != null)
                    getListCallBackListener.onFailure(e);
            }
        });
        ajaxUtil.post(url, params);
    }

    /**
     * 商品详情（不含客户相关部分）
     * Reply tables: Table images, Table1 name and type, Table2 info items, Table3 comment summary,
     * Table4 gifts, Table5 promotions, Table6 selling points, Table7 prices and promotion, Table8
     * coupons, Table9 html, Table10 club, Table11 club welfare. Missing tables stay null, except
     * the images, which become an empty list.
     */
    @Override
    public void getDetail(long id, long cid) {
        // Both ids go to the server; getProductVariantDetails_Select_V1 fills cid from the
        // logged-in customer.
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (getDetailCallBackListener != null) {
                    try {
                        // The result always carries the code and message, so the listener can
                        // judge success itself.
                        ResultBusinessVO<ProductDetailVO> result = new ResultBusinessVO<ProductDetailVO>();
                        result.setCode(resultVO.getCode());
                        result.setMsg(resultVO.getMessage());
                        // A failing code carries no tables, so only the code and message go back.
                        if (resultVO.isSuccess()) {
                            result.setData(parseDetail(resultVO.getData()));
                        }
                        // onSuccess is called for failing codes too, with null data, so the
                        // listener must check the code first.
                        getDetailCallBackListener.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        getDetailCallBackListener.onFailure(commonException(e));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (getDetailCallBackListener != null)
                    getDetailCallBackListener.onFailure(e);
            }
        });
        // The ids go as decimal strings, e.g. ProductVariantID=1024 and CustomerID=7.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ProductVariantID", String.valueOf(id)));
        params.add(new BasicNameValuePair("CustomerID", String.valueOf(cid)));
        ajaxUtil.post(urlGetDetail, params);
    }

    /**
     * First stage of the detail page, for the logged-in customer (0 when logged out).
     */
    public void getProductVariantDetails_Select_V1(long productVariantID) {
        getDetail(productVariantID, AppStatic.getCustomerID());
    }

    /**
     * data must be non-null. Any Gson error on a table aborts the whole parse, and the caller
     * reports it as onFailure.
     */
    private ProductDetailVO parseDetail(JsonObject data) {
        ProductDetailVO detail = new ProductDetailVO();
        // Images are parsed first because the product picture set below is taken from them.
        ArrayList<ProductImageVO> images = AppConstant.GSON.fromJson(data.get("Table"), new TypeToken<ArrayList<ProductImageVO>>() {
        }.getType());
        // The detail page reads the image count without a null check, so no images is an empty list.
        detail.setListImage(images == null ? new ArrayList<ProductImageVO>() : images);
        // Only the first rows of Table1 and Table7 are used; further rows are ignored.
        List<ProductInfoSelectDT1_VO> dt1 = AppConstant.GSON.fromJson(data.get("Table1"), new TypeToken<List<ProductInfoSelectDT1_VO>>() {
        }.getType());
        // Table7 is parsed here next to Table1 because both feed the single productInfo object.
        List<ProductInfoSelectDT7_VO> dt7 = AppConstant.GSON.fromJson(data.get("Table7"), new TypeToken<List<ProductInfoSelectDT7_VO>>() {
        }.getType());
        // Both calls create productInfo, so it is never null even when both tables are empty.
        detail.addProductInfo(dt1 != null && dt1.size() > 0 ? dt1.get(0) : null);
        detail.addProductInfo(dt7 != null && dt7.size() > 0 ? dt7.get(0) : null);
        // The first picture stands for the product, e.g. in the cart line added from the detail.
        if (detail.getListImage().size() > 0) {
            detail.getProductInfo().setItemImagePath(detail.getListImage().get(0).getFileName());
        }
        detail.setListInfoItem((ArrayList<ProductInfoItemVO>) AppConstant.GSON.fromJson(data.get("Table2"), new TypeToken<ArrayList<ProductInfoItemVO>>() {
        }.getType()));
        detail.setListComment((ArrayList<CommentVO>) AppConstant.GSON.fromJson(data.get("Table3"), new TypeToken<ArrayList<CommentVO>>() {
        }.getType()));
        detail.setListGiftItem((ArrayList<ProductGiftItemVO>) AppConstant.GSON.fromJson(data.get("Table4"), new TypeToken<ArrayList<ProductGiftItemVO>>() {
        }.getType()));
        // These promotions come with the detail; getPromotionList fetches rows of the same type on
        // its own.
        detail.setListPromotions((ArrayList<ProductPromotionsVO>) AppConstant.GSON.fromJson(data.get("Table5"), new TypeToken<ArrayList<ProductPromotionsVO>>() {
        }.getType()));
        detail.setListProductIntros((ArrayList<ProductInfoVO.ProductIntros>) AppConstant.GSON.fromJson(data.get("Table6"), new TypeToken<ArrayList<ProductInfoVO.ProductIntros>>() {
        }.getType()));
        detail.setListCouponVO((ArrayList<ProductCouponVO>) AppConstant.GSON.fromJson(data.get("Table8"), new TypeToken<ArrayList<ProductCouponVO>>() {
        }.getType()));
        // Table9 is the html list in which the web fragment looks for its first non-empty entry.
        detail.setProductWebHtml((ArrayList<ProductInfoWebHtmlVO>) AppConstant.GSON.fromJson(data.get("Table9"), new TypeToken<ArrayList<ProductInfoWebHtmlVO>>() {
        }.getType()));
        List<ProdeDetailsClubDetails> club = AppConstant.GSON.fromJson(data.get("Table10"), new TypeToken<List<ProdeDetailsClubDetails>>() {
        }.getType());
        // Only the first club row is kept; without one the club stays unset.
        if (club != null && club.size() > 0)
            detail.setClubProdeDetails(club.get(0));
        detail.setListProdeDetailsClubWelfare((ArrayList<ProdeDetailsClubWelfare>) AppConstant.GSON.fromJson(data.get("Table11"), new TypeToken<ArrayList<ProdeDetailsClubWelfare>>() {
        }.getType()));
        return detail;
    }

    /**
     * 商品详情（客户相关部分：库存、折扣、收藏）
     * The first row of Table goes to the callback as is; an empty Table gives null. A failing code
     * is reported as onFailure with the server message.
     */
    public void getProductVariantDetails_CustomerID_V1(long productVariantID) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (productDetailCustomerIDCallback != null) {
                    try {
                        // A failing code becomes a ServiceException with the server message and
                        // the CommonException type, the same shape commonException gives parse
                        // errors.
                        if (!resultVO.isSuccess()) {
                            ErrorVO errorVO = new ErrorVO();
                            errorVO.setErrormessage(resultVO.getMessage());
                            errorVO.setExceptiontype("CommonException");
                            productDetailCustomerIDCallback.onFailure(new ServiceException(errorVO));
                            return;
                        }
                        // Data is read without a null check, so a successful reply without it ends
                        // in onFailure through the catch.
                        List<ProductInfoCustomerID_VO> list = AppConstant.GSON.fromJson(resultVO.getData().get("Table"), new TypeToken<List<ProductInfoCustomerID_VO>>() {
                        }.getType());
                        // E.g. a Table with two rows hands over only the first, and an empty one
                        // hands over null, which the callback must accept.
                        productDetailCustomerIDCallback.onSuccess(list != null && list.size() > 0 ? list.get(0) : null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        productDetailCustomerIDCallback.onFailure(commonException(e));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (productDetailCustomerIDCallback != null)
                    productDetailCustomerIDCallback.onFailure(e);
            }
        });
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ProductVariantID", String.valueOf(productVariantID)));
        ajaxUtil.post(urlGetDetailCustomerID, params);
    }

    /**
     * 商品HTML描述
     * The html is the ProductWebHtml of the first row of Table; with no row the data is null.
     */
    @Override
    public void getHtml(long id) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (getHtmlCallBackListener != null) {
                    try {
                        ResultBusinessVO<String> result = new ResultBusinessVO<String>();
                        result.setCode(resultVO.getCode());
                        result.setMsg(resultVO.getMessage());
                        // A reply without data still reaches onSuccess, with null html.
                        if (resultVO.getData() != null) {
                            List<ProductInfoWebHtmlVO> list = AppConstant.GSON.fromJson(resultVO.getData().get("Table"), new TypeToken<List<ProductInfoWebHtmlVO>>() {
                            }.getType());
                            // Only the first row counts, even when its html is empty; the web
                            // fragment instead skips empty entries of the detail's own list.
                            if (list != null && list.size() > 0)
                                result.setData(list.get(0).getProductWebHtml());
                        }
                        getHtmlCallBackListener.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        getHtmlCallBackListener.onFailure(commonException(e));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (getHtmlCallBackListener != null)
                    getHtmlCallBackListener.onFailure(e);
            }
        });
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ProductVariantID", String.valueOf(id)));
        ajaxUtil.post(urlGetHtml, params);
    }

    /**
     * 列表商品库存
     * ids is a comma-separated list of variant IDs, e.g. "12,34,56". Table holds the stock rows
     * (an empty list when absent) and the first row of Table1 the customer's discount rate (null
     * when absent). A failing code is reported as onFailure.
     */
    public void getProductListStockData(String ids, final ProductServiceProductStockCallBackListener listener) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                // The listener is the captured argument, not a field, so each call answers its own
                // caller even when several run at once; a null listener simply drops the reply.
                if (listener == null) {
                    return;
                }
                try {
                    // A failing code goes to onFailure with the server message before any table is
                    // read.
                    if (!resultVO.isSuccess()) {
                        ErrorVO errorVO = new ErrorVO();
                        errorVO.setErrormessage(resultVO.getMessage());
                        errorVO.setExceptiontype("CommonException");
                        listener.onFailure(new ServiceException(errorVO));
                        return;
                    }
                    JsonObject data = resultVO.getData();
                    // Table and Table1 are parsed independently, so either can be present without
                    // the other.
                    List<ProductListUUStockVO> list = AppConstant.GSON.fromJson(data.get("Table"), new TypeToken<List<ProductListUUStockVO>>() {
                    }.getType());
                    List<CustomerDiscountRate> rates = AppConstant.GSON.fromJson(data.get("Table1"), new TypeToken<List<CustomerDiscountRate>>() {
                    }.getType());
                    // The stock list is never null for the listener, but the rate can be. E.g. a
                    // Table with rows for ids 12 and 34 and an empty Table1 give two stock rows
                    // and a null rate.
                    listener.onSuccess(list == null ? new ArrayList<ProductListUUStockVO>() : list,
                            rates != null && rates.size() > 0 ? rates.get(0) : null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions thrown by the listener's own onSuccess also arrive here, after
                    // its partial handling.
                    listener.onFailure(commonException(e));
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (listener != null)
                    listener.onFailure(e);
            }
        });
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The id string is sent unchanged, so its format is up to the caller.
        params.add(new BasicNameValuePair("ProductVariantIDs", ids));
        ajaxUtil.post(urlGetStock, params);
    }

    /**
     * 商品参加的促销
     * Table holds the promotions of the variant.
     */
    public void getPromotionList(long productVariantID) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (promotionListServiceCallBacklisten != null) {
                    try {
                        ResultBusinessVO<List<ProductPromotionsVO>> result = new ResultBusinessVO<List<ProductPromotionsVO>>();
                        result.setCode(resultVO.getCode());
                        result.setMsg(resultVO.getMessage());
                        // A reply without data gives a null table, which Gson turns into null data
                        // rather than an error.
                        JsonElement table = resultVO.getData() == null ? null : resultVO.getData().get("Table");
                        result.setData((List<ProductPromotionsVO>) AppConstant.GSON.fromJson(table, new TypeToken<List<ProductPromotionsVO>>() {
                        }.getType()));
                        // Failing codes still reach onSuccess, with whatever Table held.
                        promotionListServiceCallBacklisten.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        promotionListServiceCallBacklisten.onFailure(commonException(e));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (promotionListServiceCallBacklisten != null)
                    promotionListServiceCallBacklisten.onFailure(e);
            }
        });
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ProductVariantID", String.valueOf(productVariantID)));
        ajaxUtil.post(urlGetPromotionList, params);
    }

    /**
     * 兴趣商品
     * Table holds the products. The three ids go as given; the account page passes its mall id,
     * the customer id and -1.
     */
    @Override
    public void getInterestedProds(long proId, long uid, long cityId) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (interestedProdsCallBackListener != null) {
                    try {
                        ResultBusinessVO<List<ProductInfoVO>> result = new ResultBusinessVO<List<ProductInfoVO>>();
                        result.setCode(resultVO.getCode());
                        result.setMsg(resultVO.getMessage());
                        // Same handling as the promotions: no data gives null data, and the code
                        // is left to the listener.
                        JsonElement table = resultVO.getData() == null ? null : resultVO.getData().get("Table");
                        result.setData((List<ProductInfoVO>) AppConstant.GSON.fromJson(table, new TypeToken<List<ProductInfoVO>>() {
                        }.getType()));
                        interestedProdsCallBackListener.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        interestedProdsCallBackListener.onFailure(commonException(e));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (interestedProdsCallBackListener != null)
                    interestedProdsCallBackListener.onFailure(e);
            }
        });
        // proId, uid and cityId go out as ProductVariantID, CustomerID and CityID, e.g. -1 as
        // "-1".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ProductVariantID", String.valueOf(proId)));
        params.add(new BasicNameValuePair("CustomerID", String.valueOf(uid)));
        params.add(new BasicNameValuePair("CityID", String.valueOf(cityId)));
        ajaxUtil.post(urlGetInterestedProds, params);
    }

    /**
     * Wraps any caught exception as a CommonException; the message may be null, e.g. for a
     * NullPointerException without one.
     */
    private static ServiceException commonException(Exception e) {
        ErrorVO errorVO = new ErrorVO();
        errorVO.setErrormessage(e.getMessage());
        errorVO.setExceptiontype("CommonException");
        // The type name matches the one the customer and stock calls set for failing codes, so
        // listeners see one kind of error for both.
        return new ServiceException(errorVO);
    }
}
