package com.valnelix.shop.model;

/**
 * Wraps one address object under data, not a list, so only single-address responses fit this
 * class.
 */
public class AddressInforModel extends BaseModel {
//	{
//	    "data": {
//	        "address_id": "41",
//	        "username": "aaaaa",
//	        "address": "ceshi",
//	        "telnumber": "aaaaa",
//	        "province": "8",
//	        "city": "108",
//	        "district": "909",
//	        "is_default": "1",
//	        "area": "中国北京北京市"
//	    },
//	    "info": "获取地址成功",
//	    "status": "1"
//	}
	private AddressInfor data;

	public AddressInfor getData() {
		return data;
	}

	public void setData(AddressInfor data) {
		this.data = data;
	}
	
}
