/*
 * Shows one dealer's balance figures up to a chosen end date. onCreate binds the views, and
 * initView reads the dealerId extra and seeds the end date with today's date as yyyy-MM-dd.
 * postFeedback then posts dealerId and the end date, reformatted to yyyyMMdd, and setHttpData
 * writes the five returned amounts into text views. Picking a new date in the time picker
 * overwrites the shared data field and posts again, so each pick refreshes the figures for the
 * date shown in txtDeadline.
 */
package com.norlania.dealer.customer_remainder;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.CustomerInfo;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerRemainderInfoActivity extends BaseAppActivity implements View.OnClickListener {


    private ImageView btn_back;

    private TextView txtRemaining;
    private TextView txtNoSettlement;
    private TextView txtRebate;
    private LinearLayout btnDeadline;
    private TextView txtOrderExpense;
    private TextView txtCashDeposit;
    private TextView txtDeadline;
    /**
     * Taken from the launching Intent's "dealerId" extra; it is null if the extra is absent, and
     * it is sent as it is.
     */
    private String dealerId;

    /**
     * Progress dialog for the request in flight; each postFeedback call replaces it, and that
     * call's callbacks dismiss it.
     */
    private Dialog dialog;
    TimePickerView pvTime1;
    /**
     * Current end date as yyyy-MM-dd text: initView sets it to today, each picker selection
     * replaces it, and postFeedback reads it.
     */
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_remainder_info);


        btn_back = findViewById(R.id.back);
        btn_back.setOnClickListener(this);

        // initView must run before postFeedback, because the request reads dealerId and data,
        // which initView fills in.
        initBase();
        initView();//初始化控件
        postFeedback();//数据请求
    }

    /**
     * Builds and posts the balance request for dealerId up to the date in data, then renders the
     * reply; each call opens its own progress dialog.
     */
    private void postFeedback() {

        JSONObject json = new JSONObject();
        try {
            json.put("dealerId", dealerId);
            // DateFormat turns the stored yyyy-MM-dd text into yyyyMMdd and returns null if
            // parsing fails; org.json's put removes the key when the value is null.
            json.put("endDate", DateFormat(data));
            // json is reassigned to each helper's result, so the later steps and the posted body
            // use the object the helper returned.
            json = MyHttpUtil.getJsonObjWithLogin(this, json);
            dialog = ProgressUtil.createDialog(this, "\u6b63\u5728\u8fde\u63a5");
            dialog.show();


            // The report path is handed to getEBApi together with the body, and the object it
            // returns is what gets posted to the fixed transfer URL below.
            json = MyHttpUtil.getEBApi(this, json, "/sdlapi/api/eb/report/dealerbalance");

            DataManager dataManager = new DataManager(CustomerRemainderInfoActivity.this);
            dataManager.loadPostJsonInfoWithJson(
                    "https://ebsc.dealer.example/prod-api/appdealer/api/transfer/invoke",
                    json.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String o) {

                            // The dialog is dismissed before parsing, so it closes whether or not
                            // the status is a success.
                            dialog.dismiss();

                            // The reply is parsed twice: first as BaseResponse to read status and
                            // message, and only on status 0 again as CustomerInfo to get the
                            // figures.
                            BaseResponse baseResponse = new Gson().fromJson(o, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                CustomerInfo customerInfo = new Gson().fromJson(o, CustomerInfo.class);
                                setHttpData(customerInfo);
                            } else {

                                // Any non-zero status shows the server message as a short toast
                                // and leaves the previous figures on screen.
                                Toast.makeText(CustomerRemainderInfoActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // Transport failures also close the dialog, but they show the generic
                            // error string instead of a server message.
                            dialog.dismiss();

                            Toast.makeText(CustomerRemainderInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();

                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes five amounts from the reply's data object, each prefixed with the same fixed symbol;
     * values are shown as the parser produced them, with no rounding or number formatting.
     */
    private void setHttpData(CustomerInfo customerInfo) {


        txtCashDeposit.setText("\u00a5" + customerInfo.getData().getZbzj());
        txtOrderExpense.setText("\u00a5" + customerInfo.getData().getZyyue());
        txtRebate.setText("\u00a5" + customerInfo.getData().getBackPrice());
        txtNoSettlement.setText("\u00a5" + customerInfo.getData().getTranClosePrice());
        txtRemaining.setText("\u00a5" + customerInfo.getData().getKyyue());
    }

    private void initView() {
        txtRemaining = findViewById(R.id.txtRemaining);
        txtNoSettlement = findViewById(R.id.txtNoSettlement);
        txtRebate = findViewById(R.id.txtRebate);
        btnDeadline = findViewById(R.id.btnDeadline);
        txtOrderExpense = findViewById(R.id.txtOrderExpense);
        txtCashDeposit = findViewById(R.id.txtCashDeposit);
        txtDeadline = findViewById(R.id.txtDeadline);

        // Uses today's date in the default locale and time zone, so the first request asks for
        // balances up to today.
        Date d = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        data = sdf1.format(d);
        txtDeadline.setText(data);

        dealerId = getIntent().getStringExtra("dealerId");

        btnDeadline.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:

                finish();
                break;
            case R.id.btnDeadline:

                openDatePicker1();
                break;
        }
    }


    /**
     * Converts yyyy-MM-dd text to yyyyMMdd by parsing it and then reformatting it, so the dashes
     * are dropped; on any parse failure it prints the stack trace and returns null.
     */
    private String DateFormat(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            Date d = sdf.parse(date);
            SimpleDateFormat formattedDate = new SimpleDateFormat("yyyyMMdd");

            return formattedDate.format(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A new picker is built on every tap. Its selection handler closes it, stores the date in data
     * as yyyy-MM-dd, updates the label and requests the balances again.
     */
    private void openDatePicker1() {

        pvTime1 = new TimePickerBuilder(CustomerRemainderInfoActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                pvTime1.dismiss();
                String GetDate = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                data = GetDate;
                txtDeadline.setText(GetDate);

                postFeedback();//数据请求
            }
        }).build();

        pvTime1.show();
    }

}
