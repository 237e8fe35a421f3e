package com.rendaro.mall.android.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.rendaro.mall.android.pay.OnlinePayUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页
 * WeChat opens this activity with its pay result. The result is shown in a dialog; when the
 * dialog closes, the listener registered for the current pay type is told, once, and the page
 * closes. Only errCode 0, WeChat's own confirmation, counts as paid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface OnDialogDismissListener {
        void onPaySuccess(String orderID);

        void onPayFailOrCancel(String orderID);
    }

    /**
     * Listeners by pay type (OnlinePayUtil.PAY_TYPE_...); the result goes to the type registered
     * last, which is the payment that was started last.
     */
    private static final SparseArray<OnDialogDismissListener> listeners = new SparseArray<>();
    private static int currentPayType;

    public static void setOnDialogDismissListener(int payType, OnDialogDismissListener listener) {
        listeners.put(payType, listener);
        currentPayType = payType;
    }

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, OnlinePayUtil.WxPayBean.appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        final boolean paid = resp.errCode == 0;
        String message;
        if (paid) {
            message = "支付成功";
        } else if (resp.errCode == -2) {
            message = "您已取消支付";
        } else {
            message = "支付失败";
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create();
        dialog.setOnDismissListener(d -> {
            OnDialogDismissListener listener = listeners.get(currentPayType);
            listeners.remove(currentPayType);
            if (listener != null) {
                if (paid) {
                    listener.onPaySuccess(OnlinePayUtil.orderID);
                } else {
                    listener.onPayFailOrCancel(OnlinePayUtil.orderID);
                }
            }
            finish();
        });
        dialog.show();
    }
}
