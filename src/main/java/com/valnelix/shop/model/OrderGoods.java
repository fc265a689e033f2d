/*
 * Holds one goods line of an order: name, count, price and thumbnail path, all strings.
 */
package com.valnelix.shop.model;

public class OrderGoods {
//	 "goods_id": "14",
//	 "goods_price": "5948.00",// 价格
//	 "goods_img": "http://192.168.1.101/upload/images/201607/thumb_img/14_thumb_G_1463048713001.jpg",//图片
//	 "goods_name":"",//名称
//	 "goods_number":"",//库存

	public String goods_name;
	/**
	 * A count as text, such as "2"; parse it before using it as a number.
	 */
	public String goods_number;
	public String goods_price;
	public String goods_thumb;
}
