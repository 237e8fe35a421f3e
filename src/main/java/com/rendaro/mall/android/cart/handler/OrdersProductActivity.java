/*
 * Shows the products of an order on a separate screen, split into ordinary items and gifts,
 * followed by the selected welfare items. initView reads ORDER_PRO_LIST from the intent and stops
 * before touching any view when it is absent. Otherwise bindProductList fills the two list views,
 * and bindWelFareList appends a title and one row per selected welfare entry to ll_product. The
 * welfare entries are read from the shared AppStatic.makeOrdersInfoVO rather than from the intent.
 */
package com.rendaro.mall.android.cart.handler;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.adapter.OrdersProductActivityAdapter;
import com.rendaro.mall.android.cart.view.CartWelFareItemView;
import com.rendaro.mall.android.cart.vo.CartWelFareVO;
import com.rendaro.mall.android.cart.vo.MakeOrdersInfoVO;
import com.rendaro.mall.android.cart.vo.OrderProductsVo;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.MyListView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.home.vo.ClubHomeVo;
import com.rendaro.mall.android.product.vo.ProductVO;

import java.util.ArrayList;
import java.util.List;

public class OrdersProductActivity extends BaseActivity {
    ClubHomeVo clubHomeVo;
    TopBarView topBar;
    TextView tvCartNum, tv_gift;
    RelativeLayout rlcart_layout;
    MyListView activity_cluball_listview_product, activity_cluball_listview_gift;
    List<OrderProductsVo> orderProductsVos;
    List<ProductVO> productVOs;
    LinearLayout ll_product;
    MakeOrdersInfoVO makeOrdersInfoVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_product);

        initView();
    }

    private void initView() {
        orderProductsVos = (List<OrderProductsVo>) getIntent().getSerializableExtra("ORDER_PRO_LIST");
        // A missing list leaves the layout as inflated, with no title text and no back handler,
        // because everything below is skipped.
        if (orderProductsVos == null) return;
        tv_gift = (TextView) generateFindViewById(R.id.tv_gift);
        activity_cluball_listview_product = (MyListView) generateFindViewById(R.id.activity_cluball_listview_product);
        activity_cluball_listview_gift = (MyListView) generateFindViewById(R.id.activity_cluball_listview_gift);

        ll_product = (LinearLayout) generateFindViewById(R.id.ll_product);

        topBar = (TopBarView) generateFindViewById(R.id.topBar);
        topBar.tvTitle.setText("商品列表");
        topBar.ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrdersProductActivity.this.finish();
            }
        });
        // An empty list skips bindProductList, so neither list view gets an adapter and tv_gift
        // keeps its layout visibility. Welfare rows are still added.
        if (orderProductsVos.size() > 0) {
            bindProductList(orderProductsVos);
        }
        bindWelFareList();
    }

    private void bindWelFareList() {
        List<CartWelFareVO> cartWelFareVOList = null;
        // The welfare data is static state held in AppStatic. When it or its list is null the
        // welfare section is left out entirely.
        if (AppStatic.makeOrdersInfoVO == null || AppStatic.makeOrdersInfoVO.getCartWelFareVOList() == null) {
            return;
        }
        cartWelFareVOList = AppStatic.makeOrdersInfoVO.getCartWelFareVOList();

        // An empty list also returns before the title is created, so no empty welfare heading
        // appears.
        if (cartWelFareVOList == null || cartWelFareVOList.size() <= 0) {
            return;
        }

        // 标题
        TextView tvWelfare = new TextView(this);
        tvWelfare.setText("福利");
        tvWelfare.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppStatic.dp2px(40)));
        tvWelfare.setGravity(Gravity.CENTER_VERTICAL);
        tvWelfare.setTextColor(Color.WHITE);
        // 字体
        tvWelfare.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvWelfare.setBackgroundColor(getResources().getColor(R.color.top_main_title));
        tvWelfare.setPadding(AppStatic.dp2px(8), 0, 0, 0);
        ll_product.addView(tvWelfare);


        // 已选中的福利
        for (CartWelFareVO c : cartWelFareVOList) {
            // Only selected entries get a row; unselected ones are skipped.
            if (!c.isSelected())
                continue;

            CartWelFareItemView view = new CartWelFareItemView(this);
            view.setCartWelFareVO(c, null);
            view.setCheckBoxAndPriceVisibility(View.GONE);
            ll_product.addView(view);
        }

        // 没有添加福利时隐藏标题
        if (ll_product.getChildCount() == 4) {
            tvWelfare.setVisibility(View.GONE);
        }
    }

    /**
     * Splits by promotion gift item ID: rows above 0 go to the gift list, and rows at 0 or below
     * go to the product list. For example, IDs 0, 5 and 0 give two products and one gift.
     */
    private void bindProductList(List<OrderProductsVo> productVOs) {
        List<OrderProductsVo> list1 = new ArrayList<OrderProductsVo>();
        List<OrderProductsVo> listGift = new ArrayList<OrderProductsVo>();
        for (OrderProductsVo productVO : productVOs) {
            if (productVO.getPromotionGiftItemID() > 0) {
                listGift.add(productVO);
            } else {
                list1.add(productVO);
            }
        }
        // The product adapter is set even when every row is a gift and list1 is empty.
        OrdersProductActivityAdapter orderAdapter1 = new OrdersProductActivityAdapter(this, list1);
        activity_cluball_listview_product.setAdapter(orderAdapter1);


        // The gift heading is shown only when there are gifts; without them the gift list view
        // gets no adapter.
        if (listGift.size() > 0) {
            OrdersProductActivityAdapter orderAdapter2 = new OrdersProductActivityAdapter(this, listGift);
            activity_cluball_listview_gift.setAdapter(orderAdapter2);
            tv_gift.setVisibility(View.VISIBLE);
        } else {
            tv_gift.setVisibility(View.GONE);
        }

    }

}
