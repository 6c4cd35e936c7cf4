/*
 * Lists the dealer's ledger entries from the first day of the current year up to today, and opens
 * the full statement screen from a button. onCreateView registers with the default EventBus, then
 * initView builds the progress dialog and fixes the date range, and initList starts the request
 * and binds the shared data list to a CommonAdapter. getInfo posts the dealer id and both dates
 * with the login fields and, on status 0, replaces data in place and notifies the adapter. A
 * MessageEvent with msg 3 and obj text "refresh" reloads with the same range, and onDestroyView
 * unregisters.
 */
package com.norlania.dealer.team;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.customer_statement.CustomerStatementInfoActivity;
import com.norlania.dealer.eventbus.MessageEvent;
import com.norlania.dealer.models.CustomerStateInfo;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTransitionDetailsFragment extends Fragment {

    private View view;
    private CommonAdapter<CustomerStateInfo.DataBean> commonAdapter;
    /**
     * Only cleared and refilled, never reassigned, so the list given to the adapter constructor is
     * the one that changes.
     */
    private List<CustomerStateInfo.DataBean> data = new ArrayList<>();
    /**
     * Both are set once in initView and not changed afterwards, so each refresh reuses the range
     * computed when the view was created.
     */
    private String startData, endData;
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_transition_details, container, false);
        // Paired with unregister in onDestroyView, so refresh events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        // initView must come first: it creates the dialog and the dates that getInfo, started from
        // initList, uses right away.
        initView();
        initList();
        return view;
    }

    private void initView() {
        dialog = ProgressUtil.createDialog(getActivity(), "请稍后");

        // endData is today formatted as yyyy-MM-dd, and startData joins the current year with
        // "-01-01", so both dates share one pattern and the range starts on the first day of this
        // year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        endData = dateFormat.format(new Date());
        startData = Calendar.getInstance().get(Calendar.YEAR) + "-01-01";

        view.findViewById(R.id.btnDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CustomerStatementInfoActivity.class));
            }
        });
    }

    private void initList() {
        getInfo();
        ListView listView = view.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<CustomerStateInfo.DataBean>(getActivity(), data, R.layout.activity_customer_statement_info_item) {
            @Override
            public void convert(ViewHolder holder, final CustomerStateInfo.DataBean dataBean) {
                // getSgtxt fills txtSummary and getBudat fills txtDate; the chained call works
                // because setText returns the holder.
                holder.setText(R.id.txtSummary, dataBean.getSgtxt()).
                        setText(R.id.txtDate, dataBean.getBudat());
                // One amount appears per row: a non-empty getHmbtr value is shown under the first
                // label, otherwise getSmbtr's value under the second, so getHmbtr wins when both
                // are set.
                if (!StringUtil.isEmpty(dataBean.getHmbtr())) {
                    holder.setText(R.id.labelP, "来款/元");
                    holder.setText(R.id.txtProceeds, dataBean.getHmbtr());
                } else {
                    holder.setText(R.id.labelP, "耗用/元");
                    holder.setText(R.id.txtProceeds, dataBean.getSmbtr());
                }
            }
        };
        listView.setAdapter(commonAdapter);
    }

    private void getInfo() {
        // Shown before the request and dismissed in both onNext and onError.
        dialog.show();
        User userInfo = UserSingle.getInstance().getUser(getActivity());
        JSONObject params = new JSONObject();
        try {
            params.put("dealerId", userInfo.getSysUser().getDealer());
            // Both dates go out as the yyyy-MM-dd strings built in initView.
            params.put("beginDate", startData);
            params.put("endDate", endData);

            String auth = "https://dealer-api.example/prod-api/" + "appdealer/api/report/dealerFiList";
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), params);
            new DataManager(getContext())
                    .loadPostJsonInfoWithJson(auth, jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {

                            // The dialog is dismissed before parsing, so it closes on a non-zero
                            // status too.
                            dialog.dismiss();
                            CustomerStateInfo customerStateInfoRes = new Gson().fromJson(result, CustomerStateInfo.class);
                            if (customerStateInfoRes.getStatus() == 0) {
                                // Cleared and refilled in place, so the adapter's list is the one
                                // updated; a reply with an empty array leaves the list empty.
                                data.clear();
                                data.addAll(customerStateInfoRes.getData());
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // Prefixing "" turns a null msg into the text "null".
                                ToastUtils.showShort("" + customerStateInfoRes.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            // On failure the rows already shown stay and only the error_500 toast
                            // appears.
                            ToastUtils.showShort(R.string.error_500);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Same refresh check as the other home fragments: msg 3 with obj text "refresh" reloads
        // with the unchanged date range.
        if (event.getMsg() == 3 && "refresh".equals(event.getObj().toString())) {
            getInfo();
        }
    }
}
