package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for Banner 1.x's ImageLoader, part of a small working replacement: the caller's way of
 * making one page's ImageView (createImageView) and loading an image into it (displayImage).
 */
public abstract class ImageLoader {

    /** Loads the image at path (a URL, a resource ID, ...) into the page's view. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** A plain ImageView that fills the page; override to make another. */
    public ImageView createImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }
}
