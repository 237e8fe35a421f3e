/*
 * Builds the club welfare block. init inflates the layout and wires the title-bar tap, and setData
 * stores a list, folds it and renders it. Every render goes through showData, which clears the
 * content and rebuilds the club views from data and isSpread. The tap handler and setData both
 * change that shared state before calling showData, so the views always match it.
 */
package com.rendaro.mall.android.newclub.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.user.vo.ClubProd;
import com.rendaro.mall.android.user.vo.ClubProdeDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的俱乐部福利
 * The club welfare block of the order forms: a title, then one part per club product (logo, club
 * name and its welfare rows). Folded, only the first part shows; tapping the title bar unfolds
 * the rest and folds them again.
 */
public class NewClubViewSpread extends LinearLayout {

    private TextView titleTv;
    private ImageView spreadImg;
    private LinearLayout contentLayout;
    /**
     * Never null: starts empty, and setData turns a null argument into an empty list. The list
     * passed in is kept by reference, not copied.
     */
    private List<ClubProd> data = new ArrayList<>();
    /**
     * True shows every club, false only the first; setData resets it to false.
     */
    private boolean isSpread = false;

    public NewClubViewSpread(Context context) {
        super(context);
        init(context);
    }

    public NewClubViewSpread(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this. Inflating with attachToRoot true makes the layout's views
     * children of this LinearLayout, so findViewById on this view finds them.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_new_club_spread, this, true);
        titleTv = findViewById(R.id.spread_title_tv);
        spreadImg = findViewById(R.id.spread_img);
        contentLayout = findViewById(R.id.spread_content_layout);
        findViewById(R.id.spread_title_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a list of more than one club can fold.
                if (data.size() > 1) {
                    isSpread = !isSpread;
                    showData();
                }
            }
        });
    }

    public void setTilie(String title) {
        titleTv.setText(title);
    }

    /**
     * Each ClubProd's ClubProdDetailslist must already hold its welfare rows. A new list starts
     * folded.
     */
    public void setData(List<ClubProd> clubProds) {
        data = clubProds == null ? new ArrayList<ClubProd>() : clubProds;
        isSpread = false;
        showData();
    }

    private void showData() {
        // Cleared before each rebuild; without this, every toggle would append another copy of the
        // clubs.
        contentLayout.removeAllViews();
        // The arrow is shown only when folding changes anything, the same more-than-one test the
        // tap handler uses.
        spreadImg.setVisibility(data.size() > 1 ? VISIBLE : GONE);
        spreadImg.setImageResource(isSpread ? R.drawable.club_spread_up : R.drawable.club_spread_down);
        // With 3 clubs, folded gives min(1, 3) = 1 part and unfolded gives 3. An empty list gives
        // 0, leaving only the title.
        int count = isSpread ? data.size() : Math.min(1, data.size());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            ClubProd clubProd = data.get(i);
            // Inflated against contentLayout for its layout params but not attached; addView below
            // attaches it after its fields are filled.
            View clubView = inflater.inflate(R.layout.item_new_club_spread, contentLayout, false);
            ImageView logoImg = clubView.findViewById(R.id.club_logo_img);
            TextView nameTv = clubView.findViewById(R.id.club_name_tv);
            LinearLayout welfareLayout = clubView.findViewById(R.id.welfare_layout);
            Glide.with(getContext()).load(clubProd.getBrandClubLogo()).apply(AppStatic.glide_options).into(logoImg);
            nameTv.setText(clubProd.getBrandClubName());
            // A club with no welfare list shows only its logo and name.
            if (clubProd.ClubProdDetailslist != null) {
                for (ClubProdeDetails details : clubProd.ClubProdDetailslist) {
                    View welfareView = inflater.inflate(R.layout.item_new_club_spread_welfare, welfareLayout, false);
                    TextView tagTv = welfareView.findViewById(R.id.welfare_tag_tv);
                    TextView infoTv = welfareView.findViewById(R.id.welfare_info_tv);
                    // An empty tag hides the tag view, so the row shows just the welfare text.
                    tagTv.setVisibility(TextUtils.isEmpty(details.getWelfareTypeTag()) ? GONE : VISIBLE);
                    tagTv.setText(details.getWelfareTypeTag());
                    infoTv.setText(details.getWelfareInfo());
                    welfareLayout.addView(welfareView);
                }
            }
            contentLayout.addView(clubView);
        }
    }
}
