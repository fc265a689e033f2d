/*
 * Gson fills the private fields directly, and the class exposes only getters, so a result is
 * read-only after parsing.
 */
package com.valnelix.shop.model;

/**
 * One search result.
 */
public class GoodsInfo {
//	{"goods_id":"14","title":"Sony NEX-5ND","price":"5948.00","image":"http://h/14_thumb.jpg"}
	private String goods_id;
	private String title;
	/**
	 * Kept as the server's string, e.g. "5948.00", with no numeric parsing.
	 */
	private String price;
	private String image;

	public String getGoods_id() {
		return goods_id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}
}
