package com.valnelix.shop.model;

import java.util.List;

/**
 * A list of goods: cart, "you may like", favourites and browsing history.
 */
public class CartGoodsModel extends BaseModel {
	private List<CartGoods> data;

	public List<CartGoods> getData() {
		return data;
	}
}
