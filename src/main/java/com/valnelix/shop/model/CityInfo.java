package com.valnelix.shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * Here area is the list of districts, unlike the text area in AddressInfor.
 */
public class CityInfo implements Serializable{
//	"region_id": "108",
//	"region_name": "市辖区",
//	"area": [
//	        {
//	            "region_id": "909",
//	            "region_name": "宝山区"
//	        },
	public String region_id;
	public String region_name;
	public List<DistrictInfo> area;
}
