/*
 * Callbacks that receive the address list and a delete result.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.AddressModel;
import com.valnelix.shop.model.BaseModel;

public interface AddressView {
	void getAddressList(AddressModel response);
	void delete(BaseModel model);
}
