/*
 * Member profile from Gson. Money and points stay strings as the server sends them.
 */
package com.valnelix.shop.model;

/**
 * Member info, sample in PersonalModel.
 */
public class Personal {
	public String nick_name;
	public String user_name;
	public String alias;
	public String sex;
	public String birthday;
	public String email;
	public String image;
	public String user_money;
	public String pay_points;
	public String mobile_phone;
	public String user_id;
}
