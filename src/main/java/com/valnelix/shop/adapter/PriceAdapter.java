/*
 * Renders tiered prices, pairing a quantity range label with a price string for each
 * PriceTeamModel. Each entry's amount acts as the lowest quantity of its tier. A row's label is
 * built from its own amount and the next entry's, so labels read correctly only when amounts
 * ascend. Rows reuse inflated views through a ViewHolder tag.
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnelix.shop.model.PriceTeamModel;
import com.valnelix.shop.utils.MCResource;

import java.util.List;

public class PriceAdapter extends BaseAdapter {

    private Context context;
    private MCResource gRes;
    private List<PriceTeamModel> datas;

    public PriceAdapter(Context context, MCResource gRes, List<PriceTeamModel> price) {
        this.context = context;
        this.gRes = gRes;
        this.datas = price;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(gRes.getLayoutId("item_price_gv"), null);
            vh.num = (TextView) convertView.findViewById(gRes.getViewId("num"));
            vh.price = (TextView) convertView.findViewById(gRes.getViewId("price"));
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //价格个数小优化
        if (datas.size() == 1) {
            // One tier covers any quantity, so its amount is never read.
            vh.num.setText("≥1个");
        } else if (datas.size() == 2) {
            if (position == 0) {
                // The first tier always starts at 1, whatever its own amount. It ends one below
                // the next amount: amounts 1 and 10 give 1-9个, then ≥10个 for row 1. amount is
                // text, and non-numeric text makes parseInt throw NumberFormatException.
                vh.num.setText("1-" + (Integer.parseInt(datas.get(position + 1).amount) - 1) + "个");
            } else {
                vh.num.setText("≥" + Integer.parseInt(datas.get(position).amount) + "个");
            }
        } else if (datas.size() >= 3) {
            if (position == 0) {
                vh.num.setText("1-" + (Integer.parseInt(datas.get(position + 1).amount) - 1) + "个");
            } else if (position < datas.size() - 1) {
                // Middle rows run from their amount to one below the next. Amounts 1, 10 and 50
                // give 1-9个, 10-49个 and ≥50个.
                vh.num.setText(Integer.parseInt(datas.get(position).amount)
                        + "-" + (Integer.parseInt(datas.get(position + 1).amount) - 1) + "个");
            } else {
                vh.num.setText("≥" + Integer.parseInt(datas.get(position).amount) + "个");
            }
        }

        // The price is shown exactly as stored, with no currency sign added.
        vh.price.setText(datas.get(position).price);
        return convertView;
    }

    private static class ViewHolder {
        public TextView num, price;
    }
}
