/*
 * Shows a dealer's SMS sending dashboard: the most recent message with its send count, plus
 * summary counts and amounts. onCreate fires three independent POST requests whose replies fill
 * the TextViews and set the server time field stamp, and all three share one progress dialog.
 * Clicks open list, edit and other screens, passing status filters, titles and date bounds as
 * Intent extras. The this-month list needs stamp to compute the month's first and last day. A
 * successful return from the repost editor reloads the last message and the summary.
 */
package com.norlania.dealer.note;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.LastSmsResponse;
import com.norlania.dealer.models.SendSummaryResponse;
import com.norlania.dealer.models.SimpleStringResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NoteSendActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Written only by the two reply handlers; the four tappable count fields are underlined in
     * initView.
     */
    private TextView sent_num, sent_content, all_sent_num, all_sent_count, month_sent, month_sent_count, reject_num, check_num;
    private Dialog dialog;
    /**
     * Server time from the get_current_time reply, read by getFirstOrLastDayOfMonth as a decimal
     * millisecond count; null until that reply succeeds.
     */
    private String stamp;
    /**
     * Request code for the repost editor; onActivityResult refreshes only for this code.
     */
    private static final int FINISH_SEND = 1100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_send);
        // initView must run before the loaders, because it creates the dialog they show and finds
        // the views their replies write to.
        initBase();
        initView();
        getLastSms();
        getSendSummary();
        loadDate();
    }

    private void initView() {
        sent_num = findViewById(R.id.sent_num);
        sent_content = findViewById(R.id.sent_content);
        all_sent_num = findViewById(R.id.all_sent_num);
        // Paint.setFlags replaces every paint flag with the underline flag, so anti-aliasing has
        // to be switched on again on the next line.
        all_sent_num.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        all_sent_num.getPaint().setAntiAlias(true);
        all_sent_count = findViewById(R.id.all_sent_count);
        month_sent = findViewById(R.id.month_sent);
        month_sent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        month_sent.getPaint().setAntiAlias(true);
        month_sent_count = findViewById(R.id.month_sent_count);
        reject_num = findViewById(R.id.reject_num);
        reject_num.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reject_num.getPaint().setAntiAlias(true);
        check_num = findViewById(R.id.check_num);
        check_num.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        check_num.getPaint().setAntiAlias(true);
        findViewById(R.id.count_principle).setOnClickListener(this);
        findViewById(R.id.note_edit).setOnClickListener(this);
        findViewById(R.id.repost).setOnClickListener(this);
        findViewById(R.id.all_sent).setOnClickListener(this);
        findViewById(R.id.ll_month_sent).setOnClickListener(this);
        findViewById(R.id.ll_reject).setOnClickListener(this);
        findViewById(R.id.ll_check).setOnClickListener(this);
        // Built once and reused by all three loaders, each of which shows it before posting and
        // dismisses it on reply or error.
        dialog = ProgressUtil.createDialog(this, "加载中");
    }

    private void getLastSms() {
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        // The body is only what MyHttpUtil.getJsonObjWithLogin returns for an empty object; the
        // endpoint takes no other parameters.
        jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
        DataManager dataManager = new DataManager(this);

        dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/sms/getLastSmsApp", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String str) {
                dialog.dismiss();
                // The reply is parsed twice: first as BaseResponse to read the status, and only on
                // status 0 again as the typed response.
                BaseResponse baseResponse = new Gson().fromJson(str, BaseResponse.class);
                if (baseResponse.getStatus() == 0) {
                    LastSmsResponse lastSmsResponse = new Gson().fromJson(str, LastSmsResponse.class);
                    if (lastSmsResponse.getData() != null) {
                        // Each field is written only when present, so a null leaves whatever text
                        // the view already had.
                        if (lastSmsResponse.getData().getSendNumber() != null) {
                            sent_num.setText("发送:" + lastSmsResponse.getData().getSendNumber() + "条");
                        }
                        if (lastSmsResponse.getData().getSmsContent()!=null){
                            sent_content.setText(lastSmsResponse.getData().getSmsContent());
                        }

                    }
                } else {
                    Toast.makeText(NoteSendActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
                Toast.makeText(NoteSendActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getSendSummary() {
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
        DataManager dataManager = new DataManager(this);
        dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/sms/getSendSummary", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String str) {
                dialog.dismiss();
                BaseResponse baseResponse = new Gson().fromJson(str, BaseResponse.class);
                if (baseResponse.getStatus() == 0) {
                    SendSummaryResponse sendSummaryResponse = new Gson().fromJson(str, SendSummaryResponse.class);
                    all_sent_num.setText(sendSummaryResponse.getData().getAllSendedNumber() + "(条)");
                    all_sent_count.setText(sendSummaryResponse.getData().getAllSendedAmount() + "(元)");
                    month_sent.setText(sendSummaryResponse.getData().getMonthSendedNumber() + "(条)");
                    month_sent_count.setText(sendSummaryResponse.getData().getMonthSendedAmount() + "(元)");
                    reject_num.setText(sendSummaryResponse.getData().getRejectNumber() + "(条)");
                    check_num.setText(sendSummaryResponse.getData().getSendingNumber() + "(条)");
                } else {
                    Toast.makeText(NoteSendActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
                Toast.makeText(NoteSendActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadDate() {
        JSONObject jsonObject = new JSONObject();
        dialog.show();
        jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
        DataManager dataManager = new DataManager(this);
        dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/utils/get_current_time", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String str) {
                dialog.dismiss();
                BaseResponse response = new Gson().fromJson(str, BaseResponse.class);
                if (response.getStatus() == 0) {
                    SimpleStringResponse simpleStringResponse = new Gson().fromJson(str, SimpleStringResponse.class);
                    // On a failed reply stamp keeps its previous value, which is null on the first
                    // load.
                    stamp = simpleStringResponse.getData();
                } else {
                    Toast.makeText(NoteSendActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
                Toast.makeText(NoteSendActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.count_principle:
                startActivity(new Intent(this, CountPrincipleActivity.class));
                break;
            case R.id.all_sent:
                // approveStatus strings are handed to NoteCommonListActivity unchanged; the
                // all-sent and this-month lists share "0" and differ only by the date-range
                // extras.
                startActivity(new Intent(this, NoteCommonListActivity.class).putExtra("approveStatus", "0")
                        .putExtra("title", "累计发送"));
                break;
            case R.id.ll_check:
                startActivity(new Intent(this, NoteCommonListActivity.class).putExtra("approveStatus", "1,2,3")
                        .putExtra("title", "待审核"));
                break;
            case R.id.ll_month_sent:
                // Without a server time the tap only re-requests it and opens nothing, so the user
                // has to tap again once the reply has arrived.
                if (stamp == null) {
                    loadDate();
                    break;
                }
                // Element 0 is the month's first day and element 1 its last, both formatted as
                // yyyy-MM-dd.
                List<String> list = getFirstOrLastDayOfMonth();
                startActivity(new Intent(this, NoteCommonListActivity.class).putExtra("approveStatus", "0")
                        .putExtra("title", "本月发送").putExtra("firstDay", list.get(0)).putExtra("lastDay", list.get(1)));
                break;
            case R.id.ll_reject:
                startActivity(new Intent(this, NoteCommonListActivity.class).putExtra("approveStatus", "-1")
                        .putExtra("title", "驳回"));
                break;
            case R.id.note_edit:
                // Started without a request code, so a send made from this editor does not refresh
                // this screen.
                startActivity(new Intent(this, NoteEditActivity.class));
                break;
            case R.id.repost:
                // Hands the editor the text currently shown, which is the layout's own text if the
                // last-message reply never filled it.
                String s = sent_content.getText().toString();
                startActivityForResult(new Intent(this, NoteEditActivity.class).putExtra("sentContent", s), FINISH_SEND);
                break;
        }
    }

    /**
     * Derives the bounds of stamp's month in the device's default time zone: format the instant as
     * yyyy-MM-dd, take year and month from it, then set the day to the minimum (1) and to that
     * month's actual maximum. For a leap-year February the result is [yyyy-02-01, yyyy-02-29]; for
     * April the second entry ends in -30. stamp must be a decimal long, otherwise Long.parseLong
     * throws.
     */
    public List<String> getFirstOrLastDayOfMonth() {
        List<String> list = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = simpleDateFormat.format(new Date(Long.parseLong(stamp)));
        String[] s = date.split("-");
        // The calendar starts at the current device time; only year, month and day are
        // overwritten, and the yyyy-MM-dd format ignores the time fields.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(s[0]));
        // The text month is 1-based while Calendar.MONTH is 0-based, hence the minus one.
        c.set(Calendar.MONTH, Integer.parseInt(s[1]) - 1);
        c.set(Calendar.DAY_OF_MONTH, c.getMinimum(Calendar.DATE));
        list.add(simpleDateFormat.format(c.getTime()));
        // getActualMaximum depends on the year and month set above, so it yields 28, 29, 30 or 31.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DATE));
        list.add(simpleDateFormat.format(c.getTime()));
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; a cancelled editor leaves the
        // screen as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == FINISH_SEND) {
                getLastSms();
                getSendSummary();
            }
        }
    }
}
