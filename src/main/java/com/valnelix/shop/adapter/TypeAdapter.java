/*
 * Lists category names and colours the row whose position equals flag with main_color, and every
 * other row with black_text. flag is set only in the constructor, so moving the highlight takes a
 * new adapter. The inflater is built once in the constructor, and rows are reused through a
 * ViewHolder tag.
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnelix.shop.model.CategoryInfo;
import com.valnelix.shop.utils.MCResource;

import java.util.List;

public class TypeAdapter extends BaseAdapter {

    private Context context;
    private MCResource gRes;
    private List<CategoryInfo> datas;
    /**
     * The highlighted position. Any value outside 0 to size-1, such as -1, highlights no row.
     */
    private int flag;
    private LayoutInflater mInflater;

    public TypeAdapter(Context context, MCResource gRes, List<CategoryInfo> typelist, int flag) {
        this.context = context;
        this.gRes = gRes;
        this.datas = typelist;
        this.flag = flag;
        mInflater = LayoutInflater.from(context);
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
            convertView = mInflater.inflate(gRes.getLayoutId("item_type_list"),null);
            vh.type_tv = (TextView) convertView.findViewById(gRes.getViewId("type_tv"));
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The colour is set in both branches because a recycled row may still carry the highlight
        // from an earlier position.
        if (flag == position) {
            vh.type_tv.setTextColor(context.getResources().getColor(gRes.getColorId("main_color")));
        }else {
            vh.type_tv.setTextColor(context.getResources().getColor(gRes.getColorId("black_text")));
        }
        // The text is reset on every call for the same reason.
        vh.type_tv.setText(datas.get(position).cat_name);
        return convertView;
    }

    private static class ViewHolder{
        public TextView type_tv;
    }
}
