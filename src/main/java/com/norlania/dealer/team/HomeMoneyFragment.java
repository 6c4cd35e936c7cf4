/*
 * Shows the dealer's balance figures as of a chosen end date. onCreateView registers with the
 * default EventBus and calls initView, which binds the five amount labels and the date label, sets
 * the date to today in yyyy-MM-dd form and makes the first request. Tapping the date opens a time
 * picker; the chosen date is written back to the label and the request repeats, because getInfo
 * reads the end date from that label's text. A MessageEvent with msg 3 and obj text "refresh" also
 * repeats it, and onDestroyView unregisters.
 */
package com.norlania.dealer.team;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigtotoro.util.StringUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.eventbus.MessageEvent;
import com.norlania.dealer.models.CustomerInfo;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMoneyFragment extends Fragment {

    private TextView tvAvailableBalance, tvUnsettledExpenses,
            tvSecurityDeposit, tvAvailableRebates, tvOrderMoney;
    private View view;
    private Dialog dialog;
    /**
     * The label's text is the only place the selected end date is kept; getInfo sends it exactly
     * as displayed.
     */
    private TextView tvDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_money, container, false);
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    private void initView() {
        tvDate = view.findViewById(R.id.tvDate);
        tvSecurityDeposit = view.findViewById(R.id.tvSecurityDeposit);
        tvAvailableRebates = view.findViewById(R.id.tvAvailableRebates);
        tvAvailableBalance = view.findViewById(R.id.tvAvailableBalance);
        tvUnsettledExpenses = view.findViewById(R.id.tvUnsettledExpenses);
        tvOrderMoney = view.findViewById(R.id.tvOrderMoney);

        // Starts at today in the same yyyy-MM-dd pattern the picker writes, so the request always
        // receives one date format.
        tvDate.setText(StringUtil.getDateFormat(new Date(), "yyyy-MM-dd"));
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerBuilder build = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The label is updated before getInfo runs so the new request carries the
                        // picked date.
                        tvDate.setText(StringUtil.getDateFormat(date, "yyyy-MM-dd"));
                        getInfo();
                    }
                });
                build.setSubmitColor(getResources().getColor(R.color.theme_color));
                build.setCancelColor(getResources().getColor(R.color.theme_color));
                build.build().show();
            }
        });

        // The first load runs only after tvDate has its text, since getInfo reads it.
        getInfo();
    }

    private void getInfo() {
        // The stored user is read on every call, so each request uses the dealer id current at
        // that moment.
        User userInfo = UserSingle.getInstance().getUser(getActivity());
        JSONObject params = new JSONObject();
        try {
            params.put("dealerId", userInfo.getSysUser().getDealer());
            // endDate is the label text itself, such as a value in yyyy-MM-dd form set at startup
            // or by the picker.
            params.put("endDate", tvDate.getText().toString());

            String auth = "https://dealer-api.example/prod-api/" + "appdealer/api/report/dealerBalance";
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), params);
            new DataManager(getContext())
                    .loadPostJsonInfoWithJson(auth, jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {

                            // The whole reply parses as CustomerInfo, which carries status, msg
                            // and the amounts, so one parse serves both branches.
                            CustomerInfo customerInfoRes = new Gson().fromJson(result, CustomerInfo.class);
                            if (customerInfoRes.getStatus() == 0) {
                                // The getter names differ from the label names; these five lines
                                // alone decide which amount lands in which label, each turned to
                                // text with String.valueOf and no number formatting.
                                tvSecurityDeposit.setText(String.valueOf(customerInfoRes.getData().getZbzj()));
                                tvAvailableRebates.setText(String.valueOf(customerInfoRes.getData().getBackPrice()));
                                tvAvailableBalance.setText(String.valueOf(customerInfoRes.getData().getKyyue()));
                                tvUnsettledExpenses.setText(String.valueOf(customerInfoRes.getData().getTranClosePrice()));
                                tvOrderMoney.setText(String.valueOf(customerInfoRes.getData().getZyyue()));
                            } else {
                                // Prefixing "" turns a null msg into the text "null".
                                ToastUtils.showShort("" + customerInfoRes.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On failure the labels keep the values they already showed and only
                            // the error_500 toast appears.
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
        // using the date currently in tvDate.
        if (event.getMsg() == 3 && "refresh".equals(event.getObj().toString())) {
            getInfo();
        }
    }
}
