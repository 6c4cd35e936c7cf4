/*
 * Shows one potential customer's details, first from a JSON copy passed in the intent and then
 * from a server fetch that replaces it. The "type" extra picks both the layout and the endpoint:
 * "1" uses the potential ones, and any other value, null included, uses the dist ones. onCreate
 * binds the views, starts loadObj, then draws the passed copy. A successful reply overwrites
 * hiddenCustomer and calls updateView again. Buttons open the visit or check list with the same
 * type and id, or start map navigation to the current customer's coordinate.
 */
package com.norlania.dealer.hidden_customer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.HiddenCustomer;
import com.norlania.dealer.models.HiddenCustomerResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MapUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class HiddenCustomerBasicInfoActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Progress dialog that loadObj shows before the request and that both onNext and onError
     * dismiss.
     */
    private Dialog dialog;
    private TextView txtVillageCoverState, txtHiddenCustomerTypeName, txtBirthday, txtSalesman, txtBelongDistributor, txtBelongCounty, txtBelongTown, txtVillage, txtPhone, txtVyingBrand, txtOtherBrand, txtLastYearSalesVolume, btnNavigate, txtLocation, txtLatestVisitDate, txtVisitPerson, txtVisitRecard, txtRecordLength;
    /**
     * Customer being shown. It stays null until the intent JSON parses to an object or a status-0
     * reply with data arrives, and both updateView and the navigate button read it.
     */
    private HiddenCustomer hiddenCustomer;
    /**
     * Id from the intent: it is sent as the request body's id and forwarded unchanged to both list
     * screens.
     */
    private String hiddenCustomerID;
    private ImageView btnLocation;
    private TextView txtBelongSalesman;
    private TextView txtContact;
    private TextView plantCover1;
    private String type;
    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        // "1".equals lets a missing type extra fall into the else branch instead of throwing.
        if ("1".equals(type)) {
            setContentView(R.layout.activity_hidden_customer_basic_info);
        } else {
            setContentView(R.layout.activity_hidden_customer_basic_info_dist);

        }
        // Gson returns null for a null string, so a missing "json" extra leaves hiddenCustomer
        // null and the first updateView below is skipped.
        hiddenCustomer = new Gson().fromJson(getIntent().getStringExtra("json"), HiddenCustomer.class);
        hiddenCustomerID = getIntent().getStringExtra("id");
        initBase();
        // Views must be bound before updateView runs, here or from the reply callback, because
        // updateView writes straight into them.
        initView();
        // Starts the fetch before the local copy is drawn; the drawn values stay until a status-0
        // reply with data redraws them.
        loadObj();


        if (hiddenCustomer != null) {
            updateView();
        }
    }

    private void initView() {
        txtContact = findViewById(R.id.txtContact);//联系人
        txtPhone = findViewById(R.id.txtPhone);
        txtSalesman = findViewById(R.id.txtSalesman);
        txtBelongDistributor = findViewById(R.id.txtBelongDistributor);
        txtBelongCounty = findViewById(R.id.txtBelongCounty);
        txtBelongTown = findViewById(R.id.txtBelongTown);
        txtVillage = findViewById(R.id.txtVillage);
        txtVillageCoverState = findViewById(R.id.txtVillageCoverState);//村庄是否覆盖
        txtVyingBrand = findViewById(R.id.txtVyingBrand);//竞争品牌
        txtOtherBrand = findViewById(R.id.txtOtherBrand);//它品牌 共用品牌
        txtLastYearSalesVolume = findViewById(R.id.txtLastYearSalesVolume);//总体单季产能
        btnNavigate = findViewById(R.id.btnNavigate);
        txtLocation = findViewById(R.id.txtLocation);
        txtLatestVisitDate = findViewById(R.id.txtLatestVisitDate);
        txtVisitPerson = findViewById(R.id.txtVisitPerson);
        txtVisitRecard = findViewById(R.id.txtVisitRecard);
        txtRecordLength = findViewById(R.id.txtRecordLength);
        btnLocation = findViewById(R.id.btnLocation);
        txtBelongSalesman = findViewById(R.id.txtBelongSalesman);
        txtHiddenCustomerTypeName = findViewById(R.id.txtHiddenCustomerTypeName);
        txtBirthday = findViewById(R.id.txtBirthday);//出生日期
        plantCover1 = findViewById(R.id.plantCover);

        findViewById(R.id.btn_recent_check).setOnClickListener(this);
        findViewById(R.id.btn_recent_visit).setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        btnNavigate.setOnClickListener(this);
    }

    /**
     * Copies customer fields into the views. A null field is skipped and leaves the view's current
     * text, so a redraw after the fetch does not overwrite a value with null. Birthday is the
     * exception: it is always set, with "--" passed as the fallback.
     */
    private void updateView() {
        if (hiddenCustomer.getPotentialTypeName() != null) {
            txtHiddenCustomerTypeName.setText(hiddenCustomer.getPotentialTypeName());
        }
        if (hiddenCustomer.getPlantCover() != null) {
            plantCover1.setText(hiddenCustomer.getPlantCover());
        }
        if (hiddenCustomer.getContactPerson() != null) {
            txtContact.setText("" + hiddenCustomer.getContactPerson());
        }
        if (hiddenCustomer.getMobile() != null) {
            txtPhone.setText("" + hiddenCustomer.getMobile());
        }
        txtBirthday.setText(MyStringUtils.isNull(hiddenCustomer.getBirthday(), "--"));
        if (hiddenCustomer.getUserName() != null) {
            txtSalesman.setText(hiddenCustomer.getUserName());
        }
        // The distributor name is written only when the dealer id is also set; a name without an
        // id is not shown.
        if (hiddenCustomer.getDealerId() != null) {
            if (hiddenCustomer.getDealerName() != null) {
                txtBelongDistributor.setText(hiddenCustomer.getDealerName());
            }
        }
        if (hiddenCustomer.getRegionId() != null) {
            txtBelongCounty.setText(hiddenCustomer.getRegion());
        }
        if (hiddenCustomer.getTowninfoId() != null) {
            txtBelongTown.setText(hiddenCustomer.getTown());
        }
        if (hiddenCustomer.getVillageId() != null) {
            txtVillage.setText(hiddenCustomer.getVillage());
        }
        // isVillageCover is a boolean, so one of the two answers is always written, replacing any
        // earlier text.
        if (hiddenCustomer.isVillageCover()) {
            txtVillageCoverState.setText("是");
        } else {
            txtVillageCoverState.setText("否");

        }
        if (hiddenCustomer.getRunCompBrand() != null) {
            txtVyingBrand.setText(hiddenCustomer.getRunCompBrand());
        }
        if (hiddenCustomer.getOtherCompBrand() != null) {
            txtOtherBrand.setText(hiddenCustomer.getOtherCompBrand());
        }
        if (hiddenCustomer.getTotalCapacity() != null) {
            txtLastYearSalesVolume.setText(hiddenCustomer.getTotalCapacity());
        }

        // Besides null, the literal texts "null" and "nullnull" are treated as no location and
        // skipped.
        if (hiddenCustomer.getLocation() != null && !hiddenCustomer.getLocation().equals("null") && !hiddenCustomer.getLocation().equals("nullnull")) {
            txtLocation.setText(hiddenCustomer.getLocation());
        }


        if (hiddenCustomer.getBussinessManName() != null) {
            txtBelongSalesman.setText(hiddenCustomer.getBussinessManName());
        }


    }

    private void loadObj() {
        // The body holds only the id; getJsonObjWithLogin builds the object that is actually
        // posted from it.
        JSONObject object = new JSONObject();
        try {
            object.put("id", hiddenCustomerID);
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(this, object);
            DataManager dataManager = new DataManager(this);
            Observable<String> stringObservable = null;
            // Uses the same type test as onCreate, so the endpoint always matches the inflated
            // layout.
            if ("1".equals(type)) {
                stringObservable = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/potential/get", jsonObjWithLogin.toString());

            } else {
                stringObservable = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dist/potential/get", jsonObjWithLogin.toString());

            }
            stringObservable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    // Parses the reply twice: first as BaseResponse to read status and msg, then,
                    // only for status 0, as HiddenCustomerResponse to get the data.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        HiddenCustomerResponse hiddenCustomerResponse = new Gson().fromJson(s, HiddenCustomerResponse.class);
                        // A status-0 reply without data leaves the current customer and views
                        // unchanged.
                        if (hiddenCustomerResponse.getData() != null) {

                            hiddenCustomer = hiddenCustomerResponse.getData();
                            if (hiddenCustomerResponse.getData().getUserId() != null) {
                                id = hiddenCustomerResponse.getData().getUserId();

                            }

                            updateView();
                        }
                    } else {
                        // For a non-zero status the server's msg is shown; the "" prefix turns a
                        // null msg into the text "null".
                        Toast.makeText(HiddenCustomerBasicInfoActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    // Request failures end here; the screen keeps showing the intent copy, if
                    // there was one.
                    Toast.makeText(HiddenCustomerBasicInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        // Both list screens get the intent id, not anything from the fetched data, together with
        // the same type.
        if (v.getId() == R.id.btn_recent_visit) {
            startActivity(new Intent(HiddenCustomerBasicInfoActivity.this, HiddenCustomerVisitListActivity.class).putExtra("type", type).putExtra("id", hiddenCustomerID));

        } else if (v.getId() == R.id.btn_recent_check) {
            startActivity(new Intent(HiddenCustomerBasicInfoActivity.this, HiddenCustomerCheckListActivity.class).putExtra("type", type).putExtra("id", hiddenCustomerID));

        } else if (v.getId() == R.id.btnNavigate) {
            // Navigation uses the coordinate of whichever customer is current, which is the
            // fetched one once a reply has replaced the intent copy.
            if (hiddenCustomer != null) {
                MapUtil.navMapPoint(this, hiddenCustomer.getCoordinate());
            }
        }
    }




}
