/*
 * Shows a club coupon's details as two swipeable pages, coupon sources and usage history, each
 * backed by a fragment created with the activity. onCreate inflates the layout, wires the views,
 * attaches the pager adapter and hands the launching intent's extras to both fragments as
 * arguments. A radio group and the pager keep each other in step. Every switch rewrites the bottom
 * tip with the tip text of the fragment now shown. Callers can also replace the tip and the top
 * bar title directly.
 */
package com.rendaro.mall.android.user.handler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.adapter.ContentPagerAdapter;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.user.fragment.MyClubCouponSourceFragment;
import com.rendaro.mall.android.user.fragment.MyClubCouponUsedHistoryFragment;
import com.rendaro.mall.android.user.vo.BrandClubRedPacketVO;

import java.util.ArrayList;
import java.util.List;

public class MyClubCouponDetailActivity extends BaseActivity {
    private TextView tv_bottom_tip;
    private TopBarView topBar;
    private ViewPager vp_content;
    ContentPagerAdapter adapter;
    /**
     * Page order is fixed by the constructor: index 0 is the source fragment and index 1 the usage
     * history. Both listeners in initView rely on these indexes.
     */
    List<Fragment> fragmentV4List=new ArrayList<>();
    private RadioButton rb_club_coupon_source, rb_club_coupon_used_history;
    private RadioGroup rg_club_coupon_detail;
    //传递参数VO
    private BrandClubRedPacketVO brandClubRedPacketVO;

    private String brandClubShortName,clubId,selectDate;
    private MyClubCouponSourceFragment myClubCouponSourceFragment = new MyClubCouponSourceFragment();
    private MyClubCouponUsedHistoryFragment myClubCouponUsedHistoryFragment = new MyClubCouponUsedHistoryFragment();

    /**
     * Fills the page list at construction, before onCreate builds the adapter from it, so the
     * adapter always sees both pages.
     */
    public MyClubCouponDetailActivity() {
        fragmentV4List.add(myClubCouponSourceFragment);
        fragmentV4List.add(myClubCouponUsedHistoryFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_club_coupon_detail);
        // initView must run before the adapter is set, because it is what looks up vp_content.
        this.initView();
        adapter = new  ContentPagerAdapter(getSupportFragmentManager(), fragmentV4List);
        vp_content.setAdapter(adapter);
        Bundle bundle = getIntent().getExtras();
        if(null != bundle) {
            // Both fragments receive the same extras bundle, so each reads its own parameters from
            // it.
            myClubCouponSourceFragment.setArguments(bundle);
            myClubCouponUsedHistoryFragment.setArguments(bundle);
            brandClubRedPacketVO = (BrandClubRedPacketVO) bundle.getSerializable("BrandClubRedPacketVO");
            if(null != brandClubRedPacketVO){
                clubId = brandClubRedPacketVO.getBrandClubID()+"";
                // Keeps the text before the first 'T', so a timestamp of the form dateTtime
                // becomes just its date part. A value without 'T' stays whole.
                selectDate = brandClubRedPacketVO.getCouponStartDate().split("T")[0];
                this.brandClubShortName = brandClubRedPacketVO.getBrandClubShortName();
            }

        }
    }
    private void initView(){
        this.tv_bottom_tip = (TextView) findViewById(R.id.tv_bottom_tip);
        this.topBar = (TopBarView) findViewById(R.id.topBar);
        this.vp_content = (ViewPager)findViewById(R.id.vp_content);
        this.rb_club_coupon_source = (RadioButton)findViewById(R.id.rb_club_coupon_source);
        this.rb_club_coupon_used_history = (RadioButton)findViewById(R.id.rb_club_coupon_used_history);
        this.rg_club_coupon_detail = (RadioGroup)findViewById(R.id.rg_club_coupon_detail);
        // Tab tapped: moves the pager to the matching page and shows that fragment's tip.
        rg_club_coupon_detail.setOnCheckedChangeListener((group,checkedId)->{
            if(checkedId==rb_club_coupon_source.getId()) {
                vp_content.setCurrentItem(0);
                tv_bottom_tip.setText(myClubCouponSourceFragment.getTipText());
            }else if(checkedId==rb_club_coupon_used_history.getId()) {
                vp_content.setCurrentItem(1);
                tv_bottom_tip.setText(myClubCouponUsedHistoryFragment.getTipText());
            }
        });
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    rb_club_coupon_source.setChecked(true);
                    rb_club_coupon_used_history.setChecked(false);
                    tv_bottom_tip.setText(myClubCouponSourceFragment.getTipText());
                }else if(position==1) {
                    rb_club_coupon_source.setChecked(false);
                    rb_club_coupon_used_history.setChecked(true);
                    tv_bottom_tip.setText(myClubCouponUsedHistoryFragment.getTipText());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    public void setBottomTipText(CharSequence tipText){
        tv_bottom_tip.setText(tipText);
    }
    /**
     * Calls toString on the title, so a null title throws NullPointerException.
     */
    public void setTopBarTitle(CharSequence title){
        topBar.setTitle(title.toString());
    }
}
