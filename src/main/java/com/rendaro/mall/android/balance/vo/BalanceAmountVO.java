/*
 * Holds a balance lookup result. It carries a result code and message, the available and total
 * amounts, and a list of per-card details. Every member is a plain getter or setter with no
 * parsing or checks, so amounts, dates and flags stay as text and callers must convert them. Each
 * card's details sit in a nested bean that has its own getter and setter pairs.
 */
package com.rendaro.mall.android.balance.vo;

import java.util.List;

public class BalanceAmountVO {

    /**
     * The amounts are strings, so they keep whatever format was set, and math needs an explicit
     * conversion that can fail on text that is not a number.
     */
    private String availableAmount;
    /**
     * The code and msg travel with the data, so callers can check the result code before trusting
     * the amount fields.
     */
    private String code;
    private String msg;
    private String totalAmount;
    /**
     * Stays null until setCardExtInfo is called, so callers should guard against null as well as
     * an empty list.
     */
    private List<CardExtInfoBean> cardExtInfo;

    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<CardExtInfoBean> getCardExtInfo() {
        return cardExtInfo;
    }

    public void setCardExtInfo(List<CardExtInfoBean> cardExtInfo) {
        this.cardExtInfo = cardExtInfo;
    }

    /**
     * Describes one card. Every field is a String, including the balance, the expiry date and the
     * yes/no style values, so callers must know the exact text values to compare against.
     */
    public static class CardExtInfoBean {

        private String bindType;
        /**
         * The per-card balance is text, like the top-level amounts, and is separate from them.
         */
        private String cardBalance;
        private String cardExpiredDate;
        private String cardLever;
        private String cardName;
        private String cardNo;
        private String cardPicUrl;
        private String hotReason;
        /**
         * Both flags are strings, not booleans, so tests must compare text instead of reading a
         * boolean.
         */
        private String isConsume;
        private String isVirtualCard;
        private String status;

        public String getBindType() {
            return bindType;
        }

        public void setBindType(String bindType) {
            this.bindType = bindType;
        }

        public String getCardBalance() {
            return cardBalance;
        }

        public void setCardBalance(String cardBalance) {
            this.cardBalance = cardBalance;
        }

        public String getCardExpiredDate() {
            return cardExpiredDate;
        }

        public void setCardExpiredDate(String cardExpiredDate) {
            this.cardExpiredDate = cardExpiredDate;
        }

        public String getCardLever() {
            return cardLever;
        }

        public void setCardLever(String cardLever) {
            this.cardLever = cardLever;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCardPicUrl() {
            return cardPicUrl;
        }

        public void setCardPicUrl(String cardPicUrl) {
            this.cardPicUrl = cardPicUrl;
        }

        public String getHotReason() {
            return hotReason;
        }

        public void setHotReason(String hotReason) {
            this.hotReason = hotReason;
        }

        public String getIsConsume() {
            return isConsume;
        }

        public void setIsConsume(String isConsume) {
            this.isConsume = isConsume;
        }

        public String getIsVirtualCard() {
            return isVirtualCard;
        }

        public void setIsVirtualCard(String isVirtualCard) {
            this.isVirtualCard = isVirtualCard;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
