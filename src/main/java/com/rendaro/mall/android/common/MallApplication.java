/*
 * Sets up the whole process once, when the application is created. It stores itself in a static
 * field, installs the crash handler, and fills static version, device and screen values. It then
 * creates the local cart service and the disk cache, starts push and analytics, restores the saved
 * token, and configures the HTTP client. Other code reaches this shared state through the static
 * getters, and also reads the cart service, cache and last known coordinates.
 */
package com.rendaro.mall.android.common;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.request.target.ViewTarget;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.service.LocalCartService;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.common.memory.SpUtil;
import com.rendaro.mall.android.http.EasyHttp;
import com.rendaro.mall.android.http.interceptor.ParamsInterceptor;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

/**
 * 应用类
 */
public class MallApplication extends Application {
    /**
     * Stays null until onCreate runs, so both static getters return null if they are called before
     * the application is created.
     */
    public static MallApplication mInstance;
    /**
     * 获取应用实例
     */
    public static Context getContext() {
        return mInstance;
    }

    public static MallApplication getmInstance() {
        return mInstance;
    }
    private double longitude;
    private double latitude;



    ACache aCache;
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other step, so getContext() already returns this instance while the
        // later steps run.
        mInstance = this;
        //错误处理
        initCrashHandler(this);
        //初始化静态常量
        initStaticValues();
        initLocalService();
        initdataCache();
        //初始化推送极光
        JPushInterface.setDebugMode(true);     //设置开启日志
        JPushInterface.init(getBaseContext());
        //微信初始化
        setWXAPPID();
        //友盟统计
        setUmStatistic();
        // Reads the saved login token, with a default when none was stored, and passes it to
        // AppStatic so requests made after start-up can carry it.
        String token=ToolsUtil.getSharedPreferences(MallApplication.this).getString("ACCOUNT_Token", "");
        AppStatic.setToken(token);
        //初始化Http
        initHttp();
    }

    private void initHttp(){
        String baseUrl = AppConstant.SERVIC_URL;
        // Removes at most one trailing slash: "abc/" becomes "abc", while "abc//" becomes "abc/".
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0,baseUrl.length()-1);
        }
        EasyHttp.init(this);
        EasyHttp.getInstance()
                .setBaseUrl(baseUrl)//设置地址
                .setRetryCount(0)
                .addInterceptor(new ParamsInterceptor())
                .debug("HttpLog", false);

        SpUtil.initSp(this);
        // Glide keeps its request under this tag id instead of the view's plain tag, which leaves
        // setTag free for the app's own use.
        ViewTarget.setTagId(R.id.tag_glide);
    }

    /**
     * 获取版本号
     * 设备 id
     * 获取手机分辨率
     * 无网络设置
     */
    private void initStaticValues() {
        // Only fills the version when it is still blank, so a value set earlier is kept.
        if (AppStatic.ClientVersion.equals("")) {
            AppStatic.ClientVersion = AppStatic.getAppVersion(getApplicationContext());
        }
        DeviceUuidFactory df = new DeviceUuidFactory(MallApplication.this);
        AppConstant.device_id = df.getDeviceId();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        AppStatic.screenHeight = dm.heightPixels;
        AppStatic.screenWidth = dm.widthPixels;
        AppStatic.DENSITY = dm.density;
        AppStatic.NoCache = 0;

    }
    /**
     * 友盟统计
     */
    private void setUmStatistic() {
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(false);
        ///开启统计一个程序的错误日志
        MobclickAgent.setCatchUncaughtExceptions(true);
    }
    /**
     * 微信初始化
     */
    private void setWXAPPID() {
        PlatformConfig.setWeixin("WEIXIN_APP_ID", "WEIXIN_APP_SECRET");
    }
    /**
     * ACache初始化
     */
    private void initdataCache() {
        // Any failure is swallowed and aCache stays null, so callers of getaCache() must handle
        // null.
        try {
            aCache = ACache.get(MallApplication.this);
        } catch (Exception e) {
        }
    }

    /**
     * 错误处理
     */
    private void initCrashHandler(Context context) {
        CrashHandler.getInstance().init(context);
    }

    /**
     * Created in onCreate by initLocalService; the setter lets other code swap in a different
     * implementation afterwards.
     */
    LocalCartService localCartService;

    /**
     * 初始化服务类
     */
    private void initLocalService() {
        localCartService = new LocalCartServiceImpl(MallApplication.this.getApplicationContext());
    }

    public LocalCartService getLocalCartService() {
        return this.localCartService;
    }

    public void setLocalCartService(LocalCartService localCartService) {
        this.localCartService = localCartService;
    }


    /**
     * Nothing in this class sets the coordinates, so each one stays 0.0 until its setter is
     * called.
     */
    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }


    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public ACache getaCache() {
        return this.aCache;
    }


}
