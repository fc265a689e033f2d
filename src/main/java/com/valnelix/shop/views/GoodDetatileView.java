/*
 * Callback interface with six methods: four take model objects, one takes an error message with a
 * tag object, and one takes an array of album strings.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.GoodsInfoModel2;

public interface GoodDetatileView {
	void onLoadGoodsInfoDatas(GoodsInfoModel2 datas);
	void onAddCarShopping(BaseModel data);
	void onCollectGoods(BaseModel data);
	void cancelCollectGoods(BaseModel data);
	void error(String msg, Object tag);
	void albumData(String[] albums);
}
