/*
 * Drives the app's user-facing screens under Robolectric against the in-process Host server:
 * splash routing with and without a session, the home feed and its drawer, news and message
 * paging, feedback, inviting, and the static help pages. Every screen is built through open, which
 * records its controller so close can destroy it after each test. nextScreen pops started intents
 * in order and skips permission requests, while pass and frame move the main looper's clock so
 * that timers, scrolling loads and drawer animations run. Server data the app shows or changes is
 * read back from Home's lists and the server's user store to confirm that each request took
 * effect.
 */
package com.zt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.zt.client.activity.AboutActivity;
import com.zt.client.activity.AccountingRulesActivity;
import com.zt.client.activity.ActionDetailsActivity;
import com.zt.client.activity.AppStart;
import com.zt.client.activity.ChargeStandardAcitivty;
import com.zt.client.activity.ChartBusActivity;
import com.zt.client.activity.HomeActivity;
import com.zt.client.activity.IdeaActivity;
import com.zt.client.activity.InventFriendsActivity;
import com.zt.client.activity.MainActivity;
import com.zt.client.activity.MessageActivity;
import com.zt.client.activity.MessageCenterAcitivty;
import com.zt.client.activity.MyCouponActivity;
import com.zt.client.activity.MyOrderActivity;
import com.zt.client.activity.MyWalletActivity;
import com.zt.client.activity.NewsListActivity;
import com.zt.client.activity.PersonalCenterActivity;
import com.zt.client.activity.PublishOrderActivity;
import com.zt.client.activity.ReOrderActivity;
import com.zt.client.activity.SettingActivity;
import com.zt.client.event.ExitEvent;
import com.zt.client.event.RefreshEvent;
import com.zt.client.response.OrderResponse;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.view.CallDialog;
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
import org.simple.eventbus.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Home;
import host.Server;

/** The start's routing, the home (banners, articles, drawer), news, messages, feedback, inviting and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The application context shared with the app code, used for its preferences and for building
     * intents.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Server server = Host.server();
    /**
     * Every controller started by open, destroyed in close so that no screen outlives the test
     * that made it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The action of the intent Robolectric records for a runtime permission request; nextScreen
     * skips it.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views and start-up requests exist before the test touches them.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(ctx, type)).get();
    }

    /** The next screen started (the system's permission screen left out). */
    private Intent nextScreen() {
        Intent next;
        do {
            // getNextStartedActivity removes the intent it returns, so each call moves on; the
            // loop ends at the first non-permission intent or at null once none are left.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && PERMISSIONS.equals(next.getAction()));
        return next;
    }

    private static String name(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void pass(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due, which is how
        // splash delays and banner timers are stepped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the drawer move as far as the time passed takes it: a drawn frame, as the screen would. */
    private static void frame(Activity a, long millis) {
        pass(millis);
        View decor = a.getWindow().getDecorView();
        // Drawing the decor into a bitmap-backed canvas makes the drawer compute its next
        // animation step, and pass(0) then runs whatever that drawing posted.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        pass(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView news(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.newsListView);
        // The first page of articles loads asynchronously; the extra 20 ms runs the layout tasks
        // posted after the adapter changes, so child views exist.
        Host.until(() -> list.getCount() > 0);
        pass(20);
        return list;
    }

    private static View header(Activity main) {
        // The drawer's content lives in the NavigationView's first header view, not in the
        // activity's own layout.
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
    }

    @Test
    public void withoutASessionTheSplashOpensHomeWhoseBrowseEntryOpensTheHomeFeed() {
        // Clearing the first-run flag keeps the splash from routing to a first-run screen.
        PreferencesUtils.putBoolean(ctx, "is_first", false);
        ActivityController<AppStart> start = open(AppStart.class, new Intent(ctx, AppStart.class));
        // Nothing starts at 4900 ms but the home starts by 5000 ms, so the splash delay falls
        // within the last 100 ms of that span.
        pass(4900);
        assertNull(nextScreen());
        pass(100);
        Intent home = nextScreen();
        assertEquals(HomeActivity.class.getName(), name(home));
        assertTrue(start.get().isFinishing());

        HomeActivity welcome = open(HomeActivity.class, home).get();
        welcome.findViewById(R.id.go_main_btn).performClick();
        Intent main = nextScreen();
        assertEquals(MainActivity.class.getName(), name(main));
        assertTrue(welcome.isFinishing());

        MainActivity feed = open(MainActivity.class, main).get();
        assertEquals(5, news(feed).getCount());
        // With no session, the drawer header shows the logged-out label and no unread-message dot.
        assertEquals("未登录", ((TextView) header(feed).findViewById(R.id.username)).getText().toString());
        assertEquals(View.GONE, header(feed).findViewById(R.id.is_has_message_img).getVisibility());
    }

    @Test
    public void aSessionOpensTheHomeAndAnotherDevicesIdIsSentFirst() throws Exception {
        String tel = Host.login("王五");
        String device = PushManager.getInstance().getClientid(ctx);
        // Storing the same device id the push SDK reports means the first start has nothing to
        // update, so the server's androidCid stays empty.
        PreferencesUtils.putString(ctx, "cid", device);
        PreferencesUtils.putBoolean(ctx, "is_first", false);
        open(AppStart.class, new Intent(ctx, AppStart.class));
        pass(5000);
        assertEquals(MainActivity.class.getName(), name(nextScreen()));
        assertEquals("", server.store.users.get(tel).getString("androidCid"));

        // A different stored id makes the next start send the real id; once the server stores it,
        // the local copy is rewritten to match, which the wait below checks.
        PreferencesUtils.putString(ctx, "cid", "another-device");
        open(AppStart.class, new Intent(ctx, AppStart.class));
        pass(5000);
        Host.until(() -> device.equals(PreferencesUtils.getCID(ctx)));
        assertEquals(device, server.store.users.get(tel).getString("androidCid"));
        assertEquals(MainActivity.class.getName(), name(nextScreen()));
        assertEquals("修改设备编号成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheNetworkDownTheFirstStartStillOpensTheHome() throws Exception {
        Host.login("周八");
        PreferencesUtils.putString(ctx, "cid", "another-device");
        // Port 1 on localhost accepts no connection, so every request fails; finally restores the
        // real server URL so later tests can reach it.
        System.setProperty("zt.server", "http://127.0.0.1:1");
        try {
            AppStart start = open(AppStart.class, new Intent(ctx, AppStart.class)).get();
            // The start-up request fails at once and the routing after the 5-second delay fails
            // again, yet the home still opens.
            Host.until(() -> ShadowToast.showedToast("网络请求异常"));
            ShadowToast.reset();
            pass(5000);
            Host.until(() -> ShadowToast.showedToast("网络请求异常"));
            assertEquals(MainActivity.class.getName(), name(nextScreen()));
            assertTrue(start.isFinishing());
        } finally {
            System.setProperty("zt.server", server.url);
        }
    }

    @Test
    public void aRefusedPermissionShowsTheDialogWhichOffersTheSettings() {
        AppStart start = open(AppStart.class, new Intent(ctx, AppStart.class)).get();
        // Request code 123 with a denied result is what makes the splash show its settings dialog.
        start.onRequestPermissionsResult(123, new String[]{"android.permission.RECORD_AUDIO"},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(0);
        List<String> started = new ArrayList<>();
        // Every started intent is drained, since permission requests can come before the settings
        // screen.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i.getAction() + " " + i.getDataString());
        }
        // The settings intent targets this app's own details page through a package URI.
        assertTrue(started.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.zt.client"));
    }

    @Test
    public void cancelOnTheRefusedPermissionDialogOpensNoScreen() {
        PreferencesUtils.putBoolean(ctx, "is_first", false);
        AppStart start = open(AppStart.class, new Intent(ctx, AppStart.class)).get();
        start.onRequestPermissionsResult(123, new String[]{"android.permission.RECORD_AUDIO"},
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Even after the full splash delay, choosing cancel finishes the splash without starting
        // any screen.
        pass(5000);
        assertTrue(start.isFinishing());
        assertNull(nextScreen());
    }

    @Test
    public void oneEnterPressSendsTheFeedbackOnce() {
        IdeaActivity idea = open(IdeaActivity.class);
        // nanoTime makes the text unique, so counting it in the static Home.feedback list ignores
        // entries from other tests.
        String advice = "回车提交 " + System.nanoTime();
        ((EditText) idea.findViewById(R.id.idea_edit)).setText(advice);
        // Both the key-down and key-up of Enter must report as handled, yet only one submission
        // may follow.
        assertTrue(idea.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertTrue(idea.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        Host.until(idea::isFinishing);
        // the server answers in order: a second copy of the first would be stored before the next feedback
        IdeaActivity next = open(IdeaActivity.class);
        ((EditText) next.findViewById(R.id.idea_edit)).setText("下一条");
        next.findViewById(R.id.idea_commit_btn).performClick();
        Host.until(next::isFinishing);
        // Exactly one copy of the advice was stored, so the Enter key did not send it twice.
        assertEquals(1, Collections.frequency(Home.feedback, advice));
    }

    @Test
    public void theHomeShowsTurningBannersAndArticlesAndOpensTheOneTapped() throws Exception {
        Host.login("张三");
        MainActivity main = open(MainActivity.class);
        ListView list = news(main);
        // A logged-in user's unread message makes the drawer dot visible.
        assertEquals(View.VISIBLE, header(main).findViewById(R.id.is_has_message_img).getVisibility());
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        // Three banner pages; tapping the first opens details with action_id "1", and after 5
        // seconds the pager has moved on to page 1.
        assertEquals(3, pager.getAdapter().getCount());

        pager.getChildAt(0).performClick();
        Intent banner = nextScreen();
        assertEquals(ActionDetailsActivity.class.getName(), name(banner));
        assertEquals("1", banner.getStringExtra("action_id"));
        pass(5000);
        assertEquals(1, pager.getCurrentItem());

        // List rows map to action ids one higher than their position: child 3 gives "4", and
        // position 4 below gives "5".
        list.getChildAt(3).performClick();
        Intent article = nextScreen();
        assertEquals("4", article.getStringExtra("action_id"));
        ActionDetailsActivity details = open(ActionDetailsActivity.class, article).get();
        Host.until(() -> text(details, R.id.action_title_text).length() > 0);
        // The details screen loads its own title from the server, which must match the row's
        // title.
        assertEquals(((TextView) list.getChildAt(3).findViewById(R.id.adapter_latest_title)).getText().toString(),
                text(details, R.id.action_title_text));
        list.performItemClick(list.getChildAt(4), 4, 4);
        assertEquals("5", nextScreen().getStringExtra("action_id"));
    }

    @Test
    public void moreOpensTheNewsListWhichLoadsMoreAndOpensTheArticleTapped() {
        ActivityController<MainActivity> home = open(MainActivity.class, new Intent(ctx, MainActivity.class));
        news(home.get());
        home.get().findViewById(R.id.more_news_btn).performClick();
        Intent more = nextScreen();
        assertEquals(NewsListActivity.class.getName(), name(more));
        // The home is paused before the news list opens, as it would be once covered by it.
        home.pause();

        NewsListActivity newsList = open(NewsListActivity.class, more).get();
        ListView list = (ListView) newsList.findViewById(R.id.news_list_view);
        // The first page holds 10 articles; selecting the last row triggers the next page, which
        // brings the count to 12.
        Host.until(() -> list.getCount() == 10);
        list.setSelection(9);
        pass(20);
        Host.until(() -> list.getCount() == 12);
        list.setSelection(11);
        pass(20);
        // A ListView keeps only visible rows as children, so an adapter position is turned into a
        // child index by subtracting the first visible position: for example position 11 with row
        // 5 at the top is child 6.
        View last = list.getChildAt(11 - list.getFirstVisiblePosition());
        last.performClick();
        Intent article = nextScreen();
        assertEquals(ActionDetailsActivity.class.getName(), name(article));
        assertEquals("12", article.getStringExtra("action_id"));
        // The tap started only the one details screen.
        assertNull(nextScreen());
        ActionDetailsActivity details = open(ActionDetailsActivity.class, article).get();
        Host.until(() -> text(details, R.id.action_title_text).length() > 0);
        assertEquals(((TextView) last.findViewById(R.id.adapter_latest_title)).getText().toString(),
                text(details, R.id.action_title_text));
    }

    @Test
    public void theDrawerShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
        Host.login("李四");
        MainActivity main = open(MainActivity.class);
        news(main);
        View header = header(main);
        assertEquals("李四", ((TextView) header.findViewById(R.id.username)).getText().toString());
        main.findViewById(R.id.main_left_btn).performClick();
        // A second of drawn frames lets the open animation finish, so isDrawerOpen reports the
        // final state.
        frame(main, 1000);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // ids and screens pair up by index: each header entry must start the screen at the same
        // index, and both the avatar and the name text open the personal center.
        int[] ids = {R.id.my_wallet_layout, R.id.my_order_layout, R.id.my_coupon_layout, R.id.my_message_layout,
                R.id.my_invent_layout, R.id.my_about_layout, R.id.my_idea_layout, R.id.my_setting_layout,
                R.id.profile_image, R.id.right_text_person};
        Class<?>[] screens = {MyWalletActivity.class, MyOrderActivity.class, MyCouponActivity.class,
                MessageCenterAcitivty.class, InventFriendsActivity.class, AboutActivity.class, IdeaActivity.class,
                SettingActivity.class, PersonalCenterActivity.class, PersonalCenterActivity.class};
        for (int i = 0; i < ids.length; i++) {
            header.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), name(nextScreen()));
        }
        header.findViewById(R.id.nav_close_btn).performClick();
        frame(main, 1000);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        main.findViewById(R.id.publish_order_layout).performClick();
        assertEquals(PublishOrderActivity.class.getName(), name(nextScreen()));
        main.findViewById(R.id.chartered_bus_order_layout).performClick();
        assertEquals(ChartBusActivity.class.getName(), name(nextScreen()));

        // customer service: the hotline, dialled
        main.findViewById(R.id.main_right_btn).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // The dialog shows the hotline number, and its call button starts a dial intent for that
        // same number.
        assertEquals("4000000000", ((TextView) call.findViewById(R.id.dialog_call_content)).getText().toString());
        call.findViewById(R.id.dialog_call_btn).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // a new name is shown on RefreshEvent 2000; logging out (ExitEvent 500) closes the home
        UserResponse user = (UserResponse) PreferencesUtils.getComplexObject(ctx, "user");
        // The changed name is written back to preferences first, because the header shows it only
        // after the RefreshEvent that follows.
        user.cName = "李四四";
        PreferencesUtils.putComplexObject(ctx, "user", user);
        EventBus.getDefault().post(new RefreshEvent(2000));
        assertEquals("李四四", ((TextView) header.findViewById(R.id.username)).getText().toString());
        EventBus.getDefault().post(new ExitEvent(500));
        assertTrue(main.isFinishing());
    }

    @Test
    public void messagesArePagedAndReadingTheLastUnreadOneTakesTheDotAway() throws Exception {
        // Opening the message center logged out shows a LoginDialog, whose left button finishes
        // the screen.
        MessageCenterAcitivty loggedOut = open(MessageCenterAcitivty.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        dialog.findViewById(R.id.dialog_login_left_btn).performClick();
        assertTrue(loggedOut.isFinishing());

        String tel = Host.login("赵六");
        for (int i = 1; i <= 11; i++) {
            // The loop marks each added message as read; the test expects the entry at index 11 of
            // Home.messages(tel) to keep the dot visible and to be the message read below.
            Home.addMessage(tel, "通知" + i, "第" + i + "条通知").put("isRead", "1");
        }
        MainActivity main = open(MainActivity.class);
        news(main);
        assertEquals(View.VISIBLE, header(main).findViewById(R.id.is_has_message_img).getVisibility());
        header(main).findViewById(R.id.my_message_layout).performClick();
        MessageCenterAcitivty center = open(MessageCenterAcitivty.class, nextScreen()).get();
        ListView list = (ListView) center.findViewById(R.id.message_center_list_view);
        // Messages page in tens just like news: 10 at first, and 12 after scrolling to row 9.
        Host.until(() -> list.getCount() == 10);
        list.setSelection(9);
        pass(20);
        Host.until(() -> list.getCount() == 12);
        list.setSelection(11);
        pass(20);
        int last = 11 - list.getFirstVisiblePosition();
        list.performItemClick(list.getChildAt(last), 11, 11);
        Intent read = nextScreen();
        assertEquals(MessageActivity.class.getName(), name(read));
        JSONObject welcome = Home.messages(tel).get(11);
        // The intent carries the tapped message's id, which the message screen uses to load its
        // title and content.
        assertEquals(welcome.getString("messageId"), read.getStringExtra("message_id"));

        MessageActivity message = open(MessageActivity.class, read).get();
        Host.until(() -> text(message, R.id.message_detail_name).length() > 0);
        assertEquals(welcome.getString("title"), text(message, R.id.message_detail_name));
        assertEquals(welcome.getString("content"), text(message, R.id.message_detail_text));
        // Opening the message marks it read on the server, and the drawer dot disappears once no
        // unread message is left.
        assertEquals("1", welcome.getString("isRead"));
        Host.until(() -> header(main).findViewById(R.id.is_has_message_img).getVisibility() == View.GONE);
    }

    @Test
    public void feedbackIsSentAndKeptAndAnEmptyOneIsRefused() {
        IdeaActivity idea = open(IdeaActivity.class);
        int before = Home.feedback.size();
        // Submitting with an empty field only shows a prompt; the feedback count must not change
        // until real text is sent.
        idea.findViewById(R.id.idea_commit_btn).performClick();
        assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());
        String advice = "希望增加夜间配送 " + System.nanoTime();
        ((EditText) idea.findViewById(R.id.idea_edit)).setText(advice);
        idea.findViewById(R.id.idea_commit_btn).performClick();
        Host.until(idea::isFinishing);
        assertEquals(before + 1, Home.feedback.size());
        assertTrue(Home.feedback.contains(advice));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitingShowsTheUsersCodeAndSharesItLoggedOutTheLoginDialog() throws Exception {
        open(InventFriendsActivity.class);
        // Logged out, the invite screen shows a LoginDialog instead of a code.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        String tel = Host.login("孙七");
        InventFriendsActivity invite = open(InventFriendsActivity.class);
        // The user's invite code is their phone number, and the shared text ends with it.
        assertEquals(tel, text(invite, R.id.invent_number_text));
        invite.findViewById(R.id.invent_share_btn).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser that wraps an ACTION_SEND intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(tel));
    }

    @Test
    public void theOrderFormsDrawerMailsCallsAndOpensThePricing() {
        OrderResponse order = new OrderResponse();
        // The re-order screen needs an order in the "data" bundle under "orderData", with both
        // locations given as comma-separated pairs, before its drawer can be reached.
        order.deliverLocation = "117.200983,39.084158";
        order.receiptLocation = "117.210983,39.094158";
        Bundle data = new Bundle();
        data.putSerializable("orderData", order);
        View header = header(open(ReOrderActivity.class, new Intent(ctx, ReOrderActivity.class).putExtra("data", data)).get());
        header.findViewById(R.id.my_setting_email).performClick();
        Intent mail = nextScreen();
        // The mail entry starts a SENDTO intent with a mailto URI, the pricing entry opens the
        // charge standard screen, and the service entry shows a CallDialog.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@company.example", mail.getDataString());
        header.findViewById(R.id.my_standard).performClick();
        assertEquals(ChargeStandardAcitivty.class.getName(), name(nextScreen()));
        header.findViewById(R.id.my_setting_kefu).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallDialog);
    }

    @Test
    public void aboutPricingAndRulesPagesShowTheirContent() {
        assertEquals("版本 1.0", text(open(AboutActivity.class), R.id.about_version_text));
        ChargeStandardAcitivty charge = open(ChargeStandardAcitivty.class);
        // Only the endings of the texts are compared, each one holding a vehicle type's base fare
        // and its price per extra kilometre.
        assertTrue(text(charge, R.id.charge_motor_text).endsWith("起步价15元（含5公里），超出部分每公里2元"));
        assertTrue(text(charge, R.id.charge_small_text).endsWith("起步价25元（含5公里），超出部分每公里2.6元"));
        assertEquals("计费明细", text(open(AccountingRulesActivity.class), R.id.nav_title_text));
    }
}
