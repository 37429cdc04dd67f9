/*
 * Exercises the charter order form, ChartBusActivity, under Robolectric against the shared server.
 * Each test logs in through Host and fills the form by visiting the screens it starts: address
 * search, vehicle list and extra requirements. It then checks the price shown, the refusals, and
 * the order the server stores. Going to a child screen pauses and stops the form, and coming back
 * restarts and resumes it, so the form's lifecycle runs as on a device. Every controller opened is
 * kept in a list that the @After method destroys.
 */
package com.zt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zt.client.activity.AccountingRulesActivity;
import com.zt.client.activity.ChartBusActivity;
import com.zt.client.activity.ChooseMotorcycleTypeActivity;
import com.zt.client.activity.PayActivity;
import com.zt.client.activity.PoiSearchActivity;
import com.zt.client.activity.SpecRequireActivity;
import com.zt.client.activity.WillMakeActivity;
import com.zt.client.response.MotorTypeResponse;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.view.LoginDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import host.Charter;

@RunWith(RobolectricTestRunner.class)
public class ChartBusTest {

    /**
     * Every controller opened in a test, kept so closeScreens can destroy them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // JUnit runs @After even when the test fails, so no screen outlives its test.
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c;
    }

    private ActivityController<ChartBusActivity> openChartBus() {
        return open(ChartBusActivity.class, null);
    }

    /** The screen the form started comes on top: the form stops until the screen finishes. */
    private <T extends Activity> T leaveFor(ActivityController<ChartBusActivity> chart, Class<T> cls) {
        // Reads the intent the form just started and checks its target before opening it.
        Intent next = shadowOf(chart.get()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The form is stopped while the child is on top, so backTo can run its restart and resume
        // afterwards.
        chart.pause().stop();
        return open(cls, next).get();
    }

    private static void backTo(ActivityController<ChartBusActivity> chart, Activity top) {
        // The child must have finished itself before the form comes back; the idle then runs
        // whatever the form posted while resuming.
        assertTrue(top.isFinishing());
        chart.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the pickup or delivery address, types the text in the search and picks the first tip. */
    private void pickAddress(ActivityController<ChartBusActivity> chart, int addrView, String text) {
        chart.get().findViewById(addrView).performClick();
        PoiSearchActivity search = leaveFor(chart, PoiSearchActivity.class);
        ((EditText) search.findViewById(R.id.poi_search_address_text)).setText(text);
        // Idling lets the search list its tips for the typed text before the first row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) search.findViewById(R.id.poi_search_list_view)).performItemClick(0);
        backTo(chart, search);
    }

    /** Taps 选择车型 and picks the row with the title from the server's list. */
    private void pickVehicle(ActivityController<ChartBusActivity> chart, String title) {
        chart.get().findViewById(R.id.goods_size_layout).performClick();
        ChooseMotorcycleTypeActivity list = leaveFor(chart, ChooseMotorcycleTypeActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.motorcycle_type_list_view);
        // The rows come from the server's reply, so the test waits until the adapter is set.
        Host.until(() -> rows.getAdapter() != null);
        // Every row whose title matches is clicked; with no match, the form's vehicle stays as it
        // was.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (title.equals(((MotorTypeResponse) rows.getAdapter().getItem(i)).title)) {
                shadowOf(rows).performItemClick(i);
            }
        }
        backTo(chart, list);
    }

    /** A tap one row below a wheel's middle turns it to the next row. */
    private static void tapBelowMiddle(View wheel) {
        float x = wheel.getWidth() / 2f;
        // For a wheel 400 px high, the touch lands at y = 200 + 80 = 280, a fifth of the height
        // below the middle.
        float y = wheel.getHeight() / 2f + wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at the same point 50 ms apart make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Two seconds of looper time let the wheel's scroll settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(Activity ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    private static void type(Activity ac, int id, String text) {
        ((EditText) ac.findViewById(id)).setText(text);
    }

    @Test
    public void charterAVehicleAndPayOnOrdering() throws Exception {
        // Host.login returns the logged-in user's phone, which the stored order must carry.
        String tel = Host.login("");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.1087);
        fix.setLongitude(117.1721);
        // A last known GPS fix, from which the form fills the pickup address shown below.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ActivityController<ChartBusActivity> chart = openChartBus();
        ChartBusActivity ac = chart.get();
        assertEquals("天津市南开区卫津路92号", text(ac, R.id.qu_addr_edit));

        pickVehicle(chart, "金杯");
        assertEquals("选择车型：金杯", text(ac, R.id.goods_size_text));
        pickAddress(chart, R.id.qu_addr_edit, "天津站");
        pickAddress(chart, R.id.song_addr_edit, "南开大学");
        assertEquals("天津市河东区天津站", text(ac, R.id.qu_addr_edit));
        assertEquals("天津市南开区南开大学", text(ac, R.id.song_addr_edit));
        // The estimate appears once the vehicle and both addresses are set; without a vehicle it
        // stays hidden, as thePriceFollowsTheRouteAndTheVehicle checks.
        assertEquals(View.VISIBLE, ac.findViewById(R.id.publish_order_total_layout).getVisibility());
        assertEquals("费用估算:41.72元", text(ac, R.id.order_total_money_text));
        assertTrue(text(ac, R.id.order_total_time_text).startsWith("里程5.05公里;"));

        ac.findViewById(R.id.qu_time_layout).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        View days = window.getContentView().findViewById(R.id.province_wheel);
        // Turns the day wheel one row down, to tomorrow.
        tapBelowMiddle(days);
        window.getContentView().findViewById(R.id.window_area_confirm_btn).performClick();
        Calendar tomorrow = Calendar.getInstance(); // the wheel's second day: the day after now + 30 minutes
        tomorrow.add(Calendar.MINUTE, 30);
        tomorrow.add(Calendar.DATE, 1);
        // The hour and minute wheels are not moved, and the form shows 00时05分 on the picked day.
        String picked = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(tomorrow.getTime()) + "00时05分";
        assertEquals(picked, text(ac, R.id.qu_time_text));

        ac.findViewById(R.id.spec_require_layout).performClick();
        SpecRequireActivity spec = leaveFor(chart, SpecRequireActivity.class);
        spec.findViewById(R.id.banyunLayout).performClick();
        spec.findViewById(R.id.nav_right_btn).performClick();
        backTo(chart, spec);
        assertEquals("额外需求：搬运", text(ac, R.id.spec_require_text));

        type(ac, R.id.else_good_name, "冰箱一台");
        type(ac, R.id.goods_reciver_person_name, "李四");
        type(ac, R.id.goods_reciver_person_tel_text, "13800070003");
        // The order this click creates is expected at index "before" in the store's list.
        int before = Host.server().store.orders.size();
        ac.findViewById(R.id.publish_order_btn).performClick();
        // The form closes once the server accepts the order, and it starts PayActivity.
        Host.until(ac::isFinishing);
        Intent pay = shadowOf(ac).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = Host.server().store.orders.get(before);
        assertEquals(order.getString("id"), pay.getStringExtra("order_id"));
        assertEquals("41.72", pay.getStringExtra("totalMoney"));
        assertEquals(1, pay.getIntExtra("way", 0));
        assertEquals(tel, order.getString("tel"));
        assertEquals("天津市河东区天津站", order.getString("deliverAddr"));
        assertEquals("天津市南开区南开大学", order.getString("receiptAddr"));
        // Locations are stored longitude first, for example "117.2105,39.13648" for 天津站.
        assertEquals("117.2105,39.13648", order.getString("deliverLocation"));
        assertEquals("117.1693,39.1042", order.getString("receiptLocation"));
        assertEquals("李四", order.getString("receipt"));
        assertEquals("冰箱一台", order.getString("description"));
        assertEquals("搬运", order.getString("addRequir"));
        assertEquals("2", order.getString("type"));
        assertEquals("41.72", order.getString("totalMoney"));
        // callTime uses the picked day and time in yyyy-MM-dd HH:mm:ss form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime()) + " 00:05:00",
                order.getString("callTime"));
    }

    @Test
    public void theFormRefusesAnIncompleteOrder() throws Exception {
        Host.login("");
        ActivityController<ChartBusActivity> chart = openChartBus();
        ChartBusActivity ac = chart.get();
        int before = Host.server().store.orders.size();
        View publish = ac.findViewById(R.id.publish_order_btn);
        // Each click reports the first missing item, in this order: pickup, delivery, description,
        // receiver name, receiver phone, vehicle.
        publish.performClick();
        assertEquals("取货地址不能为空", ShadowToast.getTextOfLatestToast());
        ac.findViewById(R.id.qu_addr_edit).performClick();
        PoiSearchActivity search = leaveFor(chart, PoiSearchActivity.class);
        ((EditText) search.findViewById(R.id.poi_search_address_text)).setText("大学");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) search.findViewById(R.id.poi_search_list_view)).performItemClick(2);   // the keyword tip has no point
        // Clicking that tip leaves the search open, so the test finishes it itself before going
        // back.
        assertFalse(search.isFinishing());
        search.finish();
        backTo(chart, search);
        pickAddress(chart, R.id.qu_addr_edit, "天津西站");
        publish.performClick();
        assertEquals("收货地址不能为空", ShadowToast.getTextOfLatestToast());
        pickAddress(chart, R.id.song_addr_edit, "滨江道");
        publish.performClick();
        assertEquals("物品描述不能为空", ShadowToast.getTextOfLatestToast());
        // The first sign in the grid fills in the description.
        shadowOf((GridView) ac.findViewById(R.id.sign_grid_view)).performItemClick(0);
        publish.performClick();
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.goods_reciver_person_name, "王五");
        publish.performClick();
        assertEquals("收货人电话不能为空", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.goods_reciver_person_tel_text, "13800070004");
        publish.performClick();
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        // Changing the delivery after a refusal still recomputes the route, now 4.74 km.
        pickAddress(chart, R.id.song_addr_edit, "天津站");   // a new route after the refusal
        assertTrue(text(ac, R.id.order_total_time_text).startsWith("里程4.74公里;"));
        shadowOf(Looper.getMainLooper()).idle();
        // No refused click sent an order.
        assertEquals(before, Host.server().store.orders.size());
        assertFalse(ac.isFinishing());
    }

    /**
     * The price: driver's money = 20 + km × bulk × volumeRate / 0.5, total = (driver's money × 1.06 + 1) × 1.006,
     * both rounded to the fen; km is the route's length rounded to 0.01. 天津站 → 南开大学 is 5.05 km.
     */
    @Test
    public void thePriceFollowsTheRouteAndTheVehicle() throws Exception {
        String tel = Host.login("");
        ActivityController<ChartBusActivity> chart = openChartBus();
        ChartBusActivity ac = chart.get();
        pickAddress(chart, R.id.qu_addr_edit, "天津站");
        pickAddress(chart, R.id.song_addr_edit, "南开大学");
        // With a route but no vehicle, the estimate stays hidden.
        assertEquals(View.GONE, ac.findViewById(R.id.publish_order_total_layout).getVisibility());
        // 20 + 5.05 × 2 × 1.5 / 0.5 = 50.30; (50.30 × 1.06 + 1) × 1.006 = 54.6439 → 54.64
        pickVehicle(chart, "厢式货车");
        assertEquals("费用估算:54.64元", text(ac, R.id.order_total_money_text));
        // 20 + 5.05 × 1.2 × 1 / 0.5 = 32.12; (32.12 × 1.06 + 1) × 1.006 = 35.2575 → 35.26
        pickVehicle(chart, "微型面包车");
        assertEquals("费用估算:35.26元", text(ac, R.id.order_total_money_text));
        // 天津站 → 天津滨海国际机场 is 12.28 km: 20 + 12.28 × 2.4 = 49.472 → 49.47; (49.472 × 1.06 + 1) × 1.006 = 53.761 → 53.76
        pickAddress(chart, R.id.song_addr_edit, "机场");
        assertTrue(text(ac, R.id.order_total_time_text).startsWith("里程12.28公里;"));
        assertEquals("费用估算:53.76元", text(ac, R.id.order_total_money_text));

        type(ac, R.id.else_good_name, "纸箱二十个");
        type(ac, R.id.goods_reciver_person_name, "赵六");
        type(ac, R.id.goods_reciver_person_tel_text, "13800070005");
        ac.findViewById(R.id.qu_goods_pay_layout).performClick();   // 收货人付款
        int before = Host.server().store.orders.size();
        PreferencesUtils.putString(ac, "sid", null);   // logged out: the login dialog, and nothing is sent
        ac.findViewById(R.id.publish_order_btn).performClick();
        // A new session for the same phone lets the second click go through.
        PreferencesUtils.putString(ac, "sid", Host.server().store.login(tel));
        ac.findViewById(R.id.publish_order_btn).performClick();
        Host.until(ac::isFinishing);
        // Only the first click, made without a sid, showed a LoginDialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginDialog).count());
        JSONObject order = Host.server().store.orders.get(before);
        assertEquals("49.47", order.getString("driverMoney"));
        assertEquals("53.76", order.getString("totalMoney"));
        // "2" is the payTimeType stored for the 收货人付款 choice clicked above.
        assertEquals("2", order.getString("payTimeType"));
    }

    @Test
    public void bookAServiceAppointmentFromTheNavButton() throws Exception {
        String tel = Host.login("");
        ChartBusActivity chart = openChartBus().get();
        TextView right = (TextView) chart.findViewById(R.id.nav_right_btn);
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        WillMakeActivity will = open(WillMakeActivity.class, shadowOf(chart).getNextStartedActivity()).get();
        will.findViewById(R.id.will_make_btn).performClick();
        // An empty requirement is refused locally, before any request, so no appointment is
        // recorded.
        assertEquals("请输入您的需求", ShadowToast.getTextOfLatestToast());
        assertTrue(Charter.appointments.isEmpty());

        ((EditText) will.findViewById(R.id.will_require_text)).setText("周六上午搬家，要两名搬运工");
        will.findViewById(R.id.will_make_btn).performClick();
        Host.until(will::isFinishing);
        assertEquals("预约成功，客服会尽快与您联系", ShadowToast.getTextOfLatestToast());
        // The list was empty above, so this booking sits at index 0.
        JSONObject booked = Charter.appointments.get(0);
        assertEquals(tel, booked.getString("tel"));
        assertEquals("周六上午搬家，要两名搬运工", booked.getString("requireDescribe"));
    }

    @Test
    public void readTheChargingRules() throws Exception {
        Host.login("");
        ChartBusActivity chart = openChartBus().get();
        chart.findViewById(R.id.rule_detial_btn).performClick();
        AccountingRulesActivity rules = open(AccountingRulesActivity.class,
                shadowOf(chart).getNextStartedActivity()).get();
        // The rules button opens AccountingRulesActivity, whose title is checked.
        assertEquals("计费明细", ((TextView) rules.findViewById(R.id.nav_title_text)).getText().toString());
    }
}
