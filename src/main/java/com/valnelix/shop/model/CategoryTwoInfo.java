package com.valnelix.shop.model;

/**
 * A leaf category with no nested list, so the tree ends here.
 */
public class CategoryTwoInfo {
//	"cat_id": "17",
//	"cat_name": "服装",
//	"cat_loimg": "http://192.168.1.101/public/themes/theme1/image/defaultImg.jpg",
//	"secend_name": "服饰城"
	public String cat_id;
	public String cat_name;
	public String cat_loimg;
	public String secend_name;
}
