package com.valnelix.shop.model;

import java.util.List;

/**
 * A three-level region tree of province, city and district, where each level is identified by a
 * string region_id.
 */
public class RegionModel extends BaseModel {
//	{
//	    "data": [
//	        {
//	            "region_id": "2",
//	            "region_name": "北京",
//	            "city": [
//	                {
//	                    "region_id": "108",
//	                    "region_name": "市辖区",
//	                    "area": [
//	                        {
//	                            "region_id": "909",
//	                            "region_name": "宝山区"
//	                        },
	public List<ProvinceInfo> data;
}
