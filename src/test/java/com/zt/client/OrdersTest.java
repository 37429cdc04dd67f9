/*
 * Robolectric tests of the app's order screens, run against the in-process server whose store
 * keeps each order as a live JSONObject. Each test logs a fresh user in with Host.login, seeds
 * orders through order() or the Orders helpers, then builds the activities. It drives them as a
 * user would, by tapping labels, list rows and dialog buttons, and uses Host.until to wait for
 * HTTP replies arriving on other threads. The checks cover the visible texts and the started
 * intents. Because the app's requests change the same objects order() returned, a test can also
 * assert on those objects directly after an action.
 */
package com.zt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.zt.client.activity.CancelActivity;
import com.zt.client.activity.ChangeTheDriverActivity;
import com.zt.client.activity.HomeActivity;
import com.zt.client.activity.LoginActivity;
import com.zt.client.activity.MarkOrderActivity;
import com.zt.client.activity.MyOrderActivity;
import com.zt.client.activity.OrderDetailActivity;
import com.zt.client.activity.PayActivity;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.view.BigMapWindow;
import com.zt.client.view.LoginDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Clock;
import host.Orders;
import host.Store;

/**
 * Every test shares the one server from Host.server(), so data left by earlier tests stays in its
 * store; each test isolates itself by logging in a new user with its own phone.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private final Store store = Host.server().store;

    /**
     * fields holds name/value pairs that are put over the defaults, so an odd count throws
     * ArrayIndexOutOfBoundsException. For example, order(tel, "orderStatus", "7") keeps both
     * addresses, the type and the money of 35, and sets only the status.
     */
    private JSONObject order(String tel, String... fields) throws Exception {
        JSONObject json = new JSONObject().put("deliverAddr", "南开区").put("receiptAddr", "河西区")
                .put("deliveryType", "少量物品(小型车)").put("totalMoney", "35");
        for (int i = 0; i < fields.length; i += 2) {
            json.put(fields[i], fields[i + 1]);
        }
        // The store's own object comes back, and later changes made through the server show up in
        // it; tests rely on this to see a cancel or a rating land.
        return store.addOrder(tel, json);
    }

    /**
     * The time the given number of minutes before now, in the store's Clock format. For example,
     * ago(30) is 30 × 60000 = 1,800,000 ms earlier, and ago(25 * 60) is 1500 minutes, which is 25
     * hours earlier.
     */
    private static String ago(int minutes) {
        // The long 60000L keeps the product from overflowing int for large minute counts.
        return Clock.format(System.currentTimeMillis() - minutes * 60000L);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under v. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Views that are not VISIBLE, and everything under them, add nothing, so the result
        // matches what a user sees. Text is collected depth first, in child order.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** My orders, on the given tab (tapped like a user), once its list has rows; returns the list. */
    private ListView tab(MyOrderActivity a, int tab) {
        ((TabLayout) a.findViewById(R.id.order_tab_layout)).getTabAt(tab).select();
        // The fragment is looked up by the tag that FragmentPagerAdapter gives each page: the
        // pager's id plus the page position.
        Fragment f = a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.order_view_pager + ":" + tab);
        // The page may not yet have its view or its rows, because the list data arrives over HTTP.
        // Waiting for at least one row means this helper cannot be used on an empty tab.
        Host.until(() -> f.getView() != null
                && ((ListView) f.getView().findViewById(R.id.loadMoreView)).getCount() > 0);
        return (ListView) f.getView().findViewById(R.id.loadMoreView);
    }

    private static View row(ListView list, int i) {
        // Asks the adapter for a new row view without a view to reuse, so a row can be read even
        // when the list has not laid it out.
        return list.getAdapter().getView(i, null, list);
    }

    /** A row as the user reads it: its status, then its buttons. */
    private static String summary(View row) {
        // The status text, followed by the list of texts shown in the bottom button area. For
        // example, a fresh order reads "未接单[取消]".
        return text(row, R.id.adapter_order_status_text) + texts(row.findViewById(R.id.adapter_bottom_layout));
    }

    /** Taps the shown text label under root (the tap lands on it or on the view around it that takes taps). */
    private static void click(View root, String label) {
        // Searches depth first for the first visible TextView whose text equals the label exactly;
        // if none is found, the assertion lists every shown text to help diagnose.
        View v = find(root, label);
        if (v == null) {
            throw new AssertionError("no " + label + " in " + texts(root));
        }
        // A label inside a clickable container gets no clicks itself, so the search walks up to
        // the nearest clickable ancestor. This assumes such an ancestor exists.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String label) {
        // A hidden view is never matched, and neither are its children, so a hidden button with
        // the same label cannot be tapped by mistake.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
            return v;
        }
        // The loop condition checks the type first, so a plain view that is not a group ends the
        // search right away without a cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static OrderDetailActivity detail(Intent intent) {
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The order id field shows only its prefix until the details reply has filled it in, so a
        // longer text means the page is loaded.
        Host.until(() -> !text(a, R.id.detail_claim_order_id_text).equals("订单编号："));
        return a;
    }

    private static OrderDetailActivity detail(JSONObject order, int tab) throws Exception {
        // order_status carries the tab index the details were opened from; the tests pass 1 or 4
        // here.
        return detail(new Intent().putExtra("order_id", order.getString("id")).putExtra("order_status", tab));
    }

    private static void yes(AlertDialog dialog) {
        // Clicks the dialog's positive button, then runs the main looper so that work the listener
        // posts is done before the next check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity a, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // activity start in order; if there is none, reading its component throws.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void viewMyOrdersFiveTabsCountsPagesAndRefresh() throws Exception {
        MyOrderActivity out = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // With no session, the list screen opens the login dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        Thread.sleep(500);   // time for a reply, were the tab counts asked for without a session
        shadowOf(Looper.getMainLooper()).idle();
        // tv1 holds the first tab's count, and it stays empty without a session.
        assertEquals("", text(out, R.id.tv1));
        out.finish();

        // Host.login leaves a session id and the user saved in preferences, as a real login does.
        String tel = Host.login("");
        JSONObject newest = null;
        for (int i = 0; i < 12; i++) {
            newest = order(tel, "receiptAddr", "收货" + i);
        }
        // Status 7 is the cancelled status; this order goes to the fifth tab's count and to no
        // other.
        order(tel, "orderStatus", "7", "exceptionReason", "不要了");
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = tab(a, 0);
        // Twelve orders with the default status count on the first tab, and the one cancelled
        // order counts on the fifth tab.
        assertEquals("[12, 0, 0, 0, 1]", "[" + text(a, R.id.tv1) + ", " + text(a, R.id.tv2) + ", "
                + text(a, R.id.tv3) + ", " + text(a, R.id.tv4) + ", " + text(a, R.id.tv5) + "]");
        // A page holds 10 rows, newest first, so row 0 is the order made last, with receipt
        // address 收货11.
        assertEquals(10, list.getCount());
        assertEquals("[订单创建时间:" + newest.getString("createTime")
                + ", 未接单, 预约订单, 南开区, 收货11, 取消]", texts(row(list, 0)).toString());
        // Selecting the last loaded row makes the list load the next page, which brings in the
        // remaining 2 of 12.
        list.setSelection(9);
        Host.until(() -> list.getCount() == 12);

        order(tel, "receiptAddr", "新的");
        // The pull gesture only refreshes from the top of the list, so the list is scrolled back
        // first and laid out by idling the looper.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        Host.pullToRefresh(list);
        // A refresh asks for the counts and the first page again: 13 orders on the tab, but only
        // 10 rows, with the new order first.
        Host.until(() -> text(a, R.id.tv1).equals("13") && list.getCount() == 10);
        assertEquals("新的", text(row(list, 0), R.id.adapter_end_text));

        ListView cancelled = tab(a, 4);
        assertEquals("[不要了, 已取消, 南开区, 河西区, 重新下单]", texts(row(cancelled, 0)).toString());
    }

    @Test
    public void anExpiredSessionLogsInAgainFromTheListWhichThenReloads() throws Exception {
        String tel = Host.login("");
        order(tel);
        // The server does not know this session id, so the list reply reports an expired session.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "sid", "expired");
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
        View page = c.get().findViewById(R.id.myorder_progressActivity);
        Host.until(() -> find(page, "会话已过期,点击重新登录") != null);
        click(page, "会话已过期,点击重新登录");
        Intent again = next(c.get(), HomeActivity.class);
        // HomeActivity is opened with login_state 3 for this case.
        assertEquals(3, again.getIntExtra("login_state", 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, again).setup().get();
        home.findViewById(R.id.home_login_btn).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(home, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.login_id_text)).setText(tel);
        ((EditText) login.findViewById(R.id.login_pwd_text)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // A successful login finishes the home screen; the list only reloads on its next resume,
        // which pause().resume() brings about.
        Host.until(home::isFinishing);
        c.pause().resume();
        ListView list = (ListView) page.findViewById(R.id.loadMoreView);
        Host.until(() -> list.getCount() == 1);
        assertEquals("[未接单[取消]]", summaries(list));
    }

    @Test
    public void detailsShowTheOrderDropOffPointsDriverAndCallThem() throws Exception {
        String tel = Host.login("");
        JSONObject o = order(tel, "deliverTel", "13800000001", "receiptLocation", "117.21,39.1");
        // The drop-off points are keyed by order number. The second point has an empty phone
        // number.
        store.passPoints.put(o.getString("orderNum"), new JSONArray()
                .put(new JSONObject().put("channelName", "河西区友谊路").put("channelPhone", "13800000002"))
                .put(new JSONObject().put("channelName", "和平区南京路").put("channelPhone", ""))
                .put(new JSONObject().put("channelName", "河东区大桥道").put("channelPhone", "13800000003"))
                .put(new JSONObject().put("channelName", "红桥区西站").put("channelPhone", "13800000004")));
        Orders.accept(store, o.getString("id"), Orders.addDriver("张师傅", "13700000009", "津A12345"));
        MyOrderActivity my = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = tab(my, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = next(my, OrderDetailActivity.class);
        assertEquals(o.getString("id"), intent.getStringExtra("order_id"));
        // An order that a driver has accepted is opened from the first tab with status 1.
        assertEquals(1, intent.getIntExtra("order_status", 0));

        OrderDetailActivity a = detail(intent);
        // The points come from a separate reply, so the test waits for the last one before reading
        // the others.
        Host.until(() -> text(a, R.id.detail_claim_end_address_text3).equals("红桥区西站"));
        assertEquals("和平区南京路", text(a, R.id.detail_claim_end_address_text1));
        assertEquals("待取货", text(a, R.id.order_detail_status_text));
        assertEquals("取货时间:" + o.getString("takersTime"), text(a, R.id.order_detail_claim_arrive_time));
        assertEquals("河西区友谊路", text(a, R.id.detail_claim_end_address_text));
        // The phone field for the second point is hidden, because its phone number is empty.
        assertEquals(View.GONE, a.findViewById(R.id.detail_claim_start_person_phone_text_two).getVisibility());
        assertEquals("司机姓名：张师傅", text(a, R.id.hackNameLayout));
        assertEquals("订单编号：" + o.getString("orderNum"), text(a, R.id.detail_claim_order_id_text));

        // Each tap on a phone field starts a dial intent with a tel: URI: first the sender's
        // phone, then the first point's phone, then the driver's phone.
        a.findViewById(R.id.detail_claim_start_person_phone_text_fa).performClick();
        assertEquals("tel:13800000001", shadowOf(a).getNextStartedActivity().getData().toString());
        a.findViewById(R.id.detail_claim_start_person_phone_text_one).performClick();
        assertEquals("tel:13800000002", shadowOf(a).getNextStartedActivity().getData().toString());
        a.findViewById(R.id.hack_info_layout).performClick();
        assertEquals("tel:13700000009", shadowOf(a).getNextStartedActivity().getData().toString());
        MapView map = (MapView) a.findViewById(R.id.orderDetailClaimMap);
        List<String> ends = new ArrayList<>();
        Host.until(() -> map.getMap().getMapScreenMarkers().size() > 0);
        // Only the start and end markers are kept. The end marker sits at the order's
        // receiptLocation of 117.21,39.1 (longitude first); the start marker's position is not set
        // by this order.
        for (Marker m : map.getMap().getMapScreenMarkers()) {
            if ("起点".equals(m.getTitle()) || "终点".equals(m.getTitle())) {
                ends.add(m.getTitle() + " " + m.getPosition().longitude + "," + m.getPosition().latitude);
            }
        }
        assertEquals("[起点 117.200983,39.084158, 终点 117.21,39.1]", ends.toString());
        long t = SystemClock.uptimeMillis();
        // A tap is made of one down and one up event at the same point. The popup appears after a
        // delay, which the one second of looper time covers.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow big = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(big instanceof BigMapWindow && big.isShowing());
        MapView bigMap = (MapView) big.getContentView().findViewById(R.id.big_map_view);
        Host.until(() -> bigMap.getMap().getMapScreenMarkers().size() > 0);
        big.dismiss();   // as the back key closes it
        // Dismissing the popup clears its map's markers.
        assertEquals(0, bigMap.getMap().getMapScreenMarkers().size());
        click(a.findViewById(R.id.order_detail_bottom_view), "联系客服");
        Dialog call = ShadowDialog.getLatestDialog();
        // Tapping the service label opens a call dialog that shows the number and dials it through
        // ACTION_DIAL.
        assertEquals("4000000000", text(call.getWindow().getDecorView(), R.id.dialog_call_content));
        call.findViewById(R.id.dialog_call_btn).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void detailsOfAnOrderSentWithoutPointsShowItsReceiptAddress() throws Exception {
        // No passPoints entry is made, so the details fall back to the order's own receipt address
        // and phone.
        String tel = Host.login("");   // a charter order sends no drop-off points
        JSONObject o = order(tel, "receiptAddr", "河东区新纬路1号", "receiptTel", "13800000005");
        OrderDetailActivity a = detail(o, 1);
        Host.until(() -> text(a, R.id.detail_claim_end_address_text).equals("河东区新纬路1号"));
        assertEquals("13800000005", text(a, R.id.detail_claim_start_person_phone_text_one));
    }

    @Test
    public void cancelFromTheDetailsWithACauseAndFromTheList() throws Exception {
        String tel = Host.login("");
        // Rows come newest first, so fresh is row 0 and waiting, with status 0, is row 1.
        JSONObject waiting = order(tel, "orderStatus", "0");
        JSONObject fresh = order(tel);
        MyOrderActivity my = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = tab(my, 0);
        assertEquals("[未接单[取消], 待分配[取消]]", summaries(list));
        // performItemClick needs only the position and id here, so a null view is enough.
        list.performItemClick(null, 1, 1);
        OrderDetailActivity a = detail(next(my, OrderDetailActivity.class));
        assertEquals("待分配", text(a, R.id.order_detail_status_text));
        click(a.findViewById(R.id.order_detail_bottom_view), "取消");
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消订单，将扣除20元基础费用!", shadowOf(sure).getMessage().toString());
        yes(sure);
        Intent cause = next(a, CancelActivity.class);
        CancelActivity cancel = Robolectric.buildActivity(CancelActivity.class, cause).setup().get();
        cancel.findViewById(R.id.cancel_layout).performClick();
        PopupWindow causes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming with no cause chosen only shows a toast and sends nothing.
        causes.getContentView().findViewById(R.id.window_confirm_btn).performClick();
        assertEquals("请选择一个原因", ShadowToast.getTextOfLatestToast());
        ListView causeList = (ListView) causes.getContentView().findViewById(R.id.window_cause_list_ivew);
        // The first cause is chosen. The cancel is then checked on the store object itself: its
        // status becomes 7, and its reason is the first cause's text.
        causeList.performItemClick(null, 0, 0);
        causes.getContentView().findViewById(R.id.window_confirm_btn).performClick();
        Host.until(cancel::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("7", waiting.getString("orderStatus"));
        assertEquals("司机未能准时到达", waiting.getString("exceptionReason"));
        // The list reloads on its own: the fifth tab's count is 1, and only fresh is left on the
        // first tab.
        Host.until(() -> text(my, R.id.tv5).equals("1") && list.getCount() == 1);

        click(row(list, 0), "取消");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定取消此订单吗?", shadowOf(confirm).getMessage().toString());
        yes(confirm);
        // Cancelling from the list uses a plain confirmation dialog; the request is async, so the
        // test waits on the store object.
        Host.until(() -> fresh.optString("orderStatus").equals("7"));
        // After the cancel, the list screen starts itself anew; that intent is taken, and a new
        // screen is built to read the fifth tab.
        next(my, MyOrderActivity.class);
        MyOrderActivity again = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        assertEquals("[已取消[重新下单], 已取消[重新下单]]", summaries(tab(again, 4)));
    }

    /**
     * Every row's summary, joined in list order; the list must already hold its rows.
     */
    private static String summaries(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(summary(row(list, i)));
        }
        return out.toString();
    }

    @Test
    public void askForAnotherDriver() throws Exception {
        String tel = Host.login("");
        JSONObject o = order(tel);
        Orders.accept(store, o.getString("id"), Orders.addDriver("李师傅", "13700000008", "津B00001"));
        MyOrderActivity my = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        click(row(tab(my, 0), 0), "更换司机");
        Intent intent = next(my, ChangeTheDriverActivity.class);
        // The change-driver screen gets the order number, not the order id.
        assertEquals(o.getString("orderNum"), intent.getStringExtra("orderNum"));
        ChangeTheDriverActivity a = Robolectric.buildActivity(ChangeTheDriverActivity.class, intent).setup().get();
        a.findViewById(R.id.commit_question_btn).performClick();
        // An empty description is refused with a toast before any request is sent.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.question_des_edit)).setText("司机联系不上");
        a.findViewById(R.id.commit_question_btn).performClick();
        Host.until(a::isFinishing);
        assertEquals("已提交更换司机申请", ShadowToast.getTextOfLatestToast());
        // The request stores reason id 1 with the typed text, and the order then reads as an
        // exception order on its row.
        assertEquals("1/司机联系不上", o.getString("exceptionReasonId") + "/" + o.getString("exceptionReason"));
        next(my, MyOrderActivity.class);
        MyOrderActivity again = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        assertEquals("[待取货 异常订单[更换司机, 取消]]", summaries(tab(again, 0)));
    }

    @Test
    public void rateTheDriverThenTheDetailsShowItRated() throws Exception {
        String tel = Host.login("");
        String driver = Orders.addDriver("王师傅", "13700000007", "津C00002");
        // Status 1 with a lead time 30 minutes ago is a finished order, one that has not been
        // rated yet.
        JSONObject o = order(tel, "orderStatus", "1", "leadTime", ago(30), "driverId", driver);
        OrderDetailActivity d = detail(o, 4);
        assertEquals("已完成", text(d, R.id.order_detail_status_text));
        click(d.findViewById(R.id.order_detail_bottom_view), "立即评价");
        Intent intent = next(d, MarkOrderActivity.class);
        assertEquals(o.getString("driverId") + "," + o.getString("orderNum"),
                intent.getStringExtra("driverId") + "," + intent.getStringExtra("orderNum"));
        MarkOrderActivity a = Robolectric.buildActivity(MarkOrderActivity.class, intent).setup().get();
        Host.until(() -> text(a, R.id.hack_name_text).equals("王师傅"));
        // The driver's stats come from the server: this driver has one order and no good ratings,
        // so the rate is 0%.
        assertEquals("累计1单，好评率0%", text(a, R.id.hack_level_text));

        a.findViewById(R.id.mark_btn).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        RatingBar stars = (RatingBar) a.findViewById(R.id.mark_ratingBar);
        GridView tags = (GridView) a.findViewById(R.id.remarkGridView);
        stars.setRating(2);
        // Going from 2 stars back to 0 shows that a zero rating is refused even after stars were
        // chosen once. Here the tag check passes and the stars check fails, and hasGrade stays
        // "0".
        stars.setRating(0);
        tags.performItemClick(null, 0, 0);
        a.findViewById(R.id.mark_btn).performClick();
        assertEquals("请为司机师傅打分", ShadowToast.getTextOfLatestToast());
        assertEquals("0", o.getString("hasGrade"));

        stars.setRating(5);
        // Tag index 2 is stored as the order's assessment text, and hasGrade becomes "1".
        tags.performItemClick(null, 2, 2);
        a.findViewById(R.id.mark_btn).performClick();
        Host.until(a::isFinishing);
        assertEquals("评价司机已成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1/准时到达", o.getString("hasGrade") + "/" + o.getString("assessment"));
        // After rating, the app opens the details again, and their bottom area now shows only the
        // share button.
        OrderDetailActivity rated = detail(next(a, OrderDetailActivity.class));
        assertEquals("[分享（在车的后面拍照）得优惠卷]",
                texts(rated.findViewById(R.id.order_detail_bottom_view)).toString());
    }

    @Test
    public void shareAPhotoOfTheTruck() throws Exception {
        String tel = Host.login("");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A solid 300×300 image that acts as the crop app's returned picture in the first pass.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        // the second crop app returns no image in its reply: the photo is shared as it was taken
        for (Intent reply : new Intent[] {new Intent().putExtra("data", cropped), new Intent()}) {
            // hasGrade "1" marks a rated, finished order, so its bottom area shows the share
            // button.
            JSONObject o = order(tel, "orderStatus", "1", "leadTime", ago(30), "hasGrade", "1");
            OrderDetailActivity a = detail(o, 4);
            click(a.findViewById(R.id.order_detail_bottom_view), "分享（在车的后面拍照）得优惠卷");

            Intent camera = shadowOf(a).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The camera intent names the file to write through EXTRA_OUTPUT; the test writes a
            // 600×800 JPEG there, as a camera app would.
            File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Bitmap shot = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The size is recorded before the result comes back, because the app may rewrite the
            // file with the cropped image.
            long taken = photo.length();
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
            Intent crop = shadowOf(a).getNextStartedActivity();
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            // The crop request points at the same file the camera wrote.
            assertEquals(photo.getPath(), crop.getData().getPath());
            shadowOf(a).receiveResult(crop, Activity.RESULT_OK, reply);

            // The upload is async; the order's shareImg is set once the server has stored the
            // image.
            Host.until(() -> !o.optString("shareImg").isEmpty());
            String name = o.getString("shareImg").substring(o.getString("shareImg").lastIndexOf('/') + 1);
            byte[] kept = Host.server().uploads.get(name);
            // The stored bytes begin with 0xFF 0xD8, the JPEG start-of-image marker.
            assertEquals(0xff, kept[0] & 0xff);
            assertEquals(0xd8, kept[1] & 0xff);
            // With cropped data, the upload matches the file as it is now, after the rewrite;
            // without it, the upload matches the size the camera wrote.
            assertEquals(reply.hasExtra("data") ? photo.length() : taken, kept.length);
        }
        // each share goes to WeChat through its SDK, which refuses it: no WeChat on this device
        Host.until(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(log -> log.msg.equals("sendReq failed for wechat app signature check failed")).count() == 2);
        // The coupon list is read straight from the server's command with a new session for the
        // user, and it shows that the share earned a coupon.
        JSONObject coupons = (JSONObject) Host.server().commands.get("newCoupon")
                .run(new JSONObject().put("sid", store.login(tel)), null);
        assertEquals("分享得优惠券", coupons.getJSONObject("data").getJSONArray("newCoupon").getJSONObject(0)
                .getString("couponName"));
    }

    @Test
    public void sharingAsksForTheCameraAndStorageRights() throws Exception {
        String tel = Host.login("");
        OrderDetailActivity a = detail(order(tel, "orderStatus", "1", "leadTime", ago(30), "hasGrade", "1"), 4);
        // Only the camera right is granted, yet the app asks for both rights together.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(a.findViewById(R.id.order_detail_bottom_view), "分享（在车的后面拍照）得优惠卷");
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals("[android.permission.CAMERA, android.permission.WRITE_EXTERNAL_STORAGE]",
                Arrays.toString(asked.requestedPermissions));
        // A result of 0 is PackageManager.PERMISSION_GRANTED for each right, after which the
        // camera is started.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});   // both granted
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void confirmReceiptAndPayFromTheList() throws Exception {
        String tel = Host.login("");
        // payTimeType "1" is the setting under which a received order shows the pay button on the
        // second tab.
        JSONObject o = order(tel, "payTimeType", "1");
        Orders.accept(store, o.getString("id"), Orders.addDriver("赵师傅", "13700000006", "津D00003"));
        Orders.pickUp(store, o.getString("id"));
        MyOrderActivity my = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        click(row(tab(my, 1), 0), "付款");
        Host.until(() -> shadowOf(my).peekNextStartedActivity() != null);
        Intent pay = next(my, PayActivity.class);
        // Tapping pay changes the store order to status 0 and sets its lead time before the pay
        // screen opens.
        assertEquals("0", o.getString("orderStatus"));
        assertTrue(o.getString("leadTime").length() > 0);
        // Name/value pairs of the expected string extras, checked two at a time; each failure
        // message names the extra. For example, orderStatus is expected as "4" in the intent.
        String[] extras = {"order_id", o.getString("id"), "totalMoney", "35", "payTimeType", "1", "orderStatus", "4",
                "driverId", o.getString("driverId"), "orderNum", o.getString("orderNum"), "unfinisOrder", "0"};
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], pay.getStringExtra(extras[i]));
        }
        assertEquals(1, pay.getIntExtra("way", 0));
    }

    @Test
    public void aDriverTakingAnOrderIsPushedAndTheListRefreshes() throws Exception {
        String tel = Host.login("");
        JSONObject o = order(tel);
        MyOrderActivity my = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = tab(my, 0);
        assertEquals("[未接单[取消]]", summaries(list));
        Orders.accept(store, o.getString("id"), Orders.addDriver("孙师傅", "13700000005", "津E00004"));
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // A JPush custom-message broadcast aimed at the app's package. The message text does not
        // matter here, because the list reloads and shows the accepted order's state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory(app).setPackage(app).putExtra("cn.jpush.android.MESSAGE", "司机已接单"));
        Host.until(() -> summaries(list).equals("[待取货[更换司机, 取消]]"));
    }

    @Test
    public void theButtonsEachStatusShows() throws Exception {
        String tel = Host.login("");
        // Fifteen orders, one per case. Each tab lists them newest first: for example, the first
        // tab reads the orders with an empty exceptionReasonId, status 15, status 3, status 0 and
        // the default, in that order.
        order(tel);
        order(tel, "orderStatus", "0");
        order(tel, "orderStatus", "3", "takersTime", ago(1));
        order(tel, "orderStatus", "15", "takersTime", ago(1));
        order(tel, "orderStatus", "4", "payTimeType", "1", "settle", "0");
        order(tel, "orderStatus", "4", "payTimeType", "2");
        order(tel, "orderStatus", "0", "leadTime", ago(30));
        order(tel, "orderStatus", "1", "leadTime", ago(30));
        order(tel, "orderStatus", "1", "leadTime", ago(25 * 60));
        order(tel, "orderStatus", "1", "leadTime", ago(30), "hasGrade", "2");
        order(tel, "orderStatus", "7");
        order(tel, "orderStatus", "6");
        order(tel, "orderStatus", "5");   // a status the list has no words for
        order(tel, "orderStatus", "1");   // no lead time
        order(tel, "exceptionReasonId", "");
        MyOrderActivity my = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        assertEquals("[未接单[取消], 待取货[更换司机, 取消], 待取货[更换司机, 取消], 待分配[取消], 未接单[取消]]",
                summaries(tab(my, 0)));
        // Under payTimeType 2 no buttons are shown; under payTimeType 1 with settle "0" the pay
        // button is shown.
        assertEquals("[待收货[], 待收货[付款]]", summaries(tab(my, 1)));
        assertEquals("[待结算[去结算]]", summaries(tab(my, 2)));
        // Newest first: the status-1 order with no lead time, then hasGrade 2, then the one 25
        // hours ago, then the one 30 minutes ago. So only the first and the last can still be
        // rated.
        assertEquals("[已完成[立即评价, 再次下单], 已完成[再次下单], 已完成[再次下单], 已完成[立即评价, 再次下单]]",
                summaries(tab(my, 3)));
        ListView closed = tab(my, 4);
        // Status 5 has no text, so its row shows an empty status and no buttons; status 6 is
        // closed, and status 7 is cancelled with reorder.
        assertEquals("[[], 已关闭[], 已取消[重新下单]]", summaries(closed));
        // a row scrolled into view takes over the view of one scrolled away
        assertEquals(texts(row(closed, 0)), texts(closed.getAdapter().getView(0, row(closed, 2), closed)));
    }

    @Test
    public void aDriverTakenOrderCanBeCancelledOnlyInItsFirstFiveMinutes() throws Exception {
        String tel = Host.login("");
        // The limit is five minutes after takersTime: 6 minutes ago is refused and 4 minutes ago
        // is allowed. The later order, early, is row 0.
        JSONObject late = order(tel, "orderStatus", "3", "takersTime", ago(6));
        JSONObject early = order(tel, "orderStatus", "3", "takersTime", ago(4));
        MyOrderActivity my = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = tab(my, 0);
        click(row(list, 1), "取消");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("司机接单时间超过5分钟,不可取消",
                text(refused.getWindow().getDecorView(), R.id.order_cancel_message));
        click(row(list, 0), "取消");
        yes(ShadowAlertDialog.getLatestAlertDialog());
        Host.until(() -> early.optString("orderStatus").equals("7"));
        // The refused order is left unchanged in the store.
        assertEquals("3", late.getString("orderStatus"));
    }

    @Test
    public void theStatusTextsOfTheDetails() throws Exception {
        String tel = Host.login("");
        // Each case gives orderStatus, leadTime, exceptionReasonId and the expected status text.
        // For example, status 0 reads 待分配 with no lead time but 待结算 with one, and
        // exceptionReasonId 2 adds the exception note.
        String[][] cases = {
                {"9", "", "0", "未接单"}, {"9", "", "", "未接单"}, {"0", "", "0", "待分配"},
                {"3", "", "0", "待取货"}, {"15", "", "0", "待取货"},
                {"3", "", "2", "待取货 异常订单"}, {"4", "", "0", "待收货"}, {"0", ago(5), "0", "待结算"},
                {"1", ago(5), "0", "已完成"}, {"7", "", "0", "已取消"}, {"6", "", "0", "已关闭"}};
        for (String[] c : cases) {
            // Every case also sets a takersTime one minute ago, and each is opened from tab 1, so
            // the status text depends only on the three fields in the case.
            JSONObject o = order(tel, "orderStatus", c[0], "leadTime", c[1], "exceptionReasonId", c[2],
                    "takersTime", ago(1));
            assertEquals(c[3], text(detail(o, 1), R.id.order_detail_status_text));
        }
    }
}
