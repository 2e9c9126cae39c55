/*
 * Drives the account screens the way a user would, typing into views and clicking buttons, against
 * the TfServer: login, normal and phone registration, password reset, phone binding and the
 * real-name check. Each test starts with alice/pw123 registered, a LoginActivity callback that
 * records the last result and counts successes, and the "config" SharedPreferences the screens
 * write to. Assertions cover the callback, toast texts, stored preferences, whether a screen
 * finishes, and follow-up logins made straight to the server.
 */
package com.lormetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.app.ProgressDialog;

import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.utils.AndroidTools;
import com.gztfgame.sdk.utils.MD5Util;
import com.lormetra.Await;
import com.lormetra.TfTestCase;
import com.lormetra.platform.R;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends TfTestCase {

    /**
     * Last callback outcome, either "ok <token>" or "fail". It is null until a callback fires,
     * which is what loginAs waits for.
     */
    private final AtomicReference<String> result = new AtomicReference<>();
    /**
     * Counts successful callbacks so the auto-login test can wait for exactly two.
     */
    private final AtomicInteger successes = new AtomicInteger();
    private SharedPreferences config;

    @Before
    public void setUp() throws Exception {
        // Opens the same file and mode the screens use, so tests can both seed it and read back
        // what the screens saved.
        config = game.getSharedPreferences("config", Activity.MODE_PRIVATE);
        LoginActivity.setCallBack(new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                result.set("ok " + response.optString("token"));
                successes.incrementAndGet();
            }

            @Override
            public void onFailure(JSONObject response) {
                result.set("fail");
            }
        });
        // Registered straight on the server, not through the UI, so each login test has a known
        // account.
        register("alice", "pw123");
    }

    /**
     * Types the name and password, sets the remember checkbox through the activity's field, clicks
     * login and waits for either callback.
     */
    private LoginActivity loginAs(String name, String password, boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_edit, name);
        type(login, R.id.pwd_edit, password);
        login.rememberPwd.setChecked(remember);
        click(login, R.id.btn_login);
        Await.until(() -> result.get() != null);
        return login;
    }

    @Test
    public void loginGivesTokenSavesChoicesAndOpensRealName() {
        LoginActivity login = loginAs("alice", "pw123", true);
        // The callback's token must equal TFAppInfo.token and be non-empty.
        assertEquals("ok " + TFAppInfo.token, result.get());
        assertTrue(TFAppInfo.token.length() > 0);
        // With remember checked, rememberPwd is saved as true along with the password's MD5, while
        // autoLogin is saved as false. A successful login then opens VerifiedActivity and finishes
        // the login screen.
        assertTrue(config.getBoolean("rememberPwd", false));
        assertFalse(config.getBoolean("autoLogin", true));
        assertEquals(MD5Util.toMD5("pw123"), config.getString("password", null));
        assertEquals(VerifiedActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordFailsWithToast() {
        LoginActivity login = loginAs("alice", "nope", false);
        assertEquals("fail", result.get());
        // A wrong password produces exactly this toast, clears the stored password to "" and
        // leaves the login screen open.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", config.getString("password", null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void noServerAnswerIsAFailure() {
        // With the server stopped, deliver's ret -1 reply still makes the screen report failure.
        server.stop();
        loginAs("alice", "pw123", false);
        assertEquals("fail", result.get());
    }

    @Test
    public void rememberedAutoLoginLogsInOnResumeAndSwitchTurnsItOff() {
        // Seeds remembered credentials with auto-login on. commit writes synchronously, so the
        // activity reads them when it starts.
        config.edit().putBoolean("rememberPwd", true).putBoolean("autoLogin", true)
                .putString("username", "alice").putString("password", MD5Util.toMD5("pw123")).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login);
        // Two successes are expected, one from the automatic login when the screen resumes and one
        // from the click.
        Await.until(() -> successes.get() == 2);
        Dialog waiting = ShadowDialog.getLatestDialog();
        ((ProgressDialog) waiting).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Await.until(() -> !config.getBoolean("autoLogin", true));
    }

    @Test
    public void normalRegistrationFillsServerAccount() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // After the normal-registration button is clicked, an account name appears in editText1
        // asynchronously, so the test waits for it before reading it.
        click(register, R.id.nomal_register);
        Await.until(() -> register.editText1.getText().length() > 0);
        String account = "" + register.editText1.getText();
        click(register, R.id.btn_register);
        Await.until(register::isFinishing);
        assertEquals(account, config.getString("username", null));
        // editText4 holds the password the screen registered with, so logging in directly with it
        // must return ret 0.
        assertEquals(0, login(account, "" + register.editText4.getText()).getInt("ret"));
    }

    @Test
    public void phoneRegistrationNeedsTheSentCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A short number is rejected on the device: a toast is shown and no SendMsg request
        // reaches the server.
        type(register, R.id.ph_no, "1380000");
        click(register, R.id.code_button);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(server.received.containsKey("SendMsg"));

        type(register, R.id.ph_no, "13800000001");
        click(register, R.id.code_button);
        Await.until(() -> server.smsCode("13800000001") != null);
        type(register, R.id.password_edit, "pw");
        // Code "0" must fail with the "注册失败" toast. Entering the code the server actually sent
        // then succeeds.
        type(register, R.id.tfcode, "0");
        click(register, R.id.btn_register);
        Await.until(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.tfcode, server.smsCode("13800000001"));
        click(register, R.id.btn_register);
        Await.until(register::isFinishing);
        // Phone registration saves the phone number as the username, the password's MD5, autoLogin
        // as true and today's getDay value. The account then reports phone_is_band 1.
        assertEquals("13800000001", config.getString("username", null));
        assertEquals(MD5Util.toMD5("pw"), config.getString("password", null));
        assertTrue(config.getBoolean("autoLogin", false));
        assertEquals(AndroidTools.getDay(), config.getString("date", null));
        assertEquals(1, login("13800000001", "pw").getJSONObject("msg").getInt("phone_is_band"));
    }

    @Test
    public void resetByOldPassword() throws Exception {
        ReSetPwdActivity reset = Robolectric.buildActivity(ReSetPwdActivity.class).setup().get();
        // nomal_reset selects the old-password form. A wrong old password gives the failure toast,
        // the right one finishes the screen, and the new password then logs in.
        click(reset, R.id.nomal_reset);
        type(reset, R.id.acc, "alice");
        type(reset, R.id.old_pwd, "wrong");
        type(reset, R.id.reset_password_edit, "fresh");
        click(reset, R.id.btn_resetpwd);
        Await.until(() -> "修改失败，请检查后再修改。".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.old_pwd, "pw123");
        click(reset, R.id.btn_resetpwd);
        Await.until(reset::isFinishing);
        assertEquals(0, login("alice", "fresh").getInt("ret"));
    }

    @Test
    public void resetByPhoneCode() throws Exception {
        // Creates the phone account directly by requesting a code and registering with it. Its
        // password is replaced by the reset below.
        call("SendMsg", "tel", "13800000002");
        call("Register", "account_name", "13800000002", "password", "x", "code", server.smsCode("13800000002"));
        ReSetPwdActivity reset = Robolectric.buildActivity(ReSetPwdActivity.class).setup().get();
        type(reset, R.id.ph, "13800000002");
        // The reset screen asks for a new code, which the test reads back from the server and
        // enters.
        click(reset, R.id.reset_code_button);
        Await.until(() -> server.smsCode("13800000002") != null);
        type(reset, R.id.reset_code, server.smsCode("13800000002"));
        type(reset, R.id.reset_password_edit, "fresh");
        click(reset, R.id.btn_resetpwd);
        Await.until(reset::isFinishing);
        assertEquals(0, login("13800000002", "fresh").getInt("ret"));
    }

    @Test
    public void bindPhoneAfterLogin() throws Exception {
        // Binding is exercised after a UI login, so the screen runs in the logged-in state.
        loginAs("alice", "pw123", false);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.ph_bind, "13800000003");
        click(bind, R.id.bind_phone_button);
        Await.until(() -> server.smsCode("13800000003") != null);
        type(bind, R.id.bind_ph_code, server.smsCode("13800000003"));
        click(bind, R.id.btn_bind_phone);
        Await.until(bind::isFinishing);
        // A successful bind shows "绑定成功", and a later login reports phone_is_band 1.
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, login("alice", "pw123").getJSONObject("msg").getInt("phone_is_band"));
    }

    @Test
    public void realNameNeedsTheRightPassword() throws Exception {
        VerifiedActivity verified = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        type(verified, R.id.verified_acc, "alice");
        type(verified, R.id.verified_pwd, "bad");
        type(verified, R.id.verified_name_edit, "Alice");
        // A wrong password with this name and id number must give the "认证出错" toast and keep the
        // screen open.
        type(verified, R.id.verified_id_edit2, "110101199001011234");
        click(verified, R.id.btn_real_name);
        Await.until(() -> "认证出错".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verified.isFinishing());
        type(verified, R.id.verified_pwd, "pw123");
        click(verified, R.id.btn_real_name);
        Await.until(verified::isFinishing);
        // After a successful check, the account reports id_is_band 1 and no dialog was ever shown.
        assertEquals(1, login("alice", "pw123").getJSONObject("msg").getInt("id_is_band"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
