/*
 * Lets the user pick salespeople from a server-loaded list, with a text search and a three-level
 * section filter, and hands the picks back to the caller. onCreate wires the back and filter
 * buttons, then initView and initList, whose autoRefresh triggers the first loadm(false). The
 * search button stores the trimmed text in name and refreshes. The filter popup's OK button copies
 * the pending m_sectionId into officeId and reloads. Its three cascading lists are filled by
 * load() from the organization tree. The confirm button stores select in the ModelSingle
 * singleton, sets RESULT_OK and finishes.
 */
package com.norlania.dealer.contacts;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.SectionNewBean;
import com.norlania.dealer.models.TaskPersonListResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectContactsActivity extends BaseAppActivity implements View.OnClickListener {

    private SmartRefreshLayout mrefreshLayout;
    /**
     * mlist shows salespeople; list0, list1 and list2 are the top, middle and leaf levels of the
     * section filter inside the popup.
     */
    private ListView mlist, list0, list1, list2;
    /**
     * Backing list of commonAdapter; it is mutated in place and never reassigned, because the
     * adapter keeps this same reference.
     */
    private List<User.UserBean> m_Userlist = new ArrayList<>();
    /**
     * Users ticked in mlist, matched through UserBean's equals. Every first-page load empties it.
     */
    private List<User.UserBean> select = new ArrayList<>();
    private EditText input_edit;
    private CommonAdapter<User.UserBean> commonAdapter;
    /**
     * Section filter applied to requests; empty until the popup's OK button copies m_sectionId
     * into it.
     */
    private String officeId = "";

    private PopupWindow popupWindow;
    private View btnFilter;
    private CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX> adapter0;
    private CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX> adapter1;
    private CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX.ChildrensBean> adapter2;
    private int page = 1;
    /**
     * Progress dialog for load(); both of its callbacks dismiss it.
     */
    private Dialog dialog;
    /**
     * The three level lists back adapter0, adapter1 and adapter2 and are likewise only mutated in
     * place.
     */
    private List<SectionNewBean.DataBean.ChildrensBeanXX> dataBeans = new ArrayList<>();
    private List<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX> dataBean1 = new ArrayList<>();
    private List<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX.ChildrensBean> dataBean2 = new ArrayList<>();
    /**
     * Leaf section currently highlighted in the popup; it only affects requests once OK is
     * pressed.
     */
    private String m_sectionId;
    /**
     * Search text; while it is null the org.json put drops the searchTotal key from the request.
     */
    private String name;
    /**
     * Page number for the salesperson list, 1 for a fresh load.
     */
    private int pagem=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        findViewById(R.id.back).setOnClickListener(this);
        btnFilter = findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(this);
        initBase();
        // initView must run before initList, since initList sets the adapter on mlist and
        // refreshes it.
        initView();
        initList();
    }


    private void initList() {
        initMRefreshLayout();
        // Each row shows nickname and phone, with a red or white checkbox icon depending on
        // whether the item is in select.
        commonAdapter = new CommonAdapter<User.UserBean>(this, m_Userlist, R.layout.item_user_select) {
            @Override
            public void convert(ViewHolder helper, User.UserBean item) {
                // A null or empty nickname is shown as a blank name.
                helper.setText(R.id.name, TextUtils.isEmpty(item.getNickName()) ? "" : item.getNickName());
                helper.setText(R.id.office, "" + item.getPhonenumber());
                ImageView imageView = helper.getConvertView().findViewById(R.id.check);
                if (select.contains(item)) {
                    imageView.setImageResource(R.drawable.checkbox_red);
                } else {
                    imageView.setImageResource(R.drawable.checkbox_white);
                }
            }
        };
        mlist.setAdapter(commonAdapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles membership in select; redrawing the list afterwards repaints the
                // checkbox icons.
                User.UserBean item = m_Userlist.get(position);
                if (select.contains(item)) {
                    select.remove(item);
                } else {
                    select.add(item);
                }
                commonAdapter.notifyDataSetChanged();
            }
        });
        // autoRefresh fires onRefresh, which calls loadm(false) for the first page.
        mrefreshLayout.autoRefresh();
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries no Intent data; the selection travels through the ModelSingle
                // singleton.
                ModelSingle.getInstance().setModel(select);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initMRefreshLayout() {
        mrefreshLayout = findViewById(R.id.mrefreshLayout);
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadm(false);
            }
        });
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadm(true);
            }
        });
    }

    private void initView() {
        mlist = findViewById(R.id.mlist);
        input_edit = findViewById(R.id.et_name);
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the activity's own buttons and the popup's buttons, which
        // initFilterData registers with this.
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.btn_filter) {
            showFilterDialog();
        } else if (v.getId() == R.id.btn_reset) {
            popupWindow.dismiss();
        } else if (v.getId() == R.id.btn_ok) {
            // Commits the pending section choice as the filter for later requests.
            officeId = m_sectionId;
            popupWindow.dismiss();
            // Reloads page one directly, without going through the refresh indicator.
            loadm(false);
        } else if (v.getId() == R.id.iv_search) {
            name = input_edit.getText().toString().trim();
            DeviceUtil.hideKeyBoard(input_edit, this);
            // The refresh calls loadm(false), so a new search also clears any ticked users.
            mrefreshLayout.autoRefresh();
        }
    }

    private void showFilterDialog() {
        // The popup is built once. load() runs only from here: on the first opening, and again on
        // later openings until the section data has arrived. Once it has, later openings reuse it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_filter_contacts, null);
            popupWindow.setContentView(view);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            initFilterData(view);
            postFeedback();
        } else if (dataBeans.isEmpty()) {
            load(false);
        }
        popupWindow.showAsDropDown(btnFilter);
    }

    /**
     * Wires the three filter lists to their adapters and click handlers, then requests the section
     * tree. Each adapter is created before the request, so the response can notify all three.
     */
    private void initFilterData(View view) {
        view.findViewById(R.id.btn_reset).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        list0 = view.findViewById(R.id.list);
        list1 = view.findViewById(R.id.list0);
        list2 = view.findViewById(R.id.list1);
        // Checked items are drawn in red and the others in grey; the same scheme repeats for all
        // three levels.
        adapter0 = new CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX>(this, dataBeans, R.layout.item_simple_text) {
            @Override
            public void convert(ViewHolder helper, SectionNewBean.DataBean.ChildrensBeanXX item) {
                helper.setText(R.id.text, item.getName());
                if (item.isCheck()) {
                    helper.setTextColor(R.id.text, Color.parseColor("#DD1718"));
                } else {
                    helper.setTextColor(R.id.text, Color.parseColor("#666666"));
                }
            }
        };
        list0.setAdapter(adapter0);
        list0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every top-level flag so only one item stays checked.
                for (int i = 0; i < dataBeans.size(); i++) {
                    dataBeans.get(i).setCheck(false);
                }
                // Choosing a top-level section cascades: its first child and that child's first
                // child become checked, and m_sectionId follows the deepest level. A level with
                // no children stays empty.
                dataBeans.get(position).setCheck(true);
                adapter0.notifyDataSetChanged();
                dataBean1.clear();
                // Middle level is replaced by the children of the clicked section.
                dataBean1.addAll(dataBeans.get(position).getChildrens());
                for (int i = 0; i < dataBean1.size(); i++) {
                    dataBean1.get(i).setCheck(false);
                }
                if (!dataBean1.isEmpty()) {
                    dataBean1.get(0).setCheck(true);
                }
                adapter1.notifyDataSetChanged();
                dataBean2.clear();
                if (!dataBean1.isEmpty()) {
                    dataBean2.addAll(dataBean1.get(0).getChildrens());
                }
                for (int i = 0; i < dataBean2.size(); i++) {
                    dataBean2.get(i).setCheck(false);
                }
                // With no third-level nodes, m_sectionId keeps its earlier value. For example,
                // picking a top section whose first child has no children leaves the previous leaf
                // id pending.
                if (!dataBean2.isEmpty()) {
                    dataBean2.get(0).setCheck(true);
                    m_sectionId = dataBean2.get(0).getId();
                }
                adapter2.notifyDataSetChanged();

            }
        });
        // Middle level of the filter, backed by dataBean1.
        adapter1 = new CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX>(this, dataBean1, R.layout.item_simple_text) {
            @Override
            public void convert(ViewHolder helper, SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX item) {
                helper.setText(R.id.text, item.getName());
                if (item.isCheck()) {
                    helper.setTextColor(R.id.text, Color.parseColor("#DD1718"));
                } else {
                    helper.setTextColor(R.id.text, Color.parseColor("#666666"));
                }
            }
        };
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection within the middle level: reset all, then check the clicked one.
                for (int i = 0; i < dataBean1.size(); i++) {
                    dataBean1.get(i).setCheck(false);
                }
                dataBean1.get(position).setCheck(true);
                adapter1.notifyDataSetChanged();
                dataBean2.clear();
                // The leaf level is rebuilt from the clicked middle node, and its first leaf
                // becomes the pending section.
                dataBean2.addAll(dataBean1.get(position).getChildrens());
                for (int i = 0; i < dataBean2.size(); i++) {
                    dataBean2.get(i).setCheck(false);
                }
                if (!dataBean2.isEmpty()) {
                    dataBean2.get(0).setCheck(true);
                    m_sectionId = dataBean2.get(0).getId();
                }
                adapter2.notifyDataSetChanged();

            }
        });
        // Leaf level of the filter, backed by dataBean2.
        adapter2 = new CommonAdapter<SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX.ChildrensBean>(this, dataBean2, R.layout.item_simple_text) {
            @Override
            public void convert(ViewHolder helper, SectionNewBean.DataBean.ChildrensBeanXX.ChildrensBeanX.ChildrensBean item) {
                helper.setText(R.id.text, item.getName());
                if (item.isCheck()) {
                    helper.setTextColor(R.id.text, Color.parseColor("#DD1718"));
                } else {
                    helper.setTextColor(R.id.text, Color.parseColor("#666666"));
                }
            }
        };
        list2.setAdapter(adapter2);
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < dataBean2.size(); i++) {
                    dataBean2.get(i).setCheck(false);
                }
                dataBean2.get(position).setCheck(true);
                // A leaf click only sets the pending id; requests use it after OK.
                m_sectionId = dataBean2.get(position).getId();
                adapter2.notifyDataSetChanged();

            }
        });
        load(false);
    }

    private void postFeedback() {
    }

    /**
     * Fetches the nested organization tree and seeds the three levels, preselecting the first node
     * of each.
     */
    private void load(boolean isMore) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginName", "admin");
            jsonObject.put("id", "2");
            // Adds the login fields to the request body before it is sent.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            // The progress dialog blocks the popup until the tree arrives or the request fails.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            new DataManager(this).loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/organization/office/nest_list", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    // The body is parsed twice: first as a generic response for the status and
                    // message, then as the full tree on success.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // A status of 0 means success; any other status shows the server message in a
                    // toast.
                    if (baseResponse.getStatus() == 0) {
                        SectionNewBean responseDataBean = new Gson().fromJson(s, SectionNewBean.class);
                        // addAll without clearing relies on this request being repeated only
                        // while the top-level list is still empty.
                        dataBeans.addAll(responseDataBean.getData().getChildrens());
                        // The first node of each level is selected; a level with no nodes stays
                        // empty.
                        if (!dataBeans.isEmpty()) {
                            dataBeans.get(0).setCheck(true);
                            // Reads the children from the response tree; they are the same nodes
                            // just added to dataBeans.
                            dataBean1.addAll(responseDataBean.getData().getChildrens().get(0).getChildrens());
                        }
                        if (!dataBean1.isEmpty()) {
                            dataBean1.get(0).setCheck(true);
                            dataBean2.addAll(responseDataBean.getData().getChildrens().get(0).getChildrens().get(0).getChildrens());
                        }
                        if (!dataBean2.isEmpty()) {
                            dataBean2.get(0).setCheck(true);
                            m_sectionId = dataBean2.get(0).getId();
                        }
                        // All three levels changed, so each adapter is notified.
                        adapter0.notifyDataSetChanged();
                        adapter1.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SelectContactsActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    // Network failures show a generic error toast and leave the level lists
                    // unchanged.
                    Toast.makeText(SelectContactsActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of salespeople filtered by name and officeId. isMore appends the page;
     * otherwise the list and the selection are replaced.
     */
    private void loadm(boolean isMore) {
        if (isMore) {
            // The page number changes before the request and is restored if a load-more request fails.
            pagem++;
        } else {
            pagem = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the search text, section and paging. The page size of 5000 lets one page
            // usually hold the whole result.
            jsonObject.put("searchTotal", name);
            jsonObject.put("office.id", officeId);
            jsonObject.put("page.pageNo", pagem);
            jsonObject.put("page.pageSize", 5000);
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            new DataManager(this).loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/saleman/list", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators are finished, because the same callback serves refresh and
                    // load-more.
                    mrefreshLayout.finishRefresh();
                    mrefreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        TaskPersonListResponse responseDataBean = new Gson().fromJson(s, TaskPersonListResponse.class);
                        if (isMore) {
                            // Appends only while the server total exceeds what is already held.
                            // For example, with a total of 120 and 120 rows shown, the page is
                            // discarded.
                            if (responseDataBean.getPage().getTotalSize() > m_Userlist.size()) {
                                m_Userlist.addAll(responseDataBean.getData());
                            }
                        } else {
                            // A fresh load also empties select, so picks from the previous result
                            // cannot be returned.
                            m_Userlist.clear();
                            select.clear();
                            m_Userlist.addAll(responseDataBean.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        if (isMore) {
                            // A rejected load-more request restores the page number so the next
                            // attempt asks for the same page.
                            pagem--;
                        }
                        Toast.makeText(SelectContactsActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mrefreshLayout.finishRefresh();
                    mrefreshLayout.finishLoadMore();
                    // Network failure undoes the page increment just like a rejected response.
                    if (isMore) {
                        pagem--;
                    }
                    Toast.makeText(SelectContactsActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
