/*
 * Configures the shared check-assignment fragment for a blank-village check by taking the village
 * id and dealer from the hosting activity and setting the save endpoint.
 */
package com.norlania.dealer.empty_area.fragment;

import android.os.Bundle;

import com.norlania.dealer.empty_area.EmptyAreaCheckFragActivity;
import com.norlania.dealer.fragment.BaseCheckAssignFrag;

public class EmptyAreaCheckAssignTaskFrag extends BaseCheckAssignFrag {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both casts need the host to be EmptyAreaCheckFragActivity; any other host throws
        // ClassCastException.
        id = ((EmptyAreaCheckFragActivity) getActivity()).villageID;
        url = "https://dealer-api.example/prod-api/appdealer/api/blankVillage/save_blankVillageVisitCheck";
        map.put("kjDealer", ((EmptyAreaCheckFragActivity) getActivity()).kjDealer);
    }
}
