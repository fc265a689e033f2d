/*
 * Shows one group-buy product and lets the user buy it or mark it as collected. In onResume the
 * goods id from the intent is sent to the presenter, and the detail comes back through the
 * GoodDetatileView callbacks, mainly onLoadGoodsInfoDatas. That callback fills the header views,
 * starts the auto-advancing banner and stores the price tiers, attributes and parameters used
 * later. The buy button opens an attribute popup. There, row choices go into selectAttrMap and
 * selectPosMap, and the quantity buttons update number and priceGroup from the tiers. Confirming
 * either starts the order screen through buyGoods or sends addCart. A single PopupWindow field is
 * shared by the attribute popup and the parameter popup.
 */
package com.valnelix.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinat2t20074sc.templte.R;
import com.squareup.picasso.Picasso;
import com.valnelix.shop.activity.me.LoginActivity;
import com.valnelix.shop.activity.me.SubmitOrderActivity;
import com.valnelix.shop.adapter.MyInfoPagerAdapter;
import com.valnelix.shop.adapter.PriceAdapter;
import com.valnelix.shop.adapter.RefreshAdapter;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.CartGoods;
import com.valnelix.shop.model.GoodsInfoModel2;
import com.valnelix.shop.model.GoodsInfoModel2.Attribute;
import com.valnelix.shop.model.GoodsInfoModel2.Attribute.Attr_Value;
import com.valnelix.shop.model.GoodsInfoModel2.Params;
import com.valnelix.shop.model.PriceTeamModel;
import com.valnelix.shop.presenter.GroupBuyDetatilePresenter;
import com.valnelix.shop.ui.views.MyGridView;
import com.valnelix.shop.ui.views.RefreshListView;
import com.valnelix.shop.ui.views.RefreshListView.ScrollViewListener;
import com.valnelix.shop.utils.Arith;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.GoodDetatileView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Carries state across callbacks: the loaded detail, the quantity and tier price, and the
 * attribute selections. Each action handler reads these fields, so they must be filled before the
 * popup is used.
 */
public class GroupBuyInfoActivity extends BaseActivity implements GoodDetatileView ,CompoundButton.OnCheckedChangeListener{
    private ViewPager viewPager;
    private LinearLayout llPoints;
    private View viewdot;
    /**
     * Banner pages, refilled in place by appendImg; ViewPagerTask takes its size as the modulus
     * when advancing.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private MyInfoPagerAdapter adapter;
    private GroupBuyDetatilePresenter mPresenter;
    private TextView title;
    private ImageView btn_left;
    private ImageView image;
    private TextView buy_tv;
    private RefreshListView refresh_lv;
    private View headView;
    /**
     * Price tiers from the detail. Tier i applies from its amount up to one below the next tier's
     * amount; the code reads them in list order, so amounts are expected to ascend.
     */
    private List<PriceTeamModel> priceTeam;
    /**
     * Unit price for the current quantity, recomputed whenever number changes or the detail
     * reloads.
     */
    private double priceGroup;
    private PriceAdapter priceAdapter;
    /**
     * Stays null until onLoadGoodsInfoDatas gets a non-null data block; the buy click checks it
     * before opening the popup.
     */
    private GoodsInfoModel2 mDatas;
    private List<Attribute> attributes;
    private TextView time_info;
    private TextView goods_name;
    private TextView parameters_tv;
    private ScrollView info_scroll;
    private MyGridView goods_price_gv;
    private WebView web_info;
    private ArrayList<Params> paramsData;
    private  PopupWindow window;
    /**
     * Quantity chosen in the popup; onResume does not reset it, so it carries over to the next
     * opening and reload.
     */
    private int number=1;
    /**
     * Index highlighted when an attribute row is drawn; -1 matches no grid position, so nothing is
     * highlighted. It is one field reused for every row.
     */
    private int type = -1;
    /**
     * Attribute name mapped to the chosen value, used to build the value-id string. selectPosMap
     * below maps row position to grid index for redrawing highlights. onResume clears both.
     */
    private Map<String, Attr_Value> selectAttrMap = new HashMap<String, Attr_Value>();
    private Map<Integer, Integer> selectPosMap = new HashMap<Integer, Integer>();
    private int attr_pos;
    private int attr_position;
    /**
     * Result code of the last collect or cancel call; onCheckedChanged sends only while it is "1".
     */
    private String code="1";
    /**
     * Comma-joined value ids of the chosen attributes, rebuilt before each order or cart call.
     */
    private String attr="";

    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_group_buy_info"));
        // The presenter is created with the layout, before any view callbacks can arrive.
        mPresenter=new GroupBuyDetatilePresenter(context);
    }

    @Override
    @SuppressLint("NewApi")
    protected void initView() {
        image = (ImageView) findViewById(gRes.getViewId("image"));
        // The title bar image starts fully transparent, and the list scroll listener raises its
        // alpha as the content scrolls.
        image.setAlpha(0.0f);
        btn_left = (ImageView) findViewById(gRes.getViewId("btn_left"));
        title = (TextView) findViewById(gRes.getViewId("title"));
        title.setText("");
        buy_tv = (TextView) findViewById(gRes.getViewId("buy_tv"));
        ((CompoundButton) findViewById(gRes.getViewId("collect_cb"))).setOnCheckedChangeListener(this);
        refresh_lv = (RefreshListView) findViewById(gRes.getViewId("refresh_lv"));
        // The detail layout goes in as the list header, so the banner, texts and WebView scroll
        // with the list. The views below are looked up in headView, not in the activity layout.
        headView = View.inflate(context, gRes.getLayoutId("pager_group_buy_info"), null);
        refresh_lv.addHeaderView(headView);
        viewPager = (ViewPager) headView.findViewById(gRes.getViewId("vp"));
        llPoints = (LinearLayout) headView.findViewById(gRes.getViewId("ll_points"));
        goods_name=(TextView)headView.findViewById(gRes.getViewId("goods_name"));
        time_info=(TextView)headView.findViewById(gRes.getViewId("time_info"));
        parameters_tv=(TextView)headView.findViewById(gRes.getViewId("parameters_tv"));
        goods_price_gv=(MyGridView)headView.findViewById(gRes.getViewId("goods_price_gv"));
        web_info=(WebView)headView.findViewById(gRes.getViewId("web_info"));
        // The WebView shows the product HTML at the width of the page's viewport, without zoom
        // controls. Of the two layout-algorithm calls, the later SINGLE_COLUMN one is the one that
        // stays in effect.
        web_info.getSettings().setBuiltInZoomControls(false);
        web_info.getSettings().setDisplayZoomControls(false);
        web_info.getSettings().setDefaultTextEncodingName("utf-8");
        web_info.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web_info.getSettings().setUseWideViewPort(true);//关键点
        web_info.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web_info.getSettings().setLoadWithOverviewMode(true);
        web_info.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        initRefresh();
    }
    /**
     * Requires a "goodsId" extra. Missing extras throw IllegalArgumentException, and an empty id
     * throws NullPointerException. This is called on every resume.
     */
    private String getGoodsId() {
        Bundle extras=getIntent().getExtras();
        if(extras==null) throw new IllegalArgumentException("必须传递数据");
        String goodsId=extras.getString("goodsId");
        if(TextUtils.isEmpty(goodsId)) throw new NullPointerException();
        return goodsId;
    }

    // 初始化刷新
    private void initRefresh() {
        // The list's own rows come from RefreshAdapter; the product content is entirely in the
        // header.
        refresh_lv.setAdapter(new RefreshAdapter());
        refresh_lv.setScrollViewListener(new ScrollViewListener() {
            @SuppressLint("NewApi")
            @Override
            public void onScrollChanged(AbsListView view, int firstVisibleItem,
                                        int visibleItemCount, int totalItemCount) {
                // Alpha grows linearly with scroll distance, for example 250 px gives 0.5 and 500
                // px gives full opacity.
                image.setAlpha(getScrollY() / 500.0f);
                // Below 200 px the back icon and empty title suit the banner behind them; from 200
                // px on, the plain back icon and title show.
                if(getScrollY()<200){
                    btn_left.setImageResource(BaseActivity.gRes.getDrawableId("back_info"));
                    title.setText("");
                }else{
                    btn_left.setImageResource(BaseActivity.gRes.getDrawableId("back"));
                    title.setText("详情");
                }
            }
        });
    }
    // 计算listview的滚动距离
    public int getScrollY() {
        // Estimates the scroll offset from the first visible child only, assuming every row has
        // that child's height. With no child yet laid out it returns 0.
        View c = refresh_lv.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = refresh_lv.getFirstVisiblePosition();
        int top = c.getTop();
        // Example: first visible position 2, child height 300 and top -100 give 100 + 600 - 300 =
        // 400.
        return -top + firstVisiblePosition * c.getHeight() - c.getHeight();
    }
    @Override
    protected void setOnClickListener() {
        //立即抢购
        buy_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored "key" means no login, so the user goes to LoginActivity instead
                // of the popup.
                if(SPUtils.get(context, "key", "").equals("")) {
                    Intent intent=new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }else if(mDatas==null){
                    // 详情还没有加载
                    alertToast("暂无数据");
                }else{
                    // Flag 1 opens the popup in buy mode: done confirms an order through buyGoods,
                    // and attr_ll is hidden.
                    showpopuAtt(attributes,1);
                }

            }
        });
        //参数
        parameters_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // paramsData stays null until a detail is loaded, and paramData calls size on what
                // it receives.
                paramData(paramsData);
            }
        });
    }

    protected void buyGoods(){

        Log.e("info", "nunmberbuy=="+number);
        // Reset first so a previous selection never leaks into this order.
        attr = "";
        if(selectAttrMap.size()>0) {
            for (int j = 0; j < selectAttrMap.size(); j++) {
                // Reads the first selectAttrMap.size() attribute names in list order. The callers
                // check first that every row has a choice, so each lookup finds an entry. Example:
                // ids 12 and 7 give "12,7," and the trailing comma is then removed.
                attr += selectAttrMap.get(attributes.get(j).attr_name).attr_value_id + ",";
            }
            if (!attr.equals("")) {
                attr = attr.substring(0, attr.length() - 1);
            }
        }
        List<CartGoods>  list=new ArrayList<CartGoods>();
        CartGoods cartGoods=new CartGoods();
        cartGoods.goods_id=mDatas.data.goods_id;
        cartGoods.group_buy_id=mDatas.data.group_buy_id;
        cartGoods.goods_name=mDatas.data.act_name;
        // The unit price is passed as a string. The total goes in the "price" extra via Arith.mul;
        // for example 19.9 and 3 give 59.7.
        cartGoods.goods_price=priceGroup+"";
        cartGoods.attrvalue_id=attr;
        cartGoods.goods_img=mDatas.data.goods_img;
        cartGoods.number=number+"";
        list.add(cartGoods);
        Intent intent=new Intent(context, SubmitOrderActivity.class);
        intent.putExtra("datas",(Serializable)list);
        intent.putExtra("price", Arith.mul(priceGroup, number));
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    protected void addCart(){
        Log.e("info", "aaaa");
        // Builds the attribute string the same way as buyGoods. The cart result comes back in
        // onAddCarShopping.
        attr = "";
        if(selectAttrMap.size()>0) {
            for (int j = 0; j < selectAttrMap.size(); j++) {
                attr += selectAttrMap.get(attributes.get(j).attr_name).attr_value_id + ",";
            }
            if (!attr.equals("")) {
                attr = attr.substring(0, attr.length() - 1);
            }
        }
        mPresenter.addShoppingCar(number+"", mDatas.data.goods_id, attr);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Selections are dropped on every resume, and an open popup is closed, because the detail
        // is fetched again and rebuilt.
        selectPosMap.clear();
        selectAttrMap.clear();
        if (window!=null) {
            window.dismiss();
        }
        // The banner restarts at the first page and dot, matching appendDot, which enables dot 0.
        currentItem=0;
        oldPosition=0;
        // With no network nothing is reloaded, so the previous screen content stays as it was.
        if(Utils.isNetworkAvailable(this)!=0){
            mPresenter.LoadDetatileData(getGoodsId());
        }

    }
    @Override
    protected void processLogic() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止自动轮播
        if (scheduledExecutor != null) {
            // Stops the auto-advance task so it no longer posts to the handler after the activity
            // is gone.
            scheduledExecutor.shutdown();
        }
    }
    private ScheduledExecutorService scheduledExecutor;
    // 轮播线程和主线程共用
    private volatile int currentItem = 0;
    private int oldPosition = 0;
    /**
     * Created with the activity, so messages run on the thread that built it. handleMessage
     * ignores the message content and just shows currentItem.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
        }
    };

    private ViewPagerTask pagerTask;

    public class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread and wraps around, for example 3 pages and item 2 give 0.
            // An empty album makes the modulus zero, which throws, and under
            // scheduleWithFixedDelay that ends later runs.
            currentItem = (currentItem + 1) % imageViews.size();
            // Only the index changes here; the page switch is posted to the handler because the
            // ViewPager must be changed on its own thread.
            handler.obtainMessage().sendToTarget();
        }
    }

    private void bannerDisplay(final String[] data) {
        appendDot(data);
        appendImg(data);
        // The adapter is built only on the first call. Later reloads keep it and only refill
        // imageViews and the dots.
        if (adapter == null) {
            adapter = new MyInfoPagerAdapter(context, imageViews, data);
        }
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Moves the enabled dot from the old page to the new one. It also syncs
                // currentItem, so auto-advance continues from a manual swipe.
                llPoints.getChildAt(oldPosition).setEnabled(false);
                llPoints.getChildAt(position).setEnabled(true);
                currentItem = position;
                oldPosition = position;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The executor and task are created once, so each resume reload does not schedule another
        // 3-second task.
        if (scheduledExecutor == null) {
            scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        if (pagerTask == null) {
            pagerTask = new ViewPagerTask();
            // 每3秒钟切换一次图片显示
            scheduledExecutor.scheduleWithFixedDelay(pagerTask, 3, 3,
                    TimeUnit.SECONDS);
        }
    }

    // 添加点到布局里面
    private void appendDot(String[] data) {
        // Rebuilds one dot per image, all disabled at first. Dots are 10 dp square, and the left
        // margin of 10 is in raw pixels.
        llPoints.removeAllViews();
        for (int i = 0; i < data.length; i++) {
            viewdot = new View(context);
            viewdot.setBackgroundDrawable(getResources().getDrawable(gRes.getDrawableId("point_background")));
            int dotSize = Utils.dp2px(context, 10);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    dotSize, dotSize);
            lp.leftMargin = 10;
            viewdot.setLayoutParams(lp);
            viewdot.setEnabled(false);
            llPoints.addView(viewdot);

            // 初始情况下默认第1个点高亮显示
            llPoints.getChildAt(0).setEnabled(true);
            /**
             * 图片少于2张的情况下，点不需要显示
             */
            if (data.length < 2) {
                // Hides the dot row for a single image; nothing in this code makes it visible
                // again.
                llPoints.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加图片到imageviews集合里面
     */
    private void appendImg(final String[] datas) {
        // The same list object is cleared and refilled. An empty array leaves it empty.
        if (imageViews != null) {
            imageViews.clear();
        }
        if (datas.length > 0) {
            for (int i = 0; i < datas.length; i++) {
                ImageView imageView = new ImageView(context);
                // A blank URL still adds a page, just an ImageView with no image loaded. Picasso
                // shows the default picture while loading and on error.
                if (!Utils.valueOf(datas[i]).equals("")) {
                    Picasso.with(context)
                            .load(datas[i])
                            .placeholder(gRes.getDrawableId("default_img2"))
                            .error(gRes.getDrawableId("default_img2"))
                            .into(imageView);
                }
                imageViews.add(imageView);
            }
        }
    }

    @Override
    public void error(String msg,Object tag) {

    }

    @Override
    public void albumData(String[] albums) {
        bannerDisplay(albums);
    }

    public void attributeData(List<Attribute> attributes,int flag){
            showpopuAtt(attributes,flag);
    }

    public void paramData(ArrayList<Params> param){
        if(param.size()>0){
            showpopu(param);
        }else{
            alertToast("当前商品没有参数");
        }

    }

    @Override
    public void onLoadGoodsInfoDatas(GoodsInfoModel2 datas) {
        // A response without a data block is ignored, and any earlier detail stays in mDatas.
        if(datas.data!=null) {
            mDatas = datas;
            albumData(datas.data.album);
            // A missing attribute list becomes empty, so the popup's size checks and its adapter
            // work with zero rows.
            if (datas.data.attribute == null) {
                this.attributes = new ArrayList<Attribute>();
            } else {
                this.attributes = datas.data.attribute;

            }
            // Kept for the parameter button; it may be null if the response has no param list.
            paramsData = datas.data.param;
            goods_name.setText(datas.data.act_name);
            time_info.setText("起止时间：" + datas.data.start_time + "---" + datas.data.end_time);
            priceTeam=datas.data.price;
            // The unit price is that of the tier the kept quantity falls in, by the same rule as the
            // plus and minus buttons. An empty price list or a non-numeric price throws here.
            priceGroup=Double.parseDouble(priceTeam.get(0).price);
            // Example: tier amounts 1, 5 and 10 with prices 20, 18 and 15, and number 6. The price
            // starts at 20. At i=1, 6>=5 gives 18. At i=2, 6>=10 fails, so the loop stops at 18.
            for(int i=1;i<priceTeam.size()&&number>=Integer.parseInt(priceTeam.get(i).amount);i++){
                priceGroup=Double.parseDouble(priceTeam.get(i).price);
            }
            priceAdapter = new PriceAdapter(context,gRes,datas.data.price);
            goods_price_gv.setAdapter(priceAdapter);
            // The HTML is loaded with no base URL, so only absolute links and image URLs in the
            // content resolve.
            web_info.loadDataWithBaseURL(null,datas.data.content, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onAddCarShopping(BaseModel data) {
        alertToast(data.getMsg());
        // Only code "1" closes the popup and clears attr; on any other code the popup stays open
        // with its choices.
        if(data.getCode().equals("1")){
            if(window!=null)
                window.dismiss();
            attr="";
        }
    }


    @Override
    public void onCollectGoods(BaseModel data) {
        // The response code is stored here because it gates onCheckedChanged: a failed collect
        // unchecks the box without sending a cancel, and then the next toggle sends again.
        code=data.getCode();
        Utils.showToast(this,data.getMsg());
        if(!code.equals("1")){
            ((CompoundButton) findViewById(gRes.getViewId("collect_cb"))).setChecked(false);
        }
        // Reset comes after setChecked because that call runs onCheckedChanged at once, and the
        // listener must still see the failure code so it sends nothing.
        code="1";
    }


    @Override
    public void cancelCollectGoods(BaseModel data) {
        Utils.showToast(this,data.getMsg());
        // Mirrors onCollectGoods: a failed cancel re-checks the box, and that re-check does not
        // send a new collect.
        code=data.getCode();
        if(!code.equals("1")){
            ((CompoundButton) findViewById(gRes.getViewId("collect_cb"))).setChecked(true);
        }
        code="1";
    }

    private void toastAttr(List<Attribute> attributes){
        // With nothing chosen, the prompt names the first attribute; the callers only get here
        // when attributes is non-empty.
        if(selectAttrMap.size()==0){
                alertToast("请选择"+attributes.get(0).attr_name);
                return;
        }else if(selectAttrMap.size()<attributes.size()){
            for (int i = 0; i < attributes.size(); i++) {
                for(int j = 0; j < selectAttrMap.size(); j++){
                    // The inner loop repeats the same lookup, so the prompt names the first
                    // attribute in list order with no entry in selectAttrMap.
                    if(selectAttrMap.get(attributes.get(i).attr_name)==null){
                        alertToast("请选择"+attributes.get(i).attr_name);
                        return;
                    }
                }
            }

        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A collect change is sent only with a network, a stored login key, and a code of "1",
        // which differs only while a failed collect or cancel reverts the box.
        if (Utils.isNetworkAvailable(this)!=0&&!SPUtils.get(this, "key", "").equals("")&&code.equals("1")){
            if(isChecked){
                // Uses the loaded detail's goods id. The result arrives in onCollectGoods, or in
                // cancelCollectGoods for an uncheck.
                mPresenter.addCollect(mDatas.data.goods_id);
            }else{
                mPresenter.cancelCollect(mDatas.data.goods_id);
            }
        }
    }



    private void showpopu(final ArrayList<Params> param){
        WindowManager wm = getWindowManager();
        // Stores the screen size in height and width; the popup takes the full width and 70% of
        // the height.
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        // One PopupWindow is reused by this popup and the attribute popup, with its content, size
        // and dismiss listener replaced each time.
        if (window==null) {
            window = new PopupWindow(this);
        }
        window.setWidth(width);
        window.setHeight((int) (height * 0.7));
        window.setFocusable(true);
        window.setTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        View menuList = View.inflate(this, gRes.getLayoutId("popup_params"), null);
        ListView params_lv = ((ListView) menuList.findViewById(gRes.getViewId("params_lv")));
        TextView done = (TextView) menuList.findViewById(gRes.getViewId("done"));
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // 设置参数
        params_lv.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                // Inflates a new row on every call, ignoring convertView; each row shows one
                // parameter's name and value.
                View view = mInflater.inflate(gRes.getLayoutId("item_params"), null);
                TextView params_key=(TextView) view.findViewById(gRes.getViewId("params_key"));
                TextView params_value=(TextView) view.findViewById(gRes.getViewId("params_value"));
                params_key.setText(param.get(position).attr_name);
                params_value.setText(param.get(position).attr_value);
                return view;
            }
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return param.get(position);
            }

            @Override
            public int getCount() {
                return param.size();
            }
        });
        // Dims the activity while the popup is open; the dismiss listener restores full opacity
        // however the popup closes.
        backgroundAlpha(0.3f);
        window.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        window.setContentView(menuList);
        // Anchored to the bottom of the "main" view.
        window.showAtLocation((View) findViewById(gRes.getViewId("main")), Gravity.BOTTOM, 0, 0);
    }



    private void showpopuAtt(final List<Attribute> attributes, final int flag){
        WindowManager wm = getWindowManager();
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        if (window==null) {
            window = new PopupWindow(this);
        }
        window.setWidth(width);
        // With no attributes the popup only needs the quantity and button area, so it takes 20% of
        // the height.
        if(attributes==null||attributes.size()==0){
            window.setHeight((int) (height * 0.2));
        }else {
            window.setHeight((int) (height * 0.7));
        }
        window.setFocusable(true);
        window.setTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        View menuList = View.inflate(this, gRes.getLayoutId("popup_attribute"), null);
        final ListView params_lv = ((ListView) menuList.findViewById(gRes.getViewId("params_lv")));
        TextView done = (TextView) menuList.findViewById(gRes.getViewId("done"));
        TextView add_cart =(TextView) menuList.findViewById(gRes.getViewId("add_cart"));
        TextView buy_tv=(TextView) menuList.findViewById(gRes.getViewId("buy_tv"));
        LinearLayout attr_ll=(LinearLayout) menuList.findViewById(gRes.getViewId("attr_ll"));
       final  TextView sub=(TextView) menuList.findViewById(gRes.getViewId("cart_item_subtract_tv"));
       final  TextView num=(TextView) menuList.findViewById(gRes.getViewId("cart_item_num_tv"));
        final TextView add=(TextView) menuList.findViewById(gRes.getViewId("cart_item_add_tv"));
        // The cart button is always hidden in this popup; only buy_tv and, in flag 1, done lead
        // onward.
        add_cart.setVisibility(View.GONE);
        buy_tv.setText("立即抢购");
        // Flag 2 shows attr_ll and hides done; any other flag hides attr_ll and shows done. Done
        // orders for flag 1 and adds to the cart otherwise.
        if(flag==2){
            attr_ll.setVisibility(View.VISIBLE);
            done.setVisibility(View.GONE);
        }else{
            attr_ll.setVisibility(View.GONE);
            done.setVisibility(View.VISIBLE);
        }
        // Shows the quantity kept from the last use.
        num.setText(number+"");
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the count back from the label and adds one, with no upper limit.
                number=Integer.parseInt(num.getText().toString());
                        number++;
                // Picks the first tier whose next tier's amount is still above number, or the last
                // tier. Example: amounts 1, 5 and 10, going from 4 to 5. At i=0, 5<5 fails. At
                // i=1, 5<10 holds, so tier 1's price applies.
                for(int i=0;i<priceTeam.size();i++){
                    if(i==priceTeam.size()-1){
                        priceGroup=Double.parseDouble(priceTeam.get(i).price);
                        break;
                    }
                    if(number<Integer.parseInt(priceTeam.get(i+1).amount)){
                        priceGroup=Double.parseDouble(priceTeam.get(i).price);
                        break;
                    }else{
                        continue;
                    }
                }
                Log.e("info", "price===="+priceGroup);
                Log.e("info", "nunmberadd=="+number);
                num.setText(number+"");
            }
        });
        sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                number=Integer.parseInt(num.getText().toString());
                // The quantity never drops below 1; at 1 the user gets a toast and the price stays
                // as it is.
                if(number>1){
                        number--;
                    for(int i=0;i<priceTeam.size();i++){
                        if(i==priceTeam.size()-1){
                            priceGroup=Double.parseDouble(priceTeam.get(i).price);
                            break;
                        }
                        if(number<Integer.parseInt(priceTeam.get(i+1).amount)){
                            priceGroup=Double.parseDouble(priceTeam.get(i).price);
                            break;
                        }else{
                            continue;
                        }
                    }
                    Log.e("info", "price===="+priceGroup);
                    Log.e("info", "nunmbersub=="+number);
                    num.setText(number+"");
                }else{
                    Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag==1) {
                    // Orders only when every attribute row has a choice; otherwise toastAttr names
                    // the first missing one.
                    if(selectAttrMap.size()<attributes.size()){
                        toastAttr(attributes);
                    }else{
                        buyGoods();
                        Log.e("info", "nunmber222=="+number);
                    }
                }else{
                    if(selectAttrMap.size()<attributes.size()){
                        toastAttr(attributes);
                    }else{
                        addCart();
                    }
                }
            }
        });
        add_cart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(selectAttrMap.size()<attributes.size()){
                        toastAttr(attributes);
                    }else{
                        addCart();
                    }
            }
        });
        buy_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectAttrMap.size()<attributes.size()){
                    toastAttr(attributes);
                }else{
                    buyGoods();
                }
            }
        });
        // 设置属性
        params_lv.setAdapter(new BaseAdapter() {
            @SuppressLint("ViewHolder")
            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                View view = mInflater.inflate(gRes.getLayoutId("item_attribute"), null);
                TextView att_name=(TextView) view.findViewById(gRes.getViewId("att_name"));
                final GridView att_gv=(GridView) view.findViewById(gRes.getViewId("att_gv"));

                // Row position indexes attributes directly, so rows follow the order of the
                // attribute list.
                att_name.setText(attributes.get(position).attr_name);
                // 如果全部属性都选择了真为true
                    if (attributes != null) {
                        // When every row has a choice, a redrawn row gets back its chosen index
                        // from selectPosMap. Otherwise type is -1 and a redrawn row shows no
                        // highlight, although its choice stays in the maps.
                        if (selectPosMap.size() == attributes.size()) {
                            Iterator iter = selectPosMap.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                int key = (Integer) entry.getKey();
                                int val = (Integer) entry.getValue();
                                if (key == position) {
                                    type=val;
                                }
                            }
                        } else {
                            type=-1;
                        }
                        // Each redraw builds a fresh grid adapter for this row with the highlight
                        // index just worked out.
                        att_gv.setAdapter(new gridAdapter(position,type));
                    }

                att_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int index, long id) {
                        // Swapping in a new adapter with the clicked index redraws the grid with
                        // only that value highlighted.
                        att_gv.setAdapter(new gridAdapter(position,index));
                        // Putting under the same name or position replaces an earlier choice in
                        // that row, so the map sizes count chosen rows, not clicks.
                        selectAttrMap.put(attributes.get(position).attr_name, attributes.get(position).attr_value.get(index));
                        selectPosMap.put(position,index);
                        String selectatt = "已选 ";
                        Iterator iter = selectAttrMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = (String) entry.getKey();
                            Attr_Value val = (Attr_Value) entry.getValue();
                            selectatt += "\"" + val.attr_value_name + "\" ";
                        }

                        Log.e("info", "selectPosMap=="+String.valueOf(selectPosMap));
                    }
                });

                return view;
            }
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return attributes.get(position);
            }

            @Override
            public int getCount() {
                return attributes.size();
            }
        });
        backgroundAlpha(0.3f);
        window.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        window.setContentView(menuList);
        window.showAtLocation((View) findViewById(gRes.getViewId("main")), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Draws one attribute's values as a grid. pos is the attribute row, and flag is the index to
     * highlight, where -1 highlights none.
     */
    public class gridAdapter extends BaseAdapter{
        private int pos;
        private  int flag;
        public gridAdapter(int position,int flag) {
            pos=position;
            this.flag=flag;
        }

        @Override
        public int getCount() {
            // The count comes from the shared attributes field, so the row must still exist when
            // the grid draws.
            return attributes.get(pos).attr_value.size();
        }

        @Override
        public Object getItem(int position) {
            return attributes.get(pos).attr_value.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({ "ViewHolder", "NewApi" })
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            View view = mInflater.inflate(gRes.getLayoutId("item_attr_value"), null);
            final TextView attr_value=(TextView) view.findViewById(gRes.getViewId("attr_value"));
            // Inflates a fresh cell for every position and shows that value's name.
            attr_value.setText(attributes.get(pos).attr_value.get(position).attr_value_name);
            //背景
            if (flag ==position) {
                // 当前位置被选择
                attr_value.setBackground(gRes.getDrawable("shape_maincolor_5"));
            }else{
                // Every cell not at the flag index gets the gray background, so with flag -1 all
                // cells are gray.
                attr_value.setBackground(gRes.getDrawable("shape_gray_5"));
            }
            Log.e("info", "flag==="+flag);
            return view;
        }

    }

}
