package com.rendaro.mall.android.newclub.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.newclub.vo.PaySuccessClubVO;
import com.rendaro.mall.android.user.handler.MyOrdersLogisticsActivity;
import com.rendaro.mall.android.user.vo.UnpackCouponResult;

import java.util.List;
import java.util.Locale;

/**
 * 品牌俱乐部弹窗
 * The brand-club dialogs: sign-up success, red packet unpacked, prize claim confirm and result,
 * and the club news after an order is paid. Each is a floating window 80% of the screen wide.
 */
public class NewClubDialog {

    private Context context;

    public NewClubDialog(Context context) {
        this.context = context;
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Wraps contentView in a dialog without showing it. cancelable decides whether the back key and
     * a touch outside close it.
     */
    public Dialog buildDialog(View contentView, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (dialog.getWindow() != null) {
            int width = (int) (ToolsUtil.getScreenWidth(context) * 0.8);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * 拆红包结果: the amount and validity of the opened packet. onCloseListener runs once the dialog
     * is gone, however it was closed.
     */
    public Dialog buildUnpackDialog(UnpackCouponResult.TableBean coupon, final OnCloseListener onCloseListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_club_unpack, null);
        TextView clubNameTv = view.findViewById(R.id.club_name_tv);
        TextView faceValueTv = view.findViewById(R.id.face_value_tv);
        TextView validDateTv = view.findViewById(R.id.valid_date_tv);
        TextView okTv = view.findViewById(R.id.ok_tv);

        clubNameTv.setText(coupon.getBrandClubShortName());
        faceValueTv.setText(String.format(Locale.CHINA, "%.2f元", coupon.getFaceValue()));
        validDateTv.setText("有效期：" + ToolsUtil.getDateFormate(coupon.getCouponStartDate())
                + " - " + ToolsUtil.getDateFormate(coupon.getCouponEndDate()));

        final Dialog dialog = buildDialog(view, true);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        return dialog;
    }

    /**
     * 确认领奖信息: who receives the prize and where. isToStore labels the address as the pickup
     * store instead of the delivery address. The confirm button closes the dialog and then runs
     * onSubmitListener.
     */
    public void showLuckyDrawSubmitDialog(boolean isToStore, String name, String phone, String address, final View.OnClickListener onSubmitListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_club_lucky_draw_submit, null);
        TextView nameTv = view.findViewById(R.id.name_tv);
        TextView phoneTv = view.findViewById(R.id.phone_tv);
        TextView addressLabelTv = view.findViewById(R.id.address_label_tv);
        TextView addressTv = view.findViewById(R.id.address_tv);
        TextView cancelTv = view.findViewById(R.id.cancel_tv);
        TextView confirmTv = view.findViewById(R.id.confirm_tv);

        nameTv.setText(name);
        phoneTv.setText(phone);
        addressLabelTv.setText(isToStore ? "自提门店：" : "收货地址：");
        addressTv.setText(address);

        final Dialog dialog = buildDialog(view, true);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onSubmitListener != null) {
                    onSubmitListener.onClick(v);
                }
            }
        });
        dialog.show();
    }

    /**
     * 领奖成功: the prize and the server's message (how it will be handed over). Only its button
     * closes it, and then onCloseListener runs.
     */
    public void showLuckyDrawTipsDialog(boolean isToStore, String prizeName, String message, final View.OnClickListener onCloseListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_club_lucky_draw_tips, null);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView prizeNameTv = view.findViewById(R.id.prize_name_tv);
        TextView tipsTv = view.findViewById(R.id.tips_tv);
        TextView okTv = view.findViewById(R.id.ok_tv);

        titleTv.setText(isToStore ? "预约自提成功" : "领奖成功");
        prizeNameTv.setText(prizeName);
        tipsTv.setText(TextUtils.isEmpty(message)
                ? (isToStore ? "请凭中奖码到门店领取奖品" : "奖品将尽快寄出，请留意查收") : message);

        final Dialog dialog = buildDialog(view, false);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCloseListener != null) {
                    onCloseListener.onClick(v);
                }
            }
        });
        dialog.show();
    }

    /**
     * 支付成功: the clubs of the paid order, each with the welfare the order brought. Its button
     * opens the order's logistics as just paid and closes the paying screen. Without any club
     * row it goes there at once.
     */
    public void showPaySuccessClubDialog(final BaseActivity activity, final String orderCode, List<PaySuccessClubVO.TableBean> table) {
        if (table == null || table.size() <= 0) {
            goOrderLogistics(activity, orderCode);
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_club_pay_success, null);
        LinearLayout clubListLayout = view.findViewById(R.id.club_list_layout);
        TextView okTv = view.findViewById(R.id.ok_tv);

        for (PaySuccessClubVO.TableBean club : table) {
            View item = LayoutInflater.from(context).inflate(R.layout.item_club_pay_success, clubListLayout, false);
            ImageView logoImg = item.findViewById(R.id.club_logo_img);
            TextView nameTv = item.findViewById(R.id.club_name_tv);
            TextView joinTv = item.findViewById(R.id.club_join_tv);
            TextView welfareTv = item.findViewById(R.id.club_welfare_tv);
            Glide.with(context).load(club.getBrandClubLogo()).apply(AppStatic.glide_options).into(logoImg);
            nameTv.setText(club.getBrandClubName());
            // A new member is greeted; an old one sees only the welfare.
            joinTv.setVisibility(club.getIsNewJoin() == 1 ? View.VISIBLE : View.GONE);
            welfareTv.setVisibility(TextUtils.isEmpty(club.getWelfareInfo()) ? View.GONE : View.VISIBLE);
            welfareTv.setText(club.getWelfareInfo());
            clubListLayout.addView(item);
        }

        final Dialog dialog = buildDialog(view, false);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goOrderLogistics(activity, orderCode);
            }
        });
        dialog.show();
    }

    private void goOrderLogistics(BaseActivity activity, String orderCode) {
        Intent intent = new Intent(activity, MyOrdersLogisticsActivity.class);
        intent.putExtra("OrderCode", orderCode);
        intent.putExtra("justpayed", true);
        activity.startActivity(intent);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
