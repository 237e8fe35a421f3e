/*
 * Shows a promotional popup for the current mall area and routes a tap on it to a command, a web
 * page or a product page. initView reads the advert and the mall id that launched it. If the mall
 * id no longer matches the current one, the popup closes. Otherwise it loads the advert image with
 * rounded corners through cornersCrop. onClick either closes the popup or handles the tap, logs an
 * analytics event and closes. The flag field links onClick to finish: it decides whether the exit
 * animation plays.
 */
package com.rendaro.mall.android.home.handler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.view.RoundCornerImageView;
import com.rendaro.mall.android.common.vo.SectionAdverVO;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.web.PopADCommandDealer;
import com.rendaro.mall.android.web.ProductWebView;

import java.security.MessageDigest;

public class HomePopWindow extends BaseActivity implements View.OnClickListener {

    private SectionAdverVO adverVO;
    private ImageView close_pop;
    private RoundCornerImageView img_pop;
    /**
     * Stays true until the image is tapped; finish() plays the slide-down exit animation only
     * while it is true, so leaving through a tap closes without that animation.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_pop);
        initView();
    }

    private void initView() {
        adverVO = (SectionAdverVO) getIntent().getSerializableExtra("POP_SECTION");
        // A missing extra yields -1, which falls into the id <= 0 branch below and closes the
        // popup at once.
        long id = getIntent().getLongExtra("POP_ID", -1L);
        close_pop = findViewById(R.id.close_pop);
        img_pop = findViewById(R.id.img_pop);

        // Touching outside the window does not dismiss the popup; only the close button or the
        // image does.
        setFinishOnTouchOutside(false);

        //如果区域更换了，直接关闭弹框
        if (id <= 0 || id != AppStatic.getMallId())
            finish();
        else {
            // Loads at the source size, rounds the corners with a 50px radius via cornersCrop, and
            // puts only the unmodified source data in the disk cache.
            RequestOptions options = new RequestOptions()
                    .override(Target.SIZE_ORIGINAL)
                    .transform(new BitmapTransformation() {
                        @Override
                        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                            return cornersCrop(pool, toTransform, 50f);
                        }

                        @Override
                        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(this).load(adverVO.getItemImagePath()).apply(options).into(img_pop);
        }

        close_pop.setOnClickListener(this);
        img_pop.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        if (flag) {
            overridePendingTransition(R.anim.top_to_bottom_exit, 0);
        }
    }

    @Override
    public void onClick(View v) {
        String pageName;
        switch (v.getId()) {
            case R.id.close_pop:
                finish();
                break;

            case R.id.img_pop:

                flag = false;

                // Starts as the raw navigation URL and is replaced by the normalized URL in the
                // web branch; it is passed as the page name to the analytics event below.
                pageName = adverVO.getItemNavigationUrl();
                if (!TextUtils.isEmpty(adverVO.getItemNavigationUrl())) {
                    if (adverVO.getItemNavigationUrl().startsWith("jzdmall://")) {
                        String command = adverVO.getItemNavigationUrl().replaceAll("jzdmall://", "");
                        try {
                            PopADCommandDealer.dealWithCommand(this, command);
                        } catch (Exception err) {
                            // A failing command closes the popup; execution then still reaches the
                            // analytics event and the finish() after the if/else.
                            finish();
                        }
                    } else {
                        String url = adverVO.getItemNavigationUrl().startsWith("http") ? adverVO.getItemNavigationUrl() : "http://" + adverVO.getItemNavigationUrl();
                        pageName = url;
                        ProductWebView.goProductWebViewWithLogin(this, url, "");
                    }
                } else {
                    // With no navigation URL, a positive product variant id opens that variant's
                    // detail page marked as a promotion; otherwise the tap only logs the event and
                    // closes.
                    if (adverVO.getProductVariantID() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("IsPromotionPage", true);
                        intent.putExtra("productVariantID", adverVO.getProductVariantID());
                        intent.setClass(this, ProductDetailLongActivity.class);
                        gotoOther(intent);
                    }
                }
                UMonUtils.UMonEvent(this, UMonUtils.PopAd(), pageName, adverVO.getItemName());
                finish();
                break;
        }
    }

    /**
     * Returns a bitmap of the source's size in which only the rounded rectangle is painted with
     * the source pixels; a null source yields null.
     */
    private Bitmap cornersCrop(BitmapPool mPool, Bitmap toTransform, float roundPx) {
        if (toTransform == null) {
            return null;
        }

        // Reuses a pooled ARGB_8888 bitmap of the same dimensions when the pool has one, and falls
        // back to allocating a new one.
        Bitmap result = mPool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }

        //创建画板，将图切到这个画板上
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP repeats the edge pixels, but the rectangle exactly matches the source size, so no
        // stretched edges are drawn.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        //将画板裁切成圆角
        canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), roundPx, roundPx, paint);

        return result;
    }
}
