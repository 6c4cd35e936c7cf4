/*
 * Lists salesmen page by page from the saleman/list endpoint and lets the user pick at most one of
 * them as the task receiver. The selection is kept in the static
 * SelectTaskPersonActivity.selectSalesman list, which row binding reads to draw the checkboxes.
 * The list is also checked together with SelectTaskPersonActivity.select_ before anything is
 * added. Pull-down, the first autoRefresh and the search icon all call load(false), which fetches
 * page 1, replaces the rows and clears the selection. Pull-up calls load(true), which appends the
 * next page and steps the page counter back when that request fails. The inflated root view is
 * cached, so setup runs once for each fragment instance.
 */
package com.norlania.dealer.tasks.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.TaskPersonListResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.tasks.SelectTaskPersonActivity;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesmanListFragment extends Fragment  implements View.OnClickListener {
    private EditText editName;
    private String salesmanId;
    private SelectTaskPersonActivity parentActivity;
    private CommonTabLayout mTableLayout;
    private ViewPager mViewPager;
    private View rootView;
    /**
     * Log tag: getClass().getName() gives the fully qualified name of the runtime class.
     */
    private String tag = getClass().getName();
    private ListView list;
    private CommonAdapter<User.UserBean> commonAdapter;
    private List<User.UserBean> data = new ArrayList<>();
    /**
     * Filter sent as searchTotal with every page request. It changes only when the search icon is
     * tapped, so typing alone doesn't refilter, and load-more keeps the filter of the last search.
     */
    private String searchTotal = "";
    RefreshLayout refreshLayout;
    /**
     * 1-based number of the last page requested. load moves it forward before a load-more request
     * and moves it back when that request fails.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        // The inflated view is kept in rootView and reused when the fragment's view is recreated,
        // so initView and initList run once per fragment instance and the rows survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_task_belong_sales_man, null);
            initView();
            initList();
        }
        // A reused rootView can still be attached to the container of an earlier view. It must be
        // detached first, because a view that already has a parent can't be added to another.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    private void initView() {
        // The cast requires the host to be SelectTaskPersonActivity; any other host throws
        // ClassCastException here.
        this.parentActivity = (SelectTaskPersonActivity) getActivity();
        mViewPager = parentActivity.viewPager;
        mTableLayout = parentActivity.tabLayout;
        editName=rootView.findViewById(R.id.et_name);
        // The current user's nick name, compared with each tapped row's nick name so the user
        // can't pick themself.
        salesmanId=UserSingle.getInstance().getUser(getActivity()).getSysUser().getNickName();
        initRefreshLayout();
    }

    private void initList() {
        initRefreshLayout();
        list = (ListView) rootView.findViewById(R.id.list);

        commonAdapter = new CommonAdapter<User.UserBean>(getActivity(),data,R.layout.item_user_select) {
            @Override
            public void convert(ViewHolder holder, User.UserBean bean) {
                holder.setText(R.id.name,bean.getNickName()+"");

                ImageView view = holder.getConvertView().findViewById(R.id.check);
               if(SelectTaskPersonActivity.selectSalesman.contains(bean)){
                   view.setImageResource(R.drawable.checkbox_red);
               }else{
                   view.setImageResource(R.drawable.checkbox_white);
               }
            }
        };

        list.setAdapter(commonAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User.UserBean bean = data.get(position);
                // A row whose nick name equals the logged-in user's is refused with a toast, and
                // the selection stays as it was.
                if(bean.getNickName().equals(salesmanId)){
                    Toast.makeText(getActivity(),"不可选自己",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Membership is tested by userId through isContain, so tapping a selected row
                // deselects it.
                if(isContain(bean)){
                    SelectTaskPersonActivity.selectSalesman.remove(bean);
                }else{
                    // Only one receiver is allowed: a new row is added only while both
                    // selectSalesman and select_ are empty. For example, with one salesman already
                    // chosen, tapping another shows a toast and nothing changes, so the user has
                    // to deselect first.
                    if(SelectTaskPersonActivity.selectSalesman.size()<1&&SelectTaskPersonActivity.select_.size()<1){
                        SelectTaskPersonActivity.selectSalesman.add(bean);
                    }else{
                        Toast.makeText(getActivity(),"任务接收人只能选择一个",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Rebinds the rows so the checkbox images follow the new selection.
                commonAdapter.notifyDataSetChanged();

            }
        });
        // Starts the refresh animation, which fires the onRefresh listener and so calls
        // load(false) for page 1.
        refreshLayout.autoRefresh();

        editName=rootView.findViewById(R.id.et_name);
        rootView.findViewById(R.id.iv_search).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text becomes the filter, and an empty box clears it. The refresh
                // that follows reloads from page 1.
                searchTotal = editName.getText().toString().trim();
                DeviceUtil.hideKeyBoard(editName,getActivity());
                refreshLayout.autoRefresh();
            }
        } );

    }
    /**
     * Compares userId values with equals. Returns true on the first match and false when
     * selectSalesman is empty.
     */
    public boolean isContain(User.UserBean bean){

        for(User.UserBean bean_:SelectTaskPersonActivity.selectSalesman){
            if(bean_.getUserId().equals(bean.getUserId())){
                return  true;
            }
        }
        return  false;
    }
    @Override
    public void onClick(View v) {
    }

    /**
     * isContinue false asks for page 1 and replaces the rows; true asks for the next page and
     * appends it. requestPage captures the page this call asked for, so the callbacks can tell
     * whether a later call has moved page since.
     */
    private void load(boolean isContinue) {

        if(isContinue){
            page++;
        }else{
            page = 1;
        }
        final int requestPage = page;

        JSONObject object = new JSONObject();
        try {
            object.put("searchTotal",searchTotal);
            // JSONObject.put takes the dotted names as literal keys, so the body holds flat
            // "page.pageNo" and "page.pageSize" fields, not a nested page object.
            object.put("page.pageNo",page);
            object.put("page.pageSize",Constant.LIMIT);
            // The body actually sent is the object returned by MyHttpUtil.getJsonObjWithLogin for
            // this payload.
            JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(getActivity(), object);

            DataManager   manager = new DataManager(getActivity());
            manager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/saleman/list",jsonObjWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            // Both indicators are finished whatever the outcome, because the same
                            // callback serves refresh and load-more.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // The body is parsed once as BaseResponse for its status and message.
                            // It is parsed again as TaskPersonListResponse only when the status is
                            // 0.
                            BaseResponse   response = new Gson().fromJson(json,BaseResponse.class);
                            if(response.getStatus()==0){
                                TaskPersonListResponse   dataResult = new Gson().fromJson(json,TaskPersonListResponse.class);
                                if(isContinue){
                                    // ignore pages that no longer match the current page number;
                                    // any other mismatched page is ignored too and the page steps back
                                    if(dataResult.getPage().getPageNo()==page){
                                        data.addAll(dataResult.getData());
                                    }else if(page==requestPage){
                                        // Example: page was 2 and the response reports pageNo 3.
                                        // page still equals requestPage 2, so it becomes 1 and the
                                        // next load-more asks for 2 again. If a refresh had reset
                                        // page to 1 in the meantime, page would differ from
                                        // requestPage and stay as it is.
                                        page--;
                                    }
                                }else{

                                    data.clear();
                                    // A refresh also clears the static selection, so a receiver
                                    // picked before a search or pull-down must be picked again.
                                    SelectTaskPersonActivity.selectSalesman.clear();
                                    data.addAll(dataResult.getData());
                                }

                                commonAdapter.notifyDataSetChanged();

                            }
                            else{
                                // A load-more that the server rejects gives back its page number,
                                // unless a later call has already moved page.
                                if(isContinue && page==requestPage){
                                    page--;
                                }
                                Toast.makeText(getActivity(),""+response.getMsg(),Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if(isContinue && page==requestPage){
                                page--;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // On a network error, a refresh keeps the old rows and a load-more
                            // adds nothing.
                            Toast.makeText(getActivity(),R.string.error_500,Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 初始化RefreshLayout
     */
    private void initRefreshLayout() {
        // Both listeners go through load: pull-down asks for page 1 and pull-up for the next page.
        refreshLayout =  rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener( new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(false);
            }
        } );
        refreshLayout.setOnLoadMoreListener( new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                load(true);
            }
        } );
    }

}
