package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 俱乐部商品: one page of a club's products.
 */
public class ClubShopBean implements Serializable {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean implements Serializable {
        private long ProductVariantID;
        private String VariantName;
        private String ItemImagePath;
        /**
         * NowPrice is the club price shown; OldPrice is shown struck through only when it is
         * higher.
         */
        private double NowPrice;
        private double OldPrice;

        public long getProductVariantID() {
            return ProductVariantID;
        }

        public String getVariantName() {
            return VariantName;
        }

        public String getItemImagePath() {
            return ItemImagePath;
        }

        public double getNowPrice() {
            return NowPrice;
        }

        public double getOldPrice() {
            return OldPrice;
        }
    }
}
