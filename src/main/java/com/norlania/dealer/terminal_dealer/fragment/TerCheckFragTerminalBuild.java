/*
 * Shows the latest build record of the parent activity's terminal and lets the user submit a pass
 * or fail check for it. onCreate takes the terminal from TerminalCheckFragActivity. onCreateView
 * inflates the layout once, and initView wires the views and then calls load. On a status-0 reply,
 * load stores the record in terminalBuildInfo, fills the text views and calls initGridPicker to
 * show the record's two photo lists. The radio group sets checkResult, and the submit button runs
 * saveBuildCheck, which posts the check only when terminalBuildInfo and checkResult are both set.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.TerminalBuildInfoResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.TerminalCheckFragActivity;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.widget.MyRadioButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TerCheckFragTerminalBuild extends Fragment implements View.OnClickListener {
    private View rootView;
    private RadioGroup radiogroup;
    private MyRadioButton radio_fail, radio_pass;
    private TextView txtUpdateDate,
            txtDecorateState, txtDecorateNumber,
            txtPosterState, txtSalesVolume, txtCheckDate;

    private CheckBox check_pass, check_notPass;
    private TextView btnSubmit;
    private TerminalCheckFragActivity parentActivity;
    private Terminal mTerminal;
    private Dialog dialog;
    private GridView imageGrid0, imageGrid1;
    /**
     * Both adapters are created in initGridPicker, so they stay null until a successful load has
     * filled the record fields.
     */
    public ImagePickerAdapter<String> adapter0, adapter1;
    /**
     * Holds the record from the last successful load. It is null until then, or when the reply
     * carried no data, and saveBuildCheck refuses to submit while it is null.
     */
    private TerminalBuildInfoResponse.TerminalBuildInfo terminalBuildInfo;
    /**
     * load fills these from the record. shopInvitPhoto and posterPhoto are comma-separated photo
     * lists that initGridPicker splits. checkResult is written only by the radio-group listener.
     */
    private String shopInvitPhoto, checkResult, invitCode, invitStatus, posterPhoto, posterStatus, terminalStatus;
    private String createDate, createTime, updateDate, updateTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not TerminalCheckFragActivity. The
        // terminal is read here once, so the activity must have set mTerminal before this fragment
        // is created.
        parentActivity = (TerminalCheckFragActivity) getActivity();
        mTerminal = parentActivity.mTerminal;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached across view recreations, so inflation, initView and the load it
        // triggers happen once per fragment instance, and later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_terminal_check_terminal_build, null);
            initView();
        }
        // The cached view may still be attached to the container it had before; it is detached
        // first because Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void load() {
        // The request body holds only the terminal id and is passed through
        // MyHttpUtil.getJsonObjWithLogin. The resulting object, as a string, is what gets posted.
        JSONObject d = new JSONObject();
        try {
            d.put("id", mTerminal.getId());
            JSONObject param = MyHttpUtil.getJsonObjWithLogin(getActivity(), d);
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://app.example/prod-api/appdealer/api/terminal/visit/build/get_last_record", param.toString()).subscribe(new HttpSubscriber<String>() {

                @Override
                public void onNext(String json) {
                    // The reply is first parsed as BaseResponse only to read its status. Only
                    // status 0 parses the same JSON again into TerminalBuildInfoResponse.
                    BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        TerminalBuildInfoResponse modelBuildInfo = new Gson().fromJson(json, TerminalBuildInfoResponse.class);
                        // With null data nothing is filled and initGridPicker is never called, so
                        // terminalBuildInfo stays null and a later submit shows the reload toast.
                        if (modelBuildInfo.getData() != null) {
                            terminalBuildInfo = modelBuildInfo.getData();
                            shopInvitPhoto = modelBuildInfo.getData().getShopInvitPhoto();
                            invitStatus = modelBuildInfo.getData().getInvitStatus();
                            txtDecorateState.setText(invitStatus);
                            invitCode = modelBuildInfo.getData().getInvitCode();
                            txtDecorateNumber.setText(invitCode);
                            posterPhoto = modelBuildInfo.getData().getPosterPhoto();
                            posterStatus = modelBuildInfo.getData().getPosterStatus();
                            txtPosterState.setText(posterStatus);
                            // The sales figure comes from the parent activity's currentSales, not
                            // from the record, with "0" passed to StringUtil.isNull as the
                            // fallback.
                            txtSalesVolume.setText(StringUtil.isNull(parentActivity.currentSales, "0"));
                            terminalStatus = modelBuildInfo.getData().getTerminalStatus();
                            txtUpdateDate.setText(MyStringUtils.isNull(modelBuildInfo.getData().getUpdateTime(), ""));
                            // The check-date field is filled from StringUtil.getDateFormat with a
                            // date-time pattern, not from any field of the record.
                            txtCheckDate.setText(StringUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
                            // initGridPicker must run after shopInvitPhoto and posterPhoto are
                            // assigned above, because it reads them to fill the grids.
                            initGridPicker();

                        }

                    } else {
                        // The reply can arrive after the fragment has left its activity. The null
                        // check keeps Toast from being given a null context.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), response.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        radiogroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        radio_fail = (MyRadioButton) rootView.findViewById(R.id.radio_fail);
        radio_pass = (MyRadioButton) rootView.findViewById(R.id.radio_pass);
        txtUpdateDate = (TextView) rootView.findViewById(R.id.txtUpdateDate);
        txtDecorateState = (TextView) rootView.findViewById(R.id.txtDecorateState);
        txtDecorateNumber = (TextView) rootView.findViewById(R.id.txtDecorateNumber);
        txtPosterState = (TextView) rootView.findViewById(R.id.txtPosterState);
        txtSalesVolume = (TextView) rootView.findViewById(R.id.txtSalesVolume);
        txtCheckDate = (TextView) rootView.findViewById(R.id.txtCheckDate);
        btnSubmit = (TextView) rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        //添加监听
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // radio_fail maps to "1" and radio_pass to "0". checkResult stays null until a
                // button is chosen, and saveBuildCheck asks for a choice until then.
                if (checkedId == R.id.radio_fail) {
                    checkResult = "1";
                } else if (checkedId == R.id.radio_pass) {
                    checkResult = "0";
                } else {
                    Toast.makeText(parentActivity, "请选择检核结果", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // load runs from initView, so the record is fetched only on the first inflation, not each
        // time the view is shown again.
        load();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                //*****保存检核信息******//*
                saveBuildCheck();

                break;
        }
    }

    //******保存检核信息*****//
    private void saveBuildCheck() {
        // Submitting needs the record id from a successful load. Without it the method warns and
        // returns before building any request.
        if (terminalBuildInfo == null) {
            Toast.makeText(parentActivity, "加载数据错误，请重新进入检核界面", Toast.LENGTH_SHORT).show();
            return;
        }
        if (checkResult == null) {
            Toast.makeText(parentActivity, "请选择检核结果", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject d = new JSONObject();
        try {
            // The body carries the record id, the terminal id and checkResult, where "1" means
            // fail and "0" means pass.
            d.put("kjTerminalVisitTip.id", terminalBuildInfo.getId());
            d.put("kjTerminalNode", parentActivity.mTerminal.getId());
            d.put("checkResult", checkResult);
            JSONObject param = MyHttpUtil.getJsonObjWithLogin(getActivity(), d);
            // The progress dialog is kept in a field and is dismissed in both onNext and onError,
            // so it closes on any reply or network error.
            dialog = ProgressUtil.createDialog(getActivity(), "保存中...");
            dialog.show();
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://app.example/prod-api/appdealer/api/terminal/check/save", param.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    dialog.dismiss();
                    BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
                    // Both branches show the server's message; any non-zero status lands in the
                    // else branch.
                    if (response.getStatus() == 0) {
                        Toast.makeText(getActivity(), response.getMsg() + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), response.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds two read-only grids: images0 for shopInvitPhoto and images1 for posterPhoto. Adding
     * and deleting are switched off, and tapping any cell opens the full list of that grid's
     * photos.
     */
    private void initGridPicker() {
        imageGrid0 = (GridView) rootView.findViewById(R.id.images0);
        adapter0 = new ImagePickerAdapter<String>(getActivity());
        adapter0.setAddAble(false);
        adapter0.setDeleteAble(false);
        imageGrid0.setAdapter(adapter0);
        imageGrid0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is ignored. Every path of adapter0 is copied and passed
                // under "images", so the viewer always receives the whole list.
                ArrayList<String> array = new ArrayList<>();
                for (String s : adapter0.getPaths()) {
                    array.add(s);
                }
                startActivity(new Intent(getActivity(), ImageDisplayActivity.class).putStringArrayListExtra("images", array));
            }
        });
        imageGrid1 = (GridView) rootView.findViewById(R.id.images1);
        adapter1 = new ImagePickerAdapter<String>(getActivity());
        adapter1.setAddAble(false);
        adapter1.setDeleteAble(false);
        imageGrid1.setAdapter(adapter1);
        imageGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> array = new ArrayList<>();
                for (String s : adapter1.getPaths()) {
                    array.add(s);
                }
                startActivity(new Intent(getActivity(), ImageDisplayActivity.class).putStringArrayListExtra("images", array));
            }
        });

        // The comma-separated value is split, and each piece is appended to the adapter's paths
        // before the grid is told to redraw. For example, "a.jpg,b.jpg" gives two cells. A null or
        // empty value leaves the grid empty.
        if (shopInvitPhoto != null && shopInvitPhoto.length() > 0) {
            String[] s = shopInvitPhoto.split(",");
            if (s != null && s.length > 0) {
                for (String photo : s) {
                    adapter0.getPaths().add(photo);
                }
                adapter0.notifyDataSetChanged();
            }
        }

        // The same split-and-append rule fills the poster grid from posterPhoto.
        if (posterPhoto != null && posterPhoto.length() > 0) {
            String[] s = posterPhoto.split(",");
            if (s != null && s.length > 0) {
                for (String photo : s) {
                    adapter1.getPaths().add(photo);
                }
                adapter1.notifyDataSetChanged();
            }
        }

    }
}
