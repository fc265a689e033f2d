/*
 * Holds one order summary and its goods list; total and status stay text.
 */
package com.valnelix.shop.model;

import java.util.List;

public class Order {

	public String order_id;
	public String order_sn;
	public String total;
	public String status;
	public String invoice_no;// 物流单号
	public String shipping_name;
	
	public List<OrderGoods> goods;
}
