package com.valnelix.shop.model;

/**
 * Wraps a single UserInfor under data, which is reached through getData rather than a public
 * field.
 */
public class UserInforModel extends BaseModel {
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
	
	private UserInfor data;

	public UserInfor getData() {
		return data;
	}

	public void setData(UserInfor data) {
		this.data = data;
	}
}
