/*
 * Hosts three wallet tabs, red packets, club red packets and coupons, as fragments in a ViewPager
 * whose tab strip is a MagicIndicator CommonNavigator of RedCircleTextView titles. A user who is
 * not logged in is sent to the login screen for a result, and the wallet closes if that returns
 * anything but RESULT_OK. The activity also requests per-wallet counts for the current branch and
 * marks each tab whose count is positive. The starting tab comes from the "position" intent extra.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.adapter.ContentPagerAdapter;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.newclub.view.RedCircleTextView;
import com.rendaro.mall.android.user.fragment.MyClubRedPacketFragment;
import com.rendaro.mall.android.user.fragment.MyRedPacketFragment;
import com.rendaro.mall.android.user.fragment.MycouponsFragment;
import com.rendaro.mall.android.user.vo.PacketNum;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class MywalletActivity extends BaseActivity implements View.OnClickListener {
	private TopBarView topBar;
	MagicIndicator magicIndicator;
	ViewPager mContentVp;
	private ContentPagerAdapter contentAdapter;
	private List<Fragment> tabFragments;
	private List<String> tabIndicators;
	/**
	 * Title views in the order the navigator creates them; ifShowRedCircle indexes this list by
	 * tab position, so it relies on getTitleView having already run for that index.
	 */
	private List<RedCircleTextView> tvList;

	int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		// initview still runs when the user is not logged in, so the count request and the tabs
		// are set up while the login screen is in front.
		if (!isLogined()) {
			gotoOtherForResult(UserLoginActivity2.class, 321);
		}
		initview();
	}

	private void initview() {
		// Response rows are matched to tabs by WalletType: Cash goes to 0, BrandClubCash to 1 and
		// Coupon to 2; other types, and a null or empty table, change nothing.
		request("/UserCenter/GetPromotionCouponActivityItemsCount.ashx").params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID())).execute(new HttpCallBack<PacketNum>(this, true, true) {
			@Override
			public void onSuccess(PacketNum packetNum) {

				if (packetNum != null && packetNum.getTable() != null && packetNum.getTable().size() > 0) {
					for (PacketNum.TableBean table : packetNum.getTable()) {
						String type = table.getWalletType();
						switch (type) {

						case "Cash":
							ifShowRedCircle(table.getQty(), 0);
							break;
						case "BrandClubCash":
							ifShowRedCircle(table.getQty(), 1);
							break;
						case "Coupon":
							ifShowRedCircle(table.getQty(), 2);
							break;
						default:
							break;
						}
					}
				}

			}
		});
		if (getIntent() != null) {
			// Falls back to the first tab when the extra is absent.
			position = getIntent().getIntExtra("position", 0);
		}
		topBar = (TopBarView) findViewById(R.id.topBar);
		topBar.setDividerViewVisible(View.GONE);
		topBar.setLeftOnClickListener(this);
		magicIndicator = (MagicIndicator) findViewById(R.id.tl_tab);
		mContentVp = (ViewPager) findViewById(R.id.vp_content);
		tabFragments = new ArrayList<Fragment>();
		tabIndicators = new ArrayList<String>();
		tvList = new ArrayList<>();
		// the pages as the callers' "position" extras count them: 0 红包, 1 俱乐部红包, 2 优惠券
		tabIndicators.add("红包");
		tabIndicators.add("俱乐部红包");
		tabIndicators.add("优惠券");
		tabFragments.add(new MyRedPacketFragment());
		tabFragments.add(new MyClubRedPacketFragment());
		tabFragments.add(new MycouponsFragment());
		// The adapter and the navigator both read these two lists, so titles and fragments must
		// stay the same length and in the same order.
		contentAdapter = new ContentPagerAdapter(getSupportFragmentManager(), tabFragments, tabIndicators);
		mContentVp.setAdapter(contentAdapter);
		initMagicIndicator();
		// false jumps straight to the page without the scroll animation.
		mContentVp.setCurrentItem(position, false);

	}

	private void initMagicIndicator() {
		magicIndicator.setBackgroundColor(getResources().getColor(R.color.top_main_title_new));
		CommonNavigator commonNavigator = new CommonNavigator(this);
		// Adjust mode spreads the titles across the full width, and getTitleWeight returns 1.0 for
		// every index, so the three tabs get equal shares.
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return tabIndicators == null ? 0 : tabIndicators.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				RedCircleTextView simplePagerTitleView = new RedCircleTextView(context);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				simplePagerTitleView.setLayoutParams(params);
				simplePagerTitleView.setText(tabIndicators.get(index));
				simplePagerTitleView.setGravity(Gravity.CENTER);
				simplePagerTitleView.setPadding(ToolsUtil.dip2px(context, (float) 6), ToolsUtil.dip2px(context, (float) 6), ToolsUtil.dip2px(context, (float) 6), ToolsUtil.dip2px(context, (float) 6));
				simplePagerTitleView.setTextSize(16);
				simplePagerTitleView.setNormalColor(getResources().getColor(R.color.default_text));
				simplePagerTitleView.setSelectedColor(Color.BLACK);
				// Appending here keeps tvList in index order only if each title view is built once
				// and in ascending order.
				tvList.add(simplePagerTitleView);
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mContentVp.setCurrentItem(index);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(1);
				indicator.setLineHeight(ToolsUtil.dip2px(context, 3));
				indicator.setColors(getResources().getColor(R.color.yellow_2));
				return indicator;
			}

			@Override
			public float getTitleWeight(Context context, int index) {
				if (index == 0) {
					return 1.0f;
				} else {
					return 1.0f;
				}
			}
		});
		magicIndicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(magicIndicator, mContentVp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so any other result for request 321, such as backing out of
		// login, closes the wallet.
		if (requestCode == 321 && resultCode != -1) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;

		default:
			break;
		}
	}

	private void ifShowRedCircle(int qty, int position) {
		// Passes 1 for a positive quantity and 0 for zero or a negative one; for example, Coupon
		// with qty 3 sends 1 to the title at index 2.
		if (qty > 0) {
			tvList.get(position).setRedVisibility(1);
		} else {
			tvList.get(position).setRedVisibility(0);
		}
	}
}
