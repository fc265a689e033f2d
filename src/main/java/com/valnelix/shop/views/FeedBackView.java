/*
 * Single-method callback through which an implementing screen receives a BaseModel.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.BaseModel;

public interface FeedBackView {
	void result(BaseModel model);
}
