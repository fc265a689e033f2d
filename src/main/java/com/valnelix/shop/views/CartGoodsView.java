/*
 * Callbacks for the cart: its goods list, a liked-goods list, and the results of a quantity change
 * or a delete at an item position.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.CartGoodsModel;

public interface CartGoodsView {
	void getCartGoodsList(CartGoodsModel model);
	void getLikeList(CartGoodsModel model);
	void alterCartGoodsNumber(BaseModel model, int pos, int num);
	void deleteCartGoods(BaseModel model, int pos);
}
