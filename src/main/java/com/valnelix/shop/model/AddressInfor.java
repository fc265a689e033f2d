package com.valnelix.shop.model;

/**
 * Every field is a String, including is_default, which arrives here as "1". province, city and
 * district hold region ids, and area holds the joined text.
 */
public class AddressInfor {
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
	public String address_id;
	public String username;
	public String address;
	public String telnumber;
	public String province;
	public String city;
	public String district;
	public String is_default;
	public String area;
}
