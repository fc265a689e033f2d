package com.valnelix.shop.model;

/**
 * The sample keys include empty strings, so filter out blanks before showing them.
 */
public class SearchModel {
//	{
//	    "keys": [
//	        "诺基亚",
//	        "",
//	        "苹果",
//	        "三星",
//	        "",
//	        "长虹",
//	        "",
//	        "彩电",
//	        "松下",
//	        "平板电脑"
//	    ],
//	    "info": "获取成功",
//	    "status": "1"
//	}
}
