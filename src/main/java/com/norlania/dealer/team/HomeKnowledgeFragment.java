/*
 * Shows a list of materials fetched from the server and opens a detail screen for a tapped row.
 * onCreateView registers with the default EventBus, then initView builds the progress dialog, the
 * Glide options and the header button, and initList starts the request and binds the shared data
 * list to a CommonAdapter. getInfo posts the query together with the login fields; on status 0 it
 * replaces the contents of data and notifies the adapter, and the item click listener reads that
 * same list by position. A MessageEvent with msg 3 and obj text "refresh" repeats the request, and
 * onDestroyView unregisters.
 */
package com.norlania.dealer.team;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.eventbus.MessageEvent;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.OrderMaterial;
import com.norlania.dealer.models.OrderMaterialResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.productknowledge.ProductInfoActivity;
import com.norlania.dealer.productknowledge.ProductKnowledgeActivity;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeKnowledgeFragment extends Fragment {

    private View view;
    private CommonAdapter<OrderMaterial> commonAdapter;
    /**
     * Used by the adapter, the item click handler and getInfo. It is only cleared and refilled,
     * never reassigned, so the list handed to the adapter constructor is the one that gets filled.
     */
    private List<OrderMaterial> data = new ArrayList<>();
    private Dialog dialog;
    /**
     * Built once in initView and set as the default options on every image load in convert, so a
     * pending or failed load shows the grey placeholder drawable.
     */
    private RequestOptions requestOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_knowledge, container, false);
        // Registration here is paired with unregister in onDestroyView, so refresh events reach
        // this fragment only while its view exists.
        EventBus.getDefault().register(this);
        // initView must run before initList, because getInfo, started from initList, calls show on
        // the dialog that initView creates.
        initView();
        initList();
        return view;
    }

    private void initView() {
        dialog = ProgressUtil.createDialog(getActivity(), "请稍后");

        requestOptions= new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.default_img_grey)
                .error(R.drawable.default_img_grey);

        view.findViewById(R.id.btnDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProductKnowledgeActivity.class));
            }
        });
    }

    private void initList() {
        getInfo();
        ListView listView = view.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<OrderMaterial>(getActivity(), data, R.layout.item_index_material) {
            @Override
            public void convert(ViewHolder holder, final OrderMaterial materialListInfo) {

                // Each text goes through MyStringUtils.isNull with "" as its second argument
                // before it is set on the row.
                holder.setText(R.id.txtBrand, MyStringUtils.isNull(materialListInfo.getBrandName(), ""));
                holder.setText(R.id.txtMaterialName, MyStringUtils.isNull(materialListInfo.getMaterialName(), ""));
                holder.setText(R.id.txtMatchEq, MyStringUtils.isNull(materialListInfo.getMatchEq(), ""));

                ImageView materialPic = (ImageView) holder.getConvertView().findViewById(R.id.materialPic);
                // A load is started only for a non-null, non-empty URL; otherwise this row makes
                // no Glide request.
                if (materialListInfo.getLargerUrl() != null && materialListInfo.getLargerUrl().length() > 0){
                    Glide.with(getActivity())
                            .setDefaultRequestOptions(requestOptions)
                            .load(materialListInfo.getLargerUrl()).into(materialPic);
                }
                holder.setText(R.id.txtWeight, MyStringUtils.isNull(materialListInfo.getBagWeightName(), ""));

            }
        };
        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, which lines up because the adapter was built
                // over this same list and no header views are added here.
                OrderMaterial materialListInfo = data.get(position);
                // The detail screen receives the material code and the large image URL under the
                // extras materialCode and materialPic.
                startActivity(new Intent(getActivity(), ProductInfoActivity.class)
                        .putExtra("materialCode", materialListInfo.getMaterialCode())
                        .putExtra("materialPic", materialListInfo.getLargerUrl()));
            }
        });
    }

    private void getInfo() {
        JSONObject params = new JSONObject();
        try {
            // The dialog is shown before the request and dismissed at the start of both onNext and
            // onError.
            dialog.show();
            params.put("recoRank", "1");
            params.put("newRank", "1");

            String auth = "https://dealer-api.example/prod-api/" + "appdealer/api/material/getMaterialList";
            // getJsonObjWithLogin builds the request body from params; its string form is what
            // gets posted.
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), params);
            new DataManager(getActivity())
                    .loadPostJsonInfoWithJson(auth, jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();

                            // The reply is parsed twice: first as BaseResponse to read status and
                            // msg, then, only when status is 0, as OrderMaterialResponse to get
                            // the list.
                            BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                OrderMaterialResponse materialListInfoRes = new Gson().fromJson(result, OrderMaterialResponse.class);
                                // A null data array leaves the current rows as they are; a
                                // non-null one, even an empty one, replaces them entirely.
                                if (materialListInfoRes.getData() != null) {
                                    data.clear();
                                    data.addAll(materialListInfoRes.getData());
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Prefixing "" turns a null msg into the text "null" rather than
                                // passing null to makeText.
                                Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onCreateView, so a recreated view registers again without a
        // duplicate subscription.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only msg 3 whose obj text equals "refresh" reloads; the money, order and ledger
        // fragments use the same check, so one such event refreshes all of them.
        if (event.getMsg() == 3 && "refresh".equals(event.getObj().toString())) {
            getInfo();
        }
    }
}
