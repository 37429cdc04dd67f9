/*
 * Robolectric tests that drive the client's payment screens against the test server's order store.
 * Each test logs in a number through Host and seeds coupons, a balance or a card through Payments.
 * It then opens PayActivity for a stored unpaid order, optionally picks a coupon through
 * EnableCouponActivity, and pays by cash, balance, Alipay or WeChat. Finally it checks the result
 * screen, the stored order, the coupon tabs and the wallet. Started activities never run on their
 * own here: helpers take each intent from the shadow, build the next screen from it and hand
 * results back with receiveResult. laterOn adds to a static clock offset that outlives each test.
 */
package com.zt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zt.client.activity.DepositActivity;
import com.zt.client.activity.DespoitFailedActivity;
import com.zt.client.activity.DespoitSucActivity;
import com.zt.client.activity.EnableCouponActivity;
import com.zt.client.activity.MyCouponActivity;
import com.zt.client.activity.MyWalletActivity;
import com.zt.client.activity.PayActivity;
import com.zt.client.response.CouponResponse;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Payments;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Hour offset that laterOn keeps adding to; being static, it keeps growing over every test run
     * in this class's JVM, not just within one test.
     */
    private static long uptime = 0;

    /** An order waiting to be settled (status 0, oType 3) and its pay screen, opened as the order detail opens it. */
    private static PayActivity openPay(String tel, String money) throws Exception {
        // The controller is dropped here, so a test that must pause or resume the screen calls
        // payScreen instead.
        return payScreen(tel, money).get();
    }

    private static ActivityController<PayActivity> payScreen(String tel, String money) throws Exception {
        // The store assigns the order its id and orderNum, which the intent below copies so the
        // screen works on this exact stored order.
        JSONObject order = Host.server().store.addOrder(tel,
                new JSONObject().put("orderStatus", "0").put("totalMoney", money).put("driverId", "7"));
        // The extras carry the same status, money and driver values as the stored order, so the
        // screen's figures and the server's record agree.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("order_id", order.getString("id")).putExtra("totalMoney", money).putExtra("way", 1)
                .putExtra("orderStatus", "0").putExtra("payTimeType", "1").putExtra("driverId", "7")
                .putExtra("orderNum", order.getString("orderNum"));
        // setup() runs the whole create–start–resume sequence, so the returned screen is already
        // showing its amounts.
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    /** Opens the coupon list from the pay screen, picks the first coupon and brings the choice back. */
    private static void chooseCoupon(PayActivity pay) {
        pay.findViewById(R.id.pay_coupon_layout).performClick();
        // Consuming the started-for-result entry here also gives the request intent that
        // receiveResult needs below to route the answer back.
        Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
        EnableCouponActivity coupons = Robolectric.buildActivity(EnableCouponActivity.class, started).setup().get();
        ListView list = (ListView) coupons.findViewById(R.id.loadMoreView);
        // Coupons arrive from the server after setup, so the wait is for a row beyond the header
        // views, not just for an adapter.
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // List positions count header views first, so with one header the first coupon sits at
        // position 1, which is exactly getHeaderViewsCount().
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(coupons.isFinishing());
        // Robolectric does not return results on its own; this replays the picker's result intent
        // into the pay screen's onActivityResult.
        shadowOf(pay).receiveResult(started, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
    }

    /**
     * An hour on from the last payment on the phone's clock (SystemClock.elapsedRealtime, back at 0.1 s in each test):
     * the Alipay SDK answers a payment within 3 s of its last one (or of boot) as a repeat, 5000, without trying it.
     */
    private static void laterOn() {
        // First call gives 3600000 ms, the second 7200000 ms, and so on.
        uptime += 3600000;
        // The clock moves by the whole accumulated offset, not by one hour, so each call leaves it
        // at least an hour past the previous payment.
        ShadowSystemClock.advanceBy(Duration.ofMillis(uptime));
    }

    private static void confirmDialog() {
        // The latest dialog is the confirmation opened by pay_btn; dialog_call_btn is its confirm
        // button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_call_btn).performClick();
    }

    private static String text(Activity ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so a second follow on the same
        // screen checks the next start, not this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps its extras, which is how the result screen gets
        // the amount it shows.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void cashWithAFixedCouponSettlesTheOrderAndUsesTheCoupon() throws Exception {
        String tel = Host.login("");
        // Three coupons with prices 10, 20 and 5; the last has an expiry long past, and only the
        // first is expected first in the picker.
        Payments.giveCoupon(tel, "满30减10", "1", "10", "0", "30", "2099-12-31");
        Payments.giveCoupon(tel, "满100减20", "1", "20", "0", "100", "2099-12-31");
        Payments.giveCoupon(tel, "过期券", "1", "5", "0", "0", "2000-01-01");
        PayActivity pay = openPay(tel, "50");
        // The order total is shown with a currency sign and two decimals; the payable amount below
        // has no sign.
        assertEquals("￥50.00", text(pay, R.id.pay_order_money_text));

        chooseCoupon(pay);
        assertEquals("满30减10", text(pay, R.id.pay_coupon_text));
        // 50 minus the 10 coupon leaves 40.00.
        assertEquals("40.00", text(pay, R.id.pay_real_money_text));

        pay.findViewById(R.id.pay_cash_layout).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        confirmDialog();
        Host.until(pay::isFinishing);
        // RESULT_OK tells the screen that opened the pay screen that the order is now paid.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        DespoitSucActivity suc = follow(pay, DespoitSucActivity.class);
        assertEquals("付款成功", text(suc, R.id.deposit_way_text));
        assertEquals("40.00", text(suc, R.id.suc_despoit_money_num));

        JSONObject order = Host.server().store.order(pay.getIntent().getStringExtra("order_id"));
        assertEquals("1", order.getString("orderStatus"));
        assertFalse(order.optString("leadTime").isEmpty());
        // The stored order records the coupon's 10 as coumoney, alongside status 1 and a non-empty
        // leadTime.
        assertEquals("10.00", order.getString("coumoney"));

        // My coupons: the used one has left the unused tab for the used tab; the old one is expired.
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ViewPager pager = (ViewPager) mine.findViewById(R.id.coupon_view_pager);
        // Tab 0 lists unused coupons: only the price-20 coupon is left there once the price-10
        // coupon is spent.
        assertEquals(Arrays.asList("20"), coupons(pager, 0));
        assertEquals(Arrays.asList("10"), coupons(pager, 1));
        assertEquals(Arrays.asList("5"), coupons(pager, 2));
    }

    /** The coupon prices shown on a tab of my coupons. */
    private static List<String> coupons(ViewPager pager, int tab) {
        // Switching without smooth scroll makes the page change at once; its fragment and list may
        // still be created later, hence the wait.
        pager.setCurrentItem(tab, false);
        Host.until(() -> listOf(pager, tab) != null && listOf(pager, tab).getAdapter() != null);
        ListView list = listOf(pager, tab);
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only CouponResponse items count, so any other adapter entries are skipped and the
            // list holds prices alone.
            if (item instanceof CouponResponse) {
                prices.add(((CouponResponse) item).price);
            }
        }
        return prices;
    }

    private static ListView listOf(ViewPager pager, int tab) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
        // how a tab's fragment is found without holding the adapter.
        Fragment page = ((FragmentActivity) pager.getContext())
                .getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab);
        // Null while the page's fragment or its view does not exist yet; callers wait on this.
        return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.loadMoreView);
    }

    @Test
    public void balanceWithAPercentageCouponIsTakenShowsInTheWalletAndLeavesMyCoupons() throws Exception {
        String tel = Host.login("");
        Payments.setBalance(tel, "100.00");
        // A percentage coupon whose price field reads as the discount text; paying 80 with it
        // gives 80 × 0.75 = 60.
        Payments.giveCoupon(tel, "七五折", "0", "7.5折", "75", "0", "2099-12-31");
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ViewPager pager = (ViewPager) mine.findViewById(R.id.coupon_view_pager);
        // The coupon screen is opened before paying and kept, so the pull to refresh at the end
        // checks this same list after the coupon is used.
        assertEquals(Arrays.asList("7.5折"), coupons(pager, 0));
        PayActivity pay = openPay(tel, "80");
        chooseCoupon(pay);
        assertEquals("60.00", text(pay, R.id.pay_real_money_text));

        pay.findViewById(R.id.pay_balance_layout).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        confirmDialog();
        Host.until(pay::isFinishing);
        assertEquals("60.00", text(follow(pay, DespoitSucActivity.class), R.id.suc_despoit_money_num));
        // 100.00 balance minus the 60.00 paid leaves 40.00.
        assertEquals("40.00", Payments.balance(tel));

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        ListView rows = (ListView) wallet.findViewById(R.id.loadMoreView);
        // Both the rows and the balance text come from the server, so the wait covers both before
        // reading them.
        Host.until(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount()
                && !text(wallet, R.id.my_wallet_yu_text).isEmpty());
        assertEquals("40.00", text(wallet, R.id.my_wallet_yu_text));
        assertEquals("40.00", text(wallet, R.id.my_wallet_nums_text));
        // The first data row follows the header views, so it is fetched at getHeaderViewsCount(),
        // as in chooseCoupon.
        TextView row = (TextView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)
                .findViewById(R.id.adapter_my_wallet_mesage);
        assertEquals("余额支出60.00元人民币", row.getText().toString());

        // a pull on my unused coupons, now none, empties the list
        ListView list = listOf(pager, 0);
        Host.pullToRefresh(list);
        // The refresh result arrives later, so the wait repeats the tab read until it comes back
        // empty.
        Host.until(() -> coupons(pager, 0).isEmpty());
    }

    /** Scrolls the list to its last row and waits until load-more has stopped (its footer "加载中..." gone). */
    private static void toTheEnd(ListView list) {
        // Selecting the last row is what starts a load-more, just as a user scrolling to the
        // bottom would.
        list.setSelection(list.getCount() - 1);
        Host.until(() -> list.getPaddingBottom() == 0);
    }

    @Test
    public void listsOfExactlyTenRowsStopAtTheEmptyNextPage() throws Exception {
        String tel = Host.login("");
        for (int i = 0; i < 10; i++) {
            // Ten identical coupons, so the first page of the coupon list is completely full.
            Payments.giveCoupon(tel, "满0减1", "1", "1", "0", "0", "2099-12-31");
        }
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ViewPager pager = (ViewPager) mine.findViewById(R.id.coupon_view_pager);
        assertEquals(10, coupons(pager, 0).size());
        toTheEnd(listOf(pager, 0));
        // Still 10 after reaching the end: the next page came back empty and nothing was appended
        // or repeated.
        assertEquals(10, coupons(pager, 0).size());

        // Ten cash payments with no coupon chosen, so all ten coupons stay unused and the picker
        // below still has ten to show.
        for (int i = 0; i < 10; i++) {
            PayActivity pay = openPay(tel, "5");
            pay.findViewById(R.id.pay_cash_layout).performClick();
            pay.findViewById(R.id.pay_btn).performClick();
            confirmDialog();
            Host.until(pay::isFinishing);
        }
        // the coupon picker pages too: no page comes twice
        PayActivity pay = openPay(tel, "5");
        pay.findViewById(R.id.pay_coupon_layout).performClick();
        Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
        ListView picks = (ListView) Robolectric.buildActivity(EnableCouponActivity.class, started).setup().get()
                .findViewById(R.id.loadMoreView);
        // The picker loads its rows from the server, so the wait comes before the scroll to the
        // end.
        Host.until(() -> picks.getCount() == 10);
        toTheEnd(picks);
        assertEquals(10, picks.getCount());

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        ListView rows = (ListView) wallet.findViewById(R.id.loadMoreView);
        // After the ten payments the wallet list is expected to show exactly ten rows before
        // paging.
        Host.until(() -> rows.getCount() == 10);
        toTheEnd(rows);
        assertEquals(10, rows.getCount());
    }

    @Test
    public void aShortBalanceIsRefused() throws Exception {
        String tel = Host.login("");
        Payments.setBalance(tel, "30.00");
        // One cent more than the 30.00 balance, the smallest possible shortfall.
        PayActivity pay = openPay(tel, "30.01");
        pay.findViewById(R.id.pay_balance_layout).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        confirmDialog();
        Host.until(() -> ShadowToast.showedToast("余额不足"));
        assertFalse(pay.isFinishing());
        // A refused payment leaves both the balance and the order's status untouched.
        assertEquals("30.00", Payments.balance(tel));
        assertEquals("0", Host.server().store.order(pay.getIntent().getStringExtra("order_id")).getString("orderStatus"));
    }

    @Test
    public void alipayAndWeixinPayLeaveTheOrderUnpaid() throws Exception {
        String tel = Host.login("");
        PayActivity pay = openPay(tel, "25");
        // Without the hour jump, a payment this soon after the last one (or after boot) would come
        // back as a repeat instead of being tried.
        laterOn();
        // No payment way is clicked first, so this pay uses the screen's default choice, which
        // must be Alipay for the failed screen checked below.
        pay.findViewById(R.id.pay_btn).performClick();
        // The pay answer comes back asynchronously, so the wait is for the result screen's start,
        // not for the click.
        Host.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        DespoitFailedActivity failed = follow(pay, DespoitFailedActivity.class);
        assertEquals("付款失败", text(failed, R.id.deposit_way_text));
        assertEquals("25.00", text(failed, R.id.suc_despoit_money_num));

        pay.findViewById(R.id.pay_weixin_layout).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        Host.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("付款失败", text(follow(pay, DespoitFailedActivity.class), R.id.deposit_way_text));
        assertFalse(pay.isFinishing());
        // After both failed attempts the order's settle flag is still 0.
        assertEquals("0", Host.server().store.order(pay.getIntent().getStringExtra("order_id")).getString("settle"));
    }

    @Test
    public void weixinAnsweringPaidClosesThePayScreen() throws Exception {
        String tel = Host.login("");
        ActivityController<PayActivity> screen = payScreen(tel, "18");
        PayActivity pay = screen.get();
        // What WeChat does after a payment: open the app's pay entry with its answer.
        PayResp resp = new PayResp();
        // ERR_OK is the SDK's success code, so the pay entry should report a paid order.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = pay.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        // The response is flattened into the bundle in the SDK's own format, which is what the
        // entry activity parses.
        resp.toBundle(args.bundle);
        // The wrapper reports WeChat's package name as the sender, and MMessageActV2.send then
        // starts the app's pay entry activity.
        MMessageActV2.send(new ContextWrapper(pay) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // send starts the activity through the application, so the intent is read from the
        // application's shadow, not the pay screen's.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The entry activity handles the answer and finishes at once without staying on screen.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        Host.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("付款成功", text(follow(pay, DespoitSucActivity.class), R.id.deposit_way_text));
        // The pause-and-resume cycle makes the pay screen act on the success it was told of and
        // close itself with RESULT_OK.
        screen.pause().resume();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void aTopUpFromTheWalletAnswersUnpaid() throws Exception {
        String tel = Host.login("");
        Payments.addCard(tel, "招商银行", "6225880012345678");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The wallet's right button opens the top-up screen.
        wallet.findViewById(R.id.wallet_right_btn).performClick();
        DepositActivity deposit = follow(wallet, DepositActivity.class);
        ((EditText) deposit.findViewById(R.id.deposit_money_edit)).setText("100");
        // the cards arrive from the server; until then the row answers "暂无银行卡"
        Host.until(() -> {
            // Until the cards have loaded, a tap only shows the no-card message, so the tap is
            // repeated inside the wait until a popup appears.
            deposit.findViewById(R.id.deposit_card_layout).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.window_card_confirm_btn).performClick();
        Host.until(() -> text(deposit, R.id.deposit_card_text).startsWith("招商银行"));
        // The card row shows the bank name and the last four digits of the card number.
        assertEquals("招商银行(尾号5678)", text(deposit, R.id.deposit_card_text));
        // As in the Alipay test, the clock is pushed on so the top-up is not answered as a repeat.
        laterOn();
        deposit.findViewById(R.id.deposit_commit_btn).performClick();
        Host.until(() -> shadowOf(deposit).peekNextStartedActivity() != null);
        DespoitFailedActivity failed = follow(deposit, DespoitFailedActivity.class);
        assertEquals("充值失败", text(failed, R.id.deposit_way_text));
        // The amount is shown as it was typed, without added decimals.
        assertEquals("100", text(failed, R.id.suc_despoit_money_num));
        // A failed top-up leaves the balance at zero.
        assertEquals("0.00", Payments.balance(tel));
    }

    @Test
    public void myCouponsAndTheWalletAskToLogInWithoutASession() {
        // With no sid stored there is no session, so both screens should open the login dialog.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "sid", null);
        for (Class<? extends Activity> screen : Arrays.asList(MyCouponActivity.class, MyWalletActivity.class)) {
            // Resetting before each screen makes sure the dialog checked is the one this screen
            // opened.
            ShadowDialog.reset();
            Robolectric.buildActivity(screen).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertEquals("登录提示", ((TextView) dialog.findViewById(R.id.dialog_login_title)).getText().toString());
        }
    }
}
