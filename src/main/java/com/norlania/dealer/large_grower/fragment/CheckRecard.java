/*
 * Points the shared check-record fragment at the large-grower check save endpoint and gives it the
 * grower id held by the host LargeGrowerCheckActivity, both set after the base onCreate.
 */
package com.norlania.dealer.large_grower.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseCheckRecord;
import com.norlania.dealer.large_grower.LargeGrowerCheckActivity;

public class CheckRecard extends BaseCheckRecord {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //大户的id
        id = ((LargeGrowerCheckActivity)getActivity()).mBigfarmerID;
        //接口地址
        url = "https://api.dealer.example/prod-api/appdealer/api/dist/bigfarmers/check/save";
    }
}
