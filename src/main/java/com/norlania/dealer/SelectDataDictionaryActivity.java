/*
 * Lets the user pick one dictionary entry, or several when the "muti" extra is true, from the list
 * fetched for the "type" extra. onCreate reads the extras and wires the buttons, then initList
 * builds the adapter and click handler and calls load once. load fills data and finds the entry
 * keyed "无". It then preselects the keys named in the comma-separated "runtype" extra and, in
 * multi mode, drops entries whose value contains "全部". Choices go back through the ModelSingle
 * instance with RESULT_OK: a single DataDictionary on a tap in single mode, or the select list
 * from the right button in multi mode.
 */
package com.norlania.dealer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DataDictionaryResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDataDictionaryActivity extends BaseAppActivity implements View.OnClickListener {

    private ListView listView;
    private List<DataDictionary> data = new ArrayList<>();
    private CommonAdapter<DataDictionary> commonAdapter;

    /**
     * Multi-select switch taken from the "muti" intent extra; it controls the right button, the
     * check images and what a tap does.
     */
    private boolean muti = false;
    /**
     * Current picks in multi mode; contains and remove rely on DataDictionary equality, and the
     * entries added here are the same objects held in data.
     */
    private List<DataDictionary> select = new ArrayList<>();
    /**
     * First loaded entry whose key is "无", or null when the list has none; it is kept exclusive of
     * every other choice.
     */
    private DataDictionary noneItem;
    private EditText nameEt;
    private String type;
    /**
     * Comma-separated keys to preselect, for example "A,B".
     */
    String runtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data_dic);

        this.muti = getIntent().getBooleanExtra("muti", false);
        runtype = getIntent().getStringExtra("runtype");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        // The confirm button is shown and given a listener only in multi mode, so onClick's
        // btn_right branch is reached only then.
        if (muti) {
            findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_right).setOnClickListener(this);
        }

        nameEt = findViewById(R.id.edit_name);

        initBase();
        initList();
    }


    private void initList() {
        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<DataDictionary>(this, data, R.layout.item_data_dict) {

            @Override
            public void convert(ViewHolder vh, DataDictionary model) {
                vh.setText(R.id.name, "" + model.getKey());

                // Every row sets its image in both cases because ListView reuses row views, and a
                // red image left on a reused view would otherwise show on an unpicked row.
                if (select.contains(model)) {
                    vh.setImageResource(R.id.check, R.drawable.checkbox_red);
                } else {
                    vh.setImageResource(R.id.check, R.drawable.checkbox_white);
                }

                // The check image is visible only in multi mode; in single mode a tap closes the
                // screen at once.
                if (muti) {
                    vh.setVisible(R.id.check, true);
                } else {
                    vh.setVisible(R.id.check, false);
                }

            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the AdapterView instead of indexing data, since search
                // may have given the adapter a filtered list whose positions differ from data.
                DataDictionary selected = (DataDictionary) parent.getItemAtPosition(position);
                if (!muti) {
                    ModelSingle.getInstance().setModel(selected);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Worked example: with A and B picked, tapping "无" leaves only "无"; tapping C
                    // then drops "无" and leaves only C; tapping a picked entry again unpicks it.
                    if (select.contains(selected)) {
                        select.remove(selected);
                    } else {
                        // "无" (none) excludes every other choice
                        if ("无".equals(selected.getKey())) {
                            select.clear();
                        } else {
                            if (noneItem != null && select.contains(noneItem)) {
                                select.remove(noneItem);
                            }
                        }
                        select.add(selected);
                    }
                    // Redraws the rows so the check images follow the new selection.
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });


        // Called directly rather than through a refresh layout, so the list loads once when the
        // screen opens.
        load(false);
    }


    private void load(boolean more) {

        // type keeps its earlier value when the extra is missing; if it is still null, org.json's
        // put with a null value leaves the "type" key out of the request.
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }

        JSONObject mJsonObjectRequestParams = new JSONObject();
        try {
            mJsonObjectRequestParams.put("type", type);

            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, mJsonObjectRequestParams);

            DataManager loginManager = new DataManager(this);
            loginManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dict/get_DictList", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String strJson) {
                    BaseResponse baseResponse = new Gson().fromJson(strJson, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        DataDictionaryResponse dataDictionaryResponse = new Gson().fromJson(strJson, DataDictionaryResponse.class);
                        // A null data array leaves the current list and selection as they were.
                        if (dataDictionaryResponse.getData() != null) {
                            data.clear();
                            data.addAll(dataDictionaryResponse.getData());
                            if (data != null) {
                                // Stops at the first match, so if several keys are "无" the
                                // earliest one becomes the exclusive entry.
                                for (DataDictionary dict : data) {
                                    if ("无".equals(dict.getKey())) {
                                        noneItem = dict;
                                        break;
                                    }
                                }
                            }

                            // Worked example: runtype "A,无" adds A, then clears and keeps only the
                            // "无" entry; runtype "无,A" selects "无" and breaks before A is seen.
                            // Tokens that match no key add nothing.
                            if (runtype != null) {
                                String[] arr = runtype.split(",");
                                for (String r : arr) {
                                    if ("无".equals(r) && noneItem != null) {
                                        select.clear();
                                        select.add(noneItem);
                                        break;
                                    }
                                    // Only the first entry with a matching key is added for each
                                    // token.
                                    for (DataDictionary dict : data) {
                                        if (r.equals(dict.getKey())) {
                                            select.add(dict);
                                            break;
                                        }
                                    }
                                }
                            }

                            // Walking from the end lets remove(i) run without shifting the entries
                            // still to be checked.
                            if (muti) {
                                for (int i = data.size() - 1; i >= 0; i--) {
                                    if (data.get(i).getValue().contains("全部")) {
                                        data.remove(i);
                                    }
                                }
                            }

                            commonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(SelectDataDictionaryActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    Toast.makeText(SelectDataDictionaryActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // The right button hands over the select list itself through ModelSingle; with nothing
        // picked, a toast asks for at least one item and the screen stays open.
        if (v.getId() == R.id.btn_right) {
            if (select.size() > 0) {
                ModelSingle.getInstance().setModel(select);
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, "至少选择一项", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.btn_search) {
            // The typed text is matched against keys, not values.
            search(nameEt.getText().toString());
        }
    }

    private void search(String value) {
        // An empty search box puts the full loaded list back on the adapter.
        if (TextUtils.isEmpty(value)) {
            commonAdapter.setData(data);
            return;
        }

        List<DataDictionary> model = new ArrayList<>();
        if (data != null) {
            for (DataDictionary d : data) {
                // String.contains is case-sensitive and needs an exact substring: searching "ab"
                // matches "xabc" but not "AB".
                if (d.getKey().contains(value)) {
                    model.add(d);
                }
            }
            // Only the adapter's list changes and data stays complete, so a later empty search
            // brings every entry back.
            commonAdapter.setData(model);
        }
    }


}
