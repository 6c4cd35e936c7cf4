/*
 * Collects one soil sample record: its sample number, crops, farmer contact, an address assembled
 * from province, city and town pickers plus free text, and a set of single test items and test
 * packages. It hands the assembled record back to the calling screen. Input arrives through intent
 * extras and, when editing, through the shared ModelSingle holder. Tests picked in
 * AddTestingIndexActivity come back through the same holder and are merged into filterData and
 * filterData1, which back the two list adapters and feed calPrice. On submit, getInput turns both
 * lists into KjSampleJczblist rows, stores the record and both lists in ModelSingle, and finishes
 * with RESULT_OK.
 */
package com.norlania.dealer.soil_test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.KjLinkOrderSampleList;
import com.norlania.dealer.models.KjSampleJczblist;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.TestTaocan;
import com.norlania.dealer.models.TestZhibiao;
import com.norlania.dealer.models.TestingIndex;
import com.norlania.dealer.util.AreaUtil;
import com.norlania.dealer.util.MathsUtils;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加样品
 */
public class AddSampleActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Defaults to "0" and is replaced only when the starting intent carries a non-null "state"
     * extra.
     */
    private String state = "0";

    private TextView txtSampleNumber,
            btnCancel,
            btnSubmit,
            txtTotalMoney,
            txtLocation,
            btnUpdateLocation;
    private TextView txtDetectionName, txtUnitPrice;


    private EditText editLastYearCrop,
            editThisYearCrop,
            editRemark,
            editAddress, editfarmerName, editfarmerTel;
    /**
     * Filled from the edit fields only inside getInput, just before the record is assembled.
     */
    private String lastYearCrop,
            thisYearCrop,
            remark,
            farmerName, farmerTel, mSampletNo;
    private String location;
    /**
     * Holds the amount text of the record being edited; set only in edit mode.
     */
    private String mTotalMoney;
    /**
     * Id of the chosen province; null until the province picker returns. The city button refuses
     * to load cities while it is null.
     */
    private String addr = null;
    /**
     * Id of the chosen city; null until the city picker returns. The town button refuses to load
     * towns while it is null.
     */
    private String addr2 = null;
    private TextView txtProvince, txtCity, txtTown;
    private LinearLayout btnProvince, btnCity, btnTown;
    /**
     * Record being edited, replaced from ModelSingle when an "id" extra is present. Otherwise it
     * stays a fresh empty instance, and its position is still copied into the submitted record.
     */
    private KjLinkOrderSampleList getFromBeforeKJList = new KjLinkOrderSampleList();

    private ListView listView;//检测指标


    private CommonAdapter<TestZhibiao> commonAdapter;
    private List<TestZhibiao> mData = new ArrayList<>();

    private List<TestZhibiao> selectZhibiao = new ArrayList<>();
    /**
     * Total shown to the user. calPrice recomputes it from both selected lists, and getInput
     * stores it as the record amount.
     */
    private float myTotalMoney = 0.0f;
    private float test;
    private ListView listView1;//检测套餐
    private CommonAdapter<TestTaocan> commonAdapter1;
    /**
     * Sample number from the "sampleId" extra; null when that extra is absent. It is written as
     * the sample id of every row and as the sample number of the result.
     */
    private String mSoilTestNo;


    private List<TestTaocan> mData1 = new ArrayList<>();

    private List<TestTaocan> selectTaocan = new ArrayList<>();
    private ImageView btnLocation, btn_add;

    /**
     * Matches the AddTestingIndexActivity result in onActivityResult.
     */
    private static final int REQUEST_CODE_TESTING_INDEX = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sample);


        // Layout must be set before initView, because initView looks up every view. In edit mode
        // initView already fills the lists and builds both adapters, so the two calls below build
        // them a second time over the same lists.
        initBase();
        initView();
        initList();
        initList1();
    }


    private void initView() {

        // A null extra leaves the default "0" in place.
        if (getIntent().getStringExtra("state") != null) {
            state = getIntent().getStringExtra("state");
        }
        txtTotalMoney = (TextView) findViewById(R.id.txtTotalMoney);
        txtSampleNumber = (TextView) findViewById(R.id.txtSampleNumber);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btn_add = (ImageView) findViewById(R.id.btn_add);
        editLastYearCrop = (EditText) findViewById(R.id.editLastYearCrop);
        editThisYearCrop = (EditText) findViewById(R.id.editThisYearCrop);
        btnLocation = (ImageView) findViewById(R.id.btnLocation);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        btnUpdateLocation = (TextView) findViewById(R.id.btnUpdateLocation);
        editRemark = (EditText) findViewById(R.id.editRemark);

        editfarmerName = (EditText) findViewById(R.id.editfarmerName);
        editfarmerTel = (EditText) findViewById(R.id.editfarmerTel);

        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtTown = (TextView) findViewById(R.id.txtTown);
        btnProvince = (LinearLayout) findViewById(R.id.btnProvince);
        editAddress = (EditText) findViewById(R.id.editAddress);

        btnProvince.setOnClickListener(this);
        btnCity = (LinearLayout) findViewById(R.id.btnCity);
        btnCity.setOnClickListener(this);
        btnTown = (LinearLayout) findViewById(R.id.btnTown);
        btnTown.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        btnLocation.setOnClickListener(this);

        btnUpdateLocation.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // New samples get their number from this extra; the text view shows it directly.
        if (getIntent().getStringExtra("sampleId") != null) {
            mSoilTestNo = getIntent().getStringExtra("sampleId");
            txtSampleNumber.setText(mSoilTestNo);
        }
        // The presence of "id" switches to edit mode. The record itself is not in the intent. The
        // caller must have put a KjLinkOrderSampleList into ModelSingle, otherwise the cast below
        // throws ClassCastException.
        if (getIntent().getStringExtra("id") != null) {

            getFromBeforeKJList = (KjLinkOrderSampleList) ModelSingle.getInstance().getModel();

            txtSampleNumber.setText(getFromBeforeKJList.getSampleNo());


            editLastYearCrop.setText(getFromBeforeKJList.getBeforeCrop());


            editThisYearCrop.setText(getFromBeforeKJList.getNowCrop());

            // The stored address goes both to the location label and to the free-text address
            // field.
            txtLocation.setText(getFromBeforeKJList.getAddress());


            getFromBeforeKJList.getLongitude();
            getFromBeforeKJList.getLatitude();

            editRemark.setText(getFromBeforeKJList.getContext());
            editfarmerName.setText(getFromBeforeKJList.getFarmerName());
            editfarmerTel.setText(getFromBeforeKJList.getFarmerTel());
            editAddress.setText(getFromBeforeKJList.getAddress());


            // Shows the stored amount text as is. The first calPrice call replaces it with a total
            // recomputed from the lists.
            txtTotalMoney.setText(getFromBeforeKJList.getAmount());
            mTotalMoney = getFromBeforeKJList.getAmount();

            // Resets both selection lists before they are rebuilt from the stored rows.
            filterData.clear();
            filterData1.clear();

            // Splits stored rows by checkType: "1" becomes a package in filterData1, "0" becomes a
            // single item in filterData, and any other value is dropped. A row with a null
            // checkType would throw at equals.
            if (getFromBeforeKJList.getKjSampleJczblist() != null) {
                for (int i = 0; i < getFromBeforeKJList.getKjSampleJczblist().size(); i++) {
                    if (getFromBeforeKJList.getKjSampleJczblist().get(i).getCheckType().equals("1")) {
                        TestTaocan testTaocan = new TestTaocan();
                        testTaocan.setSuiteName(getFromBeforeKJList.getKjSampleJczblist().get(i).getSuiteName());
                        testTaocan.setSuiteContext(getFromBeforeKJList.getKjSampleJczblist().get(i).getSuiteContext());
                        testTaocan.setSuiteFee(getFromBeforeKJList.getKjSampleJczblist().get(i).getSuiteFee());
                        testTaocan.setId(getFromBeforeKJList.getKjSampleJczblist().get(i).getCheckId());
                        testTaocan.setCheckStr(getFromBeforeKJList.getKjSampleJczblist().get(i).getCheckStr());
                        testTaocan.setOriginFee(getFromBeforeKJList.getKjSampleJczblist().get(i).getOriginFee());
                        testTaocan.setKjJczbDTOList(getFromBeforeKJList.getKjSampleJczblist().get(i).getKjJczbDTOList());
                        filterData1.add(testTaocan);
                    } else if (getFromBeforeKJList.getKjSampleJczblist().get(i).getCheckType().equals("0")) {
                        TestZhibiao testZhibiao = new TestZhibiao();
                        testZhibiao.setName(getFromBeforeKJList.getKjSampleJczblist().get(i).getName());
                        testZhibiao.setContext(getFromBeforeKJList.getKjSampleJczblist().get(i).getContext());
                        testZhibiao.setFee(getFromBeforeKJList.getKjSampleJczblist().get(i).getFee());
                        testZhibiao.setId(getFromBeforeKJList.getKjSampleJczblist().get(i).getCheckId());
                        filterData.add(testZhibiao);
                    }
                }
                // Rebuilds both adapters so the lists show the rows just restored.
                initList();
                initList1();
            }
        }


        // Asks the inherited location routine for a fix. The address arrives later in
        // onLocationUpdate.
        need_location = true;
        _initLocation();//开始定位


    }

    /**
     * Only the address text is shown here. The coordinates getInput submits come from the
     * inherited lon and lat fields, not from these parameters.
     */
    @Override
    public void onLocationUpdate(String lon, String lat, String address) {
        txtLocation.setText(address + "");
        Toast.makeText(this, "定位成功", Toast.LENGTH_SHORT).show();

    }


    /**
     * Binds filterData to the item list. Each row shows context, name and fee, with "--" when a
     * value is missing. Each row also gets a delete button that asks for confirmation before
     * removing the item and recomputing the total.
     */
    private void initList() {

        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<TestZhibiao>(this, filterData, R.layout.item_yangpin) {
            @Override
            public void convert(final ViewHolder holder, TestZhibiao zhibiao) {
                holder.setText(R.id.txtXiangmu, MyStringUtils.isNull(zhibiao.getContext(), "--"));
                holder.setText(R.id.txtDetectionName, MyStringUtils.isNull(zhibiao.getName(), "--"));

                holder.setText(R.id.txtUnitPrice, MyStringUtils.isNull(zhibiao.getFee(), "--"));
                View btn_delete = holder.getConvertView().findViewById(R.id.btn_delete);
                btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row position is read back from the tag, which convert rewrites on
                        // every bind, because list rows are recycled across items.
                        int pos = (Integer) v.getTag();
                        final TestZhibiao testZhibiao = filterData.get(pos);
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddSampleActivity.this);
                        builder.setMessage("确认删除吗？").setCancelable(false)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Removes the element at the holder's current position.
                                        // calPrice then runs before the adapter refreshes, so the
                                        // total and the list change together.
                                        filterData.remove(filterData.get(holder.getPosition()));
                                        calPrice();
                                        commonAdapter.notifyDataSetChanged();


                                    }
                                })
                                .setNegativeButton("取消", null);
                        builder.create().show();


                    }
                });
                // Tag is set after the listener on each bind, so a recycled button always carries
                // the position of the row it now shows.
                btn_delete.setTag(holder.getPosition());
            }


        };
        listView.setAdapter(commonAdapter);

    }

    /**
     * Recomputes the total from scratch by summing every item fee and every package suite fee, and
     * ignores any earlier value. For example, items of 12.5 and 30 plus a package of 80 give
     * 122.5, shown as "122.50元".
     */
    private void calPrice() {
        float total1 = 0.0f;
        float total2 = 0.0f;
        for (TestZhibiao zhibiao : filterData) {

            total1 += zhibiao.getFee();

        }
        for (TestTaocan taocan : filterData1) {

            total2 += taocan.getSuiteFee();

        }
        myTotalMoney = total1 + total2;
        txtTotalMoney.setText(MathsUtils.reserve2decimal(myTotalMoney) + "元");
    }

    /**
     * Selected single test items. This list backs the item ListView, calPrice and the checkType
     * "0" rows built in getInput. Field initializers run before onCreate, so the list exists
     * before initView uses it.
     */
    private List<TestZhibiao> filterData = new ArrayList<>();
    /**
     * Selected test packages. This list backs the package ListView, calPrice and the checkType "1"
     * rows built in getInput.
     */
    private List<TestTaocan> filterData1 = new ArrayList<>();

    /**
     * Works like initList but for packages: it shows suite context, suite name and suite fee in
     * the same row layout. Deleting a row removes it from filterData1 and recomputes the total.
     */
    private void initList1() {

        listView1 = (ListView) findViewById(R.id.list1);
        commonAdapter1 = new CommonAdapter<TestTaocan>(this, filterData1, R.layout.item_yangpin) {
            @Override
            public void convert(final ViewHolder holder, TestTaocan taocan) {
                holder.setText(R.id.txtXiangmu, MyStringUtils.isNull(taocan.getSuiteContext(), "--"));
                holder.setText(R.id.txtDetectionName, MyStringUtils.isNull(taocan.getSuiteName(), "--"));

                holder.setText(R.id.txtUnitPrice, MyStringUtils.isNull(taocan.getSuiteFee(), "--"));
                View btn_delete1 = holder.getConvertView().findViewById(R.id.btn_delete);
                btn_delete1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        int pos = (Integer) v.getTag();
                        // The looked-up package is not used. Removal below goes by the holder's
                        // position.
                        final TestTaocan testTaocan = filterData1.get(pos);
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddSampleActivity.this);
                        builder.setMessage("确认删除吗？").setCancelable(false)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        filterData1.remove(filterData1.get(holder.getPosition()));
                                        calPrice();
                                        commonAdapter1.notifyDataSetChanged();


                                    }
                                })
                                .setNegativeButton("取消", null);
                        builder.create().show();
                    }
                });
                btn_delete1.setTag(holder.getPosition());
            }


        };
        listView1.setAdapter(commonAdapter1);

    }

    /**
     * Dispatches every click registered in initView by view id.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.btnCancel:
                finish();

                break;
            case R.id.btnSubmit:
                // getInput validates the input and, on success, finishes this screen itself.
                getInput();

                break;
            case R.id.btnUpdateLocation:
                // Runs the same location request as on start, so the location label is refreshed.
                need_location = true;
                _initLocation();


                break;
            case R.id.btn_add:
                // The picked items and packages come back in onActivityResult under this request
                // code.
                Intent intent = new Intent(this, AddTestingIndexActivity.class);
                startActivityForResult(intent, REQUEST_CODE_TESTING_INDEX);
                break;
            case R.id.btnProvince:
                // Provinces load with a null parent. An empty or null answer shows a toast instead
                // of an empty picker.
                AreaUtil.getAreaWithRight(AddSampleActivity.this, "/area/get_provinceByLoginName", null, new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {

                        if (data == null || data.size() == 0) {
                            Toast.makeText(AddSampleActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openProvinceSelect(data);
                        }
                    }
                });
                break;
            case R.id.btnCity:

                // Cities need the province id, so nothing is requested until a province has been
                // picked.
                if (addr == null) {
                    Toast.makeText(AddSampleActivity.this, "请选择省", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(AddSampleActivity.this, "/area/get_cityByLoginName", addr, new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(AddSampleActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openCitySelect(data);
                        }
                    }
                });
                break;
            case R.id.btnTown:
                // Towns need the city id held in addr2, so a city must be picked first.
                if (addr2 == null) {
                    Toast.makeText(AddSampleActivity.this, "请选择市", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Towns are fetched with the chosen city id as the parent.
                AreaUtil.getAreaWithRight(AddSampleActivity.this, "/area/get_regionByDealer", addr2, new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(AddSampleActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openTownSelect(data);
                        }
                    }
                });
                break;

            default:
                break;

        }
    }

    /**
     * Acts only on RESULT_OK. The result intent must be non-null and carry "totalMoney", since
     * Float.valueOf throws on a null or malformed value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {


            switch (requestCode) {
                case REQUEST_CODE_TESTING_INDEX:
                    // This value does not last: calPrice below overwrites it with the sum of the
                    // merged lists.
                    myTotalMoney = Float.valueOf(data.getStringExtra("totalMoney"));

                    // The picker returns packages in the model slot and single items in the mode2
                    // slot. The casts depend on that order.
                    List<TestTaocan> mData1 = (List<TestTaocan>) ModelSingle.getInstance().getModel();
                    List<TestZhibiao> mData = (List<TestZhibiao>) ModelSingle.getInstance().getMode2();

                    // Appends only the returned items that filterData does not already contain.
                    // contains uses TestZhibiao equals, so a duplicate is skipped only when equals
                    // treats the two as equal.
                    for (int i = 0; i < mData.size(); i++) {
                        if (!filterData.contains(mData.get(i))) {
                            filterData.add(mData.get(i));
                        }
                    }
                    String delIds = "";
                    for (int i = 0; i < filterData.size(); i++) {
                        if (!delIds.contains(filterData.get(i).getId())) {
                            delIds += filterData.get(i).getId();

                        }
                    }

                    // Merges the returned packages the same way, using TestTaocan equals.
                    for (int i = 0; i < mData1.size(); i++) {
                        if (!filterData1.contains(mData1.get(i))) {
                            filterData1.add(mData1.get(i));
                        }
                    }
                    String delIds1 = "";
                    for (int i = 0; i < filterData1.size(); i++) {
                        if (!delIds1.contains(filterData1.get(i).getId())) {
                            delIds1 += filterData1.get(i).getId();

                        }
                    }
                    // Recomputes the total from the merged lists, so items kept from before and
                    // new ones are both counted.
                    calPrice();//算价格
                    // Sets the same two-decimal total with the "元" suffix that calPrice shows.
                    txtTotalMoney.setText(MathsUtils.reserve2decimal(myTotalMoney) + "元");
                    // Both adapters hold filterData and filterData1 directly, so a notify is
                    // enough to show the merged rows.
                    commonAdapter.notifyDataSetChanged();
                    commonAdapter1.notifyDataSetChanged();


                // The case above has no break and falls through to here, which only exits the
                // switch.
                default:
                    break;
            }
        }
    }

    /**
     * Shared output objects for getInput. Rows go into mKjSampleJczblist only on the path that
     * finishes the screen, so they are filled once per instance.
     */
    TestingIndex testingIndex = new TestingIndex();
    KjLinkOrderSampleList mKjLinkOrderSampleList = new KjLinkOrderSampleList();
    List<KjSampleJczblist> mKjSampleJczblist = new ArrayList<>();

    /**
     * 获取输入
     */
    private void getInput() {
        // Joins the three picker labels and the free-text address with no separator. For example,
        // province "A", city "B", town "C" and "No.5" give "ABCNo.5".
        String address = txtProvince.getText().toString().trim() +
                txtCity.getText().toString().trim() +
                txtTown.getText().toString().trim() +
                editAddress.getText().toString().trim();

        // The only address check is that the joined text is non-empty. When every part is blank,
        // the else branch shows the location toast and nothing is submitted.
        if (address.length() > 0) {
            // Takes the coordinates from the inherited fields as they are at submit time.
            String lon = this.lon;
            String lat = this.lat;

            // At least one single item or one package is required. Otherwise the screen stays open
            // with a toast.
            if (filterData.size() == 0 && filterData1.size() == 0) {
                Toast.makeText(this, "检测指标不能为空", Toast.LENGTH_SHORT).show();
                return;
            }


            lastYearCrop = editLastYearCrop.getText().toString().trim();


            thisYearCrop = editThisYearCrop.getText().toString().trim();


            remark = editRemark.getText().toString().trim();


            farmerName = editfarmerName.getText().toString().trim();

            farmerTel = editfarmerTel.getText().toString().trim();


            // Each single item becomes a row with checkType "0". Its suite fields are blanked and
            // its suite fees zeroed, so that only item fields carry data.
            for (int i = 0; i < filterData.size(); i++) {
                KjSampleJczblist mKjSampleJczblist2 = new KjSampleJczblist();
                mKjSampleJczblist2.setSampleId(mSoilTestNo);
                mKjSampleJczblist2.setCheckId(filterData.get(i).getId());
                mKjSampleJczblist2.setName(filterData.get(i).getName());
                mKjSampleJczblist2.setContext(filterData.get(i).getContext());
                mKjSampleJczblist2.setFee(filterData.get(i).getFee());
                mKjSampleJczblist2.setCheckType("0");

                mKjSampleJczblist2.setSuiteName("");
                mKjSampleJczblist2.setCheckStr("");
                mKjSampleJczblist2.setSuiteContext("");
                mKjSampleJczblist2.setSuiteFee(0);
                mKjSampleJczblist2.setOriginFee(0);


                mKjSampleJczblist.add(mKjSampleJczblist2);


            }

            // Each package becomes a row with checkType "1". Its item name, context and fee are
            // blanked, and it carries its own sub-list of test items.
            for (int i = 0; i < filterData1.size(); i++) {
                KjSampleJczblist mKjSampleJczblist2 = new KjSampleJczblist();
                mKjSampleJczblist2.setSampleId(mSoilTestNo);
                mKjSampleJczblist2.setCheckId(filterData1.get(i).getId());

                mKjSampleJczblist2.setName("");
                mKjSampleJczblist2.setContext("");
                mKjSampleJczblist2.setFee(0);
                mKjSampleJczblist2.setCheckType("1");


                mKjSampleJczblist2.setSuiteName(filterData1.get(i).getSuiteName());
                mKjSampleJczblist2.setCheckStr(filterData1.get(i).getCheckStr());
                mKjSampleJczblist2.setSuiteContext(filterData1.get(i).getSuiteContext());
                mKjSampleJczblist2.setSuiteFee(filterData1.get(i).getSuiteFee());
                mKjSampleJczblist2.setOriginFee(filterData1.get(i).getOriginFee());
                mKjSampleJczblist2.setKjJczbDTOList(filterData1.get(i).getKjJczbDTOList());


                mKjSampleJczblist.add(mKjSampleJczblist2);
            }

            // Recomputes the total so the stored amount matches the rows just built.
            calPrice();

            // Copies the position of the edited record so the caller can put the result back in
            // place. For a new sample it is whatever a fresh KjLinkOrderSampleList holds.
            mKjLinkOrderSampleList.setPosition(getFromBeforeKJList.getPosition());
            mKjLinkOrderSampleList.setKjSampleJczblist(mKjSampleJczblist);

            mKjLinkOrderSampleList.setFarmerName(farmerName);
            mKjLinkOrderSampleList.setFarmerTel(farmerTel);
            mKjLinkOrderSampleList.setSampleNo(mSoilTestNo);
            // Stores the float as plain text, not the two-decimal label. For example, 122.5
            // becomes "122.5".
            mKjLinkOrderSampleList.setAmount(myTotalMoney + "");
            mKjLinkOrderSampleList.setBeforeCrop(lastYearCrop);
            mKjLinkOrderSampleList.setNowCrop(thisYearCrop);
            mKjLinkOrderSampleList.setAddress(address);
            // String concatenation turns a null coordinate into the text "null".
            mKjLinkOrderSampleList.setLatitude("" + lat);
            mKjLinkOrderSampleList.setLongitude("" + lon);
            mKjLinkOrderSampleList.setContext(remark);


            // Passes the result through ModelSingle rather than the result intent: the record goes
            // in model, the items in mode2 and the packages in mode3. The caller must read them
            // after receiving RESULT_OK.
            ModelSingle.getInstance().setModel(mKjLinkOrderSampleList);
            ModelSingle.getInstance().setMode2(filterData);
            ModelSingle.getInstance().setMode3(filterData1);


            // The result carries no intent data; the data is in ModelSingle.
            setResult(RESULT_OK);
            finish();
        } else Toast.makeText(this, "请先定位成功（检查定位是否开启）", Toast.LENGTH_SHORT).show();
    }





    /**
     * Shows a one-column picker over the loaded provinces. options1 indexes data, so the chosen
     * Area supplies both the id kept in addr and the label text.
     */
    private void openProvinceSelect(final List<Area> data) {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(AddSampleActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                Area province = data.get(options1);
                addr = province.getId();
                txtProvince.setText(province.getName() + "");

            }
        })


                .setSubmitColor(getResources().getColor(R.color.theme_color))


                .setCancelColor(getResources().getColor(R.color.theme_color))

                .build();


        pvOptions.setPicker(data);

        pvOptions.show();

    }

    /**
     * Shows a one-column picker over the loaded cities. The chosen city's id goes into addr2,
     * which unlocks the town button.
     */
    private void openCitySelect(final List<Area> data) {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(AddSampleActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                Area c = data.get(options1);
                addr2 = c.getId();
                txtCity.setText(c.getName() + "");


            }
        })


                .setSubmitColor(getResources().getColor(R.color.theme_color))


                .setCancelColor(getResources().getColor(R.color.theme_color))

                .build();


        pvOptions.setPicker(data);

        pvOptions.show();

    }

    /**
     * Shows a one-column picker over the loaded towns. Only the town name is kept, as label text
     * that becomes part of the submitted address.
     */
    private void openTownSelect(final List<Area> data) {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(AddSampleActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                Area c = data.get(options1);

                txtTown.setText(c.getName() + "");


            }
        })


                .setSubmitColor(getResources().getColor(R.color.theme_color))


                .setCancelColor(getResources().getColor(R.color.theme_color))

                .build();


        pvOptions.setPicker(data);

        pvOptions.show();

    }
}
