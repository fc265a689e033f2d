/*
 * Confirms an order for items passed in the intent, picks a delivery address, submits the order
 * and pays through the Alipay SDK. The item list and total come from the "datas" and "price"
 * extras. The address comes from SPUtils preferences when an "addr_id" is stored, and otherwise
 * from the presenter's default-address call. Tapping pay sends the order through
 * SubmitOrderPresenter, whose result callback asks PayPresenter for payment data for the returned
 * order_sn. That data goes to PayTask on a worker thread, and the answer comes back through
 * mHandler on the main thread, which shows a toast and closes the screen.
 */
package com.valnelix.shop.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valnelix.shop.activity.BaseActivity;
import com.valnelix.shop.adapter.OrderGoodsAdapter;
import com.valnelix.shop.model.AddressInforModel;
import com.valnelix.shop.model.CartGoods;
import com.valnelix.shop.model.CreateOrderModel;
import com.valnelix.shop.model.PayModel;
import com.valnelix.shop.model.SubmitOrder;
import com.valnelix.shop.model.SubmitOrderModel;
import com.valnelix.shop.pay.AuthResult;
import com.valnelix.shop.pay.PayResult;
import com.valnelix.shop.presenter.PayPresenter;
import com.valnelix.shop.presenter.SubmitOrderPresenter;
import com.valnelix.shop.ui.views.MyListView;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.CreateOrderView;
import com.valnelix.shop.views.PayView;

import java.util.List;
import java.util.Map;

public class SubmitOrderActivity extends BaseActivity implements CreateOrderView, PayView {

    private TextView title;
    private LinearLayout add_detail_ll;
    private TextView add_name;
    private TextView add_detail;
    private TextView add_tel;
    private EditText order_note;
    private MyListView order_goods_lv;
    private TextView order_price;
    private TextView order_pay;
    private LinearLayout add_new_ll;

    /**
     * Address sent with the order. It is filled from preferences on resume or from addressInfor,
     * and stays empty if neither supplies one.
     */
    private String address_id = "";
    private OrderGoodsAdapter listAdapter;

    private SubmitOrderPresenter orderPresenter;
    private List<CartGoods> datas;
    /**
     * Order total from the "price" extra, 0.00 when absent; it is shown as is and sent as text.
     */
    private double zongjia;
    private PayPresenter presenter;
    private SubmitOrder order;
    /**
     * Stays empty. The cart path sends it unchanged, while the single-item path sends the item's
     * attrvalue_id instead.
     */
    private String goods_attr_id = "";

    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_order_submit"));

        // Read here, before initView, because initView builds the adapter and the price label from
        // these values.
        datas = (List<CartGoods>) getIntent().getSerializableExtra("datas");
        zongjia = getIntent().getDoubleExtra("price", 0.00);

        orderPresenter = new SubmitOrderPresenter(this);
        presenter = new PayPresenter(this);

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(gRes.getViewId("title"));
        title.setText("确认订单");

        add_detail_ll = (LinearLayout) findViewById(gRes.getViewId("add_detail_ll"));
        add_new_ll = (LinearLayout) findViewById(gRes.getViewId("add_new_ll"));

        add_name = (TextView) findViewById(gRes.getViewId("add_name"));
        add_detail = (TextView) findViewById(gRes.getViewId("add_detail"));
        add_tel = (TextView) findViewById(gRes.getViewId("add_tel"));

        order_note = (EditText) findViewById(gRes.getViewId("order_note"));
        order_price = (TextView) findViewById(gRes.getViewId("order_price"));
        order_pay = (TextView) findViewById(gRes.getViewId("order_pay"));


        order_goods_lv = (MyListView) findViewById(gRes.getViewId("order_goods_lv"));

        order_price.setText("" + zongjia);

        listAdapter = new OrderGoodsAdapter(context, gRes, datas);
        order_goods_lv.setAdapter(listAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so an address picked in AddressListActivity shows when the user
        // returns. With no stored addr_id, the default address is requested and addressInfor fills
        // the card.
        if (((String) SPUtils.get(context, "addr_id", "")).equals("")) {
            add_detail_ll.setVisibility(View.GONE);
            add_new_ll.setVisibility(View.VISIBLE);
            processLogic();
        } else {
            add_detail_ll.setVisibility(View.VISIBLE);
            add_new_ll.setVisibility(View.GONE);
            address_id = (String) SPUtils.get(context, "addr_id", "");
            add_name.setText((String) SPUtils.get(context, "addr_name", ""));
            add_detail.setText("地址：" + (String) SPUtils.get(context, "addr_address", ""));
            add_tel.setText("电话：" + (String) SPUtils.get(context, "addr_tel", ""));
        }
    }

    @Override
    protected void setOnClickListener() {

        order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String goods_id = "";

                // Type "0" orders every passed item by its rec_id. Any other type orders only the
                // first item, with its goods_id, group buy id, quantity and attribute value.
                if (getIntent().getStringExtra("type").equals("0")) {
                    for (int i = 0; i < datas.size(); i++) {
                        // Joins rec_ids with dashes and trims the last dash: rec_ids 12 and 15
                        // give "12-15-", then "12-15". An empty list leaves the string empty.
                        goods_id += (datas.get(i).rec_id) + "-";
                    }
                    if (!goods_id.equals("")) {
                        goods_id = goods_id.substring(0, goods_id.length() - 1);
                    }

                    // This path sends quantity "1" and "0" as the last argument; the other path
                    // sends the item's number and "1".
                    orderPresenter.request(context, goods_id, "", address_id, "" + zongjia,
                            "1", order_note.getText().toString(),goods_attr_id, "0");

                } else {
                    orderPresenter.request(context, datas.get(0).goods_id, Utils.valueOf(datas.get(0).group_buy_id), address_id, "" + zongjia,
                            datas.get(0).number, order_note.getText().toString(), datas.get(0).attrvalue_id, "1");
                }

            }
        });
        add_detail_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressListActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });

        add_new_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressListActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });

    }

    /**
     * Also called from onResume when no address is stored.
     */
    @Override
    protected void processLogic() {
        orderPresenter.getDefaultAddress(context);
    }


    @Override
    public void getOrderInfor(CreateOrderModel model) {

    }

    @Override
    public void result(SubmitOrderModel model) {
        // Success is code "1", and a null order_sn skips payment without a message. Any other code
        // shows the server message.
        if (model.getCode().equals("1")) {
            if (model.getData().order_sn != null) {

                // Hands the new order number to PayPresenter, whose reply arrives in
                // result(PayModel).
                presenter.setPay(context, "4", model.getData().order_sn);
            }
        } else {
            alertToast(model.getMsg());
        }

    }

    @Override
    public void addressInfor(AddressInforModel response) {
        // A code other than "1" shows the add-address prompt instead of the address card.
        if (response.getCode().equals("1")) {
            add_detail_ll.setVisibility(View.VISIBLE);
            add_new_ll.setVisibility(View.GONE);
            add_name.setText(response.getData().username);
            add_detail.setText("地址：" + response.getData().address);
            add_tel.setText("电话：" + response.getData().telnumber);
            address_id = response.getData().address_id;
        } else {
            add_detail_ll.setVisibility(View.GONE);
            add_new_ll.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void result(PayModel model) {
        if (model.getCode().equals("1")) {
            // An empty payment string starts nothing; a non-empty one is passed straight to pay.
            if (!model.getData().equals("")) {
                pay(model.getData());
            }
        } else {
            Utils.showToast(context, model.getMsg());
        }

    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    // The screen closes after either outcome.
                    finish();
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(context,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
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
        }
    };

    /**
     * PayTask.pay returns only once the payment flow ends, so it runs on a new thread. Only the
     * result string goes back through mHandler, tagged SDK_PAY_FLAG.
     */
    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(SubmitOrderActivity.this);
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

}
