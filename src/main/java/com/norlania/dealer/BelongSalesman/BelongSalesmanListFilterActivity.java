/*
 * Collects a salesman-list filter and hands it back to the screen that opened this one. Each
 * button fills one field of a single BelongDistriButorFilter. The dealer arrives from
 * SelectBelongDistributorActivity through ModelSingle in onActivityResult, and the two states come
 * from a one-column wheel picker whose chosen index maps a shown name to the value sent. Reset
 * swaps in a fresh filter and blanks the three labels. OK puts the current filter into
 * ModelSingle, so the caller must read that shared slot after RESULT_OK.
 */
package com.norlania.dealer.BelongSalesman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.models.BelongDistriButorFilter;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;

import java.util.Arrays;
import java.util.List;

/**
 * Filter of the local salesman list: a dealer, a state and an approval state. OK hands the choice
 * back as a BelongDistriButorFilter in ModelSingle with RESULT_OK; each value left unset is not sent.
 */
public class BelongSalesmanListFilterActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Used only to spot the dealer picker's result in onActivityResult; super still passes every
     * result on to the base helper first.
     */
    private static final int REQUEST_CODE_DISTRIBUTOR = 1001;
    /**
     * STATE_NAMES and STATE_VALUES are parallel lists: the picker shows the names, and choosing
     * index i sends STATE_VALUES[i], so choosing the second entry sends "0".
     */
    private static final List<String> STATE_NAMES = Arrays.asList("启用", "停用");
    private static final List<String> STATE_VALUES = Arrays.asList("1", "0");
    /**
     * Also paired by index, but the values do not follow the shown order: the third entry sends
     * "0" and the fourth "-1". Both lists must be edited together.
     */
    private static final List<String> CHECK_NAMES = Arrays.asList("需区域经理审核", "需大区经理审核", "批准通过", "已经驳回");
    private static final List<String> CHECK_VALUES = Arrays.asList("1", "2", "0", "-1");

    private TextView txtDistributor, txtState, txtCheckState;
    /**
     * Reset replaces this instance instead of clearing it. The picker listener reads the field
     * when a choice is made, so it always writes into the current instance.
     */
    private BelongDistriButorFilter filter = new BelongDistriButorFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belong_salesman_list_filter);
        initBase();
        txtDistributor = findViewById(R.id.txtDistributor);
        txtState = findViewById(R.id.txtState);
        txtCheckState = findViewById(R.id.txtCheckState);
        findViewById(R.id.btnDistributor).setOnClickListener(this);
        findViewById(R.id.btnState).setOnClickListener(this);
        findViewById(R.id.btnCheckState).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDistributor:
                startActivityForResult(new Intent(this, SelectBelongDistributorActivity.class), REQUEST_CODE_DISTRIBUTOR);
                break;
            case R.id.btnState:
                pick(STATE_NAMES, false);
                break;
            case R.id.btnCheckState:
                pick(CHECK_NAMES, true);
                break;
            case R.id.btn_reset:
                filter = new BelongDistriButorFilter();
                txtDistributor.setText("");
                txtState.setText("");
                txtCheckState.setText("");
                break;
            case R.id.btn_ok:
                // The dealer pick used the same ModelSingle slot, but its dealer id is already
                // copied into filter, so replacing that Distributor here loses nothing.
                ModelSingle.getInstance().setModel(filter);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * check selects the list pair and the label to update. options1 is an index into names, which
     * is always the names list matching the values list used below.
     */
    private void pick(final List<String> names, final boolean check) {
        OptionsPickerView picker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                if (check) {
                    filter.setCheckStateId(CHECK_VALUES.get(options1));
                    txtCheckState.setText(names.get(options1));
                } else {
                    filter.setStateId(STATE_VALUES.get(options1));
                    txtState.setText(names.get(options1));
                }
            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();
        // Only one column is set, so options2 and options3 carry nothing.
        picker.setPicker(names);
        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dealer pick leaves the filter and its label as they were. The cast relies on
        // the picker having stored a Distributor in ModelSingle just before returning RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DISTRIBUTOR) {
            Distributor distributor = (Distributor) ModelSingle.getInstance().getModel();
            filter.setDealerId(distributor.getDealerId());
            txtDistributor.setText(distributor.getDealerName());
        }
    }
}
