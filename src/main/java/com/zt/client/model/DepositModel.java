/*
 * Drives the deposit screen: findViewByIds binds views and clicks, initView requests the card
 * list, choosePosition records the card picked in ChooseCardWindow, and the commit button checks
 * amount and card, requests a deposit order and pays it through Alipay. Both request callbacks
 * share ac with the click handling; clear() nulls it so responses arriving after the screen is
 * gone are dropped. The card list, the chosen card and the amount live in fields read across
 * clicks, callbacks and the payment result.
 */
package com.zt.client.model;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.DespoitFailedActivity;
import com.zt.client.activity.DespoitSucActivity;
import com.zt.client.base.BaseActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.AlipayResponse;
import com.zt.client.response.CardResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.ToastUtil;
import com.zt.client.view.ChooseCardWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值: 金额, 银行卡, 经支付宝付款
 */
public class DepositModel implements View.OnClickListener {
    /**
     * Null after clear(); both callbacks check it before touching the screen.
     */
    private BaseActivity ac;
    private EditText moneyEdit;
    private TextView cardText;
    /**
     * Starts empty and is replaced only by a successful card list response.
     */
    private List<CardResponse> cards = new ArrayList<>();
    private CardResponse card;
    /**
     * Kept so the result screen after payment receives the amount that was submitted.
     */
    private String money;

    /**
     * Must run before initView and any click, since the other methods use ac and the views found
     * here.
     */
    public void findViewByIds(BaseActivity ac) {
        this.ac = ac;
        moneyEdit = (EditText) ac.findViewById(R.id.deposit_money_edit);
        cardText = (TextView) ac.findViewById(R.id.deposit_card_text);
        ac.findViewById(R.id.deposit_card_layout).setOnClickListener(this);
        ac.findViewById(R.id.deposit_commit_btn).setOnClickListener(this);
    }

    public void initView() {
        JSONObject jsonObject = new JSONObject();
        try {
            String sid = PreferencesUtils.getSID(ac);
            // Without a session only the login dialog is shown and no card list is requested.
            if (sid == null) {
                LoginUtils.showDialog(ac, "登录提示", "您尚未登录,请先登录", 1);
                return;
            }
            jsonObject.put("command", "cardList");
            jsonObject.put("sid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HackRequest().request(jsonObject.toString(), cardCallBack, "http://203.0.113.10:80/user.php");
    }

    /**
     * position indexes cards in the same order as the names shown in the card window; an index
     * outside the list throws.
     */
    public void choosePosition(int position) {
        card = cards.get(position);
        cardText.setText(cardName(card));
    }

    public void clear() {
        ac = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deposit_card_layout:
                // With no cards loaded only a toast is shown and no window opens.
                if (cards.size() == 0) {
                    ToastUtil.show(ac, "暂无银行卡");
                    break;
                }
                ArrayList<String> names = new ArrayList<>();
                for (CardResponse c : cards) {
                    names.add(cardName(c));
                }
                new ChooseCardWindow(ac, names).showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.deposit_commit_btn:
                deposit();
                break;
        }
    }

    private void deposit() {
        money = moneyEdit.getText().toString().trim();
        // Accepts digits with up to two decimals: "12.5" passes, "12.345" and "1e3" fail, and
        // "0.00" fails the positive check. The parse runs only after the pattern matched, so it
        // cannot throw.
        if (!money.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(money) <= 0) {
            ToastUtil.show(ac, "请输入充值金额");
            return;
        }
        if (card == null) {
            ToastUtil.show(ac, "请选择银行卡");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "deposit");
            jsonObject.put("sid", PreferencesUtils.getSID(ac));
            jsonObject.put("money", money);
            jsonObject.put("cardId", card.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HackRequest().request(jsonObject.toString(), depositCallBack, "http://203.0.113.10:80/user.php");
    }

    /**
     * For a number ending in 2345 this gives bankName + "(尾号2345)"; numbers shorter than four
     * characters are shown whole, and null becomes empty.
     */
    private static String cardName(CardResponse card) {
        String num = card.bandNum == null ? "" : card.bandNum;
        return card.bankName + "(尾号" + num.substring(Math.max(0, num.length() - 4)) + ")";
    }

    StringCallback cardCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            if (ac != null) {
                ToastUtil.show(ac, "网络请求异常");
            }
        }

        @Override
        public void onResponse(String response) {
            if (ac == null) {
                return;
            }
            Response res = new Response(response, ac);
            if (res.code > 0) {
                try {
                    List<CardResponse> list = GsonUtils.jsonToList(new JSONObject(res.data).getString("cardList"),
                            new TypeToken<List<CardResponse>>() {}.getType());
                    // A null result keeps the previous list; a response without "cardList" is
                    // logged and also leaves it unchanged.
                    if (list != null) {
                        cards = list;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (res.code == -10) {
                LoginUtils.showDialog(ac, "登录提示", "会话已过期,请重新登录", 1);
            }
        }
    };

    /**
     * 充值单交给支付宝在子线程中付款, 结果回到主线程显示
     */
    StringCallback depositCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            if (ac != null) {
                ToastUtil.show(ac, "网络请求异常");
            }
        }

        @Override
        public void onResponse(String response) {
            if (ac == null) {
                return;
            }
            Response res = new Response(response, ac);
            if (res.code > 0) {
                AlipayResponse order = GsonUtils.jsonToBean(res.data, AlipayResponse.class);
                final String orderInfo = PayModel.orderInfo(order);
                final PayTask task = new PayTask(ac);
                // Local copy so a later clear() cannot null the reference the payment thread uses.
                final BaseActivity activity = ac;
                // payV2 blocks until the payment finishes, so it runs on its own thread and the
                // outcome is posted back to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Map<String, String> result = task.payV2(orderInfo, true);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("way", 2);
                                bundle.putString("money", money);
                                // A resultStatus of "9000" opens the success screen; any other or
                                // missing value opens the failed screen, both with way 2 and the
                                // amount.
                                activity.startActivity("9000".equals(result.get("resultStatus"))
                                        ? DespoitSucActivity.class : DespoitFailedActivity.class, bundle);
                            }
                        });
                    }
                }).start();
            } else if (res.code == -10) {
                // Code -10 opens the login dialog; other failures show the server message.
                LoginUtils.showDialog(ac, "登录提示", "会话已过期,请重新登录", 1);
            } else {
                ToastUtil.show(ac, res.msg);
            }
        }
    };
}
