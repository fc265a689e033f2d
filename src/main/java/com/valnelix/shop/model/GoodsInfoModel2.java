package com.valnelix.shop.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods detail and group-buy detail. Fields of data are read directly by the detail screens.
 */
public class GoodsInfoModel2 extends BaseModel {
	public Data data;

	public static class Data {
		public String goods_id;
		public String goods_name;
		public String goods_img;
		public String shop_price;
		// 相册图片
		public String[] album;
		// 规格
		public List<Attribute> attribute;
		// 参数
		public ArrayList<Params> param;
		// html
		public String content;
		// 1 = 已收藏
		public int is_attention;
		public String qq;
		public String share_url;
		public String goods_intro;
		// 团购
		public String group_buy_id;
		public String act_name;
		public String start_time;
		public String end_time;
		public List<PriceTeamModel> price;
	}

	public static class Attribute {
		public String attr_name;
		public List<Attr_Value> attr_value;

		public static class Attr_Value {
			public String attr_value_id;
			public String attr_value_name;
			public String attr_value_price;
		}
	}

	public static class Params {
		public String attr_name;
		public String attr_value;
	}
}
