/*
 * Visit-record page of the distributor visit: onCreate copies the record id and visit count from
 * DistributorVisitFragActivity's static distributor and sets the save endpoint, leaving the rest
 * to BaseVisitFrag.
 */
package com.norlania.dealer.distributor.fragment;

import android.os.Bundle;

import com.norlania.dealer.distributor.DistributorVisitFragActivity;
import com.norlania.dealer.fragment.BaseVisitFrag;

/**
 * 拜访记录
 */
public class VisitRecardFrag extends BaseVisitFrag {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DistributorVisitFragActivity activity=(DistributorVisitFragActivity)getActivity();
        id= DistributorVisitFragActivity.distributor.getId();
        url= "https://dealer-api.example/prod-api/appdealer/api/dealer/save_dealerVisit2";
        visitTimes=DistributorVisitFragActivity.distributor.getVisitTimes();
    }
}
