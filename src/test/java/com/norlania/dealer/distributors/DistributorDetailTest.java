/*
 * Opens DistributorBasicInfoActivity for seeded distributors and checks what loads: profile
 * fields, money lines and channel coverage. It also checks the intents fired toward the order list
 * and the yearly sales screen. id1 is the distributor record id and code is the dealer code, which
 * is forwarded to the order list as dealerId. The second test checks that each distributor shows
 * its own money figures, and that a distributor with no money data gets a failure toast while its
 * profile still loads.
 */
package com.norlania.dealer.distributors;

import android.content.Intent;
import android.view.View;

import com.norlania.dealer.R;
import com.norlania.dealer.distributor.DistributorBasicInfoActivity;
import com.norlania.dealer.distributor.DistributorYearSaleActivity;
import com.norlania.dealer.order.OrderDealerListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A distributor's detail with its money and channel figures, its orders and its yearly sales. */
public class DistributorDetailTest extends DistributorTestBase {

    @Test
    public void detailShowsTheDistributorItsMoneyAndOpensOrdersAndYearSales() {
        DistributorBasicInfoActivity a = start(DistributorBasicInfoActivity.class, extras("id1", "8701", "code", "200401"));
        waitFor(() -> "齐鲁丰禾农资".equals(text(a, R.id.txtDistributorName)));
        assertEquals("中化,鲁西", text(a, R.id.txtVyingBrand));
        assertEquals("12万亩", text(a, R.id.txtPlowland));
        assertEquals("有", text(a, R.id.txtTerminalProtocol));
        // Money loads separately from the profile, hence a second wait. text1, the credit-debt
        // line, is hidden for this distributor but shown for the owing one below.
        waitFor(() -> "可用预收款总额: 56000.00元".equals(text(a, R.id.text0)));
        assertEquals(View.GONE, a.findViewById(R.id.text1).getVisibility());
        assertEquals("可用返利金额: 1800.00元", text(a, R.id.text2));
        // The goods section is collapsed until its header is clicked.
        click(a, R.id.item_goods);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_goods_content).getVisibility());
        assertEquals("覆盖率:89%", text(a, R.id.txtCoverage));

        click(a, R.id.item_order);
        Intent orders = next(a);
        assertEquals(OrderDealerListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("200401", orders.getStringExtra("dealerId"));

        click(a, R.id.item_sale_year);
        // The yearly sales intent is started directly. The two product rows show year-on-year
        // rates of 15.0% and -25.0%.
        DistributorYearSaleActivity sales = start(DistributorYearSaleActivity.class, next(a));
        waitFor(() -> rows(sales) == 2);
        assertEquals("复合肥", rowText(sales, 0, R.id.text0));
        assertEquals("920", rowText(sales, 0, R.id.text4));
        assertEquals("15.0%", rowText(sales, 0, R.id.text5));
        assertEquals("-25.0%", rowText(sales, 1, R.id.text5));
    }

    @Test
    public void eachDistributorShowsItsOwnMoneyAndMissingMoneyIsReported() {
        DistributorBasicInfoActivity owing = start(DistributorBasicInfoActivity.class, extras("id1", "8702", "code", "200402"));
        waitFor(() -> "授信欠款: 20000.00元".equals(text(owing, R.id.text1)));
        DistributorBasicInfoActivity own = start(DistributorBasicInfoActivity.class, extras("id1", "8101", "code", "200158"));
        waitFor(() -> "可用预收款总额: 200000.00元".equals(text(own, R.id.text0)));
        DistributorBasicInfoActivity other = start(DistributorBasicInfoActivity.class, extras("id1", "8102", "code", "200201"));
        waitFor(() -> "可用预收款总额: 80000.00元".equals(text(other, R.id.text0)));
        // Inserts a distributor with no money data, and uses its generated id as id1.
        String id = record("distributors", "{dealerId:'200499', dealerName:'无货款农资'}").get("id").getAsString();
        DistributorBasicInfoActivity none = start(DistributorBasicInfoActivity.class, extras("id1", id, "code", "200499"));
        // Both conditions must hold: the money request fails with a toast, yet the name still
        // appears.
        waitFor(() -> "获取货款信息失败".equals(toast()) && "无货款农资".equals(text(none, R.id.txtDistributorName)));
    }
}
