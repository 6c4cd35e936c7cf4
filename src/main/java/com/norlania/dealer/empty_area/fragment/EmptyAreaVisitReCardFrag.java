/*
 * Configures the shared visit fragment for a blank village by reading the village id and dealer
 * from the host and setting the endpoint used when saving the second visit step.
 */
package com.norlania.dealer.empty_area.fragment;

import android.os.Bundle;

import com.norlania.dealer.empty_area.EmptyAreaVisitFragActivity;
import com.norlania.dealer.fragment.BaseVisitFrag;

public class EmptyAreaVisitReCardFrag extends BaseVisitFrag {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = ((EmptyAreaVisitFragActivity) getActivity()).villageID;
        url = "https://dealer-api.example/prod-api/appdealer/api/blankVillage/save_blankVillageVisit2";
        // Both casts need the host to be EmptyAreaVisitFragActivity, otherwise ClassCastException
        // is thrown.
        map.put("kjDealer", ((EmptyAreaVisitFragActivity) getActivity()).kjDealer);
    }
}
