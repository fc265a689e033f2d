/*
 * Reads the map from an Alipay auth call into its status, result code and auth code. A null map or
 * a missing result leaves the fields null. Pairs in result other than result_code and auth_code
 * are skipped.
 */
package com.valnelix.shop.pay;

import java.util.Map;

/**
 * Alipay auth result: the map holds resultStatus, result and memo; result is
 * "...&result_code=200&auth_code=xxx". removeBrackets strips the quotes around each value.
 */
public class AuthResult {
	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		// A pair is matched by prefix and cut after its header's length. If a key repeats, its
		// last occurrence wins.
		for (String value : result.split("&")) {
			if (value.startsWith("result_code")) {
				resultCode = getValue("result_code=", value, removeBrackets);
			} else if (value.startsWith("auth_code")) {
				authCode = getValue("auth_code=", value, removeBrackets);
			}
		}
	}

	private String getValue(String header, String data, boolean removeBrackets) {
		String value = data.substring(header.length());
		// With removeBrackets, the value "\"200\"" becomes 200. The length check keeps a lone
		// quote character unchanged.
		if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
