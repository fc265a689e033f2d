/*
 * Search or filter reply, with the goods list nested one level inside data.
 */
package com.valnelix.shop.model;

import java.util.List;

/**
 * Search / filter result: {"data":{"goods":[GoodsInfo...]},"info","status"}.
 */
public class GoodsInfoModel extends BaseModel {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * Null when data has no goods key.
		 */
		private List<GoodsInfo> goods;

		public List<GoodsInfo> getGoods() {
			return goods;
		}
	}
}
