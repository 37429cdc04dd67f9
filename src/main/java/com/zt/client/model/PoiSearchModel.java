/*
 * Runs an address-search screen. bindView stores the activity, city code and type and finds the
 * views, then initView sets the hint, adapter and listeners, so the two must be called in that
 * order. Each edit that leaves non-empty text becomes an asynchronous input-tip query limited to
 * the city, and onGetInputtips stores the tips and shows them. Picking a tip that has coordinates
 * posts a ChooseAddressEvent carrying the type and closes the activity. unbindView drops the view
 * and data references.
 */
package com.zt.client.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiSearch;
import com.zt.client.R;
import com.zt.client.adapter.AddrAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.ChooseAddressEvent;
import com.zt.client.utils.DisplayUtil;
import com.zt.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PoiSearchModel implements View.OnClickListener, TextWatcher, Inputtips.InputtipsListener {

    private ListView listView;
    private EditText addressEdit;
    private TextView cancelText;
    private AddrAdapter adapter;
    /**
     * Tips from the last successful query; item clicks look up their position here.
     */
    List<Tip> list;
    private BaseActivity ac;
    //搜索的关键字
    private String keyword;
    private String cityCode;

    /**
     * 1 selects the pickup-address hint and 2 the receiving-address hint. The value is passed back
     * unchanged in ChooseAddressEvent.
     */
    private int type;

    private int current = 1;

    private PoiSearch poiSearch;


    private TextView textView;

    public void bindView(BaseActivity ac, String cityCode, int type) {
        this.ac = ac;
        this.type = type;
        this.cityCode = cityCode;

        listView = (ListView) ac.findViewById(R.id.poi_search_list_view);
        addressEdit = (EditText) ac.findViewById(R.id.poi_search_address_text);
        cancelText = (TextView) ac.findViewById(R.id.poi_search_cancel_text);

        cancelText.setOnClickListener(this);
    }

    public void unbindView() {
        listView = null;
        addressEdit = null;
        cancelText = null;
        adapter = null;

        list = null;
        cityCode = null;


        poiSearch = null;

    }

    public void initView() {
        if (type == 1) {
            this.addressEdit.setHint("请输入取货地址");
        } else if (type == 2) {
            this.addressEdit.setHint("请输入收货地址");
        }

        adapter = new AddrAdapter(this.ac);
        listView.setAdapter(adapter);
        addressEdit.addTextChangedListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position matches list because the adapter was filled from the same tips in
                // onGetInputtips.
                Tip poiItem = list.get(position);
                if (poiItem.getPoint() == null) {
                    return;// 关键字提示没有坐标
                }

                // The label joins district and name with no separator, so district "A" and name
                // "B" give "AB".
                EventBus.getDefault().post(new ChooseAddressEvent(PoiSearchModel.this.type,
                        poiItem.getPoint().getLatitude(),
                        poiItem.getPoint().getLongitude(),
                        poiItem.getDistrict()+poiItem.getName()));

                // The screen closes once the choice has been posted.
                ac.finish();
            }
        });

        //footview
        textView = new TextView(this.ac);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        textView.setText("搜索更多结果");
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }


    private void initListView(List<Tip> list) {
        this.adapter.refreshData(list);
    }


    /**
     * Returns the current raw text of the search field; bindView must have run first.
     */
    public String getEditValue() {
        return this.addressEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poi_search_cancel_text:
                ac.finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text clears the shown tips without sending a query, while list still holds the
        // previous tips.
        if (s.toString() != null && !StringUtils.isEmpty(s.toString())) {
            this.keyword = s.toString();
            search();
        } else {
            this.adapter.refreshData(new ArrayList<Tip>());
        }
    }

    private void search() {
        // keyword is the last non-empty text, and setCityLimit keeps the tips inside cityCode.
        InputtipsQuery inputquery = new InputtipsQuery(keyword,cityCode);
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(this.ac, inputquery);

        inputTips.setInputtipsListener(this);
        // The result arrives later in onGetInputtips on this object.
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // A failed query leaves the previously shown tips and list untouched.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {//解析成功

            this.list = list;
            this.initListView(list);

        }
    }
}
