/*
 * Callback interface with three methods, each receiving one model: a BaseModel, a RegionModel or
 * an AddressInforModel.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.AddressInforModel;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.RegionModel;

public interface NewAddressView {
	void getData(BaseModel model);
	void getRegion(RegionModel model);
	void getAddressInfor(AddressInforModel model);
}
