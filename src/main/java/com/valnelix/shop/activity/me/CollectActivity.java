/*
 * Shows the user's favourite goods in a list that reuses the item_collect_goods row layout. Each
 * resume creates a new CollectGoodsPresenter and requests the list, and getCollectList refills the
 * adapter built once in processLogic. Tapping a row opens GoodsInfoActivity with the goods id.
 * Tapping click_tv asks the presenter to remove that favourite, and a successful
 * cancelCollectGoods response reloads the list through onResume.
 */
package com.valnelix.shop.activity.me;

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
import com.valnelix.shop.presenter.CollectGoodsPresenter;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.CollectGoodsView;

public class CollectActivity extends BaseActivity implements CollectGoodsView {

    private TextView title;
    private ListView goods_lv;
    private QuickAdapter<CartGoods> mQuickAdapter;
    private CollectGoodsPresenter mPresenter;
    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_collect"));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter is created on each resume. Row listeners read mPresenter when clicked,
        // so they use the current one.
        mPresenter=new CollectGoodsPresenter(this);
        mPresenter.getCollectList();
    }
    @Override
    protected void initView() {
        title = (TextView) findViewById(gRes.getViewId("title"));
        title.setText("商品收藏");
        goods_lv = (ListView) findViewById(gRes.getViewId("goods_lv"));
    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void processLogic() {


        mQuickAdapter = new QuickAdapter<CartGoods>(this, gRes.getLayoutId("item_collect_goods")) {

            // click_tv keeps its text from the layout here, unlike the history screen, which
            // overwrites it.
            @Override
            protected void convert(BaseAdapterHelper helper, final CartGoods item) {
                helper.setText(gRes.getViewId("name"), item.goods_name);
                helper.setText(gRes.getViewId("price"), "￥" + item.goods_price);
                // fit() scales the image to the ImageView's size, and default_img is shown if
                // loading fails.
                Picasso.with(context).load(item.goods_img).fit().error(gRes.getDrawableId("default_img")).into((ImageView) helper.getView(gRes.getViewId("image")));

                helper.getView().setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        toGoodsDetail(item);
                    }
                });
                helper.getView(gRes.getViewId("click_tv")).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mPresenter.delCollect(item.goods_id);
                    }
                });

            }
        };
        goods_lv.setAdapter(mQuickAdapter);
    }

    /**
     * Failures while starting the detail screen are printed and otherwise ignored.
     */
    private void toGoodsDetail(CartGoods item) {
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
    public void getCollectList(CartGoodsModel cartGoodsModel) {
        // A response that arrives before processLogic has created the adapter is dropped.
        if(mQuickAdapter!=null){
            mQuickAdapter.clear();
            // For a null model, null data or an empty list, the adapter is only cleared, so the
            // list shows no rows.
            if(cartGoodsModel!=null&& cartGoodsModel.getData()!=null&&
                    cartGoodsModel.getData().size()>0){
                mQuickAdapter.addAll(cartGoodsModel.getData());
            }
            mQuickAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cancelCollectGoods(BaseModel data) {
        Utils.showToast(this,data.getMsg());
        // The list is fetched again only when the response code is "1".
        if(data.getCode().equals("1")){
            onResume();
        }
    }

}
