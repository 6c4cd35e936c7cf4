/*
 * Drives the task feature end to end under Robolectric against the test server. Each test walks
 * the real screens (publish form, person pickers, list pages, detail, reply and wait-response
 * screens, message center) by clicking views and handing activity results back by hand. It then
 * checks both what the screens show and the task records the server stored. Tests switch between
 * the dealer and salesman logins mid-way, so the order of login calls decides whose lists and
 * messages appear. Most tasks are created through the base class's API helper to skip the form.
 */
package com.norlania.dealer.tasks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.norlania.dealer.R;
import com.norlania.dealer.message.MessageCenterActivity;
import com.norlania.dealer.message.fragment.Message1Frag;
import com.norlania.dealer.message.fragment.Message4Frag;
import com.norlania.dealer.tasks.fragment.MyPutTaskFinishedFrag;
import com.norlania.dealer.tasks.fragment.MyPutTaskUnfinishedFrag;
import com.norlania.dealer.tasks.fragment.MyTaskFinishedFrag;
import com.norlania.dealer.tasks.fragment.MyTaskUnfinishedFrag;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing tasks, the received and published lists, viewing and replying, the task messages. */
public class TasksTest extends TasksTestBase {

    /**
     * Publishes through the form, attaching a photo, a voice and two picked people, then checks
     * the stored record, the publisher's unfinished list and the receiver's unfinished list.
     */
    @Test
    public void publishToChosenPeopleWithVoice() throws Exception {
        MyPutTaskListActivity mine = start(MyPutTaskListActivity.class, null);
        // The add button starts the form for a result. Capturing that request lets back(...)
        // return the form's result to this list later, which is what refreshes it.
        click(mine, R.id.btn_add);
        ShadowActivity.IntentForResult opened = started(mine);
        AddTaskActivity add = open(opened.intent);
        type(add, R.id.editTaskName, "清点库存");
        type(add, R.id.editTaskDetails, "周五前清点仓库");
        takePhoto(add, root(add));
        recordVoice(add);
        shadowOf((GridView) add.findViewById(R.id.grid_person0)).performItemClick(0);
        pickPerson(add, R.id.list, "李明");
        shadowOf((GridView) add.findViewById(R.id.grid_person1)).performItemClick(0);
        pickPerson(add, R.id.mlist, "周启明");
        click(add, R.id.btn_ok);
        // Saving is asynchronous, so the test polls until the form closes itself before reading
        // the toast.
        waitFor(add::isFinishing);
        // The expected toast has a trailing space and is compared exactly.
        assertEquals("发布成功 ", ShadowToast.getTextOfLatestToast());

        JsonObject t = task("清点库存");
        // taskReceive holds the picked person's id, not the name. taskState "0" marks the task as
        // not yet done; a reply turns it into "1" in the next test.
        assertEquals("s2001", t.get("taskReceive").getAsString());
        assertEquals("周启明", t.get("taskSendName").getAsString());
        assertEquals("0", t.get("taskState").getAsString());
        // Both media were uploaded, so the record keeps the server's file URLs rather than local
        // paths.
        assertTrue(t.get("voice").getAsString().contains("/prod-api/file/"));
        assertTrue(t.get("photo").getAsString().contains("/prod-api/file/"));

        back(mine, opened, add);
        View published = page(mine, MyPutTaskUnfinishedFrag.class);
        waitFor(() -> rowWith(published, R.id.list, R.id.txtTaskName, "清点库存") >= 0);
        assertEquals("李明", rowText(published, R.id.list, 0, R.id.txtExecutePerson));

        // Switching to the salesman login shows the same task from the receiver's side, where the
        // row names the issuer instead of the executor.
        loginAsSalesman();
        View received = page(start(MyTaskListActivity.class, null), MyTaskUnfinishedFrag.class);
        waitFor(() -> rowWith(received, R.id.list, R.id.txtTaskName, "清点库存") >= 0);
        assertEquals("王建国", rowText(received, R.id.list, 0, R.id.txtIssuePerson));
    }

    /**
     * Checks the form's validation order: missing content is reported before a missing receiver.
     */
    @Test
    public void noContentOrNoReceiverIsRefused() {
        AddTaskActivity add = start(AddTaskActivity.class, null);
        type(add, R.id.editTaskName, "空任务");
        click(add, R.id.btn_ok);
        assertEquals("任务内容不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.editTaskDetails, "内容");
        click(add, R.id.btn_ok);
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
        // An empty tasks collection proves that neither refused click posted anything.
        assertTrue(server.store().all("tasks").isEmpty());
    }

    @Test
    public void receiverRepliesAndTheTaskIsDone() throws Exception {
        publish("送样品", "s2001");
        loginAsSalesman();
        MyTaskListActivity mine = start(MyTaskListActivity.class, null);
        View pending = page(mine, MyTaskUnfinishedFrag.class);
        waitFor(() -> rowWith(pending, R.id.list, R.id.txtTaskName, "送样品") >= 0);
        // The row index is looked up again at click time rather than reused from the wait.
        clickRow(pending, R.id.list, rowWith(pending, R.id.list, R.id.txtTaskName, "送样品"));
        ShadowActivity.IntentForResult opened = started(mine);
        TaskInfoActivity info = open(opened.intent);
        waitFor(() -> text(info, R.id.txtTaskName).equals("送样品"));
        assertEquals("王建国", text(info, R.id.txtIssuePerson));
        assertEquals("3''", text(info, R.id.voice_time));
        // Opening the detail as the receiver marks the task read. Compare the last test, where the
        // publisher opening it leaves readState "0".
        assertEquals("1", task("送样品").get("readState").getAsString());

        click(info, R.id.btn_reply);
        ShadowActivity.IntentForResult replying = started(info);
        WorkResponseActivity reply = open(replying.intent);
        // An empty reply is refused with the same toast text the add form uses.
        click(reply, R.id.submit);
        assertEquals("任务内容不能为空", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.editTaskReply, "已送到");
        takePhoto(reply, root(reply));
        click(reply, R.id.submit);
        waitFor(reply::isFinishing);
        // The reply result makes the detail screen finish. Passing the detail's result on to the
        // list then reloads it, so the task leaves the unfinished page.
        shadowOf(info).receiveResult(replying.intent, Activity.RESULT_OK, null);
        assertTrue(info.isFinishing());
        shadowOf(mine).receiveResult(opened.intent, Activity.RESULT_OK, null);
        waitFor(() -> rowWith(pending, R.id.list, R.id.txtTaskName, "送样品") < 0);

        JsonObject t = task("送样品");
        // After the reply, taskState is "1", and the reply text and uploaded photo are stored on
        // the task record itself.
        assertEquals("1", t.get("taskState").getAsString());
        assertEquals("已送到", t.get("replyContent").getAsString());
        assertTrue(t.get("replyPhoto").getAsString().contains("/prod-api/file/"));
        View done = page(start(MyTaskListActivity.class, null), MyTaskFinishedFrag.class);
        waitFor(() -> rowWith(done, R.id.list, R.id.txtTaskName, "送样品") >= 0);

        // Back on the publisher's login, the task appears on the finished page with the state
        // label "已读".
        loginAs(DEALER, DEALER_PASS);
        View published = page(start(MyPutTaskListActivity.class, null), MyPutTaskFinishedFrag.class);
        waitFor(() -> rowWith(published, R.id.list, R.id.txtTaskName, "送样品") >= 0);
        assertEquals("已读", rowText(published, R.id.list, 0, R.id.txtTaskState));
    }

    /**
     * Publishing leaves a message for the receiver, and replying leaves one for the publisher.
     * Tapping each message opens a different screen: the detail screen for the receiver and the
     * wait-response screen for the publisher.
     */
    @Test
    public void publishingAndReplyingLeaveMessagesThatOpenTheTask() {
        publish("盘点化肥", "s2001");
        loginAsSalesman();
        MessageCenterActivity inbox = start(MessageCenterActivity.class, new Intent().putExtra("tab", 1));
        View received = page(inbox, Message1Frag.class);
        waitFor(() -> rowWith(received, R.id.list, R.id.txtTitle, "新任务：盘点化肥") >= 0);
        // Row 0 is read directly, so this assertion relies on the new message being listed first.
        assertEquals("王建国发布了任务，请查看并回复", rowText(received, 0, R.id.txtContent));
        tapRow(received, 0);
        TaskInfoActivity info = open(next(inbox));
        waitFor(() -> text(info, R.id.txtTaskName).equals("盘点化肥"));
        click(info, R.id.btn_reply);
        // The reply carries text only, so a photo is not required to submit.
        WorkResponseActivity reply = open(started(info).intent);
        type(reply, R.id.editTaskReply, "已盘点");
        click(reply, R.id.submit);
        waitFor(reply::isFinishing);

        loginAs(DEALER, DEALER_PASS);
        MessageCenterActivity feedback = start(MessageCenterActivity.class, new Intent().putExtra("tab", 4));
        View answers = page(feedback, Message4Frag.class);
        waitFor(() -> rowWith(answers, R.id.list, R.id.txtTitle, "任务回复：盘点化肥") >= 0);
        int at = rowWith(answers, R.id.list, R.id.txtTitle, "任务回复：盘点化肥");
        assertEquals("李明回复：已盘点", rowText(answers, at, R.id.txtContent));
        tapRow(answers, at);
        // A reply message opens the wait-response screen rather than the detail screen.
        MyPutTaskWaitResponseActivity wait = open(next(feedback));
        waitFor(() -> text(wait, R.id.txtTaskName).equals("盘点化肥"));
        assertEquals("李明", text(wait, R.id.txtExecutePerson));
    }

    /**
     * Opens both task screens by the "id" extra while still logged in as the publisher.
     */
    @Test
    public void publisherViewsTaskAwaitingResponseAndCannotReply() {
        String id = publish("补货", "s2001");
        MyPutTaskWaitResponseActivity wait = start(MyPutTaskWaitResponseActivity.class, new android.content.Intent().putExtra("id", id));
        waitFor(() -> text(wait, R.id.txtTaskName).equals("补货"));
        assertEquals("李明", text(wait, R.id.txtExecutePerson));
        assertEquals("补货的内容", text(wait, R.id.txtTaskDetails));
        // The voice layout is shown because the API helper always publishes with a voice URL.
        assertEquals(View.VISIBLE, wait.findViewById(R.id.layout_voice).getVisibility());

        TaskInfoActivity info = start(TaskInfoActivity.class, new android.content.Intent().putExtra("id", id));
        waitFor(() -> text(info, R.id.txtTaskName).equals("补货"));
        // View.performClick returns false when no click listener ran, so the reply button does
        // nothing for the publisher.
        assertFalse(info.findViewById(R.id.btn_reply).performClick());
        // readState stays "0" because the viewer is the publisher, not the receiver.
        assertEquals("0", task("补货").get("readState").getAsString());
    }
}
