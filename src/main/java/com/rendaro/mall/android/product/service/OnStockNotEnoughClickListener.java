/*
 * Click handler for a product that is short of stock. If pre-order buying is disabled app-wide, or
 * the product is "PreSale" or has isPreDel equal to 1, it offers the city's order phone through a
 * dial dialog, or shows a toast when no phone is set. Otherwise it hands the same bundle and view
 * to a new OnPerOrderBuyClickListener, which applies its own checks and may open the pre-order
 * cart.
 */
package com.rendaro.mall.android.product.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.bespeak.vo.BespeakProductVO;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;

public class OnStockNotEnoughClickListener implements View.OnClickListener {

    private BaseActivity baseActivity;
    private Bundle         bundle;

    public OnStockNotEnoughClickListener(BaseActivity baseActivity, Bundle bundle) {
        this.baseActivity = baseActivity;
        this.bundle = bundle;
    }

    @Override
    public void onClick(View view) {
        // The bundle must be non-null here; the product is read with the key defined in
        // OnPerOrderBuyClickListener.
        BespeakProductVO good = (BespeakProductVO)
                bundle.getSerializable(OnPerOrderBuyClickListener.PerOrderBuyProduct);

        if (good == null) {
            return;
        }

        // The global switch is checked first: when AppStatic.isPerOrderBuyEnable() is false, every
        // product takes the phone path, even one that is not a pre-sale item.
        if (!AppStatic.isPerOrderBuyEnable()
                || "PreSale".equals(good.getProductTypeKey()) || good.getIsPreDel() == 1) { // 不能预约购买时提示电话下单

            if (!TextUtils.isEmpty(AppStatic.getCity().getOrderPhone())) {
                final String mobile = AppStatic.getCity().getOrderPhone();
                AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(baseActivity, 2) {
                    @Override
                    public void pozDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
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
                baseActivity.toast("库存不足");
            }

        } else {
            // The delegate re-reads this same bundle, so its PreSale and isPreDel check cannot
            // match here, and only its isShowNotice dialog choice applies.
            new OnPerOrderBuyClickListener(baseActivity, bundle).onClick(view);

        }
    }
}
