/*
 * Shows the dealer's soil test orders in a pull-to-refresh, paged list and sends row and toolbar
 * actions to other screens. Every reload goes through refreshLayout: a pull or autoRefresh calls
 * load(false), which resets page to 1 and replaces data, while load-more calls load(true), which
 * asks for the next page and appends it. load posts the filters held in query plus the search
 * text, and the adapter renders data, which both share. The edit, filter, add and delete screens
 * are started for a result, and onActivityResult reloads the list when one of them returns
 * RESULT_OK.
 */
package com.norlania.dealer.soil_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.DeleteOrderActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.SoilTestOrder;
import com.norlania.dealer.models.SoilTestOrderListResponse;
import com.norlania.dealer.models.SoilTestingOrderSave;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SoilTestOrderListActivity extends BaseAppActivity implements View.OnClickListener{
    private ImageView back,book;
    private ImageView btn_add_order;
    private ImageView btn_filter;
    private ListView listView;
    private CommonAdapter<SoilTestOrder> commonAdapter;
    /**
     * Backing list of the adapter; load clears or extends it and then notifies the adapter, and
     * the row click handlers look orders up in it by position.
     */
    private List<SoilTestOrder> data = new ArrayList<>();
    /**
     * Number of the last page requested, starting at 1; load(true) raises it before the request
     * and lowers it again when that page fails or comes back under another number.
     */
    private int page = 1;

    RefreshLayout refreshLayout;

    private final static int REQUEST_CODE_ADD_ORDER = 1001;
    private final static int REQUEST_CODE_MODIFY = 1001;
    private final static int REQUEST_CODE_FILTER = 1002;
    private String Payer;
    private TextView txtOrderState,txtOrderDate,txtOrderNumber,txtSalesman,txtPayer;
    private TextView txtDistributorName,txtPhone;
    private TextView btnSearch;
    /**
     * Filter criteria read by load; created in onCreate and handed to the filter screen through
     * ModelSingle.
     */
    private BaseQueryModel query;
    private EditText editContent;
    /**
     * Trimmed text of the search box, set only by search() and sent by load as searchTotal; null
     * until the first search.
     */
    private String search;

    //测土配肥
    private List<SoilTestingOrderSave> mSoilTestingOrderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soil_test_order_list);

        // query must exist before initList runs, because initList's autoRefresh leads straight
        // into load, which reads query's fields.
        query = new BaseQueryModel();
        initView();
        initBase();
        initList();
    }

    private void initView(){
        book=findViewById(R.id.book);
        book.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        btn_add_order = findViewById(R.id.btn_add_order);
        btn_filter = findViewById(R.id.btn_filter);

        btn_add_order.setOnClickListener(this);
        btn_filter.setOnClickListener(this);

        findViewById(R.id.btn_sort).setOnClickListener(this);

        editContent = findViewById(R.id.content);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
    }

    private void initList(){
        initRefreshLayout();

        listView = findViewById(R.id.list);
        // Each row binds one SoilTestOrder; missing text fields show "--", either through the
        // isNull helpers or through explicit null checks.
        commonAdapter = new CommonAdapter<SoilTestOrder>(this,data,R.layout.item_soil_test_order_list) {
            @Override
            public void convert(final ViewHolder holder, final SoilTestOrder soilTestOrder) {
                holder.setText(R.id.txtOrderStatus, StringUtil.isNull(soilTestOrder.getOrderStatus(),"--"));
                // Keeps only the first 11 characters of the order time as the date shown.
                holder.setText(R.id.txtOrderDate,soilTestOrder.getOrderTime().substring(0,11));
                holder.setText(R.id.txtOrderNumber, MyStringUtils.isNull(soilTestOrder.getOrderNo(),"--"));
                holder.setText(R.id.txtSalesman, MyStringUtils.isNull(soilTestOrder.getUserName(),"--"));
                if (soilTestOrder.getKjDealerName()!=null)
                holder.setText(R.id.txtDistributor, MyStringUtils.isNull(soilTestOrder.getKjDealerName(),"--"));
                else holder.setText(R.id.txtDistributor, "--");
                holder.setText(R.id.txtMoney, MyStringUtils.isNull(soilTestOrder.getAmount(),"--"));
                if (soilTestOrder.getBears()!=null)
                    holder.setText(R.id.txtPayer,soilTestOrder.getBears());
                else holder.setText(R.id.txtPayer, "--");

                // The mail recipient rows are shown or hidden on every bind, because a reused row
                // may still carry the visibility set for an earlier order.
                View view1 = holder.getConvertView().findViewById(R.id.layoutMailPerson);
                View view2 = holder.getConvertView().findViewById(R.id.layoutMailPhone);
                // Only "1" shows the mail rows; a null flag or any other value hides them.
                if(soilTestOrder.getMailReportFlag() != null){
                    if(soilTestOrder.getMailReportFlag().equals("1")){
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        if(soilTestOrder.getMailPerson() != null){
                            holder.setText(R.id.txtReciver, soilTestOrder.getMailPerson());
                        }else{
                            holder.setText(R.id.txtReciver, "--");
                        }
                        if(soilTestOrder.getMailMobile() != null){
                            holder.setText(R.id.txtReciverPhone, soilTestOrder.getMailMobile());
                        }else{
                            holder.setText(R.id.txtReciverPhone, "--");
                        }
                    }else{
                        view1.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                    }
                }else{
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                }
                holder.setText(R.id.txtContact, MyStringUtils.isNull(soilTestOrder.getContact(),"--"));
                holder.setText(R.id.txtPhone, MyStringUtils.isNull(soilTestOrder.getContactPhone(),"--"));
                holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row position is read back from the button's tag, which is set just
                        // after this listener, and is used to fetch the order from data.
                        int position = (int)view.getTag();
                        SoilTestOrder soilTestOrder = data.get(position);

                        // only the creator of the order may delete it
                        if (!UserSingle.getInstance().getUser(SoilTestOrderListActivity.this).getSysUser().getUserName().equals(soilTestOrder.getUserId())) {
                            Toast.makeText(mContext, "非自己创建订单，不能删除", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Orders whose status is 已受理 or 生成报告 cannot be deleted; any other status,
                        // or no status at all, opens the delete screen with the order number, the
                        // amount and the type soiltest.
                        if (soilTestOrder.getOrderStatus() != null){
                            if (soilTestOrder.getOrderStatus().equals("已受理")||soilTestOrder.getOrderStatus().equals("生成报告")){
                                Toast.makeText(mContext, "订单已受理，不能删除", Toast.LENGTH_SHORT).show();
                                return;
                            }else {
                                // Started for a result: a confirmed delete reloads this list.
                                startActivityForResult(new Intent(SoilTestOrderListActivity.this, DeleteOrderActivity.class).putExtra("id",soilTestOrder.getOrderNo()).putExtra("money",soilTestOrder.getAmount()).putExtra("type","soiltest"), REQUEST_CODE_FILTER);

                            }
                        }else {
                            startActivityForResult(new Intent(SoilTestOrderListActivity.this, DeleteOrderActivity.class).putExtra("id",soilTestOrder.getOrderNo()).putExtra("money",soilTestOrder.getAmount()).putExtra("type","soiltest"), REQUEST_CODE_FILTER);
                       }
                    }
                });
                // Tags the delete button with this row's position so the listener above can find
                // its order.
                holder.setTag(R.id.btn_delete,holder.getPosition());

                holder.setOnClickListener(R.id.btn_modify, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                            int position = (int)view.getTag();
                            SoilTestOrder soilTestOrder =  data.get(position);

                        // only the creator of the order may edit it
                        if (!UserSingle.getInstance().getUser(SoilTestOrderListActivity.this).getSysUser().getUserName().equals(soilTestOrder.getUserId())) {
                            Toast.makeText(mContext, "非自己创建订单，不能编辑", Toast.LENGTH_SHORT).show();
                            return;
                        }

                          // Edit is offered only for a non-null status other than 已受理 or 生成报告; the
                          // order is handed to the edit screen through ModelSingle, with its
                          // number as modifyNo and state "1".
                          if (soilTestOrder.getOrderStatus() != null){
                                 if (soilTestOrder.getOrderStatus().equals("已受理")||soilTestOrder.getOrderStatus().equals("生成报告")){
                                     Toast.makeText(mContext, "订单已受理，不能编辑", Toast.LENGTH_SHORT).show();
                                     return;
                                 }else {
                                     ModelSingle.getInstance().setModel(soilTestOrder);
                                     startActivityForResult(new Intent(SoilTestOrderListActivity.this,AddSoilTestOrderActivity.class).putExtra("modifyNo",soilTestOrder.getOrderNo()).putExtra("state","1"),REQUEST_CODE_MODIFY);

                                 }
                             }

                    }
                });
                // Tags the edit button with this row's position for the listener above.
                holder.setTag(R.id.btn_modify,holder.getPosition());

                holder.setOnClickListener(R.id.btn_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int)view.getTag();
                        SoilTestOrder soilTestOrder =  data.get(position);
                        // Details are open to every row, with no creator or status check, and the
                        // screen receives only the order number.
                        startActivity(new Intent(SoilTestOrderListActivity.this,SoilTestOrderInfoActivity.class).putExtra("orderNo",soilTestOrder.getOrderNo()));
                    }
                });
                holder.setTag(R.id.btn_info,holder.getPosition());
            }
        };

        listView.setAdapter(commonAdapter);

        // Starts the first load, because the refresh layout's refresh callback calls load(false).
        refreshLayout.autoRefresh();
    }

    /**
     * Requests one page of orders with the current filters; loadMore true asks for the page after
     * the current one and appends it, while false reloads from page 1 and replaces data.
     */
    private void load(final boolean loadMore){

        if(loadMore){
            page++;
        }else{
            page = 1;
        }
        // Remembers which page this call asked for. Example: with pages 1 and 2 shown, a load-more
        // sets page and requestPage to 3; if the server answers with pageNo 2, those rows are
        // dropped and page goes back to 2, so the next load-more asks for 3 again.
        final int requestPage = page;

        JSONObject jsonObject = new JSONObject();

        try{

            // Organisation levels are sent only when set; every other filter is always sent, as an
            // empty string when it is unset.
            if (query.org0 != null)
                jsonObject.put("searchOfficeHead", query.org0.getId());
            if (query.org1 != null)
                jsonObject.put("searchOfficeBranch", query.org1.getId());
            if (query.org2 != null)
                jsonObject.put("searchOfficeDepartment", query.org2.getId());
            if (query.org3 != null)
                jsonObject.put("businessMaster", query.org3.getId());

            if (query.orderNum != null)
                jsonObject.put("orderNo", query.orderNum);
            else jsonObject.put("orderNo", "");
            if (query.status != null)
                jsonObject.put("orderStatus", query.status.getValue());
            else jsonObject.put("orderStatus", "");
            if (query.startTime != null)
                jsonObject.put("beginOrderTime", query.startTime);
            else jsonObject.put("beginOrderTime", "");
            if (query.endTime != null)
                jsonObject.put("endOrderTime", query.endTime);
            else jsonObject.put("endOrderTime", "");
            if (query.growerName != null)
                jsonObject.put("contact", query.growerName);
            else jsonObject.put("contact", "");
            if (query.growerTel != null)
                jsonObject.put("contactPhone", query.growerTel);
            else jsonObject.put("contactPhone", "");
            jsonObject.put("searchTotal", search);
            // At this point page still equals requestPage, so the request asks for the page this
            // call claimed.
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);

           // The filter object is passed through MyHttpUtil.getJsonObjWithLogin, and the result is
           // posted as a JSON string.
           JSONObject jonUser = MyHttpUtil.getJsonObjWithLogin(this,jsonObject);
           new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/soilOrder/get_orderList",jonUser.toString())
                   .subscribe(new HttpSubscriber<String>(){
                       @Override
                       public void onNext(String jsonStr) {

                           // Both finish calls run whichever kind of load started this request, so
                           // the spinner stops in either case.
                           refreshLayout.finishRefresh();
                           refreshLayout.finishLoadMore();

                           // A status of 0 marks success; only then is the body parsed a second
                           // time as SoilTestOrderListResponse.
                           BaseResponse baseResponse = new Gson().fromJson(jsonStr, BaseResponse.class);

                           if(baseResponse.getStatus() == 0){

                               SoilTestOrderListResponse soilTestOrderListResponse = new Gson().fromJson(jsonStr, SoilTestOrderListResponse.class);

                               if(loadMore){
                                   // A loaded page is appended only if its pageNo matches the page
                                   // this call asked for. Other pages are dropped rather than
                                   // added out of order, and the page steps back unless a refresh
                                   // has reset it meanwhile.
                                   if(soilTestOrderListResponse.getPage().getPageNo() == page){
                                       data.addAll(soilTestOrderListResponse.getData());
                                   }else if(page == requestPage){
                                       page--;
                                   }
                               }else{
                                   // A refresh replaces all rows, so afterwards data holds only
                                   // the page just returned.
                                   data.clear();
                                   data.addAll(soilTestOrderListResponse.getData());
                               }

                               commonAdapter.notifyDataSetChanged();
                           }else{
                               // A failed load-more gives back the page it claimed, so the next
                               // attempt asks for the same page; a failed refresh leaves the
                               // current rows in place.
                               if(loadMore){
                                   page--;
                               }
                               Toast.makeText(SoilTestOrderListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                           }
                       }

                       @Override
                       public void onError(Throwable ex) {
                           super.onError(ex);
                           // Request errors end the spinners and undo the page step in the same
                           // way as a non-zero status.
                           refreshLayout.finishRefresh();
                           refreshLayout.finishLoadMore();
                           if(loadMore){
                               page--;
                           }
                           Toast.makeText(SoilTestOrderListActivity.this,R.string.error_500,Toast.LENGTH_SHORT).show();
                       }
                   });

        }catch (Exception ex){
            // An exception thrown before the request is posted is only printed, so no request goes
            // out and neither finish call runs.
            ex.printStackTrace();
        }
    }

    /**
     * Connects both gestures of the refresh layout to load: pull-to-refresh reloads page 1, and
     * load-more fetches the next page.
     */
    private void initRefreshLayout(){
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK triggers a reload; a screen that returns any other result leaves the list
        // as it is.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_CODE_ADD_ORDER) {
                // The new order is taken from ModelSingle as a SoilTestingOrderSave and kept in
                // mSoilTestingOrderList before the list reloads.
                SoilTestingOrderSave soilTestingOrderSave = new SoilTestingOrderSave();
                soilTestingOrderSave = (SoilTestingOrderSave) ModelSingle.getInstance().getModel();
                mSoilTestingOrderList.add(soilTestingOrderSave);
                refreshLayout.autoRefresh();
            }

            // Both the filter screen and the delete screen return with this code, so either of
            // them reloads the list from page 1.
            if(requestCode == REQUEST_CODE_FILTER){
                refreshLayout.autoRefresh();
            }
            if (requestCode == REQUEST_CODE_MODIFY){
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // R.id.btn_sort also sends clicks here, but it reaches default and does nothing.
        switch (view.getId()){
            case R.id.book: startActivity(new Intent(this, com.norlania.dealer.book.BookListActivity.class).putExtra("key", "formula").putExtra("name", "测土配方")); break;
            case R.id.back:
                finish();
                break;

            case R.id.btn_add_order:
                // The add screen receives addOrder as an extra, and its result is matched against
                // REQUEST_CODE_ADD_ORDER.
                startActivityForResult(new Intent(this, AddSoilTestOrderActivity.class).putExtra("addOrder","addOrder"), REQUEST_CODE_ADD_ORDER);
                break;

                // The default branch sits before the last two cases; the order of cases does not
                // affect matching, so btn_filter and btn_search still reach their own cases.
                default:
                    break;

            case R.id.btn_filter:
                // query is handed over through ModelSingle before the filter screen opens, and the
                // list reloads with query when that screen returns RESULT_OK.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(this, SoilTestOrderListFilterActivity.class), REQUEST_CODE_FILTER);
                break;

            case R.id.btn_search:
                search();
                break;
        }
    }

    /**
     * Stores the trimmed box text as search, hides the keyboard and reloads from page 1, so load
     * sends the new text as searchTotal.
     */
    private void search(){
        search = editContent.getText().toString().trim();

        DeviceUtil.hideKeyBoard(editContent, SoilTestOrderListActivity.this);

        refreshLayout.autoRefresh();
    }
}
