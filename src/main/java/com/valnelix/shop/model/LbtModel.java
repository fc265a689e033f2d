package com.valnelix.shop.model;

import java.util.List;

/**
 * Each entry is an LbtInfo, and in the sample each src is a full image URL.
 */
public class LbtModel extends BaseModel{
//	{
//	    "status": "1",
//	    "info": [
//	        {
//	            "src": "http://192.168.1.101/public/themes/theme1/image/m/b1.jpg",
//	            "url": "",
//	            "text": "",
//	            "sort": "1"
//	        },
	public List<LbtInfo> data;
}
