/*
 * Lets the user set a name search and one of four radii for the map item list, and writes them
 * into the query shared through ModelSingle. onCreate takes the query held by ModelSingle, or a
 * fresh one if it holds something else. It shows the query's search text and checks the button
 * whose distance matches. Reset changes only the form. OK copies the form into the query, stores
 * it back in ModelSingle and finishes with RESULT_OK so the caller can reload.
 */
package com.norlania.dealer.map;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.map.fragment.MapListFrag;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.ModelSingle;

/**
 * The filter of the map item list: a name to search and the radius around the location. It edits
 * the BaseQueryModel held in ModelSingle and returns RESULT_OK; "index" names the tab it filters.
 */
public class MapNewFilterActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * mRadios and mDistances are parallel arrays, so both must keep the same length and order; for
     * example radio10KM at position 2 pairs with "10000" metres.
     */
    private int[] mRadios = {R.id.radio1KM, R.id.radio5KM, R.id.radio10KM, R.id.radio20KM};
    private String[] mDistances = {"1000", "5000", "10000", "20000"};
    private BaseQueryModel query;
    private EditText editName;
    private RadioGroup radiogroupDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_new_filter);
        initBase();
        // The value indexes MapListFrag.TITLES, so it must be 0 to 3; without the extra the first
        // tab's title is used.
        int index = getIntent().getIntExtra("index", 0);
        // If ModelSingle holds null or another type, an empty query is used, and it becomes shared
        // only when OK stores it.
        query = ModelSingle.getInstance().getModel() instanceof BaseQueryModel
                ? (BaseQueryModel) ModelSingle.getInstance().getModel() : new BaseQueryModel();
        ((TextView) findViewById(R.id.title)).setText(MapListFrag.TITLES[index] + "筛选");
        editName = (EditText) findViewById(R.id.editName);
        radiogroupDistance = (RadioGroup) findViewById(R.id.radiogroupDistance);
        editName.setText(query.search);
        // A null or empty distance shows as DEFAULT_DISTANCE, the same fallback param sends, so
        // the form matches the request. A distance matching none of the four leaves every button
        // unchecked.
        String distance = query.distance == null || query.distance.equals("") ? MapListFrag.DEFAULT_DISTANCE : query.distance;
        for (int i = 0; i < mDistances.length; i++) {
            if (mDistances[i].equals(distance)) {
                radiogroupDistance.check(mRadios[i]);
            }
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_reset) {
            // Nothing reaches the query until OK, so leaving after a reset keeps the old filter;
            // radio5KM matches the 5000 default.
            editName.setText("");
            radiogroupDistance.check(R.id.radio5KM);
        } else if (view.getId() == R.id.btn_ok) {
            query.search = editName.getText().toString().trim();
            // With no button checked the id matches no entry, and query.distance keeps its
            // previous value.
            for (int i = 0; i < mRadios.length; i++) {
                if (radiogroupDistance.getCheckedRadioButtonId() == mRadios[i]) {
                    query.distance = mDistances[i];
                }
            }
            // Needed for a fresh query; an existing one is the same object already edited above.
            ModelSingle.getInstance().setModel(query);
            setResult(RESULT_OK);
            finish();
        }
    }
}
