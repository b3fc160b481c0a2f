/*
 * Static helpers that select, look up and count Order objects in a list, each treating a null list
 * as empty and skipping null elements. copyVisible returns new Order instances built from the
 * originals. filterByStatus, getNotHidden and filterByType put the original instances into a new
 * ArrayList, so changes to their elements reach the source orders. No method writes to the input
 * list, and none keeps state between calls.
 */
package com.priravik.priravik.cache.util;

import android.text.TextUtils;

import com.priravik.priravik.domain.ride.Order;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderListUtils {

    /**
     * The result is an empty list, never null, when orders is null or no order passes.
     */
    public static List<Order> copyVisible(List<Order> orders) {
        List<Order> result = new ArrayList<>();
        if (orders != null) {
            Order order;
            for (int i = 0; i < orders.size(); ++i) {
                order = orders.get(i);
                if (order == null) continue;
                // Skips closed orders. It also skips open ones that have a non-empty dateEx and
                // status ENTERED or DRIVER_SET_PRE; for example, an open ENTERED order is kept
                // while dateEx is empty but dropped once dateEx is set.
                if (order.closed ||
                    (!TextUtils.isEmpty(order.dateEx) &&
                     ("ENTERED".equals(order.statusCode) || "DRIVER_SET_PRE".equals(order.statusCode)))) {
                    continue; //пропускаем
                }
                // Each kept order is added as a new instance made by the copy constructor.
                result.add(new Order(order));
            }
        }
        return result;
    }

    /**
     * Linear scan that returns the first order whose orderId matches, so with duplicate ids the
     * earliest wins; returns null when the list is null or nothing matches.
     */
    public static Order findById(List<Order> orders, long currentOrderId) {
        if (orders != null) {
            for (int i = 0; i < orders.size(); ++i) {
                Order order = orders.get(i);
                if (order != null && order.orderId == currentOrderId) {
                    return order;
                }
            }
        }
        return null;
    }

    /**
     * With statuses {"A"} and orders in A and B, reverseFilter false yields [A] and true yields
     * [B]. A null statuses array gives an empty list in both modes.
     */
    public static List<Order> filterByStatus(List<Order> orders, String[] statuses, boolean reverseFilter) {
        List<Order> result = new ArrayList<>();
        if (orders != null && statuses != null) {
            Order order;
            List<String> delStates = Arrays.asList(statuses);
            for (int i = 0; i < orders.size(); ++i) {
                order = orders.get(i);
                if (order == null) continue;
                if (reverseFilter) {
                    if (!delStates.contains(order.statusCode)) {
                        result.add(order);
                    }
                } else {
                    if (delStates.contains(order.statusCode)) {
                        result.add(order);
                    }
                }
            }
        }
        return result;
    }

    public static List<Order> getNotHidden(List<Order> orders) {
        List<Order> result = new ArrayList<>();
        if (orders != null) {
            for (int i = 0; i < orders.size(); ++i) {
                Order order = orders.get(i);
                if (order == null) continue;
                if (!order.closed) {
                    result.add(order);
                }
            }
        }
        return result;
    }

    /**
     * Gives the same number as getNotHidden(orders).size() without building a list.
     */
    public static int countNotHidden(List<Order> orders) {
        int result = 0;
        if (orders != null) {
            for (int i = 0; i < orders.size(); ++i) {
                Order order = orders.get(i);
                if (order == null) continue;
                if (!order.closed) {
                    ++result;
                }
            }
        }
        return result;
    }

    public static List<Order> filterByType(List<Order> orders, int lastCityId, boolean reverseFilter) {
        List<Order> result = new ArrayList<>();
        if (orders != null) {
            for (int i = 0; i < orders.size(); ++i) {
                Order order = orders.get(i);
                if (order == null) continue;
                // Orders whose cityId equals lastCityId are dropped in both modes. Of the rest,
                // reverseFilter true keeps closed orders too, while false keeps only open ones.
                if (lastCityId == order.cityId) continue;
                if (reverseFilter) {
                    result.add(order);
                } else {
                    if (!order.closed) {
                        result.add(order);
                    }
                }
            }
        }
        return result;
    }
}
