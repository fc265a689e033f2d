/*
 * Wraps a service contact reply whose data carries a phone number and an email.
 */
package com.valnelix.shop.model;

public class ServiceModel extends BaseModel {
	public ServiceInfo data;
}
