/*
 * Lists the customer's brand-club cash red packets for the current city branch and lets each row
 * be unpacked, used or inspected. The overrides give the base list fragment its endpoint, a branch
 * parameter, a parser that returns the packet table, an empty view and the adapter. The adapter
 * maps each packet's unpack state (1, 0 or -1) to what is visible, the button label and the click
 * action. State 1 posts an unpack request once the parsed unpack time has passed, then refreshes
 * the list when the result dialog closes; state 0 only shows a toast; state -1 goes back to the
 * home activity. A detail label opens the coupon detail screen with the row's object.
 */
package com.rendaro.mall.android.user.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseRecyclerViewFragment;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.newclub.view.NewClubDialog;
import com.rendaro.mall.android.user.handler.MyClubCouponDetailActivity;
import com.rendaro.mall.android.user.vo.BrandClubRedPacketVO;
import com.rendaro.mall.android.user.vo.ClubRedPacketDataVO;
import com.rendaro.mall.android.user.vo.UnpackCouponResult;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述：俱乐部红包Fragment
 */
public class MyClubRedPacketFragment extends BaseRecyclerViewFragment {

    private SimpleDateFormat simpleDateFormat;
    private DecimalFormat decimalFormat;

    @Override
    protected void initViews(View rootView) {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
        // Only "#" digits, so there is no grouping and no trailing zeros: an amount of 12.50
        // prints as "12.5" and 10.0 prints as "10".
        decimalFormat = new DecimalFormat("###################.###########");
        super.initViews(rootView);
        // Both formatters are created here, before the base initialization runs.
        needRefreshAndLoadMore();
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new ClubRedPacketAdapter(R.layout.item_club_red_packet_in_wallet, getList());
    }

    @Override
    public List parseList(String jsonString) {
        // The table is returned as a raw List; the adapter reads its elements as
        // BrandClubRedPacketVO.
        return (List) JsonUtils.jsonToObject(jsonString, ClubRedPacketDataVO.class).getTable();
    }

    @Override
    public View setEmptyView() {
        return new CommonEmptyView(getContext(), getResources().getDrawable(R.drawable.no_data_hongbao));
    }

    @Override
    public HttpParams setParams(int pageNo, int pageSize) {
        // The page number and page size are not sent; the only parameter is the branch ID of the
        // city that is currently stored.
        HttpParams httpParams = new HttpParams();
        httpParams.put("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        return httpParams;
    }

    @Override
    public String setUrl() {
        return "/BrandClub/BrandClub_GetCashCoupon_ByCustomerID.ashx";
    }

    class ClubRedPacketAdapter extends BaseQuickAdapter<BrandClubRedPacketVO, BaseViewHolder> {

        public ClubRedPacketAdapter(int layoutResId, @Nullable List<BrandClubRedPacketVO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BrandClubRedPacketVO item) {

            long unpackTimeMillis = Long.MAX_VALUE;
            try {
                // If parsing fails, the unpack time stays unreachable and a state-1 packet cannot be
                // unpacked from this row.
                Date selectDate = simpleDateFormat.parse(item.getUnpackTime().replace("T", "_"));
                unpackTimeMillis = selectDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The unpack time is captured when the row is bound, and a click compares it against
            // the click time.
            final long currUnpackTimeMillis = unpackTimeMillis;

            // BaseViewHolder.setGone(id, visible) shows the view when the flag is true, so the
            // validity row and divider appear for every state except 0.
            helper.setGone(R.id.ll_red_packet_start_end_date, item.getUnpackState() != 0/*待拆包*/);
            helper.setGone(R.id.divider_line_view, item.getUnpackState() != 0/*待拆包*/);
            // The face value and the detail link appear only for state -1, and the unpack info
            // only for state 0.
            helper.setGone(R.id.tv_red_packet_face_value, item.getUnpackState() == -1);/*value*/
            helper.setGone(R.id.tv_see_detail, item.getUnpackState() == -1);
            helper.setGone(R.id.tv_red_packet_unpack_info, item.getUnpackState() == 0/*待拆包*/);

            helper.setText(R.id.tv_brand_short_name, item.getBrandClubShortName());
            helper.setText(R.id.tv_club_red_packet_name, "无门槛使用");/*title*/
            // A quantity of 3 renders as "x3".
            helper.setText(R.id.tv_club_red_packet_qty, String.format(Locale.CHINA,"x%d", item.getQty()));/*number*/
            helper.setText(R.id.tv_red_packet_unpack_info, item.getUnpackInfo());/*红包拆包信息*/
            // The source line is shown only when the source text is not empty.
            helper.setGone(R.id.tv_club_red_packet_source, !TextUtils.isEmpty(item.getSource()));/*from*/
            helper.setText(R.id.tv_club_red_packet_source, String.format(Locale.CHINA, "来源：%s", item.getSource()));/*from value*/
            helper.setText(R.id.tv_red_packet_face_value, String.format(Locale.CHINA ,"¥%s", decimalFormat.format(item.getUnusedAmount())));/*value*/

            try {
                // Keeps the date part before "T" and turns dashes into dots, so "yyyy-MM-dd..."
                // becomes "yyyy.MM.dd" for the start and the end.
                String startEndDateStr = item.getCouponStartDate().split("T")[0].replaceAll("-", ".")
                        + " - "
                        + item.getCouponEndDate().split("T")[0].replaceAll("-", ".");/*start - end date*/
                helper.setText(R.id.tv_red_packet_start_end_date,  String.format(Locale.CHINA, "有效期：%s", startEndDateStr));
            } catch (Exception e) {
                // If either date is missing or malformed, the validity row and divider are hidden
                // instead of showing partial text.
                helper.setGone(R.id.ll_red_packet_start_end_date, false);
                helper.setGone(R.id.divider_line_view, false);
                e.printStackTrace();
            }

            TextView btnText = helper.getView(R.id.tv_red_packet_unpack);
            //split the states of clubRedPacket,then add onClickListener to the button of unpacking
            String status = "";
            boolean enableStates = false;
            // Any state other than 1, 0 or -1 leaves the label empty and disabled, so the button
            // is hidden.
            switch (item.getUnpackState()) {
                case 1:
                    enableStates = true;
                    status = "拆包";
                    break;
                case 0:
                    enableStates = true;
                    status = "待拆包";
                    break;
                case -1:
                    status = "去使用";
                    // A state -1 ("use it") button appears only while some amount is still unused,
                    // e.g. 0 hides it.
                    enableStates = item.getUnusedAmount() > 0;
                    break;
            }
            helper.getView(R.id.iv_red_packet).setEnabled(enableStates);
            btnText.setVisibility(enableStates ? View.VISIBLE : View.GONE);
            btnText.setText(status);
            // The pending state (0) gets a grey button with white text; the other states get
            // yellow with black text.
            btnText.setBackgroundResource(item.getUnpackState() == 0 ? R.drawable.bg_rectangle_grey : R.drawable.bg_rectangle_yellow);
            btnText.setTextColor(item.getUnpackState() == 0 ? Color.WHITE : Color.BLACK);
            btnText.setOnClickListener(v -> {
                // The state is read again at click time from the object bound to this row.
                switch (item.getUnpackState()) {
                    //跟去使用，直接跳转首页
                    case -1:
                        Intent intent = new Intent(getContext(), HomeActivity.class);
                        // Opens the home activity on page 1, then closes the activity that hosts
                        // this fragment.
                        intent.putExtra("homePage",1);
                        gotoOther(intent);
                        if (getActivity() != null) getActivity().finish();
                        break;
                    case 0:
                        toast("还未到拆包时间");
                        break;
                    case 1:
                        // Even in state 1, the unpack time must have passed at click time.
                        if (System.currentTimeMillis() >= currUnpackTimeMillis) {
                            request("/BrandClub/BrandClub_CashCoupon_UnPack.ashx")
                                    .params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()))
                                    .params("BrandClubID", item.getBrandClubID()+"")
                                    .params("SelectDate", item.getCouponStartDate().split("T")[0])
                                    .execute(new HttpCallBack<UnpackCouponResult>(acitivity, true, false, false) {
                                        @Override
                                        public void onSuccess(UnpackCouponResult unpackCouponResult) {
                                            // The result dialog is built from the first table
                                            // entry only; a null or empty result shows nothing.
                                            if (unpackCouponResult != null
                                                    && unpackCouponResult.getTable() != null
                                                    && unpackCouponResult.getTable().size() > 0) {
                                                new NewClubDialog(acitivity).buildUnpackDialog(unpackCouponResult.getTable().get(0),
                                                        new NewClubDialog.OnCloseListener() {
                                                            @Override
                                                            public void onClose() {
                                                                // Reloads the list after the dialog closes, so the
                                                                // row reflects its new state.
                                                                onRefresh();
                                                            }
                                                        }).show();
                                            }
                                        }

                                        @Override
                                        public void onError(ApiException e) {
                                            // Runs the base callback's error handling first, then
                                            // shows the error message as a toast.
                                            super.onError(e);
                                            toast(e.getMessage());
                                        }
                                    });
                        } else toast("还未到拆包时间");
                        break;
                }
            });

            TextView tvSeeDetail = helper.getView(R.id.tv_see_detail);
            tvSeeDetail.setOnClickListener(v -> {
                Intent intent = new Intent(acitivity, MyClubCouponDetailActivity.class);
                Bundle bundle = new Bundle();
                // The row object is passed as a Serializable extra under the key
                // "BrandClubRedPacketVO".
                bundle.putSerializable("BrandClubRedPacketVO", item);
                intent.putExtras(bundle);
                gotoOther(intent);
            });
        }
    }

}
