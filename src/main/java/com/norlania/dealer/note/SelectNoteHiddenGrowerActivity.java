/*
 * Lets the user tick potential customers, loaded for the distributorId extra, and returns the
 * ticked ones. The selection starts as the list held in ModelSingle, so a caller can pre-tick
 * rows, and btn_right puts that list back into ModelSingle and finishes with RESULT_OK. The
 * adapter draws each row's checkbox from whether select contains that row, so every change to
 * select is followed by notifyDataSetChanged. The header checkbox switches between adding every
 * loaded row and clearing the whole selection.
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
import com.norlania.dealer.models.HiddenCustomer;
import com.norlania.dealer.models.HiddenCustomerListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectNoteHiddenGrowerActivity extends BaseAppActivity implements View.OnClickListener {

    private ListView listView;
    private List<HiddenCustomer> data = new ArrayList<>();
    /**
     * Replaced in initView by the list held in ModelSingle; membership relies on List.contains,
     * that is on HiddenCustomer.equals.
     */
    private List<HiddenCustomer> select = new ArrayList<>();
    private CommonAdapter<HiddenCustomer> commonAdapter;
    private String sTitle, distributorId;
    private ImageView checkbox;
    private TextView title;
    /**
     * State of the header toggle only: it starts false whatever was pre-ticked, and single-row
     * taps don't change it or the header icon.
     */
    private boolean allSelect = false;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_note_common);
        initBase();
        initView();
        initList();
    }

    private void initView() {
        sTitle = getIntent().getStringExtra("title");
        distributorId = getIntent().getStringExtra("distributorId");
        // Unchecked cast, so the caller must put a List of HiddenCustomer into ModelSingle before
        // starting this screen.
        select = (List<HiddenCustomer>) ModelSingle.getInstance().getModel();
        title = findViewById(R.id.title);
        checkbox = findViewById(R.id.checkbox);
        findViewById(R.id.all_check).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        title.setText(sTitle);
    }

    private void initList() {
        listView = findViewById(R.id.list);
        // getList is called before the adapter is built, and its reply sets the adapter again,
        // which redraws the list from data.
        getList();
        commonAdapter = new CommonAdapter<HiddenCustomer>(this, data, R.layout.item_data_dict) {
            @Override
            public void convert(ViewHolder holder, HiddenCustomer simpleName) {
                holder.setText(R.id.name, "" + simpleName.getContactPerson());
                if (select.contains(simpleName)) {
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
                HiddenCustomer hiddenCustomer = data.get(position);
                // A tap toggles that row's membership in select.
                if (select.contains(hiddenCustomer)) {
                    select.remove(hiddenCustomer);
                } else {
                    select.add(hiddenCustomer);
                }
                commonAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The dotted keys are sent as flat field names, and a page size of 10000 asks for all
            // rows in one page, so this screen never pages.
            jsonObject.put("page.pageNo", 1);
            jsonObject.put("page.pageSize", 10000);
            jsonObject.put("dealerId", distributorId);
            jsonObject.put("coordinate", UserSingle.getInstance().getLonLat());

            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            // The progress dialog is created on each call to getList.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/potential/list", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        HiddenCustomerListResponse hiddenCustomerListResponse = new Gson().fromJson(s,HiddenCustomerListResponse.class);
                        data.clear();
                        data.addAll(hiddenCustomerListResponse.getData());
                        // Setting the adapter again makes the list redraw from data, which was
                        // just refilled.
                        listView.setAdapter(commonAdapter);
                    } else {
                        Toast.makeText(SelectNoteHiddenGrowerActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(SelectNoteHiddenGrowerActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                // Hands back the list select refers to, with every tick and untick made on this
                // screen.
                ModelSingle.getInstance().setModel(select);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.all_check:
                if (allSelect) {
                    // Clearing removes every selected item, including pre-ticked ones that are not
                    // among the loaded rows.
                    select.clear();
                    checkbox.setImageResource(R.drawable.checkbox_white);
                    allSelect = false;
                    commonAdapter.notifyDataSetChanged();
                } else {
                    // skip already selected items so a later single deselect really removes them
                    for (HiddenCustomer hiddenCustomer : data) {
                        if (!select.contains(hiddenCustomer)) {
                            select.add(hiddenCustomer);
                        }
                    }
                    checkbox.setImageResource(R.drawable.checkbox_red);
                    allSelect = true;
                    commonAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
