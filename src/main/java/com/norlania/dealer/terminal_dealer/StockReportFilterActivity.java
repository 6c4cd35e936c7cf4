/*
 * Lets the user pick a competing brand and a start and end date for the stock report's query.
 * onCreate copies the three fields of the given query into a working query, and initQuery shows
 * them. The pickers and reset then change only the working copy and its labels. The brand comes
 * from SelectDataDictionaryActivity through ModelSingle, and the dates come from a time picker
 * formatted as year-month-day.
 */
package com.norlania.dealer.terminal_dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.StringUtil;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;

import java.util.Date;

/**
 * Edits a copy of the BaseQueryModel taken from ModelSingle, writing each choice into the copy as
 * the user picks. Only btn_ok writes the copy back and reports RESULT_OK to the caller.
 */
public class StockReportFilterActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Matches the brand picker's result in onActivityResult. It shares the value 1001 with the
     * report screen's filter code, and the two do not clash because each screen only sees results
     * of its own requests.
     */
    private static final int REQUEST_CODE_SELECT_VYING_BRAND = 1001;

    /**
     * Working copy that the pickers, reset and initQuery read and write.
     */
    BaseQueryModel query;
    /** The caller's query, changed only by btn_ok. */
    private BaseQueryModel given;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_report_filter);

        // The caller stores a BaseQueryModel just before starting this screen. After a brand pick
        // ModelSingle holds a DataDictionary, so a recreated screen reuses the query it was given.
        given = ModelSingle.getInstance().query(getClass());
        // Copying field by field means the brand object itself is shared with given, but
        // reassigning a field here leaves given untouched.
        query = new BaseQueryModel();
        query.com_brand = given.com_brand;
        query.startTime = given.startTime;
        query.endTime = given.endTime;
        user = UserSingle.getInstance().getUser(this);

        initBase();
        initView();
    }

    private TextView tvCompBrand;
    private TextView txtStartTime, txtEndTime;
    private void initView() {
        tvCompBrand = (TextView) findViewById(R.id.tv_compBrand);
        txtStartTime = (TextView) findViewById(R.id.txtStartTime);
        txtEndTime = (TextView) findViewById(R.id.txtEndTime);

        findViewById(R.id.ll_compBrand).setOnClickListener(this);
        findViewById(R.id.btnStartTime).setOnClickListener(this);
        findViewById(R.id.btnEndTime).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);

        initQuery();
    }

    /**
     * A null field leaves its label empty; the brand label shows the key of the chosen
     * DataDictionary.
     */
    private void initQuery() {
        if (query.startTime != null)
            txtStartTime.setText(query.startTime);
        if (query.endTime != null)
            txtEndTime.setText(query.endTime);
        if (query.com_brand != null)
            tvCompBrand.setText(query.com_brand.getKey());
    }

    /**
     * Clears only the working copy and its labels, so leaving with back after a reset keeps the
     * caller's query as it was. The times become empty strings, while the brand becomes null.
     */
    private void reset() {
        query.com_brand = null;

        txtEndTime.setText("");
        query.startTime = "";
        txtStartTime.setText("");
        query.endTime = "";

        tvCompBrand.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnStartTime:
                openDatePicker1();
                break;
            case R.id.btnEndTime:
                openDatePicker2();
                break;
            case R.id.ll_compBrand:
                // The type extra tells the picker which dictionary to list; its choice arrives in
                // onActivityResult.
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "crm_compete_brand"), REQUEST_CODE_SELECT_VYING_BRAND);
                break;
            case R.id.btn_ok:
                // btn_ok copies the three fields back into given and stores given in ModelSingle
                // again, replacing whatever the brand picker left there.
                setResult(RESULT_OK);
                given.com_brand = query.com_brand;
                given.startTime = query.startTime;
                given.endTime = query.endTime;
                ModelSingle.getInstance().setModel(given);
                finish();
                break;
            case R.id.btn_reset:
                reset();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_VYING_BRAND:
                    // The brand picker leaves its DataDictionary in ModelSingle, which is why
                    // onCreate cannot read the query from there after a pick.
                    query.com_brand = (DataDictionary) ModelSingle.getInstance().getModel();
                    tvCompBrand.setText(query.com_brand.getKey());
                    break;
            }
        }
    }

    /**
     * Held in a field so the select listener can dismiss the picker it belongs to; a new picker is
     * built on each click.
     */
    TimePickerView pvTime1;

    private void openDatePicker1() {
        pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime1.dismiss();

                // The date is formatted with the pattern yyyy-MM-dd (four-digit year, two-digit
                // month and day) and shown exactly as stored.
                query.startTime = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                txtStartTime.setText(query.startTime);
            }
        }).build();

        pvTime1.show();
    }

    TimePickerView pvTime2;

    private void openDatePicker2() {
        pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime2.dismiss();

                // Same flow as openDatePicker1, but it fills endTime and its label.
                query.endTime = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                txtEndTime.setText(query.endTime);
            }
        }).build();

        pvTime2.show();
    }
}
