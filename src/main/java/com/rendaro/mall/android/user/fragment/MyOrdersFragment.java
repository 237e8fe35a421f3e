/*
 * Hosts five order-list pages in a swipeable pager, under a row of five tab labels and a sliding
 * indicator line one fifth of the screen wide. initViews wires the labels, pager and page-change
 * listener, then measures the screen so that the line width and the margin formulas can use
 * screenWidth. Swipes move the line through onPageScrolled and restyle the labels through
 * onPageSelected, which also records currentIndex; setOrderNum later reads that index to hide the
 * badge of the tab being viewed. onResume picks the starting page from the host HomeActivity and
 * switches between the login prompt and the order pages. Review launches for an order make a round
 * trip through startActivityForResult with request code 1000.
 */
package com.rendaro.mall.android.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BasePagerFragment;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.DepthPageTransformer;
import com.rendaro.mall.android.common.view.ViewPager;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.user.handler.MyCommentOrderItemActivity2;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.user.vo.MyOrderItemNum;
import com.rendaro.mall.android.user.vo.OrdersVO;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersFragment extends BasePagerFragment implements View.OnClickListener {

    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;
    private ViewPager mPageVp;
    /**
     * Page most recently selected; it is set only in onPageSelected and is the anchor for
     * indicator offsets and for the badge that setOrderNum hides.
     */
    private int currentIndex;
    ImageView mTabLineIv;
    /**
     * Display width in pixels, filled by initTabLineWidth; it stays 0 until then, so indicator
     * math run earlier yields a margin of 0.
     */
    private int screenWidth;
    TextView id_tab1_tv, id_tab2_tv, id_tab3_tv, id_tab4_tv, id_tab5_tv, tvorder_num1, tvorder_num2, tvorder_num3;
    /**
     * Selected labels get opaque black at 16sp with fake bold, and unselected ones get grey at
     * 14sp, as applied by onPageSelected and resetTextView.
     */
    private int selectedColor = 0xff000000;
    private int unSelectedColor = 0xff888888;
    private float currSize = 16;
    private float noCurrSize = 14;
    FrameLayout nologinLayout;
    RelativeLayout mainLayout;
    TextView loginBtn;
    private int screenHeight;

    HomeActivity activity;

    public MyOrdersFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a HomeActivity, otherwise it throws ClassCastException;
        // onResume reads its orderPosition field.
        this.activity = (HomeActivity) activity;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_my_order;
    }

    @Override
    protected void initViews(View rootView) {
        // initPagerData must run first because it looks up mTabLineIv, which initTabLineWidth then
        // sizes.
        initPagerData(rootView);
        initTabLineWidth();
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is checked again on every resume, so returning from the login screen shows
        // the order pages without rebuilding the view.
        if (AppStatic.isLogined()) {
            nologinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.GONE);
            nologinLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // An orderPosition of 0 is used once: it is reset to -1 and the line sits at the first
        // tab. Any other value, including that -1 on later resumes, jumps to page 4 with the line
        // in the fifth slot; at width 1080 that is 1080/5*4 = 864 px. Both jumps pass false to
        // skip the scroll animation.
        if (activity.orderPosition == 0) {
            activity.orderPosition = -1;
            paramss.leftMargin = 0;
            mPageVp.setCurrentItem(activity.orderPosition, false);
        } else {
            paramss.leftMargin = (int) ((screenWidth / 5f) * 4);
            mPageVp.setCurrentItem(4, false);
        }
        mTabLineIv.setLayoutParams(paramss);
    }

    private void initPagerData(View view) {
        nologinLayout = (FrameLayout) view.findViewById(R.id.nologin_layout);
        mainLayout = (RelativeLayout) view.findViewById(R.id.home_main_relayout);
        loginBtn = (TextView) view.findViewById(R.id.tv_not_login);
        loginBtn.setOnClickListener(this);


        tvorder_num1 = (TextView) view.findViewById(R.id.tvorder_num1);
        tvorder_num2 = (TextView) view.findViewById(R.id.tvorder_num2);
        tvorder_num3 = (TextView) view.findViewById(R.id.tvorder_num3);

        id_tab1_tv = (TextView) view.findViewById(R.id.id_tab1_tv);
        id_tab2_tv = (TextView) view.findViewById(R.id.id_tab2_tv);
        id_tab3_tv = (TextView) view.findViewById(R.id.id_tab3_tv);
        id_tab4_tv = (TextView) view.findViewById(R.id.id_tab4_tv);
        id_tab5_tv = (TextView) view.findViewById(R.id.id_tab5_tv);

        // Tags hold each label's page index; onTVcliClickListener parses them back to choose the
        // page.
        id_tab1_tv.setTag(0);
        id_tab2_tv.setTag(1);
        id_tab3_tv.setTag(2);
        id_tab4_tv.setTag(3);
        id_tab5_tv.setTag(4);
        id_tab1_tv.setOnClickListener(onTVcliClickListener);
        id_tab2_tv.setOnClickListener(onTVcliClickListener);
        id_tab3_tv.setOnClickListener(onTVcliClickListener);
        id_tab4_tv.setOnClickListener(onTVcliClickListener);
        id_tab5_tv.setOnClickListener(onTVcliClickListener);

        mTabLineIv = (ImageView) view.findViewById(R.id.home_id_tab_line_iv);
        mPageVp = (ViewPager) view.findViewById(R.id.id_page_vp);

        // List order fixes the page indexes, from 0 MyOrderWaitPay to 4 MyOrderWaitAll, matching
        // tab tags 0–4.
        mFragmentList.add(new MyOrderWaitPay());
        mFragmentList.add(new MyOrderWaitGet());
        mFragmentList.add(new MyOrderWaitComment());
        mFragmentList.add(new MyOrderWaitDone());
        mFragmentList.add(new MyOrderWaitAll());

        // Keeps two pages on each side of the current one alive, so from the middle page all five
        // stay loaded.
        mPageVp.setOffscreenPageLimit(2);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);

        mPageVp.setPageTransformer(true, new DepthPageTransformer());
        mPageVp.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float currPosPer, int positionOffsetPixels) {

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
                // Each branch pairs currentIndex with the page left of the visible edge: position
                // equal to currentIndex means dragging toward the next tab, and currentIndex-1
                // means toward the previous one. At width 1080 (216 per tab), currentIndex 1,
                // position 1 and offset 0.5 give 0.5*216 + 216 = 324; currentIndex 1, position 0
                // and offset 0.25 give -0.75*216 + 216 = 54. Pairs not listed leave the margin
                // unchanged.
                if (currentIndex == 0 && position == 0) {
                    // The second term uses integer division, so for widths not divisible by 5 the
                    // anchor is truncated while the first term is not.
                    params.leftMargin = (int) (currPosPer * (screenWidth * 1.0 / 5) + (currentIndex * (screenWidth / 5)));
                } else if (currentIndex == 1 && position == 0) {
                    params.leftMargin = (int) (-(1 - currPosPer) * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5));
                } else if (currentIndex == 1 && position == 1) {
                    params.leftMargin = (int) (currPosPer * (screenWidth * 1.0 / 5) + (currentIndex * (screenWidth / 5)));
                } else if (currentIndex == 2 && position == 1) {
                    params.leftMargin = (int) (-(1 - currPosPer) * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5));
                } else if (currentIndex == 2 && position == 2) {
                    params.leftMargin = (int) (currPosPer * (screenWidth * 1.0 / 5) + (currentIndex * (screenWidth / 5)));
                } else if (currentIndex == 3 && position == 2) {
                    params.leftMargin = (int) (-(1 - currPosPer) * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5));
                } else if (currentIndex == 3 && position == 3) {
                    params.leftMargin = (int) (currPosPer * (screenWidth * 1.0 / 5) + (currentIndex * (screenWidth / 5)));
                } else if (currentIndex == 4 && position == 3) {
                    params.leftMargin = (int) (-(1 - currPosPer) * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5));
                } else if (currentIndex == 4 && position == 4) {
                    params.leftMargin = (int) (currPosPer * (screenWidth * 1.0 / 5) + (currentIndex * (screenWidth / 5)));
                }
                mTabLineIv.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int pos) {
                // Clears all five labels first, so that only the newly selected one ends up
                // styled.
                resetTextView();
                switch (pos) {
                    case 0:
                        id_tab1_tv.setTextColor(selectedColor);
                        id_tab1_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, currSize);
                        id_tab1_tv.getPaint().setFakeBoldText(true);
                        break;

                    case 1:
                        id_tab2_tv.setTextColor(selectedColor);
                        id_tab2_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, currSize);
                        id_tab2_tv.getPaint().setFakeBoldText(true);
                        break;

                    case 2:
                        id_tab3_tv.setTextColor(selectedColor);
                        id_tab3_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, currSize);
                        id_tab3_tv.getPaint().setFakeBoldText(true);
                        break;
                    case 3:
                        id_tab4_tv.setTextColor(selectedColor);
                        id_tab4_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, currSize);
                        id_tab4_tv.getPaint().setFakeBoldText(true);
                        break;
                    case 4:
                        id_tab5_tv.setTextColor(selectedColor);
                        id_tab5_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, currSize);
                        id_tab5_tv.getPaint().setFakeBoldText(true);
                        break;

                    default:
                        break;
                }
                // Stored after restyling; onPageScrolled and setOrderNum read it from here on.
                currentIndex = pos;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        // Width is measured in pixels from the window's default display.
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Each of the five tabs gets one fifth of the width: 1080 px gives 216 px, and integer
        // division drops any remainder.
        params.width = screenWidth / 5;
        mTabLineIv.setLayoutParams(params);
    }

    /**
     * Returns every label to the unselected style; onPageSelected calls it before styling the
     * chosen tab.
     */
    private void resetTextView() {
        id_tab1_tv.setTextColor(unSelectedColor);
        id_tab2_tv.setTextColor(unSelectedColor);
        id_tab3_tv.setTextColor(unSelectedColor);
        id_tab4_tv.setTextColor(unSelectedColor);
        id_tab5_tv.setTextColor(unSelectedColor);
        id_tab1_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, noCurrSize);
        id_tab2_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, noCurrSize);
        id_tab3_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, noCurrSize);
        id_tab4_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, noCurrSize);
        id_tab5_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, noCurrSize);
        id_tab1_tv.getPaint().setFakeBoldText(false);
        id_tab2_tv.getPaint().setFakeBoldText(false);
        id_tab3_tv.getPaint().setFakeBoldText(false);
        id_tab4_tv.getPaint().setFakeBoldText(false);
        id_tab5_tv.getPaint().setFakeBoldText(false);
    }

    /**
     * Serves pages straight from the mFragmentList passed in, holding a reference to that same
     * list.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Does nothing instead of calling super, so the FragmentPagerAdapter detach step is
         * skipped and fragments outside the offscreen limit stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    private View.OnClickListener onTVcliClickListener = new View.OnClickListener() { //选择顶部文字事件
        @Override
        public void onClick(View view) {
            // The tag is an Integer from 0 to 4 set in initPagerData and is converted through its
            // string form.
            int pos = Integer.parseInt(view.getTag().toString());
            // Animated jump; the pager listener then restyles the labels and moves the line.
            mPageVp.setCurrentItem(pos, true);
        }
    };


    @Override
    public void onClick(View v) {
        // Only the not-logged-in prompt registers this fragment as its listener.
        if (v.getId() == R.id.tv_not_login) {
            gotoOther(UserLoginActivity2.class);
        }
    }

    /**
     * Shows each nonzero count on its badge: num1 for unpaid, num2 for not delivered and num3 for
     * not commented. A zero count leaves that badge's visibility as it was, so a badge shown
     * earlier is not hidden here.
     */
    private void setOrderByTextView(MyOrderItemNum orderItemNum) {

        if (orderItemNum.getNotDeliverCount() != 0) {
            tvorder_num2.setVisibility(View.VISIBLE);
            tvorder_num2.setText(String.valueOf(orderItemNum.getNotDeliverCount()));
        }
        if (orderItemNum.getNotCommentCount() != 0) {
            tvorder_num3.setVisibility(View.VISIBLE);
            tvorder_num3.setText(String.valueOf(orderItemNum.getNotCommentCount()));
        }
        if (orderItemNum.getNotPaidCount() != 0) {
            tvorder_num1.setVisibility(View.VISIBLE);
            tvorder_num1.setText(String.valueOf(orderItemNum.getNotPaidCount()));
        }

    }

    public void requestFragment(int index) {
        // mPageVp is null until initViews runs, so calls made before then are ignored rather than
        // queued.
        if (mPageVp != null) {
            mPageVp.setCurrentItem(index);
        }
    }

    public void setOrderNum(List<MyOrderItemNum> orderItemNum) {
        // Only the first list element is used; an empty list throws IndexOutOfBoundsException.
        setOrderByTextView(orderItemNum.get(0));
        // Hides the badge for the tab being viewed; only indexes 0–2 have badges, so tabs 3 and 4
        // change nothing.
        switch (currentIndex) {
            case 0:
                tvorder_num1.setVisibility(View.GONE);
                break;

            case 1:
                tvorder_num2.setVisibility(View.GONE);
                break;
            case 2:
                tvorder_num3.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Order and list adapter from the last gotoMakeComment call, kept so that onActivityResult can
     * mark the order commented and refresh the list.
     */
    OrdersVO ordersVO;
    BaseAdapter adapter;

    public void gotoMakeComment(OrdersVO ordersVO, BaseAdapter adapter) {
        this.ordersVO = ordersVO;
        this.adapter = adapter;
        Intent intent = new Intent(getActivity(), MyCommentOrderItemActivity2.class);
        intent.putExtra("OrderCode", ordersVO.getOrderCode());
        // onActivityResult matches this request code 1000.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result the stored order is marked commented only if the returned "orderCode"
        // extra equals its code, but the adapter is refreshed in either case.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            if (ordersVO != null && ordersVO.getOrderCode().equals(data.getStringExtra("orderCode"))) {
                ordersVO.setIsCommented(true);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
