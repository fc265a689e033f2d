package com.valnelix.shop.model;

/**
 * Filter options for one category, covering brands and price ranges. Each range gives min and max
 * as strings.
 */
public class FilterInfoModel extends BaseModel {
//	{
//	    "data": {
//	        "cat_name": "水果",
//	        "brand_info": [
//	            {
//	                "brand_id": "8",
//	                "brand_name": "索尼 SONY"
//	            }
//	        ],
//	        "price_info": [
//	            {
//	                "min": "0",
//	                "max": "499"
//	            },
	private FilterInfo data;

	public FilterInfo getData() {
		return data;
	}

	public void setData(FilterInfo data) {
		this.data = data;
	}
}
