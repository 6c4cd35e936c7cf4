/*
 * Runs the app end to end. The splash screen finishes into login, the typed credentials finish
 * login into MainActivity, and then every home button in BUTTONS and every short-grid entry is
 * clicked while the intent each one starts is collected. Each collected intent is then built into
 * a live activity by openAlive, which fails if that activity finishes at once. Last, the order and
 * my tabs are opened. The target's confirmed flag is forced true for the run and restored in
 * finally.
 */
package com.norlania.dealer.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.LoginActivity;
import com.norlania.dealer.MainActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SplashActivity;
import com.norlania.dealer.fragment.MyFrag;
import com.norlania.dealer.fragment.OrderFrag;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.norlania.dealer.home.HomeTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** From the launcher through login to home, and from home into a screen of each part. */
public class WholeAppTest extends AppTest {
    /**
     * Clicked in this order, and each button must start an activity, because a null intent fails
     * as soon as openAlive reads its component.
     */
    private static final int[] BUTTONS = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6, R.id.tab9,
            R.id.tab10, R.id.my_task, R.id.my_put_task, R.id.btnPushTask, R.id.btnTeam, R.id.btnMap, R.id.btn_message,
            R.id.btnAgroDetail, R.id.layout_dealer_target};

    private static Activity openAlive(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume with the captured intent, so
        // it sees the same extras the click gave it.
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> true);
        // The failure message is the activity's simple name, so a screen that closes itself
        // straight away is named in the report.
        assertFalse(type.getSimpleName(), a.isFinishing());
        return a;
    }

    @Test
    public void splashLoginHomeAndEachPart() throws Exception {
        JsonObject target = server.store().find("dealerTargets", r -> DEALER.equals(r.get("dealerId").getAsString())).get(0);
        boolean confirmed = target.get("confirmed").getAsBoolean();
        target.addProperty("confirmed", true);
        try {
            SplashActivity splash = start(SplashActivity.class, null);
            waitFor(splash::isFinishing);
            LoginActivity login = (LoginActivity) openAlive(next(splash));
            type(login, R.id.name, DEALER);
            type(login, R.id.pass, DEALER_PASS);
            click(login, R.id.btn_login);
            waitFor(login::isFinishing);
            MainActivity main = (MainActivity) openAlive(next(login));
            // Home is ready once its fragment has rows in both the article list and the short
            // grid, which the clicks below depend on.
            waitFor(() -> home(main) != null && rows(home(main), R.id.lvAgro) > 0 && rows(home(main), R.id.short_grid) > 0);

            List<Intent> started = new ArrayList<>();
            for (int id : BUTTONS) {
                assertTrue(home(main).findViewById(id).performClick());
                started.add(next(main));
            }
            AbsListView grid = home(main).findViewById(R.id.short_grid);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                grid.performItemClick(null, i, i);
                started.add(next(main));
            }
            // Opened only after every click has been collected, so each screen is built from its
            // intent alone.
            for (Intent intent : started) {
                openAlive(intent);
            }
            click(main, R.id.tab_order);
            waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OrderFrag);
            click(main, R.id.tab_my);
            waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyFrag);
            // After the tab switches, the content container must still be shown.
            assertEquals(View.VISIBLE, main.findViewById(R.id.content).getVisibility());
        } finally {
            target.addProperty("confirmed", confirmed);
        }
    }
}
