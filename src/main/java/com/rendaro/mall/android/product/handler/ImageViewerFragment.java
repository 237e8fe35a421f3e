/*
 * Displays one zoomable image in a PhotoView, loaded from a URL by Glide, and hands a tap on the
 * image to the host activity's back handling. setImageUrl stores the URL both in the field and in
 * the arguments bundle. A recreated fragment therefore finds it again in onCreateView, which
 * checks saved state first and the arguments second. onResume then starts the load, again on every
 * resume.
 */
package com.rendaro.mall.android.product.handler;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.rendaro.mall.android.common.AppStatic;

public class ImageViewerFragment extends Fragment {
    public final static String IMAGE_URL = "IMAGE_URL";
    private  String imageUrl;
    private PhotoView photoView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved state wins over the field. The arguments are read only if both are null.
        if(savedInstanceState != null){
            imageUrl = savedInstanceState.getString(IMAGE_URL);
        }
        if(imageUrl == null && getArguments() != null){
            imageUrl = getArguments().getString(IMAGE_URL);
        }
        photoView = new PhotoView(getContext());
        // A tap on the image goes through the host activity's back handling rather than closing
        // the fragment itself.
        photoView.setOnClickListener( view -> {
            FragmentActivity activity = getActivity();
            if(activity != null)
                activity.onBackPressed();
        });
        return photoView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no URL from any source the view is left blank.
        if(imageUrl!=null){
            Glide.with(this).load(imageUrl).apply(AppStatic.glide_options).into(photoView);
        }
    }

    /**
     * Call this before the fragment is added. setArguments is rejected once the fragment's state
     * has been saved.
     */
    public void setImageUrl(String imageUrl){
        Bundle args = new Bundle();
        args.putString(ImageViewerFragment.IMAGE_URL,imageUrl);
        setArguments(args);
        this.imageUrl =  imageUrl;
    }

}
