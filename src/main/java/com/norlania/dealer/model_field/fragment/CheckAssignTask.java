/*
 * Points the inherited check-assignment fragment at the model-field check save endpoint and at the
 * field id held by the hosting activity.
 */
package com.norlania.dealer.model_field.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseCheckAssignFrag;
import com.norlania.dealer.model_field.ModelFieldCheckActivity;

public class CheckAssignTask extends BaseCheckAssignFrag {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = "https://dealer-api.example/prod-api/appdealer/api/modelfield/check/save";
        // The cast needs the host to be a ModelFieldCheckActivity.
        id = ((ModelFieldCheckActivity)getActivity()).modelFieldId;

    }
}
