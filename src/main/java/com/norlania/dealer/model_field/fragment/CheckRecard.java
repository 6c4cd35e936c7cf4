/*
 * Configures the inherited check-record fragment with the hosting ModelFieldCheckActivity's field
 * id and the dist model-field check save URL.
 */
package com.norlania.dealer.model_field.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseCheckRecord;
import com.norlania.dealer.model_field.ModelFieldCheckActivity;

public class CheckRecard extends BaseCheckRecord {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = ((ModelFieldCheckActivity)getActivity()).modelFieldId;
        url = "https://dealer-api.example/prod-api/appdealer/api/dist/modelfield/check/save";

   }
}
