/*
 * Callback interface with three methods, receiving an LbtModel, a PPInfoModel, and a GoodsModel
 * paired with a type string.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.GoodsModel;
import com.valnelix.shop.model.LbtModel;
import com.valnelix.shop.model.PPInfoModel;

public interface HomeView {
	void getLbtList(LbtModel model);
	void getPPList(PPInfoModel model);
	void getGoodsList(GoodsModel model, String type);
}
