/*
 * Lets the user pick a delivery address from a paged, pull-to-refresh list and hands the choice
 * back to the caller through the ModelSingle holder with RESULT_OK. Without a "state" extra (state
 * "0"), the list is fetched page by page from the server using the dealerId, transType and
 * factoryID extras, and tapping a row makes it checkedData. With a "state" extra, the screen shows
 * only the single address already placed in ModelSingle. Refresh and load-more are turned off, and
 * that row is always shown checked. Rows are edited in AddAddressOtherActivity; in state "1" the
 * edited values come back in onActivityResult and are copied into the list in place.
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
 * 选择收货地址页
 * */
public class ReceiveAddressActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Tags edits launched in state "1", whose result is merged back into the list in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_MODIFY_ORDER = 1001;
    private TextView btnSubmit;
    private ImageView btnAdd;       //添加地址
    private ListView listView;
    RefreshLayout refreshLayout;
    private CommonAdapter<AddrList> commonAdapter;
    private OrderSingle orderSingle;
    private AddrList selectAddress;
    private String transType;
    /**
     * The row binding handles only "0" and "1"; any other value from the extra leaves rows with
     * neither a click handler nor check handling.
     */
    private String state = "0"; //收货地址页来源;0|正常请求,1|其他页面请求
    private AddrList checkedData;           //当前选中收货人数据
    /**
     * -1 means no row is selected. It is a position in addressDate, so a full refresh resets it.
     */
    private int select = -1;                //选择第几项收货地址
    private String salesmanId;              //操作人ID
    private String salesmanName;            //操作人姓名
    /**
     * The adapter holds this same list instance, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    List<AddrList> addressDate = new ArrayList<>();
    /**
     * Last page requested. Load-more increments it before the request and steps it back when that
     * page fails or is rejected.
     */
    private int page = 1;
    private String dealerId;
    private String factoryID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_address);
        // initList must run before initView, because initView writes into the adapter and refresh
        // layout that initList creates.
        initBase();
        initList();
        initView();
    }

    private void initView() {
        User user = UserSingle.getInstance().getUser(this);
        if (user != null) {
            salesmanName = user.getSysUser().getNickName();
            salesmanId = user.getSysUser().getUserName();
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
        btnAdd = findViewById(R.id.btnAdd);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnAdd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        if (getIntent().getStringExtra("state") != null) {
            state = getIntent().getStringExtra("state");
            // In this mode the address comes from the shared ModelSingle holder, not the server.
            // The list is cut down to that one entry, which is also preselected.
            AddrList addrList = (AddrList) ModelSingle.getInstance().getModel();

            addressDate.clear();
            addressDate.add(addrList);
            checkedData = addrList;
            commonAdapter.notifyDataSetChanged();
            // Turning off both gestures keeps the one-row list from being replaced by a server
            // page.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableAutoLoadMore(false);
        }
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<AddrList>(this, addressDate, R.layout.item_receive_address_list) {
            @Override
            public void convert(ViewHolder holder, final AddrList addrList) {
                // Each field is written only when present; a null field leaves its text view
                // untouched.
                if (addrList.getTranConsignee() != null) {
                    holder.setText(R.id.txtReceivePerson, "" + addrList.getTranConsignee());
                }
                if (addrList.getTranTel() != null) {
                    holder.setText(R.id.txtPhone, "" + addrList.getTranTel());
                }
                if (addrList.getTranAddress() != null) {
                    holder.setText(R.id.txtAddress, "" + addrList.getTranAddress());
                }
                View btnModify = holder.getConvertView().findViewById(R.id.btnModify);
                btnModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read from the tag at click time, not captured in the
                        // closure, because the tag is reset on every bind of this view.
                        int position = (int) view.getTag();
                        AddrList modifyAddrList = addressDate.get(position);
                        modifyAddrList.setPosition(position);
                        if (state.equals("1")) {
                            // Only state "1" waits for a result. In state "0" the list is fetched
                            // again by onResume's autoRefresh when this screen comes back.
                            startActivityForResult(new Intent(ReceiveAddressActivity.this, AddAddressOtherActivity.class).putExtra("modifyAddress", "modifyAddress").putExtra("transType", transType).putExtra("state", state), REQUEST_CODE_MODIFY_ORDER);
                            // The model is stored in the same click handler, before the launched
                            // screen is created, and carries its position so the returned copy can
                            // be matched to its row.
                            ModelSingle.getInstance().setModel(modifyAddrList);
                        } else {
                            startActivity(new Intent(ReceiveAddressActivity.this, AddAddressOtherActivity.class).putExtra("modifyAddress", "modifyAddress").putExtra("transType", transType));
                            ModelSingle.getInstance().setModel(modifyAddrList);
                        }
                    }
                });
                btnModify.setTag(holder.getPosition());
                //单选框
                if (state.equals("0")) {
                    View item = holder.getConvertView().findViewById(R.id.item);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An address whose phone fails MyStringUtils.isPhone cannot be
                            // selected; the tap only shows a toast.
                            if (!MyStringUtils.isPhone(addrList.getTranTel())) {
                                ToastUtils.showLong("收货人电话不正确！");
                                return;
                            }
                            // Example: tapping the third row sets select to 2, and the redraw
                            // marks only the row whose position equals 2.
                            select = (int) view.getTag();
                            checkedData = addressDate.get(select);
                            commonAdapter.notifyDataSetChanged();
                        }
                    });
                    item.setTag(holder.getPosition());
                    if (holder.getPosition() == select) {
                        holder.getView(R.id.check).setSelected(true);
                    } else {
                        holder.getView(R.id.check).setSelected(false);
                    }
                } else if (state.equals("1")) {
                    // In state "1" the single row is always shown checked, matching the
                    // checkedData set in initView.
                    holder.getView(R.id.check).setSelected(true);
                }
            }
        };

        listView.setAdapter(commonAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MODIFY_ORDER) {
                // The edited address comes back through ModelSingle with the position set before
                // launch. Its fields are copied onto the existing entry, so checkedData, which
                // points to that same object, changes too.
                AddrList addrList = (AddrList) ModelSingle.getInstance().getModel();
                int position = addrList.getPosition();
                addressDate.get(position).setTranAddress(addrList.getTranAddress());
                addressDate.get(position).setTranConsignee(addrList.getTranConsignee());
                addressDate.get(position).setTranTel(addrList.getTranTel());
                addressDate.get(position).setProvinceName(addrList.getProvinceName());
                addressDate.get(position).setProvinceCode(addrList.getProvinceCode());
                addressDate.get(position).setCityName(addrList.getCityName());
                addressDate.get(position).setCityCode(addrList.getCityCode());
                addressDate.get(position).setAreaName(addrList.getAreaName());
                addressDate.get(position).setAreaCode(addrList.getAreaCode());
                commonAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the first page again each time the screen comes to the front, such as after
        // adding or editing an address.
        refreshLayout.autoRefresh();
    }

    private void load(boolean isLoadMore) {
        if (isLoadMore) {
            page += 1;
        } else {
            page = 1;
        }
        // Keeps the page this call asked for, so the reply handler can tell whether another
        // request has changed page in the meantime.
        final int requestPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dealerId", dealerId);
            jsonObject.put("tranType", transType);
            jsonObject.put("factory", factoryID);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            jsonObject.put("page.pageNo", page);
            JSONObject finalJson = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            // Both the refresh and load-more indicators are stopped on every reply, because either
            // gesture may have started the request.
            dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/eb/order/getReceiveAddress", finalJson.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String result) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The reply is parsed once as a generic BaseResponse to read status and
                    // message, and parsed again as AddressResponse only when status is 0.
                    BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        AddressResponse response = new Gson().fromJson(result, AddressResponse.class);
                        if (response.getData() != null) {
                            // Example: with page 2 loaded, load-more sets page to 3. A reply
                            // reporting pageNo 3 is appended. A reply with another number or no
                            // page info steps page back to 2, unless a later call has already
                            // moved page.
                            if (isLoadMore) {
                                //对比上次请求页码与相应返回页码，一致则更新列表，不一致(重复上拉加载)则不执行
                                // A mismatched reply is dropped and page is stepped back.
                                if (response.getPage() != null && page == response.getPage().getPageNo()) {
                                    addressDate.addAll(response.getData());
                                } else if (page == requestPage) {
                                    page -= 1;
                                }
                            } else {
                                // A refresh replaces every row, so the old selection index and
                                // chosen address no longer apply.
                                select = -1;
                                checkedData = null;
                                addressDate.clear();
                                addressDate.addAll(response.getData());
                            }
                            commonAdapter.notifyDataSetChanged();
                        } else if (isLoadMore) {
                            page -= 1;
                        }
                    } else {
                        if (isLoadMore) {
                            page -= 1;
                        }
                        Toast.makeText(ReceiveAddressActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Undoing the increment lets the next load-more ask for the same page again.
                    if (isLoadMore) {
                        page -= 1;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(ReceiveAddressActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // On this path no request is sent, and the refresh indicators are not stopped.
            e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        //设置下拉刷新监听者
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                load(false);       //下拉刷新
            }

        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                load(true);       //上拉加载
            }
        });
    }

    public void getAddress() {
        // Submitting with no selection only shows a toast and keeps the screen open.
        if (checkedData == null) {
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // The choice is handed over through ModelSingle; setResult passes no Intent data.
        ModelSingle.getInstance().setModel(checkedData);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAdd) {//添加地址
            // While an order is being edited, new addresses are refused.
            if (state.equals("1")) {
                Toast.makeText(this, "修改订单时不能新增地址", Toast.LENGTH_SHORT).show();
                return;
            }
            // Passes this screen's own extras on, so the add screen gets the same dealerId,
            // transType and factoryID values.
            startActivity(new Intent(this, AddAddressOtherActivity.class).putExtras(getIntent().getExtras()));
        } else if (id == R.id.btnSubmit) {//提交
            getAddress();
        }
    }
}
