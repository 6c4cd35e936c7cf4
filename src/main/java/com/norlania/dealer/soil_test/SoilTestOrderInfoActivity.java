/*
 * Shows the detail of one soil-test order: it takes an order number from the launching intent,
 * posts it to the order-detail endpoint, and fills the header text views, a three-step progress
 * bar and a list of samples from the reply. The order status in that reply is kept in a field and
 * drives both the progress markers and, in each sample row, whether the view and download buttons
 * are visible. Each sample row holds its own nested list of test items or packages. A row's view
 * button opens PdfActivity with the sample's PDF URL. Its download button copies that PDF to
 * external storage on a worker thread and reports success on the UI thread.
 */
package com.norlania.dealer.soil_test;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.KjLinkOrderSampleList;
import com.norlania.dealer.models.KjSampleJczblist;
import com.norlania.dealer.models.SoilTestingOrderSave;
import com.norlania.dealer.models.SoilTestingOrderSaveResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is the click listener only for the back button; the buttons in sample rows get
 * their own listeners in initList.
 */
public class SoilTestOrderInfoActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView txtOrderDate, txtDistributor, txtOrderNumber, txtSalesman, txtPayer, txtContact, txtPhone, txtRemark, txtMaterialNumber, txtMaterialPrice, txtLastYearCrop, txtThisYearCrop, txtAddress, txtPackageName, txtDetectionName, txtPackagePrice, txtUnitPrice, txtrejectReason;
    private ImageView btnWeishouli, btnYishouli, btnShengchengbaogao;
    private CommonAdapter<KjLinkOrderSampleList> commonAdapter;
    private View view1, view2, view3, view4, view5, view6;
    private String Payer;
    private ListView listView;
    private String orderNo;
    /**
     * Progress dialog for the detail request; it is created in load() and dismissed in both onNext
     * and onError.
     */
    private Dialog dialog;
    private int page = 1;
    /**
     * Samples of the loaded order. load() replaces the list with the server's list, and the row
     * click handlers read it by position, so it must be the same list the adapter shows.
     */
    private List<KjLinkOrderSampleList> data = new ArrayList<>();
    /**
     * Order status from the last successful load, and null until then. The rows built in initList
     * switch on it.
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soil_test_order_info);
        initBase();
        initView();

    }

    /**
     * Picks the order number: the "orderNo" extra wins over "id". With neither extra, no request
     * is sent and the screen keeps its layout defaults. load() starts before the views below are
     * looked up, and its result handler writes to those fields, so they must be assigned before
     * the response is handled.
     */
    private void initView() {
        if (getIntent().getStringExtra("orderNo") != null) {
            orderNo = getIntent().getStringExtra("orderNo");
            load();
        }else if (getIntent().getStringExtra("id") != null) {
            // The "id" extra is sent to the server as the order number too. Only this path shows
            // the reject-reason view.
            orderNo = getIntent().getStringExtra("id");
            findViewById(R.id.txtrejectReason).setVisibility(View.VISIBLE);
            txtrejectReason = findViewById(R.id.txtrejectReason);
            load();
        }
        findViewById(R.id.back).setOnClickListener(this);

        txtOrderDate = (TextView) findViewById(R.id.txtOrderDate);
        txtDistributor = (TextView) findViewById(R.id.txtDistributor);
        txtOrderNumber = (TextView) findViewById(R.id.txtOrderNumber);
        txtSalesman = (TextView) findViewById(R.id.txtSalesman);
        txtPayer = (TextView) findViewById(R.id.txtPayer);
        txtContact = (TextView) findViewById(R.id.txtContact);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtRemark = (TextView) findViewById(R.id.txtRemark);
        txtMaterialNumber = (TextView) findViewById(R.id.txtMaterialNumber);
        txtrejectReason = (TextView) findViewById(R.id.txtrejectReason);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        view6 = findViewById(R.id.view6);

        btnWeishouli = (ImageView) findViewById(R.id.btnWeishouli);
        btnYishouli = (ImageView) findViewById(R.id.btnYishouli);
        btnShengchengbaogao = (ImageView) findViewById(R.id.btnShengchengbaogao);

    }

    /**
     * Sends the order number and fills the screen from the reply. Any exception while building the
     * request is printed, and no dialog or toast follows.
     */
    private void load() {
        JSONObject object = new JSONObject();
        try {
            object.put("orderNo", orderNo);
            // The request body comes from MyHttpUtil.getJsonObjWithLogin and is posted in its
            // string form.
            JSONObject req = MyHttpUtil.getJsonObjWithLogin(this, object);
            // The dialog is shown before the request goes out and stays up until one of the two
            // callbacks dismisses it.
            dialog = ProgressUtil.createDialog(this, "正在加载订单信息");
            dialog.show();
            final DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/soilOrder/get_orderDetail"
                    , req.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Dismissed first, so the dialog closes whether the status says
                            // success or failure.
                            dialog.dismiss();
                            // The reply is parsed twice: once as BaseResponse to read the status,
                            // where 0 means success, and once as SoilTestingOrderSaveResponse for
                            // the order data.
                            BaseResponse json = new Gson().fromJson(s, BaseResponse.class);
                            if (json.getStatus() == 0) {
                                SoilTestingOrderSaveResponse soilDetectionRList = new Gson().fromJson(s, SoilTestingOrderSaveResponse.class);
                                if (soilDetectionRList.getData() != null) {
                                    SoilTestingOrderSave datas = soilDetectionRList.getData();
                                    // Each header field is written only when the server sends it,
                                    // so a null keeps the layout's text. Remarks are the one
                                    // exception and are set even when null.
                                    if (datas.getOrderTime() != null) {
                                        txtOrderDate.setText(datas.getOrderTime());
                                    }
                                    if (datas.getOrderNo() != null) {
                                        txtOrderNumber.setText(datas.getOrderNo());
                                    }
                                    if (datas.getBusinessMasterName() != null) {
                                        txtSalesman.setText(datas.getBusinessMasterName());
                                    }
                                    if (datas.getBears() != null) {
                                        txtPayer.setText(datas.getBears());
                                    }
                                    if (datas.getContact() != null) {
                                        txtContact.setText(datas.getContact());
                                    }
                                    if (datas.getRejectReason() != null){
                                        txtrejectReason.setText(datas.getRejectReason());
                                    }
                                    if (datas.getContactPhone() != null) {
                                        txtPhone.setText(datas.getContactPhone());
                                    }
                                    txtRemark.setText(datas.getRemarks());
                                    if (datas.getKjDealerName() != null) {
                                        txtDistributor.setText(datas.getKjDealerName());
                                    }

                                    // Marks progress by status. "待受理" selects the first button and
                                    // view1. "已受理" selects two buttons and view1 to view3. "生成报告"
                                    // selects all three buttons and all six views. Any other
                                    // status, such as "已驳回", changes no selection.
                                    if (datas.getOrderStatus() != null) {
                                        status = datas.getOrderStatus();
                                        if (datas.getOrderStatus().equals("待受理")) {
                                            btnWeishouli.setSelected(true);
                                            btnYishouli.setSelected(false);
                                            btnShengchengbaogao.setSelected(false);

                                            view1.setSelected(true);
                                            view2.setSelected(false);
                                            view3.setSelected(false);
                                            view4.setSelected(false);
                                            view5.setSelected(false);
                                            view6.setSelected(false);
                                        }
                                        if (datas.getOrderStatus().equals("已受理")) {
                                            btnWeishouli.setSelected(true);
                                            btnYishouli.setSelected(true);
                                            btnShengchengbaogao.setSelected(false);

                                            view1.setSelected(true);
                                            view2.setSelected(true);
                                            view3.setSelected(true);
                                            view4.setSelected(false);
                                            view5.setSelected(false);
                                            view6.setSelected(false);
                                        }
                                        if (datas.getOrderStatus().equals("生成报告")) {
                                            btnWeishouli.setSelected(true);
                                            btnYishouli.setSelected(true);
                                            btnShengchengbaogao.setSelected(true);

                                            view1.setSelected(true);
                                            view2.setSelected(true);
                                            view3.setSelected(true);
                                            view4.setSelected(true);
                                            view5.setSelected(true);
                                            view6.setSelected(true);
                                        }
                                    }
                                    // initList must run after this assignment, because it builds
                                    // the adapter around whatever list data holds at that moment.
                                    data = datas.getKjLinkOrderSampleList();

                                    initList();
                                }
                            } else {
                                // The server's message is shown as it is; the "" + makes a null
                                // message show as the text "null".
                                Toast.makeText(SoilTestOrderInfoActivity.this, "" + json.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            // Network or parse failures show the generic R.string.error_500 text.
                            Toast.makeText(SoilTestOrderInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sample adapter. Its convert callback fills each row, sets the button visibility
     * from status, wires the two PDF buttons and attaches a nested adapter for the row's test
     * items.
     */
    private void initList() {
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<KjLinkOrderSampleList>(this, data, R.layout.item_soil_test_order_info) {
            @Override
            public void convert(ViewHolder holder, KjLinkOrderSampleList ll) {
                // Each row field is set only when it is non-null, so a null field leaves the row's
                // text as it was.
                if (ll.getSampleNo()!= null){
                    holder.setText(R.id.txtMaterialNumber, MyStringUtils.isNull(ll.getSampleNo(), "--"));
                }
                if (ll.getAmount()!= null){
                holder.setText(R.id.txtMaterialPrice, MyStringUtils.isNull(ll.getAmount(), "--"));
                }
                if (ll.getBeforeCrop()!= null){
                holder.setText(R.id.txtLastYearCrop, MyStringUtils.isNull(ll.getBeforeCrop(), "--"));
                }
                if (ll.getNowCrop()!= null){
                holder.setText(R.id.txtThisYearCrop, MyStringUtils.isNull(ll.getNowCrop(), "--"));
                }
                if (ll.getAddress()!= null){
                holder.setText(R.id.txtAddress, MyStringUtils.isNull(ll.getAddress(), "--"));
                }
                if (ll.getContext()!= null){
                holder.setText(R.id.txtRemark, MyStringUtils.isNull(ll.getContext(), "--"));
                }
                if (ll.getFarmerName() != null) {
                    holder.setText(R.id.txtFamerName, MyStringUtils.isNull(ll.getFarmerName(), "--"));
                }
                if (ll.getFarmerTel() != null) {
                    holder.setText(R.id.txtFamerTel, MyStringUtils.isNull(ll.getFarmerTel(), "--"));
                }
                View btn_check = holder.getConvertView().findViewById(R.id.btn_check);
                View btn_download = holder.getConvertView().findViewById(R.id.btn_download);

                // A switch on a null String throws NullPointerException, so a null status is
                // mapped to "". That value matches no case and leaves both buttons' visibility
                // unchanged.
                switch (status == null ? "" : status) {
                    case "待受理":
                        btn_check.setVisibility(View.GONE);
                        btn_download.setVisibility(View.GONE);
                        break;
                    case "已受理":
                        btn_check.setVisibility(View.GONE);
                        btn_download.setVisibility(View.GONE);
                        break;
                    case "已驳回":
                        btn_check.setVisibility(View.GONE);
                        btn_download.setVisibility(View.GONE);
                        break;
                    // Only an order whose reports are generated shows the view and download
                    // buttons. The three other listed statuses hide them.
                    case "生成报告":
                        btn_check.setVisibility(View.VISIBLE);
                        btn_download.setVisibility(View.VISIBLE);
                        break;
                }

                // The listener reads the row position from the view's tag at click time. The tag
                // is set after the listener is attached, which is fine because no click can come
                // before this method returns.
                holder.setOnClickListener(R.id.btn_download, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        final KjLinkOrderSampleList pdfUrl = data.get(position);
                        if (pdfUrl.getPdfUrl() != null) {
                            // Android forbids network access on the main thread, so the download
                            // runs on a new thread. Only a successful download shows a toast; a
                            // failure is just printed.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Toast.makeText needs a Looper on the calling thread, and
                                    // this runs on a worker thread, so the toast is shown on the UI thread.
                                    if (download(pdfUrl.getPdfUrl(), pdfUrl.getSampleNo())) {
                                        SoilTestOrderInfoActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mContext, "该文件已存到" + Environment.getExternalStorageDirectory() + "/MyDownLoad/中", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    }
                });
                // Stores this row's position so the shared click handler can find its sample in
                // data.
                btn_download.setTag(holder.getPosition());

                holder.setOnClickListener(R.id.btn_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        KjLinkOrderSampleList pdfUrl = data.get(position);
                        // With a PDF URL, opens PdfActivity and passes the URL as the "url" extra.
                        // Without one, only a short toast is shown.
                        if (pdfUrl.getPdfUrl() != null) {
                            startActivity(new Intent(mContext, PdfActivity.class).putExtra("url", pdfUrl.getPdfUrl()));
                        } else {
                            Toast.makeText(mContext, "shibai", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                btn_check.setTag(holder.getPosition());

                // Each sample row holds a nested ListView, and every convert call gives it a new
                // adapter over that sample's test list.
                ListView listView1 = (ListView) holder.getConvertView().findViewById(R.id.list);
                listView1.setAdapter(new CommonAdapter<KjSampleJczblist>(SoilTestOrderInfoActivity.this, ll.getKjSampleJczblist(), R.layout.item_listinlist) {
                    @Override
                    public void convert(ViewHolder holder, KjSampleJczblist ll) {
                        // An item is either a single test (check type "0"), with name, context
                        // and fee, or a package, with suite name, context and fee. A package row
                        // with a null suite name keeps whatever text it had. The fee is turned
                        // into a string with + "".
                        if ("0".equals(ll.getCheckType())) {
                            holder.setText(R.id.txtPackageName, ll.getName());
                            holder.setText(R.id.txtDetectionName, ll.getContext());
                            holder.setText(R.id.txtPackagePrice, ll.getFee() + "");
                        } else if (ll.getSuiteName() != null) {
                            holder.setText(R.id.txtPackageName, ll.getSuiteName());
                            holder.setText(R.id.txtDetectionName, ll.getSuiteContext());
                            holder.setText(R.id.txtPackagePrice, ll.getSuiteFee() + "");
                        }
                    }
                });
            }

            // Streams the PDF at pdfUrl into <external storage>/MyDownLoad/<sampleNo>.pdf. Returns
            // true only after the whole body is written, and false on any exception.
            private boolean download(String pdfUrl, String sampleNo) {
                InputStream is = null;
                OutputStream os = null;
                try {
                    URL url = new URL(pdfUrl);
                    //打开连接
                    URLConnection con = url.openConnection();
                    is = con.getInputStream();
                    //获得文件的长度
                    con.getContentLength();
                    //获得文件名
                    String fileName = sampleNo;
                    //设置文件保存路径
                    String path = Environment.getExternalStorageDirectory()+"/MyDownLoad/";
                    // mkdir creates only the last directory level, and its result is ignored; if
                    // the folder is still missing, opening the output stream fails and the method
                    // returns false.
                    File file1 = new File(path);
                    if(!file1.exists()){
                        file1.mkdir();
                    }
                    // Example: sampleNo "S01" gives <external>/MyDownLoad/S01.pdf. A null sampleNo
                    // becomes "null.pdf" through string concatenation.
                    String  filePath = path+fileName+".pdf";
                    File file = new File(filePath);
                    //如果文件存在
                    if(file.exists()){
                        // An earlier file with the same name is removed first, so a second
                        // download replaces the old copy.
                        file.delete();
                    }

                    //定义每一次读取到的字节
                    byte[] l1 = new byte[1024];

                    int n;
                    // Copies the body in chunks of up to 1024 bytes. read returns -1 at end of
                    // stream, and write uses only the n bytes actually read.
                    os = new FileOutputStream(filePath);
                    //开始下载文件
                    while ((n = is.read(l1)) != -1) {
                        //每读一次都将这一段文件写入到本地
                        os.write(l1, 0, n);
                    }
                    // The streams are closed here on success. The finally block also closes them
                    // through closeQuietly, which covers the path where an exception skips these
                    // lines.
                    os.close();
                    is.close();

                    return true;
                } catch (Exception e) {
                    //下载失败，打印错误信息
                    e.printStackTrace();
                } finally {
                    closeQuietly(os);
                    closeQuietly(is);
                }
                // Reached only after an exception was caught and printed.
                return false;
            }

            // Null-safe close that swallows IOException, so a cleanup failure cannot replace the
            // method's result or the earlier exception.
            private void closeQuietly(Closeable c) {
                if (c != null) {
                    try {
                        c.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        };
        listView.setAdapter(commonAdapter);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled here, and it closes the activity.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
