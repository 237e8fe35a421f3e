/*
 * A transparent ProgressDialog whose content is a looping GIF with an optional caption. onCreate
 * runs initView before initData: initView finds the GifImageView and the caption, and initData
 * fills the GifImageView with the raw bytes of the GIF. setContent can be called before or after
 * show(); the text is kept in mLoadingTip and applied once the caption view exists.
 */
package com.rendaro.mall.android.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendaro.mall.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义等待对话框
 */
public class CustomProgressDialog extends ProgressDialog {
    public CustomProgressDialog(Context context) {
        super(context, R.style.TRANSDIALOG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData uses gifImageView, which is assigned only in initView.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Reads the whole raw GIF resource into memory in 2 KB chunks, then hands the byte array
        // to the GifImageView.
        InputStream is = getContext().getResources().openRawResource(
                R.drawable.loading_gif_tran);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024 * 2];
        int len = 0;
        try {
            while ((len = is.read(b, 0, b.length)) != -1) {
                bos.write(b, 0, len);
            }
            bos.flush();
            is.close();
            bos.close();
            byte[] data = bos.toByteArray();
            gifImageView.setBytes(data);
            gifImageView.startAnimation();
            gifImageView.setRepeated(true);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    private GifImageView gifImageView;

    /**
     * 设置进度条内容
     */
    public void setContent(String str) {
        // Before show() the view does not exist yet; initView applies the kept text.
        mLoadingTip = str;
        // A null or empty text hides the caption entirely, instead of leaving an empty line.
        if (mLoadingTv != null) {
            mLoadingTv.setText(str);
            mLoadingTv.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        }
    }

    Context mContext;
    private AnimationDrawable mAnimation;
    private TextView mLoadingTv;
    private int count = 0;
    private String mLoadingTip;
    private int mResid;
    private ImageView mImageView;
    private String oldLoadingTip;

    /**
     * 初始化界面控件
     */
    private void initView() {
        setContentView(R.layout.progress_dialog);
        gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        mLoadingTv = (TextView) findViewById(R.id.tv_loading);
        // Applies any text that setContent received before the dialog was created.
        setContent(mLoadingTip);
    }
}
