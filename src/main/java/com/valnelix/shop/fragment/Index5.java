/*
 * Shows the group-buy screen: a pull-to-refresh list whose header view holds a grid of group-buy
 * goods. GroupBuyPresenter.LoadGoodsData is called on every resume and on each pull-to-refresh.
 * The GroupBuyView callback getGoodsList ends the refresh, keeps the list in datas and rebuilds
 * the grid adapter. Tapping a grid item checks its state: "2" and "0" show a toast, and any other
 * value opens GroupBuyInfoActivity with the item's act_id.
 */
package com.valnelix.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.valnelix.shop.activity.GroupBuyInfoActivity;
import com.valnelix.shop.adapter.GroupBuyAdapter;
import com.valnelix.shop.adapter.RefreshAdapter;
import com.valnelix.shop.model.GoodsList;
import com.valnelix.shop.model.GoodsModel;
import com.valnelix.shop.presenter.GroupBuyPresenter;
import com.valnelix.shop.ui.views.MyGridView;
import com.valnelix.shop.ui.views.RefreshListView;
import com.valnelix.shop.ui.views.RefreshListView.OnLoadMoreListener;
import com.valnelix.shop.ui.views.RefreshListView.OnRefreshListener;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.GroupBuyView;

import java.util.List;

/** 团购**/
public class Index5 extends BaseFragment implements  GroupBuyView,OnRefreshListener,OnLoadMoreListener{

	private View rootView;
	
	private TextView title;
	
	private TextView btn_left;
	/** gridview *** */
	private MyGridView groupbuy_gv;
	/** 团购商品的类 ***/
	private GroupBuyPresenter buyPresenter;
	/** 商品列表的数据 **/
	private List<GoodsList> datas;
	/** 数据源 **/
	private GroupBuyAdapter goodsAdapter;
	/** 头部View **/
	private View headView;
	
	private RefreshListView refresh_lv;
	
	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(gRes.getLayoutId("index5"), container, false);
		return  rootView;
	}

	@Override
	protected void initView() {
		btn_left = (TextView) rootView.findViewById(gRes.getViewId("btn_left"));
		btn_left.setVisibility(View.INVISIBLE);
		title = (TextView) rootView.findViewById(gRes.getViewId("title"));
        title.setText("团购");
        refresh_lv = (RefreshListView) rootView.findViewById(gRes.getViewId("refresh_lv"));
        // The grid lives inside the list header, so it scrolls together with the refresh list.
        headView = View.inflate(context, gRes.getLayoutId("pager_index5"), null);
        refresh_lv.addHeaderView(headView);
        groupbuy_gv = (MyGridView) headView.findViewById(gRes.getViewId("groupbuy_gv"));
        buyPresenter = new GroupBuyPresenter(this);
        initRefresh();
	}
	
	private void initRefresh(){
		// The list is given a RefreshAdapter and a refresh listener; a pull calls onRefresh, which
		// asks the presenter again.
		refresh_lv.setAdapter(new RefreshAdapter());
	    refresh_lv.setOnRefreshListener(this);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		buyPresenter.LoadGoodsData(context);
	}
	
	@Override
	protected void setOnClickListener() {
		//点击跳转商品详情页
		groupbuy_gv.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// datas comes from the same list that built the grid adapter, so a grid
					// position indexes it directly; it stays null until getGoodsList first runs.
					// For example, state "1" opens the detail screen.
					if(Utils.valueOf(datas.get(position).state).equals("2")){
						alertToast("活动已结束");
					}else if(Utils.valueOf(datas.get(position).state).equals("0")){
						alertToast("活动未开始");
					}else{
						Intent intent = new Intent(context,GroupBuyInfoActivity.class);
						intent.putExtra("goodsId", datas.get(position).act_id);
						startActivity(intent);
					}
			}
		});
	}

	/** 显示点击刷新数据 **/
	@Override
	public void getGoodsList(GoodsModel goodsModel) {
		// The refresh indicator is ended on every result, including loads started by onResume.
		refresh_lv.onRefreshComplete();
		datas = goodsModel.data;
		// A new adapter is built for each result instead of updating the old one, so datas and the
		// grid always hold the same list.
		goodsAdapter = new GroupBuyAdapter(context, gRes, goodsModel.data);
		groupbuy_gv.setAdapter(goodsAdapter);
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onRefresh() {
		buyPresenter.LoadGoodsData(context);
	}
}
