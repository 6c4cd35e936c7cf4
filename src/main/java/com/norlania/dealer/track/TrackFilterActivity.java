/*
 * A filter screen that edits the map's query object: a salesman picked on another screen and a
 * date from a picker that rejects future days. The OK button writes the chosen values into the
 * query, stores the query in ModelSingle, returns RESULT_OK and closes.
 * SelectBelongSalesmanActivity returns its pick through ModelSingle too, so the query and the
 * salesman take turns in the same slot.
 */
package com.norlania.dealer.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.DateUtil;
import com.bigtotoro.util.StringUtil;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongSalesmanActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;

import java.util.Date;

public class TrackFilterActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Null until SelectBelongSalesmanActivity returns a pick through onActivityResult.
     */
    private BelongSalesman salesman;
    private BaseQueryModel query;
    private User user;


    private TextView txtBelongSalesman, txtBirthday;
    private TimePickerView pvTime;
    /**
     * Has the same value as TrackActivity's code, but each activity gets back only results for
     * requests it started, so the two do not clash.
     */
    private static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_filter);
        // The query must be kept in this field. Picking a salesman overwrites ModelSingle's model
        // with a BelongSalesman, and onClick restores the query before finishing; a screen
        // recreated after such a pick reuses the query it was first given.
        query = ModelSingle.getInstance().query(getClass());
        user = UserSingle.getInstance().getUser(this);
        initBase();
        initView();
    }


    private void initView() {
        txtBelongSalesman = (TextView) findViewById(R.id.txtBelongSalesman);
        txtBirthday = (TextView) findViewById(R.id.txtBirthday);
        findViewById(R.id.btnBelongSalesman).setOnClickListener(this);
        findViewById(R.id.btnCalendar).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBelongSalesman:
                Intent intent = new Intent(this, SelectBelongSalesmanActivity.class);
                // The current user's id is passed as "id" to the salesman list.
                intent.putExtra("id", user.getSysUser().getUserId());
                startActivityForResult(intent, REQUEST_CODE_SELECT_BELONG_SALESMAN);
                break;

            case R.id.btnCalendar:
                // A new picker is built on each tap.
                pvTime = new TimePickerBuilder(TrackFilterActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String str = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                        // A negative compare of today against the chosen day counts as a future
                        // pick. The toast shows and the picker stays open, because only an
                        // accepted date dismisses it.
                        if (DateUtil.compareDate(StringUtil.getDateFormat("yyyy-MM-dd"), str, "yyyy-MM-dd") < 0) {
                            Toast.makeText(TrackFilterActivity.this, "选择日期不能大于当前日期", Toast.LENGTH_SHORT).show();
                        } else {
                            pvTime.dismiss();
                            txtBirthday.setText("" + StringUtil.getDateFormat(date, "yyyy-MM-dd"));
                        }
                    }
                }).setSubmitColor(getResources().getColor(R.color.theme_color)).setCancelColor(getResources().getColor(R.color.theme_color)).build();
                pvTime.show();
                break;
            case R.id.btn_ok:
                // The label changes from the "请选择" placeholder only in onActivityResult, which
                // also sets salesman, so salesman is not null here.
                if (!txtBelongSalesman.getText().toString().trim().equals("请选择")) {
                    query.businessMasterId = salesman.getId();
                }
                // An empty date field leaves query.lastTime at its earlier value, so
                // TrackActivity's load uses that or today.
                if (!txtBirthday.getText().toString().trim().equals("")) {
                    query.lastTime = txtBirthday.getText().toString().trim();
                }
                setResult(RESULT_OK);
                ModelSingle.getInstance().setModel(query);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) {
            if (ModelSingle.getInstance().getModel() != null) {
                // The selection screen must leave a BelongSalesman in ModelSingle. Any other model
                // type fails this cast.
                salesman = (BelongSalesman) ModelSingle.getInstance().getModel();
                txtBelongSalesman.setText(salesman.getName());
            }
        }
    }
}
