/*
 * Talks to the cart and order endpoints of the server and turns their replies into cart objects
 * for the screens. Each call builds a fresh AjaxUtilImpl, sets a callback and posts form fields.
 * Replies go either straight to the caller's callback or are wrapped here into ResultBusinessVO,
 * with the code and message copied. Sync and stock-check replies go through parseCart, which
 * groups lines, gifts and welfare. table reads each named table and falls back to an empty list.
 * The static isSyncing flag is shared by all instances and is cleared on either reply.
 */
package com.rendaro.mall.android.cart.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.cart.handler.OperatePromoData;
import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.cart.vo.CartSyncBackVO;
import com.rendaro.mall.android.cart.vo.CartWelFareItemProductVO;
import com.rendaro.mall.android.cart.vo.CartWelFareVO;
import com.rendaro.mall.android.cart.vo.DistributionVO;
import com.rendaro.mall.android.cart.vo.LargeSpendingItemVO;
import com.rendaro.mall.android.cart.vo.MakeOrdersInfoVO;
import com.rendaro.mall.android.cart.vo.OrderProductsVo;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.CommentCallBackListener;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.greendao.LocalCartItemGift;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车、下单服务
 * Every request posts form fields to AppConstant.SERVIC_URL + path; cart lines travel as the JSON
 * array ShoppingCartProduct (CartItemSyncVO fields). Listeners are read when the reply arrives, and
 * a reply with no listener set is dropped.
 */
public class CartServiceImpl implements CartService {

    /**
     * Each address is built once when the class is initialized, from the base address at that
     * moment.
     */
    private final static String urlSync = AppConstant.SERVIC_URL + "ShoppingCart/ShoppingCart_Sync.ashx";
    private final static String urlSyncSingle = AppConstant.SERVIC_URL + "ShoppingCart/ShoppingCart_SyncSingle.ashx";
    private final static String urlDelete = AppConstant.SERVIC_URL + "ShoppingCart/ShoppingCart_Delete.ashx";
    private final static String urlCheckStock = AppConstant.SERVIC_URL + "ShoppingCart/ShoppingCart_CheckStock.ashx";
    private final static String urlInvalidPromotion = AppConstant.SERVIC_URL + "ShoppingCart/ShoppingCart_InvalidPromotion.ashx";
    private final static String urlLargeSpendingPromot = AppConstant.SERVIC_URL + "ShoppingCart/ShoppingCart_SyncPromotForLargeSpending.ashx";
    private final static String urlLargeSpendingStocks = AppConstant.SERVIC_URL + "ShoppingCart/ShoppingCart_SyncPromotForLargeSpendingStocks.ashx";
    private final static String urlLargeSpending = AppConstant.SERVIC_URL + "Promotion/PromotionForLargeSpending.ashx";
    private final static String urlReduction = AppConstant.SERVIC_URL + "Promotion/PromotionForReduction.ashx";
    private final static String urlOrdersProduct = AppConstant.SERVIC_URL + "OrderCenter/Order_ProductList.ashx";
    private final static String urlSubmit = AppConstant.SERVIC_URL + "OrderCenter/Order_Submit.ashx";
    private final static String urlBespeakSubmit = AppConstant.SERVIC_URL + "OrderCenter/Order_BespeakSubmit.ashx";
    private final static String urlSubmitMoneyPay = AppConstant.SERVIC_URL + "OrderCenter/Order_MoneyPay.ashx";
    private final static String urlPayedLock = AppConstant.SERVIC_URL + "OrderCenter/Order_PayedLock.ashx";

    /**
     * True while a sync request is out; the cart screens wait for it before starting another.
     */
    public static boolean isSyncing = false;

    /**
     * 同步后拿到购物车福利时回调
     */
    public interface OnWelFareListDataGotListener {
        void onWelFareListDataGot(List<CartWelFareVO> cartWelFareVOList);
    }

    /**
     * Holds one listener per kind of request. A new setter call replaces the earlier listener,
     * also for requests already sent.
     */
    CartServiceSubmitCallBackListener submitCallBackListener;
    CartServiceSyncCallBackListener syncCallBackListener;
    CartServiceGetReductionCallBackListener getReductionCallBackListener;
    CartServiceGetLargeSpendingCallBackListener getLargeSpendingCallBackListener;
    CartServiceGetInvaidPromotionCallBackListener invaidPromotionCallBackListener;
    CommentCallBackListener commentCallBackListener;

    @Override
    public void setCartServiceSubmitCallBackListener(CartServiceSubmitCallBackListener cartServiceSubmitCallBackListener) {
        this.submitCallBackListener = cartServiceSubmitCallBackListener;
    }

    @Override
    public void setSyncCallBackListener(CartServiceSyncCallBackListener syncCallBackListener) {
        this.syncCallBackListener = syncCallBackListener;
    }

    @Override
    public void setCartServiceGetReductionCallBackListener(CartServiceGetReductionCallBackListener getReductionCallBackListener) {
        this.getReductionCallBackListener = getReductionCallBackListener;
    }

    @Override
    public void setCommentCallBackListener(CommentCallBackListener commentCallBackListener) {
        this.commentCallBackListener = commentCallBackListener;
    }

    @Override
    public void setGetLargeSpendingCallBackListener(CartServiceGetLargeSpendingCallBackListener getLargeSpendingCallBackListener) {
        this.getLargeSpendingCallBackListener = getLargeSpendingCallBackListener;
    }

    @Override
    public void setInvalidPromotionCallBackListener(CartServiceGetInvaidPromotionCallBackListener invaidPromotionCallBackListener) {
        this.invaidPromotionCallBackListener = invaidPromotionCallBackListener;
    }

    /**
     * 同步购物车
     * FlagFinal 1 asks the server to take listItem as the whole change set of a reload, 0 only
     * applies the steps. Either way the reply is the server cart, and flag comes back to the
     * listener as TheSyncNum so the caller knows which request it answers.
     */
    @Override
    public void sync(int FlagFinal, List<CartItemSyncVO> listItem, final int flag) {
        // Set before posting and cleared first in both callbacks, even when no listener is set.
        isSyncing = true;
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                isSyncing = false;
                if (syncCallBackListener == null) {
                    return;
                }
                // A parse error, such as a table of the wrong shape, reaches the listener as
                // onFailure with the same flag, so the caller hears back either way.
                try {
                    ResultBusinessVO<CartSyncBackVO> result = new ResultBusinessVO<>();
                    result.setCode(resultVO.getCode());
                    result.setMsg(resultVO.getMessage());
                    result.setData(parseCart(resultVO.getData()));
                    syncCallBackListener.onSuccess(result, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                    syncCallBackListener.onFailure(newException(e), flag);
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                isSyncing = false;
                if (syncCallBackListener != null) {
                    syncCallBackListener.onFailure(e, flag);
                }
            }
        });
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("FlagFinal", String.valueOf(FlagFinal)));
        // The items go as one JSON array in a single form field.
        params.add(new BasicNameValuePair("ShoppingCartProduct", AppConstant.GSON.toJson(listItem)));
        ajaxUtil.post(urlSync, params);
    }

    /**
     * Sends the phone's local cart to the server after login or a store change, then keeps the
     * server cart in AppStatic. Nothing is sent while logged out.
     */
    public static void syncStatic(Context context) {
        syncStatic(context, null);
    }

    public static void syncStatic(Context context, final OnWelFareListDataGotListener listener) {
        if (!AppStatic.isLogined()) {
            return;
        }
        // Created outside the callback so that the callback can empty the same local table after
        // the reply.
        final LocalCartService localCartService = new LocalCartServiceImpl(context);
        OperatePromoData operatePromoData = new OperatePromoData();
        // Local rows are first grouped by promotion and then turned into sync items.
        List<CartItemSyncVO> listSync = operatePromoData.getListSync(
                operatePromoData.operatePromoData(localCartService.getList()));

        CartServiceImpl cartService = new CartServiceImpl();
        cartService.setSyncCallBackListener(new CartServiceSyncCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<CartSyncBackVO> resultVO, int TheSyncNum) {
                // On a failed reply the local table is kept, so nothing held on the phone is lost.
                if (!resultVO.isSuccess()) {
                    return;
                }
                // The server now holds the local lines, so the local table is emptied.
                localCartService.deleteAll();
                CartSyncBackVO syncBackVO = resultVO.getData();
                AppStatic.ListServerCartItemProduct = syncBackVO.getListProduct();
                AppStatic.Cart_Num = syncBackVO.getCount();
                // The order being built, if there is one, also gets the new welfare list.
                if (AppStatic.makeOrdersInfoVO != null) {
                    AppStatic.makeOrdersInfoVO.setCartWelFareVOList(syncBackVO.getCartWelFareVOList());
                }
                if (listener != null) {
                    listener.onWelFareListDataGot(syncBackVO.getCartWelFareVOList());
                }
            }

            @Override
            public void onFailure(ServiceException e, int TheSyncNum) {
            }
        });
        // FlagFinal 1 sends the local lines as the whole change set; the flag 0 is not read by
        // this listener.
        cartService.sync(1, listSync, 0);
    }

    /**
     * 修改单个商品数量
     * qty is the new quantity of the line, not a step.
     */
    public void goShoppingCartSyncSingle(AjaxUtilCallBackListener callBackListener, String productVariantID, String qty) {
        AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
        // The caller's callback gets the raw reply; nothing is parsed here.
        ajaxUtil.setAjaxUtilCallBackListener(callBackListener);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ProductVariantID", productVariantID));
        params.add(new BasicNameValuePair("Qty", qty));
        ajaxUtil.post(urlSyncSingle, params);
    }

    /**
     * 删除购物车商品
     * listItem holds negative steps for the deleted lines; IsDeleteAll is 1 when they are every
     * line of the cart.
     */
    public static void goShoppingCart_Delete(AjaxUtilCallBackListener callBackListener, List<CartItemSyncVO> listItem, int isDeleteAll) {
        AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(callBackListener);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ShoppingCartProduct", AppConstant.GSON.toJson(listItem)));
        // 1 when every line is deleted, otherwise whatever the caller passes.
        params.add(new BasicNameValuePair("IsDeleteAll", String.valueOf(isDeleteAll)));
        ajaxUtil.post(urlDelete, params);
    }

    /**
     * 结算前校验库存
     * Code 1 lets the order go on, 2 carries a message, 3 carries a refreshed cart in the sync
     * reply shape.
     */
    public void goShoppingCart_CheckStock(double amountPaid, List<CartItemSyncVO> listItem, final CartServiceSyncCallBackListener callBackListener) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                try {
                    ResultBusinessVO<CartSyncBackVO> result = new ResultBusinessVO<>();
                    result.setCode(resultVO.getCode());
                    result.setMsg(resultVO.getMessage());
                    // Only code 3 carries a cart; for codes 1 and 2 the data is left null.
                    if (resultVO.getCode() == 3) {
                        result.setData(parseCart(resultVO.getData()));
                    }
                    // This listener always gets flag 0, and this request does not touch isSyncing.
                    callBackListener.onSuccess(result, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackListener.onFailure(newException(e), 0);
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                callBackListener.onFailure(e, 0);
            }
        });
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("AmountPaid", String.valueOf(amountPaid)));
        params.add(new BasicNameValuePair("ShoppingCartProduct", AppConstant.GSON.toJson(listItem)));
        ajaxUtil.post(urlCheckStock, params);
    }

    /**
     * 满额促销档位: Table holds the tiers and Table1 their gift items, parsed by the caller.
     */
    public void goGetShoppingCartSyncPromotForLargeSpending(AjaxUtilCallBackListener callBackListener) {
        AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(callBackListener);
        // Posts an empty field list; the caller's callback reads both tables.
        ajaxUtil.post(urlLargeSpendingPromot, new ArrayList<NameValuePair>());
    }

    /**
     * 满额促销库存: Table holds PromotionID and HasStock per tier.
     */
    public void goGetShoppingCartSyncPromotForLargeSpendingStocks(AjaxUtilCallBackListener callBackListener) {
        AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(callBackListener);
        // Also posts no fields and hands the raw reply to the caller.
        ajaxUtil.post(urlLargeSpendingStocks, new ArrayList<NameValuePair>());
    }

    /**
     * 获取满减促销
     */
    @Override
    public void getReduction(double TotalReductionAmount) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (getReductionCallBackListener == null) {
                    return;
                }
                try {
                    // Parses Table into LargeSpendingItemVO rows, the same shape that
                    // getLargeSpending uses.
                    getReductionCallBackListener.onSuccess(largeSpendingResult(resultVO));
                } catch (Exception e) {
                    e.printStackTrace();
                    getReductionCallBackListener.onFailure(newException(e));
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (getReductionCallBackListener != null) {
                    getReductionCallBackListener.onFailure(e);
                }
            }
        });
        List<NameValuePair> params = new ArrayList<>();
        // The amount goes as Java's decimal text, for example 50.0.
        params.add(new BasicNameValuePair("TotalReductionAmount", String.valueOf(TotalReductionAmount)));
        ajaxUtil.post(urlReduction, params);
    }

    /**
     * 获取满额促销
     */
    @Override
    public void getLargeSpending(double TotalLargeOrderAmount, double TotalReductionAmount) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (getLargeSpendingCallBackListener == null) {
                    return;
                }
                try {
                    // Shares largeSpendingResult with getReduction, so both listeners get the same
                    // row type.
                    getLargeSpendingCallBackListener.onSuccess(largeSpendingResult(resultVO));
                } catch (Exception e) {
                    e.printStackTrace();
                    getLargeSpendingCallBackListener.onFailure(newException(e));
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (getLargeSpendingCallBackListener != null) {
                    getLargeSpendingCallBackListener.onFailure(e);
                }
            }
        });
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("TotalLargeOrderAmount", String.valueOf(TotalLargeOrderAmount)));
        // Both totals are sent, the large-order total first.
        params.add(new BasicNameValuePair("TotalReductionAmount", String.valueOf(TotalReductionAmount)));
        ajaxUtil.post(urlLargeSpending, params);
    }

    /**
     * 获取已失效的促销: Table rows carry PromotionID and StatusMsg.
     */
    @Override
    public void getInvalidPromotion() {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (invaidPromotionCallBackListener == null) {
                    return;
                }
                try {
                    ResultBusinessVO<List<LocalCartItemProduct>> result = new ResultBusinessVO<>();
                    result.setCode(resultVO.getCode());
                    result.setMsg(resultVO.getMessage());
                    // Each invalid promotion row is read into a LocalCartItemProduct, so the
                    // caller can match it against cart lines by PromotionID.
                    List<LocalCartItemProduct> list = table(resultVO.getData(), "Table",
                            new TypeToken<List<LocalCartItemProduct>>() {
                            }.getType());
                    result.setData(list);
                    invaidPromotionCallBackListener.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    invaidPromotionCallBackListener.onFailure(newException(e));
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (invaidPromotionCallBackListener != null) {
                    invaidPromotionCallBackListener.onFailure(e);
                }
            }
        });
        ajaxUtil.post(urlInvalidPromotion, new ArrayList<NameValuePair>());
    }

    /**
     * 下单商品清单: the server prices the lines; Table holds one OrderProductsVo per line.
     */
    @Override
    public void getOrdersProduct(List<CartItemSyncVO> products) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (commentCallBackListener == null) {
                    return;
                }
                try {
                    ResultBusinessVO<List<OrderProductsVo>> result = new ResultBusinessVO<>();
                    result.setCode(resultVO.getCode());
                    result.setMsg(resultVO.getMessage());
                    List<OrderProductsVo> list = table(resultVO.getData(), "Table",
                            new TypeToken<List<OrderProductsVo>>() {
                            }.getType());
                    result.setData(list);
                    // The callback interface uses capitalised OnSuccess and OnFailure, unlike the
                    // other listeners.
                    commentCallBackListener.OnSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    commentCallBackListener.OnFailure(newException(e));
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (commentCallBackListener != null) {
                    commentCallBackListener.OnFailure(e);
                }
            }
        });
        List<NameValuePair> params = new ArrayList<>();
        // The products go in the same ShoppingCartProduct JSON form as a sync.
        params.add(new BasicNameValuePair("ShoppingCartProduct", AppConstant.GSON.toJson(products)));
        ajaxUtil.post(urlOrdersProduct, params);
    }

    /**
     * 提交订单
     * On success the new order code comes back in Message; code 2 carries a message for the user
     * and 101 means the delivery time no longer fits.
     */
    @Override
    public void submit(MakeOrdersInfoVO info) {
        // The reply goes to submitCallBackListener through postOrder.
        postOrder(urlSubmit, getOrderParams(info));
    }

    /**
     * 提交预约单: an ordinary order with the store that was picked for it.
     */
    public void bespeakSubmit(MakeOrdersInfoVO info) {
        List<NameValuePair> params = getOrderParams(info);
        // The store id is added after all the shared order fields.
        params.add(new BasicNameValuePair("AssignDepartmentID", String.valueOf(info.getAssignDepartmentID())));
        postOrder(urlBespeakSubmit, params);
    }

    /**
     * 货到付款：订单改为现金支付, returnMoney is the change the courier should bring.
     */
    @Override
    public void submitMoneyPay(String orderCode, String returnMoney) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("OrderCode", orderCode));
        params.add(new BasicNameValuePair("ReturnMoney", returnMoney));
        // Goes through postOrder, so its reply reaches the submit listener just like an order
        // submit.
        postOrder(urlSubmitMoneyPay, params);
    }

    /**
     * 锁定订单的支付方式
     * Sent before a payment app opens, so the server takes the order's pay notice only for that
     * method. The listener gets the server's message on code 1 and onFailure otherwise.
     */
    public void payedLock(String orderCode, int paymentMethodID, final CartServicePayedLockCallBackListener callBackListener) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                // A reply that arrives but is not a success becomes a CommonException carrying the
                // server message, so the caller has a single failure path.
                if (resultVO.isSuccess()) {
                    callBackListener.onSuccess(resultVO.getMessage());
                } else {
                    ErrorVO errorVO = new ErrorVO();
                    errorVO.setErrormessage(resultVO.getMessage());
                    errorVO.setExceptiontype("CommonException");
                    callBackListener.onFailure(new ServiceException(errorVO));
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                callBackListener.onFailure(e);
            }
        });
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("OrderCode", orderCode));
        // The method id is the server's number, for example 5, 10 or 11 as used by the payment
        // screen.
        params.add(new BasicNameValuePair("PaymentMethodID", String.valueOf(paymentMethodID)));
        ajaxUtil.post(urlPayedLock, params);
    }

    private void postOrder(String url, List<NameValuePair> params) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (submitCallBackListener == null) {
                    return;
                }
                ResultBusinessVO<String> result = new ResultBusinessVO<>();
                result.setCode(resultVO.getCode());
                result.setMsg(resultVO.getMessage());
                // The data repeats the message, so callers read the order code as the data.
                // Nothing is parsed, so this branch has no exception path.
                result.setData(resultVO.getMessage());
                submitCallBackListener.onSuccess(result);
            }

            @Override
            public void onFailure(ServiceException e) {
                if (submitCallBackListener != null) {
                    submitCallBackListener.onFailure(e);
                }
            }
        });
        ajaxUtil.post(url, params);
    }

    /**
     * Order fields as form fields; lists go as JSON: ShoppingCartProduct (CartItemSyncVO) and
     * Distribution (the first DistributionVO). WelFareReceiveIDs lists the chosen welfare, comma
     * separated.
     */
    private List<NameValuePair> getOrderParams(MakeOrdersInfoVO info) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ShoppingCartProduct", AppConstant.GSON.toJson(info.getListProduct())));
        // Only the first distribution is sent; a missing or empty list sends an empty
        // DistributionVO.
        DistributionVO distributionVO = info.getListDistribution() != null && info.getListDistribution().size() > 0
                ? info.getListDistribution().get(0) : new DistributionVO();
        params.add(new BasicNameValuePair("Distribution", AppConstant.GSON.toJson(distributionVO)));
        params.add(new BasicNameValuePair("PaymentMethodID", String.valueOf(info.getPaymentMethodID())));
        params.add(new BasicNameValuePair("ProductTypeKey", info.getProductTypeKey()));
        params.add(new BasicNameValuePair("PriceProduct", String.valueOf(info.getPriceProduct())));
        params.add(new BasicNameValuePair("PriceDiscount", String.valueOf(info.getPriceDiscount())));
        params.add(new BasicNameValuePair("PriceGift", String.valueOf(info.getPriceGift())));
        params.add(new BasicNameValuePair("AmountDue", String.valueOf(info.getAmountDue())));
        params.add(new BasicNameValuePair("AmountPaid", String.valueOf(info.getAmountPaid())));
        params.add(new BasicNameValuePair("PromotionID", String.valueOf(info.getPromotionID())));
        params.add(new BasicNameValuePair("DiscountAmount", String.valueOf(info.getDiscountAmount())));
        // Text fields pass through nonNull, so an unset value goes as an empty field rather than
        // null.
        params.add(new BasicNameValuePair("PromotionCouponCode", nonNull(info.getPromotionCouponCode())));
        params.add(new BasicNameValuePair("CouponRealUseAmount", String.valueOf(info.getCouponRealUseAmount())));
        params.add(new BasicNameValuePair("RedPacketCouponCodes", nonNull(info.getRedPacketCouponCodes())));
        params.add(new BasicNameValuePair("InvoiceHeader", nonNull(info.getInvoiceHeader())));
        params.add(new BasicNameValuePair("InvoiceEmail", nonNull(info.getInvoiceEmail())));
        params.add(new BasicNameValuePair("InvoiceTaxNo", nonNull(info.getInvoiceTaxNo())));
        params.add(new BasicNameValuePair("InvoiceBuyerAddress", nonNull(info.getInvoiceBuyerAddress())));
        params.add(new BasicNameValuePair("InvoiceBuyerPhone", nonNull(info.getInvoiceBuyerPhone())));
        params.add(new BasicNameValuePair("InvoiceBuyerBank", nonNull(info.getInvoiceBuyerBank())));
        params.add(new BasicNameValuePair("InvoiceBuyerAccount", nonNull(info.getInvoiceBuyerAccount())));
        params.add(new BasicNameValuePair("TelephonyNumber", nonNull(info.getTelephonyNumber())));
        params.add(new BasicNameValuePair("Address", nonNull(info.getAddress())));
        params.add(new BasicNameValuePair("AddressHeader", nonNull(info.getAddressHeader())));
        params.add(new BasicNameValuePair("AddressAdditionalInfo", nonNull(info.getAddressAdditionalInfo())));
        params.add(new BasicNameValuePair("Latitude", nonNull(info.getLatitude())));
        params.add(new BasicNameValuePair("Longitude", nonNull(info.getLongitude())));
        // For example, selected welfare ids 3 and 8 with id 5 unselected give "3,8"; with none
        // selected the field is empty.
        StringBuilder welFareIds = new StringBuilder();
        if (info.getCartWelFareVOList() != null) {
            for (CartWelFareVO vo : info.getCartWelFareVOList()) {
                if (vo.isSelected()) {
                    if (welFareIds.length() > 0) welFareIds.append(',');
                    welFareIds.append(vo.getWelFareReceiveID());
                }
            }
        }
        params.add(new BasicNameValuePair("WelFareReceiveIDs", welFareIds.toString()));
        return params;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static ResultBusinessVO<List<LargeSpendingItemVO>> largeSpendingResult(ResultVO resultVO) {
        ResultBusinessVO<List<LargeSpendingItemVO>> result = new ResultBusinessVO<>();
        result.setCode(resultVO.getCode());
        result.setMsg(resultVO.getMessage());
        // A reply without data or without Table gives an empty list rather than null.
        List<LargeSpendingItemVO> list = table(resultVO.getData(), "Table",
                new TypeToken<List<LargeSpendingItemVO>>() {
                }.getType());
        result.setData(list);
        return result;
    }

    /**
     * Builds the cart from a sync reply. Table holds the cart lines (a bundle is a header row with
     * variant 0 followed by its items), Table1 the gifts, matched to the line of the same
     * promotion and promotion item, Table2 the welfare entries and Table3 their products, matched by
     * WelFareReceiveID. Every line gets a gift list, and a missing check flag reads as checked.
     */
    private static CartSyncBackVO parseCart(JsonObject data) {
        CartSyncBackVO syncBackVO = new CartSyncBackVO();
        List<LocalCartItemProduct> rows = table(data, "Table",
                new TypeToken<List<LocalCartItemProduct>>() {
                }.getType());
        List<LocalCartItemGift> gifts = table(data, "Table1",
                new TypeToken<List<LocalCartItemGift>>() {
                }.getType());
        List<CartWelFareVO> welFares = table(data, "Table2",
                new TypeToken<List<CartWelFareVO>>() {
                }.getType());
        List<CartWelFareItemProductVO> welFareProducts = table(data, "Table3",
                new TypeToken<List<CartWelFareItemProductVO>>() {
                }.getType());

        int count = 0;
        for (LocalCartItemProduct row : rows) {
            // A null IsValid reads as valid; only an explicit false stays false.
            row.setIsValid(!Boolean.FALSE.equals(row.getIsValid()));
            // Every line starts with an empty gift list so the gift matching below can add to it.
            row.setListGift(new ArrayList<LocalCartItemGift>());
            // Bundle headers with variant 0 are not counted. For example, a header with qty 1 and
            // its two items with qty 2 each give 4.
            if (id(row.getProductVariantID()) != 0L) {
                count += row.getQty();
            }
        }
        // Gifts are matched against the lines as grouped by OperatePromoData, not against the raw
        // rows.
        List<LocalCartItemProduct> lines = new OperatePromoData().operatePromoData(rows);
        for (LocalCartItemGift gift : gifts) {
            gift.setCheck(!Boolean.FALSE.equals(gift.getCheck()));
            for (LocalCartItemProduct line : lines) {
                // Null ids compare as 0 through id(). Each gift goes to the first matching line
                // and adds its qty to the count; a gift with no match is left out of both.
                if (id(line.getPromotionID()) == id(gift.getPromotionID())
                        && id(line.getPromotionItemID()) == id(gift.getPromotionItemID())) {
                    line.getListGift().add(gift);
                    count += gift.getQty();
                    break;
                }
            }
        }
        for (CartWelFareVO welFare : welFares) {
            welFare.setCartWelFareItemProductVOList(new ArrayList<CartWelFareItemProductVO>());
            for (CartWelFareItemProductVO product : welFareProducts) {
                // Products join every welfare entry with the same WelFareReceiveID; an entry with
                // none keeps an empty list.
                if (product.getWelFareReceiveID() == welFare.getWelFareReceiveID()) {
                    welFare.addCartWelFareItemProductVO(product);
                }
            }
        }
        syncBackVO.setListProduct(lines);
        // The count adds the quantities of the counted lines and the matched gifts.
        syncBackVO.setCount(count);
        syncBackVO.setCartWelFareVOList(welFares);
        return syncBackVO;
    }

    private static long id(Long value) {
        return value == null ? 0L : value;
    }

    /**
     * One table of the reply; a missing data object or table gives an empty list.
     */
    private static <T> List<T> table(JsonObject data, String name, Type type) {
        if (data == null) {
            return new ArrayList<>();
        }
        JsonElement element = data.get(name);
        if (element == null || element.isJsonNull()) {
            return new ArrayList<>();
        }
        List<T> list = AppConstant.GSON.fromJson(element, type);
        // Gson can return null for some JSON input, so the result is replaced by an empty list as
        // well.
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Wraps a local parse error as a CommonException carrying its message, the same shape
     * payedLock builds for a server refusal.
     */
    private static ServiceException newException(Exception e) {
        ErrorVO errorVO = new ErrorVO();
        errorVO.setErrormessage(e.getMessage());
        errorVO.setExceptiontype("CommonException");
        return new ServiceException(errorVO);
    }
}
