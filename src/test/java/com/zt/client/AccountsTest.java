/*
 * Drives the account screens end to end under Robolectric against the shared server from Host.
 * Each test starts activities, types into their fields, clicks, and then checks the toast, the
 * next started activity, and both sides of the state: the server's Store (users, sessions, texted
 * codes) and the device's preferences. Replies that arrive later are awaited with Host.until on
 * some visible effect. Checks that happen before any request read the toast a click shows at once.
 * Tests that create users take a fresh phone number from newTel, so the shared store keeps them
 * apart.
 */
package com.zt.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.client.activity.AppStart;
import com.zt.client.activity.ClauseActivity;
import com.zt.client.activity.ForgetPwdActivity;
import com.zt.client.activity.HomeActivity;
import com.zt.client.activity.LoginActivity;
import com.zt.client.activity.MainActivity;
import com.zt.client.activity.NewPhoneValidActivity;
import com.zt.client.activity.PersonalCenterActivity;
import com.zt.client.activity.RegisterActivity;
import com.zt.client.activity.SelectCityActivity;
import com.zt.client.activity.SetPwdActivity;
import com.zt.client.activity.SettingActivity;
import com.zt.client.activity.UpdateAddressActvitiy;
import com.zt.client.activity.UpdateNameActivity;
import com.zt.client.activity.UpdatePhoneActivity;
import com.zt.client.activity.UptPwdActivity;
import com.zt.client.activity.UptSexActivity;
import com.zt.client.activity.ValidPhoneActivity;
import com.zt.client.event.ExitEvent;
import com.zt.client.response.UserResponse;
import com.zt.client.service.DownloadService;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.view.CheckUpdate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.jpush.android.api.JPushInterface;
import host.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Static and incremented, so every call in the JVM gets a distinct 11-digit number. The random
     * start lies between 13000000000 and 13899999999.
     */
    private static long nextTel = 13000000000L + new Random().nextInt(900000000);
    /**
     * One store shared by every test through Host.server(). The tests read and change its maps
     * directly to arrange and verify state.
     */
    private final Store store = Host.server().store;
    private final Application app = RuntimeEnvironment.getApplication();

    private static String newTel() {
        // Post-increment returns the current value and then advances it, so two calls give, for
        // example, 13012345678 and then 13012345679.
        return String.valueOf(nextTel++);
    }

    /** A user on the server, logged in on the device; returns the phone number. */
    private String loggedIn(String password) throws Exception {
        String tel = newTel();
        // put returns the same JSONObject, so the name set here reaches the userInfo built below;
        // PersonalCenterActivity later shows it.
        JSONObject user = store.addUser(tel, password).put("cName", "张三");
        // Saving a live server session as "sid" makes the app's requests count as logged in
        // without going through LoginActivity.
        PreferencesUtils.putString(app, "sid", store.login(tel));
        // Stores the user in the form the screens read back: the server's userInfo JSON converted
        // to UserResponse.
        PreferencesUtils.putComplexObject(app, "user",
                GsonUtils.jsonToBean(Store.userInfo(user).toString(), UserResponse.class));
        return tel;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and clickable when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    /** The activity a started next, checked to be cls. */
    private static Intent next(Activity a, Class<?> cls) {
        // getNextStartedActivity consumes the intent it returns, so successive calls see launches
        // in order. If nothing was started, it is null and the next line throws.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and returns the toast it shows at once. */
    private static String click(Activity a, int id) {
        // The reset keeps a toast from an earlier step from being read as this click's. If the
        // click shows no toast, the result is null.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and waits for the toast the server's answer brings. */
    private static void clickAndWait(Activity a, int id, String toast) {
        click(a, id);
        // The toast shown at once by the click is discarded; only the later toast that the
        // server's answer brings ends the wait.
        Host.until(() -> ShadowToast.showedToast(toast));
    }

    /** Logs in on LoginActivity and waits for the toast it ends with. */
    private void logIn(String tel, String password, String toast) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_id_text, tel);
        type(login, R.id.login_pwd_text, password);
        clickAndWait(login, R.id.login_btn, toast);
    }

    /** Sends the code with the button and returns the code the server texted to tel. */
    private String sendCode(Activity a, int button, String tel) {
        // Removing the previous entry first means the wait below ends only on a code sent by this
        // click, not on one left over from an earlier send.
        store.codes.remove(tel);
        a.findViewById(button).performClick();
        Host.until(() -> store.codes.containsKey(tel));
        return store.codes.get(tel);
    }

    @Test
    public void logInFromHomeKeepsTheSessionAndOpensMain() throws Exception {
        String tel = newTel();
        store.addUser(tel, "secret1");
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.home_login_btn).performClick();
        LoginActivity login = start(LoginActivity.class, next(home, LoginActivity.class));
        type(login, R.id.login_id_text, tel);
        type(login, R.id.login_pwd_text, "secret1");
        clickAndWait(login, R.id.login_btn, "登录成功");

        // The sid saved on the device must map to this phone in the server's session table.
        String sid = PreferencesUtils.getSID(app);
        assertEquals(tel, store.sessions.get(sid));
        assertEquals(tel, ((UserResponse) PreferencesUtils.getComplexObject(app, "user")).tel);
        // Idling runs the work the login posted to the main looper, after which the push alias is
        // set to the phone number.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tel, JPushInterface.getAlias());
        assertTrue(login.isFinishing());
        // home's first launch, LoginActivity, was already consumed above, so this reads its second
        // launch, which must be MainActivity.
        next(home, MainActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void loginRefusesEmptyOrMalformedInputAndAWrongPassword() throws Exception {
        String tel = newTel();
        store.addUser(tel, "secret1");
        LoginActivity login = start(LoginActivity.class);
        // Refusals come in field order: with both fields empty, the missing name is reported
        // before the password.
        assertEquals("请输入用户名", click(login, R.id.login_btn));
        type(login, R.id.login_id_text, tel);
        assertEquals("请输入密码", click(login, R.id.login_btn));
        // 1380013800 has ten digits, one short of a phone number, so the format check fails even
        // with a valid password.
        type(login, R.id.login_id_text, "1380013800");
        type(login, R.id.login_pwd_text, "secret1");
        assertEquals("手机号码不合法", click(login, R.id.login_btn));
        type(login, R.id.login_id_text, tel);
        // "12345" has five characters, one below the six-character minimum.
        type(login, R.id.login_pwd_text, "12345");
        assertEquals("密码不能少于六位", click(login, R.id.login_btn));
        // A well-formed but wrong password does reach the server, and the refusal leaves no sid
        // saved.
        logIn(tel, "secret2", "手机号或密码错误");
        assertNull(PreferencesUtils.getSID(app));
    }

    @Test
    public void registerWithATextedCodeThenLogIn() {
        String tel = newTel();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.home_register_btn).performClick();
        RegisterActivity register = start(RegisterActivity.class, next(home, RegisterActivity.class));
        type(register, R.id.register_phone_text, tel);
        String code = sendCode(register, R.id.register_get_code_btn, tel);
        type(register, R.id.register_pwd_text, "secret1");
        type(register, R.id.register_code_text, "000000");
        // A wrong code must be refused by the server without creating the user.
        clickAndWait(register, R.id.register_btn, "验证码错误");
        assertFalse(store.users.containsKey(tel));

        type(register, R.id.register_code_text, code);
        // The texted code registers the user; LoginActivity opens and the register screen closes.
        clickAndWait(register, R.id.register_btn, "注册成功");
        next(register, LoginActivity.class);
        assertTrue(register.isFinishing());
        logIn(tel, "secret1", "登录成功");
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        String tel = newTel();
        store.addUser(tel, "secret1");
        LoginActivity login = start(LoginActivity.class);
        // On the login screen, right_btn opens the forgotten-password flow.
        login.findViewById(R.id.right_btn).performClick();
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, next(login, ForgetPwdActivity.class));
        type(forget, R.id.forget_phone_text, tel);
        // Java evaluates sendCode before type, so the code is requested for the phone typed above
        // and returned before the code field is filled.
        type(forget, R.id.forget_code_text, sendCode(forget, R.id.forget_get_code_btn, tel));
        // No wait is needed: the next screen starts within the click. The code is only judged when
        // the new password is saved, as the 验证码错误 case in setPasswordChecksItsFieldsAndTheCode
        // shows.
        forget.findViewById(R.id.forget_next_btn).performClick();
        SetPwdActivity set = start(SetPwdActivity.class, next(forget, SetPwdActivity.class));
        type(set, R.id.setpwd_new_text, "secret2");
        type(set, R.id.setpwd_repeat_text, "secret2");
        clickAndWait(set, R.id.setpwd_btn, "密码重置成功");
        assertTrue(set.isFinishing());
        // A successful save closes the earlier ForgetPwdActivity as well as SetPwdActivity.
        assertTrue(forget.isFinishing());
        logIn(tel, "secret1", "手机号或密码错误");
        logIn(tel, "secret2", "登录成功");
    }

    @Test
    public void setPasswordChecksItsFieldsAndTheCode() throws Exception {
        // Started without a "tel" extra, the screen refuses before looking at any password field.
        SetPwdActivity noTel = start(SetPwdActivity.class);
        assertEquals("手机号码不能为空", click(noTel, R.id.setpwd_btn));
        String tel = newTel();
        store.addUser(tel, "secret1");
        // tel gets a pending code, so the save reaches the server's code check, where "000000" is
        // refused.
        store.sendCode(tel);
        SetPwdActivity set = start(SetPwdActivity.class,
                new Intent(app, SetPwdActivity.class).putExtra("tel", tel).putExtra("verCode", "000000"));
        assertEquals("密码不能为空", click(set, R.id.setpwd_btn));
        type(set, R.id.setpwd_new_text, "secret2");
        assertEquals("重复密码不能为空", click(set, R.id.setpwd_btn));
        // "secre" has five characters; the length check runs before the two fields are compared.
        type(set, R.id.setpwd_repeat_text, "secre");
        assertEquals("密码不能少于六位", click(set, R.id.setpwd_btn));
        type(set, R.id.setpwd_repeat_text, "secret3");
        assertEquals("两次密码不一致", click(set, R.id.setpwd_btn));
        type(set, R.id.setpwd_repeat_text, "secret2");
        clickAndWait(set, R.id.setpwd_btn, "验证码错误");
        // The refused reset leaves the stored password as it was.
        assertEquals("secret1", store.users.get(tel).getString("password"));
    }

    @Test
    public void readTheUserTerms() {
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.home_bottom_text).performClick();
        ClauseActivity clause = start(ClauseActivity.class, next(home, ClauseActivity.class));
        assertEquals("用户条款", text(clause, R.id.nav_title_text));
        assertFalse(text(clause, R.id.hackman_clause_content).isEmpty());
    }

    @Test
    public void clearTheCachedImagesAndFiles() throws Exception {
        // Fills each place the clear must empty: the image loader's memory cache, its disk cache,
        // and a file in the app cache directory.
        ImageLoader.getInstance().getMemoryCache().put("face", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ImageLoader.getInstance().getDiskCache().save("http://host/face.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Files.write(new File(app.getCacheDir(), "note.txt").toPath(), new byte[]{1});
        SettingActivity setting = start(SettingActivity.class);
        // Clearing happens inside the click, so the toast and all three checks follow without any
        // wait.
        assertEquals("缓存已清空", click(setting, R.id.clear_cache_layout));
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
        assertFalse(ImageLoader.getInstance().getDiskCache().get("http://host/face.png").exists());
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void settingsShowTheVersionAndDownloadANewerVersion() throws Exception {
        loggedIn("secret1");
        SettingActivity setting = start(SettingActivity.class);
        // With 1.0 installed, the server's 1.1 release, named by the apk below, counts as newer,
        // so the check shows the CheckUpdate dialog.
        assertEquals("1.0", text(setting, R.id.tv_version_name));

        setting.findViewById(R.id.setting_check_update_layout).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdate);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) update.findViewById(R.id.dialog_login_content)).getText().toString());
        update.findViewById(R.id.dialog_login_right_btn).performClick();
        // Accepting the update starts DownloadService. Robolectric only records the start, so the
        // service is built and started by hand below.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // Flags 0 and start id 1 are passed to onStartCommand.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The install intent appears only after the downloaded file is written.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", view.getType());
        File apk = new File(app.getFilesDir(), "zt-client-1.1.apk");
        // The saved apk must hold exactly the bytes the server has under that file name.
        assertArrayEquals(Host.server().uploads.get("zt-client-1.1.apk"), Files.readAllBytes(apk.toPath()));
        assertEquals(apk.getName(), view.getData().getLastPathSegment());
    }

    @Test
    public void checkForUpdatesWhenTheAppIsTheLatest() throws Exception {
        // With versionName raised to 1.1, the server's release is no longer newer, so the check
        // ends in a toast instead of a dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        SettingActivity setting = start(SettingActivity.class);
        clickAndWait(setting, R.id.setting_check_update_layout, "已经是最新版本");
    }

    @Test
    public void firstStartChecksForUpdatesAndGoesOnWhenTheUserDeclines() {
        AppStart start = start(AppStart.class);
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdate);
        // "is_first" defaults to true, so false here shows that AppStart recorded the first start.
        assertFalse(PreferencesUtils.getBoolean(app, "is_first", true));
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog ignores the back key and stays up until one of its buttons is chosen.
        update.onBackPressed();
        assertTrue(update.isShowing());
        update.findViewById(R.id.dialog_login_left_btn).performClick();
        // Advances the main looper's clock five seconds, so work AppStart posted with a delay
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent;
        // Launches other than HomeActivity are skipped. If HomeActivity never starts, the queue
        // runs empty and a NullPointerException ends the test.
        do {
            intent = shadowOf(start).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(HomeActivity.class.getName()));
        assertTrue(start.isFinishing());
    }

    /**
     * Records the type of each ExitEvent the bus delivers while it is registered; the test reads
     * the list after unregistering.
     */
    public static class Exits {
        final List<Integer> got = new ArrayList<>();

        @Subcriber
        public void onExit(ExitEvent event) {
            got.add(event.type);
        }
    }

    @Test
    public void logOutEndsTheSessionAndGoesHome() throws Exception {
        loggedIn("secret1");
        String sid = PreferencesUtils.getSID(app);
        Exits exits = new Exits();
        EventBus.getDefault().register(exits);
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.setting_loginout_btn).performClick();
        // The sid is cleared only after the server's reply, so its removal marks the end of the
        // logout.
        Host.until(() -> PreferencesUtils.getSID(app) == null);
        // Unregistered before the checks, so later tests posting on the default bus do not feed
        // this list.
        EventBus.getDefault().unregister(exits);
        assertFalse(store.sessions.containsKey(sid));
        assertNull(PreferencesUtils.getComplexObject(app, "user"));
        // Exactly one ExitEvent was posted, and its type is 500.
        assertEquals("[500]", exits.got.toString());
        // HomeActivity gets login_state 0; the -1 default would show that the extra was missing.
        assertEquals(0, next(setting, HomeActivity.class).getIntExtra("login_state", -1));
        assertTrue(setting.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // After logout, the push alias is reset to "0".
        assertEquals("0", JPushInterface.getAlias());
    }

    @Test
    public void changeThePasswordFromSettings() throws Exception {
        String tel = loggedIn("secret1");
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.setting_update_pwd_layout).performClick();
        UptPwdActivity upt = start(UptPwdActivity.class, next(setting, UptPwdActivity.class));
        type(upt, R.id.old_pwd_text, "secret1");
        type(upt, R.id.new_pwd_text, "secret2");
        type(upt, R.id.repeat_pwd_text, "secret2");
        clickAndWait(upt, R.id.upt_pwd_btn, "密码修改成功");
        assertTrue(upt.isFinishing());
        // The old password no longer works after the change; the new one logs in.
        logIn(tel, "secret2", "登录成功");
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() throws Exception {
        loggedIn("secret1");
        UptPwdActivity upt = start(UptPwdActivity.class);
        assertEquals("旧密码不能为空", click(upt, R.id.upt_pwd_btn));
        // The wrong old password lets every local check pass, so only the server can refuse it.
        type(upt, R.id.old_pwd_text, "secret0");
        assertEquals("新密码不能为空", click(upt, R.id.upt_pwd_btn));
        type(upt, R.id.new_pwd_text, "secret2");
        assertEquals("重复密码不能为空", click(upt, R.id.upt_pwd_btn));
        type(upt, R.id.repeat_pwd_text, "secret3");
        // "secret3" differs from the new password, so the local comparison fails before any
        // request.
        assertEquals("两次密码输入不一致", click(upt, R.id.upt_pwd_btn));
        type(upt, R.id.repeat_pwd_text, "secret2");
        clickAndWait(upt, R.id.upt_pwd_btn, "旧密码错误");
    }

    @Test
    public void changeTheAvatar() throws Exception {
        String tel = loggedIn("secret1");
        PersonalCenterActivity center = start(PersonalCenterActivity.class);
        assertEquals("张三", text(center, R.id.user_name_text));
        assertEquals(tel, text(center, R.id.user_phone_text));
        assertEquals("男", text(center, R.id.user_sex_text));
        // The name, sex and phone rows refuse edits with an immediate toast.
        assertEquals("名字不能修改", click(center, R.id.user_name_layout));
        assertEquals("性别不能修改", click(center, R.id.user_sex_layout));
        assertEquals("手机号码不能修改", click(center, R.id.user_phone_layout));

        // The head row opens the image picker; its result is fed back by hand below.
        center.findViewById(R.id.user_head_layout).performClick();
        Intent pick = next(center, ImageGridActivity.class);
        File png = new File(app.getCacheDir(), "face.png");
        // An 8×8 PNG written to the cache directory serves as the picked photo.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff8800);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = png.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The request code is taken from the pick intent; 1004 is passed as the result code, and
        // the chosen items go under extra_result_items.
        shadowOf(center).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", items));
        // The upload is done once the saved user's face holds a URL.
        Host.until(() -> ((UserResponse) PreferencesUtils.getComplexObject(app, "user")).face.startsWith("http"));

        String face = ((UserResponse) PreferencesUtils.getComplexObject(app, "user")).face;
        assertEquals(store.users.get(tel).getString("face"), face);
        // The URL's last path segment names the upload on the server, and that upload must hold
        // the PNG's bytes.
        assertArrayEquals(Files.readAllBytes(png.toPath()),
                Host.server().uploads.get(face.substring(face.lastIndexOf('/') + 1)));
        // The avatar is drawn into the ImageView later, so the test waits for a drawable.
        Host.until(() -> ((ImageView) center.findViewById(R.id.user_head_img)).getDrawable() != null);
    }

    @Test
    public void updateTheNameAndTheSexUnlessUnchanged() throws Exception {
        String tel = loggedIn("secret1");
        // This screen is set up and destroyed before the edits; its sex row, read at the end, must
        // still show the old value.
        PersonalCenterActivity left = Robolectric.buildActivity(PersonalCenterActivity.class).setup().destroy().get();
        UpdateNameActivity name = start(UpdateNameActivity.class,
                new Intent(app, UpdateNameActivity.class).putExtra("name", "张三"));
        // The field starts with the "name" extra, so saving without an edit is refused locally.
        assertEquals("名称未修改", click(name, R.id.update_name_save_btn));
        name.findViewById(R.id.clear_name_btn).performClick();
        assertEquals("用户名称不能为空", click(name, R.id.update_name_save_btn));
        type(name, R.id.user_name_edit, "李四");
        clickAndWait(name, R.id.update_name_save_btn, "修改姓名已成功");
        assertEquals("李四", store.users.get(tel).getString("cName"));
        assertEquals("李四", ((UserResponse) PreferencesUtils.getComplexObject(app, "user")).cName);

        // Gender "1" is the man row, so choosing 男 again is still no change; choosing 女 saves "2".
        UptSexActivity sex = start(UptSexActivity.class, new Intent(app, UptSexActivity.class).putExtra("gender", "1"));
        assertEquals("性别未更改", click(sex, R.id.nav_right_btn));
        sex.findViewById(R.id.gender_man_layout).performClick();
        assertEquals("性别未更改", click(sex, R.id.nav_right_btn));
        sex.findViewById(R.id.gender_woman_layout).performClick();
        clickAndWait(sex, R.id.nav_right_btn, "修改性别已成功");
        assertTrue(sex.isFinishing());
        assertEquals("2", store.users.get(tel).getString("gender"));
        assertEquals("2", ((UserResponse) PreferencesUtils.getComplexObject(app, "user")).gender);
        // The destroyed screen is not refreshed by the change.
        assertEquals("男", text(left, R.id.user_sex_text));
    }

    @Test
    public void changeTheBoundPhoneWithTextedCodes() throws Exception {
        String tel = loggedIn("secret1");
        ValidPhoneActivity valid = start(ValidPhoneActivity.class, new Intent(app, ValidPhoneActivity.class)
                .putExtra("valid_phone_way", 1).putExtra("phone_num", tel));
        String code = sendCode(valid, R.id.getNumberBtn, tel);
        // This screen reports the send and the code check in a status text, not a toast.
        Host.until(() -> "发送验证码成功".equals(text(valid, R.id.validPhoneFlagText)));
        type(valid, R.id.bank_phoneNumberEdit, "000000");
        valid.findViewById(R.id.validPhoneNextBtn).performClick();
        Host.until(() -> "验证码错误".equals(text(valid, R.id.validPhoneFlagText)));
        type(valid, R.id.bank_phoneNumberEdit, code);
        valid.findViewById(R.id.validPhoneNextBtn).performClick();
        // The right code goes to the server before NewPhoneValidActivity starts, so the test waits
        // for that launch.
        Host.until(() -> shadowOf(valid).peekNextStartedActivity() != null);
        NewPhoneValidActivity change = start(NewPhoneValidActivity.class, next(valid, NewPhoneValidActivity.class));

        String newTel = newTel();
        type(change, R.id.new_phone_text, newTel);
        type(change, R.id.new_phone_code_text, sendCode(change, R.id.new_phone_get_code_btn, newTel));
        change.findViewById(R.id.new_phone_next_btn).performClick();
        // Binding the new phone finishes both screens, clears the sid and opens HomeActivity with
        // login_state 1.
        Host.until(change::isFinishing);
        assertTrue(valid.isFinishing());
        assertEquals(1, next(valid, HomeActivity.class).getIntExtra("login_state", -1));
        assertNull(PreferencesUtils.getSID(app));
        // The old phone no longer keys a user, and the password carries over to the new phone, as
        // the login below shows.
        assertFalse(store.users.containsKey(tel));
        logIn(newTel, "secret1", "登录成功");
    }

    @Test
    public void changeTheEmergencyContact() throws Exception {
        String tel = loggedIn("secret1");
        UpdatePhoneActivity phone = start(UpdatePhoneActivity.class, new Intent(app, UpdatePhoneActivity.class)
                .putExtra("econtact", "王五").putExtra("econtactTel", "13900000000"));
        // Both fields start with the extras' values, so saving unchanged is refused.
        assertEquals("紧急联系人未修改", click(phone, R.id.second_phone_save_btn));
        // "1390000" has seven digits, too few for a phone number.
        type(phone, R.id.second_contact_phone_edit, "1390000");
        assertEquals("手机号码不合法", click(phone, R.id.second_phone_save_btn));
        type(phone, R.id.second_contact_name_edit, "赵六");
        type(phone, R.id.second_contact_phone_edit, "13900000001");
        clickAndWait(phone, R.id.second_phone_save_btn, "修改紧急联系人成功");
        assertEquals("赵六", store.users.get(tel).getString("econtact"));
        assertEquals("13900000001", store.users.get(tel).getString("econtactTel"));
    }

    @Test
    public void editTheAddressWithTheAreaPicker() throws Exception {
        String tel = loggedIn("secret1");
        UpdateAddressActvitiy address = start(UpdateAddressActvitiy.class);
        // The area is checked before the detail address.
        assertEquals("请选择所在地区", click(address, R.id.address_save_btn));
        address.findViewById(R.id.address_area_layout).performClick();
        // The area picker is a PopupWindow; the test finds it as the latest one shown.
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        // Confirming without turning any wheel takes the default selection shown below.
        picker.getContentView().findViewById(R.id.window_area_confirm_btn).performClick();
        assertFalse(picker.isShowing());
        assertEquals("天津市 天津市 宁河县", text(address, R.id.address_area_text));
        assertEquals("详细地址不能为空", click(address, R.id.address_save_btn));
        type(address, R.id.address_detail_edit, "芦台镇1号");
        clickAndWait(address, R.id.address_save_btn, "修改地址成功");
        // The saved address joins the area text and the detail with a space.
        assertEquals("天津市 天津市 宁河县 芦台镇1号", store.users.get(tel).getString("addr"));
        assertEquals("天津市 天津市 宁河县 芦台镇1号", ((UserResponse) PreferencesUtils.getComplexObject(app, "user")).addr);
    }

    @Test
    public void selectACity() throws Exception {
        String tel = loggedIn("secret1");
        SelectCityActivity city = start(SelectCityActivity.class);
        ListView list = (ListView) city.findViewById(R.id.select_city_list_view);
        // Clicks the row at position 1, the second row, with id 1; the city saved for that row
        // must be 北京市.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.until(city::isFinishing);
        assertEquals("北京市", store.users.get(tel).getString("city"));
    }
}
