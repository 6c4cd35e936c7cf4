/*
 * Screen for editing a consignment note; the shown code wires up only navigation. onCreate binds
 * the views, registers this activity as the click listener and reads the "type" extra into
 * IntentType, which onClick uses to choose the next order screen. A separate method builds a list
 * dialog of two order kinds, each of which opens AddHuafeiOrderActivity with its own type value.
 */
package com.norlania.dealer.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

/**
 * 编辑托运单
 */
public class ModifyOrderActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView txtDeliveryCompany, txtTransportType, txtCompleteTransport, txtDelay, txtReceiptType;
    private TextView txtReceiveAddress, txtReceivePeople, txtReceivePhone;
    private TextView txtUnloadAddress, txtUnloadPeople, txtUnloadPhone;
    private TextView btnCancel,btn_next;
    private EditText editTransportExpense, editRemark;

    private LinearLayout btnDeliveryCompany, btnTransportType, btnCompleteTransport, btnDelay, btnReceiptType;
    private int IntentType;//0 农资 1 化肥

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_order);
        initBase();
        initView();
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        findViewById(R.id.btn_receive_address).setOnClickListener(this);
        findViewById(R.id.btn_upload_address).setOnClickListener(this);

        // Defaults to 0 when the extra is absent; it is read after the listeners are attached, but
        // clicks can only arrive once onCreate has returned.
        IntentType = getIntent().getIntExtra("type",0);
    }

    private void initView() {

        txtDeliveryCompany = findViewById(R.id.txtDeliveryCompany);
        txtTransportType = findViewById(R.id.txtTransportType);
        txtCompleteTransport = findViewById(R.id.txtCompleteTransport);
        txtDelay = findViewById(R.id.txtDelay);
        txtReceiptType = findViewById(R.id.txtReceiptType);

        txtReceiveAddress = findViewById(R.id.txtReceiveAddress);
        txtReceivePeople = findViewById(R.id.txtReceivePeople);
        txtReceivePhone = findViewById(R.id.txtReceivePhone);

        txtUnloadAddress = findViewById(R.id.txtUnloadAddress);
        txtUnloadPeople = findViewById(R.id.txtUnloadPeople);
        txtUnloadPhone = findViewById(R.id.txtUnloadPhone);

        btnCancel = (TextView) findViewById(R.id.btnCancel);
        editRemark = findViewById(R.id.editRemark);
        editTransportExpense = findViewById(R.id.editTransportExpense);

        btnDeliveryCompany = findViewById(R.id.btnDeliveryCompany);
        btnTransportType = findViewById(R.id.btnTransportType);
        btnCompleteTransport = findViewById(R.id.btnCompleteTransport);
        btnDelay = findViewById(R.id.btnDelay);
        btnReceiptType = findViewById(R.id.btnReceiptType);

        btnReceiptType.setOnClickListener(this);
        btnDelay.setOnClickListener(this);
        btnCompleteTransport.setOnClickListener(this);
        btnTransportType.setOnClickListener(this);
        btnDeliveryCompany.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_next and the two address buttons are handled; the five selector rows and
        // btnCancel also send clicks here but match no branch, so nothing happens for them.
        if (v.getId() == R.id.btn_next) {
            // IntentType 0 opens AddNongziOrderActivity and 1 opens AddHuafeiOrderActivity; any
            // other value makes the button do nothing.
            if (IntentType == 0) {
                startActivity(new Intent(this, AddNongziOrderActivity.class));
            } else if (IntentType == 1) {
                startActivity(new Intent(this, AddHuafeiOrderActivity.class));
            }
        } else if (v.getId() == R.id.btn_upload_address) {
            // Both address buttons open the same UnloadAddressActivity, with no extra to tell them
            // apart.
            startActivity(new Intent(this, UnloadAddressActivity.class));
        } else if (v.getId() == R.id.btn_receive_address) {
            startActivity(new Intent(this, UnloadAddressActivity.class));
        }
    }

    private void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("排序");
        // Item positions follow the sorts array: which 0 is 化肥订单 and passes type 0, and which 1 is
        // 农资订单 and passes type 1; both start AddHuafeiOrderActivity.
        builder.setItems(this.sorts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startActivity(new Intent(ModifyOrderActivity.this, AddHuafeiOrderActivity.class).putExtra("type",0));
                } else if (which == 1) {
                    startActivity(new Intent(ModifyOrderActivity.this, AddHuafeiOrderActivity.class).putExtra("type",1));
                }

                // sortDialog is assigned before show is called, so it is already set when an item
                // is clicked here.
                sortDialog.dismiss();
            }
        });
        sortDialog = builder.create();
        sortDialog.show();
    }

    private AlertDialog sortDialog;
    String[] sorts = new String[]{"化肥订单", "农资订单"};
    private int sort = -1;
}
