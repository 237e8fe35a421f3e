/*
 * Shows one brand club's detail screen. onCreate reads the club id and starting tab from the
 * intent and posts them with the current branch id. When the reply holds at least one row, it
 * stores the first row in tableBean and calls showData. showData fills the collapsible header and
 * the join-state area, and on its first run builds the three tab fragments, the pager adapter and
 * the indicator bar. Page changes drive showOrHideBottomLayout, and the AppBarLayout offset
 * listener fades the toolbar and swaps icons and status-bar mode as the header collapses. Until
 * the reply arrives tableBean is null, so the click and bottom-bar code check it first.
 */
package com.rendaro.mall.android.newclub.handler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.adapter.ContentPagerAdapter;
import com.rendaro.mall.android.common.view.ViewPager;
import com.rendaro.mall.android.common.view.magicindicator.ScaleTransitionPagerTitleView;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.request.PostRequest;
import com.rendaro.mall.android.newclub.fragment.ClubActivityFragment;
import com.rendaro.mall.android.newclub.fragment.ClubInTroduceFragment;
import com.rendaro.mall.android.newclub.fragment.ClubShopFragment;
import com.rendaro.mall.android.newclub.vo.ClubBean;
import com.rendaro.mall.android.web.PopADCommandDealer;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ClubDetailActivity extends BaseActivity implements View.OnClickListener {
    private ContentPagerAdapter contentAdapter;
    private List<Fragment> tabFragments;
    private List<String> tabIndicators;
    /**
     * First row of the club response; it stays null until the request succeeds with a non-empty
     * table.
     */
    ClubBean.TableBean tableBean;
    /**
     * Header height in pixels, set in onCreate from 160dp; the offset listener compares the scroll
     * offset against toolbar height minus this value.
     */
    int height = 0;
    /**
     * Starting page index read from the "tab" extra, defaulting to 0; it is applied once, when the
     * adapter is first set.
     */
    private int currentTab = 0; //0：商品，1:活动 ，2：简介
    AppBarLayout appBarLayout;
    //top背景
    ImageView brandImg;
    TextView brandNameTv;
    TextView brandTimeTv;
    LinearLayout tipsLayout;
    TextView ifJoinTv;
    //隐藏文字
    TextView brandCenterNameTv;
    //bottom
    FrameLayout bottomLayout;
    TextView noJoinClubTipsTv;
    ImageView huangguanImg;
    Toolbar mToolbar;
    ImageView backImg, shareImg;

    ViewPager mContentVp;
    MagicIndicator magic_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_detail);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(this);
        noJoinClubTipsTv = findViewById(R.id.no_join_club_tips_tv);
        mContentVp = findViewById(R.id.viewpager);
        magic_indicator = findViewById(R.id.magic_indicator);

        appBarLayout = findViewById(R.id.appbar_layout);
        brandImg = findViewById(R.id.brand_img);
        brandNameTv = findViewById(R.id.brand_name_tv);
        brandCenterNameTv = findViewById(R.id.club_center_name_tv);
        brandTimeTv = findViewById(R.id.brand_time_tv);
        tipsLayout = findViewById(R.id.tip_layout);
        ifJoinTv = findViewById(R.id.if_join_tv);
        mToolbar = findViewById(R.id.toolbar);
        huangguanImg = findViewById(R.id.huangguan_img);
        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
        shareImg = findViewById(R.id.share_img);
        shareImg.setOnClickListener(this);

        height = DeviceUtil.dip2px(this, 160);
        if (getIntent() != null) {
            String clubId = getIntent().getStringExtra("clubId");
            //0：商品，1:活动 ，2：简介
            currentTab = getIntent().getIntExtra("tab", 0);
            // Posts the current branch id, converted to a string, together with the club id; the
            // reply is parsed as ClubBean.
            PostRequest request = request("/BrandClub/BrandClub_Details_SelectByBrandClubID.ashx")
                    .params("BranchID", AppStatic.getCityStateVO().getBranchID() + "")
                    .params("BrandClubID", clubId);
            request.execute(new HttpCallBack<ClubBean>(this, true, true) {
                @Override
                public void onSuccess(ClubBean bean) {
                    // Only the first table row is used; a missing or empty table leaves the screen
                    // unfilled and tableBean null.
                    if (bean != null && bean.getTable() != null && bean.getTable().size() > 0) {
                        tableBean = bean.getTable().get(0);
                        showData();
                    }
                }
            });
        }
    }

    private void showData() {
        if (tableBean != null) {
            Glide.with(this).load(tableBean.getBrandClubLogo()).apply(AppStatic.glide_options).into(brandImg);
            brandNameTv.setText(tableBean.getBrandClubName());
            Drawable drawable = getResources().getDrawable(R.drawable.v);
            brandNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            brandNameTv.setCompoundDrawablePadding(DeviceUtil.dip2px(this, 5));
            brandCenterNameTv.setText(tableBean.getBrandClubName());
            brandTimeTv.setText(ToolsUtil.getDateFormateYMD(tableBean.getCreatedDate()) + "成立");
            huangguanImg.setVisibility(View.VISIBLE);
            // Only IsJoined == 1 counts as joined here, and any other value takes the not-joined
            // branch, whereas showOrHideBottomLayout shows its bar only for exactly 0.
            if (tableBean.getIsJoined() == 1) {
                //已加入
                tipsLayout.setVisibility(View.GONE);
                ifJoinTv.setVisibility(View.VISIBLE);
            } else {
                //未加入
                noJoinClubTipsTv.setText(tableBean.getNotJoinTagNotice());
                tipsLayout.setVisibility(View.VISIBLE);
                ifJoinTv.setVisibility(View.GONE);
                String tags = tableBean.getBrandClubTags();
                if (!TextUtils.isEmpty(tags)) {
                    // Tags are comma separated; for example "a,b" yields two chip TextViews with a
                    // 5dp right margin each, and "a," yields one because split drops trailing
                    // empty strings. Clearing the layout first keeps repeated showData calls from
                    // stacking duplicate chips.
                    String[] tagsArray = tags.split(",");
                    tipsLayout.removeAllViews();
                    for (int i = 0; i < tagsArray.length; i++) {
                        String tag = tagsArray[i];
                        TextView textView = new TextView(this);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        param.setMargins(0, 0, DeviceUtil.dip2px(this, 5), 0);
                        textView.setLayoutParams(param);
                        textView.setTextSize(14);
                        textView.setTextColor(getResources().getColor(R.color.top_main_title));
                        textView.setText(tag);
                        textView.setBackgroundResource(R.drawable.shape_club_yellow_tag);
                        tipsLayout.addView(textView);
                    }
                } else {
                    // A null or empty tag string leaves the layout with no chips.
                    tipsLayout.removeAllViews();
                }
            }

            // Each page selection re-evaluates the bottom bar, which depends on both the join
            // state and the tab index.
            mContentVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    showOrHideBottomLayout(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The title list doubles as a built-once flag, so the fragments, adapter and indicator
            // are created only on the first call that reaches here.
            if (tabIndicators == null || tabIndicators.size() <= 0) {
                tabFragments = new ArrayList<>();
                tabIndicators = new ArrayList<>();
                tabIndicators.add("俱乐部商品");
                tabIndicators.add("活动");
                tabIndicators.add("简介");
                // The fragment order must match the titles above and the 0/1/2 indices that
                // currentTab and showOrHideBottomLayout rely on.
                tabFragments.add(ClubShopFragment.newInstance(tableBean));
                tabFragments.add(ClubActivityFragment.newInstance(tableBean, true));
                tabFragments.add(ClubInTroduceFragment.newInstance(tableBean.getBrandClubIntroUrl()));

                contentAdapter = new ContentPagerAdapter(getSupportFragmentManager(), tabFragments, tabIndicators);
                mContentVp.setAdapter(contentAdapter);
                // Jumps to the requested starting tab before the indicator is bound.
                mContentVp.setCurrentItem(currentTab);
                bindIndicator();
            }
        }

        // verticalOffset is 0 when the header is fully expanded and grows more negative as it
        // collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    QMUIStatusBarHelper.setStatusBarDarkMode(ClubDetailActivity.this);
                    brandCenterNameTv.setVisibility(View.GONE);
                    mToolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    backImg.setImageResource(R.drawable.fanhui);
                    shareImg.setImageResource(R.drawable.fenxiang);
                } else {
                    // The threshold is toolbar height minus header height, a negative number. For
                    // example, with a 150px toolbar and a 480px header it is -330, and any offset
                    // at or below that gives a fully opaque white toolbar, black icons, the
                    // centred name and light status-bar mode.
                    if (verticalOffset <= mToolbar.getHeight() - height) {
                        //大于mToolbar的高度-brand的高度
                        QMUIStatusBarHelper.setStatusBarLightMode(ClubDetailActivity.this);
                        brandCenterNameTv.setVisibility(View.VISIBLE);
                        mToolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        backImg.setImageResource(R.drawable.fanhui_black);
                        shareImg.setImageResource(R.drawable.fenxiang_black);
                    } else {
                        //小于mToolbar的高度-brand的高度
                        float hp = verticalOffset / (float) (mToolbar.getHeight() - height);
                        if (hp > 0.4f) {
                            QMUIStatusBarHelper.setStatusBarLightMode(ClubDetailActivity.this);
                            backImg.setImageResource(R.drawable.fanhui_black);
                            shareImg.setImageResource(R.drawable.fenxiang_black);
                            brandCenterNameTv.setVisibility(View.VISIBLE);
                        } else {
                            QMUIStatusBarHelper.setStatusBarDarkMode(ClubDetailActivity.this);
                            backImg.setImageResource(R.drawable.fanhui);
                            shareImg.setImageResource(R.drawable.fenxiang);
                            brandCenterNameTv.setVisibility(View.GONE);
                        }
                        mToolbar.setBackgroundColor(Color.argb((int) (255 * hp), 255, 255, 255));
                    }
                }
            }
        });
    }

    @Override
    protected boolean is_LIGHT_STATUS_BAR() {
        return false;
    }

    private void bindIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true); //自适应大小
        commonNavigator.setIndicatorOnTop(true); //指示器在顶部
        commonNavigator.setScrollPivotX(0.65f); //设置滚动指示位置
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows tabIndicators and returns 0 while that list is still null.
                return tabIndicators == null ? 0 : tabIndicators.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(tabIndicators.get(index));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setMinScale(0.85f);
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.default_text)); // 正常颜色
                titleView.setSelectedColor(getResources().getColor(R.color.grey333));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager page, and the indicator follows
                        // through the ViewPagerHelper binding set up below.
                        mContentVp.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#BA1EFF"));
                return indicator;
            }
        });

        magic_indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the line and the
        // title scaling track swipes.
        ViewPagerHelper.bind(magic_indicator, mContentVp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.bottom_layout:
                // The bottom bar can be tapped before the club reply arrives; with a null
                // tableBean the tap does nothing, and otherwise the club's not-joined search key
                // goes to PopADCommandDealer.search.
                if (tableBean != null) {
                    PopADCommandDealer.search(this, tableBean.getNotJoinSearchKey());
                }
                break;
        }
    }


    /**
     * Shows the bar only when data is loaded, the user has not joined (IsJoined exactly 0) and the
     * page is not index 0. For example, a not-joined user sees it on page 2 but not on page 0.
     */
    private void showOrHideBottomLayout(int position) {
        if (tableBean != null && tableBean.getIsJoined() == 0 && position != 0) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }
}
