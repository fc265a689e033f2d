/*
 * Shows a user's orders filtered by one of five tabs, lets the user act on each order and starts
 * payment for unpaid ones. The selected tab sets the action string, and every reload passes it to
 * MyOrderPresenter.loadOrder. That call answers in orderList, which replaces the shared datas list
 * and attaches a fresh OrderAdapter. Row buttons call OrderManagerPresenter or PayPresenter, whose
 * replies come back through the two result overloads and either toast or trigger a reload. A pay
 * string from the server goes to the payment SDK on a worker thread, and its outcome returns
 * through mHandler, which reloads the list on success.
 */
package com.valnelix.shop.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;
import com.valnelix.shop.activity.BaseActivity;
import com.valnelix.shop.activity.OrderDetailActivity;
import com.valnelix.shop.activity.WebViewActivity;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.Order;
import com.valnelix.shop.model.OrderModel;
import com.valnelix.shop.model.PayModel;
import com.valnelix.shop.pay.AuthResult;
import com.valnelix.shop.pay.PayResult;
import com.valnelix.shop.presenter.MyOrderPresenter;
import com.valnelix.shop.presenter.OrderManagerPresenter;
import com.valnelix.shop.presenter.PayPresenter;
import com.valnelix.shop.ui.views.MyListView;
import com.valnelix.shop.ui.views.RefreshListView;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.MyOrderView;
import com.valnelix.shop.views.OrderManagerView;
import com.valnelix.shop.views.PayView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view for three presenters at once, so it receives list, order-operation and pay
 * callbacks; the two result methods are told apart only by their parameter type, BaseModel or
 * PayModel.
 */
public class OrderActivity extends BaseActivity implements
		MyOrderView, OrderManagerView, PayView {
    /**
     * Tab underline views; setColor makes exactly one of them opaque and gives the rest the same
     * RGB at zero alpha, so only the selected tab looks underlined.
     */
    private TextView line_1, line_2, line_3, line_4, line_5;
    /**
     * Tab index from the launching intent's "flag" extra, defaulting to 0; it is read once when
     * the layout is set, since tab clicks pass their index straight to setColor.
     */
    private int flag;
    private MyOrderPresenter orderPresenter;
    private PayPresenter presenter;
    private OrderManagerPresenter managerPresenter;
    private RefreshListView refresh_lv;
    /**
     * Orders currently shown; both adapters read this field on every call instead of holding their
     * own copy, so it must be non-null once an adapter is attached, and orderList always assigns a
     * list.
     */
    private List<Order> datas;
    /**
     * Filter sent with every load, written only by setColor; it stays null until setColor receives
     * an index from 0 to 4, so the intent's flag must be in that range for the first load to carry
     * a filter.
     */
    private String action;
    private OrderAdapter adapter;
    /**
     * Message codes for mHandler: pay results are posted with SDK_PAY_FLAG, while SDK_AUTH_FLAG
     * selects the branch that expects a Map of auth fields in msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * setColor writes to all five line views, so the lookups must stay above the setColor call;
     * the presenters are also built here before any load can run.
     */
    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_order"));
        flag = getIntent().getIntExtra("flag", 0);
        orderPresenter = new MyOrderPresenter(this);
        presenter = new PayPresenter(this);
        managerPresenter = new OrderManagerPresenter(this);
        line_1 = (TextView) findViewById(gRes.getViewId("line_1"));
        line_2 = (TextView) findViewById(gRes.getViewId("line_2"));
        line_3 = (TextView) findViewById(gRes.getViewId("line_3"));
        line_4 = (TextView) findViewById(gRes.getViewId("line_4"));
        line_5 = (TextView) findViewById(gRes.getViewId("line_5"));
        refresh_lv = (RefreshListView) findViewById(gRes.getViewId("refresh_lv"));
        setColor(flag);
    }

    @Override
    protected void initView() {

    }

    /**
     * Reloads with the current action each time the activity resumes; the tab handlers, the result
     * callback and the pay handler also call it directly as the one way to refresh the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("info", "action===" + action);
        orderPresenter.loadOrder(context, action);
    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void processLogic() {
    }

    /**
     * Each tab handler selects its index, which updates the underline and the action, then
     * reloads; btnCli1 to btnCli5 map to indices 0 to 4 in order.
     */
    public void btnCli1(View v) {
        setColor(0);
        onResume();
    }

    public void btnCli2(View v) {
        setColor(1);
        onResume();
    }

    public void btnCli3(View v) {
        setColor(2);
        onResume();
    }

    public void btnCli4(View v) {
        setColor(3);
        onResume();
    }

    public void btnCli5(View v) {
        setColor(4);
        onResume();
    }

    @Override
    public void error() {

    }

    /**
     * Every path assigns datas before the adapter is built. Code "1" with items keeps the server
     * list, code "1" with null or empty data gives an empty list, another code gives an empty list
     * plus the server message as a toast, and a null model gives an empty list silently. A new
     * adapter is set each time rather than notifying the old one.
     */
    @Override
    public void orderList(OrderModel model) {
        if(model!=null){
            if (model.getCode().equals("1")) {
                if (model.getData() != null && model.getData().size() > 0) {
                    datas = model.getData();
                } else {
                    datas = new ArrayList<>();
                }
            } else {
                datas = new ArrayList<>();
                alertToast(model.getMsg());
            }
        }else{
            datas = new ArrayList<>();
        }
        adapter = new OrderAdapter();
        refresh_lv.setAdapter(adapter);
    }

    /**
     * Reply to cancel, remind-to-ship and confirm-receipt requests: the message is always shown,
     * and only code "1" reloads the list so the row's new status and buttons appear.
     */
    @Override
    public void result(BaseModel model) {
        alertToast(model.getMsg());
        if (model.getCode().equals("1")) {
            onResume();
        }
    }

    /**
     * On code "1" the data string is handed to pay unchanged; an empty string skips payment
     * without any message, and other codes only toast the server message.
     */
    @Override
    public void result(PayModel model) {
        if (model.getCode().equals("1")) {
            if (!model.getData().equals("")) {
                pay(model.getData());
            }
        } else {
            Utils.showToast(context, model.getMsg());
        }
    }

    /**
     * Indices 0 to 4 map to the actions order, obligation, send_goods, reciv_goods and
     * order_sucess. The chosen line gets #ffc90d and the others #00ffc90d, the same colour with
     * zero alpha. Any other index changes nothing. This method does not reload; callers call
     * onResume afterwards.
     */
    public void setColor(int index) {
        switch (index) {
            case 0:
                line_1.setBackgroundColor(Color.parseColor("#ffc90d"));
                line_2.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_3.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_4.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_5.setBackgroundColor(Color.parseColor("#00ffc90d"));
                action = "order";
                break;
            case 1:
                line_1.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_2.setBackgroundColor(Color.parseColor("#ffc90d"));
                line_3.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_4.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_5.setBackgroundColor(Color.parseColor("#00ffc90d"));
                action = "obligation";
                break;
            case 2:
                line_1.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_2.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_3.setBackgroundColor(Color.parseColor("#ffc90d"));
                line_4.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_5.setBackgroundColor(Color.parseColor("#00ffc90d"));
                action = "send_goods";
                break;
            case 3:
                line_1.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_2.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_3.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_4.setBackgroundColor(Color.parseColor("#ffc90d"));
                line_5.setBackgroundColor(Color.parseColor("#00ffc90d"));
                action = "reciv_goods";
                break;
            case 4:
                line_1.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_2.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_3.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_4.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_5.setBackgroundColor(Color.parseColor("#ffc90d"));
                action = "order_sucess";
                break;

        }
    }

    // 在子线程中调用支付宝支付，结果交给mHandler处理
    public void pay(final String payInfo){
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread; the raw
        // result string goes into a Message with what set to SDK_PAY_FLAG, and mHandler delivers
        // it to the thread that owns the handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument Handler constructor during field initialization, so it is bound
     * to the looper of the thread constructing the activity, which lets handleMessage show toasts
     * and reload the list. The lint suppression covers the implicit activity reference this
     * anonymous class holds.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the SDK's result string, and only its resultStatus decides
                    // which toast is shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        // After a successful payment the list is reloaded so the row reflects the
                        // status the server now reports.
                        onResume();
                    } else {
                        Toast.makeText(context, "支付失败",
                                Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                // msg.obj must be a Map of strings, hence the unchecked cast, and anything else
                // would throw ClassCastException here. Success needs both the status and the
                // result code to match, and the auth code is shown in either toast.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(context,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(context,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Row adapter over datas; it keeps no state of its own, so it always shows the list last
     * assigned by orderList.
     */
    public class OrderAdapter extends BaseAdapter {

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
         * Rows are recycled through a ViewHolder stored as the view's tag, so each bind must set
         * every field again, which is why each status branch sets the visibility of both buttons.
         * Click listeners are replaced on every bind; they capture position and look up the order
         * again when clicked.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        gRes.getLayoutId("item_order_list"), null);
                vh.status_tv = (TextView) convertView.findViewById(gRes
                        .getViewId("status_tv"));
                vh.price = (TextView) convertView.findViewById(gRes
                        .getViewId("price"));
                vh.btn1_tv = (TextView) convertView.findViewById(gRes
                        .getViewId("btn1_tv"));
                vh.btn2_tv = (TextView) convertView.findViewById(gRes
                        .getViewId("btn2_tv"));
                vh.total_ll = (LinearLayout) convertView.findViewById(gRes
                        .getViewId("total_ll"));
                vh.goods_lv = (MyListView) convertView.findViewById(gRes
                        .getViewId("goods_lv"));
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Status decides the label and the two buttons: "1" shows both buttons, "4" and "5"
            // show only btn2, "8" shows both, and "2", "3", "6", "7" and "9" hide both.
            if (datas.get(position).status.equals("1")) {
                vh.status_tv.setText("等待买家付款");
                vh.btn1_tv.setVisibility(View.VISIBLE);
                vh.btn2_tv.setVisibility(View.VISIBLE);
                vh.btn1_tv.setText("取消订单");
                vh.btn2_tv.setText("马上付款");
            } else if (datas.get(position).status.equals("2")) {
                vh.status_tv.setText("订单已取消");
                vh.btn1_tv.setVisibility(View.GONE);
                vh.btn2_tv.setVisibility(View.GONE);
            } else if (datas.get(position).status.equals("3")) {
                vh.status_tv.setText("已确认");
                vh.btn1_tv.setVisibility(View.GONE);
                vh.btn2_tv.setVisibility(View.GONE);
            } else if (datas.get(position).status.equals("4")) {
                vh.status_tv.setText("买家已付款");
                vh.btn1_tv.setVisibility(View.GONE);
                vh.btn2_tv.setVisibility(View.VISIBLE);
                vh.btn2_tv.setText("提醒发货");
            } else if (datas.get(position).status.equals("5")) {
                vh.status_tv.setText("买家已付款");
                vh.btn1_tv.setVisibility(View.GONE);
                vh.btn2_tv.setVisibility(View.VISIBLE);
                vh.btn2_tv.setText("提醒发货");
            } else if (datas.get(position).status.equals("6")) {
                vh.status_tv.setText("交易成功");
                vh.btn1_tv.setVisibility(View.GONE);
                vh.btn2_tv.setVisibility(View.GONE);
            } else if (datas.get(position).status.equals("7")) {
                vh.status_tv.setText("已退货");
                vh.btn1_tv.setVisibility(View.GONE);
                vh.btn2_tv.setVisibility(View.GONE);
            } else if (datas.get(position).status.equals("8")) {
                vh.status_tv.setText("卖家已发货");
                vh.btn1_tv.setVisibility(View.VISIBLE);
                vh.btn2_tv.setVisibility(View.VISIBLE);
                vh.btn1_tv.setText("查看物流");
                vh.btn2_tv.setText("确认收货");
            } else if (datas.get(position).status.equals("9")) {
                vh.status_tv.setText("退货处理中");
                vh.btn1_tv.setVisibility(View.GONE);
                vh.btn2_tv.setVisibility(View.GONE);
            }
            // Each row gets a new goodsAdapter for this position, so the nested list shows this
            // order's goods even when the row view is recycled.
            vh.price.setText("￥" + datas.get(position).total);
            vh.goods_lv.setAdapter(new goodsAdapter(position));
            // btn1 acts only for status "1", which cancels the order by order_id, and "8", which
            // opens tracking; the other branches do nothing, and for those statuses btn1 is
            // hidden.
            vh.btn1_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (datas.get(position).status.equals("1")) {
                        managerPresenter.cancelOrder(context, datas.get(position).order_id);
                    } else if (datas.get(position).status.equals("2")) {

                    } else if (datas.get(position).status.equals("3")) {

                    } else if (datas.get(position).status.equals("4")) {

                    } else if (datas.get(position).status.equals("5")) {

                    } else if (datas.get(position).status.equals("6")) {

                    } else if (datas.get(position).status.equals("7")) {

                    } else if (datas.get(position).status.equals("8")) {
                        // Tracking needs an invoice number checked through Utils.valueOf; the page
                        // receives a title, a fixed URL, the shipping name and the invoice number
                        // as extras, and without a number only a toast is shown.
                        if (!Utils.valueOf(datas.get(position).invoice_no).equals("")) {
                            Intent i = new Intent(context, WebViewActivity.class);
                            i.putExtra("title", "物流查询");
                            i.putExtra("url", "http://wap.guoguo-app.com/");
                            i.putExtra("name", Utils.valueOf(datas.get(position).shipping_name));
                            i.putExtra("num", Utils.valueOf(datas.get(position).invoice_no));
                            startActivity(i);
                        } else {
                            alertToast("该订单没有物流信息");
                        }

                    } else if (datas.get(position).status.equals("9")) {

                    }

                }
            });
            // btn2 requests pay info for status "1", passing the literal "4" and the order's
            // order_sn rather than order_id. It sends a remind-to-ship request for "4" and "5" and
            // confirms receipt for "8", and the replies arrive in the result overloads.
            vh.btn2_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (datas.get(position).status.equals("1")) {
                        presenter.setPay(context, "4", datas.get(position).order_sn);
                    } else if (datas.get(position).status.equals("2")) {

                    } else if (datas.get(position).status.equals("3")) {

                    } else if (datas.get(position).status.equals("4")) {
                        managerPresenter.remindSend(context, datas.get(position).order_id);
                    } else if (datas.get(position).status.equals("5")) {
                        managerPresenter.remindSend(context, datas.get(position).order_id);
                    } else if (datas.get(position).status.equals("6")) {

                    } else if (datas.get(position).status.equals("7")) {

                    } else if (datas.get(position).status.equals("8")) {
                        managerPresenter.sureOrder(context, datas.get(position).order_id);
                    } else if (datas.get(position).status.equals("9")) {

                    }

                }
            });

            // Tapping the row outside the buttons opens OrderDetailActivity with the order's
            // order_id under the "id" extra.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent(context,
                            OrderDetailActivity.class);
                    intent.putExtra("id", datas.get(position).order_id);
                    startActivity(intent);

                }
            });
            return convertView;
        }

    }
    /**
     * Nested adapter for one order's goods; pos is that order's index in datas, and it is read on
     * every call instead of holding the order itself.
     */
    class goodsAdapter extends BaseAdapter {
        private int pos;
        public goodsAdapter(int position){
            pos=position;
        }
        @Override
        public int getCount() {
            return datas.get(pos).goods.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(pos).goods.get(position);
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
                convertView = LayoutInflater.from(context).inflate(
                        gRes.getLayoutId("item_goods_order"), null);
                vh.image = (ImageView) convertView.findViewById(gRes
                        .getViewId("image"));
                vh.name = (TextView) convertView.findViewById(gRes
                        .getViewId("name"));
                // The goods layout names its price view "price", the same id string the order row
                // uses; it is stored in goodsprice so it stays apart from the row total in the
                // shared ViewHolder.
                vh.goodsprice = (TextView) convertView.findViewById(gRes
                        .getViewId("price"));
                vh.num = (TextView) convertView.findViewById(gRes
                        .getViewId("num"));

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.name.setText(datas.get(pos).goods.get(position).goods_name);
            vh.num.setText("x" + datas.get(pos).goods.get(position).goods_number);
            vh.goodsprice.setText("￥"
                    + datas.get(pos).goods.get(position).goods_price);
            // Picasso loads the thumbnail asynchronously and shows default_img while loading and
            // when the load fails; into() on a recycled ImageView replaces any earlier request for
            // it.
            Picasso.with(context)
                    .load(datas.get(pos).goods.get(position).goods_thumb)
                    .placeholder(gRes.getDrawableId("default_img"))
                    .error(gRes.getDrawableId("default_img")).into(vh.image);
            return convertView;
        }
    }
    /**
     * One holder type serves both adapters: order rows fill status_tv, price, btn1_tv, btn2_tv,
     * total_ll and goods_lv, goods rows fill image, name, goodsprice and num, and the other fields
     * stay null for that row type.
     */
    class ViewHolder {
        public TextView btn1_tv;
        public TextView btn2_tv;
        public ImageView image;
        public TextView name;
        public TextView goodsprice;
        public TextView num;
        public TextView price;
        public TextView status_tv;
        public LinearLayout total_ll;
        public MyListView goods_lv;

    }
}
