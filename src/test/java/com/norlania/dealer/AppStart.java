/*
 * Drives the app one screen at a time. It builds the splash activity from a launcher intent, then
 * on each pass lets the main looper run, prints and renders the screen, and fills in the login
 * form when that screen is shown. It then waits up to eight seconds for the screen to start
 * another activity and builds that one next. The run stops after five screens or when no screen is
 * started.
 */
package com.norlania.dealer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner (README): starts the app from its launcher under Robolectric against
 * the stand-in server and follows the screens as they open, printing each one's visible texts and
 * saving a screenshot under target/screens. On the login screen it logs in as dealer.user /
 * dealer.pass (the seeded dealer by default). Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void run() throws Exception {
        // The explicit package and class make this look like a launcher start.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.norlania.dealer", SplashActivity.class.getName());
        Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // At most five screens, steps 0 to 4.
        for (int step = 0; screen != null && step < 5; step++) {
            final Activity current = screen;
            settle();
            show(current, step);
            if (current instanceof LoginActivity) {
                // The system properties override the credentials; without them the AppTest dealer
                // constants are used.
                type(current, R.id.name, System.getProperty("dealer.user", DEALER));
                type(current, R.id.pass, System.getProperty("dealer.pass", DEALER_PASS));
                click(current, R.id.btn_login);
            }
            long end = System.currentTimeMillis() + 8000;
            Intent next;
            // Peeking leaves the intent queued. Each pass idles the main looper once (the
            // condition is true at once) and then sleeps 50 ms.
            while ((next = shadowOf(current).peekNextStartedActivity()) == null && System.currentTimeMillis() < end) {
                waitFor(() -> true);
                sleep();
            }
            // If nothing was started within eight seconds, the run ends on this screen.
            if (next == null) {
                break;
            }
            // Takes the peeked intent off the queue.
            shadowOf(current).getNextStartedActivity();
            // Loads the class through the test's class loader. asSubclass throws if the class is
            // not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName(), true,
                    getClass().getClassLoader()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /** Lets the screen's first replies arrive (about three seconds of main-looper time) before it is shown. */
    private static void settle() {
        // This always takes the full three seconds; there is no condition that ends it early.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Turns an interruption into a failure of the run.
            throw new AssertionError(e);
        }
    }

    private static void show(Activity a, int step) throws IOException {
        List<String> texts = new ArrayList<>();
        View root = a.getWindow().getDecorView();
        collect(root, texts);
        System.out.println("SCREEN " + step + ": " + a.getClass().getSimpleName() + " " + texts);
        // Measures and lays out the window at exactly 480 by 800, the size of the bitmap it is
        // drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, step 1 on LoginActivity gives "1-LoginActivity.png", which overwrites the
        // file from an earlier run.
        File file = new File(dir, step + "-" + a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + file.getPath());
    }

    private static void collect(View v, List<String> texts) {
        // Both INVISIBLE and GONE views are skipped along with all of their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields count as TextViews; empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
