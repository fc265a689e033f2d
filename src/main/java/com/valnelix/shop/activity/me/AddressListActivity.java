/*
 * Lists the user's saved addresses in a SlideListView with edit and delete buttons on each row,
 * reloading from AddressPresenter on every resume. getAddressList swaps in the server's list and
 * attaches a fresh AddressAdapter. When the activity is started with a nonzero "flag" extra,
 * tapping a row writes that address into the addr_* SPUtils keys and closes the screen. Deletes go
 * through DeleteAddressPresenter, and deleteId remembers the target so that a successful delete()
 * can clear the stored selection if it pointed at the removed address.
 */
package com.valnelix.shop.activity.me;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valnelix.shop.activity.BaseActivity;
import com.valnelix.shop.adapter.QuickAdapter;
import com.valnelix.shop.model.Address;
import com.valnelix.shop.model.AddressModel;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.presenter.AddressPresenter;
import com.valnelix.shop.presenter.DeleteAddressPresenter;
import com.valnelix.shop.ui.views.SlideListView;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.views.AddressView;

import java.util.List;

public class AddressListActivity extends BaseActivity implements AddressView{

	private TextView title,done_tv;
	private SlideListView add_lv;

	private List<Address> datas;
	private AddressPresenter presenter;
	private DeleteAddressPresenter daPresenter;
	
	private AddressAdapter adapter;
	private QuickAdapter<Address> mQuickAdapter;
	// 正在删除的地址
	private String deleteId;
    
    @Override
    protected void setContentView() {
    	setContentView(gRes.getLayoutId("activity_address_list"));
    	// Both presenters are created here because onResume and the row delete buttons use them
    	// without null checks.
    	presenter = new AddressPresenter(this);
		daPresenter = new DeleteAddressPresenter(this);
    }


    @Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume refreshes the list after returning from NewAddressActivity,
		// and delete() calls this method directly to reload.
		presenter.setAddressData(context);
	}


	@Override
	protected void initView() {
		title = (TextView) findViewById(gRes.getViewId("title"));
    	title.setText("地址管理");
    	done_tv = (TextView) findViewById(gRes.getViewId("done_tv"));
    	add_lv = (SlideListView) findViewById(gRes.getViewId("add_lv"));
    	add_lv.setMoveWidth(110);
    	
	}

    @Override
    protected void setOnClickListener() {
    	done_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewAddressActivity.class);
				// The add button sends an empty id, while each row's edit button sends that
				// address's address_id.
				intent.putExtra("id", "");
				startActivity(intent);
			}
		});
    	
    	add_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Without a "flag" extra the default 0 makes row taps do nothing, so only the
				// address-picking launch stores a selection.
				if(getIntent().getIntExtra("flag", 0)!=0){//选择收件地址
					// arg2 is used directly as an index into datas, so rows and datas must stay in
					// the same order.
					SPUtils.put(context, "addr_id", datas.get(arg2).address_id);
					SPUtils.put(context, "addr_name",datas.get(arg2).username);
					SPUtils.put(context, "addr_tel",datas.get(arg2).telnumber);
					SPUtils.put(context, "addr_address",datas.get(arg2).address);
					finish();
				}
			}
		});
    }

    @Override
    protected void processLogic() {
    }


	@Override
	public void getAddressList(AddressModel response) {
		// Each response replaces the whole list and attaches a new adapter rather than updating
		// the existing one.
		datas = response.getData();
		adapter = new AddressAdapter();
		add_lv.setAdapter(adapter);
	}


	@Override
	public void delete(BaseModel model) {
		// Only code "1" counts as success; the server message is toasted in every case.
		if(model.getCode().equals("1")){
			// Reloads the list through the same presenter call that resume uses.
			onResume();
			// 删除的是选中的收货地址时才清掉它
			if(deleteId.equals(SPUtils.get(context, "addr_id", ""))){
				SPUtils.put(context, "addr_id", "");
				SPUtils.put(context, "addr_name","");
				SPUtils.put(context, "addr_tel","");
				SPUtils.put(context, "addr_address","");
			}
		}
		alertToast(model.getMsg());
	}
	
	class AddressAdapter extends BaseAdapter{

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
			// Row ids are just positions, so they change when the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh=null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate( gRes.getLayoutId("item_address_list"), null);
				vh.add_name = (TextView) convertView.findViewById(gRes.getViewId("add_name"));
				vh.flag = (TextView) convertView.findViewById(gRes.getViewId("flag"));
				vh.add_detail = (TextView) convertView.findViewById(gRes.getViewId("add_detail"));
				vh.add_tel = (TextView) convertView.findViewById(gRes.getViewId("add_tel"));
				vh.edit = (Button) convertView.findViewById(gRes.getViewId("edit"));
				vh.delete = (Button) convertView.findViewById(gRes.getViewId("delete"));
				convertView.setTag(vh);
				// The position tags are refreshed on every bind, because a recycled view may have
				// belonged to another row.
				vh.edit.setTag(position);
    			vh.delete.setTag(position);
			}else{
				vh=(ViewHolder) convertView.getTag();
				vh.edit.setTag(position);
    			vh.delete.setTag(position);
			}
			
			// Listeners are set again on every bind and capture this final address, so a recycled
			// row's buttons always act on the address it currently shows.
			final Address address = datas.get(position);
	
			if(address!=null){
				vh.add_name.setText(address.username);
				vh.add_detail.setText(address.address);
				vh.add_tel.setText(address.telnumber);
				// The default marker is shown only when is_default is exactly 1.
				if(address.is_default==1){
					vh.flag.setVisibility(View.VISIBLE);
				}else{
					vh.flag.setVisibility(View.GONE);
				}
			}
			
			vh.edit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewAddressActivity.class);
					intent.putExtra("id", address.address_id);
					context.startActivity(intent);
				}
			});
			
			vh.delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// Recorded before the request so delete() can compare it with the stored
					// selection once the response arrives.
					deleteId = address.address_id;
					daPresenter.loadDelete(context, address.address_id);
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			public TextView add_name,flag,add_detail,add_tel;
			public Button edit,delete;
		}
	}
}
