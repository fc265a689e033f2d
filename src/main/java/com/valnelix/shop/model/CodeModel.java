package com.valnelix.shop.model;

/**
 * Response to a random code request, whose value sits under data.
 */
public class CodeModel extends BaseModel {
//	{
//	    "data": {
//	        "code": "357632"
//	    },
//	    "info": "获取随机码成功",
//	    "status": "1"
//	}
	public String data;
}
