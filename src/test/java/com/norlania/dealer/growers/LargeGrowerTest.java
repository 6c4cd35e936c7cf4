/*
 * Covers the large-grower screens against the seeded dealer. They include the company list and the
 * own list behind the right-hand segment, with search, a toggling sort, an acreage filter and the
 * map hand-off, then the add form and the detail screen. Own growers are seeded through the base
 * class. Growers the form adds are read back from the server store to see how picked options are
 * saved. Screens started for a result are launched by the test from the recorded intent and
 * answered by hand.
 */
package com.norlania.dealer.growers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.account_management.AccountRecordActivity;
import com.norlania.dealer.large_grower.AddLargeGrowerActivity;
import com.norlania.dealer.large_grower.LargeGrowerBasicInfoActivity;
import com.norlania.dealer.large_grower.LargeGrowerListActivity;
import com.norlania.dealer.large_grower.LargeGrowerListFilterActivity;
import com.norlania.dealer.large_grower.LargeGrowerVisitListActivity;
import com.norlania.dealer.map.MapMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Large growers: the two lists with search, sort, filter and map, adding an own grower, and the detail. */
public class LargeGrowerTest extends GrowersTestBase {

    /**
     * The company side has no add button and shows its seeded grower's dealer, acreage, order rate
     * and distance; the own side then lists the two seeded own growers.
     */
    @Test
    public void listsBothSidesWithSearchSortFilterAndMap() {
        ownGrower("甲户一", "100");
        ownGrower("甲户二", "300");
        LargeGrowerListActivity a = openList(LargeGrowerListActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.btn_add).getVisibility());
        search(a, R.id.txtGrowerName, "刘长顺", 1);
        assertEquals("200158", rowText(a, 0, R.id.txtDistributorNumber));
        assertEquals("青禾农资经销部", rowText(a, 0, R.id.txtDistributorName));
        assertEquals("200亩", rowText(a, 0, R.id.tv_plant_num));
        assertEquals("40.00%", rowText(a, 0, R.id.tv_order_rate));
        assertEquals("李明", rowText(a, 0, R.id.tv_bussinessManName));
        assertTrue(rowText(a, 0, R.id.txtDistance).endsWith("km"));

        // After the switch to own growers the list is expected to be empty before the next search.
        click(a, R.id.tv_seg_right);
        waitFor(() -> rows(a) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_add).getVisibility());
        search(a, R.id.txtGrowerName, "甲户", 2);
        // Picking sort option 1 twice flips the order: first 甲户一 (acreage 100) leads, then 甲户二
        // (300).
        click(a, R.id.btn_sort);
        pickOption(1);
        waitFor(() -> "甲户一".equals(rowText(a, 0, R.id.txtGrowerName)));
        click(a, R.id.btn_sort);
        pickOption(1);
        waitFor(() -> "甲户二".equals(rowText(a, 0, R.id.txtGrowerName)));

        click(a, R.id.btn_filter);
        ShadowActivity.IntentForResult open = started(a);
        // The filter screen learns the side from the type extra, "2" for own growers.
        assertEquals("2", open.intent.getStringExtra("type"));
        LargeGrowerListFilterActivity filter = start(LargeGrowerListFilterActivity.class, open.intent);
        // A maximum acreage of 200 keeps 甲户一 (100) and drops 甲户二 (300).
        type(filter, R.id.editMaxGrowAcreage, "200");
        click(filter, R.id.btn_ok);
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        waitFor(() -> rows(a) == 1 && "甲户一".equals(rowText(a, 0, R.id.txtGrowerName)));

        click(a, R.id.btn_map);
        Intent map = next(a);
        assertEquals(MapMainActivity.class.getName(), map.getComponent().getClassName());
        // Growers open the map on tab 1, with the own-side type passed along.
        assertEquals(1, map.getIntExtra("tab", 0));
        assertEquals("2", map.getStringExtra("type"));
    }

    /**
     * Each submit is refused with a toast naming the first missing or wrong field, in form order:
     * type, terminal, crop cover, then demand against orders.
     */
    @Test
    public void addOwnGrowerRefusesMissingFieldsThenIsListed() {
        AddLargeGrowerActivity add = start(AddLargeGrowerActivity.class, null);
        waitFor(add::isLocation);
        click(add, R.id.btnSubmit);
        assertEquals("请选择种植大户类型", ShadowToast.getTextOfLatestToast());
        click(add, R.id.btnSelectBigFarmerType);
        // The terminal-type grower shows the terminal block and then asks for a terminal, so the
        // test switches to the crop type.
        pick(add, R.id.name, "终端商种植大户", true);
        assertEquals(View.VISIBLE, add.findViewById(R.id.LayoutTerminal).getVisibility());
        click(add, R.id.btnSubmit);
        assertEquals("请选择终端商", ShadowToast.getTextOfLatestToast());
        click(add, R.id.btnSelectBigFarmerType);
        pick(add, R.id.name, "粮食种植", true);
        type(add, R.id.editContact, "乙户新");
        type(add, R.id.editPhone, "13712345678");
        add.findViewById(R.id.radioMan).performClick();
        click(add, R.id.btnBelongCounty);
        pick(add, R.id.name, "历城区", true);
        click(add, R.id.btnBelongTown);
        pick(add, R.id.name, "唐冶街道", true);
        type(add, R.id.editGrowAcreage, "80");
        click(add, R.id.btnSubmit);
        assertEquals("请选择作物覆盖", ShadowToast.getTextOfLatestToast());
        click(add, R.id.btnGrowType);
        pick(add, R.id.txtPlantName, "小麦", true);
        type(add, R.id.editDistBrand, "绿禾");
        type(add, R.id.editOtherBrand, "史丹利");
        type(add, R.id.editTotalDemand, "10");
        type(add, R.id.editOrderQuantity, "20");
        click(add, R.id.btnSubmit);
        // An order of 20 against a total demand of 10 is refused; 5 is then accepted.
        assertEquals("总需求量应该大于订货量", ShadowToast.getTextOfLatestToast());
        type(add, R.id.editOrderQuantity, "5");
        click(add, R.id.btnSubmit);
        waitFor(add::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // forget gets the new row before any assert below can fail.
        forget("largeGrowers", r -> "乙户新".equals(str(r, "bigfarmersPerson")));
        JsonObject saved = server.store().find("largeGrowers", r -> "乙户新".equals(str(r, "bigfarmersPerson"))).get(0);
        // The type picked by name is saved as a code: this one as v_1, while the seeded own
        // growers carry v_2, shown as 经济作物.
        assertEquals("v_1", str(saved, "bigfarmersType"));
        assertEquals("200158", str(saved, "kjDealer"));
        assertEquals("370112001", str(saved, "kjTowninfo"));
        assertEquals("小麦", str(saved, "plantCover"));
        assertEquals("史丹利", str(saved, "brandOther"));
        // radioMan is saved as sex "1"; the seeded growers use "0".
        assertEquals("1", str(saved, "sex"));
        // The coordinate is the base-class location written longitude first: locateAt(36.650,
        // 117.000) comes out as "117.0,36.65".
        assertEquals("117.0,36.65", str(saved, "bigFarmersCoordinate"));

        LargeGrowerListActivity a = openList(LargeGrowerListActivity.class);
        click(a, R.id.tv_seg_right);
        search(a, R.id.txtGrowerName, "乙户新", 1);
        // Order rate is orders over total demand: 5 / 10 gives 50.00%.
        assertEquals("50.00%", rowText(a, 0, R.id.tv_order_rate));
    }

    /**
     * Type "1" with id1 8351 opens the seeded company grower, which has the account-record button;
     * an own grower (type "2") hides that button and offers its visit records.
     */
    @Test
    public void detailShowsCompanyAndOwnGrowers() {
        LargeGrowerBasicInfoActivity info = start(LargeGrowerBasicInfoActivity.class, extras("type", "1", "id1", "8351"));
        waitFor(() -> "刘长顺".equals(text(info, R.id.txtContact)));
        assertEquals("粮食种植", text(info, R.id.txtLargeGrowerType));
        assertEquals("中化,鲁西", text(info, R.id.txtVyingBrand));
        assertEquals("历城区", text(info, R.id.tv_city));
        assertEquals("东坞村", text(info, R.id.tv_village));
        assertEquals("40.00%", text(info, R.id.txtOrderRate));
        assertEquals("李明", text(info, R.id.txtDirector));
        click(info, R.id.btn_accout_record);
        Intent accounts = next(info);
        assertEquals(AccountRecordActivity.class.getName(), accounts.getComponent().getClassName());
        assertEquals("8351", accounts.getStringExtra("id"));
        assertEquals("刘长顺", accounts.getStringExtra("person"));

        // The own grower's id comes from the record created on the server, and the visit list
        // receives it as mBigfarmerID.
        String id = str(ownGrower("甲户三", "90"), "id");
        LargeGrowerBasicInfoActivity mine = start(LargeGrowerBasicInfoActivity.class, extras("type", "2", "id1", id));
        waitFor(() -> "甲户三".equals(text(mine, R.id.txtContact)));
        assertEquals("经济作物", text(mine, R.id.txtLargeGrowerType));
        assertEquals("绿禾", text(mine, R.id.txtDistBrand));
        assertEquals(View.GONE, mine.findViewById(R.id.btn_accout_record).getVisibility());
        click(mine, R.id.btnLatestVisitRecard);
        Intent visits = next(mine);
        assertEquals(LargeGrowerVisitListActivity.class.getName(), visits.getComponent().getClassName());
        assertEquals(id, visits.getStringExtra("mBigfarmerID"));
    }
}
