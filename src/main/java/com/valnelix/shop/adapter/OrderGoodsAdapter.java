/*
 * Feeds a list widget with an order's goods, one row per CartGoods showing image, name, price and
 * quantity. Layout, view and drawable ids are looked up by string name through gRes, not taken
 * from generated constants. getView inflates a row only when no convertView is passed and caches
 * its child views in a ViewHolder stored as the row's tag. It then rebinds the data on every call,
 * so recycled rows show the current position.
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnelix.shop.model.CartGoods;
import com.valnelix.shop.utils.MCResource;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {

    private Context context;
    private MCResource gRes;
    private List<CartGoods> datas;

    public OrderGoodsAdapter(Context context, MCResource gRes, List<CartGoods> data) {
        this.context = context;
        this.gRes = gRes;
        this.datas = data;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            // With a null root, layout parameters on the row's root element are not applied.
            convertView = mInflater.inflate(gRes.getLayoutId("item_goods_order_detail"),null);
            vh.image = (ImageView) convertView.findViewById(gRes.getViewId("image"));
            vh.name = (TextView) convertView.findViewById(gRes.getViewId("name"));
            vh.price = (TextView) convertView.findViewById(gRes.getViewId("price"));
            vh.num = (TextView) convertView.findViewById(gRes.getViewId("num"));
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        CartGoods goods = datas.get(position);
        // A null entry skips binding, and a recycled row keeps whatever it showed last.
        if (goods != null) {
            vh.name.setText(goods.goods_name);
            // The raw price text gets a yen prefix, so 12.5 shows as ￥12.5, and a number of 3
            // shows as x3.
            vh.price.setText("￥" + goods.goods_price);
            vh.num.setText("x" + goods.number);
            // Picasso loads the image asynchronously and shows default_img while loading and on
            // failure. A new request into a reused ImageView replaces its earlier one.
            Picasso.with(context)
                    .load(goods.goods_img)
                    .placeholder(gRes.getDrawableId("default_img"))
                    .error(gRes.getDrawableId("default_img"))
                    .into(vh.image);
        }
        return convertView;
    }


    private static class ViewHolder {
        public ImageView image;
        public TextView name, price, num;
        public View linev, lineh;
    }
}
