/*
 * Shows four target completion rates from a DealerTargetProgressResponse.DataBean passed to the
 * constructor, and opens the full target list from a button. initView binds the four labels and
 * the button, then walks detail.getList() and writes each entry's rate into the label whose type
 * name matches one of four literal strings exactly. Entries with other names are ignored, and a
 * later entry with a matching name overwrites an earlier one. There is no request or event
 * handling here, so the rates change only when a new instance is built with new data.
 */
package com.norlania.dealer.team;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlania.dealer.R;
import com.norlania.dealer.distributor.DealerTargetActivity;
import com.norlania.dealer.models.DealerTargetProgress;
import com.norlania.dealer.models.DealerTargetProgressResponse;

public class HomeObjectiveFragment extends Fragment {

    private TextView tvTotal, tvCore, tvTf, tvNew;
    private View view;
    private DealerTargetProgressResponse.DataBean detail;

    public HomeObjectiveFragment() {
    }

    /**
     * detail lives only in this field. An instance created through the no-arg constructor has
     * none, and initView then leaves the labels with their layout text.
     */
    @SuppressLint("ValidFragment")
    public HomeObjectiveFragment(DealerTargetProgressResponse.DataBean detail) {
        this.detail = detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_objective, container, false);
        initView();
        return view;
    }

    private void initView() {
        tvTotal = view.findViewById(R.id.tvTotal);
        tvCore = view.findViewById(R.id.tvCore);
        tvTf = view.findViewById(R.id.tvTf);
        tvNew = view.findViewById(R.id.tvNew);

        view.findViewById(R.id.btnAllList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DealerTargetActivity.class));
            }
        });

        // The button listener is already set, so it works even when there is no detail; only the
        // rates are skipped.
        if (detail == null) {
            return;
        }
        for (DealerTargetProgress progress : detail.getList()) {
            switch (progress.getTypeName()) {
                case "总目标":
                    tvTotal.setText(progress.getRate());
                    break;
                case "核心":
                    tvCore.setText(progress.getRate());
                    break;
                case "特肥":
                    tvTf.setText(progress.getRate());
                    break;
                case "新产品":
                    tvNew.setText(progress.getRate());
                    break;
            }
        }
    }

}
