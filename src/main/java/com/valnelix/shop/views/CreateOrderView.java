/*
 * Callback interface for one screen with three methods, each handed one model object:
 * CreateOrderModel, SubmitOrderModel or AddressInforModel.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.AddressInforModel;
import com.valnelix.shop.model.CreateOrderModel;
import com.valnelix.shop.model.SubmitOrderModel;

public interface CreateOrderView {
	void getOrderInfor(CreateOrderModel model);
	void result(SubmitOrderModel model);
	void addressInfor(AddressInforModel model);
}
