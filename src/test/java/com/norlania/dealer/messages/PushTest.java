/*
 * Sends broadcasts the way the push service delivers them and checks what the app's manifest
 * receiver does with each. An opened notification starts either the message centre at a tab or the
 * splash screen. A custom message is re-broadcast under RECEIVED only while MainActivity is
 * resumed. push() addresses the app's own package and category, and the tests then read the
 * shadowed application's started activities and sent broadcasts.
 */
package com.norlania.dealer.messages;

import android.app.Application;
import android.content.Intent;

import com.norlania.dealer.AppTest;
import com.norlania.dealer.MainActivity;
import com.norlania.dealer.SplashActivity;
import com.norlania.dealer.message.MessageCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as the push service hands them to the app: broadcasts to the receiver in the manifest. */
public class PushTest extends AppTest {
    /**
     * The action the receiver uses to pass custom messages on; rebroadcasts() counts intents with
     * it.
     */
    private static final String RECEIVED = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private Application app;

    @Before
    public void login() {
        loginAs(DEALER, DEALER_PASS);
        app = RuntimeEnvironment.getApplication();
    }

    private void push(String action, String extra) {
        // setPackage limits delivery to this app's receivers, and the category matches the app's
        // package name.
        Intent push = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        push.putExtra("cn.jpush.android.MESSAGE", "库存预警");
        push.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(push);
        waitFor(() -> true);
    }

    private int rebroadcasts() {
        int n = 0;
        // The shadow keeps every broadcast sent during the test, including the pushes themselves,
        // so callers compare counts before and after instead of using absolute numbers.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            n += RECEIVED.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void openingANotificationOpensTheMessageCentreAtItsTypesTab() {
        // The EXTRA JSON holds mess_type "5", which the receiver maps to tab 4.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"mess_type\":\"5\"}");
        Intent centre = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(4, centre.getIntExtra("tab", -1));
        // The receiver has no activity context, and Android needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity from outside one.
        assertTrue((centre.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void anyOtherNotificationOpensTheApp() {
        // An extra without mess_type falls back to opening the app at its splash screen.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"html\",\"object\":\"12\"}");
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCustomMessageIsPassedOnOnlyWhileTheMainScreenIsInFront() {
        // Set up and then paused, so the main screen exists but is not in front.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        int before = rebroadcasts();
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"level\":\"2\"}");
        // An unchanged count shows that nothing was passed on while paused.
        assertEquals(before, rebroadcasts());

        main.resume();
        try {
            push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"level\":\"2\"}");
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // The last broadcast is the rebroadcast, because the push itself was sent before the
            // receiver handled it.
            Intent passed = sent.get(sent.size() - 1);
            assertEquals(RECEIVED, passed.getAction());
            assertEquals("库存预警", passed.getStringExtra("message"));
            assertEquals("{\"level\":\"2\"}", passed.getStringExtra("extras"));
        } finally {
            // Paused in finally so the screen leaves the foreground even when an assertion fails.
            main.pause();
        }
    }
}
