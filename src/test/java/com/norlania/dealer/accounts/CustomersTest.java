/*
 * Tests the dealer balance and dealer statement screens: their dealer lists, the balance filter,
 * and each dealer's detail screen. A dealer's detail is reached by tapping the check button on its
 * row; the Intent that tap records is used to start the detail screen directly. The filter screen
 * chains company, region, department and salesman pickers, where changing a higher level resets
 * the levels under it; the choice is read from ModelSingle. Records added to the shared store are
 * deleted in finally blocks where the test cleans up.
 */
package com.norlania.dealer.accounts;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.customer_remainder.CustomerRemainderActivity;
import com.norlania.dealer.customer_remainder.CustomerRemainderFilterActivity;
import com.norlania.dealer.customer_remainder.CustomerRemainderInfoActivity;
import com.norlania.dealer.customer_statement.CustomerStatementActivity;
import com.norlania.dealer.customer_statement.CustomerStatementInfoActivity;
import com.norlania.dealer.models.CustomerFilterData;
import com.norlania.dealer.models.ModelSingle;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dealer balances and dealer statements: the dealer lists, their filter and each dealer's detail. */
public class CustomersTest extends AccountsTestBase {

    /** Taps the check button of the row of dealer dealerId and returns the start it made. */
    private static Intent openDealer(Activity list, String dealerId) {
        // Only rows already loaded are searched, so the dealer must appear on the first page.
        waitFor(() -> rows(list, R.id.mlist) > 0);
        for (int i = 0; i < rows(list, R.id.mlist); i++) {
            if (dealerId.equals(rowText(list, R.id.mlist, i, R.id.txtDistributorNumber))) {
                row(list, R.id.mlist, i).findViewById(R.id.btn_check).performClick();
                return next(list);
            }
        }
        // Fails the test when no loaded row shows that dealer number.
        throw new AssertionError(dealerId + " not listed");
    }

    private static int officeIndex(String id) {
        // Gives the position of the office among the stored level-1 offices, in store order; the
        // company picker is expected to list them in the same order.
        List<JsonObject> tops = server.store().find("offices", r -> "1".equals(str(r, "level")));
        for (int i = 0; i < tops.size(); i++) {
            if (id.equals(str(tops.get(i), "id"))) {
                return i;
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void dealerBalanceShowsTheFiguresAtTheChosenDate() {
        CustomerRemainderActivity list = start(CustomerRemainderActivity.class, null);
        // The detail screen is started with the Intent recorded by the check tap, so it receives
        // the dealer that was tapped.
        CustomerRemainderInfoActivity info = start(CustomerRemainderInfoActivity.class, openDealer(list, DEALER));
        // The rest of the figures are checked without waiting, so they must be shown in the same
        // update as the remaining balance.
        waitFor(() -> "¥7000.00".equals(text(info, R.id.txtRemaining)));
        assertShown(info, R.id.txtCashDeposit, "¥5000.00");
        assertShown(info, R.id.txtOrderExpense, "¥4500.00");
        assertShown(info, R.id.txtRebate, "¥2100.00");
        assertShown(info, R.id.txtNoSettlement, "¥1500.00");

        click(info, R.id.btnDeadline);
        // Choosing a new deadline reloads the figures for that date, which replaces the balance
        // and order expense.
        pickDate(2026, 7, 1);
        assertShown(info, R.id.txtDeadline, "2026-07-01");
        waitFor(() -> "¥15000.00".equals(text(info, R.id.txtRemaining)));
        assertShown(info, R.id.txtOrderExpense, "¥3000.00");
    }

    @Test
    public void dealerListFiltersByCompanyAndANewCompanyDropsTheRegion() {
        loginAsSalesman();
        // A second level-1 company with one level-2 branch under it lets the test pick a region
        // and then switch companies.
        JsonObject other = new JsonObject();
        other.addProperty("id", "7691");
        other.addProperty("name", "华北大区");
        other.addProperty("level", "1");
        server.store().save("offices", other);
        JsonObject otherBranch = new JsonObject();
        otherBranch.addProperty("id", "7692");
        otherBranch.addProperty("name", "河北分公司");
        otherBranch.addProperty("parentId", "7691");
        otherBranch.addProperty("level", "2");
        server.store().save("offices", otherBranch);
        try {
            CustomerRemainderActivity list = start(CustomerRemainderActivity.class, null);
            int all = server.store().all("distributors").size();
            waitFor(() -> rows(list, R.id.mlist) == Math.min(all, 20));

            click(list, R.id.btn_filter);
            // The filter is opened for a result, so the recorded request is kept and answered
            // below.
            ShadowActivity.IntentForResult open = started(list);
            CustomerRemainderFilterActivity filter = start(CustomerRemainderFilterActivity.class, open.intent);
            click(filter, R.id.btnSalesCompany);
            pickOption(officeIndex("7691"));
            click(filter, R.id.btnSalesRegion);
            pickOption(0);
            assertShown(filter, R.id.txtSalesRegion, "河北分公司");
            click(filter, R.id.btnSalesCompany);
            // Switching back to the first company must drop the chosen region to the "any" label,
            // so only the company id is returned and the region id is null.
            pickOption(officeIndex("9501"));
            assertShown(filter, R.id.txtSalesCompany, "华东大区");
            assertShown(filter, R.id.txtSalesRegion, "不限");
            click(filter, R.id.btn_ok);
            CustomerFilterData chosen = (CustomerFilterData) ModelSingle.getInstance().getModel();
            assertEquals("9501", chosen.getXsgsId());
            assertNull(chosen.getXsdqId());

            // Delivers RESULT_OK to the list, which reloads using the filter stored in
            // ModelSingle; the count check above makes sure the filter really narrows the list.
            shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
            int inCompany = server.store().find("distributors", r -> "9501".equals(str(r, "officeHead"))).size();
            assertTrue(inCompany < all);
            waitFor(() -> rows(list, R.id.mlist) == inCompany);
        } finally {
            server.store().delete("offices", "7691");
            server.store().delete("offices", "7692");
        }
    }

    @Test
    public void aNewDepartmentDropsTheSalesman() {
        // The added department is second under the region, so switching to it must reset the
        // salesman picked under the first.
        record("offices", "{id:'7695', name:'淄博办事处', parentId:'9502', level:'3'}");
        CustomerRemainderFilterActivity filter = start(CustomerRemainderFilterActivity.class, null);
        click(filter, R.id.btnSalesCompany);
        pickOption(officeIndex("9501"));
        click(filter, R.id.btnSalesRegion);
        pickOption(0);
        click(filter, R.id.btnSalesDepartment);
        pickOption(0);
        assertShown(filter, R.id.txtSalesDepartment, "济南办事处");
        click(filter, R.id.btnSalesman);
        pickOption(0);
        assertShown(filter, R.id.txtSalesman, "李明");
        click(filter, R.id.btnSalesDepartment);
        pickOption(1);
        assertShown(filter, R.id.txtSalesDepartment, "淄博办事处");
        assertShown(filter, R.id.txtSalesman, "不限");
        click(filter, R.id.btn_ok);
        CustomerFilterData chosen = (CustomerFilterData) ModelSingle.getInstance().getModel();
        assertEquals("7695", chosen.getXsksId());
        // Only the new department id is returned; the dropped salesman comes back null.
        assertNull(chosen.getXszrId());
    }

    @Test
    public void dealerStatementListsTheLinesBetweenTheDates() {
        CustomerStatementActivity list = start(CustomerStatementActivity.class, null);
        CustomerStatementInfoActivity info = start(CustomerStatementInfoActivity.class, openDealer(list, DEALER));
        click(info, R.id.txtStartDate);
        pickDate(2026, 1, 1);
        click(info, R.id.txtEndDate);
        pickDate(2026, 12, 31);
        // The full year range gives four statement lines; the second row's balance follows from
        // the first: 50000.00 received less 32000.00 used leaves 18000.00.
        waitFor(() -> rows(info, R.id.mlist) == 4);
        assertEquals("银行来款", rowText(info, R.id.mlist, 0, R.id.txtSummary));
        assertEquals("来款/元", rowText(info, R.id.mlist, 0, R.id.labelP));
        assertEquals("50000.00", rowText(info, R.id.mlist, 0, R.id.txtProceeds));
        assertEquals("耗用/元", rowText(info, R.id.mlist, 1, R.id.labelP));
        assertEquals("32000.00", rowText(info, R.id.mlist, 1, R.id.txtProceeds));
        assertEquals("18000.00", rowText(info, R.id.mlist, 1, R.id.txtRemaining));

        click(info, R.id.txtStartDate);
        // A later start date leaves only the last two lines, and the first line shown carries its
        // own running balance.
        pickDate(2026, 6, 1);
        waitFor(() -> rows(info, R.id.mlist) == 2);
        assertEquals("2026-09-02", rowText(info, R.id.mlist, 0, R.id.txtDate));
        assertEquals("38000.00", rowText(info, R.id.mlist, 0, R.id.txtRemaining));
    }

    @Test
    public void statementOpenedWithoutADealerShowsTheUsersOwn() {
        // Started with no Intent, the statement screen shows the logged-in dealer's own statement,
        // with the same four lines.
        CustomerStatementInfoActivity info = start(CustomerStatementInfoActivity.class, null);
        click(info, R.id.txtStartDate);
        pickDate(2026, 1, 1);
        click(info, R.id.txtEndDate);
        pickDate(2026, 12, 31);
        waitFor(() -> rows(info, R.id.mlist) == 4);
        assertEquals("11500.00", rowText(info, R.id.mlist, 3, R.id.txtRemaining));
    }
}
