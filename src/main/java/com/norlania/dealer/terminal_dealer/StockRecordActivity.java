/*
 * Edits the stock records of one terminal node, either for type "1" (left segment) or type "2"
 * (right segment). load() fetches the records for the node id and type into data, which backs the
 * list. Each row picks a brand and a technology through a dictionary picker, or a separate
 * selection screen for type-2 brands, and takes volume and match in EditTexts. Typed text lives
 * only in the row views, so adding, deleting and saving first copy the visible rows' text back
 * into data. The shared field position carries the tapped row index from the click to the picker
 * callback or to onActivityResult.
 */
package com.norlania.dealer.terminal_dealer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Dict;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.StockRecord;
import com.norlania.dealer.models.StockRecordResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.AreaUtil;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockRecordActivity extends BaseAppActivity implements View.OnClickListener {
    private TextView date;
    private ListView listView;
    private CommonAdapter<StockRecord> commonAdapter;
    /**
     * Read from the "id" extra and sent as kjTerminalNodeId in both load and save.
     */
    private String id;
    private Dialog dialog;
    private ImageView btn_add;
    /**
     * Only its com_brand field is used here, holding the brand returned by the selection screen.
     */
    private BaseQueryModel query;
    private static final int REQUEST_CODE_SELECT_VYING_BRAND2 = 1002;
    private TextView leftTv;
    private TextView rightTv;
    /**
     * Sent as stockType. "1" matches the left segment and "2" the right segment.
     */
    private String type = "1";
    /**
     * Last dictionary entries picked for brand (org0) and technology (org1).
     */
    private Dict org0;
    private Dict org1;
    // 0: picking a brand, 1: picking a technology
    private int type_org = 0;
    /**
     * Backs the adapter, and save() reads from it, so every edit must reach this list.
     */
    private List<StockRecord> data = new ArrayList<>();
    /**
     * Index into data of the row whose control was last tapped; -1 until the first tap.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_record);
        query = new BaseQueryModel();
        initBase();
        initView();
        initList();
    }

    /**
     * Starts load() and then builds a fresh adapter over the same data list. It runs again on a
     * segment switch and after a save, so each call replaces the adapter. load()'s success handler
     * notifies whatever adapter commonAdapter holds at that moment.
     */
    private void initList() {
        load();
        commonAdapter = new CommonAdapter<StockRecord>(this, data, R.layout.item_stock_record) {
            @Override
            public void convert(ViewHolder holder, StockRecord item) {
                if (item.getBrandName() != null) {
                    holder.setText(R.id.brand, item.getBrandName());

                } else {
                    holder.setText(R.id.brand, "");
                }
                if (item.getTechnologyName() != null) {
                    holder.setText(R.id.txtTechnologyName, item.getTechnologyName());

                } else {
                    holder.setText(R.id.txtTechnologyName, "");
                }

                // Like brand and technology, a null volume or match value clears the field, so a
                // recycled row does not show an earlier item's value.
                if (item.getStockVolume() != null) {
                    holder.setText(R.id.txtStockVolume, item.getStockVolume());
                } else {
                    holder.setText(R.id.txtStockVolume, "");
                }
                if (item.getMatchEq() != null) {
                    holder.setText(R.id.txtMatchEq, item.getMatchEq());
                } else {
                    holder.setText(R.id.txtMatchEq, "");
                }
                // The row index is stored as the tag of each tappable view so onClick can find the
                // data item. Tags are reset on every convert because row views are reused for
                // other positions.
                holder.getConvertView().findViewById(R.id.brand).setOnClickListener(StockRecordActivity.this);
                holder.getConvertView().findViewById(R.id.brand).setTag(holder.getPosition());

                holder.getConvertView().findViewById(R.id.txtTechnologyName).setOnClickListener(StockRecordActivity.this);
                holder.getConvertView().findViewById(R.id.txtTechnologyName).setTag(holder.getPosition());

                holder.getConvertView().findViewById(R.id.delete).setOnClickListener(StockRecordActivity.this);
                holder.getConvertView().findViewById(R.id.delete).setTag(holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        date = findViewById(R.id.date);
        leftTv = findViewById(R.id.tv_seg_left);
        rightTv = findViewById(R.id.tv_seg_right);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        // The left segment starts selected to match the initial type "1".
        leftTv.setSelected(true);
        listView = findViewById(R.id.list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brand:
                position = (int) v.getTag();
                // For type "1" the "crm_brand" dictionary is fetched and shown in the picker in
                // brand mode. For type "2" the selection screen is opened with
                // "crm_compete_brand", and its choice arrives in onActivityResult.
                if (type.equals("1")) {
                    AreaUtil.getDictList(StockRecordActivity.this, "/dict/get_DictList", "crm_brand", new AreaUtil.LoadCallback<Dict>() {
                        @Override
                        public void callback(final List<Dict> dicts) {
                            // A null or empty dictionary shows a toast and opens no picker.
                            if (dicts == null || dicts.size() == 0) {
                                Toast.makeText(StockRecordActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            type_org = 0;
                            openFilterType(dicts);

                        }
                    });
                } else if (type.equals("2")) {
                    startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "crm_compete_brand"), REQUEST_CODE_SELECT_VYING_BRAND2);
                }

                break;
            case R.id.btn_add:
                // keep the values typed into the visible rows before the list is redrawn
                for (int i = 0; i < listView.getChildCount(); i++) {
                    // getChildAt counts visible rows, so child i matches data index
                    // getFirstVisiblePosition() + i.
                    LinearLayout convertView = (LinearLayout) listView.getChildAt(i);
                    EditText matchEq = convertView.findViewById(R.id.txtMatchEq);
                    EditText stockVolume = convertView.findViewById(R.id.txtStockVolume);
                    data.get(listView.getFirstVisiblePosition() + i).setMatchEq(matchEq.getText().toString());
                    data.get(listView.getFirstVisiblePosition() + i).setStockVolume(stockVolume.getText().toString());
                }
                // An empty record is added at the end; its fields are filled in later through the
                // row's views.
                data.add(new StockRecord("", "", "", ""));
                commonAdapter.notifyDataSetChanged();
                break;
            case R.id.submit:
                save();
                break;
            case R.id.tv_seg_left:
                // Tapping the segment already active does nothing. Switching reloads through
                // initList, and load() clears data, so unsaved edits on screen are replaced by the
                // server's list for the new type.
                if ("1".equals(type)) {
                    return;
                }
                type = "1";
                leftTv.setSelected(true);
                rightTv.setSelected(false);
                initList();
                break;
            case R.id.tv_seg_right:
                if ("2".equals(type)) {
                    return;
                }
                type = "2";
                leftTv.setSelected(false);
                rightTv.setSelected(true);
                initList();
                break;
            case R.id.txtTechnologyName:
                position = (int) v.getTag();
                // The technology picker always uses the "eb_material_class" dictionary, whatever
                // the segment.
                AreaUtil.getDictList(StockRecordActivity.this, "/dict/get_DictList", "eb_material_class", new AreaUtil.LoadCallback<Dict>() {
                    @Override
                    public void callback(final List<Dict> dicts) {
                        if (dicts == null || dicts.size() == 0) {
                            Toast.makeText(StockRecordActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        type_org = 1;
                        openFilterType(dicts);

                    }
                });
                break;
            case R.id.delete:
                position = (int) v.getTag();
                // Visible text is saved before the removal, because removing shifts every later
                // row down one index.
                for (int i = 0; i < listView.getChildCount(); i++) {
                    LinearLayout convertView = (LinearLayout) listView.getChildAt(i);
                    EditText matchEq = convertView.findViewById(R.id.txtMatchEq);
                    EditText stockVolume = convertView.findViewById(R.id.txtStockVolume);
                    data.get(listView.getFirstVisiblePosition() + i).setMatchEq(matchEq.getText().toString());
                    data.get(listView.getFirstVisiblePosition() + i).setStockVolume(stockVolume.getText().toString());
                }
                // Removes by index, not by object; deleting row 2 of 5 makes the former row 3 the
                // new index 2.
                data.remove(position);
                commonAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void openFilterType(final List<Dict> dicts) {
        // options1 indexes dicts, and type_org decides whether the choice fills the brand or the
        // technology. Both the row's TextView, when it is on screen, and the data item are set,
        // because save() reads only data.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The row's view, or null when the row is no longer on screen.
                LinearLayout convertView = (LinearLayout) listView.getChildAt(position - listView.getFirstVisiblePosition());
                org0 = null;
                org1 = null;
                // For a tapped row at index 7 with the first visible row at 5, the row's view is
                // child 2 of the list.
                Dict org = dicts.get(options1);
                if (type_org == 0) {
                    if (org0 == null || !org0.getId().equals(org.getId())) {
                        org0 = org;
                        if (convertView != null) {
                            TextView txtBrand = convertView.findViewById(R.id.brand);
                            txtBrand.setText(org0.getKey());
                        }
                        // The entry's value is stored as the id sent to the server, and its key as
                        // the name shown.
                        data.get(position).setBrandId(org0.getValue());
                        data.get(position).setBrandName(org0.getKey());
                    }
                } else if (type_org == 1) {
                    if (org1 == null || !org1.getId().equals(org.getId())) {
                        org1 = org;
                        if (convertView != null) {
                            TextView txtTechnologyName = convertView.findViewById(R.id.txtTechnologyName);
                            txtTechnologyName.setText(org1.getKey());
                        }
                        data.get(position).setTechnology(org1.getValue());
                        data.get(position).setTechnologyName(org1.getKey());
                    }
                }
            }
        }).build();
        pvOptions.setPicker(dicts);
        pvOptions.show();
    }


    private void load() {
        JSONObject json = new JSONObject();
        try {
            json.put("kjTerminalNodeId", id);
            // stockType selects which of the two record lists is returned.
            json.put("stockType", type);
            JSONObject tokenJson = MyHttpUtil.getJsonObjWithLogin(StockRecordActivity.this, json);
            new DataManager(StockRecordActivity.this).loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/terminal/visit/stock/list", tokenJson.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(final String s) {
                    BaseResponse tokenResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (tokenResponse.getStatus() == 0) {
                        StockRecordResponse homeResponse = new Gson().fromJson(s, StockRecordResponse.class);
                        data.clear();
                        data.addAll(homeResponse.getData());
                        commonAdapter.notifyDataSetChanged();
                        // The date label shows the first record's creation time, or is cleared
                        // when the list is empty.
                        if (data.size() > 0) {
                            date.setText(data.get(0).getCreateTime());
                        } else {
                            date.setText("");
                        }

                    } else
                        Toast.makeText(StockRecordActivity.this, "" + tokenResponse.getMsg(), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The date is cleared on failure so it does not show a time from another list.
                    date.setText("");
                    Toast.makeText(StockRecordActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        // Rows currently laid out are copied back, then every row of data is checked.
        for (int i = 0; i < listView.getChildCount(); i++) {
            LinearLayout convertView = (LinearLayout) listView.getChildAt(i);
            EditText matchEq = convertView.findViewById(R.id.txtMatchEq);
            EditText stockVolume = convertView.findViewById(R.id.txtStockVolume);
            data.get(listView.getFirstVisiblePosition() + i).setMatchEq(matchEq.getText().toString());
            // Stock volume is trimmed before it is checked, but match is taken as typed.
            data.get(listView.getFirstVisiblePosition() + i).setStockVolume(stockVolume.getText().toString().trim());
        }
        // Validation stops at the first incomplete row and reports it 1-based, so data index 0
        // appears as 1. Nothing is sent in that case.
        for (int i = 0; i < data.size(); i++) {
            StockRecord record = data.get(i);
            if (TextUtils.isEmpty(record.getMatchEq()) || TextUtils.isEmpty(record.getStockVolume())
                    || TextUtils.isEmpty(record.getBrandName()) || TextUtils.isEmpty(record.getTechnologyName())) {
                Toast.makeText(StockRecordActivity.this, "请完善第" + (i + 1) + "个库存信息", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("kjTerminalNodeId", id);
            json.put("stockType", type);
            // Only ids and typed values are sent; brand and technology names are for display only.
            JSONArray stockList = new JSONArray();
            for (int i = 0; i < data.size(); i++) {
                JSONObject stockRecord = new JSONObject();
                stockRecord.put("brandId", data.get(i).getBrandId());
                stockRecord.put("matchEq", data.get(i).getMatchEq());
                stockRecord.put("technology", data.get(i).getTechnology());
                stockRecord.put("stockVolume", data.get(i).getStockVolume());
                stockList.put(stockRecord);
            }
            json.put("stockList", stockList);
            JSONObject tokenJson = MyHttpUtil.getJsonObjWithLogin(StockRecordActivity.this, json);
            // The dialog is dismissed in both onNext and onError.
            dialog = ProgressUtil.createDialog(StockRecordActivity.this, "正在保存");
            dialog.show();
            new DataManager(StockRecordActivity.this).loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/terminal/visit/stock/save", tokenJson.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(final String s) {
                    dialog.dismiss();
                    BaseResponse tokenResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (tokenResponse.getStatus() == 0) {
                        Toast.makeText(StockRecordActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(StockRecordActivity.this, "" + tokenResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    // The list is reloaded after any reply, success or not, so the screen shows
                    // what the server holds.
                    initList();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(StockRecordActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_VYING_BRAND2:
                if (resultCode == RESULT_OK) {
                    // The chosen entry comes from the ModelSingle singleton rather than from the
                    // result intent, and it must be a DataDictionary.
                    query.com_brand = (DataDictionary) ModelSingle.getInstance().getModel();
                    // The row's view is updated only when the tapped row is still on screen.
                    LinearLayout convertView = (LinearLayout) listView.getChildAt(position - listView.getFirstVisiblePosition());
                    if (convertView != null) {
                        ((TextView) convertView.findViewById(R.id.brand)).setText(query.com_brand.getKey());
                    }
                    // As in the picker, the value becomes the brand id and the key the brand name
                    // shown.
                    this.data.get(position).setBrandId(query.com_brand.getValue());
                    this.data.get(position).setBrandName(query.com_brand.getKey());
                }
                break;
        }
    }
}
