/*
 * Shows a swipeable full-screen gallery of the image paths passed in the intent, with one
 * ImageViewerFragment per path, and hands the last viewed index back to the caller. onCreate reads
 * the INDEX and IMAGE_LIST extras and builds all the fragments before the layout and adapter
 * exist. After that the page listener keeps the "n/total" label and the position field in step.
 * finish puts position under INDEX in a RESULT_OK result, so the caller learns which page the user
 * ended on.
 */
package com.rendaro.mall.android.product.handler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.adapter.ContentPagerAdapter;
import com.rendaro.mall.android.common.view.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageViewerActivity extends BaseActivity {
    /**
     * Extra keys. IMAGE_LIST carries a serializable ArrayList of image paths in. INDEX carries the
     * start page in and the final page back out.
     */
    public final static String IMAGE_LIST = "IMAGE_LIST";
    public final static String INDEX = "INDEX";

    private ArrayList<String> imagePathlist = new ArrayList<>();
    private ViewPager view_pager;
    private ContentPagerAdapter pagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView tv_page;
    /**
     * Zero-based current page. It starts from the INDEX extra (default 0), is updated on each page
     * selection and is returned in finish.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent= getIntent();
        position = intent.getIntExtra(INDEX,0);
        @SuppressWarnings("unchecked")
        ArrayList<String> list = (ArrayList<String>)intent.getSerializableExtra(IMAGE_LIST);
        // Without the extra, imagePathlist stays empty, so the pager has no pages and the label
        // reads "1/0".
        if(list != null)
            imagePathlist.addAll(list);
        // The fragments are created in path order, so fragment i shows path i and pager index i
        // matches the returned INDEX.
        for(int i = 0; i<imagePathlist.size(); i++) {
            final ImageViewerFragment fragment = new ImageViewerFragment();
            fragment.setImageUrl(imagePathlist.get(i));
            fragmentList.add(fragment);
        }
        setContentView(R.layout.activity_image_viewer);
        view_pager = findViewById(R.id.view_pager);
        tv_page = findViewById(R.id.tv_page);
        pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(),fragmentList);
        view_pager.setAdapter(pagerAdapter);
        view_pager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page i is shown one-based, so selecting the third of five images gives "3/5".
                tv_page.setText(String.format(Locale.CHINA,"%s/%s",(i+1),fragmentList.size()));
                position = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The label is set to page 1 here, and only the page listener changes it afterwards.
        tv_page.setText(String.format(Locale.CHINA,"%s/%s",(1),fragmentList.size()));
        // An index past the last page falls back to the first page, which stays shown.
        if(position < fragmentList.size())
            view_pager.setCurrentItem(position);
        else
            position = 0;
    }

    @Override
    public void finish() {
        // Each close through finish, including the back key, returns RESULT_OK with the current
        // page.
        Intent intent = new Intent();
        intent.putExtra(INDEX, position);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected boolean is_LIGHT_STATUS_BAR() {
        return false;
    }
}
