/*
 * A fragment that lists gift-package applications with pull-to-refresh and paging, and toggles
 * between a pending-audit list and a full list. load builds a JSON request from the logged-in
 * user, the page number and the filter query. It sends that request through the transfer endpoint
 * with the current list path appended. The reply either replaces or extends data. The fields page,
 * url and selectState are shared by the click handlers, the refresh listeners and the reply
 * handler. If the first page of the pending-audit list comes back empty while query.queryKey is 0,
 * the fragment switches itself to the full list.
 */
package com.norlania.dealer.ad_goods.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.ad_goods.ADGoodsBagFilterActivity;
import com.norlania.dealer.ad_goods.ADGoodsBagInfoActivity;
import com.norlania.dealer.ad_goods.ADGoodsListFragActivity;
import com.norlania.dealer.ad_goods.ApplyADBagActivity;
import com.norlania.dealer.models.ADGoodsList;
import com.norlania.dealer.models.ADGoodsListResponse;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告品--赠品包
 */
public class ADGoodsBagFrag extends Fragment implements View.OnClickListener {
    private View rootView;
    private ListView list;
    private CommonAdapter<ADGoodsList> commonAdapter;
    private List<ADGoodsList> data = new ArrayList<>();
    /**
     * Every load goes through this layout. onRefresh reloads page 1 and onLoadMore appends the
     * next page, and both use the current url.
     */
    public RefreshLayout refreshLayout;
    private String id;
    private String userType;
    /**
     * The page number, starting at 1. It is increased before a load-more request and decreased
     * again if that request fails.
     */
    private int page = 1;
    /**
     * The filter criteria read on every load. It is handed to the filter screen through
     * ModelSingle before that screen opens.
     */
    private BaseQueryModel query;
    private ImageView btnFilter;private TextView txtbtnTitle;private TextView txtTitle;
    private static final int REQUEST_CODE_ADGOODS_FILTER = 2001;
    private int auditKey = 0;
    /**
     * The path suffix appended to the list endpoint. It starts on the audit list, matching
     * selectState 1.
     */
    private String url = "/package/getpackageauditlist";
    private View btnAuditList;
    private ImageView btnAdd;
    private static final int REQUEST_CODE_ADD = 2002;
    /**
     * 1 means the pending-audit list and 0 means the full list. The value also decides the audit
     * flag passed to the info screen.
     */
    private int selectState = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its state are built only once. Later calls reuse the same rootView, so the
        // list and filters survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_adgoods_bag, null);
            query = new BaseQueryModel();
            initView();
            initList();
        }
        // The cached view must be removed from its previous parent first, because Android throws
        // if a view that still has a parent is added again.
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 every time the fragment resumes, for example after returning from the
        // info screen.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        txtbtnTitle=rootView.findViewById(R.id.txtbtnTitle);
        txtTitle=rootView.findViewById(R.id.txtTitle);
        btnAuditList = rootView.findViewById(R.id.btnAuditList);
        btnFilter = rootView.findViewById(R.id.btnFilter);
        btnAdd = rootView.findViewById(R.id.btnAdd);

        btnAdd.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnAuditList.setOnClickListener(this);


    }

    private void initList() {
        initRefreshLayout();
        list = rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<ADGoodsList>(getActivity(), data, R.layout.item_adgoods_bags) {
            @Override
            public void convert(ViewHolder holder, ADGoodsList item) {
                holder.setText(R.id.txtReservationNUM, MyStringUtils.isNull(item.getRsNum(), "--"));
                holder.setText(R.id.txtApplyPerson, MyStringUtils.isNull(item.getSalesmanName(), "--"));
                holder.setText(R.id.txtOrderState, MyStringUtils.isNull(item.getStatusName(), "--"));
                holder.setText(R.id.txtCustomerName, MyStringUtils.isNull(item.getDealerName(), "--"));
                holder.setText(R.id.txtCustomerCode, MyStringUtils.isNull(item.getDealerId(), "--"));
                holder.setText(R.id.txtPayer, MyStringUtils.isNull(item.getBearerName(), "--"));
                holder.setText(R.id.txtSalesDepartment, MyStringUtils.isNull(item.getOrgName(), "--"));
                // The add date arrives as yyyyMMdd and is shown as yyyy-MM-dd.
                holder.setText(R.id.txtOrderCreateDate, StringUtil.getDate(item.getAddDate(), "yyyyMMdd", "yyyy-MM-dd"));
                holder.setOnClickListener(R.id.item,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from the tag set below on every bind, so a recycled
                        // row opens the item it currently shows.
                        int position = (int) v.getTag();
                        ADGoodsList item = data.get(position);
                        startActivity(new Intent(getActivity(), ADGoodsBagInfoActivity.class)
                                .putExtra("json", new Gson().toJson(item)).putExtra("audit",selectState==1));
                    }
                });
                holder.setTag(R.id.item,holder.getPosition());

            }
        };
        list.setAdapter(commonAdapter);
        // Triggers the refresh listener, which calls load(false, url) for the first page.
        refreshLayout.autoRefresh();
    }

    private void load(boolean more,String url) {
        // For example, with page at 2, a load-more asks for page 3 and any other load asks for
        // page 1.
        if (more) {
            page = page + 1;
        } else {
            page = 1;
        }
        // If there is no user, id and userType keep the values from the previous call, and are
        // null on the first call.
        User user = UserSingle.getInstance().getUser(getActivity());
        if (user != null) {
            id = user.getSysUser().getUserName();
            userType = user.getSysUser().getUserType();
        }
        JSONObject json = new JSONObject();
        JSONObject pageBean = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            json.put("client", "android");
            json.put("userAccount", id);
            json.put("userType", userType);

            pageBean.put("pageNum", page);
            pageBean.put("pageSize", Constant.LIMIT);
            json.put("pageBean", pageBean);
            // deptId takes the most specific level set. An org1 value overwrites org0, and an org2
            // value overwrites both. With only org0 and org2 set, org2's id is sent.
            if (query != null && query.org0 != null) {
                param.put("deptId", query.org0.getId());
            } else {
                param.put("deptId", "");
            }
            if (query != null && query.org1 != null) {
                param.put("deptId", query.org1.getId());
            }
            if (query != null && query.org2 != null) {
                param.put("deptId", query.org2.getId());
            }
            // Every filter that is not set is sent as an empty string rather than left out.
            if (query != null && query.org3 != null) {
                param.put("salesmanId", query.org3.getCode());
            } else {
                param.put("salesmanId", "");
            }
            if (query != null && query.org4 != null) {
                param.put("dealerId", query.org4.getDealerId());
            } else {
                param.put("dealerId", "");
            }
            if (query != null && query.startTime != null) {
                param.put("monthFrom",query.startTime);
            } else {
                param.put("monthFrom","");
            }
            if (query != null && query.endTime != null) {
                param.put("monthEnd", query.endTime);
            } else {
                param.put("monthEnd", "");
            }
            if (query != null && query.status != null) {
                param.put("status", query.status.getValue());
            } else {
                param.put("status","");
            }
            if (query != null && query.bearer != null) {
                param.put("bearer", query.bearer.getValue());
            } else {
                param.put("bearer", "");
            }
            if (query != null && query.storage != null) {
                param.put("storage",query.storage.getValue());
            } else {
                param.put("storage", "");
            }
            if (query != null && query.standard != null) {
                param.put("standardFlag", query.standard.getValue());
            } else {
                param.put("standardFlag", "");
            }
            json.put("param", param);
            // The selected list path is appended to the fixed API prefix. The request then goes
            // through the shared transfer endpoint.
            JSONObject jsonObject = MyHttpUtil.getEBApi(getActivity(), json, "/sdlapi/api/eb" + url);
            new DataManager(getActivity()).loadPostJsonInfoWithJson("https://server.example/prod-api/appdealer/api/transfer/invoke", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String json) {
                            // Both finish calls are made whichever gesture started the load, so
                            // the indicator stops in either case.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            BaseResponse baseResponse = new Gson().fromJson(json, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                ADGoodsListResponse response = new Gson().fromJson(json, ADGoodsListResponse.class);
                                if (response.getData() != null) {
                                    // A first-page reply replaces the list, while a load-more
                                    // reply is appended below.
                                    if (!more) {
                                        data.clear();
                                        data.addAll(response.getData());
                                        // Applies only when queryKey is 0, the audit list is shown
                                        // and the first page is empty. In that case the fragment
                                        // switches to the full list.
                                        if (query.queryKey==0&&selectState==1&&response.getData()!=null&&response.getData().size()==0){
                                            // The toast is shown only while tab 1 of the host
                                            // activity is current. The host must be an
                                            // ADGoodsListFragActivity for this cast to succeed.
                                            if (getActivity()!=null&&((ADGoodsListFragActivity)getActivity()).isCurrentTab(1)) {
                                                if(getActivity()!=null) {
                                                    Toast.makeText(getActivity(), "无待审核订单", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            // Switches the state, the labels and the url to the
                                            // full list, then reloads from page 1.
                                            selectState=0;
                                            txtbtnTitle.setText("点击切换待审核订单");
                                            txtTitle.setText("全部订单");
                                            ADGoodsBagFrag.this.url = "/package/getpackagelist";
                                            load(false,ADGoodsBagFrag.this.url);
                                            refreshLayout.autoRefresh();
                                        }
                                    } else {
                                        data.addAll(response.getData());
                                    }
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A load-more with a nonzero status rolls page back, so the next
                                // load-more asks for the same page again.
                                if (more) {
                                    page = page - 1;
                                }
                                if(getActivity()!=null) {
                                    Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A failed load-more rolls page back in the same way. The refresh
                            // indicators are also stopped so the layout does not stay busy.
                            if (more) {
                                page = page - 1;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if(getActivity()!=null) {
                                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reads the url field at the moment of refresh, so a toggle changes which list
                // later refreshes fetch.
                load(false,url);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                load(true,url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFilter:
                // The current query is passed to the filter screen through the ModelSingle holder.
                // The list reloads only if that screen returns RESULT_OK.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(getActivity(), ADGoodsBagFilterActivity.class), REQUEST_CODE_ADGOODS_FILTER);
                break;
            case R.id.btnAuditList:
                // Flips between the two lists, updating the labels, the url field and the first
                // page together so they stay in step.
                if(selectState==0){
                    selectState=1;
                    txtbtnTitle.setText("点击切换全部订单");
                    txtTitle.setText("待审核订单");
                    url = "/package/getpackageauditlist";
                    load(false,"/package/getpackageauditlist");
                }else if(selectState==1){
                    selectState=0;
                    txtbtnTitle.setText("点击切换待审核订单");
                    txtTitle.setText("全部订单");
                    url = "/package/getpackagelist";
                    load(false,"/package/getpackagelist");
                }
                refreshLayout.autoRefresh();
                break;
            case R.id.btnAdd:
                // The add screen opens only if RoleUtil grants the package-add right. Otherwise a
                // no-right message is shown.
                if (RoleUtil.haveRight(getActivity(), "promo:package:add")) {
                    startActivityForResult(new Intent(getActivity(), ApplyADBagActivity.class), REQUEST_CODE_ADD);
                }else {
                    Toast.makeText(getActivity(), R.string.no_right, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Both request codes reload the first page, but only on RESULT_OK. A cancelled filter or
        // add screen leaves the list as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADGOODS_FILTER:
                    refreshLayout.autoRefresh();
                    break;
                case REQUEST_CODE_ADD:
                    refreshLayout.autoRefresh();
                    break;
            }
        }
    }

}
