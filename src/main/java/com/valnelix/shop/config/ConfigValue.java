package com.valnelix.shop.config;

import android.os.Environment;

import com.valnelix.shop.App;
import com.valnelix.shop.utils.MCResource;

/**
 * Server addresses and shared values. Every URL is APP_IP + "<module>/<action>", the same pair the
 * presenter signs with getDefaultMD5Params. Read once, when the class is first used (after
 * App.onCreate).
 */
public class ConfigValue {

	// 服务器地址, string resource "app_ip", ends with "/"
	public static final String APP_IP = App.getInstance().getResources()
			.getString(MCResource.getInstance(App.getInstance()).getStringId("app_ip"));

	// 站点id, as App works it out
	public static String Site_ID = App.Site_ID;

	// 头像目录 on the external storage (/sdcard on a phone), no trailing "/"
	public static final String HEAD_PHOTO_DIR = Environment.getExternalStorageDirectory().getPath() + "/onlineshopping/avatar";

	// 账户
	public static final String LOGIN = APP_IP + "business/login";
	public static final String REGISTER = APP_IP + "business/register";
	public static final String GETCODE = APP_IP + "business/getcode";
	public static final String UPDATAPWD = APP_IP + "business/forget_pwd";
	public static final String OUTLOGIN = APP_IP + "business/outlogin";
	public static final String USER_INFOR = APP_IP + "business/userinfo";

	// 首页
	public static final String LBT_LIST = APP_IP + "brands/flashplay";
	public static final String PP_LIST = APP_IP + "brands/brandlist";
	// + type + "?"
	public static final String GOODS_LIST = APP_IP + "brands/type/";
	public static final String Customer_Tel = APP_IP + "business/getcustom";

	// 分类 / 搜索
	public static final String CATEGORY = APP_IP + "brands/getcategories";
	public static final String CATEGORY_FILTER = APP_IP + "first/index";

	// 团购 / 商品详情
	// + "?"
	public static final String GROUP_GOODS_LIST = APP_IP + "brands/groupbuylist";
	public static final String Group_Buy_Info = APP_IP + "brands/groupgoodsinfo";
	public static final String GOODS_INFO = APP_IP + "brands/goodsinfo";
	public static final String ADD_CART_SHOPPING = APP_IP + "brands/addtocart";
	public static final String COLLECT_GOODS = APP_IP + "brands/collect";
	public static final String NOCOLLECT_GOODS = APP_IP + "brands/qccollect";

	// 购物车 / 收藏 / 浏览记录
	public static final String CartGoodsList = APP_IP + "brands/cartlist";
	public static final String LikeList = APP_IP + "business/youlike";
	public static final String AlterGoodsNumber = APP_IP + "goods/charnum";
	public static final String DeleteCartGoods = APP_IP + "goods/delcart";
	public static final String CollectGoodsList = APP_IP + "brands/collectlist";
	public static final String BrowsingList = APP_IP + "business/gethistory";
	public static final String CLEAR_BROWSING = APP_IP + "business/removehistory";
	public static final String DEL_BROWSING = APP_IP + "business/removehistory";

	// 地址
	public static final String ADDRESS_LIST = APP_IP + "business/addresslist";
	public static final String ADDRESS_INFOR = APP_IP + "business/addressinfo";
	public static final String DEL_ADDRESS = APP_IP + "business/deladdress";
	public static final String EDIT_ADDRESS = APP_IP + "business/address";
	public static final String REGION = APP_IP + "business/getregion";
	public static final String DEFAULT_ADDRESS = APP_IP + "brands/defaultaddr";

	// 订单 / 支付 / 反馈
	public static final String SUBMIT_ORDER = APP_IP + "orders/create";
	public static final String PAY_ORDER = APP_IP + "order/pay";
	public static final String FEEDBACK = APP_IP + "business/backmessage";
}
