package com.valnelix.shop.model;

/**
 * A bonus the user owns, sample in Bouns_meModel. used_time "0" = unused.
 */
public class Bouns_me {
	public String bonus_id;
	public String type_id;
	public String bonus_sn;
	public String bonus_type_id;
	public String bonus_money;
	public String order_sn;
	public String order_id;
	public String used_time;
}
