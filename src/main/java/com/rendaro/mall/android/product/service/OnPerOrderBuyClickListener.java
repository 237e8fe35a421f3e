/*
 * Click handler that decides how a product carried in a Bundle can be bought. Products typed
 * "PreSale", or with isPreDel equal to 1, get a dialog offering to dial the current city's order
 * phone, or a toast when no phone is set. Other products go to BespeakCartActivity, first through
 * a confirmation dialog when the bundle's isShowNotice flag is true. The bundle is read again on
 * each click and passed whole to the cart screen.
 */
package com.rendaro.mall.android.product.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.bespeak.handler.BespeakCartActivity;
import com.rendaro.mall.android.bespeak.vo.BespeakProductVO;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;

public class OnPerOrderBuyClickListener implements View.OnClickListener {
    /**
     * Bundle keys: PerOrderBuyProduct holds a serializable BespeakProductVO and isShowNotice holds
     * a boolean; OnStockNotEnoughClickListener reads the same product key.
     */
    public static final String PerOrderBuyProduct = "PerOrderBuyProduct";
    public static final String isShowNotice = "isShowNotice";

    private BaseActivity baseActivity;
    private Bundle bundle;
    private boolean isShowTip;

    public OnPerOrderBuyClickListener(BaseActivity baseActivity, Bundle bundle) {
        this.baseActivity = baseActivity;
        this.bundle = bundle;
    }

    @Override
    public void onClick(View view) {
        if (null == bundle) {
            return;
        }
        // Refreshed on every click; getBoolean returns false when the key is missing, so in that
        // case the cart opens directly without the dialog.
        isShowTip = bundle.getBoolean(isShowNotice);
        BespeakProductVO good = (BespeakProductVO)
                bundle.getSerializable(PerOrderBuyProduct);

        if (null == good) {
            return;
        }
        // Either condition alone sends the product down the phone path: a "PreSale" type key, or
        // isPreDel equal to 1.
        if ("PreSale".equals(good.getProductTypeKey()) || good.getIsPreDel() ==1) { // 预售商品
            if (!TextUtils.isEmpty(AppStatic.getCity().getOrderPhone())) {
                final String mobile = AppStatic.getCity().getOrderPhone();
                AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(baseActivity, 2) {
                    @Override
                    public void pozDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // The number is read again from AppStatic when the button is pressed;
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        intent.setData(Uri.parse("tel:" + AppStatic.getCity().getOrderPhone()));
                        baseActivity.startActivity(intent);
                        this.dismiss();
                    }

                    @Override
                    public void negDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                        this.dismiss();
                    }
                };
                dialog.showDialog("提示", Html.fromHtml("该商品销售火爆，请直接拨打 <font color='#264a89'>" + mobile
                                + " </font>下单抢购。"),
                        "拨打" + mobile, "取消");
            } else {
                // With no order phone for the city there is nothing to dial, so only a short
                // message is shown.
                baseActivity.toast("库存不足");
            }
        } else { // 正常购买
            if (isShowTip) {  //弹框提示
                new AppleStyleConfirmDialog(baseActivity, 2) {
                    @Override
                    public void pozDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                        // The cart is opened only from pozDo; negDo just closes the dialog.
                        toPerOrderBuyCart();
                        appleStyleConfirmDialog.dismiss();
                    }

                    @Override
                    public void negDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                        appleStyleConfirmDialog.dismiss();
                    }


                }.showDialog("库存不足", "可预约购买更多商品哦！", "预约购买", "不用了");
            }else {
                toPerOrderBuyCart(); //跳转到预约购物车
            }



        }

    }

    private void toPerOrderBuyCart() {
        if (bundle != null) {
            // Any open promotion dialog is dismissed first, then the whole bundle, including the
            // isShowNotice flag, is copied into the cart Intent's extras.
            baseActivity.dismissPromotionDialog();
            Intent cart = new Intent(baseActivity, BespeakCartActivity.class);
            cart.putExtras(bundle);
            baseActivity.gotoOther(cart);
        }
    }
}
