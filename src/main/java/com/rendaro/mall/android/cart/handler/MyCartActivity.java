/*
 * Runs the shopping-cart screen. It lists cart rows and lets the user check, resize and delete
 * them. It totals the checked rows, applies full-amount promotions and hands the selection to
 * checkout. When logged out, the rows come from the local greenDAO store through LocalCartService.
 * When logged in, they come from the server via CartServiceImpl: quantity changes are first
 * collected as deltas in listSyncStep and pushed with sync, and the sync callback uses the passed
 * request code to resume the action that was waiting. statistical is the shared recompute step run
 * after nearly every change; it reads and writes listProduct, the promotion lists and
 * AppStatic.makeOrdersInfoVO, which doSubmit later fills for the order screen, while onCreate only
 * wires views and callbacks and onResume starts the actual loading.
 */
package com.rendaro.mall.android.cart.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.service.CartServiceGetInvaidPromotionCallBackListener;
import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.cart.service.CartServiceSyncCallBackListener;
import com.rendaro.mall.android.cart.service.LocalCartService;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.cart.view.BottomCartPromotionDialog;
import com.rendaro.mall.android.cart.view.CartItemGiftView;
import com.rendaro.mall.android.cart.view.CartWelFareItemView;
import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.cart.vo.CartSyncBackVO;
import com.rendaro.mall.android.cart.vo.CartWelFareVO;
import com.rendaro.mall.android.cart.vo.LargeSpendingItemStockQTY;
import com.rendaro.mall.android.cart.vo.LargeSpendingItemVO;
import com.rendaro.mall.android.cart.vo.MakeOrdersInfoVO;
import com.rendaro.mall.android.cart.vo.MyCartCheckVO;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppDaoSession;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.Arith;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.SectionServiceGetListCallBackListener;
import com.rendaro.mall.android.common.service.SectionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.MyListView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.common.vo.Section1VO;
import com.rendaro.mall.android.common.vo.SectionNameEnum;
import com.rendaro.mall.android.common.vo.SectionProductVO;
import com.rendaro.mall.android.common.vo.SectionVO;
import com.rendaro.mall.android.greendao.LocalCartItemGift;
import com.rendaro.mall.android.greendao.LocalCartItemGiftDao;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.service.SetSomeThingCallBlack;
import com.rendaro.mall.android.home.view.HomeTabView;
import com.rendaro.mall.android.product.handler.ProductSearchActivity;
import com.rendaro.mall.android.user.handler.MyFavoriteActivity;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.web.PopADCommandDealer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick dispatches top-bar buttons, check-all,
 * delete, settlement, quantity controls and the gift views built by AdapterCart. It tells the two
 * kinds of gift view apart by the IDs below. onCreate stores the instance in the static
 * myCartActivity field.
 */
public class MyCartActivity extends BaseActivity implements OnClickListener {

	/**
	 * View IDs given to CartItemGiftView rows. CartItemGiftViewID marks a product's own gift,
	 * which onClick opens as a product detail. CartItemGiftViewID2 marks a full-amount promotion
	 * option, which onClick opens in BottomCartPromotionDialog.
	 */
	static final int CartItemGiftViewID = 11010101;
	static final int CartItemGiftViewID2 = 11010102;
	static final double minPay = 50.0;
	static final String msgNoUUStockQty = "没有库存，不能调整购买数量、下单";
	static final String tag = "MyCartActivity";

	private static long currentSession;

	/**
	 * Static switch read by onResume. When true, the cart, promotions and package entry are
	 * reloaded; when false, that reload is skipped once and the flag is set back to true.
	 * onActivityResult clears it when returning from quantity adjustment, the settlement login or
	 * the order screens, so coming back does not trigger a full refresh.
	 */
	public static boolean needResume = true;
	/**
	 * Request codes for activities started for a result. The codes passed as the third argument to
	 * cartService.sync come back as the type argument of the sync callback in onCreate. That
	 * callback uses them to continue the interrupted action: re-clicking settlement, favorites,
	 * home or search, finishing, or redisplaying the list.
	 */
	static final int requestCodeSettlementLogin = 1040;
	static final int requestCodeGotoFavoriateLogin = 1050;

	static final int requestCodeAdjustmentNum = 100;

	static final int requestCodeGotoFavoriateSync = 1060;

	static final int requestCodeGotoHomeSync = 1065;
	static final int requestCodeGotoRightMenuSync = 1070;

	// 进入界面时与服务端刷新数据
	static final int requestCodeInitSync = 110;

	// 下一步时与服务端刷新数据
	static final int requestCodeNextSync = 130;
	static final int requestCodeFinishSync = 120;

	// 用于接收下单的页面返回，当点击返回时，将不需要与服务端刷新数据
	static final int requestCodeMakeOrders = 2000;

	static final int requestMakeOrdersActivityNew = 134;

	static final int requestCodeResume = 3000;

	static final int requestCodeMakeOrdersActivityNew = 133;

	private boolean isRefreshCheck = true;

	public static MyCartActivity myCartActivity;
	private boolean isCheckEd = true;

	private boolean onResume = false;
	/**
	 * Settlement is only allowed while this is true. onResume sets it false before requesting
	 * full-amount promotions, and the promotion callback sets it true only on a successful
	 * response, so a failed or pending request sends a settlement click to the reload dialog in
	 * onClick.
	 */
	private boolean isLargePromation = true;// 是否请求满额活动成功了
	private boolean isReduction = true;

	TopBarView topBar;
	LinearLayout llEmpty;
	LinearLayout llOthersBuy;
	LinearLayout llTotal;
	ListView lvList;
	TextView tvSettlement;
	// 本地数据库相关
	LocalCartService localCartService;
	LocalCartItemGiftDao localCartItemGiftDao;

	// 购物车列表相关
	List<LocalCartItemProduct> listProduct;
	/**
	 * Holds the gift items of the full-amount promotion selected by the user or by statistical,
	 * each marked checked. statistical adds their quantity and price to the totals, and the submit
	 * paths add them to normal orders. listReduction holds full-amount reduction entries whose
	 * price is subtracted from the total.
	 */
	List<LargeSpendingItemVO> listLargeSpending;
	List<LargeSpendingItemVO> listReduction;
	AdapterCart adapterCart;
	GridView gridOthersBuy;

	TextView tvNumAll;
	TextView tvPriceTotal;
	TextView tvCheckAll;
	TextView btn_CheckAll;
	TextView tvDelete;
	TextView tvNum;
	TextView tvReduction;

	/**
	 * Subset of listLargeSpendingPaterALL whose LevelPrice the current checked total reaches. It
	 * is the same list object AdapterCart received in onCreate, so statistical clears and refills
	 * it in place rather than reassigning it, and the adapter sees the change after
	 * notifyDataSetChanged.
	 */
	List<LargeSpendingItemVO> listLargeSpendingPater = new ArrayList<LargeSpendingItemVO>();
	/**
	 * Every full-amount promotion returned by the server, each with its gift items attached and
	 * its stock count filled in later by goGetShoppingCartSyncPromotForLargeSpendingStocks.
	 */
	List<LargeSpendingItemVO> listLargeSpendingPaterALL = new ArrayList<LargeSpendingItemVO>();
	OthersBuyAdapater othersBuyAdapater = null;
	// 待同步到服务端的数据

	List<CartItemSyncVO> listSyncStep;

	CartServiceImpl cartService;

	/**
	 * isCheckedAll is recomputed by checkIfAllCheckedByUser. numAll (rows plus gifts) and
	 * numProduct (rows only) are reset and summed on each statistical call.
	 */
	boolean isCheckedAll = false;// 是否已全选
	int numAll = 0;
	int numProduct = 0;
	int s = 1;
	int subS = 1;

	LinearLayout llSettlement;
	HomeTabView ImgHome;
	TextView tvGotoFavoriate;
	TextView tvGotoHome;
	private LinearLayout ll_add_package;//套餐购入口
	private TextView tv_package;//入口标题
	//
	SectionServiceImpl sectionService;

	/**
	 * Entries from getPackageSection; only the first is used, as the target of ll_add_package.
	 */
	List<Section1VO> SectionList = null;//红包、套餐入口

	/**
	 * 获取红包，套餐入口相关信息
	 */
	private void getPackageSection() {
		// Requests the package and red-packet entry data. A code of 1 parses the "Table" array
		// into SectionList and lets setPackageSection decide visibility. Any other code, or a
		// failure, shows the message and hides the entry.
		SectionServiceImpl.getCartShowShoppingBag(new AjaxUtilCallBackListener() {
			@Override
			public void onSuccess(ResultVO result) {
				if (result.getCode() == 1) {
					JsonObject data = result.getData();

					SectionList = AppConstant.GSON.fromJson(data.get("Table"), new TypeToken<List<Section1VO>>() {
					}.getType());
					setPackageSection();
				} else {
					toast(result.getMessage());
					ll_add_package.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(ServiceException e) {
				toast(e.getMessage());
				ll_add_package.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the first section's title with a trailing ">" and stores its navigation URL as the
	 * view tag, which onClick reads for R.id.ll_add_package. The entry is shown only when the cart
	 * has rows or the order info carries a non-empty welfare list. statistical calls this again
	 * after each recompute, so the entry follows the cart contents.
	 */
	private void setPackageSection() {
		if (SectionList != null && SectionList.size() > 0) {
			//取第一个入口数据，作为自己的入口
			Section1VO vo = SectionList.get(0);
			String name = vo.getSectionTitle();
			tv_package.setText(String.format("%s >", name));
			ll_add_package.setTag(vo.getNavigationUrl());
			//界面数据为空时,一律不显示该入口
			boolean isShowSection = (listProduct != null && listProduct.size() > 0)
					|| (AppStatic.makeOrdersInfoVO != null && AppStatic.makeOrdersInfoVO.getCartWelFareVOList() != null
					&& AppStatic.makeOrdersInfoVO.getCartWelFareVOList().size() > 0);
			ll_add_package.setVisibility(isShowSection ? View.VISIBLE : View.GONE);
		} else {
			ll_add_package.setVisibility(View.GONE);
		}
	}

	/**
	 * 记录待同步的数量变化，相同的商品合并
	 */
	private void save(long productVariantID, long promotionID, long promotionItemID, long promotionGiftItemID, int qty,
			int stepQty) {
		// Merges one quantity delta into listSyncStep, and a zero delta is ignored. A delta for an
		// existing key is added to that entry's Qty and replaces its StepQty; if the sum reaches
		// zero the entry is removed, so opposite changes cancel out. Example: save(v, p, i, 0, 2,
		// 1) followed by save(v, p, i, 0, -2, 1) leaves no entry for that key, and nothing is sent
		// for it.
		if (qty != 0) {
			CartItemSyncVO syncVO = null;
			for (CartItemSyncVO vo : listSyncStep) {
				if (vo.getProductVariantID() == productVariantID && vo.getPromotionID() == promotionID
						&& vo.getPromotionItemID() == promotionItemID
						&& vo.getPromotionGiftItemID() == promotionGiftItemID) {
					Log.d("newQty", String.format("同步的地方的值0：%s", qty));
					syncVO = vo;
					break;
				}
			}

			// No pending entry exists for this key yet, so a new one starts with this delta.
			if (syncVO == null) {
				CartItemSyncVO newSyncVO = new CartItemSyncVO();
				newSyncVO.setProductVariantID(productVariantID);
				newSyncVO.setPromotionID(promotionID);
				newSyncVO.setPromotionItemID(promotionItemID);
				newSyncVO.setPromotionGiftItemID(promotionGiftItemID);
				newSyncVO.setQty(qty);
				Log.d("newQty", String.format("同步的地方的值1：%s", qty));
				newSyncVO.setStepQty(stepQty);
				listSyncStep.add(newSyncVO);
			} else {
				syncVO.setQty(syncVO.getQty() + qty);
				if (syncVO.getQty() == 0) {
					listSyncStep.remove(syncVO);
				} else {
					syncVO.setStepQty(stepQty);
				}
			}
		}
	}

	/**
	 * Closing is delayed while a logged-in user has pending deltas: syncNoBack starts a sync with
	 * requestCodeFinishSync and the loading dialog stays up. The sync callback then calls finish
	 * again, which now finds listSyncStep empty and closes. On failure, the callback calls
	 * super.finish directly, so the screen still closes.
	 */
	@Override
	public void finish() {
		if (!syncNoBack(requestCodeFinishSync)) {
			super.finish();
		} else {
			ShowLoadingDialog(this);
		}
	}

	/**
	 * Applies a quantity delta stepQty, positive or negative, to the row whose variant and
	 * promotion match product. It records deltas for the row, its bundle children and its gifts
	 * through save, and scales child and gift quantities by their StepQty. It then revalidates
	 * per-order limits and either saves locally (logged out) or updates the server (logged in).
	 * product is the stub built in onActivityResult, whose Qty is the row's current quantity, so
	 * newQty is the target quantity.
	 */
	private void changeQty(final LocalCartItemProduct product, int stepQty) {
		ShowLoadingDialog(MyCartActivity.this);
		long productVariantID = product.getProductVariantID();
		long promotionID = product.getPromotionID();
		Log.d("newQty", String.format("当前item的商品ID%s，promotionid%s， stepQty:%s", product.getProductVariantID(),
				product.getPromotionID(), stepQty));

		for (final LocalCartItemProduct item : listProduct) {
			if (!item.getProductVariantID().equals(productVariantID) || !item.getPromotionID().equals(promotionID)) {
				continue;
			}

			// Bundle rows carry their real items as children, and each child moves by its own
			// StepQty per unit of change. Example: a child with StepQty 2 and Qty 4 at stepQty +1
			// becomes Qty 6, while the delta recorded for that child is the unscaled stepQty.
			if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
				for (LocalCartItemProduct childItem : item.getLocalCartItemProduct()) {
					save(childItem.getProductVariantID(), childItem.getPromotionID(), childItem.getPromotionItemID(), 0L,
							stepQty, childItem.getStepQty());
					childItem.setQty(childItem.getQty() + childItem.getStepQty() * stepQty);
				}
			} else {
				save(item.getProductVariantID(), item.getPromotionID(), item.getPromotionItemID(), 0L, stepQty,
						item.getStepQty());
			}

			final int newQty = product.getQty() + stepQty;

			// Only gifts currently above zero are adjusted. A gift's quantity moves by StepQty ×
			// stepQty and is floored at zero, and the same product is recorded for sync. Example:
			// a gift with StepQty 2 and Qty 4 at stepQty +1 becomes Qty 6 with a recorded delta of
			// +2.
			List<LocalCartItemGift> listGift = item.getListGift();
			if (listGift != null && listGift.size() > 0) {
				for (LocalCartItemGift localCartItemGiftVO : listGift) {
					if (localCartItemGiftVO.getQty() != 0) {
						int giftQty = localCartItemGiftVO.getQty();
						if (localCartItemGiftVO.getStepQty() * stepQty + giftQty > 0) {
							localCartItemGiftVO.setQty(giftQty + localCartItemGiftVO.getStepQty() * stepQty);
						} else {
							localCartItemGiftVO.setQty(0);
						}
						save(localCartItemGiftVO.getProductVariantID(), localCartItemGiftVO.getPromotionID(),
								localCartItemGiftVO.getPromotionItemID(), localCartItemGiftVO.getPromotionGiftItemID(),
								localCartItemGiftVO.getStepQty() * stepQty, localCartItemGiftVO.getStepQty());
					}
				}
			}

			// 超过每单限购数量时促销失效
			if (item.getPromotionID() > 0 && !TextUtils.isEmpty(item.getStatusCode())
					&& (item.getStatusCode().equals("-6") || item.getStatusCode().equals("-7")
					|| item.getStatusCode().equals("-8"))
					&& item.getMaxQtyPerOrder() != 0) {
				// For promotion rows with status code -6, -7 or -8 and a non-zero MaxQtyPerOrder,
				// validity follows the new quantity. With a limit of 3, newQty 3 keeps the row
				// valid and newQty 4 marks it invalid, which doSubmit then reports as an expired
				// promotion.
				if (item.getMaxQtyPerOrder() >= newQty) {
					item.setIsValid(true);
				} else {
					item.setIsValid(false);
				}
			}

			// Logged out: the new quantity is written to the local store, and syncLocalData
			// rebuilds the list from that store, so the screen shows what was saved.
			if (!isLogined()) {
				item.setQty(newQty);
				localCartService.save(item);
				syncLocalData();
				HideLoadingDialog();
			} else {
				onResume = true;
				// Logged in: a non-promotion row whose new total stays within stock is sent as a
				// single absolute quantity (old Qty plus stepQty) via goShoppingCartSyncSingle.
				// Every other case sends all pending deltas with sync and requestCodeInitSync,
				// whose callback replaces the list with the server's copy.
				if (item.getPromotionID() <= 0 && inspectUUstock(item, stepQty)) {
					cartService.goShoppingCartSyncSingle(new AjaxUtilCallBackListener() {
						@Override
						public void onSuccess(ResultVO resultVO) {
							HideLoadingDialog();
							if (resultVO.getCode() == 1) {
								item.setQty(newQty);
								// Status codes -888 and -999 are cleared once the new quantity
								// fits the stock, so the row is no longer blocked at settlement.
								if (newQty <= item.getUUStockQty()
										&& ("-888".equals(item.getStatusCode()) || "-999".equals(item.getStatusCode()))) {
									item.setStatusCode(null);
								}
								// The server now holds the quantity, so the pending deltas just
								// recorded by save and the local store are discarded before the
								// totals are recomputed.
								listSyncStep.clear();
								localCartService.deleteAll();
								statistical(true);
							} else {
								ToastUtil.show(MyCartActivity.this, "商品数量改变失败,请重试" + resultVO.getMessage());
							}
						}

						@Override
						public void onFailure(ServiceException e) {
							HideLoadingDialog();
							ToastUtil.show(MyCartActivity.this, "商品数量改变失败,请重试" + e.getMessage());
						}
					}, "" + product.getProductVariantID(), "" + (product.getQty() + stepQty));
				} else {
					cartService.sync(1, listSyncStep, requestCodeInitSync);
				}
			}
			break;
		}
	}

	/**
	 * Checks each row with addQty equal to minus its own quantity, so the question is whether the
	 * cart still fits stock once that row is removed; goDelete uses it before a server delete.
	 * Returns false at the first failing row, and true for an empty list.
	 */
	public boolean inspectUUstock(List<LocalCartItemProduct> list) {
		for (LocalCartItemProduct item : list) {
			if (!inspectUUstock(item, -item.getQty())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断数量调整后购物车中该商品的总数是否超过库存
	 */
	public boolean inspectUUstock(LocalCartItemProduct product, int addQty) {
		// Totals everything in the cart that uses the same variant as product: matching bundle
		// children, matching plain rows (only when the row has no children), and matching checked
		// gifts of any row. Fails when that total plus addQty exceeds product's UUStockQty, or
		// when any matching child is invalid. Example: with stock 5, a row of 3 and a checked gift
		// of 1 of the same variant make 4; addQty 2 gives 6, so the result is false.
		int totalQty = 0;
		boolean isValid = true;
		for (LocalCartItemProduct rp : listProduct) {
			if (rp.getLocalCartItemProduct() != null && rp.getLocalCartItemProduct().size() > 0) {
				for (LocalCartItemProduct childItem : rp.getLocalCartItemProduct()) {
					if (childItem.getProductVariantID().equals(product.getProductVariantID())) {
						if (!childItem.getIsValid()) {
							isValid = false;
						}
						totalQty += childItem.getQty();
					}
				}
			} else if (rp.getProductVariantID().equals(product.getProductVariantID())) {
				totalQty += rp.getQty();
			}

			List<LocalCartItemGift> listGift = rp.getListGift();
			if (listGift != null) {
				for (LocalCartItemGift la : listGift) {
					if (la.getCheck() && la.getProductVariantID().equals(product.getProductVariantID())) {
						totalQty += la.getQty();
					}
				}
			}
		}
		return totalQty + addQty <= product.getUUStockQty() && isValid;
	}

	/**
	 * Central click dispatch for the views this activity registered itself on, including the gift
	 * views and quantity controls that AdapterCart tags with their data objects.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case CartItemGiftViewID:
				// Pending deltas are sent in the background before leaving for the product page;
				// flag 0 only hides the loading dialog in the callback.
				syncNoBack(0);
				gotoProductDetail(((CartItemGiftView) v).getProductGiftItemVO().getProductVariantID().longValue());
				break;
			// A full-amount promotion option: the dialog shows this option together with every
			// gift item of its promotion.
			case CartItemGiftViewID2: {
				CartItemGiftView cartItemGiftView = (CartItemGiftView) v;
				LargeSpendingItemVO largeSpending = cartItemGiftView.getLargeSpending();
				LocalCartItemGift localCartItemGiftVO = cartItemGiftView.getProductGiftItemVO();
				BottomCartPromotionDialog promotionDialog = new BottomCartPromotionDialog(MyCartActivity.this);
				promotionDialog.setGift(localCartItemGiftVO);
				promotionDialog.setData(largeSpending.getLargeSpendingItemVOlist());
				promotionDialog.show();
				break;
			}
			case R.id.ImgHome:
			case R.id.tvGotoHome:
				// For a logged-in user with pending deltas, leaving waits for the sync. The
				// callback for requestCodeGotoHomeSync clicks tvGotoHome again, and that second
				// click finds no pending deltas and navigates.
				if (AppStatic.isLogined()) {
					if (!syncNoBack(requestCodeGotoHomeSync)) {
						gotoHomeAcitivity();
						finish();
					}
				} else {
					gotoHomeAcitivity();
					finish();
				}
				break;
			case R.id.btn_CheckAll:
			case R.id.tvCheckAll:
				tvCheckAll();
				break;
			case R.id.ivLeft:
				finish();
				break;
			case R.id.ivRight:
				gotoOther(ProductSearchActivity.class);
				break;
			case R.id.llNum:
			case R.id.tvAdd:
			case R.id.tvNum:
			case R.id.tvSub: {
				dismissPopupWindow();
				LocalCartItemProduct item = (LocalCartItemProduct) v.getTag();
				// Rows out of stock cannot be adjusted, except promotion bundle headers (positive
				// promotion ID with variant ID 0), which pass even at zero stock.
				if (item.getUUStockQty() <= 0 && (item.getPromotionID() <= 0 || item.getProductVariantID() != 0)) {
					toast(msgNoUUStockQty);
					break;
				}
				// The row is marked checked in the saved selection state before adjustment, so it
				// stays selected when the list is redrawn.
				saveCheckedState(MyCartActivity.this, item, true);
				Intent intent = new Intent(MyCartActivity.this, AdjustmentNumActivity.class);
				intent.putExtra("LocalCartItemProduct", item);
				// The new quantity comes back in onActivityResult under requestCodeAdjustmentNum
				// and is applied through changeQty.
				startActivityForResult(intent, requestCodeAdjustmentNum);
				break;
			}
			case R.id.ll_add_package: {
				// The tag is the navigation URL stored by setPackageSection; an empty tag does
				// nothing.
				String url = (String) ll_add_package.getTag();
				if (!TextUtils.isEmpty(url)) {
					PopADCommandDealer.dealWithCommandFull(MyCartActivity.this, url);
				}
				break;
			}
			case R.id.tvDelete:
				dismissPopupWindow();
				deleteCheck();
				break;
			// Favorites need a login. Logged-out users log in first, and onActivityResult
			// re-clicks this view. Logged-in users with pending deltas wait for the
			// requestCodeGotoFavoriateSync callback, which clicks again.
			case R.id.tvGotoFavoriate:
				if (AppStatic.isLogined()) {
					if (!syncNoBack(requestCodeGotoFavoriateSync)) {
						gotoOther(MyFavoriteActivity.class);
					}
				} else {
					gotoOtherForResult(new Intent(MyCartActivity.this, UserLoginActivity2.class),
							requestCodeGotoFavoriateLogin);
				}
				break;
			case R.id.tvSettlement:
				// Both promotion flags must be set. Otherwise the dialog offers to reload via
				// syncLocalData or to close the screen.
				if (isLargePromation && isReduction) {
					if (AppStatic.isLogined()) {
						// Pending deltas are synced first with requestCodeNextSync. The callback
						// then performs a click on tvSettlement instead of going straight to
						// doSubmit here.
						if (listSyncStep.size() > 0) {
							ShowLoadingDialog(MyCartActivity.this);
							cartService.sync(0, listSyncStep, requestCodeNextSync);
						} else {
							doSubmit();
						}
					} else {
						// The login result returns under requestCodeSettlementLogin, where
						// onActivityResult merges the local cart or re-clicks settlement.
						Intent intent = new Intent(MyCartActivity.this, UserLoginActivity2.class);
						intent.putExtra("fromShoppingcart", true);
						gotoOtherForResult(intent, requestCodeSettlementLogin);
					}
				} else {
					new AppleStyleConfirmDialog(MyCartActivity.this) {
						@Override
						public void pozDo(AppleStyleConfirmDialog dialog) {
							dialog.dismiss();
							ShowLoadingDialog(MyCartActivity.this);
							syncLocalData();
						}

						@Override
						public void negDo(AppleStyleConfirmDialog dialog) {
							dialog.dismiss();
							MyCartActivity.this.finish();
						}
					}.showDialog("提示", "您的网络异常，点“确定”重新获取购物车商品才能结算哦！", "确定", "取消");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Wires views, listeners, services and their callbacks but loads no cart data; onResume starts
	 * the loading each time the screen is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_cart);
		UMonUtils.UMonEvent(this, "V2_SelectShoppingCart", "", AppStatic.getCustomerID() + "");

		// A fresh order-info object is created for each activity creation, so welfare selections
		// and totals from an earlier cart do not carry over. statistical, AdapterCart and both
		// submit paths read and write this shared object.
		AppStatic.makeOrdersInfoVO = new MakeOrdersInfoVO();
		listSyncStep = new ArrayList<CartItemSyncVO>();
		//界面控件赋值
		topBar = (TopBarView) findViewById(R.id.topBar);
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
		llTotal = (LinearLayout) findViewById(R.id.llTotal);
		llOthersBuy = (LinearLayout) findViewById(R.id.llOthersBuy);
		llSettlement = (LinearLayout) findViewById(R.id.llSettlement);
		ll_add_package = (LinearLayout) findViewById(R.id.ll_add_package);
		lvList = (ListView) findViewById(R.id.lvList);
		gridOthersBuy = (GridView) findViewById(R.id.gridOthersBuy);
		tvSettlement = (TextView) findViewById(R.id.tvSettlement);
		tv_package = (TextView) findViewById(R.id.tv_package);
		ImgHome = (HomeTabView) findViewById(R.id.ImgHome);
		needResume = true;
		tvGotoFavoriate = (TextView) findViewById(R.id.tvGotoFavoriate);
		tvGotoHome = (TextView) findViewById(R.id.tvGotoHome);

		tvCheckAll = (TextView) findViewById(R.id.tvCheckAll);
		btn_CheckAll = (TextView) findViewById(R.id.btn_CheckAll);
		tvDelete = (TextView) findViewById(R.id.tvDelete);
		tvNumAll = (TextView) findViewById(R.id.tvNumAll);

		tvPriceTotal = (TextView) findViewById(R.id.tvPriceTotal);
		tvReduction = (TextView) findViewById(R.id.tvReduction);
		//设置点击事件
		tvGotoFavoriate.setOnClickListener(this);
		ll_add_package.setOnClickListener(this);
		tvGotoHome.setOnClickListener(this);

		topBar.setDrawableRightIco(R.drawable.search);
		topBar.setLeftOnClickListener(this);
		topBar.setRightOnClickListener(this);
		tvCheckAll.setOnClickListener(this);
		btn_CheckAll.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvSettlement.setOnClickListener(this);
		ImgHome.setOnClickListener(this);

		localCartService = new LocalCartServiceImpl(getApplicationContext());
		// The gift DAO is used only for logged-out users, to persist gift check changes in
		// giftCcheckedChangeListener.
		localCartItemGiftDao = AppDaoSession.getSingle(MyCartActivity.this).getLocalCartItemGiftDao();
		listProduct = new ArrayList<LocalCartItemProduct>();
		myCartActivity = this;
		listLargeSpending = new ArrayList<LargeSpendingItemVO>();
		listReduction = new ArrayList<LargeSpendingItemVO>();
		// The adapter keeps references to listProduct and listLargeSpendingPater, so those lists
		// are filled in place and never reassigned after this point.
		adapterCart = new AdapterCart(MyCartActivity.this, listProduct, listLargeSpendingPater);
		lvList.setAdapter(adapterCart);
		// An empty footer view is added. Item clicks on positions beyond listProduct, such as the
		// footer and the welfare or promotion rows, are filtered out in the listener below.
		lvList.addFooterView(
				new View(MyCartActivity.this));
		lvList.setEmptyView(llEmpty);

		lvList.setOnItemClickListener(

				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// Pending deltas are sent before leaving for the product page.
						syncNoBack(0);
						dismissPopupWindow();

						if (position < listProduct.size()) {
							LocalCartItemProduct localCartItemProduct = listProduct.get(position);

							long productVariantID = localCartItemProduct.getProductVariantID();

							// 单品促销出来的产品列表，获取第一个实际的商品主键
							if (productVariantID == 0) {

								// Bundle headers have variant ID 0, so the first child's variant
								// is opened instead; with no children, the detail is opened with
								// ID 0.
								if (localCartItemProduct.getLocalCartItemProduct() != null
										&& localCartItemProduct.getLocalCartItemProduct().size() > 0) {

									LocalCartItemProduct lp = localCartItemProduct.getLocalCartItemProduct().get(0);
									productVariantID = lp.getProductVariantID();
								}
							}

							gotoProductDetail(productVariantID,
									localCartItemProduct.getPromotionID() == null ? 0 : localCartItemProduct.getPromotionID());
						}
					}
				});

		lvList.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				final LocalCartItemProduct item = adapterCart.getItem(position);

				// Welfare and full-amount rows have no product, so getItem returns null and the
				// long press is consumed without a dialog.
				if (item==null) return true;

				new AppleStyleConfirmDialog(MyCartActivity.this) {
					@Override
					public void pozDo(AppleStyleConfirmDialog dialog) {

						ShowLoadingDialog(MyCartActivity.this);
						// Single-row delete reuses the batch path: clear the staging list, stage
						// the row with negative deltas, refresh the check-all state, then send.
						deleteList.clear();

						deleteOne(item);

						checkIfAllCheckedByUser();

						goDelete();

						dialog.dismiss();

					}

					@Override
					public void negDo(AppleStyleConfirmDialog dialog) {

						dialog.dismiss();
						HideLoadingDialog();
					}
				}.showDialog("提示", "确认要删除此商品吗？", "确定", "取消");
				return true;
			}
		});



		// The sync callback is shared by every cartService.sync call. On success it drops pending
		// deltas and the local store, stores the server's welfare list, and then uses the type
		// (the request code passed to sync) to pick the follow-up action. On failure it shows a
		// toast and, only for requestCodeFinishSync, closes the screen without another sync
		// attempt.
		cartService = new CartServiceImpl();
		cartService.setSyncCallBackListener(new CartServiceSyncCallBackListener() {
			@Override
			public void onSuccess(ResultBusinessVO<CartSyncBackVO> result, int type) {
				if (result.isSuccess()) {

					listSyncStep.clear();
					localCartService.deleteAll();
					CartSyncBackVO cartSyncBackVO = result.getData();

					// The welfare list is stored before the switch, so every successful sync
					// refreshes it whatever the type.
					AppStatic.makeOrdersInfoVO.setCartWelFareVOList(cartSyncBackVO.getCartWelFareVOList());

					switch (type) {
						// Both the initial and the resume load store the server list globally,
						// where notifyCartNum and later onResume calls read it, and then redisplay
						// it.
						case requestCodeInitSync:
							AppStatic.ListServerCartItemProduct = cartSyncBackVO.getListProduct();
							HideLoadingDialog();
							showData(AppStatic.ListServerCartItemProduct);
							Log.d("onResume的值", "" + onResume);

							break;
						case requestCodeResume:
							AppStatic.ListServerCartItemProduct = cartSyncBackVO.getListProduct();
							showData(AppStatic.ListServerCartItemProduct);
							HideLoadingDialog();
							break;
						case requestCodeNextSync:
							HideLoadingDialog();

							// listSyncStep is empty now, so this click reaches doSubmit instead of
							// syncing again.
							tvSettlement.performClick();

							break;
						case requestCodeFinishSync:
							HideLoadingDialog();
							// finish now finds nothing pending and closes.
							finish();
							break;

						case requestCodeGotoFavoriateSync:
							HideLoadingDialog();
							tvGotoFavoriate.performClick();
							break;
						case requestCodeGotoHomeSync:
							HideLoadingDialog();
							tvGotoHome.performClick();

							break;

						case requestCodeGotoRightMenuSync:
							HideLoadingDialog();
							topBar.ivRight.performClick();
							break;
						default:
							HideLoadingDialog();
					}
				} else {
					HideLoadingDialog();
					toast("同步数据失败");
					// Closing through super skips the overridden finish, which would otherwise try
					// the same sync again.
					if (type == requestCodeFinishSync) MyCartActivity.super.finish();
				}
			}

			@Override
			public void onFailure(ServiceException e, int type) {

				HideLoadingDialog();
				toast("同步数据失败");
				if (type == requestCodeFinishSync) MyCartActivity.super.finish();
			}
		});
		// 服务器端返回不符合订单条件促销时的处理
		cartService.setInvalidPromotionCallBackListener(new CartServiceGetInvaidPromotionCallBackListener() {

			// Handles the server's list of promotions that no longer qualify. For each returned
			// promotion, it looks for a checked cart row with the same positive promotion ID. The
			// first match shows a dialog with the promotion name and the server's reason and stops
			// submission. If nothing matches, or the list is null or empty, doSubmit runs. A
			// result that is not a success does nothing, and a network failure only hides the
			// loading dialog.
			@Override
			public void onSuccess(ResultBusinessVO<List<LocalCartItemProduct>> result) {

				if (result.isSuccess()) {

					List<LocalCartItemProduct> list = result.getData();

					if (list != null && list.size() > 0) {

						boolean doFinish = true;

						for (LocalCartItemProduct localCartItemProduct : list) {

							for (LocalCartItemProduct i : listProduct) {

								if (i.getCheck() && (i.getPromotionID() > 0 && i.getPromotionID().equals(localCartItemProduct.getPromotionID()))) {

									doFinish = false;

									String promoName = i.getPromotionName();
									// Long names are shortened to their first 10 characters plus
									// "...". A 15-character name shows 10 characters and the
									// ellipsis; a 12-character name is shown whole.
									if (!TextUtils.isEmpty(promoName) && promoName.length() > 12) {
										promoName = promoName.substring(0, 10) + "...";
									}

									new AppleStyleConfirmDialog(MyCartActivity.this) {
										@Override
										public void pozDo(AppleStyleConfirmDialog dialog) {
											dialog.dismiss();

										}

										@Override
										public void negDo(AppleStyleConfirmDialog dialog) {

											dialog.dismiss();
										}
									}.showDialog("提示", String.format("促销:%s已失效, \n失效原因:%s", promoName, localCartItemProduct.getStatusMsg()), "确定", "");

									break;
								}

							}

							if (!doFinish) {
								break;
							}
						}

						if (doFinish) {
							doSubmit();
						}

					} else if (list == null || list.size() == 0) {

						doSubmit();
					}

				}

			}

			@Override
			public void onFailure(ServiceException e) {

				HideLoadingDialog();

			}
		});



		sectionService = new SectionServiceImpl();
		// Fills the recommendation grid shown for an empty cart. The grid is one row: its width is
		// 106 dp times the product count, with one column per product, so 4 products give a 424 dp
		// wide, 4-column grid. This callback shows the grid only while the cart has no rows and no
		// welfare list; a failed request is only logged.
		sectionService.setSectionServiceGetListCallBackListener(new SectionServiceGetListCallBackListener() {
			@Override
			public void onSuccess(ResultBusinessVO<SectionVO> result) {

				if (result.isSuccess()) {
					SectionVO sectionVO = result.getData();
					List<SectionProductVO> listSectionProduct = sectionVO.getListSectionProduct();

					int i = AppStatic.dp2px(106.0F);
					i *= listSectionProduct.size();
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(i, LinearLayout.LayoutParams.WRAP_CONTENT);
					gridOthersBuy.setLayoutParams(lp);

					gridOthersBuy.setNumColumns(listSectionProduct.size());
					othersBuyAdapater = new OthersBuyAdapater(listSectionProduct);
					gridOthersBuy.setAdapter(othersBuyAdapater);

					//设置布局
					boolean isShow = listProduct.size() <= 0 && !AppStatic.makeOrdersInfoVO.hasWelFareList();
					llOthersBuy.setVisibility(isShow ? View.VISIBLE : View.GONE);

				} else {
					llOthersBuy.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(ServiceException e) {
				Log.e(tag, "获取大家都在买数据失败：" + e.getMessage());
			}
		});

	}

	/**
	 * Reads the local store and groups its rows with OperatePromoData. Logged in, the rows are
	 * sent to the server, and the requestCodeInitSync callback displays the server's result.
	 * Logged out, the grouped local rows are displayed directly.
	 */
	private void syncLocalData() {
		List<LocalCartItemProduct> listData = localCartService.getList();
		List<LocalCartItemProduct> operateData = new ArrayList<>();
		operateData = operatePromoData(listData);
		if (AppStatic.isLogined()) {

			syncLocalCartItem(operateData);
		} else {
			Log.d("syncLocalData执行了","syncLocalData执行了&&&");
			showData(operateData);
		}
	}

	public List<LocalCartItemProduct> operatePromoData(List<LocalCartItemProduct> listData) {
		OperatePromoData operatePromoData = new OperatePromoData();
		return operatePromoData.operatePromoData(listData);
	}

	/**
	 * Converts the grouped rows into sync entries and sends them. If another sync is in progress
	 * (CartServiceImpl.isSyncing), it retries after 500 ms by calling syncLocalData again. That
	 * call re-reads the local store, so the retry sends the latest local contents.
	 */
	private void syncLocalCartItem(List<LocalCartItemProduct> listData) {
		OperatePromoData operatePromoData = new OperatePromoData();
		List<CartItemSyncVO> list = operatePromoData.getListSync(listData);
		if (CartServiceImpl.isSyncing) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					syncLocalData();
				}
			}, 500);
		} else

		{

			cartService.sync(1, list, requestCodeInitSync);
		}

	}

	/**
	 * Rebuilds listProduct in place from data, restoring each row's check state from the saved
	 * selection. It then recomputes with full-amount promotions re-evaluated. A null list leaves
	 * the cart empty.
	 */
	private void showData(List<LocalCartItemProduct> data) {
		listProduct.clear();
		if (data != null) {
			for (LocalCartItemProduct item : data) {
				item.setCheck(getCheckedState(MyCartActivity.this, item));

				Log.d("newQty", String.format("promotionid :%s:qty:%s", item.getPromotionID(), item.getQty()));
				listProduct.add(item);
			}

		}

		statistical(true);
	}
	/**
	 * Same as showData, but recomputes with statistical(false), leaving the full-amount promotion
	 * selection as it is. onResume uses it to paint the cached server list before fresh promotion
	 * data arrives.
	 */
	private void showDataDontGetLager(List<LocalCartItemProduct> data) {
		listProduct.clear();
		if (data != null) {
			for (LocalCartItemProduct item : data) {
				item.setCheck(getCheckedState(MyCartActivity.this, item));

				Log.d("newQty", String.format("promotionid :%s:qty:%s", item.getPromotionID(), item.getQty()));
				listProduct.add(item);
			}
		statistical(false);
			}

	}

	/**
	 * Applies a check change on a full-amount promotion option; the view's tag is the
	 * LocalCartItemGift that AdapterCart built for the option, matched to its promotion by ID.
	 * Checking an option with stock selects it, deselects the previously selected one so only one
	 * is active, and copies its gift items into listLargeSpending. Checking one without stock
	 * shows a sold-out dialog, unchecks the box and returns without recomputing. Unchecking clears
	 * the selection. The closing statistical(false) keeps this choice instead of auto-selecting
	 * one.
	 */
	public void MyonCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dismissPopupWindow();


		listLargeSpending.clear();
		LocalCartItemGift localCartItemGiftVO = (LocalCartItemGift) buttonView.getTag();

		for (LargeSpendingItemVO p : listLargeSpendingPater) {
			if (p.getPromotionID() == localCartItemGiftVO.getPromotionID()) {
				if (isChecked) {
					if (p.getUUQTY4List() > 0) {
						p.setCheck(true);
						localCartItemGiftVO.setCheck(true);
						if (isCheckLargeSpending != null) {
							isCheckLargeSpending.setCheck(false);
						}
						isCheckLargeSpending = p;
						for (LargeSpendingItemVO pg : p.getLargeSpendingItemVOlist()) {
							pg.setCheck(isChecked);
						}
						listLargeSpending.addAll(p.getLargeSpendingItemVOlist());
						break;

					} else {
						p.setCheck(false);
						localCartItemGiftVO.setCheck(false);
						new AppleStyleConfirmDialog(MyCartActivity.this, 3) {
							@Override
							public void pozDo(AppleStyleConfirmDialog dialog) {
								dismiss();

							}

							@Override
							public void negDo(AppleStyleConfirmDialog dialog) {
								dismiss();
							}
						}.showDialog("提示", "该商品人气爆棚，已售罄", "确定", "");
						buttonView.setChecked(false);
						return;
					}
				} else {
					p.setCheck(false);
					localCartItemGiftVO.setCheck(false);
					isCheckLargeSpending = null;
				}
			}

		}
		isRefreshCheck = false;
		statistical(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(" onStart执行了", " onStart执行了……………………");
	}

	/**
	 * Sets isCheckedAll when every row is checked and updates the label and icon. An empty list
	 * counts as all checked, since a count of 0 equals the size 0.
	 */
	private void checkIfAllCheckedByUser() {// 用户点击后判断是否全选

		int i = 0;

		for (LocalCartItemProduct a : listProduct) {
			if (a.getCheck()) {
				i++;
			}
		}

		if (i == listProduct.size()) {
			isCheckedAll = true;
		} else {
			isCheckedAll = false;
		}

		tvCheckAll.setText(isCheckedAll ? "取消" : "全选");
		btn_CheckAll.setBackgroundResource(isCheckedAll ? R.drawable.common_selected : R.drawable.common_unselected2);

	}

	/**
	 * The cached server list is painted first, without re-evaluating promotions. When needResume
	 * is set, settlement is blocked until promotion data arrives and welfare selections are
	 * cleared. The promotion, package and cart requests then start; the cart request ends in the
	 * sync callback, which redisplays the list.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		isRefreshCheck = true;
		showDataDontGetLager(AppStatic.ListServerCartItemProduct);
		if (needResume) {
			ShowLoadingDialog(MyCartActivity.this);

			isLargePromation = false;

			clearWelfareCheckState(this);

			goGetShoppingCartSyncPromotForLargeSpending();
			getPackageSection();

			syncLocalData();

		} else {

			needResume = true;

		}

	}

	// 请求满额促销数据
	public void goGetShoppingCartSyncPromotForLargeSpending() {
		// Resets the stock flags and the selected promotion, so the next selection or
		// auto-selection fetches promotion stock again.
		islistLargeSpendingPaterHasStockQTY = false;
		islistLargeSpendingPaterHasStockQTYing = false;
		isCheckLargeSpending = null;
		cartService.goGetShoppingCartSyncPromotForLargeSpending(GetShoppingCartSyncPromotForLargeSpendingCallBack);
	}

	/**
	 * When set, the promotion callback hides the loading dialog and clears the flag.
	 */
	boolean isstatistical = false;
	/**
	 * Parses the full-amount promotion response, where "Table" holds the promotions and "Table1"
	 * their gift items. Gifts are grouped by promotion ID and attached to their promotion, every
	 * promotion starts unchecked, and the result replaces listLargeSpendingPaterALL. The success
	 * path ends with statistical(true), which filters the promotions by the cart total. A failure
	 * empties the list and keeps settlement blocked.
	 */
	private AjaxUtilCallBackListener GetShoppingCartSyncPromotForLargeSpendingCallBack = new AjaxUtilCallBackListener() {

		@Override
		public void onSuccess(ResultVO resultVO) {
			listLargeSpendingPaterALL.clear();
			if (resultVO.isSuccess()) {
				isLargePromation = true;

				JsonObject jsonObject = resultVO.getData();
				List<LargeSpendingItemVO> table = AppConstant.GSON.fromJson(jsonObject.get("Table"), new TypeToken<List<LargeSpendingItemVO>>() {
				}.getType());
				List<LargeSpendingItemVO> table1 = AppConstant.GSON.fromJson(jsonObject.get("Table1"), new TypeToken<List<LargeSpendingItemVO>>() {
				}.getType());

				// 按促销ID归类赠品
				Map<Long, List<LargeSpendingItemVO>> gifmap = new HashMap<Long, List<LargeSpendingItemVO>>();
				List<LargeSpendingItemVO> listgifini = null;
				// Grouping example: gifts with promotion IDs 7, 7 and 9 produce {7: [first,
				// second], 9: [third]}.
				for (LargeSpendingItemVO largeSpendingItemVO : table1) {
					if (gifmap.containsKey(largeSpendingItemVO.getPromotionID())) {
						listgifini = gifmap.get(largeSpendingItemVO.getPromotionID());
						listgifini.add(largeSpendingItemVO);
						gifmap.put(largeSpendingItemVO.getPromotionID(), listgifini);
					} else {
						listgifini = new ArrayList<>();
						listgifini.add(largeSpendingItemVO);
						gifmap.put(largeSpendingItemVO.getPromotionID(), listgifini);
					}
				}

				// Promotions with no gifts in Table1 keep whatever gift list Gson produced for
				// them.
				for (int i = 0; i < table.size(); i++) {
					LargeSpendingItemVO largeSpendingItemVO = table.get(i);
					largeSpendingItemVO.setCheck(false);//初始化，均为未选中状态
					if (gifmap.containsKey(largeSpendingItemVO.getPromotionID())) {
						largeSpendingItemVO.setLargeSpendingItemVOlist(gifmap.get(largeSpendingItemVO.getPromotionID()));
					}

				}


				listLargeSpendingPaterALL.addAll(table);

			} else {
				HideLoadingDialog();
				isLargePromation = false;
				toast("获取满额促销数据失败");
				Log.e(tag, "获取满额促销数据失败：" + resultVO.getMsg());
			}
			if (isstatistical) {
				HideLoadingDialog();
				isstatistical = false;
			}

			statistical(true);
		}

		@Override
		public void onFailure(ServiceException e) {
			listLargeSpendingPaterALL.clear();
			isLargePromation = false;
			HideLoadingDialog();
			if (isstatistical) {
				statistical(true);
				isstatistical = false;
			}
		}
	};


	/**
	 * Recomputes counts, totals and promotion state from the checked rows. With isPautOver true,
	 * it also re-filters full-amount promotions by the new total and may auto-select a free one.
	 * With false, it keeps the current promotion state, as after a manual option choice. It then
	 * refreshes the list, the check-all state, the package entry, the cart badge count and the
	 * total at the bottom, and chooses between the totals bar and the empty-cart recommendations.
	 */
	private void statistical(boolean isPautOver) {

		isCheckedAll = true;
		numAll =0;
		numProduct=0;

		JSONObject jsonObject1 = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonObject1.put("ShoppingCartProduct", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		double priceProduct = 0;
		double priceGift = 0;
		double priceDiscount = 0;//差异价

		//预售金额
		double aDouble = 0;

		// Only checked rows count. Bundle rows are summed through their children and plain rows
		// directly. Each item is priced at UnitPrice when it belongs to a promotion and at
		// RetailMemberPrice otherwise.
		for (LocalCartItemProduct a : listProduct) {

			if (a.getCheck()) {

				//判断单品集合
				if (a.getLocalCartItemProduct() != null && a.getLocalCartItemProduct().size() > 0) {
					for (LocalCartItemProduct cipp : a.getLocalCartItemProduct()) {
						numAll = numAll + cipp.getQty();
						numProduct = numProduct + cipp.getQty();

						// Example: a child with Qty 2, a positive promotion ID and UnitPrice 9.9
						// adds 19.8 to priceProduct.
						double doubleProduct = Arith.mul(cipp.getQty(),
								(cipp.getPromotionID() > 0 ? cipp.getUnitPrice() : cipp.getRetailMemberPrice()));
						priceProduct = Arith.add(priceProduct, doubleProduct);
						//促销价格计算
						priceDiscount = a.getPromotionID() > 0 ? Arith.add(priceDiscount, Arith.mul(cipp.getQty(), cipp.getUnitPrice())) : priceDiscount;
						//预售价格计算
						if ("PreSale".equals(a.getProductTypeKey())) {
							// Pre-sale amounts are collected separately so they can be excluded
							// from the full-amount threshold below.
							aDouble = Arith.add(aDouble, doubleProduct);
						} else {
							jsonArray.put(getJSONObject4Data(cipp));
						}

					}
				} else {
					numAll = numAll + a.getQty();
					numProduct = numProduct + a.getQty();

					double doubleProduct = Arith.mul(a.getQty(),
							(a.getPromotionID() > 0 ? a.getUnitPrice() : a.getRetailMemberPrice()));
					priceProduct = Arith.add(priceProduct, doubleProduct);
					//促销价格计算
					priceDiscount = a.getPromotionID() > 0 ? Arith.add(priceDiscount, Arith.mul(a.getQty(), a.getUnitPrice())) : priceDiscount;
					//预售价格计算
					if ("PreSale".equals(a.getProductTypeKey())) {
						aDouble = Arith.add(aDouble, doubleProduct);
					} else {
						jsonArray.put(getJSONObject4Data(a));
					}
				}

				// Checked gifts add Qty × Price to priceGift and their quantity to numAll, but not
				// to numProduct.
				List<LocalCartItemGift> localCartItemGiftVOList = a.getListGift();

				if (localCartItemGiftVOList != null) {
					for (LocalCartItemGift localCartItemGiftVO : localCartItemGiftVOList) {

						if (localCartItemGiftVO.getCheck()) {
							priceGift = Arith.add(priceGift,
									Arith.mul(localCartItemGiftVO.getQty(), localCartItemGiftVO.getPrice()));
							numAll = numAll + localCartItemGiftVO.getQty();

							jsonArray.put(getJSONObject4Data(localCartItemGiftVO));
						}

					}

				}

			}
		}
		// publicPreSaleD is the amount that full-amount promotions are measured against: products
		// plus gifts, minus the reduction price, minus pre-sale items. Example: products 120,
		// gifts 10, reduction 20 and pre-sale 30 give 80, so promotions with LevelPrice up to 80
		// qualify.
		if (isPautOver) {
			double jianPrice = 0;
			// When several reduction entries exist, the loop leaves the price of the last one.
			for (LargeSpendingItemVO largeSpendingItemVO : listReduction) {
				jianPrice = largeSpendingItemVO.getPrice();
			}

			publicPreSaleD = Arith.sub(Arith.sub(Arith.add(priceProduct, priceGift), jianPrice), aDouble);
			// Without successfully loaded promotion data, the qualifying list is left as it was.
			if (isLargePromation) {
				listLargeSpendingPater.clear();
				boolean isChecked = false;// 标记是否有满额勾选，只允许选一条
				if (listLargeSpendingPaterALL.size() > 0) {
					for (LargeSpendingItemVO p : listLargeSpendingPaterALL) {
						if (publicPreSaleD >= p.getLevelPrice()) {
							listLargeSpendingPater.add(p);
						}
					}
				}
				// inspectLargeSpending returns false when the current selection still qualifies
				// and has both stock and a positive price; the user's choice then stands and
				// nothing is auto-selected. In every other case any selection has been cleared,
				// and the first qualifying free option may be chosen.
				if (inspectLargeSpending()) {//判断是否满额勾选按钮是否需要去除


					listLargeSpending.clear();
					if (listLargeSpendingPater.size() > 0) {
						for (LargeSpendingItemVO largeSpendingItemVO : listLargeSpendingPater) {
							if (!isChecked) {//只允许能判断是否默认可以选中一条数据
								if (largeSpendingItemVO.getPrice() == 0) {
									// Auto-selection considers only options with Price 0. Once
									// stock counts are known, the first free option with stock is
									// selected together with all its gifts. Before that, a stock
									// request starts, and its callback runs statistical(true)
									// again with the counts filled in. The in-progress flag keeps
									// repeated iterations from starting more than one request.
									if (islistLargeSpendingPaterHasStockQTY) {
										if (largeSpendingItemVO.getUUQTY4List() > 0) {
											listLargeSpending.clear();
											for (LargeSpendingItemVO lstem : largeSpendingItemVO.getLargeSpendingItemVOlist()) {
												lstem.setCheck(true);

											}
											listLargeSpending.addAll(largeSpendingItemVO.getLargeSpendingItemVOlist());
											largeSpendingItemVO.setCheck(true);
											isCheckLargeSpending = largeSpendingItemVO;
											isChecked = true;
										}
									} else {
										// 未获取到库存，先获取库存
										goGetShoppingCartSyncPromotForLargeSpendingStocks(null);
									}
								}
							}
						}

					} else {
						isCheckLargeSpending = null;
					}
				}

			}
		}

		// The reduction price is recomputed here because the first computation only runs when
		// isPautOver is true.
		double jianPrice = 0;
		if (listReduction != null && listReduction.size() > 0) {
			for (LargeSpendingItemVO listR : listReduction) {
				jianPrice = listR.getPrice();
			}

		}
		// Selected full-amount gifts count toward the shown quantity and gift amount.
		if (listLargeSpending != null && listLargeSpending.size() > 0) {
			for (LargeSpendingItemVO a : listLargeSpending) {
				if (a.getCheck()) {
					numAll = numAll + a.getQty();
					priceGift = Arith.add(priceGift, Arith.mul(a.getQty(), a.getPrice()));
				}

			}
		}

		// The adapter is refreshed before the check-all state and badge count, so the list
		// reflects the recomputed selection of promotion options.
		adapterCart.notifyDataSetChanged();

		checkIfAllCheckedByUser();
		//红包套餐展示判断
		setPackageSection();
		notifyCartNum();

		// Shown total = products + gifts − reduction, plus the selected welfare amount when a
		// welfare list exists. Example: 100 + 5 − 10 = 95, and a selected welfare amount of 20
		// makes it 115.00.
		double a = Arith.add(priceProduct, priceGift);
		double b = Arith.sub(a, jianPrice);
		if (AppStatic.makeOrdersInfoVO.getCartWelFareVOList() != null){
			numAll += AppStatic.makeOrdersInfoVO.getSelectWelFareQty();
			b += AppStatic.makeOrdersInfoVO.getSelectWelFareAmount();
		}
		//右下角，商品数量，金额
		tvNumAll.setText(String.valueOf(numAll));
		tvPriceTotal.setText(String.format("￥%#.2f", b));
		Log.d("当前购物车的总金额：", String.format("￥%#.2f", b) + "赠送的金额" + jianPrice);

		// For an empty cart without welfare, the recommendations are requested while no grid
		// adapter exists yet, and the section callback decides their visibility. Once the adapter
		// exists, later calls just show them.
		if (listProduct.size() <= 0 && !AppStatic.makeOrdersInfoVO.hasWelFareList()) {
			llTotal.setVisibility(View.GONE);//总金额
			if (othersBuyAdapater == null) {
				sectionService.getSectionData(SectionNameEnum.HotSale.toString(), 0, 1, 1, 0);

			} else {
				llOthersBuy.setVisibility(View.VISIBLE);
			}

		} else {
			llTotal.setVisibility(View.VISIBLE);
			llOthersBuy.setVisibility(View.GONE);
		}

	}

	/**
	 * Removes the rows staged in deleteList. Logged out, each row is deleted from the local store
	 * and the list at once. Logged in, nothing is sent unless pending deltas exist (deleteOne
	 * records them). If stock still fits after removal, the deltas go to goShoppingCart_Delete,
	 * with flag 1 when the number of pending entries equals the row count and 0 otherwise. If
	 * stock does not fit, a full sync with requestCodeInitSync reloads the cart.
	 */
	private void goDelete() {
		if (!AppStatic.isLogined()) {// 没有登录，直接改本地库状态
			for (LocalCartItemProduct item : deleteList) {
				localCartService.delete(item);
				listProduct.remove(item);
			}
			deleteList.clear();
			statistical(true);
			HideLoadingDialog();
		} else {

			if (listSyncStep.size() > 0) {

				if (inspectUUstock(deleteList)) {

					CartServiceImpl.goShoppingCart_Delete(new AjaxUtilCallBackListener() {

						@Override
						public void onSuccess(ResultVO resultVO) {

							if (resultVO.getCode() == 1) {

								listSyncStep.clear();
								localCartService.deleteAll();

								for (LocalCartItemProduct localCartItemProduct : deleteList) {

									if (!AppStatic.isLogined()) {
										localCartService.delete(localCartItemProduct);
									}

									// Rows are also removed from the global server list, which
									// notifyCartNum counts for the badge.
									listProduct.remove(localCartItemProduct);
									AppStatic.ListServerCartItemProduct.remove(localCartItemProduct);
								}

								deleteList.clear();

								statistical(true);

								HideLoadingDialog();

							} else {
								ToastUtil.show(MyCartActivity.this, "删除失败" + resultVO.getMessage());
								HideLoadingDialog();
							}

						}

						@Override
						public void onFailure(ServiceException e) {
							ToastUtil.show(MyCartActivity.this, "删除失败" + e.getMessage());
							HideLoadingDialog();

						}

					}, listSyncStep, listProduct.size() == listSyncStep.size() ? 1 : 0);

				} else {
					cartService.sync(1, listSyncStep, requestCodeInitSync);
				}

			}
		}
	}

	/**
	 * Rows staged for removal by deleteOne. Each delete flow clears it before staging, and
	 * goDelete clears it after a successful removal.
	 */
	List<LocalCartItemProduct> deleteList = new ArrayList<LocalCartItemProduct>();

	/**
	 * Stages one row for deletion by recording deltas that cancel its whole quantity. Every child
	 * of a bundle, or the row itself, gets minus its Qty, and each checked gift gets minus its
	 * Qty. An unchecked gift's delta is 0, which save ignores. Example: a plain row of 3 records a
	 * delta of −3. The saved check state is reset to checked.
	 */
	private void deleteOne(LocalCartItemProduct item) {

		// 重置选中记录
		saveCheckedState(MyCartActivity.this, item, true);

		if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {

			for (LocalCartItemProduct localCartItemProduct : item.getLocalCartItemProduct()) {

				save(localCartItemProduct.getProductVariantID(),localCartItemProduct.getPromotionID(), localCartItemProduct.getPromotionItemID(), 0, localCartItemProduct.getQty() * -1,
						localCartItemProduct.getStepQty());// 清除数量
			}
		} else {
			save(item.getProductVariantID(), item.getPromotionID(), item.getPromotionItemID(), 0, item.getQty() * -1,
					item.getStepQty());// 清除数量

		}

		List<LocalCartItemGift> listGift = item.getListGift();
		if (listGift != null) {
			for (LocalCartItemGift localCartItemGiftVO : listGift) {
				save(localCartItemGiftVO.getProductVariantID(), localCartItemGiftVO.getPromotionID(),
						localCartItemGiftVO.getPromotionItemID(), localCartItemGiftVO.getPromotionGiftItemID(),
						(localCartItemGiftVO.getCheck() ? -1 : 0) * localCartItemGiftVO.getQty(),
						localCartItemGiftVO.getStepQty());// 清除数量

			}
		}
		deleteList.add(item);

	}

	/**
	 * Confirms and deletes every checked row; with none checked, it only shows a toast.
	 */
	private void deleteCheck() {
		boolean flag = false;// 判断是否已选中了商品

		Iterator<LocalCartItemProduct> it = listProduct.iterator();// 遍历，判断是否有被选中的商品
		while (it.hasNext()) {// 是否有下个元素
			LocalCartItemProduct a = it.next();
			if (a.getCheck()) {
				flag = true;
				break;
			}
		}

		if (flag) {

			new AppleStyleConfirmDialog(MyCartActivity.this) {
				@Override
				public void pozDo(AppleStyleConfirmDialog dialog) {

					ShowLoadingDialog(MyCartActivity.this);

					dialog.dismiss();

					deleteList.clear();

					for (LocalCartItemProduct item : listProduct) {

						if (item.getCheck()) {

							deleteOne(item);
						}

					}

					checkIfAllCheckedByUser();

					goDelete();
				}

				@Override
				public void negDo(AppleStyleConfirmDialog dialog) {

					dialog.dismiss();
					HideLoadingDialog();
				}
			}.showDialog("提示", "确认要删除所选中商品吗？", "确定", "取消");

		} else {
			toast("请选择要删除的商品");
			HideLoadingDialog();
		}

	}

	/**
	 * 设置全选状态
	 *
	 * @param bFlag
	 *            true 选中，false 不选中
	 *
	 */
	private void setAllCheck(boolean bFlag) {// 全选或全不选

		// Sets the check state of every row, its bundle children and its gifts, and saves each
		// row's state so redraws keep it.
		for (LocalCartItemProduct item : listProduct) {
			item.setCheck(bFlag);// 设置全选或全不选
			saveCheckedState(MyCartActivity.this, item, bFlag);

			if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
				for (LocalCartItemProduct localCartItemProduct : item.getLocalCartItemProduct()) {
					localCartItemProduct.setCheck(bFlag);
				}
			}

			List<LocalCartItemGift> listGift = item.getListGift();

			if (listGift != null && listGift.size() > 0) {
				for (LocalCartItemGift localCartItemGiftVO : listGift) {
					if (bFlag) {
						localCartItemGiftVO.setCheck(bFlag);

					} else {
						localCartItemGiftVO.setCheck(bFlag);

					}
				}
			}

		}

	}



	/**
	 * Handles a product gift's checkbox. Checking a gift also checks the product that owns it,
	 * found by matching the gift in each row's gift list, so the gift is counted together with its
	 * product. For logged-out users, the change is saved in the local gift table. Totals are then
	 * recomputed with promotions re-evaluated.
	 */
	OnCheckedChangeListener giftCcheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			dismissPopupWindow();

			LocalCartItemGift localCartItemGiftVO = (LocalCartItemGift) buttonView.getTag();

			localCartItemGiftVO.setCheck(isChecked);

			if (isChecked) {
				boolean preturn = true;

				for (LocalCartItemProduct product : listProduct) {

					List<LocalCartItemGift> listGift = product.getListGift();

					for (LocalCartItemGift lG : listGift) {
						if (lG.equals(localCartItemGiftVO)) {
							product.setCheck(true);
							saveCheckedState(MyCartActivity.this, product, true);
							preturn = false;
							break;
						}
					}

					if (!preturn) {
						break;
					}

				}

			}

			if (!isLogined()) {
				localCartItemGiftDao.update(localCartItemGiftVO);
			}

			statistical(true);

		}
	};

	/**
	 * Full-amount options need stock counts before a choice can be applied. When the counts are
	 * missing, they are fetched first and the choice is applied in the fetch callback, whether or
	 * not the fetch succeeded.
	 */
	OnCheckedChangeListener largeSpendingCcheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

			if (islistLargeSpendingPaterHasStockQTY) {
				MyonCheckedChanged(buttonView, isChecked);
			} else {
				//判断库存
				goGetShoppingCartSyncPromotForLargeSpendingStocks(new SetSomeThingCallBlack() {
					@Override
					public void doSomeThing() {
						MyonCheckedChanged(buttonView, isChecked);
					}
				});
			}

		}
	};

	/**
	 * Handles a row's checkbox: saves the row's state, refreshes check-all, gives every gift of
	 * the row the same state, then recomputes with promotions re-evaluated.
	 */
	private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			dismissPopupWindow();

			LocalCartItemProduct item = (LocalCartItemProduct) buttonView.getTag();

			item.setCheck(isChecked);
			saveCheckedState(MyCartActivity.this, item, isChecked);

			checkIfAllCheckedByUser();

			List<LocalCartItemGift> listGift = item.getListGift();

			if (listGift != null && listGift.size() > 0) {
				boolean isfirst = true;
				for (LocalCartItemGift localCartItemGiftVO : listGift) {

					localCartItemGiftVO.setCheck(isChecked);
					isfirst = false;
				}

			}

			isRefreshCheck = true;

			statistical(true);

		}
	};

	/**
	 * Click handler for the quantity area of bundle children. It opens the adjustment screen for
	 * the parent row, passing its IDs, quantity, stock and item count as separate extras. The
	 * result returns through onActivityResult like other quantity changes.
	 */
	protected class ProductListClickListener implements OnClickListener {
		Context context;
		LocalCartItemProduct parentItem;

		ProductListClickListener(Context context, LocalCartItemProduct parentItem) {
			this.context = context;
			this.parentItem = parentItem;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.llNum:
				case R.id.tvNum:

					dismissPopupWindow();

					LocalCartItemProduct lp = parentItem;

					Intent isubIntent = new Intent(context, AdjustmentNumActivity.class);
					isubIntent.putExtra("ProductVariantID", lp.getProductVariantID());
					isubIntent.putExtra("PromotionID", lp.getPromotionID());
					isubIntent.putExtra("Qty", lp.getQty());
					isubIntent.putExtra("UUStockQty", lp.getUUStockQty());
					isubIntent.putExtra("ItemCount", lp.getItemCount());
					startActivityForResult(isubIntent, requestCodeAdjustmentNum);
					break;

				default:
					break;
			}
		}

	}

	/**
	 * Views of one bundle child row in ProductListAdapter; AdapterCart declares its own ViewHolder
	 * with a different set of fields.
	 */
	protected class ViewHolder {
		protected ImageView ivFlag;
		protected ImageView ivZFlag;
		protected CheckBox cbCheck;
		protected CheckBox cbNoCheck;
		protected ImageView ivProduct;
		protected TextView tvName;
		protected TextView tvPrice;
		protected TextView tvVipPrice;
		protected TextView tvNumNoEdit;
		protected ImageView tvSub;
		protected TextView tvNum;
		protected ImageView tvAdd;
		protected LinearLayout llNum;
		protected LinearLayout llNumNoEdit;
	}

	/**
	 * Read-only list of a bundle's children inside a cart row: checkboxes are hidden and the
	 * quantity is shown in the non-editable field.
	 */
	private class ProductListAdapter extends BaseAdapter {
		Context context;

		List<LocalCartItemProduct> list;
		LayoutInflater inflater;
		LocalCartItemProduct parentItem;

		public ProductListAdapter(Context context, List<LocalCartItemProduct> list, LocalCartItemProduct parentItem) {
			this.inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			this.list = list;
			this.parentItem = parentItem;
			this.context = context;
		}

		public int getCount() {
			return list.size();
		}

		public LocalCartItemProduct getItem(int location) {
			return list.get(location);
		}

		public long getItemId(int location) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LocalCartItemProduct item = list.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_cart_item_promotions, parent, false);
			}

			// The holder is stored as the view's tag, so lookups and the click listener are
			// created once per inflated view and reused when the view is recycled.
			holder = (ViewHolder) convertView.getTag();

			if (holder == null) {
				holder = new ViewHolder();
				holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
				holder.cbNoCheck = (CheckBox) convertView.findViewById(R.id.cbNoCheck);
				holder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
				holder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
				holder.ivZFlag = (ImageView) convertView.findViewById(R.id.ivZFlag);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				holder.tvVipPrice = (TextView) convertView.findViewById(R.id.tvVipPrice);
				holder.llNum = (LinearLayout) convertView.findViewById(R.id.llNum);
				holder.llNumNoEdit = (LinearLayout) convertView.findViewById(R.id.llNumNoEdit);
				holder.tvSub = (ImageView) convertView.findViewById(R.id.tvSub);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				holder.tvAdd = (ImageView) convertView.findViewById(R.id.tvAdd);
				holder.tvNumNoEdit = (TextView) convertView.findViewById(R.id.tvNumNoEdit);

				ProductListClickListener effect = new ProductListClickListener(context, parentItem);

				holder.llNum.setOnClickListener(effect);
				holder.tvNum.setOnClickListener(effect);

				convertView.setTag(holder);
			}

			holder.ivFlag.setVisibility(View.VISIBLE);
			holder.ivZFlag.setVisibility(View.GONE);
			holder.llNum.setTag(item);
			holder.tvNum.setTag(item);
			holder.cbCheck.setVisibility(View.GONE);
			holder.cbNoCheck.setVisibility(View.GONE);
			holder.tvNumNoEdit.setText(String.valueOf(item.getQty()));
			holder.llNumNoEdit.setVisibility(View.VISIBLE);
			holder.llNum.setVisibility(View.GONE);

			Glide.with(MyCartActivity.this.getApplicationContext()).load(item.getItemImagePath()).apply(AppStatic.glide_options).into( holder.ivProduct);

			ToolsUtil.setVariantName4FuckingServer(item, holder.tvName, MyCartActivity.this);

			holder.tvPrice.setText(String.format("￥%#.2f", item.getUnitPrice()));

			return convertView;
		}

	}

	/**
	 * Adapter for the recommendation grid; text, price, image and click handler are bound when a
	 * view is first inflated.
	 */
	private class OthersBuyAdapater extends BaseAdapter {


		private List<SectionProductVO> mylist = null;

		OthersBuyAdapater(List<SectionProductVO> mylist) {
			this.mylist = mylist;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {

			return mylist.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final SectionProductVO sectionProductVO = mylist.get(position);

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_grid_others_buy, null);

				final ImageView ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
				TextView tvVarriantName = (TextView) convertView.findViewById(R.id.tvVarriantName);
				TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				Glide.with(MyCartActivity.this.getApplicationContext()).load(sectionProductVO.getItemImagePath()).apply(AppStatic.glide_options).into(ivProduct);


				tvVarriantName.setText(sectionProductVO.getVariantName());

				// 价格
				float discountRate = 1;

				// Member-priced products are multiplied by the logged-in user's discount rate when
				// that rate is non-zero. Example: NowPrice 20 with rate 0.9 shows ￥18.00;
				// otherwise NowPrice is shown as is.
				if (AppStatic.isLogined() && AppStatic.getUser().getDiscountRate() != 0) {
					discountRate = AppStatic.getUser().getDiscountRate();
				}
				double nowPrice = sectionProductVO.getNowPrice();
				tvPrice.setText(String.format(Locale.CHINA, "￥%#.2f",
						sectionProductVO.getIsMemberPrice() == 1 ? nowPrice * discountRate : nowPrice));

				ivProduct.setTag(sectionProductVO.getProductVariantID());
				ivProduct.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						syncNoBack(0);

						gotoProductDetail(Long.parseLong(ivProduct.getTag().toString()), sectionProductVO.getPromotionID());
					}
				});

			}

			return convertView;
		}

	}

	/**
	 * Starts a background sync of pending deltas for a logged-in user and returns true if it did.
	 * Callers that get true wait for the sync callback, where flag selects the follow-up; flag 0
	 * falls to the default branch, which only hides the loading dialog. Returns false when logged
	 * out or when nothing is pending.
	 */
	private boolean syncNoBack(int flag) {
		boolean isSync = false;
		if (AppStatic.isLogined()) {// 已登录，先同步
			if (listSyncStep.size() > 0) {

				cartService.sync(0, listSyncStep, flag);
				isSync = true;
			}
		}
		return isSync;
	}

	/**
	 * typeFlag is the bit mask built by doSubmit: 1 for normal items, 2 for pre-sale items, 3 for
	 * both. Values 0 and 1 submit normal items and 2 submits pre-sale items. Value 3 shows a popup
	 * with the item counts so the user picks which group to settle.
	 */
	public void goSubmitOK(int typeFlag, List<CartItemSyncVO> listSync) {

		switch (typeFlag) {
			case 0:
			case 1:// 普通商品
				doSubmit4typeKey(1);
				break;
			case 2:// 预售商品
				doSubmit4typeKey(0);
				break;
			case 3:// 普通商品和预售商品都有，由用户选择
				MyCartCheckVO vo = new MyCartCheckVO(NormalNum, PreSaleNum);
				View view = View.inflate(MyCartActivity.this, R.layout.pop_window_mycart_check, null);
				MyCartCheckPopWindow myCartCheckPopWindow = new MyCartCheckPopWindow(
						new MyCartCheckPopWindow.MyCartCheckPopWindowCallBack() {
							@Override
							public void backCart() {

							}

							@Override
							public void goSubmit(int typeKey) {

								doSubmit4typeKey(typeKey);
							}

						}, MyCartActivity.this, view, -1, -1, true, vo);

				myCartCheckPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

				break;
		}

	}

	/**
	 * 按商品类型结算
	 *
	 * @param typeKey 0 预售商品，1 普通商品
	 */
	private void doSubmit4typeKey(final int typeKey) {
		// Builds and checks the order for one product type, where 0 is pre-sale and 1 is normal;
		// only normal orders include full-amount gifts and reductions. Checked rows of the chosen
		// type are validated (expired promotion, status -999, stock) and converted into sync
		// entries with their prices. The minimum delivery amount is then checked, the server stock
		// check runs, and on success MakeOrdersActivityNew is opened.
		final List<CartItemSyncVO> listSync = new ArrayList<CartItemSyncVO>();
		final List<LocalCartItemProduct> list = new ArrayList<>();

		List<LargeSpendingItemVO> listON = null;
		List<LargeSpendingItemVO> listONON = null;
		if (typeKey == 1) {
			listON = listLargeSpending;
			listONON = listReduction;
		}
		boolean flagreturn = false;
		AppStatic.ListOrdersMakedItemProduct.clear();
		double priceDiscount = 0;// 会员优惠价格
		double priceProduct = 0;// 金额
		double priceGift = 0;// 赠送的金额，是算的正常金额
		for (LocalCartItemProduct rp : listProduct) {

			if (rp.getCheck()) {
				// Rows of the other type are skipped entirely, including their gifts.
				if (typeKey == 0 && !"PreSale".equals(rp.getProductTypeKey()))
					continue;
				else if (typeKey == 1 && "PreSale".equals(rp.getProductTypeKey()))
					continue;

				if (!rp.getIsValid()) {
					SimpleAlertDialog("提示", String.format("促销活动'%s'已失效: %s", rp.getPromotionName(), rp.getStatusMsg()), "确定", "");
					return;
				}
				if ("-999".equals(rp.getStatusCode())) {
					String name = rp.getVariantName();
					if (name != null && name.contains("<br>")) {
						name = name.split("<br>")[0];
					}
					SimpleAlertDialog("提示", String.format("您购物车中的 “%s” 商品不能购买，原因：%s。", name, rp.getStatusMsg()), "确定", "");
					return;
				}

				// Bundle headers (positive promotion ID, variant 0) pass this check; their
				// children are checked for stock one by one below.
				if (rp.getUUStockQty() < rp.getQty() || rp.getPromotionID() != 0) {
					if (!(rp.getPromotionID() > 0 && rp.getProductVariantID() == 0)) {
						String productName = GetProductName(rp);
						if (rp.getUUStockQty() <= 0) {
							SimpleAlertDialog("提示", String.format("“%s”没有库存，暂不能下单，请手动取消", productName), "确定", "");
						} else if (rp.getQty() > rp.getUUStockQty()) {
							SimpleAlertDialog("提示", String.format("“%s”库存不足", productName), "确定", "");
						}

						flagreturn = true;
						break;
					}
				}

				AppStatic.ListOrdersMakedItemProduct.add(rp);

				if (rp.getLocalCartItemProduct() != null && rp.getLocalCartItemProduct().size() > 0) {

					for (LocalCartItemProduct childItem : rp.getLocalCartItemProduct()) {

						if (childItem.getUUStockQty() < childItem.getQty()) {

							SimpleAlertDialog("提示", String.format(" 促销%s中 %s库存不足", rp.getPromotionName(), childItem.getVariantName()), "确定",
									"");
							return;
						}
						// Retail prices feed priceProduct, and the gap to the paid price feeds
						// priceDiscount. Example: retail 10, member price 8 and Qty 3 add 30 to
						// priceProduct and 6 to priceDiscount.
						priceProduct += Arith.mul(childItem.getRetailUnitPrice(), childItem.getQty());

						priceDiscount += (childItem.getRetailUnitPrice() - (childItem.getPromotionID() > 0 ? childItem.getUnitPrice()
								: childItem.getRetailMemberPrice())) * childItem.getQty();

						CartItemSyncVO cisv = new CartItemSyncVO();
						cisv.setProductVariantID(childItem.getProductVariantID());
						cisv.setPromotionGiftItemID(0L);
						cisv.setPromotionID(childItem.getPromotionID());
						cisv.setPromotionItemID(childItem.getPromotionItemID());
						cisv.setQty(childItem.getQty());
						cisv.setStepQty(childItem.getStepQty());
						cisv.setIsPreDel(childItem.getIsPreDel());
						listSync.add(cisv);
					}

				} else {

					priceProduct += Arith.mul(rp.getRetailUnitPrice(), rp.getQty());

					priceDiscount += (rp.getRetailUnitPrice()
							- (rp.getPromotionID() > 0 ? rp.getUnitPrice() : rp.getRetailMemberPrice())) * rp.getQty();

					CartItemSyncVO cisv = new CartItemSyncVO();
					cisv.setProductVariantID(rp.getProductVariantID());
					cisv.setPromotionGiftItemID(0L);
					cisv.setPromotionID(rp.getPromotionID());
					cisv.setPromotionItemID(rp.getPromotionItemID());
					cisv.setQty(rp.getQty());
					cisv.setStepQty(rp.getStepQty());
					cisv.setIsPreDel(rp.getIsPreDel());
					listSync.add(cisv);
				}

				// 商品的礼品一定要校验这两项
				List<LocalCartItemGift> listGift = rp.getListGift();
				if (listGift != null) {

					List<CartItemSyncVO> listgiftsyncvo = new ArrayList<CartItemSyncVO>();

					for (LocalCartItemGift la : listGift) {

						if (la.getCheck()) {

							// If any checked gift of the row is short of stock, none of that row's
							// gift entries are sent and the row goes into list. callBack4Dialog
							// later asks whether to continue without those gifts.
							if (la.getUUStockQty() < la.getQty()) {
								list.add(rp);
								listgiftsyncvo.clear();
								break;
							} else {
								priceGift += Arith.mul(la.getPrice(), la.getQty());

								priceProduct += Arith.mul(la.getRetailUnitPrice(), la.getQty());

								priceDiscount += Arith.mul(la.getRetailUnitPrice() - la.getPrice(), la.getQty());

								listgiftsyncvo.add(getListGift4CartItemSyncVO(la));
							}

						}
					}

					listSync.addAll(listgiftsyncvo);
				}

			}
		}
		// A stock problem found in the loop ends submission after its message.
		if (flagreturn) {
			return;
		}
		// 选中商品传给确认界面数据
		if (listSync.size() > 0 || (AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() == 1)) {
			// Submission needs items or a delivered welfare selection to continue; the selected
			// welfare amount is added to the product amount.
			if (AppStatic.makeOrdersInfoVO != null) {
				priceProduct += AppStatic.makeOrdersInfoVO.getSelectWelFareAmount();
			}
			// The amount sent to the server stock check is products minus discount, taken before
			// full-amount gifts are added.
			final double priceCheck = Arith.sub(priceProduct, priceDiscount);
			if (listON != null) {// 满额赠送
				for (LargeSpendingItemVO lcp : listON) {
					if (lcp.getCheck()) {
						priceProduct += Arith.mul(lcp.getPrice(), lcp.getQty());
						priceGift += Arith.mul(lcp.getPrice(), lcp.getQty());

						listSync.add(getlistLargeSpending4CartItemSyncVO(lcp));
					}

				}
			}

			if (listONON != null && listONON.size() > 0) {// 满额减免
				for (LargeSpendingItemVO listR : listONON) {
					AppStatic.makeOrdersInfoVO.setPromotionID(listR.getPromotionID());
					AppStatic.makeOrdersInfoVO.setDiscountAmount(listR.getPrice());
					break;
				}
			} else {
				AppStatic.makeOrdersInfoVO.setPromotionID(0L);
				AppStatic.makeOrdersInfoVO.setDiscountAmount(0.0);
			}

			AppStatic.makeOrdersInfoVO.setListProduct(listSync);
			AppStatic.makeOrdersInfoVO.setPriceProduct(priceProduct);
			AppStatic.makeOrdersInfoVO.setPriceDiscount(priceDiscount);
			AppStatic.makeOrdersInfoVO.setPriceGift(priceGift);
			AppStatic.makeOrdersInfoVO.setAmountDue(priceProduct);
			AppStatic.makeOrdersInfoVO.setAmountPaid(Arith.sub(priceProduct, priceDiscount));

			// An order below the minimum delivery amount from AppStatic, without a delivered
			// welfare selection, is refused with a dialog offering the home page. appleDialog is
			// reused and only shown when not already showing, so repeated clicks do not stack
			// dialogs.
			if ((AppStatic.makeOrdersInfoVO.getPriceTotalPay() - AppStatic.makeOrdersInfoVO.getDiscountAmount()) < Integer
					.valueOf(AppStatic.getgetMinDeliveryAmount())
					&& AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() == 0) {

				if (appleDialog == null) {
					appleDialog = new AppleStyleConfirmDialog(MyCartActivity.this, 3) {
						@Override
						public void pozDo(AppleStyleConfirmDialog dialog) {

							dialog.dismiss();
							appleDialog = null;
							gotoHomeAcitivity();
						}

						@Override
						public void negDo(AppleStyleConfirmDialog dialog) {
							dialog.dismiss();
							appleDialog = null;
						}
					};

				}

				if (!appleDialog.isShowing()) {
					appleDialog.showDialog("提示","您当前的订单金额未满"+AppStatic.getgetMinDeliveryAmount()+"元，不满足送货标准， 请继续选购商品！","去首页","取消");
				}

			} else {

				// Code 1 opens the order screen with the total quantity and the type. The gift
				// dialog comes first, and if any entry has IsPreDel 1, so does a confirmation that
				// those items cannot be delivered at once. Code 3 carries a refreshed cart, which
				// replaces the list and discards pending deltas. Code 2 only shows the server's
				// message.
				ShowLoadingDialog(MyCartActivity.this);
				// 结算前校验库存
				cartService.goShoppingCart_CheckStock(priceCheck, listSync, new CartServiceSyncCallBackListener() {
					@Override
					public void onSuccess(ResultBusinessVO<CartSyncBackVO> result, int type) {
						HideLoadingDialog();
						if (result.getCode() == 1) {
							int totalQty = 0;
							boolean isPreDel = false;
							for (CartItemSyncVO cisv : listSync) {
								totalQty += cisv.getQty();
								if (cisv.getIsPreDel() == 1) {
									isPreDel = true;
								}
							}
							if (AppStatic.makeOrdersInfoVO != null) {
								totalQty += AppStatic.makeOrdersInfoVO.getSelectWelFareQty();
							}
							final Intent intent = new Intent(MyCartActivity.this, MakeOrdersActivityNew.class);
							intent.putExtra("MAKE_ORDERS_CART", "" + totalQty);
							intent.putExtra("TypeKey", typeKey == 0 ? "PreSale" : "Normal");
							final boolean finalIsPreDel = isPreDel;
							callBack4Dialog(list, new SetSomeThingCallBlack() {
								@Override
								public void doSomeThing() {
									if (finalIsPreDel) {
										new AppleStyleConfirmDialog(MyCartActivity.this, 2) {
											@Override
											public void pozDo(AppleStyleConfirmDialog dialog) {
												intent.putExtra("TypeKey", "isPreDel");
												MyCartActivity.this.gotoOtherForResult(intent, requestCodeMakeOrdersActivityNew);
												dismiss();
											}

											@Override
											public void negDo(AppleStyleConfirmDialog dialog) {
												dismiss();
											}
										}.showDialog("提示", Html.fromHtml("您要结算的商品包含 <font color='#f0302f'>"
												+ AppStatic.getCity().getPreDeliveryTitle()
												+ " </font>商品，不支持立即送达。是否继续去结算？"), "是", "否");
									} else {
										MyCartActivity.this.gotoOtherForResult(intent, requestCodeMakeOrdersActivityNew);
									}
								}
							});
						} else if (result.getCode() == 3) {
							SimpleAlertDialog("提示", result.getMsg(), "确定", "");
							listSyncStep.clear();
							localCartService.deleteAll();
							AppStatic.ListServerCartItemProduct = result.getData().getListProduct();
							showData(AppStatic.ListServerCartItemProduct);
						} else if (result.getCode() == 2) {
							SimpleAlertDialog("提示", result.getMsg(), "确定", "");
						} else {
							toast("结算判断失败");
						}
					}

					@Override
					public void onFailure(ServiceException e, int type) {
						HideLoadingDialog();
						toast("结算判断失败");
					}
				});

			}

		} else {
			// With nothing to settle, a selected welfare item alone is refused. The message is
			// about the minimum amount when the welfare amount is below it, and otherwise says
			// welfare items cannot be settled alone.
			if (AppStatic.makeOrdersInfoVO.getSelectWelFareQty() > 0) {
				AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(MyCartActivity.this) {
					@Override
					public void pozDo(AppleStyleConfirmDialog dialog) {
						dialog.dismiss();
						Intent intent = new Intent(MyCartActivity.this, HomeActivity.class);
						intent.putExtra("homePage", 1);
						gotoOther4NoAnim(intent);
					}

					@Override
					public void negDo(AppleStyleConfirmDialog dialog) {
						dialog.dismiss();
					}
				};
				if (AppStatic.makeOrdersInfoVO.getSelectWelFareAmount() < Double.valueOf(AppStatic.getgetMinDeliveryAmount())) {
					dialog.showDialog("提示", String.format(Locale.CHINA, "您当前的订单金额未满%s元，不满足送货标准，请继续选购商品！",
							AppStatic.getgetMinDeliveryAmount()), "去选商品", "取消");
				} else {
					dialog.showDialog("提示", "福利商品不能单独结算，再选一些商品吧~", "去选商品", "取消");
				}
			} else {
				toast("请选择商品");
			}

		}
	}

	/**
	 * Validates the checked rows of every type and prepares the order; unlike doSubmit4typeKey, it
	 * lets an invalid row with status -888 through. It counts normal and pre-sale items into
	 * NormalNum and PreSaleNum and builds a type bit mask. It adds selected full-amount gifts
	 * (counted as normal) and selected welfare amounts, checks the minimum delivery amount, and
	 * hands over to goSubmitOK. The type-specific path then repeats the work for the group finally
	 * chosen.
	 */
	private void doSubmit() {

		final List<CartItemSyncVO> listSync = new ArrayList<CartItemSyncVO>();
		final List<LocalCartItemProduct> list = new ArrayList<>();
		int typeFlag = 0;// 1 普通商品，2 预售商品
		NormalNum = 0;
		PreSaleNum = 0;
		boolean flagreturn = false;
		AppStatic.ListOrdersMakedItemProduct.clear();
		double priceDiscount = 0;// 会员优惠价格
		double priceProduct = 0;// 金额
		double priceGift = 0;// 赠送的金额
		for (LocalCartItemProduct rp : listProduct) {

			if (rp.getCheck()) {
				if (!rp.getIsValid() && !"-888".equals(rp.getStatusCode())) {
					SimpleAlertDialog("提示", String.format("促销活动'%s'已失效: %s", rp.getPromotionName(), rp.getStatusMsg()), "确定", "");
					return;
				}

				if ("-999".equals(rp.getStatusCode())) {
					String name = rp.getVariantName();
					if (name != null && name.contains("<br>")) {
						name = name.split("<br>")[0];
					}
					SimpleAlertDialog("提示", String.format("您购物车中的 “%s” 商品不能购买，原因：%s。", name, rp.getStatusMsg()), "确定", "");
					return;
				}

				if (rp.getUUStockQty() < rp.getQty() || rp.getPromotionID() != 0) {
					if (!(rp.getPromotionID() > 0 && rp.getProductVariantID() == 0)) {
						String productName = GetProductName(rp);
						if (rp.getUUStockQty() <= 0) {
							SimpleAlertDialog("提示", String.format("“%s”没有库存，暂不能下单，请手动取消", productName), "确定", "");
						} else if (rp.getQty() > rp.getUUStockQty()) {
							SimpleAlertDialog("提示", String.format("“%s”库存不足", productName), "确定", "");
						}

						flagreturn = true;
						break;
					}
				}

				AppStatic.ListOrdersMakedItemProduct.add(rp);

				if (rp.getLocalCartItemProduct() != null && rp.getLocalCartItemProduct().size() > 0) {

					for (LocalCartItemProduct childItem : rp.getLocalCartItemProduct()) {

						// Each bundle child must have stock for its own quantity; the first
						// shortfall ends submission with a message naming the promotion and the
						// item.
						if (childItem.getUUStockQty() >= childItem.getQty()) {
							priceProduct += Arith.mul(childItem.getRetailUnitPrice(), childItem.getQty());

							priceDiscount += (childItem.getRetailUnitPrice() - (childItem.getPromotionID() > 0 ? childItem.getUnitPrice()
									: childItem.getRetailMemberPrice())) * childItem.getQty();

							listSync.add(getLocalCartItemProduct4CartItemSyncVO(childItem));
						} else {
							SimpleAlertDialog("提示", String.format(" 促销%s中 %s库存不足", rp.getPromotionName(), childItem.getVariantName()), "确定",
									"");
							return;

						}

					}

				} else {
						priceProduct += Arith.mul(rp.getRetailUnitPrice(), rp.getQty());

						priceDiscount += (rp.getRetailUnitPrice()
								- (rp.getPromotionID() > 0 ? rp.getUnitPrice() : rp.getRetailMemberPrice())) * rp.getQty();
						listSync.add(getListProduct4CartItemSyncVO(rp));
				}

				// 商品的礼品一定要校验这两项
				List<LocalCartItemGift> listGift = rp.getListGift();
				if (listGift != null) {

					List<CartItemSyncVO> listgiftsyncvo = new ArrayList<CartItemSyncVO>();

					for (LocalCartItemGift la : listGift) {

						if (la.getCheck()) {

							if (la.getUUStockQty() < la.getQty()) {
								list.add(rp);
								listgiftsyncvo.clear();
								break;
							} else {
								priceGift += Arith.mul(la.getPrice(), la.getQty());

								priceProduct += Arith.mul(la.getRetailUnitPrice(), la.getQty());

								priceDiscount += Arith.mul(la.getRetailUnitPrice() - la.getPrice(), la.getQty());

								listgiftsyncvo.add(getListGift4CartItemSyncVO(la));
							}

						}
					}

					listSync.addAll(listgiftsyncvo);
				}

				// An empty type key or "Normal" sets bit 1, "PreSale" sets bit 2, and any other
				// key sets nothing. Example: one Normal row and one PreSale row give 1 | 2 = 3,
				// which makes goSubmitOK ask the user.
				String productTypeKey = rp.getProductTypeKey();
				if (TextUtils.isEmpty(productTypeKey)) {
					// 为空默认为普通产品
					typeFlag = typeFlag | 1;
					NormalNum = NormalNum + getQTY4Product(rp);
				} else {
					switch (productTypeKey) {
						case "PreSale":
							// 预售
							typeFlag = typeFlag | 2;
							PreSaleNum = PreSaleNum + getQTY4Product(rp);
							break;
						case "Normal":
							// 正常
							typeFlag = typeFlag | 1;
							NormalNum = NormalNum + getQTY4Product(rp);
							break;

					}
				}
			}
		}

		if (flagreturn) {
			return;
		}

		// 选中商品传给确认界面数据
		if (listSync.size() > 0 || (AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() == 1)) {
			// Full-amount gifts are added here regardless of type; doSubmit4typeKey(0) leaves them
			// out again for pre-sale orders.
			if (listLargeSpending != null) {// 满额赠送
				for (LargeSpendingItemVO lcp : listLargeSpending) {
					if (lcp.getCheck()) {
						priceProduct += Arith.mul(lcp.getPrice(), lcp.getQty());
						priceGift += Arith.mul(lcp.getPrice(), lcp.getQty());

						listSync.add(getlistLargeSpending4CartItemSyncVO(lcp));
						NormalNum = NormalNum + lcp.getQty();
					}

				}
			}

			// Only the first reduction entry's promotion and price are passed to the order;
			// without one, both are reset to zero.
			if (listReduction != null && listReduction.size() > 0) {// 满额减免
				AppStatic.makeOrdersInfoVO.setPromotionID(listReduction.get(0).getPromotionID());
				AppStatic.makeOrdersInfoVO.setDiscountAmount(listReduction.get(0).getPrice());
			} else {
				AppStatic.makeOrdersInfoVO.setPromotionID(0L);
				AppStatic.makeOrdersInfoVO.setDiscountAmount(0.0);
			}

			List<CartWelFareVO> cartWelFareVOList = AppStatic.makeOrdersInfoVO.getCartWelFareVOList();
			if (cartWelFareVOList != null) {
				for (CartWelFareVO vo : cartWelFareVOList) {
					if (vo.isSelected()) {
						priceProduct += vo.getAmount();
					}
				}
			}

			AppStatic.makeOrdersInfoVO.setListProduct(listSync);
			AppStatic.makeOrdersInfoVO.setPriceProduct(priceProduct);
			AppStatic.makeOrdersInfoVO.setPriceDiscount(priceDiscount);
			AppStatic.makeOrdersInfoVO.setPriceGift(priceGift);
			AppStatic.makeOrdersInfoVO.setAmountDue(priceProduct);
			AppStatic.makeOrdersInfoVO.setAmountPaid(Arith.sub(priceProduct, priceDiscount));

			if ((AppStatic.makeOrdersInfoVO.getPriceTotalPay() - AppStatic.makeOrdersInfoVO.getDiscountAmount()) < Integer
					.valueOf(AppStatic.getgetMinDeliveryAmount())
					&& AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() == 0) {
				if (appleDialog == null) {
					appleDialog = new AppleStyleConfirmDialog(MyCartActivity.this, 3) {
						@Override
						public void pozDo(AppleStyleConfirmDialog dialog) {
							dialog.dismiss();
							appleDialog = null;
							gotoHomeAcitivity();
						}

						@Override
						public void negDo(AppleStyleConfirmDialog dialog) {
							dialog.dismiss();
							appleDialog = null;
						}
					};

				}

				if (!appleDialog.isShowing()) {
					appleDialog.showDialog("提示","您当前的订单金额未满"+AppStatic.getgetMinDeliveryAmount()+"元，不满足送货标准， 请继续选购商品！","去首页","取消");
				}

			} else {

				final int finalTypeFlag = typeFlag;
				// For mixed carts, the type popup comes first and the gift-shortage dialog is not
				// shown here; doSubmit4typeKey shows it for the chosen type.
				if (finalTypeFlag == 3) {

					goSubmitOK(finalTypeFlag, listSync);

				} else {
					callBack4Dialog(list, new SetSomeThingCallBlack() {

						@Override
						public void doSomeThing() {
							goSubmitOK(finalTypeFlag, listSync);
						}
					});

				}

			}

		} else {
			if (AppStatic.makeOrdersInfoVO.getSelectWelFareQty() > 0) {
				AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(MyCartActivity.this) {
					@Override
					public void pozDo(AppleStyleConfirmDialog dialog) {
						dialog.dismiss();
						Intent intent = new Intent(MyCartActivity.this, HomeActivity.class);
						intent.putExtra("homePage", 1);
						gotoOther4NoAnim(intent);
					}

					@Override
					public void negDo(AppleStyleConfirmDialog dialog) {
						dialog.dismiss();
					}
				};
				if (AppStatic.makeOrdersInfoVO.getSelectWelFareAmount() < Double.valueOf(AppStatic.getgetMinDeliveryAmount())) {
					dialog.showDialog("提示", String.format(Locale.CHINA, "您当前的订单金额未满%s元，不满足送货标准，请继续选购商品！",
							AppStatic.getgetMinDeliveryAmount()), "去选商品", "取消");
				} else {
					dialog.showDialog("提示", "福利商品不能单独结算，再选一些商品吧~", "去选商品", "取消");
				}
			} else {
				toast("请选择商品");
			}

		}

	}

	/**
	 * When list holds rows whose gifts ran out, it shows their promotion names joined by "、" and
	 * asks whether to continue. "是" runs the callback and "否" only closes the dialog, while an
	 * empty list runs the callback at once. The last character is cut off to drop the trailing
	 * separator, so promotions A and B produce “A”、“B”.
	 */
	public void callBack4Dialog(List<LocalCartItemProduct> list, final SetSomeThingCallBlack setSomeThingCallBlack) {
		String a = null;
		StringBuffer sb = new StringBuffer();
		if (list.size() > 0) {

			for (LocalCartItemProduct localCartItemProduct : list) {
				sb.append("“" + localCartItemProduct.getPromotionName() + "”、");
			}
			a = String.format("下列促销<br> %s <br>的赠品<font color='#ff0000'>已赠完</font>，<br>是否取消赠品继续购买？",
					sb.substring(0, sb.length() - 1));

			new AppleStyleConfirmDialog(MyCartActivity.this, 4) {
				@Override
				public void pozDo(AppleStyleConfirmDialog dialog) {
					setSomeThingCallBlack.doSomeThing();
					this.dismiss();
				}

				@Override
				public void negDo(AppleStyleConfirmDialog dialog) {
					this.dismiss();

				}
			}.showDialog("提示", Html.fromHtml(a), "是", "否");
		} else {
			setSomeThingCallBlack.doSomeThing();
		}

	}

	/**
	 * Builds the same sync entries as submission for all checked rows, their checked gifts and the
	 * selected full-amount gifts, without stock checks, type filtering or prices.
	 */
	public List<CartItemSyncVO> getDoSubmitList() {
		List<CartItemSyncVO> listSync = new ArrayList<CartItemSyncVO>();
		for (LocalCartItemProduct rp : listProduct) {
			if (rp.getCheck()) {
				if (rp.getLocalCartItemProduct() != null && rp.getLocalCartItemProduct().size() > 0) {
					for (LocalCartItemProduct childItem : rp.getLocalCartItemProduct()) {
						listSync.add(getLocalCartItemProduct4CartItemSyncVO(childItem));
					}
				} else {
					listSync.add(getListProduct4CartItemSyncVO(rp));
				}

				List<LocalCartItemGift> listGift = rp.getListGift();
				if (listGift != null) {
					List<CartItemSyncVO> listgiftsyncvo = new ArrayList<CartItemSyncVO>();
					for (LocalCartItemGift la : listGift) {
						if (la.getCheck()) {
							listgiftsyncvo.add(getListGift4CartItemSyncVO(la));
						}
					}
					listSync.addAll(listgiftsyncvo);
				}
			}
		}

		if (listLargeSpending != null) {
			for (LargeSpendingItemVO lcp : listLargeSpending) {
				if (lcp.getCheck()) {
					listSync.add(getlistLargeSpending4CartItemSyncVO(lcp));
				}
			}
		}
		return listSync;
	}

	/**
	 * Sets every row to the opposite of the current all-checked state, then recomputes.
	 */
	private void tvCheckAll() {
		dismissPopupWindow();
		setAllCheck(!isCheckedAll);
		statistical(true);
		checkIfAllCheckedByUser();
	}

	/**
	 * Quantity counted for a row: its children or the row itself, plus its checked gifts. Example:
	 * children of 2 and 3 with a checked gift of 1 give 6.
	 */
	public int getQTY4Product(LocalCartItemProduct rp) {
		int num = 0;
		if (rp.getLocalCartItemProduct() != null && rp.getLocalCartItemProduct().size() > 0) {
			for (LocalCartItemProduct childItem : rp.getLocalCartItemProduct()) {
				num = num + childItem.getQty();
			}
		} else {
			num = num + rp.getQty();
		}
		List<LocalCartItemGift> listGift = rp.getListGift();
		if (listGift != null) {
			for (LocalCartItemGift la : listGift) {
				if (la.getCheck()) {
					num = num + la.getQty();
				}
			}
		}
		return num;
	}

	/**
	 * Gift entries keep their own gift item ID; the product entries below use 0 instead.
	 */
	private CartItemSyncVO getListGift4CartItemSyncVO(LocalCartItemGift la) {
		CartItemSyncVO cisv = new CartItemSyncVO();

		cisv.setProductVariantID(la.getProductVariantID());
		cisv.setPromotionGiftItemID(la.getPromotionGiftItemID());
		cisv.setPromotionID(la.getPromotionID());
		cisv.setPromotionItemID(la.getPromotionItemID());
		cisv.setQty(la.getQty());
		cisv.setStepQty(la.getStepQty());
		cisv.setIsPreDel(la.getIsPreDel());//预售权限
		return cisv;
	}

	private CartItemSyncVO getListProduct4CartItemSyncVO(LocalCartItemProduct rp) {
		CartItemSyncVO cisv = new CartItemSyncVO();

		cisv.setProductVariantID(rp.getProductVariantID());
		cisv.setPromotionGiftItemID(0L);
		cisv.setPromotionID(rp.getPromotionID());
		cisv.setPromotionItemID(rp.getPromotionItemID());
		cisv.setQty(rp.getQty());
		cisv.setStepQty(rp.getStepQty());
		cisv.setProductTypeKey(rp.getProductTypeKey());
		cisv.setIsPreDel(rp.getIsPreDel());//预售权限
		return cisv;
	}

	private CartItemSyncVO getLocalCartItemProduct4CartItemSyncVO(LocalCartItemProduct rp) {
		CartItemSyncVO cisv = new CartItemSyncVO();

		cisv.setProductVariantID(rp.getProductVariantID());
		cisv.setPromotionGiftItemID(0L);
		cisv.setPromotionID(rp.getPromotionID());
		cisv.setPromotionItemID(rp.getPromotionItemID());
		cisv.setQty(rp.getQty());
		cisv.setStepQty(rp.getStepQty());
		cisv.setProductTypeKey(rp.getProductTypeKey());
		cisv.setIsPreDel(rp.getIsPreDel());//预售权限
		return cisv;
	}

	/**
	 * Full-amount gifts have no promotion item, so that ID is 0 and StepQty equals Qty.
	 */
	private CartItemSyncVO getlistLargeSpending4CartItemSyncVO(LargeSpendingItemVO la) {
		CartItemSyncVO cisv = new CartItemSyncVO();

		cisv.setProductVariantID(la.getProductVariantID());
		cisv.setPromotionGiftItemID(la.getPromotionGiftItemID());
		cisv.setPromotionID(la.getPromotionID());
		cisv.setPromotionItemID(0L);
		cisv.setQty(la.getQty());
		cisv.setStepQty(la.getQty());
		cisv.setIsPreDel(la.getIsPreDel());//预售权限
		return cisv;
	}

	/**
	 * Names may contain "<br>" because AdapterCart appends status messages to variant names, so
	 * dialogs use only the text before the first "<br>". Promotion rows are named after their
	 * promotion.
	 */
	private String GetProductName(LocalCartItemProduct rp) {
		String variantName = null;
		if (rp.getPromotionID() > 0) {
			// 促销活动名称
			variantName = String.format("促销 %s", rp.getPromotionName());

		} else {
			// 真实商品名称
			variantName = String.format("商品 %s", rp.getVariantName());
		}
		if (variantName != null && variantName.contains("<br>")) {
			variantName = variantName.split("<br>")[0];
		}
		return variantName;
	}

	/**
	 * 接收数量修改后返回的消息，并进行同步到服务器
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results with RESULT_OK. A quantity change becomes a delta against the row's
		// current quantity and goes through changeQty. A settlement login merges the local cart
		// into the server or re-clicks settlement, and a favorites login re-clicks favorites.
		// Cancelled adjustment or order screens clear needResume, so onResume skips its reload.
		super.onActivityResult(requestCode, resultCode, data);
		int oqty = 0;
		if (resultCode == Activity.RESULT_OK) {
			notNeedRefreshCartNum = true;
			switch (requestCode) {
				case requestCodeAdjustmentNum:// 用户点击数量调整后返回

					needResume = false;

					long productVariantID = data.getLongExtra("ProductVariantID", 0);
					long promotionID = data.getLongExtra("PromotionID", 0);
					int qty = data.getIntExtra("Qty", 0);

					// The stub carries only the IDs and the current quantity. Example: current Qty
					// 2 and returned Qty 5 give changeQty(item, 3). If no row matches, the current
					// quantity is taken as 0 and the delta equals the returned quantity.
					LocalCartItemProduct item = new LocalCartItemProduct();
					item.setProductVariantID(productVariantID);
					item.setPromotionID(promotionID);

					for (LocalCartItemProduct localCartItemProduct : listProduct) {

						if (localCartItemProduct.getProductVariantID().equals(productVariantID)
								&& localCartItemProduct.getPromotionID().equals(promotionID)) {
							oqty = localCartItemProduct.getQty();

							break;
						}

					}
					item.setQty(oqty);
					changeQty(item, qty - oqty);

					break;
				case requestCodeSettlementLogin:// 登录后同步本地购物车数据再结算

					notNeedRefreshCartNum = true;
					needResume = false;

					List<LocalCartItemProduct> listProduct1 = localCartService.getList();
					List<LocalCartItemProduct> listData = new ArrayList<>();
					listData = operatePromoData(listProduct1);
					// With local rows, the merge goes through requestCodeInitSync, whose callback
					// only redisplays the list, so settlement must be clicked again; with none,
					// settlement resumes immediately.
					if (listProduct1 != null && listProduct1.size() > 0) {
						syncLocalCartItem(listData);
					} else {
						tvSettlement.performClick();

					}

					break;
				case requestCodeMakeOrders:
					notNeedRefreshCartNum = true;
					break;
				case requestCodeGotoFavoriateLogin:
					tvGotoFavoriate.performClick();
					break;

				default:
					break;
			}

		} else {

			switch (requestCode) {
				case requestCodeAdjustmentNum:
					notNeedRefreshCartNum = true;
					needResume = false;
					break;
				case requestCodeMakeOrders:
					notNeedRefreshCartNum = true;
					needResume = false;

					break;

				case requestCodeMakeOrdersActivityNew:
					needResume = false;
					break;

				default:
					break;
			}

		}

	}

	/**
	 * JSON form of a cart row with gift item ID 0, added to the array built in statistical.
	 */
	private JSONObject getJSONObject4Data(LocalCartItemProduct value) {
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("ProductVariantID", value.getProductVariantID());
			jsonObject1.put("PromotionGiftItemID", 0);
			jsonObject1.put("PromotionID", value.getPromotionID());
			jsonObject1.put("PromotionItemID", value.getPromotionItemID());
			jsonObject1.put("Qty", value.getQty());
			jsonObject1.put("StepQty", value.getStepQty());
			jsonObject1.put("isPreDel", value.getIsPreDel());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject1;
	}

	private JSONObject getJSONObject4Data(LocalCartItemGift value) {
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("ProductVariantID", value.getProductVariantID());
			jsonObject1.put("PromotionGiftItemID", value.getPromotionGiftItemID());
			jsonObject1.put("PromotionID", value.getPromotionID());
			jsonObject1.put("PromotionItemID", value.getPromotionItemID());
			jsonObject1.put("Qty", value.getQty());
			jsonObject1.put("StepQty", value.getStepQty());
			jsonObject1.put("isPreDel", value.getIsPreDel());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject1;
	}


	/**
	 * islistLargeSpendingPaterHasStockQTYing blocks more than one stock request and is reset only
	 * by a failed request or by goGetShoppingCartSyncPromotForLargeSpending.
	 * islistLargeSpendingPaterHasStockQTY marks the counts as fetched and is set by any successful
	 * response, even one whose code is not 1.
	 */
	boolean islistLargeSpendingPaterHasStockQTYing = false;
	boolean islistLargeSpendingPaterHasStockQTY = false;
	/**
	 * The full-amount promotion currently selected, or null; at most one is selected at a time.
	 */
	LargeSpendingItemVO isCheckLargeSpending = null;
	/**
	 * 检测是否满额勾选是否存在
	 */
	public Boolean inspectLargeSpending() {
		// Returns false only when the selected promotion is still in the qualifying list and has
		// both stock and a positive price. Otherwise any selection is cleared and true is
		// returned. Example: a selected option with Price 0 is cleared, so statistical can
		// re-select a free option automatically.
		if (isCheckLargeSpending != null) {
			if (listLargeSpendingPater.contains(isCheckLargeSpending)) {
				if (isCheckLargeSpending.getUUQTY4List() > 0 && isCheckLargeSpending.getPrice() > 0) {
					return false;
				} else {

					clearLargeSpendingCheck();
					return true;

				}
			} else {

				clearLargeSpendingCheck();

			}
		}
		return true;

	}

	/**
	 * Unchecks the selected promotion and its gifts, then clears the selection; callers check that
	 * it is non-null first.
	 */
	public void clearLargeSpendingCheck() {
		isCheckLargeSpending.setCheck(false);

		for (LargeSpendingItemVO pg : isCheckLargeSpending.getLargeSpendingItemVOlist()) {
			pg.setCheck(false);
		}
		isCheckLargeSpending = null;
	}

	/**
	 * NormalNum and PreSaleNum are counted by doSubmit and shown in the type popup; publicPreSaleD
	 * is the threshold amount from statistical.
	 */
	int NormalNum;
	int PreSaleNum;
	double publicPreSaleD;

	/**
	 * Fetches stock counts for full-amount promotions once per reset. Each promotion in
	 * listLargeSpendingPaterALL gets the HasStock value of the entry with its promotion ID, and
	 * promotions without an entry keep their count. Afterwards the given callback runs, or
	 * statistical(true) runs when none was given.
	 */
	public void goGetShoppingCartSyncPromotForLargeSpendingStocks(final SetSomeThingCallBlack setSomeThingCallBlack) {

		if (!islistLargeSpendingPaterHasStockQTYing) {
			islistLargeSpendingPaterHasStockQTYing = true;
			ShowLoadingDialog(MyCartActivity.this);
			cartService.goGetShoppingCartSyncPromotForLargeSpendingStocks(new AjaxUtilCallBackListener() {

				@Override
				public void onSuccess(ResultVO resultVO) {
					islistLargeSpendingPaterHasStockQTY = true;
					HideLoadingDialog();

					if (resultVO.getCode() == 1) {

						Type lsi = new TypeToken<List<LargeSpendingItemStockQTY>>() {
						}.getType();

						JsonObject data = resultVO.getData();

						List<LargeSpendingItemStockQTY> listRules = AppConstant.GSON.fromJson(data.get("Table"), lsi);

						for (LargeSpendingItemVO largeSpendingItemVO : listLargeSpendingPaterALL) {

							for (int i = 0; i < listRules.size(); i++) {

								LargeSpendingItemStockQTY lsistockQTY = listRules.get(i);

								if (largeSpendingItemVO.getPromotionID() == lsistockQTY.getPromotionID()) {
									largeSpendingItemVO.setUUQTY4List(lsistockQTY.getHasStock());
									break;
								}
							}

						}
					}

					if (setSomeThingCallBlack != null) {
						setSomeThingCallBlack.doSomeThing();
					} else {
						statistical(true);
					}

				}

				@Override
				public void onFailure(ServiceException e) {
					islistLargeSpendingPaterHasStockQTY = false;
					islistLargeSpendingPaterHasStockQTYing = false;
					toast("大额促销库存获取失败,稍后尝试");
					if (setSomeThingCallBlack != null) {
						setSomeThingCallBlack.doSomeThing();
					} else {
						statistical(true);
					}
					HideLoadingDialog();
				}
			});
		}

	}

	/**
	 * Badge count over the whole server list, checked or not: the children's or the row's own
	 * quantity, plus every gift's quantity. Example: a row of 2 with a gift of 1, plus a bundle
	 * with children of 1 and 1, counts 5. The count goes to GetCartNum and AppStatic.
	 */
	public void notifyCartNum() {
		int cartNum = 0;
		for (LocalCartItemProduct rp : AppStatic.ListServerCartItemProduct) {
			if (rp.getLocalCartItemProduct() != null && rp.getLocalCartItemProduct().size() > 0) {
				for (LocalCartItemProduct childItem : rp.getLocalCartItemProduct()) {
					cartNum = cartNum + childItem.getQty();
				}
			} else {
				cartNum = cartNum + rp.getQty();
			}
			List<LocalCartItemGift> listGift = rp.getListGift();

			for (LocalCartItemGift a : listGift) {

				cartNum = cartNum + a.getQty();
			}
		}
		Log.d("获取到的购物车的数量1：", "数量：" + cartNum);
		GetCartNum.returnCartNum = cartNum;

		AppStatic.Cart_Num = cartNum;
	}

	/**
	 * Cart list adapter. Positions 0 to listProduct.size() − 1 are product rows, followed by an
	 * optional welfare row and then an optional full-amount promotion row. Views are inflated anew
	 * for every position rather than recycled.
	 */
	private class AdapterCart extends BaseAdapter {

		Context context;
		List<LocalCartItemProduct> listProduct;
		List<LargeSpendingItemVO> listLargeSpending;
		LayoutInflater inflater;
		private final int hei;
		/**是否满额赠送*/
		boolean hasLargeSpending = false;
		//是否满额福利活动
		boolean hasWelFare = false ;

		public AdapterCart(Context context, List<LocalCartItemProduct> listProduct, List<LargeSpendingItemVO> listLargeSpending) {
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			this.listProduct = listProduct;
			this.listLargeSpending = listLargeSpending;
			hei = (int) DeviceUtil.dip2pxf(context,16);

		}

		/**
		 * Counts the rows and sets hasLargeSpending and hasWelFare, which getView relies on, so
		 * getView uses the flags from the latest count. Example: 3 products with both extras give
		 * 5 rows, with welfare at position 3 and promotions at position 4.
		 */
		@Override
		public int getCount() {
			int count = listProduct.size();
			hasLargeSpending = false;
			hasWelFare = false;
			if (listLargeSpending.size() > 0) {
				count = count + 1;
				hasLargeSpending = true;
			}
			List<CartWelFareVO> cartWelFareVOList = AppStatic.makeOrdersInfoVO.getCartWelFareVOList();
			if (cartWelFareVOList != null && cartWelFareVOList.size() > 0){
				count += 1;
				hasWelFare = true;
			}
			return count;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public LocalCartItemProduct getItem(int position) {
			if (position >= listProduct.size())

			{
				return null;
			} else {
				return listProduct.get(position);
			}

		}

		@SuppressLint("InlinedApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null item means one of the extra rows after the products.
			LocalCartItemProduct item = getItem(position);
			if (item == null) {

				// Welfare row: the tip states the number of welfare items (one, two or more), and
				// one CartWelFareItemView is added per item. A change in any of them recomputes
				// totals without touching the full-amount selection.
				if ((position - listProduct.size()) == 0 && hasWelFare){
					convertView = inflater.inflate(R.layout.item_cart_welfare, parent, false);
					TextView tvWelfareTip = (TextView) convertView.findViewById(R.id.tv_welfare_tip);
					ImageView ivWelfare = (ImageView) convertView.findViewById(R.id.iv_welfare);
					LinearLayout llWelfareItem = (LinearLayout) convertView.findViewById(R.id.ll_welfare_item);
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop();
                    Glide.with(context).asGif().load(R.drawable.welfare).apply(options).into(ivWelfare);
					List<CartWelFareVO> cartWelFareVOList = AppStatic.makeOrdersInfoVO.getCartWelFareVOList();
					if (cartWelFareVOList != null){
						String welfareWord = "";
						if (cartWelFareVOList.size() == 1) {
							welfareWord = "一";
						}else if (cartWelFareVOList.size() == 2) {
							welfareWord = "两";
						}else {
							welfareWord = "多";
						}
						tvWelfareTip.setText(String.format(Locale.CHINA,getString(R.string.cart_welfare_tip), welfareWord));
						llWelfareItem.removeAllViews();
						for (CartWelFareVO vo : cartWelFareVOList) {
							CartWelFareItemView welFareItemView = new CartWelFareItemView(context);
							welFareItemView.setCartWelFareVO(vo, v -> {
								if (AppStatic.makeOrdersInfoVO.getCartWelFareVOList() != null){
									statistical(false);
								}
							});
							llWelfareItem.addView(welFareItemView);
						}
					}
				}else {
					convertView = null;
				}
				/**
				 * 满额赠送展示逻辑
				 */
				if (((position - listProduct.size()) == 1 && hasWelFare && hasLargeSpending) || //在福利项后面
						((position - listProduct.size()) == 0 && !hasWelFare && hasLargeSpending)){//在购物项后面
					// Full-amount row: one option view per qualifying promotion, built as a
					// LocalCartItemGift with Qty 0, StepQty from the promotion's quantity, stock
					// from its fetched count and check state from the promotion.
					// CartItemGiftViewID2 sends clicks to the promotion dialog, and check changes
					// go to largeSpendingCcheckedChangeListener. The position test places this row
					// right after the welfare row when both exist, or right after the products
					// otherwise.
					convertView = inflater.inflate(R.layout.item_cart_large, parent, false);
					ViewHolder holder = new ViewHolder();
					holder.llGift = (LinearLayout) convertView.findViewById(R.id.llGift);
					convertView.setTag(holder);
					// 礼品展示
					holder.llGift.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					if (listLargeSpendingPater != null && listLargeSpendingPater.size() > 0) {
						for (int i = 0; i < listLargeSpendingPater.size(); i++) {

							LargeSpendingItemVO largeSpendingItemVO = listLargeSpendingPater.get(i);
							LocalCartItemGift localCartItemGiftVO = new LocalCartItemGift();
							localCartItemGiftVO.setProductVariantID(largeSpendingItemVO.getProductVariantID());
							localCartItemGiftVO.setVariantName(largeSpendingItemVO.getPromotionName());
							localCartItemGiftVO.setQty(0);
							localCartItemGiftVO.setStepQty(largeSpendingItemVO.getQty());
							localCartItemGiftVO.setPromotionID(largeSpendingItemVO.getPromotionID());
							localCartItemGiftVO.setPromotionItemID(largeSpendingItemVO.getPromotionItemID());
							localCartItemGiftVO.setPromotionGiftItemID(largeSpendingItemVO.getPromotionGiftItemID());
							localCartItemGiftVO.setUUStockQty(largeSpendingItemVO.getUUQTY4List());
							localCartItemGiftVO.setPrice(largeSpendingItemVO.getPrice());
							localCartItemGiftVO.setCheck(largeSpendingItemVO.getCheck());
							localCartItemGiftVO.setIsPreDel(largeSpendingItemVO.getIsPreDel());
							CartItemGiftView cartItemGiftView = new CartItemGiftView(context);
							cartItemGiftView.cbGift.setEnabled(true);
							cartItemGiftView.setId(CartItemGiftViewID2);
							cartItemGiftView.setLayoutParams(lp);
							cartItemGiftView.setProductGiftItemVO(localCartItemGiftVO);
							cartItemGiftView.setOnCheckedChangeListener(largeSpendingCcheckedChangeListener);
							cartItemGiftView.setLargeSpending(largeSpendingItemVO);
							cartItemGiftView.setOnClickListener(MyCartActivity.this);
							holder.llGift.addView(cartItemGiftView);
						}
					}

				}


			} else {
				// Product row.
				convertView = inflater.inflate(R.layout.item_cart, parent, false);

				ViewHolder holder = new ViewHolder();
				holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
				holder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
				holder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvPromoName = (TextView) convertView.findViewById(R.id.tvPromoName);
				holder.llPromoTitle = (LinearLayout) convertView.findViewById(R.id.llPromoTitle);
				holder.tvPromoFlag = (TextView) convertView.findViewById(R.id.tvPromoFlag);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				holder.llNum = (LinearLayout) convertView.findViewById(R.id.llNum);
				holder.tvSub = (ImageView) convertView.findViewById(R.id.tvSub);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);

				// The activity field keeps the quantity view of the last product row built.
				tvNum = holder.tvNum;

				holder.tvAdd = (ImageView) convertView.findViewById(R.id.tvAdd);

				holder.llGift = (LinearLayout) convertView.findViewById(R.id.llGift);

				holder.llNormal = (LinearLayout) convertView.findViewById(R.id.llNormal);
				holder.llPromo = (LinearLayout) convertView.findViewById(R.id.llPromo);
				holder.lvProdList = (MyListView) convertView.findViewById(R.id.lvProdList);

				convertView.setTag(holder);

				// 非促销商品没有库存，则显示错误信息
				if (item.getPromotionID() == 0) {
					// A plain row with status -888 or -999 gets its status message appended to the
					// name in small red HTML. The contains test stops the message from being
					// appended again on later redraws. GetProductName and doSubmit cut the name
					// back at "<br>" for dialogs.
					if ("-999".equals(item.getStatusCode()) || "-888".equals(item.getStatusCode())) {
						String name = item.getVariantName();
						if (!name.contains(item.getStatusMsg())) {
							name = name + "<br><small><font color=\"#ff0000\">" + item.getStatusMsg() + "</font></small>";
							item.setVariantName(name);
						}
					}
				}

				holder.tvPromoName.setText(item.getPromotionName());

				holder.cbCheck.setTag(item);
				// The check state is restored from the saved selection each time the row is drawn.
				item.setCheck(getCheckedState(MyCartActivity.this, item));// 获取选中状态
				holder.cbCheck.setChecked(item.getCheck());
				// The listener is attached after setChecked, so restoring the state does not run
				// the handler.
				holder.cbCheck.setOnCheckedChangeListener(onCheckedChangeListener);

				if (!item.getIsValid()) {// 促销是否过期，
					holder.tvPromoFlag.setVisibility(View.VISIBLE);
					holder.tvPromoFlag.setText(String.format("已失效：%s", item.getStatusMsg()));
				} else {
					holder.tvPromoFlag.setVisibility(View.GONE);
				}

				// A bundle list is shown when the row has children and variant ID 0, unless it is
				// a PromotForSingle promotion with gift mode GiftForSinglePlan or an empty gift
				// mode. Those rows and plain rows use the single-product layout, taking the name
				// from the first child when children exist.
				List<LocalCartItemProduct> localCartItemProductList = item.getLocalCartItemProduct();

				// 单品促销显示明细列表，单一规则的单品及加量赠送按单商品展示
				if (localCartItemProductList != null && localCartItemProductList.size() > 0
						&& item.getProductVariantID().longValue() == 0
						&& !(item.getPromotModeKey() != null && item.getPromotGiftModeKey() != null
						&& item.getPromotModeKey().equals("PromotForSingle")
						&& (item.getPromotGiftModeKey().equals("GiftForSinglePlan")
						|| item.getPromotGiftModeKey().equals("")))) {
					// 单品促销商品
					holder.llPromo.setVisibility(View.VISIBLE);
					holder.llNormal.setVisibility(View.GONE);
					holder.llPromoTitle.setVisibility(View.VISIBLE);

					// 单品促销
					ProductListAdapter adapter = new ProductListAdapter(context, localCartItemProductList, item);
					holder.lvProdList.setAdapter(adapter);

					// listView点击事件
					holder.lvProdList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// 商品详情
							syncNoBack(0);
							dismissPopupWindow();
							LocalCartItemProduct i = (LocalCartItemProduct) parent.getAdapter().getItem(position);
							gotoProductDetail(i.getProductVariantID().longValue(), 0);
						}
					});

				} else {
					// 单商品
					holder.llNormal.setVisibility(View.VISIBLE);
					holder.llPromo.setVisibility(View.GONE);
					final String variantName = item.getVariantName();
					ToolsUtil.setVariantName4FuckingServer(((localCartItemProductList != null && localCartItemProductList.size() > 0) ? localCartItemProductList.get(0).getVariantName() : variantName), item, holder.tvName, MyCartActivity.this);

					Glide.with(context).load(item.getItemImagePath()).apply(AppStatic.glide_options).into(holder.ivProduct);

					int qty = item.getQty();
					holder.tvNum.setText(String.valueOf(qty));

					// 本单品是否参加特价活动
					if (item.getPromotionID() > 0) {
						// Prices match statistical: promotion rows show UnitPrice with the
						// promotion flag, other rows show RetailMemberPrice.
						holder.ivFlag.setVisibility(View.VISIBLE);
						holder.llPromoTitle.setVisibility(View.VISIBLE);
						holder.tvPrice.setText(String.format("￥%#.2f", item.getUnitPrice()));

					} else {
						holder.llPromoTitle.setVisibility(View.GONE);
						holder.ivFlag.setVisibility(View.GONE);
						holder.tvPrice.setText(String.format("￥%#.2f", item.getRetailMemberPrice()));
					}

					// The row is the tag of each quantity control, which onClick reads to open the
					// adjustment screen.
					holder.llNum.setTag(item);
					holder.llNum.setOnClickListener(MyCartActivity.this);

					holder.tvNum.setTag(item);
					holder.tvNum.setOnClickListener(MyCartActivity.this);

					holder.tvAdd.setTag(item);
					holder.tvSub.setTag(item);
					holder.tvAdd.setOnClickListener(MyCartActivity.this);
					holder.tvSub.setOnClickListener(MyCartActivity.this);

				}

				List<LocalCartItemGift> listGift = item.getListGift();
				if (listGift != null && listGift.size() > 0) {

					boolean hasGift = false;
					holder.llGift.removeAllViews();

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					for (LocalCartItemGift localCartItemGiftVO : listGift) {
						// Only gifts with a positive quantity are drawn. A gift is shown checked
						// only when its product row is checked, and clicks go to the product
						// detail through CartItemGiftViewID.
						if (localCartItemGiftVO.getQty() > 0) {
							hasGift = true;

							CartItemGiftView cartItemGiftView = new CartItemGiftView(context);
							cartItemGiftView.setId(CartItemGiftViewID);
							cartItemGiftView.setLayoutParams(lp);

							cartItemGiftView.setProductGiftItemVO(localCartItemGiftVO);
							cartItemGiftView.setTag(localCartItemGiftVO);
							if (item.getCheck()) {
								cartItemGiftView.setChecked(localCartItemGiftVO.getCheck());
							} else {
								cartItemGiftView.setChecked(false);
							}

							// Attached after setChecked, so drawing does not trigger
							// giftCcheckedChangeListener.
							cartItemGiftView.setOnCheckedChangeListener(giftCcheckedChangeListener);
							cartItemGiftView.setOnClickListener(MyCartActivity.this);

							holder.llGift.addView(cartItemGiftView);
						}
					}

					holder.llGift.setVisibility(hasGift ? View.VISIBLE : View.GONE);

				} else {
					holder.llGift.setVisibility(View.GONE);
				}

			}

			return convertView;
		}

		/**
		 * Views of one cart row in AdapterCart; inside the adapter, this holder hides the outer
		 * ViewHolder of the same name.
		 */
		protected class ViewHolder {

			protected CheckBox cbCheck;
			protected ImageView ivProduct;
			protected ImageView ivFlag;
			protected TextView tvName;
			private TextView tvPromoName;
			private TextView tvPromoFlag;
			private LinearLayout llPromoTitle;
			protected TextView tvPrice;
			protected LinearLayout llNum;
			protected ImageView tvSub;
			protected TextView tvNum;
			protected ImageView tvAdd;
			protected LinearLayout llGift;
			private LinearLayout llPromo;
			private LinearLayout llNormal;
			private MyListView lvProdList;

		}

	}

}
