/*
 * Tests the quick-add grid in PostAddActivity. tab_add on MainActivity opens the grid, and each of
 * the grid's first five positions starts its add screen with type "2" and fromHome set, after
 * which the grid finishes. A second test removes the meeting-add right and checks that position 3
 * starts nothing, leaves the grid open and shows the no-right toast.
 */
package com.norlania.dealer.home;

import android.content.Intent;
import android.widget.GridView;

import com.norlania.dealer.AppTest;
import com.norlania.dealer.MainActivity;
import com.norlania.dealer.PostAddActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.farmtechmeeting.AddFarmTechMeetingActivity;
import com.norlania.dealer.hidden_customer.AddHiddenCustomerActivity;
import com.norlania.dealer.large_grower.AddLargeGrowerActivity;
import com.norlania.dealer.model_field.AddModelFieldActivity;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.terminal_dealer.AddTerminalPointActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The quick-add grid opened from the main screen's middle button. */
public class QuickAddTest extends AppTest {

    @Before
    public void login() {
        loginAs(DEALER, DEALER_PASS);
    }

    @Test
    public void eachItemOpensItsAddScreenFromHome() {
        MainActivity main = start(MainActivity.class, null);
        // Drains every start the home tab queued while opening, so the next start read below is
        // the one tab_add caused.
        while (next(main) != null) {
            // the home tab's own starts are not what this test is about
        }
        click(main, R.id.tab_add);
        assertEquals(PostAddActivity.class.getName(), next(main).getComponent().getClassName());

        // Listed in grid order, positions 0 to 4, so a reordered grid fails at the first position
        // that differs.
        Class<?>[] screens = {AddTerminalPointActivity.class, AddLargeGrowerActivity.class, AddHiddenCustomerActivity.class,
                AddFarmTechMeetingActivity.class, AddModelFieldActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // A fresh grid is started for each position, because a successful tap finishes the
            // activity.
            PostAddActivity add = start(PostAddActivity.class, null);
            GridView grid = add.findViewById(R.id.grid);
            grid.performItemClick(null, i, i);
            Intent started = next(add);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("2", started.getStringExtra("type"));
            assertTrue(started.getBooleanExtra("fromHome", false));
            assertTrue(add.isFinishing());
        }
    }

    @Test
    public void withoutTheRightTheGridStaysOpen() {
        User user = UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication());
        user.getAuthorityBunch().remove("dl:meeting:add");
        UserSingle.getInstance().setUser(RuntimeEnvironment.getApplication(), user);
        PostAddActivity add = start(PostAddActivity.class, null);
        ((GridView) add.findViewById(R.id.grid)).performItemClick(null, 3, 3);
        assertNull(next(add));
        assertFalse(add.isFinishing());
        assertEquals("您没有该功能的权限", ShadowToast.getTextOfLatestToast());
    }
}
