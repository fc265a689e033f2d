package com.valnelix.shop.model;

/**
 * Result of creating an order. Amounts such as total and order_amount come as JSON numbers, while
 * order_id and order_sn come as strings. goods lists the ordered items.
 */
public class CreateOrderModel extends BaseModel {
//	{
//	    "data": {
//	        "consignee": "aaaaa",
//	        "total": 1683.9,
//	        "money_paid": 1683.9,
//	        "bonus": 0,
//	        "integral": 0,
//	        "integral_money": 0,
//	        "order_amount": 1683.9,
//	        "discount": 0,
//	        "order_id": "180",
//	        "order_sn": "xzzdan2016072421580",
//	        "pay_name": "支付宝支付（快捷）",
//	        "shipping_name": "EMS速递（汇通先行赔付）",
//	        "goods": [
//	            {
//	                "goods_id": "194",
//	                "goods_name": "测试3",
//	                "goods_number": "1",
//	                "goods_price": "1583.90",
//	                "goods_thumb": "http://192.168.1.101/upload/images/201607/thumb_img/194_thumb_G_1469331209850.jpg"
//	            }
//	        ]

	
	private CreateOrder data;

	public CreateOrder getData() {
		return data;
	}

	public void setData(CreateOrder data) {
		this.data = data;
	}
}
