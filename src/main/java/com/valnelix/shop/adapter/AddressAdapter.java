/*
 * Binds a list of Address entries to list rows, finding the layout and view ids by name through
 * MCResource. Each row shows the name, address detail and phone, plus a default marker. The edit
 * button starts NewAddressActivity with an "edit" flag and the entry's address_id. The delete
 * button removes the entry from the list object passed to the constructor and redraws. Both
 * buttons carry the row position as their tag, and the click listeners read it back.
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valnelix.shop.activity.me.NewAddressActivity;
import com.valnelix.shop.model.Address;
import com.valnelix.shop.utils.MCResource;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private Context context;
	private MCResource gRes;
	private List<Address>  datas;
	private LayoutInflater mInflater;
	public AddressAdapter(Context context, MCResource res, List<Address> data) {
		this.context = context;
		this.gRes = res;
		this.datas = data;
		this.mInflater=LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup list) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(gRes.getLayoutId("item_address_list"), null);
			vh.add_name = (TextView) convertView.findViewById(gRes.getViewId("add_name"));
			vh.flag = (TextView) convertView.findViewById(gRes.getViewId("flag"));
			vh.add_detail = (TextView) convertView.findViewById(gRes.getViewId("add_detail"));
			vh.add_tel = (TextView) convertView.findViewById(gRes.getViewId("add_tel"));
			vh.edit=(Button) convertView.findViewById(gRes.getViewId("edit"));
			vh.delete=(Button) convertView.findViewById(gRes.getViewId("delete"));
			convertView.setTag(vh);//绑定ViewHolder对象  
			// The tag is set in both branches so that a recycled row's buttons point at the
			// position being bound now, not the one it last showed.
			vh.edit.setTag(position);
			vh.delete.setTag(position);
		} else {
			vh = (ViewHolder) convertView.getTag();//取出ViewHolder对象 
			vh.edit.setTag(position);
			vh.delete.setTag(position);
		}
		 Address add=datas.get(position);
		 // A null entry skips every text and flag update for this row.
		 if(add!=null){
			 vh.add_name.setText(add.username);
			 vh.add_detail.setText(add.address);
			 vh.add_tel.setText(add.telnumber);
			 // Only is_default equal to 1 shows the marker. GONE hides it without keeping its
			 // space.
			 if(add.is_default==1){
				 vh.flag.setVisibility(View.VISIBLE);
			 }else{
				 vh.flag.setVisibility(View.GONE);
			 }
		 }
		
		// Listeners are replaced on each bind, and the index is read from the tag at click time
		// instead of being captured here.
		vh.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,NewAddressActivity.class);
				intent.putExtra("flag", "edit");
				intent.putExtra("id", datas.get((Integer) v.getTag()).address_id);
				context.startActivity(intent);
			}
		});
		
		vh.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unboxing to int selects List.remove(int index), so the entry at that index is
				// removed rather than an object being matched; notifyDataSetChanged then makes the
				// list query getCount and getView again.
				int pos=(Integer) v.getTag();
				datas.remove(pos);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	private static class ViewHolder {  
		 public TextView add_name,flag,add_detail,add_tel;
		 public Button edit,delete;
    }
}
