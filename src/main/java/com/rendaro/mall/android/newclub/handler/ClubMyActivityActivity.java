/*
 * Shows two ClubMyActivityFragment pages in a ViewPager, with a two-button RadioGroup acting as
 * the tab bar. The two are kept in sync in both directions: checking a button moves the pager, and
 * selecting a page checks its button. Tapping the top bar's left icon closes the screen.
 */
package com.rendaro.mall.android.newclub.handler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.adapter.ContentPagerAdapter;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.newclub.fragment.ClubMyActivityFragment;

import java.util.ArrayList;
import java.util.List;

public class ClubMyActivityActivity extends BaseActivity implements View.OnClickListener {
    TopBarView topBar;
    ViewPager mContentVp;
    RadioGroup rg;
    private List<Fragment> tabFragments;
    private ContentPagerAdapter contentAdapter;
    RadioButton   rb1 ;
    RadioButton  rb2 ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_my_activity);
        initViews();
    }

    private void initViews() {
        topBar = findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(this);
        mContentVp = findViewById(R.id.vp_content);
         rg = findViewById(R.id.rg);
         rb1 = findViewById(R.id.rb1);
         rb2 = findViewById(R.id.rb2);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb1 maps to page 0 and rb2 to page 1. Any other checked ID, such as a cleared
                // group, leaves the pager where it is.
                if (checkedId == rb1.getId()) {
                    mContentVp.setCurrentItem(0);
                } else if (checkedId == rb2.getId()) {
                    mContentVp.setCurrentItem(1);
                }
            }
        });
        tabFragments = new ArrayList<>();
        // The list order defines the tabs: index 0 is the newInstance(true) fragment and index 1
        // the newInstance(false) one, matching rb1 and rb2.
        tabFragments.add(ClubMyActivityFragment.newInstance(true));
        tabFragments.add(ClubMyActivityFragment.newInstance(false));
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager(), tabFragments);
        mContentVp.setAdapter(contentAdapter);
        mContentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires the group's listener, which calls setCurrentItem
                // with the page already selected, so syncing both ways does not move the pager
                // again.
                if (position == 0) {
                    rb1.setChecked(true);
                    rb2.setChecked(false);
                } else if (position == 1) {
                    rb1.setChecked(false);
                    rb2.setChecked(true);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the top bar's left button is registered with this listener, and it simply
            // finishes the activity.
            case R.id.ivLeft:
                finish();
                break;
        }
    }
}
