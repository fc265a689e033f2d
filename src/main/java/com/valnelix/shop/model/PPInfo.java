/*
 * Holds one brand: id, name, logo address and site address, all strings; serializable.
 */
package com.valnelix.shop.model;

import java.io.Serializable;

public class PPInfo implements Serializable {
//	brand_id
//	brand_name
//	brand_logo（http://192.168.1.101/data/brandlogo/brand次要图片.添加品牌的时候希望把原尺寸的图片保留了的，不清楚这张图片现在页面有没有用到，如果没有用到就不加了）
//	site_url 
	
	public String brand_id;
	public String brand_name;
	/**
	 * A full image address in the sample list reply.
	 */
	public String brand_logo;
	public String site_url;
}
