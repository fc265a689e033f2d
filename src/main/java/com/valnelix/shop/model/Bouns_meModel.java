package com.valnelix.shop.model;

import java.util.List;

/**
 * Bonuses owned by the user. In the sample, an unused bonus has used_time "0" with order_id "0"
 * and an empty order_sn; a used one carries its order.
 */
public class Bouns_meModel extends BaseModel {
//	{
//	    "data": [
//	        {
//	            "bonus_id": "257",
//	            "type_id": "55",
//	            "bonus_sn": "552998566",
//	            "bonus_type_id": "55",
//	            "bonus_money": "2.00",
//	            "order_sn": "xzzdan2016072502145",
//	            "order_id": "183",
//	            "used_time": "1469425455"  0 :为未使用
//	        },
//	        {
//	            "bonus_id": "258",
//	            "type_id": "55",
//	            "bonus_sn": "960297213",
//	            "bonus_type_id": "55",
//	            "bonus_money": "2.00",
//	            "order_sn": "",
//	            "order_id": "0",
//	            "used_time": "0"
//	        }
//	    ],
//	    "info": "获取红包列表成功",
//	    "status": "1"
//	}
	private List<Bouns_me> data;

	public List<Bouns_me> getData() {
		return data;
	}

	public void setData(List<Bouns_me> data) {
		this.data = data;
	}
}
