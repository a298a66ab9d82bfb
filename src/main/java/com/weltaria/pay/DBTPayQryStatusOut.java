/*
 * Gson fills orders from the reply; a reply without a list leaves it null, which toMaps treats as
 * empty.
 */
package com.weltaria.pay;

import java.util.List;

/**
 * Reply of the order status query: one entry for each order number the server knows.
 */
public class DBTPayQryStatusOut extends DBTNetResultBean {
    private List<OrderStatus> orders;

    public List<OrderStatus> getOrders() { return orders; }

    /**
     * Its public fields are read directly by toMaps, and only entries whose payStatus is 1 reach
     * the game.
     */
    public static class OrderStatus {
        public String orderNo;
        public String prodId;
        /** 1 when the server has verified the payment, 2 when the goods were also reported sent. */
        public int payStatus;
        public String ext2;
    }
}
