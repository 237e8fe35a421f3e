/*
 * Runs the launch splash screen: it reports a one-time download count, shows a cached or bundled
 * intro image, and fetches the delivery city list. Whatever that request returns, jumpToAnother
 * then picks the next screen. A first launch or newer app version opens the guide. Otherwise home
 * opens after 2 seconds and the splash finishes after 5 seconds. Location callbacks from the
 * AMapActivity base fill the city and district passed to home and the application's coordinates.
 * Back is ignored until home is being launched.
 */
package com.rendaro.mall.android.home.handler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.MallApplication;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.service.AppCounterService;
import com.rendaro.mall.android.home.service.AppCounterServiceDownLoadCallBackListener;
import com.rendaro.mall.android.home.service.AppCounterServiceImpl;
import com.rendaro.mall.android.home.service.HomeActivityService;
import com.rendaro.mall.android.home.vo.DeliverCityList;
import com.rendaro.mall.android.map.handler.AMapActivity;
import com.mato.sdk.proxy.Proxy;

/**
 * 开场动画
 */

public class IntroductoryActivity extends AMapActivity {

    static final String tag = "IntroductoryActivity";

    SharedPreferences spAccount;

    int what = 100001;
    Context mContext;
    private static final int HANDLER_KEY = 1;
    Bitmap bitmap;
    ImageView ivPic;

    AppCounterService appCounterServiceImpl = new AppCounterServiceImpl();
    /**
     * Empty until a location callback arrives; if no fix arrives before the 2-second launch, home
     * receives empty strings.
     */
    private String locatedCity = "";
    private String locatedDistrictCity = "";
    public static final String LOCATED_CITY = "locatedCity";
    public static final String LOCATED_DISTRICT = "locatedDistrictCity";

    /**
     * Set true only inside the delayed home launch, so onBackPressed does nothing before that
     * point.
     */
    private boolean isBackEnable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        isBackEnable = false;
        mContext = getApplicationContext();
        setContentView(R.layout.activity_introductory);

        spAccount = ToolsUtil.getSharedPreferences(getApplicationContext());

        afterAccept();
    }

    private void afterAccept() {
        Proxy.supportWebview(getApplication());
        Proxy.start(getApplication());

        //上传下载计数
        if (!spAccount.getBoolean("IsCounted", false)) {
            // Counting runs on each launch until a success stores IsCounted; a failure only prints
            // the trace, so the next launch retries.
            String androidVer = Build.VERSION.RELEASE;
            appCounterServiceImpl.setDownLoadCounterListener(new AppCounterServiceDownLoadCallBackListener() {
                @Override
                public void OnSuccess() {
                    spAccount.edit().putBoolean("IsCounted", true).apply();
                }

                @Override
                public void OnFailure(ServiceException error) {
                    error.printStackTrace();
                }
            });

            appCounterServiceImpl.downloadCount(AppConstant.getDevice_id(this), androidVer, "Android");
        }

        ivPic = findViewById(R.id.ivPic);
        // An empty stored path means no cached guide image, so the bundled drawable is shown
        // instead.
        String guidImagePath = spAccount.getString("GUID_IMG_LOCAL_PATH", "");

        if (!TextUtils.isEmpty(guidImagePath)) {
            Glide.with(this).load(guidImagePath).into(ivPic);
        } else {
            ivPic.setImageDrawable(getResources().getDrawable(R.drawable.app_introduct));
        }

        // Navigation waits for this request: every outcome of getCityList ends in jumpToAnother.
        setCityList();
    }

    public void setCityList() {
        HomeActivityService.getCityList(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO vo) {
                // Code 1 sets the delivery city list. Any other code shows a toast and still moves on.
                if (vo.getCode() == 1) {
                    // Parses the response data into a DeliverCityList and stores it on
                    // HomeActivity for the home screen to use.
                    DeliverCityList deliverCityList = AppConstant.GSON.fromJson(vo.getData(), new TypeToken<DeliverCityList>() {
                    }.getType());
                    HomeActivity.setDeliverCityList(deliverCityList);
                    jumpToAnother();
                } else {
                    toast("获取城市列表出错");
                    jumpToAnother();
                }
            }

            @Override
            public void onFailure(ServiceException error) {
                // A network failure skips the city list and no toast is shown, but launch still
                // proceeds.
                jumpToAnother();
            }
        });
    }

    private void jumpToAnother() {
        Intent intent = new Intent();

        Uri uri = this.getIntent().getData();
        if (uri != null) {
            String str = uri.getQuery();
            if (!TextUtils.isEmpty(str)) {
                AppConstant.webOpenCommand = str;
            }
        }

        //是否第一次启动，若是则先进入引导界面
        String currentVers = AppStatic.getAppVersion(this);
        // On a first launch (no version stored), or when the current version is newer than the
        // stored one, it is stored and the guide opens instead of home.
        if (!spAccount.contains("Version")
                || compareVersion(currentVers, spAccount.getString("Version", "1")) > 0) {
            // Storing the current version first means the guide appears only once per upgrade.
            spAccount.edit().putString("Version", currentVers).apply();

            intent.setClass(this, GuideActivity.class);
            startActivity(intent);
            finish();

        } else {
            //判断app是否已经启动
            if (HomeActivity.APP_STARTED)
                finish();
            else {
                // Launches home 2000ms later, carrying whatever city and district the location
                // callback has set by then, with no transition animation.
                postDelayed(() -> {
                    isBackEnable = true;
                    intent.setClass(this, HomeActivity.class);
                    //把定位的城市和区县传到首页
                    intent.putExtra(LOCATED_CITY, locatedCity);
                    intent.putExtra(LOCATED_DISTRICT, locatedDistrictCity);
                    startActivity(intent);
                    IntroductoryActivity.this.overridePendingTransition(0, 0);
                }, 2000);

                // The splash closes 5000ms after scheduling, about 3 seconds after home was
                // started.
                finishIn5();
            }
        }
    }

    private void finishIn5() {
        postDelayed(() -> finish(), 5000);
    }

    /**
     * Compares dot-separated versions segment by segment, treating missing segments as 0. Numeric
     * segments compare as integers and others as strings. Only the sign matters. Examples: "2.10"
     * vs "2.9" gives 10 vs 9, positive; "1.0" vs "1" gives 0; "1.2a" vs "1.2" fails to parse, so
     * "2a".compareTo("2") is positive.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Integer.compare(Integer.parseInt(x.trim()), Integer.parseInt(y.trim()));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Null fixes are ignored. Each fix overwrites the city, district and application
        // coordinates, so the latest one before the 2-second launch is what home receives.
        if (aLocation != null) {
            locatedCity = aLocation.getCity();
            locatedDistrictCity = aLocation.getDistrict();
            MallApplication mallApplication = (MallApplication) getApplication();
            mallApplication.setLatitude(aLocation.getLatitude());
            mallApplication.setLongitude(aLocation.getLongitude());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops location updates so no callbacks arrive after the splash is gone.
        stopLocation();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onBackPressed() {
        //不允许手动退出
        if (isBackEnable)
            super.onBackPressed();
    }
}
