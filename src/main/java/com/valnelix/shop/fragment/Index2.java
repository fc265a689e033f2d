/*
 * Shows a two-pane category browser: top-level categories on the left and the selected one's
 * subcategories on the right. processLogic asks CategoryPresenter to load, and the result comes
 * back through categoryData, which fills both lists from the first top-level entry. Tapping a left
 * row rebuilds the left adapter around that position and swaps the right list to its data. Tapping
 * a right row opens GoodsListActivity with the subcategory id. Both click listeners read typelist
 * and typeTwoList, so they depend on categoryData having run first.
 */
package com.valnelix.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnelix.shop.activity.GoodsListActivity;
import com.valnelix.shop.adapter.TypeAdapter;
import com.valnelix.shop.adapter.TypeTwoAdapter;
import com.valnelix.shop.model.CategoryInfo;
import com.valnelix.shop.model.CategoryModel;
import com.valnelix.shop.model.CategoryTwoInfo;
import com.valnelix.shop.presenter.CategoryPresenter;
import com.valnelix.shop.views.CategoryView;

import java.util.List;

/**
 * 商品分类
 */
public class Index2 extends BaseFragment implements CategoryView {

    private View rootView;
    private TextView title;
    private TextView btn_left;
    private View headView;
    private ListView type_lv;
    private ListView goods_lv;
    private List<CategoryInfo> typelist;//默认一级列表数据
    private List<CategoryTwoInfo> typeTwoList;//默认二级列表数据
    private TypeAdapter typeAdapter;//默认一级列表适配器
    private TypeTwoAdapter goodsAdapter;//默认二级列表适配器
    private CategoryPresenter categoryPresenter;
    private TextView type_tv;
    private int flag = 0;// 当前选中的一级分类位置


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(gRes.getLayoutId("index2"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        // The presenter gets this fragment as its CategoryView, so loaded data returns through
        // categoryData below.
        categoryPresenter = new CategoryPresenter(this);
        btn_left = (TextView) rootView.findViewById(gRes.getViewId("btn_left"));
        btn_left.setVisibility(View.INVISIBLE);
        title = (TextView) rootView.findViewById(gRes.getViewId("title"));
        title.setText("分类");
        type_lv = (ListView) rootView.findViewById(gRes.getViewId("type_lv"));
        goods_lv = (ListView) rootView.findViewById(gRes.getViewId("goods_lv"));

        type_tv = (TextView) rootView.findViewById(gRes.getViewId("type_tv"));
    }


    @Override
    protected void setOnClickListener() {
        //item点击事件
        type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TypeAdapter receives the selected position when it is built, so a new adapter is
                // created on each tap to move the highlight.
                flag = position;
                typeAdapter = new TypeAdapter(context, gRes, typelist, flag);
                type_lv.setAdapter(typeAdapter);
                // Only lists with more than 10 entries, tapped at index 9 or later, scroll to the
                // tapped row. For example, a tap at index 12 of 15 calls setSelection(12), keeping
                // that row in view after the adapter swap.
                if (typelist.size() > 10 && position > 8) {
                    type_lv.setSelection(position);
                }
                type_tv.setText("— " + typelist.get(position).cat_name + " —");
                // typeTwoList has to follow the tapped entry, because the goods_lv listener
                // indexes into it.
                typeTwoList = typelist.get(position).data;
                goodsAdapter = new TypeTwoAdapter(context, gRes, typeTwoList);
                goods_lv.setAdapter(goodsAdapter);

            }
        });

        goods_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A subcategory with a null cat_id only shows a toast, and nothing is opened.
                if (typeTwoList.get(position).cat_id == null) {
                    alertToast("当前分类不可用");
                } else {
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    Bundle bundle = new Bundle();
                    // GoodsListActivity receives the subcategory id under the key "id".
                    bundle.putString("id", typeTwoList.get(position).cat_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
    }


    @Override
    protected void processLogic() {
        // Resetting to 0 before each load makes the first top-level row the highlighted one when
        // categoryData builds the adapter.
        flag = 0;
        categoryPresenter.loadCategoryByType(context);
    }

    @Override
    public void categoryData(CategoryModel data) {
        // A null payload leaves the current lists untouched. Otherwise at least one top-level
        // entry is expected, because entry 0 fills the header and the right list.
        if (data.data != null) {
            typelist = data.data;
            type_tv.setText("— " + typelist.get(0).cat_name + " —");
            typeTwoList = typelist.get(0).data;
            typeAdapter = new TypeAdapter(context, gRes, typelist, flag);
            type_lv.setAdapter(typeAdapter);
            goodsAdapter = new TypeTwoAdapter(context, gRes, typeTwoList);
            goods_lv.setAdapter(goodsAdapter);
        }
    }
}
