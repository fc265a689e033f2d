package com.valnelix.shop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtils {

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为毫秒; 0 when the text does not parse.
	 */
	public static long getStringToDate(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
