package com.rendaro.mall.android.user.view;

import android.view.View;

import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.CommonDialog;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.newclub.service.NewClubService;
import com.rendaro.mall.android.newclub.vo.BrandClubWelfare;

/**
 * 品牌俱乐部商品图标点击
 * Tapping the club icon of a product loads the welfare its brand club gives for it and shows them
 * in the club dialog (member or not, and the list of rights).
 */
public class BrandClubProductIOnClickListener implements View.OnClickListener {

    private BaseActivity activity;
    private int brandClubProductID;

    public BrandClubProductIOnClickListener(BaseActivity activity, int brandClubProductID) {
        this.activity = activity;
        this.brandClubProductID = brandClubProductID;
    }

    @Override
    public void onClick(View v) {
        activity.ShowLoadingDialog(activity);
        NewClubService.GetWelfaresByBrandClubProductID(brandClubProductID, new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO vo) {
                activity.HideLoadingDialog();
                if (!vo.isSuccess()) {
                    ToastUtil.show(activity, vo.getMessage());
                    return;
                }
                BrandClubWelfare club = vo.getData() == null ? null
                        : AppConstant.GSON.fromJson(vo.getData(), BrandClubWelfare.class);
                // The dialog reads the first club row, so a reply without one shows nothing.
                if (club == null || club.getTable() == null || club.getTable().size() == 0) {
                    ToastUtil.show(activity, "暂无俱乐部福利");
                    return;
                }
                new CommonDialog(activity).showClubDialog(club);
            }

            @Override
            public void onFailure(ServiceException e) {
                activity.HideLoadingDialog();
                ToastUtil.show(activity, "获取俱乐部福利失败");
            }
        });
    }
}
