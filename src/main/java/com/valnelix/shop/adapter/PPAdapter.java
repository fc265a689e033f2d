/*
 * Shows brand logos from PPInfo entries, one image per row. Each row is inflated from item_pp_home
 * once, with its ImageView cached in a ViewHolder tag. The row is reused whenever the list passes
 * it back as convertView. Ids are resolved by string name through gRes.
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valnelix.shop.model.PPInfo;
import com.valnelix.shop.utils.MCResource;

import java.util.List;

public class PPAdapter extends BaseAdapter {

    private Context context;
    private MCResource gRes;
    private List<PPInfo> datas;

    public PPAdapter(Context context, MCResource gRes, List<PPInfo> data) {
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
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            LayoutInflater mInflater=LayoutInflater.from(context);
            // A null root means the row's own layout parameters are dropped.
            convertView=mInflater.inflate(gRes.getLayoutId("item_pp_home"),null);
            viewHolder.image= (ImageView) convertView.findViewById(gRes.getViewId("image"));
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The logo is loaded on every bind, recycled or not, so the reused ImageView gets the new
        // position's image. default_img2 serves as both placeholder and error image. A null entry
        // here raises a NullPointerException, as it is not checked.
        Picasso.with(context)
                .load(datas.get(position).brand_logo)
                .placeholder(gRes.getDrawableId("default_img2"))
                .error(gRes.getDrawableId("default_img2"))
                .into(viewHolder.image);
        return convertView;
    }

    private static class ViewHolder{
        public ImageView image;
    }
}
