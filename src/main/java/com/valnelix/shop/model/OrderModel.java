/*
 * Reply whose data array is parsed entry by entry as Order.
 */
package com.valnelix.shop.model;

import java.util.List;

/**
 * Order list.
 */
public class OrderModel extends BaseModel {
	private List<Order> data;

	public List<Order> getData() {
		return data;
	}
}
