/*
 * Shows the cart in a swipe list, with a horizontal row of suggested goods, and lets the user tick
 * items, change quantities, delete rows and go on to order submission. CartGoodsPresenter delivers
 * data through the CartGoodsView callbacks, which replace datas and rebuild the adapters. Every
 * selection or quantity change first writes the item's flag or number into datas and then sends
 * the shared broadcast action. MyReceiver answers that broadcast by recomputing zongjia and
 * listData from datas and syncing the select-all box and both price labels. onResume reloads both
 * lists and resets the selection, and a successful delete reruns onResume.
 */
package com.valnelix.shop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.valnelix.shop.activity.GoodsInfoActivity;
import com.valnelix.shop.activity.me.LoginActivity;
import com.valnelix.shop.activity.me.SubmitOrderActivity;
import com.valnelix.shop.adapter.MyBestAdapter;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.CartGoods;
import com.valnelix.shop.model.CartGoodsModel;
import com.valnelix.shop.presenter.CartGoodsPresenter;
import com.valnelix.shop.ui.views.HorizontalListView;
import com.valnelix.shop.ui.views.RefreshListView;
import com.valnelix.shop.ui.views.SlideListView;
import com.valnelix.shop.utils.Arith;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.views.CartGoodsView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCart extends BaseFragment implements CartGoodsView {

    private TextView title;
    private TextView btn_left;
    private TextView car_total;//总计
    private TextView car_sum;//合计
    private CheckBox cb_select;//全选
    private SlideListView cart_lv;
    private CartAdapter adapter;
    /**
     * Rows shown by CartAdapter. Each item's flag string, "true" or "false", marks selection, and
     * number holds the quantity as text; getCartGoodsList replaces or clears this list.
     */
    private List<CartGoods> datas;
    /**
     * Items of the horizontal row, indexed by click position in mlist's item listener.
     */
    private List<CartGoods> likeDatas;
    /**
     * Selected subset of datas, rebuilt by MyReceiver on each broadcast and handed to
     * SubmitOrderActivity; it stays null until the first broadcast arrives.
     */
    private List<CartGoods> listData;
    private View rootView;
    /**
     * Created and registered on the first onResume and unregistered in onDestroy; the null check
     * there keeps it from being registered twice.
     */
    private MyReceiver myReceiver;
    private IntentFilter xyxintentFilter;
    /**
     * Sum over the selected rows of number times goods_price, set by MyReceiver and sent as the
     * "price" extra.
     */
    public double zongjia;
    private TextView goLogin;
    private View headView;
    private LinearLayout cart_bottom_ll;
    private LinearLayout remind_ll;
    private LinearLayout car_goto_pay;
    private HorizontalListView mlist;
    private CartGoodsPresenter cartGoodsPresenter;
    private RefreshListView refresh_lv;
    private int showBackButton;

    /** For the system, which recreates the fragment with its arguments. */
    public ShopCart() {
    }

    /**
     * Only the value 1 shows the back button; any other value hides it but keeps its space in the
     * layout. The value is kept in the arguments, so a recreated fragment keeps it too.
     */
    public ShopCart(int showBackButton) {
        Bundle arguments = new Bundle();
        arguments.putInt("showBackButton", showBackButton);
        setArguments(arguments);
    }

    @Override
    protected View setConentView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
        rootView = inflater.inflate(gRes.getLayoutId("index3"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        cartGoodsPresenter = new CartGoodsPresenter(this);
        // Assumes arguments were set; an absent key reads as 0, which hides the back button.
        showBackButton = getArguments().getInt("showBackButton");
        btn_left = (TextView) rootView.findViewById(gRes.getViewId("btn_left"));
        if (showBackButton == 1) {
            btn_left.setVisibility(View.VISIBLE);
        } else {
            btn_left.setVisibility(View.INVISIBLE);
        }
        title = (TextView) rootView.findViewById(gRes.getViewId("title"));
        title.setText("购物车");
        cb_select = (CheckBox) rootView.findViewById(gRes.getViewId("cb_select"));
        car_sum = (TextView) rootView.findViewById(gRes.getViewId("car_sum"));
        car_total = (TextView) rootView.findViewById(gRes.getViewId("car_total"));
        goLogin = (TextView) rootView.findViewById(gRes.getViewId("goLogin"));
        cart_bottom_ll = (LinearLayout) rootView.findViewById(gRes.getViewId("cart_bottom_ll"));
        remind_ll = (LinearLayout) rootView.findViewById(gRes.getViewId("remind_ll"));
        car_goto_pay = (LinearLayout) rootView.findViewById(gRes.getViewId("car_goto_pay"));
        mlist = (HorizontalListView) rootView.findViewById(gRes.getViewId("mlist"));
        // Records the down position and the offsets on release, and returns false for every event,
        // so it only observes touches and the list still scrolls and takes item clicks.
        mlist.setOnTouchListener(new View.OnTouchListener() {
            private float DownX;
            private float DownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下所有x,y坐标
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP: {
                        //抬起所有x,y坐标
                        float moveX = event.getX() - DownX;
                        float moveY = event.getY() - DownY;
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
        cart_lv = (SlideListView) rootView.findViewById(gRes.getViewId("cart_lv"));
        cart_lv.setMoveWidth(55);
        // Gives the select-all handler, the receiver and the adapter a non-null list before the
        // first load arrives.
        datas = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered once, on the first resume, until onDestroy.
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
            xyxintentFilter = new IntentFilter("com.xyx.android.UNREADLABEL");
            context.registerReceiver(myReceiver, xyxintentFilter);//注册广播接收
        }
        // Kept hidden until getCartGoodsList decides from the loaded row count.
        cart_bottom_ll.setVisibility(View.GONE);
        // The login link shows only when SPUtils has no stored "key" value, which is read with an
        // empty default.
        if (SPUtils.get(context, "key", "").equals("")) {
            goLogin.setVisibility(View.VISIBLE);
        } else {
            goLogin.setVisibility(View.INVISIBLE);
        }
        cartGoodsPresenter.getCartGoodsData(context, true);
        cartGoodsPresenter.getLikeList(context);
        // Selection display is reset here to match a freshly loaded list: select-all unchecked and
        // the sum and total at zero.
        cb_select.setChecked(false);
        car_sum.setText("￥0");
        car_total.setText("总计：￥0");
        zongjia = 0;
        // Clearing in place means the pay button reports that nothing is selected until a new
        // broadcast rebuilds the list; otherwise it would submit the previous selection.
        if (listData != null) {
            listData.clear();
        }
    }

    @Override
    protected void setOnClickListener() {
        // The box already holds its new state when onClick runs, so the same flag is written to
        // every row. Both branches then broadcast so that MyReceiver recomputes the totals and
        // listData.
        cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.xyx.android.UNREADLABEL");
                if (cb_select.isChecked()) { //全选
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).flag = "true";
                    }
                    adapter.notifyDataSetChanged();
                    context.sendBroadcast(intent);
                } else {//全不选
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).flag = "false";
                    }
                    adapter.notifyDataSetChanged();
                    context.sendBroadcast(intent);
                }
            }
        });

        car_goto_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers both the null case, before any selection broadcast, and the empty case,
                // after onResume clears the list or nothing is ticked.
                if (listData == null || listData.size() < 1) {
                    alertToast("你还没有选择商品哦");
                } else {
                    if (listData.size() > 0) {
                        Intent intent = new Intent(context, SubmitOrderActivity.class);
                        // The cast relies on listData being the ArrayList created by MyReceiver,
                        // which implements Serializable.
                        intent.putExtra("datas", (Serializable) listData);
                        intent.putExtra("price", zongjia);
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    } else {
                        alertToast("您还没有选择商品哦");
                    }
                }

            }
        });

        // The click position is used directly as an index into datas, matching CartAdapter's row
        // order.
        cart_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodsInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", datas.get(position).goods_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        goLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, LoginActivity.class));
            }
        });

        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodsInfoActivity.class);
                intent.putExtra("goodsId", likeDatas.get(position).goods_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * 重新计算选中商品的总价
     */
    class MyReceiver extends BroadcastReceiver {
        /**
         * Ignores the intent's content and recomputes everything from datas, so any broadcast of
         * this action triggers a full recount. A receiver registered without a handler runs on the
         * main thread, so it can update views directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras();
            zongjia = 0d;
            // A fresh list on each call, so the list an earlier order screen received is not
            // changed afterwards.
            listData = new ArrayList<>();
            for (int i = 0, size = datas.size(); i < size; i++) {

                if (datas.get(i).flag.equals("true")) {
                    // Example: number "2" and goods_price "15.5" add Arith.mul(2.0, 15.5) = 31.0
                    // to zongjia. Double.valueOf throws NumberFormatException on text that is not
                    // numeric.
                    zongjia = Arith.add(zongjia, Arith.mul(Double.valueOf(datas.get(i).number), Double.valueOf(datas.get(i).goods_price)));
                    listData.add(datas.get(i));
                }
            }
            // Select-all is checked only when every row is selected. With an empty cart both sizes
            // are 0, so this branch checks the box.
            if (listData.size() == datas.size()) {
                cb_select.setChecked(true);
            } else {
                cb_select.setChecked(false);
            }
            // The double is concatenated as Java formats it, so 31.0 shows as "￥31.0".
            car_sum.setText("￥" + zongjia);
            car_total.setText("总计：￥" + zongjia);
            Log.e("info", "listData===" + listData.toString());
            Log.e("info", "datas===" + datas.toString());
        }
    }

    /**
     * A null model leaves everything unchanged. An empty or missing list clears datas in place,
     * while a non-empty one replaces the datas reference with the model's list.
     */
    @Override
    public void getCartGoodsList(CartGoodsModel cartGoodsModel) {
        if (cartGoodsModel != null) {
            if (cartGoodsModel.getData() != null && cartGoodsModel.getData().size() > 0) {
                datas = cartGoodsModel.getData();
            } else {
                if (datas != null) {
                    // After initView, datas is never null, so this empties the list that the
                    // adapter reads.
                    datas.clear();
                }
            }
            if (datas.size() > 0) {
                cart_bottom_ll.setVisibility(View.VISIBLE);
                remind_ll.setVisibility(View.GONE);
            } else {
                cart_bottom_ll.setVisibility(View.GONE);
                remind_ll.setVisibility(View.VISIBLE);
            }
            // A new adapter is built on each load. CartAdapter reads the outer datas field on
            // every call, so it follows the replaced reference either way.
            adapter = new CartAdapter();
            cart_lv.setAdapter(adapter);
        }
    }

    @Override
    public void alterCartGoodsNumber(BaseModel baseModel, int pos, int num) {
        alertToast(baseModel.getMsg());
        if (baseModel.getCode().equals("1")) {
            Intent intent = new Intent();
            intent.setAction("com.xyx.android.UNREADLABEL");
            // Stored as text because the adapter shows number directly and MyReceiver parses it
            // with Double.valueOf.
            datas.get(pos).number = "" + num;
            context.sendBroadcast(intent);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteCartGoods(BaseModel baseModel, int pos) {
        alertToast(baseModel.getMsg());
        if (baseModel.getCode().equals("1")) {
            onResume();
        }
    }

    @Override
    public void getLikeList(CartGoodsModel cartGoodsModel) {
        if (cartGoodsModel != null) {
            if (cartGoodsModel.getData() != null && cartGoodsModel.getData().size() > 0) {
                likeDatas = cartGoodsModel.getData();
            } else {
                if (likeDatas != null) {
                    likeDatas.clear();
                }
            }
            MyBestAdapter adapter = new MyBestAdapter(cartGoodsModel.getData(), context, gRes);
            mlist.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in the first onResume.
        context.unregisterReceiver(myReceiver);
    }

    /**
     * Binds the rows of datas by position. Quantity and delete actions go to the presenter and
     * only change local data through its callbacks.
     */
    public class CartAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Quantity computed by the most recent plus or minus click; it is shared across all rows.
         */
        private int number = 0;

        public CartAdapter() {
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

        /**
         * Reuses recycled rows through the ViewHolder stored in the row's tag. Position tags are
         * rewritten on every bind, in both branches, because a recycled row shows a new position
         * and the click handlers read pos from these tags.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(gRes.getLayoutId("item_cart_list"), null);
                holder.name = (TextView) convertView.findViewById(gRes.getViewId("cart_title"));
                holder.price = (TextView) convertView.findViewById(gRes.getViewId("cart_price"));
                holder.add = (TextView) convertView.findViewById(gRes.getViewId("cart_item_add_tv"));
                holder.sub = (TextView) convertView.findViewById(gRes.getViewId("cart_item_subtract_tv"));
                holder.num = (TextView) convertView.findViewById(gRes.getViewId("cart_item_num_tv"));
                holder.delete = (TextView) convertView.findViewById(gRes.getViewId("delete"));
                holder.checkBox = (CheckBox) convertView.findViewById(gRes.getViewId("cb_select"));
                holder.img = (ImageView) convertView.findViewById(gRes.getViewId("cart_img"));
                convertView.setTag(holder);
                holder.add.setTag(position);
                holder.checkBox.setTag(position);
                holder.sub.setTag(position);
                holder.delete.setTag(position);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.add.setTag(position);
                holder.checkBox.setTag(position);
                holder.sub.setTag(position);
                holder.delete.setTag(position);
            }
            holder.name.setText(datas.get(position).goods_name);
            holder.price.setText(datas.get(position).goods_price);
            holder.num.setText(datas.get(position).number);
            // default_img shows while the image loads and again if loading fails.
            Picasso.with(context)
                    .load(datas.get(position).goods_img)
                    .placeholder(gRes.getDrawableId("default_img"))
                    .error(gRes.getDrawableId("default_img"))
                    .into(holder.img);
            // Sets the box from the flag on each bind, so a recycled row never keeps the previous
            // row's check state.
            if (datas.get(position).flag.equals("true")) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // Listeners are reassigned on every bind; each toggle updates the flag first, so the
            // broadcast recount sees the new selection.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    Intent intent = new Intent();
                    intent.setAction("com.xyx.android.UNREADLABEL");
                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        datas.get(pos).flag = "true";
                        CartAdapter.this.notifyDataSetChanged();
                        context.sendBroadcast(intent);
                    } else {
                        datas.get(pos).flag = "false";
                        CartAdapter.this.notifyDataSetChanged();
                        context.sendBroadcast(intent);
                    }
                    Log.e("info", "pos==" + pos);
                    Log.e("info", "xiugdatas===" + datas.toString());
                }
            });
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    // Computed from the displayed text: a row showing "3" requests 4. datas
                    // changes only if alterCartGoodsNumber later reports success.
                    number = Integer.parseInt(holder.num.getText().toString());
                    number++;
                    cartGoodsPresenter.alterCartGoodsNumber(context, datas.get(pos).rec_id, number, pos);
                }
            });
            holder.sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    number = Integer.parseInt(holder.num.getText().toString());
                    // Quantity never goes below 1: at "1" only the toast shows and no request is
                    // sent.
                    if (number <= 1) {
                        Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT).show();
                    } else {
                        number--;
                        cartGoodsPresenter.alterCartGoodsNumber(context, datas.get(pos).rec_id, number, pos);
                    }
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    // Deletes by rec_id; the list reload follows in deleteCartGoods on success.
                    cartGoodsPresenter.deleteCartGoods(context, datas.get(pos).rec_id, pos);
                }
            });
            return convertView;
        }
    }


    /**
     * Row views cached once per inflated row and kept in the row's tag, so rebinding skips
     * findViewById.
     */
    private class ViewHolder {
        public TextView name;
        public TextView price;
        public TextView add;
        public TextView sub;
        public TextView num;
        public TextView delete;
        public ImageView img;
        public ImageView image;
        public CheckBox checkBox;
        public View linev;
        public View lineh;
    }
}
