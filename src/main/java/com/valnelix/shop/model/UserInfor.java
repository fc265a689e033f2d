package com.valnelix.shop.model;

/**
 * address is a count of saved addresses, not address text. integration arrives as a number and
 * parses to a String such as "707". Sample keys without fields, such as site_id, are dropped.
 */
public class UserInfor {
//	{
//	    "data": {
//	        "user_id": "70",
//	        "address": "",  --收货地址数量
//	        "send_goods": "0", --待发货数量
//	        "reciv_goods": "0", --待评价数量
//	        "obligation": "0", --待付款数量
//	        "order_sucess": "0",  --已发货数量
//	        "cart_num": "0",    --购物车数量
//	        "attention": "0",  --关注数量
//	        "nick_name": "aaaaa",
//	        "user_money": "100.00",
//	        "site_id": "1",
//	        "alias": "ceshi",
//	        "email": "",
//	        "mobile_phone": "aaaaa",
//	        "integration": 707,  --积分
//	        "image": "http://aaa/public/image/avatar.png",
//	        "sex": "0",
//	        "birthday": "0000-00-00"
//	    },
//	    "info": "获取会员信息成功",
//	    "status": "1"
//	}
	
	public String user_id;
	public String address;
	public String send_goods;
	public String reciv_goods;
	public String obligation;
	public String order_sucess;
	public String cart_num;
	public String attention;
	public String nick_name;
	public String user_money;
	public String integration;
	public String image;
	public String sex;
	public String birthday;
	public String email;
}
