package com.valnelix.shop.model;

import java.util.List;

/**
 * Address list, sample in Address.
 */
public class AddressModel extends BaseModel {
	private List<Address> data;

	public List<Address> getData() {
		return data;
	}
}
