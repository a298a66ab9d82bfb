/*
 * Reuses the status query's OrderStatus entries, so toMaps in PayManagerCom turns both kinds of
 * reply into the same map list.
 */
package com.weltaria.pay;

import java.util.List;

/**
 * Reply of the fix-order query: the paid orders of this user whose goods were never reported sent.
 */
public class DBTPayQryFixOrderOut extends DBTNetResultBean {
    private List<DBTPayQryStatusOut.OrderStatus> orders;

    public List<DBTPayQryStatusOut.OrderStatus> getOrders() { return orders; }
}
