package com.valnelix.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply envelope {"status","info","data"}: status is read as getCode() ("1" = success) and info as
 * getMsg(). data is declared by each subclass, never here.
 */
public class BaseModel implements Serializable {

	@SerializedName("status")
	private String code;

	@SerializedName("info")
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
