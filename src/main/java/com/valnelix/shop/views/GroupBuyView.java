/*
 * Single callback method through which an implementing screen receives a GoodsModel.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.GoodsModel;

public interface GroupBuyView {
	void getGoodsList(GoodsModel model);
}
