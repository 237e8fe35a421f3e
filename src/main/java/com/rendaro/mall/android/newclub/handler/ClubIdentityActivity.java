/*
 * Shows the user's club identity screen. initView fills the avatar and phone number from the
 * app-wide user and writes a three-part styled sentence with the joined-club count taken from the
 * "size" extra. It then loads the welfare page, with an hourly stamp appended, into the embedded
 * web view. Links tapped inside that page open in CommonWebViewActivity, and the lucky-draw and
 * my-activities rows open their screens through gotoOther.
 */
package com.rendaro.mall.android.newclub.handler;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.SpannableBuilder;
import com.rendaro.mall.android.common.view.ScrollWebView;
import com.rendaro.mall.android.user.service.HeadPicServiceImpl;
import com.rendaro.mall.android.web.CommonWebViewActivity;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ClubIdentityActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private QMUIRadiusImageView iv_user_avatar;
    private TextView tv_user_name;
    private TextView tv_user_club_numbers;


    private ScrollWebView swv_club_rights;
    private LinearLayout ll_my_club_activities;
    private LinearLayout ll_luck_draw;


    private static final String welfareUrl = "https://m.shop.example/BrandClubConst/welfare/index.html";
    /**
     * Formats the current time down to the hour, so the "t" parameter added to the welfare URL
     * changes once an hour and a cache keyed by the full URL cannot serve an earlier hour's copy.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_identity);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_user_avatar = (QMUIRadiusImageView) findViewById(R.id.iv_user_avatar);
        iv_user_avatar.setOnClickListener(this);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        // With no user, the avatar and name keep whatever the layout gives them; the stored avatar
        // string is decoded to a bitmap, and an empty string falls back to the default head image.
        if (AppStatic.getUser() != null) {
            String imgBase = AppStatic.getUser().getHeaderPicContent();
            if (!TextUtils.isEmpty(imgBase)) {
                Bitmap photo = HeadPicServiceImpl.stringtoBitmap(imgBase);
                iv_user_avatar.setImageBitmap(photo);
            } else {
                iv_user_avatar.setImageResource(R.drawable.head);
            }
            tv_user_name.setText(AppStatic.getUser().getMobilePhone());
        }

        tv_user_club_numbers = (TextView) findViewById(R.id.tv_user_club_numbers);
        ll_luck_draw = (LinearLayout) findViewById(R.id.ll_luck_draw);
        ll_luck_draw.setOnClickListener(this);
        ll_my_club_activities = (LinearLayout) findViewById(R.id.ll_my_club_activities);
        ll_my_club_activities.setOnClickListener(this);
        swv_club_rights = (ScrollWebView) findViewById(R.id.swv_club_rights);

        if (getIntent() != null) {
            // A missing extra yields 0; for example, a size of 3 puts "3" plus a unit character in
            // the middle span, which is drawn in its own colour between two spans in the product
            // text colour.
            int clubNumber = getIntent().getIntExtra("size",0);
            tv_user_club_numbers.setText(
                    SpannableBuilder.create(this)
                            .append("您已加入", R.dimen.sp_16, R.color.product_text)
                            .append(clubNumber + "个", R.dimen.sp_16, R.color.club_tab_red_color)
                            .append("俱乐部", R.dimen.sp_16, R.color.product_text)
                            .build()
            );
        }
        // Appends the hourly stamp as the "t" query parameter before loading the page.
        String urlNew = welfareUrl + "?t=" + simpleDateFormat.format(System.currentTimeMillis());
        swv_club_rights.loadUrl(urlNew);
        // Returning true for every link keeps navigation out of this view: each URL is handed to
        // CommonWebViewActivity together with the current page's title.
        swv_club_rights.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonWebViewActivity.goWebViewWithLogin(ClubIdentityActivity.this, url, view.getTitle());
                return true;
            }
        });
        swv_club_rights.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected boolean is_LIGHT_STATUS_BAR() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes the screen, and the two list rows open their screens through
            // gotoOther.
            case R.id.iv_back:
                ClubIdentityActivity.this.finish();
                break;
            case R.id.ll_luck_draw:
                gotoOther(ClubLuckyDrawActivity.class);
                break;
            case R.id.ll_my_club_activities:
                gotoOther(ClubMyActivityActivity.class);
                break;
        }
    }
}
