package com.valnelix.shop.model;

import java.util.List;

/**
 * status is a string code, and only "1" means success. info carries the message meant to be shown
 * to the user.
 */
public class GoodsModel extends BaseModel{
//	{
//	    "status": "1", //0：请求错误 1：请求成功， 2：入参错误 3：登陆失效 4：注册客户失败 5：获取数据失败
//	    "info": "提示信息",//方便盲测， 向外展示主要取info:“提示信息”定位问题，
//	    "data": [
//	        {
//	            "goods_id": "14",
//	            "goods_sn": "ECS000014",
//	            "goods_name": "Sony 索尼NEX-5ND 15-18 16-50镜头 微单套机",
//	            "click_count": "513",
//	            "market_price": "7496.00",
//	            "shop_price": "5948.00",
//	            "promote_price": "",
//	            "goods_thumb": "\/upload\/images\/201604\/thumb_img\/14_thumb_G_1460637328447.jpg",
//	            "goods_img": "\/upload\/images\/201604\/goods_img\/14_P_1460637328025.jpg",
//	            "original_img": "\/upload\/images\/201604\/source_img\/14_G_1460637328550.jpg"
//	        } 
//	}
	public List<GoodsList> data;
}
