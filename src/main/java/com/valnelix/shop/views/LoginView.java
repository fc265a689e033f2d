/*
 * Callback interface: one method receives a LoginModel, and each of the other three receives a
 * CodeModel.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.CodeModel;
import com.valnelix.shop.model.LoginModel;

public interface LoginView {
	void login(LoginModel model);
	void register(CodeModel model);
	void getCode(CodeModel model);
	void updataPwd(CodeModel model);
}
