/*
 * Shows one team member's profile and task tabs. onCreate inflates the layout, runs initBase and
 * initView, then calls getInfo. getInfo posts the userId Intent extra to the salesman endpoint
 * and, on status 0, stores the member in userInfo, fills the header text views and builds the task
 * tabs. The button handlers set up in initView read userInfo from that response, so most of them
 * ignore clicks until it has arrived. initView must run before getInfo, because getInfo shows the
 * progress dialog that initView creates.
 */
package com.norlania.dealer.team;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.TabPagerAdapter;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.MemberInfoResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.tasks.AddTaskActivity;
import com.norlania.dealer.tasks.fragment.MyTaskFinishedFrag;
import com.norlania.dealer.tasks.fragment.MyTaskUnfinishedFrag;
import com.norlania.dealer.track.TrackActivity;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.widget.CircleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 成员信息
 */
public class MemberInfoActivity extends BaseAppActivity {

    /**
     * Stays null until a status-0 response with non-null data arrives; the visit-record,
     * trajectory and delete handlers return early while it is null.
     */
    private User.UserBean userInfo;
    private CircleTextView tvLastName;
    private TextView tvName, tvPhone, tvVisitNum, tvTaskNum;
    private Dialog dialog;
    private TabLayout tlTask;
    private ViewPager vpTask;
    /**
     * One instance is reused across trajectory clicks; only businessMasterId is overwritten before
     * it is handed on.
     */
    private BaseQueryModel query = new BaseQueryModel();

    /* 选中的接受人 */
    public String taskReceive = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        initBase();
        initView();
        // Must come after initView, since getInfo calls dialog.show() on the dialog created there.
        getInfo();
    }

    /**
     * @category 获取信息
     */
    private void getInfo() {
        // Both onNext and onError dismiss the dialog shown here.
        dialog.show();
        JSONObject object = new JSONObject();
        try {
            // If the launching Intent has no userId extra, getStringExtra returns null, and
            // org.json's put with a null value stores no userId key.
            object.put("userId", getIntent().getStringExtra("userId"));
            // The request body is whatever getJsonObjWithLogin builds from this context and the
            // userId object.
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(MemberInfoActivity.this, object);
            DataManager dm = new DataManager(this);
            dm.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/saleman/get", jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String response) {
                            dialog.dismiss();
                            // The response is parsed twice: first as the generic BaseResponse to
                            // read status and msg, then as MemberInfoResponse only when the status
                            // is 0.
                            BaseResponse res = new Gson().fromJson(response, BaseResponse.class);
                            if (res.getStatus() == 0) {
                                MemberInfoResponse user = new Gson().fromJson(response, MemberInfoResponse.class);
                                userInfo = user.getData();
                                if (userInfo != null){
                                    // Keeps the member's userName in the public taskReceive field.
                                    taskReceive = userInfo.getUserName();

                                    // The avatar shows the first character of the nickname, so
                                    // "Wang" gives "W"; a null or empty nickname gives an empty
                                    // avatar.
                                    tvLastName.setText(StringUtils.isEmpty(userInfo.getNickName()) ? "" : userInfo.getNickName().substring(0, 1));
                                    // Each field passes through MyStringUtils.isNull with an
                                    // empty-string fallback.
                                    tvName.setText(MyStringUtils.isNull(userInfo.getNickName(), ""));
                                    tvPhone.setText(MyStringUtils.isNull(userInfo.getPhonenumber(), ""));
                                    tvVisitNum.setText(MyStringUtils.isNull(userInfo.getTotalVisit(), ""));
                                    tvTaskNum.setText(MyStringUtils.isNull(userInfo.getTotalTask(), ""));
                                    // Tabs are built only after a successful load, so a failed
                                    // request leaves the pager without an adapter.
                                    initTab();
                                }
                            } else {
                                // The "" + prefix turns a null msg into the text "null" rather
                                // than throwing.
                                Toast.makeText(MemberInfoActivity.this, "" + res.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            // Network and parsing errors both show the generic error_500 string.
                            Toast.makeText(MemberInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @category 任务
     */
    private void initTab() {
        Bundle bundle = new Bundle();
        bundle.putString("taskState", "");
        List<Fragment> fragmentList = new ArrayList<>();
        // Fragment order must match the titles list: index 0 is the in-progress list and index 1
        // the finished list.
        fragmentList.add(new MyTaskUnfinishedFrag());
        fragmentList.add(new MyTaskFinishedFrag());
        List<String> titles = new ArrayList<>();
        titles.add("执行中");
        titles.add("已完成");
        vpTask.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titles));
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept alive.
        vpTask.setOffscreenPageLimit(0);
        // Tabs are generated from the pager's current adapter, so the adapter has to be set first.
        tlTask.setupWithViewPager(vpTask);
    }

    /**
     * @category 初始化
     */
    private void initView() {
        tvLastName = findViewById(R.id.tvLastName);
        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        tvVisitNum = findViewById(R.id.tvVisitNum);
        tvTaskNum = findViewById(R.id.tvTaskNum);
        tlTask = findViewById(R.id.tlTask);
        vpTask = findViewById(R.id.vpTask);

        // Created here so that getInfo, which runs right after initView, can show it.
        dialog = ProgressUtil.createDialog(this, "请稍后...");

        findViewById(R.id.btnVisitRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                // The visit list receives the member's userName under the "id" extra.
                startActivity(new Intent(MemberInfoActivity.this, TeamVisitListActivity.class).putExtra("id", userInfo.getUserName()));
            }
        });

        findViewById(R.id.btnPushTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MemberInfoActivity.this,
                        AddTaskActivity.class).putExtra("user", userInfo));
            }
        });
        // 查看轨迹
        findViewById(R.id.btnTrajectory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                // The query reaches TrackActivity through the ModelSingle singleton instead of the
                // Intent.
                query.businessMasterId = userInfo.getUserId();
                ModelSingle.getInstance().setModel(query);
                startActivity(new Intent(MemberInfoActivity.this, TrackActivity.class));
            }
        });
        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                // Opens the same visit list with the same "id" extra as the visit-record button.
                startActivity(new Intent(MemberInfoActivity.this, TeamVisitListActivity.class).putExtra("id", userInfo.getUserName()));
            }
        });
    }
}
