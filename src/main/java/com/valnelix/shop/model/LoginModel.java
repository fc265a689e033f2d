package com.valnelix.shop.model;

/**
 * Login reply: data {"key": session token, "userid": user id}.
 */
public class LoginModel extends BaseModel {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String key;
		private String userid;

		public String getKey() {
			return key;
		}

		public String getUserid() {
			return userid;
		}
	}
}
