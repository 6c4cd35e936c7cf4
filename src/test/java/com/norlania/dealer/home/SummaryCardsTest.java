/*
 * Checks the first five cards of the home pager against figures computed from the test store. The
 * before/after pair forces the dealer's target confirmed so no confirmation screen interferes,
 * then restores the saved value. card moves the pager to a page and finds that page's fragment by
 * its class. sum totals one field over the detail lines of the dealer's orders to get the expected
 * quantities. One test logs in under a second user name copied from the dealer, to show that the
 * order card follows the user's dealer rather than the name.
 */
package com.norlania.dealer.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.MainActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.productknowledge.ProductInfoActivity;
import com.norlania.dealer.team.HomeKnowledgeFragment;
import com.norlania.dealer.team.HomeMoneyFragment;
import com.norlania.dealer.team.HomeObjectiveFragment;
import com.norlania.dealer.team.HomeOrderFragment;
import com.norlania.dealer.team.HomeTransitionDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.norlania.dealer.home.HomeTest.home;
import static org.junit.Assert.assertEquals;

/** The home pager's cards: target rates, order quantities, balances at a date, this year's statement, products. */
public class SummaryCardsTest extends AppTest {
    private JsonObject target;
    private boolean confirmed;

    @Before
    public void login() {
        loginAs(DEALER, DEALER_PASS);
        target = server.store().find("dealerTargets", r -> DEALER.equals(r.get("dealerId").getAsString())).get(0);
        confirmed = target.get("confirmed").getAsBoolean();
        target.addProperty("confirmed", true);
    }

    @After
    public void restore() {
        target.addProperty("confirmed", confirmed);
    }

    /**
     * The wait with an always-true condition lets the page switch settle before the attached
     * fragments are searched. An AssertionError names the type when no attached fragment matches.
     */
    private static View card(MainActivity main, int page, Class<? extends Fragment> type) {
        ((ViewPager) home(main).findViewById(R.id.vp_my)).setCurrentItem(page);
        waitFor(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Each detail value is stored as a string and parsed as a double, so the expected text is a
     * double's string form. For example, lines of "5" and "7" give 12.0, which is compared with
     * "12.0".
     */
    private static double sum(String key) {
        double total = 0;
        for (JsonObject o : server.store().find("orders", r -> DEALER.equals(r.get("sellerId").getAsString()))) {
            for (JsonElement line : o.getAsJsonArray("details")) {
                total += Double.parseDouble(line.getAsJsonObject().get(key).getAsString());
            }
        }
        return total;
    }

    @Test
    public void theOrderCardCountsTheUsersDealerWhateverHisUserName() {
        // A deep copy, so changing the name does not alter the dealer's own user record.
        JsonObject user = server.store().first("users", "userName", DEALER).deepCopy();
        // Without its id, the copy is stored as a new record under the new user name.
        user.remove("id");
        user.addProperty("userName", "dl" + DEALER);
        record("users", user.toString());
        loginAs("dl" + DEALER, DEALER_PASS);
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> home(main) != null && ((ViewPager) home(main).findViewById(R.id.vp_my)).getAdapter() != null);
        View order = card(main, 1, HomeOrderFragment.class);
        waitFor(() -> !text(order, R.id.tvOrderNum).isEmpty());
        assertEquals(String.valueOf(sum("applyNumber")), text(order, R.id.tvOrderNum));
    }

    @Test
    public void cardsShowTheDealersFigures() {
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> home(main) != null && ((ViewPager) home(main).findViewById(R.id.vp_my)).getAdapter() != null);

        View objective = card(main, 0, HomeObjectiveFragment.class);
        assertEquals("65.0%", text(objective, R.id.tvTotal));
        assertEquals("80.0%", text(objective, R.id.tvCore));

        View order = card(main, 1, HomeOrderFragment.class);
        waitFor(() -> !text(order, R.id.tvOrderNum).isEmpty());
        assertEquals(String.valueOf(sum("applyNumber")), text(order, R.id.tvOrderNum));
        assertEquals(String.valueOf(sum("sendNumber")), text(order, R.id.tvOuted));
        // Not yet sent is applied minus sent; for example 12.0 applied and 5.0 sent give "7.0".
        assertEquals(String.valueOf(sum("applyNumber") - sum("sendNumber")), text(order, R.id.tvNotOut));

        View money = card(main, 2, HomeMoneyFragment.class);
        // The balance card is dated today in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(money, R.id.tvDate));
        waitFor(() -> !text(money, R.id.tvSecurityDeposit).isEmpty());
        assertEquals("5000.00", text(money, R.id.tvSecurityDeposit));

        View statement = card(main, 3, HomeTransitionDetailsFragment.class);
        String year = new SimpleDateFormat("yyyy").format(new Date());
        // The statement shows only this year's ledger lines, matched by the year prefix of budat.
        int lines = server.store().find("dealerLedger", r -> DEALER.equals(r.get("dealerId").getAsString())
                && r.get("budat").getAsString().startsWith(year)).size();
        waitFor(() -> rows(statement, R.id.list) == lines);

        View products = card(main, 4, HomeKnowledgeFragment.class);
        waitFor(() -> rows(products, R.id.list) > 0);
        ListView list = products.findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        Intent info = next(main);
        assertEquals(ProductInfoActivity.class.getName(), info.getComponent().getClassName());
        // A materialCode extra is expected exactly when the store holds any materials.
        assertEquals(server.store().find("materials", r -> true).size() > 0, info.getStringExtra("materialCode") != null);
    }
}
