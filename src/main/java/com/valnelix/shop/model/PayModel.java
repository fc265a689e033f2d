package com.valnelix.shop.model;

/**
 * data is the Alipay order string handed to PayTask.pay.
 */
public class PayModel extends BaseModel {
	private String data;

	public String getData() {
		return data;
	}
}
