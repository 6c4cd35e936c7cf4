/*
 * Covers the model-field screens against the seeded dealer. They include the company list with a
 * seeded field, and the own list behind the right-hand segment with a minimum-acreage filter and
 * the map hand-off. The type picker, the add form tied to an own grower and the detail for both
 * sides are covered too. Own fields are seeded through the base class with type code "1". Fields
 * the form adds are read back from the server store. Screens started for a result are launched by
 * the test from the recorded intent and answered by hand.
 */
package com.norlania.dealer.growers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.map.MapMainActivity;
import com.norlania.dealer.model_field.AddModelFieldActivity;
import com.norlania.dealer.model_field.ModelFieldBasicInfoActivity;
import com.norlania.dealer.model_field.ModelFieldCheckListActivity;
import com.norlania.dealer.model_field.ModelFieldFilterActivity;
import com.norlania.dealer.model_field.ModelFieldListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Model fields: the two lists with search, filter and map, adding an own field, and the detail. */
public class ModelFieldTest extends GrowersTestBase {

    /**
     * The company side shows the seeded field's dealer, type name, acreage, status and distance;
     * the own side lists the two seeded own fields.
     */
    @Test
    public void listsBothSidesWithSearchFilterAndMap() {
        ownField("丙田一", "10");
        ownField("丙田二", "50");
        ModelFieldListActivity a = openList(ModelFieldListActivity.class);
        search(a, R.id.txtModelFieldName, "唐冶玉米", 1);
        assertEquals("200158", rowText(a, 0, R.id.txtDistributorCode));
        assertEquals("青禾农资经销部", rowText(a, 0, R.id.txtDistributorName));
        assertEquals("普通示范田", rowText(a, 0, R.id.txtModelFieldTypeName));
        assertEquals("30亩", rowText(a, 0, R.id.txtPlantNum));
        assertEquals("示范中", rowText(a, 0, R.id.txtModelFieldStatus));
        assertEquals("2026-11-20", rowText(a, 0, R.id.txtCreateTime));
        assertTrue(rowText(a, 0, R.id.txtDistance).endsWith("km"));

        click(a, R.id.tv_seg_right);
        search(a, R.id.txtModelFieldName, "丙田", 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_add).getVisibility());
        click(a, R.id.btn_filter);
        ShadowActivity.IntentForResult open = started(a);
        ModelFieldFilterActivity filter = start(ModelFieldFilterActivity.class, open.intent);
        // A minimum of 20 keeps 丙田二 (50) and drops 丙田一 (10).
        type(filter, R.id.editMinPlantNum, "20");
        click(filter, R.id.btn_ok);
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        waitFor(() -> rows(a) == 1 && "丙田二".equals(rowText(a, 0, R.id.txtModelFieldName)));

        click(a, R.id.btn_map);
        Intent map = next(a);
        assertEquals(MapMainActivity.class.getName(), map.getComponent().getClassName());
        // Model fields open the map on tab 3, where growers use tab 1.
        assertEquals(3, map.getIntExtra("tab", 0));
    }

    /**
     * Picker rows are read in order; the third type is the one the add test sees saved as "3".
     */
    @Test
    public void typePickerListsTheTypesTheFormSaves() {
        AddModelFieldActivity add = start(AddModelFieldActivity.class, extras("type", "2"));
        click(add, R.id.btnSelectModelFieldType);
        Activity picker = open(started(add).intent);
        waitFor(() -> rows(picker) > 0);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < rows(picker); i++) {
            types.add(rowText(picker, i, R.id.name));
        }
        assertEquals(Arrays.asList("普通示范田", "终端示范田", "大户示范田"), types);
    }

    /**
     * A grower seeded with a village and phone is linked to the new field. Each submit is refused
     * in turn for the type, the grower, the product, the salesman and a non-numeric count.
     */
    @Test
    public void addOwnFieldOfAGrowerRefusesMissingFieldsThenIsListed() {
        String grower = str(record("largeGrowers", "{type:'2', bigfarmersPerson:'丙户', bigfarmersTel:'13788889999', kjDealer:'200158',"
                + " kjRegion:'370112', kjTowninfo:'370112001', kjVillage:'370112001001', plantCover:'玉米'}"), "id");
        AddModelFieldActivity add = start(AddModelFieldActivity.class, extras("type", "2"));
        waitFor(add::isLocation);
        click(add, R.id.btnSubmit);
        assertEquals("请选择示范田类型", ShadowToast.getTextOfLatestToast());
        click(add, R.id.btnSelectModelFieldType);
        pick(add, R.id.name, "大户示范田", true);
        // The grower type shows the channel block, titled for a grower.
        assertEquals(View.VISIBLE, add.findViewById(R.id.LayoutKjChannel).getVisibility());
        assertEquals("种植大户名称", text(add, R.id.txtKjChannelTitle));
        type(add, R.id.editModelFieldName, "丙田新");
        click(add, R.id.btnSubmit);
        assertEquals("请选择所属终端/种植大户", ShadowToast.getTextOfLatestToast());
        click(add, R.id.btnKjChannel);
        // Picking the grower fills its phone and town into the form; kjTowninfo 370112001 appears
        // as the town name.
        pick(add, R.id.contact, "丙户", true);
        assertEquals("13788889999", text(add, R.id.editMobile));
        assertEquals("唐冶街道", text(add, R.id.txtBelongTown));
        type(add, R.id.editPlantCover, "玉米");
        type(add, R.id.editPlantNum, "20");
        click(add, R.id.btnSubmit);
        assertEquals("请输入示范产品", ShadowToast.getTextOfLatestToast());
        type(add, R.id.editPlantBrand, "绿禾");
        click(add, R.id.btnSubmit);
        assertEquals("请选择属地业务员", ShadowToast.getTextOfLatestToast());
        click(add, R.id.btnBusinessMan);
        pick(add, R.id.name, "李明", true);
        // Non-digit text is refused with the digits-only toast; 30 then passes.
        type(add, R.id.editPerNum, "三十");
        click(add, R.id.btnSubmit);
        assertEquals("只允许输入数字", ShadowToast.getTextOfLatestToast());
        type(add, R.id.editPerNum, "30");
        click(add, R.id.btnSubmit);
        waitFor(add::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        forget("modelFields", r -> "丙田新".equals(str(r, "modelFieldName")));
        JsonObject saved = server.store().find("modelFields", r -> "丙田新".equals(str(r, "modelFieldName"))).get(0);
        // The third picker type is saved as "3". The grower link is saved as its id in kjChannel.
        // The dealer is saved as an object keyed dealerId, where the seeded fields use id.
        assertEquals("3", str(saved, "modelFieldType"));
        assertEquals(grower, str(saved, "kjChannel"));
        assertEquals("200158", str(saved.getAsJsonObject("kjDealer"), "dealerId"));
        // The salesman picked by name is saved as "2", the same value the seeded own fields carry.
        assertEquals("2", str(saved, "businessMan"));
        assertEquals("370112001", str(saved, "kjTowninfo"));

        ModelFieldListActivity a = openList(ModelFieldListActivity.class);
        click(a, R.id.tv_seg_right);
        search(a, R.id.txtModelFieldName, "丙田新", 1);
        assertEquals("大户示范田", rowText(a, 0, R.id.txtModelFieldTypeName));
        assertEquals("示范中", rowText(a, 0, R.id.txtModelFieldStatus));
    }

    /**
     * The seeded company field 8451 has no channel block; an own field shows its product row and
     * hands its id to the check list as modelFieldId.
     */
    @Test
    public void detailShowsCompanyAndOwnFields() {
        ModelFieldBasicInfoActivity info = start(ModelFieldBasicInfoActivity.class, extras("type", "1", "id1", "8451"));
        waitFor(() -> "唐冶玉米示范田".equals(text(info, R.id.txtModelFieldName)));
        assertEquals("普通示范田", text(info, R.id.txtModelFieldTypeName));
        assertEquals(View.GONE, info.findViewById(R.id.LayoutKjChannel).getVisibility());
        assertEquals("西坞村", text(info, R.id.tv_village));
        assertEquals("李明", text(info, R.id.txtBelongSalesman));
        assertEquals("示范中", text(info, R.id.txtModelFieldStatus));

        String id = str(ownField("丙田三", "12"), "id");
        ModelFieldBasicInfoActivity mine = start(ModelFieldBasicInfoActivity.class, extras("type", "2", "id1", id));
        waitFor(() -> "丙田三".equals(text(mine, R.id.txtModelFieldName)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutPlantBrand).getVisibility());
        assertEquals("绿禾", text(mine, R.id.txtPlantBrand));
        click(mine, R.id.btnLatestCheckRecard);
        Intent checks = next(mine);
        assertEquals(ModelFieldCheckListActivity.class.getName(), checks.getComponent().getClassName());
        assertEquals(id, checks.getStringExtra("modelFieldId"));
    }
}
