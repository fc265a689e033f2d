package com.valnelix.shop.model;

/**
 * One order's details, sample in OrderInfo.
 */
public class OrderInforModel extends BaseModel {
	private OrderInfo data;

	public OrderInfo getData() {
		return data;
	}
}
