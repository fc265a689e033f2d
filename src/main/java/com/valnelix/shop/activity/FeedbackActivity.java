/*
 * Feedback screen: the submit button passes the typed text to a FeedBackPresenter that was built
 * with this activity as its view. result, the FeedBackView callback, shows the returned message in
 * a toast and closes the screen when the code is "1".
 */
package com.valnelix.shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.presenter.FeedBackPresenter;
import com.valnelix.shop.views.FeedBackView;

@SuppressWarnings("all")
public class FeedbackActivity extends BaseActivity implements FeedBackView {
    private TextView title;
    private EditText content;
    private TextView submit;
    private FeedBackPresenter backPresenter;

    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_feedback"));
        backPresenter = new FeedBackPresenter(this);
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(gRes.getViewId("title"));
        title.setText("留言反馈");
        submit = (TextView) findViewById(gRes.getViewId("submit"));
        content = (EditText) findViewById(gRes.getViewId("content"));
    }

    @Override
    protected void setOnClickListener() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected because the check uses the trimmed text, but
                // the untrimmed text is what gets sent.
                if (!TextUtils.isEmpty(content.getText().toString().trim())) {
                    backPresenter.setMsg(context,
                            content.getText().toString());
                } else {
                    alertToast("请填写留言");
                }

            }
        });

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void result(BaseModel model) {
        // A null model shows no toast and leaves the screen open.
        if (model != null) {
            alertToast(model.getMsg());
            if (model.getCode().equals("1")) {
                finish();
            }
        }
    }
}
