/*
 * Dialog-style screen where the user types or scans a coupon code and binds it to the account,
 * then reports the outcome to the caller. onCreate wires the buttons and registers the bind
 * callback on a new service before any click can call bindCoupons. The scan button goes through
 * the app's camera setting and, on newer SDKs, a runtime permission check before launching
 * CaptureActivity, whose "result" text fills the code field. A bind response sets result 1001 with
 * the first returned coupon, or 1002, and finishes; MycouponsFragment acts only on 1001.
 */
package com.rendaro.mall.android.user.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppSettingUtil;
import com.rendaro.mall.android.common.ErrorCode;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.BindCouponsService;
import com.rendaro.mall.android.user.service.PromotionCouponSevice;
import com.rendaro.mall.android.user.service.PromotionCouponSeviceImpl;
import com.rendaro.mall.android.user.vo.CouponVO;
import com.rendaro.mall.android.zxing.camera.CaptureActivity;

import java.util.List;

public class MycouponsFragmentActivityDialog extends
        BaseActivity implements View.OnClickListener {
    LinearLayout llcancel, llsure;
    TextView coupons_code, start_zxing_tv;
    PromotionCouponSevice promotionCouponSevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupons);
        initView();
        initData();
    }
    private void initView() {
        llcancel = (LinearLayout) findViewById(R.id.llcancel);
        llsure = (LinearLayout) findViewById(R.id.llsure);
        llcancel.setOnClickListener(this);
        llsure.setOnClickListener(this);
        coupons_code = (TextView) findViewById(R.id.coupons_code);
        start_zxing_tv = (TextView) findViewById(R.id.start_zxing_tv);
        start_zxing_tv.setOnClickListener(this);
    }

    private void initData() {
        promotionCouponSevice = new PromotionCouponSeviceImpl();
        promotionCouponSevice
                .setBindCouponsServiceCartCallBackListener(new BindCouponsService() {
                    @Override
                    public void OnSuccess(ResultBusinessVO<List<CouponVO>> vo) {
                        bindCouponCode(vo);
                    }

                    @Override
                    public void OnFailure(ServiceException exception) {
                        toast(exception.getMessage());
                    }
                });
    }
    private void bindCouponCode(ResultBusinessVO<List<CouponVO>> vo) {
        // Code 1 is success. The first coupon in the returned list is sent back under
        // "BIND_COUPONS", the key MycouponsFragment reads, so a successful response needs at least
        // one item.
        if (vo.getCode() == 1) {
            toast("优惠券添加成功");
            Intent intent = new Intent();
            intent.putExtra("BIND_COUPONS", vo.getData().get(0));
            setResult(1001, intent);
            finish();
        } else {
            // Any other code is turned into a message by ErrorCode. The 1002 result then closes
            // the dialog, so the user must reopen it to try another code.
            toast(ErrorCode.getErrorMsgByCode(Integer.valueOf(vo.getCode())));
            setResult(1002, new Intent());
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果（在界面上显示）
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            coupons_code.setText(scanResult);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llcancel:
                finish();
                break;
            case R.id.llsure:
                // 判断优惠券码是否为空
                if (TextUtils.isEmpty(coupons_code.getText().toString())) {
                    toast("优惠券码不能为空");
                    return;
                }
                promotionCouponSevice.bindCoupons(coupons_code.getText().toString());
                break;
            case R.id.start_zxing_tv:
                AppSettingUtil appSettingUtil = AppSettingUtil.getInstance();
                // The app's own camera setting is checked first. If it is off, useCamera runs only
                // through the listener passed to showCameraAccessDialog.
                if (appSettingUtil.isCameraAccess()) {
                    useCamera();
                } else {
                    appSettingUtil.showCameraAccessDialog(this, new AppSettingUtil.OnPozClickedListener() {
                        @Override
                        public void onClick() {
                            useCamera();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void useCamera() {
        // On SDKs where sdkIsAboveM is true, the camera permission is requested at run time and
        // the scanner opens only once it is granted. Otherwise the scanner opens directly with
        // request code 0.
        if (sdkIsAboveM) {
            super.checkPermissions(new OnPermissionCheckedListener() {
                @Override
                public void onPermissionGranted(String permission) {
                    gotoOtherForResult(CaptureActivity.class, 0);
                }
                @Override
                public void onPermissionDenied(String permission) {
                    toast("请在系统设置中启动相机权限");
                }
            }, Manifest.permission.CAMERA);
        } else {
            gotoOtherForResult(CaptureActivity.class, 0);
        }
    }
}
