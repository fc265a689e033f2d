/*
 * Holds one cart line: ids, name, price strings and image paths, plus a flag string and a
 * group-buy id; serializable with a fixed version id.
 */
package com.valnelix.shop.model;

import java.io.Serializable;

public class CartGoods implements Serializable {
//	"rec_id" => '125',
//	'goods_id' => '14',
//	'goods_sn' => 'ECS000014',
//	'goods_name' => 'Sony 索尼NEX-5ND 15-18 16-50镜头 微单套机',
//	'goods_price' => '5948.00',
//	'goods_num' => '1',
//	'goods_img' => '/upload/images/201605/thumb_img/14_thumb_G_1463048713001.jpg'
	private static final long serialVersionUID = 62966250155416054L;
	
	/**
	 * A string that starts as "false", not a boolean, so compare it as text.
	 */
	public String flag = "false";
	
	public String rec_id;
	public String goods_id;
	public String goods_name;
	public String goods_price;
	public String number;
	public String goods_img;
	public String goods_thumb;
	public String shop_price;
	public String attrvalue_id;
	
	/**
	 * Stays null unless the input carries group_buy_id.
	 */
	public String  group_buy_id;
	
}
