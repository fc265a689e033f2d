// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. No billing service is rebuilt and no server
// is told anything: pay() answers unpaid (resultStatus 6001). Only a test's own call to
// answerPaidForTest(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid = false;

	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	// Called off the main thread by the app; showLoading is ignored (nothing is loaded).
	public String pay(String orderInfo, boolean showLoading) {
		if (answerPaid) {
			return "resultStatus={9000};memo={处理成功 (paid, test)};result={}";
		}
		return "resultStatus={6001};memo={用户取消，替身不收款 (the stand-in takes no payment)};result={}";
	}
}
