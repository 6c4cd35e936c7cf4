/*
 * Lets the user pick several large growers for a note from a list loaded from the backend. The
 * starting selection comes from the ModelSingle singleton, and the result goes back through it.
 * onCreate runs initBase, initView and initList in that order: initView reads the intent extras
 * and the incoming selection, and initList fetches the rows and binds them to an adapter that
 * checks each row by its membership in that selection. The right button stores the same selection
 * list back in ModelSingle and finishes with RESULT_OK, so the caller reads the result from the
 * singleton rather than from an intent.
 */
package com.norlania.dealer.note;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.LargeGrower;
import com.norlania.dealer.models.LargeGrowerListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectNoteLargeGrowerActivity extends BaseAppActivity implements View.OnClickListener {

    private ListView listView;
    private CommonAdapter<LargeGrower> commonAdapter;

    private TextView title;
    private ImageView checkbox;
    private Dialog dialog;

    private String sTitle;

    /**
     * Tracks only the select-all toggle; it starts false whatever the incoming selection holds, so
     * the first tap on all_check always adds rather than clears.
     */
    private boolean allSelect = false;

    /**
     * The adapter holds this same list, so getList refills it in place with clear and addAll
     * instead of replacing it.
     */
    private List<LargeGrower> data = new ArrayList<>();

    private String distributorId;

    /**
     * initView replaces this empty list with the one from ModelSingle, and that object is what
     * gets handed back on confirm.
     */
    private List<LargeGrower> select = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_note_common);

        // initView must run before initList because getList reads distributorId and the adapter
        // reads select.
        initBase();
        initView();
        initList();
    }

    private void initView() {
        sTitle = getIntent().getStringExtra("title");
        distributorId = getIntent().getStringExtra("distributorId");
        // Reuses the list the caller put in ModelSingle, so every toggle below edits that object
        // directly.
        select = (List<LargeGrower>) ModelSingle.getInstance().getModel();
        title = findViewById(R.id.title);
        checkbox = findViewById(R.id.checkbox);

        findViewById(R.id.all_check).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        title.setText(sTitle);
    }

    private void initList() {
        listView = findViewById(R.id.list);
        // listView is assigned first because the response callback in getList calls setAdapter on
        // it.
        getList();
        commonAdapter = new CommonAdapter<LargeGrower>(this, data, R.layout.item_data_dict) {
            @Override
            public void convert(ViewHolder holder, LargeGrower largeGrower) {
                holder.setText(R.id.name, "" + largeGrower.getBigfarmersPerson());
                // Membership uses LargeGrower's equals, so a preselected grower shows as checked
                // only if it equals the freshly parsed object.
                if (select.contains(largeGrower)) {
                    holder.setImageResource(R.id.check, R.drawable.checkbox_red);
                } else {
                    holder.setImageResource(R.id.check, R.drawable.checkbox_white);
                }
            }
        };
        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LargeGrower largeGrower = data.get(position);
                // A tap toggles membership: a selected row is removed, any other row is added,
                // then the adapter redraws the checkboxes.
                if (select.contains(largeGrower)) {
                    select.remove(largeGrower);
                } else {
                    select.add(largeGrower);
                }
                commonAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getList() {

        JSONObject jsonObject = new JSONObject();
        try {
            // Page 1 with a page size of 10000 brings the whole list back in one request as long
            // as it has at most 10000 entries.
            jsonObject.put("page.pageNo", 1);
            jsonObject.put("page.pageSize", 10000);
            jsonObject.put("kjDealer", distributorId);
            jsonObject.put("coordinate", UserSingle.getInstance().getLonLat());
            jsonObject = MyHttpUtil.getJsonObjWithLogin(SelectNoteLargeGrowerActivity.this, jsonObject);

            dialog = ProgressUtil.createDialog(SelectNoteLargeGrowerActivity.this, "正在连接");
            dialog.show();
            new DataManager(SelectNoteLargeGrowerActivity.this)
                    .loadPostJsonInfoWithJson("https://backend.example/prod-api/appdealer/api/bigfarmers/get_bigFarmersList", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 is the success case; only then is the body parsed a second time as
                    // the list response, otherwise the server message is shown.
                    if (baseResponse.getStatus() == 0) {
                        LargeGrowerListResponse largeGrowerListResponse = new Gson().fromJson(s, LargeGrowerListResponse.class);
                        data.clear();
                        data.addAll(largeGrowerListResponse.getData());
                        // Setting the adapter again makes the list view rebind to the refilled
                        // data.
                        listView.setAdapter(commonAdapter);
                    } else {
                        Toast.makeText(SelectNoteLargeGrowerActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The progress dialog is dismissed on the error path too, so it does not stay
                    // on screen after a failure.
                    dialog.dismiss();
                    Toast.makeText(SelectNoteLargeGrowerActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // The exception is only printed, so the list stays empty.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                // Hands back the same select object, which may still hold preselected growers that
                // are not in the loaded list.
                ModelSingle.getInstance().setModel(select);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.all_check:
                if (allSelect) {
                    // Clearing empties the whole selection, including entries that came in from
                    // ModelSingle and were never shown.
                    select.clear();
                    checkbox.setImageResource(R.drawable.checkbox_white);
                    allSelect = false;
                    commonAdapter.notifyDataSetChanged();
                } else {
                    // add only items not yet selected, so no duplicates end up in the selection
                    for (LargeGrower largeGrower : data) {
                        if (!select.contains(largeGrower)) {
                            select.add(largeGrower);
                        }
                    }
                    // With three rows of which one is already selected, the loop adds the other
                    // two and select ends with three entries.
                    checkbox.setImageResource(R.drawable.checkbox_red);
                    allSelect = true;
                    commonAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
