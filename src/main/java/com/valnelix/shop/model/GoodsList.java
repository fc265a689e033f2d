/*
 * Holds one product entry of a goods list: ids, name, click count, price strings and image paths,
 * plus fields for a flag, a count and an activity with its id, name, end time and price. Every
 * value is a string, so a price such as "5948.00" must be parsed before any arithmetic.
 */
package com.valnelix.shop.model;

import java.io.Serializable;

public class GoodsList implements Serializable {
//	"goods_id": "14",
//	"goods_sn": "ECS000014",
//	"goods_name": "Sony 索尼NEX-5ND 15-18 16-50镜头 微单套机",
//	"click_count": "513",
//	"market_price": "7496.00",
//	"shop_price": "5948.00",
//	"promote_price": "",
//	"goods_thumb":     "/upload/iamges/20160501105329450_thumb.jpg",
//	"original_img": "/upload/images/20160501105329450.jpg",
//	"goods_img": "/upload/images/201605/goods_img/14_P_1462069413657.jpg"

	public String goods_id;
	public String goods_sn;
	public String goods_name;
	public String click_count;
	public String market_price;
	public String shop_price;
	/**
	 * Empty in the sample reply, so check it before parsing it as a number.
	 */
	public String promote_price;
	public String goods_thumb;
	public String goods_img;
	public String original_img;
	public String flag;
	public String num;
	public String state;
	public String act_id;
	public String act_name;
	public String end_time;
	public String grop_price;
	



	@Override
	public String toString() {
		// Prints goods_id through num only; state, act_id, act_name, end_time and grop_price are
		// left out of the text.
		return "GoodsList [goods_id=" + goods_id + ", goods_sn=" + goods_sn + ", goods_name=" + goods_name
				+ ", click_count=" + click_count + ", market_price=" + market_price + ", shop_price=" + shop_price
				+ ", promote_price=" + promote_price + ", goods_thumb=" + goods_thumb + ", goods_img=" + goods_img
				+ ", original_img=" + original_img + ", flag=" + flag + ", num=" + num + "]";
	}
	
	

}
