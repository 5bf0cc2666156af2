/*
 * Mutable order record. The product id is fixed at construction, and the channel sets the status
 * after its check; SdkefunfunTest expects status 2 once paid.
 */
package com.netease.ntunisdk.base;

public class OrderInfo {
    private final String productId;
    private int orderStatus;

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
