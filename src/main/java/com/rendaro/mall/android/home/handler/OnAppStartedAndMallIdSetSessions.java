/*
 * Runs the session work the home screen needs after the app starts or the mall is switched, using
 * a BaseActivity for toasts, loading dialogs and starting screens. Most methods build a service
 * object, attach an anonymous callback and send a request. Results are stored in the account
 * SharedPreferences from ToolsUtil or in AppStatic's static fields, or passed on to an activity or
 * listener. A static list of OnMallIdSetCallbackListener objects is shared by the whole process,
 * so registrations outlive any one instance until they are removed or cleared. The pop-up ad flow
 * chains getPopWindowData into startPopWindow, and the login callbacks post an isLogin_finish
 * event through EventBusUtil.
 */
package com.rendaro.mall.android.home.handler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.EventBusUtil;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.SectionServiceGetListCallBackListener;
import com.rendaro.mall.android.common.service.SectionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.SectionAdverVO;
import com.rendaro.mall.android.common.vo.SectionNameEnum;
import com.rendaro.mall.android.common.vo.SectionVO;
import com.rendaro.mall.android.home.service.MallConfigCallBackListener;
import com.rendaro.mall.android.home.service.MallConfigService;
import com.rendaro.mall.android.home.service.MallConfigServiceImpl;
import com.rendaro.mall.android.home.vo.FilterGridItemEntity;
import com.rendaro.mall.android.home.vo.FilterListItemEntity;
import com.rendaro.mall.android.home.vo.Mall2FilterDataTransfer;
import com.rendaro.mall.android.jpush.JpushUtil;
import com.rendaro.mall.android.product.service.CategoryServiceImpl;
import com.rendaro.mall.android.user.service.UserLoginCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.vo.UserVO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * AppStart启动后所需会话处理器
 *
 */
public class OnAppStartedAndMallIdSetSessions {

    /**
     * Holds the first ad from the latest pop-up section response; the getPopWindowData callback
     * writes it and then hands it to startPopWindow.
     */
    private SectionAdverVO sectionAdverVOPop;

    /**
     * Callback for getProductCategoryData, receiving each category grid item mapped to its list
     * items; the LinkedHashMap keeps the keys in insertion order.
     */
    public interface OnCategoryDataGotListener {
        void onDataGot(LinkedHashMap<FilterGridItemEntity, List<FilterListItemEntity>> filterMap);
    }

    /**
     * Static, so every instance shares one list; the null checks in the methods below recreate it
     * if it was ever set to null.
     */
    private static List<OnMallIdSetCallbackListener> onMallIdSetCallbackListenerList = new ArrayList<>();
    /**
     * 其客户端都需要在首页启动后或切换商城后触发本接口<br/>
     * 通知所有注册过本接口的<br/>
     */
    public static void startAllCallbackListener(){
        // Listeners are called synchronously, in registration order, on the calling thread; with
        // none registered nothing happens.
        if(onMallIdSetCallbackListenerList != null && onMallIdSetCallbackListenerList.size() > 0){
            //遍历监听器，并触发其回调方法
            for(OnMallIdSetCallbackListener listener : onMallIdSetCallbackListenerList){
                listener.onMallIdSet();
            }
        }
    }

    public static void addOnMallIdSetCallbackListener(OnMallIdSetCallbackListener onMallIdSetCallbackListener){
        if(onMallIdSetCallbackListenerList == null){
            onMallIdSetCallbackListenerList = new ArrayList<>();
        }
        // Removing before adding keeps a listener registered twice in the list only once, moved to
        // the end of the calling order (removal goes by equals).
        removeOnMallIdSetCallbackListener(onMallIdSetCallbackListener);
        onMallIdSetCallbackListenerList.add(onMallIdSetCallbackListener);
    }

    public static void removeOnMallIdSetCallbackListener(OnMallIdSetCallbackListener onMallIdSetCallbackListener){
        if(onMallIdSetCallbackListenerList == null){
            onMallIdSetCallbackListenerList = new ArrayList<>();
        }
        onMallIdSetCallbackListenerList.remove(onMallIdSetCallbackListener);
    }

    /**
     * 清除所有已注册的回调接口监听器 <br/>
     *     onMallIdSetCallbackListenerList;
     */
    public static void clearOnMallIdSetCallbackListener(){
        if(onMallIdSetCallbackListenerList == null){
            onMallIdSetCallbackListenerList = new ArrayList<>();
        }
        onMallIdSetCallbackListenerList.clear();
    }

    BaseActivity activity;
    /**
     * Account preferences from ToolsUtil; they hold pop-up dates, guide image paths, the
     * auto-login flag and saved credentials.
     */
    private final SharedPreferences spAccount;

    public OnAppStartedAndMallIdSetSessions(BaseActivity activity){
        this.activity = activity;
        this.spAccount = ToolsUtil.getSharedPreferences(activity.getApplicationContext());
    }

    //开启弹出广告窗口
    public void startPopWindow(SectionAdverVO sectionAdverVOPop, long popId) {
        // Creates the POP_WINDOW marker key if it is absent, before the null check below reads it.
        if (!spAccount.contains("POP_WINDOW")) {
            spAccount.edit().putString("POP_WINDOW", "POP_WINDOW").apply();
        }
        if (sectionAdverVOPop == null || !spAccount.contains("POP_WINDOW")) {
            return;
        }
        //获取是否为当前日期
        String popDate =spAccount.getString("POP_WINDOW" + AppStatic.getMallId(), "");
        // Two per-mall keys are read: one holds the date the pop-up last showed, the other, also
        // keyed by image path, holds that same path, so it matches only when this exact image was
        // already recorded for this mall.
        String sharedItemImagePath = spAccount.getString("POP_WINDOW" + AppStatic.getMallId() + sectionAdverVOPop.getItemImagePath(), "");
        //如果是当前日期且是当前图片，则无后续操作
        if (popDate.equals(ToolsUtil.getNowDate())
                && sharedItemImagePath.equals(sectionAdverVOPop.getItemImagePath())) {
            return;
        }
        // Records today and this image before launching, so a repeat call returns at the check
        // above. Example: mall 5 shows a.jpg today; a second call finds both keys matching and
        // launches nothing, while a new image b.jpg reads an empty key and shows.
        spAccount.edit()
                .putString("POP_WINDOW" + AppStatic.getMallId(), ToolsUtil.getNowDate())
                .putString("POP_WINDOW" + AppStatic.getMallId() + sectionAdverVOPop.getItemImagePath(), sectionAdverVOPop.getItemImagePath())
                .apply();
        final Intent intent = new Intent(activity, HomePopWindow.class);
        intent.putExtra("POP_SECTION", sectionAdverVOPop);
        intent.putExtra("POP_ID", popId);
        // The network callback may run while the activity is closing; the launch is then skipped,
        // although the preferences already record the pop-up as shown.
        if (!activity.isFinishing()) {
            activity.startActivity(intent);
        }
    }

    /**
     * 获取商城配置
     */
    public void getMallConfig() {
        // Uses the activity-aware mall id getter and turns it into the string key for the stored
        // config.
        final String mallId = String.valueOf(AppStatic.getMallId(activity));

        // Sets the share-order flag from the stored config right away, so it has a value before
        // the request returns; only the string "1" turns it on.
        AppStatic.isShareOrder = "1".equals(ToolsUtil.getMallConfigInSP(mallId, "ShareOrder", activity));

        MallConfigService service = new MallConfigServiceImpl();
        service.setCallBackListener(new MallConfigCallBackListener() {
            @Override
            public void onSuccess(List<KeyValuePairVO> keyValuePairVOList) {
                //清除之前保存的配置信息
                ToolsUtil.removeMallConfigInSP(mallId, activity);
                for (KeyValuePairVO keyValuePairVO : keyValuePairVOList) {
                    ToolsUtil.setMallConfigInSP(mallId, keyValuePairVO.getKey(), (String) keyValuePairVO.getValue(), activity);
                }
                AppStatic.isShareOrder = "1".equals(ToolsUtil.getMallConfigInSP(mallId, "ShareOrder", activity));
            }

            @Override
            public void OnFailure(ServiceException e) {
                activity.toast( e.getMessage());
            }
        });
        // Sends the last stored UpdatedTime, which the loop above rewrites only when the server
        // returns that key.
        service.getConfig(ToolsUtil.getMallConfigInSP(mallId, "UpdatedTime", activity));
    }

    /**
     * 获取PopWindow数据
     */
    public void getPopWindowData() {
        // Captures the mall id when the request is made; it travels to HomePopWindow as POP_ID.
        final long popID = AppStatic.getMallId();
        //创建实例
        SectionServiceImpl sectionServicerImp = new SectionServiceImpl();
        //设置回调监听器
        sectionServicerImp.setSectionServiceGetListCallBackListener(new SectionServiceGetListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<SectionVO> resultBusinessVO) {
                 List<SectionAdverVO> sectionAdverLst = resultBusinessVO.getData().getListSectionAdver();
                // Only the first ad is used, and only when it has a non-empty image path.
                if (sectionAdverLst.size() > 0) {
                    sectionAdverVOPop = sectionAdverLst.get(0);
                    String itemImagePath = sectionAdverVOPop == null ? "" : sectionAdverVOPop.getItemImagePath();
                    if (!TextUtils.isEmpty(itemImagePath)) {
                        startPopWindow(sectionAdverVOPop, popID);
                    }
                }
            }

            @Override
            public void onFailure(ServiceException serviceException) {
                activity.toast( "无法链接网络！");
                serviceException.printStackTrace();
            }
        });
        //数据查询
        sectionServicerImp.getSectionData(SectionNameEnum.AppPopAdSection.toString(), 0, 1,0,0);
    }

    /**
     * 获取配送服务费到达前的图片，并按图片路径缓存
     */
    public void getPreDeliveryImage(Context activity) {

        // Clears the current image first, so readers see null until the background thread sets a
        // new one.
        AppStatic.setPreDeliveryImage(null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmapDefault = null;

                // Runs off the main thread; the URL comes from the current city in AppStatic.
                final String preDeliveryImageUrl = AppStatic.getCity().getPreDeliveryImageUrl();

                // Bitmaps are cached per URL in AppStatic's map, so a repeat URL skips the network
                // but still republishes the drawable below.
                if(AppStatic.getMapPreDeliveryImage().containsKey(preDeliveryImageUrl)){
                    bitmapDefault = AppStatic.getMapPreDeliveryImage().get(preDeliveryImageUrl);
                }
                else{
                    try {
                        //建立网络连接
                        URL myFileUrl = new URL(preDeliveryImageUrl);//创建URL对象
                        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();//打开连接
                        // Only the connect step has a 6000 ms limit; no read timeout is set here.
                        conn.setConnectTimeout(6000);//设置超时时间为6000毫秒
                        conn.setDoInput(true);
                        conn.setUseCaches(true);
                        InputStream is = conn.getInputStream();//得到输入流
                        bitmapDefault = BitmapFactory.decodeStream(is);

                        is.close();//关闭输入流
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // When the download or decode fails, bitmapDefault stays null, so the image stays
                // cleared and nothing is cached.
                if(bitmapDefault != null){
                    AppStatic.setPreDeliveryImage(new BitmapDrawable(bitmapDefault));
                    AppStatic.getMapPreDeliveryImage().put(preDeliveryImageUrl, bitmapDefault);
                }
            }
        }).start();
    }

    /**
     * 获取启动引导页图片路径
     */
    public void getGuidImgPath() {
        //创建实例
        SectionServiceImpl sectionServicerImp = new SectionServiceImpl();
        //设置回调监听器
        sectionServicerImp.setSectionServiceGetListCallBackListener(new SectionServiceGetListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<SectionVO> resultBusinessVO) {
                List<SectionAdverVO> sectionAdverLst = resultBusinessVO.getData().getListSectionAdver();
                if (sectionAdverLst.size() > 0) {
                    final String guideImgPath = sectionAdverLst.get(0).getItemImagePath();
                    final String sharedItemImagePath = spAccount.getString("GUID_IMGPATHS", "");
                    // Skips the download when the stored guide path equals the new one; an empty
                    // stored value always goes on.
                    if (!TextUtils.isEmpty(sharedItemImagePath) && sharedItemImagePath.equals(guideImgPath)) {
                        return;
                    }

                    // Saves the new path before the download starts.
                    spAccount.edit()
                            .putString("GUID_IMGPATHS", guideImgPath)
                            .apply();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Glide downloads the file into its cache from this extra thread. The
                            // future from submit is not waited on; the listener records the local
                            // file's absolute path once it is ready. Returning false from both
                            // listener methods leaves Glide's normal handling in place.
                            Glide
                                    .with(activity)
                                    .downloadOnly()
                                    .load(guideImgPath)
                                    .listener(new RequestListener<File>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                            spAccount.edit()
                                                    .putString("GUID_IMG_LOCAL_PATH", resource.getAbsolutePath())
                                                    .apply();
                                            return false;
                                        }
                                    })
                                    .submit();
                        }

                    }.start();
                }
            }

            @Override
            public void onFailure(ServiceException serviceException) {
                activity.toast("无法链接网络！");
                serviceException.printStackTrace();
            }
        });
        //数据查询
        sectionServicerImp.getSectionData(SectionNameEnum.AndroidBootPage.toString(), 0, 1, 0, 0);
    }

    /**
     * On a successful result, clears the saved password with a synchronous commit, then stores the
     * user, sets push tags, loads the cart count and posts isLogin_finish true. A failed result
     * only shows a toast. A service error only hides the dialog and posts no event.
     */
    UserLoginCallBackListener mYUserLoginCallBackListener = new UserLoginCallBackListener() {
        @Override
        public void OnSuccess(ResultBusinessVO<UserVO> resultBusinessVO) {
            activity.HideLoadingDialog();
            if (resultBusinessVO.isSuccess()) {
                //移除保存的密码
                SharedPreferences.Editor editor = spAccount.edit();
                editor.remove("ACCOUNT_PWD");
                editor.commit();

                //放入APPStatic中
                AppStatic.setUser(resultBusinessVO.getData());
                //设置Jpush
                JpushUtil.jpushUtil.setJpushUserTag();
                //初始化购物车数量
                GetCartNum.getInstance(null).setCartListNum4First();
                //登录成功
                EventBusUtil.sendEvent(new KeyValuePairVO("isLogin_finish", true));
            } else {
                activity.toast( "登录失败");
            }
        }

        @Override
        public void OnFailure(ServiceException serviceException) {
            activity.HideLoadingDialog();
            serviceException.printStackTrace();
        }
    };

    /**
     * Works like the listener above but also stores the response message as the token, both in
     * AppStatic and under ACCOUNT_Token, in the same commit that removes the password.
     */
    UserLoginCallBackListener mYUserLoginCallBackListenerToKen = new UserLoginCallBackListener() {
        @Override
        public void OnSuccess(ResultBusinessVO<UserVO> resultBusinessVO) {
            activity.HideLoadingDialog();
            if (resultBusinessVO.isSuccess()) {
                //移除保存的密码，保存Token
                SharedPreferences.Editor editor = spAccount.edit();
                editor.remove("ACCOUNT_PWD");
                //放入到APPStatic中
                AppStatic.setToken(resultBusinessVO.getMsg());
                editor.putString("ACCOUNT_Token", resultBusinessVO.getMsg());
                editor.commit();

                //放入APPStatic中
                AppStatic.setUser(resultBusinessVO.getData());
                //设置Jpush
                JpushUtil.jpushUtil.setJpushUserTag();
                //初始化购物车数量
                GetCartNum.getInstance(null).setCartListNum4First();
                //登录成功
                EventBusUtil.sendEvent(new KeyValuePairVO("isLogin_finish", true));
            } else {
                activity.toast( "登录失败");
            }
        }

        @Override
        public void OnFailure(ServiceException serviceException) {
            activity.HideLoadingDialog();
            serviceException.printStackTrace();
        }
    };

    /**
     * 自动登录
     */
    public void userAutoLogin() {
        // Without the AutoLogin flag, posts isLogin_finish false at once so subscribers are not
        // left waiting.
        if (spAccount.getBoolean("AutoLogin", false)) {
            //自动登录
            UserServiceImpl userServiceImp = new UserServiceImpl();
            // Each listener is attached through the UserServiceImpl setter shown here; which one
            // fires depends on that service.
            userServiceImp.setLoginCallbackListener4Token(mYUserLoginCallBackListener);
            userServiceImp.setLoginCallbackListener(mYUserLoginCallBackListenerToKen);

            // If no ACCOUNT_NUM is stored, no request is sent and no isLogin_finish event is
            // posted.
            if (spAccount.contains("ACCOUNT_NUM")) {
                UserVO userVo = new UserVO();
                String userName = spAccount.getString("ACCOUNT_NUM", "");
                String password = spAccount.getString("ACCOUNT_PWD", "");
                userVo.setUserName(userName);
                userVo.setUserPsw(password);
                // The account name is also used as the mobile phone number.
                userVo.setMobilePhone(userName);
                userVo.setLoginType("账号密码");
                // An empty stored password selects token login; a non-empty one logs in with name
                // and password.
                if ("".equals(password)) {
                    //Token登录
                    userServiceImp.loginToken(userVo);
                } else {
                    //账号登录
                    userServiceImp.login(userVo);
                }
            }
        } else {
            //未登录完成
            EventBusUtil.sendEvent(new KeyValuePairVO("isLogin_finish", false));
        }
    }

    public void getProductCategoryData(final OnCategoryDataGotListener onCategoryDataGotListener) {
        CategoryServiceImpl categoryService = new CategoryServiceImpl();
        categoryService.setCategoryListCallBackListener(new CategoryServiceImpl.CategoryListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<List<FilterGridItemEntity>> resultBusinessVO) {
                // Unsuccessful results and service errors never reach the listener, and a null
                // listener is skipped.
                if (resultBusinessVO.isSuccess()) {
                    List<FilterGridItemEntity> gridList = resultBusinessVO.getData();
                    if (onCategoryDataGotListener != null) {
                        onCategoryDataGotListener.onDataGot(Mall2FilterDataTransfer.transList(gridList));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException serviceException) {
                serviceException.printStackTrace();
            }
        });
        // Requests the category list under the literal category name shown.
        categoryService.getCategoryListNew("全部");
    }

    /**
     * 商城ID设置后的回调接口
     */
    public interface OnMallIdSetCallbackListener{
        /**
         * 商城ID设置后回调方法
         */
        void onMallIdSet();
    }

}
