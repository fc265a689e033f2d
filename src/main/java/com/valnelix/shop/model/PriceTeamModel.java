package com.valnelix.shop.model;

/**
 * Holds a single price_ladder tier rather than the whole response, so it does not extend
 * BaseModel. In the sample, amount 2 gives price 99.00 and amount 5 gives 92.00.
 */
public class PriceTeamModel{
//	{
//	    "data": {
//	        "goods_info": {},
//	        "act_info": {
//	            "act_id": "2",
//	            "act_name": "开团定时超过开始时间",
//	            "act_desc": "团购活动",
//	            "restrict_amount": "0",//限制数量
//	            "gift_integral": "0",
//	            "price_ladder": [
//	                {
//	                    "amount": "2",
//	                    "price": "99.00"//支付金额
//	                },
//	                {
//	                    "amount": "5",
//	                    "price": "92.00"
//	                }
//	            ],
//	            "start_time": "1468847914",
//	            "end_time": "1469088155",
//	            "deposit": "0.00",//订单金额
//	            "is_finished": "1",
//	            "ext_info": "s:232:"a:2:{s:5:"price";a:2:{i:1;a:2:{s:5:"amount";i:2;s:5:"price";i:99;}i:2;a:2:{s:5:"amount";i:5;s:5:"price";i:92;}}s:10:"cur_amount";i:0;}";"
//	        },
//	        "goods_number": "9662"//商品库存
//	        "zn":"组"//名称
//	    },
//	    "info": "获取团购信息成功",
//	    "status": "1"
//	}
	public String amount;
	public String price;
}
