/*
 * Robolectric tests for publishing a delivery order: the device's location is set through the
 * shadow LocationManager, then the publish form is opened. Each test enters addresses through the
 * address page, picks a vehicle from the form's popups and checks the price and the order stored
 * by the test server. The form's route distance lives in the Singletonhud singleton, which the
 * tests read and reset. price, km and assertAt turn that distance and the stored locations into
 * expected values. logIn runs before each test with a fresh user and session. Every opened
 * controller is listed in the static opened list and destroyed after the test. Helpers must follow
 * the form's order: openForm first, then addresses, then a vehicle, then publish.
 */
package com.zt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.zt.client.activity.AppStart;
import com.zt.client.activity.MainActivity;
import com.zt.client.activity.MyOrderActivity;
import com.zt.client.activity.PopInputAddressActivity;
import com.zt.client.activity.PublishOrderActivity;
import com.zt.client.activity.ReOrderActivity;
import com.zt.client.activity.SizeActivity;
import com.zt.client.activity.TongXunLuActivity;
import com.zt.client.base.BaseApp;
import com.zt.client.event.MapPoi;
import com.zt.client.response.OrderResponse;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.Singletonhud;
import com.zt.client.view.LoginDialog;
import com.zt.client.view.MyRelAddPointView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Server;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Each place is a {latitude, longitude} pair; locateAt and km rely on that order, while stored
     * locations put longitude first.
     */
    static final double[] TJU = {39.10860, 117.17200};      // 天津大学, 天津市南开区卫津路92号
    static final double[] STATION = {39.13648, 117.21050};  // 天津站, 天津市河东区新纬路1号
    static final double[] AIRPORT = {39.12910, 117.35260};  // 天津滨海国际机场

    /**
     * The test server, fetched anew before each test.
     */
    Server server;
    /**
     * A random number per test, so orders from different tests can be told apart by tel.
     */
    String tel;

    @Before
    public void logIn() throws Exception {
        server = Host.server();
        // The random part runs from 10000000 up to 99999998, so the number always has 11 digits:
        // "139" plus 8.
        tel = "139" + (10000000 + (int) (Math.random() * 89999999));
        server.store.addUser(tel, "123456");
        Context ctx = RuntimeEnvironment.getApplication();
        // The session id the store issues is saved under "sid"; the user object goes under "user"
        // with the same number.
        PreferencesUtils.putString(ctx, "sid", server.store.login(tel));
        UserResponse user = new UserResponse();
        user.tel = tel;
        PreferencesUtils.putComplexObject(ctx, "user", user);
        // The singleton outlives a single form, so these are cleared or openForm's latitude wait
        // and the distance waits could pass on values from an earlier test.
        Singletonhud.getSingleton().latitude = null;
        Singletonhud.getSingleton().longitude = null;
        Singletonhud.getSingleton().distance = 0;
    }

    static void locateAt(double[] place) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place[0]);
        fix.setLongitude(place[1]);
        // Only the GPS provider gets a fix; it becomes the device position that the form starts
        // from.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Forms opened by the test, closed after it so that their maps stop answering. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeForms() {
        // Pausing, stopping and destroying in that order takes each form through the lifecycle it
        // would follow on a device.
        for (ActivityController<?> form : opened) {
            form.pause().stop().destroy();
        }
        // The list is static, so clearing it keeps the next test from destroying these forms a
        // second time.
        opened.clear();
    }

    /** Opens the form at the device's location and waits for the pickup address. */
    static PublishOrderActivity openForm(double[] at) {
        // The location must be set before the form is built, because the form reads it while being
        // set up.
        locateAt(at);
        ActivityController<PublishOrderActivity> controller = Robolectric.buildActivity(PublishOrderActivity.class);
        // Listed before setup, so the form is still closed after the test even if setup fails.
        opened.add(controller);
        PublishOrderActivity form = controller.setup().get();
        // The pickup text and the singleton's latitude both arrive asynchronously, so the wait
        // covers both.
        Host.until(() -> text(form, R.id.qu_addr_edit).length() > 0 && Singletonhud.getSingleton().latitude != null);
        return form;
    }

    /** Taps an address field, types the address (and phone) on the address page and confirms. */
    static void enterAddress(Activity form, View field, String address, String phone) {
        field.performClick();
        // The address page is started with a plain start, yet its result is still delivered below
        // with the request intent captured here.
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(PopInputAddressActivity.class.getName(), started.getComponent().getClassName());
        PopInputAddressActivity page = Robolectric.buildActivity(PopInputAddressActivity.class, started).setup().get();
        type(page, R.id.input_address_edit, address);
        ListView tips = (ListView) page.findViewById(R.id.input_hint_list);
        // Input tips come from the map search after typing, so the list is empty until its adapter
        // is set.
        Host.until(() -> tips.getAdapter() != null);
        // Only when the first tip's name differs from the typed text is it tapped, so an exact
        // match is kept as typed.
        if (!address.equals(((MapPoi) tips.getAdapter().getItem(0)).getName())) {   // take the first input tip
            tips.getAdapter().getView(0, null, tips).performClick();
        }
        type(page, R.id.input_phone_edit, phone);
        page.findViewById(R.id.nav_right_btn).performClick();
        assertTrue(page.isFinishing());
        // The page's own result code and data are replayed into the form, as a real return would
        // deliver them.
        shadowOf(form).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    static PopupWindow popup() {
        // The most recent popup from any screen, read through the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks one of the two fixed vehicles ("神送更快"); a second tap is needed after an earlier pick, as coded. */
    static void chooseFixed(Activity form, int item) {
        PopupWindow before = popup();
        form.findViewById(R.id.faster_linear).performClick();
        // Comparing with the popup seen before the tap tells whether this tap opened a new,
        // showing popup.
        if (popup() == before || !popup().isShowing()) {
            form.findViewById(R.id.faster_linear).performClick();
        }
        popup().getContentView().findViewById(item).performClick();
    }

    /**
     * A "lng,lat" location taken from the map's centre where the camera stopped; the host's map stops an animated
     * move up to some 20 m short, so to 5e-4° (about 50 m).
     */
    static void assertAt(double lat, double lng, String location) {
        String[] at = location.split(",");
        // The first part is the longitude and the second the latitude, the reverse of the pair
        // order above.
        assertEquals(lng, Double.parseDouble(at[0]), 5e-4);
        assertEquals(lat, Double.parseDouble(at[1]), 5e-4);
    }

    static double km(double[] a, double[] b) {
        // Latitude and longitude differences are turned into radians before the trigonometry.
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        // The haversine formula on a 6371 km sphere; from TJU to STATION this gives about 4.5 km.
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    @Test
    public void publishesADeliveryFromTheDevicesLocation() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(home);
        // Only the start of the form from the home screen is checked; the form below is built
        // separately from a fresh intent.
        home.get().findViewById(R.id.publish_order_layout).performClick();
        assertEquals(PublishOrderActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        PublishOrderActivity form = openForm(TJU);
        assertEquals("天津市南开区卫津路92号", text(form, R.id.qu_detail_addr_edit));
        assertEquals("天津市", text(form, R.id.province_location));

        // The typed word replaces the located pickup with the first input tip's address; no phone
        // is given.
        enterAddress(form, form.findViewById(R.id.qu_detail_addr_edit), "意式", "");
        Host.until(() -> text(form, R.id.qu_addr_edit).equals("天津市河北区自由道15号"));
        enterAddress(form, form.findViewById(R.id.song_detail_addr_edit), "天津站", "13800000001");
        Host.until(() -> text(form, R.id.song_addr_edit).equals("天津市河东区新纬路1号"));
        // The route search is called directly and the main looper run until idle, so its posted
        // results are applied before the vehicle is chosen.
        form.searchRouteResult();
        shadowOf(Looper.getMainLooper()).idle();
        chooseFixed(form, R.id.relative1);
        // tv_show is filled once a vehicle's details are set, so waiting on it makes sure the
        // price is in place.
        Host.until(() -> text(form, R.id.tv_show).length() > 0);
        assertEquals("少量物品(小型车)", text(form, R.id.faster_linear_txt));
        assertEquals("25.00", text(form, R.id.total));   // under 5 km: the start price alone
        type(form, R.id.else_good_name, "书柜");
        type(form, R.id.goods_reciver_person_name, "王五");
        type(form, R.id.goods_reciver_person_tel_text, "13800000002");
        type(form, R.id.thankspay, "5");
        // The 5 typed into thankspay adds straight to the 25.00 start price: 30.00.
        assertEquals("30.00", text(form, R.id.total));

        form.findViewById(R.id.publish_order_btn).performClick();
        Host.until(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        JSONObject order = lastOrder();
        assertEquals(tel, order.getString("tel"));
        // A newly published order is stored with status 9.
        assertEquals("9", order.getString("orderStatus"));
        assertEquals("天津市河北区自由道15号", order.getString("deliverAddr"));
        // The pickup's location is checked against coordinates of the chosen tip, not against the
        // device's location.
        assertAt(39.1356, 117.1983, order.getString("deliverLocation"));
        assertEquals("天津市河东区新纬路1号", order.getString("receiptAddr"));
        assertAt(STATION[0], STATION[1], order.getString("receiptLocation"));
        assertEquals("王五", order.getString("receipt"));
        assertEquals("13800000002", order.getString("receiptTel"));
        assertEquals("少量物品(小型车)", order.getString("deliveryType"));
        assertEquals("30", order.getString("carmId"));
        assertEquals("书柜", order.getString("description"));
        // The stored total is a number's string form, 30.0, while the form shows 30.00.
        assertEquals("30.0", order.getString("totalMoney"));
        assertEquals("1", order.getString("payTimeType"));
        JSONArray sent = sentPoints();   // no extra point: the delivery point alone
        assertEquals(1, sent.length());
        assertEquals("天津市河东区新纬路1号", sent.getJSONObject(0).getString("channelName"));
        assertEquals("13800000002", sent.getJSONObject(0).getString("channelPhone"));
    }

    /**
     * Expected total for a vehicle with the given start price and per-km rate, plus an extra fee,
     * using the current singleton distance.
     */
    static String price(double base, double perKm, double extra) {
        double d = Singletonhud.getSingleton().distance;
        // Only kilometres past the first 5 cost extra: at 12.3 km with start 25 and 2.6/km, 25 +
        // 2.6 × 7.3 = 43.98.
        return new DecimalFormat("0.00").format(base + perKm * Math.max(0, d - 5) + extra);
    }

    @Test
    public void extraDropOffPointsJoinTheRouteAndGoWithTheOrder() throws Exception {
        PublishOrderActivity form = openForm(TJU);
        enterAddress(form, form.findViewById(R.id.song_detail_addr_edit), "天津站", "");
        Host.until(() -> text(form, R.id.song_addr_edit).equals("天津市河东区新纬路1号"));
        LinearLayout points = (LinearLayout) form.findViewById(R.id.lin_song_address);
        for (int i = 0; i < 4; i++) {
            // Four taps, one more than the form allows, to reach the limit and its toast.
            form.findViewById(R.id.txt_add_point).performClick();
        }
        assertEquals(3, points.getChildCount());
        assertEquals("最多添加3个收货地址", ShadowToast.getTextOfLatestToast());

        MyRelAddPointView first = (MyRelAddPointView) points.getChildAt(0);
        enterAddress(form, first.findViewById(R.id.song_detail_addr_edit), "机场", "13800000003");
        // The extra point's text joins the chosen address and the phone with a colon.
        Host.until(() -> first.getSongDetailAddrEditText().equals("天津市东丽区机场大道1号:13800000003"));
        MyRelAddPointView second = (MyRelAddPointView) points.getChildAt(1);
        enterAddress(form, second.findViewById(R.id.song_detail_addr_edit), "独乐寺", "");
        chooseFixed(form, R.id.relative1);
        // The second extra point is expected to make the route over a kilometre longer than
        // pickup, station and airport alone.
        Host.until(() -> Singletonhud.getSingleton().distance > km(TJU, STATION) + km(STATION, AIRPORT) + 1);
        second.findViewById(R.id.iv_del).performClick();   // the route and price go back to the points left
        // With that point gone, the distance equals the two legs again to 0.01 km, about 16.8 km.
        Host.until(() -> Math.abs(Singletonhud.getSingleton().distance - km(TJU, STATION) - km(STATION, AIRPORT)) < 0.01);
        // The small car's start price and rate, priced at the distance that remains.
        String left = price(25, 2.6, 0);
        assertEquals(left, text(form, R.id.total));
        // The distance is zeroed so the wait below proves the camera move ran a fresh route
        // calculation.
        Singletonhud.getSingleton().distance = 0;
        ((MapView) form.findViewById(R.id.mapView)).getMap().moveCamera(CameraUpdateFactory.zoomTo(15));   // a pan puts no point back
        Host.until(() -> Singletonhud.getSingleton().distance > 0);
        assertEquals(left, text(form, R.id.total));
        // The mileage part without the start price; the distance here is well over 5 km, so no
        // clamp at zero is needed.
        double rice = (Singletonhud.getSingleton().distance - 5) * 2.6;   // the small car's mileage fee

        form.findViewById(R.id.publish_order_btn).performClick();
        JSONArray sent = sentPoints();
        // The deleted point is not sent: only the delivery point and the airport, in that order.
        assertEquals(2, sent.length());
        assertEquals("天津市河东区新纬路1号", sent.getJSONObject(0).getString("channelName"));
        assertEquals(STATION[0], sent.getJSONObject(0).getDouble("lat"), 5e-4);
        assertEquals("天津市东丽区机场大道1号", sent.getJSONObject(1).getString("channelName"));
        assertEquals("13800000003", sent.getJSONObject(1).getString("channelPhone"));
        assertEquals(AIRPORT[0], sent.getJSONObject(1).getDouble("lat"), 5e-4);
        assertEquals(rice, lastOrder().getDouble("rice"), 0.01);
    }

    /** The drop-off points that GetOrderDetails stored for the last order. */
    JSONArray sentPoints() throws Exception {
        // The order and its points are stored as separate requests, so the wait covers both the
        // order number and its passPoints entry.
        Host.until(() -> lastOrder().has("orderNum") && server.store.passPoints.containsKey(lastOrder().optString("orderNum")));
        return server.store.passPoints.get(lastOrder().getString("orderNum"));
    }

    JSONObject lastOrder() {
        // The store's last order is the one most recently added; with no orders at all this index
        // is -1 and get throws.
        return server.store.orders.get(server.store.orders.size() - 1);
    }

    @Test
    public void priceOfTheFixedPairAndOfAListedVehicle() throws Exception {
        PublishOrderActivity form = openForm(TJU);
        enterAddress(form, form.findViewById(R.id.song_detail_addr_edit), "机场", "");
        // A destination over 5 km away makes the per-km part of every price below non-zero.
        Host.until(() -> Singletonhud.getSingleton().distance > 5);
        chooseFixed(form, R.id.relative1);
        assertEquals(price(25, 2.6, 0), text(form, R.id.total));
        // Switching to the second fixed vehicle changes both the start price and the rate.
        chooseFixed(form, R.id.relative2);
        assertEquals(price(15, 2, 0), text(form, R.id.total));
        form.findViewById(R.id.move_goods_pay_layout).performClick();   // 需要搬运: the motorcycle pays no handling fee
        assertEquals(price(15, 2, 0), text(form, R.id.total));

        form.findViewById(R.id.move_linear).performClick();
        View list = popup().getContentView();
        ListView groups = (ListView) list.findViewById(R.id.list_item_1);
        ListView models = (ListView) list.findViewById(R.id.list_item_2);
        Host.until(() -> groups.getAdapter() != null);
        // Row 1 of the groups list is the group tapped next; its models fill the second list.
        assertEquals("中型车", ((TextView) groups.getAdapter().getView(1, null, groups)).getText().toString());
        groups.performItemClick(null, 1, 1);
        assertEquals("金杯", ((TextView) models.getAdapter().getView(0, null, models)).getText().toString());
        models.performItemClick(null, 0, 0);
        assertEquals("金杯", text(form, R.id.move_linear_txt));
        assertEquals("超时等候费1元/分钟,装卸共免费等待30/分钟.", text(form, R.id.tv_show));
        // The handling option switched on earlier still applies, so this vehicle adds its 40
        // handling fee.
        assertEquals(price(60, 4, 40), text(form, R.id.total));
        form.findViewById(R.id.move_goods_pay_layout).performClick();
        // A second tap on the handling option switches it off and removes the 40.
        assertEquals(price(60, 4, 0), text(form, R.id.total));
    }

    @Test
    public void theFormsChecks() throws Exception {
        PublishOrderActivity form = openForm(TJU);
        View publish = form.findViewById(R.id.publish_order_btn);
        // With nothing chosen yet, the vehicle is the first thing checked.
        publish.performClick();
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        type(form, R.id.thankspay, "五");
        assertEquals("不能为中文", ShadowToast.getTextOfLatestToast());
        // A lone decimal point is accepted while typing and leaves the total at 0.00.
        type(form, R.id.thankspay, ".");   // on the way to ".5"
        assertEquals("0.00", text(form, R.id.total));
        type(form, R.id.thankspay, "");
        // Clearing toasts means the weight check below is shown by its own toast, not the earlier
        // one.
        ShadowToast.reset();
        type(form, R.id.goods_weight_text, "五");
        assertEquals("不能为中文", ShadowToast.getTextOfLatestToast());

        chooseFixed(form, R.id.relative1);   // no delivery point yet, so no distance and no price
        publish.performClick();
        // The vehicle check passes now, and the zero price is refused next.
        assertEquals("费用过低,无法下单", ShadowToast.getTextOfLatestToast());
        // The pickup detail may still be filling in from the location, so the wait comes before it
        // is cleared.
        Host.until(() -> text(form, R.id.qu_detail_addr_edit).length() > 0);
        type(form, R.id.qu_detail_addr_edit, "");
        publish.performClick();
        assertEquals("发货地址不能为空", ShadowToast.getTextOfLatestToast());
        // The form fills the pickup detail again after it is cleared, so the wait is needed before
        // the next check.
        Host.until(() -> text(form, R.id.qu_detail_addr_edit).length() > 0);
        type(form, R.id.goods_fa_person_tel_text, "");
        publish.performClick();
        assertEquals("发货人电话不能为空", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts stored an order for this test's number.
        assertEquals(0, server.store.orders.stream().filter(o -> tel.equals(o.optString("tel"))).count());
    }

    @Test
    public void aChosenTimeMustBeThirtyMinutesAhead() throws Exception {
        PublishOrderActivity form = openForm(TJU);
        form.findViewById(R.id.appointment_txt).performClick();
        PopupWindow window = popup();
        window.getContentView().findViewById(R.id.window_area_confirm_btn).performClick();   // today 0:01
        assertEquals("下单日期必须在30分钟之后", ShadowToast.getTextOfLatestToast());
        // The window stays open after a refused time, so the date can be changed in place.
        assertTrue(window.isShowing());

        View days = window.getContentView().findViewById(R.id.province_wheel);
        // A tap 36 dp below the wheel's centre, in pixels for the display's density (36 px at
        // density 1), falls on the next row.
        float y = days.getHeight() / 2f + 36 * days.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Letting the main looper run for a second lets the wheel finish settling on its new row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.getContentView().findViewById(R.id.window_area_confirm_btn).performClick();   // tomorrow 0:01
        assertFalse(window.isShowing());
        // Once a time is accepted, the time text shows the delivery wording.
        assertTrue(text(form, R.id.order_total_time_text).contains("送达"));

        enterAddress(form, form.findViewById(R.id.song_detail_addr_edit), "天津站", "");
        Host.until(() -> Singletonhud.getSingleton().distance > 0);
        chooseFixed(form, R.id.relative1);
        View publish = form.findViewById(R.id.publish_order_btn);
        // Removing sid is enough for the form to treat the user as logged out.
        PreferencesUtils.putString(form, "sid", null);   // logged out: the login dialog, and nothing is sent
        publish.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // The publish button stays clickable after the login prompt, so a second tap can still
        // send the order.
        assertTrue(publish.isClickable());
        PreferencesUtils.putString(form, "sid", server.store.login(tel));
        publish.performClick();
        Host.until(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored call time keeps the picked 00:01 on a full date, with seconds set to 00.
        assertTrue(lastOrder().getString("callTime").matches("\\d{4}-\\d\\d-\\d\\d 00:01:00"));
    }

    @Test
    public void aPanPicksThePointUnderTheMarker() {
        PublishOrderActivity form = openForm(TJU);
        // Tapping the delivery field first makes the next map pan set the delivery point.
        form.findViewById(R.id.song_addr_edit).performClick();   // the delivery point
        ((MapView) form.findViewById(R.id.mapView)).getMap()
                .moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(STATION[0], STATION[1])));
        Host.until(() -> text(form, R.id.song_addr_edit).length() > 0);
        assertEquals("天津市河东区新纬路1号:", text(form, R.id.song_detail_addr_edit));   // no phone given
        Host.until(() -> Singletonhud.getSingleton().distance > 0);
        // The route distance matches the straight-line distance from TJU to STATION to 0.01 km.
        assertEquals(km(TJU, STATION), Singletonhud.getSingleton().distance, 0.01);
    }

    @Test
    public void reOrdersFromTheEarlierOrdersPoints() throws Exception {
        // The earlier order's locations use the longitude-first form that stored orders keep.
        JSONObject earlier = server.store.addOrder(tel, new JSONObject().put("orderStatus", "1")
                .put("deliverAddr", "天津市南开区卫津路94号").put("deliverLocation", "117.1693,39.1042")
                .put("receiptAddr", "天津市河西区友谊路31号").put("receiptLocation", "117.2056,39.0879")
                .put("receiptTel", "13800000009"));
        Bundle data = new Bundle();
        // The stored JSON is turned into an OrderResponse through Gson and passed as a
        // serializable in a bundle, under "data".
        data.putSerializable("orderData", new Gson().fromJson(earlier.toString(), OrderResponse.class));
        locateAt(TJU);
        ActivityController<ReOrderActivity> controller = Robolectric.buildActivity(ReOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReOrderActivity.class).putExtra("data", data));
        opened.add(controller);
        ReOrderActivity form = controller.setup().get();
        assertEquals("天津市河西区友谊路31号", text(form, R.id.song_detail_addr_edit));
        assertEquals("13800000009", text(form, R.id.goods_reciver_person_tel_text));
        Host.until(() -> Singletonhud.getSingleton().distance > 0);
        // The route runs from the device's location, not from the earlier pickup, to the earlier
        // delivery point.
        assertEquals(km(TJU, new double[]{39.0879, 117.2056}), Singletonhud.getSingleton().distance, 0.01);

        form.findViewById(R.id.txt_add_point).performClick();
        MyRelAddPointView extra = (MyRelAddPointView) ((LinearLayout) form.findViewById(R.id.lin_song_address)).getChildAt(0);
        enterAddress(form, extra.findViewById(R.id.song_detail_addr_edit), "塘沽", "13800000004");
        Host.until(() -> extra.getSongDetailAddrEditText().startsWith("天津市塘沽区"));
        chooseFixed(form, R.id.relative1);
        form.findViewById(R.id.publish_order_btn).performClick();
        JSONArray sent = sentPoints();
        JSONObject order = lastOrder();
        // The pickup comes from the device's location, not from the earlier order.
        assertEquals("天津市南开区卫津路92号", order.getString("deliverAddr"));
        assertAt(TJU[0], TJU[1], order.getString("deliverLocation"));
        assertEquals("天津市河西区友谊路31号", order.getString("receiptAddr"));
        // The earlier delivery location is kept exactly as it was stored.
        assertEquals("117.2056,39.0879", order.getString("receiptLocation"));
        assertEquals("13800000009", order.getString("receiptTel"));
        // The earlier delivery point is sent first, then the added point.
        assertEquals(2, sent.length());
        assertEquals("天津市河西区友谊路31号", sent.getJSONObject(0).getString("channelName"));
        assertEquals("13800000009", sent.getJSONObject(0).getString("channelPhone"));
        assertEquals("天津市塘沽区新华路1号", sent.getJSONObject(1).getString("channelName"));
    }

    /** The phone's contacts: 张三 13700000001, and 李四 with two numbers, 13700000002 and 13700000003. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is contact id, number, name and photo id; contact 2 has two numbers, one per
         * row.
         */
        static final String[][] ROWS = {{"1", "13700000001", "张三", "0"}, {"2", "13700000002", "李四", "0"},
                {"2", "13700000003", "李四", "0"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A contact lookup gets one row with id and name; the last path segment is the id, and
            // the row at id − 1 is used, so id 2 reads the first row of the second contact.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor contact = new MatrixCursor(new String[]{"_id", "display_name"});
                String[] row = ROWS[Integer.parseInt(uri.getLastPathSegment()) - 1];
                contact.addRow(new Object[]{row[0], row[2]});
                return contact;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{"contact_id", "data1", "display_name", "photo_id"});
            for (String[] row : ROWS) {
                // Spaces are removed before matching, so "contact_id = 2" selects both rows of
                // contact 2, and a null selection returns all three rows.
                if (selection == null || selection.replace(" ", "").equals("contact_id=" + row[0])) {
                    phones.addRow(row);
                }
            }
            return phones;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theReceiverComesFromThePhonesContacts() throws Exception {
        // Registered under the contacts authority, so the app's contact queries reach the provider
        // above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        opened.add(Robolectric.buildActivity(AppStart.class).setup());
        // The app's start screen loads the contacts into the app's list; three numbers give three
        // entries.
        Host.until(() -> BaseApp.getInstance().getLxrlist().size() == 3);   // one entry for each number
        PublishOrderActivity form = openForm(TJU);

        form.findViewById(R.id.txl).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2)));
        assertEquals("13700000002", text(form, R.id.goods_reciver_person_tel_text));

        int sdk = Build.VERSION.SDK_INT;
        // The SDK version is lowered only around the two taps below and restored straight after,
        // so the rest of the test runs on the real version.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);   // before Android 6: granted on install
        form.findViewById(R.id.txl).performClick();
        form.showEditViewPop(2);
        popup().getContentView().findViewById(R.id.txt_txl).performClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertEquals(Intent.ACTION_PICK, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
        // Both the field's button and the popup's entry start their own pick, so two pick intents
        // are queued.
        assertEquals(Intent.ACTION_PICK, shadowOf(form).getNextStartedActivityForResult().intent.getAction());

        BaseApp.getInstance().getLxrlist().clear();   // the list reads the phone's contacts itself
        // With the shared list emptied, the rows shown must come from the provider.
        TongXunLuActivity contacts = Robolectric.buildActivity(TongXunLuActivity.class).setup().get();
        ListView rows = (ListView) contacts.findViewById(R.id.friends_list_view);
        assertEquals(3, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("张三", ((TextView) row.findViewById(R.id.txl_name_text)).getText().toString());
        rows.performItemClick(row, 0, 0);
        assertTrue(contacts.isFinishing());
        // The chosen number reaches the open form with no result delivered by the test.
        assertEquals("13700000001", text(form, R.id.goods_reciver_person_tel_text));
    }

    @Test
    public void theSizeFromItsOwnPageReachesTheForm() {
        PublishOrderActivity form = openForm(TJU);
        enterAddress(form, form.findViewById(R.id.song_detail_addr_edit), "天津站", "");
        Host.until(() -> Singletonhud.getSingleton().distance > 0);
        // The size page is built on its own, not from the form, yet its values reach the form when
        // it finishes.
        SizeActivity page = Robolectric.buildActivity(SizeActivity.class).setup().get();
        type(page, R.id.goods_length_edit, "1.2");
        type(page, R.id.goods_width_edit, "0.8");
        type(page, R.id.goods_height_edit, "0.5");
        page.findViewById(R.id.nav_right_btn).performClick();
        assertTrue(page.isFinishing());
        // The size text shows each dimension as typed, in metres, in the order length, width,
        // height.
        assertEquals("货物尺寸(长X宽X高):1.2米X0.8米X0.5米", text(form, R.id.goods_size_text));
        type(form, R.id.goods_weight_text, "1.5");   // with the address and the size, the estimate shows
        assertEquals(View.VISIBLE, form.findViewById(R.id.publish_order_total_layout).getVisibility());
    }
}
