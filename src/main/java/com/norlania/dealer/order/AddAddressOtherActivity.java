/*
 * Lets a dealer create or edit a delivery address by choosing a province, city and district from
 * cascading pickers and typing address, consignee and phone. Intent extras pick the mode: a
 * "modifyAddress" extra loads an AddrList from ModelSingle and prefills the form, and a "state"
 * extra switches submission from a network call to writing the edited fields back into that shared
 * model. Each picker needs the level above it: a city needs provinceId and a district needs
 * cityId. Choosing a different province clears both lower levels. Submission checks the three text
 * fields, then the three picker labels, before anything is sent or returned.
 */
package com.norlania.dealer.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.AddrList;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.City;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Province;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.AreaUtil;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view registers this activity as its listener, so onClick tells them apart by
 * view id.
 */
public class AddAddressOtherActivity extends BaseAppActivity implements View.OnClickListener {

    private BaseQueryModel query;

    /**
     * The last picked objects at each level; the city and town pickers compare against them by id
     * to ignore re-picking the current entry.
     */
    private Province province;
    private City city;
    private City town;

    private LinearLayout btnProvince, btnCity, btnTown;
    private TextView txtProvince, txtCity, txtTown, txtTransportType;
    private TextView btnSubmit, title;
    private AddrList addrList;
    private EditText editDeliveryAddress, editConsignee, editPhone;
    /**
     * Province, City and Town here are String fields that share names with the model types;
     * submission sends provinceId, cityId and townId directly rather than these copies.
     */
    private String Platform, DealerId, Province, City, Town, DeliveryAddress, Consignee, Phone, Postcode, Bureau, TransportType, ReceiptRecipients, ReceiptDeliveryAddress;
    /**
     * Set to "1" by the mere presence of a "state" extra; its value is never read.
     */
    private String state = "0"; //状态 0代表添加地址 1代表填写下单页面修改地址
    /**
     * Becomes "1" when a "modifyAddress" extra is present; in state "0" it chooses editAddress
     * over saveAddress.
     */
    private String modifyState = "0";
    /**
     * Sent as tranType in both requests; "20" and "30" also pick the label text.
     */
    private String transType;
    /**
     * Taken from the loaded model in edit mode and sent so the update request targets that record.
     */
    private String rowId;


    /**
     * Ids are what the requests carry; provinceName is also matched against the municipality list
     * in onClick.
     */
    private String provinceId, cityId, townId, provinceName, cityName, townName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById call there searches
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address_other);
        initBase();
        initView();
    }

    private void initView() {

        if (getIntent().getStringExtra("state") != null) {
            state = "1";
        }
        query = new BaseQueryModel();

        title = (TextView) findViewById(R.id.title);

        txtTransportType = findViewById(R.id.txtTransportType);


        // A transType other than "20" or "30" leaves the label at its layout text but is still
        // sent unchanged.
        if (getIntent().getStringExtra("transType") != null) {
            transType = getIntent().getStringExtra("transType");
            if (transType.equals("20")) {
                txtTransportType.setText("汽运");
            } else if (transType.equals("30")) {
                txtTransportType.setText("船运");
            }
        }
        if (getIntent().getStringExtra("dealerId") != null) {
            // Sent as salesId by saveAddress; Android's JSONObject.put drops the key when the
            // value is null, so a missing extra means no salesId in the request.
            DealerId = getIntent().getStringExtra("dealerId");

        }

        btnProvince = (LinearLayout) findViewById(R.id.btnProvince);
        btnCity = (LinearLayout) findViewById(R.id.btnCity);
        btnTown = (LinearLayout) findViewById(R.id.btnTown);

        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtTown = (TextView) findViewById(R.id.txtTown);


        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        editDeliveryAddress = (EditText) findViewById(R.id.editDeliveryAddress);

        editConsignee = (EditText) findViewById(R.id.editConsignee);
        editPhone = (EditText) findViewById(R.id.editPhone);


        // All four views share onClick, which dispatches on their ids.
        btnSubmit.setOnClickListener(this);
        btnProvince.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        btnTown.setOnClickListener(this);


        // In edit mode the ids and names are copied from the model so that an unchanged address
        // can be submitted without reopening any picker. The city and town objects stay null, so
        // the first city or town pick is always applied.
        if (getIntent().getStringExtra("modifyAddress") != null) {
            //修改地址
            modifyState = "1";
            title.setText("修改地址");
            // The caller must have placed an AddrList in ModelSingle before starting this screen;
            // any other type makes this cast throw.
            addrList = (AddrList) ModelSingle.getInstance().getModel();
            rowId = addrList.getRowId();

            // Each field is copied only when non-null, so the layout's default labels remain for
            // missing values and the pickers' null checks still apply to missing codes.
            if (addrList.getProvinceName() != null) {
                provinceName = addrList.getProvinceName();
                txtProvince.setText("" + addrList.getProvinceName());
            }
            if (addrList.getProvinceCode() != null) {
                provinceId = addrList.getProvinceCode();
            }
            if (addrList.getCityName() != null) {
                cityName = addrList.getCityName();
                txtCity.setText("" + addrList.getCityName());
            }
            if (addrList.getCityCode() != null) {
                cityId = addrList.getCityCode();
            }
            if (addrList.getAreaName() != null) {
                townName = addrList.getAreaName();
                txtTown.setText("" + addrList.getAreaName());
            }
            if (addrList.getAreaCode() != null) {
                townId = addrList.getAreaCode();
            }

            // Both modes prefill the delivery address from getTranAddress in the same way.
            if (state.equals("0")) {
                if (addrList.getTranAddress() != null) {
                    editDeliveryAddress.setText("" + addrList.getTranAddress());
                }
            } else if (state.equals("1")) {
                if (addrList.getTranAddress() != null) {
                    editDeliveryAddress.setText("" + addrList.getTranAddress());
                }
            }


            if (addrList.getTranConsignee() != null) {
                editConsignee.setText("" + addrList.getTranConsignee());
            }

            if (addrList.getTranTel() != null) {
                editPhone.setText("" + addrList.getTranTel());
            }

        }


    }

    /**
     * Creates a new address on the server. The checks run in a fixed order and only the first
     * failure is reported: with address and phone both empty, only the address toast appears and
     * no request is sent.
     */
    private void saveAddress() {
        // These copies are not used in the request below, which reads the id fields directly.
        Province = provinceId;
        City = cityId;
        Town = townId;

        DeliveryAddress = editDeliveryAddress.getText().toString().trim();

        Consignee = editConsignee.getText().toString().trim();
        Phone = editPhone.getText().toString().trim();


        if (DeliveryAddress.length() == 0) {
            Toast.makeText(this, "请输入收货地址", Toast.LENGTH_SHORT).show();

        } else if (Consignee.length() == 0) {
            Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();

        } else if (Phone.length() == 0) {
            Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();

        } else {
            // The pickers are checked through their labels rather than their ids; only the exact
            // text 请选择 blocks, so the 不限 label shown after a city pick passes.
            if (txtProvince.getText().toString().trim().equals("请选择")) {
                Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
            } else if (txtCity.getText().toString().trim().equals("请选择")) {
                Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
            } else if (txtTown.getText().toString().trim().equals("请选择")) {
                Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
            } else {
                // 组装请求数据
                JSONObject params = new JSONObject();
                try {
                    params.put("salesId", DealerId);
                    params.put("tranType", transType);
                    params.put("tranAddress", DeliveryAddress);
                    params.put("tranConsignee", Consignee);
                    params.put("tranTel", Phone);
                    params.put("provinceCode", provinceId);
                    params.put("cityCode", cityId);
                    params.put("areaCode", townId);
                    // These four keys are always sent as empty strings; the form has no inputs for
                    // them.
                    params.put("tranAdvent", "");
                    params.put("tranArrival", "");
                    params.put("tranBillAddress", "");
                    params.put("tranBillConsignee", "");


                    // The object returned here, not params itself, is what gets posted.
                    JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, params);

                    // The response body is parsed as BaseResponse; status 0 shows the server
                    // message and closes the screen, and any other status shows the message and
                    // keeps the form open for correction.
                    new DataManager(this).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/eb/order/saveaddress", jsonObject.toString())
                            .subscribe(new HttpSubscriber<String>() {
                                @Override
                                public void onNext(String s) {
                                    BaseResponse res = new Gson().fromJson(s, BaseResponse.class);
                                    if (res.getStatus() == 0) {
                                        Toast.makeText(AddAddressOtherActivity.this, "" + res.getMsg(), Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(AddAddressOtherActivity.this, "" + res.getMsg(), Toast.LENGTH_SHORT).show();
                                    }

                                }

                                // Transport or parse failures reach here and show the generic
                                // error_500 text instead of a server message.
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    Toast.makeText(AddAddressOtherActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();

                                }
                            });
                } catch (JSONException e) {
                    // A JSON failure while building the request is only printed; the user sees no
                    // toast.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Same validation as saveAddress, but the request carries rowId in place of salesId, adds an
     * empty postCode and goes to the update endpoint.
     */
    private void editAddress() {
        Province = provinceId;
        City = cityId;
        Town = townId;
        DeliveryAddress = editDeliveryAddress.getText().toString().trim();

        Consignee = editConsignee.getText().toString().trim();
        Phone = editPhone.getText().toString().trim();


        if (DeliveryAddress.length() == 0) {
            Toast.makeText(this, "请输入收货地址", Toast.LENGTH_SHORT).show();

        } else if (Consignee.length() == 0) {
            Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();

        } else if (Phone.length() == 0) {
            Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();

        } else {

            if (txtProvince.getText().toString().trim().equals("请选择")) {
                Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
            } else if (txtCity.getText().toString().trim().equals("请选择")) {
                Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
            } else if (txtTown.getText().toString().trim().equals("请选择")) {
                Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
            } else {
                // 组装请求数据
                JSONObject params = new JSONObject();
                try {
                    // rowId is assigned only when the "modifyAddress" extra is present, which is
                    // also the only way onClick routes here.
                    params.put("rowId", rowId);
                    params.put("tranType", transType);
                    params.put("tranAddress", DeliveryAddress);
                    params.put("tranConsignee", Consignee);
                    params.put("tranTel", Phone);
                    params.put("provinceCode", provinceId);
                    params.put("cityCode", cityId);
                    params.put("areaCode", townId);
                    params.put("tranAdvent", "");
                    params.put("tranArrival", "");
                    params.put("tranBillAddress", "");
                    params.put("tranBillConsignee", "");
                    params.put("postCode", "");


                    JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, params);

                    new DataManager(this).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/eb/order/updateaddress", jsonObject.toString())
                            .subscribe(new HttpSubscriber<String>() {
                                @Override
                                public void onNext(String s) {
                                    BaseResponse res = new Gson().fromJson(s, BaseResponse.class);
                                    // As in saveAddress, status 0 is the only success value and is
                                    // the only case that finishes the activity.
                                    if (res.getStatus() == 0) {

                                        Toast.makeText(AddAddressOtherActivity.this, "" + res.getMsg(), Toast.LENGTH_SHORT).show();
                                        finish();

                                    } else {

                                        Toast.makeText(AddAddressOtherActivity.this, "" + res.getMsg(), Toast.LENGTH_SHORT).show();

                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    Toast.makeText(AddAddressOtherActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();

                                }
                            });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Submission and all three pickers are routed from here by view id.
        switch (v.getId()) {


            case R.id.btnProvince:
                // Provinces load through a callback; a null or empty list shows 没有数据 and opens no
                // picker.
                AreaUtil.getProvince(this, new AreaUtil.LoadCallback<Province>() {
                    @Override
                    public void callback(List<Province> list) {
                        if (list == null || list.size() == 0) {
                            Toast.makeText(AddAddressOtherActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        openProvinceSelect(list);
                    }
                });
                break;
            case R.id.btnCity:

                // A province must be chosen first; provinceId is null until the province picker
                // runs or edit mode loads a province code.
                if (provinceId == null) {
                    Toast.makeText(this, "请先选择省份", Toast.LENGTH_SHORT).show();
                } else {
                    // 直辖市没有下级市，直接用省级数据作为市
                    List<String> tmpList = new ArrayList<>();
                    // When provinceName is one of these four, the city list is a single entry
                    // built from the province itself, so cityId ends up equal to provinceId. For
                    // example, after picking 上海市 the city picker offers only 上海市 with the
                    // province's id, and the district lookup then runs on that id.
                    tmpList.add("重庆市");
                    tmpList.add("上海市");
                    tmpList.add("天津市");
                    tmpList.add("北京市");

                    if (tmpList.contains(provinceName)) {
                        City temp = new City();
                        temp.setId(provinceId);
                        temp.setName(provinceName);
                        List<City> list = new ArrayList<>();
                        // In state "1" the model is updated as soon as the one-entry list is
                        // built, before the user confirms anything in the picker.
                        if (state.equals("1")) {
                            addrList.setCityCode(temp.getId());
                            addrList.setCityName(temp.getName());
                        }
                        list.add(temp);
                        openCitySelect(list);
                    } else {
                        // Other provinces load their cities by provinceId; the same AreaUtil call
                        // loads districts by cityId below.
                        AreaUtil.getCityTown(this, provinceId, new AreaUtil.LoadCallback<City>() {
                            @Override
                            public void callback(List<City> list) {
                                if (list == null || list.size() == 0) {
                                    Toast.makeText(AddAddressOtherActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                openCitySelect(list);
                            }
                        });
                    }
                }
                break;
            case R.id.btnTown:
                // Districts need a city id; in edit mode this can come from the model's city code
                // without any city pick in this session.
                if (cityId == null) {
                    Toast.makeText(this, "请先选择市", Toast.LENGTH_SHORT).show();
                } else {
                    AreaUtil.getCityTown(this, cityId, new AreaUtil.LoadCallback<City>() {
                        @Override
                        public void callback(List<City> list) {
                            if (list == null || list.size() == 0) {
                                Toast.makeText(AddAddressOtherActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            openTownSelect(list);
                        }
                    });
                }


                break;
            case R.id.btnSubmit:
                // state "0" sends a request: editAddress when a modifyAddress extra was given,
                // otherwise saveAddress. state "1" sends nothing and hands the edited model back
                // to the caller.
                if (state.equals("0")) {
                    //添加
                    if (modifyState.equals("1")) {
                        //修改
                        editAddress();
                    } else {
                        saveAddress();
                    }


                } else if (state.equals("1")) {
                    // The same checks as the two request methods, in the same order, repeated
                    // inline for this mode.
                    DeliveryAddress = editDeliveryAddress.getText().toString().trim();

                    Consignee = editConsignee.getText().toString().trim();
                    Phone = editPhone.getText().toString().trim();


                    if (DeliveryAddress.length() == 0) {
                        Toast.makeText(this, "请输入收货地址", Toast.LENGTH_SHORT).show();

                    } else if (Consignee.length() == 0) {
                        Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();

                    } else if (Phone.length() == 0) {
                        Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();

                    } else {

                        if (txtProvince.getText().toString().trim().equals("请选择")) {
                            Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
                        } else if (txtCity.getText().toString().trim().equals("请选择")) {
                            Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
                        } else if (txtTown.getText().toString().trim().equals("请选择")) {
                            Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
                        } else {

                            // Only the typed fields are written here; in this mode the area codes
                            // and names were already written into the model by each picker as it
                            // was confirmed. Both address setters receive the same text.
                            addrList.setTranAddress(DeliveryAddress);
                            addrList.setDetailAddress(DeliveryAddress);
                            addrList.setTranConsignee(Consignee);
                            addrList.setTranTel(Phone);

                            // The result code and the updated model are both set before finish, so
                            // the caller can read the model from ModelSingle when it sees
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            ModelSingle.getInstance().setModel(addrList);

                            finish();
                        }

                    }
                    break;
                }
        }
    }


    private void getInput() {
    }


    /**
     * 点击选项后保存参数并关闭 弹出层
     *
     * @param data 列表数据
     */
    private void openProvinceSelect(List<Province> data) {
        // The picker shows a single column; options1 is the chosen position in data, and the other
        // two indices are ignored.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // data is the same list passed to setPicker, so the index lines up with the shown
                // entry.
                Province p = data.get(options1);

                // A new province clears the city and town selections and shows 请选择 for both.
                // Picking the province that is already selected changes nothing.
                if (provinceId == null || !provinceId.equals(p.getId())) {
                    city = null;
                    cityId = null;
                    txtCity.setText("请选择");
                    town = null;
                    townId = null;
                    txtTown.setText("请选择");
                    province = p;
                    provinceId = p.getId();
                    provinceName = p.getName();
                    // In state "1" the model follows every province change at once, so a later
                    // cancel on submit still leaves the model changed.
                    if (state.equals("1")) {
                        addrList.setProvinceCode(provinceId);
                        addrList.setProvinceName(provinceName);
                    }
                    txtProvince.setText("" + provinceName);

                }

            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color)).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * Picker for cities; it is also used with the one-entry municipality list built in onClick.
     */
    private void openCitySelect(List<City> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                City p = data.get(options1);

                // With city still null, whether after a province change or when edit mode started,
                // the first pick is always applied.
                if (city == null || (!city.getId().equals(p.getId()))) {
                    // A new city drops the chosen town object and shows 不限 rather than 请选择 in the
                    // district label.
                    town = null;
                    txtTown.setText("不限");
                    city = p;
                    cityId = p.getId();
                    cityName = p.getName();
                    txtCity.setText("" + cityName);
                    // As with the province, the model is updated as soon as a city is picked in
                    // state "1".
                    if (state.equals("1")) {
                        addrList.setCityCode(cityId);
                        addrList.setCityName(cityName);
                    }
                }

            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color)).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * Picker for districts of the current cityId; it writes the final level of the address.
     */
    private void openTownSelect(List<City> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                City p = data.get(options1);

                // Re-picking the current district is ignored; with town null, including after a
                // city change, any pick is applied.
                if (town == null || (!town.getId().equals(p.getId()))) {
                    town = p;
                    townId = p.getId();
                    townName = p.getName();
                    txtTown.setText("" + townName);
                    // In state "1" this completes the area fields that the submit branch relies on
                    // already being present in the model.
                    if (state.equals("1")) {
                        addrList.setAreaCode(townId);
                        addrList.setAreaName(townName);
                    }
                }
            }


        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color)).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }


}
