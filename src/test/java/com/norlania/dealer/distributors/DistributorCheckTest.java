/*
 * Walks DistributorCheckFragActivity through its pages. The basic info page shows the
 * distributor's brands. The task page refuses to submit until the checklist page is saved. After
 * both pages are submitted the activity finishes, and exactly one stored check record holds both
 * pages' answers. That record is then read back through DistributorCheckListActivity and its
 * detail screen. A second test seeds a record with a voice path but no length and checks that the
 * list hides the voice control.
 */
package com.norlania.dealer.distributors;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.distributor.DistributorCheckFragActivity;
import com.norlania.dealer.distributor.DistributorCheckInfoActivity;
import com.norlania.dealer.distributor.DistributorCheckListActivity;
import com.norlania.dealer.distributor.fragment.CheckAssignTaskFrag;
import com.norlania.dealer.distributor.fragment.CheckBasicInfoFrag;
import com.norlania.dealer.distributor.fragment.CheckInfomationFrag;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Checking a distributor: the checklist, then the assigned task, kept as one check record and shown in its records. */
public class DistributorCheckTest extends DistributorTestBase {

    /**
     * Clicks each radio in the given order, just as a user would pick the answers.
     */
    private static void choose(View form, int... radios) {
        for (int id : radios) {
            form.findViewById(id).performClick();
        }
    }

    @Test
    public void checklistAndTaskMakeOneCheckRecord() {
        DistributorCheckFragActivity a = start(DistributorCheckFragActivity.class,
                extras("id", "8702", "json", distributorJson("8702")));
        assertEquals("宣化", text(page(a, CheckBasicInfoFrag.class), R.id.txtVyingBrand));

        // Pages are changed by setting the pager's item directly: 3 is the task page and 2 is the
        // checklist page.
        a.viewPager.setCurrentItem(3);
        View task = page(a, CheckAssignTaskFrag.class);
        choose(task, R.id.radioOK);
        type(task, R.id.editAssignTask, "月底前补齐出货单");
        click(task, R.id.btnSubmit);
        // Submitting the task before the checklist is saved is rejected with a toast.
        assertEquals("请先完成检核信息", toast());

        a.viewPager.setCurrentItem(2);
        View checks = page(a, CheckInfomationFrag.class);
        // An empty checklist submit stops at its first unanswered question.
        click(checks, R.id.btnSubmit);
        assertEquals("请选择出货单状态", toast());
        choose(checks, R.id.radioDeliveryOrderQualified, R.id.radioPolicyComplete, R.id.radioStorehouseChecked,
                R.id.radioHasSalesman, R.id.radioPerformanceUnchecked, R.id.radioHasNotCashTransaction);
        // After these choices linerlayout1 is visible; it holds the policy remark field filled
        // next.
        assertEquals(View.VISIBLE, checks.findViewById(R.id.linerlayout1).getVisibility());
        type(checks, R.id.edPolicyComplete, "返利已兑现");
        click(checks, R.id.btnSubmit);
        // The activity's save_check_info flag turns true once the checklist is saved, and only
        // then does the task page accept a submit.
        waitFor(() -> a.save_check_info);

        CheckAssignTaskFrag taskFrag = fragment(a, CheckAssignTaskFrag.class);
        // The task fragment's lat must be set before the test submits, so it waits for that first.
        waitFor(() -> taskFrag.lat != null);
        click(task, R.id.btnDelay);
        click(task, R.id.btnSelect);
        // btnSelect opens an option picker, and the first option is chosen.
        pickOption(0);
        click(task, R.id.btnSubmit);
        waitFor(a::isFinishing);
        // Exactly one record matching both the distributor and the task tip shows that the
        // checklist and task answers were merged into a single record. The answers appear as
        // chdCheck 1, jxphCheck 0, the typed zcRemark and delayTask 1 from btnDelay.
        List<JsonObject> stored = server.store().find("distributorChecks", r -> "8702".equals(r.get("distributorId").getAsString())
                && "月底前补齐出货单".equals(r.get("checkTip").getAsString()));
        assertEquals(1, stored.size());
        assertEquals("1", stored.get(0).get("chdCheck").getAsString());
        assertEquals("0", stored.get(0).get("jxphCheck").getAsString());
        assertEquals("返利已兑现", stored.get(0).get("zcRemark").getAsString());
        assertEquals("1", stored.get(0).get("dataState").getAsString());
        assertEquals("1", stored.get(0).get("delayTask").getAsString());

        DistributorCheckListActivity records = start(DistributorCheckListActivity.class, extras("id", "8702"));
        waitFor(() -> rows(records) > 0);
        assertEquals("月底前补齐出货单", rowText(records, 0, R.id.tip));
        assertEquals("是", rowText(records, 0, R.id.tv_correct));
        tapRow(records, 0);
        // The intent fired by the row tap starts the detail screen, which labels each answer;
        // text7 is hidden for this record.
        DistributorCheckInfoActivity info = start(DistributorCheckInfoActivity.class, next(records));
        assertEquals("出货单检查：合格", text(info, R.id.text0));
        assertEquals("属地业务员：有", text(info, R.id.text3));
        assertEquals("绩效配合：未沟通", text(info, R.id.text4));
        assertEquals("返利已兑现", text(info, R.id.text6));
        assertEquals(View.GONE, info.findViewById(R.id.text7).getVisibility());
    }

    @Test
    public void checkRecordWithAVoiceButNoVoiceLengthIsListed() {
        // record() writes straight into the server store, with checkVoice set and no voice length.
        record("distributorChecks", "{distributorId:'8702', checkTip:'听录音', checkVoice:'/upload/check.amr',"
                + " createDate:'2026-12-31 09:00:00', createByName:'王建国'}");
        DistributorCheckListActivity records = start(DistributorCheckListActivity.class, extras("id", "8702"));
        waitFor(() -> rows(records) > 0);
        View row = row(records, 0);
        assertEquals("听录音", text(row, R.id.tip));
        // A missing voice length keeps the voice layout hidden while the row itself is still
        // listed.
        assertEquals(View.GONE, row.findViewById(R.id.layout_voice).getVisibility());
    }
}
