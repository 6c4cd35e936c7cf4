/*
 * Tests the fertiliser catalogue used when ordering, with its sort tabs and filter screen, and the
 * order list's links to the order detail and the new-order form. Screens pass results through
 * handBack and open, and each check waits for the list to load again.
 */
package com.norlania.dealer.orders;

import android.content.Intent;

import com.norlania.dealer.R;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.order.AddHuafeiMaterialActivity;
import com.norlania.dealer.order.AddHuafeiMaterialFilterActivity;
import com.norlania.dealer.order.AddOrderActivity;
import com.norlania.dealer.order.OrderInfoActivity;
import com.norlania.dealer.order.OrderListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MaterialsTest extends OrdersTestBase {

    /**
     * Catalogue extras: the dealer with its name, truck transport "20", factory v_1 and ovat "0".
     */
    private static Intent extras() {
        return new Intent().putExtra("dealerId", DEALER).putExtra("dealerName", "青禾农资经销部").putExtra("transType", "20")
                .putExtra("factory", "v_1").putExtra("ovat", "0");
    }

    @Test
    public void sortTabsAndTheFilterNarrowTheCatalogueAndAnUnpricedMaterialIsNotPicked() {
        AddHuafeiMaterialActivity a = start(AddHuafeiMaterialActivity.class, extras());
        // Unfiltered, the catalogue lists four materials; btn_tf leaves only 100300523 and
        // center_product only 100300412.
        waitFor(() -> rows(a, R.id.list) == 4);
        click(a, R.id.btn_tf);
        waitFor(() -> rows(a, R.id.list) == 1);
        assertEquals("100300523", rowText(a, R.id.list, 0, R.id.materialCode));
        click(a, R.id.center_product);
        waitFor(() -> rows(a, R.id.list) == 1 && rowText(a, R.id.list, 0, R.id.materialCode).equals("100300412"));

        // A bag weight picked in the filter is sent back through two screens; with 50kg applied
        // together with the current tab, no material is left.
        click(a, R.id.huafei_filter);
        AddHuafeiMaterialFilterActivity filter = open(a, AddHuafeiMaterialFilterActivity.class);
        click(filter, R.id.btnBagWeight);
        SelectDataDictionaryActivity weights = open(filter, SelectDataDictionaryActivity.class);
        waitFor(() -> rowWith(weights, R.id.list, R.id.name, "50kg") >= 0);
        clickRow(weights, R.id.list, rowWith(weights, R.id.list, R.id.name, "50kg"));
        handBack(filter, weights);
        assertEquals("50kg", text(filter, R.id.txtBagWeight));
        click(filter, R.id.btn_ok);
        handBack(a, filter);
        waitFor(() -> rows(a, R.id.list) == 0);

        // A fresh screen starts unfiltered. Clicking 100300634 shows the supply-halted toast and
        // leaves its check unselected.
        AddHuafeiMaterialActivity b = start(AddHuafeiMaterialActivity.class, extras());
        waitFor(() -> rowWith(b, R.id.list, R.id.materialCode, "100300634") >= 0);
        int row = rowWith(b, R.id.list, R.id.materialCode, "100300634");
        clickRow(b, R.id.list, row);
        waitFor(() -> "该物料暂停供货".equals(toast()));
        assertFalse(row(b, R.id.list, row).findViewById(R.id.check).isSelected());
    }

    @Test
    public void theOrderListScreenShowsTheSameOrdersAndAddsWithTypeOne() {
        // The order 4500077001 opens its detail with id 77001, and the add button starts the order
        // form with type "1" passed as a string.
        OrderListActivity a = start(OrderListActivity.class, new Intent().putExtra("type", 0));
        waitFor(() -> rowWith(a, R.id.list, R.id.txtOrderNumber, "4500077001") >= 0);
        clickRow(a, R.id.list, rowWith(a, R.id.list, R.id.txtOrderNumber, "4500077001"));
        Intent info = next(a);
        assertEquals(OrderInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("77001", info.getStringExtra("id"));
        click(a, R.id.btn_add);
        Intent add = next(a);
        assertEquals(AddOrderActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("type"));
    }
}
