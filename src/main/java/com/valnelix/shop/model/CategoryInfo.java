package com.valnelix.shop.model;

import java.util.List;

/**
 * A top-level category whose data holds its subcategories. CategoryTwoInfo has no list, so nesting
 * stops at two levels.
 */
public class CategoryInfo {
//	{
//	    "cat_id": "1",
//	    "cat_name": "家用电器",
//	    "cat_loimg": "http://192.168.1.101/public/themes/theme1/image/defaultImg.jpg",
//	    "data": [
//	        {
//	            "cat_id": "8",
//	            "cat_name": "空调",
//	            "cat_loimg": "http://192.168.1.101/public/themes/theme1/image/defaultImg.jpg",
//	            "secend_name": "空调"
//	        },
	
	public String cat_id;
	public String cat_name;
	public String cat_loimg;
	public List<CategoryTwoInfo> data;
}
