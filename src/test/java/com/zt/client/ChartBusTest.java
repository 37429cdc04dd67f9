package com.zt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zt.client.activity.AccountingRulesActivity;
import com.zt.client.activity.ChartBusActivity;
import com.zt.client.activity.WillMakeActivity;
import com.zt.client.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.Charter;
import host.Store;

@RunWith(RobolectricTestRunner.class)
public class ChartBusTest {

    /** A logged-in user with the given phone number, on the server and on the device. */
    private static void login(String tel) throws Exception {
        Store store = Host.server().store;
        store.addUser(tel, "123456");
        Context ctx = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(ctx, "sid", store.login(tel));
    }

    private static ActivityController<ChartBusActivity> openChartBus() {
        return Robolectric.buildActivity(ChartBusActivity.class).setup();
    }

    @Test
    public void bookAServiceAppointmentFromTheNavButton() throws Exception {
        login("13900070001");
        ChartBusActivity chart = openChartBus().get();
        TextView right = (TextView) chart.findViewById(R.id.nav_right_btn);
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        WillMakeActivity will = Robolectric.buildActivity(WillMakeActivity.class,
                shadowOf(chart).getNextStartedActivity()).setup().get();
        will.findViewById(R.id.will_make_btn).performClick();
        assertEquals("请输入您的需求", ShadowToast.getTextOfLatestToast());
        assertTrue(Charter.appointments.isEmpty());

        ((EditText) will.findViewById(R.id.will_require_text)).setText("周六上午搬家，要两名搬运工");
        will.findViewById(R.id.will_make_btn).performClick();
        Host.until(will::isFinishing);
        assertEquals("预约成功，客服会尽快与您联系", ShadowToast.getTextOfLatestToast());
        JSONObject booked = Charter.appointments.get(0);
        assertEquals("13900070001", booked.getString("tel"));
        assertEquals("周六上午搬家，要两名搬运工", booked.getString("requireDescribe"));
    }

    @Test
    public void readTheChargingRules() throws Exception {
        login("13900070002");
        ChartBusActivity chart = openChartBus().get();
        chart.findViewById(R.id.rule_detial_btn).performClick();
        AccountingRulesActivity rules = Robolectric.buildActivity(AccountingRulesActivity.class,
                shadowOf(chart).getNextStartedActivity()).setup().get();
        assertEquals("计费明细", ((TextView) rules.findViewById(R.id.nav_title_text)).getText().toString());
    }
}
