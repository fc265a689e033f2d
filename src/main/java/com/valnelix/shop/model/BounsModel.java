package com.valnelix.shop.model;

import java.util.List;

/**
 * data lists bonus types, and type_money and send_num arrive as strings.
 */
public class BounsModel extends BaseModel {
//	{
//	    "data": [
//	        {
//	            "type_id": "55",
//	            "type_name": "2元代金券",
//	            "type_money": "2",
//	            "send_num": "2700"
//	        }
//	    ],
//	    "info": "获取红包列表成功",
//	    "status": "1"
//	}
	private List<Bouns> data;

	public List<Bouns> getData() {
		return data;
	}

	public void setData(List<Bouns> data) {
		this.data = data;
	}
}
