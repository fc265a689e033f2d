package com.valnelix.shop.model;

import java.util.List;

/**
 * total, money_paid and shipping_fee come as JSON numbers but land in String fields, so 6958.2
 * becomes "6958.2".
 */
public class OrderInfo {

//	"order_id": "188",
//	"order_sn": "xzzdan2016072711205",
//	"consignee": "aaaaa",
//	"mobile": "",
//	"total": 6958.2,
//	"money_paid": 0,
//	"bonus": 0,
//	"integral": 0,
//	"integral_money": 0,
//	"pay_name": "货到付款",
//	"add_time": "1469589665",
//	"shipping_fee": 10,
//	"shipping_name": "EMS速递（汇通先行赔付）",
//	"order_status": "3", //  -- 购物车 --  -- 待付款 --  -- 待发货 --  -- 已发货 --  -- 已收货 --  -- 已强制完成 --  -- 获取订单失败 --  --主要按这个字段判断
//	"message": "",
//	"address": {
//	"address_id": "41",
//	"address": "ceshi",
//	"telnumber": "aaaaa",
//	"username": "aaaaa",
//	"is_default": 1
//	},
//	"invoice_no": "", // 物流单号， 为空的时候不显示物流单号， 且ui不显示 
//	"order_amount": "6958.20",
//	"goods": [
//	{
//	"goods_id": "189",
//	"goods_name": "史诗剑武士",
//	"goods_number": "2",
//	"goods_price": "2499.00",
//	"goods_thumb": "http://192.268.1.101/upload/images/201607/thumb_img/189_thumb_G_1469331006031.jpg"
//	},
//	{
//	"goods_id": "194",
//	"goods_name": "测试3",
//	"goods_number": "1",
//	"goods_price": "1500.00",
//	"goods_thumb": "http://192.268.1.101/upload/images/201607/thumb_img/194_thumb_G_1469331209850.jpg"
//	}
//	]

	public String order_id;
	public String order_sn;
	public String consignee;
	public String mobile;
	public String total;
	public String money_paid;
	public String bonus;
	public String integral;
	public String integral_money;
	public String pay_name;
	public String add_time;
	public String shipping_fee;
	public String shipping_name;
	/**
	 * Branch on this code for the order state. It is a string such as "3", not an int.
	 */
	public String order_status;
	public String message;
	/**
	 * A nested Address whose is_default is an int, unlike the String in AddressInfor.
	 */
	public Address address;
	public String invoice_no;
	public String order_amount;
	/**
	 * Items parse into CartGoods, so only keys matching CartGoods fields survive.
	 */
	public List<CartGoods> goods;

}
