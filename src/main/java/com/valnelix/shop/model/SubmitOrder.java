/*
 * Holds a saved order's serial number and paid amount, both as text.
 */
package com.valnelix.shop.model;

import java.io.Serializable;

public class SubmitOrder implements Serializable{
//	"order_sn":"2016080409573",
//	"money_paid":"661.94"
	public String order_sn;
	public String money_paid;
}
