/*
 * Shows, edits and saves the basic details of the distributor held in
 * DistributorVisitFragActivity's static distributor, as one page of that activity. onCreateView
 * inflates the layout once, then initView binds the views and listeners, and getDistributorInfo
 * fills them from the stored record. onClick handles the birthday picker, navigation, saving, the
 * brand picker and the visit and check record lists. The brand picker hands back its choice
 * through ModelSingle, and onActivityResult turns it into displayed labels plus the
 * vyingBrandValues codes. save() runs its checks in a fixed order, stops at the first failure with
 * a toast, and otherwise posts the fields as JSON while a progress dialog is shown.
 */
package com.norlania.dealer.distributor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBrandActivity;
import com.norlania.dealer.distributor.DistributorCheckListActivity;
import com.norlania.dealer.distributor.DistributorVisitFragActivity;
import com.norlania.dealer.distributor.DistributorVisitListActivity;
import com.norlania.dealer.fragment.BaseInfoFragment;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.InputUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.widget.MyRadioButton;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本信息
 */
public class VisitBasicInfoFrag extends BaseInfoFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private View rootView;
    private TextView txtDistributorName;//经销商名称
    private TextView txtDistributorNumber;//经销商编号
    private TextView txtBrand;//品牌
    private EditText editContact;//联系人
    private EditText editPhone;//电话
    private EditText editPlowland;//耕地
    private EditText editStoreContent;//库容
    private EditText editYearlySalary;//团队年薪
    private EditText editNumberOfSalesman;//业务人员数量
    private EditText editBrandCar;//品牌车辆
    private EditText editBrandPerson;//品牌服务人员
    private EditText editNumberOfTerminalPoint;//终端网点数量
    private EditText editGrossSales;//化肥总销售
    private TextView txtVyingBrand;//竞争品牌
    private EditText eidtOtherBrand;//其他

    private RadioGroup radiogroup;
    private MyRadioButton radioHasTerminalProtocol;
    private MyRadioButton radioHasNotTerminalProtocol;
    /**
     * "-1" means nothing chosen yet. onCheckedChanged sets "1" or "0", and save() refuses to send
     * while the value is still "-1".
     */
    private String TerminalProtocol = "-1";//终端协议TerminalProtocol

    private TextView txtRecordLength;
    private TextView txtLatestVisitDate;
    private TextView txtVisitPerson;
    private TextView txtVisitRecard;
    private TextView txtBirthday;

    private TextView btnNext;

    private Dialog dialog;
    private DistributorVisitFragActivity parentActivity;
    private ViewPager parentViewPager;
    private CommonTabLayout parentTabLayout;

    private TextView btnNavigate;

    TimePickerView pvTime;

    private static final int REQUEST_CODE = 5;

    //选中的品牌
    private List<DataDictionary> selectBrands;
    /**
     * Sent as "brand". The labels shown in txtVyingBrand go to the brand picker as "selected" and
     * are not sent. save() refuses an empty value.
     */
    private String vyingBrandValues = "";//选择的竞争品牌的值,多个值，逗号分隔

    /**
     * The host must be a DistributorVisitFragActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (DistributorVisitFragActivity) getActivity();
        parentViewPager = parentActivity.viewPager;
        parentTabLayout=parentActivity.tabLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the fragment's view, so inflating, binding listeners and the first
        // fill from the stored record happen once per fragment instance. Edits therefore survive
        // when the pager destroys and rebuilds this page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_distributor_visit_basic_info, null);
            initView();
            getDistributorInfo();
        }

        // The cached view may still be attached to an earlier container. A view can have only one
        // parent, so it must be detached before it is returned.
        ViewGroup viewParent = (ViewGroup) rootView.getParent();
        if (viewParent != null) {
            viewParent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * With no stored distributor the form stays blank. Otherwise each value goes through
     * MyStringUtils.isNull with a default: "" for most fields, "0" for the terminal count and "-"
     * for the location text.
     */
    private void getDistributorInfo() {
        if (DistributorVisitFragActivity.distributor != null) {
            txtDistributorNumber.setText(DistributorVisitFragActivity.distributor.getDealerId() + "");
            txtDistributorName.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getDealerName(), ""));
            txtBrand.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getDealerType(), ""));
            editContact.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getDealerPerson(), ""));
            editPhone.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getDealerTel(), ""));
            txtBirthday.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getBirthday(), ""));
            editPlowland.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getLandNum(), ""));
            editStoreContent.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getHouseNum(), ""));
            editYearlySalary.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getTeamAnnualSalary(), ""));
            editNumberOfSalesman.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getBusinessManNum(), ""));
            editBrandCar.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getAssignedCarNum(), ""));
            editBrandPerson.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getAssignedPersonNum(), ""));
            editNumberOfTerminalPoint.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getTerminalNumber(), "0"));
            editGrossSales.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getFertilizerSales(), ""));
            // initView has already registered the radio listener, so check() here also sets
            // TerminalProtocol through onCheckedChanged. A null or unknown stored value leaves it
            // at "-1".
            if (DistributorVisitFragActivity.distributor.getTerminalProtocol() != null) {
                if (DistributorVisitFragActivity.distributor.getTerminalProtocol().equals("1")) {
                    radiogroup.check(radioHasTerminalProtocol.getId());
                } else if (DistributorVisitFragActivity.distributor.getTerminalProtocol().equals("0")) {
                    radiogroup.check(radioHasNotTerminalProtocol.getId());
                } else {
                    radiogroup.clearCheck();
                }
            }

            // Codes and labels are loaded separately, so save() can resend the stored brands
            // without the picker being opened.
            vyingBrandValues=DistributorVisitFragActivity.distributor.getBrandValue();
            txtVyingBrand.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getBrand(), ""));
            eidtOtherBrand.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getOther(), ""));
            txtLocation.setText(MyStringUtils.isNull(DistributorVisitFragActivity.distributor.getDealerPosition(), "-"));
            // Loads the stored coordinate and address into the inherited location state. save()
            // checks that state with checkLatLonAddress and sends it as address, lon and lat.
            initLatLonAddress(DistributorVisitFragActivity.distributor.getDealerCoordinate(), DistributorVisitFragActivity.distributor.getDealerPosition());
        }
    }

    /**
     * Must run before getDistributorInfo, which writes into the views bound here.
     */
    private void initView() {

        rootView.findViewById(R.id.chose_brand).setOnClickListener(this);

        txtDistributorName = (TextView) rootView.findViewById(R.id.txtDistributorName);
        txtDistributorNumber = (TextView) rootView.findViewById(R.id.txtDistributorNumber);
        txtBrand = (TextView) rootView.findViewById(R.id.txtBrand);
        editContact = (EditText) rootView.findViewById(R.id.editContact);
        editPhone = (EditText) rootView.findViewById(R.id.editPhone);
        editPlowland = (EditText) rootView.findViewById(R.id.editPlowland);
        editStoreContent = (EditText) rootView.findViewById(R.id.editStoreContent);
        editYearlySalary = (EditText) rootView.findViewById(R.id.editYearlySalary);
        editNumberOfSalesman = (EditText) rootView.findViewById(R.id.editNumberOfSalesman);
        editBrandCar = (EditText) rootView.findViewById(R.id.editBrandCar);
        editBrandPerson = (EditText) rootView.findViewById(R.id.editBrandPerson);
        editNumberOfTerminalPoint = (EditText) rootView.findViewById(R.id.editNumberOfTerminalPoint);
        editGrossSales = (EditText) rootView.findViewById(R.id.editGrossSales);
        txtVyingBrand = (TextView) rootView.findViewById(R.id.txtVyingBrand);
        eidtOtherBrand = (EditText) rootView.findViewById(R.id.eidtOtherBrand);

        txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);

        radiogroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        radioHasTerminalProtocol = (MyRadioButton) rootView.findViewById(R.id.radioHasTerminalProtocol);
        radioHasNotTerminalProtocol = (MyRadioButton) rootView.findViewById(R.id.radioHasNotTerminalProtocol);

        txtRecordLength = (TextView) rootView.findViewById(R.id.txtRecordLength);
        txtLatestVisitDate = (TextView) rootView.findViewById(R.id.txtLatestVisitDate);
        txtVisitPerson = (TextView) rootView.findViewById(R.id.txtVisitPerson);
        txtVisitRecard = (TextView) rootView.findViewById(R.id.txtVisitRecard);
        txtBirthday = (TextView) rootView.findViewById(R.id.txtBirthday);
        rootView.findViewById(R.id.btnCalendar).setOnClickListener(this);
        btnNavigate = (TextView) rootView.findViewById(R.id.btnNavigate);
        btnNavigate.setOnClickListener(this);
        btnNext = (TextView) rootView.findViewById(R.id.btnNext);
        radiogroup.setOnCheckedChangeListener(this);
        btnNext.setOnClickListener(this);
        _initLocation(rootView);//初始化定位

        initCommonView();

        // Allows at most two decimals. For "12.345", pointIndex is 2 and 6-2-1=3>2, so delete(5,6)
        // leaves "12.34". Each delete fires this watcher again, so a paste such as "1.2345" is cut
        // one digit at a time, to "1.235" and then "1.23". Text with no dot, or one starting with
        // a dot, is left as typed.
        editStoreContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int pointIndex = text.indexOf(".");
                if (pointIndex <= 0) {
                    return;
                }
                //最多保留两位小数
                if (text.length() - pointIndex - 1 > 2) {
                    s.delete(pointIndex + 3, pointIndex + 4);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Same two-decimal rule as the storage field above.
        editGrossSales.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int pointIndex = text.indexOf(".");
                if (pointIndex <= 0) {
                    return;
                }
                //最多保留两位小数
                if (text.length() - pointIndex - 1 > 2) {
                    s.delete(pointIndex + 3, pointIndex + 4);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * 拜访记录和检查记录入口
     */
    private void initCommonView() {
        rootView.findViewById(R.id.item_visit).setOnClickListener(this);
        rootView.findViewById(R.id.item_check).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCalendar:
                // A new picker is built on each tap. Its callback writes the date as yyyy-MM-dd
                // into txtBirthday, which save() sends as "birthday".
                pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        pvTime.dismiss();
                        txtBirthday.setText(StringUtil.getDateFormat(date, "yyyy-MM-dd") + "");
                    }
                }).setSubmitColor(getResources().getColor(R.color.theme_color))
                        .setCancelColor(getResources().getColor(R.color.theme_color))
                        .build();
                pvTime.show();
                break;
            case R.id.btnNavigate:
                navMap();
                break;
            case R.id.btnNext:
                save();
                break;
            case R.id.chose_brand:
                // The current labels go along so the picker, which matches them by key, can show them
                // as chosen. REQUEST_CODE has to match the check in onActivityResult.
                startActivityForResult((new Intent(parentActivity, SelectBrandActivity.class)).putExtra("selected", txtVyingBrand.getText().toString()),REQUEST_CODE);
                break;
            case R.id.item_check:
                // Unlike getDistributorInfo, this does not check the static distributor for null
                // before reading its id.
                startActivity(new Intent(getActivity(), DistributorCheckListActivity.class).putExtra("id", DistributorVisitFragActivity.distributor.getId()));
                break;
            case R.id.item_visit:
                startActivity(new Intent(getActivity(), DistributorVisitListActivity.class).putExtra("id", DistributorVisitFragActivity.distributor.getId()));
                break;
        }
    }

    /**
     * The chosen brands arrive through ModelSingle's shared model, not through the result Intent,
     * and are cast unchecked to List<DataDictionary>. Keys become the shown labels and values
     * become the codes that are sent. For example, keys "A","B" with values "1","2" give "A,B" and
     * "1,2".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the current brands unchanged.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            selectBrands = (List<DataDictionary>) ModelSingle.getInstance().getModel();
            String vyingBrand="";
            vyingBrandValues="";
            if (selectBrands != null && selectBrands.size() > 0) {
                for (DataDictionary dic : selectBrands) {
                    vyingBrand += dic.getKey() + ",";
                    vyingBrandValues+= dic.getValue() + ",";
                }

                // The list is non-empty here, so each string ends with one trailing comma, which
                // substring removes.
                vyingBrand = vyingBrand.substring(0, vyingBrand.length() - 1);
                vyingBrandValues = vyingBrandValues.substring(0, vyingBrandValues.length() - 1);
            }else {
                // A null or empty choice clears both strings, so save() will then ask for a brand.
                vyingBrand="";
                vyingBrandValues="";
            }

            txtVyingBrand.setText(vyingBrand + "");

        }
    }

    /**
     * Any other id, including the -1 passed on clearCheck, leaves TerminalProtocol unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioHasTerminalProtocol:
                TerminalProtocol = "1";
                break;
            case R.id.radioHasNotTerminalProtocol:
                TerminalProtocol = "0";
                break;
        }
    }

    /**
     * Checks run in order: location, phone, the eight numeric fields, terminal protocol, contact
     * name and competing brands. The first one that fails shows a toast and returns before any
     * request is sent.
     */
    private void save() {
        String contact = editContact.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        String plowland = editPlowland.getText().toString().trim();
        String storeContent = editStoreContent.getText().toString().trim();
        String yearlySalary = editYearlySalary.getText().toString().trim();
        String numberOfSalesman = editNumberOfSalesman.getText().toString().trim();
        String brandCar = editBrandCar.getText().toString().trim();
        String brandPerson = editBrandPerson.getText().toString().trim();
        String numberOfTerminalPoint = editNumberOfTerminalPoint.getText().toString().trim();
        String grossSales = editGrossSales.getText().toString().trim();
        // The local copy shadows the field for the rest of the method.
        String TerminalProtocol = this.TerminalProtocol;
        String otherBrand = eidtOtherBrand.getText().toString().trim();

        if (!checkLatLonAddress()) {
            Toast.makeText(parentActivity, R.string.location_need, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!InputUtil.isPhone(phone)) {
            Toast.makeText(getActivity(), "请输入正确的电话号码", Toast.LENGTH_LONG).show();
            return;
        }

        if (!InputUtil.isNumber(plowland) || !InputUtil.isNumber(storeContent) || !InputUtil.isNumber(yearlySalary)
                || !InputUtil.isNumber(numberOfSalesman) || !InputUtil.isNumber(brandCar)
                || !InputUtil.isNumber(brandPerson) || !InputUtil.isNumber(numberOfTerminalPoint)
                || !InputUtil.isNumber(grossSales)) {
            Toast.makeText(getActivity(), "请输入正确的内容", Toast.LENGTH_LONG).show();
            return;
        }

        if (TerminalProtocol.equals("-1")) {
            Toast.makeText(getActivity(), "请选择终端协议状态", Toast.LENGTH_LONG).show();
            return;
        }

        if (!InputUtil.isString(contact)) {
            Toast.makeText(getActivity(), "请输入正确的联系人姓名", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtil.isEmpty(vyingBrandValues)) {
            Toast.makeText(getActivity(), "请选择竞品品牌", Toast.LENGTH_LONG).show();
            return;
        }

        // The request carries the record id, the edited fields, the brand codes (not labels) and
        // the inherited location.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", DistributorVisitFragActivity.distributor.getId());
            jsonObj.put("dealerPerson", contact);
            jsonObj.put("dealerTel", phone);
            jsonObj.put("landNum", plowland);
            jsonObj.put("houseNum", storeContent);
            jsonObj.put("teamAnnualSalary", yearlySalary);
            jsonObj.put("businessManNum", numberOfSalesman);
            jsonObj.put("assignedCarNum", brandCar);
            jsonObj.put("assignedPersonNum", brandPerson);
            jsonObj.put("terminalNum", numberOfTerminalPoint);
            jsonObj.put("fertilizerSales", grossSales);
            jsonObj.put("terminalProtocol", TerminalProtocol);
            jsonObj.put("brand", vyingBrandValues);
            jsonObj.put("other", otherBrand);
            jsonObj.put("birthday", txtBirthday.getText().toString().trim());
            jsonObj.put("dealerPosition", address);
            // Longitude comes first in the coordinate string.
            jsonObj.put("dealerCoordinate", lon + "," + lat);

            // Wraps the payload together with the login data from MyHttpUtil. That wrapped object
            // is the one posted.
            JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObj);

            // The dialog opens only after the JSON is built, and both onNext and onError dismiss
            // it.
            dialog = ProgressUtil.createDialog(parentActivity, "正在连接");
            dialog.show();//显示进度条
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dealer/save_dealerVisit1",
                    jsonObjWithLogin.toString()).subscribe(new HttpSubscriber<String>() {

                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    Gson gson = new Gson();
                    BaseResponse base = gson.fromJson(s, BaseResponse.class);
                    // Status 0 reports success. Any other status reports a failed save.
                    if (base.getStatus() == 0) {
                        // The response can arrive after the fragment has detached, so toasts are
                        // shown only while getActivity() is non-null.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                        }
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Runs HttpSubscriber's own error handling before closing the dialog.
                    super.onError(e);
                    dialog.dismiss();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            // A JSON failure is only printed, and the user sees no message.
            e.printStackTrace();
        }

    }
}
