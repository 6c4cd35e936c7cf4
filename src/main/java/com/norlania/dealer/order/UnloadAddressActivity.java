/*
 * Lets the user view a dealer's unload addresses, fetched page by page from the server, and pick
 * one or more of them for an order. The "state" extra sets the mode. In "0" the list is loaded
 * from the server and tapping a row toggles its selection. In "1" a preset list handed over
 * through ModelSingle is shown with every row already selected, and paging is switched off. Edits
 * go to AddAddressOtherActivity with the row passed through ModelSingle; submitting stores the
 * selection in ModelSingle, writes the chosen row ids into the order held by OrderSingle and
 * closes the screen.
 */
package com.norlania.dealer.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.AddrList;
import com.norlania.dealer.models.AddressResponse;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrderSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 添加收货地址
 * */
public class UnloadAddressActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Runs both pull-to-refresh (first page) and load-more (next page); its two listeners are the
     * only callers of load.
     */
    RefreshLayout refreshLayout;
    private ListView listView;
    private CommonAdapter<AddrList> commonAdapter;
    private ImageView btn_add;
    private TextView btnSubmit;
    /**
     * Read again on every bind and click, so it decides which address field is shown and whether
     * rows can be selected.
     */
    private String state = "0";//0是新建，1是修改
    private String salesmanId;
    private String dealerId;
    private String factoryID;
    private String transType;
    private String salesmanName;
    private int key = 0;
    private int select;

    private AddrList checkedItem;
    private OrderSingle orderSingle;
    /**
     * Only modify launches in mode "1" use this code, and onActivityResult acts on it only
     * together with RESULT_OK.
     */
    private static final int REQUEST_CODE_MODIFY_UNLOAD_ADDRESS = 2002;
    /**
     * Rows the user has chosen, matched with contains, so membership depends on AddrList equality.
     */
    private List<AddrList> selectAddress = new ArrayList<AddrList>();
    /**
     * The adapter was built on this list object, so it must be changed in place; assigning a new
     * list here would leave the adapter showing the old one.
     */
    List<AddrList> addressDate = new ArrayList<AddrList>();
    /**
     * Page number last asked for; load moves or resets it before sending and moves it back when a
     * load-more gets no usable page.
     */
    private int page = 1;
    /**
     * Row ids of the submitted selection, filled in getAddress.
     */
    private List<String> checkedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unload_address);
        initBase();
        // initList must run before initView, because initView uses commonAdapter and
        // refreshLayout, which initList creates.
        initList();
        initView();
    }

    /**
     * Collects the salesman from the stored user, and transType, dealerId and factoryID from the
     * extras, each left null when absent; the last three go into every address request.
     */
    private void initView() {
        User user = UserSingle.getInstance().getUser(this);
        if (user != null) {
            salesmanName = user.getSysUser().getNickName();
            salesmanId = user.getSysUser().getUserId();
        }
        if (getIntent().getStringExtra("transType") != null) {
            transType = getIntent().getStringExtra("transType");
        }
        if (getIntent().getStringExtra("dealerId") != null) {
            dealerId = getIntent().getStringExtra("dealerId");
        }
        if (getIntent().getStringExtra("factoryID") != null) {
            factoryID = getIntent().getStringExtra("factoryID");
        }
        orderSingle = OrderSingle.getInstance();
        btn_add = findViewById(R.id.btn_add);
        btnSubmit = findViewById(R.id.btnSubmit);
        btn_add.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Only a caller that passes state hands over a preset list through ModelSingle, and it is
        // added to both the list and the selection, so every row starts checked.
        if (getIntent().getStringExtra("state") != null) {
            state = getIntent().getStringExtra("state");
            List<AddrList> list = (List<AddrList>) ModelSingle.getInstance().getModel();
            if (list.size() != 0) {
                addressDate.addAll(list);
                selectAddress.addAll(list);
                commonAdapter.notifyDataSetChanged();
                // With a preset list shown, paging is off; a first-page load would otherwise clear
                // both lists in load.
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setEnableAutoLoadMore(false);
            }
        }

    }


    /**
     * convert rebinds the click listeners on each call and stores the row position in the view
     * tag, so a click reads the row's current position.
     */
    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<AddrList>(UnloadAddressActivity.this, addressDate, R.layout.item_unload_address_list) {
            @Override
            public void convert(ViewHolder holder, final AddrList addrList) {


                holder.setText(R.id.txtReceivePerson, addrList.getTranConsignee() + "");
                holder.setText(R.id.txtPhone, addrList.getTranTel() + "");
                // Mode "1" shows detailAddress, which onActivityResult updates after an edit; mode
                // "0" shows tranAddress.
                if (state.equals("1")) {
                    holder.setText(R.id.txtUnloadAddress, addrList.getDetailAddress() + "");
                } else if (state.equals("0")) {
                    holder.setText(R.id.txtUnloadAddress, addrList.getTranAddress() + "");
                }

                View btnModify = holder.getConvertView().findViewById(R.id.btnModify);
                btnModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int posotion = (int) v.getTag();
                        AddrList item = addressDate.get(posotion);
                        // The item carries its own index so that the edited copy coming back can
                        // be written to the same row.
                        item.setPosition(posotion);
                        // Only mode "1" waits for a result; in mode "0" the edit screen is started
                        // plainly and the list is reloaded by onResume on return.
                        if (state.equals("1")) {
                            startActivityForResult(new Intent(UnloadAddressActivity.this, AddAddressOtherActivity.class)
                                    .putExtra("modifyAddress", "modifyAddress")
                                    .putExtra("transType", transType)
                                    .putExtra("state", state), REQUEST_CODE_MODIFY_UNLOAD_ADDRESS);
                            ModelSingle.getInstance().setModel(item);
                        } else {
                            startActivity(new Intent(UnloadAddressActivity.this, AddAddressOtherActivity.class)
                                    .putExtra("modifyAddress", "modifyAddress")
                                    .putExtra("transType", transType));
                            ModelSingle.getInstance().setModel(item);
                        }

                    }
                });
                btnModify.setTag(holder.getPosition());

                // The check mark follows selectAddress on every bind, so notifyDataSetChanged is
                // enough to redraw it after a toggle.
                if (selectAddress.contains(addressDate.get(holder.getPosition()))) {
                    holder.getView(R.id.check).setSelected(true);
                } else {
                    holder.getView(R.id.check).setSelected(false);
                }


                // Only mode "0" makes the row tappable; in mode "1" the selection stays fixed to
                // the preset list.
                if (state.equals("0")) {
                    View item = holder.getConvertView().findViewById(R.id.item);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A row whose phone fails MyStringUtils.isPhone can be neither
                            // selected nor unselected.
                            if (!MyStringUtils.isPhone(addrList.getTranTel())){
                                ToastUtils.showLong("收货人电话不正确！");
                                return;
                            }
                            int posotion = (int) v.getTag();
                            AddrList item = addressDate.get(posotion);
                            if (selectAddress.contains(item)) {
                                selectAddress.remove(item);
                            } else {
                                selectAddress.add(item);
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    });
                    item.setTag(holder.getPosition());
                }
            }
        };
        listView.setAdapter(commonAdapter);
        // Starts the first page load through the refresh listener.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited item comes back through ModelSingle, not the Intent; its stored position
        // picks the row, and fields are copied onto the existing object, so selectAddress, which
        // holds the same references, shows the change too.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_MODIFY_UNLOAD_ADDRESS) {

            AddrList item = (AddrList) ModelSingle.getInstance().getModel();
            int position = item.getPosition();
            addressDate.get(position).setDetailAddress(item.getDetailAddress());
            addressDate.get(position).setTranConsignee(item.getTranConsignee());
            addressDate.get(position).setTranTel(item.getTranTel());
            addressDate.get(position).setProvinceName(item.getProvinceName());
            addressDate.get(position).setProvinceCode(item.getProvinceCode());
            addressDate.get(position).setCityName(item.getCityName());
            addressDate.get(position).setCityCode(item.getCityCode());
            addressDate.get(position).setAreaName(item.getAreaName());
            addressDate.get(position).setAreaCode(item.getAreaCode());
            commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends one page request with dealer, transport type, factory and paging fields, wrapped with
     * login data by MyHttpUtil.getJsonObjWithLogin.
     */
    private void load(final boolean more) {
        if (more) {
            page++;
        } else {
            page = 1;
        }
        // requestPage keeps the page this call asked for, so a late answer does not move back a
        // counter that another call has already changed.
        final int requestPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dealerId", dealerId);
            jsonObject.put("tranType", transType);
            jsonObject.put("factory", factoryID);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            jsonObject.put("page.pageNo", page);

            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(UnloadAddressActivity.this, jsonObject);


            new DataManager(this).loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/eb/order/getReceiveAddress", jsonObj.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both finish calls run for every answer, ending whichever indicator is
                    // showing.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 means success; any other status only shows the server message and
                    // leaves page as it is.
                    if (baseResponse.getStatus() == 0) {
                        AddressResponse addressResponse = new Gson().fromJson(s, AddressResponse.class);
                        if (addressResponse.getData() != null) {
                            if (more) {
                                if (addressResponse.getPage() != null) {
                                    // Example: on page 2 a load-more sets page to 3; an answer
                                    // with pageNo 3 is appended, while one with another pageNo, or
                                    // without a page block, sets page back to 2, so the next
                                    // load-more asks for 3 again.
                                    if (page == addressResponse.getPage().getPageNo()) {
                                        addressDate.addAll(addressResponse.getData());
                                    } else if (page == requestPage) {
                                        page--;
                                    }
                                } else {
                                    page--;
                                }
                            } else {
                                // A first-page load replaces the whole list and also clears the
                                // selection, so no row stays selected that the new list may not
                                // hold.
                                selectAddress.clear();
                                addressDate.clear();
                                addressDate.addAll(addressResponse.getData());
                            }
                            commonAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(UnloadAddressActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(UnloadAddressActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    // Only a load-more moves page forward, so only a load-more is moved back on a
                    // network error.
                    if (more) {
                        page--;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // Reloads the first page on each return to the screen, which picks up addresses added or
        // edited in mode "0"; a reload that runs also clears the current selection in load.
        super.onResume();
        //下拉刷新
        refreshLayout.autoRefresh();
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                load(true);
            }
        });
    }

    public void getAddress() {
        // At least one selected row is needed before anything is stored or the screen closes.
        if (selectAddress.size() == 0) {
            Toast.makeText(UnloadAddressActivity.this, "至少选择一项地址", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK);
        // The selection list itself is put in ModelSingle for the caller to read after RESULT_OK.
        ModelSingle.getInstance().setModel(selectAddress);
        //卸货地址选中
        for (int i = 0; i < selectAddress.size(); i++) {
            checkedList.add(selectAddress.get(i).getRowId());//地址编码list
        }
        // Only one order receives the ids: the huafei order if present, otherwise the nongzi
        // order; with neither, they stay only in checkedList.
        if (orderSingle.getHuafeiOrder() != null) {
            String[] checkedChildArray = new String[checkedList.size()];
            orderSingle.getHuafeiOrder().setOrderDeliveryTOs(checkedList.toArray(checkedChildArray));
        } else if (orderSingle.getNongziOrder() != null) {
            String[] checkedChildArray = new String[checkedList.size()];
            orderSingle.getNongziOrder().setOrderDeliveryTOs(checkedList.toArray(checkedChildArray));
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                getAddress();
                break;
            case R.id.btn_add://添加卸货地址
                // In mode "1" adding is refused; otherwise the add screen receives all extras this
                // screen got, including dealerId, factoryID and transType when present.
                if (state.equals("1")) {
                    Toast.makeText(UnloadAddressActivity.this, "修改订单时不能新增地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(UnloadAddressActivity.this, AddAddressOtherActivity.class)
                        .putExtras(getIntent().getExtras())
                );
                break;
        }
    }
}
