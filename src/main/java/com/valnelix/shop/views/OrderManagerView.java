/*
 * Single callback method through which an implementer receives a BaseModel.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.BaseModel;

public interface OrderManagerView {
	void result(BaseModel model);
}
