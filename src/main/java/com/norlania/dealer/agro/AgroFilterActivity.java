/*
 * Lets the user search categories by keyword, pick at most one in a grid, and hand its ancestors
 * string back to the caller. onCreate wires the search and confirm buttons, builds the grid, then
 * runs one search with the keyword field as it stands. Each successful reply replaces the grid
 * list and clears the pick. A tap toggles the picked index and redraws the grid. Confirm returns
 * RESULT_OK with the extra "ancestors" only while a pick exists.
 */
package com.norlania.dealer.agro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.AgroCategory;
import com.norlania.dealer.models.AgroFilter;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgroFilterActivity extends BaseAppActivity {
    private EditText content;//关键字
    private GridView gridView;//选择分类
    private List<AgroCategory.Category> gridList = new ArrayList<>();
    private CommonAdapter<AgroCategory.Category> gridCommonAdapter;//分类适配器
    /**
     * Index into gridList, or -1 when nothing is picked. The confirm button, the cell renderer and
     * the tap handler all read it.
     */
    private int click_grid = -1;//gridview上选中的分类

    /**
     * Holds the keyword text of the most recent search that was sent.
     */
    private String categoryName;//关键字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agro_filter);
        initBase();
        content = (EditText) findViewById(R.id.content);
        findViewById(R.id.btn_search).setOnClickListener(view -> getAgroList());
        findViewById(R.id.btnOK).setOnClickListener(view -> {
            // With no pick, a toast asks for one and the activity stays open.
            if (click_grid >= 0) {
                setResult(RESULT_OK, new Intent().putExtra("ancestors", gridList.get(click_grid).getAncestors()));
                finish();
            } else {
                ToastUtils.showLong("请选择一个分类");
            }
        });

        // The adapter is built before getAgroList runs, since the search reply calls
        // notifyDataSetChanged on it.
        initGrid();
        getAgroList();
    }


    private void initGrid() {
        gridView = (GridView) findViewById(R.id.grid);
        gridCommonAdapter = new CommonAdapter<AgroCategory.Category>(
                this, gridList, R.layout.item_grid_text_selector) {
            @Override
            public void convert(ViewHolder holder, AgroCategory.Category category) {
                TextView tvTitle = holder.getView(R.id.tvTitle);
                // The cell position is compared with the pick on every bind, so a recycled cell
                // loses an old highlight and colour.
                if (click_grid == holder.getPosition()) {
                    tvTitle.setSelected(true);
                    tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvTitle.setSelected(false);
                    tvTitle.setTextColor(getResources().getColor(R.color.font_9));
                }
                tvTitle.setText(MyStringUtils.isNull(category.getLabel(), ""));
            }
        };
        gridView.setAdapter(gridCommonAdapter);
        //分类选中
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping the picked cell again clears the pick, and tapping another cell moves it.
            // For example, with pick 2, tapping 2 gives -1 and tapping 5 gives 5.
            if (click_grid == position) {
                click_grid = -1;
            } else {
                click_grid = position;
            }
            gridCommonAdapter.notifyDataSetChanged();
        });
    }


    //按关键字搜索分类
    private void getAgroList() {
        // The field text is sent as categoryName even when it is empty.
        categoryName = content.getText().toString();
        JSONObject jsonObjParam = new JSONObject();
        try {
            jsonObjParam.put("categoryName", categoryName);
            // The parameters go through MyHttpUtil.getJsonObjWithLogin, and its result is what
            // gets posted as a JSON string.
            JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(this, jsonObjParam);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson(
                    "https://shop.example/prod-api/appdealer/api/category/search"
                    , jsonObjWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            Gson gson = new Gson();
                            AgroFilter agroFilter = gson.fromJson(s, AgroFilter.class);
                            // Only status 0 replaces the grid. Any other status shows the reply
                            // message in a toast and leaves the grid and the pick as they were.
                            if (agroFilter.getStatus() == 0) {
                                gridList.clear();
                                gridList.addAll(agroFilter.getData());
                                // The pick is reset because an index into the old list would point
                                // at a different category in the new one.
                                click_grid = -1;
                                gridCommonAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort("" + agroFilter.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            ToastUtils.showShort(R.string.error_500);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
