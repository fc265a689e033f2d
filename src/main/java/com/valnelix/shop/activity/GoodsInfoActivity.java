/*
 * Shows one product's detail page: a header inside a refreshable list holds an auto-cycling image
 * banner with dot indicators, the name, the price, an HTML description and entries that open
 * attribute and parameter popups, and a bottom bar offers favourite, cart, buy, share and
 * customer-chat actions. The goods id from the launching intent drives the presenter's load, and
 * the GoodDetatileView callbacks fill the views and report cart and favourite results. Attribute
 * choices made in the popup are kept in two maps, one by attribute name and one by attribute
 * index. These maps feed the displayed price, the summary text and the comma-joined value ids that
 * addCart and buyGoods send. A single-thread scheduler advances the shared banner index every
 * three seconds and posts to a main-thread handler that moves the pager.
 */
package com.valnelix.shop.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinat2t20074sc.templte.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.valnelix.shop.activity.me.LoginActivity;
import com.valnelix.shop.activity.me.SubmitOrderActivity;
import com.valnelix.shop.adapter.MyInfoPagerAdapter;
import com.valnelix.shop.adapter.RefreshAdapter;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.CartGoods;
import com.valnelix.shop.model.GoodsInfoModel2;
import com.valnelix.shop.presenter.DetatilePresenter;
import com.valnelix.shop.ui.views.RefreshListView;
import com.valnelix.shop.utils.MCResource;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.GoodDetatileView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity also acts as the favourite checkbox's listener, which is attached only after the
 * first load has set the box's initial state.
 */
public class GoodsInfoActivity extends BaseActivity implements GoodDetatileView,
		CompoundButton.OnCheckedChangeListener {
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private LinearLayout llPoints;
	private View viewdot;
	private ScrollView info_scroll;
	private MyInfoPagerAdapter adapter;
	// 轮播线程和主线程共用
	private volatile int currentItem = 0;
	/**
	 * Index of the dot that is currently lit, so onPageSelected can switch it off before lighting
	 * the newly selected one.
	 */
	private int oldPosition = 0;
	private ViewPager viewPager;
	private ImageView btn_left;
	private ImageView btn_right;
	private TextView title;
	private DetatilePresenter mPresenter;
	private ScheduledExecutorService scheduledExecutor;
	private RefreshListView refresh_lv;
	private View headView;
	private TextView goods_name;
	private TextView goods_price;
	private TextView select_tv;
	private TextView parameters_tv;
	private WebView web_info;
	private CheckBox collect_cb;
	private ImageView cart_iv;
	private TextView add_cart_tv;
	private TextView buy_tv;
	/**
	 * Stays null until a load returns non-null data; the share button checks it, and addCart and
	 * buyGoods read goods_id and other fields from it.
	 */
	private GoodsInfoModel2 mDatas;
	private ImageView image;
	/**
	 * Selectable attributes from the load; when this is null or empty, add-to-cart and buy go
	 * straight to addCart or buyGoods without the popup.
	 */
	private List<GoodsInfoModel2.Attribute> attributes;
	private ArrayList<GoodsInfoModel2.Params> paramsData;
	/**
	 * One PopupWindow shared by the parameter and attribute popups; each show replaces its size,
	 * content view and dismiss listener.
	 */
	private PopupWindow window;
	private int attr_pos;
	private int attr_position;
	/**
	 * Quantity to add or buy; starts at 1 and is kept between popup openings, changed only by the
	 * popup's plus and minus buttons.
	 */
	private int number = 1;
	/**
	 * Scratch value shared by all rows of the attribute list: each row copies its selected index
	 * here before building its grid, and -1 highlights nothing.
	 */
	private int type = -1;
	/**
	 * Chosen value per attribute name; its size is the number of attributes that have a choice,
	 * which the popup compares with attributes.size() before adding or buying.
	 */
	private Map<String, GoodsInfoModel2.Attribute.Attr_Value> selectAttrMap = new HashMap<String, GoodsInfoModel2.Attribute.Attr_Value>();
	/**
	 * Chosen value index per attribute index, or -1 for none; onLoadGoodsInfoDatas puts -1 for
	 * every index, so its size equals the attribute count from then on.
	 */
	private Map<Integer, Integer> selectPosMap = new HashMap<Integer, Integer>();
	/**
	 * Gate for favourite requests: onCheckedChanged sends only while this is "1", and the collect
	 * responses change it while they revert the checkbox.
	 */
	private String code = "1";
	/**
	 * Comma-joined ids of the chosen values, rebuilt from selectAttrMap at the start of every
	 * addCart and buyGoods call.
	 */
	private String attr = "";
	private ImageView qqchat;
	/**
	 * Customer-chat number; empty until data loads, and the chat button refuses to open a chat
	 * while it is empty.
	 */
	private String qqService="";

	@Override
	protected void setContentView() {
		setContentView(gRes.getLayoutId("activity_goods_info"));
		// The presenter is created together with the layout; processLogic, the cart popup and the
		// favourite checkbox all send their requests through it.
		mPresenter=new DetatilePresenter(context);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		image = (ImageView) findViewById(gRes.getViewId("image"));
		// The overlay image starts fully transparent; the scroll listener in initRefresh raises
		// its alpha as the list scrolls down.
		image.setAlpha(0.0f);
		// 返回键
		btn_left = (ImageView) findViewById(gRes.getViewId("btn_left"));
		// 分享
		btn_right = (ImageView) findViewById(gRes.getViewId("btn_right"));
		btn_right.setVisibility(View.INVISIBLE);
		// 标题
		title = (TextView) findViewById(gRes.getViewId("title"));
		title.setText("");
		// 收藏
		collect_cb = (CheckBox) findViewById(gRes.getViewId("collect_cb"));
		// 购物车
		cart_iv = (ImageView) findViewById(gRes.getViewId("cart_iv"));
		// qq
		qqchat = (ImageView) findViewById(gRes.getViewId("qqchat"));
		// 加入购物车
		add_cart_tv = (TextView) findViewById(gRes.getViewId("add_cart_tv"));
		// 立即购买
		buy_tv = (TextView) findViewById(gRes.getViewId("buy_tv"));

		refresh_lv = (RefreshListView) findViewById(gRes
				.getViewId("refresh_lv"));
		headView = View.inflate(context,
				gRes.getLayoutId("pager_goods_info"), null);
		// The header is added before initRefresh sets the adapter; on older Android versions
		// ListView accepts header views only before an adapter is set.
		refresh_lv.addHeaderView(headView);

		viewPager = (ViewPager) headView.findViewById(gRes.getViewId("vp"));
		llPoints = (LinearLayout) headView.findViewById(gRes
				.getViewId("ll_points"));
		goods_name = (TextView) headView.findViewById(gRes
				.getViewId("goods_name"));
		goods_price = (TextView) headView.findViewById(gRes
				.getViewId("goods_price"));
		select_tv = (TextView) headView.findViewById(gRes
				.getViewId("select_tv"));
		parameters_tv = (TextView) headView.findViewById(gRes
				.getViewId("parameters_tv"));
		web_info = (WebView) headView.findViewById(gRes.getViewId("web_info"));
		web_info.getSettings().setBuiltInZoomControls(false);
		web_info.getSettings().setDisplayZoomControls(false);
		web_info.getSettings().setDefaultTextEncodingName("utf-8");
		web_info.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web_info.getSettings().setUseWideViewPort(true);
		web_info.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		web_info.getSettings().setLoadWithOverviewMode(true);
		// This second call replaces the NARROW_COLUMNS value set just above, so SINGLE_COLUMN is
		// the layout the WebView ends up using.
		web_info.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		initRefresh();
	}

	/**
	 * Precondition for the page: the intent must carry a non-empty "goodsId" string, otherwise
	 * this throws; it is read again on every favourite toggle.
	 */
	private String getGoodsId() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			throw new IllegalArgumentException("必须传递数据");
		}
		String goodsId = extras.getString("goodsId");
		if (TextUtils.isEmpty(goodsId)) {
			throw new NullPointerException();
		}
		return goodsId;
	}

	private void initRefresh() {
		refresh_lv.setAdapter(new RefreshAdapter());
		refresh_lv
				.setScrollViewListener(new RefreshListView.ScrollViewListener() {
					@SuppressLint("NewApi")
					@Override
					public void onScrollChanged(AbsListView pView,
							int pFirstVisibleItem, int pVisibleItemCount,
							int pTotalItemCount) {
						// Alpha grows linearly with the scroll offset, so an offset of 250 gives
						// 0.5 and 500 gives full opacity. Below 200 the first back icon and an
						// empty title show; from 200 on the other icon and the "详情" title show.
						image.setAlpha(getScrollY() / 500f);
						if (getScrollY() < 200) {
							btn_left.setImageResource(gRes
									.getDrawableId("back_info"));
							title.setText("");
						} else {
							btn_left.setImageResource(gRes.getDrawableId("back"));
							title.setText("详情");
						}
					}
				});
	}

	/**
	 * Estimates how far the list has scrolled by treating every row as tall as the first visible
	 * child and taking one row off. For example, first visible position 3, child height 200 and
	 * top -40 give 40 + 600 - 200 = 440. With no children laid out yet it returns 0.
	 */
	public int getScrollY() {
		View c = refresh_lv.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = refresh_lv.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight() - c.getHeight();
	}

	@Override
	protected void setOnClickListener() {
		//联系客服
		qqchat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a chat only if the QQ package is installed and a service number was
				// loaded; each failing case gets its own toast.
				if(checkApkExist(context,"com.tencent.mobileqq")){
					if(qqService != null && !qqService.equals("")){
						try {
							// The mqqwpa scheme hands the chat request to the installed QQ app
							// with the loaded number as uin; a launch failure is caught and
							// reported as a toast.
							context.startActivity( new Intent(Intent.ACTION_VIEW,
									Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+qqService+"&version=1")));
						} catch (Exception e) {
							e.printStackTrace();
							alertToast("请检查是否安装QQ");
						}
					}else{
						alertToast("客服QQ号码不正确！");
					}

				}else{
					alertToast("您没有安装QQ,请安装！");
				}
			}
		});
		// 购物车
		cart_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, ShoppingCartActivity.class);
				startActivity(intent);
			}
		});
		// 分享
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sharing uses the loaded goods image, share url, name and intro, so it only works
				// after a successful load.
				if (mDatas != null) {
					UMImage image = new UMImage(GoodsInfoActivity.this, mDatas.data.goods_img);//网络图片
					UMWeb web = new UMWeb(MCResource.nullOf(mDatas.data.share_url));
					web.setTitle(mDatas.data.goods_name);//标题
					web.setThumb(image);  //缩略图
					web.setDescription(MCResource.nullOf(mDatas.data.goods_intro));//描述

					ShareBoardConfig config = new ShareBoardConfig();
					config.setIndicatorVisibility(false);
					config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);

					new ShareAction(GoodsInfoActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN,
							SHARE_MEDIA.WEIXIN_CIRCLE,
							SHARE_MEDIA.QQ,
							SHARE_MEDIA.QZONE)
							.withMedia(web)
							.withText("")
									.setCallback(umShareListener).open(config);
				} else {
					alertToast("暂无数据");
				}
			}
		});
		// 加入购物车
		add_cart_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty stored "key" counts as logged out, which sends the user to login
				// instead of adding to the cart.
				if (SPUtils.get(context, "key", "").equals("")) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					if (attributes != null && attributes.size() > 0) {
						// Flag 0 opens the attribute popup in add-to-cart mode, so its done button
						// calls addCart once every attribute has a value.
						showpopuAtt(attributes, 0);
					} else {
						// 加入购物车
						try {
							addCart();
						} catch (Exception e) {
							e.printStackTrace();
							alertToast("暂无数据");
						}
					}
				}

			}
		});
		// 立即购买
		buy_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SPUtils.get(context, "key", "").equals("")) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					if (attributes != null && attributes.size() > 0) {
						// Flag 1 is the buy mode of the same popup; done then calls buyGoods.
						showpopuAtt(attributes, 1);
					} else {
						// 购买商品
						try {
							buyGoods();
						} catch (Exception e) {
							e.printStackTrace();
							alertToast("暂无数据");
						}
					}

				}
			}
		});
		// 参数
		parameters_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (paramsData != null) {
					paramData(paramsData);
				}
			}
		});
		// 属性
		select_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SPUtils.get(context, "key", "").equals("")) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					if (attributes != null) {
						// Flag 2 opens the popup with the attr_ll block visible and the done
						// button hidden, so it is meant for choosing attributes rather than
						// confirming.
						attributeData(attributes, 2);
					}
				}

			}
		});
	}

	/**
	 * Builds a one-item order from the loaded goods, the chosen value ids and the current
	 * quantity, then opens the order page with type "1". mDatas must already be loaded; the
	 * bottom-bar buy path catches the resulting exception and shows a toast.
	 */
	protected void buyGoods() {
		attr = "";
		if (selectAttrMap.size() > 0) {
			// Walks attributes in list order for as many entries as the map holds, so the ids come
			// out in attribute order; two chosen values with ids 12 and 34 give "12,34" once the
			// trailing comma is cut.
			for (int j = 0; j < selectAttrMap.size(); j++) {
				attr = attr + selectAttrMap.get(attributes.get(j).attr_name).attr_value_id
						+ ",";
			}
			if (!attr.equals("")) {
				attr = attr.substring(0, attr.length() - 1);
			}
		}

		// 创建集合，得到要购买的商品数据
		List<CartGoods> list = new ArrayList<CartGoods>();
		CartGoods cartGoods = new CartGoods();
		cartGoods.goods_id = mDatas.data.goods_id;
		cartGoods.goods_name = mDatas.data.goods_name;

		// The unit price is read back from the displayed price text, so it already includes the
		// attribute surcharges added when values were picked in the popup.
		cartGoods.goods_price = goods_price.getText().toString().replace("￥", "");
		cartGoods.attrvalue_id = attr;
		cartGoods.goods_img = mDatas.data.goods_img;
		cartGoods.number = number + "";
		list.add(cartGoods);
		// 展现提交订单的页面
		Intent intent = new Intent(context, SubmitOrderActivity.class);
		intent.putExtra("datas", (Serializable) list);
		// The total is the displayed unit price times the quantity, for example "￥105.0" with
		// number 2 gives 210.0.
		double price = Double.parseDouble(goods_price.getText().toString().replace("￥", ""));
		intent.putExtra("price", price * number);
		intent.putExtra("type", "1");
		startActivity(intent);
	}

	/**
	 * Builds the same comma-joined value id string as buyGoods and sends quantity, goods id and
	 * ids to the presenter; the outcome comes back through onAddCarShopping.
	 */
	protected void addCart() {
		Log.e("info", "aaaa");
		attr = "";
		if (selectAttrMap.size() > 0) {
			for (int j = 0; j < selectAttrMap.size(); j++) {
				attr = attr + selectAttrMap.get(attributes.get(j).attr_name).attr_value_id
						+ ",";
			}
			if (!attr.equals("")) {
				attr = attr.substring(0, attr.length() - 1);
			}
		}
		// 加入购物车
		mPresenter.addShoppingCar(number + "",
				mDatas.data.goods_id, attr);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner goes back to its first page (lighting its dot), so the next carousel tick moves
		// to index 1, and an open popup is closed.
		viewPager.setCurrentItem(0);
		currentItem = 0;
		oldPosition = 0;
		if(window != null){
			window.dismiss();
		}
	}

	@Override
	protected void processLogic() {
		// Starts the single detail load; the results arrive through onLoadGoodsInfoDatas.
		mPresenter.LoadDetatileData(getGoodsId());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止自动轮播
		if (scheduledExecutor != null) {
			// Shutting down the scheduler stops further carousel ticks, so the task no longer
			// posts to the handler after the page is gone.
			scheduledExecutor.shutdown();
		}
	}
	//Banner图片展示
	private void bannerDisplay(String[] data) {
		// 往banner中添加点
		appendDot(data);
		// 往banner中添加图片
		appendImg(data);

		// The adapter is built only once, from the imageViews list object that appendImg refills
		// in place on later calls.
		if (adapter == null) {
			adapter = new MyInfoPagerAdapter(context, imageViews, data);
		}
		viewPager.setAdapter(adapter);

		// 图片滚动监听事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 滚动过程中调用的方法
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			// 某张图片被选中后调用的方法 position：被选中的图片的位置
			@Override
			public void onPageSelected(int position) {
				// Switches the old dot off and the new one on, then stores the position so the
				// next carousel tick continues from a page the user swiped to.
				llPoints.getChildAt(oldPosition).setEnabled(false);
				llPoints.getChildAt(position).setEnabled(true);

				currentItem = position;
				oldPosition = position;
			}

			/**
			 * 当滚动状态改变时调用 state ： 0：空闲状态 1：拖动图片 2 ： 自由滚动
			 */
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// 自动轮播
		// Handler -- Message
		// ExecutorService -- Runnable
		// 1.定义一个线程池
		if (scheduledExecutor == null) {
			// The executor and the task are each created only once, so a repeated call of
			// bannerDisplay does not start a second timer.
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		}

		if (pagerTask == null) {
			pagerTask = new ViewPagerTask();
			// 2.给线程池加任务
			scheduledExecutor.scheduleWithFixedDelay(pagerTask, 3, 3,
					TimeUnit.SECONDS);
		}
	}
	// 往banner中添加点
	private void appendDot(String[] data) {
		// Clears earlier dots, then adds one dot per image, each starting disabled; with an empty
		// array no dot is added.
		llPoints.removeAllViews();
		for (int i = 0; i < data.length; i++) {
			viewdot = new View(context);
			viewdot.setBackgroundDrawable((getResources().getDrawable(gRes
					.getDrawableId("point_background"))));
			int dotSize = Utils.dp2px(context, 10);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			// The left margin is 10 raw pixels, while the dot size is converted from 10 dp.
			lp.leftMargin = 10;
			viewdot.setLayoutParams(lp);
			viewdot.setEnabled(false);
			llPoints.addView(viewdot);
			// The first dot is lit to match page 0, and the row is hidden when there is only one
			// image, since one dot carries no position.
			llPoints.getChildAt(0).setEnabled(true);
			if (data.length < 2) {
				llPoints.setVisibility(View.GONE);
			}
		}
	}

	// 往banner中添加图片
	private void appendImg(String[] data) {
		// Empties and refills the same list object rather than replacing it; a blank URL still
		// adds an ImageView with no image, so pages stay aligned with dots.
		if (imageViews != null) {
			imageViews.clear();
		}
		if (data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				ImageView imageView = new ImageView(context);
				if (!Utils.valueOf(data[i]).equals("")) {
					Picasso.with(context).load(Utils.valueOf(data[i]))
							.placeholder(gRes.getDrawableId("default_img2"))
							.error(gRes.getDrawableId("default_img2"))
							.into(imageView);
				}
				imageViews.add(imageView);
			}
		}
	}

	@Override
	public void error(String msg, Object tag) {

	}

	@Override
	public void albumData(String[] albums) {
		bannerDisplay(albums);
	}

	public void attributeData(List<GoodsInfoModel2.Attribute> attributes, int flag) {
		// With an empty attribute list the user only gets a toast; no popup opens.
		if (attributes.size() > 0) {
			showpopuAtt(attributes, flag);
		} else {
			alertToast("当前商品没有可选属性");
		}

	}

	public void paramData(ArrayList<GoodsInfoModel2.Params> param) {
		// Same pattern for parameters: the popup opens only when the list has entries.
		if (param.size() > 0) {
			showpopu(param);
		} else {
			alertToast("当前商品没有参数");
		}

	}

	@Override
	public void onLoadGoodsInfoDatas(GoodsInfoModel2 datas) {
		// A response without data is ignored, leaving mDatas and every view unchanged.
		if (datas.data != null) {
			mDatas = datas;
			albumData(datas.data.album);
			attributes = datas.data.attribute;
			paramsData = datas.data.param;
			goods_name.setText(datas.data.goods_name);
			goods_price.setText("￥" + datas.data.shop_price);
			web_info.loadDataWithBaseURL(null, datas.data.content,
					"text/html", "utf-8", null);
			// The box is checked before its listener is attached, so showing the stored favourite
			// state does not send a collect request.
			if (datas.data.is_attention == 1) {
				collect_cb.setChecked(true);
			}
			collect_cb.setOnCheckedChangeListener(this);

			for (int i = 0; i < attributes.size(); i++) {
				// Marks every attribute index as unchosen (-1); this also makes the map's size
				// equal the attribute count, which the popup's row adapter checks.
				selectPosMap.put(i, -1);
			}
			qqService = datas.data.qq;
			Log.e("info", "qqnum===" + qqService);
			// The chat button is shown only when the loaded number is non-empty.
			if(!qqService.equals("")){
				qqchat.setVisibility(View.VISIBLE);
			}else{
				qqchat.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onAddCarShopping(BaseModel data) {
		alertToast(data.getMsg());
		// On code "1" the popup closes and the stored id string is cleared; other codes only show
		// the message.
		if (data.getCode().equals("1")) {
			if (window != null) {
				window.dismiss();
			}
			attr = "";
		}
	}

	@Override
	public void onCollectGoods(BaseModel data) {
		// The code is stored before setChecked. The unchecked revert below then calls
		// onCheckedChanged with a code other than "1", so no cancel request goes out; afterwards
		// the code is "1" again, so the next tap sends. Code -220 also sends the user to login.
		code = data.getCode();
		Utils.showToast(this, data.getMsg());
		if (data.getCode().equals("1")) {
			collect_cb.setChecked(true);
		} else if (data.getCode().equals("-220")) {
			collect_cb.setChecked(false);
			Intent itLogin = new Intent(this, LoginActivity.class);
			startActivity(itLogin);
		} else {
			collect_cb.setChecked(false);
		}
		code = "1";
	}

	@Override
	public void cancelCollectGoods(BaseModel data) {
		Utils.showToast(this, data.getMsg());
		// Same ordering as onCollectGoods: the new code blocks the listener from sending a request
		// when the box is reverted, and is "1" again afterwards.
		code = data.getCode();
		if (data.getCode().equals("1")) {
			collect_cb.setChecked(false);
		} else if (data.getCode().equals("-220")) {
			collect_cb.setChecked(true);
			Intent itLogin = new Intent(this, LoginActivity.class);
			startActivity(itLogin);
		} else {
			collect_cb.setChecked(true);
		}
		code = "1";
	}

	/**
	 * Tells the user which attribute is still missing: the first one when nothing is chosen,
	 * otherwise the first attribute in list order whose name has no entry in the map. For example,
	 * with colour and size and only colour chosen, it asks for size.
	 */
	private void toastAttr(List<GoodsInfoModel2.Attribute> attributes) {
		if (selectAttrMap.size() == 0) {
			alertToast("请选择" + attributes.get(0).attr_name);
		} else if (selectAttrMap.size() < attributes.size()) {
			for (int i = 0; i < attributes.size(); i++) {
				for (int j = 0; j < selectAttrMap.size(); j++) {
					if (selectAttrMap.get(attributes.get(i).attr_name) == null) {
						alertToast("请选择" + attributes.get(i).attr_name);
						return;
					}
				}
			}
		}
	}

	/**
	 * Requests are sent only while the code is "1", that is, except while a response reverts the
	 * box. Reverting with setChecked inside this callback changes the box without calling the
	 * listener again, because CompoundButton does not re-broadcast during a broadcast.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A non-zero result from the network check lets the toggle proceed; otherwise the box is
		// flipped back with no request sent.
		if(Utils.isNetworkAvailable(this) != 0){
			if (!SPUtils.get(this, "key", "").equals("")) {
				if (code.equals("1")) {
					if (isChecked) {
						mPresenter.addCollect(getGoodsId());
					} else {
						mPresenter.cancelCollect(getGoodsId());
					}
				}

			} else {
				// Logged-out users get the box flipped back and are sent to login.
				if (isChecked) {
					collect_cb.setChecked(false);
				} else {
					collect_cb.setChecked(true);
				}
				Intent itLogin = new Intent(this, LoginActivity.class);
				startActivity(itLogin);
			}
		}else{
			if (isChecked) {
				collect_cb.setChecked(false);
			} else {
				collect_cb.setChecked(true);
			}
		}

	}

	/**
	 * Held so bannerDisplay can tell whether the carousel task is already scheduled.
	 */
	private ViewPagerTask pagerTask = null;

	/**
	 * Runs on the scheduler thread, where it only advances the shared index and hands the page
	 * change to the main thread.
	 */
	public class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Wraps around: with 3 images, index 2 becomes (2 + 1) % 3 = 0.
			currentItem = (currentItem + 1) % imageViews.size();
			// Views may only be touched on the main thread, so the tick posts an empty message and
			// the handler does the page change.
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Created while the activity object is constructed on the main thread, so the no-argument
	 * Handler delivers messages on the main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	// 参数弹框
	@SuppressWarnings("deprecation")
	private void showpopu(final ArrayList<GoodsInfoModel2.Params> param) {
		WindowManager wm = this.getWindowManager();
		// The popup takes the full display width and 70% of the display height, measured each time
		// it opens.
		height = wm.getDefaultDisplay().getHeight();
		width = wm.getDefaultDisplay().getWidth();

		if (window == null) {
			window = new PopupWindow(this);
		}
		window.setWidth(width);
		window.setHeight((int) (height * 0.7));
		window.setFocusable(true);
		window.setTouchable(true);
		// 设置特殊颜色
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(dw);

		window.setAnimationStyle(R.style.mypopwindow_anim_style);

		View menuList = View.inflate(this, gRes.getLayoutId("popup_params"),
				null);

		ListView params_lv = (ListView) menuList.findViewById(gRes
				.getViewId("params_lv"));
		TextView done = (TextView) menuList.findViewById(gRes
				.getViewId("done"));
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		params_lv.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				View view = mInflater.inflate(gRes.getLayoutId("item_params"),
						null);
				TextView params_key = (TextView) view.findViewById(gRes
						.getViewId("params_key"));
				TextView params_value = (TextView) view.findViewById(gRes
						.getViewId("params_value"));

				params_key.setText(param.get(position).attr_name);
				params_value.setText(param.get(position).attr_value);
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return param.get(position);
			}

			@Override
			public int getCount() {
				return param.size();
			}
		});

		// The page behind the popup is dimmed to 0.3 and restored to 1 by the dismiss listener.
		backgroundAlpha(0.3f);

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		window.setContentView(menuList);
		// Anchored to the bottom of the root "main" view, so the popup rises from the bottom edge.
		window.showAtLocation((View) this.findViewById(gRes.getViewId("main")),
				Gravity.BOTTOM, 0, 0);
	}

	// 属性弹框
	@SuppressWarnings("deprecation")
	private void showpopuAtt(final List<GoodsInfoModel2.Attribute> attributes, final int flag) {
		WindowManager wm = this.getWindowManager();
		height = wm.getDefaultDisplay().getHeight();
		width = wm.getDefaultDisplay().getWidth();

		if (window == null) {
			window = new PopupWindow(this);
		}
		window.setWidth(width);
		window.setHeight((int) (height * 0.7));
		window.setFocusable(true);
		window.setTouchable(true);
		// 设置特殊颜色
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(dw);

		window.setAnimationStyle(R.style.mypopwindow_anim_style);

		View menuList = View.inflate(this,
				gRes.getLayoutId("popup_attribute"), null);

		ListView params_lv = (ListView) menuList.findViewById(gRes
				.getViewId("params_lv"));
		TextView done = (TextView) menuList.findViewById(gRes
				.getViewId("done"));

		final TextView add_cart = (TextView) menuList.findViewById(gRes
				.getViewId("add_cart"));
		TextView buy_tv = (TextView) menuList.findViewById(gRes
				.getViewId("buy_tv"));

		final LinearLayout attr_ll = (LinearLayout) menuList
				.findViewById(gRes.getViewId("attr_ll"));

		final TextView sub = (TextView) menuList.findViewById(gRes
				.getViewId("cart_item_subtract_tv"));

		final TextView num = (TextView) menuList.findViewById(gRes
				.getViewId("cart_item_num_tv"));

		final TextView add = (TextView) menuList.findViewById(gRes
				.getViewId("cart_item_add_tv"));

		if (flag == 2) {
			attr_ll.setVisibility(View.VISIBLE);
			done.setVisibility(View.GONE);
		} else {
			attr_ll.setVisibility(View.GONE);
			done.setVisibility(View.VISIBLE);
		}
		// The quantity row starts from the current number, so a value chosen in an earlier popup
		// carries over.
		num.setText(number + "");
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the shown count back before changing it, so number and the text stay in
				// step.
				number = Integer.parseInt(num.getText().toString());
				number++;
				num.setText(number + "");
			}
		});

		sub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				number = Integer.parseInt(num.getText().toString());
				// The quantity never goes below 1; a tap at 1 only shows a toast.
				if (number <= 1) {
					Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT).show();
					return;
				}
				number--;
				num.setText(number + "");
			}
		});

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In flag 1 done means buy, in any other flag it means add to cart; both first
				// require a value for every attribute.
				if (flag == 1) {
					if (selectAttrMap.size() < attributes.size()) {
						toastAttr(attributes);
					} else {
						if (mDatas != null) {
							Log.e("info", "madtas===="+ mDatas);
							buyGoods();
						}
					}
				} else {
					if (selectAttrMap.size() < attributes.size()) {
						toastAttr(attributes);
					} else {
						if (mDatas != null) {
							addCart();
						}
					}
				}
			}
		});

		add_cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These attr_ll buttons add or buy directly once every attribute is chosen,
				// regardless of the flag.
				if (selectAttrMap.size() < attributes.size()) {
					toastAttr(attributes);

				} else {
					addCart();
				}
			}
		});
		buy_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectAttrMap.size() < attributes.size()) {
					toastAttr(attributes);

				} else {
					buyGoods();
				}

			}
		});
		params_lv.setAdapter(new BaseAdapter() {

			@SuppressLint("ViewHolder")
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				View view = mInflater.inflate(
						gRes.getLayoutId("item_attribute"), null);
				TextView att_name = (TextView) view.findViewById(gRes
						.getViewId("att_name"));
				final GridView att_gv = (GridView) view.findViewById(gRes
						.getViewId("att_gv"));
				att_name.setText(attributes.get(position).attr_name);
				// Each row copies its own stored index into type; when no entry matches, the value
				// left by the previous row would be reused.
				if (selectPosMap.size() == attributes.size()) {
					Iterator iter = selectPosMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						int key = (Integer) entry.getKey();
						int val = (Integer) entry.getValue();
						if (key == position) {
							type = val;
						}
					}
				}

				// The grid highlights the value at index type, so a row rebuilt by the list shows
				// the earlier choice.
				att_gv.setAdapter(new gridAdapter(position, type));
				att_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int valueIndex, long id) {
						// Setting a new adapter with the clicked index redraws the grid with only
						// that value highlighted.
						att_gv.setAdapter(new gridAdapter(position, valueIndex));
						selectAttrMap.put(attributes.get(position).attr_name,
								attributes.get(position).attr_value
										.get(valueIndex));

						selectPosMap.put(position, valueIndex);

						// The summary follows the HashMap's iteration order, which need not match
						// the attribute order.
						String selectatt = "已选 ";
						Iterator iter = selectAttrMap.entrySet().iterator();
						if (iter.hasNext()) {
							while (iter.hasNext()) {
								Map.Entry entry = (Map.Entry) iter.next();
								String key = (String) entry.getKey();
								GoodsInfoModel2.Attribute.Attr_Value val = (GoodsInfoModel2.Attribute.Attr_Value) entry
										.getValue();
								selectatt += "\"" + val.attr_value_name + "\" ";
							}
						}

						// Price is the base shop price plus the surcharge of each chosen value.
						// For example, base 100, a colour value at 5 and an unchosen size give
						// 105.0.
						double total = Double
								.parseDouble(mDatas.data.shop_price);
						//计算已选中属性的价格
						Iterator iter2 = selectPosMap.entrySet().iterator();
						while (iter2.hasNext()) {
							Map.Entry entry = (Map.Entry) iter2.next();
							int key = (Integer) entry.getKey();
							int val = (Integer) entry.getValue();

							// Unchosen entries hold -1, so get(-1) throws and the catch skips
							// them; an unparsable surcharge is skipped the same way.
							try {
								total += Double
										.parseDouble(attributes.get(key).attr_value
												.get(val).attr_value_price);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						goods_price.setText("￥" + total);
						Log.e("info", "selectPosMap==" + selectPosMap);
						select_tv.setText(selectatt);
					}
				});
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return attributes.get(position);
			}

			@Override
			public int getCount() {
				return attributes.size();
			}
		});

		backgroundAlpha(0.3f);

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		window.setContentView(menuList);
		window.showAtLocation((View) this.findViewById(gRes.getViewId("main")),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Grid of one attribute's values: pos is the attribute's index in attributes, and flag is the
	 * value index to highlight, with -1 or any other out-of-range index highlighting none.
	 */
	public class gridAdapter extends BaseAdapter {

		private int pos;
		private int flag;

		public gridAdapter(int position,int flag) {
			this.pos = position;
			this.flag=flag;
		}

		@Override
		public int getCount() {
			return attributes.get(pos).attr_value.size();
		}

		@Override
		public Object getItem(int position) {
			return attributes.get(pos).attr_value.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint({ "ViewHolder", "NewApi" })
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			View view = mInflater.inflate(gRes.getLayoutId("item_attr_value"),
					null);
			TextView attr_value = (TextView) view.findViewById(gRes
					.getViewId("attr_value"));
			attr_value
					.setText(attributes.get(pos).attr_value.get(position).attr_value_name);

			if(flag==position){
				attr_value.setBackground(gRes.getDrawable("shape_maincolor_5"));
			}else{
				attr_value.setBackground(gRes.getDrawable("shape_gray_5"));
			}
			Log.e("info", "flag===" + flag);

			return view;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so it can finish a share that returned from another
		// app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each outcome is reported as a toast prefixed with the platform; errors also log the
	 * throwable's message.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform"+platform);
			alertToast(platform + " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			alertToast(platform + " 分享失败啦");
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			alertToast(platform + " 分享取消了");
		}
	};

	/**判断App是否安装
	 * @param context
	 * @param pkgName App的包名
	 * @return
	 */
	public boolean checkApkExist(Context context, String pkgName) {
		// A null or empty package name counts as not installed.
		if (pkgName == null || "".equals(pkgName))
			return false;
		try {
			// getApplicationInfo throws NameNotFoundException for an unknown package, which the
			// catch turns into false; the flag also matches packages uninstalled but with data
			// kept.
			context.getPackageManager()
					.getApplicationInfo(pkgName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
