/*
 * An activity that lists store-version dictionary entries, each with a preview image, and returns
 * the one the user taps to the screen that opened it. On create it requests the image dictionary
 * first. Only when that request succeeds with status 0 does it request the version list, so image
 * entries are already held when rows are bound. Each row finds its image by matching its value
 * against the image entries, whose key is used as the image URL. Tapping a row stores the entry in
 * ModelSingle, sets RESULT_OK and finishes, so the caller reads the choice from that singleton.
 */
package com.norlania.dealer.ad_goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.MyApplication;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DataDictionaryResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoseDecorateFormatActivity extends BaseAppActivity {
    private Dialog dialog;
    private ListView list;
    private CommonAdapter<DataDictionary> commonAdapter;
    /**
     * Rows shown by the adapter. The list is replaced by loadStoreVersion and read by position in
     * the item click handler.
     */
    private List<DataDictionary> data = new ArrayList<>();
    /**
     * Image dictionary entries from loadStoreVersionImage. getUrlFromData searches them for every
     * row it binds.
     */
    private List<DataDictionary> dataImages = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_decorate_format);
        initBase();
        initView();
        // Starts the request chain. loadStoreVersionImage calls loadStoreVersion itself after a
        // successful reply, so the version list is never requested before the images.
        loadStoreVersionImage();
    }

    private void initView() {
        list = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<DataDictionary>(ChoseDecorateFormatActivity.this, data, R.layout.item_decorate_format) {
            @Override
            public void convert(ViewHolder holder, DataDictionary item) {
                // The entry's key is shown as the row name. Concatenating with an empty string
                // makes it a String whatever getKey returns.
                holder.setText(R.id.name,item.getKey()+"");
                ImageView image=holder.getConvertView().findViewById(R.id.image);
                // Looked up on every bind, because rows can be bound before or after dataImages is
                // filled.
                String url=getUrlFromData(item);
                Glide.with(ChoseDecorateFormatActivity.this).applyDefaultRequestOptions(MyApplication.getInstance().bigImageOptions).load(url).into(image);
                View item_image=holder.getConvertView().findViewById(R.id.item_image);
                // A new listener is set on each bind because list rows are recycled between
                // positions.
                item_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the URL from the view's tag, which is reset on every bind, so a
                        // recycled row opens its current image.
                        String url= (String) v.getTag();
                        ArrayList<String> images=new ArrayList<>();
                        images.add(url);
                        // Opens ImageDisplayActivity with a one-element list holding this row's
                        // URL.
                        startActivity(new Intent(ChoseDecorateFormatActivity.this, ImageDisplayActivity.class)
                                .putStringArrayListExtra("images",images));
                    }
                });
                item_image.setTag(url);
            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data directly, because the adapter was built on that same
                // list.
                DataDictionary item=data.get(position);
                // The choice travels through the ModelSingle holder rather than the result Intent.
                // RESULT_OK tells the caller to read it there.
                ModelSingle.getInstance().setModel(item);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void loadStoreVersion() {
        JSONObject json=new JSONObject();
        try {
            // The type field selects which dictionary the shared get_DictList endpoint returns.
            // Here it asks for the version entries.
            json.put("type","store_version");
            JSONObject jsonData= MyHttpUtil.getJsonObjWithLogin(ChoseDecorateFormatActivity.this,json);
            dialog = ProgressUtil.createDialog(ChoseDecorateFormatActivity.this, "正在获取数据");
            dialog.show();
            new DataManager(ChoseDecorateFormatActivity.this).loadPostJsonInfoWithJson("https://server.example/prod-api/appdealer/api/dict/get_DictList",jsonData.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String o) {
                            dialog.dismiss();
                            // The reply is parsed twice: first as BaseResponse to read the status,
                            // then as DataDictionaryResponse only when the status is 0.
                            BaseResponse baseResponse=new Gson().fromJson(o,BaseResponse.class);
                            if(baseResponse.getStatus()==0){
                                DataDictionaryResponse response=new Gson().fromJson(o,DataDictionaryResponse.class);
                                // If data is null, the list already shown is left as it was.
                                if(response.getData()!=null){
                                    data.clear();
                                    data.addAll(response.getData());
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }else{
                                // On a nonzero status, the server message is shown. The
                                // empty-string prefix turns a null message into text.
                                Toast.makeText(ChoseDecorateFormatActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            // On a network or parse failure, the dialog is closed and a generic
                            // error string is shown instead of the server message.
                            Toast.makeText(ChoseDecorateFormatActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadStoreVersionImage() {
        JSONObject json=new JSONObject();
        try {
            // This request asks for the image dictionary, whose entries pair a value with an image
            // key.
            json.put("type","store_version_img");
            JSONObject jsonData= MyHttpUtil.getJsonObjWithLogin(ChoseDecorateFormatActivity.this,json);
            dialog = ProgressUtil.createDialog(ChoseDecorateFormatActivity.this, "正在获取数据");
            dialog.show();
            new DataManager(ChoseDecorateFormatActivity.this).loadPostJsonInfoWithJson("https://server.example/prod-api/appdealer/api/dict/get_DictList",jsonData.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String o) {
                            dialog.dismiss();
                            BaseResponse baseResponse=new Gson().fromJson(o,BaseResponse.class);
                            if(baseResponse.getStatus()==0){
                                DataDictionaryResponse response=new Gson().fromJson(o,DataDictionaryResponse.class);
                                if(response.getData()!=null){
                                    dataImages.clear();
                                    dataImages.addAll(response.getData());
                                }
                                // The version list is requested only after a status-0 reply, even
                                // when the image data is null. After an error or a nonzero status
                                // the list stays empty.
                                loadStoreVersion();
                            }else{
                                Toast.makeText(ChoseDecorateFormatActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(ChoseDecorateFormatActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getUrlFromData(DataDictionary item){
        for(DataDictionary dataImage:dataImages){
            // Entries are matched by value. For example, a row with value "A" and an image entry
            // with value "A" and key "a.png" gives "a.png".
            if(dataImage.getValue().equals(item.getValue())){
                return dataImage.getKey();
            }
        }
        // Returned when no image entry matches, which includes the case where dataImages is still
        // empty.
        return "";
    }
}
