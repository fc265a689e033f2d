/*
 * Shows the user's browsing history as a list of goods. Each resume creates a new
 * BrowsinghistoryPresenter and requests the list, and getBrowList refills the QuickAdapter built
 * in processLogic. The title-bar clear icon asks for confirmation before clearing all history.
 * Each row's click_tv removes that single item by goods_id. A successful clear or delete calls
 * onResume to fetch the list again, and tapping a row opens GoodsInfoActivity with the item's
 * goodsId.
 */
package com.valnelix.shop.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnelix.shop.activity.BaseActivity;
import com.valnelix.shop.activity.GoodsInfoActivity;
import com.valnelix.shop.adapter.BaseAdapterHelper;
import com.valnelix.shop.adapter.QuickAdapter;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.CartGoods;
import com.valnelix.shop.model.CartGoodsModel;
import com.valnelix.shop.presenter.BrowsinghistoryPresenter;
import com.valnelix.shop.ui.dialog.CustomDialogs;
import com.valnelix.shop.views.BrowsingHistoryView;

/**
 * 我的足迹
 */
public class BrowsingActivity extends BaseActivity implements BrowsingHistoryView {

    private TextView title;
    /**
     * Made visible in initView and switched to INVISIBLE by getBrowList when the history comes
     * back empty.
     */
    private ImageView btn_right;

    private ListView goods_lv;

    private QuickAdapter<CartGoods> mQuickAdapter;
    private BrowsinghistoryPresenter mPresenter;

    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_browsing"));
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(gRes.getViewId("title"));
        title.setText("我的足迹");
        btn_right = (ImageView) findViewById(gRes.getViewId("btn_right"));
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setImageResource(gRes.getDrawableId("clear"));

        goods_lv = (ListView) findViewById(gRes.getViewId("goods_lv"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is replaced on each resume. The dialog and row listeners read the field
        // only when clicked, so they use the newest instance.
        mPresenter = new BrowsinghistoryPresenter(this);
        mPresenter.getBrowList();
    }

    @Override
    protected void setOnClickListener() {
        btn_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CustomDialogs.Builder cBuilder = new CustomDialogs.Builder(context);
                cBuilder.setTitle("一键清理");
                cBuilder.setMessage("您确定要删除所有足迹？");
                // The positive button is labelled cancel and only dismisses the dialog. The
                // negative button is labelled confirm and performs the clear.
                cBuilder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                cBuilder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.cleanBrowList();
                                dialog.dismiss();
                            }
                        });

                cBuilder.create().show();
            }
        });
    }

    @Override
    protected void processLogic() {

        // Built once. convert runs for each row the ListView binds, so every bound row gets its
        // listeners reattached for its own item.
        mQuickAdapter = new QuickAdapter<CartGoods>(this, gRes.getLayoutId("item_collect_goods")) {

            @Override
            protected void convert(BaseAdapterHelper helper, final CartGoods item) {
                helper.setText(gRes.getViewId("name"), item.goods_name);
                helper.setText(gRes.getViewId("price"), "￥" + item.goods_price);
                Picasso.with(context).load(item.goods_img).fit().error(gRes.getDrawableId("default_img")).into((ImageView) helper.getView(gRes.getViewId("image")));

                // The layout is shared with the favourites screen, so this row's action label is
                // overwritten here with history-specific text.
                helper.setText(gRes.getViewId("click_tv"), "清楚足迹");

                // A tap on the whole row opens the detail page, while a tap on click_tv only
                // deletes the entry.
                helper.getView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        toGoodsDetail(item);
                    }
                });

                helper.getView(gRes.getViewId("click_tv")).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mPresenter.delBrows(item.goods_id);
                    }
                });

            }
        };
        goods_lv.setAdapter(mQuickAdapter);


    }

    private void toGoodsDetail(CartGoods item) {
        // Any exception while building or starting the intent is printed and the user stays on
        // this screen.
        try {
            Intent intent = new Intent(this, GoodsInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("goodsId", item.goods_id);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getBrowList(CartGoodsModel cartGoodsModel) {
        // Responses that arrive before processLogic has created the adapter are ignored.
        if (mQuickAdapter != null) {
            mQuickAdapter.clear();
            // A null model, null data or empty list all lead to the empty branch, which leaves the
            // adapter cleared.
            if (cartGoodsModel != null && cartGoodsModel.getData() != null &&
                    cartGoodsModel.getData().size() > 0) {
                mQuickAdapter.addAll(cartGoodsModel.getData());
            } else {
                // nothing left to clear
                btn_right.setVisibility(View.INVISIBLE);
            }
            mQuickAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cleanBrowList(BaseModel datas) {
        alertToast(datas.getMsg());
        // The message is toasted whatever the outcome, but the list is refetched only on code "1".
        if (datas.getCode().equals("1")) {
            onResume();
        }
    }

    @Override
    public void delBrows(BaseModel datas) {
        alertToast(datas.getMsg());
        if (datas.getCode().equals("1")) {
            onResume();
        }
    }
}
