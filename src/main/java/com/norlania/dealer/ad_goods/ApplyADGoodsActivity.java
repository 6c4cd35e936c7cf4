/*
 * Collects an application for publicity goods: the user picks a dealer, a receiving place, a cost
 * bearer and a usage through child selection screens, adds materials, adjusts their quantities and
 * submits. Child screens return their pick through the shared ModelSingle holder, which
 * onActivityResult reads by request code into the matching ID fields and labels. calPrice
 * recomputes every line total and the order total whenever the material list or a count changes.
 * Submitting first asks the server for audit names, and only on a non-empty reply calls
 * saveADGoods with the first auditor's account, which posts the order and notifies that auditor.
 */
package com.norlania.dealer.ad_goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.ApiUtils;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.AddPublicityOrder;
import com.norlania.dealer.models.AuditMenListResponse;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.Material;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.InputUtil;
import com.norlania.dealer.util.MathsUtils;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyADGoodsActivity extends BaseAppActivity implements OnClickListener {

	/**
	 * Progress dialog for whichever network call is running; both requests reuse it and dismiss it
	 * in their onNext and onError handlers.
	 */
	private Dialog dialog;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches on them to know
	 * which kind of ModelSingle result it is reading.
	 */
	private static final int REQUEST_CODE_DECORATE = 1001;
	private static final int REQUEST_CODE_GET_ADDRESS = 1002;
	private static final int REQUEST_CODE_PAYER = 1003;
	private static final int REQUEST_CODE_PURPOSE = 1004;
	private static final int REQUEST_CODE_ADD_MATERIAL = 1005;

	/**
	 * Dealer returned by the dealer picker; its ID must be set before materials can be added or
	 * the form submitted.
	 */
	private Distributor distributor;
	private String mDistributorName;
	private String mDistributorID;
	/**
	 * Receiving place picked from the dictionary; its value becomes getAddressID, sent as storage
	 * and given to the material screen as factory_id.
	 */
	private DataDictionary getAddress;
	private String getAddressID;
	private DataDictionary payer;
	private DataDictionary purpose;
	private String payerID;
	private String purposeID;
	/**
	 * Order total from the last calPrice run; saveADGoods sends it as allPrice.
	 */
	private float mTotalMoney;
	private TextView txtTitle;
	private TextView txtMaterialNumber;
	private TextView txtCount;
	private TextView txtUnitPrice;
	private TextView btnSubmit;
	private LinearLayout btnDistributorNumber, btnDistributorName, btnGetAddress, btnPayer, btnPurpose;
	private TextView txtApplicant, txtDistributorNumber, txtDistributorName, txtDecorateNumber, txtGetAddress, txtPayer,
			txtPurpose, txtTotalMoney;
	private TextView submit;

	private ListView listView;
	/**
	 * Materials on the order; backs the list adapter and is filled, replaced or extended in
	 * onActivityResult.
	 */
	private List<Material> data = new ArrayList<Material>();
	private CommonAdapter<Material> commonAdapter;
	private ImageView btnAddCount, btnReduceCount, btn_add, btn_delete;

	private String salesmanId;// salesman
	private String salesmanName;// 申请人

	private String phone;
	private EditText editContent;

	/**
	 * Apply type of the materials now in data, taken from ModelSingle's mode2; a result of another
	 * type replaces the list, and saveADGoods sends the value as applyType.
	 */
	private int type = 0;// 0-默认

	private EditText editPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_apply_adgoods );
		findViewById( R.id.back ).setOnClickListener( this );
		findViewById( R.id.btn_add ).setOnClickListener( this );
		initBase();
		initView();
		initList();
	}

	private void initView() {
		// If no user is stored, salesmanName and salesmanId stay null and the applicant label
		// stays empty.
		User user = UserSingle.getInstance().getUser( this );
		if (user != null) {
			salesmanName = user.getSysUser().getNickName();
			salesmanId = user.getSysUser().getUserName();
		}
		editPhone = (EditText) findViewById( R.id.editPhone );
		editPhone.addTextChangedListener( new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hides the keyboard once 11 trimmed characters have been typed.
				if (s.toString().trim().length() == 11) {
					DeviceUtil.hideKeyBoard( editPhone, ApplyADGoodsActivity.this );
				}
			}
		} );
		btn_add = (ImageView) findViewById( R.id.btn_add );
		txtApplicant = (TextView) findViewById( R.id.txtApplicant );
		txtApplicant.setText( salesmanName );
		txtDistributorNumber = (TextView) findViewById( R.id.txtDistributorNumber );
		txtDistributorName = (TextView) findViewById( R.id.txtDistributorName );
		txtDecorateNumber = (TextView) findViewById( R.id.txtDecorateNumber );
		txtGetAddress = (TextView) findViewById( R.id.txtGetAddress );
		txtPayer = (TextView) findViewById( R.id.txtPayer );
		txtPurpose = (TextView) findViewById( R.id.txtPurpose );
		txtTotalMoney = (TextView) findViewById( R.id.txtTotalMoney );
		// Shows the starting value of the field, 0.0, until calPrice replaces it with the
		// formatted total plus the currency suffix.
		txtTotalMoney.setText( mTotalMoney + "" );
		btnDistributorName = (LinearLayout) findViewById( R.id.btnDistributorName );
		btnGetAddress = (LinearLayout) findViewById( R.id.btnGetAddress );
		btnPayer = (LinearLayout) findViewById( R.id.btnPayer );
		btnPurpose = (LinearLayout) findViewById( R.id.btnPurpose );
		btnSubmit = (TextView) findViewById( R.id.btnSubmit );
		btn_add.setOnClickListener( this );
		btnSubmit.setOnClickListener( this );
		btnDistributorName.setOnClickListener( this );
		btnGetAddress.setOnClickListener( this );
		btnPayer.setOnClickListener( this );
		btnPurpose.setOnClickListener( this );
		setADGoods( );
	}

	private void initList() {
		listView = (ListView) findViewById( R.id.list );
		commonAdapter = new CommonAdapter<Material>( this, data, R.layout.item_adgoods_adgoods ) {
			@Override
			public void convert(final ViewHolder holder, Material t) {
				if(t.getMaterialCode()!=null){
					holder.setText( R.id.txtMaterialNumber, t.getMaterialCode() );
				}
				if(t.getMaterialName()!=null){
					holder.setText( R.id.txtMaterialName, t.getMaterialName() );
				}
				holder.setText( R.id.txtCount, t.getCount() + "" );
				holder.setText( R.id.txtUnitPrice, t.getXcpPrice() );
				holder.setText( R.id.TotalMoney, t.getAllPrice() + "" );
				// Each row bind reruns calPrice over the whole list, so txtTotalMoney stays in
				// step with data.
				calPrice();
				holder.setOnClickListener( R.id.btn_delete, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the row position stored at the setTag call below the
						// listener.
						final int voucherSourcePosition = (int) v.getTag();
						Material voucherSource = data.get( voucherSourcePosition );
						final AlertDialog.Builder builder = new AlertDialog.Builder( ApplyADGoodsActivity.this );
						builder.setMessage( "确认删除吗？" ).setCancelable( false ).setPositiveButton( "确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Removes the row at the holder's current position, then reprices
								// and redraws so the total drops by that row's amount.
								data.remove( data.get( holder.getPosition() ) );
								calPrice();
								commonAdapter.notifyDataSetChanged();
							}
						} ).setNegativeButton( "取消", null );
						final AlertDialog alert = builder.create();
						alert.show();
					}
				} );
				// Each button carries its row position as a tag, so the shared click handlers can
				// look up the matching Material in data.
				holder.setTag( R.id.btn_delete, holder.getPosition() );
				ImageView btnAdd = (ImageView) holder.getConvertView().findViewById( R.id.btnAdd );
				btnAdd.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						int posistion = (int) v.getTag();
						Material material = data.get(posistion);
						// Adds one, then reprices before redrawing so the new line total shows;
						// e.g. 2 at "1.50" becomes 3 and shows 4.5 before formatting.
						material.setCount(material.getCount() + 1);
						calPrice();
						commonAdapter.notifyDataSetChanged();
					}
				} );
				btnAdd.setTag( holder.getPosition() );
				ImageView btnReduce = (ImageView) holder.getConvertView().findViewById( R.id.btnReduce );
				btnReduce.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						int posistion = (int) v.getTag();
						Material material = data.get(posistion);
						// A count of 1 is the floor; a tap at 1 only shows a toast and changes
						// nothing.
						if (material.getCount() <= 1) {
							Toast.makeText( mContext, "最小数量为1", Toast.LENGTH_SHORT ).show();
						} else {
							material.setCount(material.getCount() - 1);
							calPrice();
							commonAdapter.notifyDataSetChanged();
						}
					}
				} );
				btnReduce.setTag( holder.getPosition() );

				TextView txtCount = (TextView) holder.getConvertView().findViewById( R.id.txtCount );
				txtCount.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (int) v.getTag();
						// Tapping the count opens a dialog for typing an exact number for this
						// row.
						showDialogNum(position);
					}
				} );
				txtCount.setTag( holder.getPosition() );
			}
		};
		listView.setAdapter( commonAdapter );
	}

	private void showDialogNum(final int position) {
		final View view = LayoutInflater.from( this ).inflate( R.layout.dialog_input_bag_mater_num, null );
		editContent = (EditText) view.findViewById( R.id.content );
		final AlertDialog mDialog = new AlertDialog.Builder( this ).setTitle( "物料数量" )
				.setView( view )
				.setPositiveButton( "确定", null )
				.setNegativeButton( "取消", null ).create();
		// Button listeners are replaced in onShow because the buttons exist only after show, and a
		// listener set directly on the button does not dismiss the dialog, so rejected input keeps
		// it open.
		mDialog.setOnShowListener( new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				final Button positiveButton = mDialog.getButton( AlertDialog.BUTTON_POSITIVE );
				final Button negativeButton = mDialog.getButton( AlertDialog.BUTTON_NEGATIVE );
				positiveButton.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						Material material = data.get(position);
						String num = editContent.getText().toString().trim();
						// Empty or non-integer input shows a toast and leaves the dialog open; a
						// value such as "5" sets the count, reprices, redraws and closes it. A 0
						// entered here becomes 1 at the next calItemPrice.
						if (num.length() == 0) {
							Toast.makeText( ApplyADGoodsActivity.this, "请输入数量", Toast.LENGTH_SHORT ).show();
						} else {
							int count;
							try {
								count = Integer.valueOf( num );
							} catch (NumberFormatException e) {
								Toast.makeText( ApplyADGoodsActivity.this, "请输入数量", Toast.LENGTH_SHORT ).show();
								return;
							}
							material.setCount(count);
							calPrice();
							commonAdapter.notifyDataSetChanged();
							mDialog.dismiss();
						}
					}
				} );
				negativeButton.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View view) {
						mDialog.dismiss();
					}
				} );
			}
		} );
		mDialog.show();
		DeviceUtil.hideKeyBoard( editContent,this );
		// Fills the field with the row's current count, e.g. 3, after the dialog is shown.
		editContent.setText( ""+data.get(position).getCount() );
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data );
		// Only RESULT_OK results are read; for dictionary picks the value is kept as the ID sent
		// to the server and the key is shown as the label.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_DECORATE) {
				distributor = (Distributor) ModelSingle.getInstance().getModel();
				mDistributorID = distributor.getDealerId();
				mDistributorName = distributor.getDealerName();
				txtDistributorName.setText( mDistributorName );
				txtDistributorNumber.setText( mDistributorID );
			}
			if (requestCode == REQUEST_CODE_GET_ADDRESS) {
				getAddress = (DataDictionary) ModelSingle.getInstance().getModel();
				getAddressID = getAddress.getValue();
				txtGetAddress.setText( getAddress.getKey() );
			}
			if (requestCode == REQUEST_CODE_PAYER) {
				payer = (DataDictionary) ModelSingle.getInstance().getModel();
				payerID = payer.getValue();
				txtPayer.setText( payer.getKey() );
			}
			if (requestCode == REQUEST_CODE_PURPOSE) {
				purpose = (DataDictionary) ModelSingle.getInstance().getModel();
				purposeID = purpose.getValue();
				txtPurpose.setText( purpose.getKey() );
			}
			// Merge rules, with mode2 as the apply type: an empty list takes the picks and their
			// type; a different type discards the current rows; the same type appends only picks
			// not already present, judged by Material.equals through contains. E.g. with A and B
			// listed and the same type, picking B and C leaves A, B, C.
			if (requestCode == REQUEST_CODE_ADD_MATERIAL) {
				List<Material> materials = (List<Material>)ModelSingle.getInstance().getModel();
				int mode2 = (int)ModelSingle.getInstance().getMode2();
				if(this.data.size()==0){
					this.data.addAll( materials );
					type = mode2;
				}else if(type!=mode2){
					this.data.clear();
					this.data.addAll( materials );
					type = mode2;
				}else{
					for(Material material:materials){
						if(this.data.contains( material ))continue;
						this.data.add( material );
					}
				}

				calPrice();
				commonAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Recomputes each line through calItemPrice, sums the line totals, shows the sum with the
	 * currency suffix and stores it in the field that saveADGoods reads; the local mTotalMoney
	 * shadows the field until the final assignment.
	 */
	private void calPrice() {
		float mTotalMoney = 0;
		for (int i = 0; i < data.size(); i++) {
			Material m = data.get(i);
			calItemPrice(m);
			// Adds the stored line-total string of each row, so the sum is built from the per-row
			// values the list shows.
			mTotalMoney += Float.valueOf( m.getAllPrice() );
		}
		txtTotalMoney.setText( MathsUtils.reserve2decimal( mTotalMoney ) + "元" );
		this.mTotalMoney = mTotalMoney;
	}

	/**
	 * Normalises a row before pricing: count 0 becomes 1 and a null or empty price becomes "0.00".
	 * E.g. count 3 at "2.50" gives 7.5, stored as allPrice after MathsUtils.reserve2decimal. A
	 * price that is not a number makes Float.valueOf throw NumberFormatException.
	 */
	private void calItemPrice(Material m) {
		if (m.getCount() == 0) {
			m.setCount( 1 );
		}
		if (m.getXcpPrice()== null || m.getXcpPrice().equals( "" )) {
			m.setXcpPrice( "0.00" );
		}
		int count = m.getCount();
		float price = Float.valueOf( m.getXcpPrice() );
		float totalPrice = count * price;
		m.setAllPrice( MathsUtils.reserve2decimal( totalPrice ) );
	}

	@Override
	public void onClick(final View view) {
		// One handler serves every clickable view, dispatched by view id.
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btnDistributorName:
				// The eb extra goes to the dealer picker; its result comes back under
				// REQUEST_CODE_DECORATE.
				startActivityForResult( new Intent( ApplyADGoodsActivity.this, SelectBelongDistributorActivity.class )
						.putExtra( "eb",true ), REQUEST_CODE_DECORATE );
				break;
			case R.id.btnGetAddress:
				// The same dictionary picker serves receiving place, bearer and usage, told apart
				// by the type extra and by the request code.
				startActivityForResult( new Intent( ApplyADGoodsActivity.this, SelectDataDictionaryActivity.class ).putExtra( "type", "eb_publicity_storage" ),
						REQUEST_CODE_GET_ADDRESS );
				break;
			case R.id.btnPayer:
				startActivityForResult( new Intent( ApplyADGoodsActivity.this, SelectDataDictionaryActivity.class ).putExtra( "type", "eb_publicity_bearer" ),
						REQUEST_CODE_PAYER );
				break;
			case R.id.btnPurpose:
				startActivityForResult( new Intent( ApplyADGoodsActivity.this, SelectDataDictionaryActivity.class ).putExtra( "type", "eb_publicity_usage" ),
						REQUEST_CODE_PURPOSE );
				break;
			case R.id.btn_add:
				// Adding materials needs both dealer and receiving place, since both IDs are
				// passed to the material screen.
				if(mDistributorID==null||mDistributorID.equals( "" )){
					Toast.makeText( this, "请先选择经销商", Toast.LENGTH_SHORT ).show();
					return;
				}
				if(getAddressID==null||getAddressID.equals( "" )){
					Toast.makeText( this, "请先选择领取地", Toast.LENGTH_SHORT ).show();
					return;
				}
				startActivityForResult( new Intent(ApplyADGoodsActivity.this, AddADGoodsMaterialActivity.class)
						.putExtra( "dealer_id",mDistributorID )
						.putExtra( "factory_id",getAddressID ),REQUEST_CODE_ADD_MATERIAL );
				break;
			case R.id.btnSubmit:
				getAuditNames();
				break;
		}

	}
	/**
	 * Validates the form, then requests the next auditors; goes on to saveADGoods only if the
	 * reply status is 0 and the list has at least one entry.
	 */
	private void getAuditNames() {
		// The applicant name sent later is re-read from its label here.
		salesmanName = txtApplicant.getText().toString().trim();
		if (mDistributorID == null) {
			Toast.makeText( this, "请选择经销商", Toast.LENGTH_SHORT ).show();
			return;
		}
		lingqidi = txtGetAddress.getText().toString().trim();
		// Picks are judged by label text: the literal "请选择" counts as nothing chosen.
		if (lingqidi == null || lingqidi.equals( "请选择" )) {
			Toast.makeText( this, "请选择领取地", Toast.LENGTH_SHORT ).show();
			return;
		}
		mPayer = txtPayer.getText().toString().trim();
		if (mPayer == null || mPayer.equals( "请选择" )) {
			Toast.makeText( this, "请选择费用承担方", Toast.LENGTH_SHORT ).show();
			return;
		}
		mPurpose = txtPurpose.getText().toString().trim();
		if (mPurpose == null || mPurpose.equals( "请选择" )) {
			Toast.makeText( this, "请选择用途", Toast.LENGTH_SHORT ).show();
			return;
		}
		phone = editPhone.getText().toString().trim();
		// Phone is optional: empty passes, anything else must pass InputUtil.isPhone.
		if (phone.length() > 0 && !InputUtil.isPhone( phone )) {
			Toast.makeText( this, "请输入正确的电话号码", Toast.LENGTH_SHORT ).show();
			return;
		}
		if(data.size()==0){
			Toast.makeText( this, "订单物料不能为空", Toast.LENGTH_SHORT ).show();
			return;
		}
		// body1 holds caller identity and carries body2 as param; the result is handed with the
		// target path to MyHttpUtil.getEBApi, whose output is posted.
		JSONObject body1 = new JSONObject();
		JSONObject body2 = new JSONObject();
		try {
			body1.put( "userAccount",salesmanId );
			body1.put( "userType","1" );
			body1.put( "client","android" );
			body2.put( "id","" );
			body2.put( "status","0" );
			body1.put( "param",body2 );

			dialog = ProgressUtil.createDialog( ApplyADGoodsActivity.this,"正在获取审核人信息" );
			dialog.show();

			JSONObject json = MyHttpUtil.getEBApi( this, body1,"/sdlapi/api/eb/promo/getpublicityauditnames" );
			DataManager dataManager = new DataManager( this );
			dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke",json.toString())
					.subscribe( new HttpSubscriber<String>(){
						@Override
						public void onNext(String s) {
							dialog.dismiss();
							// The reply is parsed twice: first as BaseResponse to read the status,
							// then as AuditMenListResponse to read the auditor list.
							BaseResponse baseResponse = new Gson().fromJson( s,BaseResponse.class );
							if(baseResponse.getStatus()==0){
								AuditMenListResponse response = new Gson().fromJson( s,AuditMenListResponse.class );
								if(response.getData()==null||response.getData().size()<=0){
									Toast.makeText( ApplyADGoodsActivity.this,"没有下一步审核人",Toast.LENGTH_SHORT ).show();
									return;
								}
								Toast.makeText( ApplyADGoodsActivity.this,response.getData().get( 0 ).getPersonName(),Toast.LENGTH_SHORT ).show();
								// Only the first auditor returned is used; its account becomes the
								// auditId of the order.
								saveADGoods(response.getData().get( 0 ).getPersonAccount());
							}else{
								Toast.makeText( ApplyADGoodsActivity.this,"保存"+baseResponse.getMsg(),Toast.LENGTH_SHORT ).show();
							}
						}

						@Override
						public void onError(Throwable e) {
							dialog.dismiss();
							super.onError( e );
							Toast.makeText( ApplyADGoodsActivity.this, R.string.error_500, Toast.LENGTH_SHORT ).show();
						}
					} );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Label texts of the three picks, read during validation in getAuditNames.
	 */
	private String lingqidi;
	private String mPayer;
	private String mPurpose;

	/**
	 * Builds the order from the stored IDs, type, phone and total, plus one item per row, and
	 * posts it; auditId is the account picked in getAuditNames.
	 */
	private void saveADGoods(final String auditId) {
		JSONObject body1 = new JSONObject();
		JSONObject body2 = new JSONObject();
		try {
			body1.put( "userAccount",salesmanId );
			body1.put( "userType","1" );
			body1.put( "client","android" );

			body2.put( "applyType",type+"" );
			body2.put( "dealerId", mDistributorID );
			body2.put( "salesmanId", salesmanId );
			body2.put( "salesmanName", salesmanName );
			body2.put( "storage",getAddressID );
			body2.put( "bearer", payerID );
			body2.put( "usage", purposeID );
			body2.put( "tel", phone );
			// Uses the total from the last calPrice run, which follows every change to data or a
			// count.
			body2.put( "allPrice", MathsUtils.reserve2decimal( mTotalMoney ) );
			body2.put( "auditId",auditId );


			JSONArray jsonArray = new JSONArray();
			// One item per row with code, count, unit price and line total, all as strings, in
			// list order.
			for (int i = 0; i < data.size(); i++) {
				Material material = data.get( i );
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("materialId", material.getMaterialCode());
				jsonObject.put( "qty", "" + material.getCount() );
				jsonObject.put( "price", "" + material.getXcpPrice() );
				jsonObject.put( "allPrice", "" + material.getAllPrice() );
				jsonArray.put( jsonObject );
			}
			body2.put( "publicityItemVOs", jsonArray );

			body1.put( "param",body2 );
			dialog = ProgressUtil.createDialog( ApplyADGoodsActivity.this,"正在保存" );
			dialog.show();
			JSONObject json = MyHttpUtil.getEBApi( this,body1,"/sdlapi/api/eb/promo/savepublicity" );
			DataManager dataManager = new DataManager( this );
			dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke",json.toString())
					.subscribe( new HttpSubscriber<String>() {
						@Override
						public void onNext(String string) {
							dialog.dismiss();
							AddPublicityOrder addPublicityOrder = new Gson().fromJson( string,AddPublicityOrder.class );
							// On status 0, notifies auditId of the new order through
							// ApiUtils.sendAdMsg using the row id from the reply, then closes the
							// screen; otherwise shows the server message and the form stays open.
							if(addPublicityOrder.getStatus()==0){

								Toast.makeText( ApplyADGoodsActivity.this, "保存"+addPublicityOrder.getMsg(), Toast.LENGTH_SHORT ).show();
								String msg = UserSingle.getInstance().getUser(ApplyADGoodsActivity.this).getSysUser().getNickName()+"提交了宣传品领用申请，请审核";

								ApiUtils.sendAdMsg( ApplyADGoodsActivity.this,msg,auditId,addPublicityOrder.getData().getRowId(),"10" );
								finish();
							}else{
								Toast.makeText( ApplyADGoodsActivity.this, "保存"+addPublicityOrder.getMsg(), Toast.LENGTH_SHORT ).show();
							}
						}

						@Override
						public void onError(Throwable e) {
							dialog.dismiss();
							super.onError( e );
							Toast.makeText( ApplyADGoodsActivity.this, R.string.error_500, Toast.LENGTH_SHORT ).show();
						}
					} );
		} catch (Exception e) {
			// Any exception while building or sending the request is only printed; no toast is
			// shown.
			e.printStackTrace();
		}
	}

	private void setADGoods() {
	}
}
