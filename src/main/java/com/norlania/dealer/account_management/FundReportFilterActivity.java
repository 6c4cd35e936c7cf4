/*
 * Edits the report query: channel type through the radio group, a contact from
 * SelectKjChannelActivity and a salesman from SelectBelongSalesmanActivity. Choices made on the
 * picker screens come back through ModelSingle and are copied into the query's fields. OK stores
 * the query back in ModelSingle and returns RESULT_OK. Back finishes without setting a result.
 * Reset clears the query and the screen but stays open.
 */
package com.norlania.dealer.account_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongSalesmanActivity;
import com.norlania.dealer.SelectKjChannelActivity;
import com.norlania.dealer.models.AccountList;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.widget.MyRadioButton;

public class FundReportFilterActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Fetched from ModelSingle by this class; onActivityResult fills it in, and it is stored back
     * through ModelSingle on OK.
     */
    BaseQueryModel query;
    private final static int REQUEST_CODE_SELECT_KJCHANNEL = 1001;
    private final static int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1002;
    private TextView txtBussinesssMan;
    private TextView txtKjChannel;
    private RadioGroup radiogroup;
    private MyRadioButton radio_terminal;
    private MyRadioButton radio_farmer;
    /**
     * String copy of query.type, passed to the contact picker; null means no type is chosen yet.
     */
    private String type;
    /**
     * Holds the last picked contact's id and is copied into query.id.
     */
    private String kjChannelId;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_report_filter);
        query = ModelSingle.getInstance().query(getClass());
        user = UserSingle.getInstance().getUser(this);
        initBase();
        initView();
    }

    private void initView() {
        txtKjChannel = findViewById(R.id.txtKjChannel);
        txtBussinesssMan = findViewById(R.id.txtBussinesssMan);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btnKjChannel).setOnClickListener(this);
        findViewById(R.id.btnBussinessMan).setOnClickListener(this);
        radiogroup = findViewById(R.id.radiogroup);
        radio_terminal = findViewById(R.id.radio_terminal);
        radio_farmer = findViewById(R.id.radio_farmer);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //终端
                if (checkedId == R.id.radio_terminal) {
                    // Any checked id other than radio_terminal counts as type 2.
                    type = "1";
                    query.type = 1;
                } else {
                    type = "2";
                    query.type = 2;
                }
            }
        });
        //初始化筛选条件
        initQuery();
    }

    /**
     * 初始化筛选条件
     */
    private void initQuery() {
        // A type of 0 leaves both buttons as the layout sets them and type as null, so the contact
        // picker stays blocked until a type is chosen.
        if (query.type == 1) {
            type = "1";
            radio_terminal.setChecked(true);
            radio_farmer.setChecked(false);
        } else if (query.type == 2) {
            type = "2";
            radio_terminal.setChecked(false);
            radio_farmer.setChecked(true);
        }
        if (query.search != null) {
            txtKjChannel.setText(query.search);
        }
        if (query.bussinessManName != null) {
            txtBussinesssMan.setText(query.bussinessManName);
        }
    }

    private void reset() {
        query.id = null;
        query.search = null;
        query.bussinessMan = null;
        query.bussinessManName = null;
        radio_farmer.setChecked(false);
        radio_terminal.setChecked(false);
        // The type fields are cleared after unchecking the buttons, so they end at 0 and null
        // whatever the check listener did.
        query.type = 0;
        type = null;
        txtKjChannel.setText("请选择");
        txtBussinesssMan.setText("请选择");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_ok:
                // The result is set before finish so the report screen receives RESULT_OK and
                // reloads.
                setResult(Activity.RESULT_OK);
                ModelSingle.getInstance().setModel(query);
                finish();
                break;
            case R.id.btn_reset:
                reset();
                break;
            case R.id.btnKjChannel:
                // The type must be chosen first because it is passed to the picker as an extra.
                if (type == null || type.length() == 0) {
                    Toast.makeText(FundReportFilterActivity.this, "请选选择渠道类型", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectKjChannelActivity.class)
                                .putExtra("type", type)
                                .putExtra("dealerId", user.getSysUser().getDealer())
                        , REQUEST_CODE_SELECT_KJCHANNEL);
                break;
            case R.id.btnBussinessMan:
                startActivityForResult(new Intent(this, SelectBelongSalesmanActivity.class), REQUEST_CODE_SELECT_BELONG_SALESMAN);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_KJCHANNEL) {
                // 科技渠道
                AccountList accountList = (AccountList) ModelSingle.getInstance().getModel();
                // When both ids are present, the big-farmer id wins because it is checked second;
                // when neither is present, kjChannelId keeps its earlier value.
                if (accountList.getTerminalId() != null) {
                    kjChannelId = accountList.getTerminalId();
                }
                if (accountList.getBigfarmersId() != null) {
                    kjChannelId = accountList.getBigfarmersId();
                }
                query.id = kjChannelId;
                query.search = accountList.getContactPerson();
                txtKjChannel.setText(accountList.getContactPerson());
            } else if (requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) {
                //业务员
                if (ModelSingle.getInstance().getModel() != null) {
                    // Applied only when a model is present, setting both the displayed name and
                    // the id sent as bussinessMan.
                    BelongSalesman belongSalesman = (BelongSalesman) ModelSingle.getInstance().getModel();
                    this.txtBussinesssMan.setText(belongSalesman.getName());
                    query.bussinessManName = belongSalesman.getName();
                    query.bussinessMan= belongSalesman.getId();
                }
            }
        }
    }
}
