/*
 * Shows one distributor's profile, money figures and links to related screens, keyed by two intent
 * extras. onCreate binds the views and then starts two independent POST requests. The dealer
 * lookup, sent with id, fills the profile fields and, on success, calls initCommonView, which
 * wires the collapsible sections and the navigation clicks. The money report, sent with code
 * through a transfer endpoint, fills the four amount lines. The distributor field stays null until
 * the lookup succeeds, and the handlers that use it either check it or are registered only after
 * it is set.
 */
package com.norlania.dealer.distributor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DealerMoneyResponse;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.DistributorInfoResponse;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.order.OrderDealerListActivity;
import com.norlania.dealer.util.MapUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributorBasicInfoActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Created anew in each getDistributorInfo call. Only the dealer lookup shows it; the money
     * request runs without a dialog.
     */
    private Dialog dialog;

    /**
     * Read from the "id1" extra. Sent as "id" to the dealer lookup and passed on as "id" to the
     * visit and check list screens.
     */
    private String id;


    private TextView txtDistributorName;
    private TextView txtPhone;
    private TextView txtBirthday;
    private TextView txtDistributorNumber;
    private TextView txtSalesBrand;
    private TextView txtContact;
    private TextView txtPlowland;
    private TextView txtStoreContent;
    private TextView txtYearlySalary;
    private TextView txtNumberOfSalesman;
    private TextView txtBrandCar;
    private TextView txtBrandPerson;
    private TextView txtNumberOfTerminalPoint;
    private TextView txtGrossSales;
    private TextView txtTerminalProtocol;
    private TextView txtVyingBrand;
    private TextView txtOtherBrand;
    private TextView txtLocation;
    private ImageView btnLocation;

    /**
     * Null until the dealer lookup returns data. initCommonView and the order and yearly-sale
     * click cases read it directly, which holds because their listeners are attached only after
     * this is assigned.
     */
    private Distributor distributor;
    private ImageView goodsArrow;
    private ImageView channelArrow;

    /**
     * Read from the "code" extra and sent as "dealerId" to the money report, separate from the id
     * used for the lookup.
     */
    private String code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_distributor_basic_info);
        id = getIntent().getStringExtra("id1");
        code = getIntent().getStringExtra("code");

        initBase();
        initView();
        // The two loads are not chained. Their responses may arrive in either order and touch
        // different views.
        getDistributorInfo();
        loadDealerGoodsInfo();

    }


    private void getDistributorInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);

            // The dialog is created here rather than in onCreate, so it exists only once this
            // method runs.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            JSONObject postJson = MyHttpUtil.getJsonObjWithLogin(this, json);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-portal.example/prod-api" +
                    "/appdealer/api/dealer/get_dealerById", postJson.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            // The reply is parsed first as BaseResponse only to read the status,
                            // then parsed again as the full typed response. A non-zero status or
                            // null data leaves every field at its layout default, with no toast.
                            BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                            if (response.getStatus() == 0) {
                                DistributorInfoResponse infoResponse =
                                        new Gson().fromJson(s, DistributorInfoResponse.class);
                                if (infoResponse.getData() != null) {
                                    distributor = infoResponse.getData();
                                    // Runs before the text fields are filled, so the section
                                    // listeners and the order and yearly-sale clicks become active
                                    // only once distributor is non-null.
                                    initCommonView();

                                    if (infoResponse.getData().getDealerName() != null) {
                                        txtDistributorName.setText("" + infoResponse.getData().getDealerName());
                                    }
                                    if (infoResponse.getData().getDealerId() != null) {
                                        txtDistributorNumber.setText("" + infoResponse.getData().getDealerId());
                                    }
                                    if (infoResponse.getData().getDealerType() != null) {
                                        txtSalesBrand.setText("" + infoResponse.getData().getDealerType());
                                    }

                                    if (infoResponse.getData().getDealerPerson() != null) {
                                        txtContact.setText("" + infoResponse.getData().getDealerPerson());
                                    }

                                    if (infoResponse.getData().getDealerTel() != null) {
                                        txtPhone.setText("" + infoResponse.getData().getDealerTel());
                                    }
                                    // Birthday is the only field set unconditionally, through
                                    // MyStringUtils.isNull with an empty fallback instead of a
                                    // null check.
                                    txtBirthday.setText(MyStringUtils.isNull(infoResponse.getData().getBirthday(),""));

                                    if (infoResponse.getData().getLandNum() != null) {
                                        // Numeric fields get a unit suffix. For example a landNum
                                        // of "3" shows as "3万亩", and a houseNum of "50" shows as
                                        // "50吨". A null value leaves the layout text unchanged.
                                        txtPlowland.setText(infoResponse.getData().getLandNum() + "万亩");

                                    }
                                    if (infoResponse.getData().getHouseNum() != null) {
                                        txtStoreContent.setText(infoResponse.getData().getHouseNum() + "吨");
                                    }
                                    if (infoResponse.getData().getTeamAnnualSalary() != null) {
                                        txtYearlySalary.setText(infoResponse.getData().getTeamAnnualSalary() + "万");
                                    }
                                    if (infoResponse.getData().getBusinessManNum() != null) {
                                        txtNumberOfSalesman.setText(infoResponse.getData().getBusinessManNum() + "人");
                                    }
                                    if (infoResponse.getData().getAssignedCarNum() != null) {
                                        txtBrandCar.setText(infoResponse.getData().getAssignedCarNum() + "辆");
                                    }
                                    if (infoResponse.getData().getAssignedPersonNum() != null) {
                                        txtBrandPerson.setText(infoResponse.getData().getAssignedPersonNum() + "人");
                                    }
                                    if (infoResponse.getData().getTerminalNumber() != null) {
                                        txtNumberOfTerminalPoint.setText(infoResponse.getData().getTerminalNumber() + "个");
                                    }
                                    if (infoResponse.getData().getFertilizerSales() != null) {
                                        txtGrossSales.setText(infoResponse.getData().getFertilizerSales() + "吨");
                                    }
                                    if (infoResponse.getData().getTerminalProtocol() != null) {
                                        // Only the exact string "0" shows 无. Any other non-null
                                        // value, such as "1" or "2", shows 有.
                                        if (infoResponse.getData().getTerminalProtocol().equals("0")) {
                                            txtTerminalProtocol.setText("无");
                                        } else {
                                            txtTerminalProtocol.setText("有");
                                        }
                                    }
                                    if (infoResponse.getData().getBrand() != null) {
                                        txtVyingBrand.setText("" + infoResponse.getData().getBrand());
                                    }
                                    if (infoResponse.getData().getOther() != null) {
                                        txtOtherBrand.setText("" + infoResponse.getData().getOther());
                                    }
                                    if (infoResponse.getData().getDealerPosition() != null) {
                                        txtLocation.setText("" + infoResponse.getData().getDealerPosition());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is dismissed before delegating to HttpSubscriber, so the
                            // spinner closes even for an error.
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(DistributorBasicInfoActivity.this,
                                    R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initView() {

        txtDistributorName = (TextView) findViewById(R.id.txtDistributorName);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtBirthday = (TextView) findViewById(R.id.txtBirthday);
        txtDistributorNumber = (TextView) findViewById(R.id.txtDistributorNumber);
        txtSalesBrand = (TextView) findViewById(R.id.txtSalesBrand);
        txtContact = (TextView) findViewById(R.id.txtContact);
        txtPlowland = (TextView) findViewById(R.id.txtPlowland);
        txtStoreContent = (TextView) findViewById(R.id.txtStoreContent);
        txtYearlySalary = (TextView) findViewById(R.id.txtYearlySalary);
        txtNumberOfSalesman = (TextView) findViewById(R.id.txtNumberOfSalesman);
        txtBrandCar = (TextView) findViewById(R.id.txtBrandCar);
        txtBrandPerson = (TextView) findViewById(R.id.txtBrandPerson);
        txtNumberOfTerminalPoint = (TextView) findViewById(R.id.txtNumberOfTerminalPoint);
        txtGrossSales = (TextView) findViewById(R.id.txtGrossSales);
        txtTerminalProtocol = (TextView) findViewById(R.id.txtTerminalProtocol);
        txtVyingBrand = (TextView) findViewById(R.id.txtVyingBrand);
        txtOtherBrand = (TextView) findViewById(R.id.txtOtherBrand);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        btnLocation = (ImageView) findViewById(R.id.btnLocation);
        // This listener exists before loading, so it returns early until distributor is set. A
        // null phone number is dialled as an empty number.
        findViewById(R.id.item_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (distributor != null) {
                    DeviceUtil.call(DistributorBasicInfoActivity.this, TextUtils.isEmpty(distributor.getDealerTel()) ? "" : distributor.getDealerTel());
                }
            }
        });
        findViewById(R.id.btn_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (distributor != null) {
                    MapUtil.navMapPoint(DistributorBasicInfoActivity.this, distributor.getDealerCoordinate());
                }
            }
        });

        // Users for whom isDealerAndSale is true never see the visit record section.
        if (UserSingle.getInstance().getUser(this).isDealerAndSale()) {
            findViewById(R.id.ll_visit_record).setVisibility(View.GONE);
        }
    }

    // 获取经销商款项信息
    private void loadDealerGoodsInfo() {
        JSONObject json = new JSONObject();
        try {
            // The report is keyed by code, not by id.
            json.put("dealerId", code);

            JSONObject postJson = MyHttpUtil.getJsonObjWithLogin(this, json);
            // The login-wrapped body and the report path are handed to MyHttpUtil.getEBApi. Its
            // result, not postJson, is what gets posted to the transfer endpoint below.
            JSONObject data = MyHttpUtil.getEBApi(this, postJson, "/sdlapi/api/eb/report/getdealermoney");
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-portal.example/prod-api" + "/appdealer/api/transfer/invoke", data.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                            if (response.getStatus() == 0) {
                                // This local data shadows nothing in the class, but it is the
                                // typed reparse of the same reply string that was status-checked
                                // above.
                                DealerMoneyResponse data = new Gson().fromJson(s, DealerMoneyResponse.class);
                                if (data.getData() != null) {
                                    String creditNum = data.getData().getCreditNum();
                                    String backPrice = data.getData().getBackPrice();
                                    String canUsePrice = data.getData().getCanUsePrice();
                                    String tranClosePrice = data.getData().getTranClosePrice();

                                    ((TextView) findViewById(R.id.text0)).setText("可用预收款总额: "
                                            + (canUsePrice == null ? "0" : canUsePrice) + "元");

                                    // A credit amount that is empty or exactly "0" hides the
                                    // credit line entirely. Any other value, for example "1200",
                                    // shows "授信欠款: 1200元".
                                    if (TextUtils.isEmpty(creditNum) || "0".equals(creditNum)) {
                                        findViewById(R.id.text1).setVisibility(View.GONE);
                                    } else {
                                        ((TextView) findViewById(R.id.text1)).setText("授信欠款: "
                                                + (creditNum == null ? "0" : creditNum) + "元");
                                    }

                                    ((TextView) findViewById(R.id.text2)).setText("可用返利金额: "
                                            + (backPrice == null ? "0" : backPrice) + "元");
                                    ((TextView) findViewById(R.id.text3)).setText("运费未结算总额: "
                                            + (tranClosePrice == null ? "0" : tranClosePrice) + "元");
                                } else {
                                    // The toast appears only when the status is 0 but data is
                                    // missing. A non-zero status leaves the four lines untouched
                                    // and shows nothing.
                                    Toast.makeText(DistributorBasicInfoActivity.this,
                                            "获取货款信息失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.makeText(DistributorBasicInfoActivity.this,
                                    R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化中间布局
     */
    private void initCommonView() {
        // The visit and check rows go to this activity's onClick, which forwards id.
        findViewById(R.id.item_visit).setOnClickListener(this);
        findViewById(R.id.item_check).setOnClickListener(this);
        goodsArrow = (ImageView) findViewById(R.id.goods_arrow);
        findViewById(R.id.item_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each section row toggles its content between GONE and VISIBLE. The arrow points
                // up while expanded and down while collapsed.
                if (findViewById(R.id.layout_goods_content).getVisibility() == View.GONE) {
                    findViewById(R.id.layout_goods_content).setVisibility(View.VISIBLE);
                    goodsArrow.setImageResource(R.mipmap.arrow_top);
                } else {
                    findViewById(R.id.layout_goods_content).setVisibility(View.GONE);
                    goodsArrow.setImageResource(R.mipmap.arrow_bottom);
                }
            }
        });

        channelArrow = (ImageView) findViewById(R.id.channel_arrow);
        findViewById(R.id.item_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.layout_channel_content).getVisibility() == View.GONE) {
                    findViewById(R.id.layout_channel_content).setVisibility(View.VISIBLE);
                    channelArrow.setImageResource(R.mipmap.arrow_top);
                } else {
                    findViewById(R.id.layout_channel_content).setVisibility(View.GONE);
                    channelArrow.setImageResource(R.mipmap.arrow_bottom);
                }
            }
        });
        ((TextView) findViewById(R.id.txtGrowers)).setText(MyStringUtils.isNull("种植大户:", distributor.getGrower(), "--"));
        ((TextView) findViewById(R.id.txtOrderQuantity)).setText(MyStringUtils.isNull("订货量:", distributor.getOrderNum(), "--"));
        ((TextView) findViewById(R.id.txtTotalDemand)).setText(MyStringUtils.isNull("需求总量:", distributor.getTotalDemand(), "--"));
        ((TextView) findViewById(R.id.txtEmptyVillage)).setText(MyStringUtils.isNull("空白村:", distributor.getBlankVillage(), "--"));
        ((TextView) findViewById(R.id.txtVillageQuantity)).setText(MyStringUtils.isNull("村级数:", distributor.getVillageLevel(), "--"));
        ((TextView) findViewById(R.id.txtCoverage)).setText(MyStringUtils.isNull("覆盖率:", distributor.getCoverageRate(), "--"));
        ((TextView) findViewById(R.id.txtTerminalQuantity)).setText(MyStringUtils.isNull("终端网点:", distributor.getTerminalNumber(), "--"));
        ((TextView) findViewById(R.id.txtTeminalContent)).setText(MyStringUtils.isNull("终端容量:", distributor.getTerminalCapacity(), "--"));
        ((TextView) findViewById(R.id.txtTerminalVolumeRate)).setText(MyStringUtils.isNull("终端销量同比:", distributor.getTerminalSalesVolume(), "--") + "%");
        // The yearly-sale and order rows get their listeners only here, which is what keeps
        // distributor non-null when onClick reaches those cases.
        findViewById(R.id.item_sale_year).setOnClickListener(this);
        findViewById(R.id.item_order).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each case opens a different screen with a different key. Visit and check pass id, the
        // order list passes the loaded dealerId, and yearly sale passes the whole distributor
        // serialised by Gson under "json".
        switch (view.getId()) {
            case R.id.item_visit:
                intent = new Intent(DistributorBasicInfoActivity.this, DistributorVisitListActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.item_check:
                intent = new Intent(DistributorBasicInfoActivity.this, DistributorCheckListActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.item_order:
                intent = new Intent(DistributorBasicInfoActivity.this, OrderDealerListActivity.class);
                // The loaded record's dealerId is used here, not the id or code extras that came
                // with the intent.
                intent.putExtra("dealerId", distributor.getDealerId());
                startActivity(intent);
                break;
            case R.id.item_sale_year:
                intent = new Intent(DistributorBasicInfoActivity.this, DistributorYearSaleActivity.class);
                intent.putExtra("json", new Gson().toJson(distributor));
                startActivity(intent);
                break;
        }
    }
}
