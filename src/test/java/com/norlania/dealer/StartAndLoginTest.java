/*
 * Tests the app's entry flow against the fake server behind server.store(): the splash screen's
 * routing, log-in checks, the new-device code, the update dialog, password reset and the user
 * agreement. Robolectric records a started activity without launching it, so each test reads the
 * recorded Intent with next() and starts the target screen itself. Tests that change stored users
 * or the upgrade record put the old values back in finally blocks, because the store is shared
 * with later tests.
 */
package com.norlania.dealer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.outline.OutLineHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, log-in, update check, forgotten password and user agreement jobs. */
public class StartAndLoginTest extends AppTest {

    /**
     * Starts the splash screen, waits until it finishes itself, and returns the Intent it started;
     * the target tells how the splash routed.
     */
    private Intent routeFromSplash() {
        SplashActivity splash = start(SplashActivity.class, null);
        waitFor(() -> splash.isFinishing());
        return next(splash);
    }

    @Test
    public void splashRoutesByStoredUserAndNetwork() {
        // With no stored user the splash routes to log-in.
        assertEquals(LoginActivity.class.getName(), routeFromSplash().getComponent().getClassName());
        SplashActivity left = start(SplashActivity.class, null);
        // Pressing back during the splash must cancel its pending route: the wait below runs 2.5
        // seconds of wall time and then checks that nothing was started.
        left.onBackPressed();
        long end = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(next(left));

        loginAs(DEALER, DEALER_PASS);
        assertEquals(MainActivity.class.getName(), routeFromSplash().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app offline, so the splash opens the offline home screen
        // with the "home" flag set instead of the main screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent offline = routeFromSplash();
        assertEquals(OutLineHomeActivity.class.getName(), offline.getComponent().getClassName());
        assertTrue(offline.getBooleanExtra("home", false));
    }

    /**
     * Types both fields and taps log-in; returns the same activity so one screen can take several
     * attempts.
     */
    private LoginActivity submit(LoginActivity login, String name, String pass) {
        type(login, R.id.name, name);
        type(login, R.id.pass, pass);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void loginChecksInputsAndPasswordThenOpensMain() {
        LoginActivity login = start(LoginActivity.class, null);
        // The empty-field checks toast at once, with no server call, so these assertions need no
        // wait.
        submit(login, "", "x");
        assertEquals("请输入账户名", ShadowToast.getTextOfLatestToast());
        submit(login, DEALER, "");
        assertEquals("请输入账户密码", ShadowToast.getTextOfLatestToast());

        submit(login, DEALER, "wrong");
        // A wrong password is refused by the server, so the toast arrives later and no user is
        // stored.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserSingle.getInstance().getUser(login));

        submit(login, DEALER, DEALER_PASS);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(DEALER, UserSingle.getInstance().getUser(login).getSysUser().getUserName());
    }

    @Test
    public void newDeviceNeedsTheCodeAndReLogsIn() {
        JsonObject sale = server.store().find("users", u -> "s2001".equals(u.get("userName").getAsString())).get(0);
        // Removing the user's known devices makes this log-in look like it comes from a new
        // device, so the server asks for a code and the code row appears instead of a log-in.
        sale.remove("devices");
        LoginActivity login = start(LoginActivity.class, null);
        submit(login, "s2001", "sale123");
        waitFor(() -> login.findViewById(R.id.ll_authCode).getVisibility() == View.VISIBLE);
        assertNull(UserSingle.getInstance().getUser(login));

        // A second attempt with the code field still empty is refused with a toast before any
        // server call.
        submit(login, "s2001", "sale123");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The code is read from the server store, where it is kept under the user name joined to
        // "loginCode".
        type(login, R.id.authCode, server.store().get("codes", "s2001:loginCode").get("code").getAsString());
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals("s2001", UserSingle.getInstance().getUser(login).getSysUser().getUserName());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        JsonObject upgrade = server.store().all("appUpgrade").get(0);
        String version = upgrade.get("androidVersion").getAsString();
        try {
            start(LoginActivity.class, null);
            waitFor(() -> true);
            // At the stored version no update dialog is shown.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // Raising the stored Android version makes the log-in screen's check show the update
            // dialog with its positive button.
            upgrade.addProperty("androidVersion", "2.0.1");
            start(LoginActivity.class, null);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("去更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        } finally {
            // Restores the stored version so later tests start without the dialog.
            upgrade.addProperty("androidVersion", version);
        }
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.btn_forget);
        // The forget button only starts the reset screen; the test starts that screen itself
        // below.
        Intent forgetIntent = next(login);
        assertEquals(ForgetPassActivity.class.getName(), forgetIntent.getComponent().getClassName());

        JsonObject dealer = server.store().find("users", u -> DEALER.equals(u.get("userName").getAsString())).get(0);
        try {
            ForgetPassActivity forget = start(ForgetPassActivity.class, null);
            type(forget, R.id.account, DEALER);
            click(forget, R.id.btn_get_code);
            // The reset code exists only once the request has reached the server, so the test
            // waits for it before reading it.
            waitFor(() -> server.store().get("codes", DEALER + ":resetCode") != null);
            type(forget, R.id.code, server.store().get("codes", DEALER + ":resetCode").get("code").getAsString());
            type(forget, R.id.pass0, "newpass1");
            type(forget, R.id.pass1, "newpass1");
            click(forget, R.id.btn_submit);
            waitFor(forget::isFinishing);

            LoginActivity again = start(LoginActivity.class, null);
            // After the reset the old password must fail and the new one must log in.
            submit(again, DEALER, DEALER_PASS);
            waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            submit(again, DEALER, "newpass1");
            waitFor(again::isFinishing);
            assertNotNull(UserSingle.getInstance().getUser(again));
        } finally {
            // Puts the dealer's stored password back so later tests can still log in with
            // DEALER_PASS.
            dealer.addProperty("password", DEALER_PASS);
        }
    }

    @Test
    public void agreementOpensFromLogin() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.btn_agreement);
        Intent i = next(login);
        assertEquals(UserAgreementsActivity.class.getName(), i.getComponent().getClassName());
        // The agreement screen is started directly and must show some content.
        UserAgreementsActivity agreement = start(UserAgreementsActivity.class, null);
        assertFalse(text(agreement, R.id.content).isEmpty());
    }
}
