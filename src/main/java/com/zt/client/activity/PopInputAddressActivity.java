/*
 * Lets the user type an address, with live suggestions from the AMap input-tips service, plus an
 * optional phone, and returns both to the caller. Each text change after initView starts an
 * asynchronous Inputtips query. onGetInputtips turns the tips into MapPoi rows and shows them
 * through a HeroAdapter, which also gets the edit box and the list. Confirming returns the trimmed
 * address and phone under result code 56, and an empty address is refused.
 */
package com.zt.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.zt.client.R;
import com.zt.client.adapter.HeroAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.MapPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入地址：ReOrderActivity 以请求码 56 打开，"flag" 为地址栏位（1 发货，2 收货，3~5 途经点），
 * "address" 为已填的地址。输入时列出高德的输入提示，点选一条即填入；确定后以结果码 56 带回
 * "input_address" 和 "input_phone"。
 */
public class PopInputAddressActivity extends BaseActivity implements TextWatcher, Inputtips.InputtipsListener {
    private int flag;
    private TextView labelText;
    private EditText addressEdit;
    private EditText phoneEdit;
    private ListView hintListView;
    private List<MapPoi> pois = new ArrayList<MapPoi>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag defaults to 1, the sender address. Any other value gets the receiver
        // title and label.
        flag = getIntent().getIntExtra("flag", 1);
        setContentLayout(R.layout.activity_pop_input_address);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle(flag == 1 ? "发货地址" : "收货地址");
        setRightBtn("确定");
    }

    @Override
    protected void findViewByIds() {
        labelText = (TextView) findViewById(R.id.input_address_label);
        addressEdit = (EditText) findViewById(R.id.input_address_edit);
        phoneEdit = (EditText) findViewById(R.id.input_phone_edit);
        hintListView = (ListView) findViewById(R.id.input_hint_list);
    }

    @Override
    protected void initView() {
        if (flag != 1) {
            labelText.setBackgroundResource(R.mipmap.song);
            labelText.setText("收");
        }
        // The prefilled address is set before the listener is added, so it does not start a
        // suggestion lookup.
        String address = getIntent().getStringExtra("address");
        addressEdit.setText(address == null ? "" : address);
        // Puts the cursor after the prefilled text.
        addressEdit.setSelection(addressEdit.getText().length());
        addressEdit.addTextChangedListener(this);
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
        String address = addressEdit.getText().toString().trim();
        if (address.length() == 0) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("input_address", address);
        data.putExtra("input_phone", phoneEdit.getText().toString().trim());
        setResult(56, data);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        // a tip just picked is not looked up again
        for (MapPoi poi : pois) {
            // The trimmed text must equal a current tip name exactly. Typing text that equals any
            // listed tip therefore skips the lookup as well.
            if (poi.getName().equals(keyword)) {
                return;
            }
        }
        if (keyword.length() == 0) {
            // Clearing the text empties the list by detaching its adapter instead of querying with
            // no keyword.
            hintListView.setAdapter(null);
            return;
        }
        Inputtips inputTips = new Inputtips(this, new InputtipsQuery(keyword, ""));
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // On a failed code or a null list, the previous suggestions and pois stay as they were.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && list != null) {
            // pois is replaced rather than cleared, and this new list is what afterTextChanged
            // compares against next.
            pois = new ArrayList<MapPoi>();
            for (Tip tip : list) {
                pois.add(new MapPoi(tip.getName()));
            }
            hintListView.setAdapter(new HeroAdapter(this, R.layout.adapter_hero, pois, addressEdit, hintListView));
        }
    }
}
