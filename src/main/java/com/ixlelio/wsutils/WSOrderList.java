package com.ixlelio.wsutils;

import com.ixlelio.wsutils.objects.Order;

import java.util.ArrayList;

/**
 * The /orders reply: a JSON array of orders, handed to the callback as the list itself.
 */
public class WSOrderList extends ArrayList<Order> {
}
