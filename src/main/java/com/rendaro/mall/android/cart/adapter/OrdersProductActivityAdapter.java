/*
 * List adapter that renders the products of an order, one row per OrderProductsVo. getView reuses
 * recycled rows and caches their child views in a ViewHolder stored as the row's tag. It then
 * binds the image through Glide, the name through a ToolsUtil helper, and the quantity and unit
 * price as text.
 */
package com.rendaro.mall.android.cart.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.vo.OrderProductsVo;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.view.MallBaseAadapter;

import java.util.List;

public class OrdersProductActivityAdapter extends MallBaseAadapter {
	Activity context;
	LayoutInflater inflater;
	List<OrderProductsVo> productVOs;
	private int hei ;
	/**
	 * The product list is stored as given, not copied, so the adapter's count and rows follow any
	 * later change to it.
	 */
	public OrdersProductActivityAdapter(Activity context,
			List<OrderProductsVo> productVOs) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		this.productVOs = productVOs;
		// Converts 18 dp to pixels for this device's screen density.
		hei = (int) DeviceUtil.dip2pxf(context, 18);

	}

	public int getCount() {
		return productVOs.size();
	}

	public Object getItem(int pos) {
		return productVOs.get(pos);
	}

	/**
	 * Every position reports id 0, so item ids cannot tell rows apart.
	 */
	public long getItemId(int pos) {
		return 0;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	static protected class ViewHolder {
		protected ImageView ivProduct;
		protected ImageView ivFlag;
		protected TextView tvName;
		protected TextView tvPrice;
		protected TextView tvVipPrice;
		protected TextView product_qty;
		protected LinearLayout tip_layout;

	}

	public View getView(int pos, View convertView, ViewGroup parent) {

		OrderProductsVo orderProductsVo = productVOs.get(pos);
		View view = convertView;
		// A recycled row is reused as is; only a fresh row is inflated, without attaching it to
		// the parent.
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_product_order,parent, false);
		}


		// A freshly inflated row has no tag, so the holder is built once per row and read back on
		// later binds.
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.ivProduct = (ImageView) view.findViewById(R.id.ivProduct);
			viewHolder.ivFlag = (ImageView) view.findViewById(R.id.ivFlag);
			viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
			viewHolder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
			viewHolder.tvVipPrice = (TextView) view.findViewById(R.id.tvVipPrice);
			viewHolder.product_qty = (TextView) view
					.findViewById(R.id.product_qty);
			viewHolder.tip_layout = (LinearLayout) view
					.findViewById(R.id.tip_layout);

			view.setTag(viewHolder);
		}
		// A failure while starting the image load is printed and swallowed, so the row still gets
		// its text bound.
		try {
			Glide.with(context).load(
					orderProductsVo.getItemImagePath())
					.apply(AppStatic.glide_options)
					.into(viewHolder.ivProduct);

		} catch (Exception e) {

			e.printStackTrace();

		}
		// The flag image is hidden on every row, including recycled rows that might have shown it
		// before.
		viewHolder.ivFlag.setVisibility(View.GONE);

		ToolsUtil.setVariantName4FuckingServer(orderProductsVo,viewHolder.tvName,context);

		// Shows the quantity with a multiplication sign, so qty 3 becomes "×3".
		viewHolder.product_qty.setText("×"+orderProductsVo.getQty()+"");
		// "%#.2f" always prints two decimals, so 12.5 becomes "￥12.50"; with no Locale argument
		// the decimal separator follows the device's default locale.
		viewHolder.tvVipPrice.setText(String.format("￥%#.2f", orderProductsVo
				.getUnitPrice()));


		return view;
	}
}
