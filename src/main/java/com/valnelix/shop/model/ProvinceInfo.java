/*
 * Top of the region tree: a province holds its cities, and each city holds its districts.
 */
package com.valnelix.shop.model;

import java.io.Serializable;
import java.util.List;

public class ProvinceInfo implements Serializable{
//	"region_id":"2",
//	"region_name":"北京",
//	"city":["北京市","县"]
	public String region_id;
	public String region_name;
	public List<CityInfo> city;
}
