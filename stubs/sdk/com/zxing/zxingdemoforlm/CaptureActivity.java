// Stand-in for the ZXing scanner module's com.zxing.zxingdemoforlm.CaptureActivity. The camera is not
// rebuilt: the scanned text is typed into a field and confirmed, then returned as MainActivity reads it
// (result code 12, extra "RESULT").
package com.zxing.zxingdemoforlm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	private static final int RESULT_CODE_SCAN = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(this);
		input.setHint("输入扫描内容");
		Button confirm = new Button(this);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("RESULT", input.getText().toString());
				setResult(RESULT_CODE_SCAN, data);
				finish();
			}
		});
		layout.addView(input);
		layout.addView(confirm);
		setContentView(layout);
	}
}
