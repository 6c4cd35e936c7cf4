/*
 * Running-data tab for the check screen. It takes the distributor from the hosting
 * DistributorCheckFragActivity before RunFrag builds its view.
 */
package com.norlania.dealer.distributor.fragment;

import android.os.Bundle;

import com.norlania.dealer.distributor.DistributorCheckFragActivity;

public class RunCheckFrag extends RunFrag {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DistributorCheckFragActivity activity = (DistributorCheckFragActivity)getActivity();
        distributor = activity.distributor;
    }
}
