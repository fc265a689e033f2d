/*
 * Wraps a save-order reply whose data carries the order serial number and the paid amount.
 */
package com.valnelix.shop.model;

public class SubmitOrderModel extends BaseModel {
//	{
//	    "data": {
//	        "order_sn": "xzzdan16072246016443",
//	        "money_paid": "4599.0"
//	    },
//	    "info": "保存订单成功",
//	    "status": "1"
//	}

	private SubmitOrder data;

	/**
	 * Returns null until setData runs or a parser fills the field.
	 */
	public SubmitOrder getData() {
		return data;
	}

	public void setData(SubmitOrder data) {
		this.data = data;
	}
}
