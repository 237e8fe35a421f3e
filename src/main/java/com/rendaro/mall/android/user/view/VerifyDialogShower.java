/*
 * Shows an image-captcha dialog and, once the typed code is accepted, has the server send an SMS
 * code for the given username under the tag MallResetPwd. The constructor registers the service
 * callback, builds the dialog and loads a first image under a fresh uuid. showVerifyDialog stores
 * the completion callback and shows the dialog with the keyboard. Confirm sends the uuid and the
 * typed code to getVerifyCodeNew; the callback either dismisses the dialog and notifies on "OK",
 * or loads a new image and clears the input.
 */
package com.rendaro.mall.android.user.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.UserGetVerifyCodeCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import java.util.UUID;

public class VerifyDialogShower {

    private BaseActivity activity;
    /**
     * The listener registered in setVerifyCodeCallBack is set on this instance's own service
     * object.
     */
    private UserServiceImpl userService = new UserServiceImpl();
    private EditText et_verify_image_code;
    private Dialog verifyDialog;
    private ImageView iv_verify_image;

    private String uuid;
    private OnVerifyCodeFinished onVerifyCodeFinished;
    private String mUsername;

    public VerifyDialogShower(BaseActivity activity, String username){
        this.activity = activity;
        this.mUsername = username;

        // Registered before the dialog is built, so a confirm click can never reach the service
        // without a listener.
        setVerifyCodeCallBack();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialog);
        View dialogView = View.inflate(activity, R.layout.dialog_verify_image, null);
        builder.setView(dialogView);
        verifyDialog = builder.create();

        ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);

        TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);

        et_verify_image_code = (EditText) dialogView.findViewById(R.id.et_verify_image_code);

        iv_verify_image = (ImageView) dialogView.findViewById(R.id.iv_verify_image);

        // Image verification type "1" for the current city switches the field to a numeric
        // keyboard; any other value, or no city, allows text.
        if(AppStatic.getCity() != null) {
            et_verify_image_code.setInputType("1".equals(AppStatic.getCity().getImageVerificationType()) ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        }
        else{
            et_verify_image_code.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        iv_close.setOnClickListener(v -> verifyDialog.dismiss());

        tv_confirm.setOnClickListener(v -> {
            String imageCode = et_verify_image_code.getText().toString().trim();
            // Sends the uuid that the current image was fetched with, so the server can match the
            // typed code to that image.
            userService.getVerifyCodeNew(uuid, imageCode, AppStatic.getCityStateVO().getBranchID(), this.mUsername, "MallResetPwd", "0");
        });

        iv_verify_image.setOnClickListener(v -> loadVerifyImage());

        loadVerifyImage();

    }

    /*
    显示图片验证码dialog
     */
    public void showVerifyDialog(OnVerifyCodeFinished onVerifyCodeFinished){
        this.onVerifyCodeFinished = onVerifyCodeFinished;
        verifyDialog.show();
        QMUIKeyboardHelper.showKeyboard(et_verify_image_code, true);
    }

    /*
    验证码验证完成回调
     */
    public interface OnVerifyCodeFinished{
        void onVerifyCodeFinished();
    }

    private void loadVerifyImage(){
        // Each load makes a new uuid, 32 hex digits without dashes, which replaces the [GUID]
        // placeholder so the image fetch and the later check share one id.
        uuid = UUID.randomUUID().toString().replaceAll("-", "");
        String url = UserServiceImpl.urlVerificationImageGet.replace("[GUID]", uuid);
        Glide.with(activity).load(url).apply(AppStatic.glide_options).into(iv_verify_image);
        // Clears the old answer because it belonged to the previous image.
        et_verify_image_code.setText("");
    }

    private void setVerifyCodeCallBack(){
        userService.setGetVerifyCodeCallbackListener(new UserGetVerifyCodeCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<String> result) {
                if(result.isSuccess()){
                    // On success, a message other than the four cases below does nothing and
                    // leaves the dialog open with the same image.
                    switch(result.getMsg()){
                        // "Err" is shown as the daily request limit being reached; this case and
                        // the two captcha errors each load a new image and clear the input.
                        case "Err":
                            ToastUtil.show(activity, "您已超出验证码最大获取次数,请次日重试！");
                            loadVerifyImage();
                            break;
                        case "VerifyCodeErr":
                            ToastUtil.show(activity, "图形验证码不正确！");
                            loadVerifyImage();
                            break;
                        case "VerifyCodeNull":
                            ToastUtil.show(activity, "图形验证码已失效！");
                            loadVerifyImage();
                            break;
                        case "OK":
                            ToastUtil.show(activity, "短信验证码发送成功！");
                            verifyDialog.dismiss();
                            // Null when showVerifyDialog was never called, so the check skips the
                            // notification.
                            if(onVerifyCodeFinished != null)
                                onVerifyCodeFinished.onVerifyCodeFinished();
                            break;
                    }
                }else{
                    ToastUtil.show(activity, "获取验证码失败：" + result.getMsg());
                    loadVerifyImage();
                }
            }

            @Override
            public void OnFailure(ServiceException ex) {
                ToastUtil.show(activity, "获取验证码错误");
                ex.printStackTrace();
            }
        });
    }
}
