/*
 * Shows the user's stored search history as tappable tags in a flow layout, and starts a
 * goods-list search from the keyboard's search action or from a tapped tag. HistoryDao is created
 * in setContentView, read into list on every onResume, and written when a search is submitted.
 * displayUI rebuilds one TextView per list entry. Both search paths open GoodsListActivity with
 * the query under the "keyword" extra. Because onResume reloads the history, a search made here
 * appears as a tag when the user comes back.
 */
package com.valnelix.shop.activity.me;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnelix.shop.activity.BaseActivity;
import com.valnelix.shop.activity.GoodsListActivity;
import com.valnelix.shop.db.HistoryDao;
import com.valnelix.shop.ui.views.FlowLayout;
import com.valnelix.shop.utils.DisplayUtils;
import com.valnelix.shop.utils.DrawableUtils;
import com.valnelix.shop.utils.Utils;

import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private TextView btn_left;
    private EditText search_et;
    private TextView btn_right;
    /**
     * Created once in setContentView; onResume and the editor listener both assume it is non-null.
     */
    private HistoryDao historyDao;
    private TextView text_view;
    private FlowLayout flowLayout;
    /**
     * History entries in display order, replaced on each onResume.
     */
    private List<String> list;

    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_search1"));

        if (historyDao == null) {
            historyDao = new HistoryDao(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empties the previous list object before the field points at the freshly queried one.
        if (list != null) {
            list.clear();
        }
        list = historyDao.queryHistory();
        // Reversed, so the tags appear in the opposite order to what queryHistory returns: stored
        // order a, b, c reads c, b, a.
        Collections.reverse(list);
        // The history header text_view is hidden when there is nothing to show.
        if (list.size() < 1) {
            text_view.setVisibility(View.GONE);
        } else {
            text_view.setVisibility(View.VISIBLE);
        }
        displayUI();
    }

    @Override
    protected void initView() {
        btn_left = (TextView) findViewById(gRes.getViewId("btn_left"));
        btn_left.setVisibility(View.GONE);
        search_et = (EditText) findViewById(gRes.getViewId("search_et"));
        btn_right = (TextView) findViewById(gRes.getViewId("btn_right"));
        btn_right.setVisibility(View.VISIBLE);
        text_view = (TextView) findViewById(gRes.getViewId("text_view"));

        // The width wraps content, but weight 1 lets the search box take the spare width in its
        // LinearLayout row. Height is fixed at 30dp, with a 30dp left margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.dp2px(context, 30));
        layoutParams.weight = 1;
        layoutParams.setMargins(Utils.dp2px(context, 30), 0, 0, 0);

        search_et.setLayoutParams(layoutParams);

        search_et.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
        search_et.setGravity(Gravity.CENTER_VERTICAL);

        flowLayout = (FlowLayout) findViewById(gRes.getViewId("flowlayout"));
        flowLayout.setSpace(DisplayUtils.dp2Px(this, 10), DisplayUtils.dp2Px(this, 10));//设置子控件的水平间距和垂直间距
        flowLayout.setPadding(DisplayUtils.dp2Px(this, 5), DisplayUtils.dp2Px(this, 5), DisplayUtils.dp2Px(this, 5), DisplayUtils.dp2Px(this, 5));//设置流式布局的内边距

    }

    @Override
    protected void setOnClickListener() {

        // The right-hand button only closes the screen.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The listener returns true for every editor action, so non-search actions are
                // consumed too but do nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Blank input, including input of only spaces, shows a toast and starts no
                    // search. The untrimmed text is what gets stored and sent.
                    if (!TextUtils.isEmpty(search_et.getText().toString().trim())) {
                        historyDao.addHistory(search_et.getText().toString());
                        // Caps the stored history: when an add pushes the count past 10, the first
                        // entry queryHistory returns is deleted, so 11 entries drop back to 10.
                        // Only one entry is removed per search.
                        if (historyDao.queryHistory().size() > 10) {
                            historyDao.deleteHistory(historyDao.queryHistory().get(0));
                        }
                        Intent intent = new Intent(context, GoodsListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("keyword", search_et.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        alertToast("请输入搜索内容");
                    }

                }
                return true;
            }
        });
    }


    @Override
    protected void processLogic() {

    }

    //设置标签属性
    private void displayUI() {
        //首先清除原有控件
        flowLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Each tag captures its own entry in this final variable, so its click handler opens
            // the list for that exact keyword.
            final String data = list.get(i);
            TextView tv = new TextView(this);
            tv.setText(data);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);//字体的大小
            tv.setGravity(Gravity.CENTER);

            int paddingy = DisplayUtils.dp2Px(this, 5);
            int paddingx = DisplayUtils.dp2Px(this, 7);
            tv.setPadding(paddingx, paddingy, paddingx, paddingy);
            // The setOnClickListener call below makes the view clickable again, so tags still
            // respond to taps.
            tv.setClickable(false);

            int shape = GradientDrawable.RECTANGLE;
            int radius = DisplayUtils.dp2Px(this, 13);//圆角半径
            int strokeWeight = DisplayUtils.dp2Px(this, 1);
            int stokeColor = getResources().getColor(gRes.getColorId("white"));
            int stokeColor2 = getResources().getColor(gRes.getColorId("main_color"));

            // normalBg uses the white colours, while pressedBg uses main_color in both colour
            // arguments. getSelector combines the two into the tag's background, and the text
            // colour selector pairs gray_text with white.
            GradientDrawable normalBg = DrawableUtils.getShape(shape, radius, strokeWeight, stokeColor, Color.WHITE);
            GradientDrawable pressedBg = DrawableUtils.getShape(shape, radius, strokeWeight, stokeColor2, getResources().getColor(gRes.getColorId("main_color")));
            StateListDrawable selector = DrawableUtils.getSelector(normalBg, pressedBg);
            //设置背景
            tv.setBackgroundDrawable(selector);

            ColorStateList colorStateList = DrawableUtils.getColorSelector(getResources().getColor(gRes.getColorId("gray_text")), getResources().getColor(gRes.getColorId("white")));
            tv.setTextColor(colorStateList);

            //设置点击事件
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            flowLayout.addView(tv);
        }
    }

}
