/*
 * Builds a "more" settings screen that links to account, general, help and about pages. From the
 * same screen the user can check for a new app version and install a downloaded APK, clear and
 * measure on-device caches, and log out. Version checks go through VersionService, whose callback
 * either hands the result to UpdateManager or shows a toast. An APK install can be started by an
 * intent carrying the saved file name, or again on return from the unknown-sources settings page.
 * Logout syncs the local cart to the server before the user and token are cleared. Cache sizing
 * and cache clearing each run their disk work in NoLeakTaskUtil and update the cache label in the
 * result callback.
 */
package com.rendaro.mall.android.user.handler;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.cart.service.LocalCartService;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.NoLeakTaskUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.UpdateManager;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.CommonDialog;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.greendao.LocalCartItemGift;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.product.service.LocalSearchKeyServiceImpl;
import com.rendaro.mall.android.user.service.VersionService;
import com.rendaro.mall.android.user.service.VersionServiceGetInfoCallBackListener;
import com.rendaro.mall.android.user.service.VersionServiceImpl;
import com.rendaro.mall.android.user.vo.VersionVO;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyMoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the unknown-app-sources settings page; onActivityResult matches on it to
     * run the install check again once the user comes back.
     */
    public static final int REQUEST_CODE_GET_UNKNOWN_APP_SOURCES = 191;
    LinearLayout safeLayout;//账户安全
    LinearLayout commonLayout;//通用功能
    LinearLayout aboutLayout;//关于我们
    LinearLayout llSuggest;//使用帮助
    TextView version_num;// 版本信息
    TextView cache_num;// 内部缓存
    LinearLayout version_update;// 版本更新
    LinearLayout clean_cache;//清除缓存
    static final String tag = "MyMoreActivity";

    TopBarView topBar;
    //退出登录
    Button llquiteLogin;
    /**
     * Editor over spAccount, created in initView; logout writes AutoLogin and removes the token
     * through it, then commits.
     */
    SharedPreferences.Editor edit;
    SharedPreferences spAccount;//存储帐号
    VersionService versionService;
    VersionVO versionVO;
    /**
     * Holds this activity so anonymous listeners can pass it to UpdateManager.installApk.
     */
    BaseActivity activity;
    private NotificationManager manager;  //通知管理

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set when any later callback uses
        // it.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_more);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initView();
        // Must follow initView, because an install started here may reach checkPermissions while
        // the screen is already built.
        checkFromUpdateBroadcast();
    }

    /**
     * 检测是否需要安装版本
     */
    private String saveFileName;
    /**
     * Runs only when the launching intent carries SAVED_FILENAME, and installs only when
     * DOWNLOAD_PROGRESS equals 100; a missing progress extra defaults to 0, so nothing happens.
     * The file name is kept in saveFileName for checkOreo, including its later rerun from
     * onActivityResult.
     */
    private void checkFromUpdateBroadcast() {
        Intent intent = getIntent();
        if (intent.hasExtra("SAVED_FILENAME")) {
            int progress = intent.getIntExtra("DOWNLOAD_PROGRESS", 0);
            saveFileName = intent.getStringExtra("SAVED_FILENAME");
            if (progress == 100) {
                checkOreo();
            }
        }
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topBar);
        //左侧按钮点击监听器
        topBar.setLeftOnClickListener(this);
        //账户安全
        safeLayout = (LinearLayout) findViewById(R.id.safe_layout);
        safeLayout.setOnClickListener(this);
        //通用功能
        commonLayout = (LinearLayout) findViewById(R.id.common_layout);
        commonLayout.setOnClickListener(this);
        //关于我们
        aboutLayout = (LinearLayout) findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(this);
        //使用帮助
        llSuggest = (LinearLayout) findViewById(R.id.llSuggest);
        llSuggest.setOnClickListener(this);
        llquiteLogin = findViewById(R.id.llquiteLogin);
        llquiteLogin.setOnClickListener(this);
        // The logout button is hidden for guests; its listener is still attached.
        if (!AppStatic.isLogined()){
            llquiteLogin.setVisibility(View.GONE);
        }
        //版本更新
        version_update = (LinearLayout) findViewById(R.id.version_update);
        version_update.setOnClickListener(this);
        version_num = (TextView) findViewById(R.id.version_num);
        cache_num = (TextView) findViewById(R.id.cache_num);
        version_num.setText(AppStatic.ClientVersion);
        version_num.setOnClickListener(this);
        //清除缓存
        clean_cache = (LinearLayout) findViewById(R.id.clean_cache);
        clean_cache.setOnClickListener(this);
        // Starts the asynchronous size calculation; cache_num keeps its layout text until the
        // result arrives.
        getCacheFileSize();
        spAccount = ToolsUtil.getSharedPreferences(getApplicationContext());
        edit = spAccount.edit();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Creates a new service and listener on every tap; both callbacks hide the loading dialog
        // shown just before getInfo.
        versionService = new VersionServiceImpl();
        versionService.setVersionServiceGetInfoCallBackListener(new VersionServiceGetInfoCallBackListener() {

            @Override
            public void onSuccess(ResultBusinessVO<VersionVO> returnVal) {
                HideLoadingDialog();
                // A response can arrive without error yet report isSuccess false; that case gets
                // the same toast as a transport failure, but the server message is logged at info
                // level.
                if (returnVal.isSuccess()) {
                    versionVO = returnVal.getData();
                    bindVersion(versionVO);
                } else {
                    toast("获取版本信息失败");
                    Log.i(tag, "获取版本信息失败:" + returnVal.getMsg());
                }

            }

            @Override
            public void onFailure(ServiceException error) {
                HideLoadingDialog();
                toast("获取版本信息失败");
                Log.e(tag, "获取版本信息失败：" + error.getMessage());
            }
        });
        ShowLoadingDialog(this);
        versionService.getInfo();
    }

    private void bindVersion(VersionVO version) {
        // Any updateState other than "0" is treated as an available update and passed to
        // UpdateManager, which receives the download URL and the full VersionVO. Is_VersionNewDown
        // records the outcome for other code that reads AppStatic.
        if (!version.getUpdateState().equals("0")) {
            UpdateManager updateAppMgr = new UpdateManager(this, version.getDownloadUrl());
            updateAppMgr.checkUpdateInfo(version);
            AppStatic.Is_VersionNewDown = true;

        } else {
            toast("已经是最新版本");
            AppStatic.Is_VersionNewDown = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the unknown-sources request code is handled; the result code is ignored, and
        // checkOreo re-reads the real permission state instead.
        switch (requestCode) {
            case REQUEST_CODE_GET_UNKNOWN_APP_SOURCES:
                checkOreo();
                break;
            default:
                break;
        }

    }

    /**
     * Below Android O, or when the package manager already allows installs, the APK at
     * saveFileName is installed at once. Otherwise permission checking goes through
     * BaseActivity.checkPermissions. If the user denies and a rationale should be shown, the
     * unknown-sources settings page opens, and its result loops back here through
     * onActivityResult. If no rationale is to be shown, the install is started anyway.
     */
    public void checkOreo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                checkPermissions(new OnPermissionCheckedListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        UpdateManager.installApk(activity, saveFileName);
                    }

                    @Override
                    @TargetApi(26)
                    public void onPermissionDenied(String permission) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                            //跳转到系统设置页面，允许安装未知来源应用
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            startActivityForResult(intent, REQUEST_CODE_GET_UNKNOWN_APP_SOURCES);
                        } else {
                            UpdateManager.installApk(activity, saveFileName);
                        }
                    }
                }, Manifest.permission.REQUEST_INSTALL_PACKAGES);
            } else {
                UpdateManager.installApk(activity, saveFileName);
            }
        } else {
            UpdateManager.installApk(activity, saveFileName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                onBackPressed();
                break;
            case R.id.safe_layout:
                gotoOther(MyAccountSafeActivity.class);
                break;
            case R.id.common_layout:
                gotoOther(MySettingCommonActivity.class);
                break;
            case R.id.about_layout://关于我们
                Intent intent=new Intent(MyMoreActivity.this,MyHelpCenterDetailActivity.class);
                intent.putExtra("itemname","会员协议");
                intent.putExtra("sectionname","BottomMenu");
                intent.putExtra("title",R.string.lab_help_about);
                gotoOther(intent);
                break;
            case R.id.llSuggest://使用帮助
                gotoOther(MySuggestionActivity.class);
                break;
            case R.id.version_update:
            case R.id.version_num:
                // While UpdateManager reports a download in progress, a second version check is
                // not started and only a toast is shown.
                if (UpdateManager.isDownloading) {
                    toast("新版本下载中...");
                    break;
                }
                // 清除通知
                manager.cancel(0);
                initData();
                break;
            case R.id.clean_cache:
                manager.cancel(0);
                cleanCache();
                break;
            case R.id.llquiteLogin:
                new CommonDialog(this).showNormalDialog("确认退出当前账户吗", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Must run before AppStatic.setUser(null): syncLocalData only pushes the
                        // cart while isLogined() is still true, so reordering these lines would
                        // skip the sync.
                        syncLocalData();
                        AppStatic.setUser(null);
                        AppStatic.IsLoginOut=true;
                        // RESULT_OK tells the caller that the user logged out.
                        setResult(RESULT_OK);
                        //用户退出的时候清除有关用户相关的数据
                        edit.putBoolean("AutoLogin", false);
                        edit.remove("ACCOUNT_Token");
                        AppStatic.setToken("");
                        // commit writes synchronously, so AutoLogin=false and the token removal
                        // are stored before finish closes the screen.
                        edit.commit();
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    LocalCartService localCartService;
    CartServiceImpl cartService;

    private void syncLocalData() {
        localCartService = new LocalCartServiceImpl(this);
        if (AppStatic.isLogined()) {
            List<LocalCartItemProduct> listProduct = localCartService.getList();
            List<LocalCartItemProduct> listItemProduct = new ArrayList<>();
            // Reshapes the flat cart so each promotion header carries its gift rows before the
            // rows are turned into sync records.
            listProduct = operatePromoData(listProduct);
            syncLocalCartItem(listProduct);
        }
    }

    /**
     * A row with promotionID greater than 0 and productVariantID equal to 0 counts as a promotion
     * header. Every row with the same promotionID and a non-zero variant is attached to that
     * header and marked as claimed. The result lists the headers in cart order, then every
     * unclaimed row in its original order. Example: A(promo 5, variant 0), B(promo 5, variant 12),
     * C(promo 0, variant 7) gives [A with children [B], C]. The inner loop scans the whole list
     * for each header.
     */
    public List<LocalCartItemProduct> operatePromoData(List<LocalCartItemProduct> listProduct) {
        List<LocalCartItemProduct> listItemProduct = new ArrayList<>();
        List<LocalCartItemProduct> listPromo = new ArrayList<>();
        for (LocalCartItemProduct cartItem : listProduct) {
            if (cartItem.getPromotionID() > 0 && cartItem.getProductVariantID() == 0) {
                listItemProduct.add(cartItem);
                listPromo.add(cartItem);
                //将所有的赠品放入同一个集合中
                List<LocalCartItemProduct> gifts = new ArrayList<>();
                for (LocalCartItemProduct gift : listProduct) {
                    // The difference of the two promotion IDs equal to zero is an equality test.
                    if (gift.getPromotionID() - cartItem.getPromotionID() == 0 && gift.getProductVariantID() != 0) {
                        gifts.add(gift);
                        listPromo.add(gift);
                    }
                }
                cartItem.setLocalCartItemProduct(gifts);
            }
        }
        for (LocalCartItemProduct li : listProduct) {
            // contains compares with equals, so a row already attached to a header is not listed
            // again at top level.
            if (!listPromo.contains(li)) {
                listItemProduct.add(li);
            }
        }
        return listItemProduct;
    }

    /**
     * 同步本地购物车
     */
    private void syncLocalCartItem(List<LocalCartItemProduct> listProduct) {
        cartService = new CartServiceImpl();
        List<CartItemSyncVO> paramList = new ArrayList<>();
        // A row whose attached-product list is non-null sends one record for each child and none
        // for itself, so a header with an empty child list sends nothing. Other rows send
        // themselves. Each row's listGift entries are appended with their own promotionGiftItemID.
        // An unchecked gift is sent with qty 0, while a checked one sends its quantity.
        for (LocalCartItemProduct item : listProduct) {
            if (item.getLocalCartItemProduct() != null) {
                for (LocalCartItemProduct gift : item.getLocalCartItemProduct()) {
                    CartItemSyncVO vo = new CartItemSyncVO();
                    vo.setProductVariantID(gift.getProductVariantID());
                    // Cart and promotion rows always send promotionGiftItemID 0; only entries from
                    // listGift carry a real gift item ID.
                    vo.setPromotionGiftItemID(0L);
                    vo.setPromotionID(gift.getPromotionID());
                    vo.setPromotionItemID(gift.getPromotionItemID());
                    vo.setQty(gift.getQty());
                    vo.setStepQty(gift.getStepQty());
                    paramList.add(vo);
                }
            } else {
                CartItemSyncVO vo = new CartItemSyncVO();
                vo.setProductVariantID(item.getProductVariantID());
                vo.setPromotionGiftItemID(0L);
                vo.setPromotionID(item.getPromotionID());
                vo.setPromotionItemID(item.getPromotionItemID());
                vo.setQty(item.getQty());
                vo.setStepQty(item.getStepQty());
                paramList.add(vo);
            }
            if (item.getListGift() != null) {
                for (LocalCartItemGift itemGift : item.getListGift()) {
                    CartItemSyncVO vo = new CartItemSyncVO();
                    vo.setProductVariantID(itemGift.getProductVariantID());
                    vo.setPromotionGiftItemID(itemGift.getPromotionGiftItemID());
                    vo.setPromotionID(itemGift.getPromotionID());
                    vo.setPromotionItemID(itemGift.getPromotionItemID());
                    vo.setQty(itemGift.getCheck() ? itemGift.getQty().intValue() : 0);
                    vo.setStepQty(itemGift.getStepQty());
                    paramList.add(vo);
                }
            }
        }
        // All records go in one sync call; the meaning of the 0 and 1 arguments lies in
        // CartServiceImpl.
        cartService.sync(0, paramList, 1);
    }

    /**
     * runWithData clears Glide's disk cache, then empties the cache and files directories and
     * deletes saved search keys. The lambda afterwards shows a toast, sets the label to "0B"
     * without measuring again, and hides the loading dialog opened just before.
     */
    private void cleanCache() {
        NoLeakTaskUtil noLeakTaskUtil = new NoLeakTaskUtil();
        ShowLoadingDialog(this);
        noLeakTaskUtil.runOnNewThread(this, new NoLeakTaskUtil.NoLeakRunnable() {
            @Override
            public Object runWithData() {
                Glide.get(getApplicationContext())
                        .clearDiskCache();
                ToolsUtil.deleteFolder(getCacheDir().getAbsolutePath());//清除数据缓存
                ToolsUtil.deleteFolder(getFilesDir().getAbsolutePath());//清除内部文件缓存
                LocalSearchKeyServiceImpl localSearchKeyServiceimpl = new LocalSearchKeyServiceImpl(getBaseContext());
                localSearchKeyServiceimpl.deleteAll();//清除本地搜索记录
                return null;
            }
        }, (activity, data) -> {
            toast("内部缓存已清除");
            cache_num.setText("0B");
            HideLoadingDialog();
        });
    }

    /**
     * 获取文件缓存
     */
    private void getCacheFileSize() {
        NoLeakTaskUtil noLeakTaskUtil = new NoLeakTaskUtil();
        noLeakTaskUtil.runOnNewThread(this, new NoLeakTaskUtil.NoLeakRunnable() {
            @Override
            public Object runWithData() {
                return getAutoFileOrFileSize();
            }
        }, (activity, data) -> {
            // A null result leaves the label as it was; getAutoFileOrFileSize itself always
            // returns a formatted string.
            if (data != null) {
                cache_num.setText(String.valueOf(data));
            }
        });
    }

    // 获取缓存总大小
    private String getAutoFileOrFileSize() {
        long blockSize = 0;
        File photoCacheDir = Glide.getPhotoCacheDir(getApplicationContext());
        File cacheDir = this.getCacheDir();
        File fileDir = this.getFilesDir();
        try {
            //计算图片缓存
            if (!photoCacheDir.getAbsolutePath().startsWith(cacheDir.getAbsolutePath() + File.separator)) {
                // Assigned rather than added, because this is the first term of the total.
                blockSize = photoCacheDir.isDirectory() ? getFileSizes(photoCacheDir) : getFileSize(photoCacheDir);
            }
            //计算本内部缓存
            blockSize += cacheDir.isDirectory() ? getFileSizes(cacheDir) : getFileSize(cacheDir);
            //计算本地文件
            blockSize += fileDir.isDirectory() ? getFileSizes(fileDir) : getFileSize(fileDir);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "获取文件大小失败");
        }
        return formetFileSize(blockSize);
    }

    // 获取指定文件大小
    private long getFileSize(File f) throws Exception {
        long size;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            Log.e(tag, "指定文件不存在");
            size = 0;
        }
        return size;
    }

    // 计算内部缓存的大小
    private long getFileSizes(File f) throws Exception {
        File flist[] = f.listFiles();
        long size = 0;
        for (int i = 0; i < flist.length; i++) {
            size = size + (flist[i].isDirectory() ? getFileSizes(flist[i]) : getFileSize(flist[i]));
        }
        return size;
    }

    //保留两位数
    private String formetFileSize(long fileS) {
        // The "#.00" pattern always prints two decimals, while the integer part is omitted when it
        // is zero. A total of 0 therefore gets its own "0B" branch. Each range divides by its
        // unit, so 1536 bytes gives 1.5 and prints as "1.50KB", and 500 bytes prints as "500.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    @Override
    protected void onPause() {
        // Ends the analytics page session for this screen before the superclass pause.
        MobclickAgent.onPageEnd("个人中心设置");
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts the analytics page session under the same page name that onPause ends.
        MobclickAgent.onPageStart("个人中心设置");
        super.onResume();
    }
}
