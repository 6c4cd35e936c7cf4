/*
 * Builds the dealer app's home screen as a fragment. It inflates one layout once, wires click
 * handlers and several lists, and fills them from POST requests. Each request body is first passed
 * through MyHttpUtil.getJsonObjWithLogin and then sent with DataManager. initView is the single
 * setup path: it creates the adapters and tabs, then a pull-to-refresh listener that reloads
 * counters, team totals, the member list, agro categories and notices together. Responses are
 * parsed with Gson or org.json and count as successful only when their status is 0; otherwise the
 * server message is toasted. Several loaders share one progress dialog.
 */
package com.norlania.dealer.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.norlania.dealer.BelongSalesman.BelongSalesmanListActivity;
import com.norlania.dealer.DealerTargetConfirmActivity;
import com.norlania.dealer.MainActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.TabPagerAdapter;
import com.norlania.dealer.account_management.AccountListActivity;
import com.norlania.dealer.account_management.FundReportActivity;
import com.norlania.dealer.ad_goods.ADGoodsListFragActivity;
import com.norlania.dealer.agro.AgroListActivity;
import com.norlania.dealer.book.BookInfoActivity;
import com.norlania.dealer.book.BookListAdminActivity;
import com.norlania.dealer.contacts.ContactsActivity;
import com.norlania.dealer.customer_remainder.CustomerRemainderActivity;
import com.norlania.dealer.customer_statement.CustomerStatementActivity;
import com.norlania.dealer.data_monitor.DataMonitorActivity;
import com.norlania.dealer.distributor.DealerTargetActivity;
import com.norlania.dealer.distributor.DistributorListActivity;
import com.norlania.dealer.empty_area.EmptyAreaMainActivity;
import com.norlania.dealer.eventbus.MessageEvent;
import com.norlania.dealer.farmtechmeeting.MyFarmTechMeetingActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerListActivity;
import com.norlania.dealer.large_grower.LargeGrowerListActivity;
import com.norlania.dealer.map.MapMainActivity;
import com.norlania.dealer.message.MessageCenterActivity;
import com.norlania.dealer.model_field.ModelFieldListActivity;
import com.norlania.dealer.models.AgroCategory;
import com.norlania.dealer.models.AgroList;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DealerTargetProgressResponse;
import com.norlania.dealer.models.DealerTargetResponse;
import com.norlania.dealer.models.HeadNoticeResponse;
import com.norlania.dealer.models.HomeResultResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.TaskPersonListResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.note.NoteCheckListActivity;
import com.norlania.dealer.note.NoteSendActivity;
import com.norlania.dealer.order.OrderListActivity;
import com.norlania.dealer.productknowledge.ProductKnowledgeActivity;
import com.norlania.dealer.sales_volume.MyDistributorActivity;
import com.norlania.dealer.soil_test.SoilTestOrderListActivity;
import com.norlania.dealer.tasks.AddTaskActivity;
import com.norlania.dealer.tasks.MyPutTaskListActivity;
import com.norlania.dealer.tasks.MyTaskListActivity;
import com.norlania.dealer.team.HomeKnowledgeFragment;
import com.norlania.dealer.team.HomeMoneyFragment;
import com.norlania.dealer.team.HomeObjectiveFragment;
import com.norlania.dealer.team.HomeOrderFragment;
import com.norlania.dealer.team.HomeTransitionDetailsFragment;
import com.norlania.dealer.team.MemberInfoActivity;
import com.norlania.dealer.team.MyTeamActivity;
import com.norlania.dealer.team.ReportFragment;
import com.norlania.dealer.team.TeamVisitListActivity;
import com.norlania.dealer.terminal_dealer.StockReportActivity;
import com.norlania.dealer.terminal_dealer.TerminalPointListActivity;
import com.norlania.dealer.track.TrackActivity;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;
import com.norlania.dealer.widget.CircleTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch serves every clickable view
 * registered in initView.
 */
public class HomeFrag extends Fragment implements View.OnClickListener
{
    /**
     * Inflated once and kept across view recreations; onCreateView returns this cached view, so
     * initView and the requests it starts run once per fragment instance.
     */
    protected                       View                                    rootView;
    /**
     * Log tag taken from the runtime class name, so a subclass would log under its own name.
     */
    private                         String                                  tag                 = getClass().getName();

    private                         RefreshLayout                           refreshLayout;

    private                         User                                    user;

    private                         ImageView                               btnNoticeList;
    /**
     * Notices from the last notice response, kept index-aligned with dataStringNotice so a ticker
     * position can find the notice behind it.
     */
    private                         ArrayList<HeadNoticeResponse.NoticeData> dataNotice;

    private                         VerticalTextview                        btn_notice;

    /**
     * Titles fed to the scrolling ticker, rebuilt from dataNotice on every successful notice load.
     */
    private                         ArrayList<String>                       dataStringNotice;

    private                         LinearLayout                            ll_notice;

    private                         HeadNoticeResponse.NoticeData           homeNotice;

    private                         CommonAdapter<AgroList.AgroAticle>      commonAdapterAgro;

    /**
     * myTab and myPager show the fragments and titles pages; teamTab switches the member list
     * between two take statuses; tlAgro holds one tab per article category.
     */
    private TabLayout myTab;
    private ViewPager myPager;
    private TabLayout teamTab;

    private TabLayout tlAgro;
    /**
     * The member tab listener is kept in a field because the refresh listener calls it again to
     * reload the selected tab.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private TabLayout.OnTabSelectedListener tabSelectedListener2;

    private DealerTargetProgressResponse.DataBean objectiveDetail;

    private ListView lvAgro;
    /**
     * Backing list of commonAdapterAgro; getAgroList clears and refills this same instance and
     * then notifies, so the adapter must keep this reference.
     */
    private List<AgroList.AgroAticle> dataAgro = new ArrayList<>();
    private ListView lvTeam;
    private CommonAdapter<User.UserBean> commonAdapterMember;
    /**
     * Backing list of the member adapter, replaced in place by getInfo whenever a team tab is
     * selected or a refresh runs.
     */
    private List<User.UserBean> data = new ArrayList<>();

    /**
     * Host activity cached in onCreate; it is used as the context for several toasts.
     */
    private MainActivity activity;

    /**
     * Progress dialog shared by index, getAgro, getAgroList and getInfo; whichever of their
     * responses arrives first dismisses it for all of them.
     */
    private Dialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast means only MainActivity can host this fragment; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(tag, "onCreateView");
        // Inflate and initialise only on the first call; later calls reuse the cached view, so
        // lists, tabs and requests are not set up twice.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            initView();
        }
        // The cached view may still be attached to the container of an earlier view. An Android
        // view can have only one parent, so it is detached first; otherwise the framework's
        // addView would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView()
    {
        // Created before any loader can run, because getAgroList, getInfo, getAgro and index call
        // dialog.show() without a null check.
        dialog = ProgressUtil.createDialogCancle(getActivity(), "正在加载");
        rootView.findViewById(R.id.my_put_task).setOnClickListener(this);
        rootView.findViewById(R.id.btn_notice).setOnClickListener(this);
        rootView.findViewById(R.id.my_task).setOnClickListener(this);
        rootView.findViewById(R.id.btn_message).setOnClickListener(this);
        rootView.findViewById(R.id.btnMap).setOnClickListener(this);
        rootView.findViewById(R.id.tab1).setOnClickListener(this);
        rootView.findViewById(R.id.tab2).setOnClickListener(this);
        rootView.findViewById(R.id.tab3).setOnClickListener(this);
        rootView.findViewById(R.id.tab4).setOnClickListener(this);
        rootView.findViewById(R.id.tab5).setOnClickListener(this);
        rootView.findViewById(R.id.tab6).setOnClickListener(this);
        rootView.findViewById(R.id.tab9).setOnClickListener(this);
        rootView.findViewById(R.id.tab10).setOnClickListener(this);
        rootView.findViewById(R.id.layout_dealer_target).setOnClickListener(this);
        rootView.findViewById(R.id.btnPushTask).setOnClickListener(this);
        rootView.findViewById(R.id.btnPushedTask).setOnClickListener(this);
        rootView.findViewById(R.id.btnDoTask).setOnClickListener(this);

        rootView.findViewById(R.id.btnTeam).setOnClickListener(this);

        rootView.findViewById(R.id.btnAgroDetail).setOnClickListener(this);

        ll_notice = rootView.findViewById(R.id.ll_notice);
        btnNoticeList = rootView.findViewById(R.id.btnNoticeList);
        btnNoticeList.setOnClickListener(this);

        btn_notice = rootView.findViewById(R.id.btn_notice);
        myPager = rootView.findViewById(R.id.vp_my);
        myTab = rootView.findViewById(R.id.tl_my);

        teamTab = rootView.findViewById(R.id.tl_team);

        tlAgro = rootView.findViewById(R.id.tlAgro);
        lvTeam = rootView.findViewById(R.id.lvTeam);
        lvAgro = rootView.findViewById(R.id.lvAgro);

        btn_notice.setText(15, 5, Color.BLACK);
        btn_notice.setTextStillTime(3000);//设置停留时长间隔
        btn_notice.setAnimTime(300);//设置进入和退出的时间间隔
        // position indexes the ticker texts, which load builds in the same order as dataNotice.
        // The same index therefore picks the notice whose id goes into both the detail URL and the
        // "id" extra.
        btn_notice.setOnItemClickListener(position ->
        {
            startActivity(new Intent(getActivity(), BookInfoActivity.class).putExtra("title", "详情").putExtra("url", "https://portal.example/outNoticeDetail?id=" + dataNotice.get(position).getNoticeId()).putExtra("id", dataNotice.get(position).getNoticeId()));

        });
        // The user read here decides which sections appear. Dealers also trigger the target check,
        // and sales users lose the team and "my" cards.
        user = UserSingle.getInstance().getUser(getActivity());

        if (user.isDealer())
        {
            // Runs only for dealers; it may open the target-confirmation screen as soon as its
            // response arrives.
            getDealerTarget();
        }
        if (user.isSale())
        {
            rootView.findViewById(R.id.cvTeam).setVisibility(View.GONE);
            rootView.findViewById(R.id.cvMy).setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.title)).setText(user.getSysUser().getDealerName());

        // The adapters built here must exist before any response fills them. The refresh listener
        // set up next calls tabSelectedListener, which is only assigned in initTab1 further down,
        // so that callback relies on running after this sequence.
        initListAgro();
        initRefreshLayout();
        initTab();
        initList();

        // Runs last; it fills the shortcut grid according to the user's rights.
        initTab1();
        initShortIcon();
    }

    /**
     * Sets up the article list. Each row shows the title, the first ten characters of the creation
     * time, the category name, a read count and an image loaded with Glide. Tapping a row opens
     * BookInfoActivity for that article's id.
     */
    private void initListAgro()
    {
        // colors and drawables are parallel four-entry arrays; one random index picks from both,
        // so a tag's background and text colour are chosen together.
        int[] colors = new int[]{getResources().getColor(R.color.coral), getResources().getColor(R.color.mediumorchid), getResources().getColor(R.color.red), getResources().getColor(R.color.btn_01)};
        Drawable[] drawables = new Drawable[]{getResources().getDrawable(R.drawable.home_tab_0), getResources().getDrawable(R.drawable.home_tab_1), getResources().getDrawable(R.drawable.home_tab_1), getResources().getDrawable(R.drawable.home_tab_1)};
        commonAdapterAgro = new CommonAdapter<AgroList.AgroAticle>(getActivity(), dataAgro, R.layout.item_home_agro_article)
        {
            @Override
            public void convert(ViewHolder holder, AgroList.AgroAticle item)
            {
                holder.setText(R.id.tvTitle, MyStringUtils.isNull(item.getTitle(), "")).setText(R.id.tvDate, MyStringUtils.isNull(item.getCreateTime().substring(0, 10), "")).setText(R.id.tvTag, MyStringUtils.isNull(item.getCateName(), ""));
                // A missing read count is shown as zero, so a recycled row never keeps the
                // previous item's count.
                if (item.getScanNum() != null)
                {
                    holder.setText(R.id.tvVisitNum, item.getScanNum().toString() + "人阅读");
                }
                else
                {
                    holder.setText(R.id.tvVisitNum,  "0人阅读");
                }
                TextView tvTag = holder.getView(R.id.tvTag);
                // A fresh random index from 0 to 3 is drawn on every bind, so a row's tag colours
                // can change each time it is rebound, for example after scrolling.
                int pos = new Random().nextInt(4);
                tvTag.setBackground(drawables[pos]);
                tvTag.setTextColor(colors[pos]);
                ImageView imageView = holder.getView(R.id.ivTitle);
                Glide.with(getActivity()).load(item.getImgUrl()).into(imageView);
            }
        };
        lvAgro.setAdapter(commonAdapterAgro);
        lvAgro.setFocusable(false);
        // The position is used directly on dataAgro, the adapter's backing list, to get the
        // article id for the detail URL and the "id" extra.
        lvAgro.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(getActivity(), BookInfoActivity.class).putExtra("title", "详情").putExtra("url", "https://portal.example/getArticleAgroDetail?id=" + dataAgro.get(position).getId()).putExtra("id", dataAgro.get(position).getId())));
    }

    /**
     * Sets up the member list. Each row shows the nickname's first character in a coloured circle,
     * the full nickname and the phone number. Tapping a row opens MemberInfoActivity by userId,
     * while the row's visit-record button opens TeamVisitListActivity keyed by userName.
     */
    private void initList()
    {
        int[] colors = new int[]{getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.btn_01), getResources().getColor(R.color.lightgreen), getResources().getColor(R.color.pink)};

        commonAdapterMember = new CommonAdapter<User.UserBean>(getActivity(), data, R.layout.item_home_member)
        {
            @Override
            public void convert(ViewHolder holder, User.UserBean item)
            {
                // An empty nickname shows the fullwidth question mark in the circle and no name;
                // otherwise the circle shows the first character, e.g. nickname "Wang" gives "W".
                holder.setText(R.id.tvLastName, StringUtils.isEmpty(item.getNickName()) ? "？" : item.getNickName().substring(0, 1))
                        .setText(R.id.tvName, StringUtils.isEmpty(item.getNickName()) ? "" : item.getNickName())
                        .setText(R.id.tvPhone, !StringUtils.isEmpty(item.getPhonenumber()) ? item.getPhonenumber() : "");

                CircleTextView circleTextView = holder.getView(R.id.tvLastName);
                // Same per-bind random pick as the article tags, from a separate four-colour
                // palette.
                int pos = new Random().nextInt(4);
                circleTextView.setBackgroundColor(colors[pos]);

                // The row layout's push-task button is always hidden on this screen.
                holder.setVisible(R.id.btnPushTask, false);
                holder.setOnClickListener(R.id.btnVisitRecord, view -> startActivity(new Intent(getActivity(), TeamVisitListActivity.class).putExtra("id", item.getUserName())));
            }
        };

        lvTeam.setOnItemClickListener((parent, view, position, id) ->
        {
            startActivity(new Intent(getActivity(), MemberInfoActivity.class).putExtra("userId", data.get(position).getUserId()));
        });
        lvTeam.setAdapter(commonAdapterMember);
        lvTeam.setFocusable(false);
    }

    /**
     * Adds the two member tabs and maps them to the takeStatus sent by getInfo: position 0 sends
     * "1" and position 1 sends "0". Any other position does nothing.
     */
    private void initTab1()
    {
        teamTab.addTab(teamTab.newTab().setText("空闲中成员"));
        teamTab.addTab(teamTab.newTab().setText("任务中成员"));
        tabSelectedListener = new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                if (tab.getPosition() == 0)
                {
                    getInfo("1");
                }
                else if (tab.getPosition() == 1)
                {
                    getInfo("0");
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
//         将创建的 TabSelectedListener 回调依附到指定的 tab中
        teamTab.setOnTabSelectedListener(tabSelectedListener);
        // TabLayout selects the first tab as it is added, before this listener exists, so no
        // callback fires for it. This direct call loads the list for the tab that is currently
        // selected.
        tabSelectedListener.onTabSelected(teamTab.getTabAt(teamTab.getSelectedTabPosition()));
    }

    /**
     * Rebuilds the article category tabs, one per category labelled by its toString. Selecting a
     * tab passes that category's ancestors value to getAgroList.
     */
    private void initTab2(List<AgroCategory.Category> list)
    {
        // Cleared first because getAgro calls this again on every pull refresh.
        tlAgro.removeAllTabs();
        for (AgroCategory.Category category : list)
        {
            tlAgro.addTab(tlAgro.newTab().setText(category.toString()));
        }

        tabSelectedListener2 = new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Tab positions equal list indices because the tabs were added in list order.
                getAgroList(list.get(tab.getPosition()).getAncestors());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
//         将创建的 TabSelectedListener 回调依附到指定的 tab中
        tlAgro.setOnTabSelectedListener(tabSelectedListener2);
        // As with the member tabs, the first tab was selected without a callback, so the articles
        // for the selected category are requested here.
        tabSelectedListener2.onTabSelected(tlAgro.getTabAt(tlAgro.getSelectedTabPosition()));

    }

    /**
     * Requests page 1 with at most five articles for one category and replaces dataAgro with the
     * result, so the home list never accumulates across tab switches or refreshes.
     */
    private void getAgroList(String ancestors)
    {
        dialog.show();
        JSONObject obj = new JSONObject();

        try
        {
            obj.put("page.pageNo", 1);
            obj.put("page.pageSize", 5);
            obj.put("ancestors", ancestors);
            obj.put("searchTotal", "");
            // The login fields are merged in after the query fields, and the returned object is
            // the one sent.
            obj = MyHttpUtil.getJsonObjWithLogin(getActivity(), obj);
            new DataManager(getContext()).loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/article/agro/list",  obj.toString()).subscribe(new HttpSubscriber<String>()
            {
                @Override
                public void onNext(String s)
                {
                    dialog.dismiss();
                    AgroList agroList = new Gson().fromJson(s, AgroList.class);
                    // Status 0 is the success code for every response in this fragment; any other
                    // status toasts the server's message.
                    if (agroList.getStatus() == 0)
                    {
                        dataAgro.clear();
                        dataAgro.addAll(agroList.getData());
                        commonAdapterAgro.notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtils.showShort("" + agroList.getMsg());
                    }
                }

                @Override
                public void onError(Throwable t)
                {
                    super.onError(t);
                    dialog.dismiss();
                    ToastUtils.showShort(R.string.error_500);
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the five fixed pager pages and their titles in matching order, then hands off to
     * initObjective. That method may prepend one more page and is the only place that attaches the
     * pager adapter.
     */
    private void initTab()
    {
        fragments.add(new HomeOrderFragment());
        fragments.add(new HomeMoneyFragment());
        fragments.add(new HomeTransitionDetailsFragment());
        fragments.add(new HomeKnowledgeFragment());
        fragments.add(new ReportFragment());
        titles.add("订单概况");
        titles.add("余额查询");
        titles.add("往来明细");
        titles.add("产品知识");
        titles.add("报表统计");

        initObjective();
    }

    /**
     * fragments and titles are parallel lists given to TabPagerAdapter; an insert into one must be
     * matched at the same index in the other.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    /**
     * Asks whether the dealer has a target to confirm. If the successful response carries data,
     * DealerTargetConfirmActivity opens with it as the "target" extra; with no data nothing
     * happens.
     */
    private void getDealerTarget()
    {
        JSONObject obj = new JSONObject();

        obj = MyHttpUtil.getJsonObjWithLogin(getActivity(), obj);
        new DataManager(getContext()).loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/eb/target/get", obj.toString()).subscribe(new HttpSubscriber<String>()
        {
            @Override
            public void onNext(String s)
            {
                DealerTargetResponse dealerTargetResponse = new Gson().fromJson(s, DealerTargetResponse.class);
                if (dealerTargetResponse.getStatus() == 0)
                {
                    if (dealerTargetResponse.getData() != null)
                    {
                        startActivity(new Intent(getActivity(), DealerTargetConfirmActivity.class).putExtra("target", dealerTargetResponse.getData()));
                    }
                }
                else
                {
                    ToastUtils.showShort("" + dealerTargetResponse.getMsg());
                }
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
                ToastUtils.showShort(R.string.error_500);
            }
        });
    }

    private void initRefreshLayout()
    {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // One pull refreshes every section: counters, team totals, the currently selected member
        // tab, the agro categories and the notice ticker. It also posts MessageEvent(3, "refresh") for EventBus
        // subscribers.
        refreshLayout.setOnRefreshListener(refreshlayout ->
        {
            // Only index()'s callbacks call finishRefresh, so the refresh animation ends when the
            // counters answer, whatever the other sections are doing.
            index();
            loadTeamNum();
            // Re-fires the listener for the selected member tab, so the member list reloads with
            // the same takeStatus.
            tabSelectedListener.onTabSelected(teamTab.getTabAt(teamTab.getSelectedTabPosition()));
            getAgro();
            // false means the notice list is replaced rather than appended to.
            load(false);

            EventBus.getDefault().post(new MessageEvent(3, "refresh"));
        });
        // Only pull-to-refresh is used; this screen has no paging.
        refreshLayout.setEnableLoadMore(false);
        // Triggers the refresh listener programmatically, so the first load goes through the same
        // path as a manual pull.
        refreshLayout.autoRefresh();
    }

    /**
     * Fetches the category tree and builds the article tabs from the children of its first root.
     * An empty or missing tree leaves the existing tabs unchanged.
     */
    private void getAgro()
    {
        dialog.show();
        JSONObject obj = new JSONObject();

        obj = MyHttpUtil.getJsonObjWithLogin(getActivity(), obj);
        new DataManager(getContext())
                .loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/category/treeselect", obj.toString())
                .subscribe(new HttpSubscriber<String>()
        {
            @Override
            public void onNext(String s)
            {
                dialog.dismiss();
                AgroCategory category = new Gson().fromJson(s, AgroCategory.class);
                if (category.getStatus() == 0)
                {
                    if (category.getData() != null && category.getData().size() > 0)
                    {
                        initTab2(category.getData().get(0).getChildren());
                    }
                }
                else
                {
                    ToastUtils.showShort("" + category.getMsg());
                }
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
                dialog.dismiss();
                ToastUtils.showShort(R.string.error_500);
            }
        });
    }

    /**
     * isCommon from the last index response, parsed to int and passed as the "index" extra to
     * EmptyAreaMainActivity. It stays 0 until a non-empty value arrives.
     */
    private int emptyIndex = 0;

    /**
     * Loads the home counters: the unread message badge, the tasks given and taken, and the target
     * completion percentage.
     */
    private void index()
    {
        dialog.show();
        JSONObject obj = new JSONObject();

        obj = MyHttpUtil.getJsonObjWithLogin(getActivity(), obj);
        new DataManager(getContext()).loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/channelDistributionMap/getIndexNum", obj.toString()).subscribe(new HttpSubscriber<String>()
        {
            @Override
            public void onNext(String s)
            {
                refreshLayout.finishRefresh();
                // Guarded because another request sharing the dialog may already have dismissed
                // it.
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
                // Parsed twice: first as BaseResponse to read the status, then as
                // HomeResultResponse only when it succeeded.
                BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                if (baseResponse.getStatus() == 0)
                {
                    HomeResultResponse homeResultResponse = new Gson().fromJson(s, HomeResultResponse.class);
                    if (homeResultResponse.getData() != null)
                    {
                        // The response can arrive after the fragment has left its activity; in
                        // that case no views are updated.
                        if (getActivity() != null)
                        {
                            if (!TextUtils.isEmpty(homeResultResponse.getData().getIsCommon()))
                            {
                                emptyIndex = Integer.parseInt(homeResultResponse.getData().getIsCommon());
                            }
                            TextView noticeNum = rootView.findViewById(R.id.msg_count);
                            String num = homeResultResponse.getData().getNum();
                            try
                            {
                                int count = Integer.parseInt(num);

                                // Badge rule: 0 hides it, 1 to 99 shows the number, and 100 or
                                // more shows "99+". For example, 57 shows "57" and 150 shows
                                // "99+".
                                if (count == 0)
                                {
                                    noticeNum.setVisibility(View.GONE);
                                }
                                else
                                {
                                    if (count >= 100)
                                    {
                                        noticeNum.setText("99+");
                                        noticeNum.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        noticeNum.setText("" + count);
                                        noticeNum.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                // A null or non-numeric count makes parseInt throw
                                // NumberFormatException, and the badge is hidden.
                                e.printStackTrace();

                                noticeNum.setVisibility(View.GONE);
                            }

                            ((TextView) rootView.findViewById(R.id.tvPushedNum)).setText(homeResultResponse.getData().getGiveTask() + "");

                            ((TextView) rootView.findViewById(R.id.tvDoTask)).setText(homeResultResponse.getData().getGetTask() + "");
                            ((TextView) rootView.findViewById(R.id.target_complete)).setText(MyStringUtils.isNull(homeResultResponse.getData().getIndexTarget(), "0") + "%");
                        }
                    }
                }
                else
                {
                    // Uses the activity cached in onCreate rather than getActivity().
                    Toast.makeText(activity, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
                refreshLayout.finishRefresh();
                dialog.dismiss();
                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the team summary with the member count, total tasks and tasks in progress, read
     * directly with org.json instead of a Gson model.
     */
    private void loadTeamNum()
    {
        JSONObject obj = new JSONObject();

        obj = MyHttpUtil.getJsonObjWithLogin(getActivity(), obj);
        new DataManager(getContext()).loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/saleman/getTotalData", obj.toString()).subscribe(new HttpSubscriber<String>()
        {
            @Override
            public void onNext(String s)
            {
                try
                {
                    JSONObject json = new JSONObject(s);
                    // optInt yields 0 when "status" is absent, so a body without a status takes
                    // the success branch.
                    int status = json.optInt("status");
                    JSONObject data = json.optJSONObject("data");
                    if (status == 0)
                    {
                        if (data != null)
                        {
                            // optString returns an empty string for a missing key, so an absent
                            // field blanks the matching number.
                            String TOTALNUBMBER = data.optString("TOTALNUBMBER");
                            String UNDERWAY = data.optString("UNDERWAY");
                            String TOTALTASK = data.optString("TOTALTASK");
                            ((TextView) rootView.findViewById(R.id.tvMemberNum)).setText(TOTALNUBMBER + "");
                            ((TextView) rootView.findViewById(R.id.tvTaskNum)).setText(TOTALTASK + "");
                            ((TextView) rootView.findViewById(R.id.tvDoTaskNum)).setText(UNDERWAY + "");
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
                if (getActivity() != null)
                {
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Loads the scrolling notices; "more" appends to the current list instead of replacing it
    private void load(boolean more)
    {
        JSONObject obj = new JSONObject();
        try
        {
            // Sent as a single comma-separated string together with the login fields.
            obj.put("status", "1,2");
            obj = MyHttpUtil.getJsonObjWithLogin(getActivity(), obj);
            new DataManager(getContext()).loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/notice/getNotice", obj.toString()).subscribe(new HttpSubscriber<String>()
            {
                @Override
                public void onNext(String s)
                {
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0)
                    {
                        HeadNoticeResponse headNoticeResponse = new Gson().fromJson(s, HeadNoticeResponse.class);
                        if (more)
                        {
                            // In append mode an empty or missing list is replaced by a new one
                            // before adding.
                            if (dataNotice == null || dataNotice.size() == 0)
                            {
                                dataNotice = new ArrayList<>();
                            }
                            dataNotice.addAll(headNoticeResponse.getData());
                        }
                        else
                        {
                            // In replace mode an existing non-empty list is cleared in place;
                            // otherwise a new list is created.
                            if (dataNotice != null && dataNotice.size() > 0)
                            {
                                dataNotice.clear();
                            }
                            else
                            {
                                dataNotice = new ArrayList<>();
                            }
                            dataNotice.addAll(headNoticeResponse.getData());
                        }
                        // With no notices the whole notice strip is hidden. Otherwise the ticker
                        // gets one title per notice, in dataNotice order.
                        if (dataNotice != null && dataNotice.size() > 0)
                        {
                            ll_notice.setVisibility(View.VISIBLE);
                            if (dataStringNotice != null && dataStringNotice.size() > 0)
                            {
                                dataStringNotice.clear();
                            }
                            else
                            {
                                dataStringNotice = new ArrayList<>();
                            }
                            for (int i = 0; i < dataNotice.size(); i++)
                            {
                                dataStringNotice.add(dataNotice.get(i).getNoticeTitle());
                            }
                            // The ticker receives the rebuilt title list; its item clicks index
                            // dataNotice with the same positions.
                            btn_notice.setTextList(dataStringNotice);
                        }
                        else
                        {
                            ll_notice.setVisibility(View.GONE);
                        }
                    }
                    else if (getActivity() != null)
                    {
                        Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t)
                {
                    super.onError(t);
                    if (getActivity() != null)
                    {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads members for a takeStatus value and replaces data with the result; called from the
     * member tab listener.
     */
    private void getInfo(String takeStatus)
    {
        dialog.show();
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("takeStatus", takeStatus);
            obj = MyHttpUtil.getJsonObjWithLogin(getActivity(), obj);
            new DataManager(getContext()).loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/saleman/list", obj.toString()).subscribe(new HttpSubscriber<String>()
            {
                @Override
                public void onNext(String s)
                {
                    dialog.dismiss();
                    TaskPersonListResponse taskPersonListResponse = new Gson().fromJson(s, TaskPersonListResponse.class);
                    if (taskPersonListResponse.getStatus() == 0)
                    {
                        data.clear();
                        data.addAll(taskPersonListResponse.getData());
                        commonAdapterMember.notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtils.showShort("" + taskPersonListResponse.getMsg());
                    }
                }

                @Override
                public void onError(Throwable t)
                {
                    super.onError(t);
                    dialog.dismiss();
                    ToastUtils.showShort(R.string.error_500);
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The ticker scrolls only while the fragment is resumed; onPause stops it again.
        btn_notice.startAutoScroll();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        btn_notice.stopAutoScroll();
    }

    /**
     * Dispatches by view id. Task entries, the message tab and the six module tabs check a right
     * through RoleUtil and toast no_right instead of navigating when it is missing.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnAgroDetail:
                startActivity(new Intent(getActivity(), AgroListActivity.class));
                break;
            case R.id.btnNoticeList:
                startActivity(new Intent(getActivity(), MessageCenterActivity.class).putExtra("tab", 2));
                break;
            case R.id.btn_message:
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
            case R.id.btnPushedTask:
                // Here "task:list:add" gates the given-task list, while my_put_task opens the same
                // screen under the right "task".
                if (RoleUtil.haveRight(getActivity(), "task:list:add"))
                    startActivity(new Intent(getActivity(), MyPutTaskListActivity.class));
                else
                    Toast.makeText(activity, R.string.no_right, Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnDoTask:
                if (RoleUtil.haveRight(getActivity(), "task:list:do"))
                    startActivity(new Intent(getActivity(), MyTaskListActivity.class));
                else
                    Toast.makeText(activity, R.string.no_right, Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnPushTask:
                startActivity(new Intent(getActivity(), AddTaskActivity.class).putExtra("fromHome", true));
                break;
            case R.id.btnTeam:
                startActivity(new Intent(getActivity(), MyTeamActivity.class));
                break;
            case R.id.my_put_task:
                if (RoleUtil.haveRight(getActivity(), "task"))
                    startActivity(new Intent(getActivity(), MyPutTaskListActivity.class));
                else
                    Toast.makeText(activity, R.string.no_right, Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnMap:
                startActivity(new Intent(getActivity(), MapMainActivity.class).putExtra("type", "1"));
                break;
            case R.id.my_task:
            {
                if (RoleUtil.haveRight(getActivity(), "task"))
                {
                    startActivity(new Intent(getActivity(), MyTaskListActivity.class));
                }
                else
                    Toast.makeText(activity, R.string.no_right, Toast.LENGTH_SHORT).show();

            }
            break;
            case R.id.tab10:
            {
                if (RoleUtil.haveRight(getActivity(), "sms:send"))
                {
                    startActivity(new Intent(getActivity(), NoteSendActivity.class));
                }
                else
                    Toast.makeText(activity, R.string.no_right, Toast.LENGTH_SHORT).show();

            }
            break;
            case R.id.tab1:
            {
                if (!RoleUtil.haveRight(getActivity(), "terminal:list"))
                {
                    Toast.makeText(getActivity(), R.string.no_right, Toast.LENGTH_SHORT).show();
                    // Returning inside the switch ends onClick right after the toast.
                    return;
                }
                startActivity(new Intent(getActivity(), TerminalPointListActivity.class));
            }
            break;
            case R.id.tab2:
            {
                if (!RoleUtil.haveRight(getActivity(), "bigfarmers"))
                {
                    Toast.makeText(getActivity(), R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(getActivity(), LargeGrowerListActivity.class));
            }
            break;
            case R.id.tab3:
            {
                if (!RoleUtil.haveRight(getActivity(), "potential"))
                {
                    Toast.makeText(getActivity(), R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(getActivity(), HiddenCustomerListActivity.class));
            }
            break;
            case R.id.tab4:
            {
                if (!RoleUtil.haveRight(getActivity(), "blank"))
                {
                    Toast.makeText(getActivity(), R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passes emptyIndex from the last index response and, unlike the other tabs, adds
                // FLAG_ACTIVITY_NEW_TASK.
                startActivity(new Intent(getActivity(), EmptyAreaMainActivity.class).putExtra("index", emptyIndex).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            break;
            case R.id.tab5:
            {
                if (!RoleUtil.haveRight(getActivity(), "meeting"))
                {
                    Toast.makeText(getActivity(), R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(getActivity(), MyFarmTechMeetingActivity.class));
            }
            break;
            case R.id.tab6:
            {
                if (!RoleUtil.haveRight(getActivity(), "modelfield"))
                {
                    Toast.makeText(getActivity(), R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(getActivity(), ModelFieldListActivity.class));
            }
            break;
            // tab9 and layout_dealer_target open their screens without a rights check.
            case R.id.tab9:
                startActivity(new Intent(getActivity(), AccountListActivity.class));
                break;
            case R.id.layout_dealer_target:
                startActivity(new Intent(getActivity(), DealerTargetActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Shortcut grid entry. drawId and name are shown in the cell, and type is the key the click
     * handler switches on, so clicks stay correct whatever subset of entries the rights produced.
     */
    public static class ShortItem
    {
        public int type = 0;
        public int drawId;
        public String name;

        public ShortItem(int drawId, String name, int type)
        {
            this.drawId = drawId;
            this.name = name;
            this.type = type;
        }
    }

    private List<ShortItem> shortData = new ArrayList<>();

    private CommonAdapter<ShortItem> commonAdapter;

    private GridView short_grid;

    private void initShortIcon()
    {
        // Reloads the user from UserSingle before its dealer status is checked below.
        user = UserSingle.getInstance().getUser(getActivity());
        // Entries are appended in a fixed order, each only when its right is held; the product
        // knowledge, customer balance, customer statement and contacts entries are always added.
        // Example: a non-dealer holding only "monitor" gets those four plus data monitoring, five
        // cells.
        if (RoleUtil.haveRight(getActivity(), "monitor"))
            shortData.add(new ShortItem(R.mipmap.menu0, "数据监控", 0));
        if (RoleUtil.haveRight(getActivity(), "agorder"))
            shortData.add(new ShortItem(R.mipmap.menu3, "农资订单", 2));
        if (RoleUtil.haveRight(getActivity(), "local"))
            shortData.add(new ShortItem(R.mipmap.menu4, "属地业务员", 3));
        // The "formula" right adds two entries: soil testing here (type 4) and article management
        // further down (type 20).
        if (RoleUtil.haveRight(getActivity(), "formula"))
            shortData.add(new ShortItem(R.mipmap.menu7, "测土配方", 4));
        if (RoleUtil.haveRight(getActivity(), "terminal:sales"))
            shortData.add(new ShortItem(R.mipmap.menu8, "终端销量", 5));
        shortData.add(new ShortItem(R.mipmap.menu9, "产品知识", 8));
        if (user.isDealer())
            shortData.add(new ShortItem(R.mipmap.menu10, "轨迹回放", 11));
        if (RoleUtil.haveRight(getActivity(), "dl:stock:report"))
            shortData.add(new ShortItem(R.mipmap.menu8, "库存报表", 12));
        if (RoleUtil.haveRight(getActivity(), "dl:fund:report"))
            shortData.add(new ShortItem(R.mipmap.menu11, "账款报表", 13));
        if (RoleUtil.haveRight(getActivity(), "sms:send"))
            shortData.add(new ShortItem(R.mipmap.menu9, "短信群发", 14));
        if (RoleUtil.haveRight(getActivity(), "sms:approve"))
            shortData.add(new ShortItem(R.mipmap.menu9, "短信审核", 15));
        // The distributor entry needs either of two rights.
        if (RoleUtil.haveRight(getActivity(), "dealer:visit") || RoleUtil.haveRight(getActivity(), "dealer:check"))
            shortData.add(new ShortItem(R.mipmap.menu4, "经销商", 16));
        if (RoleUtil.haveRight(getActivity(), "promo:conduct:list"))
            shortData.add(new ShortItem(R.mipmap.menu9, "广宣品", 17));
        shortData.add(new ShortItem(R.mipmap.menu11, "客户余额", 18));
        shortData.add(new ShortItem(R.mipmap.menu11, "客户对账单", 19));
        if (RoleUtil.haveRight(getActivity(), "formula"))
            shortData.add(new ShortItem(R.mipmap.menu7, "文章管理", 20));
        shortData.add(new ShortItem(R.mipmap.menu4, "通讯录", 21));
        short_grid = (GridView) rootView.findViewById(R.id.short_grid);
        commonAdapter = new CommonAdapter<ShortItem>(getActivity(), shortData, R.layout.item_home_short)
        {
            @Override
            public void convert(ViewHolder holder, ShortItem item)
            {
                holder.setImageResource(R.id.image, item.drawId);
                holder.setText(R.id.name, item.name);
            }
        };
        short_grid.setAdapter(commonAdapter);
        short_grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Reads the entry at the clicked position in shortData, the adapter's own list,
                // and dispatches on its type.
                int type = shortData.get(position).type;
                switch (type)
                {
                    case 0:
                        // The data-monitor right is checked again at click time, although the
                        // entry is only added when the right was held.
                        if (!RoleUtil.haveRight(getActivity(), "monitor"))
                        {
                            Toast.makeText(getActivity(), R.string.no_right, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        startActivity(new Intent(getActivity(), DataMonitorActivity.class));

                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), SoilTestOrderListActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), BelongSalesmanListActivity.class));
                        break;
                    case 11:
                        // Stores a new BaseQueryModel in ModelSingle before TrackActivity opens,
                        // so the shared model is reset for the track screen.
                        ModelSingle.getInstance().setModel(new BaseQueryModel());
                        startActivity(new Intent(getActivity(), TrackActivity.class));
                        break;
                    case 10:
                        startActivity(new Intent(getActivity(), AccountListActivity.class));
                        break;
                    case 8:
                        startActivity(new Intent(getActivity(), ProductKnowledgeActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("type", 0));
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(), MyDistributorActivity.class));
                        break;
                    case 12:
                        startActivity(new Intent(getActivity(), StockReportActivity.class));
                        break;
                    case 13:
                        startActivity(new Intent(getActivity(), FundReportActivity.class));
                        break;
                    case 14:
                        startActivity(new Intent(getActivity(), NoteSendActivity.class));
                        break;
                    case 15:
                        startActivity(new Intent(getActivity(), NoteCheckListActivity.class));
                        break;
                    case 16:
                        startActivity(new Intent(getActivity(), DistributorListActivity.class));
                        break;
                    case 17:
                        startActivity(new Intent(getActivity(), ADGoodsListFragActivity.class));
                        break;
                    case 18:
                        startActivity(new Intent(getActivity(), CustomerRemainderActivity.class));
                        break;
                    case 19:
                        startActivity(new Intent(getActivity(), CustomerStatementActivity.class));
                        break;
                    case 20:
                        // Opens the admin book list with key "formula" and the soil-test name as
                        // its title.
                        startActivity(new Intent(getActivity(), BookListAdminActivity.class).putExtra("key", "formula").putExtra("name", "测土配方"));
                        break;
                    case 21:
                        startActivity(new Intent(getActivity(), ContactsActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Adds the target-progress page when the server reports the yearly completion entry, then
     * attaches the pager adapter. Users whose type is "2" return before any request, so this
     * method attaches no adapter for them.
     */
    private void initObjective()
    {
        if ("2".equals(user.getSysUser().getUserType()))
        {
            return;
        }
        JSONObject obj = new JSONObject();
        obj = MyHttpUtil.getJsonObjWithLogin(getActivity(), obj);
        new DataManager(getContext()).loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/eb/target/progress", obj.toString()).subscribe(new HttpSubscriber<String>()
        {
            @Override
            public void onNext(String s)
            {
                DealerTargetProgressResponse targetProgressResponse = new Gson().fromJson(s, DealerTargetProgressResponse.class);
                if (targetProgressResponse.getStatus() == 0)
                {
                    if (targetProgressResponse.getData() != null)
                    {
                        for (DealerTargetProgressResponse.DataBean dataBean : targetProgressResponse.getData())
                        {
                            // Only the first entry with this label is used. Its page and the
                            // "我的目标" title are inserted at index 0 of both lists, keeping them
                            // aligned.
                            if ("全年目标完成情况".equals(dataBean.getType()))
                            {
                                fragments.add(0, new HomeObjectiveFragment(dataBean));
                                titles.add(0, "我的目标");
                                break;
                            }
                        }
                    }
                }
                else
                {
                    ToastUtils.showShort(targetProgressResponse.getMsg());
                }
                // Reached for both success and failure statuses, so the pager gets the five base
                // pages, or six with the target page first. The onError path does not attach it.
                myPager.setAdapter(new TabPagerAdapter(getFragmentManager(), fragments, titles));
                myTab.setupWithViewPager(myPager);
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
                dialog.dismiss();
                ToastUtils.showShort(R.string.error_500);
            }
        });
    }
}
