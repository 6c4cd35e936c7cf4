/*
 * Configures the shared check-assignment fragment by setting its save endpoint, the record id
 * taken from the host activity, and the request key for that id.
 */
package com.norlania.dealer.hidden_customer.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseCheckAssignFrag;
import com.norlania.dealer.hidden_customer.HiddenCustomerCheckActivity;

public class HiddenCustomerCheckFrag1 extends BaseCheckAssignFrag {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url= "https://dealer-api.example/prod-api/appdealer/api/potential/check/save";
        id=((HiddenCustomerCheckActivity)getActivity()).mHiddenCustomerID;
        key_id="kjPotentialCustomers.id";
    }
}
