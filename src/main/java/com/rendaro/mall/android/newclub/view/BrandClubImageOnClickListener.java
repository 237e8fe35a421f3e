/*
 * Wires the floating, draggable club icon. initBrandClubImage loads the icon image, shows it only
 * when the current city has the club enabled, and attaches this listener. A tap that is not part
 * of a drag calls loadClubData, which sends guests straight to the club web page; logged-in users
 * are first checked on the server and go to MyClubActivity on success or to the same web page on
 * error.
 */
package com.rendaro.mall.android.newclub.view;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.newclub.handler.MyClubActivity;
import com.rendaro.mall.android.user.view.MovingImageView;
import com.rendaro.mall.android.web.CommonWebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BrandClubImageOnClickListener implements View.OnClickListener {
    private MovingImageView movingImageView;
    private BaseActivity baseActivity;

    public BrandClubImageOnClickListener(BaseActivity baseActivity, MovingImageView movingImageView) {
        this.baseActivity = baseActivity;
        this.movingImageView = movingImageView;
    }

    @Override
    public void onClick(View view) {
        // Ignores the click that ends a drag, so moving the icon does not also open the club.
        if(!movingImageView.isMoving()) {
            loadClubData(baseActivity);
        }
    }

    public static void loadClubData(BaseActivity baseActivity) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);
        // The t value is the current time formatted down to the hour, so the page URL changes once
        // an hour and a cached copy is reused at most within that hour.
        final String url = AppConstant.notJoinUrl + "?t=" +simpleDateFormat.format(System.currentTimeMillis());
        if(!AppStatic.isLogined()) {
            CommonWebViewActivity.goWebView(baseActivity, url,"示例商城品牌俱乐部");
        } else {
            // Success of this membership query is taken to mean the user has joined; any
            // ApiException falls back to the web page.
            baseActivity.request("/BrandClub/BrandClub_IsJoin_ByCustomerID.ashx")
                    .params("BranchID",String.valueOf(AppStatic.getCityStateVO().getBranchID()))
                    .execute(new HttpCallBack<Object>(baseActivity, true, true, false) {
                @Override
                public void onSuccess(Object o) {
                    baseActivity.gotoOther(MyClubActivity.class);
                }

                @Override
                public void onError(ApiException e) {
                    // The base error handling runs first, and then the web page opens as well.
                    super.onError(e);
                    CommonWebViewActivity.goWebView(baseActivity, url,"示例商城品牌俱乐部");
                }
            });
        }
    }

    public static void initBrandClubImage(BaseActivity baseActivity, MovingImageView movingImageView) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);
        //俱乐部浮动图标加载
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL).error(0)
            .fitCenter().placeholder(R.drawable.brand_club_logo).error(R.drawable.brand_club_logo);

        String iconurl = "https://m.shop.example/BrandClubConst/CommonImage/brandclub.png?t=" +simpleDateFormat.format(System.currentTimeMillis());
        try {
            Glide.with(baseActivity).load(iconurl).apply(options).into(movingImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //粘合事件
        BrandClubImageOnClickListener brandClubImageOnClickListener = new BrandClubImageOnClickListener(baseActivity, movingImageView);
        boolean isOpenClub = false;
        // Hidden when no city state is set or its flag is anything but 1; the click listener is
        // attached either way.
        if(AppStatic.getCityStateVO() != null && AppStatic.getCityStateVO().getIsOpenBrandClub()==1) {
            isOpenClub = true;
        }
        movingImageView.setVisibility(isOpenClub ? View.VISIBLE : View.GONE);
        movingImageView.setOnClickListener(brandClubImageOnClickListener);
    }
}
