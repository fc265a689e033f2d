package com.valnelix.shop.model;

import java.util.List;

/**
 * data lists top-level categories. Each of them nests its own subcategories under a key also named
 * data, one level down.
 */
public class CategoryModel extends BaseModel {
//	{
//	    "data": [
//	        {
//	            "cat_id": "1",
//	            "cat_name": "家用电器",
//	            "cat_loimg": "http://192.168.1.101/public/themes/theme1/image/defaultImg.jpg",
//	            "data": [
//	                {
//	                    "cat_id": "8",
//	                    "cat_name": "空调",
//	                    "cat_loimg": "http://192.168.1.101/public/themes/theme1/image/defaultImg.jpg",
//	                    "secend_name": "空调"
//	                },
	private static final long serialVersionUID = 1L;
	public List<CategoryInfo> data;
}
