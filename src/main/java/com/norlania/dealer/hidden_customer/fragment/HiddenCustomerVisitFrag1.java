/*
 * Sets up the shared BaseVisitFrag form for a potential customer, taking the id, visit type and
 * visit count from the host HiddenCustomerVisitActivity.
 */
package com.norlania.dealer.hidden_customer.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseVisitFrag;
import com.norlania.dealer.hidden_customer.HiddenCustomerVisitActivity;

public class HiddenCustomerVisitFrag1 extends BaseVisitFrag {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = ((HiddenCustomerVisitActivity) getActivity()).mHiddenCustomerID;

        // Type "1" selects the potential visit endpoint and "2" the dist one; this method assigns
        // url for those two values only.
        if (((HiddenCustomerVisitActivity) getActivity()).type.equals("1")){
            url = "https://api.dealer.example/prod-api/appdealer/api/potential/visit/save";
        }else if (((HiddenCustomerVisitActivity) getActivity()).type.equals("2")){
            url = "https://api.dealer.example/prod-api/appdealer/api/dist/potential/visit/save";
        }

        // Unlike the check form, the id key here has no ".id" suffix.
        key_id = "kjPotentialCustomers";
        visitTimes=((HiddenCustomerVisitActivity) getActivity()).visitTimes;

    }
}
