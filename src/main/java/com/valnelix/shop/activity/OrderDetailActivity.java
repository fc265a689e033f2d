/*
 * Shows one order's address, number, time, amount, note and goods, and sets a status label and up
 * to two action buttons from the order's status code. Each onResume asks OrderInforPresenter to
 * load the order named by the "id" intent extra. The result(OrderInforModel) callback fills the
 * views and binds button handlers that cancel, pay, remind shipping, open tracking or confirm
 * receipt. Cancel, remind and confirm answer through result(BaseModel), which closes the screen on
 * code "1". Paying goes from PayPresenter to result(PayModel), then to a background PayTask thread
 * and mHandler, which reloads the order after success.
 */
package com.valnelix.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valnelix.shop.adapter.OrderGoodsAdapter;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.OrderInforModel;
import com.valnelix.shop.model.PayModel;
import com.valnelix.shop.pay.AuthResult;
import com.valnelix.shop.pay.PayResult;
import com.valnelix.shop.presenter.OrderInforPresenter;
import com.valnelix.shop.presenter.OrderManagerPresenter;
import com.valnelix.shop.presenter.PayPresenter;
import com.valnelix.shop.ui.views.MyListView;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.OrderInforView;
import com.valnelix.shop.views.OrderManagerView;
import com.valnelix.shop.views.PayView;

import java.util.Map;

/**
 * Implements one view callback per presenter; the three result overloads are told apart only by
 * the model type each presenter delivers.
 */
public class OrderDetailActivity extends BaseActivity implements
		OrderInforView, OrderManagerView, PayView {
	private OrderInforPresenter inforPresenter;
	private OrderManagerPresenter managerPresenter;
	private TextView title, add_name, add_detail, add_tel;
	private TextView order_no, order_time, order_note, order_price;
	private TextView status_tv, btn1_tv, btn2_tv;
	private MyListView order_goods_lv;
	private OrderGoodsAdapter listAdapter;
	/**
	 * Requests the payment string for an order; its answer arrives in result(PayModel).
	 */
	private PayPresenter presenter;  // 支付

	@Override
	protected void setContentView() {
		setContentView(gRes.getLayoutId("activity_order_detail"));
		// The presenters take this activity as their view, so each answer comes back through one
		// of the result overloads below.
		inforPresenter = new OrderInforPresenter(this);
		managerPresenter = new OrderManagerPresenter(this);
		this.presenter = new PayPresenter(this); // 支付
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(gRes.getViewId("title"));
		title.setText("订单详情");

		add_name = (TextView) findViewById(gRes.getViewId("add_name"));
		add_detail = (TextView) findViewById(gRes.getViewId("add_detail"));
		add_tel = (TextView) findViewById(gRes.getViewId("add_tel"));

		order_no = (TextView) findViewById(gRes.getViewId("order_no"));
		order_time = (TextView) findViewById(gRes.getViewId("order_time"));
		order_note = (TextView) findViewById(gRes.getViewId("order_note"));
		order_price = (TextView) findViewById(gRes.getViewId("order_price"));

		order_goods_lv = (MyListView) findViewById(gRes
				.getViewId("order_goods_lv"));

		status_tv = (TextView) findViewById(gRes.getViewId("status_tv"));
		btn1_tv = (TextView) findViewById(gRes.getViewId("btn1_tv"));
		btn2_tv = (TextView) findViewById(gRes.getViewId("btn2_tv"));
	}

	@Override
	protected void setOnClickListener() {
		
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than once during setup refreshes the details every time the screen
		// returns to the front, for example after coming back from the tracking page.
		inforPresenter.loadOrderInfor(context,
				getIntent().getStringExtra("id"));
	}

	@Override
	public void result(final OrderInforModel model) {
		// With no model or no data, every view keeps its layout default and neither button gets a
		// listener.
		if (model != null && model.getData() != null) {
			add_name.setText(Utils.valueOf(model.getData().address.username));
			add_detail.setText("地址："
					+ Utils.valueOf(model.getData().address.address));
			add_tel.setText("电话："
					+ Utils.valueOf(model.getData().address.telnumber));

			order_no.setText("订单号：" + Utils.valueOf(model.getData().order_sn));
			// add_time is parsed as a long before Utils.time formats it, so the field must hold
			// digits.
			order_time.setText("创建时间："
					+ Utils.time(context, Long.parseLong(Utils
							.valueOf(model.getData().add_time))));
			order_price.setText("交易金额："
					+ Utils.valueOf(model.getData().money_paid));
			// When the message text is empty, the note row is hidden instead of showing a bare
			// label.
			if (!Utils.valueOf(model.getData().message).equals("")) {
				order_note.setText("买家留言：" + Utils.valueOf(model.getData().message));
			} else {
				order_note.setVisibility(View.GONE);
			}

			// A new adapter is built on each load, so the goods list follows the latest response.
			listAdapter = new OrderGoodsAdapter(context, gRes,
					model.getData().goods);
			order_goods_lv.setAdapter(listAdapter);
			
			// Status codes map to a label and a button set. "1" shows cancel and pay; "4" and "5"
			// show only remind-shipping; "8" shows tracking and confirm-receipt; "2", "3", "6",
			// "7" and "9" hide both buttons. Any other code changes nothing here, so the previous
			// label and button visibility stay.
			if (model.getData().order_status.equals("1")) {
				status_tv.setText("等待买家付款");
				btn1_tv.setVisibility(View.VISIBLE);
				btn2_tv.setVisibility(View.VISIBLE);
				btn1_tv.setText("取消订单");
				btn2_tv.setText("马上付款");
			} else if (model.getData().order_status.equals("2")) {
				status_tv.setText("订单已取消");
				btn1_tv.setVisibility(View.GONE);
				btn2_tv.setVisibility(View.GONE);

			} else if (model.getData().order_status.equals("3")) {
				status_tv.setText("已确认");
				btn1_tv.setVisibility(View.GONE);
				btn2_tv.setVisibility(View.GONE);

			} else if (model.getData().order_status.equals("4")) {
				status_tv.setText("买家已付款");
				btn1_tv.setVisibility(View.GONE);
				btn2_tv.setVisibility(View.VISIBLE);
				btn2_tv.setText("提醒发货");
			} else if (model.getData().order_status.equals("5")) {
				status_tv.setText("买家已付款");
				btn1_tv.setVisibility(View.GONE);
				btn2_tv.setVisibility(View.VISIBLE);
				btn2_tv.setText("提醒发货");
			} else if (model.getData().order_status.equals("6")) {
				status_tv.setText("交易成功");
				btn1_tv.setVisibility(View.GONE);
				btn2_tv.setVisibility(View.GONE);
			} else if (model.getData().order_status.equals("7")) {
				status_tv.setText("已退货");
				btn1_tv.setVisibility(View.GONE);
				btn2_tv.setVisibility(View.GONE);
			} else if (model.getData().order_status.equals("8")) {
				status_tv.setText("卖家已发货");
				btn1_tv.setVisibility(View.VISIBLE);
				btn2_tv.setVisibility(View.VISIBLE);
				btn1_tv.setText("查看物流");
				btn2_tv.setText("确认收货");

			} else if (model.getData().order_status.equals("9")) {
				status_tv.setText("退货处理中");
				btn1_tv.setVisibility(View.GONE);
				btn2_tv.setVisibility(View.GONE);

			}
			
			// Both listeners re-read order_status from the captured model when clicked, so each
			// action matches the code that chose the button labels; they are replaced on every
			// reload.
			btn1_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (model.getData().order_status.equals("1")) {
						// Cancelling uses the intent "id" extra, while remind and confirm use
						// order_id from the response; the answer arrives in result(BaseModel).
						managerPresenter.cancelOrder(context,getIntent().getStringExtra("id"));
					} else if (model.getData().order_status.equals("2")) {
						// 已取消
					} else if (model.getData().order_status.equals("3")) {
						// 已确认
					} else if (model.getData().order_status.equals("4")) {
						// 已付款
					} else if (model.getData().order_status.equals("5")) {
						// 已付款

					} else if (model.getData().order_status.equals("6")) {
						// 交易完成

					} else if (model.getData().order_status.equals("7")) {
						// 已退货
					} else if (model.getData().order_status.equals("8")) {
						// Tracking opens only when an invoice number exists; the carrier name and
						// number go to WebViewActivity as "name" and "num", and the non-null
						// "name" makes it show its copy row.
						if (!Utils.valueOf(model.getData().invoice_no).equals("")) {
							Intent it = new Intent(context, WebViewActivity.class);
							it.putExtra("title", "物流查询");
							it.putExtra("url", "http://wap.guoguo-app.com/");
							it.putExtra("name",
									Utils.valueOf(model.getData().shipping_name));
							it.putExtra("num",
									Utils.valueOf(model.getData().invoice_no));
							startActivity(it);
						} else {
							alertToast("该订单没有物流信息");
						}
					} else if (model.getData().order_status.equals("9")) {
						// 退货处理中
					}
				}
			});
			
			btn2_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (model.getData().order_status.equals("1")) {
						// Asks PayPresenter for payment info for this order_sn; a non-empty data
						// string in the reply starts pay().
						presenter.setPay(context, "4",
								model.getData().order_sn);
					} else if (model.getData().order_status.equals("2")) {
						// 已取消
					} else if (model.getData().order_status.equals("3")) {
						// 已确认
					} else if (model.getData().order_status.equals("4")) {
						Log.e("info","id===="+model.getData().order_id);
						managerPresenter.remindSend(context,model.getData().order_id);
						// 已付款
					} else if (model.getData().order_status.equals("5")) {
						Log.e("info","id===="+model.getData().order_id);
						managerPresenter.remindSend(context,model.getData().order_id);
						// 已付款

					} else if (model.getData().order_status.equals("6")) {
						// 交易完成

					} else if (model.getData().order_status.equals("7")) {
						// 已退货
					} else if (model.getData().order_status.equals("8")) {
						// Confirms receipt; on success result(BaseModel) finishes the activity.
						managerPresenter.sureOrder(context,model.getData().order_id);
					} else if (model.getData().order_status.equals("9")) {
						// 退货处理中
					}
				}
			});

		}
	}

	@Override
	public void result(BaseModel model) {
		// Shared by cancel, remind-shipping and confirm-receipt: the message is always toasted,
		// and code "1" closes the screen rather than reloading it.
		alertToast(model.getMsg());
		if (model.getCode().equals("1")) {
			finish();
		} 
	}

	@Override
	public void result(PayModel model) {
		// On code "1" an empty data string is ignored with no message; any other code shows the
		// server message.
		if (model.getCode().equals("1")) {
			if (!model.getData().equals(""))
				pay(model.getData());
		} else {
			Utils.showToast(context, model.getMsg());
		}
	}
	/**
	 * 支付宝支付业务
	 *
	 */

	public void pay(final String payInfo) {
		// PayTask.pay blocks until the payment flow ends, so it runs on its own thread. The result
		// string is handed to mHandler, which runs on the main thread and can touch views and
		// toasts.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(OrderDetailActivity.this);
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
	 * Message codes that mHandler switches on; pay() posts SDK_PAY_FLAG.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * This is an anonymous, non-static Handler created on the main thread along with the activity,
	 * so it uses the main looper and holds a reference to the activity, which the lint suppression
	 * covers.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw result string from PayTask.pay, which PayResult splits into
				// status and result fields.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context,
							"支付成功", Toast.LENGTH_SHORT)
							.show();
					// After a successful payment the order is reloaded, so the status and buttons
					// move past the unpaid state.
					inforPresenter.loadOrderInfor(context,
							getIntent().getStringExtra("id"));
				} else {
					Toast.makeText(context, "支付失败",
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(context,
							"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(context,
							"授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			default:
				break;
			}
		}
	};
}
