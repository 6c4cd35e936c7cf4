/*
 * Shows the electronic invoices of one order and lets the user preview or download each one.
 * onCreate builds the list adapter before calling load, which posts the order code from the
 * "sapOrderCode" intent extra and fills the shared listInvoiceList when the reply status is 0.
 * Each row's preview button opens the invoice URL in DataMonitorWebActivity. Its download button
 * runs download on a new thread, which writes the PDF under MyDownLoad on external storage and
 * reports success with a toast on the UI thread.
 */
package com.norlania.dealer.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.data_monitor.DataMonitorWebActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ListInvoice;
import com.norlania.dealer.models.ListInvoiceResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EleInvoiceActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Backing list shared with commonAdapter; load adds to it in place and then notifies the
     * adapter, so this list object must not be replaced.
     */
    private List<ListInvoice> listInvoiceList = new ArrayList<>();
    private CommonAdapter<ListInvoice> commonAdapter;
    private ListView listView;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ele_invoice);
        initBase();
        initList();
        load();
    }
    
    private void initList() {
        listView = findViewById(R.id.list_ele_invoice);
        // Binds each row as it is displayed; the click listeners capture that row's info, so a
        // reused row view gets listeners for its current item.
        commonAdapter = new CommonAdapter<ListInvoice>(this,listInvoiceList,R.layout.item_elenvoice_list) {
            @Override
            public void convert(ViewHolder holder, ListInvoice info) {
                holder.setText(R.id.vbeln, info.getVbeln());//出库单单号
                holder.setText(R.id.vbelv, info.getVbelv());//发单单号
                holder.setText(R.id.oricode, info.getOricode());//监管码
                holder.setText(R.id.ztypen, info.getZtypen());//物料代码
                holder.setText(R.id.erdat, info.getErdat());//出库时间
                //查看预览
                View btnYulan=holder.getConvertView().findViewById(R.id.btnYulan);
                btnYulan.setOnClickListener(v -> {
                    startActivity(new Intent(EleInvoiceActivity.this, DataMonitorWebActivity.class)
                            .putExtra("title","发票预览")
                            .putExtra("loadUrl", info.getInvoiceurl()));
                });
                btnYulan.setTag(holder.getPosition());
                //下载
                View btnPDF=holder.getConvertView().findViewById(R.id.btnPDF);
                btnPDF.setOnClickListener(v -> {
                    // Only a non-null pdfurl starts a download; a null one makes the button do
                    // nothing, with no message.
                    if (!(info.getPdfurl()==null)){
                        new Thread(() -> {
                            // The file is named after vbelv, so a vbelv of 123 is saved as
                            // MyDownLoad/123.pdf. The toast is shown on the main thread, and this
                            // thread ends.
                            if (download(info.getPdfurl(),info.getVbelv())){
                                runOnUiThread(() -> Toast.makeText(mContext,"该文件已存到"+Environment.getExternalStorageDirectory()+"/MyDownLoad/中",Toast.LENGTH_LONG).show());
                            }
                        }).start();
                    }
                });
                btnPDF.setTag(holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
    }
    
    private void load() {
        String orderId = getIntent().getStringExtra("sapOrderCode");
        JSONObject data = new JSONObject();
        try {
            data.put("sapOrderCode", orderId);
            JSONObject object = MyHttpUtil.getJsonObjWithLogin(this, data);
            // The body sent is the object that MyHttpUtil.getJsonObjWithLogin builds from data,
            // not data itself.
            new DataManager(this).loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/eb/order/getOrderInvoiceList", object.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    // The reply is parsed twice: first as BaseResponse to read status and msg,
                    // then, only when status is 0, as ListInvoiceResponse for the rows.
                    BaseResponse baseResponse1 = new Gson().fromJson(json, BaseResponse.class);
                    if (baseResponse1.getStatus() == 0) {
                        ListInvoiceResponse baseResponse = new Gson().fromJson(json, ListInvoiceResponse.class);
                        if (baseResponse.getData() != null) {
                            if (baseResponse.getData().getListLogistic() != null) {
                                // Rows are appended, not swapped in; load is called once from
                                // onCreate, so the list starts empty. A missing data or list
                                // leaves the list as it is, but the adapter is still notified.
                                listInvoiceList.addAll(baseResponse.getData().getListLogistic());
                            }
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // Concatenating with an empty string makes a null msg show as the text
                        // null instead of failing.
                        Toast.makeText(EleInvoiceActivity.this, "" + baseResponse1.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
    
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toast.makeText(EleInvoiceActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        
    }
    
    /**
     * 文件下载
     * @param mUrl 网络路径
     * @param mFileName 文件名称
     * @return 是否下载成功
     */
    private boolean download(String mUrl,String mFileName){
        try{
            // The URL goes through DataManager.target before it is opened, and the input stream is
            // obtained before the folder or file is touched, so a failed request leaves the disk
            // unchanged.
            URL url = new URL(DataManager.target(mUrl));
            URLConnection conn = url.openConnection();
            InputStream is = conn.getInputStream();
            conn.getContentLength();
            String saveDirName=Environment.getExternalStorageDirectory()+"/MyDownLoad/";
            File filePath =new File(saveDirName);//在sdcard下创建文件夹
            if (!filePath.exists()){
                // If the folder still does not exist after this, the FileOutputStream below throws
                // and the method returns false.
                filePath.mkdir();
            }
            File file =new File(saveDirName+mFileName+".pdf");//pdf 文件保存
            // Rejects a name that resolves outside MyDownLoad: a vbelv of ../x gives a canonical
            // path in the parent folder, so the stream is closed and false is returned without
            // writing.
            if (!file.getCanonicalPath().startsWith(filePath.getCanonicalPath()+File.separator)){
                is.close();
                return false;
            }
            // An existing file with the same name is removed first, so a second download of the
            // same vbelv replaces the earlier file.
            if (file.exists()){
                file.delete();
            }
            byte[] buffer = new byte[1024];//文件缓冲区
            int len=0;//本次读取长度
            OutputStream out = new FileOutputStream(file);
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; len
            // bounds each write, so the last partial chunk is written without padding.
            while ((len = is.read(buffer))!=-1){
                out.write(buffer, 0, len);
            }
            out.close();
            is.close();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
        
    }
}
