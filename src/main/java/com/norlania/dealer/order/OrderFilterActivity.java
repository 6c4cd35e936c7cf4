/*
 * Lets the user edit the order-list filter held in a BaseQueryModel and send it back to the list
 * screen with RESULT_OK. On creation the query is fetched from ModelSingle, the widgets are bound,
 * and initQuery copies the stored values into them. Factory, order-state and distributor picks
 * open picker screens whose chosen model comes back through ModelSingle, and onActivityResult
 * writes it into the query straight away. The SAP number and the two dates live only in the
 * widgets until OK copies them into the query, converting dates from yyyy-MM-dd labels to yyyyMMdd
 * strings.
 */
package com.norlania.dealer.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.StringUtil;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectBusinessDirectorActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderFilterActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * These codes tell onActivityResult which picker returned; it has a branch only for the
     * factory, distributor and order-state codes.
     */
    private static final int REQUEST_CODE_SELECT_FACTORY = 1001;
    private static final int REQUEST_CODE_SELECT_ORDER_STATE = 1002;
    private static final int REQUEST_CODE_SELECT_BUSSINESS = 1003;
    private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1004;
    private LinearLayout btnSalesRegion, btnSalesBranchCompany,btnSalesCompany,
            btnDeliveryCompany,btnSalesman, btnOrderState;
    private TextView btnStartTime,btnEndTime,txtDeliveryCompany,txtOrderState;
    /**
     * Set only in onActivityResult, from the picked dictionary entry; the list screen reads the
     * selection from the query, not from these fields.
     */
    private String factoryID,dealerID,salesmanID,orderstateID;
    private String factoryName,dealerName,salesmanName,orderstateName;
    private BaseQueryModel query;
    private EditText editNumberOfSalesman,editSAPNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_filter);
        // Must run before initView, because initView ends in initQuery, which reads query fields.
        // The caller stores a BaseQueryModel in ModelSingle before starting this screen; a
        // recreated screen reuses it after a pick has replaced it there.
        query = ModelSingle.getInstance().query(getClass());
        initBase();
        initView();
    }

    private void initView() {
        // initQuery is called last because it writes into the widgets looked up here, which are
        // null until findViewById has run.
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        txtOrderState = findViewById(R.id.txtOrderState);
        txtDeliveryCompany = findViewById(R.id.txtDeliveryCompany);
        editSAPNumber = findViewById(R.id.editSAPNumber);
        btnOrderState = findViewById(R.id.btnOrderState);
        btnEndTime = findViewById(R.id.btnEndTime);
        btnStartTime = findViewById(R.id.btnStartTime);
        btnDeliveryCompany = findViewById(R.id.btnDeliveryCompany);

        btnDeliveryCompany.setOnClickListener(this);
        btnStartTime.setOnClickListener(this);
        btnEndTime.setOnClickListener(this);
        btnOrderState.setOnClickListener(this);
        initQuery();
    }


    /**
     * Each widget is filled only when its query field is set, so unset filters keep the layout's
     * default text. Dates are stored as yyyyMMdd and shown as yyyy-MM-dd.
     */
    private void initQuery(){
        if(query.sapNumber != null)
            editSAPNumber.setText(query.sapNumber);
        if(query.startTime != null)
            btnStartTime.setText(StringUtil.getDate(query.startTime, "yyyyMMdd", "yyyy-MM-dd"));
        if(query.endTime != null)
            btnEndTime.setText(StringUtil.getDate(query.endTime, "yyyyMMdd", "yyyy-MM-dd"));
        // The dictionary key is the shown label; the value is the code that OrderListActivity
        // sends for factory and orderStatus.
        if(query.mFactory != null)
            txtDeliveryCompany.setText(query.mFactory.getKey());
        if(query.status != null)
            txtOrderState.setText(query.status.getKey());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. On success the result is read from ModelSingle
        // rather than from the Intent, so the picker must have stored a model of the cast type
        // there, or the cast throws ClassCastException.
        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CODE_SELECT_FACTORY){
                DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
                factoryID = model.getValue();
                factoryName = model.getKey();
                query.mFactory = model;
                txtDeliveryCompany.setText(factoryName);
            }
            // dealerNumber is what the list sends as dealerId whenever org4 is unset.
            if(requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR){
                Distributor distributor = (Distributor) ModelSingle.getInstance().getModel();
                query.dealerNumber = distributor.getDealerId();
                ((TextView) findViewById(R.id.btnDistributor)).setText(distributor.getDealerName());
            }
            if(requestCode == REQUEST_CODE_SELECT_ORDER_STATE){
                DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
                orderstateID = model.getValue();
                orderstateName = model.getKey();
                query.status = model;
                txtOrderState.setText(orderstateName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDeliveryCompany:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "eb_factory"), REQUEST_CODE_SELECT_FACTORY);
                break;
            case R.id.btnSalesman:

                // Declared in this case, but the switch body is one scope, so the distributor case
                // below reuses these variables after reassigning them.
                String searchOfficeHead = "";
                String searchOfficeBranch = "";
                String searchOfficeDepartment = "";
                String businessMaster = "";
                // the most specific selected organisation level is passed on
                if(query.org0 != null)
                    searchOfficeHead = query.org0.getId();
                // Each unset level falls back to the one above it. With only org0 set, branch and
                // department both become org0's id; with no level set, every one stays "".
                if(query.org1 != null)
                    searchOfficeBranch = query.org1.getId();
                else
                    searchOfficeBranch = searchOfficeHead;
                if(query.org2 != null)
                    searchOfficeDepartment = query.org2.getId();
                else
                    searchOfficeDepartment = searchOfficeBranch;
                startActivityForResult(
                        new Intent(this, SelectBusinessDirectorActivity.class)
                                .putExtra("org", searchOfficeDepartment), REQUEST_CODE_SELECT_BUSSINESS);
                break;
            // Unlike the salesman case, only the single most specific level is filled in: org3
            // wins, then org2, org1 and org0, and the other three extras are sent as "".
            case R.id.btnDistributor:
                searchOfficeHead ="";
                searchOfficeBranch ="";
                searchOfficeDepartment ="";
                businessMaster ="";
                if(query.org3 != null)
                    businessMaster = query.org3.getId();
                else if(query.org2 != null){
                    searchOfficeDepartment = query.org2.getId();
                }else if(query.org1 != null){
                    searchOfficeBranch = query.org1.getId();
                }
                else if(query.org0 != null){
                    searchOfficeHead = query.org0.getId();
                }
                startActivityForResult(new Intent(this, SelectBelongDistributorActivity.class)
                        .putExtra("searchOfficeHead", searchOfficeHead)
                                .putExtra("searchOfficeBranch", searchOfficeBranch)
                                .putExtra("searchOfficeDepartment", searchOfficeDepartment)
                                .putExtra("businessMaster", businessMaster),
                        REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            case R.id.btnOrderState:
                startActivityForResult(
                        new Intent(this, SelectDataDictionaryActivity.class)
                                .putExtra("type", "order_status"), REQUEST_CODE_SELECT_ORDER_STATE);
                break;
            case R.id.btnStartTime:
                openDatePicker1();
                break;
            case R.id.btnEndTime:
                openDatePicker2();
                break;
            // This is the only place the typed SAP number and the date labels reach the query. An
            // empty date label fails to parse, so its query field becomes null.
            case R.id.btn_ok:
                query.sapNumber = editSAPNumber.getText().toString().trim();
                query.startTime = DateFormat(btnStartTime.getText().toString().trim());
                query.endTime = DateFormat(btnEndTime.getText().toString().trim());
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_reset:
                resetQuery();
                break;
        }
    }
    /**
     * Clears only factory, status, SAP number and dates; dealerNumber and the org fields keep
     * their values.
     */
    private void resetQuery(){
        query.mFactory= null;
        txtDeliveryCompany.setText("不限");
        query.status =null;
        txtOrderState.setText("不限");
        query.sapNumber = null;
        editSAPNumber.setText("");
        query.startTime =null;
        btnStartTime.setText("");
        query.endTime = null;
        btnEndTime.setText("");
    }
    /**
     * Kept in a field so the anonymous listener can dismiss the picker it belongs to.
     */
    TimePickerView pvTime1;
    /**
     * Converts a yyyy-MM-dd label into yyyyMMdd. Any parse failure, including an empty label,
     * prints the stack trace and returns null.
     */
    private String DateFormat(String str){
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date date = simpleDateFormat.parse(str);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Builds a new picker on every tap. A pick changes only the label; the query's startTime is
     * set later, when OK is pressed.
     */
    private void openDatePicker1(){
        pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime1.dismiss();
                String formatDate = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                btnStartTime.setText(formatDate);
            }
        }).build();
        pvTime1.show();
    }
    TimePickerView pvTime2;
    /**
     * Same as openDatePicker1, but for the end-date label.
     */
    private void openDatePicker2(){
        pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime2.dismiss();
                String formatDate = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                btnEndTime.setText(formatDate);
            }
        }).build();
        pvTime2.show();
    }
}
