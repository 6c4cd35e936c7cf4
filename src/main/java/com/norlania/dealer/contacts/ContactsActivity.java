/*
 * Shows a paged list of users fetched from the server, asks for confirmation before calling a
 * listed number, and narrows the list by a name search or by an office picked from a three-level
 * tree in a popup. onCreate wires the back, filter and search buttons, then initList sets up the
 * list and starts an automatic refresh that fetches page one through loadm. loadm reads the fields
 * name, officeId and pagem for every request, so searching and filtering only set those fields and
 * reload from page one. In the popup, three lists share their backing lists with their adapters,
 * and clicks keep the check flags and m_sectionId in step. Only OK copies m_sectionId into
 * officeId, and load runs only after initFilterData has created the three adapters its callback
 * notifies.
 */
package com.norlania.dealer.contacts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.SectionNewBean;
import com.norlania.dealer.models.SectionUser;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends BaseAppActivity implements View.OnClickListener{
    private ListView mlist;
    /**
     * Rows of the user list and the backing list of commonAdapter; loadm replaces its contents on
     * a refresh and appends to it on a load-more.
     */
    private List<SectionUser.DataBean> m_Userlist=new ArrayList<>();
    private CommonAdapter<SectionUser.DataBean> commonAdapter;
    private Dialog dialog;
    private String name;
    private ListView list0,list1,list2;
    private CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX> adapter0;
    private CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX> adapter1;
    private CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX.ChildrensBean> adapter2;
    /**
     * Backing lists of adapter0, adapter1 and adapter2, holding the first, second and third office
     * levels. They are changed with clear and addAll, and the matching adapter is then notified.
     */
    private List<SectionNewBean.DataBean.ChildrensBeanXX> dataBeans=new ArrayList<>();
    private List<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX> dataBean1=new ArrayList<>();
    private List<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX.ChildrensBean> dataBean2=new ArrayList<>();
    /**
     * Current 1-based page of the user list. A refresh resets it to 1, and a load-more raises it
     * before the request and lowers it again if the request fails or returns a nonzero status. For
     * example, a failed load-more from page 2 asks for page 3 and then falls back to 2, so the
     * next load-more asks for page 3 again.
     */
    private int pagem =1;
    /**
     * Id of the third-level office checked in the popup; it only becomes the list filter when OK
     * is pressed.
     */
    private String m_sectionId;
    private EditText input_edit;
    private PopupWindow popupWindow;
    private View btnFilter;
    RefreshLayout refreshLayout;
    RefreshLayout refreshLayout0;
    RefreshLayout refreshLayout1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contacts);

        findViewById(R.id.back).setOnClickListener(this);
        btnFilter = findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(this);

        initBase();
        // initView must run before initList, because initList sets the adapter and click listener
        // on mlist, which initView looks up.
        initView();
        initList();
    }


    private void initList() {
        initMRefreshLayout();
        commonAdapter=new CommonAdapter<SectionUser.DataBean>(this,m_Userlist,R.layout.item_section_user) {
            @Override
            public void convert(ViewHolder holder, SectionUser.DataBean dataBean) {
                // An empty or null name or mobile is shown as an empty string.
                holder.setText(R.id.tv_name,TextUtils.isEmpty(dataBean.getName())?"":dataBean.getName())
                        .setText(R.id.tv_phone,TextUtils.isEmpty(dataBean.getMobile())?"":dataBean.getMobile());

                // The office name is only written when the user has an office object.
                if (dataBean.getOfficeTransfDTO()!=null){
                    holder.setText(R.id.tv_section,TextUtils.isEmpty(dataBean.getOfficeTransfDTO().getName())?"":dataBean.getOfficeTransfDTO().getName());
                }
            }
        };
        mlist.setAdapter( commonAdapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes m_Userlist directly, because it is the adapter's backing
                // list.
                SectionUser.DataBean dataBean = m_Userlist.get(position);
                // A missing number is passed to the dialog and the dialler as an empty String.
                final String phone=TextUtils.isEmpty(dataBean.getMobile())?"":dataBean.getMobile();
                showDialog(phone);
            }
        });

        // autoRefresh fires the refresh listener set in initMRefreshLayout, so the first page is
        // fetched through loadm(false) when the screen opens.
        mrefreshLayout.autoRefresh();
    }

    /**
     * Builds a cancelable confirmation dialog that shows the number. Only the positive button
     * dials, through DeviceUtil.call. The negative button has no listener and only closes the
     * dialog, as does cancelling.
     */
    private void showDialog(final String phone){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认拨打该电话"+phone+"?");
        builder.setCancelable(true);
        builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DeviceUtil.call(ContactsActivity.this, phone);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private SmartRefreshLayout mrefreshLayout;

    /**
     * A pull-down refresh reloads page one and replaces the list, and a pull-up load-more fetches
     * the next page and appends it.
     */
    private void initMRefreshLayout() {
        mrefreshLayout = (SmartRefreshLayout) findViewById(R.id.mrefreshLayout);
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadm(false);
            }
        });
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadm(true);
            }
        });
    }

    private void initView() {
        mlist=(ListView) findViewById(R.id.mlist);
        input_edit=(EditText) findViewById(R.id.et_name);
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    /**
     * Office filter sent with every user-list request. Only the OK button in the popup changes it,
     * by copying m_sectionId.
     */
    private String officeId="";
    private int page=1;

    /**
     * Handles the activity's back, filter and search buttons and the popup's reset and OK buttons,
     * all of which register this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back){
            finish();
        }else if (v.getId()==R.id.btn_filter){
            showFilterDialog();
        }else if (v.getId()==R.id.btn_reset){
            // Reset only closes the popup, leaving officeId, m_sectionId and the checked entries
            // as they were.
            popupWindow.dismiss();
        }else if (v.getId()==R.id.btn_ok){
            officeId=m_sectionId;
            popupWindow.dismiss();
            // The new filter is applied from page one.
            loadm(false);
        } else if(v.getId()==R.id.iv_search){
            // The trimmed search text is kept in name, so later refreshes and load-mores keep
            // using it until the next search.
            name=input_edit.getText().toString().trim();
            loadm(false);
        }
    }

    private void showFilterDialog() {
        // The popup is built on first open, and its office tree is loaded then and again on later
        // opens until the tree has arrived. Later opens reuse the same lists and keep the last selection.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            View popupView = LayoutInflater.from(this).inflate(R.layout.layout_filter_contacts, null);
            popupWindow.setContentView(popupView);

            // Gives the popup a transparent background. Touches outside it do not close it, and it
            // is focusable, so it takes input while it is shown.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);

            initFilterData(popupView);
            postFeedback();
        } else if (dataBeans.isEmpty()) {
            load(false);
        }

        // The popup is anchored below the filter button on every open.
        popupWindow.showAsDropDown(btnFilter);
    }

    /**
     * Hooks reset and OK to onClick, then binds each level to its own list and adapter. list0
     * (view id list) shows the top level, list1 (id list0) the second and list2 (id list1) the
     * third. The tree load comes last because its callback notifies all three adapters.
     */
    private void initFilterData(   View popupView) {
        popupView.findViewById(R.id.btn_reset).setOnClickListener(this);
        popupView.findViewById(R.id.btn_ok).setOnClickListener(this);

        list0 = (ListView) popupView.findViewById(R.id.list);
        list1 = (ListView) popupView.findViewById(R.id.list0);
        list2 = (ListView) popupView.findViewById(R.id.list1);

        adapter0=new CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX>(this,dataBeans,R.layout.item_simple_text) {
            @Override
            public void convert(ViewHolder holder, SectionNewBean.DataBean.ChildrensBeanXX childrensBeanXX) {
                // Checked entries are drawn in the highlight color and the others in grey, and the
                // same rule is used at each of the three levels.
                holder.setText(R.id.text,childrensBeanXX.getName());
                if (childrensBeanXX.isCheck()){
                    holder.setTextColor(R.id.text, Color.parseColor("#DD1718"));
                }else {
                    holder.setTextColor(R.id.text, Color.parseColor("#666666"));
                }
            }
        };
        list0.setAdapter(adapter0);
        list0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Single selection: every flag in the level is cleared before the clicked entry is
                // checked.
                for (int i=0;i<dataBeans.size();i++){
                    dataBeans.get(i).setCheck(false);
                }

                dataBeans.get(position).setCheck(true);
                adapter0.notifyDataSetChanged();

                // A new top-level choice rebuilds both lower lists and selects the first child at
                // each level. A level with no children stays empty, and m_sectionId is left on a
                // third-level id.
                dataBean1.clear();
                dataBean1.addAll(dataBeans.get(position).getChildrens());
                for (int i=0;i<dataBean1.size();i++){
                    dataBean1.get(i).setCheck(false);
                }
                if (!dataBean1.isEmpty()){
                    dataBean1.get(0).setCheck(true);
                }
                adapter1.notifyDataSetChanged();

                dataBean2.clear();
                if (!dataBean1.isEmpty()){
                    dataBean2.addAll(dataBean1.get(0).getChildrens());
                }
                for (int i=0;i<dataBean2.size();i++){
                    dataBean2.get(i).setCheck(false);
                }
                if (!dataBean2.isEmpty()){
                    dataBean2.get(0).setCheck(true);
                    m_sectionId=dataBean2.get(0).getId();
                }
                adapter2.notifyDataSetChanged();
            }
        });

        adapter1=new CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX>(this,dataBean1,R.layout.item_simple_text) {
            @Override
            public void convert(ViewHolder holder, SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX childrensBeanX) {
                holder.setText(R.id.text,childrensBeanX.getName());
                if (childrensBeanX.isCheck()){
                    holder.setTextColor(R.id.text, Color.parseColor("#DD1718"));
                }else {
                    holder.setTextColor(R.id.text, Color.parseColor("#666666"));
                }
            }
        };
        list1.setAdapter(adapter1);
        // A second-level choice rebuilds only the third level from the clicked entry's children
        // and checks its first child. If there are no children, the third level is emptied and
        // m_sectionId keeps its earlier value.
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i=0;i<dataBean1.size();i++){
                    dataBean1.get(i).setCheck(false);
                }

                dataBean1.get(position).setCheck(true);
                adapter1.notifyDataSetChanged();

                dataBean2.clear();
                dataBean2.addAll(dataBean1.get(position).getChildrens());
                for (int i=0;i<dataBean2.size();i++){
                    dataBean2.get(i).setCheck(false);
                }
                if (!dataBean2.isEmpty()){
                    dataBean2.get(0).setCheck(true);
                    m_sectionId=dataBean2.get(0).getId();
                }
                adapter2.notifyDataSetChanged();
            }
        });


        adapter2=new CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX.ChildrensBean>(this,dataBean2,R.layout.item_simple_text) {
            @Override
            public void convert(ViewHolder holder, SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX.ChildrensBean childrensBean) {
                holder.setText(R.id.text,childrensBean.getName());
                if (childrensBean.isCheck()){
                    holder.setTextColor(R.id.text, Color.parseColor("#DD1718"));
                }else {
                    holder.setTextColor(R.id.text, Color.parseColor("#666666"));
                }
            }
        };
        list2.setAdapter(adapter2);
        // A third-level click is the only place where a direct user choice sets m_sectionId.
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i=0;i<dataBean2.size();i++){
                    dataBean2.get(i).setCheck(false);
                }

                dataBean2.get(position).setCheck(true);
                m_sectionId=dataBean2.get(position).getId();
                adapter2.notifyDataSetChanged();
            }
        });

        load(false);
    }


    // Loads the three-level office tree shown in the filter popup
    private void load(boolean isLoadmore) {
        // The request body has fixed values and is passed through MyHttpUtil.getJsonObjWithLogin
        // before sending. If a put throws JSONException, nothing is sent and no progress dialog
        // appears.
        JSONObject data = new JSONObject();
        try {
            data.put("loginName","admin");
            data.put("id",2+"");
            JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(this, data);
            Log.e("parmat",jsonObjWithLogin.toString());

            // The shared dialog field is reassigned on each request, and both callbacks dismiss
            // it.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            new DataManager(this)
                    .loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/organization/office/nest_list",
                            jsonObjWithLogin.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    Log.e("1qwewqewq",s);
                    // The reply is parsed twice: first as BaseResponse, to read the status and
                    // message, then, only for status 0, as SectionNewBean, to read the tree.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        SectionNewBean sectionNewBean =new Gson().fromJson(s, SectionNewBean.class);

                        // These lists are appended to, not cleared, and load is repeated only
                        // while the top-level list is still empty. The first entry at each
                        // level becomes the default, so pressing OK without clicking filters by
                        // the first third-level office. A level with no entries stays empty.
                        dataBeans.addAll(sectionNewBean.getData().getChildrens());
                        if (!dataBeans.isEmpty()) {
                            dataBeans.get(0).setCheck(true);
                            dataBean1.addAll(sectionNewBean.getData().getChildrens().get(0).getChildrens());
                        }
                        if (!dataBean1.isEmpty()) {
                            dataBean1.get(0).setCheck(true);
                            dataBean2.addAll(sectionNewBean.getData().getChildrens().get(0).getChildrens().get(0).getChildrens());
                        }
                        if (!dataBean2.isEmpty()) {
                            dataBean2.get(0).setCheck(true);
                            m_sectionId=dataBean2.get(0).getId();
                        }
                        adapter0.notifyDataSetChanged();
                        adapter1.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();

                    } else {
                        // The concatenation turns the message into a String, so a null message
                        // shows as the text null.
                        Toast.makeText(ContactsActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    // A transport or parsing failure shows a generic error and leaves the three
                    // lists unchanged, so the next popup open tries the load again.
                    Toast.makeText(ContactsActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of users, filtered by officeId and name, and sends the request with the
     * page size Constant.LIMIT. isLoadmore selects whether the page is appended to the list or
     * replaces it, and also drives the pagem bookkeeping described at that field.
     */
    private void loadm(final boolean isLoadmore) {
        if (isLoadmore){
            pagem++;
        }else {
            pagem=1;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("loginName","");
            data.put("office.id",officeId);
            // Before any search, name is null, and JSONObject.put removes a key whose value is
            // null, so the request then carries no name.
            data.put("name",name);
            data.put("page.pageNo",pagem);
            data.put("page.pageSize",Constant.LIMIT);
            JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(this, data);


            // A progress dialog covers each request and is dismissed in both callbacks.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            new DataManager(this)
                    .loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/organization/user/list",
                            jsonObjWithLogin.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both refresh and load-more are finished whichever one started the request,
                    // so neither indicator keeps spinning.
                    mrefreshLayout.finishRefresh();
                    mrefreshLayout.finishLoadMore();
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        SectionUser sectionUser = new Gson().fromJson(s, SectionUser.class);
                        if (isLoadmore){
                            // A load-more page is appended only while the server's total count
                            // exceeds the rows already held. With a count of 25 and 20 rows held,
                            // the page is added; once 25 rows are held, further pages are dropped.
                            if (sectionUser.getPage().getCount()>m_Userlist.size()){
                                m_Userlist.addAll(sectionUser.getData());
                            }
                        }else {
                            // A refresh or a new search replaces all rows with the first page.
                            m_Userlist.clear();
                            m_Userlist.addAll(sectionUser.getData());
                        }

                        commonAdapter.notifyDataSetChanged();
                    } else {
                        if (isLoadmore){
                            // A nonzero status on a load-more undoes the page increment, so the
                            // same page is asked for next time.
                            pagem--;
                        }
                        Toast.makeText(ContactsActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mrefreshLayout.finishRefresh();
                    mrefreshLayout.finishLoadMore();
                    if (isLoadmore){
                        // A failed load-more also undoes the increment. The indicators are
                        // finished first, so the layout can accept another pull.
                        pagem--;
                    }
                    dialog.dismiss();
                    Toast.makeText(ContactsActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void postFeedback() {
    }
}
