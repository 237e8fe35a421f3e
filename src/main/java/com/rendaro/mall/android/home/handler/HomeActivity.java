/*
 * Hosts the mall's main screen: a five-tab bottom bar of fragments, plus startup animations,
 * one-time guide overlays, a no-network bar, launcher shortcuts and an update check. onCreate
 * builds the views and tabs, and onResume then reads navigation extras from the current intent
 * (tab requests, category, account, push payloads), removing each after use so a later resume does
 * not repeat it. onNewIntent swaps in the new intent so these extras reach onResume. Static fields
 * such as APP_STARTED and lastPressed outlive a single activity instance and are reset on exit.
 * Commands from shortcuts, web pages and push messages go to PopADCommandDealer as slash-separated
 * strings.
 */
package com.rendaro.mall.android.home.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.fragment.MyCartFragment;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.NetUtils;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.UpdateManager;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.home.fragment.HomeFragment;
import com.rendaro.mall.android.home.view.GuideView;
import com.rendaro.mall.android.home.vo.DeliverCityList;
import com.rendaro.mall.android.jpush.JavaExtrasVO;
import com.rendaro.mall.android.jpush.JpushUtil;
import com.rendaro.mall.android.newclub.view.BrandClubImageOnClickListener;
import com.rendaro.mall.android.product.fragment.CategoryFragment;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.user.fragment.MyAccountFragment;
import com.rendaro.mall.android.user.fragment.MyOrdersFragment;
import com.rendaro.mall.android.user.handler.UserRegisterActivity2;
import com.rendaro.mall.android.user.service.VersionServiceGetInfoCallBackListener;
import com.rendaro.mall.android.user.service.VersionServiceImpl;
import com.rendaro.mall.android.user.view.MovingImageView;
import com.rendaro.mall.android.user.vo.VersionVO;
import com.rendaro.mall.android.web.PopADCommandDealer;
import com.rendaro.mall.android.web.ProductWebView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HomeActivity extends BaseActivity {

    /**
     * Process-wide flag set after the first intro animation so recreating the activity skips it;
     * it is cleared on the double back press exit and on the exit event, so the next launch shows
     * the intro again.
     */
    public static boolean APP_STARTED = false;

    /**
     * Static so the last location label survives activity recreation; it starts as a placeholder
     * text until something replaces it.
     */
    public static String lastLocatedPlace = "正在定位...";

    private BaseActivity activity;

    private FragmentManager fragmentManager;

    private SharedPreferences spAccount;

    private ImageView iv_home_ad;
    private PercentRelativeLayout bottomLayout;
    private ImageView iv_introductry;
    public TextView tvCartNum;
    public ImageView imgCart_icon;
    private MovingImageView brand_club_img;
    private LinearLayout ll_no_network;

    //软件退出按钮退出时
    public static long lastPressed;

    /**
     * Titles, fragment classes and icons are parallel arrays read by the same index in setTabHost
     * and getIndicatorView, so they must keep the same length and order. The title is also the tab
     * tag, which is why fragments are found with findFragmentByTag by these strings and why tab
     * indices 1 to 4 used below mean category, orders, cart and account.
     */
    String[] mTabTitles = {"首页", "分类", "订单", "购物车", "我的"};

    Class[] mFragments = {HomeFragment.class,
            CategoryFragment.class, MyOrdersFragment.class,
            MyCartFragment.class, MyAccountFragment.class};

    int[] mTabIcons = {
            R.drawable.selector_home_tab_home,
            R.drawable.selector_home_tab_category,
            R.drawable.selector_home_tab_order,
            R.drawable.selector_home_tab_cart,
            R.drawable.selector_home_tab_my
    };

    private FragmentTabHost mFragmentTabHost;

    /**
     * Order list position copied from the POSITION extra just before the orders tab is selected;
     * -1 means none was given.
     */
    public int orderPosition = -1;
    /**
     * Category requested through changeCategory, stored before tab 1 is selected.
     */
    public String categoryName = "";

    /**
     * Held statically so it outlives activity recreation and is reachable without an instance
     * through the accessors below.
     */
    private static DeliverCityList deliverCityList;
    public static final int requestCode_key_0 = 900;
    public static final int requestCode_key_1 = 901;
    public static final int requestCode_key_2 = 902;
    public static final int requestCode_key_3 = 903;
    public static final int requestCode_key_4 = 904;
    private SharedPreferences spGuid;
    public View contentView;

    public static DeliverCityList getDeliverCityList() {
        return deliverCityList;
    }

    public static void setDeliverCityList(DeliverCityList deliverCityList) {
        HomeActivity.deliverCityList = deliverCityList;
    }

    public static boolean isUpHomefragment;

    /**
     * Registered in onCreate and unregistered in onDestroy. On each connectivity change it shows
     * or hides the no-network bar, and when back online it refreshes the home tab only if that
     * fragment exists and is on screen.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (NetUtils.isOnline(context)) {
                ll_no_network.setVisibility(View.GONE);
                HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("首页");
                if (homeFragment != null && homeFragment.isVisible()) {
                    homeFragment.onResumeThing();
                }
            } else {
                toast("请检查网络环境");
                ll_no_network.setVisibility(View.VISIBLE);
            }
        }
    };

    private void startIntroductory() {
        // A stored local intro image path is used first; an empty or missing value falls back to
        // the bundled drawable.
        String guidPath = spAccount.getString("GUID_IMG_LOCAL_PATH", "");

        if (!TextUtils.isEmpty(guidPath)) {

            Glide.with(this).load(guidPath).into(iv_introductry);
        } else {
            iv_introductry.setImageDrawable(getResources().getDrawable(R.drawable.app_introduct));
        }

        iv_introductry.setVisibility(View.VISIBLE);
        //淡出并放大的动画，持续1.5秒，结束后隐藏
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        // The pivot is 0.5 of the image's own width and height, so it grows about its centre while
        // alpha goes from opaque to transparent.
        ScaleAnimation scale = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        set.setDuration(1500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                iv_introductry.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding here is required because the set does not keep its final state, so the
                // view would otherwise snap back to fully visible.
                iv_introductry.setVisibility(View.GONE);
            }
        });
        // The image stays fully visible for 1.5 s before the 1.5 s animation runs, so the intro
        // covers the screen for about 3 s in total.
        new Handler().postDelayed(() -> iv_introductry.startAnimation(set), 1500);//延迟1.5s执行动画
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners and lambdas below can pass the activity without
        // qualifying this.
        this.activity = this;

        // Built from the application context, so the static singleton does not hold on to this
        // activity.
        JpushUtil.jpushUtil = JpushUtil.getInstance(activity.getApplicationContext());

        spAccount = ToolsUtil.getSharedPreferences(getApplicationContext());

        // Kept in contentView because showGuideView casts it to RelativeLayout to attach overlays,
        // so the layout root has to stay a RelativeLayout.
        contentView = View.inflate(this, R.layout.activity_home_new, null);
        setContentView(contentView);
        // Paired with unregisterReceiver in onDestroy; each creation registers exactly once.
        initNetWorkReceiver();
        fragmentManager = getSupportFragmentManager();

        // Must run before the animations, cart count and guide below, since they all use views
        // looked up here.
        initView();

        mPageAnime();//启动页广告动画
        // Only the first creation in a process plays the intro; later recreations skip it until an
        // exit clears the flag.
        if (!APP_STARTED) {
            startIntroductory();// 启动页的动画
            APP_STARTED = true;
        }

        initGuid();

        /**
         * 获取购物车与未付款数提示
         */
        GetCartNum.getInstance(tvCartNum).setCartListNum4First();
        // Rebuilds the launcher shortcuts on every creation.
        setupShortcuts();

        // 显示首页功能引导层
        showGuideView(contentView, "HomeGuideImageShowed", GuideView.GuideLayout.HOME, 2 * 1000);
    }

    /**
     * 显示功能引导层
     *
     * @param parentView  父Layout
     * @param keyName     SharedPreference Key的第一部分，完整Key为KeyName+getAppVersion
     * @param layoutValue 要显示的Layout布局内容
     * @param delayMill   显示延时毫秒数
     */
    private void showGuideView(View parentView, String keyName, final GuideView.GuideLayout layoutValue, final int delayMill) {
        // The app version is appended to the key, so each new version shows the guide once again.
        // The flag is written only from the hide listener, so until the guide has been hidden
        // every call attaches and shows it again.
        String key = keyName + AppStatic.getAppVersion(getApplicationContext());
        if (!spAccount.getBoolean(key, false)) {
            guideView = GuideView.initIntoLayout((RelativeLayout) parentView, layoutValue);
            // The overlay is attached at once but shown after delayMill milliseconds; the lambda
            // reads the guideView field rather than a local copy.
            guideView.postDelayed(() -> guideView.show(), delayMill);
            //监听隐藏动作
            guideView.setOnHideListener(() -> {
                // 将引导层标记为已显示
                spAccount.edit().putBoolean(key, true).apply();
            });
        }
    }

    /**
     * Most recent overlay created by showGuideView, used by its delayed show.
     */
    GuideView guideView;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null == intent) {
            return;
        }
        // Replacing the stored intent lets onResume, which runs after this, read the extras of the
        // new launch instead of the first one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge shows only for a logged-in user with a nonzero count; otherwise it is reset to
        // 0 and hidden.
        if (AppStatic.Cart_Num != 0 && AppStatic.isLogined()) {
            tvCartNum.setText(AppStatic.Cart_Num + "");
            tvCartNum.setVisibility(View.VISIBLE);
        } else {
            tvCartNum.setText("0");
            tvCartNum.setVisibility(View.GONE);
        }

        // 从我的订单跳转过来的自动进入我的订单标签
        if (getIntent() != null && getIntent().hasExtra("IS_MYORDER")) {
            // The position is read before switching tabs so it is already set when the orders tab
            // becomes current.
            orderPosition = getIntent().getIntExtra("POSITION", -1);
            setCurrentTab(2);
            // Each handled extra is removed so the next onResume on the same intent does not
            // switch tabs again.
            getIntent().removeExtra("IS_MYORDER");
        }
        // 下单完成返回购物车需要跳转到购物车Tab
        if (getIntent() != null && getIntent().hasExtra("isMakeOrderReturnCart")) {
            setCurrentTab(3);
            getIntent().removeExtra("isMakeOrderReturnCart");
        }
        //点击底部标签跳转指定界面
        if (getIntent() != null && getIntent().hasExtra("homePage")) {
            // The default 0 selects the home tab when the extra holds no int.
            setCurrentTab(getIntent().getIntExtra("homePage", 0));
            getIntent().removeExtra("homePage");
        }
        //点击Category跳转
        if (getIntent() != null && getIntent().hasExtra("categoryPage")) {
            changeCategory(getIntent().getStringExtra("categoryPage"));
            getIntent().removeExtra("categoryPage");
        }
        //点击我的账户跳转
        if (getIntent() != null && getIntent().hasExtra("myAccount")) {
            changeMyAccount();
            getIntent().removeExtra("myAccount");
        }
        // Push data is handled last, after any tab switch requested by the extras above.
        OperateJPushData();
    }

    /**
     * 点击应用图标快捷方式后的跳转处理
     */
    private void shortcutsOnClick() {
        // Called only from the callback registered in initView. The extra is removed after
        // dispatch, so a repeat call does nothing.
        if (getIntent() != null && getIntent().hasExtra("shortcuts")) {
            String shortcut = getIntent().getStringExtra("shortcuts");
            PopADCommandDealer.dealWithCommand(activity, shortcut);
            getIntent().removeExtra("shortcuts");
        }
    }

    /**
     * 首页网页JavaScript触发的操作
     */
    private void webJavaScriptOnClick() {
        // The branches are tested in order, so a command containing a dot goes to the web view
        // even if it also has the scheme prefix. For example, Page/MyOrder has neither a dot nor
        // the prefix and reaches dealWithCommand. The shared static is emptied afterwards so each
        // command runs once.
        if (!TextUtils.isEmpty(AppConstant.webOpenCommand)) {
            toast(AppConstant.webOpenCommand);
            if (AppConstant.webOpenCommand.contains(".")) {//.说明是网页跳转
                ProductWebView.goProductWebViewWithLogin(this, AppConstant.webOpenCommand, "促销活动");
            } else if (AppConstant.webOpenCommand.contains("jzdmall://")) {
                PopADCommandDealer.dealWithCommandFull(activity, AppConstant.webOpenCommand);
            } else {
                PopADCommandDealer.dealWithCommand(activity, AppConstant.webOpenCommand);
            }
            AppConstant.webOpenCommand = "";
        }
    }

    /**
     * sdkIsAboveO comes from the base activity; when it is false no shortcuts are registered.
     */
    private void setupShortcuts() {
        if (sdkIsAboveO) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();

            // Each shortcut relaunches HomeActivity with a shortcuts extra holding a command
            // string that shortcutsOnClick later passes to PopADCommandDealer; each shortcut id
            // equals its command.
            Intent productSearch = new Intent(this, HomeActivity.class);
            productSearch.setAction(Intent.ACTION_VIEW);
            productSearch.putExtra("shortcuts", "ProductSearch");
            // Ranks run from 4 down to 1 across the four shortcuts and set their order in the
            // launcher list.
            ShortcutInfo productSearchShortcut = new ShortcutInfo.Builder(this, "ProductSearch")
                    .setShortLabel("商品搜索")
                    .setLongLabel("商品搜索")
                    .setDisabledMessage("暂不可用")
                    .setRank(4)
                    .setIcon(Icon.createWithResource(this, R.drawable.user_favoriate))
                    .setIntent(productSearch)
                    .build();
            shortcutInfoList.add(productSearchShortcut);

            Intent productStores = new Intent(this, HomeActivity.class);
            productStores.setAction(Intent.ACTION_VIEW);
            productStores.putExtra("shortcuts", "Page/Stores");
            ShortcutInfo productStoresShortcut = new ShortcutInfo.Builder(this, "Page/Stores")
                    .setShortLabel("附近门店")
                    .setLongLabel("附近门店")
                    .setDisabledMessage("暂不可用")
                    .setRank(3)
                    .setIcon(Icon.createWithResource(this, R.drawable.user_address))
                    .setIntent(productStores)
                    .build();
            shortcutInfoList.add(productStoresShortcut);

            Intent orderList = new Intent(this, HomeActivity.class);
            orderList.setAction(Intent.ACTION_VIEW);
            orderList.putExtra("shortcuts", "Page/MyOrder");
            ShortcutInfo orderListShortcut = new ShortcutInfo.Builder(this, "Page/MyOrder")
                    .setShortLabel("我的订单")
                    .setLongLabel("我的订单")
                    .setDisabledMessage("暂不可用")
                    .setRank(2)
                    .setIcon(Icon.createWithResource(this, R.drawable.user_clubs))
                    .setIntent(orderList)
                    .build();
            shortcutInfoList.add(orderListShortcut);

            Intent serviceTel = new Intent(this, HomeActivity.class);
            serviceTel.setAction(Intent.ACTION_VIEW);
            serviceTel.putExtra("shortcuts", "Page/UserCenter/TEL");
            ShortcutInfo telShortcut = new ShortcutInfo.Builder(this, "Page/UserCenter/TEL")
                    .setShortLabel("客服电话")
                    .setLongLabel("客服电话")
                    .setDisabledMessage("暂不可用")
                    .setRank(1)
                    .setIcon(Icon.createWithResource(this, R.drawable.user_tel))
                    .setIntent(serviceTel)
                    .build();
            shortcutInfoList.add(telShortcut);

            if (shortcutManager != null) {
                // setDynamicShortcuts replaces the whole dynamic set, so running this on every
                // creation does not pile up duplicates.
                shortcutManager.setDynamicShortcuts(shortcutInfoList);
            }
        }
    }

    /**
     * 初始化网络检查广播
     */
    private void initNetWorkReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only connectivity changes are received; the receiver itself decides online or offline
        // through NetUtils.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Registered in initView only when AppStatic has no city state yet. When invoked, it sets up
     * the brand club image and then processes pending shortcut and web-page commands.
     */
    OnAppStartedAndMallIdSetSessions.OnMallIdSetCallbackListener onMallIdSetCallbackListener = () -> {
        BrandClubImageOnClickListener.initBrandClubImage(activity, brand_club_img);
        shortcutsOnClick();
        webJavaScriptOnClick();
    };

    private void initView() {

        brand_club_img = (MovingImageView) findViewById(R.id.brand_club_img);

        // With city state already present the brand club image is set up at once; otherwise that
        // work waits for the callback.
        if (AppStatic.getCityStateVO() == null) {
            OnAppStartedAndMallIdSetSessions.addOnMallIdSetCallbackListener(onMallIdSetCallbackListener);
        } else {
            BrandClubImageOnClickListener.initBrandClubImage(activity, brand_club_img);
        }

        iv_introductry = (ImageView) findViewById(R.id.iv_introductry);
        tvCartNum = findViewById(R.id.cart_number_tv);
        imgCart_icon = findViewById(R.id.cart_img);
        iv_home_ad = findViewById(R.id.iv_home_ad);
        ll_no_network = (LinearLayout) findViewById(R.id.ll_no_network);

        ll_no_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetUtils.openSttingForWlan(activity);
            }
        });

        bottomLayout = findViewById(R.id.bottom_layout);
        setFocusable(true);
        setTabHost();
    }

    /**
     * Switches focus and click handling of the bottom bar together.
     */
    public void setFocusable(boolean focusable) {
        bottomLayout.setFocusable(focusable);
        bottomLayout.setClickable(focusable);
    }

    public void setTabHost() {
        mFragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab; fragments are placed in the standard tabcontent
        // container.
        mFragmentTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        int count = mTabTitles.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(mTabTitles[i]);
            tabSpec.setIndicator(getIndicatorView(i));
            mFragmentTabHost.addTab(tabSpec, mFragments[i], null);
        }
        mFragmentTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        mFragmentTabHost.setOnTabChangedListener(new FragmentTabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Switching to the category tab shows its guide after 500 ms, once per app
                // version.
                if (tabId.equals("分类")) {
                    showGuideView(contentView, "CategoryGuideImageShowed", GuideView.GuideLayout.CATEGORY, 500);
                }
            }
        });
    }

    /**
     * Builds one tab indicator from the title and icon at the same index, so index must be 0 to 4.
     */
    public View getIndicatorView(int index) {

        View view = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        TextView textView = (TextView) view.findViewById(R.id.title);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);

        textView.setText(mTabTitles[index]);
        imageView.setImageResource(mTabIcons[index]);

        return view;
    }

    /**
     * 切换Tab事件
     */
    public void setCurrentTab(int tag) {
        // The index follows mTabTitles order; for example, 2 selects the orders tab and 3 the
        // cart.
        mFragmentTabHost.setCurrentTab(tag);
    }

    /**
     * 获取当前选中的Tab标签
     */
    public int getCurrentTag() {
        return mFragmentTabHost.getCurrentTab();
    }

    /***
     * 通过这个方法选择 分类跳转里面的内容
     */
    public void changeCategory(String category) {
        // The name is stored before switching so it is in place when the category tab becomes
        // current.
        categoryName = category;
        setCurrentTab(1);

    }


    public void changeMyAccount() {
        setCurrentTab(4);
    }

    private void mPageAnime() {
        // The ad splash plays only when the launching intent carries fromInit.
        if (getIntent().hasExtra("fromInit")) {
            iv_home_ad.setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new AlphaAnimation(1, 0));//透明度
            // Scales to 2x about the parent's centre while fading out over 1 s, then the listener
            // hides the image.
            set.addAnimation(new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f));
            set.setDuration(1000);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    iv_home_ad.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_home_ad.setVisibility(View.GONE);
                }
            });
            iv_home_ad.startAnimation(set);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs once per creation after onCreate and onStart, so the update check starts with the
        // activity fully set up.
        checkVersion();
    }


    /**
     * 推送启动
     */
    private void OperateJPushData() {
        Intent intent = getIntent();

        if (intent != null) {
            final Bundle b = intent.getExtras();
            // The push payload is a JSON string under this extra key, parsed into a key and value
            // pair.
            if (b != null && b.containsKey("cn.jpush.android.EXTRA")) {
                String extra = b.getString("cn.jpush.android.EXTRA");
                Type founderSetType = new TypeToken<JavaExtrasVO>() {
                }.getType();

                JavaExtrasVO codevo = AppConstant.GSON.fromJson(extra, founderSetType);
                final String key = codevo.getKey();
                final String value = codevo.getValue();


                //只要启动就清空呢；
                intent.removeExtra("cn.jpush.android.EXTRA");
                // The key picks the target and the value is its argument. For example, Category
                // with 12 becomes Category/12, PromotionPage with 5 becomes
                // Section/PromotionPage/5, and Club with 7 becomes BrandClub/7.
                if ("Category".equals(key)) {//分类
                    StringBuilder cat = new StringBuilder();
                    cat.append(key);
                    cat.append("/");
                    cat.append(value);
                    PopADCommandDealer.dealWithCommand(activity, cat.toString());
                } else if ("Product".equals(key)) {//产品详情
                    Intent intentProduct = new Intent();
                    intentProduct.putExtra("IsPromotionPage", true);
                    // The value must be a numeric variant id here, since Long.parseLong throws for
                    // anything else.
                    intentProduct.putExtra("productVariantID", Long.parseLong(value));
                    intentProduct.setClass(getBaseContext(), ProductDetailLongActivity.class);
                    gotoOther(intentProduct);
                } else if ("Promotion".equals(key)) {//活动详情
                    gotoProductDetail(0, Long.parseLong(value));
                } else if ("PromotionPage".equals(key)) {//活动页面
                    StringBuilder promotionString = new StringBuilder();
                    promotionString.append("Section/");
                    promotionString.append(key);
                    promotionString.append("/");
                    promotionString.append(value);
                    PopADCommandDealer.dealWithCommand(activity, promotionString.toString());
                } else if ("Club".equals(key)) {//品牌会
                    StringBuilder brandsString = new StringBuilder();
                    brandsString.append("BrandClub");
                    brandsString.append("/");
                    brandsString.append(value);
                    PopADCommandDealer.dealWithCommand(activity, brandsString.toString());
                } else if ("Search".equals(key)) {//搜索
                    StringBuilder searchString = new StringBuilder();
                    searchString.append("ProductSearch");
                    searchString.append("/");
                    searchString.append(value);
                    PopADCommandDealer.dealWithCommand(activity, searchString.toString());
                } else if ("UserCenter".equals(key)) {//个人中心
                    // Only the exact value Register opens registration; any other value switches
                    // to the account tab.
                    if (value.equals("Register")) {//注册地址
                        gotoOther(UserRegisterActivity2.class);
                    } else {//个人中心
                        changeMyAccount();
                    }
                } else if ("URL".equals(key)) {//网页
                    try {
                        if (value.startsWith("jzdmall://")) {
                            PopADCommandDealer.dealWithCommand(this, value.replace("jzdmall://", ""));
                        } else {
                            String url = value;
                            if (!url.startsWith("http"))
                                url = "http://" + url;
                            ProductWebView.goProductWebViewWithLogin(this, url, "");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // back返回键
        CategoryFragment topicList = (CategoryFragment) getSupportFragmentManager().findFragmentByTag("分类");
        // The category fragment handles back first to close its secondary page; only when it
        // declines does the exit logic run.
        if (topicList != null && topicList.onBackPressed()) {// 消除右二级跳转页面
            return;
        }
        // Two presses within 2000 ms exit. A press at t stores t and shows a toast; a second press
        // at t+1500 exits, while one at t+2500 only toasts again and restarts the window.
        if (System.currentTimeMillis() - lastPressed < 2000) {
            super.onBackPressed();
            //实现退出
            this.finish();
            //设置app_start标志位
            APP_STARTED = false;

            // Zero transition resources suppress the closing animation before AppExit runs.
            overridePendingTransition(0, 0);
            AppExit(getApplicationContext());
        } else {
            ToastUtil.show(this, "再按一次退出酒直达");
            lastPressed = System.currentTimeMillis();
        }
    }

    private void initGuid() {
        // A random UUID is stored once in the private GUID preferences file and kept on later
        // launches, giving a per-install identifier.
        spGuid = getSharedPreferences("GUID", MODE_PRIVATE);
        SharedPreferences.Editor editor = spGuid.edit();
        // 存入GUID字段为“GUID”的字符串
        if (!spGuid.contains("GUID")) {
            editor.putString("GUID", UUID.randomUUID().toString());
            editor.apply();
        }
    }

    /**
     * 软件版本自动更新检查
     */
    public void checkVersion() {
        VersionServiceImpl versionService = new VersionServiceImpl();
        versionService.setVersionServiceGetInfoCallBackListener(new VersionServiceGetInfoCallBackListener() {
            @Override
            public void onSuccess(final ResultBusinessVO<VersionVO> resultBusinessVO) {
                if (resultBusinessVO.isSuccess()) {
                    VersionVO versionVO = resultBusinessVO.getData();
                    AppStatic.apkUrl = versionVO.getDownloadUrl();
                    // State 0 never prompts, and any state other than 0 or 1 always prompts. State
                    // 1 prompts only if the stored date differs from today or the stored server
                    // version differs from the reported one. For example, state 1 with today's
                    // date and the same version already stored gives no prompt.
                    boolean showUpdate = (!spAccount.getString("current_time", "").equals(ToolsUtil.getNowDate())//是否一天只检测一次
                            || !spAccount.getString("server_version", "").equals(versionVO.getServerVersion())//是否需要再弹出提示
                            || !versionVO.getUpdateState().equals("1"))
                            && !versionVO.getUpdateState().equals("0");
                    if (showUpdate) {
                        UpdateManager updateManager = new UpdateManager(HomeActivity.this, versionVO.getDownloadUrl());
                        updateManager.checkUpdateInfo(versionVO);
                        // Set true only when a prompt is raised and false on an unsuccessful
                        // result or a failure; a successful result without a prompt leaves the
                        // flag unchanged.
                        AppStatic.Is_VersionNewDown = true;
                    }
                } else {
                    AppStatic.Is_VersionNewDown = false;
                }
            }

            @Override
            public void onFailure(ServiceException exception) {
                AppStatic.Is_VersionNewDown = false;
            }

        });
        // The request is sent only after the listener is attached, so the response always has a
        // handler.
        versionService.getInfo();
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Opting in makes the base activity deliver event-bus messages to onEventBusMsgReceived.
        return true;
    }

    @Override
    public void onEventBusMsgReceived(KeyValuePairVO keyValuePairVO) {
        super.onEventBusMsgReceived(keyValuePairVO);

        // Null or keyless messages are ignored, and unknown keys fall through with no effect.
        if (keyValuePairVO == null || TextUtils.isEmpty(keyValuePairVO.getKey())) {
            return;
        }
        if ("isLogin_finish".equals(keyValuePairVO.getKey())) {
            // After login the cart count is fetched again into the badge.
            GetCartNum.getInstance(tvCartNum).getCarListNum();
        } else if ("exit".equals(keyValuePairVO.getKey())) {
            // Same teardown as the double back press exit, without the timing check.
            finish();
            APP_STARTED = false;

            overridePendingTransition(0, 0);
            AppExit(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        unregisterReceiver(networkReceiver);
        // Clears shared static app info once the activity is gone, so the next creation starts
        // without it.
        AppStatic.clearInfo();
    }
}
