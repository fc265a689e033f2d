package com.valnelix.shop.model;

import java.util.List;

/**
 * Filter options of a category, sample in FilterInfoModel.
 */
public class FilterInfo {
	public String cat_name;
	public List<PPInfo> brand_info;
	public List<PriceInfo> price_info;

	public static class PriceInfo {
		public String min;
		public String max;
	}
}
