/*
 * Gson fills it from a create-order reply. Amounts and names stay strings as sent, and the order's
 * goods come as a list.
 */
package com.valnelix.shop.model;

import java.util.List;

/**
 * A created order, sample in CreateOrderModel.
 */
public class CreateOrder {
	public String consignee;
	public String total;
	public String money_paid;
	public String bonus;
	public String integral;
	public String integral_money;
	public String order_amount;
	public String discount;
	public String order_id;
	public String order_sn;
	public String pay_name;
	public String shipping_name;
	/**
	 * Gson leaves this null when the reply has no goods key.
	 */
	public List<OrderGoods> goods;
}
