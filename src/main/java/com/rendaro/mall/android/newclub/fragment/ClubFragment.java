/*
 * Hosts a brand club's three tabs, club products, activities and introduction, in a ViewPager with
 * a MagicIndicator title strip. fetchData reads the club bean from the arguments and creates
 * ClubShopFragment, ClubActivityFragment and ClubInTroduceFragment for it. It then sets up a
 * scaling title per tab and a short line indicator, and binds the indicator to the pager. The tabs
 * are built only once per fragment instance.
 */
package com.rendaro.mall.android.newclub.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BasePagerFragment;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.adapter.ContentPagerAdapter;
import com.rendaro.mall.android.common.view.magicindicator.ScaleTransitionPagerTitleView;
import com.rendaro.mall.android.newclub.vo.ClubBean;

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

public class ClubFragment extends BasePagerFragment {

    private static final String CONTENT = "content";
    private ContentPagerAdapter contentAdapter;
    /**
     * tabFragments and tabIndicators are parallel lists: the title at index i labels the page at
     * index i.
     */
    private List<Fragment> tabFragments;
    private List<String> tabIndicators;

    MagicIndicator magicIndicator;
    ViewPager mContentVp;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_club_name;
    }

    @Override
    protected void initViews(View parentView) {
        mContentVp = (ViewPager) parentView.findViewById(R.id.vp_content);
        magicIndicator = (MagicIndicator) parentView.findViewById(R.id.magic_indicator);
    }
    /**
     * Stores the club bean under CONTENT; fetchData reads it back to build the three tabs.
     */
    public static ClubFragment newInstance(ClubBean.TableBean tableBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONTENT, tableBean);
        ClubFragment contentFragment = new ClubFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void fetchData() {
        // fetchData can run more than once; once the titles exist, it returns so the pages and
        // navigator are not built again.
        if(tabIndicators != null && tabIndicators.size() > 0) return;

        tabFragments = new ArrayList<>();
        tabIndicators = new ArrayList<>();
        tabIndicators.add("俱乐部商品");
        tabIndicators.add("活动");
        tabIndicators.add("简介");

        ClubBean.TableBean tableBean = (ClubBean.TableBean)getArguments().getSerializable(CONTENT);

        // The order of these three pages must match the three titles added above.
        tabFragments.add(ClubShopFragment.newInstance(tableBean));
        // false selects the activity list's empty view without the fixed 203dp height.
        tabFragments.add(ClubActivityFragment.newInstance(tableBean,false));
        tabFragments.add(ClubInTroduceFragment.newInstance(tableBean.getBrandClubIntroUrl()));

        // Uses the child fragment manager because the tab pages are nested inside this fragment.
        contentAdapter = new ContentPagerAdapter(getChildFragmentManager(), tabFragments, tabIndicators);
        mContentVp.setAdapter(contentAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while the title list is null, so the navigator can be asked for its
                // count safely.
                return tabIndicators == null ? 0 : tabIndicators.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView transitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                transitionPagerTitleView.setText(tabIndicators.get(index));
                transitionPagerTitleView.setTextSize(17);
                // 17sp text with 18dp of padding on the left and right of each title.
                transitionPagerTitleView.setPadding(ToolsUtil.dip2px(getActivity(),18),0,ToolsUtil.dip2px(getActivity(),18),0);
                transitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so this click listener can switch the pager to its own
                        // tab.
                        mContentVp.setCurrentItem(index);
                    }
                });
                return transitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the set width: 8dp wide, 2dp high, with 1dp
                // rounded ends, under the selected title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 8));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#BA1EFF"));
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow pager swipes and page changes.
        ViewPagerHelper.bind(magicIndicator, mContentVp);

    }
}
