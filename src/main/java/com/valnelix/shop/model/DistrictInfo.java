/*
 * Holds one district's id and name, the leaf of the region tree.
 */
package com.valnelix.shop.model;

import java.io.Serializable;

public class DistrictInfo implements Serializable{
//	"region_id": "909",
//	"region_name": "宝山区"
	public String region_id;
	public String region_name;
	
}
