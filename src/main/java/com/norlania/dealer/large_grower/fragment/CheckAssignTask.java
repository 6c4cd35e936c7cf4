/*
 * Sets up the shared check-assign form fragment for a large grower. After the base onCreate runs,
 * it sets the save endpoint and takes the grower id from the host LargeGrowerCheckActivity.
 */
package com.norlania.dealer.large_grower.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseCheckAssignFrag;
import com.norlania.dealer.large_grower.LargeGrowerCheckActivity;

//业务检查任务书(核单任务)
public class CheckAssignTask extends BaseCheckAssignFrag {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //接口地址
        url = "https://api.dealer.example/prod-api/appdealer/api/bigfarmers/save_bigFarmersVisitCheck";
        //大户的id
        id = ((LargeGrowerCheckActivity)getActivity()).mBigfarmerID;
    }
}
