/*
 * Single callback method through which an implementer receives a UserInforModel.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.UserInforModel;

public interface UserInforView {
	void inforData(UserInforModel model);
}
