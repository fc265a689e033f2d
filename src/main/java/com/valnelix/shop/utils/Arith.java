package com.valnelix.shop.utils;

import java.math.BigDecimal;

/**
 * Exact decimal add and multiply through BigDecimal, e.g. mul(0.1, 3) = 0.3.
 */
public class Arith {

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
