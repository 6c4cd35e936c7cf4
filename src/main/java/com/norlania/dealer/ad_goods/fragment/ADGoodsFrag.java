/*
 * Shows a paged, pull-to-refresh list of promotional-goods requests that switches between a
 * pending-audit query and an all-requests query. The refresh layout drives load, which builds a
 * JSON request from the logged-in user, the page counter and the shared filter model, wraps it
 * with MyHttpUtil and posts it through DataManager. The reply either replaces or extends data, and
 * the adapter then redraws the list. selectState and url always change together, so later
 * refreshes and load-more calls use whichever mode is current. The filter and add screens are
 * opened for result, and a RESULT_OK from either one triggers a refresh.
 */
package com.norlania.dealer.ad_goods.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.norlania.dealer.ad_goods.ADGoodsFilterActivity;
import com.norlania.dealer.ad_goods.ADGoodsInfoActivity;
import com.norlania.dealer.ad_goods.ADGoodsListFragActivity;
import com.norlania.dealer.ad_goods.ApplyADGoodsActivity;
import com.norlania.dealer.models.ADGoodsList;
import com.norlania.dealer.models.ADGoodsListResponse;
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

public class ADGoodsFrag extends Fragment implements View.OnClickListener{
    private TextView txtTitle,txtbtnTitle;

    private ListView listView;

    private View rootView;

    public RefreshLayout refreshLayout;

    private View btnAuditList;//待我审核订单

    /**
     * Backing list shared by the adapter and load: load clears or appends to this same instance
     * and then notifies the adapter, so the list must never be reassigned.
     */
    private List<ADGoodsList> data = new ArrayList<>();

    private CommonAdapter<ADGoodsList> commonAdapter;

    private ImageView btnAdd,btnFilter;

    /**
     * Current page number sent as pageNum. load raises it for load-more, resets it to 1 for a
     * refresh, and lowers it again when a load-more fails.
     */
    private int page = 1;

    /**
     * Filter criteria read by load for every request and handed to the filter screen through
     * ModelSingle.
     */
    private BaseQueryModel query;

    /**
     * Account name and user type of the logged-in user, refilled on each load. They keep their
     * previous values if no user is found.
     */
    private String id,userType;

    private static final int REQUEST_CODE_FILTER = 1001;
    private static final int REQUEST_CODE_ADD = 1002;
    private int auditKey = 0;

    private int selectState = 1;//当前页查询状态: 0：全部 1：待审核
    /**
     * Endpoint path that load appends to the fixed API prefix. Every place that changes
     * selectState also sets this, so the two stay matched.
     */
    private String url = "/promo/getpublicityauditlist";
    private FilterData fd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so views, adapter and listeners are
        // set up only once per fragment instance.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_adgoods, null);
            initView();
            initList();
        }
        // A cached view may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so the filter button and load find an existing
        // object, and the filter screen gets this same instance.
        query = new BaseQueryModel();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Reloads from page 1 each time the fragment returns to the foreground, for example after
        // the detail screen closes.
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

        // Binds one row. Missing text fields show "--", a missing total shows "0.0", and the add
        // date is reformatted from yyyyMMdd to yyyy-MM-dd.
        commonAdapter = new CommonAdapter<ADGoodsList>(getActivity(), data, R.layout.item_adgoods) {
            @Override
            public void convert(ViewHolder holder, ADGoodsList item) {
                holder.setText(R.id.txtReservationNUM, MyStringUtils.isNull(item.getRsNum(),"--"));
                holder.setText(R.id.txtApplyPerson, MyStringUtils.isNull(item.getSalesmanId(),"--"));
                holder.setText(R.id.txtOrderState, MyStringUtils.isNull(item.getStatusName(),"--"));
                holder.setText(R.id.txtCustomerName, MyStringUtils.isNull(item.getDealerName(),"--"));
                holder.setText(R.id.txtCustomerCode, MyStringUtils.isNull(item.getDealerId(),"--"));
                holder.setText(R.id.txtPayer, MyStringUtils.isNull(item.getBearerName(), "--"));
                holder.setText(R.id.txtSalesDepartment, MyStringUtils.isNull(item.getOrgName(),"--"));
                holder.setText(R.id.txtTotalPrice, MyStringUtils.isNull(item.getAllPrice(), "0.0"));
                holder.setText(R.id.txtOrderCreateDate, StringUtil.getDate(item.getAddDate(),"yyyyMMdd","yyyy-MM-dd"));


                holder.setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the row position stored on each bind below. Views are
                        // recycled, so rewriting it on every convert keeps it matched to the row
                        // currently shown.
                        int i = (int) v.getTag();
                        ADGoodsList item = data.get(i);
                        // The item is serialized to JSON for the detail screen. The audit flag is
                        // true only while the pending-audit list is showing.
                        startActivity(new Intent(getActivity(), ADGoodsInfoActivity.class)
                                .putExtra("json", new Gson().toJson(item))
                                .putExtra("audit",selectState==1));
                    }
                });
                holder.setTag(R.id.item, holder.getPosition());

                holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion requires the promo delete permission. Without it, the user only
                        // sees a toast.
                        if (!RoleUtil.haveRight(getActivity(), "promo:conduct:delete")) {
                            Toast.makeText(getActivity(), R.string.no_right, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int pos = (int) v.getTag();
                        ADGoodsList item = data.get(pos);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("确认删除吗？")
                                .setCancelable(false)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .setNegativeButton("取消", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();


                    }
                });
                holder.setTag(R.id.btn_delete, holder.getPosition());
            }
        };

        listView.setAdapter(commonAdapter);
        refreshLayout.autoRefresh();
    }

    /**
     * With pull true, fetches the next page and appends it to the list. Otherwise, fetches page 1
     * and replaces the list. The request uses the apiUrl passed in, not the url field.
     */
    private void load(final boolean pull, String apiUrl) {
        if (pull) {
            page++;
        } else {
            page = 1;
        }


        User user = UserSingle.getInstance().getUser(getActivity());
        // Without a logged-in user, the account fields from an earlier call are sent unchanged.
        if (user != null) {
            id = user.getSysUser().getUserName();
            userType = user.getSysUser().getUserType();
        }
        JSONObject object = new JSONObject();
        JSONObject pageBean = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            object.put("client", "android");
            object.put("userAccount", id);
            object.put("userType", userType);
            pageBean.put("pageNum", page);
            pageBean.put("pageSize", Constant.LIMIT);
            object.put("pageBean", pageBean);

            // The three department levels are checked in order, and each non-null one overwrites
            // deptId. The most specific level chosen wins: with org0 and org2 set, deptId is
            // org2's id; with only org1 set, it is org1's id.
            if (query != null && query.org0 != null) param.put("deptId", query.org0.getId());
            else param.put("deptId", "");

            if (query != null && query.org1 != null) param.put("deptId", query.org1.getId());

            if (query != null && query.org2 != null) param.put("deptId", query.org2.getId());

            // Every other filter that is unset is sent as an empty string, so the key is always
            // present in param.
            if (query != null && query.org3 != null) param.put("salesmanId", query.org3.getCode());
            else param.put("salesmanId", "");

            if (query != null && query.org4 != null) param.put("dealerId", query.org4.getDealerId());
            else param.put("dealerId", "");

            if (query != null && query.startTime != null)
                param.put("monthFrom", query.startTime);
            else param.put("monthFrom", "");

            if (query != null && query.endTime != null) param.put("monthEnd", query.endTime);
            else param.put("monthEnd", "");

            if (query != null && query.status != null) param.put("status", query.status.getValue());
            else param.put("status", "");

            if (query != null && query.bearer != null) param.put("bearer", query.bearer.getValue());
            else param.put("bearer", "");

            if (query != null && query.storage != null)
                param.put("storage", query.storage.getValue());
            else param.put("storage", "");

            if (query != null && query.usage != null) param.put("usage", query.usage.getValue());
            else param.put("usage", "");
            object.put("param", param);

            // The endpoint path is prefixed and wrapped by MyHttpUtil.getEBApi. The result is
            // posted as the body of a single transfer call.
            String api = "/sdlapi/api/eb"+apiUrl;
            JSONObject json = MyHttpUtil.getEBApi(getActivity(),object, api);

            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/transfer/invoke",json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String r) {
                            // Both indicators are stopped because either a refresh or a load-more
                            // may have started this request.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // The reply is first read as a BaseResponse only to check status. 0
                            // means success, and only then is it parsed again as the typed list
                            // response.
                            BaseResponse base = new Gson().fromJson(r, BaseResponse.class);
                            if (base.getStatus() == 0) {
                                ADGoodsListResponse response = new Gson().fromJson(r,ADGoodsListResponse.class);
                                if (response.getData() != null) {

                                    if (!pull) {
                                        data.clear();
                                        data.addAll(response.getData());
                                        // On a fresh load of the pending-audit list with no
                                        // results and no explicit filter (queryKey 0), the
                                        // fragment switches itself to the all-requests list. The
                                        // toast appears only when tab 0 of the host activity is
                                        // current.
                                        if(query.queryKey == 0 && selectState==1 && response.getData().size()==0){
                                            //提示，并切换到全部订单；
                                            if(getActivity() != null && ((ADGoodsListFragActivity)getActivity()).isCurrentTab(0))//当前在第一页查询订单
                                                Toast.makeText(getActivity(), "无待审核订单", Toast.LENGTH_SHORT).show();

                                            selectState = 0;//更改页面查询状态为：全部订单
                                            txtbtnTitle.setText("点击切换待审核订单");
                                            txtTitle.setText("全部订单");
                                            url = "/promo/getpublicitylist";
                                            load(false, url);//加载数据信息
                                            refreshLayout.autoRefresh();//加载中
                                        }
                                    } else {
                                        // Load-more appends the page as is. An empty page adds
                                        // nothing.
                                        data.addAll(response.getData());
                                    }
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Undoes the increment from a failed load-more. If page 3 fails,
                                // page returns to 2 and the next load-more asks for 3 again.
                                if (pull) page--;
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "" + base.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // The same rollback applies on network or parse errors, so a failed
                            // page is retried rather than skipped.
                            if (pull) page--;
                            // The fragment may already be detached when the reply arrives, so the
                            // toast is shown only while an activity is attached.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Both listeners pass the url field as it is when they fire, so they follow the current
        // list mode.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the filter or add screen reloads the list. Cancelled returns leave
        // it as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {
                refreshLayout.autoRefresh();
            }
            if (requestCode == REQUEST_CODE_ADD) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFilter:
                // Passes the live query object to the filter screen. The refresh after RESULT_OK
                // rebuilds the request from whatever query then holds.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(getActivity(), ADGoodsFilterActivity.class), REQUEST_CODE_FILTER);
                break;

            case R.id.btnAdd:
                //若无权限执行如下指令
                if (!RoleUtil.haveRight(getActivity(), "promo:conduct:add")) {
                    Toast.makeText(getActivity(), R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(getActivity(), ApplyADGoodsActivity.class), REQUEST_CODE_ADD);
                break;
            case R.id.btnAuditList:
                // Toggles between the two modes, updating the labels, selectState and url together
                // before loading page 1.
                if(selectState==0) {//当前页查询内容为：全部订单，将切换到待审核订单
                    selectState = 1;
                    txtbtnTitle.setText("点击切换全部订单");
                    txtTitle.setText("待审核订单");

                    url = "/promo/getpublicityauditlist";
                    load(false, "/promo/getpublicityauditlist");
                }else if(selectState==1) {//当前页查询内容为：待审核订单，将切换到全部订单
                    selectState = 0;
                    txtbtnTitle.setText("点击切换待审核订单");
                    txtTitle.setText("全部订单");

                    url = "/promo/getpublicitylist";
                    load(false, "/promo/getpublicitylist");
                }
                // Runs after either branch, so the switched list also shows the refresh indicator.
                refreshLayout.autoRefresh();//切换内容后自动刷新
                break;
        }
    }
}
