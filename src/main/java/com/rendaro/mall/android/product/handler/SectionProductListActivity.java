/*
 * Loads the products of one section in a single request and shows them in a GridView. onCreate
 * sets up the grid and its click handling. Only if the section extra is present does it register a
 * listener and send the request. The listener replaces listProduct and notifies AdapterProduct,
 * which reuses row views through a ViewHolder kept in each view's tag.
 */
package com.rendaro.mall.android.product.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.SectionService;
import com.rendaro.mall.android.common.service.SectionServiceGetListCallBackListener;
import com.rendaro.mall.android.common.service.SectionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.SectionProductVO;
import com.rendaro.mall.android.common.vo.SectionSelectTypeEnum;
import com.rendaro.mall.android.common.vo.SectionVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 专区商品列表
 * The products of the section named by the "SectionName" extra, titled by "SectionTitle". Tapping
 * a product opens its detail.
 */
public class SectionProductListActivity extends BaseActivity implements View.OnClickListener {
    static final String Intent_Key = "SectionName";
    static final String Intent_Title = "SectionTitle";
    /**
     * Passed unchanged to the section request.
     */
    static final int requestcode_client_pro = 1001;

    TopBarView topBar;
    GridView gridView;
    TextView tvEmpty;
    /**
     * Shared with the adapter, which reads this same list, so refilling it and notifying is enough
     * to redraw.
     */
    final List<SectionProductVO> listProduct = new ArrayList<>();
    AdapterProduct adapterProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_product_list);
        topBar = findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(this);
        topBar.ivRight.setVisibility(View.GONE);
        gridView = findViewById(R.id.gv_section_product);
        tvEmpty = findViewById(R.id.tvEmpty);
        // The grid shows tvEmpty whenever the adapter has no rows, including before the reply and
        // after a missing extra.
        gridView.setEmptyView(tvEmpty);
        adapterProduct = new AdapterProduct(this, listProduct);
        gridView.setAdapter(adapterProduct);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            SectionProductVO item = adapterProduct.getItem(position);
            // Rows without a positive variant ID do nothing on tap.
            if (item.getProductVariantID() > 0) {
                gotoProductDetail(item.getProductVariantID(), item.getPromotionID(), item.getPromotionItemID());
            }
        });

        Intent intent = getIntent();
        // Without the section extra nothing is requested, no loading dialog opens, the grid stays
        // empty and the title is not set.
        if (!intent.hasExtra(Intent_Key)) {
            toast("参数缺失");
            return;
        }
        // A missing title extra gives null here.
        topBar.setTitle(intent.getStringExtra(Intent_Title));

        SectionService sectionService = new SectionServiceImpl();
        sectionService.setSectionServiceGetListCallBackListener(new SectionServiceGetListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<SectionVO> result) {
                HideLoadingDialog();
                // A successful reply is expected to carry data. Its section product list replaces
                // the rows, and a null list leaves the grid empty.
                if (result.isSuccess()) {
                    listProduct.clear();
                    if (result.getData().getListSectionProduct() != null) {
                        listProduct.addAll(result.getData().getListSectionProduct());
                    }
                    adapterProduct.notifyDataSetChanged();
                } else {
                    // A failing code keeps the current rows.
                    toast("检索失败");
                }
            }

            // Transport failures also leave the current rows and only toast.
            @Override
            public void onFailure(ServiceException e) {
                HideLoadingDialog();
                toast("检索失败");
                e.printStackTrace();
            }
        });
        ShowLoadingDialog(this);
        sectionService.getList(intent.getStringExtra(Intent_Key), SectionSelectTypeEnum.Product, requestcode_client_pro, AppStatic.getMallId());
    }

    @Override
    public void onClick(View v) {
        // Only the view with id ivLeft acts; the top bar's left click reaches here through
        // setLeftOnClickListener.
        switch (v.getId()) {
            case R.id.ivLeft:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private class AdapterProduct extends BaseAdapter {
        LayoutInflater inflater;
        List<SectionProductVO> list;

        AdapterProduct(Context context, List<SectionProductVO> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            // Counts the shared list, so the grid sees new rows only after notifyDataSetChanged.
            return list.size();
        }

        @Override
        public SectionProductVO getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its ViewHolder in its tag, so the child views are looked up
            // only once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_section_product, parent, false);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder();
                vh.ivProduct = convertView.findViewById(R.id.ivProduct);
                vh.tvName = convertView.findViewById(R.id.tvName);
                vh.tvVipPrice = convertView.findViewById(R.id.tvVipPrice);
                vh.tvPrice = convertView.findViewById(R.id.tvPrice);
                // Strike-through is set once, when the holder is built, and stays for every later
                // product shown in that row.
                vh.tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                convertView.setTag(vh);
            }
            SectionProductVO item = list.get(position);
            // Glide loads into the recycled ImageView with the app-wide options, replacing the
            // previous product's request on that view.
            Glide.with(SectionProductListActivity.this).load(item.getItemImagePath()).apply(AppStatic.glide_options).into(vh.ivProduct);
            vh.tvName.setText(item.getVariantName());
            // The member price is the selling price; the retail price shows struck through when it
            // differs, e.g. "￥12.50" over "￥15.00".
            String vipPrice = String.format(Locale.CHINA, "￥%#.2f", item.getRetailMemberPrice());
            String price = String.format(Locale.CHINA, "￥%#.2f", item.getRetailUnitPrice());
            vh.tvVipPrice.setText(vipPrice);
            vh.tvPrice.setText(vipPrice.equals(price) ? "" : price);
            return convertView;
        }

        class ViewHolder {
            ImageView ivProduct;
            TextView tvName;
            TextView tvVipPrice;
            TextView tvPrice;
        }
    }
}
