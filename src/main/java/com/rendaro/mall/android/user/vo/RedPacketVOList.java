package com.rendaro.mall.android.user.vo;

import com.rendaro.mall.android.cart.vo.RedPacketVO;
import java.util.List;

/**
 * Reply of promotion/PromotionCouponForCustomer.ashx: the red packets are in "Table".
 */
public class RedPacketVOList {

	private List<RedPacketVO> Table;

	public List<RedPacketVO> getTable() {
		return Table;
	}
}
