/*
 * Shows the signed-in user's orders as five fragment pages in a swipeable pager, with a row of
 * five text labels above it and an indicator line one fifth of the screen wide that follows the
 * swipe. Tapping a label moves the pager. Each page change restyles the labels and records
 * currentIndex, which the indicator maths and the order-count badges both read. onCreate must run
 * initView, then initPagerData, then initTabLineWidth, because the last one reads the indicator
 * view that initPagerData looks up. A bottom tab bar sends the user to other screens, and onResume
 * refreshes the cart badge. Order fragments report counts through MyOrderNumCallBack and start the
 * comment flow through gotoMakeComment, whose result comes back in onActivityResult.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.handler.MyCartActivity4home;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.EventBusUtil;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.view.DepthPageTransformer;
import com.rendaro.mall.android.common.view.ViewPager;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.view.HomeTabView;
import com.rendaro.mall.android.newclub.view.BrandClubImageOnClickListener;
import com.rendaro.mall.android.user.fragment.MyOrderNumCallBack;
import com.rendaro.mall.android.user.fragment.MyOrderWaitAll;
import com.rendaro.mall.android.user.fragment.MyOrderWaitComment;
import com.rendaro.mall.android.user.fragment.MyOrderWaitDone;
import com.rendaro.mall.android.user.fragment.MyOrderWaitGet;
import com.rendaro.mall.android.user.fragment.MyOrderWaitPay;
import com.rendaro.mall.android.user.view.MovingImageView;
import com.rendaro.mall.android.user.vo.MyOrderItemNum;
import com.rendaro.mall.android.user.vo.OrdersVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MyOrderNumCallBack so the order fragments can push badge counts into setOrderNum, and
 * OnClickListener to handle the bottom tab bar.
 */
public class MyOrdersActivityNew extends BaseActivity implements View.OnClickListener, MyOrderNumCallBack {

    // tab1 待付款  tab2 待收货 tab3 待评论 tab4 已完成 tab5 全部

    private RadioGroup rghometab;
    private HomeTabView rbmy;
    private HomeTabView rbcart;
    private HomeTabView rborder;
    private HomeTabView rbcategory;
    private HomeTabView rbhome;

    // 底部小图标
    ImageView imgCart_icon;

    /**
     * Holds the live instance; onCreate sets it and onDestroy clears it only if it still points at
     * this instance, so destroying an older instance cannot null out a newer one.
     */
    protected static MyOrdersActivityNew activityNew;

    /**
     * Adapter of the list that started a comment; gotoMakeComment stores it and onActivityResult
     * refreshes it.
     */
    BaseAdapter adapter;
    private List<android.support.v4.app.Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;
    private ViewPager mPageVp;

    ImageView mTabLineIv;

    TextView tvorder_num1, tvorder_num2, tvorder_num3;
    TextView tvCartNum;
    // 购物车数量

    TextView id_tab1_tv, id_tab2_tv, id_tab3_tv, id_tab4_tv, id_tab5_tv;
    /**
     * Index of the last selected page, set at the end of onPageSelected; it starts at 0 even when
     * onCreate opens page 4.
     */
    private int currentIndex;

    /**
     * Filled by initTabLineWidth; it stays 0 until then, so the indicator maths must not run
     * before that call.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Opaque ARGB black for the selected label and grey for the others; the two sizes below are in
     * sp.
     */
    private int selectedColor = 0xFF000000;
    private int unSelectedColor = 0xFF888888;
    private float currSize = 16;
    private float noCurrSize = 14;
    /**
     * Created once in inRBview and reused, so each tap overwrites the "homePage" extra: 0 for
     * home, 1 for category, 3 for cart when logged out.
     */
    Intent intentHome;
    MovingImageView brand_club_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders_new);

        MyOrdersActivityNew.activityNew = this;
        initView();
        // initPagerData must precede initTabLineWidth, which resizes mTabLineIv found here.
        initPagerData();
        initTabLineWidth();
        // With IS_MYORDER the first page is shown and its label is styled directly; otherwise page
        // 4 is shown with a smooth scroll and its label is styled through onPageSelected.
        if (getIntent().hasExtra("IS_MYORDER")) {
            mPageVp.setCurrentItem(0);
            id_tab1_tv.setTextColor(selectedColor);
            id_tab1_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, currSize);
        } else {
            mPageVp.setCurrentItem(4, true);
        }
    }

    /**
     * Wires the bottom bar: each tab gets its selector icon and routes taps to onClick, and the
     * order tab is checked so this screen shows as current.
     */
    private void inRBview() {
        rghometab = (RadioGroup) findViewById(R.id.rg_home_tab);
        rbmy = (HomeTabView) findViewById(R.id.rb_my);
        rbcart = (HomeTabView) findViewById(R.id.rb_cart);
        rborder = (HomeTabView) findViewById(R.id.rb_order);
        rbcategory = (HomeTabView) findViewById(R.id.rb_category);
        rbhome = (HomeTabView) findViewById(R.id.rb_home);
        // 设置指定的顶部图标
        rbmy.setTopDrawable(R.drawable.selector_home_tab_my);
        rbcart.setTopDrawable(R.drawable.selector_home_tab_cart);
        rborder.setTopDrawable(R.drawable.selector_home_tab_order);
        rbcategory.setTopDrawable(R.drawable.selector_home_tab_category);
        rbhome.setTopDrawable(R.drawable.selector_home_tab_home);
        // 设置标签的点击事件
        rbmy.setOnClickListener(this);
        rbcart.setOnClickListener(this);
        rborder.setOnClickListener(this);
        rbcategory.setOnClickListener(this);
        rbhome.setOnClickListener(this);
        rghometab.check(R.id.rb_order);
        intentHome = new Intent(MyOrdersActivityNew.this, HomeActivity.class);
        tvCartNum = (TextView) findViewById(R.id.tv_cart_number);
        imgCart_icon = (ImageView) findViewById(R.id.iv_cart);
    }

    @Override
    public void onBackPressed() {
        // Double-press to exit, sharing HomeActivity.lastPressed across screens. For example, a
        // press at 10000 ms then one at 11500 ms gives 1500 < 2000, so the app exits. A second
        // press at 12500 ms instead gives 2500, which shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - HomeActivity.lastPressed < 2000) {
            // On exit it finishes with no transition, clears APP_STARTED and posts an "exit" event
            // for other listeners.
            super.onBackPressed();
            finish();
            HomeActivity.APP_STARTED = false;
            overridePendingTransition(0, 0);
            EventBusUtil.sendEvent(new KeyValuePairVO("exit", true));
        } else {
            ToastUtil.show(this, "再按一次退出酒直达");
            HomeActivity.lastPressed = System.currentTimeMillis();
        }
    }

    /**
     * @Description: 设置tab指示条的宽度为屏幕的1/5
     */
    private void initTabLineWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth / 5;
        mTabLineIv.setLayoutParams(lp);
    }

    private void initView() {
        inRBview();
        tvorder_num1 = (TextView) this.findViewById(R.id.tvorder_num1);
        tvorder_num2 = (TextView) this.findViewById(R.id.tvorder_num2);
        tvorder_num3 = (TextView) this.findViewById(R.id.tvorder_num3);

        //讨论圈
        brand_club_img = (MovingImageView) findViewById(R.id.brand_club_img);
        BrandClubImageOnClickListener.initBrandClubImage(this, brand_club_img);

    }

    /**
     * Label tags are the page indices 0 to 4 set in initPagerData; each tag must be present and
     * numeric or parseInt throws. Changing the page then triggers onPageSelected for styling.
     */
    private View.OnClickListener onTVcliClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag().toString());
            mPageVp.setCurrentItem(index, true);
        }
    };

    /**
     * Puts all five labels back to grey, small and non-bold, so onPageSelected can highlight
     * exactly one.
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


    @Override
    protected void onDestroy() {
        if (MyOrdersActivityNew.activityNew == this) {
            MyOrdersActivityNew.activityNew = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().hasExtra("Update")) {
            if (AppStatic.Cart_Num == 0) {
                tvCartNum.setText("0");
                tvCartNum.setVisibility(View.GONE);
                GetCartNum.getInstance(tvCartNum).setCartListNum4First();
            } else {
                tvCartNum.setText(AppStatic.Cart_Num + "");
                tvCartNum.setVisibility(View.VISIBLE);
                GetCartNum.getInstance(tvCartNum).setCartListNum4First();
            }
        } else {
            if (AppStatic.Cart_Num == 0) {
                tvCartNum.setText("0");
                tvCartNum.setVisibility(View.GONE);
                GetCartNum.getInstance(tvCartNum).getCarListNum();
            } else {
                tvCartNum.setText(AppStatic.Cart_Num + "");
                tvCartNum.setVisibility(View.VISIBLE);
                GetCartNum.getInstance(tvCartNum).getCarListNum();
            }
        }
    }

    private void initPagerData() {

        id_tab1_tv = (TextView) this.findViewById(R.id.id_tab1_tv);
        id_tab2_tv = (TextView) this.findViewById(R.id.id_tab2_tv);
        id_tab3_tv = (TextView) this.findViewById(R.id.id_tab3_tv);
        id_tab4_tv = (TextView) this.findViewById(R.id.id_tab4_tv);
        id_tab5_tv = (TextView) this.findViewById(R.id.id_tab5_tv);


        // Tags map each label to its pager index for onTVcliClickListener.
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


        mTabLineIv = (ImageView) this.findViewById(R.id.home_id_tab_line_iv);
        mPageVp = (ViewPager) this.findViewById(R.id.id_page_vp);

        // add all fragments to list
        mFragmentList.add(new MyOrderWaitPay());
        mFragmentList.add(new MyOrderWaitGet());
        mFragmentList.add(new MyOrderWaitComment());
        mFragmentList.add(new MyOrderWaitDone());
        mFragmentList.add(new MyOrderWaitAll());

        // Keeps up to two pages on each side of the current one attached.
        mPageVp.setOffscreenPageLimit(2);
        // The adapter receives mFragmentList itself, so both names refer to the same list.
        mFragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setPageTransformer(true, new DepthPageTransformer());

        mPageVp.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The margin is the selected tab's slot, currentIndex * (screenWidth / 5), plus a
                // share of one tab width. When position equals currentIndex the user is swiping
                // right and positionOffset * width/5 is added. When position is currentIndex - 1
                // the swipe is leftward and (1 - positionOffset) * width/5 is subtracted. Example
                // with width 1080: currentIndex 1, position 1, offset 0.5 gives 216 + 108 = 324;
                // position 0, offset 0.25 gives 216 - 162 = 54.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
                // The slot term uses integer division, while the offset term uses double division
                // before the cast.
                if (currentIndex == 0 && position == 0) // 0->1
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 5) + currentIndex
                            * (screenWidth / 5));
                } else if (currentIndex == 1 && position == 0) // 1->0
                {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 5) + currentIndex
                            * (screenWidth / 5));
                } else if (currentIndex == 1 && position == 1) // 1->2
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 5) + currentIndex
                            * (screenWidth / 5));
                } else if (currentIndex == 2 && position == 1) // 2->1
                {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 5) + currentIndex
                            * (screenWidth / 5));
                } else if (currentIndex == 2 && position == 2) // 2->3
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 5) + currentIndex
                            * (screenWidth / 5));
                } else if (currentIndex == 3 && position == 2) // 3->2
                {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 5) + currentIndex
                            * (screenWidth / 5));
                } else if (currentIndex == 3 && position == 3) // 3->4
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 5) + currentIndex
                            * (screenWidth / 5));
                } else if (currentIndex == 4 && position == 3) // 4->3
                {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 5) + currentIndex
                            * (screenWidth / 5));
                } else if (currentIndex == 4 && position == 4) // last tab
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 5) + currentIndex
                            * (screenWidth / 5));
                }

                // Any pair not matched above, such as a jump of two or more pages, leaves the
                // margin as it was and reapplies it.
                mTabLineIv.setLayoutParams(lp);

            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex is updated only after styling, so until then onPageScrolled still
                // measures from the previous selection.
                resetTextView();
                switch (position) {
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
                }
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The order tab has no case and falls to default, since this screen is already the orders
        // screen.
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.rb_my:
                // Opens the account screen, then closes this one with no animation.
                gotoOther4NoAnim(MyAccountActivityNew.class);
                finish4NoAnim();
                break;
            case R.id.rb_category:
                intentHome.putExtra("homePage", 1);
                // Home and category close this screen and open HomeActivity on page 1 or 0 through
                // the shared intent.
                finish();
                gotoOther4NoAnim(intentHome);
                break;
            case R.id.rb_home:
                intentHome.putExtra("homePage", 0);
                finish();
                gotoOther4NoAnim(intentHome);
                break;
            case R.id.rb_cart:
                // A logged-out user goes to HomeActivity page 3 with the normal animation instead
                // of the cart screen; both paths then close this screen.
                if (isLogined()) { // tiao zhuang cart page
                    gotoOther4NoAnim(MyCartActivity4home.class);
                } else {
                    intentHome.putExtra("homePage", 3);
                    gotoOther(intentHome);
                }
                finish4NoAnim();
                break;
            default:
                break;
        }
    }

    /**
     * Badge 1 is not-paid, badge 2 is not-delivered and badge 3 is not-commented. A count of 0
     * hides its badge.
     */
    private void setOrderByTextView(MyOrderItemNum num) {

        if (num.getNotDeliverCount() != 0) {
            tvorder_num2.setVisibility(View.VISIBLE);
            tvorder_num2.setText(String.valueOf(num.getNotDeliverCount()));
        } else {
            tvorder_num2.setVisibility(View.GONE);
        }
        if (num.getNotCommentCount() != 0) {
            tvorder_num3.setVisibility(View.VISIBLE);
            tvorder_num3.setText(String.valueOf(num.getNotCommentCount()));
        } else {
            tvorder_num3.setVisibility(View.GONE);
        }
        if (num.getNotPaidCount() != 0) {
            tvorder_num1.setVisibility(View.VISIBLE);
            tvorder_num1.setText(String.valueOf(num.getNotPaidCount()));
        } else {
            tvorder_num1.setVisibility(View.GONE);
        }

    }

    /**
     * Lets other code switch pages; the null check covers calls made before initPagerData has
     * looked up the pager.
     */
    public void requestFragment(int position) {
        if (mPageVp != null) mPageVp.setCurrentItem(position);
    }


    /**
     * Pager adapter over the activity's prebuilt fragments; it holds the passed list itself, not a
     * copy, so later changes to mFragmentList change getCount.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        List<android.support.v4.app.Fragment> fragmentList = new ArrayList<android.support.v4.app.Fragment>();

        FragmentAdapter(FragmentManager fm, List<android.support.v4.app.Fragment> fragments) {
            super(fm);
            this.fragmentList = fragments;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept, never destroyed
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Returns the existing fragment instances rather than building new ones; the position
            // must lie within the list.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    @Override
    public void setOrderNum(List<MyOrderItemNum> numList) {
        setOrderByTextView(numList.get(0));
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

    OrdersVO ordersVO;

    /**
     * Remembers the order and its adapter so onActivityResult can update them. It then opens the
     * comment screen with the order code under "OrderCode" and request code 1000.
     */
    public void gotoMakeComment(OrdersVO ordersVO, BaseAdapter adapter) {
        this.ordersVO = ordersVO;
        this.adapter = adapter;
        Intent intent = new Intent(MyOrdersActivityNew.this, MyCommentOrderItemActivity2.class);
        intent.putExtra("OrderCode", ordersVO.getOrderCode());
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1000 counts. The stored order is marked commented when
        // the returned "orderCode" extra matches its code. The adapter is refreshed whether or not
        // the codes match.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (this.ordersVO != null) {
                    if (this.ordersVO.getOrderCode().equals(data.getStringExtra("orderCode"))) {
                        this.ordersVO.setIsCommented(true);
                    }
                }
                if (this.adapter != null) this.adapter.notifyDataSetChanged();

            }
        }
        // Called on every path, including other request codes and cancelled results.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
