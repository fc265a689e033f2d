/*
 * Runs the shopping-cart screen. Each onResume resets totals and selection, then asks
 * CartGoodsPresenter for the cart items and a recommended list, which arrive in getCartGoodsList
 * and getLikeList. Selection is stored as the string "true" or "false" in each CartGoods.flag. Any
 * checkbox or quantity change sends the "com.xyx.android.UNREADLABEL" broadcast, and MyReceiver
 * handles it by rebuilding listData and zongjia from datas and syncing the select-all box.
 * Checkout hands listData and zongjia to SubmitOrderActivity. Quantity and delete requests go
 * through the presenter, whose callbacks update datas or reload the whole screen.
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

/**
 * 购物车
 */
public class Index3 extends BaseFragment implements CartGoodsView {

    private View rootView;
    private TextView title;
    private TextView btn_left;
    private View headView;
    private CheckBox cb_select;
    private TextView car_sum;
    private TextView car_total;
    private TextView goLogin;
    private LinearLayout car_goto_pay;
    private LinearLayout cart_bottom_ll;
    private LinearLayout remind_ll;
    private SlideListView cart_lv;
    private RefreshListView refresh_lv;
    private int i;
    /**
     * Cart rows from the latest load. The adapter, the receiver and every row listener index into
     * this list by position.
     */
    private List<CartGoods> datas;
    /**
     * Rows whose flag is "true", rebuilt by MyReceiver on each broadcast and sent to checkout. It
     * stays null until the first broadcast.
     */
    private List<CartGoods> listData;
    /**
     * Recommended goods shown in mlist. mlist taps look up goods_id here by position.
     */
    private List<CartGoods> likeDatas;
    private CartAdapter adapter;
    private CartGoodsPresenter cartGoodsPresenter;
    /**
     * Sum of quantity times price over the selected rows, recomputed by MyReceiver and reset to 0
     * on each resume.
     */
    public double zongjia;
    private MyReceiver myReceiver;
    private IntentFilter xyxintentFilter;
    private HorizontalListView mlist;

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(gRes.getLayoutId("index3"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        // Presenter results come back through the CartGoodsView methods of this fragment.
        cartGoodsPresenter = new CartGoodsPresenter(this);
        btn_left = (TextView) rootView.findViewById(gRes.getViewId("btn_left"));
        btn_left.setVisibility(View.INVISIBLE);
        title = (TextView) rootView.findViewById(gRes.getViewId("title"));
        title.setText("购物车");
        cb_select = (CheckBox) rootView.findViewById(gRes.getViewId("cb_select"));// 全选
        car_sum = (TextView) rootView.findViewById(gRes.getViewId("car_sum"));
        car_total = (TextView) rootView.findViewById(gRes.getViewId("car_total"));
        goLogin = (TextView) rootView.findViewById(gRes.getViewId("goLogin"));
        cart_bottom_ll = (LinearLayout) rootView.findViewById(gRes.getViewId("cart_bottom_ll"));
        remind_ll = (LinearLayout) rootView.findViewById(gRes.getViewId("remind_ll"));
        car_goto_pay = (LinearLayout) rootView.findViewById(gRes.getViewId("car_goto_pay"));
        mlist = (HorizontalListView) rootView.findViewById(gRes.getViewId("mlist"));

        // Records where a touch starts and returns false, so the event is not consumed and the
        // horizontal list still handles its own scrolling and clicks.
        mlist.setOnTouchListener(new View.OnTouchListener() {
            private float DownX = 0;
            private float DownY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float xup = event.getX() - DownX;
                        float yup = event.getY() - DownY;
                        break;
                }
                return false;
            }
        });
        cart_lv = (SlideListView) rootView.findViewById(gRes.getViewId("cart_lv"));
        cart_lv.setMoveWidth(55);
        // Starting with an empty list lets getCount and the select-all loop run before the first
        // cart load arrives.
        datas = new ArrayList<>();
    }


    @Override
    public void onResume() {
        super.onResume();
        // One receiver instance is created and registered on the first resume, until onDestroy.
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
            xyxintentFilter = new IntentFilter("com.xyx.android.UNREADLABEL");
            context.registerReceiver(myReceiver, xyxintentFilter);
        }
        // The bottom bar stays hidden until getCartGoodsList finds at least one item.
        cart_bottom_ll.setVisibility(View.GONE);
        // An empty stored value under "key" shows the login link, and any other value hides it.
        if (SPUtils.get(context, "key", "").equals("")) {
            goLogin.setVisibility(View.VISIBLE);
        } else {
            goLogin.setVisibility(View.INVISIBLE);
        }
        cartGoodsPresenter.getCartGoodsData(context, true);
        cartGoodsPresenter.getLikeList(context);
        // Selection UI and totals go back to zero before the reload. Clearing listData means
        // checkout sees nothing selected until MyReceiver runs again.
        cb_select.setChecked(false);
        car_sum.setText("￥0");
        car_total.setText("总计：￥0");
        zongjia = 0;
        if (listData != null) {
            listData.clear();
        }
    }

    @Override
    protected void setOnClickListener() {
        cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.xyx.android.UNREADLABEL");
                // Select-all copies the box state into every row's flag, redraws, and broadcasts
                // so MyReceiver recomputes the total from the new flags.
                if (cb_select.isChecked()) {
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).flag = "true";
                    }
                    adapter.notifyDataSetChanged();
                    context.sendBroadcast(intent);


                } else {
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
                // Checkout needs at least one selected row. listData is null before any broadcast
                // and empty when nothing is checked, and both cases show a toast.
                if (listData != null && listData.size() >= 1) {
                    if (listData.size() > 0) {
                        Intent intent = new Intent(context, SubmitOrderActivity.class);
                        // listData is only ever assigned the ArrayList built in MyReceiver, so the
                        // Serializable cast holds.
                        intent.putExtra("datas", (Serializable) listData);
                        intent.putExtra("price", zongjia);
                        intent.putExtra("type", "0");

                        startActivity(intent);

                    } else {
                        alertToast("您还没有选择商品哦");
                    }

                } else {
                    alertToast("你还没有选择商品哦");
                }


            }
        });

        cart_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodsInfoActivity.class);
                Bundle bundle = new Bundle();
                // The product page receives the row's goods_id under the key "goodsId".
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
                // Recommended items pass the same "goodsId" key, but put it directly on the intent
                // instead of in a Bundle.
                intent.putExtra("goodsId", likeDatas.get(position).goods_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void getCartGoodsList(CartGoodsModel cartGoodsModel) {
        // A null model is ignored. An empty or null payload clears datas in place rather than
        // replacing it, so the count below reads 0.
        if (cartGoodsModel != null) {
            if (cartGoodsModel.getData() != null && cartGoodsModel.getData().size() > 0) {
                datas = cartGoodsModel.getData();
            } else {
                if (datas != null) {
                    datas.clear();
                }
            }
            // With items, the bottom bar replaces the empty-cart reminder. With none, the reminder
            // comes back.
            if (datas.size() > 0) {
                cart_bottom_ll.setVisibility(View.VISIBLE);
                remind_ll.setVisibility(View.GONE);
            } else {
                cart_bottom_ll.setVisibility(View.GONE);
                remind_ll.setVisibility(View.VISIBLE);
            }
            // A new adapter is built on each load, reading the current datas list through the
            // enclosing fragment.
            adapter = new CartAdapter();
            cart_lv.setAdapter(adapter);
        }
    }

    @Override
    public void alterCartGoodsNumber(BaseModel baseModel, int pos, int num) {
        // The server message is shown either way. Only code "1" stores the new quantity in datas
        // as a string, redraws, and broadcasts so the total reflects it.
        alertToast(baseModel.getMsg());
        if (baseModel.getCode().equals("1")) {
            Intent intent = new Intent();
            intent.setAction("com.xyx.android.UNREADLABEL");
            datas.get(pos).number = "" + num;
            context.sendBroadcast(intent);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void deleteCartGoods(BaseModel baseModel, int pos) {
        alertToast(baseModel.getMsg());
        if (baseModel.getCode().equals("1")) {
            // A successful delete reruns the resume path, which reloads the cart and resets
            // selection and totals.
            onResume();// 刷新
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView name;
        public CheckBox checkBox;
        public TextView delete;
        public TextView price;
        public TextView num;
        public TextView add;
        public TextView sub;
        public ImageView img;
        public View lineh;
        public View linev;
        public ImageView image;
    }

    /**
     * Binds each entry of datas to a cart row with a checkbox, an image, a quantity stepper and a
     * delete button. Each row's buttons carry their row position as a view tag.
     */
    public class CartAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Scratch quantity shared by the add and subtract listeners. It is derived from the
         * displayed text on each click.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(gRes.getLayoutId("item_cart_list"), null);
                vh.name = (TextView) convertView.findViewById(gRes.getViewId("cart_title"));
                vh.price = (TextView) convertView.findViewById(gRes.getViewId("cart_price"));
                vh.add = (TextView) convertView.findViewById(gRes.getViewId("cart_item_add_tv"));
                vh.sub = (TextView) convertView.findViewById(gRes.getViewId("cart_item_subtract_tv"));
                vh.num = (TextView) convertView.findViewById(gRes.getViewId("cart_item_num_tv"));
                vh.delete = (TextView) convertView.findViewById(gRes.getViewId("delete"));
                vh.checkBox = (CheckBox) convertView.findViewById(gRes.getViewId("cb_select"));
                vh.img = (ImageView) convertView.findViewById(gRes.getViewId("cart_img"));
                convertView.setTag(vh);
                // Positions are written as tags in both branches because a recycled row may now
                // show a different position, and the listeners read pos from the tag.
                vh.add.setTag(position);
                vh.checkBox.setTag(position);
                vh.sub.setTag(position);
                vh.delete.setTag(position);
            } else {
                vh = (ViewHolder) convertView.getTag();
                vh.add.setTag(position);
                vh.checkBox.setTag(position);
                vh.sub.setTag(position);
                vh.delete.setTag(position);
            }
            vh.name.setText(datas.get(position).goods_name);
            vh.price.setText(datas.get(position).goods_price);
            vh.num.setText(datas.get(position).number);
            // The default_img drawable is shown while loading and whenever the image fails to
            // load.
            Picasso.with(context).load(datas.get(position).goods_img).placeholder(gRes.getDrawableId("default_img")).error(gRes.getDrawableId("default_img")).into(vh.img);
            // Restores the checkbox from the row's flag, which must be non-null, so recycled rows
            // don't keep another row's check state.
            if (datas.get(position).flag.equals("true")) {
                vh.checkBox.setChecked(true);
            } else {
                vh.checkBox.setChecked(false);
            }
            vh.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    Intent intent = new Intent();
                    intent.setAction("com.xyx.android.UNREADLABEL");

                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        datas.get(pos).flag = "true";
                        notifyDataSetChanged();
                        context.sendBroadcast(intent);

                    } else {
                        datas.get(pos).flag = "false";
                        notifyDataSetChanged();
                        context.sendBroadcast(intent);
                    }

                    Log.e("info", "pos==" + pos);
                    Log.e("info", "xiugdatas===" + datas.toString());
                }
            });
            vh.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new quantity comes from the displayed text, not from datas. For example,
                    // "3" sends 4. datas changes only after the server confirms in
                    // alterCartGoodsNumber.
                    int pos = (Integer) v.getTag();
                    number = Integer.parseInt(vh.num.getText().toString());
                    number++;
                    cartGoodsPresenter.alterCartGoodsNumber(context, datas.get(pos).rec_id, number, pos);
                }
            });
            vh.sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    number = Integer.parseInt(vh.num.getText().toString());
                    // Quantity is kept at 1 or more. A shown "1" only toasts, while "2" sends a
                    // request for 1.
                    if (number <= 1) {
                        Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT).show();
                    } else {
                        number--;
                        cartGoodsPresenter.alterCartGoodsNumber(context, datas.get(pos).rec_id, number, pos);
                    }
                }
            });
            vh.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    // Delete is keyed by the row's rec_id, and pos is passed along to
                    // deleteCartGoods.
                    cartGoodsPresenter.deleteCartGoods(context, datas.get(pos).rec_id, pos);
                }
            });

            return convertView;
        }

    }

    /**
     * Recomputes the selection summary from datas each time the cart broadcast arrives. Selection
     * and quantity changes all route through here.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            intent.getExtras();
            zongjia = 0;
            listData = new ArrayList<CartGoods>();
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                if (datas.get(i).flag.equals("true")) {
                    // Quantity and price strings are parsed with Double.valueOf, so a non-numeric
                    // value throws. Each selected row adds Arith.mul(quantity, price) to the total
                    // with Arith.add. For example, rows of 2 at 9.5 and 1 at 5 give 24.0.
                    zongjia = Arith.add(zongjia, Arith.mul(Double.valueOf(datas.get(i).number), Double.valueOf(datas.get(i).goods_price)));
                    listData.add(datas.get(i));
                }
            }
            // Select-all is checked only when every row is selected. An empty cart gives 0 == 0,
            // so the box is checked then too.
            if (listData.size() == size) {
                cb_select.setChecked(true);
            } else {
                cb_select.setChecked(false);
            }
            // The double is concatenated as is, so 24.0 shows as "￥24.0" in both labels.
            car_sum.setText("￥" + zongjia);
            car_total.setText("总计：￥" + zongjia);
            Log.e("info", "listData===" + listData.toString());

            Log.e("info", "datas===" + datas.toString());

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
        // Pairs with the registration made on the first onResume.
        context.unregisterReceiver(myReceiver);
    }
}
