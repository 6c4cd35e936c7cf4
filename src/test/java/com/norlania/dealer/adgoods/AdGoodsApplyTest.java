/*
 * Fills in the three application forms, for promotional goods, bags and store signs, while logged
 * in as a salesman. Each form picks a distributor and adds rows through child picker activities,
 * then submits, and the saved order and any message are checked in the store. Child screens follow
 * one pattern: started captures the intent the caller fired, open creates the child from it, and
 * back returns the child's result to the caller. The caller sees new rows only after back. Record
 * counts are taken before each submit so added() can return just the new records.
 */
package com.norlania.dealer.adgoods;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.ad_goods.AddADGoodsMaterialActivity;
import com.norlania.dealer.ad_goods.AddBagMaterialActivity;
import com.norlania.dealer.ad_goods.AddBagMaterialFilterActivity;
import com.norlania.dealer.ad_goods.AddDecorateMaterialActivity;
import com.norlania.dealer.ad_goods.ApplyADBagActivity;
import com.norlania.dealer.ad_goods.ApplyADDecorateActivity;
import com.norlania.dealer.ad_goods.ApplyADGoodsActivity;
import com.norlania.dealer.ad_goods.ChoseDecorateFormatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Applying for publicity goods, packaging bags and store signs, with their materials or sign rows. */
public class AdGoodsApplyTest extends AdGoodsTestBase {

    /** Opens the distributor picker the caller started, searches the test dealer and takes it. */
    private static void pickDistributor(Activity caller) {
        ShadowActivity.IntentForResult open = started(caller);
        Activity picker = open(open.intent);
        type(picker, R.id.edit_name, DEALER_NAME);
        click(picker, R.id.btn_search);
        // Waits until the search leaves only the test dealer so the tap cannot land on another
        // row.
        waitFor(() -> rows(root(picker)) == 1 && DEALER_NAME.equals(rowText(root(picker), 0, R.id.name)));
        tapRow(picker, 0);
        back(caller, open, picker);
    }

    /** Opens the material picker the caller started, ticks the rows at the given positions and hands them back. */
    private static void tick(Activity caller, ShadowActivity.IntentForResult open, Activity picker, int... positions) {
        for (int at : positions) {
            // Positions index the picker's current list, after any filtering.
            row(root(picker), at).findViewById(R.id.item).performClick();
        }
        click(picker, R.id.btnSubmit);
        back(caller, open, picker);
    }

    @Test
    public void publicityGoodsApplicationIsSavedAndItsAuditorTold() {
        loginAsSalesman();
        ApplyADGoodsActivity apply = start(ApplyADGoodsActivity.class, null);
        assertEquals("李明", text(apply, R.id.txtApplicant));
        // Adding materials is refused until a distributor is chosen; the material picker is then
        // opened with that dealer's id.
        click(apply, R.id.btn_add);
        assertEquals("请先选择经销商", ShadowToast.getTextOfLatestToast());
        click(apply, R.id.btnDistributorName);
        pickDistributor(apply);
        click(apply, R.id.btnGetAddress);
        pick(apply, R.id.name, "常温");
        click(apply, R.id.btnPayer);
        pick(apply, R.id.name, "厂家");
        // Submitting without a purpose is refused with a toast.
        click(apply, R.id.btnSubmit);
        assertEquals("请选择用途", ShadowToast.getTextOfLatestToast());
        click(apply, R.id.btnPurpose);
        pick(apply, R.id.name, "门头");

        click(apply, R.id.btn_add);
        ShadowActivity.IntentForResult open = started(apply);
        assertEquals(DEALER_ID, open.intent.getStringExtra("dealer_id"));
        AddADGoodsMaterialActivity materials = open(open.intent);
        // The chosen dealer has two materials to pick from.
        waitFor(() -> rows(root(materials)) == 2);
        assertEquals("绿禾门头海报", rowText(root(materials), 0, R.id.txtMaterialName));
        tick(apply, open, materials, 0, 1);
        waitFor(() -> rows(root(apply)) == 2);
        // Raises the first row's quantity, which the saved order shows as 2. The 25.80 total
        // covers both rows.
        row(root(apply), 0).findViewById(R.id.btnAdd).performClick();
        assertEquals("25.80元", text(apply, R.id.txtTotalMoney));

        int orders = server.store().all("promoOrders").size();
        int messages = server.store().all("messageRecords").size();
        click(apply, R.id.btnSubmit);
        waitFor(apply::isFinishing);
        JsonObject o = added("promoOrders", orders).get(0);
        // The order goes to the dealer for audit with status 1, and its allPrice matches the shown
        // total.
        assertEquals(DEALER, str(o, "auditPerson"));
        assertEquals("1", str(o, "status"));
        assertEquals("25.80", str(o, "allPrice"));
        JsonObject first = o.getAsJsonArray("publicityItemVOs").get(0).getAsJsonObject();
        assertEquals("300100001", str(first, "materialId"));
        assertEquals("2", str(first, "qty"));
        // The message is checked separately because it may be written after the form closes. It
        // must go to the dealer and point at the new order's id.
        waitFor(() -> server.store().all("messageRecords").size() > messages);
        JsonObject sent = added("messageRecords", messages).get(0);
        assertEquals(DEALER, str(sent, "messReceive"));
        assertEquals(str(o, "id"), str(sent, "modelId"));
    }

    @Test
    public void standardBagsNeedNoAuditAndTheFormCloses() {
        loginAsSalesman();
        ApplyADBagActivity apply = start(ApplyADBagActivity.class, null);
        click(apply, R.id.btnStandard);
        // Choosing the standard type fills the payer without a separate pick.
        pick(apply, R.id.name, "标准内");
        assertEquals("业务主任", text(apply, R.id.txtPayer));
        click(apply, R.id.btnDistributorName);
        pickDistributor(apply);
        click(apply, R.id.btnGetAddress);
        pick(apply, R.id.name, "常温");

        click(apply, R.id.btn_add);
        ShadowActivity.IntentForResult open = started(apply);
        AddBagMaterialActivity bags = open(open.intent);
        waitFor(() -> rows(root(bags)) == 3);
        // The bag filter narrows three bags to one by class; its result returns through back like
        // any picker.
        click(bags, R.id.btnFilter);
        ShadowActivity.IntentForResult filterOpen = started(bags);
        AddBagMaterialFilterActivity filter = open(filterOpen.intent);
        click(filter, R.id.btnFenlei);
        pick(filter, R.id.name, "水溶肥");
        click(filter, R.id.btn_ok);
        back(bags, filterOpen, filter);
        waitFor(() -> rows(root(bags)) == 1);
        assertEquals("绿禾水溶肥包装袋", rowText(root(bags), 0, R.id.txtMaterialName));
        tick(apply, open, bags, 0);
        waitFor(() -> rows(root(apply)) == 1);

        click(apply, R.id.btnSubmit);
        // Remarks are required before submitting.
        assertEquals("请输入领用说明", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.editRemarks, "秋季备货");
        int orders = server.store().all("packageOrders").size();
        int messages = server.store().all("messageRecords").size();
        click(apply, R.id.btnSubmit);
        waitFor(apply::isFinishing);
        JsonObject o = added("packageOrders", orders).get(0);
        // Standard bags are saved with status 2 and bearer 2, and no message is written.
        assertEquals("2", str(o, "status"));
        assertEquals("2", str(o, "bearer"));
        assertEquals("400100003", str(o.getAsJsonArray("packageItemVOs").get(0).getAsJsonObject(), "materialId"));
        assertEquals(messages, server.store().all("messageRecords").size());
    }

    @Test
    public void storeSignRowsAreEditedAndTheApplicationSaved() {
        loginAsSalesman();
        ApplyADDecorateActivity apply = start(ApplyADDecorateActivity.class, null);
        // The sign application number is fetched on open. Wait for its DZ prefix and keep it, to
        // match storeId later.
        waitFor(() -> text(apply, R.id.txtDecorateNumber).startsWith("DZ"));
        String code = text(apply, R.id.txtDecorateNumber);
        click(apply, R.id.btnDistributorName);
        pickDistributor(apply);
        // Picking a distributor fills in its province; the city and town pickers then take their
        // first option.
        waitFor(() -> !"请选择".equals(text(apply, R.id.txtProvince)));
        click(apply, R.id.btnCity);
        pickOption(0);
        click(apply, R.id.btnTown);
        pickOption(0);
        click(apply, R.id.btnProcessSite);
        pick(apply, R.id.name, "乡镇");

        click(apply, R.id.btn_add);
        ShadowActivity.IntentForResult add = started(apply);
        AddDecorateMaterialActivity editor = open(add.intent);
        type(editor, R.id.editLength, "2");
        type(editor, R.id.editWidth, "3");
        // Area is length times width to two decimals, so 2 by 3 shows 6.00.
        assertEquals("6.00", text(editor, R.id.txtAcreage));
        type(editor, R.id.editCount, "2");
        click(editor, R.id.btnSubmit);
        // A format must be chosen before the row can be saved.
        assertEquals("请选择版式", ShadowToast.getTextOfLatestToast());
        click(editor, R.id.btnBanshi);
        ShadowActivity.IntentForResult formatOpen = started(editor);
        ChoseDecorateFormatActivity formats = open(formatOpen.intent);
        waitFor(() -> rows(root(formats)) == 2);
        // Tapping a format's image opens a preview carrying the image list; tapping the row itself
        // chooses the format.
        row(root(formats), 0).findViewById(R.id.item_image).performClick();
        Intent image = next(formats);
        assertEquals("https://img.example/store/version-a.png", image.getStringArrayListExtra("images").get(0));
        tapRow(formats, 0);
        back(editor, formatOpen, formats);
        click(editor, R.id.btnSaleBrand);
        pick(editor, R.id.name, "绿禾");
        click(editor, R.id.btnSubmit);
        back(apply, add, editor);
        waitFor(() -> rows(root(apply)) == 1);
        assertEquals("A版", rowText(root(apply), 0, R.id.txtBanshi));
        assertEquals("6.00", rowText(root(apply), 0, R.id.txtAcreage));

        // Modify reopens the editor with the row's values. Changing the count to 3 must update
        // that row.
        row(root(apply), 0).findViewById(R.id.btn_modify).performClick();
        ShadowActivity.IntentForResult modify = started(apply);
        AddDecorateMaterialActivity again = open(modify.intent);
        assertEquals("2", text(again, R.id.editCount));
        assertEquals("A版", text(again, R.id.txtBanshi));
        type(again, R.id.editCount, "3");
        click(again, R.id.btnSubmit);
        back(apply, modify, again);
        waitFor(() -> "3".equals(rowText(root(apply), 0, R.id.txtCount)));

        int orders = server.store().all("storeOrders").size();
        int messages = server.store().all("messageRecords").size();
        click(apply, R.id.btnSubmit);
        waitFor(apply::isFinishing);
        JsonObject o = added("storeOrders", orders).get(0);
        // The stored order keeps the fetched number as storeId, and processPlace holds the picked
        // option's code. The row stores the codes of the chosen format and brand.
        assertEquals(code, str(o, "storeId"));
        assertEquals("v_1", str(o, "processPlace"));
        waitFor(() -> server.store().all("messageRecords").size() > messages);
        List<JsonObject> sent = added("messageRecords", messages);
        // Store sign applications send their message with source 12.
        assertEquals("12", str(sent.get(0), "messSource"));
        JsonObject item = o.getAsJsonArray("storeItemVOs").get(0).getAsJsonObject();
        assertEquals("3", str(item, "storeNum"));
        assertEquals("v_1", str(item, "version"));
        assertEquals("v_1", str(item, "saleBrand"));
        assertTrue(str(o, "country") != null);
    }

    @Test
    public void aBagMaterialFilterRecreatedAfterAPickKeepsItsQuery() {
        loginAsSalesman();
        AddBagMaterialActivity bags = start(AddBagMaterialActivity.class, null);
        waitFor(() -> rows(root(bags)) > 1);
        click(bags, R.id.btnFilter);
        ShadowActivity.IntentForResult filterOpen = started(bags);
        // Built with a controller instead of start so that this very activity can be recreated.
        ActivityController<AddBagMaterialFilterActivity> c = Robolectric.buildActivity(AddBagMaterialFilterActivity.class, filterOpen.intent).setup();
        click(c.get(), R.id.btnFenlei);
        pick(c.get(), R.id.name, "水溶肥");
        // e.g. the device is turned
        AddBagMaterialFilterActivity filter = c.recreate().get();
        // After recreation the chosen class must still show and still apply: OK must narrow the
        // bags to the one matching bag.
        assertEquals("水溶肥", text(filter, R.id.txtMaterialClass));
        click(filter, R.id.btn_ok);
        back(bags, filterOpen, filter);
        waitFor(() -> rows(root(bags)) == 1);
        assertEquals("绿禾水溶肥包装袋", rowText(root(bags), 0, R.id.txtMaterialName));
    }
}
