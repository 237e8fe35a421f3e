/*
 * Displays the signed-in customer's profile and lets them replace their avatar. onCreate binds the
 * views, the birthday format, the photo tool and the avatar upload callback once. onResume then
 * calls loadData each time the screen comes back, refilling the nickname, phone, gender, age,
 * birthday, grade badge and club flag from the cached user. The stored avatar is decoded only on
 * the first load; after that the avatar changes only through the photo picker, whose chosen bitmap
 * is kept in userBitmap, uploaded, and drawn once the server accepts it.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DateUtil;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.TakePhotoTools;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.HeadPicServiceImpl;
import com.rendaro.mall.android.user.service.HeadPicServiceUploadCallBackListener;
import com.rendaro.mall.android.user.vo.UserVO;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Function：个人信息界面
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    ImageView backImg;
    /**
     * 编辑资料
     */
    TextView editInfoTv;
    /**
     * 用户头像
     */
    QMUIRadiusImageView photoImg;
    /**
     * Background behind the avatar: a blurred copy of userBitmap, or the default account
     * background when there is no photo.
     */
    ImageView photoBgImg;
    /**
     * 提示
     */
    TextView tipsTv;
    /**
     * 用户账号展示
     */
    TextView memberNumberTv;
    /**
     * 昵称展示
     */
    TextView nicknameTv;
    /**
     * 手机号展示
     */
    TextView phoneTv;
    /**
     * 用户等级
     */
    TextView memberLevelTv;
    /**
     * 用户性别展示
     */
    TextView genderTv;
    /**
     * 用户年龄展示
     */
    TextView ageTv;
    /**
     * 用户生日展示
     */
    TextView birthdayTv;
    /**
     * 是否俱乐部成员
     */
    TextView clubMemberTv;

    /**
     * 用户生日
     */
    Calendar userBirthDayCalendar;

    /**
     * 仅第一次加载的时候显示头像
     */
    boolean isUpdatePhoto = true;
    /**
     * 头像上传下载
     */
    HeadPicServiceImpl headPicService;
    /**
     * 用户头像文件
     */
    private Bitmap userBitmap;
    /**
     * 用户信息VO
     */
    private UserVO userVO;

    /**
     * 选择头像dialog
     */
    private TakePhotoTools tools;

    /**
     * Birthday parse format used by loadData; it is built in initView, which onCreate runs before
     * the first onResume.
     */
    SimpleDateFormat sdf;

    @Override
    protected boolean is_LIGHT_STATUS_BAR() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the text fields are read again from AppStatic's user whenever
        // the screen returns, for example from the edit screen opened by edit_info_tv.
        loadData();
    }

    private void initView() {
        editInfoTv = findViewById(R.id.edit_info_tv);
        editInfoTv.setOnClickListener(this);
        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
        photoImg = findViewById(R.id.iv_user_avatar);
        photoImg.setOnClickListener(this);
        photoBgImg = findViewById(R.id.photo_bg_img);
        tipsTv = findViewById(R.id.change_photo_tips_tv);
        nicknameTv = findViewById(R.id.nickname_tv);
        memberLevelTv = findViewById(R.id.member_level_tv);
        clubMemberTv = findViewById(R.id.club_member_tv);
        memberNumberTv = findViewById(R.id.member_number_tv);
        phoneTv = findViewById(R.id.phone_tv);
        genderTv = findViewById(R.id.gender_tv);
        ageTv = findViewById(R.id.age_tv);
        birthdayTv = findViewById(R.id.birthday_tv);

        userBirthDayCalendar = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // One tool instance is kept so that onActivityResult forwards results to the same object
        // that opened the picker dialog.
        if (tools == null) {
            tools = new TakePhotoTools(MyInfoActivity.this);
        }

        headPicService = new HeadPicServiceImpl();
        headPicService
                .setHeadPicServiceUploadCallBackListener(new HeadPicServiceUploadCallBackListener() {

                    @Override
                    public void OnSuccess(ResultBusinessVO<String> result) {
                        HideLoadingDialog();
                        if (result.isSuccess()) {
                            toast("头像设置成功");
                            // userBitmap holds the picked image, which is drawn only after the
                            // server accepts the upload; on any failure the old avatar stays.
                            if (userBitmap != null) {
                                setUserPhoto();
                            }
                        } else {
                            HideLoadingDialog();
                            toast("头像设置失败");
                        }
                    }

                    @Override
                    public void OnFailure(ServiceException ex) {
                        HideLoadingDialog();
                        toast("头像设置失败");
                    }
                });
    }

    private void loadData() {
        // When not logged in nothing is filled, and the layout's default text remains.
        if (AppStatic.isLogined()) {
            userVO = AppStatic.getUser();
            // An empty nickname falls back to the mobile phone, which is also shown as the member
            // number.
            if (!TextUtils.isEmpty(userVO.getNickName())) {
                nicknameTv.setText(userVO.getNickName());
            } else {
                nicknameTv.setText(userVO.getMobilePhone());
            }
            memberNumberTv.setText(userVO.getMobilePhone());
            phoneTv.setText(userVO.getMobilePhone());
            String sex = "未填写";
            // Any sex id other than "1" or "2", null included, keeps the text 未填写.
            if ("1".equals(userVO.getSexID())) {
                sex = "男";
            } else if ("2".equals(userVO.getSexID())) {
                sex = "女";
            }
            genderTv.setText(sex);

            if (!TextUtils.isEmpty(userVO.getBirthday())) {
                // The age and the year-month text are both derived from this one parsed date.
                Date date1 = DateUtil.parseStringToDate(userVO.getBirthday(), sdf);
                int age = DateUtil.getAgeByBirth(date1);
                ageTv.setText(age + "");


                userBirthDayCalendar.setTime(date1);
                int userYear = userBirthDayCalendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so 1 is added: a birthday of 1990-03-15 shows
                // as 1990年3月.
                int userMonth = userBirthDayCalendar.get(Calendar.MONTH) + 1;
                birthdayTv.setText(String.format(Locale.CHINA, "%s年%s月",userYear, userMonth));
            } else {
                ageTv.setText("未填写");
                birthdayTv.setText("未填写");
            }

            // A null grade is switched on as an empty string. 新会员 and
            // 注册会员 share the level-1 icon, and the two diamond names share level 5. Any unlisted
            // grade gets the level-0 icon.
            switch ((userVO.getCustomerGrade() == null ? "" : userVO.getCustomerGrade())) {
                case "新会员":
                    setMemberLevelTv(R.drawable.my_member_level_1);
                    break;
                case "普卡会员":
                    setMemberLevelTv(R.drawable.my_member_level_2);
                    break;
                case "注册会员":
                    setMemberLevelTv(R.drawable.my_member_level_1);
                    break;
                case "金卡会员":
                    setMemberLevelTv(R.drawable.my_member_level_4);
                    break;
                case "钻石会员":
                case "钻石卡会员":
                    setMemberLevelTv(R.drawable.my_member_level_5);
                    break;
                case "银卡会员":
                    setMemberLevelTv(R.drawable.my_member_level_3);
                    break;
                default:
                    setMemberLevelTv(R.drawable.my_member_level_0);
                    break;
            }

            // Only an IsBrandClubMember value of exactly 1 shows the club badge; the user is
            // fetched again here and checked for null.
            boolean isClub = (AppStatic.getUser() != null && AppStatic.getUser().getIsBrandClubMember() == 1);
            clubMemberTv.setVisibility(isClub?View.VISIBLE:View.GONE);

            // The flag is cleared on the first pass, so later resumes skip decoding the stored
            // avatar and keep whatever setUserPhoto last drew.
            if (isUpdatePhoto) {
                isUpdatePhoto = false;
                String photoStr = userVO.getHeaderPicContent();
                if (!TextUtils.isEmpty(photoStr)) {
                    userBitmap = HeadPicServiceImpl.stringtoBitmap(photoStr);
                    setUserPhoto();
                } else {
                    // With no stored avatar the tip is shown, the default head image is used, and
                    // the background is the default image center-cropped without blur.
                    tipsTv.setVisibility(View.VISIBLE);
                    photoImg.setImageResource(R.drawable.head);
                    Glide.with(this).load(R.drawable.my_account_info_bg)
                            .apply(RequestOptions.centerCropTransform())
                            .into(photoBgImg);
                }
            }
        }

    }

    /**
     * Hides the change-photo tip, shows userBitmap in the round view, and loads the same bitmap
     * through Glide into the background with a blur of radius 9 and sampling 1 and a cross-fade.
     */
    private void setUserPhoto() {
        tipsTv.setVisibility(View.GONE);
        photoImg.setImageBitmap(userBitmap);

        RequestBuilder<Bitmap> builder = Glide.with(this)
                .asBitmap().load(userBitmap);
        // 默认加载图片，加载失败时显示的图片
        RequestOptions options = new RequestOptions().
                placeholder(R.drawable.my_account_info_bg).
                error(R.drawable.my_account_info_bg);
        builder.apply(RequestOptions.bitmapTransform(new BlurTransformation(9, 1)))
                .transition(BitmapTransitionOptions.withCrossFade()).into(photoBgImg);
    }


    /**
     * description:设置会员等级
     */
    private void setMemberLevelTv(int leftDrawable) {
        // The label text is the grade string itself; only the left icon varies, drawn at its
        // intrinsic size with 5 dp of padding.
        memberLevelTv.setText(userVO.getCustomerGrade());
        Drawable drawable = getResources().getDrawable(leftDrawable);
        memberLevelTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        memberLevelTv.setCompoundDrawablePadding(DeviceUtil.dip2px(this, 5f));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.edit_info_tv:
                gotoOther(MyInfoEditActivity.class);
                break;
            case R.id.iv_user_avatar:
                // Opens the picker dialog; the chosen image comes back through onActivityResult.
                tools.showGetImageDialog();
                break;
            default:
                break;
        }
    }

    /**
     * description:选择头像回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result is forwarded to the photo tool together with the listener below,
        // which receives the created bitmap.
        tools.onActivityResult(requestCode, resultCode, data, new TakePhotoTools.OnBitmapCreateListener() {
            @Override
            public void onBitmapCreate(Bitmap bitmap, String tempPath) {
                SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                if (bitmap != null) {
                    // Stored before uploading so the success callback can draw it; that callback
                    // also hides the loading dialog shown here.
                    userBitmap = bitmap;
                    ShowLoadingDialog(MyInfoActivity.this);
                    // 删掉老头像
                    String filePaths = ToolsUtil.getSDPath() + "/9zhida/userPhoto";
                    // The old local avatar folder is deleted before the new upload starts.
                    ToolsUtil.deleteFolder(filePaths);
                    Calendar c = Calendar.getInstance();
                    // The uploaded file is named from the current date in yyyy-MM-dd form plus
                    // .jpg, and sent with the current city's branch id.
                    headPicService.upload(100, AppStatic.getCityStateVO()
                                    .getBranchID(), sim.format(c.getTime()) + ".jpg",
                            bitmap);
                } else {
                    // A null bitmap ends with a failure toast and no upload.
                    toast("头像设置失败");
                }
            }
        });
    }
}
