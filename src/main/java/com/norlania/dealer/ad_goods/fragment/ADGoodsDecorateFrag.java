/*
 * Shows a paged, pull-to-refresh list of decoration applications that can switch between a
 * pending-audit list and a full list by changing the endpoint path in url. onCreateView builds the
 * views and the adapter only once. The refresh and load-more listeners call load with the current
 * url; load builds a JSON request from the signed-in user, the paging state and the filter fields
 * in query, then posts it. Responses either replace or extend the shared data list that the
 * adapter shows. The fields selectState, url and page are changed by button clicks and by
 * responses, and every later request reads them, so the order of those changes matters.
 */
package com.norlania.dealer.ad_goods.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.norlania.dealer.ad_goods.ADGoodsDecorateFilterActivity;
import com.norlania.dealer.ad_goods.ADGoodsDecorateInfoActivity;
import com.norlania.dealer.ad_goods.ADGoodsListFragActivity;
import com.norlania.dealer.ad_goods.ApplyADDecorateActivity;
import com.norlania.dealer.models.ADGoodsDecorateList;
import com.norlania.dealer.models.ADGoodsDecorateListResponse;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.FilterData;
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
 * Handles clicks for the three header buttons through onClick; list items get their own listeners
 * in the adapter.
 */
public class ADGoodsDecorateFrag extends Fragment implements View.OnClickListener {
   

    private CommonAdapter<ADGoodsDecorateList> commonAdapter;
    private ListView listView;
    public RefreshLayout refreshLayout;


    /**
     * Backing list for the adapter: load clears, refills or appends to this same list and then
     * calls notifyDataSetChanged, and the item click handler indexes into it.
     */
    private List<ADGoodsDecorateList> data = new ArrayList<>();

    //搜索数据
    private BaseQueryModel query;
    private FilterData fd;
    private View rootView, btnAuditList;
    private ImageView btnFilter, btnAdd;
    private TextView txtUnitPrice,
            txtbtnTitle, txtTitle,txtCount, txtMaterialNumber;

    //用于分页查询
    private int page = 1;

    /**
     * Filled from the signed-in user at the start of each load; if no user is found, the values
     * from the previous load (null at first) are sent.
     */
    private String userType, id;


    //筛选-"待审核订单"-查询判断参数
    private int auditKey = 0;

    //请求url参数，用于切换"全部订单"与"待审核订单"
    private String url;

    //切换【全部订单】/【待审核订单】标识，值为0时显示【全部订单】，值为1时显示【待审核订单】
    private int selectState;

    /**
     * Request codes for the two screens opened for a result; onActivityResult compares against
     * them.
     */
    private static final int REQUEST_CODE_ADGOODS_DECORATE_FILTER = 3001;
    private static final int REQUEST_CODE_ADD = 3002;

    /**
     * Starts in pending-audit mode, with selectState 1 and the audit list path, so the first load
     * asks for applications awaiting audit.
     */
    public ADGoodsDecorateFrag() {
        auditKey = 0;
        selectState = 1;
        url = "/store/getstoreauditlist";
    }

    /**
     * The root view and query are created only on the first call, so filters and loaded rows
     * survive view recreation. The cached view is detached from its old parent first, because a
     * View with a parent cannot be attached to another container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_adgoods_decorate, null);
            query = new BaseQueryModel();
            initView();
            initList();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Reloads page 1 every time the fragment resumes, for example after returning from the detail
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLayout.autoRefresh();
    }

    private void initView() {
        txtbtnTitle = rootView.findViewById(R.id.txtbtnTitle);
        txtTitle = rootView.findViewById(R.id.txtTitle);
        btnAuditList = rootView.findViewById(R.id.btnAuditList);
        btnFilter = rootView.findViewById(R.id.btnFilter);
        btnAdd = rootView.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnAuditList.setOnClickListener(this);
    }

    private void initList() {
        initRefreshLayout();

        listView = rootView.findViewById(R.id.list);
        // Binds each row, showing "--" for missing text fields and reformatting the add date from
        // yyyyMMdd to yyyy-MM-dd.
        commonAdapter = new CommonAdapter<ADGoodsDecorateList>(getActivity(), data, R.layout.item_adgoods_decorate) {
            @Override
            public void convert(ViewHolder holder, ADGoodsDecorateList model) {
                holder.setText(R.id.txtOrderState, MyStringUtils.isNull(model.getStatus(), "--"));
                holder.setText(R.id.txtDecorateNumber, MyStringUtils.isNull(model.getStoreId(), "--"));
                holder.setText(R.id.txtReservationNum, MyStringUtils.isNull(model.getRsnum(), "--"));
                holder.setText(R.id.txtCustomerName, MyStringUtils.isNull(model.getDealerName(), "--"));
                holder.setText(R.id.txtCustomerCode, MyStringUtils.isNull(model.getDealerId(), "--"));
                holder.setText(R.id.txtSalesDepartment, MyStringUtils.isNull(model.getOrgName(), "--"));
                holder.setText(R.id.txtSalesman, MyStringUtils.isNull(model.getSalesmanName(), "--"));
                holder.setText(R.id.txtOrderCreateDate, StringUtil.getDate(model.getAddDate(), "yyyyMMdd", "yyyy-MM-dd"));

                holder.setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position stored as the view's tag by setTag below, so the
                        // index matches the row's most recent binding and not the one from when
                        // the listener was created.
                        int index = (int) v.getTag();
                        ADGoodsDecorateList item = data.get(index);
                        // Passes the item to the detail screen as JSON, with an audit flag that is
                        // true only while the pending-audit list is shown.
                        startActivity(new Intent(getActivity(), ADGoodsDecorateInfoActivity.class)
                                .putExtra("json", new Gson().toJson(item))
                                .putExtra("audit", selectState == 1));
                    }
                });
                holder.setTag(R.id.item, holder.getPosition());

            }
        };
        listView.setAdapter(commonAdapter);
        refreshLayout.autoRefresh();
    }

    /**
     * A load-more request moves to the next page, and a refresh resets to page 1. If a load-more
     * fails, page is stepped back so a retry asks for the same page: from page 3, load-more
     * requests 4, and a failure returns page to 3.
     */
    private void load(boolean isLoad, String internalPath) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }

        User user = UserSingle.getInstance().getUser(getActivity());
        if (user != null) {
            id = user.getSysUser().getUserName();
            userType = user.getSysUser().getUserType();
        }

        JSONObject data = new JSONObject();
        JSONObject pageBean = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            data.put("client", "android");
            data.put("userAccount", id);
            data.put("userType", userType);

            pageBean.put("pageNum", page);
            pageBean.put("pageSize", Constant.LIMIT);
            data.put("pageBean", pageBean);

            // Every filter key is always sent, with an empty string when the field is not set, so
            // the request shape never changes.
            if (query!=null&&query.org0 != null) {
                param.put("deptId", query.org0.getId());
            } else {
                param.put("deptId", "");
            }

            // The deepest chosen level overwrites the ones above it.
            if (query!=null&&query.org1 != null) {
                param.put("deptId", query.org1.getId());
            }

            if (query!=null&&query.org2 != null) {
                param.put("deptId", query.org2.getId());
            }
            if (query!=null&&query.org3 != null) {
                param.put("salesmanId", query.org3.getCode());
            } else {
                param.put("salesmanId", "");
            }
            if (query!=null&&query.org4 != null) {
                param.put("dealerId", query.org4.getDealerId());
            } else {
                param.put("dealerId", "");
            }
            if (query!=null&&query.applyStartTime != null) {
                param.put("monthFrom", query.applyStartTime);
            } else {
                param.put("monthFrom", "");
            }
            if (query!=null&&query.applyEndTime != null) {
                param.put("monthEnd", query.applyEndTime);
            } else {
                param.put("monthEnd", "");
            }
            if (query!=null&&query.startTime != null) {
                param.put("drawFrom", query.startTime);
            } else {
                param.put("drawFrom", "");
            }
            if (query!=null&&query.endTime != null) {
                param.put("drawEnd", query.endTime);
            } else {
                param.put("drawEnd", "");
            }
            if (query!=null&&query.status != null) {
                param.put("status", query.status.getValue());
            } else {
                param.put("status", "");
            }
            if (query!=null&&query.workplace != null) {
                param.put("processPlace", query.workplace.getValue());
            } else {
                param.put("processPlace", "");
            }
            if (query!=null&&query.province0 != null) {
                param.put("province", query.province0.getName());
            } else {
                param.put("province", "");
            }
            if (query!=null&&query.city0 != null) {
                param.put("city", query.city0.getName());
            } else {
                param.put("city", "");
            }
            if (query!=null&&query.town0 != null) {
                param.put("country", query.town0.getName());
            } else {
                param.put("country", "");
            }
            data.put("param", param);
            // Wraps the request for the given path; with url "/store/getstorelist" the inner path
            // becomes "/sdlapi/api/eb/store/getstorelist".
            JSONObject jsonObject = MyHttpUtil.getEBApi(getActivity(), data, "/sdlapi/api/eb" + internalPath);
            DataManager manager = new DataManager(getActivity());
            // All list requests go through one transfer endpoint, and the wrapped JSON decides
            // which inner API is called.
            manager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/transfer/invoke", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String info) {
                    // Both indicators are finished because the same handler serves both refresh
                    // and load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // Parsed first as a BaseResponse only to read the status; the typed list is
                    // parsed afterwards only on success.
                    BaseResponse response = new Gson().fromJson(info, BaseResponse.class);
                    if (response.getStatus() != 0 && isLoad) {
                        page--;
                    }
                    if (response.getStatus() == 0) {
                        ADGoodsDecorateListResponse list = new Gson().fromJson(info, ADGoodsDecorateListResponse.class);
                        if (list.getData() != null) {
                            // A refresh replaces the rows and a load-more appends them. When the
                            // data field is null, the list is left unchanged and the adapter is
                            // not notified.
                            if (!isLoad) {
                                ADGoodsDecorateFrag.this.data.clear();
                                ADGoodsDecorateFrag.this.data.addAll(list.getData());

                                //如果标题为"待审核订单"且无数据，自动切换标题为"全部订单"
                                if (query.queryKey == auditKey && selectState == 1) {
                                    if (list.getData().size() == 0) {
                                        //查询无待审核数据，仅在当前标签页时提示
                                        ADGoodsListFragActivity mActivity = (ADGoodsListFragActivity) getActivity();
                                        // Assumes the host is ADGoodsListFragActivity; the toast
                                        // appears only when tab index 2 is the current tab, so
                                        // this fragment stays silent in the background.
                                        if (mActivity != null && mActivity.isCurrentTab(2)) {
                                            Toast.makeText(getActivity(), "无待审核订单", Toast.LENGTH_SHORT).show();
                                        }
                                        selectState = 0;
                                        txtbtnTitle.setText("点击切换待审核订单");
                                        txtTitle.setText("全部订单");
                                        // Changing url here also redirects every later refresh and
                                        // load-more to the full list.
                                        url = "/store/getstorelist";
                                        //请求数据接口地址切换
                                        load(false, url);
                                        refreshLayout.autoRefresh();
                                    }
                                }

                            } else {
                                ADGoodsDecorateFrag.this.data.addAll(list.getData());
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    } else if (getActivity() != null) {
                        // Shows the server message; appending "" turns a null message into the
                        // text "null" instead of failing.
                        Toast.makeText(getActivity(), response.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (isLoad) {
                        page--;
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the user sees no message.
            e.printStackTrace();
        }
    }


    /**
     * 下拉刷新的相关设置
     */
    private void initRefreshLayout() {
        // Both listeners read url when they fire, so a mode switch affects every refresh and page
        // that follows.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(false, url);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                load(true, url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The audit button toggles between modes 0 and 1, updating both titles and the path before
        // reloading.
        switch (v.getId()) {
            case R.id.btnAuditList:
                if (selectState == 0) {
                    selectState = 1;
                    txtbtnTitle.setText("点击切换全部订单");
                    txtTitle.setText("待审核订单");
                    url = "/store/getstoreauditlist";
                    load(false, url);
                } else if (selectState == 1) {
                    selectState = 0;
                    txtbtnTitle.setText("点击切换待审核订单");
                    txtTitle.setText("全部订单");
                    url = "/store/getstorelist";
                    load(false, url);
                }
                // Runs after either branch so the pull-to-refresh indicator shows the reload.
                refreshLayout.autoRefresh();
                break;
            case R.id.btnFilter:
                // Hands this same query object to the filter screen through the ModelSingle
                // holder; the reload after RESULT_OK reads query again when it builds the request.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(getActivity(), ADGoodsDecorateFilterActivity.class), REQUEST_CODE_ADGOODS_DECORATE_FILTER);
                break;
            case R.id.btnAdd:
                //广宣品装修申请
                if (!RoleUtil.haveRight(getActivity(), "promo:store:add")) {
                    Toast.makeText(getActivity(), R.string.no_right, Toast.LENGTH_SHORT).show();
                    break;
                }
                startActivityForResult(new Intent(getActivity(), ApplyADDecorateActivity.class), REQUEST_CODE_ADD);
                break;
        }
    }

    /**
     * Only a RESULT_OK return from the apply or filter screen reloads the list; a cancelled screen
     * leaves the rows as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD) {
                refreshLayout.autoRefresh();
            }
            if (requestCode == REQUEST_CODE_ADGOODS_DECORATE_FILTER) {
                refreshLayout.autoRefresh();
            }
        }
    }

}
