/*
 * Edits a shipping address: a new one when the "id" intent extra is empty, otherwise an existing
 * one that AddressInforPresenter loads and getAddressInfor copies into the form and saved ids.
 * Region data, provinces holding cities holding districts, comes from
 * NewAddressPresenter.getRegion into provinceInfos. The region field opens a bottom popup of three
 * linked wheels. Moving a higher wheel rebuilds those below and rewrites the shared names, ids and
 * pCurrent, cCurrent and aCurrent indices. Done sends the text fields, region ids, address_id and
 * flag to setData, and getData closes the screen on success.
 */
package com.valnelix.shop.activity.me;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinat2t20074sc.templte.R;
import com.valnelix.shop.activity.BaseActivity;
import com.valnelix.shop.model.AddressInforModel;
import com.valnelix.shop.model.AddressModel;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.ProvinceInfo;
import com.valnelix.shop.model.RegionModel;
import com.valnelix.shop.presenter.AddressInforPresenter;
import com.valnelix.shop.presenter.NewAddressPresenter;
import com.valnelix.shop.ui.views.SwitchView;
import com.valnelix.shop.views.AddressView;
import com.valnelix.shop.views.NewAddressView;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class NewAddressActivity extends BaseActivity implements NewAddressView, AddressView {

    private TextView title;
    //收货人
    private EditText add_name_et;
    //地区
    private TextView add_address_et;
    // 地址
    private EditText add_address_detail_et;
    // 电话
    private EditText add_tel_et;
    // 邮编
    private EditText add_code_et;
    // 开关
    private SwitchView add_sv;
    //完成
    private TextView done_tv;

    // 省份
    private String mCurrentProviceName;
    // 城市
    private String  mCurrentCityName;
    // 地区
    private String  mCurrentDistrictName;

    /**
     * Region ids handed to setData; null until the picker or a loaded address sets them, and ""
     * when the chosen province has no cities or the chosen city has no districts.
     */
    private String provinceId;
    private String cityId;
    private String areaId;

    private NewAddressPresenter naPresenter;
    private List<ProvinceInfo> provinceInfos;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    private RelativeLayout newdiqu;

    /**
     * Indices of the chosen province in provinceInfos, of the city in that province's list and of
     * the district in that city's list; the wheel listeners and update methods keep them in step
     * with the wheels.
     */
    private int pCurrent = 0;
    private int cCurrent = 0;
    private int aCurrent = 0;

    /**
     * Default-address marker sent to setData: "" until set, then "1" or "0" from the switch, or
     * the loaded address's is_default.
     */
    private String flag="";

    private LinearLayout add_ll;


    private AddressInforPresenter aiPresenter;

    /**
     * Stays null for a new address; getAddressInfor sets it when an existing one is loaded.
     */
    private String address_id;
    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_new_address"));
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(gRes.getViewId("title"));
        add_name_et = (EditText) findViewById(gRes.getViewId("add_name_et"));
        add_address_et = (TextView) findViewById(gRes.getViewId("add_address_et"));
        add_address_detail_et = (EditText) findViewById(gRes.getViewId("add_address_detail_et"));
        add_tel_et = (EditText) findViewById(gRes.getViewId("add_tel_et"));
        add_code_et = (EditText) findViewById(gRes.getViewId("add_code_et"));
        add_sv = (SwitchView) findViewById(gRes.getViewId("add_sv"));
        done_tv = (TextView) findViewById(gRes.getViewId("done_tv"));
        add_ll=(LinearLayout)findViewById(gRes.getViewId("add_ll"));

        // With no input type the keyboard cannot edit the region text; it is filled only by the
        // picker or a loaded address.
        add_address_et.setInputType(InputType.TYPE_NULL);

        // The intent must carry an "id" extra, since a null value would throw here; an empty id
        // marks a new address and sets the heading, button text and add_ll for that mode.
        if(getIntent().getStringExtra("id").equals("")){

            title.setText("添加新地址");
            done_tv.setText("完成");
            add_ll.setVisibility(View.VISIBLE);
        }
        naPresenter=new NewAddressPresenter(this);
        aiPresenter=new AddressInforPresenter(this);

    }

    @Override
    protected void setOnClickListener() {
        add_sv.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // flag becomes "1" only when this runnable runs 10 ms later, while toggleToOff
                // sets "0" at once.
                add_sv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag="1";
                        add_sv.toggleSwitch(true);

                    }
                }, 10);

            }

            @Override
            public void toggleToOff(View view) {
                flag="0";
                add_sv.toggleSwitch(false);
            }

        });

        add_address_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until getRegion has stored a non-empty region list; any open
                // soft keyboard is hidden before the popup appears.
                if(provinceInfos!=null){
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    showPopwindow();
                }
            }
        });
        done_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name, detail address and phone are required; the region is not checked, so
                // the three ids go as null when neither the picker nor a loaded address has set
                // them.
                if(!TextUtils.isEmpty(add_name_et.getText().toString().trim())&&
                        !TextUtils.isEmpty(add_address_detail_et.getText().toString().trim())&&
                        !TextUtils.isEmpty(add_tel_et.getText().toString().trim())){

                    naPresenter.setData(context,add_name_et.getText().toString().trim(),add_address_detail_et.getText().toString().trim(),
                            add_tel_et.getText().toString().trim(),provinceId,cityId,areaId,address_id,flag);

                }else{
                    alertToast("请完善信息");
                }

            }
        });


    }

    @Override
    protected void processLogic() {

        // Region data is requested on every open; the stored address is loaded only when a
        // non-empty id was passed.
        naPresenter.getRegion(context);
        if(!getIntent().getStringExtra("id").equals("")){
            aiPresenter.loadAddressInfor(context,getIntent().getStringExtra("id"));
        }

    }
    /**
     * Each call inflates a new popup and points the three wheel fields at its wheels, so the
     * update methods always work on the popup just shown; provinceInfos must be non-null and
     * non-empty, which the click handler and getRegion ensure.
     */
    private void showPopwindow(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(gRes.getLayoutId("pop_test"), null);
        // 填充布局view
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true); // 设置pop可获得焦点
        ColorDrawable dw = new ColorDrawable(0xb0000000); // 半透明黑色背景
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置pop动画
        window.showAtLocation((View) findViewById(gRes.getViewId("layout_newaddress")),
                Gravity.BOTTOM, 0, 0);
        mViewProvince = (WheelView) view.findViewById(gRes.getViewId("id_province"));
        mViewCity = (WheelView) view.findViewById(gRes.getViewId("id_city"));
        mViewDistrict = (WheelView) view.findViewById(gRes.getViewId("id_district"));
        Button btn_select = (Button) view.findViewById(gRes.getViewId( "btnSubmit"));
        Button btn_cancel = (Button) view.findViewById(gRes.getViewId( "btnCancel"));

        // Changing the province reloads the city wheel at its first city, which in turn reloads
        // the districts.
        mViewProvince.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
            }
        });

        // 添加change事件
        mViewCity.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAreas();
            }
        });

        // 添加change事件
        mViewDistrict.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                aCurrent=newValue;
                // a blank wheel (no cities or no districts) has no district to read
                if(provinceInfos.get(pCurrent).city.size()>0
                        &&provinceInfos.get(pCurrent).city.get(cCurrent).area.size()>0) {
                    mCurrentDistrictName = provinceInfos.get(pCurrent).city.get(cCurrent).
                            area.get(aCurrent).region_name;
                    areaId = provinceInfos.get(pCurrent).city.get(cCurrent).
                            area.get(aCurrent).region_id;
                }
            }
        });
        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The province id is read again from pCurrent, so it matches the wheel position at
                // the moment of confirming.
                provinceId=provinceInfos.get(pCurrent).region_id;
                // a province without cities, or a city without districts, keeps the "" ids
                // that updateCities and updateAreas gave it
                if(provinceInfos.get(pCurrent).city.size()>0) {
                    cityId = provinceInfos.get(pCurrent).city.get(cCurrent).region_id;
                    if (provinceInfos.get(pCurrent).city.get(cCurrent).area.size() > 0) {
                        areaId = provinceInfos.get(pCurrent).city.get(cCurrent).
                                area.get(aCurrent).region_id;
                    }
                }
                add_address_et.setTextColor(Color.parseColor("#000000"));
                // The three names are joined with no separator; for a province with no cities the
                // city and district names are "", so the province name shows alone.
                add_address_et.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
                window.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        setUpData();

    }
    /**
     * Runs once per popup after its wheels exist; the province names fill the first wheel in list
     * order, and updateCities then reads the province from the fresh wheel and rebuilds both lower
     * wheels.
     */
    private void setUpData() {
        String[] provinces=new String[provinceInfos.size()];
        for(int i=0;i<provinceInfos.size();i++) {
            provinces[i]=provinceInfos.get(i).region_name;
        }

        if (provinces == null) {
            provinces = new String[] { "" };
        }

        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, provinces));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    /**
     * Reads the city index from the city wheel and rebuilds the district wheel for it. Example: a
     * city with three districts gives a three-name wheel at item 0, with areaId set to the first
     * district's id and mCurrentDistrictName to its name.
     */
    private void updateAreas() {
        cCurrent = mViewCity.getCurrentItem();
        if(provinceInfos.get(pCurrent).city.size()==0){
            // a province without cities has no city and no district to pick
            mCurrentCityName="";
            areaId="";
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, new String[] { "" }));
            mViewDistrict.setCurrentItem(0);
            aCurrent = 0;
            mCurrentDistrictName="";
            return;
        }
        // cityId is set here as well, since the city wheel's listener only calls this method.
        mCurrentCityName=provinceInfos.get(pCurrent).city.get(cCurrent).region_name;
        cityId=provinceInfos.get(pCurrent).city.get(cCurrent).region_id;
        String[] areas;
        if(provinceInfos.get(pCurrent).city.get(cCurrent).area.size()>0){
            areas=new String[provinceInfos.get(pCurrent).city.get(cCurrent).area.size()];
            for(int i=0;i<provinceInfos.get(pCurrent).city.get(cCurrent).area.size();i++){
                areas[i]=provinceInfos.get(pCurrent).city.get(cCurrent).area.get(i).region_name;
            }
            if (areas == null) {
                areas = new String[] { "" };
            }
            areaId=provinceInfos.get(pCurrent).city.get(cCurrent).
                    area.get(0).region_id;
        }else{
            areas = new String[] { "" };
            areaId="";
        }

        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mViewDistrict.setCurrentItem(0);
        aCurrent = 0; // a reopened picker's wheel starts at 0 without telling its listener
        mCurrentDistrictName = areas[0];
    }

    /**
     * Reads the province index and records its name and id. It fills the city wheel with that
     * province's cities at item 0 and sets cityId to the first city's id, or uses a single blank
     * item and "" when there are none, then refreshes the districts.
     */
    private void updateCities() {
        pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName=provinceInfos.get(pCurrent).region_name;
        provinceId=provinceInfos.get(pCurrent).region_id;
        String[] cities;
        if(provinceInfos.get(pCurrent).city.size()>0) {
            cities = new String[provinceInfos.get(pCurrent).city.size()];
            for (int i = 0; i < provinceInfos.get(pCurrent).city.size(); i++) {
                cities[i] = provinceInfos.get(pCurrent).city.get(i).region_name;
            }
            if (cities == null) {
                cities = new String[]{""};
            }
            cityId = provinceInfos.get(pCurrent).city.get(0).region_id;
        }else{
            cities = new String[] { "" };
            cityId="";
        }

        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(0);

        updateAreas();
    }

    @Override
    public void getData(BaseModel model) {
        // finish is called only for code "1"; the message is shown in both cases.
        if(model.getCode().equals("1")){
            finish();
        }

        alertToast(model.getMsg());
    }

    @Override
    public void getAddressList(AddressModel response) {

    }

    @Override
    public void getAddressInfor(AddressInforModel model) {
        // The stored ids, address_id and flag are copied so that Done can resend them without the
        // picker being opened; the region text shows the address's area string as received.
        address_id=model.getData().address_id;
        provinceId=model.getData().province;
        cityId=model.getData().city;
        areaId=model.getData().district;
        flag=model.getData().is_default;

        add_name_et.setText(model.getData().username);
        add_tel_et.setText(model.getData().telnumber);
        add_address_et.setText(model.getData().area);
        add_address_detail_et.setText(model.getData().address);
        // flag keeps the loaded is_default text as it is, even when it is neither "1" nor "0".
        if(model.getData().is_default.equals("1")){
            add_sv.setOpened(true);
        }else{
            add_sv.toggleSwitch(false);
        }

    }

    @Override
    public void delete(BaseModel model) {

    }

    @Override
    public void getRegion(RegionModel model) {
        // The list is stored only for code "1" with at least one province, so setUpData never sees
        // an empty list; a code-1 reply with no provinces shows nothing and leaves the region
        // field inert, and any other code shows the server message.
        if(model.getCode().equals("1")){
            if(model.data!=null&&model.data.size()>0){
                provinceInfos=model.data;
            }
        }else{
            alertToast(model.getMsg());
        }
    }
}
