/*
 * Sets up the shared visit fragment for a large grower. It takes the grower id from the host
 * LargeGrowerVisitActivity and chooses the save endpoint from that activity's type.
 */
package com.norlania.dealer.large_grower.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseVisitFrag;
import com.norlania.dealer.large_grower.LargeGrowerVisitActivity;

public class VisitRecard extends BaseVisitFrag {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置id
        id = ((LargeGrowerVisitActivity)getActivity()).bigFarmerId;
        //提交的接口地址
        if (((LargeGrowerVisitActivity)getActivity()).type.equals("1")){
            //经销商端
            url = "https://api.dealer.example/prod-api/appdealer/api/bigfarmers/save_bigFarmersVisit2";
        }else if (((LargeGrowerVisitActivity)getActivity()).type.equals("2")){
            //商品端
            url = "https://api.dealer.example/prod-api/appdealer/api/dist/bigfarmers/visit/save";
        }
    }

}
