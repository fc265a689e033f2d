/*
 * Displays the text passed in the "datas" extra and offers two actions on it: copying it to the
 * clipboard, or opening it as a URI with an ACTION_VIEW intent. Both actions first check that the
 * shown text is not empty and toast a notice instead if it is.
 */
package com.valnelix.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

public class QrcodeResult extends BaseActivity {
	private TextView tv_result, tv_copy;
	private String datas;

	@Override
	protected void setContentView() {
		setContentView(gRes.getLayoutId("activity_qrcode_result"));
		// Read in setContentView so it is ready before initView puts it in tv_result.
		datas = getIntent().getStringExtra("datas");
	}

	@Override
	protected void initView() {
		tv_result = (TextView) findViewById(gRes.getViewId("tv_result"));
		tv_copy = (TextView) findViewById(gRes.getViewId("tv_copy"));

		tv_result.setText(datas);
	}

	@Override
	protected void setOnClickListener() {
		tv_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_result.getText().toString().equals("")) {
					alertToast("抱歉，暂无相关数据");
				} else {
					// Uses android.text.ClipboardManager, whose setText stores plain text.
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(tv_result.getText().toString());
					alertToast("复制成功");
				}
			}
		});
		
		tv_result.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_result.getText().toString().equals("")) {
					alertToast("抱歉，暂无相关数据");
				} else {
					// Any text is parsed as a URI; if startActivity throws because no app can
					// handle it, the exception is only printed and the tap shows nothing.
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(tv_result.getText().toString().trim());
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	@Override
	protected void processLogic() {

	}

}
