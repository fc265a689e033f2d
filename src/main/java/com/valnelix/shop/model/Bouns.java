package com.valnelix.shop.model;

/**
 * A bonus type, sample in BounsModel.
 */
public class Bouns {
	public String type_id;
	public String type_name;
	public String type_money;
	public String send_num;
}
