/*
 * Visit-summary form with text, photos, voice recording and current location, posted to the
 * terminal visit-tip endpoint. The layout is inflated once and reused, and initView wires the
 * location buttons and submit and starts location, image-picker and voice setup from the base
 * class. onLocationUpdate shows the resolved address. save requires a terminal build id from the
 * parent activity, non-empty text and a location fix, while photos are optional. It then posts the
 * summary and finishes the whole activity on success.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.fragment.BaseFragment;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.TerminalVisitFragActivity;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访小结
 */
public class TerFrag6Recard_back extends BaseFragment implements View.OnClickListener {


	private View rootView;
	private TerminalVisitFragActivity parentActivity;
	private EditText editVisitRecard;
	private TextView btnSubmit,txtLocation,btnUpdateLocation;
	/**
	 * Rewritten from the text field on every save before the emptiness check.
	 */
	private String recard = "";
	private ImageView btnLocation;
	/**
	 * Rebuilt only when at least one picture is selected; otherwise it keeps its last value, which
	 * starts out empty.
	 */
	private String photo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentActivity = (TerminalVisitFragActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_terminal_visit_recard,null);
			initView();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(){
		btnSubmit = (TextView)rootView.findViewById(R.id.btnSubmit);
		txtLocation = (TextView)rootView.findViewById(R.id.txtLocation);
		btnUpdateLocation = (TextView)rootView.findViewById(R.id.btnUpdateLocation);
		editVisitRecard = (EditText) rootView.findViewById(R.id.editVisitRecard);
		btnLocation = (ImageView)rootView.findViewById(R.id.btnLocation);
		btnLocation.setOnClickListener(this);
		btnUpdateLocation.setOnClickListener(this);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
		// Also set back to true before a manual re-locate in onClick, so both paths set it in the
		// same order before location starts.
		need_location = true;
		_initLocation();
		_initImagePicker(rootView);
		_initVoice(rootView);
	}

	@Override
	public void onLocationUpdate(String lat, String lon, String address) {
		// super runs first; save later reads the inherited lat and lon fields, not this address.
		super.onLocationUpdate(lat, lon, address);
		txtLocation.setText(address);
		Toast.makeText(getActivity(),"定位成功",Toast.LENGTH_SHORT).show();
	}

	/**
	 * 保存数据
	 */
	private void save(){
		// The visit cannot be summarised until the parent activity holds a non-empty
		// terminalBuildId, which is sent as kjTerminalBuild.id.
		if(parentActivity.terminalBuildId == null || parentActivity.terminalBuildId.equals("")){
			Toast.makeText(parentActivity,"请先完成终端建设",Toast.LENGTH_SHORT).show();
			return;
		}
		recard = editVisitRecard.getText().toString();
		// The text is not trimmed, so a summary made only of spaces is accepted.
		if(recard.length() == 0){
			Toast.makeText(parentActivity,"请输入拜访小结",Toast.LENGTH_SHORT).show();
			return;
		}
		List<ImagePickerItem> paths = _adapter.getPaths();
		if(paths!=null&&paths.size()>0){
			photo = "";
			for(ImagePickerItem s:paths){
				photo += s.getPath()+",";
			}
			photo = photo.substring(0,photo.length()-1);
		}

		String location = txtLocation.getText().toString().trim();
		// The check looks at lat and lon, not the label; visitPosition sends whatever the label
		// currently shows.
		if(lat == null || lon == null){
			Toast.makeText(parentActivity,"请先定位成功（检查定位是否开启）",Toast.LENGTH_SHORT).show();
			return;
		}
		// Longitude comes first: lon "116.4" and lat "39.9" give "116.4,39.9".
		String coordinate = lon+","+lat;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("kjTerminalNode.id",TerminalVisitFragActivity.terminal.getId());
			jsonObject.put("kjTerminalBuild.id",parentActivity.terminalBuildId);
			jsonObject.put("visitTip",recard);
			// voiceUrl and voiceLength are inherited fields and are sent as they stand.
			jsonObject.put("visitVoice",voiceUrl);
			jsonObject.put("visitVoiceLength",voiceLength);
			jsonObject.put("visitPhoto",photo);
			jsonObject.put("visitPosition",location);
			jsonObject.put("visitCoordinate",coordinate);
			// A final local variable so the anonymous subscriber can dismiss it.
			final Dialog dialog = ProgressUtil.createDialog(parentActivity,"正在连接");
			dialog.show();
			JSONObject obj = MyHttpUtil.getJsonObjWithLogin(getActivity(),jsonObject);
			DataManager dataManager = new DataManager(getActivity());
			dataManager.
					loadPostJsonInfoWithJson("https://backend.example/prod-api/appdealer/api/terminal/visit/tip/save",obj.toString())
					.subscribe(new HttpSubscriber<String>() {
						@Override
						public void onNext(String s) {
							dialog.dismiss();
							Gson gson = new Gson();
							BaseResponse baseResponse = gson.fromJson(s,BaseResponse.class);
							// On success the server message is shown and the hosting activity is
							// closed, ending the visit flow. On failure the user stays on the
							// form.
							if(baseResponse.getStatus()==0){
								Toast.makeText(parentActivity,""+baseResponse.getMsg(),Toast.LENGTH_SHORT).show();
								parentActivity.finish();
							}else{
								Toast.makeText(parentActivity,""+baseResponse.getMsg(),Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(Throwable e) {
							dialog.dismiss();
							super.onError(e);
							Toast.makeText(parentActivity,R.string.error_500,Toast.LENGTH_SHORT).show();

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			// Both controls start the same re-locate: the label reads "定位..." (locating) until
			// onLocationUpdate replaces it with the address.
			case R.id.btnUpdateLocation:
			case R.id.btnLocation:
				txtLocation.setText("定位...");
				need_location = true;
				mLocationClient.start();
				break;
		}
	}
}
