/*
 * Shows the stored details of one terminal, passed as a JSON "json" extra and parsed into a
 * Terminal, and links out to its visit and check record lists. The "type" extra picks the layout:
 * "1" uses the full layout and shows the brand section, any other value uses the dist layout.
 * update fills each TextView with its field, mostly falling back to "--" when the field is null,
 * and wires the phone row to dial and the navigate button to navMap. Both record buttons forward
 * the terminal id and the same type, which the list screens use to pick their endpoint.
 */
package com.norlania.dealer.terminal_dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.util.MyStringUtils;

public class TerminalPointInfoActivity extends BaseAppActivity implements View.OnClickListener {
    private TextView txtCustomerType;//终端类型
    private TextView txtTerminalType;//终端属性
    /**
     * Shop type; unlike most fields it has no "--" fallback and keeps the layout's text when the
     * value is null.
     */
    private TextView tvDecorateType;
    private TextView txtDecorateNumber;//店铺编码 
    private TextView txtContact;//联系人
    private TextView txtPhone;//电话
    private TextView txtBirthday;//生日
    private TextView txtBelongDistributor;//所属经销商
    private TextView txtBelongCity;//所属地市
    private TextView txtBelongTown;//所属乡镇
    private TextView txtBelongVillage;//所属村
    private TextView txtVyingBrand;//竞争品牌
    private TextView txtOtherBrand;//其他品牌
    private TextView txtLastYearSalesVolume;//其他品牌上年销量
    private TextView txtLastYearTotalSalesVolume;//上年合计销量
    private TextView txtSalesType;//工段
    private TextView txtBrand;//经营品牌
    private TextView txtSalesman;//业务员
    private TextView txtRemark;//备注
    private TextView txtLocation;//位置
    /**
     * Parsed once in onCreate and read by update and onClick; null when the "json" extra is
     * absent, since Gson returns null for null input.
     */
    private Terminal terminal;
    /**
     * Raw "type" extra, compared through "1".equals so a missing extra counts as not "1".
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because it decides which layout is inflated.
        type = getIntent().getStringExtra("type");

        if ("1".equals(type)) {
            setContentView(R.layout.activity_terminal_point_info);
        } else {
            setContentView(R.layout.activity_terminal_point_info_dist);
        }
        String json = getIntent().getStringExtra("json");

        Gson gson = new Gson();
        terminal = gson.fromJson(json, Terminal.class);
        // initView runs after terminal is parsed, since it ends by calling update, which reads it.
        initBase();
        initView();
    }

    private void initView() {
        txtCustomerType = findViewById(R.id.txtCustomerType);
        txtTerminalType = findViewById(R.id.txtTerminalType);
        tvDecorateType = findViewById(R.id.tvDecorateType);
        txtDecorateNumber = findViewById(R.id.txtDecorateNumber);
        txtContact = findViewById(R.id.txtContact);
        txtPhone = findViewById(R.id.txtPhone);
        txtBirthday = findViewById(R.id.txtBirthday);
        txtBelongDistributor = findViewById(R.id.txtBelongDistributor);
        txtBelongCity = findViewById(R.id.txtBelongCity);
        txtBelongTown = findViewById(R.id.txtBelongTown);
        txtBelongVillage = findViewById(R.id.txtBelongVillage);
        txtVyingBrand = findViewById(R.id.txtVyingBrand);
        txtOtherBrand = findViewById(R.id.txtOtherBrand);
        txtLastYearSalesVolume = findViewById(R.id.txtLastYearSalesVolume);
        txtLastYearTotalSalesVolume = findViewById(R.id.txtLastYearTotalSalesVolume);
        txtSalesType = findViewById(R.id.txtSalesType);
        txtBrand = findViewById(R.id.txtBrand);
        txtSalesman = findViewById(R.id.txtSalesman);
        txtRemark = findViewById(R.id.txtRemark);
        txtLocation = findViewById(R.id.txtLocation);

        findViewById(R.id.btn_visit_recard).setOnClickListener(this);
        findViewById(R.id.btn_check_recard).setOnClickListener(this);

        // Only type "1" makes the brand section visible; other types leave it as the dist layout
        // defines it.
        if ("1".equals(type)) {
            findViewById(R.id.layoutBrand).setVisibility(View.VISIBLE);
        }
        update();
    }

    private void update() {
        // With no terminal every view keeps its layout text and neither the phone row nor the
        // navigate button gets a listener.
        if (terminal != null) {
            if (terminal.getTerminalType() != null) {
                txtCustomerType.setText(terminal.getTerminalType());
            } else {
                txtCustomerType.setText("--");
            }
            if (terminal.getTerminalAttribute() != null) {
                txtTerminalType.setText(terminal.getTerminalAttribute());
            } else {
                txtTerminalType.setText("--");
            }
            if (terminal.getShopType() != null) {
                tvDecorateType.setText(terminal.getShopType());
            }
            if (terminal.getShopCode() != null) {
                txtDecorateNumber.setText(terminal.getShopCode());
            } else {
                txtDecorateNumber.setText("--");
            }

            if (terminal.getContactPerson() != null) {
                txtContact.setText(terminal.getContactPerson());
            } else {
                txtContact.setText("--");
            }
            // The phone row gets a dial listener only when a number exists, so without one this
            // code attaches nothing to it.
            if (terminal.getMobile() != null) {
                txtPhone.setText(terminal.getMobile());
                findViewById(R.id.item_phone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceUtil.call(TerminalPointInfoActivity.this, terminal.getMobile());
                    }
                });
            } else {
                txtPhone.setText("--");
            }
            if (terminal.getBirthday() != null) {
                txtBirthday.setText(terminal.getBirthday());
            } else {
                txtBirthday.setText("--");
            }
            // The dealer name is shown only when both the dealer id and the name are non-null;
            // either one missing gives "--".
            if (terminal.getDealerId() != null) {
                if (terminal.getDealerName() != null) {
                    txtBelongDistributor.setText(terminal.getDealerName());
                } else {
                    txtBelongDistributor.setText("--");
                }
            } else {
                txtBelongDistributor.setText("--");
            }

            if (terminal.getRegion() != null) {
                txtBelongCity.setText(terminal.getRegion());
            } else {
                txtBelongCity.setText("--");
            }
            if (terminal.getTown() != null) {
                txtBelongTown.setText(terminal.getTown());
            } else {
                txtBelongTown.setText("--");
            }
            if (terminal.getVillage() != null) {
                txtBelongVillage.setText(terminal.getVillage());
            } else {
                txtBelongVillage.setText("--");
            }

            if (terminal.getRunCompBrandName() != null) {
                txtVyingBrand.setText(terminal.getRunCompBrandName());
            } else {
                txtVyingBrand.setText("--");
            }

            if (terminal.getOtherCompBrand() != null) {
                txtOtherBrand.setText(terminal.getOtherCompBrand());
            } else {
                txtOtherBrand.setText("--");
            }

            // Total capacity feeds the last-year total sales view, and sales volume below feeds
            // the other-brand sales view.
            if (terminal.getTotalCapacity() != null) {
                txtLastYearTotalSalesVolume.setText(terminal.getTotalCapacity());
            } else {
                txtLastYearTotalSalesVolume.setText("--");
            }

            if (terminal.getSalesVolume() != null) {
                txtLastYearSalesVolume.setText(terminal.getSalesVolume());
            } else {
                txtLastYearSalesVolume.setText("--");
            }

            if (terminal.getWorkSectionName() != null) {
                txtSalesType.setText(terminal.getWorkSectionName());
            } else {
                txtSalesType.setText("--");
            }
            if (terminal.getBrand() != null) {
                txtBrand.setText(terminal.getBrand());
            } else {
                txtBrand.setText("--");
            }

            // The salesman name goes through MyStringUtils.isNull with "--" as its second argument
            // instead of an inline null check.
            txtSalesman.setText(MyStringUtils.isNull(terminal.getBussinessManName(), "--"));

            if (terminal.getRemarks() != null) {
                txtRemark.setText(terminal.getRemarks());
            } else {
                txtRemark.setText("--");
            }

            // A null location falls back to "--" here, but this text is replaced right after
            // initLatLonAddress runs.
            if (terminal.getLocation() != null) {
                txtLocation.setText(terminal.getLocation());
            } else {
                txtLocation.setText("--");
            }
            // Hands the coordinate and location text to the inherited initLatLonAddress; the
            // following line then sets txtLocation again from the inherited address field through
            // StringUtil.isNull with "" as its second argument.
            initLatLonAddress(terminal.getCoordinate(), terminal.getLocation());
            ((TextView) (findViewById(R.id.txtLocation))).setText(StringUtil.isNull(address, ""));
            // Navigation goes through the inherited navMap.
            findViewById(R.id.btnNavigate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navMap();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Both buttons pass the terminal id and type; TerminalCheckListActivity reads them as the
        // "id" and "type" string extras, and its type "1" or "2" picks the request endpoint.
        switch (v.getId()) {
            case R.id.btn_visit_recard:
                startActivity(new Intent(this, TerminalVisitListActivity.class)
                        .putExtra("id", terminal.getId())
                        .putExtra("type", type));

                break;
            case R.id.btn_check_recard:
                startActivity(new Intent(this, TerminalCheckListActivity.class)
                        .putExtra("id", terminal.getId())
                        .putExtra("type", type));
                break;
        }
    }
}
