/*
 * Shows three order counts for the logged-in dealer and links to the order list and the new-order
 * screen. onCreateView registers with the default EventBus and calls initView, which binds the
 * labels and buttons and starts the first request. getInfo posts the dealer id with the login
 * fields and, on status 0, writes the applied, unsent and sent counts into the three labels; any
 * other status shows the reply's msg. A MessageEvent with msg 3 and obj text "refresh" reloads,
 * and onDestroyView unregisters.
 */
package com.norlania.dealer.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.eventbus.MessageEvent;
import com.norlania.dealer.models.IndexOrderResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.order.AddOrderActivity;
import com.norlania.dealer.order.OrderListActivity;
import com.norlania.dealer.util.MyHttpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeOrderFragment extends Fragment {

    private TextView tvOrderNum, tvNotOut, tvOuted;
    private View view;
    private boolean isCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_order, container, false);
        // Paired with unregister in onDestroyView, so refresh events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    private void initView() {
        tvOrderNum = view.findViewById(R.id.tvOrderNum);
        tvNotOut = view.findViewById(R.id.tvNotOut);
        tvOuted = view.findViewById(R.id.tvOuted);

        view.findViewById(R.id.btnDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OrderListActivity.class));
            }
        });

        view.findViewById(R.id.btnOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddOrderActivity gets the boolean extra fromHome set to true; the order list
                // button above passes no extras.
                startActivity(new Intent(getActivity(), AddOrderActivity.class).putExtra("fromHome", true));
            }
        });

        // The first load runs once the labels are bound, because the callback writes into them.
        getInfo();
    }

    private void getInfo() {
        // The stored user is read on every call, so a reload after a refresh event uses whoever is
        // stored then.
        User userInfo = UserSingle.getInstance().getUser(getActivity());
        JSONObject params = new JSONObject();
        try {
            // The user's dealer, as the balance and statement requests send it.
            params.put("dealerId", userInfo.getSysUser().getDealer());

            String auth = "https://dealer-api.example/prod-api/" + "appdealer/api/report/indexOrderOverview";
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), params);
            new DataManager(getContext())
                    .loadPostJsonInfoWithJson(auth, jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {

                            // IndexOrderResponse carries status, msg and the counts, so this
                            // single parse serves both branches.
                            IndexOrderResponse indexOrderRes = new Gson().fromJson(result, IndexOrderResponse.class);
                            if (indexOrderRes.getStatus() == 0) {
                                // applyNumber, unSendNumber and sendNumber fill tvOrderNum,
                                // tvNotOut and tvOuted respectively, each through String.valueOf
                                // with no formatting.
                                tvOrderNum.setText(String.valueOf(indexOrderRes.getData().getApplyNumber()));
                                tvNotOut.setText(String.valueOf(indexOrderRes.getData().getUnSendNumber()));
                                tvOuted.setText(String.valueOf(indexOrderRes.getData().getSendNumber()));
                            } else {
                                // Prefixing "" turns a null msg into the text "null".
                                ToastUtils.showShort("" + indexOrderRes.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On failure the counts already on screen stay and only the error_500
                            // toast appears.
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
        // the counts.
        if (event.getMsg() == 3 && "refresh".equals(event.getObj().toString())) {
            getInfo();
        }
    }
}
