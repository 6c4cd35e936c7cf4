/*
 * Opens each kind of order's detail screen the way a message tap would, by passing the order id as
 * the only extra, then audits it. Each order is created in the store by order() with the dealer as
 * its auditor. Approval must set status 2 and send one message. Rejection needs a typed opinion,
 * sets status 9 and tells the salesman. The store sign case also checks that a user who is not the
 * auditor does not see the audit panel.
 */
package com.norlania.dealer.adgoods;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.ad_goods.ADGoodsBagInfoActivity;
import com.norlania.dealer.ad_goods.ADGoodsDecorateInfoActivity;
import com.norlania.dealer.ad_goods.ADGoodsInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Viewing one order of each kind and auditing it: approval hands it on with a message, rejection needs an opinion. */
public class AdGoodsAuditTest extends AdGoodsTestBase {

    /**
     * Builds the intent a message tap gives, carrying the order id under modleId.
     */
    private static Intent fromMessage(String rowId) {
        return new Intent().putExtra("modleId", rowId);
    }

    @Test
    public void publicityOrderIsApprovedAndHandedToTheNextAuditor() {
        String id = order("promo", DEALER, "publicityItemVOs",
                item("materialId", "300100001", "qty", "4", "price", "12.50", "allPrice", "50.00"));
        loginAs(DEALER, DEALER_PASS);
        ADGoodsInfoActivity info = start(ADGoodsInfoActivity.class, fromMessage(id));
        waitFor(() -> rows(root(info)) == 1);
        assertEquals(DEALER_NAME, text(info, R.id.txtDistributorName));
        assertEquals("李明", text(info, R.id.txtApplicant));
        assertEquals("50.00元", text(info, R.id.total_price));
        assertEquals("绿禾门头海报", rowText(root(info), 0, R.id.txtMaterialName));
        // The remaining quantity is shown as a decimal, so qty 4 reads 4.0.
        assertEquals("4.0", rowText(root(info), 0, R.id.txtNotGet));
        // Audit controls show because the logged-in dealer is this order's auditor.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_audit).getVisibility());

        int messages = server.store().all("messageRecords").size();
        click(info, R.id.btnOK);
        waitFor(info::isFinishing);
        JsonObject o = server.store().get("promoOrders", id);
        assertEquals("2", str(o, "status"));
        // Approval sets status 2 and hands the order to auditor ck001, who gets exactly one
        // message with source 10.
        assertEquals("ck001", str(o, "auditPerson"));
        List<JsonObject> sent = added("messageRecords", messages);
        assertEquals(1, sent.size());
        assertEquals("ck001", str(sent.get(0), "messReceive"));
        assertEquals(id, str(sent.get(0), "modelId"));
        assertEquals("10", str(sent.get(0), "messSource"));
    }

    @Test
    public void bagOrderRejectionNeedsAnOpinionAndTellsTheApplicant() {
        String id = order("package", DEALER, "packageItemVOs", item("materialId", "400100001", "qty", "30"));
        loginAs(DEALER, DEALER_PASS);
        ADGoodsBagInfoActivity info = start(ADGoodsBagInfoActivity.class, fromMessage(id));
        waitFor(() -> rows(root(info)) == 1);
        assertEquals("标准外", text(info, R.id.txtStandard));
        assertEquals("绿禾50kg编织袋", rowText(root(info), 0, R.id.txtMaterialName));
        click(info, R.id.btnNotOK);
        // Rejecting with an empty opinion is refused with a toast.
        assertEquals("驳回信息不能为空", ShadowToast.getTextOfLatestToast());

        int messages = server.store().all("messageRecords").size();
        type(info, R.id.editAuditOpinion, "数量过多");
        click(info, R.id.btnNotOK);
        waitFor(info::isFinishing);
        JsonObject o = server.store().get("packageOrders", id);
        // Rejection sets status 9, keeps the opinion as the first audit entry and messages the
        // salesman with source 11.
        assertEquals("9", str(o, "status"));
        assertEquals("数量过多", str(o.getAsJsonArray("audits").get(0).getAsJsonObject(), "opinion"));
        List<JsonObject> sent = added("messageRecords", messages);
        assertEquals(SALESMAN, str(sent.get(0), "messReceive"));
        assertEquals("11", str(sent.get(0), "messSource"));
    }

    @Test
    public void storeSignOrderShowsItsRowsAndOnlyItsAuditorMayAudit() {
        String id = order("store", DEALER, "storeItemVOs", item("height", "2", "width", "3.5", "storeNum", "1",
                "saleBrand", "v_1", "storeType", "v_2", "terminalName", "东坞农资店", "version", "v_1"));
        loginAsSalesman();
        ADGoodsDecorateInfoActivity seen = start(ADGoodsDecorateInfoActivity.class, fromMessage(id));
        waitFor(() -> rows(root(seen)) == 1);
        // The salesman who applied sees the rows but not the audit panel.
        assertEquals(View.GONE, seen.findViewById(R.id.layout_audit).getVisibility());
        assertEquals("绿禾", rowText(root(seen), 0, R.id.txtSaleBrand));
        // Codes stored on the row (saleBrand v_1, storeType v_2) are shown as option names.
        assertEquals("种子店", rowText(root(seen), 0, R.id.txtDecorateType));
        assertEquals("乡镇", text(seen, R.id.txtPlace));

        loginAs(DEALER, DEALER_PASS);
        ADGoodsDecorateInfoActivity info = start(ADGoodsDecorateInfoActivity.class, fromMessage(id));
        // For the dealer, the audit panel appears only after the order loads, so it is waited for
        // rather than asserted at once.
        waitFor(() -> info.findViewById(R.id.layout_audit).getVisibility() == View.VISIBLE);
        int messages = server.store().all("messageRecords").size();
        click(info, R.id.btnOK);
        waitFor(info::isFinishing);
        assertEquals("2", str(server.store().get("storeOrders", id), "status"));
        assertTrue(added("messageRecords", messages).size() == 1);
    }
}
