/*
 * Keeps user permission and login choices as booleans in SpUtil storage and shows the confirm
 * dialogs that set them. One lazily created instance holds the three dialogs and their pending
 * listeners. Each dialog is built on the first call, shown, and dropped again by its dismiss
 * listener, so the next call rebuilds it. Button handlers write the matching flag, and the
 * notification handlers then reapply the JPush push schedule from that flag on a background
 * thread.
 */
package com.rendaro.mall.android.common;

import cn.jpush.android.api.JPushInterface;

import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.memory.SpUtil;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;

import java.util.HashSet;

/**
 * 设置权限的tool类
 */

public class AppSettingUtil {
    private AppSettingUtil() {}
    /**
     * 是否询问过通知权限的标识
     */
    private static final String HasShowedNotificationAccess = "HasShowedNotificationAccess";
    // 是否允许通知
    private static final String NotificationAccess = "NotificationAccess";
    // 定位权限保存
    private static final String LocationAccess = "locationAccess";
    // 摄像头权限保存
    private static final String CameraAccess = "cameraAccess";
    // 是否自动登录
    private static final String AutoLogin = "autoLogin";
    // 是否记住密码
    private static final String RememberPwd = "rememberPwd";

    private static volatile AppSettingUtil appSettingUtil;
    private AppleStyleConfirmDialog notificationDialog;
    private AppleStyleConfirmDialog locationDialog;
    private AppleStyleConfirmDialog cameraDialog;
    private OnDialogButtonClickListener locationListener;
    private OnPozClickedListener cameraListener;

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static AppSettingUtil getInstance() {
        if (appSettingUtil == null) {
            synchronized (AppSettingUtil.class) {
                if (appSettingUtil == null) {
                    appSettingUtil = new AppSettingUtil();
                }
            }
        }
        return appSettingUtil;
    }

    // 通知权限初次询问标志已经询问过就不再询问
    public boolean hasShowedNotificationAccess() {
        // Every getter falls back to false when its key has never been written, so a fresh install
        // reads as not asked, not allowed and no auto login.
        return (boolean) SpUtil.get(HasShowedNotificationAccess, false);
    }

    public void setHasNotificationAccess(boolean hasShowedNotificationAccess) {
        SpUtil.put(HasShowedNotificationAccess, hasShowedNotificationAccess);
    }

    //是否设置过允许通知
    public boolean isNotificationAccess() {
        return (boolean) SpUtil.get(NotificationAccess, false);
    }

    public void setNotificationAccess(boolean isNotificationAccess) {
        SpUtil.put(NotificationAccess, isNotificationAccess);
    }

    /**
     * 获取位置权限的保存值，APP内统一都通过这个方法
     */
    public boolean isLocationAccess() {
        return (boolean) SpUtil.get(LocationAccess, false);
    }

    public void setLocationAccess(boolean isLocationAccess) {
        SpUtil.put(LocationAccess, isLocationAccess);
    }

    /**
     * 获取摄像头权限的保存值，APP内统一都通过这个方法
     */
    public boolean isCameraAccess() {
        return (boolean) SpUtil.get(CameraAccess, false);
    }

    public void setCameraAccess(boolean isCameraAccess) {
        SpUtil.put(CameraAccess, isCameraAccess);
    }

    public boolean isAutoLogin() {
        return (boolean) SpUtil.get(AutoLogin, false);
    }

    public void setAutoLogin(boolean isAutoLogin) {
        SpUtil.put(AutoLogin, isAutoLogin);
    }

    public boolean isRememberPwd() {
        return (boolean) SpUtil.get(RememberPwd, false);
    }

    public void setRememberPwd(boolean isRememberPwd) {
        SpUtil.put(RememberPwd, isRememberPwd);
    }

    /**
     * 根据本地存储权限设置推送
     */
    public void switchJPushBySP() {
        // 在子线程中设置
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null day set with hours 0 to 23 lets pushes arrive at any time, while an empty
                // day set allows no day, which turns pushes off.
                if (isNotificationAccess()) {
                    JPushInterface.setPushTime(MallApplication
                            .getContext(), null, 0, 23);
                } else {
                    JPushInterface.setPushTime(MallApplication
                            .getContext(), new HashSet<Integer>(), 0, 23);
                }
            }
        }).start();
    }

    /**
     * 常规的询问推送是否允许的dialog
     */
    public void showNotificationDialog(final BaseActivity activity) {
        // Built for the calling activity and reused while it is shown; a dismissed dialog is let
        // go, so the next call builds one for its own activity.
        if (notificationDialog == null) {
            notificationDialog = new AppleStyleConfirmDialog(activity) {
                @Override
                public void pozDo(AppleStyleConfirmDialog dialog) {
                    dialog.dismiss();
                    setNotificationAccess(true);
// 根据具体权限设置推送
                    switchJPushBySP();
}

@Override
public void negDo(AppleStyleConfirmDialog dialog) {
        dialog.dismiss();
        setNotificationAccess(false);
// 根据具体权限设置推送
        switchJPushBySP();
        ToastUtil.show(activity,"推送已关闭,如有需要可在设置中打开");
        }
        };
        notificationDialog.setOnDismissListener(d -> notificationDialog = null);
        }
// 如果对话框没有显示并且没有询问过
        if (notificationDialog.isShowing() || hasShowedNotificationAccess()) {
        return;
        }
        // Shown only when not already visible and never asked before. The asked flag is saved
        // right after showing, so later calls return early until setHasNotificationAccess(false)
        // clears it, even if the user never presses a button.
        notificationDialog.showDialog("“优品汇”想给您发送推送通知", "“通知可能包括提醒、声音，这些可在设置中配置”", "好", "不允许");
        // 放入已经设置过
        setHasNotificationAccess(true);
        }

        /**
         * 苹果风格的定位权限询问dialog
         */
        public void showLocationAccessDialog(BaseActivity activity, final OnDialogButtonClickListener listener) {
        // The activity argument is used only when the dialog is built; while that dialog exists,
        // later calls reuse it with the first activity.
        if (locationDialog == null) {
        locationDialog = new AppleStyleConfirmDialog(activity) {

@Override
public void pozDo(AppleStyleConfirmDialog dialog) {
        // Saves the choice before calling back, so the listener already sees isLocationAccess() as
        // true; the negative button only saves false and calls nothing.
        setLocationAccess(true);
        if (locationListener != null) {
        locationListener.onConfirmClick();
        }
        dialog.dismiss();
        }

@Override
public void negDo(AppleStyleConfirmDialog dialog) {
        setLocationAccess(false);
        dialog.dismiss();
        }
        };
        locationDialog.setOnDismissListener(d -> {
            locationDialog = null;
            locationListener = null;
        });
        }
        // A call made while the dialog is showing changes nothing and its listener is never
        // called; otherwise the new listener replaces the field read by the positive button.
        if (!locationDialog.isShowing()) {
        locationListener = listener;
        locationDialog.showDialog("允许“优品汇”在您使用该\n应用时访问您的位置吗？", "请打开定位，本服务才能帮您找到最近的优品汇", "好", "不允许");
        }
        }

/**
 * Callback for the location dialog's positive button only.
 */
public interface OnDialogButtonClickListener {
    void onConfirmClick();
        }
/**
 * Callback for the camera dialog's positive button only.
 */
public interface OnPozClickedListener {
    void onClick();
}

public void showCameraAccessDialog(BaseActivity activity,final OnPozClickedListener listener) {
    if (cameraDialog == null) {
        cameraDialog = new AppleStyleConfirmDialog(activity) {

            @Override
            public void pozDo(AppleStyleConfirmDialog dialog) {
                setCameraAccess(true);
                dialog.dismiss();
                if (cameraListener != null) {
                    cameraListener.onClick();
                }
            }

            @Override
            public void negDo(AppleStyleConfirmDialog dialog) {
                setCameraAccess(false);
                dialog.dismiss();
            }
        };
        cameraDialog.setOnDismissListener(d -> {
            cameraDialog = null;
            cameraListener = null;
        });
    }
    // The camera prompt, listener included, is skipped while the location prompt or a camera
    // prompt is visible. A caller asking during the location prompt therefore gets no callback and
    // has to ask again.
    if ((locationDialog == null || !locationDialog.isShowing()) && !cameraDialog.isShowing()) {
        cameraListener = listener;
        cameraDialog.showDialog("允许“优品汇”在您使用该\n应用时访问您的摄像头吗？", "", "好", "不允许");
    }

        }

        }
