/*
 * Click listener for the share grid that uses the Umeng share SDK to send a title, text, target
 * link and image to the platform picked by position, then dismisses the share dialog. The full
 * constructor chooses the image, possibly on a background thread, and onItemClick reads it later
 * on the UI thread, so image is the state the two share. When image is still null at click time, a
 * bundled icon is used. umShareListener reports the outcome of each share with a toast.
 */
package com.rendaro.mall.android.user.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.ImageDownload;
import com.rendaro.mall.android.common.ImageTools;
import com.rendaro.mall.android.common.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareItemClickListener implements AdapterView.OnItemClickListener{
    private Activity activity;

    /**
     * Defaults kept when the two-argument constructor is used; the full constructor overwrites
     * title, content and url.
     */
    private String title = "名酒蕞萃，好喝不贵";
    private String content = "买酒不用东奔西走，您家门口的名酒商城。客官，酒来啦~~";
    private String url = AppConstant.getWebUrl4SERVICURL() + "Client_download.aspx?id=139%22";
    /**
     * May be written from the download thread and read on the UI thread; null until one of them
     * sets it.
     */
    private UMImage image;

    private ShareDialog dialog;

    public ShareItemClickListener(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        image = new UMImage(activity,bitmap);
    }

    /**
     * Image choice: a null bitmap with a non-empty image_url downloads the image, and a bitmap
     * with an empty image_url uses the bitmap. Every other combination, including both given or
     * neither given, uses the bundled share icon.
     */
    public ShareItemClickListener(ShareDialog dialog, final Activity activity, String title, final Bitmap  bitmap, final String image_url, String content, String url) {
        this.activity = activity;
        if(bitmap == null && !TextUtils.isEmpty(image_url)){
            // Because the download runs off the UI thread, image stays null until it finishes; if
            // the download or decoding throws, image stays null and onItemClick falls back to the
            // bundled icon.
            new Thread(){
                @Override
                public void run() {
                    try{
                        Bitmap rawBitmap = ImageTools.inputStreamToBitmap(ImageDownload.getImageStream(image_url));
                        // Transparent pixels are replaced with white before the bitmap is wrapped.
                        Bitmap bitmap = ImageTools.replaceTransparentWithColor(rawBitmap, Color.WHITE);
                        image = new UMImage(activity, bitmap);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }.start();
        }else if(bitmap != null && TextUtils.isEmpty(image_url)){
            image = new UMImage(activity, bitmap);
        }else {
            image = new UMImage(activity, R.drawable.web_share_icon);
        }
        this.title = title;
        this.content = content;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Posted to the UI thread, where the null check below sees whatever image the download
        // thread has set by then.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(image == null){
                    image = new UMImage(activity, R.drawable.web_share_icon);
                }
                //微信好友
                switch (position) {
                    // Positions map in order to WeChat friends, Moments, QQ, QQ Zone and Sina
                    // Weibo; any other position shares nothing but still dismisses the dialog.
                    case 0:
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)//回调监听器
                                .withMedia(image)
                                .withTitle(title)
                                .withText(content)
                                .withTargetUrl(url)
                                .share();

                        break;
                    case 1:
                        //微信朋友圈
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)//回调监听器
                                .withMedia(image)
                                .withTitle(title)
                                .withText(content)
                                .withTargetUrl(url)
                                .share();
                        break;
                    case 2:
                        //腾讯qq好友
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)//回调监听器
                                .withMedia(image)
                                .withTitle(title)
                                .withText(content)
                                .withTargetUrl(url)
                                .share();
                        break;
                    case 3:
                        //qq空间
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(umShareListener)//回调监听器
                                .withMedia(image)
                                .withTitle(title)
                                .withText(content)
                                .withTargetUrl(url)
                                .share();
                        break;
                    // Weibo gets no title or target link; instead the link is appended to the text
                    // after a newline, giving content, then a line break, then url.
                    case 4:
                        //新浪微博
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(umShareListener)//回调监听器
                                .withMedia(image)
                                .withText(content + "\n" + url)
                                .share();
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared by every ShareAction above; each outcome shows one toast for success, failure or
     * cancellation.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            ToastUtil.show(activity, "分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(activity, "分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(activity, "分享取消了");
        }
    };
}
