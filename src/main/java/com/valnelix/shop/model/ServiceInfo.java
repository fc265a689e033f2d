package com.valnelix.shop.model;

import java.io.Serializable;

/**
 * Both contact fields may be empty strings, as in the sample.
 */
public class ServiceInfo implements Serializable{
//	{
//	    "data": {
//	        "service_phone": "",
//	        "service_email": ""
//	    },
//	    "info": "获取信息成功",
//	    "status": "1"
//	}
	public String service_phone;
	public String service_email;
}
