/*
 * Shows an update prompt for a newer version, downloads the APK on a background thread, mirrors
 * progress in the dialog and in an ongoing notification, and installs the file only if its package
 * name and signatures match the running app. checkUpdateInfo builds the dialog, and its confirm
 * button calls downloadApk. The download runnable reports back through mHandler with DOWN_UPDATE,
 * DOWN_OVER or DOWN_FAIL. DOWN_OVER leads to checkOreo and then installApk. The download thread
 * and the main thread share progress, saveFileName, interceptFlag and the static isDownloading;
 * the cancel button sets interceptFlag to stop the read loop.
 */
package com.rendaro.mall.android.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.user.handler.MyMoreActivity;
import com.rendaro.mall.android.user.vo.VersionVO;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class UpdateManager {

    /**
     * Message codes posted by the download thread and switched on in mHandler; the three values
     * must stay distinct.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;

    /**
     * Extra keys carried by the notification's intent, holding the current percent and the APK
     * path.
     */
    public static final String DOWNLOAD_PROGRESS = "DOWNLOAD_PROGRESS";
    public static final String SAVED_FILENAME = "SAVED_FILENAME";
    /**
     * Used both as the notification intent's action and, on Android O and later, as the
     * notification channel id.
     */
    public static final String ACTION_UPDATE = "rendaro.update";
    private Notification.Builder builder ;
    private NotificationManager manager;

    String savePath ;
    private int progress;
    private Thread downLoadThread;
    /**
     * Checked only at the end of each read-loop pass, so a cancel takes effect after the current
     * chunk is written; downloadApk clears it before each new run.
     */
    private boolean interceptFlag=false;
    //是否下载中
    public static  boolean isDownloading=false;

    private ToolsUtil.DialogHolder dialogHolder;
    private String serverApkVersion;
    private BaseActivity activity;
    private String apkUrl;
    LayoutInflater inflater;
    SharedPreferences sp;

    /**
     * The notification manager and builder are created here, before any dialog exists, because the
     * cancel handler and DOWN_FAIL call manager.cancel(0) without a null check.
     */
    public UpdateManager(final BaseActivity activity, final String apkUrl) {
        this.activity = activity;
        this.apkUrl = apkUrl;
        inflater = LayoutInflater.from(activity);
        sp = ToolsUtil.getSharedPreferences(activity);
        initDownloadingNotification();
    }

    public void checkUpdateInfo(VersionVO versionVO) {
        // The server text holds literal backslash-n pairs, which become real line breaks; an
        // update state of "2" makes the dialog forced.
        String updateInfo = versionVO.getUpdateInfo().replace("\\n", "\n");
        boolean isMustUpdate = versionVO.getUpdateState().equals("2");// 2:强制更新
        showCheckAndDownloadDialog(versionVO.getServerVersion(), updateInfo, isMustUpdate);
    }

    /**
     * Shows the dialog with an empty version and never as a forced update.
     */
    public void checkUpdateInfo(String updateInfo) {
        updateInfo = updateInfo.replace("\\n", "\n");
        showCheckAndDownloadDialog("", updateInfo, false);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWN_UPDATE:
                dialogHolder.tv_title.setText("下载中...");
                dialogHolder.mProgress.setProgress(progress);
                showDownloadingNotification(progress);
                break;
            case DOWN_OVER:
                dialogHolder.dialog.dismiss();
                // Hides the dialog and goes through the install-permission check before
                // installing.
                checkOreo();
                break;
            // Puts the dialog back in its pre-download state so the user can try again, and
            // takes down the progress notification.
            case DOWN_FAIL:
                manager.cancel(0);
                activity.toast("下载失败");
                dialogHolder.tv_title.setText(String.format("发现新版本%s", serverApkVersion));
                dialogHolder.btn_confirm.setEnabled(true);
                dialogHolder.btn_confirm.setText(isMustUpdate ? "更新" : "下载更新");
                dialogHolder.btn_cancel.setText(isMustUpdate ? "退出" : "以后再说");
                dialogHolder.mProgress.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
            }
        };
    };
    /**
     * Set on each dialog build, and read later by DOWN_FAIL and by the storage-permission denial
     * to restore the button labels.
     */
    boolean isMustUpdate = false;

    /**
     * Set by the download thread before its first message and read on the main thread by the
     * notification and the install step.
     */
    String saveFileName;

    /**
     * Builds a new dialog on every call and replaces dialogHolder, which the handler and the
     * callbacks always read through the field.
     */
    private void showCheckAndDownloadDialog(String versionName, String updateInfo, boolean isMustUpdate) {

        this.isMustUpdate = isMustUpdate;
        this.serverApkVersion = versionName;
        dialogHolder = ToolsUtil.initAppStyleLongTextDialog(activity);
        dialogHolder.tv_info.setVisibility(TextUtils.isEmpty(updateInfo) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(updateInfo))
            dialogHolder.tv_info.setText(updateInfo);
        dialogHolder.tv_title.setText(String.format("发现新版本%s", versionName));
        dialogHolder.btn_confirm.setText(isMustUpdate ? "更新" : "下载更新");
        dialogHolder.btn_cancel.setText(isMustUpdate ? "退出" : "以后再说");

        dialogHolder.mProgress.setVisibility(View.INVISIBLE);
        dialogHolder.btn_confirm.setOnClickListener(view->{
            // The confirm label also works as state: after a non-forced download starts it reads
            // "后台下载", and a second tap only hides the dialog while the thread keeps going.
            if("后台下载".equals(dialogHolder.btn_confirm.getText().toString())){
                dialogHolder.dialog.dismiss();
                showDownloadingNotification(progress);
            }else{
                // downloadApk may return before the thread starts when it has to ask for a
                // permission; the denial callback then restores the original labels.
                downloadApk();
                dialogHolder.btn_cancel.setText("取消");
                dialogHolder.mProgress.setVisibility(View.VISIBLE);
                // In forced mode the confirm button is disabled, so the user can only wait or
                // quit.
                if(isMustUpdate){
                    dialogHolder.btn_confirm.setText("下载中");
                    dialogHolder.btn_confirm.setEnabled(false);
                }else{
                    dialogHolder.btn_confirm.setText("后台下载");
                }
            }
        });
        dialogHolder.btn_cancel.setOnClickListener(view->{

            if(isDownloading){
                interceptFlag=true;
                isDownloading=false;
            }

            // Id 0 matches the id passed to notify, so this removes the progress notification.
            manager.cancel(0);

            //退出应用
            if(isMustUpdate){
                // Declining a forced update ends the app.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }else {
                Intent intent = new Intent();
                intent.setAction("com.rendaro.mall.android.bindCity.SENDBROADCAST");
                activity.sendBroadcast(intent);

               // Stores today's date and the declined server version under "current_time" and
               // "server_version".
               SharedPreferences.Editor editor = sp.edit();
                editor.putString("current_time", ToolsUtil.getNowDate());
                editor.putString("server_version", serverApkVersion);
                editor.apply();
                dialogHolder.dialog.dismiss();
            }

        });

        dialogHolder.dialog.show();
    }

    /**
     * Does nothing if the notification objects were not created. Request code 1 with
     * FLAG_UPDATE_CURRENT makes each call replace the extras of the same pending intent. Only at
     * 100 is the intent aimed explicitly at MyMoreActivity.
     */
    private void showDownloadingNotification(int progress) {
        if(manager != null && builder != null){
            Intent intent = new Intent(ACTION_UPDATE);
            intent.putExtra(DOWNLOAD_PROGRESS,progress);
            intent.putExtra(SAVED_FILENAME,saveFileName);
            if(progress == 100){
                intent.setClass(activity, MyMoreActivity.class);
                builder.setContentText("下载完成，点击安装");
            }else
                builder.setContentText(String.format(Locale.CHINA,"新版本下载中 %s％...", progress));
            builder.setContentTitle(String.format(Locale.CHINA,"版本更新%s", serverApkVersion));
            PendingIntent pendingIntent = PendingIntent.getActivity(activity,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            builder.setProgress(100,progress, false);
            manager.notify(0, builder.build());
        }
    }

    /**
     * The notification is ongoing, so the user cannot swipe it away during a download. From
     * Android O on, a notification needs a channel, created here with low importance.
     */
    private void initDownloadingNotification(){
        manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(activity)
                .setSmallIcon(R.drawable.ic_launcher)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_DEFAULT)
        ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ACTION_UPDATE, "版本更新", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            builder.setChannelId(ACTION_UPDATE);
        }

    }

    /**
     * 下载apk
     *
     */

    private void downloadApk() {
        // A new Thread is built on every call, because a Thread cannot be started twice.
        interceptFlag=false;
        downLoadThread = new Thread(mdownApkRunnable);
        // The storage permission is asked for only on API 23–24. Below 23 it is granted at install
        // time. From 24 on, the file goes to the app cache directory, which needs no permission.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            boolean hasPermission =  activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if(!hasPermission){
                activity.checkPermissions(new BaseActivity.OnPermissionCheckedListener() {
                    @Override
                    public void onPermissionGranted(String permissionName) {
                        downLoadThread.start();
                    }
                    @Override
                    public void onPermissionDenied(String permissionName) {
                        dialogHolder.btn_confirm.setEnabled(true);
                        dialogHolder.btn_confirm.setText(isMustUpdate ? "更新" : "下载更新");
                        dialogHolder.btn_cancel.setText(isMustUpdate ? "退出" : "以后再说");
                        dialogHolder.mProgress.setVisibility(View.INVISIBLE);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // In this branch the thread starts only from the grant callback.
                return;
            }
        }
        downLoadThread.start();
    }

    /**
     * From Android O, installing from this app needs the unknown-sources permission. If it is
     * denied and a rationale should be shown, the settings screen opens with request code 191;
     * otherwise the install is tried anyway. Below O the install starts directly.
     */
    public void checkOreo(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!activity.getPackageManager().canRequestPackageInstalls()){
                activity.checkPermissions(new BaseActivity.OnPermissionCheckedListener() {
                    @Override
                    public void onPermissionGranted(String permissionName) {
                        installApk(activity,saveFileName);
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.O)
                    public void onPermissionDenied(String permissionName) {
                        if(activity.shouldShowRequestPermissionRationale(Manifest.permission.REQUEST_INSTALL_PACKAGES)){
                            Intent intent  = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            activity.startActivityForResult(intent, 191);
                        }else
                            installApk(activity,saveFileName);
                    }
                }, Manifest.permission.REQUEST_INSTALL_PACKAGES);
            }else
                installApk(activity,saveFileName);
        } else
            installApk(activity,saveFileName);

    }

    /**
     * 下载线程
     */
    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            isDownloading=true;
            URL url;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                url = new URL(apkUrl);

                conn = (HttpURLConnection) url.openConnection();

                //解决zip文件不完整问题
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                // HttpURLConnection reports -1 when the server sends no length.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                // On Android N and later the file stays in the app cache and is shared through the
                // FileProvider in installApk. Earlier versions use a public Downloads subfolder
                // that the installer can read through a file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //兼容 android 7.0
                    savePath = activity.getCacheDir() + "/download/";
                } else {
                    savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/9zhida/";
                }
                File file = new File(savePath);
                if (!file.exists())
                    file.mkdirs();

                // For example, version "2.3.1" gives ".../download/Mall2.3.1.apk". The name
                // depends only on the version, which is what makes the reuse check below possible.
                saveFileName = savePath + String.format(Locale.CHINA,"Mall%s.apk", serverApkVersion);
                File ApkFile = new File(saveFileName);
                //文件已完整存在时跳过下载
                if(ApkFile.exists() && ApkFile.length() == length) {
                    progress = 100;
                    mHandler.sendEmptyMessage(UpdateManager.DOWN_UPDATE);
                    mHandler.sendEmptyMessage(UpdateManager.DOWN_OVER);

                    is.close();
                    conn.disconnect();
                    return;
                }

                // Overwrites any earlier partial file with the same name.
                fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte[] buf = new byte[1024];
                // The loop ends either by break at end of stream or when interceptFlag is set; a
                // cancel leaves a partial file behind and sends no message.
                do {
                    int numRead = is.read(buf);
                    count += numRead;
                    int progress_temp = progress;
                    // For example, count 51200 of length 102400 gives 50. A message is posted only
                    // when the whole percent changes, so the UI gets one update per percent rather
                    // than one per 1 KB chunk.
                    progress = (int) (((float) count / length) * 100);

                    // A read result of -1 or 0 means the end of the stream, so progress is forced
                    // to 100 and DOWN_OVER is sent.
                    if(numRead <= 0)
                        progress = 100;

                    // 每次增多1%
                    if (progress_temp != progress) {
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }
                    if (numRead <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numRead);
                } while (!interceptFlag);

                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                // A failure resets the dialog through DOWN_FAIL.
                e.printStackTrace();
                Log.i("xxbh","mal error");
                mHandler.sendEmptyMessage(DOWN_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("xxbh","IOException error");
                mHandler.sendEmptyMessage(DOWN_FAIL);
            } finally {
                // Releases the stream and connection on every path, including the early reuse
                // return and exceptions.
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null)
                    conn.disconnect();
                isDownloading=false;
            }

        }
    };

    /**
     * 安装apk
     *
     */
    public static void installApk(BaseActivity activity,String saveFileName) {
        // A missing file is ignored without any message.
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        // A file that fails the check is deleted, so the size-based reuse in the download thread
        // cannot pick it up again.
        if (!isSignedAsInstalledApp(activity, apkfile)) {
            apkfile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);

        Uri fileUri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // 兼容 android 7.0
            fileUri = FileProvider.getUriForFile(activity, "com.rendaro.mall.android.FileProvider", apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else
            fileUri = Uri.fromFile(apkfile.getAbsoluteFile());

        i.setDataAndType(fileUri, "application/vnd.android.package-archive");

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
        // Kills the app's own process right after starting the installer.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Ignores null and only prints an IOException from close instead of throwing it.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验apk包名及签名与当前应用一致
     */
    private static boolean isSignedAsInstalledApp(Context context, File apkfile) {
        // The package names must match and both signature sets must be non-empty. Comparing them
        // as sets makes order and duplicates irrelevant. A lookup failure counts as a mismatch.
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
