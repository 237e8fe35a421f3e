/*
 * Lists order and delivery status keys. valueOf lookups must match the declared spellings exactly,
 * including Deilver.
 */
package com.rendaro.mall.android.common.vo;

public enum OrderDelStatus  {
    DeilverCanceledNotInStock, Delivered, DeliveryOnTheWay, FinishInAccount, Done, NotAssign, NotDeilverTransfer, NotDelivery, NotStart, OrderAdded, OrderCanceled, OrderComplete, WaitForTransfer


}
