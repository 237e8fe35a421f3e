package com.rendaro.mall.android.cart.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并结算时的商品类型列表
 * Rows follow the settlement type codes: row 0 is presale goods and row 1 normal goods, so the
 * checked row position can be passed straight to doSubmit4typeKey.
 */
public class MyCartCheckVO {

    public List<MyCartCheckItemVo> listTitle = new ArrayList<>();

    public MyCartCheckVO(int normalNum, int preSaleNum) {
        listTitle.add(new MyCartCheckItemVo("预售商品", preSaleNum));
        listTitle.add(new MyCartCheckItemVo("普通商品", normalNum));
    }

    public static class MyCartCheckItemVo {
        public String title;
        public int num;

        public MyCartCheckItemVo(String title, int num) {
            this.title = title;
            this.num = num;
        }
    }
}
