/*
 * Adapts the shared assign-task check fragment to a dealer. It takes the dealer id and the save
 * endpoint from the host DistributorCheckFragActivity, and it blocks saving until the host's
 * save_check_info flag is true.
 */
package com.norlania.dealer.distributor.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.norlania.dealer.distributor.DistributorCheckFragActivity;
import com.norlania.dealer.fragment.BaseCheckAssignFrag;

public class CheckAssignTaskFrag extends BaseCheckAssignFrag implements View.OnClickListener {

    private DistributorCheckFragActivity parentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a DistributorCheckFragActivity whose distributor is already set;
        // otherwise the cast or getId fails.
        parentActivity = (DistributorCheckFragActivity) getActivity();
        this.id=parentActivity.distributor.getId();
        url= "https://api.dealer.example/prod-api/appdealer/api/dealer/save_dealerVisitCheck2";

    }

    @Override
    public boolean stopSave() {
        // Returns true to block the save, with a prompt asking that the check info be finished
        // first, while save_check_info is false.
        if (!parentActivity.save_check_info) {
            Toast.makeText(parentActivity, "请先完成检核信息", Toast.LENGTH_SHORT).show();
        }
        return !parentActivity.save_check_info;
    }
}
