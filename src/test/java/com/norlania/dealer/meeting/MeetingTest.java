/*
 * Drives the farm-tech meeting screens end to end against the in-process test server. Each test
 * seeds the "meetings" collection through meeting(), starts an activity, plays taps and typing,
 * and then checks both the widgets and what the server store holds. Screens that open one another
 * are chained by hand: a test takes the intent the caller started, starts the callee with it, and
 * hands RESULT_OK back with receiveResult so the caller's refresh runs. JUnit runs the inherited
 * log-in and location setup before the collection is emptied.
 */
package com.norlania.dealer.meeting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.farmtechmeeting.AddFarmTechMeetingActivity;
import com.norlania.dealer.farmtechmeeting.FarmTechMeetingAddFertilizerFormActivity;
import com.norlania.dealer.farmtechmeeting.FarmTechMeetingFilterActivity;
import com.norlania.dealer.farmtechmeeting.FarmTechMeetingInfoActivity;
import com.norlania.dealer.farmtechmeeting.MyFarmTechMeetingActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.widget.SingleVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Farm-tech meetings: the two-tab list, adding one with photos, its detail and delete, its fertiliser order. */
public class MeetingTest extends MeetingTestBase {

    @Before
    public void noMeetings() {
        // Each test starts with no saved meetings, so its row counts come only from what it seeds.
        clear("meetings");
    }

    /**
     * The long literal keeps h * 3600000 in long arithmetic; with int math the product would
     * overflow from 597 hours on. For example, hoursAgo(1) is the current time minus 3,600,000 ms.
     * Locale.ROOT keeps the digits ASCII whatever the device locale.
     */
    private static String hoursAgo(int h) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() - h * 3600000L));
    }

    /** A meeting as the server holds it once saved. */
    private static JsonObject meeting(String tab, String name, String type, String persons, String held, String createBy) {
        JsonObject m = new JsonObject();
        // dealer_tech_type picks the list tab: "1" rows show on the default left segment, and "2"
        // rows show only after switching to the right segment.
        m.addProperty("dealer_tech_type", tab);
        m.addProperty("kjDealer", DEALER);
        m.addProperty("techconferenceName", name);
        // techconferenceType drives the type label: the tests show "2" as 终端农技会 and "3" as 示范田观摩会,
        // and on the right tab "1" as 经销商农技会.
        m.addProperty("techconferenceType", type);
        m.addProperty("techconferenceAddress", "唐冶村委会");
        m.addProperty("kjTerminalNode", "8291");
        m.addProperty("kjModelField", "8491");
        // persons may be null, in which case Gson's addProperty stores JsonNull; the fertiliser
        // tests use this for a meeting whose head count the order form fills in later.
        m.addProperty("personNum", persons);
        m.addProperty("holdTime", held);
        // updateDate mirrors holdTime, so the list order in these tests follows the hold time
        // whichever field the list sorts by.
        m.addProperty("updateDate", held);
        // The add test shows a new meeting saved with createBy "1" for the logged-in user; the
        // refusal test uses "2" as someone else's meeting.
        m.addProperty("createBy", createBy);
        // The returned object carries the store's "id", which the detail tests pass as the "id"
        // extra. Tests also add fields to it after saving and read the order form's updates back
        // from it.
        return server.store().save("meetings", m);
    }

    /**
     * Blocks until exactly the expected number of rows has loaded, so callers can read rows
     * straight away.
     */
    private static MyFarmTechMeetingActivity list(int expected) {
        MyFarmTechMeetingActivity a = start(MyFarmTechMeetingActivity.class, null);
        waitFor(() -> rows(a) == expected);
        return a;
    }

    /**
     * Of the two tab "1" meetings, the one held later comes first, and a toast announces the
     * total.
     */
    @Test
    public void listHasTwoTabsWithSearchSortAndFilter() {
        meeting("1", "春耕农技会", "2", "30", "2026-12-01 09:00:00", "1");
        meeting("1", "秋收观摩会", "3", "80", "2026-12-05 09:00:00", "1");
        meeting("2", "经销商年会", "1", "120", "2026-12-03 09:00:00", "1");
        MyFarmTechMeetingActivity a = list(2);
        assertEquals("共2条", ShadowToast.getTextOfLatestToast());
        assertEquals("秋收观摩会", rowText(a, 0, R.id.txtFarmTechMeetingName));
        assertEquals("示范田观摩会", rowText(a, 0, R.id.txtFarmTechMeetingType));
        // The owner caption follows the type: a 示范田观摩会 row names its model field, and a 终端农技会 row
        // names its terminal.
        assertEquals("所属示范田：东坞小麦示范田", rowText(a, 0, R.id.txtCreateByName));
        assertEquals("所属终端商：东坞农资店", rowText(a, 1, R.id.txtCreateByName));

        type(a, R.id.content, "春耕");
        click(a, R.id.btn_search);
        // The wait also checks the people count, so the single row is the search result and not a
        // leftover row.
        waitFor(() -> rows(a) == 1 && "30人".equals(rowText(a, 0, R.id.txtNumberOfPeople)));
        // Clearing the search restores both rows, so the sort is checked on the full list.
        type(a, R.id.content, "");
        click(a, R.id.btn_search);
        click(a, R.id.btn_sort);
        // Sort option 0 puts the earlier-held 春耕农技会 first, which reverses the default order.
        pickOption(0);
        waitFor(() -> rows(a) == 2 && "春耕农技会".equals(rowText(a, 0, R.id.txtFarmTechMeetingName)));

        // The right segment shows only the tab "2" meeting, captioned with the dealer.
        click(a, R.id.tv_seg_right);
        waitFor(() -> rows(a) == 1);
        assertEquals("所属经销商：青禾农资经销部", rowText(a, 0, R.id.txtCreateByName));
        assertEquals("经销商农技会", rowText(a, 0, R.id.txtFarmTechMeetingType));

        click(a, R.id.tv_seg_left);
        waitFor(() -> rows(a) == 2);
        click(a, R.id.btn_filter);
        // started() yields the intent the list launched for a result, and the filter screen is
        // started by hand with it.
        ShadowActivity.IntentForResult open = started(a);
        FarmTechMeetingFilterActivity filter = start(FarmTechMeetingFilterActivity.class, open.intent);
        type(filter, R.id.editMinNumberOfPeople, "50");
        click(filter, R.id.btn_ok);
        // The result carries no data because the filter writes its criteria into the shared
        // ModelSingle query, as the next test shows. A minimum of 50 people leaves only the
        // 80-person meeting.
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        waitFor(() -> rows(a) == 1 && "秋收观摩会".equals(rowText(a, 0, R.id.txtFarmTechMeetingName)));
    }

    @Test
    public void filterResetAlsoClearsTheRegion() {
        BaseQueryModel query = new BaseQueryModel();
        query.town = new Area();
        query.town.setId("370112");
        query.minPeople = "50";
        // The filter reads its starting values from the ModelSingle query, so minPeople seeded
        // there shows up in the people field.
        ModelSingle.getInstance().setModel(query);
        FarmTechMeetingFilterActivity filter = start(FarmTechMeetingFilterActivity.class, null);
        assertEquals("50", text(filter, R.id.editMinNumberOfPeople));
        click(filter, R.id.btn_reset);
        assertEquals("请选择", text(filter, R.id.txtRegion));
        click(filter, R.id.btn_ok);
        // Reset followed by OK writes back a null town and an empty string, not null, for
        // minPeople.
        assertNull(query.town);
        assertEquals("", query.minPeople);
    }

    /**
     * One toast per missing field, in a fixed order: type, then the model field when the type
     * needs one, then address, then photos.
     */
    @Test
    public void addMeetingWithPhotosThenItIsListed() {
        AddFarmTechMeetingActivity add = start(AddFarmTechMeetingActivity.class, extras("type", "1"));
        // Submit is tried only after a location fix and a default date are in place, so the first
        // refusal concerns only the type.
        waitFor(() -> add.isLocation() && !text(add, R.id.txtMeetingDate).isEmpty());
        click(add, R.id.submit);
        assertEquals("请选择农技会类型", ShadowToast.getTextOfLatestToast());

        click(add, R.id.btnFarmTechMeetingType);
        pick(add, R.id.name, "示范田观摩会");
        // Choosing 示范田观摩会 shows the model-field picker and hides the terminal picker, so submit
        // now demands a field.
        assertEquals(View.VISIBLE, add.findViewById(R.id.btnModelField).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.btnTerminal).getVisibility());
        click(add, R.id.submit);
        assertEquals("请选择示范田", ShadowToast.getTextOfLatestToast());
        click(add, R.id.btnFarmTechMeetingType);
        // 村级农技会 needs no field, and it is saved as type "4".
        pick(add, R.id.name, "村级农技会");
        type(add, R.id.editFarmTechMeetingName, "冬前培训会");
        click(add, R.id.submit);
        assertEquals("请输入会议召开地点", ShadowToast.getTextOfLatestToast());
        type(add, R.id.editMeetingAddress, "唐冶村委会");
        click(add, R.id.submit);
        assertEquals("请上传现场拍照(包括所有参与人员)", ShadowToast.getTextOfLatestToast());
        takePhoto(add, root(add), R.id.images0);
        takePhoto(add, root(add), R.id.images1);
        // Taking the photos saves nothing; the meeting reaches the store only on submit.
        assertTrue(server.store().all("meetings").isEmpty());

        click(add, R.id.submit);
        // Submit completes asynchronously, so the test waits for the finish before reading the
        // result code and the store.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject saved = server.store().all("meetings").get(0);
        assertEquals("4", saved.get("techconferenceType").getAsString());
        assertEquals("1", saved.get("createBy").getAsString());
        assertEquals(add.adapter0.getPaths().get(0).getPath(), saved.get("personPhoto").getAsString());
        assertTrue(saved.get("livePhoto").getAsString().startsWith("http://"));

        MyFarmTechMeetingActivity a = list(1);
        assertEquals("冬前培训会", rowText(a, 0, R.id.txtFarmTechMeetingName));
        assertEquals("村级农技会", rowText(a, 0, R.id.txtFarmTechMeetingType));
    }

    /**
     * Detail and deletion of a tab "2" meeting, then a tab "1" meeting by the same creator that
     * offers no delete.
     */
    @Test
    public void detailShowsTheMeetingAndAnOwnMeetingIsDeleted() {
        JsonObject m = meeting("2", "经销商年会", "2", "120", "2026-12-03 09:00:00", "1");
        // personPhoto is comma-separated: its two entries become two grid cells, and the second, a
        // video, opens the video player with its path.
        m.addProperty("personPhoto", "http://h/p.jpg,http://h/clip.mp4");
        m.addProperty("livePhoto", "http://h/l.jpg");
        FarmTechMeetingInfoActivity info = start(FarmTechMeetingInfoActivity.class, extras("type", "2", "id", m.get("id").getAsString()));
        waitFor(() -> "经销商年会".equals(text(info, R.id.txtFarmTechMeetingName)));
        assertEquals("自有农技会详情", text(info, R.id.txtHeaderTitle));
        assertEquals("终端农技会", text(info, R.id.txtFarmTechMeetingType));
        assertEquals("东坞农资店", text(info, R.id.txtTerminal));
        assertEquals("青禾农资经销部", text(info, R.id.txtDistributor));
        assertEquals("120人", text(info, R.id.txtNumberOfPeople));
        GridView people = info.findViewById(R.id.grid0);
        assertEquals(2, people.getAdapter().getCount());
        shadowOf(people).performItemClick(1);
        Intent video = next(info);
        assertEquals(SingleVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://h/clip.mp4", video.getStringExtra("videoPath"));

        click(info, R.id.btn_delete);
        // The record leaves the store, and the screen finishes with RESULT_OK, only after the
        // dialog is confirmed.
        confirm();
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertNull(server.store().get("meetings", m.get("id").getAsString()));

        // With tab "1" the delete button is hidden and the large-grower section is shown instead.
        JsonObject company = meeting("1", "春耕农技会", "1", "30", "2026-12-01 09:00:00", "1");
        FarmTechMeetingInfoActivity other = start(FarmTechMeetingInfoActivity.class, extras("type", "1", "id", company.get("id").getAsString()));
        waitFor(() -> "春耕农技会".equals(text(other, R.id.txtFarmTechMeetingName)));
        assertEquals(View.GONE, other.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.LayoutLargeGrower).getVisibility());
    }

    /**
     * The creator adds an order within 48 hours of the hold time; the meeting here was held an
     * hour ago.
     */
    @Test
    public void fertiliserOrderIsAddedByTheCreatorWithin48Hours() {
        JsonObject m = meeting("1", "春耕农技会", "2", null, hoursAgo(1), "1");
        MyFarmTechMeetingActivity a = list(1);
        row(a, R.id.list, 0).findViewById(R.id.btn_addorder).performClick();
        ShadowActivity.IntentForResult open = started(a);
        // The form receives the type label, not the code: type "2" arrives as 终端农技会.
        assertEquals("终端农技会", open.intent.getStringExtra("meetingType"));
        FarmTechMeetingAddFertilizerFormActivity form = start(FarmTechMeetingAddFertilizerFormActivity.class, open.intent);
        waitFor(form::isLocation);
        type(form, R.id.editPersonNum, "45");
        type(form, R.id.editOrderQuantity, "12.345");
        // The quantity field cuts to two decimals rather than rounding: 12.345 becomes 12.34, not
        // 12.35.
        assertEquals("12.34", text(form, R.id.editOrderQuantity));
        click(form, R.id.btnSubmit);
        // Submit is refused until an order-detail photo is in the second image grid.
        waitFor(() -> "请上传订货明细".equals(ShadowToast.getTextOfLatestToast()));
        takePhoto(form, root(form), R.id.images1);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form writes into the stored meeting; personNum, null before, is now "45".
        assertEquals("45", m.get("personNum").getAsString());
        assertEquals("12.34", m.get("orderNum").getAsString());

        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        // After the result the list reloads, and the order photo becomes the single cell of the
        // detail's third grid.
        waitFor(() -> "45人".equals(rowText(a, 0, R.id.txtNumberOfPeople)));
        assertEquals("12.34吨", rowText(a, 0, R.id.txtOrderQuantity));
        FarmTechMeetingInfoActivity info = start(FarmTechMeetingInfoActivity.class, extras("type", "1", "id", m.get("id").getAsString()));
        waitFor(() -> ((GridView) info.findViewById(R.id.grid2)).getAdapter().getCount() == 1);
    }

    /**
     * Both refusals happen on the list before any form opens: one for another creator's meeting,
     * and one for a meeting held outside the 48-hour window.
     */
    @Test
    public void fertiliserOrderIsRefusedToOthersAndAfter48Hours() {
        meeting("1", "别人的会", "2", null, hoursAgo(1), "2");
        meeting("1", "早先的会", "2", null, "2026-01-01 09:00:00", "1");
        MyFarmTechMeetingActivity a = list(2);
        // Row 0 is the more recently held meeting, and its creator check answers at once with a
        // toast.
        row(a, R.id.list, 0).findViewById(R.id.btn_addorder).performClick();
        assertEquals("只能由创建人添加订肥数据", ShadowToast.getTextOfLatestToast());
        row(a, R.id.list, 1).findViewById(R.id.btn_addorder).performClick();
        // Unlike the creator check, the age refusal is awaited before the toast is read.
        waitFor(() -> "超过48小时，不允许添加订肥信息".equals(ShadowToast.getTextOfLatestToast()));
        // Neither tap started another activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
