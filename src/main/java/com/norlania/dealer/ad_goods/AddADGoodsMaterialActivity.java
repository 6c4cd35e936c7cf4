/*
 * Lets the user tick materials of one of two kinds from a server list and hands the ticked items
 * back to the screen that opened it. The kind chosen in a picker (type 0 or 1) and an optional
 * search text feed load(). load() posts them along with the dealer and factory ids from the
 * intent, then replaces the shown list with the response. Tapping a row toggles it in selectlist,
 * which survives reloads. Submit stores selectlist and type in the ModelSingle singleton and
 * finishes with RESULT_OK and no data intent.
 */
package com.norlania.dealer.ad_goods;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.Material;
import com.norlania.dealer.models.MaterialListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.widget.MyRadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择
 */
public  class AddADGoodsMaterialActivity extends BaseAppActivity implements View.OnClickListener {

    private ImageView back;
    private LinearLayout btnSelectType;
    /**
     * dealerId and factoryId stay null unless the intent carries dealer_id or factory_id extras.
     */
    private String dealerId;
    private String factoryId;
    private String salesmanId;
    private String salesmanName;
    private String userType;
    private TextView txtType,txtTitle,txtMaterialNumber,txtUnitPrice;
    private EditText content;
    /**
     * These are the picker labels. The chosen index is stored in type, and load maps it to a
     * server code.
     */
    private String[] types = {"宣传品物料", "小包肥物料"};
    /**
     * Defaults to 0, so the first load asks for code "3".
     */
    private int type = 0;
    private TextView btnSubmit;
    private TextView btn_search;
    /**
     * Stays null until the search button is pressed, then holds the trimmed text from the box.
     */
    private String search;
    private String materType;
    /**
     * data backs the adapter and is replaced wholesale on each successful load. selectlist holds
     * the ticked items and is not cleared by a reload.
     */
    private List<Material> data = new ArrayList<>();
    private List<Material> selectlist=new ArrayList<>();
    private CommonAdapter<Material> commonAdapter;
    RefreshLayout refreshLayout;
    private ListView listView;
    private MyRadioButton btn_radiobutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_adgoods_material);
        this.findViewById(R.id.back).setOnClickListener(this);
        initBase();
        initView();
        initList();
    }

    public void initView() {
        if (getIntent().getStringExtra("dealer_id") != null) {
            dealerId = getIntent().getStringExtra("dealer_id");
        }
        if (getIntent().getStringExtra("factory_id") != null) {
            factoryId = getIntent().getStringExtra("factory_id");
        }
        User currentUser = UserSingle.getInstance().getUser(this);
        // Without a logged-in user, the three salesman fields stay null.
        if (currentUser != null) {
            salesmanName = currentUser.getSysUser().getNickName();
            salesmanId = currentUser.getSysUser().getUserName();
            userType = currentUser.getSysUser().getUserType();
        }

        btnSelectType = (LinearLayout) findViewById(R.id.btnSelectType);
        txtType = (TextView) findViewById(R.id.txtType);
        content = (EditText) findViewById(R.id.content);
        btn_search=(TextView) findViewById(R.id.btn_search);
        back = (ImageView) findViewById(R.id.back);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);



        btnSelectType.setOnClickListener(this);
        back.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }




    /**
     * Picking only updates the label and type. The reload comes from the dismiss listener, so
     * closing the picker refreshes the list even if the kind did not change.
     */
    private void openFilterType() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                txtType.setText(types[options1] + "");
                type = options1;
            }
        }).build();
        pvOptions.setPicker(Arrays.asList(types));//一级选择器
        pvOptions.show();
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                refreshLayout.autoRefresh();
            }
        });
    }


    /**
     * Pull-to-refresh and load-more both run the same load(). load() sends no page parameter and
     * clears data before filling it, so load-more replaces the list rather than appending to it.
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //加载更多
                load();
            }
        });
    }


    private void initList(){
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<Material>(AddADGoodsMaterialActivity.this, data, R.layout.item_bag_material) {
            @Override
            public void convert(ViewHolder holder, Material item) {
                holder.setText(R.id.txtMaterialNumber, "" + item.getMaterialCode());
                holder.setText(R.id.txtUnitPrice, "" + item.getXcpPrice());
                holder.setText(R.id.txtUnit, "" + item.getMaterialUnit());
                holder.setText(R.id.txtMaterialName,""+item.getMaterialName());

                // The listener reads the row index from the view's tag. The tag is reset to the
                // holder's position on every bind, so a recycled view always reports the row it
                // currently shows.
                View item1=holder.getConvertView().findViewById(R.id.item);
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position=(int)view.getTag();
                        Material item=data.get(position);
                        // A second tap on a row removes the item. contains and remove compare
                        // items with Material.equals.
                        if (selectlist.contains(item)){
                            selectlist.remove(item);
                        }else{
                            selectlist.add(item);
                        }
                        // Calls a full notify so every visible row redraws its tick from
                        // selectlist.
                        commonAdapter.notifyDataSetChanged();
                    }
                });
                item1.setTag(holder.getPosition());

                // The tick is recomputed from selectlist on every bind, so a recycled view never
                // keeps the previous row's state.
                if (selectlist.contains(data.get(holder.getPosition()))){
                    holder.getView(R.id.check).setSelected(true);
                }else{
                    holder.getView(R.id.check).setSelected(false);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        // initRefreshLayout must have run first. This call starts the first load through the
        // refresh listener.
        refreshLayout.autoRefresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnSelectType:
                openFilterType();
                break;
            case R.id.btnSubmit:
                saveMaterial();
                break;
            case R.id.btn_search:
                search();
                break;
        }
    }


    private void search(){
        // An empty box becomes "" rather than null, so searching with a cleared box still sends
        // um_name as an empty string.
        search = content.getText().toString().trim();
        DeviceUtil.hideKeyBoard(content, AddADGoodsMaterialActivity.this);
        refreshLayout.autoRefresh();
    }

    private void saveMaterial(){

        // Hands selectlist and the chosen type over through the ModelSingle singleton. The result
        // intent carries no extras, so the caller has to read them from there.
        ModelSingle.getInstance().setModel(selectlist);
        ModelSingle.getInstance().setMode2(type);
        AddADGoodsMaterialActivity.this.setResult(RESULT_OK);
        finish();
    }




    private void load(){
        // type 0 sends "3" and type 1 sends "5". Any other value leaves materType as it was, which
        // starts out null.
        if (type == 0){
            materType = "3";
        }else if (type == 1){
            materType = "5";
        }

        // org.json drops a key whose value is null, so um_name, dealerId and factory are left out
        // of the request until they have values.
        JSONObject param = new JSONObject();
        try {
            param.put("um_name", search);
            param.put("um_op_type",materType);
            param.put("dealerId" , dealerId);
            param.put("factory" , factoryId);
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(AddADGoodsMaterialActivity.this, param);
            DataManager manager = new DataManager(AddADGoodsMaterialActivity.this);
            manager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/eb/order/getmateriacorellist", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String value) {
                    // Stops both spinners, because either the refresh listener or the load-more
                    // listener may have started this call.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Gson gson = new Gson();
                    // The response is parsed first as BaseResponse only to read its status. Only a
                    // status of 0 is parsed again as MaterialListResponse, and any other status
                    // shows the server message.
                    BaseResponse response = gson.fromJson(value, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        MaterialListResponse holderListResponse = gson.fromJson(value, MaterialListResponse.class);
                        // If the data array is null, the current list and the selection are left
                        // untouched.
                        if (holderListResponse.getData() != null) {
                            data.clear();
                            data.addAll(holderListResponse.getData());
                            commonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(AddADGoodsMaterialActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Does the same spinner cleanup as onNext, then shows a generic error toast.
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(AddADGoodsMaterialActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // If building the parameters throws, no request is sent and the spinner that started
            // this load is never finished.
            e.printStackTrace();
        }
    }
}
