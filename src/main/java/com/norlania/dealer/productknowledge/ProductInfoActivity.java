/*
 * Shows one material's detail page. It takes a material code and an image URL from the launching
 * Intent, shows the image at once through Glide, and fetches the remaining details by code.
 * onCreate builds the shared Glide options before initView uses them. Then load() posts the code,
 * wrapped with login data by MyHttpUtil, and fills the text fields from the reply. A progress
 * dialog covers the request and is dismissed in both the success and error callbacks, and tapping
 * the image opens a full-screen viewer on that one picture.
 */
package com.norlania.dealer.productknowledge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.util.ProgressUtil;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ProductInfo;
import com.norlania.dealer.models.ProductResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoActivity extends BaseAppActivity {

    /**
     * Both come from the extras put by the grid click in ProductKnowledgeActivity; either is null
     * when the Intent lacks that extra.
     */
    private String materialCode, materialPic;
    private User user;
    private Dialog dialog;
    private RequestOptions requestOptions;
    private TextView textView, materialName, brandName, materialClassName, bagWeight, matchEq;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);

        materialCode = getIntent().getStringExtra("materialCode");
        materialPic = getIntent().getStringExtra("materialPic");
        user = UserSingle.getInstance().getUser(this);

        // Uses fitCenter scaling, with the same default image as placeholder and on load failure;
        // must be set before initView, which loads materialPic with these options.
        requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.placeholder(R.mipmap.default_img);
        requestOptions.error(R.mipmap.default_img);

        initView();
        initBase();

        load();
    }

    private void initView() {
        textView = findViewById(R.id.tv);
        materialName = findViewById(R.id.materialName);
        brandName = findViewById(R.id.brandName);
        matchEq = findViewById(R.id.matchEq);
        materialClassName = findViewById(R.id.materialClassName);
        bagWeight = findViewById(R.id.bagWeight);
        imageView = findViewById(R.id.largeImage);
        // The picture is shown from the passed URL without waiting for the detail request.
        Glide.with(this).setDefaultRequestOptions(requestOptions).load(materialPic).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The viewer takes a list of URLs under the "images" extra, so the single picture
                // is wrapped in a one-item list.
                ArrayList<String> dataList = new ArrayList<>();
                dataList.add(materialPic);
                startActivity(new Intent(ProductInfoActivity.this, ImageDisplayActivity.class).putStringArrayListExtra("images", dataList));
            }
        });
    }

    private void load() {
        JSONObject jo = new JSONObject();
        try {
            dialog = ProgressUtil.createDialog(this, "正在加载");
            dialog.show();
            jo.put("materialCode", materialCode);
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, jo);
            DataManager dm = new DataManager(this);

            String url = "https://portal.example/prod-api/appdealer/api/material/getMaterialInfo";
            dm.loadPostJsonInfoWithJson(url, jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();
                            // The reply is parsed twice: first as BaseResponse to read the status,
                            // then, only on status 0, as ProductResponse to get the typed data.
                            BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                ProductResponse response = new Gson().fromJson(result, ProductResponse.class);
                                ProductInfo info = response.getData();

                                materialName.setText(info.getMaterialName());
                                brandName.setText(info.getBrandName());
                                matchEq.setText(info.getMatchEq());
                                materialClassName.setText(info.getMaterialClassName());
                                bagWeight.setText(info.getBagWeightName());

                                // The description is HTML rendered with Html.fromHtml; when it is
                                // null or empty the text view keeps whatever the layout gave it.
                                if (!StringUtils.isEmpty(info.getMaterialContent())) {
                                    textView.setText(Html.fromHtml(info.getMaterialContent()));
                                }

                            } else {
                                // Any non-zero status shows the server message as a toast; the
                                // string concatenation turns a null message into the text null.
                                Toast.makeText(ProductInfoActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Dismissed here as well so a failed request does not leave the dialog
                            // on screen.
                            dialog.dismiss();
                            Toast.makeText(ProductInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
