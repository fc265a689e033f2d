package com.valnelix.shop.model;

/**
 * The sample's birthday is "0000-00-00", which strict date parsing rejects, so guard before
 * parsing it.
 */
public class PersonalModel extends BaseModel {
//	{
//	    "data": {
//	        "nick_name": "",
//	        "user_name": "",
//	        "alias": "",
//	        "sex": "",
//	        "birthday": "0000-00-00",
//	        "email": "",
//	        "image": "http://192.268.1.101/upload/7/avatar.png",
//	        "user_money": "0.00",
//	        "pay_points": "0",
//	        "mobile_phone": ""
//	      	"user_id":"1"
//	    },
//	    "info": "获取会员信息成功",
//	    "status": "1"
//	}
	private Personal data;

	public Personal getData() {
		return data;
	}

	public void setData(Personal data) {
		this.data = data;
	}
}
