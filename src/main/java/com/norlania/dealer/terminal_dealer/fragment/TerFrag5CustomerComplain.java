/*
 * Collects a customer complaint for the current terminal visit and posts it as JSON to the backend
 * complaint-save endpoint. onCreateView inflates the layout once and reuses it, and initview fills
 * in today's date and the logged-in user's nickname and wires up the type picker and the save
 * button. Tapping the type field opens SelectDataDictionaryActivity, and onActivityResult reads
 * the chosen DataDictionary from the ModelSingle singleton; keys starting with "产品质量" (product
 * quality) reveal the product fields. save checks content, type, product ratio and photos,
 * submits, and clears the form on success.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.fragment.BaseFragment;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.TerminalVisitFragActivity;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TerFrag5CustomerComplain extends BaseFragment
        implements View.OnClickListener {


    /**
     * Request code that lets onActivityResult tell the type-picker result apart from other
     * results.
     */
    public static final int REQUEST_CODE_CUSTOMER_TYPE = 3005;
    private View rootView;
    private TerminalVisitFragActivity parentActivity;
    private TextView txtDate,txtContact,txtType;
    /**
     * Selected complaint type. It is null until the user picks one and is reset to null after a
     * successful save, and save refuses to submit while it is null.
     */
    private DataDictionary customerCom;
    private EditText editContent,editProMatch,editProNo,editProBarCode;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (TerminalVisitFragActivity)getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached so recreating the view keeps the entered text and photos.
        // Detaching it from a previous parent avoids Android's "child already has a parent"
        // IllegalStateException when it is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_terminal_visit_customer_complains,null);
            initview();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initview(){
        txtDate = (TextView)rootView.findViewById(R.id.txtDate);
        txtContact = (TextView)rootView.findViewById(R.id.txtContact);
        txtType = (TextView)rootView.findViewById(R.id.txtType);
        editContent = (EditText)rootView.findViewById(R.id.editContent);
        editProMatch = (EditText)rootView.findViewById(R.id.pro_match);
        editProNo = (EditText)rootView.findViewById(R.id.pro_no);
        editProBarCode = (EditText)rootView.findViewById(R.id.pro_bar_code);
        // The date is for display only; save never reads it.
        txtDate.setText(StringUtil.getDateFormat(new Date(),"yyyy-MM-dd"));
        // The "" + concatenation turns a null nickname into the text "null" instead of throwing.
        txtContact.setText(""+ UserSingle.getInstance().getUser(parentActivity).getSysUser().getNickName());
        txtType.setOnClickListener(this);
        rootView.findViewById(R.id.btn_save).setOnClickListener(this);
        need_location = true;
        _initLocation();
        _initImagePicker(rootView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_save:
                save();
                break;
            case  R.id.txtType:
                // The dictionary category "客诉类型" (complaint type) is passed to the picker under
                // the extra key "type".
                startActivityForResult(new Intent(parentActivity, SelectDataDictionaryActivity.class)
                        .putExtra("type","客诉类型"),REQUEST_CODE_CUSTOMER_TYPE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A resultCode of -1 is Activity.RESULT_OK, so cancelling the picker keeps the previous
        // selection. The picked item arrives through the ModelSingle singleton rather than the
        // Intent, so the picker must store it there before it finishes.
        if(requestCode == REQUEST_CODE_CUSTOMER_TYPE && resultCode == -1) {
            customerCom = (DataDictionary) ModelSingle.getInstance().getModel();
            txtType.setText(""+customerCom.getKey());
            // For types other than product quality, the product fields are hidden and emptied so
            // that stale values do not reappear if a product-quality type is picked later.
            if(customerCom.getKey().startsWith("产品质量")){
                rootView.findViewById(R.id.layout_product).setVisibility(View.VISIBLE);
            }else {
                rootView.findViewById(R.id.layout_product).setVisibility(View.GONE);
                editProMatch.setText("");
                editProNo.setText("");
                editProBarCode.setText("");
            }

        }

    }



    /**
     * Kept as a field so that the asynchronous callbacks in save can dismiss it.
     */
    private  Dialog dialog;

    /**
     * 保存数据
     */
    private void save(){
        String content = editContent.getText().toString();
        // The content is not trimmed, so text made only of spaces passes this check.
        if(content.length() == 0){
            Toast.makeText(parentActivity,"客诉内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(customerCom == null){
            Toast.makeText(parentActivity,"请选择客诉类型",Toast.LENGTH_SHORT).show();
            return;
        }
        String match = editProMatch.getText().toString().trim();
        String no = editProNo.getText().toString().trim();
        String match_bar_code = editProBarCode.getText().toString().trim();
        // For product-quality types the trimmed ratio must be exactly 6 characters: "12345" is
        // rejected and "123456" is accepted. The number and barcode stay optional. For every other
        // type, all three fields are sent as empty strings.
        if(customerCom.getKey().startsWith("产品质量")){
            if(match.length()==0){
                Toast.makeText(parentActivity,"产品配比",Toast.LENGTH_SHORT).show();
                return;
            }
            if(match.length()!=6){
                Toast.makeText(parentActivity,"请输入正确的产品配比",Toast.LENGTH_SHORT).show();
                return;
            }
        }else {
            match = "";
            no = "";
            match_bar_code = "";
        }
        // At least one photo is required; with none, the else branch shows a toast and nothing is
        // sent.
        List<ImagePickerItem> paths = _adapter.getPaths();
        if(paths!=null&&paths.size()>0){
            String photo = "";
            for(ImagePickerItem s:paths){
                // The paths are joined with commas and the trailing comma is cut off: for a.jpg
                // and b.jpg, "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
                photo += s.getPath()+",";
            }
            photo = photo.substring(0,photo.length()-1);
            JSONObject jsonObject = new JSONObject();
            try {
                // The terminal id comes from the static terminal field of
                // TerminalVisitFragActivity, not from this fragment.
                jsonObject.put("kjTerminalNode.id",TerminalVisitFragActivity.terminal.getId());
                jsonObject.put("compType",""+customerCom.getKey());
                jsonObject.put("compContext",content);
                jsonObject.put("matchEq",match);
                jsonObject.put("certificateNo",no);
                jsonObject.put("barCode",match_bar_code);
                jsonObject.put("compPhotos",photo);
                dialog = ProgressUtil.createDialog(parentActivity,"正在连接");
                dialog.show();
                // obj, the result of MyHttpUtil.getJsonObjWithLogin, is what is sent, not the raw
                // jsonObject.
                JSONObject obj = MyHttpUtil.getJsonObjWithLogin(getActivity(),jsonObject);
                DataManager dataManager = new DataManager(getActivity());
                dataManager.loadPostJsonInfoWithJson("https://backend.example/prod-api/appdealer/api/terminal/visit/complaint/save",obj.toString())
                        .subscribe(new HttpSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                dialog.dismiss();
                                Gson gson = new Gson();
                                BaseResponse baseResponse = gson.fromJson(s,BaseResponse.class);
                                // Status 0 means success. The whole form is then reset, including
                                // the type, the product section and the photo list, so the next
                                // complaint starts empty.
                                if(baseResponse.getStatus()==0){
                                    Toast.makeText(parentActivity,"保存成功",Toast.LENGTH_SHORT).show();
                                    editContent.setText("");
                                    customerCom = null;
                                    txtType.setText("");
                                    rootView.findViewById(R.id.layout_product).setVisibility(View.GONE);
                                    editProMatch.setText("");
                                    editProNo.setText("");
                                    editProBarCode.setText("");
                                    // Clears the list returned by getPaths and then refreshes the
                                    // adapter so the photo grid shows as empty.
                                    _adapter.getPaths().clear();
                                    _adapter.notifyDataSetChanged();
                                }else{
                                    // On a non-zero status the form keeps its values, so the user
                                    // can retry after reading the server message.
                                    Toast.makeText(parentActivity,""+baseResponse.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                dialog.dismiss();
                                // The dialog is dismissed before the base error handling, and a
                                // generic server-error toast follows.
                                super.onError(e);
                                Toast.makeText(parentActivity,R.string.error_500,Toast.LENGTH_SHORT).show();

                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(parentActivity,"请上传现场图片",Toast.LENGTH_SHORT).show();
            return;
        }

    }
}
