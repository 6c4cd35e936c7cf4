/*
 * Collects a six-question distributor check form and posts it as one save request. onCreate takes
 * the hosting DistributorCheckFragActivity, which supplies the distributor id on save and receives
 * save_check_info once the server accepts it. onCreateView inflates the layout once, and initView
 * wires the submit button and two radio listeners that show or hide the remark panels. save()
 * reads every group in a fixed order and stops at the first unanswered one. It then builds the
 * JSON body, shows a progress dialog and sends the request; both the success and error handlers
 * dismiss the dialog.
 */
package com.norlania.dealer.distributor.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.distributor.DistributorCheckFragActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.widget.MyRadioButton;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class CheckInfomationFrag extends Fragment {

    /**
     * Inflated once and kept across view recreation, so the form keeps what the user picked.
     */
    private View rootView;
    public CommonTabLayout parentTabLayout;
    /**
     * Set in onCreate; save() reads its distributor and writes its save_check_info flag.
     */
    private DistributorCheckFragActivity parentActivity;

    private TextView btnSubmit;
    private LinearLayout linearLayout1,linearLayout2;
    /**
     * Each pair holds the two answers for one question, and save() maps the checked one to "1" or
     * "0".
     */
    private MyRadioButton radioDeliveryOrderQualified,radioDeliveryOrderUnqualified,
            radioPolicyComplete,radioPolicyNotComplete,
            radioStorehouseChecked,radioStorehouseUnchecked,
            radioNoSalesman,radioHasSalesman,
            radioPerformanceChecked,radioPerformanceUnchecked,
            radioHasCashTransaction,radioHasNotCashTransaction;
    /**
     * Free-text remarks for the policy and cash questions; their panels are linearLayout1 and
     * linearLayout2.
     */
    private EditText edPolicyComplete,edMoneyComeBack;
    private RadioGroup radiogroup0,radiogroup1,radiogroup2,radiogroup3,radiogroup4,radiogroup5;

    /**
     * Shown while the save request runs and dismissed in onNext or onError.
     */
    private Dialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView runs only on the first call, so listeners are never attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_distributor_check_info, null);
            initView();
        }
        // A view can have only one parent, so a cached view still attached to an earlier container
        // is detached here; returning it attached would make the framework throw when adding it
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to DistributorCheckFragActivity; hosting it in any other
        // activity throws ClassCastException here.
        parentActivity = (DistributorCheckFragActivity)getActivity();
        parentTabLayout = parentActivity.tabLayout;
    }

    private void initView(){
        btnSubmit = (TextView) rootView.findViewById(R.id.btnSubmit);
        radiogroup0 = (RadioGroup) rootView.findViewById(R.id.radiogroup0);
        radiogroup1 = (RadioGroup) rootView.findViewById(R.id.radiogroup1);
        radiogroup2 = (RadioGroup) rootView.findViewById(R.id.radiogroup2);
        radiogroup3 = (RadioGroup) rootView.findViewById(R.id.radiogroup3);
        radiogroup4 = (RadioGroup) rootView.findViewById(R.id.radiogroup4);
        radiogroup5 = (RadioGroup) rootView.findViewById(R.id.radiogroup5);
        edPolicyComplete = (EditText) rootView.findViewById(R.id.edPolicyComplete);
        edMoneyComeBack =(EditText) rootView.findViewById(R.id.edMoneyComeBack);
        linearLayout1 = (LinearLayout) rootView.findViewById(R.id.linerlayout1);
        linearLayout2 = (LinearLayout)rootView.findViewById(R.id.linerlayout2);
        radioDeliveryOrderQualified = (MyRadioButton) rootView.findViewById(R.id.radioDeliveryOrderQualified);
        radioDeliveryOrderUnqualified = (MyRadioButton)rootView.findViewById(R.id.radioDeliveryOrderUnqualified);
        radioPolicyComplete = (MyRadioButton) rootView.findViewById(R.id.radioPolicyComplete);
        radioPolicyNotComplete = (MyRadioButton) rootView.findViewById(R.id.radioPolicyNotComplete);
        radioStorehouseChecked = (MyRadioButton) rootView.findViewById(R.id.radioStorehouseChecked);
        radioStorehouseUnchecked = (MyRadioButton)rootView.findViewById(R.id.radioStorehouseUnchecked);
        radioNoSalesman = (MyRadioButton) rootView.findViewById(R.id.radioNoSalesman);
        radioHasSalesman = (MyRadioButton) rootView.findViewById(R.id.radioHasSalesman);
        radioPerformanceChecked = (MyRadioButton)rootView.findViewById(R.id.radioPerformanceChecked);
        radioPerformanceUnchecked = (MyRadioButton) rootView.findViewById(R.id.radioPerformanceUnchecked);
        radioHasCashTransaction = (MyRadioButton)rootView.findViewById(R.id.radioHasCashTransaction);
        radioHasNotCashTransaction = (MyRadioButton)rootView.findViewById(R.id.radioHasNotCashTransaction);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        // The policy remark panel is visible only while the "complete" answer is checked, and it
        // hides as soon as that button becomes unchecked.
        radioPolicyComplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    linearLayout1.setVisibility(View.VISIBLE);
                }
                else{
                    linearLayout1.setVisibility(View.GONE);
                }
            }
        });
        // The same rule applies to the cash-transaction remark panel, driven by the "has cash
        // transaction" button.
        radioHasCashTransaction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    linearLayout2.setVisibility(View.VISIBLE);
                }
                else{
                    linearLayout2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Validates, builds and posts the check; any early return shows a toast and sends nothing.
     */
    private void save(){
        // Both remarks are read whatever the panels' visibility, so text typed before a panel was
        // hidden is still sent.
        String s0 = edPolicyComplete.getText().toString();
        String s1 = edMoneyComeBack.getText().toString();
        String p0,p1,p2,p3,p4,p5;//出货单状态，政策，库房，属地化业务员，绩效，现金往来
        // Groups are checked in form order and only the first unanswered one is reported; with the
        // first two answered and storehouse blank, the user sees only the storehouse prompt.
        if (radioDeliveryOrderQualified.isChecked()){
            p0 = "1";
        }else if (radioDeliveryOrderUnqualified.isChecked()){
            p0 = "0";
        }else {
            Toast.makeText(parentActivity,"请选择出货单状态",Toast.LENGTH_SHORT).show();
            return;
        }
        if (radioPolicyComplete.isChecked()){
            p1 = "1";
        }else if (radioPolicyNotComplete.isChecked()){
            p1 = "0";
        }else {
            Toast.makeText(parentActivity,"请选择政策状态",Toast.LENGTH_SHORT).show();
            return;
        }
        if (radioStorehouseChecked.isChecked()){
            p2 = "1";
        }else if (radioStorehouseUnchecked.isChecked()){
            p2 = "0";
        }else {
            Toast.makeText(parentActivity,"请选择库房状态",Toast.LENGTH_SHORT).show();
            return;
        }
        // This mapping keeps "1" meaning present: no salesman gives "0" and has salesman gives
        // "1".
        if (radioNoSalesman.isChecked()){
            p3 = "0";
        }else if (radioHasSalesman.isChecked()){
            p3 = "1";
        }else {
            Toast.makeText(parentActivity,"请选择属地化业务员状态",Toast.LENGTH_SHORT).show();
            return;
        }
        if (radioPerformanceChecked.isChecked()){
            p4 = "1";
        }else if (radioPerformanceUnchecked.isChecked()){
            p4 = "0";
        }else {
            Toast.makeText(parentActivity,"请选择绩效配合状态",Toast.LENGTH_SHORT).show();
            return;
        }
        if (radioHasCashTransaction.isChecked()){
            p5 = "1";
        }else if (radioHasNotCashTransaction.isChecked()){
            p5 = "0";
        }else {
            Toast.makeText(parentActivity,"请选择现金往来状态",Toast.LENGTH_SHORT).show();
            return;
        }
        Log.v("wwwwwww",s0);
        // Example: qualified, policy not complete, storehouse checked, has salesman, performance
        // unchecked and no cash give chdCheck "1", zcCheck "0", kfCheck "1", sdywyCheck "1",
        // jxphCheck "0" and xjwlCheck "0". The two remarks follow as typed, possibly empty.
        JSONObject obj = new JSONObject();
        try {
            obj.put("id",parentActivity.distributor.getId());
            obj.put("chdCheck",p0);
            obj.put("zcCheck",p1);
            obj.put("kfCheck",p2);
            obj.put("sdywyCheck",p3);
            obj.put("jxphCheck",p4);
            obj.put("xjwlCheck",p5);
            obj.put("zcRemark",s0);
            obj.put("xjwlRemark",s1);

            // The request body is what MyHttpUtil.getJsonObjWithLogin returns for the check
            // object, not the object itself.
            JSONObject param =  MyHttpUtil.getJsonObjWithLogin(getActivity(),obj);
            // The dialog is shown before subscribing, so it stays up for the whole request.
            dialog = ProgressUtil.createDialog(parentActivity,"正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(getActivity());
            Observable<String> observ = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dealer/save_dealerVisitCheck1",param.toString());
            Log.e("zmx",obj.getString("zcRemark"));
            observ.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    // The response is parsed only as BaseResponse, and only its status is used.
                    BaseResponse base = new Gson().fromJson(s,BaseResponse.class);
                    // Only status 0 counts as saved. Any other status reports a failed save and
                    // leaves save_check_info unchanged.
                    if(base.getStatus() == 0){
                        Toast.makeText(parentActivity, "保存成功", Toast.LENGTH_SHORT).show();
                        parentActivity.save_check_info = true;
                    }else if (getActivity() != null){
                        Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Throwable e) {
                    dialog.dismiss();
                    // The base handler runs first; the generic error toast follows only if the
                    // fragment is still attached.
                    super.onError(e);
                    if (getActivity() != null){
                        Toast.makeText(getActivity(),R.string.error_500,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            // A JSON error is only printed; no toast is shown and save_check_info stays unchanged.
            e.printStackTrace();
        }
    }
}
