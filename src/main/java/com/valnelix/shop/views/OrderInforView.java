/*
 * Single callback method through which an implementer receives an OrderInforModel.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.OrderInforModel;

public interface OrderInforView {
	void result(OrderInforModel model);
}
