/*
 * Shows a banner item in an ImageView. An Integer is set as a drawable resource; a String is
 * loaded as a URL with Glide using AppStatic.glide_options. Other types are ignored.
 */
package com.rendaro.mall.android.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        if (path instanceof Integer) {
            imageView.setImageResource((Integer) path);
        } else if (path instanceof String) {
            String url = (String) path;
            Glide.with(context).load(url).apply(AppStatic.glide_options).into(imageView);
        }

    }

}
