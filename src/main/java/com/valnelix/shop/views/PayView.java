/*
 * Single callback method through which an implementer receives a PayModel.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.PayModel;

public interface PayView {
	void result(PayModel model);
}
