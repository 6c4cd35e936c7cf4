/*
 * Shows and submits the store-build step of a terminal visit. The fragment reads this year's
 * sales, the brand and the current terminal from its host activity, fills the form, and collects
 * two photo sets, storefront sign and poster, in separate grids. Terminal status and star are
 * chosen in a dictionary screen, and the choice comes back through a shared singleton in
 * onActivityResult. Photo sources are picked in a dialog, and pick_index records which grid
 * started the pick so that upload_success appends to the right one. On submit the form is checked,
 * the photo paths are joined, and a JSON save request is posted; the returned build id is stored
 * on the host activity.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.norlania.dealer.ApiUtils;
import com.norlania.dealer.BaseFilterActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.fragment.BaseFragment;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.TerminalBuildResponse;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.TerminalVisitFragActivity;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a TerminalVisitFragActivity, because onCreate casts getActivity() to it and the
 * form reads its currentSales, brand and static terminal.
 */
public class TerFrag4TerminalBuild extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes for the dictionary screen, matched in onActivityResult; they must differ from
     * each other and from 9999, which onActivityResult reserves for the picture selector.
     */
    public static final int REQUEST_CODE_TERMINAL_STATUS = 5001;
    public static final int REQUEST_CODE_TERMINAL_STAR = 5002;

    private View rootView;
    private TextView txtContact,txtVisitDate,txtTerminalStatus,txtTerminalStar,txtThisYearSalesVolume,btnSubmit;
    private EditText editDecorateNumber;
    /**
     * Set from the terminal record in initView when the status row is locked, or from a dictionary
     * choice; submit sends the label text rather than this object.
     */
    private DataDictionary terminalStatus;
    private DataDictionary terminalStar;
    /**
     * adapter0 holds storefront sign photos and adapter1 holds poster photos, each capped at
     * IMAGE_SIZE_MAX.
     */
    public ImagePickerAdapter<ImagePickerItem> adapter0,adapter1;
    private GridView imageGrid0,imageGrid1;

    private TerminalVisitFragActivity parentActivity;
    /**
     * invitStatus and posterStatus stay null until a radio button is checked, and submit stops
     * while either is empty.
     */
    private String invitStatus,posterStatus,brand;
    /**
     * Stays 0 when the host has no sales text, so the sales threshold in saveTerminalBuild
     * applies.
     */
    private float saleCount = 0;
    private static final int IMAGE_SIZE_MAX = 5;
    /**
     * Per-grid photo source: -1 means none chosen yet, 0 the first dialog option, 1 the second.
     */
    private int photo_type0 = -1,photo_type1 = -1;
    /**
     * Which grid started the current pick, 0 or 1; it is shared, so only the most recent add-tile
     * tap decides where the next uploaded path lands.
     */
    private int pick_index = 0;
    /**
     * Comma-joined photo paths, rebuilt from the adapters on every submit.
     */
    private String shopInvitPhoto = "";
    private String posterPhoto = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity =  (TerminalVisitFragActivity) getActivity();
        // A non-empty currentSales must parse as a float, otherwise parseFloat throws
        // NumberFormatException and the fragment fails to create.
        if (!TextUtils.isEmpty(parentActivity.currentSales)) {
            saleCount = Float.parseFloat(parentActivity.currentSales);
        }
        if(!TextUtils.isEmpty(parentActivity.brand)) {
            brand = parentActivity.brand;
        }
    }

    /**
     * Called once per inflated root from onCreateView; it wires the listeners, fills the read-only
     * fields from the user and terminal, then starts location and the photo grids.
     */
    private void initView(){
        txtContact = (TextView) rootView.findViewById(R.id.txtContact);
        txtVisitDate = (TextView) rootView.findViewById(R.id.txtVisitDate);
        editDecorateNumber = (EditText) rootView.findViewById(R.id.editDecorateNumber);

        txtThisYearSalesVolume = (TextView) rootView.findViewById(R.id.txtThisYearSalesVolume);
        txtTerminalStatus = (TextView) rootView.findViewById(R.id.txt_terminal_status);
        txtTerminalStar = (TextView) rootView.findViewById(R.id.txt_terminal_star);

        btnSubmit = (TextView) rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        RadioGroup radioGroup1 = (RadioGroup) rootView.findViewById(R.id.radiogroup1);
        // Each radio id maps to a fixed status string sent as invitStatus; an id matching none of
        // them leaves the previous value in place.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_good) {
                    invitStatus = "正常";
                }
                if (checkedId == R.id.radio_need_refresh) {
                    invitStatus = "需更新";
                }
                if (checkedId == R.id.radio_not_refresh) {
                    invitStatus = "未更新";
                }
            }
        });
        RadioGroup radioGroup2 = (RadioGroup) rootView.findViewById(R.id.radiogroup2);
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_OK) {
                    posterStatus = "合格";
                }
                if (checkedId == R.id.radio_Not_OK) {
                    posterStatus = "不合格";
                }
            }
        });
        rootView.findViewById(R.id.item_terminal_status).setOnClickListener(this);
        rootView.findViewById(R.id.item_terminal_star).setOnClickListener(this);

        // The contact field shows the nickname of the user held by UserSingle.
        txtContact.setText(UserSingle.getInstance().getUser(parentActivity).getSysUser().getNickName());
        ApiUtils.loadDate(getActivity(),txtVisitDate);
        editDecorateNumber.setText(TerminalVisitFragActivity.terminal.getShopCode());
        txtThisYearSalesVolume.setText(MyStringUtils.isNull(parentActivity.currentSales,"0"));

        // Only a terminal whose status is 未达标 can have its status changed. Any other status
        // disables the row and prebuilds terminalStatus from the record. The row is made visible
        // only for users holding oneAuth:terminalStatus; without that right its visibility stays
        // as the layout sets it.
        if(TerminalVisitFragActivity.terminal.getTerminalStatus().equals("未达标")) {
            txtTerminalStatus.setText("未达标");
            rootView.findViewById(R.id.item_terminal_status).setEnabled(true);
        }else {
            rootView.findViewById(R.id.item_terminal_status).setEnabled(false);
            txtTerminalStatus.setText(""+TerminalVisitFragActivity.terminal.getTerminalStatus());
            terminalStatus = new DataDictionary();
            terminalStatus.setValue(TerminalVisitFragActivity.terminal.getTerminalStatus());
            terminalStatus.setKey(TerminalVisitFragActivity.terminal.getTerminalStar());
        }
        if(RoleUtil.haveRight(getActivity(), "oneAuth:terminalStatus")) {
            rootView.findViewById(R.id.item_terminal_status).setVisibility(View.VISIBLE);
        }
        if(RoleUtil.haveRight(getActivity(), "twoAuth:terminalStar")) {
            rootView.findViewById(R.id.item_terminal_star).setVisibility(View.VISIBLE);
        }

        // The star row follows the same rule, but a null star only shows 未达标 and leaves the row's
        // enabled state as the layout sets it.
        if(TerminalVisitFragActivity.terminal.getTerminalStar()!=null) {
            if(TerminalVisitFragActivity.terminal.getTerminalStar().equals("未达标")) {
                txtTerminalStar.setText("未达标");
                rootView.findViewById(R.id.item_terminal_star).setEnabled(true);
            }else {
                rootView.findViewById(R.id.item_terminal_star).setEnabled(false);
                txtTerminalStar.setText(TerminalVisitFragActivity.terminal.getTerminalStar());
            }
        }else {
            txtTerminalStar.setText("未达标");
        }
        //使用这两行代码来判断定位
        need_location = true;
        _initLocation();

        initGridPicker();
    }

    /**
     * The two grids are set up the same way and differ only in their adapter, the pick_index they
     * set and their photo type field.
     */
    private void initGridPicker() {
        //初始化GridView
        imageGrid0 = (GridView) rootView.findViewById(R.id.images0);
        adapter0 = new ImagePickerAdapter<>(getActivity());
        adapter0.setMax(IMAGE_SIZE_MAX);
        adapter0.setAddAble(true);
        adapter0.setDeleteAble(true);
        imageGrid0.setAdapter(adapter0);
        imageGrid0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The add tile sits right after the last photo, so a tap at position equal to the
                // photo count starts a pick. For example, with 2 photos, position 2 picks, while 0
                // or 1 opens the viewer. With 5 photos, position 5 fails the IMAGE_SIZE_MAX test
                // and also opens the viewer.
                if (position == adapter0.getPaths().size() && position < IMAGE_SIZE_MAX) {
                    //选择位置
                    pick_index = 0;
                    if (need_location && !isLocation()) {
                        Toast.makeText(getActivity(), "请先定位", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Emptying the grid resets the source so the dialog asks again; otherwise
                    // later picks reuse the first choice, which keeps a grid to one source.
                    if (adapter0.getPaths().size() == 0)
                        photo_type0 = -1;

                    if (photo_type0 == -1) {
                        // Dialog index 0 sets type 0 and index 1 sets type 1; any other result
                        // leaves photo_type0 at -1, so the next tap asks again.
                        showSelectDialog("选择图片", new String[]{"拍照", "离线照片"}, new BaseFilterActivity.CallBack() {
                            @Override
                            public void onCall(int sel, String s) {
                                if (sel == 0) {
                                    photo_type0 = 0;
                                    checkCameraAndPhotosPermission();
                                } else if (sel == 1) {
                                    photo_type0 = 1;
                                    openLocalOutlinePick();
                                }
                            }
                        });
                    } else if (photo_type0 == 0) {
                        checkCameraAndPhotosPermission();
                    } else if (photo_type0 == 1) {
                        openLocalOutlinePick();
                    }
                } else {
                    //查看大图
                    ArrayList<String> paths = new ArrayList<>();
                    for (ImagePickerItem item : adapter0.getPaths()) {
                        paths.add(item.getPath());
                    }
                    // The viewer gets every path in this grid, with no index for the tapped photo.
                    startActivity(new Intent(getActivity(), ImageDisplayActivity.class).putStringArrayListExtra("images", paths));
                }
            }
        });

        //初始化GridView
        imageGrid1 = (GridView) rootView.findViewById(R.id.images1);
        adapter1 = new ImagePickerAdapter<>(getActivity());
        adapter1.setMax(IMAGE_SIZE_MAX);
        adapter1.setAddAble(true);
        adapter1.setDeleteAble(true);
        imageGrid1.setAdapter(adapter1);

        imageGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Same add-tile rule as the sign grid, applied to the poster grid with pick_index
                // 1.
                if (position == adapter1.getPaths().size() && position < IMAGE_SIZE_MAX) {
                    //选择位置
                    pick_index = 1;
                    if (need_location && !isLocation()) {
                        Toast.makeText(getActivity(), "请先定位", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Resets the poster grid's source when it is empty, just as the sign grid
                    // does.
                    if (adapter1.getPaths().size() == 0)
                        photo_type1 = -1;
                    if (photo_type1 == -1) {
                        showSelectDialog("选择图片", new String[]{"拍照", "离线照片"}, new BaseFilterActivity.CallBack() {
                            @Override
                            public void onCall(int sel, String s) {
                                if (sel == 0) {
                                    photo_type1 = 0;
                                    checkCameraAndPhotosPermission();
                                } else if (sel == 1) {
                                    photo_type1 = 1;
                                    openLocalOutlinePick();
                                }
                            }
                        });
                    } else if (photo_type1 == 0) {
                        checkCameraAndPhotosPermission();
                    } else if (photo_type1 == 1) {
                        openLocalOutlinePick();
                    }
                } else {
                    //查看大图
                    ArrayList<String> paths = new ArrayList<>();
                    for (ImagePickerItem item : adapter1.getPaths()) {
                        paths.add(item.getPath());
                    }
                    startActivity(new Intent(getActivity(), ImageDisplayActivity.class).putStringArrayListExtra("images", paths));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated once and reused when the view is recreated, so the entered form
        // state and photos survive; it is inflated without a parent.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_terminal_visit_terminal_build, null);
            initView();
        }
        // A view can have only one parent, so it is detached from its previous container before
        // being returned again; re-adding an attached view throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 提交
     */
    private void saveTerminalBuild() {
        // Checks run in order and stop at the first failure with a toast, so nothing is sent until
        // all of them pass.
        if (invitStatus == null || invitStatus.equals("")) {
            Toast.makeText(parentActivity, "请选择店招状态", Toast.LENGTH_SHORT).show();
            return;
        }
        if (invitStatus==null || invitStatus.equals("")) {
            Toast.makeText(parentActivity, "请选择店招状态", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(posterStatus)) {
            Toast.makeText(parentActivity, "请选择海报/堆头的状态", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RoleUtil.haveRight(getActivity(), "oneAuth:terminalStatus") && txtTerminalStatus == null) {
            Toast.makeText(parentActivity, "请选择终端状态", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RoleUtil.haveRight(getActivity(), "twoAuth:terminalStar") && txtTerminalStar == null) {
            Toast.makeText(parentActivity, "请选择终端星级", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.e("tftb-->saleCount",""+saleCount);
        // The sales rule applies only to users holding oneAuth:terminalStatus whose status label
        // is not 未达标. The one brand matched here needs 3, and every other brand needs 5. For
        // example, saleCount 4 passes for that brand but blocks others, while saleCount 2 blocks
        // both.
        if(RoleUtil.haveRight(getActivity(), "oneAuth:terminalStatus") && saleCount < 5 && !"未达标".equals(txtTerminalStatus.getText().toString())) {
            if("劲素".equals(brand) && saleCount < 3) {
                Toast.makeText(parentActivity, "今年销量小于3吨，终端状态不能选择普通店、标准店、核心店", Toast.LENGTH_SHORT).show();
                return;
            }else if(!"劲素".equals(brand)) {
                Toast.makeText(parentActivity, "今年销量小于5吨，终端状态不能选择普通店、标准店、核心店", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // At least one sign photo is required. Paths are joined with commas and the trailing comma
        // is cut, for example paths a and b give "a,b," and then "a,b".
        List<ImagePickerItem> pickerItems = adapter0.getPaths();
        if (pickerItems == null || pickerItems.size() <= 0) {
            Toast.makeText(parentActivity, "请上传店招图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            shopInvitPhoto = "";
            for (ImagePickerItem path : pickerItems) {
                shopInvitPhoto = shopInvitPhoto + path.getPath() + ",";
            }
            shopInvitPhoto = shopInvitPhoto.substring(0, shopInvitPhoto.length() - 1);
        }
        // Poster photos follow the same rule and the same joining.
        List<ImagePickerItem> pickerItems1 = adapter1.getPaths();
        if (pickerItems1 == null || pickerItems1.size() <= 0) {
            Toast.makeText(parentActivity, "请上传海报图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            posterPhoto = "";
            for (ImagePickerItem path : pickerItems1) {
                posterPhoto = posterPhoto + path.getPath() + ",";
            }
            posterPhoto = posterPhoto.substring(0, posterPhoto.length() - 1);
        }

        JSONObject jsonObj = new JSONObject();
        try {
            // Status and star are sent as the displayed label text. For a locked row this is the
            // terminal's own value; for a chosen entry it is the dictionary key.
            jsonObj.put("kjTerminalNode.id", TerminalVisitFragActivity.terminal.getId());
            jsonObj.put("shopInvitPhoto", shopInvitPhoto);
            jsonObj.put("invitStatus", invitStatus);
            jsonObj.put("invitCode", editDecorateNumber.getText().toString().trim());
            jsonObj.put("posterPhoto", posterPhoto);
            jsonObj.put("posterStatus", posterStatus);
            jsonObj.put("terminalStatus", txtTerminalStatus.getText().toString());
            jsonObj.put("terminalStar", txtTerminalStar.getText().toString());

            final Dialog dialog = ProgressUtil.createDialog(parentActivity, "正在连接");
            dialog.show();
            // The form object is passed through MyHttpUtil.getJsonObjWithLogin, and the returned
            // object is posted as a string.
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObj);
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/terminal/visit/build/save", json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            // The body is parsed twice: BaseResponse decides success and supplies
                            // the message, then TerminalBuildResponse supplies the build id.
                            BaseResponse res = new Gson().fromJson(s, BaseResponse.class);
                            if (res.getStatus() == 0) {
                                Toast.makeText(getActivity(), "" + res.getMsg(), Toast.LENGTH_SHORT).show();
                                TerminalBuildResponse buildResponse =  new Gson().fromJson(s, TerminalBuildResponse.class);
                                if (buildResponse.getStatus() == 0 && buildResponse.getData() != null) {
                                    // The id is kept on the host activity, so it is shared state
                                    // that outlives this request.
                                    parentActivity.terminalBuildId = buildResponse.getData();
                                    Toast.makeText(parentActivity, "保存成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(parentActivity, "" + buildResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "" + res.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // The progress dialog is dismissed on both the success and error
                            // paths, so it closes however the call ends.
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // A JSONException is only logged. The user sees no toast, and if it is thrown before
            // the dialog is created, no dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Status and star rows open the dictionary screen with a type naming the list to show, and
        // the result returns through onActivityResult under the matching request code.
        switch (view.getId()) {
            case R.id.item_terminal_status:
                startActivityForResult(new Intent(parentActivity, SelectDataDictionaryActivity.class)
                        .putExtra("type", "crm_terminalState"), REQUEST_CODE_TERMINAL_STATUS);
                break;
            case R.id.item_terminal_star:
                startActivityForResult(new Intent(parentActivity, SelectDataDictionaryActivity.class)
                        .putExtra("type", "crm_terminalStar"), REQUEST_CODE_TERMINAL_STAR);
                break;
            case R.id.btnSubmit:
                saveTerminalBuild();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled result keeps the current selection and is not
        // passed to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TERMINAL_STATUS) {
                // The chosen entry is read from the ModelSingle singleton, not from the result
                // Intent; its key is shown and later submitted.
                terminalStatus = (DataDictionary) ModelSingle.getInstance().getModel();
                txtTerminalStatus.setText(terminalStatus.getKey());
            }
            if (requestCode == REQUEST_CODE_TERMINAL_STAR) {
                terminalStar = (DataDictionary) ModelSingle.getInstance().getModel();
                txtTerminalStar.setText(terminalStar.getKey());
            }

            // result of the picture selector
            if (requestCode == 9999) {
                List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : mediaList)
                    compressAndMark(media.getCompressPath());
            } else
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void upload_success(String path) {
        if (pick_index == 0) {
            ImagePickerItem item = new ImagePickerItem();
            item.setPath(path);
            adapter0.addPath(item);
        } else if (pick_index == 1) {
            ImagePickerItem item = new ImagePickerItem();
            item.setPath(path);
            adapter1.addPath(item);
        }
    }
}
