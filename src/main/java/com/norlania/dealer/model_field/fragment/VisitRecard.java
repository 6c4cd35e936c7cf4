/*
 * Configures the inherited visit fragment with the hosting ModelFieldVisitActivity's field id and
 * picks its save URL from the host's type.
 */
package com.norlania.dealer.model_field.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseVisitFrag;
import com.norlania.dealer.model_field.ModelFieldVisitActivity;

public class VisitRecard extends BaseVisitFrag {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = ((ModelFieldVisitActivity)getActivity()).modelFieldId;
        // Type "1" uses the plain model-field visit endpoint and "2" the dist one; any other type
        // leaves url unchanged here.
        if (((ModelFieldVisitActivity)getActivity()).type.equals("1")){
            url = "https://dealer-api.example/prod-api/appdealer/api/modelfield/visit/save";
        }else if (((ModelFieldVisitActivity)getActivity()).type.equals("2")) {
            url = "https://dealer-api.example/prod-api/appdealer/api/dist/modelfield/visit/save";
        }

    }
}
