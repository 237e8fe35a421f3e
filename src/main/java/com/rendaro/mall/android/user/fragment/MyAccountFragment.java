/*
 * Renders the account page of the mall app and routes its taps. On every resume, loadData reads
 * the cached user, city and mall settings from AppStatic and switches between the logged-out view
 * and the logged-in view. When logged in, it first draws the cached UserVO, then sends two
 * requests: refreshUserInfo writes changed profile fields back into that UserVO and redraws only
 * those parts, and showRedPacketAndCoupon fills in the voucher and coupon counts. Pull-to-refresh
 * is enabled only while logged in and reruns the same requests. onClick opens other screens, and
 * most targets send logged-out users to UserLoginActivity2 instead. The host activity must be a
 * HomeActivity, because onAttach casts to it.
 */
package com.rendaro.mall.android.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BasePagerFragment;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.SpannableBuilder;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.view.refresh.MallRefreshHeader;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.newclub.handler.ClubLuckyDrawActivity;
import com.rendaro.mall.android.newclub.handler.ClubWelfareCenterActivity;
import com.rendaro.mall.android.user.handler.MyAddressSelectActivity;
import com.rendaro.mall.android.user.handler.MyFavoriteActivity;
import com.rendaro.mall.android.user.handler.MyInfoActivity;
import com.rendaro.mall.android.user.handler.MyMoreActivity;
import com.rendaro.mall.android.user.handler.MywalletActivity;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.user.service.HeadPicServiceImpl;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.vo.MyAccountInfoVO;
import com.rendaro.mall.android.user.vo.PacketNum;
import com.rendaro.mall.android.user.vo.UserVO;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的（我的账户）
 */

public class MyAccountFragment extends BasePagerFragment implements View.OnClickListener, OnRefreshListener {
    /**
     * Pull-to-refresh container. loadData enables it only while logged in, and a pull calls
     * onRefresh. Only the refreshUserInfo callbacks end its animation.
     */
    private SmartRefreshLayout refreshLayout;

    private QMUIRadiusImageView userPhotoImg;
    /**
     * 设置
     */
    private ImageView settingImg;
    /**
     * 注册
     */
    private TextView registerTv;
    /**
     * 登录
     */
    private TextView loginTv;
    /**
     * 昵称
     */
    private TextView nickNameTv;
    /**
     * 等级标签
     */
    private TextView memberLevelTv;
    /**
     * 账户余额
     */
    private TextView moneyTv;
    /**
     * Placeholder image shown instead of the balance text while logged out;
     * showStateAccordingLogin switches the pair.
     */
    private ImageView moneyUnknownImg;
    /**
     * 点击充值
     */
    private TextView rechargeTv;
    /**
     * 红包数
     */
    private TextView redPacketTv;
    /**
     * 红包加号图标
     */
    private ImageView redPacketPlusImg;
    /**
     * 优惠券
     */
    private TextView couponTv;
    /**
     * Plus marker shown next to a coupon count that was capped at 99.
     */
    private ImageView couponPlusImg;
    /**
     * 积分
     */
    private TextView pointsTv;
    /**
     * 城市订餐电话
     */
    private TextView phoneTv;
    /**
     * 福利区
     */
    private LinearLayout welfarelayout;
    /**
     * 幸运大转盘
     */
    private LinearLayout luckyDrawLayout;
    /**
     * 分享有礼
     */
    private LinearLayout shareLayout;
    /**
     * Shown while logged in. noLoginLayout below is its logged-out counterpart, and
     * showStateAccordingLogin always gives the two opposite visibilities.
     */
    private LinearLayout userInfoLayout;
    private LinearLayout noLoginLayout;
    /**
     * 红包
     */
    private LinearLayout redPacketLayout;
    /**
     * 优惠券
     */
    private LinearLayout couponLayout;
    /**
     * 积分
     */
    private LinearLayout pointLayout;
    /**
     * 地址
     */
    private LinearLayout addressLayout;
    /**
     * 我的收藏
     */
    private LinearLayout collectLayout;
    /**
     * Two share entries: the "ShareGift" mall setting in loadData shows exactly one of them. Both
     * sit inside share_layout, which handles the click.
     */
    private LinearLayout normalShareLayout;
    private LinearLayout hasShareLayout;
    /**
     * Placeholder images for the voucher, coupon and points values while logged out.
     */
    private ImageView redPacketUnknownImg;
    private ImageView couponUnknownImg;
    private ImageView pointUnKnownImg;

    /**
     * Mall id as a string. It keys the mall setting lookups in loadData and in the share click, so
     * the share click uses the value from the last loadData.
     */
    private String mallId;
    /**
     * Cached user taken from AppStatic on each loadData. The refreshUserInfo callback writes
     * server values into this same object, and the show methods read from it.
     */
    UserVO userVO;
    /**
     * Share dialog title. loadData sets it from the "ShareGift" setting, and the share click
     * passes it on.
     */
    private String shareTitle = "分享";

    /**
     * Host activity, used for its login check in the address click and for the share dialog.
     */
    HomeActivity homeActivity;

    /**
     * The cast throws ClassCastException if the fragment is attached to any activity other than
     * HomeActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so onClick can call HomeActivity methods without casting again.
        homeActivity = (HomeActivity) activity;
    }

    /**
     * Finds every view, registers this fragment as the click listener for the tappable ones, and
     * sets up pull-to-refresh. No data is shown here; onResume fills the views in through
     * loadData.
     */
    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        settingImg = (ImageView) view.findViewById(R.id.setting_tv);
        settingImg.setOnClickListener(this);
        registerTv = (TextView) view.findViewById(R.id.register_tv);
        registerTv.setOnClickListener(this);
        loginTv = (TextView) view.findViewById(R.id.login_tv);
        loginTv.setOnClickListener(this);
        nickNameTv = (TextView) view.findViewById(R.id.nickname_tv);
        memberLevelTv = (TextView) view.findViewById(R.id.member_level_tv);
        userPhotoImg = (QMUIRadiusImageView) view.findViewById(R.id.iv_user_avatar);
        userPhotoImg.setOnClickListener(this);
        moneyTv = (TextView) view.findViewById(R.id.money_tv);
        moneyTv.setOnClickListener(this);
        moneyUnknownImg = view.findViewById(R.id.money_unknown_img);
        rechargeTv = view.findViewById(R.id.recharge_tv);
        rechargeTv.setOnClickListener(this);
        redPacketTv = view.findViewById(R.id.red_packet_tv);
        redPacketPlusImg = view.findViewById(R.id.red_packet_plus_img);
        redPacketUnknownImg = view.findViewById(R.id.red_packet_unknown_img);
        couponTv = view.findViewById(R.id.coupon_tv);
        couponPlusImg = view.findViewById(R.id.coupon_plus_img);
        couponUnknownImg = view.findViewById(R.id.coupon_unknown_img);
        pointsTv = view.findViewById(R.id.point_tv);
        pointUnKnownImg = view.findViewById(R.id.point_unknown_img);

        phoneTv = (TextView) view.findViewById(R.id.phone_tv);
        phoneTv.setOnClickListener(this);
        redPacketLayout = (LinearLayout) view.findViewById(R.id.red_packet_layout);
        redPacketLayout.setOnClickListener(this);
        couponLayout = (LinearLayout) view.findViewById(R.id.coupon_layout);
        couponLayout.setOnClickListener(this);
        pointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
        pointLayout.setOnClickListener(this);
        addressLayout = (LinearLayout) view.findViewById(R.id.address_layout);
        addressLayout.setOnClickListener(this);
        collectLayout = (LinearLayout) view.findViewById(R.id.collect_layout);
        collectLayout.setOnClickListener(this);

        welfarelayout = (LinearLayout) view.findViewById(R.id.welfare_layout);
        welfarelayout.setOnClickListener(this);
        luckyDrawLayout = (LinearLayout) view.findViewById(R.id.lucky_draw_layout);
        luckyDrawLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);
        noLoginLayout = (LinearLayout) view.findViewById(R.id.no_login_layout);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.user_info_layout);
        normalShareLayout = (LinearLayout) view.findViewById(R.id.normal_share_layout);
        hasShareLayout = (LinearLayout) view.findViewById(R.id.has_share_layout);

        // The refresh header uses the app's own MallRefreshHeader; this fragment receives the pull
        // through onRefresh.
        refreshLayout.setRefreshHeader(new MallRefreshHeader(getActivity()));
        refreshLayout.setOnRefreshListener(this);

        // Builds the balance text from two spans, the currency sign at sp_14 and the amount at
        // sp_20, both white. No other code in this class writes moneyTv's text.
        moneyTv.setText(SpannableBuilder.create(getActivity())
                .append("¥ ", R.dimen.sp_14, R.color.white)
                .append("0.00", R.dimen.sp_20, R.color.white)
                .build());
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_my_account;
    }


    /**
     * Reloading on every resume means that coming back from the login, profile or wallet screens
     * redraws the page with the current login state.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void fetchData() {

    }

    /**
     * Sends the same requests as the logged-in branch of loadData but skips showUserInfo, so only
     * server data updates the views. Only refreshUserInfo ends the refresh animation, on success
     * and on error.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshUserInfo();
        showRedPacketAndCoupon();
        showAccountBalance();
    }

    /**
     * Runs on every resume. The order matters: phone and share settings are handled the same way
     * whatever the login state, then the login check picks the view set, and only the logged-in
     * branch touches userVO.
     */
    private void loadData() {
        userVO = AppStatic.getUser();

        // The phone row appears only when a city is cached and its order phone is non-empty. The
        // phone_tv click repeats the same check before dialing.
        if (AppStatic.getCity() != null && !TextUtils.isEmpty(AppStatic.getCity().getOrderPhone())) {
            String orderPhone = AppStatic.getCity().getOrderPhone();
            phoneTv.setText(orderPhone);
            phoneTv.setVisibility(View.VISIBLE);
        } else {
            phoneTv.setVisibility(View.GONE);
        }

        // Appending "" turns the mall id returned by AppStatic into the string key that
        // getMallConfigInSP expects.
        mallId = AppStatic.getMallId(getActivity()) + "";

        String shareGift = ToolsUtil.getMallConfigInSP(mallId, "ShareGift", getActivity());
        // The constant is on the left, so a null setting (not stored) falls into the else branch
        // and shows the plain share entry.
        if ("1".equals(shareGift)) {
            normalShareLayout.setVisibility(View.GONE);
            hasShareLayout.setVisibility(View.VISIBLE);
            shareTitle = "分享有礼";
        } else {
            normalShareLayout.setVisibility(View.VISIBLE);
            hasShareLayout.setVisibility(View.GONE);
            shareTitle = "分享";
        }

        // Logged in: cached data is drawn at once by showUserInfo, then the requests update it
        // when they return. Logged out: refresh is turned off so a pull cannot send requests that
        // need a user.
        if (AppStatic.isLogined()) {
            refreshLayout.setEnableRefresh(true);
            showStateAccordingLogin("0", View.GONE, View.VISIBLE);
            showUserInfo();
            refreshUserInfo();
            showRedPacketAndCoupon();
            showAccountBalance();
        } else {
            refreshLayout.setEnableRefresh(false);
            showStateAccordingLogin("", View.VISIBLE, View.GONE);
        }
    }

    /**
     * The first visibility goes to the logged-out views (the no-login layout and the four
     * placeholder images), the second to the user info layout and the four value texts. Callers
     * pass VISIBLE/GONE in opposite order, so each pair shows exactly one side.
     */
    private void showStateAccordingLogin(String s, int loginVisibility, int noLoginVisibility) {
        noLoginLayout.setVisibility(loginVisibility);
        userInfoLayout.setVisibility(noLoginVisibility);
        moneyUnknownImg.setVisibility(loginVisibility);
        redPacketUnknownImg.setVisibility(loginVisibility);
        couponUnknownImg.setVisibility(loginVisibility);
        pointUnKnownImg.setVisibility(loginVisibility);
        moneyTv.setVisibility(noLoginVisibility);
        redPacketTv.setVisibility(noLoginVisibility);
        couponTv.setVisibility(noLoginVisibility);
        pointsTv.setVisibility(noLoginVisibility);
    }

    private void showAccountBalance() {
    }


    /**
     * Draws everything from the cached userVO without any network call. userVO must be non-null,
     * so this runs only in the logged-in branch of loadData.
     */
    private void showUserInfo() {
        showUserPhoto();
        showNickName();
        showCustomerGrade();
        showEarnPoints();
    }

    /**
     * The header picture comes as a string, and HeadPicServiceImpl.stringtoBitmap turns it into a
     * bitmap. Null or empty content falls back to the bundled head drawable.
     */
    private void showUserPhoto() {
        if (!TextUtils.isEmpty(userVO.getHeaderPicContent())) {
            userPhotoImg.setImageBitmap(HeadPicServiceImpl.stringtoBitmap(userVO.getHeaderPicContent()));
        } else {
            userPhotoImg.setImageResource(R.drawable.head);
        }
    }

    /**
     * Falls back to the mobile phone when the nickname is null or empty. That is why
     * refreshUserInfo calls this method again when the phone number changes.
     */
    private void showNickName() {
        if (!TextUtils.isEmpty(userVO.getNickName())) {
            nickNameTv.setText(userVO.getNickName());
        } else {
            nickNameTv.setText(userVO.getMobilePhone());
        }
    }

    /**
     * Only picks the icon; setMemberLevelTv shows the grade string itself as the label text.
     */
    private void showCustomerGrade() {
        // A null grade is switched on as an empty string. Two spellings each map to levels 1 and
        // 5, and any unlisted grade gets the level 0 icon.
        switch (userVO.getCustomerGrade() == null ? "" : userVO.getCustomerGrade()) {
            case "注册会员":
            case "新会员":
                setMemberLevelTv(R.drawable.my_member_level_1);
                break;
            case "普卡会员":
                setMemberLevelTv(R.drawable.my_member_level_2);
                break;
            case "银卡会员":
                setMemberLevelTv(R.drawable.my_member_level_3);
                break;
            case "金卡会员":
                setMemberLevelTv(R.drawable.my_member_level_4);
                break;
            case "钻石会员":
            case "钻石卡会员":
                setMemberLevelTv(R.drawable.my_member_level_5);
                break;

            default:
                setMemberLevelTv(R.drawable.my_member_level_0);
                break;
        }
    }

    /**
     * Counts above 9999 are shown in units of ten thousand with one decimal. Example: 15000 → 1.5f
     * → "1.5" → "1.5万"; 10000 → "1.0万"; 9999 stays "9999".
     */
    private void showEarnPoints() {
        if (userVO.getEarnedPoints() > 9999) {
            float wan = ((float)userVO.getEarnedPoints())/10000;
            String format = new DecimalFormat(".0").format(wan);
            pointsTv.setText(format + "万");
        } else {
            pointsTv.setText(userVO.getEarnedPoints() + "");
        }

    }

    /**
     * The argument is a drawable resource id, not a grade. The label text is the raw grade string,
     * the icon goes on the left, and the 5dp gap is converted to pixels for the device.
     */
    private void setMemberLevelTv(int customerGrade) {
        memberLevelTv.setText(userVO.getCustomerGrade());

        Drawable drawable = getResources().getDrawable(customerGrade);
        memberLevelTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        memberLevelTv.setCompoundDrawablePadding(DeviceUtil.dip2px(getActivity(), 5));
    }


    /**
     * 从服务器刷新后更新ui
     */
    private void refreshUserInfo() {
        // Posts the cached user id and reads only the first row of the returned table. Each field
        // is compared with the cached value, so only changed parts are written back and redrawn.
        request(UserServiceImpl.urlGetUserInfo)
                .params("UserID", String.valueOf(userVO.getUserID()))
                .execute(new HttpCallBack<MyAccountInfoVO>(getActivity()) {

                    @Override
                    public void onSuccess(MyAccountInfoVO data) {
                        // Called on every response, including requests sent from loadData when no
                        // pull is in progress.
                        refreshLayout.finishRefresh();
                        if (data != null && data.getTable() != null && data.getTable().size() > 0) {
                            MyAccountInfoVO.TableBean tableBean = data.getTable().get(0);

                            // A phone change redraws the nickname, because showNickName shows the
                            // phone when there is no nickname.
                            if (!userVO.getMobilePhone().equals(tableBean.getMobilePhone())) {
                                userVO.setMobilePhone(tableBean.getMobilePhone());
                                showNickName();
                            }
                            // TextUtils.equals treats two nulls as equal and a single null as
                            // different, so a grade that becomes null is still written back and
                            // redrawn.
                            if (!TextUtils.equals(userVO.getCustomerGrade(), tableBean.getCustomerGrade())) {
                                userVO.setCustomerGrade(tableBean.getCustomerGrade());
                                showCustomerGrade();
                            }
                            // The photo string is compared as a whole; showUserPhoto decodes it
                            // again only when the content differs.
                            if (!TextUtils.equals(userVO.getHeaderPicContent(), tableBean.getHeaderPicContent())) {
                                userVO.setHeaderPicContent(tableBean.getHeaderPicContent());
                                showUserPhoto();
                            }
                            // Points are compared as numbers; a change redraws them with the
                            // ten-thousand formatting in showEarnPoints.
                            if (userVO.getEarnedPoints() != tableBean.getEarnedPoints()) {
                                userVO.setEarnedPoints(tableBean.getEarnedPoints());
                                showEarnPoints();
                            }
                        }
                    }

                    // The base handler runs first, then the refresh animation is stopped so a
                    // failed request does not leave the pull spinner running.
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        refreshLayout.finishRefresh();
                    }
                });

    }

    /**
     * 显示它还有多少礼品券和优惠券
     */
    private void showRedPacketAndCoupon() {
       // 请求网络
        request("/UserCenter/GetPromotionCouponActivityItemsCount.ashx")
                .params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()))
                .execute(new HttpCallBack<PacketNum>(getActivity()) {
                    // Each row carries a wallet type and a count. "Cash" rows go to the voucher
                    // view and "Coupon" rows to the coupon view; other types are ignored. If a
                    // type appears more than once, the last row wins, and a type that is missing
                    // keeps its earlier text.
                    @Override
                    public void onSuccess(PacketNum data) {
                        if (data != null && data.getTable() != null && data.getTable().size() > 0) {

                            List<PacketNum.TableBean> table = data.getTable();
                            for (PacketNum.TableBean tableBean : table) {
                                switch (tableBean.getWalletType()) {
                                    case "Cash": // 礼品券

                                        int cashQty = tableBean.getQty();
                                        // Counts above 99 are capped. Example: 150 shows "99" with
                                        // the plus icon; 42 shows "42" with the icon hidden.
                                        if (cashQty > 99){
                                            redPacketTv.setText("99");
                                            redPacketPlusImg.setVisibility(View.VISIBLE);
                                        }else{
                                            redPacketTv.setText(cashQty + "");
                                            // INVISIBLE hides the icon but keeps its space in the
                                            // layout, so the number does not move when the plus
                                            // appears or disappears.
                                            redPacketPlusImg.setVisibility(View.INVISIBLE);
                                        }
                                        break;
                                    case "Coupon": // 优惠券

                                        // Same capping at 99 as the voucher case, applied to the
                                        // coupon count and its plus icon.
                                        int couponQty = tableBean.getQty();
                                        if (couponQty > 99){
                                            couponTv.setText("99");
                                            couponPlusImg.setVisibility(View.VISIBLE);
                                        }else{
                                            couponTv.setText(couponQty + "");
                                            couponPlusImg.setVisibility(View.INVISIBLE);
                                        }
                                        break;

                                }
                            }
                        }
                    }
                });

    }

    /**
     * Sends each tap to its target by view id. Most entries check the login state at tap time and
     * open UserLoginActivity2 with no extras when the user is logged out.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_tv:
                // 更多
                gotoOther(MyMoreActivity.class);
                break;

            case R.id.iv_user_avatar:
                gotoOther(MyInfoActivity.class);
                break;

            // Both login and register open UserLoginActivity2. Login adds the "MyAccount" extra as
            // 1, and register adds "TO_REGISTER" as true.
            case R.id.login_tv: { // 登录
                Intent intent = new Intent(getActivity(), UserLoginActivity2.class);
                intent.putExtra("MyAccount", 1);
                startActivity(intent);
                break;

            }
            case R.id.register_tv: { // 注册
                Intent intent = new Intent(getActivity(), UserLoginActivity2.class);
                intent.putExtra("TO_REGISTER", true);
                startActivity(intent);
                break;

            }

            // Balance and recharge taps only show a toast; they open no screen.
            case R.id.money_tv:
            case R.id.recharge_tv:

                ToastUtil.show(getActivity(), "功能暂未开放，敬请期待");
                break;
            // Opens the wallet screen with "position" 0; the coupon entry below opens the same
            // screen with 2.
            case R.id.red_packet_layout:
                if (AppStatic.isLogined()) {
                    Intent intent = new Intent(getActivity(), MywalletActivity.class);
                    intent.putExtra("position", 0);
                    gotoOther(intent);
                } else {
                    gotoOther(UserLoginActivity2.class);
                }

                break;
            case R.id.coupon_layout:
                if (AppStatic.isLogined()) {
                    Intent intent = new Intent(getActivity(), MywalletActivity.class);
                    intent.putExtra("position", 2);
                    gotoOther(intent);
                } else {
                    gotoOther(UserLoginActivity2.class);
                }

                break;
            // Shows a toast only; it opens no screen whatever the login state.
            case R.id.point_layout: // 积分
                toast( "积分商城尚未开放，敬请期待！");
                break;
            // Unlike the other entries, this checks login through HomeActivity.isLogined and
            // passes "from" as 2220 to the address screen.
            case R.id.address_layout: // 地址
                if (homeActivity.isLogined()) {
                    Intent intent = new Intent(getActivity(), MyAddressSelectActivity.class);
                    intent.putExtra("from", 2220);
                    gotoOther(intent);
                } else {
                    gotoOther(UserLoginActivity2.class);
                }

                break;
            // Opens the favorites screen when logged in, otherwise the login screen.
            case R.id.collect_layout: // 收藏
                if (AppStatic.isLogined()) {
                    gotoOther(MyFavoriteActivity.class);
                } else {
                    gotoOther(UserLoginActivity2.class);
                }

                break;

            // The welfare center and lucky draw entries use the same login gate as the entries
            // above.
            case R.id.welfare_layout: // 福利专区
                if (AppStatic.isLogined()) {
                    gotoOther(ClubWelfareCenterActivity.class);
                } else {
                    gotoOther(UserLoginActivity2.class);
                }
                break;
            case R.id.lucky_draw_layout: // 幸运大转盘
                if (AppStatic.isLogined()) {
                    gotoOther(ClubLuckyDrawActivity.class);
                } else {
                    gotoOther(UserLoginActivity2.class);
                }
                break;
            // Reads the image, title, text and URL part of the share from the mall settings stored
            // under mallId, builds the link with AppStatic.buildShareAppUrl(0, …), and opens the
            // host's share dialog with the title chosen in loadData.
            case R.id.share_layout: // 分享有礼
                if (AppStatic.isLogined()) {
                    String image = ToolsUtil.getMallConfigInSP(mallId, "ShareGift_Image", getActivity());
                    String title = ToolsUtil.getMallConfigInSP(mallId, "ShareGift_Title", getActivity());
                    String info = ToolsUtil.getMallConfigInSP(mallId, "ShareGift_Info", getActivity());
                    String urlParam = ToolsUtil.getMallConfigInSP(mallId, "ShareGift_Url", getActivity());
                    String url = AppStatic.buildShareAppUrl(0, urlParam);

                    homeActivity.showShareDialog(getActivity(), title, null, image, info, url ,shareTitle);
                } else {
                    gotoOther(UserLoginActivity2.class);
                }
                break;
            // Checks the city phone again at tap time. ACTION_DIAL only opens the dialer with the
            // number filled in, and the user places the call.
            case R.id.phone_tv: // 拨打订餐电话
                if (AppStatic.getCity() != null && !TextUtils.isEmpty(AppStatic.getCity().getOrderPhone())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppStatic.getCity().getOrderPhone()));
                    startActivity(intent);
                }
                break;
        }
    }
}
