/*
 * Records one fund entry (type, date, amount, remark and at least one photo) for the contact
 * passed in through the Intent extras, and posts it as JSON to one of two save endpoints. The
 * "type" extra picks the title text, the id keys put into the request and which endpoint is
 * called. Clicks go through onClick: the calendar button opens a date picker that writes into
 * tv_data, and the submit button runs saveInfo. saveInfo reads tv_data, the amount and remark
 * fields and accountType, which the radio group sets. The activity finishes only when the server
 * answers with status 0.
 */
package com.norlania.dealer.account_management;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.DateUtil;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class AddAccountInfoActivity extends BaseAppActivity implements  View.OnClickListener{

    private String person;
    private String addr;
    /**
     * Intent extra, expected as "1" or "2"; saveInfo compares it against both values when choosing
     * the request keys and the endpoint.
     */
    private String type;
    private String id;
    /**
     * Read only when the extra is present, so it stays null otherwise; org.json drops a key whose
     * value is put as null.
     */
    private String terminalType;
    private TextView txt_kjChannelTitle;
    private String tel;
    private String bigfarmersType;
    /**
     * Null until a radio button is picked; saveInfo will not submit while it is null.
     */
    private String accountType;
    private TextView txt_name;
    private TextView txt_phone;
    private TextView txt_address;
    private TextView tv_data;
    private TextView editAccountValue;
    private String accountValue;
    private String remark;
    private TextView editContent;
    /**
     * Kept as a field so the select callback can dismiss the same picker it was built with; a new
     * picker is built on every calendar click.
     */
    private TimePickerView pvTime1;
    private User user;
    private String photo;
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account_info);
        // The user is loaded up front because saveInfo needs its dealer id for the request.
        user = UserSingle.getInstance().getUser(this);
        initBase();
        initView();
        // Set before _initLocation runs, so that call sees it.
        need_location=true;
        _initLocation();
        _initImagePicker();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        if (getIntent().getStringExtra("terminalType") != null) {
                terminalType = getIntent().getStringExtra("terminalType");
        }
        if (getIntent().getStringExtra("bigfarmersType") != null) {
            bigfarmersType = getIntent().getStringExtra("bigfarmersType");
        }
        person = getIntent().getStringExtra("person");
        tel = getIntent().getStringExtra("tel");
        addr = getIntent().getStringExtra("addr");


        txt_name = findViewById(R.id.txt_name);
        txt_phone = findViewById(R.id.txt_phone);
        txt_address = findViewById(R.id.txt_address);
        txt_kjChannelTitle = findViewById(R.id.txt_kjChannelTitle);
        // Any type other than "1", including null, shows the second title.
        if ("1".equals(type)) {
            txt_kjChannelTitle.setText("终端联系人");
        } else {
            txt_kjChannelTitle.setText("种植大户联系人");
        }
        txt_name.setText(person);
        txt_phone.setText(tel);
        txt_address.setText(addr);
        tv_data = this.findViewById(R.id.txt_data);
        editAccountValue = this.findViewById(R.id.editAccountValue);
        editContent = this.findViewById(R.id.editContent);
        findViewById(R.id.btnCalendar).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        RadioGroup group = findViewById(R.id.radiogroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these two ids change accountType, and nothing sets it back to null once it
                // is set.
                if(checkedId==R.id.radio_OK){
                    accountType = "1";
                }else if(checkedId==R.id.radio_Not_OK){
                    accountType = "2";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCalendar:
                openDatePicker1();
                break;
            case R.id.btnSubmit:
                saveInfo();
                break;
        }
    }

    /**
     * The checks run in a fixed order: account type, date, amount, then photos. Each failing check
     * shows a prompt and returns before any request is sent.
     */
    private void saveInfo() {
        if (accountType == null) {
            Toast.makeText(AddAccountInfoActivity.this, "请选择账目类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tv_data.getText().toString().trim().equals("")) {
            Toast.makeText(AddAccountInfoActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (editAccountValue.getText().toString().trim().equals("")) {
            Toast.makeText(AddAccountInfoActivity.this, "请填写金额", Toast.LENGTH_SHORT).show();
            return;
        }
        date = tv_data.getText().toString().trim();
        accountValue = editAccountValue.getText().toString().trim();
        // Unlike the date and amount, the remark is not trimmed and may be empty.
        remark = editContent.getText().toString();

        // Photo paths are joined with commas. For example, a.jpg and b.jpg first give
        // "a.jpg,b.jpg,", and the substring drops the trailing comma. A null or empty list leaves
        // photo as "", which triggers the photo prompt.
        List<ImagePickerItem> pathList = _adapter.getPaths();
        photo = "";
        if (pathList != null && pathList.size() > 0) {
            for (ImagePickerItem item : pathList) {
                photo += item.getPath() + ",";
            }
            photo = photo.substring(0, photo.length() - 1);
        }
        if (photo.equals("")) {
            Toast.makeText(AddAccountInfoActivity.this, "请添加照片", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject param = new JSONObject();
        try {
            // Type "1" sends terminal keys and type "2" sends big-farmer keys; only the id and
            // type keys differ between the two requests.
            if (type.equals("1")) {
                //终端
                param.put("terminalId", id);
                param.put("terminalType", terminalType);
            } else if (type.equals("2")) {
                //种植大户
                param.put("bigfarmersId", id);
                param.put("bigfarmersType", bigfarmersType);
            }
            param.put("fundDate", date);
            param.put("fundType", accountType);
            param.put("fundNum", accountValue);
            param.put("fundPhoto", photo);
            param.put("remark", remark);
            param.put("dealerId", user.getSysUser().getDealer());
            //请求
            final Dialog dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            // The helper's return value replaces param, so the string posted is the object that
            // helper returns.
            param = MyHttpUtil.getJsonObjWithLogin(this, param);
            DataManager dataManager = new DataManager(this);
            Observable<String> observable = null;
            if (type.equals("1")) {
                //终端
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/fund/save", param.toString());
            } else if (type.equals("2")) {
                //种植大户
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/bigfarmers/fund/save", param.toString());
            }
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 counts as success: the server message is shown and the screen
                    // closes. Any other status shows the message and keeps the form open for
                    // another try.
                    if (response.getStatus() == 0) {
                        Toast.makeText(AddAccountInfoActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(AddAccountInfoActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dialog.dismiss();
                    // The base subscriber's error handling runs before the generic error toast.
                    super.onError(e);
                    Toast.makeText(AddAccountInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择时间
     */
    private void openDatePicker1() {
        // The callback formats the picked date and today's date as yyyy-MM-dd. A negative result
        // from compareDate(today, picked) rejects the pick with a prompt and leaves the picker
        // open. Otherwise the picker closes and the formatted date goes into tv_data, which
        // saveInfo later checks and sends.
        pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String birth = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                //当前日期
                String currentDate = StringUtil.getDateFormat("yyyy-MM-dd");
                int result = DateUtil.compareDate(currentDate, birth, "yyyy-MM-dd");
                if (result < 0) {
                    Toast.makeText(AddAccountInfoActivity.this, "日期不能大于当前日期", Toast.LENGTH_SHORT).show();
                } else {
                    pvTime1.dismiss();
                    tv_data.setText(birth);
                }
            }
        }).build();
        pvTime1.show();
    }

}
