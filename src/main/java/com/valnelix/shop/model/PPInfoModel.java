package com.valnelix.shop.model;

import java.util.List;

/**
 * A list of brands, each parsed into PPInfo by matching key names.
 */
public class PPInfoModel extends BaseModel {
//	{
//	    "data": [
//	        {
//	            "brand_id": "1",
//	            "brand_name": "诺基亚 nokia",
//	            "brand_logo": "http://192.168.1.101/data/brandlogo/20160422091432290042.jpg",
//	            "site_url": "http://192.168.1.101/14/brand/1/g/20/"
//	        },
	public List<PPInfo> data;
}
