/*
 * Shows the user's coupons in a list and lets the user bind new ones or follow a coupon to where
 * it can be used. onCreateView builds the list, its empty-state view and a CouponAdapter that
 * shares the fragment's listCoupon instance, then calls lazyLoad. lazyLoad fetches coupons only
 * once views exist and the inherited isVisible flag is set, and its callback refills listCoupon.
 * Tapping the bottom bar opens MycouponsFragmentActivityDialog for a result, and a 1001 result
 * inserts the bound coupon at the top. Tapping a usable coupon opens a screen chosen by its jump
 * type.
 */
package com.rendaro.mall.android.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseFragmentV4;
import com.rendaro.mall.android.cart.vo.RedPacketVO;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.SectionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.vo.SectionsVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.product.handler.ProductSearchResultActivity;
import com.rendaro.mall.android.user.handler.GetMoreCouponActivity;
import com.rendaro.mall.android.user.service.PromotionCouponSevice;
import com.rendaro.mall.android.user.service.PromotionCouponSeviceCallBackListener;
import com.rendaro.mall.android.user.service.PromotionCouponSeviceImpl;
import com.rendaro.mall.android.user.vo.CouponVO;

import java.util.ArrayList;
import java.util.List;

public class MycouponsFragment extends BaseFragmentV4 implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    RelativeLayout fragment_mycoupons, more_coupon_layout;
    ListView lvcouPonsList;
    PromotionCouponSevice promotionCouponSevice = new PromotionCouponSeviceImpl();
    /**
     * Set true only at the end of onCreateView; lazyLoad returns early until then, so a load can't
     * start before the list and adapter exist.
     */
    private boolean isPrepared;
    private CouponAdapter couponAdapter;
    private int couponNumber;
    /**
     * The same instance is handed to CouponAdapter, so it must be changed in place (clear, addAll,
     * add) and never reassigned, or the adapter would keep drawing the old list.
     */
    private List<CouponVO> listCoupon;
    private SectionServiceImpl sectionService;
    List<SectionsVO> listSections;
    RelativeLayout re_bottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycoupons, container,
                false);
        fragment_mycoupons = (RelativeLayout) view
                .findViewById(R.id.fragment_mycoupons);
        re_bottom = (RelativeLayout) view
                .findViewById(R.id.re_bottom);
        re_bottom.setOnClickListener(this);

        more_coupon_layout = (RelativeLayout) view
                .findViewById(R.id.more_coupon_layout);

        more_coupon_layout.setOnClickListener(this);

        lvcouPonsList = (ListView) view.findViewById(R.id.lvcouPonsList);
        // ListView.setEmptyView only toggles visibility, so the empty view must also be added to
        // the ListView's parent to appear at all; it shows while listCoupon is empty.
        CommonEmptyView noData = new CommonEmptyView(this.getContext(), getResources().getDrawable(R.drawable.no_data_youhuiquan));
        noData.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) lvcouPonsList.getParent()).addView(noData);
        lvcouPonsList.setEmptyView(noData);
        lvcouPonsList.setOnItemClickListener(this);
        listCoupon = new ArrayList<>();
        couponAdapter = new CouponAdapter(getActivity(), listCoupon);
        lvcouPonsList.setAdapter(couponAdapter);
        // The flag is set before calling lazyLoad so the first fetch can run right here if the
        // fragment is already visible.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_coupon_layout:
                startActivity(new Intent(getActivity(), GetMoreCouponActivity.class));
                break;
            case R.id.re_bottom:
                Intent intent = new Intent(getActivity(), MycouponsFragmentActivityDialog.class);
                // Request code 1 is not checked on return; onActivityResult decides only by the
                // result code.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(this.getTag(), "" + resultCode);
        // 1001 is the code the dialog sets after a successful bind, and that path always attaches
        // an intent, so data is non-null here. Cancel, back and the dialog's 1002 failure code all
        // fall through.
        if (resultCode == 1001) {
            CouponVO vo = (CouponVO) data.getSerializableExtra("BIND_COUPONS");
            // Index 0 puts the newly bound coupon at the top. There is no duplicate check, but a
            // later lazyLoad replaces the whole list with server data.
            listCoupon.add(0, vo);
            couponAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // The listener is re-registered on every load, just before GetList, so each request's
        // result reaches bindCouponsList.
        promotionCouponSevice
                .setPromotionCouponGetListCallBackListener(new PromotionCouponSeviceCallBackListener() {
                    @Override
                    public void OnSuccess(List<CouponVO> listCouponVO,
                                          List<RedPacketVO> listRedPacketVO,
                                          int totalRecord) {
                        bindCouponsList(listCouponVO);
                    }

                    @Override
                    public void OnFailure(ServiceException expcetion) {
                        toast("获取优惠券失败，请检查您的网络连接");
                    }
                });
        promotionCouponSevice.GetList();
    }

    // 当获取到优惠券后刷新列表数据
    private void bindCouponsList(List<CouponVO> listCouponVO) {
        // An empty response leaves the current rows untouched, so coupons already shown, including
        // one just bound, stay on screen.
        if (listCouponVO.size() == 0) {
            return;
        } else {
            listCoupon.clear();
            listCoupon.addAll(listCouponVO);
            couponAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    protected static class ViewHolder {
        RelativeLayout re_wallet_item_bg;
        TextView wallet_name;
        TextView wallet_price_name;
        TextView wallet_conditions;
        TextView wallet_date;
        TextView money_name;
        TextView coupon_acitivityName;
        ImageView iv_letisdoit, outofdate;
    }

    private class CouponAdapter extends BaseAdapter {
        List<CouponVO> list;
        private Context context;
        LayoutInflater inflater;

        CouponAdapter(Context context, List<CouponVO> list) {
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only for the index equal to the size; any other out-of-range index goes
            // to list.get.
            if (position == list.size()) {
                return null;
            } else {
                return list.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder vh = null;
            View rowView = view;
            CouponVO couponVO = (CouponVO) getItem(position);
            // Rows are recycled, so every branch below must set visibility, colour and background
            // on each view it uses; otherwise state from the coupon previously drawn in this row
            // would carry over.
            if (rowView == null) {
                vh = new ViewHolder();
                rowView = inflater.inflate(R.layout.fragment_mycoupons_item,
                        null);
                vh.re_wallet_item_bg = (RelativeLayout) rowView.findViewById(R.id.re_wallet_item_bg);
                vh.wallet_name = (TextView) rowView.findViewById(R.id.wallet_name);
                vh.wallet_price_name = (TextView) rowView
                        .findViewById(R.id.wallet_price_name);
                vh.wallet_conditions = (TextView) rowView
                        .findViewById(R.id.wallet_conditions);
                vh.wallet_date = (TextView) rowView
                        .findViewById(R.id.wallet_date);
                vh.money_name = (TextView) rowView
                        .findViewById(R.id.money_name);
                vh.coupon_acitivityName = (TextView) rowView.findViewById(R.id.coupon_acitivityName);
                vh.outofdate = (ImageView) rowView.findViewById(R.id.outofdate);
                vh.iv_letisdoit = (ImageView) rowView
                        .findViewById(R.id.iv_letisdoit);
                rowView.setTag(vh);
            } else {
                vh = (ViewHolder) rowView.getTag();

            }
            int promotionCouponActivityStatusKey = couponVO.getPromotionCouponActivityStatusKey();
            // The "T" between date and time is replaced with a space before ToolsUtil formats the
            // value; a null date string would throw here.
            final String effectiveStartDate = ToolsUtil.getDateFormate(couponVO.getEffectiveStartDate().replace("T", " "));
            final String effectiveEndDate = ToolsUtil.getDateFormate(couponVO.getEffectiveEndDate().replace("T", " "));
            // Status 0 (usable) and -2 (not yet started) are drawn in the active style with black
            // text and the first background. The other statuses are drawn in grey with a status
            // badge.
            if (promotionCouponActivityStatusKey == 0 || promotionCouponActivityStatusKey == -2) {
                vh.wallet_date.setText("");
                vh.iv_letisdoit.setVisibility(View.VISIBLE);
                // A coupon whose isCurrentChannel is 0 gets the bukeshiyong image on the action
                // button, any other value gets lijishiyong; onItemClick uses the same flag to
                // decide whether a tap navigates.
                if (couponVO.getIsCurrentChannel() == 0) {
                    vh.iv_letisdoit.setBackgroundResource(R.drawable.bukeshiyong);
                } else {
                    vh.iv_letisdoit.setBackgroundResource(R.drawable.lijishiyong);
                }
                // A not-yet-started coupon hides the action button just made visible above and
                // shows the no_start badge instead.
                if (promotionCouponActivityStatusKey == -2) {    //即将上线
                    vh.outofdate.setVisibility(View.VISIBLE);
                    vh.outofdate.setBackgroundResource(R.drawable.no_start);
                    vh.iv_letisdoit.setVisibility(View.GONE);
                } else { // 可用
                    vh.iv_letisdoit.setVisibility(View.VISIBLE);
                    vh.outofdate.setVisibility(View.GONE);
                }
                int blackcolor = getResources().getColor(R.color.black);
                vh.wallet_name.setTextColor(blackcolor);
                vh.wallet_price_name.setTextColor(blackcolor);
                vh.wallet_conditions.setTextColor(blackcolor);
                vh.wallet_date.setTextColor(getResources().getColor(R.color.grey6a));
                vh.money_name.setTextColor(blackcolor);
                vh.re_wallet_item_bg.setBackgroundResource(R.drawable.my_coupon_item_bg1);
            } else {
                vh.re_wallet_item_bg.setBackgroundResource(R.drawable.my_coupon_item_bg2);
                vh.iv_letisdoit.setVisibility(View.GONE);
                int grey999 = getResources().getColor(R.color.grey999);
                vh.wallet_name.setTextColor(grey999);
                vh.wallet_price_name.setTextColor(grey999);
                vh.wallet_conditions.setTextColor(grey999);
                vh.wallet_date.setTextColor(grey999);
                vh.money_name.setTextColor(grey999);
                vh.outofdate.setVisibility(View.VISIBLE);
                switch (promotionCouponActivityStatusKey) {
                    case 1:
                        vh.outofdate.setBackgroundResource(R.drawable.out_of_use);
                        break;
                    case -1:     // 过期
                        vh.outofdate.setBackgroundResource(R.drawable.outofdate);
                        break;
                }

            }

            vh.coupon_acitivityName.setText(couponVO.getActivityName());
            // This overwrites the empty text set in the active branch, so every row ends up
            // showing the validity period.
            vh.wallet_date.setText(effectiveStartDate
                    + "—" + effectiveEndDate);
            vh.wallet_name.setText("优惠券");
            // The face value is cast to int before formatting, so any fractional part is dropped
            // from the displayed amount.
            vh.wallet_price_name.setText(String.format("%d", (int) couponVO
                    .getFaceValue()));
            String string = String.format("%d", (int) couponVO.getMinSpending());
            String string2 = String
                    .format("%d", (int) couponVO.getFaceValue());
            // The minimum spend is compared as its int text. For example, 0 gives "无门槛使用" and 100
            // gives "满100可用", while a value below 1 also truncates to "0" and shows as having no
            // threshold.
            if (string.equals("0")) {
                vh.wallet_conditions.setText("无门槛使用");
            } else {
                vh.wallet_conditions.setText("满" + string + "可用");
            }
            return rowView;
        }

        private void show2tip() {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // The position indexes listCoupon directly because no header views are added to the
        // ListView.
        CouponVO entity = listCoupon.get(position);
        // promotionCouponActivityStatusKey = -2时为即将上线，0时为可用，-1时为过期
        if (entity.getIsCurrentChannel() != 0 && entity.getPromotionCouponActivityStatusKey() == 0) {
            // jumpType is compared as a string. "0" opens HomeActivity, "1" opens a product
            // detail, "2" opens a search filtered by the coupon code, and any other value does
            // nothing.
            switch (entity.getJumpType()) {
                case "0":
                    Intent intent = new Intent(getContext(), HomeActivity.class);
                    intent.putExtra("homePage", 1);
                    gotoOther(intent);
                    break;
                case "1":
                    Intent productDetailIntent = new Intent(getContext(), ProductDetailLongActivity.class);
                    // The variant value goes through Long.valueOf so the extra is stored as a
                    // Long, the type the product detail screen reads under this key.
                    productDetailIntent.putExtra("productVariantID",
                            Long.valueOf(entity.getJumpProductVariant()));
                    gotoOther(productDetailIntent);
                    break;
                case "2":
                    Intent categoryIntent = new Intent(getContext(), ProductSearchResultActivity.class);
                    categoryIntent.putExtra("promotionCouponCode", entity.getPromotionCouponCode());
                    gotoOther(categoryIntent);
                    break;
            }
        }
    }
}
