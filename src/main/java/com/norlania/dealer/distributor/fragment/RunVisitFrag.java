/*
 * Running-data tab for the visit screen. It takes the distributor from the hosting
 * DistributorVisitFragActivity before RunFrag builds its view.
 */
package com.norlania.dealer.distributor.fragment;

import android.os.Bundle;

import com.norlania.dealer.distributor.DistributorVisitFragActivity;

public class RunVisitFrag extends RunFrag {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DistributorVisitFragActivity activity = (DistributorVisitFragActivity)getActivity();
        distributor = activity.distributor;
    }
}
