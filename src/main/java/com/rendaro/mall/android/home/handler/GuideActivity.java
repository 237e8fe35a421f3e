/*
 * Shows an introductory guide of three pictures in a GuideGallery with a row of dot indicators,
 * then opens HomeActivity. onCreate builds one page view and one dot per drawable, and marks the
 * selected page's dot through changePointView. When sdkIsAboveM is set, it also requests the
 * permissions listed in permissions. The start text, the last page's button and any tap on the
 * last page all call GoToMainActivity, which closes this screen and opens the home screen on its
 * first page. Touches pass through a GestureDetector in dispatchTouchEvent, which can turn a
 * qualifying fling into a cancel.
 */
package com.rendaro.mall.android.home.handler;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppSettingUtil;
import com.rendaro.mall.android.home.view.GuideGallery;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    /**
     * All requested together at startup; only the location and camera grants are recorded in
     * AppSettingUtil.
     */
    public static String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INSTALL_PACKAGES};

    ImageAdapter adapter;
    private List<View> mImageViews;
    /**
     * Read by the fling check in GuideViewTouch; only onPageSelected changes it.
     */
    private int currentItem = 0; // 当前图片的索引号
    private int[] imageResId;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    GuideGallery ggImgs;
    LinearLayout llImgs;
    /**
     * Index of the dot currently drawn red; it starts at 0 to match the first dot set up in
     * onCreate.
     */
    int positon;
    private GestureDetector gestureDetector;
    private int flaggingWidth;
    private LinearLayout.LayoutParams normalLP;
    /**
     * Dot size and margin, in pixels, as LinearLayout.LayoutParams takes them.
     */
    private int indicator_normal_size = 16;
    private int indicator_focused_size = 22;
    private int indicator_margin = 6;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettingUtil.getInstance().showNotificationDialog(this);
        // Must run before the loop below, which gives every dot the normalLP this creates.
        setScale();

        setContentView(R.layout.activity_guide);
        gestureDetector = new GestureDetector(new GuideViewTouch()); // 手势
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A fling must cover a third of the screen width horizontally, e.g. 360 px on a display
        // 1080 px wide.
        flaggingWidth = dm.widthPixels / 3;
        imageResId = new int[]{R.drawable.guide_pic1,
                R.drawable.guide_pic2, R.drawable.guide_pic3,};
        mImageViews = new ArrayList<View>();

        TextView startTv = (TextView) findViewById(R.id.start_tv);
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoToMainActivity();
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ggImgs = (GuideGallery) findViewById(R.id.ggImgs);

        llImgs = (LinearLayout) findViewById(R.id.llImgs);
        llImgs.removeAllViews();
        final int size = imageResId.length;
        for (int i = 0; i < size; i++) {
            View inflate = inflater.inflate(R.layout.item_guide, null);
            final RelativeLayout guide_item = (RelativeLayout) inflate.findViewById(R.id.guide_item);
            ImageView iv = (ImageView) inflate.findViewById(R.id.ivPic);
            iv.setImageResource(imageResId[i]);
            // Only the last page gets a working start button, and a tap anywhere on that page is
            // forwarded to it.
            if (i == size - 1) {
                final Button imageView=(Button) inflate.findViewById(R.id.start);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoToMainActivity();
                    }
                });
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageView.performClick();
                    }
                });

            }

            mImageViews.add(guide_item);

            ImageView indicator = new ImageView(this);
            // The first dot starts red to mark the page selected at start; all others start
            // yellow, and every dot shares the same normalLP.
            if (i == 0) {
                indicator.setLayoutParams(normalLP);
                indicator.setBackgroundResource(R.drawable.bg_round_red);
            } else {
                indicator.setLayoutParams(normalLP);
                indicator.setBackgroundResource(R.drawable.bg_round_yellow);
            }
            llImgs.addView(indicator);
        }
        adapter = new ImageAdapter(this, mImageViews);
        ggImgs.setAdapter(adapter);
        // Starts on the first page, matching positon 0 and the red first dot.
        ggImgs.setSelection(0);
        ggImgs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changePointView(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //权限判断
        if (sdkIsAboveM) {
            getPermissions();
        }
    }

    private void getPermissions() {
        // Denials are ignored. Location and camera grants set the matching flags in
        // AppSettingUtil; other grants change nothing.
        checkPermissions(new OnPermissionCheckedListener() {
            @Override
            public void onPermissionGranted(String permission) {
                switch (permission) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        AppSettingUtil.getInstance().setLocationAccess(true);
                        break;
                    case Manifest.permission.CAMERA:
                        AppSettingUtil.getInstance().setCameraAccess(true);
                        break;
                }
            }

            @Override
            public void onPermissionDenied(String permission) {

            }
        }, permissions);
    }

    /**
     * 生成指示点的布局参数
     */
    private void setScale() {
        // Builds normalLP as a 16 by 16 pixel square with a 6 pixel margin on every side, so
        // neighbouring dots sit 12 pixels apart.
        int indicator_normal_size = this.indicator_normal_size;
        // 获取notify_indicator_focused_size
        int indicator_focused_size = this.indicator_focused_size;
        // 计算两者之间的差异
        int margin = (indicator_focused_size - indicator_normal_size) / 2;
        // 生成一个正常大小的layoutparams
        normalLP = new LinearLayout.LayoutParams(this.indicator_normal_size,
                this.indicator_normal_size);
        // 设置它们的间隔margin
        normalLP.setMargins(this.indicator_margin, this.indicator_margin, this.indicator_margin, this.indicator_margin);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the detector reports the gesture as handled, the event's action is changed to
        // ACTION_CANCEL before normal dispatch, so the views below get a cancel instead of the
        // original action.
        if (gestureDetector.onTouchEvent(event)) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    void GoToMainActivity() {
        // Finishing first means this screen is not left beneath the home screen.
        finish();

        Intent intent = new Intent(this, HomeActivity.class);
        // The home screen opens on page 0, and a "webJS" extra given to this screen is passed on
        // unchanged.
        intent.putExtra("homePage",0);
        if(getIntent().hasExtra("webJS"))
            intent.putExtra("webJS",getIntent().getStringExtra("webJS"));
        startActivity(intent);
    }

    /**
     * Serves the pre-built page views directly; getView ignores convertView, so each position
     * always shows its own view from the list.
     */
    public class ImageAdapter extends BaseAdapter {

        private int truePosition = -1;
        ImageView imageView;
        private List<View> list;

        public ImageAdapter(Context context, List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public int getTruePotition() {
            return truePosition;
        }

        @Override
        public View getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return list.get(position);
        }

    }

    // 切换当前显示的图片
    private void changePointView(int position) {
        // Swaps the two dot colours and only then records the new index; if either child is
        // missing, positon stays as it was. Example: moving from page 0 to 2 turns dot 0 yellow
        // and dot 2 red, and positon becomes 2.
        if (this.positon != position) {
            View oldview = llImgs.getChildAt(positon);
            View newview = llImgs.getChildAt(position);
            if (oldview!=null && newview!=null) {
                ImageView old = (ImageView) oldview;
                ImageView newImage = (ImageView) newview;
                old.setBackgroundResource(R.drawable.bg_round_yellow);
                newImage.setBackgroundResource(R.drawable.bg_round_red);
                this.positon = position;
            }
        }
    }


    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * This method will be invoked when a new page becomes selected. position: Position index of the
         * new selected page.
         */
        public void onPageSelected(int position) {
            // Updates currentItem as well as the dots, which changePointView alone does not do.
            currentItem = position;
            changePointView(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // True only while currentItem is 1, the motion is more horizontal than vertical, and
            // the finger moved left by at least flaggingWidth. With flaggingWidth 360, a drag from
            // x 800 to x 400 (a difference of 400) qualifies, but one ending at x 500 (a
            // difference of 300) does not.
            return (currentItem == 1)
                    && (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY()))
                    && (((e1.getX() - e2.getX()) <= -flaggingWidth) || ((e1.getX() - e2
                    .getX()) >= flaggingWidth)) && ((e1.getX() - e2.getX()) >= flaggingWidth);
        }

    }

	@Override
	public void onBackPressed() {
        // Back does nothing except on the last page, where it acts like the start button; the
        // inherited back handling is never called.
        if(positon == mImageViews.size() - 1)
            GoToMainActivity();
	}
}
