/*
 * Builds the shop's home screen as a pull-to-refresh list whose header holds a banner pager with
 * dots, a four-entry tool grid, and five grids of brands and goods. processLogic asks
 * HomePresenter for the banner, the brands and four goods lists; the presenter answers through the
 * HomeView callbacks, and each callback sets the matching grid's adapter and backing list. A
 * single-thread scheduler advances currentItem every five seconds and posts to a Handler, which
 * moves the pager. Pulling to refresh reruns processLogic. The tool grid's second entry fetches
 * service info and then offers a call dialog.
 */
package com.valnelix.shop.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnelix.shop.activity.GoodsInfoActivity;
import com.valnelix.shop.activity.GoodsListActivity;
import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.activity.WebViewActivity;
import com.valnelix.shop.activity.me.BrowsingActivity;
import com.valnelix.shop.activity.me.CollectActivity;
import com.valnelix.shop.activity.me.LoginActivity;
import com.valnelix.shop.activity.me.SearchActivity;
import com.valnelix.shop.adapter.GoodsAdapter;
import com.valnelix.shop.adapter.HomeToolAdapter;
import com.valnelix.shop.adapter.MyPagerAdapter;
import com.valnelix.shop.adapter.PPAdapter;
import com.valnelix.shop.adapter.RefreshAdapter;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.GoodsList;
import com.valnelix.shop.model.GoodsModel;
import com.valnelix.shop.model.LbtInfo;
import com.valnelix.shop.model.LbtModel;
import com.valnelix.shop.model.PPInfo;
import com.valnelix.shop.model.PPInfoModel;
import com.valnelix.shop.model.ServiceInfo;
import com.valnelix.shop.presenter.HomePresenter;
import com.valnelix.shop.presenter.ServicePresenter;
import com.valnelix.shop.ui.dialog.CustomDialogs;
import com.valnelix.shop.ui.views.MyGridView;
import com.valnelix.shop.ui.views.RefreshListView;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.HomeView;
import com.valnelix.shop.views.ServiceInfoView;
import com.zxing.zxingdemoforlm.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class Index1 extends BaseFragment implements HomeView, ServiceInfoView,
		RefreshListView.OnRefreshListener {
	private View rootView;

	private TextView txtScanning;// 扫秒
	private TextView txtMessage;// 留言

	private LinearLayout lineLaySearch;
	private ImageView image;
	private RefreshListView refresh_lv;
	private View headView;

	private ViewPager viewPager;
	private LinearLayout llPoints;

	// 轮播线程和主线程共用
	private volatile int currentItem = 0;
	// Index of the dot that is currently enabled, so onPageSelected can disable it before enabling
	// the new one.
	private int oldPosition = 0;
	private View viewdot;

	private MyGridView home_tool_gv;// 功能
	private MyGridView home_pp_gv;// 品牌
	private MyGridView home_hotph_gv;// 人气排行
	private MyGridView home_hotshop_gv;// 热销产品
	private MyGridView home_shoptj_gv;// 商品推荐
	private MyGridView home_new_gv;// 最新货品

	// Created lazily on the first banner load and shut down in onDestroy.
	private ScheduledExecutorService scheduledExecutor;

	// The single task scheduled on scheduledExecutor; later banner loads only update its size.
	private ViewPagerTask pagerTask;

	// 功能
	private HomeToolAdapter toolAdapter;
	private ArrayList<String> toolsList;

	// 品牌
	private PPAdapter ppAdapter;
	private List<PPInfo> pplist;

	// 人气排行
	private GoodsAdapter goodshotAdapter;
	// Each backing list lets a grid click map a position to a goods id; it is replaced whenever
	// its callback delivers new data.
	private List<GoodsList> hotgoods;

	// 热销产品
	private GoodsAdapter goodshotsaleAdapter;
	private List<GoodsList> hotsalegoods;

	// 商品推荐
	private GoodsAdapter goodstjAdapter;
	private List<GoodsList> recommendgoods;

	// 最新货品
	private GoodsAdapter goodsnewAdapter;
	private List<GoodsList> newgoods;

	private HomePresenter homePresenter;
	private ServicePresenter servicePresenter;
	// Passed to the host MainActivity's startActivityForResult, so the scan result is delivered to
	// that activity, not to this fragment.
	private static final int REQUEST_CODE_SCAN = 0x0000;
	// Filled from service info before the call dialog shows; the dialog's dial button reads it.
	private String service_tel="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in rootView because initView looks up its views through it; it is also the view
		// BaseFragment returns.
		rootView = inflater.inflate(gRes.getLayoutId("index1"), container,
				false);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止自动轮播
		if (scheduledExecutor != null) {
			// Stops any further page advances; a run that is already in progress may still post
			// one message.
			scheduledExecutor.shutdown();
		}
	}

	@Override
	protected void initView() {
		toolsList = new ArrayList<>();
		homePresenter = new HomePresenter(this);
		servicePresenter=new ServicePresenter(this);
		txtScanning = (TextView) rootView.findViewById(gRes
				.getViewId("txtScanning"));
		txtMessage = (TextView) rootView.findViewById(gRes
				.getViewId("txtMessage"));
		lineLaySearch = (LinearLayout) rootView.findViewById(gRes
				.getViewId("lineLaySearch"));
		image = (ImageView) rootView.findViewById(gRes.getViewId("image"));
		// Starts fully transparent; the scroll listener raises its alpha as the list scrolls.
		image.setAlpha(0f);

		refresh_lv = (RefreshListView) rootView.findViewById(gRes
				.getViewId("refresh_lv"));
		// The header is added here, before initRefresh sets the adapter, which is the order older
		// ListView versions require. As a header it scrolls along with the list.
		headView = View.inflate(context, gRes.getLayoutId("pager_index1"), null);
		refresh_lv.addHeaderView(headView);

		viewPager = (ViewPager) headView.findViewById(gRes.getViewId("vp"));
		llPoints = (LinearLayout) headView
				.findViewById(gRes.getViewId("ll_points"));

		home_tool_gv = (MyGridView) headView.findViewById(gRes
				.getViewId("home_tool_gv"));
		home_pp_gv = (MyGridView) headView.findViewById(gRes
				.getViewId("home_pp_gv"));
		home_hotph_gv = (MyGridView) headView.findViewById(gRes
				.getViewId("home_hotph_gv"));
		home_hotshop_gv = (MyGridView) headView.findViewById(gRes
				.getViewId("home_hotshop_gv"));
		home_shoptj_gv = (MyGridView) headView.findViewById(gRes
				.getViewId("home_shoptj_gv"));
		home_new_gv = (MyGridView) headView.findViewById(gRes
				.getViewId("home_new_gv"));
		initRefresh();
	}

	private void initRefresh() {
		// 设置适配器
		refresh_lv.setAdapter(new RefreshAdapter());
		// 创建滚动视图的监听器
		refresh_lv
				.setScrollViewListener(new RefreshListView.ScrollViewListener() {

					@SuppressLint("NewApi")
					@Override
					public void onScrollChanged(AbsListView pView,
							int pFirstVisibleItem, int pVisibleItemCount,
							int pTotalItemCount) {
						// Alpha is getScrollY divided by 500; for example, 250 px gives 0.5, and
						// the image reaches full opacity at 500 px.
						image.setAlpha(getScrollY() / 500f);

					}
				});
		// 头部刷新监听
		refresh_lv.setOnRefreshListener(this);

	}

	@Override
	protected void setOnClickListener() {

		txtScanning.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity is started through the host cast to MainActivity so the result
				// returns there; the cast throws if the fragment sits in any other activity.
				Intent intent = new Intent(context, CaptureActivity.class);
				((MainActivity) context).startActivityForResult(intent,
						REQUEST_CODE_SCAN);
			}
		});
		txtMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", "帮助中心");
				// The help page is on the shop's server (app_ip).
				intent.putExtra("url",
						ConfigValue.APP_IP + "help/index?siteid="
								+ ConfigValue.Site_ID);
				startActivity(intent);
			}
		});
		lineLaySearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				startActivity(intent);
			}
		});

		home_hotph_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, GoodsInfoActivity.class);
				intent.putExtra("goodsId", hotgoods.get(arg2).goods_id);
				startActivity(intent);
			}
		});

		home_pp_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, GoodsListActivity.class);
				Bundle bd = new Bundle();
				// A trailing '&' is appended to the brand id before it is passed as "id"; for
				// example, brand 12 becomes "12&".
				bd.putString("id", pplist.get(arg2).brand_id + "&");
				intent.putExtras(bd);
				context.startActivity(intent);
			}
		});

		home_hotshop_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, GoodsInfoActivity.class);
				intent.putExtra("goodsId", hotsalegoods.get(arg2).goods_id);
				startActivity(intent);
			}
		});

		home_shoptj_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, GoodsInfoActivity.class);
				intent.putExtra("goodsId", recommendgoods.get(arg2).goods_id);
				startActivity(intent);
			}
		});
		home_new_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, GoodsInfoActivity.class);
				intent.putExtra("goodsId", newgoods.get(arg2).goods_id);
				startActivity(intent);
			}
		});

		home_tool_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions follow the order processLogic fills toolsList. 0 opens a web page, 1
				// requests service info (answered in getServiceInfo), and 2 and 3 open the collect
				// or browsing screens. Any other position does nothing.
				switch (arg2) {
				case 0:
					Intent intent = new Intent(context,
							WebViewActivity.class);
					intent.putExtra("title", "物流查询");
					intent.putExtra("url",
							"http://wap.guoguo-app.com/");
					startActivity(intent);
					break;
				case 1:
					servicePresenter.getInfo(context);
					break;
				case 2:
					// An empty stored "key" value sends the user to LoginActivity instead.
					if(SPUtils.get(context, "key", "").equals("")){
						Intent iLogin = new Intent(context,
								LoginActivity.class);
						startActivity(iLogin);
					}else{
						startActivity(new Intent(context,CollectActivity.class));
					}
					break;
				case 3:
					if (SPUtils.get(context, "key", "").equals("")) {
						Intent iLogin = new Intent(context,
								LoginActivity.class);
						startActivity(iLogin);
					} else {
						Intent intent2 = new Intent(context,
								BrowsingActivity.class);
						startActivity(intent2);
					}
					break;
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		// Both indices are reset because appendDot re-enables only the first dot when banner data
		// returns.
		currentItem = 0;
		oldPosition = 0;
		// 加载数据
		homePresenter.LoadLbtData(context);
		// 品牌
		homePresenter.LoadPPData(context);
		// 人气排行
		homePresenter.LoadGoodsData(context, "hotgoods");
		// 热销货品
		homePresenter.LoadGoodsData(context, "hotsalegoods");
		// 推荐货品
		homePresenter.LoadGoodsData(context, "recommendgoods");
		// 最新货品
		homePresenter.LoadGoodsData(context, "newgoods");

		// 初始化功能列表
		toolsList = new ArrayList<String>();
		// Four entries; their order defines the positions that the tool grid's click listener
		// switches on.
		toolsList.add("物流查询");
		toolsList.add("客服电话");
		toolsList.add("商品收藏");
		toolsList.add("我的足迹");

		toolAdapter = new HomeToolAdapter(context, gRes, toolsList);
		home_tool_gv.setAdapter(toolAdapter);
	}

	private void bannerDisplay(List<LbtInfo> data) {
		// Dots are rebuilt before the adapter is set, so onPageSelected finds a dot child for each
		// page index.
		appendDot(data);
		MyPagerAdapter adapter = new MyPagerAdapter(context, data);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Turns the old dot off and the new one on; for example, moving from page 1 to 2
				// disables dot 1 and enables dot 2. It also syncs currentItem, so the timer
				// continues from a page the user swiped to.
				llPoints.getChildAt(oldPosition).setEnabled(false);
				llPoints.getChildAt(arg0).setEnabled(true);
				currentItem = arg0;
				oldPosition = arg0;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The executor and task are created only on the first banner load; later refreshes reuse
		// them with the new banner count.
		if (scheduledExecutor == null) {
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		}
		if (pagerTask == null) {
			// scheduleWithFixedDelay makes the first advance after 5 s, then 5 s after each run
			// ends.
			pagerTask = new ViewPagerTask(data.size());
			scheduledExecutor.scheduleWithFixedDelay(pagerTask, 5, 5,
					TimeUnit.SECONDS);
		} else {
			// size is volatile, so the timer thread sees the new count on its next run.
			pagerTask.size = data.size();
		}
	}

	private void appendDot(List<LbtInfo> data) {
		llPoints.removeAllViews();
		int size = data.size();
		// An empty banner list still gets three dots, matching the three steps ViewPagerTask
		// cycles through when size is 0.
		if (size == 0)
			size = 3;
		for (int i = 0; i < size; i++) {
			viewdot = new View(getActivity());
			viewdot.setBackgroundDrawable(getResources().getDrawable(
					gRes.getDrawableId("point_background")));
			// 10 dp is converted to pixels for the device density; the 10 px left margin below is
			// not converted.
			int dotSize = Utils.dp2px(getActivity(), 10);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dotSize, dotSize);
			lp.leftMargin = 10;
			viewdot.setLayoutParams(lp);
			viewdot.setEnabled(false);
			llPoints.addView(viewdot);
			// Re-runs on every pass but only ever enables dot 0. Fewer than two dots hides the
			// whole row.
			llPoints.getChildAt(0).setEnabled(true);
			if (size < 2) {
				llPoints.setVisibility(View.GONE);
			} else {
				llPoints.setVisibility(View.VISIBLE);
			}
		}
	}

	// Estimates the scroll offset from the first visible child, treating every row as that child's
	// height, then subtracts one row. For example, position 2, height 300 and top -100 gives 100 +
	// 600 - 300 = 400. It returns 0 when the list has no children.
	public int getScrollY() {
		View c = refresh_lv.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = refresh_lv.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight() - c.getHeight();
	}

	// Bound to the looper of the thread that constructs the fragment. The timer posts here so
	// setCurrentItem runs on that thread rather than on the scheduler thread.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	@Override
	public void getPPList(PPInfoModel ppInfoModel) {
		// onRefreshComplete is called from each of the six replies that processLogic triggers, the
		// first one included.
		refresh_lv.onRefreshComplete();
		// A null or empty brand list leaves the previous adapter and pplist in place.
		if (ppInfoModel != null && ppInfoModel.data != null
				&& ppInfoModel.data.size() > 0) {
			pplist=ppInfoModel.data;
			ppAdapter = new PPAdapter(context, gRes, ppInfoModel.data);
			home_pp_gv.setAdapter(ppAdapter);
		}

	}

	@Override
	public void getGoodsList(GoodsModel goodsModel, String type) {
		refresh_lv.onRefreshComplete();
		// type is compared with the four strings processLogic passes to LoadGoodsData; any other
		// value changes nothing.
		if (type.equals("hotgoods")) {
			// 人气商品
			hotgoods=goodsModel.data;
			goodshotAdapter = new GoodsAdapter(context, gRes, goodsModel.data);
			home_hotph_gv.setAdapter(goodshotAdapter);
		} else if (type.equals("hotsalegoods")) {
			// 热销
			hotsalegoods=goodsModel.data;
			goodshotsaleAdapter = new GoodsAdapter(context, gRes,
					goodsModel.data);
			home_hotshop_gv.setAdapter(goodshotsaleAdapter);
		} else if (type.equals("recommendgoods")) {
			// 推荐
			recommendgoods=goodsModel.data;
			goodstjAdapter = new GoodsAdapter(context, gRes, goodsModel.data);
			home_shoptj_gv.setAdapter(goodstjAdapter);
		} else if (type.equals("newgoods")) {
			// 最新
			newgoods=goodsModel.data;
			goodsnewAdapter = new GoodsAdapter(context, gRes, goodsModel.data);
			home_new_gv.setAdapter(goodsnewAdapter);
		}

	}

	@Override
	public void getLbtList(LbtModel lbtModel) {
		refresh_lv.onRefreshComplete();
		// Banner广告数据
		bannerDisplay(lbtModel.data);
	}

	// Runs on the scheduler thread: it advances currentItem modulo size and posts an empty message
	// so the handler moves the pager. For example, size 4 cycles 0, 1, 2, 3, 0.
	public class ViewPagerTask implements Runnable {
		volatile int size;

		public ViewPagerTask(int size) {
			this.size = size;
		}

		@Override
		public void run() {
			// A size of 0 is replaced by 3, which keeps the modulo below from dividing by zero.
			if (size == 0) {
				size = 3;
			}
			currentItem = (currentItem + 1) % size;
			handler.obtainMessage().sendToTarget();
		}
	}

	@Override
	public void getServiceInfo(ServiceInfo serviceInfo) {
		// Kept in a field so the dial button's listener can read it later.
		service_tel=Utils.valueOf(serviceInfo.service_phone);
		final CustomDialogs.Builder cBuilder = new CustomDialogs.Builder(context);
		cBuilder.setTitle("拨打客服电话");
		cBuilder.setMessage(service_tel);
		// The positive button only dismisses; the negative button dials through call, which shows
		// a toast instead if the number is empty.
		cBuilder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		cBuilder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call(service_tel);
						dialog.dismiss();
					}
				});
		cBuilder.create().show();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns processLogic, which reloads every section and rebuilds the tool
		// adapter.
		processLogic();
	}

}
