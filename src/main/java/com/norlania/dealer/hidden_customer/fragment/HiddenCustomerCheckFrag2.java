/*
 * Sets up the shared BaseCheckRecord form for a potential customer, using the id from
 * HiddenCustomerCheckActivity, the dist check save endpoint and the JSON key for that id.
 */
package com.norlania.dealer.hidden_customer.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseCheckRecord;
import com.norlania.dealer.hidden_customer.HiddenCustomerCheckActivity;

public class HiddenCustomerCheckFrag2 extends BaseCheckRecord {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = ((HiddenCustomerCheckActivity) getActivity()).mHiddenCustomerID;

        url = "https://api.dealer.example/prod-api/appdealer/api/dist/potential/check/save";
        // The id is sent under "kjPotentialCustomers.id", the same key the hidden-customer check
        // form uses.
        key_id = "kjPotentialCustomers.id";

    }
}
