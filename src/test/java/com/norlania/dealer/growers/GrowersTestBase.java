package com.norlania.dealer.growers;

import android.Manifest;
import android.app.Activity;

import com.google.gson.JsonObject;
import com.norlania.dealer.AppTest;
import com.norlania.dealer.R;

import org.junit.Before;

/** Shared steps of the large-grower and model-field tests: log-in, a fix, own records, list and search. */
public abstract class GrowersTestBase extends AppTest {

    @Before
    public void loginAndLocate() {
        loginDealer();
        locateAt(36.650, 117.000);
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** An own (dealer's) grower of the seeded dealer, removed after the test. */
    protected JsonObject ownGrower(String name, String acreage) {
        return record("largeGrowers", "{type:'2', bigfarmersType:'v_2', bigfarmersPerson:'" + name + "', bigfarmersTel:'13711110000',"
                + " sex:'0', kjDealer:'200158', kjRegion:'370112', kjTowninfo:'370112001', plantNum:'" + acreage + "', plantCover:'小麦',"
                + " brand:'绿禾', requirementNum:'10', orderNum:'4', bigFarmersPosition:'东坞村', bigFarmersCoordinate:'117.001,36.651'}");
    }

    /** An own (dealer's) model field of the seeded dealer, removed after the test. */
    protected JsonObject ownField(String name, String acreage) {
        return record("modelFields", "{type:'2', modelFieldName:'" + name + "', modelFieldType:'1', kjDealer:{id:'200158'},"
                + " mobile:'13755556666', kjRegion:'370112', kjTowninfo:'370112001', plantCover:'小麦', plantNum:'" + acreage + "',"
                + " plantBrand:'绿禾', plantMatch:'复合肥|15-15-15', perNum:'40', modelFieldStatus:'0', createTime:'2026-12-01',"
                + " position:'东坞村', coordinate:'117.001,36.651', businessMan:'2'}");
    }

    /** Starts a list screen and waits for its count toast. */
    protected static <T extends Activity> T openList(Class<T> type) {
        T a = start(type, null);
        waitFor(AppTest::counted);
        return a;
    }

    /** Searches the list for text and waits for the expected rows, the first showing text at the start of nameId. */
    protected static void search(Activity a, int nameId, String text, int expected) {
        type(a, R.id.content, text);
        click(a, R.id.btn_search);
        waitFor(() -> rows(a) == expected && (expected == 0 || rowText(a, 0, nameId).startsWith(text)));
    }
}
