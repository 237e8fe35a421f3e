/*
 * Declares cart operations (order submission, money payment, cart sync, reduction and
 * large-spending lookups, invalid promotions) alongside setters for the callback listeners that
 * carry their outcomes. Every request method returns void, so results reach the caller through the
 * registered listeners.
 */
package com.rendaro.mall.android.cart.service;

import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.cart.vo.MakeOrdersInfoVO;
import com.rendaro.mall.android.common.service.CommentCallBackListener;

import java.util.List;

public interface CartService {
	public void submit(MakeOrdersInfoVO info);
	
	public void submitMoneyPay(String orderCode,String returnMoney);
	public void sync(int FlagFinal,List<CartItemSyncVO> listItem,int flag);
	public void setCartServiceSubmitCallBackListener( CartServiceSubmitCallBackListener cartServiceSubmitCallBackListener);
	
	public void setSyncCallBackListener(CartServiceSyncCallBackListener syncCallBackListener);

    /**
     * Amounts are doubles; the reduction and large-spending listeners both receive lists of
     * LargeSpendingItemVO.
     */
    public void getReduction(double TotalReductionAmount);
    public void setCartServiceGetReductionCallBackListener(CartServiceGetReductionCallBackListener getReductionCallBackListener);
    public void getOrdersProduct(List<CartItemSyncVO> products);

    public void setCommentCallBackListener(CommentCallBackListener commentCallBackListener);
	public void getLargeSpending(double TotalLargeOrderAmount,double TotalReductionAmount);
	public void setGetLargeSpendingCallBackListener(CartServiceGetLargeSpendingCallBackListener getLargeSpendingCallBackListener);
	
	public void getInvalidPromotion();
	public void  setInvalidPromotionCallBackListener(CartServiceGetInvaidPromotionCallBackListener invaidPromotionCallBackListener);
}
