/*
 * Holds one shipping address entry from an address list reply, with every value as text except the
 * default flag; serializable.
 */
package com.valnelix.shop.model;

import java.io.Serializable;

public class Address implements Serializable {
//	{
//	    "data": [
//	        {
//	            "address_id": "40",
//	            "address": "",
//	            "telnumber": "",
//	            "username": "",
//	            "is_default": 0
//	        }
//	    ],
//	    "info": "获取收货地址列表成功",
//	    "status": "1"
//	}
	public String address_id;
	public String address;
	public String telnumber;
	public String username;
	/**
	 * An int here, unlike the matching String field in AddressInfor; the sample reply shows 0.
	 */
	public int is_default;
}
