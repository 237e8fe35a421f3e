/*
 * Loads one club activity by id and fills the page from the reply's four tables. Table holds the
 * header, Table1 the details and sign-up state, Table2 the people who have signed up, and Table3
 * the user's own sign-up. Every load replaces info and calls showData, which clears and rebuilds
 * each dynamic list, so a reload never duplicates rows. A load runs on create, after a login
 * change seen in onResume, and after a successful sign-up. The bottom button's look and its click
 * handling follow the same rules for members-only activities, so a tap lands on the action the
 * label shows.
 */
package com.rendaro.mall.android.newclub.handler;

import android.content.Intent;
import android.os.Bundle;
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
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.newclub.fragment.ClubActivityDetailFragment;
import com.rendaro.mall.android.newclub.vo.ClubActivityDetailInfo;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.user.service.HeadPicServiceImpl;
import com.rendaro.mall.android.web.PopADCommandDealer;

/**
 * 俱乐部活动详情
 * One club activity (travel or tasting), opened with its "activityId": the picture and title,
 * the details (ClubActivityDetailFragment reads them from info), who has signed up, the user's own
 * sign-up, and a bottom button that signs up, accepts an invitation or leads to joining the club.
 */
public class ClubActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The request code that onActivityResult uses to spot a finished sign-up.
     */
    private static final int REQUEST_SIGN_UP = 100;

    TopBarView topBar;
    ImageView activityImg;
    TextView titleTv;
    LinearLayout tipLayout;
    TextView publisherTv;
    TextView dateTv;
    TextView hitsTv;
    LinearLayout applyPersonLayout;
    TextView applyNumTv;
    LinearLayout applyPersonList;
    LinearLayout myApplyLayout;
    LinearLayout myApplyList;
    FrameLayout bottomLayout;
    TextView bottomTv;

    /**
     * This is 0 when the "activityId" extra is missing; the request is sent with that value
     * anyway.
     */
    int activityId;
    /**
     * The reply of the detail request; ClubActivityDetailFragment shows the first Table1 row.
     */
    public ClubActivityDetailInfo info;
    /**
     * Created on the first reply that has a Table1 row and reused on every later reload.
     */
    ClubActivityDetailFragment detailFragment;
    /**
     * The login state at the last load, so that onResume can tell whether it has changed.
     */
    boolean wasLogined;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_activity_detail);
        topBar = findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.club_activity_detail_title));
        topBar.ivRight.setVisibility(View.GONE);
        activityImg = findViewById(R.id.activity_img);
        titleTv = findViewById(R.id.title_tv);
        tipLayout = findViewById(R.id.tip_layout);
        publisherTv = findViewById(R.id.publisher_tv);
        dateTv = findViewById(R.id.date_tv);
        hitsTv = findViewById(R.id.hits_tv);
        applyPersonLayout = findViewById(R.id.apply_person_layout);
        applyNumTv = findViewById(R.id.apply_num_tv);
        applyPersonList = findViewById(R.id.apply_person_list);
        myApplyLayout = findViewById(R.id.my_apply_layout);
        myApplyList = findViewById(R.id.my_apply_list);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomTv = findViewById(R.id.bottom_tv);
        bottomLayout.setOnClickListener(this);

        if (getIntent() != null) {
            activityId = getIntent().getIntExtra("activityId", 0);
        }
        wasLogined = isLogined();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sign-up state belongs to the user, so it is asked again after a login or logout.
        if (wasLogined != isLogined()) {
            wasLogined = isLogined();
            loadData();
        }
    }

    private void loadData() {
        request("/BrandClub/BrandClubActivity_Details_Select.ashx")
                .params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()))
                .params("ActivityID", String.valueOf(activityId))
                .execute(new HttpCallBack<ClubActivityDetailInfo>(this, true, true) {
                    @Override
                    public void onSuccess(ClubActivityDetailInfo detailInfo) {
                        // A null reply is ignored, so the page keeps whatever it showed before.
                        if (detailInfo != null) {
                            info = detailInfo;
                            showData();
                        }
                    }
                });
    }

    /**
     * Runs only after info has been set. The lists and the bottom button are rebuilt even when
     * Table or Table1 is missing, each hiding itself when its data is absent.
     */
    private void showData() {
        ClubActivityDetailInfo.TableBean table = getTable();
        if (table != null) {
            Glide.with(this).load(table.getActivityImage()).apply(AppStatic.glide_options).into(activityImg);
            titleTv.setText(table.getActivityTitle());
            publisherTv.setText(table.getPublisherName());
            dateTv.setText(ToolsUtil.getDateFormate(table.getCreatedDate()));
            hitsTv.setText("浏览 " + table.getHits());
            showTags(table.getActivityTags());
        }

        // The details part is added once there is a Table1 row to show, and shows it again after
        // a reload.
        if (getTable1() != null) {
            // Adding the fragment only once avoids stacking a second copy in the container; later
            // reloads ask the existing one to read info again.
            if (detailFragment == null) {
                detailFragment = new ClubActivityDetailFragment();
                // The reply can arrive after the activity state has been saved, where a plain
                // commit would throw an IllegalStateException.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.detail_container, detailFragment)
                        .commitAllowingStateLoss();
            } else {
                detailFragment.prepareFetchData(true);
            }
        }

        showApplyPersons();
        showMyApply();
        showBottom();
    }

    /**
     * Returns the first header row, or null when the reply, the list or its first element is
     * missing.
     */
    private ClubActivityDetailInfo.TableBean getTable() {
        if (info == null || info.getTable() == null || info.getTable().size() <= 0) {
            return null;
        }
        return info.getTable().get(0);
    }

    /**
     * Returns the first detail row under the same rules; a null here hides the details and the
     * bottom button.
     */
    private ClubActivityDetailInfo.Table1Bean getTable1() {
        if (info == null || info.getTable1() == null || info.getTable1().size() <= 0) {
            return null;
        }
        return info.getTable1().get(0);
    }

    /**
     * Takes a comma-separated tag string and makes one yellow chip per tag with a 5dp gap on the
     * right, so "a,b" gives two chips. The old chips are removed first because this runs on every
     * reload.
     */
    private void showTags(String tags) {
        tipLayout.removeAllViews();
        if (TextUtils.isEmpty(tags)) {
            tipLayout.setVisibility(View.GONE);
            return;
        }
        tipLayout.setVisibility(View.VISIBLE);
        for (String tag : tags.split(",")) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, DeviceUtil.dip2px(this, 5), 0);
            textView.setLayoutParams(params);
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText(tag);
            textView.setBackgroundResource(R.drawable.shape_rect_yellow_tv);
            tipLayout.addView(textView);
        }
    }

    /**
     * 已报名: the avatar and name of each group that signed up, with the count of people.
     */
    private void showApplyPersons() {
        applyPersonList.removeAllViews();
        if (info.getTable2() == null || info.getTable2().size() <= 0) {
            applyPersonLayout.setVisibility(View.GONE);
            return;
        }
        applyPersonLayout.setVisibility(View.VISIBLE);
        // count adds up the group sizes, not the rows: groups of 3 and 1 give 已报名（4人）.
        int count = 0;
        for (ClubActivityDetailInfo.Table2Bean person : info.getTable2()) {
            count += person.getGroupQty();
            View view = LayoutInflater.from(this).inflate(R.layout.item_club_apply_person, applyPersonList, false);
            ImageView personImg = view.findViewById(R.id.person_img);
            TextView personNameTv = view.findViewById(R.id.person_name_tv);
            String headerPic = person.getHeaderPic();
            // An avatar is either an address or the picture itself as base64, like the user's own.
            if (TextUtils.isEmpty(headerPic)) {
                personImg.setImageResource(R.drawable.head);
            } else if (headerPic.startsWith("http")) {
                Glide.with(this).load(headerPic).apply(AppStatic.glide_options).into(personImg);
            } else {
                personImg.setImageBitmap(HeadPicServiceImpl.stringtoBitmap(headerPic));
            }
            // A group of 3 is shown as the applicant's name followed by "+2"; a group of 1 shows
            // the name alone.
            personNameTv.setText(person.getGroupQty() > 1
                    ? person.getApplyName() + "+" + (person.getGroupQty() - 1) : person.getApplyName());
            applyPersonList.addView(view);
        }
        applyNumTv.setText("已报名（" + count + "人）");
    }

    /**
     * 我的报名: the people of the user's own sign-up, each with the code to show at the activity.
     */
    private void showMyApply() {
        // This section is hidden when the user has no sign-up, which includes the case of a
        // logged-out user.
        myApplyList.removeAllViews();
        if (info.getTable3() == null || info.getTable3().size() <= 0) {
            myApplyLayout.setVisibility(View.GONE);
            return;
        }
        myApplyLayout.setVisibility(View.VISIBLE);
        for (ClubActivityDetailInfo.Table3Bean apply : info.getTable3()) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_club_my_apply, myApplyList, false);
            TextView nameTv = view.findViewById(R.id.name_tv);
            TextView phoneTv = view.findViewById(R.id.phone_tv);
            TextView codeTv = view.findViewById(R.id.coupon_code_tv);
            // The primary applicant, meaning the user, is marked 本人; the companions are shown by
            // name only.
            nameTv.setText(apply.isPrimary() ? apply.getApplyName() + "（本人）" : apply.getApplyName());
            phoneTv.setText(apply.getApplyPhone());
            codeTv.setText("券码：" + (apply.getApplyCouponCode() == null ? "" : apply.getApplyCouponCode()));
            myApplyList.addView(view);
        }
    }

    /**
     * The bottom button, by the same rules as the activity cards: signed up or accepted shows the
     * state; a members-only activity asks a non-member to join first; a running one can be
     * joined (an invitation accepted) while seats are left.
     */
    private void showBottom() {
        // The first rule that matches wins: signed up, then members-only for a non-member, then
        // the activity state. Because the invitation check comes before the seat check, an
        // invitation can still be accepted when ApplyUserQty has reached MaxUserQty. For example,
        // a running activity with no invitation and 20 of 20 seats taken shows 名额已满, disabled.
        ClubActivityDetailInfo.Table1Bean table1 = getTable1();
        ClubActivityDetailInfo.TableBean table = getTable();
        if (table1 == null) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        boolean enabled = false;
        String text;
        if (table1.getIsApply() == 1) {
            text = table1.getIsInviteApply() == 1 ? "已受邀" : "已报名";
        } else if (table1.getIsLimitJoin() == 1 && table != null && table.getIsJoinBrandClub() == 0) {
            text = "仅限俱乐部会员参加，去加入";
            enabled = true;
        } else if ("进行中".equals(table1.getActivityState())) {
            if (table1.getIsInviteApply() == 1) {
                text = "接受邀约";
                enabled = true;
            } else if (table1.getApplyUserQty() < table1.getMaxUserQty()) {
                text = "立即报名";
                enabled = true;
            } else {
                text = "名额已满";
            }
        } else if ("未开始".equals(table1.getActivityState())) {
            text = "报名未开始";
        } else {
            text = "报名已结束";
        }
        bottomTv.setText(text);
        // A disabled layout takes no taps, so onClick runs only in the enabled states: join the
        // club, accept an invitation, or sign up.
        bottomLayout.setEnabled(enabled);
        bottomLayout.setBackgroundColor(getResources().getColor(
                enabled ? R.color.club_activity_bottom_red_bg : R.color.club_activity_bottom_gray_bg));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bottom_layout) {
            return;
        }
        ClubActivityDetailInfo.Table1Bean table1 = getTable1();
        ClubActivityDetailInfo.TableBean table = getTable();
        if (table1 == null) {
            return;
        }
        // The members-only check repeats the one in showBottom, so the tap leads to buying the
        // club's products rather than to the sign-up form.
        if (table1.getIsLimitJoin() == 1 && table != null && table.getIsJoinBrandClub() == 0) {
            // Buying the club's products makes the user a member, as on the club page.
            PopADCommandDealer.search(this, table.getNotJoinSearchKey());
            return;
        }
        // SignUpActivity fills in the user's own name and phone, so it needs a login.
        if (!isLogined()) {
            gotoOther(UserLoginActivity2.class);
            return;
        }
        Intent intent = new Intent(this, SignUpActivity.class);
        // SignUpActivity signs up against the ActivityApplyID, which is not the same value as
        // activityId.
        intent.putExtra("activityApplyId", table1.getActivityApplyID());
        // MaxGroupQty counts the user with the companions.
        intent.putExtra("maxNum", table1.getMaxGroupQty());
        gotoOtherForResult(intent, REQUEST_SIGN_UP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful sign-up the page is reloaded, so that the button, the sign-up count
        // and the user's own sign-up all show the new state.
        if (requestCode == REQUEST_SIGN_UP && resultCode == RESULT_OK) {
            loadData();
        }
    }
}
