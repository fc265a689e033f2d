/*
 * Callback interface with a no-argument error method and one method that receives an OrderModel.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.OrderModel;

public interface MyOrderView {
	void error();
	void orderList(OrderModel model);
}
