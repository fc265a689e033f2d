/*
 * Callbacks for browsing history: the list, and the results of clearing it and deleting entries.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.CartGoodsModel;

public interface BrowsingHistoryView {
	void getBrowList(CartGoodsModel model);
	void cleanBrowList(BaseModel model);
	void delBrows(BaseModel model);
}
