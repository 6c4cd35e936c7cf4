package com.norlania.dealer.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.norlania.dealer.AppTest;
import com.norlania.dealer.models.ModelSingle;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the order tests: log-in as the dealer, dialogs and handing results back. */
public abstract class OrdersTestBase extends AppTest {

    @Before
    public void login() {
        loginDealer();
        ModelSingle.getInstance().setMode2(null);
        ModelSingle.getInstance().setMode3(null);
        ModelSingle.getInstance().setMode4(null);
    }

    /** Saves a truck order of qty of material code for the seeded dealer through the API; returns its stored record. */
    protected static com.google.gson.JsonObject saveByApi(String remark, String code, String qty) {
        String body = "{\"client\":\"android\",\"userAccount\":\"200158\",\"userType\":\"0\",\"param\":{\"loginName\":\"200158\","
                + "\"sellerId\":\"200158\",\"sellerName\":\"青禾农资经销部\",\"factory\":\"v_1\",\"tranMode\":\"20\",\"fhMode\":\"Y\","
                + "\"cankFee\":\"30\",\"delayFlag\":\"0\",\"ovat\":\"0\",\"remark\":\"" + remark + "\",\"provinceCode\":\"37\","
                + "\"cityCode\":\"3701\",\"areaCode\":\"370112\",\"tranAddress\":\"工业南路88号\",\"tranConsignee\":\"赵强\","
                + "\"tranTel\":\"13900001111\",\"deliverys\":[{\"provinceCode\":\"37\",\"cityCode\":\"3701\",\"areaCode\":\"370112\","
                + "\"tranAddress\":\"唐冶仓库\",\"tranConsignee\":\"孙伟\",\"tranTel\":\"13900002222\"}],"
                + "\"details\":[{\"materialId\":\"" + code + "\",\"materialName\":\"测试物料\",\"applyNumber\":\"" + qty + "\","
                + "\"tranAllprice\":\"0.00\",\"boundFlag\":\"1\",\"setmealFlag\":\"\"}],\"publicitys\":[]}}";
        String reply = post("/prod-api/appdealer/api/eb/order/saveorder", body);
        org.junit.Assert.assertTrue(reply, reply.contains("\"status\":0"));
        return server.store().find("orders", o -> o.has("remark") && remark.equals(o.get("remark").getAsString())).get(0);
    }

    protected static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        return d;
    }

    /** Picks item index of the latest list dialog (the option pickers). */
    protected static void pick(int index) {
        shadowOf(dialog()).clickOnItem(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks the item shown as text in the latest list dialog. */
    protected static void pick(String text) {
        android.widget.ListAdapter items = dialog().getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(String.valueOf(items.getItem(i)))) {
                pick(i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Hands child's result (code and data) back to parent, as the answer to the intent that started child. */
    protected static void handBack(Activity parent, Activity child) {
        ShadowActivity c = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Starts, with its extras, the next intent for the given screen that a has started (waiting for it; screens others start meanwhile, such as home's, are passed over). */
    protected static <T extends Activity> T open(Activity a, Class<T> type) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i = next(a); i != null; i = next(a)) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return start(type, found[0]);
    }
}
