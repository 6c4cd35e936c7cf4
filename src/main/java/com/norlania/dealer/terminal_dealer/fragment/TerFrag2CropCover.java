/*
 * Lists the cover-plant entries linked to the current terminal, with pull-to-refresh and paging,
 * and lets the user add or remove entries. initView reads the terminal id from
 * TerminalVisitFragActivity's static terminal, then initList sets up the refresh layout and
 * adapter and starts an auto refresh that calls load(false). The add button opens
 * AddCropCoverActivity for a result. onActivityResult reads the chosen items from ModelSingle and
 * calls save for each one, while a row's button calls delete. save and delete post to the same
 * endpoint, with delete adding delFlag "1", and every successful call reloads page one.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DepartmentCoverCrop;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.TerminalCropCover;
import com.norlania.dealer.models.TerminalCropCoverListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.AddCropCoverActivity;
import com.norlania.dealer.terminal_dealer.TerminalVisitFragActivity;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TerFrag2CropCover extends Fragment implements View.OnClickListener {
    /**
     * Used both to start AddCropCoverActivity and to recognise its reply in onActivityResult.
     */
    private static final int REQUEST_CODE_CROP_COVER = 1001;
    private String terminalID;
    private View rootView;
    private ListView listView;
    private CommonAdapter<TerminalCropCover> commonAdapter;
    /**
     * Backs the adapter. Row positions stored as button tags index into this list, so it must keep
     * the order the adapter draws.
     */
    private List<TerminalCropCover> dataList = new ArrayList<>();
    private List<TerminalCropCover> selectCropList = new ArrayList<>();
    private TerminalVisitFragActivity parentActivity;
    /**
     * The 1-based page last requested. load(true) raises it before sending, and a failed or
     * rejected load-more steps it back so the next attempt asks for the same page.
     */
    private int page = 1;
    RefreshLayout refreshLayout;
    private List<TerminalCropCover> terminalCropList = new ArrayList<>();

    /**
     * Position of the last row whose delete button was tapped, read back from the button's tag.
     */
    private int select;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is TerminalVisitFragActivity.
        parentActivity = (TerminalVisitFragActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up once per fragment instance. The later lines detach it
        // from any old parent so it can be returned again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_terminal_visit_crop_cover, null);
            initView();
            initList();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // Reads a static field, so TerminalVisitFragActivity.terminal must be set before this view
        // is first built. The id is captured once and reused by every request.
        terminalID = TerminalVisitFragActivity.terminal.getId();
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);
    }

    private void initList() {
        initRefreshLayout();
        listView = (ListView) rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<TerminalCropCover>(parentActivity, dataList, R.layout.item_terminal_crop_cover) {

            @Override
            public void convert(ViewHolder viewHolder, TerminalCropCover dataBean) {
                viewHolder.setText(R.id.txtPlantName, dataBean.getPlantName());
                viewHolder.setText(R.id.txtPlantType,dataBean.getPlantType());
                // The button's tag is set to the row position after the listener is attached. The
                // listener reads the tag at click time, so a recycled row uses its current
                // position.
                final View view = viewHolder.getConvertView().findViewById(R.id.btnSelectCrop);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag holds a boxed Integer from getPosition, and the cast unboxes it.
                        // That position picks the entry in dataList whose id is sent to delete.
                        select = (int) view.getTag();
                        TerminalCropCover terminalCropCover = dataList.get(select);
                        delete(terminalCropCover.getId());

                    }
                });
                view.setTag(viewHolder.getPosition());
                viewHolder.getView(R.id.check).setSelected(true);

            }
        };
        listView.setAdapter(commonAdapter);
        // autoRefresh triggers the OnRefreshListener, which calls load(false), so the first page
        // is fetched as soon as the list is set up.
        refreshLayout.autoRefresh();

    }

    /**
     * Loads one page of entries for the terminal. A refresh resets page to 1 and replaces the
     * list, while load-more advances page and appends. For example, with page at 2, load(true)
     * requests page 3, and if that fails page returns to 2.
     */
    private void load(boolean isMore) {
        if (isMore) {
            page++;
        } else {
            page = 1;
        }
        // The page number at send time is captured so the callback can tell whether another load
        // changed page while this request was in flight.
        final int requestPage = page;
        JSONObject d = new JSONObject();
        try {
            d.put("page.pageNo", page);
            d.put("terminalId", terminalID);
            // Each request asks for Constant.LIMIT entries.
            d.put("page.pageSize", Constant.LIMIT);
            JSONObject param = MyHttpUtil.getJsonObjWithLogin(parentActivity, d);
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://app.example/prod-api/appdealer/api/terminal/cover_plant/list", param.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    // Both indicators are finished on every reply, whatever the status, so the
                    // refresh layout never stays spinning.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        TerminalCropCoverListResponse checkModel = new Gson().fromJson(json, TerminalCropCoverListResponse.class);
                        if (isMore) {
                            // A load-more response is appended only if its pageNo equals the
                            // current page, so a late reply for an older page is dropped. For
                            // example, after page becomes 3, a reply for pageNo 2 is ignored.
                            // Any other mismatched reply is dropped too, and the page steps back.
                            if (checkModel.getPage().getPageNo() == page) {
                                dataList.addAll(checkModel.getData());
                                terminalCropList.addAll(checkModel.getData());
                            } else if (page == requestPage) {
                                page--;
                            }
                        } else {
                            // A refresh clears both lists before adding, so the first page
                            // replaces earlier data instead of being appended.
                            dataList.clear();
                            terminalCropList.clear();
                            dataList.addAll(checkModel.getData());
                            terminalCropList.addAll(checkModel.getData());
                        }
                        commonAdapter.notifyDataSetChanged();

                    } else {
                        // On a non-zero status, load-more undoes its page increment so the same
                        // page can be retried.
                        if (isMore) {
                            page--;
                        }
                        Toast.makeText(parentActivity, response.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A network error also undoes the load-more increment and finishes both
                    // indicators.
                    if (isMore) {
                        page--;
                    }
                    Toast.makeText(parentActivity, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CROP_COVER) {
            // The picked items are read from the ModelSingle singleton through an unchecked cast,
            // and save runs once per item. With three picks that means three requests, and each
            // success reloads page one.
            List<DepartmentCoverCrop> list = (List<DepartmentCoverCrop>) ModelSingle.getInstance().getModel();
            for (DepartmentCoverCrop plant : list) {
                save(plant.getId());
            }

        }

    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                load(true);
            }
        });


    }

    //**删除产品信息**//
    private void delete(String cropId) {
        // Deletes by posting the row's id as productId together with delFlag "1" to the same
        // endpoint that save uses. On status 0 the list reloads from page one.
        JSONObject d = new JSONObject();
        try {
            d.put("productId", cropId);
            d.put("delFlag", "1");
            d.put("terminalId", terminalID);

            JSONObject param = MyHttpUtil.getJsonObjWithLogin(parentActivity, d);
            // The dialog is local to this call, so several requests can each show and dismiss
            // their own dialog.
            final Dialog dialog = ProgressUtil.createDialogCancle(parentActivity, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://app.example/prod-api/appdealer/api/terminal/cover_plant/cover", param.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    dialog.dismiss();
                    BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        load(false);
                    } else {
                        Toast.makeText(parentActivity, response.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dialog.dismiss();
                    super.onError(e);
                    Toast.makeText(parentActivity, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //****保存数据到服务器*****//
    private void save(String productId) {
        // Links one product to the terminal, then reloads page one on success. It also finishes
        // the refresh indicators after the reply, whatever the status.
        JSONObject d = new JSONObject();
        try {

            d.put("terminalId", terminalID);
            d.put("productId", productId);
            JSONObject param = MyHttpUtil.getJsonObjWithLogin(parentActivity, d);

            final Dialog dialog = ProgressUtil.createDialogCancle(parentActivity, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://app.example/prod-api/appdealer/api/terminal/cover_plant/cover", param.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    dialog.dismiss();
                    BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        load(false);
                    } else {
                        Toast.makeText(parentActivity, response.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onError(Throwable e) {
                    dialog.dismiss();
                    super.onError(e);
                    Toast.makeText(parentActivity, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // The submit button only shows a toast, because entries are already sent to the
                // server one by one as they are added or deleted.
                Toast.makeText(parentActivity, "已保存", Toast.LENGTH_SHORT).show();

                break;
            case R.id.btn_add:
                // The reply comes back in onActivityResult, which acts only on RESULT_OK with this
                // request code.
                startActivityForResult(new Intent(parentActivity, AddCropCoverActivity.class), REQUEST_CODE_CROP_COVER);

                break;
        }
    }
}
