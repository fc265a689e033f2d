/*
 * Holds one banner entry: image source, link, text and sort value, all strings.
 */
package com.valnelix.shop.model;

import java.io.Serializable;

public class LbtInfo implements Serializable {

//	"src":"",
//	"url": "",
//	"text":"",
//	"sort":"",
	public String src;
	public String url;
	public String text;
	public String sort;
	
	@Override
	public String toString() {
		// Prints all four fields; a null field shows as "null" through string concatenation.
		return "LbtInfo [src=" + src + ", url=" + url + ", text=" + text + ", sort=" + sort + "]";
	}
}
