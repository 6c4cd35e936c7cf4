/*
 * Shows the dealer's railway receive addresses and lets the user pick one to hand back to the
 * calling screen. A paged list is fetched from the server for the dealer, factory and transport
 * type taken from the intent, refreshed on every resume and extended by load-more. With a state
 * extra the screen switches mode: it shows only the address the caller placed in ModelSingle,
 * turns paging off, and edits go through a result so the row is patched in place. The chosen
 * address travels back through ModelSingle, and the result carries only RESULT_OK.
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

public class ReceiveAddressRailwayActivity extends BaseAppActivity implements View.OnClickListener {
    private ImageView btnAdd;
    private TextView btnSubmit;

    /**
     * Mode flag: "0" lets the user pick a row with a check mark, "1" (edit-order mode) shows every
     * row as checked and blocks adding; the value is replaced by the intent's state extra when one
     * is present.
     */
    private String state = "0";
    //修改铁运地址的返回码
    private static final int REQUEST_CODE_MODIFY_REILWAY = 1001;
    private String salesmanId;
    private String salesmanName;

    private OrderSingle orderSingle;
    /**
     * Both ids come from the intent and are sent with each address request; they stay null when
     * the extras are absent.
     */
    private String dealerId, factoryID;
    private ListView listView;
    private CommonAdapter<AddrList> commonAdapter;
    /**
     * Index into addressDate of the checked row, or -1 for none; a full refresh resets it because
     * the old index may then point at a different address.
     */
    private int select = -1;
    /**
     * Backing list handed to the adapter; each change to it here is followed by
     * notifyDataSetChanged.
     */
    List<AddrList> addressDate = new ArrayList<>();
    private TextView txtReceiveAddress, txtPhone,txtReceivePerson,txtRailwaysBureau,txtPlatform,txtReceiptDeliveryAddress;
    /**
     * Address that getAddress returns; null until a row with a valid phone is picked, or set
     * straight from ModelSingle in edit mode.
     */
    private AddrList selectAddress;
    private AddrList checkedData;
    private String transType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_address_railway);
        // initList must run before initView, because initView uses commonAdapter and
        // refreshLayout, which initList creates.
        initBase();
        initList();
        initView();
    }

    private void initView() {
        // When no user is stored, the salesman fields stay null.
        User user = UserSingle.getInstance().getUser(this);
        if (user != null) {
            salesmanName = user.getSysUser().getNickName();
            salesmanId = user.getSysUser().getUserName();
        }
        // Each extra is copied only when present, so a missing one leaves the field at its
        // default.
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
        btnAdd = (ImageView) findViewById(R.id.btnAdd);

        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // Any state extra switches to edit mode: the caller must have put an AddrList into
        // ModelSingle, which becomes the only row and the preselected address.
        if (getIntent().getStringExtra("state") != null) {
            state = getIntent().getStringExtra("state");
            AddrList addrList = (AddrList) ModelSingle.getInstance().getModel();
            addressDate.clear();
            addressDate.add(addrList);
            selectAddress = addrList;
            commonAdapter.notifyDataSetChanged();
            //取消上拉下拉加载功能
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableAutoLoadMore(false);

        }
    }

    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<AddrList>(this, addressDate, R.layout.item_receive_address_railway_list) {
            @Override
            public void convert(com.bigtotoro.adapter.ViewHolder holder, final AddrList addrList) {
                if (addrList.getTranAddress()!=null){
                    holder.setText(R.id.txtReceiveAddress,""+addrList.getTranAddress());
                }
                if (addrList.getTranTel()!=null){
                    holder.setText(R.id.txtPhone,""+addrList.getTranTel());
                }
                if (addrList.getTranConsignee()!=null){
                    holder.setText(R.id.txtReceivePerson,""+addrList.getTranConsignee());
                }
                if (addrList.getTranAdvent()!=null){
                    holder.setText(R.id.txtRailwaysBureau,""+addrList.getTranAdvent());
                }
                if (addrList.getTranArrival()!=null){
                    holder.setText(R.id.txtPlatform,""+addrList.getTranArrival());
                }
                if (addrList.getTranBillAddress()!=null){
                    holder.setText(R.id.txtReceiptDeliveryAddress,""+addrList.getTranBillAddress());
                }
                // One listener is made per bind, and it reads its row index from the view tag set
                // below rather than capturing the position.
                View v_b = holder.getConvertView().findViewById(R.id.btnModify);
                v_b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();//获取位置
                        AddrList arealAddress = addressDate.get(position);
                        arealAddress.setPosition(position);//下标值也传过去好修改具体某一条数据
                        // In edit mode the editor is started for a result so onActivityResult can
                        // patch this row in place; otherwise the edited data shows up through the
                        // refresh in onResume.
                        if (state.equals("1")) {
                            startActivityForResult(new Intent(ReceiveAddressRailwayActivity.this, AddAddressRailwayActivity.class)
                                    .putExtras(getIntent().getExtras()).putExtra("modifyAddress", "modifyAddress").putExtra("state", state), REQUEST_CODE_MODIFY_REILWAY);
                            // Setting the model after the start call still works because the
                            // launched activity is created only after this click handler returns.
                            ModelSingle.getInstance().setModel(arealAddress);
                        } else {
                            startActivity(new Intent(ReceiveAddressRailwayActivity.this, AddAddressRailwayActivity.class).putExtras(getIntent().getExtras()).putExtra("modifyAddress", "modifyAddress"));
                            ModelSingle.getInstance().setModel(arealAddress);
                        }
                    }
                });

                v_b.setTag(holder.getPosition());//标志下标
                // Only mode "0" makes rows selectable; mode "1" marks all rows checked, and any
                // other state value leaves the check untouched.
                if (state.equals("0")) {
                    View view_v = holder.getConvertView().findViewById(R.id.item);
                    view_v.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            //判断手机号是否正确
                            if (!MyStringUtils.isPhone(addrList.getTranTel())){
                                ToastUtils.showLong("收货人电话不正确！");
                            }else {
                                // A row with an invalid phone is never selected, and the earlier
                                // selection stays as it was.
                                select = (int) view.getTag();
                                selectAddress = addressDate.get(select);
                                commonAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    view_v.setTag(holder.getPosition());//标志下标
                    //选中的Item显示勾选状态
                    if (holder.getPosition() == select) {
                        holder.getView(R.id.check).setSelected(true);
                    }else{
                        holder.getView(R.id.check).setSelected(false);
                    }
                } else if (state.equals("1")) {
                    holder.getView(R.id.check).setSelected(true);
                }
            }
        };
        listView.setAdapter(commonAdapter);
    }

    /**
     * Because it runs on every return, this is also what does the first load; coming back from
     * adding an address reloads page 1 and clears the current selection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //返回时刷新数据
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit-mode request is handled here. The fields are copied one by one onto the
        // existing object at the position saved when the edit started, so fields not listed keep
        // their values.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MODIFY_REILWAY) {
                AddrList addrList = (AddrList) ModelSingle.getInstance().getModel();
                int position = addrList.getPosition();//拿到下标值修改指定位置的值
                addressDate.get(position).setTranAddress(addrList.getTranAddress());
                addressDate.get(position).setTranConsignee(addrList.getTranConsignee());
                addressDate.get(position).setTranTel(addrList.getTranTel());
                addressDate.get(position).setTranArrival(addrList.getTranArrival());
                addressDate.get(position).setTranAdvent(addrList.getTranAdvent());
                addressDate.get(position).setTranBillConsignee(addrList.getTranBillConsignee());
                addressDate.get(position).setTranBillAddress(addrList.getTranBillAddress());
                addressDate.get(position).setPostCode(addrList.getPostCode());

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

    /**
     * One-based page counter: a refresh sets it to 1, and a load-more raises it before the request
     * and lowers it again on failure. For example, a failed load-more for page 2 returns it to 1,
     * so the next load-more asks for page 2 again.
     */
    private int page = 1;

    private void load(final boolean isLoadmore) {
        if (isLoadmore) {
            page++;
        } else {
            page = 1;
        }
        // A copy of the page this call asked for, so the reply can tell whether the counter moved
        // while the request was in flight.
        final int requestPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dealerId", dealerId);
            jsonObject.put("tranType", transType);
            jsonObject.put("factory", factoryID);
            //设置分页
            jsonObject.put("page.pageSize", Constant.LIMIT);//页面大小
            jsonObject.put("page.pageNo", page);//当前页数
            // The paging keys are put in before the login wrapper is built, so they go out with
            // the request.
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/eb/order/getReceiveAddress", jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            //请求完毕
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // The body is parsed first only for its status, then again as an
                            // AddressResponse only when the status is 0.
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                AddressResponse addressResponse = new Gson().fromJson(s, AddressResponse.class);
                                //加载数据
                                if (addressResponse.getData() != null) {
                                    if (isLoadmore) {
                                        //防止连续上啦两次得到的重复数据
                                        if (addressResponse.getPage() != null) {
                                            // A load-more result is appended only when the
                                            // server's pageNo matches the current counter. If two
                                            // load-mores overlap, page is already 3 when the
                                            // page-2 reply arrives, so that reply is dropped. A
                                            // mismatched reply, or one without a page object, for
                                            // the page still current is dropped and page is
                                            // stepped back.
                                            if (page == addressResponse.getPage().getPageNo()) {
                                                addressDate.addAll(addressResponse.getData());
                                            } else if (page == requestPage) {
                                                page--;
                                            }
                                        } else if (page == requestPage) {
                                            page--;
                                        }
                                    } else {
                                        // A refresh replaces the whole list and drops the
                                        // selection, so no stale index stays checked.
                                        select = -1;
                                        selectAddress = null;
                                        addressDate.clear();
                                        addressDate.addAll(addressResponse.getData());
                                    }
                                    commonAdapter.notifyDataSetChanged();

                                }
                            } else {
                                // A non-zero status rolls back only a load-more; a refresh leaves
                                // page at 1.
                                if (isLoadmore) {
                                    page--;
                                }
                                Toast.makeText(ReceiveAddressRailwayActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A network failure also rolls back a load-more, so the same page is
                            // asked for next time.
                            if (isLoadmore) {
                                page--;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Toast.makeText(ReceiveAddressRailwayActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    RefreshLayout refreshLayout;

    /**
     * A pull-down calls load(false) and a pull-up calls load(true); this must run before anything
     * uses refreshLayout.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                load(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                load(true);
            }
        });

    }

    /**
     * The caller gets no intent data back and reads the chosen address from ModelSingle after
     * RESULT_OK.
     */
    public void getAddress() {
        if (selectAddress == null) {
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
        } else {
            ModelSingle.getInstance().setModel(selectAddress);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                getAddress();
                break;

            case R.id.btnAdd:
                // New addresses are added in another screen; when this one resumes, the refresh in
                // onResume brings them into the list.
                if (state.equals("1")) {
                    Toast.makeText(ReceiveAddressRailwayActivity.this, "修改订单时不能新增地址", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, AddAddressRailwayActivity.class).putExtras(getIntent().getExtras()));
                }
                break;

        }

    }
}
