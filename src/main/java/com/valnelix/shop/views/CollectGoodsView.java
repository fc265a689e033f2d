/*
 * Callback interface: one method receives a CartGoodsModel, the other a BaseModel.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.CartGoodsModel;

public interface CollectGoodsView {
	void getCollectList(CartGoodsModel model);
	void cancelCollectGoods(BaseModel model);
}
