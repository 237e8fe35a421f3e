/*
 * Builds and shows three kinds of modal AlertDialog on the stored context, all themed with
 * R.style.MyDialog: a message dialog with one or two buttons, a text-input dialog, and a
 * club-welfare dialog with a list. The showSingleDialog, showNormalDialog and showEditDialog
 * overloads only fill in default button labels ("确认", "取消") and empty strings, then delegate to
 * buildNormalDialog or buildEditDialog. Each builder inflates a layout, wires the buttons, calls
 * show(), and then widens the window to 80% of the screen width. The width step runs only when the
 * context is a BaseActivity.
 */
package com.rendaro.mall.android.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.view.decoration.HorizontalDividerItemDecoration;
import com.rendaro.mall.android.newclub.vo.BrandClubWelfare;

import java.util.List;
import java.util.Locale;

public class CommonDialog {

    /**
     * Used for inflating layouts, building the dialog, loading resources and Glide images, and for
     * the BaseActivity check that enables the width adjustment.
     */
    private Context context;

    public CommonDialog(Context context) {
        this.context = context;
    }

    /**
     * Handed the dialog together with the typed text, because the confirm button of the edit
     * dialog does not close it. The implementer decides whether to call dismiss().
     */
    public interface EditInputListener {
        void onEditInput(AlertDialog dialog, String content);
    }

    /**
     * Passing an empty left label makes buildNormalDialog hide the left button, so only the
     * confirm button remains.
     */
    public void showSingleDialog(String content, View.OnClickListener onClickListener) {
        buildNormalDialog(content, "", "确认", null, onClickListener);
    }

    public void showSingleDialog(String content, String rightStr, View.OnClickListener onClickListener) {
        buildNormalDialog(content, "", rightStr, null, onClickListener);
    }

    /**
     * Two-button form with the default labels; the left button only dismisses, because its
     * listener is null.
     */
    public void showNormalDialog(String content, View.OnClickListener onClickListener) {
        buildNormalDialog(content, "取消", "确认", null, onClickListener);
    }

    public void showNormalDialog(String content, String leftStr, String rightStr, View.OnClickListener rightClickListener) {
        buildNormalDialog(content, leftStr, rightStr, null, rightClickListener);
    }

    /**
     * Both buttons dismiss the dialog before their listener runs, so a listener may safely open
     * another dialog.
     */
    public void showNormalDialog(String content, String leftStr, String rightStr, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        buildNormalDialog(content, leftStr, rightStr, leftClickListener, rightClickListener);
    }

    /**
     * Every edit overload ends in buildEditDialog; empty strings here mean "keep the layout's own
     * hint, text or label".
     */
    public void showEditDialog(String contentHint, EditInputListener onEditInputListener) {
        buildEditDialog(contentHint, "", "", "取消", "确认", null, onEditInputListener);
    }

    public void showEditDialog(String contentHint, String defaultValue, EditInputListener onEditInputListener) {
        buildEditDialog(contentHint, defaultValue, "", "取消", "确认", null, onEditInputListener);
    }

    public void showEditDialog(String contentHint, String defaultValue, String tips, EditInputListener onEditInputListener) {
        buildEditDialog(contentHint, defaultValue, tips, "取消", "确认", null, onEditInputListener);
    }

    public void showEditDialog(String contentHint, String defaultValue, String leftStr, String rightStr, EditInputListener onEditInputListener) {
        buildEditDialog(contentHint, defaultValue, "", leftStr, rightStr, null, onEditInputListener);
    }

    public void showEditDialog(String contentHint, String defaultValue, String leftStr, String rightStr, View.OnClickListener leftClickListener, EditInputListener onEditInputListener) {
        buildEditDialog(contentHint, defaultValue, "", leftStr, rightStr, leftClickListener, onEditInputListener);
    }

    /**
     * Precondition: club.getTable() must hold at least one element, because buildClubDialog reads
     * index 0.
     */
    public void showClubDialog(BrandClubWelfare club){
        buildClubDialog(club);
    }
    /**
     * Reuses dialog_common for a plain message, showing content_tv and hiding the input block that
     * buildEditDialog uses from the same layout.
     */
    public void buildNormalDialog(String content, String leftStr, String rightStr, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        View contentView = View.inflate(context, R.layout.dialog_common, null);

        TextView contentTv = contentView.findViewById(R.id.content_tv);
        LinearLayout contentEtLayout = contentView.findViewById(R.id.content_et_layout);
        TextView leftTv = contentView.findViewById(R.id.left_tv);
        TextView rightTv = contentView.findViewById(R.id.right_tv);
        // An empty or null left label removes the left button entirely (GONE), which is how the
        // single-button variants work.
        if (TextUtils.isEmpty(leftStr)) {
            leftTv.setVisibility(View.GONE);
        }

        contentTv.setVisibility(View.VISIBLE);
        contentEtLayout.setVisibility(View.GONE);
        // Null or empty content leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }

        if (!TextUtils.isEmpty(leftStr)) {
            leftTv.setText(leftStr);
        }
        if (!TextUtils.isEmpty(rightStr)) {
            rightTv.setText(rightStr);
        }


        // The dialog is dismissed first and the optional caller listener runs afterwards; a null
        // listener makes the button a plain close button.
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
            }
        });

        // The content view must be set before show(). The window attributes are changed only after
        // show(), on the window that show() has set up.
        dialog.setView(contentView);
        dialog.show();
        if (context instanceof BaseActivity) {
            Display d = ((BaseActivity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕宽度的0.8
            dialog.getWindow().setAttributes(p);     //设置生效
        }
    }

    /**
     * Uses the same dialog_common layout as buildNormalDialog with the visibility reversed:
     * content_tv is hidden and the input block is shown. Unlike the normal dialog, the left button
     * is never hidden here, even when leftStr is empty.
     */
    public void buildEditDialog(String contentHint, String defaultValue, String tips, String leftStr, String rightStr, View.OnClickListener leftClickListener, EditInputListener onEditInputListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        View contentView = View.inflate(context, R.layout.dialog_common, null);

        TextView contentTv = contentView.findViewById(R.id.content_tv);
        TextView tipsTv = contentView.findViewById(R.id.tips_tv);
        LinearLayout contentEtLayout = contentView.findViewById(R.id.content_et_layout);
        EditText contentEt = contentView.findViewById(R.id.content_et);
        TextView leftTv = contentView.findViewById(R.id.left_tv);
        TextView rightTv = contentView.findViewById(R.id.right_tv);

        contentTv.setVisibility(View.GONE);
        contentEtLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(contentHint)){
            contentEt.setHint(contentHint);
        }

        if (!TextUtils.isEmpty(defaultValue)) {
            contentEt.setText(defaultValue);
            // Puts the cursor after the prefilled text; for a default value of "abc" the selection
            // index is 3.
            contentEt.setSelection(contentEt.getText().length());
        }
        // The tips line stays in its layout visibility unless a non-empty tips string is given.
        if (!TextUtils.isEmpty(tips)) {
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setText(tips);
        }
        if (!TextUtils.isEmpty(leftStr)) {
            leftTv.setText(leftStr);
        }
        if (!TextUtils.isEmpty(rightStr)) {
            rightTv.setText(rightStr);
        }


        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (leftClickListener!=null){
                    leftClickListener.onClick(v);
                }
            }
        });
        // No dismiss here: the listener receives the dialog and the current text, so it can
        // validate the input and keep the dialog open. With a null listener the confirm button
        // does nothing.
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditInputListener!=null){
                    onEditInputListener.onEditInput(dialog,contentEt.getText().toString());
                }
            }
        });

        dialog.setView(contentView);
        dialog.show();
        if (context instanceof BaseActivity) {
            Display d = ((BaseActivity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕宽度的0.8
            dialog.getWindow().setAttributes(p);     //设置生效
        }
    }

    /**
     * Shows the club header from the first table row and lists every welfare entry of table1 in a
     * RecyclerView; the submit image only closes the dialog.
     */
    public void buildClubDialog(BrandClubWelfare club){
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        View contentView = View.inflate(context, R.layout.dialog_club_product, null);

        ImageView clubImg = contentView.findViewById(R.id.club_img);
        TextView clubTipsTv = contentView.findViewById(R.id.club_tips_tv);
        RecyclerView rightsList = contentView.findViewById(R.id.club_rights_list);
        ImageView submitImg = contentView.findViewById(R.id.submit_img);

        // Throws if getTable() is empty; only the first row is used for the membership header.
        BrandClubWelfare.BrandClubWelfareTable table = club.getTable().get(0);
        List<BrandClubWelfare.BrandClubWelfareTable1> list = club.getTable1();

        // Divider lines are inset 10dp on both the left and the right side.
        rightsList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .margin(ToolsUtil.dip2px(context, 10.0f), ToolsUtil.dip2px(context, 10.0f))
                .build());

        rightsList.setAdapter(new BaseQuickAdapter<BrandClubWelfare.BrandClubWelfareTable1, BaseViewHolder>(R.layout.item_brand_club_welfare,list) {
            @Override
            protected void convert(BaseViewHolder helper, BrandClubWelfare.BrandClubWelfareTable1 item) {
                // Codes other than these three leave the type icon as it is; the two lucky-draw
                // codes share the coupon icon.
                switch (item.WelfareTypeCode){
                    case "ClubCashCoupon":
                        helper.setImageResource(R.id.iv_club_welfare_type, R.drawable.club_red_paper);
                        break;
                    case "MonthLuckyDraw":
                    case "HalfYearLuckyDraw":
                        helper.setImageResource(R.id.iv_club_welfare_type, R.drawable.club_coupon);
                        break;
                }
                helper.setText(R.id.tv_club_welfare_tag,item.getWelfareTypeTag());
                helper.setText(R.id.tv_club_welfare_info,item.getWelfareInfo());
            }
        });

        // A positive isJoin counts as membership: the club logo is loaded through Glide and the
        // text is formatted with the club name. Zero or a negative value shows the default top
        // image and a non-member message in a lighter grey.
        if (table.getIsJoin() > 0){
            Glide.with(context).load(table.getBrandClubLogo()).apply(AppStatic.glide_options).into(clubImg);
            clubTipsTv.setText(String.format(Locale.CHINA,"您是%s成员",table.getBrandClubName()));
            clubTipsTv.setTextColor(context.getResources().getColor(R.color.grey333));
        }else {
            clubImg.setImageResource(R.drawable.dialog_club_welfare_top_img);
            clubTipsTv.setText("您还不是该俱乐部成员");
            clubTipsTv.setTextColor(context.getResources().getColor(R.color.grey888));
        }

        // The submit image has no other action than closing the dialog.
        submitImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(contentView);
        dialog.show();
        // Same 80% width rule as the other builders; for a 1080 px wide display p.width becomes
        // 864.
        if (context instanceof BaseActivity) {
            Display d = ((BaseActivity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕宽度的0.8
            dialog.getWindow().setAttributes(p);     //设置生效
        }
    }
}
