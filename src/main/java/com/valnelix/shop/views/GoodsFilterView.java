/*
 * Single callback that receives a GoodsInfoModel together with an Exception in one call.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.GoodsInfoModel;

public interface GoodsFilterView {
	void onFilterGoodsData(GoodsInfoModel model, Exception e);
}
