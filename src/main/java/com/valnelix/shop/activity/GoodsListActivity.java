/*
 * Shows a paged, sortable goods list filtered by a category id and a keyword taken from the
 * launching intent. Every request goes through GoodsFilterPresenter.loadGoodsDatas with mId,
 * mKeyWord, the page number as a string and the current order code. The reply arrives in
 * onFilterGoodsData, which replaces or extends the shared static datas list and then notifies the
 * grid adapter. Pull-to-refresh, processLogic and the three sort handlers reset page to 1, while
 * load-more raises it first.
 */
package com.valnelix.shop.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnelix.shop.activity.me.SearchActivity;
import com.valnelix.shop.adapter.GoodsListAdapter;
import com.valnelix.shop.adapter.RefreshAdapter;
import com.valnelix.shop.model.GoodsInfo;
import com.valnelix.shop.model.GoodsInfoModel;
import com.valnelix.shop.presenter.GoodsFilterPresenter;
import com.valnelix.shop.ui.views.MyGridView;
import com.valnelix.shop.ui.views.RefreshListView;
import com.valnelix.shop.views.GoodsFilterView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class GoodsListActivity extends BaseActivity implements GoodsFilterView {

    /**
     * Static, so one list is shared by every instance of this screen and outlives it. It is
     * emptied when a screen is created.
     */
    public static List<GoodsInfo> datas = new ArrayList<>();
    private TextView btn_left;
    private TextView btn_right;
    private GoodsListAdapter adapter;
    private GoodsFilterPresenter filterPresenter;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    /**
     * Each flag picks the code the next tap on its sort header sends. While true, the tap sends
     * the first code of its pair (text1 "2", text2 "4", text3 "6"), shows the up arrow and clears
     * the flag.
     */
    private boolean isBtn1 = true;
    private boolean isBtn2 = true;
    private boolean isBtn3 = true;
    /**
     * Page number of the latest request, sent as a string (page + ""), and read by
     * onFilterGoodsData to choose between appending and replacing.
     */
    private int page = 1;
    private TextView search_et;
    private MyGridView goods_gv;
    private RefreshListView refresh_lv;
    private View headView;
    /**
     * Sort code sent with every request. It starts as "5", which is also the code text3's handler
     * sends on its second tap.
     */
    private String order = "5";
    private String mId = "";
    private String mKeyWord = "";

    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_goods_list"));
        // mId and mKeyWord stay "" without extras. initView calls mKeyWord.equals, so it expects a
        // non-null value.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // An absent or empty "id" extra both leave mId as "".
            if (!TextUtils.isEmpty(bundle.getString("id"))) {
                mId = bundle.getString("id");
            } else {
                mId = "";
            }
            // getString returns null when the key is missing, so the keyword is normalised to ""
            // on the next line.
            mKeyWord = bundle.getString("keyword");
            if (TextUtils.isEmpty(mKeyWord)) {
                mKeyWord = "";
            }
        }
        filterPresenter = new GoodsFilterPresenter(this);
        // Clearing here keeps items from an earlier screen out of the list before the first reply
        // arrives.
        datas.clear();
    }

    @Override
    protected void initView() {
        refresh_lv = (RefreshListView) findViewById(gRes.getViewId("refresh_lv"));
        headView = View.inflate(context, gRes.getLayoutId("pager_goods_list"), null);
        // The search box, sort headers and goods grid all live inside this header; the list's own
        // adapter is only a RefreshAdapter.
        refresh_lv.addHeaderView(headView);
        btn_left = (TextView) headView.findViewById(gRes.getViewId("btn_left"));
        btn_left.setVisibility(View.VISIBLE);
        search_et = (TextView) headView.findViewById(gRes.getViewId("search_et"));
        // Relies on mKeyWord being non-null, which setContentView ensures.
        if (!mKeyWord.equals("")) {
            search_et.setText(mKeyWord);
        }
        btn_right = (TextView) headView.findViewById(gRes.getViewId("btn_right"));
        // INVISIBLE rather than GONE, so the button still takes up its space in the header layout.
        btn_right.setVisibility(View.INVISIBLE);

        //排序用的几个TextView
        text2 = (TextView) headView.findViewById(gRes.getViewId("text2"));
        text1 = (TextView) headView.findViewById(gRes.getViewId("text1"));
        text3 = (TextView) headView.findViewById(gRes.getViewId("text3"));
        //GridView 和ListView
        goods_gv = (MyGridView) headView.findViewById(gRes.getViewId("goods_gv"));
        adapter = new GoodsListAdapter(context, gRes);
        goods_gv.setAdapter(adapter);
        refresh_lv.setAdapter(new RefreshAdapter());
    }

    @Override
    protected void setOnClickListener() {
        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, SearchActivity.class);
                startActivity(i);
                // The list screen finishes itself, so the search screen replaces it instead of
                // stacking on top.
                finish();

            }
        });
        //下拉刷新
        refresh_lv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新逻辑
                processLogic();
            }
        });

        //加载更多
        refresh_lv.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request, so the reply sees page > 1 and appends. For example,
                // a second page of 10 items after a first page of 10 gives 20 items.
                page++;
                filterPresenter.loadGoodsDatas(context, mId, mKeyWord, page + "", order);
            }
        });
    }

    @Override
    protected void processLogic() {
        // Back to the first page, so the reply replaces the list instead of extending it.
        page = 1;
        filterPresenter.loadGoodsDatas(context, mId, mKeyWord, page + "", order);
    }

    public void btnCli1(View view) {
        text1.setTextColor(context.getResources().getColor(
                gRes.getColorId("red_text")));
        text2.setTextColor(context.getResources().getColor(
                gRes.getColorId("black_text")));
        text3.setTextColor(context.getResources().getColor(
                gRes.getColorId("black_text")));
        // Trace: on the first tap isBtn1 is true, so order becomes "2", the up arrow is shown and
        // the flag turns false. The second tap sends "1" with the down arrow, and the taps keep
        // alternating from there.
        if (isBtn1) {
            order = "2";
            isBtn1 = false;
            Drawable drawable = context.getResources().getDrawable(
                    gRes.getDrawableId("defult1_up"));
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());// 设置图片
            text1.setCompoundDrawables(null, null, drawable, null);
        } else {
            order = "1";
            isBtn1 = true;
            Drawable drawable = context.getResources().getDrawable(
                    gRes.getDrawableId("defult1_down"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());// 设置图片
            text1.setCompoundDrawables(null, null, drawable, null);
        }
        // Any change of sort restarts at page 1, so the reply replaces the current items.
        page = 1;
        filterPresenter.loadGoodsDatas(context, mId, mKeyWord, page + "", order);
    }

    public void btnCli2(View view) {
        text1.setTextColor(context.getResources().getColor(
                gRes.getColorId("black_text")));
        text2.setTextColor(context.getResources().getColor(
                gRes.getColorId("red_text")));
        text3.setTextColor(context.getResources().getColor(
                gRes.getColorId("black_text")));
        // Same toggle as btnCli1, alternating between "4" (up arrow) and "3" (down arrow).
        if (isBtn2) {
            order = "4";
            isBtn2 = false;
            Drawable drawable = context.getResources().getDrawable(
                    gRes.getDrawableId("defult1_up"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());// 设置图片
            text2.setCompoundDrawables(null, null, drawable, null);
        } else {
            order = "3";
            isBtn2 = true;
            Drawable drawable = context.getResources().getDrawable(
                    gRes.getDrawableId("defult1_down"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());// 设置图片
            text2.setCompoundDrawables(null, null, drawable, null);
        }
        page = 1;
        filterPresenter.loadGoodsDatas(context, mId, mKeyWord, page + "", order);
    }

    public void btntoSx(View view) {
        text1.setTextColor(context.getResources().getColor(
                gRes.getColorId("black_text")));
        text2.setTextColor(context.getResources().getColor(
                gRes.getColorId("black_text")));
        text3.setTextColor(context.getResources().getColor(
                gRes.getColorId("red_text")));
        // Alternates between "6" and "5". Because order starts as "5" and isBtn3 starts true, the
        // first tap switches to "6".
        if (isBtn3) {
            order = "6";
            isBtn3 = false;
            Drawable drawable = context.getResources().getDrawable(
                    gRes.getDrawableId("defult1_up"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());// 设置图片
            text3.setCompoundDrawables(null, null, drawable, null);
        } else {
            order = "5";
            isBtn3 = true;

            Drawable drawable = context.getResources().getDrawable(
                    gRes.getDrawableId("defult1_down"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());// 设置图片
            text3.setCompoundDrawables(null, null, drawable, null);
        }
        page = 1;
        filterPresenter.loadGoodsDatas(context, mId, mKeyWord, page + "", order);
    }

    @Override
    public void onFilterGoodsData(GoodsInfoModel model, Exception e) {
        // Called for every reply, whether it succeeded or not, so the pull-to-refresh indicator
        // always ends.
        refresh_lv.onRefreshComplete();
        // Once a model is present, its getData() is assumed to be non-null.
        if (model != null && model.getData().getGoods() != null) {
            if (page > 1) {
                datas.addAll(model.getData().getGoods());
            } else {
                datas.clear();
                datas.addAll(model.getData().getGoods());
            }
            // Fewer than 10 items is taken as the last page, and load-more is switched off; a full
            // page (also after a refresh or a new sort) switches it on again.
            refresh_lv.setCanLoadMore(model.getData().getGoods().size() >= 10);
            adapter.notifyDataSetChanged();
            // Only load-more requests use pages above 1, so only they need onLoadMoreComplete. The
            // failure branch does not call it and relies on setCanLoadMore(false) instead.
            if (page > 1) {
                refresh_lv.onLoadMoreComplete();
            }
        } else {
            // A null goods list, or no model at all (no network or a failed request), also ends
            // paging and shows a "no data" toast.
            refresh_lv.setCanLoadMore(false);
            alertToast("暂无数据");
        }

    }


}
