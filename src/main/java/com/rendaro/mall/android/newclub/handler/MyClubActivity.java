/*
 * Shows the customer's brand clubs as swipeable pages under a header with the user's avatar and
 * links to the lucky draw, club activity, welfare center and all-clubs screens. initViews wires
 * the views and an empty pager, then requests the club list. Its callback stores the result, adds
 * one ClubFragment page per club and builds a logo tab strip bound to the pager. The selected
 * tab's logo is enlarged up to 1.3x. Tab swipes and app-bar collapse both rescale it, and they
 * coordinate through isAppBarShow and titleList.
 */
package com.rendaro.mall.android.newclub.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.adapter.ContentPagerAdapter;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.request.PostRequest;
import com.rendaro.mall.android.newclub.fragment.ClubFragment;
import com.rendaro.mall.android.newclub.view.NoScrollViewPager;
import com.rendaro.mall.android.newclub.vo.ClubBean;
import com.rendaro.mall.android.user.service.HeadPicServiceImpl;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 我的品牌会员
 */
public class MyClubActivity extends BaseActivity implements View.OnClickListener {

    AppBarLayout appBarLayout;
    ImageView ivLeft;
    TextView ivRight,tvTag,rightTagTv;
    MagicIndicator magicIndicator;
    private ContentPagerAdapter contentAdapter;
    NoScrollViewPager mContentVp;
    QMUIRadiusImageView userPhotoImg;
    LinearLayout ll_club_luckdraw,ll_club_activity,ll_club_welfare,bottomLayout;
    private List<Fragment> tabFragments;
    private List<ClubBean.TableBean> tabIndicators;
    ClubBean bean;

    /**
     * Logo views of the tabs, appended as the tab title views are created; the offset listener
     * looks up the current page's logo here by pager position.
     */
    List<ImageView> titleList;

    /**
     * True only while the app bar is fully expanded (offset 0). Tab swipe scaling is applied only
     * then, so it does not fight the collapse scaling.
     */
    boolean isAppBarShow=true;

    @Override
    protected boolean is_LIGHT_STATUS_BAR() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_my);

        initViews();


    }

    private void initViews() {
        titleList=new ArrayList<>();

        userPhotoImg = (QMUIRadiusImageView) findViewById(R.id.user_photo_img);

        // The avatar is stored as a string and decoded to a bitmap. An empty string falls back to
        // the default drawable, and with no logged-in user the layout's image is kept.
        if (AppStatic.getUser()!=null) {
            String customerPic = AppStatic.getUser().getHeaderPicContent();
            if (!TextUtils.isEmpty(customerPic)) {
                Bitmap b = HeadPicServiceImpl.stringtoBitmap(customerPic);
                userPhotoImg.setImageBitmap(b);
            }else {
                userPhotoImg.setImageResource(R.drawable.touxiang);
            }
        }

        appBarLayout=(AppBarLayout)findViewById(R.id.appbar);

        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivLeft.setOnClickListener(this);
        ivRight = (TextView) findViewById(R.id.ivRight);
        ivRight.setText(getString(R.string.order_waitall));
        ivRight.setOnClickListener(this);

        tvTag = (TextView)findViewById(R.id.tvTag);

        rightTagTv=(TextView)findViewById(R.id.right_tag_tv);
        rightTagTv.setText("hot");

        mContentVp = (NoScrollViewPager) findViewById(R.id.vp_content);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        ll_club_luckdraw=(LinearLayout)findViewById(R.id.ll_club_luckdraw);
        ll_club_activity=(LinearLayout)findViewById(R.id.ll_club_activity);
        ll_club_welfare=(LinearLayout)findViewById(R.id.ll_club_welfare);


        ll_club_luckdraw.setOnClickListener(this);
        ll_club_activity.setOnClickListener(this);
        ll_club_welfare.setOnClickListener(this);

        bottomLayout=(LinearLayout)findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(this);

        tabFragments = new ArrayList<>();
        tabIndicators = new ArrayList<>();
        // Adapter and pager share tabFragments, which starts empty and is filled when the club
        // list arrives.
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager(), tabFragments);

        mContentVp.setAdapter(contentAdapter);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and becomes negative as it
                // collapses.
                isAppBarShow=verticalOffset>=0;

                // Until the tab strip exists there is no logo to scale.
                if (titleList==null || titleList.size()<=0) return;
                // Scale runs linearly from 1.3 at ratio 0 (expanded) to about 1.0 at ratio 1
                // (collapsed). For example, half collapsed gives ratio 0.5 and 1.3 - 0.15 = 1.15.
                float ratio = (float) Math.abs(verticalOffset) / (float) appBarLayout.getHeight();

                titleList.get(mContentVp.getCurrentItem()).setScaleX(ratio*(-0.29999995f)+1.3f);
                titleList.get(mContentVp.getCurrentItem()).setScaleY(ratio*(-0.29999995f)+1.3f);
            }
        });

        // Sends the city's branch ID with IsShowAll set to "0"; the callback keeps the body in
        // bean before building the pages.
        PostRequest<ClubBean> request = request("/BrandClub/BrandClub_SelectByCustomerID.ashx")
                .params("BranchID",String.valueOf( AppStatic.getCityStateVO().getBranchID()))
                .params("IsShowAll","0");
        request.execute(new HttpCallBack<ClubBean>(MyClubActivity.this,
                true,
                true) {
            @Override
            public void onSuccess(ClubBean body) {
                bean = body;
                refreshData(body);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes clicks on the back arrow, the right-hand all-clubs link and the three feature
        // rows to their screens.
        switch (view.getId()) {

            case R.id.ivLeft:
                finish();
                break;

            case R.id.ivRight:
                gotoOther(AllClubActivity.class);

                break;

            case R.id.ll_club_luckdraw:
                gotoOther(ClubLuckyDrawActivity.class);
                break;

            case R.id.ll_club_activity:
                gotoOther(ClubMyActivityActivity.class);
                break;

            case R.id.ll_club_welfare:
                gotoOther(ClubWelfareCenterActivity.class);
                break;

        }
    }

    private void refreshData(ClubBean body) {
        if (body != null && body.getTable()!=null ) {
            // The tag shows the club count in parentheses; for example, three clubs give "(3)".
            tvTag.setText(String.format(Locale.CHINA,"(%d)",body.getTable().size()));
            tabIndicators.clear();
            tabIndicators.addAll(body.getTable());
            // One page per club, in server order, so a page index and a tab index refer to the
            // same club.
            for (ClubBean.TableBean bean : tabIndicators) {
                tabFragments.add(ClubFragment.newInstance(bean));
            }
            // Pages are registered before the indicator is bound, so the indicator sees the final
            // page count.
            contentAdapter.notifyDataSetChanged();
            bindIndicator();
        }
    }

    private void bindIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count follows tabIndicators, the same list the pages were built from.
                return tabIndicators == null ? 0 : tabIndicators.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                CommonPagerTitleView simplePagerTitleView = new CommonPagerTitleView(context);

                View topView = LayoutInflater.from(context).inflate(R.layout.item_club_top_tab,null);

                final ImageView titleImg=(ImageView)topView.findViewById(R.id.title_img);

                Glide.with(MyClubActivity.this)
                        .load(tabIndicators.get(index).getBrandClubLogo())
                        .apply(AppStatic.glide_options)
                        .into(titleImg);


                titleList.add(titleImg);

                // Each tab takes a fifth of the screen width; for example, a 1080 px screen gives
                // 216 px tabs.
                simplePagerTitleView.setContentView(topView,
                        new FrameLayout.LayoutParams(AppStatic.screenWidth/5,ViewGroup.LayoutParams.MATCH_PARENT));

                simplePagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                        // The leaving tab shrinks from 1.3 at leavePercent 0 to about 1.0 at 1.
                        // The entering tab in onEnter grows the opposite way, so halfway through a
                        // swipe both sit at 1.15.
                        if (isAppBarShow){
                            titleImg.setScaleX(leavePercent*(-0.29999995f)+1.3f);
                            titleImg.setScaleY(leavePercent*(-0.29999995f)+1.3f);
                        }

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        if (isAppBarShow) {
                            titleImg.setScaleX(enterPercent * 0.29999995f + 1.0f);
                            titleImg.setScaleY(enterPercent * 0.29999995f + 1.0f);
                        }

                    }
                });

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a logo switches pages, and the bound ViewPagerHelper feeds the
                        // pager's scrolling back into the strip.
                        mContentVp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                TriangularPagerIndicator indicator = new TriangularPagerIndicator(context);
                // A line height of 0 leaves only the white triangle, shifted by -3 on the y axis.
                indicator.setLineHeight(0);
                indicator.setYOffset(-3);
                indicator.setLineColor(Color.WHITE);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding lets the pager's scroll events drive tab selection and the enter/leave scaling
        // above.
        ViewPagerHelper.bind(magicIndicator, mContentVp);
    }

}
