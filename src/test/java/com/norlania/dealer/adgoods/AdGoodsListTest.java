/*
 * Drives ADGoodsListFragActivity under Robolectric against the test server. Each test seeds orders
 * with order(), logs in, starts the list and waits for rows to load on one tab's fragment page.
 * Rows are found by the reservation number read back from server.store(), because that number is
 * what the list shows, not the rowId. Row and button clicks are checked through the next started
 * intent. Filter screens are taken from the started-for-result intent, driven directly, and their
 * result is handed back to the list with back().
 */
package com.norlania.dealer.adgoods;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.ad_goods.ADGoodsBagInfoActivity;
import com.norlania.dealer.ad_goods.ADGoodsDecorateFilterActivity;
import com.norlania.dealer.ad_goods.ADGoodsFilterActivity;
import com.norlania.dealer.ad_goods.ADGoodsInfoActivity;
import com.norlania.dealer.ad_goods.ADGoodsListFragActivity;
import com.norlania.dealer.models.ADGoodsList;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AD goods orders in three tabs: pending audit and all orders, a filter, opening an order. */
public class AdGoodsListTest extends AdGoodsTestBase {

    /**
     * Returns the root view of the fragment at this position in the support fragment manager's
     * list. The tests treat that list order as tab order, so 0 is the first tab's page.
     */
    private static View page(ADGoodsListFragActivity a, int index) {
        Fragment f = a.getSupportFragmentManager().getFragments().get(index);
        return f.getView();
    }

    /**
     * Scans the page's rows and compares the text of view id with rsNum. It returns the first
     * matching index, or -1 when none matches, so callers test >= 0 for presence and < 0 for a row
     * a filter removed. The id is passed in because the store page uses txtReservationNum while
     * the other pages use txtReservationNUM.
     */
    private static int find(View page, String rsNum, int id) {
        for (int i = 0; i < rows(page); i++) {
            if (rsNum.equals(rowText(page, i, id))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clicks the index-th child of the tab layout, so the tab's own click handling runs (including
     * its right check) rather than the pager being moved directly.
     */
    private static void tab(ADGoodsListFragActivity a, int index) {
        ((android.view.ViewGroup) a.findViewById(R.id.tl)).getChildAt(index).performClick();
    }

    @Test
    public void pendingOrdersOpenForAuditAndTheTabsShowEachKind() {
        // Seeds one promo and one package order, both with DEALER as auditor.
        String promo = order("promo", DEALER, "publicityItemVOs", item("materialId", "300100002", "qty", "100", "price", "0.80", "allPrice", "80.00"));
        String bag = order("package", DEALER, "packageItemVOs", item("materialId", "400100002", "qty", "5"));
        // The reservation number is read from the stored order, because rows are matched on the
        // number they show.
        String rsPromo = str(server.store().get("promoOrders", promo), "rsNum");
        loginAs(DEALER, DEALER_PASS);
        ADGoodsListFragActivity list = start(ADGoodsListFragActivity.class, null);
        View first = page(list, 0);
        // Polls until the asynchronous load has filled the first page. The index is then looked up
        // again, since it is only known after loading.
        waitFor(() -> find(first, rsPromo, R.id.txtReservationNUM) >= 0);
        int at = find(first, rsPromo, R.id.txtReservationNUM);
        assertEquals("待审核", rowText(first, at, R.id.txtOrderState));
        assertEquals(DEALER_NAME, rowText(first, at, R.id.txtCustomerName));
        assertEquals("厂家", rowText(first, at, R.id.txtPayer));
        // The click goes to the row's item view. The intent must carry audit=true for the dealer
        // who audits the order, and its json extra must deserialize to an ADGoodsList with the
        // seeded rowId.
        row(first, at).findViewById(R.id.item).performClick();
        Intent open = next(list);
        assertEquals(ADGoodsInfoActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("audit", false));
        assertEquals(promo, new Gson().fromJson(open.getStringExtra("json"), ADGoodsList.class).getRowId());

        // The second tab lists package orders. Its rows open ADGoodsBagInfoActivity instead of the
        // info screen used for promo rows.
        tab(list, 1);
        View bags = page(list, 1);
        String rsBag = str(server.store().get("packageOrders", bag), "rsNum");
        waitFor(() -> find(bags, rsBag, R.id.txtReservationNUM) >= 0);
        assertEquals("李明", rowText(bags, find(bags, rsBag, R.id.txtReservationNUM), R.id.txtApplyPerson));
        row(bags, find(bags, rsBag, R.id.txtReservationNUM)).findViewById(R.id.item).performClick();
        assertEquals(ADGoodsBagInfoActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void aTabOpensOnlyWithItsRight() {
        loginAs(DEALER, DEALER_PASS);
        User user = UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication());
        // The package-list authority is removed from the saved user and written back before the
        // activity starts, so the activity reads the reduced rights.
        user.getAuthorityBunch().remove("promo:package:list");
        UserSingle.getInstance().setUser(RuntimeEnvironment.getApplication(), user);
        ADGoodsListFragActivity list = start(ADGoodsListFragActivity.class, null);
        ViewPager pager = list.findViewById(R.id.myviewPager);
        // The denied tab raises the no_right toast and the pager stays on page 0. Tab 2 needs no
        // removed right, so the pager moves to it.
        tab(list, 1);
        assertEquals(list.getString(R.string.no_right), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        tab(list, 2);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void storeSignOrdersAreFilteredByProcessingSite() {
        // Both store orders are otherwise equal: the first keeps order()'s default processPlace
        // v_1, and the second overrides it with v_2 through the trailing key/value pair.
        String town = order("store", DEALER, "storeItemVOs", item("height", "1", "width", "2", "storeNum", "1"));
        String village = order("store", DEALER, "storeItemVOs", item("height", "1", "width", "2", "storeNum", "1"), "processPlace", "v_2");
        String rsTown = str(server.store().get("storeOrders", town), "rsNum");
        String rsVillage = str(server.store().get("storeOrders", village), "rsNum");
        loginAs(DEALER, DEALER_PASS);
        ADGoodsListFragActivity list = start(ADGoodsListFragActivity.class, null);
        tab(list, 2);
        View signs = page(list, 2);
        waitFor(() -> find(signs, rsTown, R.id.txtReservationNum) >= 0 && find(signs, rsVillage, R.id.txtReservationNum) >= 0);
        assertEquals("待审核", rowText(signs, find(signs, rsTown, R.id.txtReservationNum), R.id.txtOrderState));
        assertEquals("李明", rowText(signs, find(signs, rsTown, R.id.txtReservationNum), R.id.txtSalesman));

        // The store page opens ADGoodsDecorateFilterActivity, not the publicity filter. started()
        // captures the for-result intent, open() builds the filter from it, and back() returns its
        // result.
        signs.findViewById(R.id.btnFilter).performClick();
        ShadowActivity.IntentForResult filterStart = started(list);
        ADGoodsDecorateFilterActivity filter = open(filterStart.intent);
        click(filter, R.id.btnWorkState);
        pick(filter, R.id.name, "村级");
        click(filter, R.id.btn_ok);
        back(list, filterStart, filter);
        // After the processing-site option is picked, the v_1 order must drop out of the reloaded
        // list while the v_2 order stays.
        waitFor(() -> find(signs, rsTown, R.id.txtReservationNum) < 0);
        assertTrue(find(signs, rsVillage, R.id.txtReservationNum) >= 0);
    }

    /** Opens the publicity filter from the list page, lets act fill it, presses OK and hands the result back. */
    private static void filter(ADGoodsListFragActivity list, View page, java.util.function.Consumer<ADGoodsFilterActivity> act) {
        // The callback runs between opening the filter and pressing OK, so assertions inside it
        // see the filter as the list reopened it.
        page.findViewById(R.id.btnFilter).performClick();
        ShadowActivity.IntentForResult filterStart = started(list);
        ADGoodsFilterActivity filter = open(filterStart.intent);
        act.accept(filter);
        click(filter, R.id.btn_ok);
        back(list, filterStart, filter);
    }

    @Test
    public void aStartDateStaysWhenTheFilterIsReopened() {
        String old = order("promo", DEALER, "publicityItemVOs", item("materialId", "300100001", "qty", "1", "price", "12.50", "allPrice", "12.50"));
        String today = order("promo", DEALER, "publicityItemVOs", item("materialId", "300100001", "qty", "1", "price", "12.50", "allPrice", "12.50"));
        // The first order's addDate is rewritten in the store so that it predates the start date
        // accepted in the date dialog. That start date should then hide only this order.
        server.store().get("promoOrders", old).addProperty("addDate", "20200101");
        String rsOld = str(server.store().get("promoOrders", old), "rsNum");
        String rsToday = str(server.store().get("promoOrders", today), "rsNum");
        loginAs(DEALER, DEALER_PASS);
        ADGoodsListFragActivity list = start(ADGoodsListFragActivity.class, null);
        View first = page(list, 0);
        waitFor(() -> find(first, rsOld, R.id.txtReservationNUM) >= 0);
        filter(list, first, f -> {
            click(f, R.id.btnStartDate);
            // confirm() accepts the dialog opened by the start-date button. Waiting for non-empty
            // button text ensures the date was written back before OK is pressed.
            confirm();
            waitFor(() -> !text(f, R.id.btnStartDate).isEmpty());
        });
        waitFor(() -> find(first, rsOld, R.id.txtReservationNUM) < 0 && find(first, rsToday, R.id.txtReservationNUM) >= 0);
        // Reopening the filter must still show the chosen date as yyyy-MM-dd. Pressing OK again
        // reloads with that date, so the old order stays hidden.
        filter(list, first, f -> assertTrue(text(f, R.id.btnStartDate).matches("\\d{4}-\\d{2}-\\d{2}")));
        waitFor(() -> find(first, rsToday, R.id.txtReservationNUM) >= 0);
        assertTrue(find(first, rsOld, R.id.txtReservationNUM) < 0);
    }

    @Test
    public void withNothingToAuditTheAllListShowsAndTheFilterNarrowsIt() {
        // One order has an empty auditId and the other awaits DEALER. For the salesman nothing is
        // pending, so the first page falls back to the all-orders list and a toast says so.
        String passed = order("promo", "", "publicityItemVOs", item("materialId", "300100001", "qty", "1", "price", "12.50", "allPrice", "12.50"));
        String pending = order("promo", DEALER, "publicityItemVOs", item("materialId", "300100001", "qty", "2", "price", "12.50", "allPrice", "25.00"));
        loginAsSalesman();
        ADGoodsListFragActivity list = start(ADGoodsListFragActivity.class, null);
        View first = page(list, 0);
        String rsPassed = str(server.store().get("promoOrders", passed), "rsNum");
        String rsPending = str(server.store().get("promoOrders", pending), "rsNum");
        waitFor(() -> find(first, rsPassed, R.id.txtReservationNUM) >= 0 && find(first, rsPending, R.id.txtReservationNUM) >= 0);
        assertEquals("无待审核订单", ShadowToast.getTextOfLatestToast());
        assertEquals("全部订单", ((TextView) first.findViewById(R.id.txtTitle)).getText().toString());

        first.findViewById(R.id.btnFilter).performClick();
        ShadowActivity.IntentForResult filterStart = started(list);
        ADGoodsFilterActivity filter = open(filterStart.intent);
        // The picked state is echoed in txtOrderState before OK. After the reload, the pending
        // order must be gone and every remaining row must show the picked state.
        click(filter, R.id.btnOrderState);
        pick(filter, R.id.name, "已通过");
        assertEquals("已通过", text(filter, R.id.txtOrderState));
        click(filter, R.id.btn_ok);
        back(list, filterStart, filter);
        waitFor(() -> find(first, rsPending, R.id.txtReservationNUM) < 0);
        assertTrue(find(first, rsPassed, R.id.txtReservationNUM) >= 0);
        for (int i = 0; i < rows(first); i++) {
            assertEquals("已通过", rowText(first, i, R.id.txtOrderState));
        }
        assertFalse(list.isFinishing());
    }
}
