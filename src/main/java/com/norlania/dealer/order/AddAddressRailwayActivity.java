/*
 * Collects a rail-transport delivery address and either sends it to the server or hands it back to
 * the screen that opened it. initView reads the intent extras and picks one of three paths.
 * Without a "state" extra, a new entry goes through saveAddress, and an entry opened with a
 * "modifyAddress" extra goes through editAddress. With a "state" extra, submitting writes into
 * addrList and returns it through ModelSingle with no network call. Province, city and district
 * are chosen with chained pickers fed by AreaUtil, and picking a higher level resets the lower
 * ones. The modify path casts the shared ModelSingle model, so an AddrList must be stored there
 * before this screen opens with "modifyAddress".
 */
package com.norlania.dealer.order;

import android.app.Activity;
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

public class AddAddressRailwayActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView btnSubmit, title;
    /**
     * dealerId and transType come only from intent extras. modifyState is "1" when an existing
     * address is being edited. rowId is the edited address's key, which editAddress sends back.
     */
    private String dealerId, transType, modifyState = "0", rowId;
    private TextView txtTransportType;

    //铁运
    private EditText editDeliveryAddress, editConsignee, editPhone, editBureau, editPlatform, editReceiptDeliveryAddress, editReceiptRecipients, editPostcode;
    /**
     * Trimmed copies of the form fields, refreshed from the EditTexts each time submit runs, so
     * they always reflect the text at the moment of submit.
     */
    private String DeliveryAddress, Consignee, Phone, Bureau, Platform, ReceiptDeliveryAddress, ReceiptRecipients, Postcode;

    private LinearLayout btnProvince, btnCity, btnTown;
    private TextView txtProvince, txtCity, txtTown;
    /**
     * Region picker state. provinceId and cityId stay null until a pick or a modify-mode prefill
     * sets them, and the city and district buttons refuse to open while their parent id is null.
     */
    private BaseQueryModel query;
    private Province province;
    private String provinceId, provinceName, TransportType, Province, cityId, cityName, townId, townName, City, Town;
    /**
     * Last picked city and district items; the pickers compare their ids with a new pick to decide
     * whether anything changed.
     */
    private City city, town;
    /**
     * The address model: prefilled from ModelSingle in modify mode, and in select mode filled by
     * the pickers and the form, then published back through ModelSingle.
     */
    private AddrList addrList;

    /**
     * "0" means submit saves or updates through the server; "1" means submit only validates and
     * returns the entry to the caller.
     */
    private String state = "0"; //选择的方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because every findViewById there needs the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address_railway);
        initBase();
        initView();
    }

    /**
     * Binds every view and registers this activity as the single click listener for the three
     * region rows and the submit button. Prefilling happens last, after all views exist.
     */
    private void initView() {
        // A fresh model so select mode always has an object to write into; modify mode replaces it
        // with the shared one below.
        addrList = new AddrList();

        query = new BaseQueryModel();
        title = (TextView) findViewById(R.id.title);

        txtTransportType = (TextView) findViewById(R.id.txtTransportType);
        txtTransportType.setText("铁运");

        // Extras only overwrite when present, so a missing dealerId or transType stays null.
        // org.json's put drops a key whose value is null, so that key is then absent from the
        // request body.
        if (getIntent().getStringExtra("transType") != null) {
            transType = getIntent().getStringExtra("transType");
        }

        if (getIntent().getStringExtra("dealerId") != null) {
            dealerId = getIntent().getStringExtra("dealerId");
        }

        //1、如果为选择模式的话
        if (getIntent().getStringExtra("state") != null) {
            state = "1";
        }


        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtTown = (TextView) findViewById(R.id.txtTown);

        btnProvince = (LinearLayout) findViewById(R.id.btnProvince);
        btnCity = (LinearLayout) findViewById(R.id.btnCity);
        btnTown = (LinearLayout) findViewById(R.id.btnTown);

        btnTown.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        btnProvince.setOnClickListener(this);

        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        editDeliveryAddress = (EditText) findViewById(R.id.editDeliveryAddress);
        editConsignee = (EditText) findViewById(R.id.editConsignee);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editBureau = (EditText) findViewById(R.id.editBureau);
        editPlatform = (EditText) findViewById(R.id.editPlatform);
        editReceiptDeliveryAddress = (EditText) findViewById(R.id.editReceiptDeliveryAddress);
        editReceiptRecipients = (EditText) findViewById(R.id.editReceiptRecipients);
        editPostcode = (EditText) findViewById(R.id.editPostcode);

        btnSubmit.setOnClickListener(this);

        /*
         * 判断是否为修改地址，如果为修改地址的话，则将原先数据渲染进来
         */
        if (getIntent().getStringExtra("modifyAddress") != null) {
            modifyState = "1";
            title.setText("修改地址");
            addrList = (AddrList) ModelSingle.getInstance().getModel();
            rowId = addrList.getRowId();
            if (addrList.getProvinceName() != null) {
                txtProvince.setText("" + addrList.getProvinceName());
                provinceName = addrList.getProvinceName();
            }
            if (addrList.getProvinceCode() != null) {
                provinceId = addrList.getProvinceCode();
            }
            if (addrList.getCityName() != null) {
                txtCity.setText("" + addrList.getCityName());
                cityName = addrList.getCityName();
            }
            if (addrList.getCityCode() != null) {
                cityId = addrList.getCityCode();
            }
            if (addrList.getAreaName() != null) {
                txtTown.setText("" + addrList.getAreaName());
                townName = addrList.getAreaName();
            }
            if (addrList.getAreaCode() != null) {
                townId = addrList.getAreaCode();
            }
            if (addrList.getTranAddress() != null) {
                editDeliveryAddress.setText("" + addrList.getTranAddress());
            }
            if (addrList.getTranConsignee() != null) {
                editConsignee.setText("" + addrList.getTranConsignee());
            }
            if (addrList.getTranTel() != null) {
                editPhone.setText("" + addrList.getTranTel());
            }
            if (addrList.getTranAdvent() != null) {
                editBureau.setText("" + addrList.getTranAdvent());
            }
            if (addrList.getTranArrival() != null) {
                editPlatform.setText("" + addrList.getTranArrival());
            }
            if (addrList.getTranBillAddress() != null) {
                editReceiptDeliveryAddress.setText("" + addrList.getTranBillAddress());
            }
            if (addrList.getTranBillConsignee() != null) {
                editReceiptRecipients.setText("" + addrList.getTranBillConsignee());
            }
            if (addrList.getCode() != null) {
                editPostcode.setText("" + addrList.getCode());
            }
        }
    }

    /*
     * 铁运
     */
    private void saveAddress() {
        // Creates a new address: reads the form, stops at the first empty field with a toast, then
        // posts the body to the save endpoint.
        Province = provinceId;
        City = cityId;
        Town = townId;
        DeliveryAddress = editDeliveryAddress.getText().toString().trim();
        Consignee = editConsignee.getText().toString().trim();
        Phone = editPhone.getText().toString().trim();
        Bureau = editBureau.getText().toString().trim();
        Platform = editPlatform.getText().toString().trim();
        ReceiptDeliveryAddress = editReceiptDeliveryAddress.getText().toString().trim();
        ReceiptRecipients = editReceiptRecipients.getText().toString().trim();
        Postcode = editPostcode.getText().toString().trim();

        // Checks run in form order, and only the first failing field is reported. Because of trim,
        // a field holding only spaces counts as empty; for example "  " becomes "" with length 0.
        if (DeliveryAddress.length() == 0) {
            Toast.makeText(this, "请输入收货单位", Toast.LENGTH_SHORT).show();
            return;
        }

        if (DeliveryAddress.length() == 0) {
            Toast.makeText(this, "请输入收货单位", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Consignee.length() == 0) {
            Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Phone.length() == 0) {
            Toast.makeText(this, "请输入收货人电话", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Bureau.length() == 0) {
            Toast.makeText(this, "请输入到局", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Platform.length() == 0) {
            Toast.makeText(this, "请输入到站", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ReceiptDeliveryAddress.length() == 0) {
            Toast.makeText(this, "请输入小票邮寄地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ReceiptRecipients.length() == 0) {
            Toast.makeText(this, "请输入小票收件人", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Postcode.length() == 0) {
            Toast.makeText(this, "请输入邮编", Toast.LENGTH_SHORT).show();
            return;
        }


        //保存地址
        JSONObject object = new JSONObject();
        try {
            object.put("salesId", dealerId);
            object.put("tranType", transType);
            object.put("tranAddress", DeliveryAddress);
            object.put("tranConsignee", Consignee);
            object.put("tranTel", Phone);
            object.put("tranAdvent", Bureau);
            object.put("tranArrival", Platform);
            object.put("tranBillAddress", ReceiptDeliveryAddress);
            object.put("tranBillConsignee", ReceiptRecipients);
            object.put("code", Postcode);

            // From here on, the request body is whatever object getJsonObjWithLogin returns,
            // replacing the one built above.
            object = MyHttpUtil.getJsonObjWithLogin(this, object);


            DataManager dataManager = new DataManager(this);
            // Response handling: the body is parsed as a BaseResponse. Status 0 shows the server
            // message and closes the screen. Any other status shows the message and keeps the form
            // open, so the user can correct it and submit again.
            dataManager.loadPostJsonInfoWithJson("https://backend.example/prod-api/appdealer/api/eb/order/saveaddress", object.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        Toast.makeText(AddAddressRailwayActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                        AddAddressRailwayActivity.this.finish();
                    } else {
                        Toast.makeText(AddAddressRailwayActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // super.onError runs first, then a generic server-error toast; the form stays
                    // open.
                    super.onError(e);
                    Toast.makeText(AddAddressRailwayActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // Only put can throw here. If it does, nothing is sent and the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Same validation and response handling as saveAddress. The body is keyed by rowId instead of
     * salesId and goes to the update endpoint, so it relies on modify mode having set rowId in
     * initView.
     */
    private void editAddress() {
        Province = provinceId;
        City = cityId;
        Town = townId;
        DeliveryAddress = editDeliveryAddress.getText().toString().trim();
        Consignee = editConsignee.getText().toString().trim();
        Phone = editPhone.getText().toString().trim();
        Bureau = editBureau.getText().toString().trim();
        Platform = editPlatform.getText().toString().trim();
        ReceiptDeliveryAddress = editReceiptDeliveryAddress.getText().toString().trim();
        ReceiptRecipients = editReceiptRecipients.getText().toString().trim();
        Postcode = editPostcode.getText().toString().trim();

        if (DeliveryAddress.length() == 0) {
            Toast.makeText(this, "请输入收货单位", Toast.LENGTH_SHORT).show();
            return;
        }

        if (DeliveryAddress.length() == 0) {
            Toast.makeText(this, "请输入收货单位", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Consignee.length() == 0) {
            Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Phone.length() == 0) {
            Toast.makeText(this, "请输入收货人电话", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Bureau.length() == 0) {
            Toast.makeText(this, "请输入到局", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Platform.length() == 0) {
            Toast.makeText(this, "请输入到站", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ReceiptDeliveryAddress.length() == 0) {
            Toast.makeText(this, "请输入小票邮寄地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ReceiptRecipients.length() == 0) {
            Toast.makeText(this, "请输入小票收件人", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Postcode.length() == 0) {
            Toast.makeText(this, "请输入邮编", Toast.LENGTH_SHORT).show();
            return;
        }

        // Unlike the save body, this one identifies the existing row by rowId and carries no
        // salesId.
        JSONObject object = new JSONObject();
        try {
            object.put("rowId", rowId);
            object.put("tranType", transType);
            object.put("tranAddress", DeliveryAddress);
            object.put("tranConsignee", Consignee);
            object.put("tranTel", Phone);
            object.put("tranAdvent", Bureau);
            object.put("tranArrival", Platform);
            object.put("tranBillAddress", ReceiptDeliveryAddress);
            object.put("tranBillConsignee", ReceiptRecipients);
            object.put("code", Postcode);

            object = MyHttpUtil.getJsonObjWithLogin(this, object);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://backend.example/prod-api/appdealer/api/eb/order/updateaddress", object.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        Toast.makeText(AddAddressRailwayActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                        AddAddressRailwayActivity.this.finish();
                    } else {
                        Toast.makeText(AddAddressRailwayActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toast.makeText(AddAddressRailwayActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProvince:
                // The province list comes from AreaUtil through a callback. A null or empty list
                // shows a toast and no picker opens.
                AreaUtil.getProvince(this, new AreaUtil.LoadCallback<Province>() {
                    @Override
                    public void callback(List<Province> list) {
                        if (list == null || list.size() == 0) {
                            Toast.makeText(AddAddressRailwayActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        openProvinceSelect(list);
                    }
                });
                break;
            case R.id.btnCity:
                // A city list can only be fetched for a chosen province, so a null provinceId
                // stops here with a hint.
                if (provinceId == null) {
                    Toast.makeText(this, "请先选择省份", Toast.LENGTH_SHORT).show();
                } else {
                    // 直辖市没有下级市，直接用省级数据作为市
                    List<String> tmpList = new ArrayList<>();
                    tmpList.add("重庆市");
                    tmpList.add("上海市");
                    tmpList.add("天津市");
                    tmpList.add("北京市");
                    if (tmpList.contains(provinceName)) {
                        City temp = new City();
                        temp.setId(provinceId);
                        temp.setName(provinceName);
                        List<City> list = new ArrayList<>();
                        if (state.equals("1")) {
                            addrList.setCityCode(temp.getId());
                            addrList.setCityName(temp.getName());
                        }
                        list.add(temp);
                        openCitySelect(list);
                    } else {
                        AreaUtil.getCityTown(this, provinceId, new AreaUtil.LoadCallback<City>() {
                            @Override
                            public void callback(List<City> list) {
                                if (list == null || list.size() == 0) {
                                    Toast.makeText(AddAddressRailwayActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                openCitySelect(list);
                            }
                        });
                    }
                }
                break;
            case R.id.btnTown:
                // Districts load as children of cityId through the same getCityTown call. For a
                // municipality cityId equals provinceId, so its districts are fetched as children
                // of the province code.
                if (cityId == null) {
                    Toast.makeText(this, "请先选择市", Toast.LENGTH_SHORT).show();
                } else {
                    AreaUtil.getCityTown(this, cityId, new AreaUtil.LoadCallback<City>() {
                        @Override
                        public void callback(List<City> list) {
                            if (list == null || list.size() == 0) {
                                Toast.makeText(AddAddressRailwayActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            openTownSelect(list);
                        }
                    });
                }
                break;
            case R.id.btnSubmit:
                // state picks the path first. In mode "0", modifyState chooses between update and
                // save.
                if (state.equals("0")) { //若state为0的话，则按照保存或者修改地址的模式进行
                    if (modifyState.equals("1")) {
                        editAddress();
                    } else {
                        saveAddress();
                    }
                } else if (state.equals("1")) { //若state为1，则按照选择的模式进行
                    // Select mode reads the same eight fields as saveAddress, but checks the
                    // region labels first.
                    DeliveryAddress = editDeliveryAddress.getText().toString().trim();
                    Consignee = editConsignee.getText().toString().trim();
                    Phone = editPhone.getText().toString().trim();
                    Bureau = editBureau.getText().toString().trim();
                    Platform = editPlatform.getText().toString().trim();
                    ReceiptDeliveryAddress = editReceiptDeliveryAddress.getText().toString().trim();
                    ReceiptRecipients = editReceiptRecipients.getText().toString().trim();
                    Postcode = editPostcode.getText().toString().trim();

                    // The region is judged from the label text, not from the id fields. Each label
                    // must no longer equal the placeholder literal before the text checks run.
                    if (txtProvince.getText().toString().trim().equals("请选择")) {
                        Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (txtCity.getText().toString().trim().equals("请选择")) {
                        Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (txtTown.getText().toString().trim().equals("请选择")) {
                        Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (DeliveryAddress.length() == 0) {
                        Toast.makeText(this, "请输入收货单位", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Consignee.length() == 0) {
                        Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Phone.length() == 0) {
                        Toast.makeText(this, "请输入收货人电话", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Bureau.length() == 0) {
                        Toast.makeText(this, "请输入到局", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Platform.length() == 0) {
                        Toast.makeText(this, "请输入到站", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (ReceiptDeliveryAddress.length() == 0) {
                        Toast.makeText(this, "请输入小票邮寄地址", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (ReceiptRecipients.length() == 0) {
                        Toast.makeText(this, "请输入小票收件人", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Postcode.length() == 0) {
                        Toast.makeText(this, "请输入邮编", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The region codes and names are already in addrList from the pickers; only
                    // the typed fields are copied here. The postcode goes through setPostCode,
                    // while the prefill in initView reads getCode.
                    addrList.setTranAddress(DeliveryAddress);
                    addrList.setTranConsignee(Consignee);
                    addrList.setTranTel(Phone);
                    addrList.setTranAdvent(Bureau);
                    addrList.setTranArrival(Platform);
                    addrList.setTranBillAddress(ReceiptDeliveryAddress);
                    addrList.setTranBillConsignee(ReceiptRecipients);
                    addrList.setPostCode(Postcode);


                    // The result travels through the ModelSingle singleton rather than an Intent.
                    // RESULT_OK carries no data, so the caller must read the model from
                    // ModelSingle.
                    ModelSingle.getInstance().setModel(addrList);

                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Shows a one-column picker over the loaded provinces; options1 indexes into data, and the
     * other two indices are ignored.
     */
    private void openProvinceSelect(final List<Province> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Province province = data.get(options1);
                // The reset runs when no province is chosen yet or its id differs from the
                // picked one. Otherwise the pick changes nothing.
                if (provinceId == null || !provinceId.equals(province.getId())) {
                    // A new province invalidates any chosen city and district, so their objects,
                    // codes and names are cleared and both labels show 不限. After this the city
                    // button fetches for the new province, and the district button is blocked
                    // until a new city is picked.
                    AddAddressRailwayActivity.this.city = null;
                    AddAddressRailwayActivity.this.cityId = null;
                    AddAddressRailwayActivity.this.cityName = null;
                    txtCity.setText("不限");
                    AddAddressRailwayActivity.this.town = null;
                    AddAddressRailwayActivity.this.townId = null;
                    AddAddressRailwayActivity.this.townName = null;
                    txtTown.setText("不限");

                    AddAddressRailwayActivity.this.province = province;
                    AddAddressRailwayActivity.this.provinceId = AddAddressRailwayActivity.this.province.getId();
                    AddAddressRailwayActivity.this.provinceName = AddAddressRailwayActivity.this.province.getName();
                    // In select mode, addrList mirrors the new province and drops its old city and
                    // district, so a stale lower level cannot be returned.
                    if (state.equals("1")) {
                        addrList.setProvinceName(provinceName);
                        addrList.setProvinceCode(provinceId);
                        addrList.setCityName(null);
                        addrList.setCityCode(null);
                        addrList.setAreaName(null);
                        addrList.setAreaCode(null);
                    }

                    txtProvince.setText("" + provinceName);
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * City picker. A pick whose id differs from the current city object replaces the city;
     * re-picking the same city changes nothing.
     */
    private void openCitySelect(final List<City> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                City city = data.get(options1);
                if (AddAddressRailwayActivity.this.city == null || !AddAddressRailwayActivity.this.city.getId().equals(city.getId())) {
                    // A new city resets the district object and label. After this a district pick
                    // always counts as a change, because the comparison below sees a null town.
                    AddAddressRailwayActivity.this.town = null;
                    txtTown.setText("不限");

                    AddAddressRailwayActivity.this.city = city;
                    AddAddressRailwayActivity.this.cityId = AddAddressRailwayActivity.this.city.getId();
                    AddAddressRailwayActivity.this.cityName = AddAddressRailwayActivity.this.city.getName();
                    // Select mode keeps addrList in step with the city on screen.
                    if (state.equals("1")) {
                        addrList.setCityName(cityName);
                        addrList.setCityCode(cityId);
                    }

                    txtCity.setText("" + cityName);
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * District picker. The items are City objects because getCityTown returns the same type for
     * cities and districts.
     */
    private void openTownSelect(final List<City> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                City city = data.get(options1);
                // Only a pick with a different id updates the district fields and label; repeating
                // the current district leaves everything as is.
                if (AddAddressRailwayActivity.this.town == null || !AddAddressRailwayActivity.this.town.getId().equals(city.getId())) {
                    AddAddressRailwayActivity.this.town = city;
                    AddAddressRailwayActivity.this.townId = AddAddressRailwayActivity.this.town.getId();
                    AddAddressRailwayActivity.this.townName = AddAddressRailwayActivity.this.town.getName();
                    // In select mode the district code and name go into addrList's area fields,
                    // which submit later returns.
                    if (state.equals("1")) {
                        addrList.setAreaName(townName);
                        addrList.setAreaCode(townId);
                    }

                    txtTown.setText("" + townName);
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvOptions.setPicker(data);
        pvOptions.show();
    }
}
