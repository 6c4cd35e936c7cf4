/*
 * Displays a dealer's basic profile as read-only text and offers navigation, a phone call, and
 * links to the dealer's visit and check lists. onCreate takes the dealer object from the host
 * DistributorCheckFragActivity. onCreateView inflates the layout once and reuses it, and initView
 * looks up the fields, attaches click handlers and fills every field from that dealer. onClick
 * then dispatches by view id.
 */
package com.norlania.dealer.distributor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigtotoro.util.DeviceUtil;
import com.norlania.dealer.R;
import com.norlania.dealer.distributor.DistributorCheckFragActivity;
import com.norlania.dealer.distributor.DistributorCheckListActivity;
import com.norlania.dealer.distributor.DistributorVisitListActivity;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.util.MapUtil;
import com.norlania.dealer.util.MyStringUtils;

/***
 * 经销商 基本信息 检核
 */
public class CheckBasicInfoFrag extends Fragment implements View.OnClickListener {


    /**
     * Cached across onCreateView calls, so the lookups, listeners and text are bound only on the
     * first call.
     */
    private View rootView;
    private DistributorCheckFragActivity parentActivity;

    private TextView txtDistributorName;
    private TextView txtPhone;
    private TextView txtBirthday;
    private TextView txtDistributorNumber;
    private TextView txtSalesBrand;
    private TextView txtContact;
    private TextView txtPlowland;
    private TextView txtStoreContent;
    private TextView txtYearlySalary;
    private TextView txtNumberOfSalesman;
    private TextView txtBrandCar;
    private TextView txtBrandPerson;
    private TextView txtNumberOfTerminalPoint;
    private TextView txtGrossSales;
    private TextView txtTerminalProtocol;
    private TextView txtVyingBrand;
    private TextView txtOtherBrand;
    private TextView txtLocation;
    private TextView btnNavigate;


    private Distributor distributor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (DistributorCheckFragActivity) getActivity();
        // initView reads this dealer without a null check, so the host must set distributor before
        // this fragment is created.
        distributor = parentActivity.distributor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with no parent; the container attaches it when the view is returned.
            rootView = inflater.inflate(R.layout.fragment_distributor_check_bacis_info, null);
            initView();
        }
        // When the view is recreated, the cached view may still belong to the old container, and
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        txtDistributorName=rootView.findViewById(R.id.txtDistributorName);
        txtPhone=rootView.findViewById(R.id.txtPhone);
        txtBirthday=rootView.findViewById(R.id.txtBirthday);
        txtDistributorNumber=rootView.findViewById(R.id.txtDistributorNumber);
        txtSalesBrand=rootView.findViewById(R.id.txtSalesBrand);
        txtContact=rootView.findViewById(R.id.txtContact);
        txtPlowland=rootView.findViewById(R.id.txtPlowland);
        txtStoreContent=rootView.findViewById(R.id.txtStoreContent);
        txtYearlySalary=rootView.findViewById(R.id.txtYearlySalary);
        txtNumberOfSalesman=rootView.findViewById(R.id.txtNumberOfSalesman);
        txtBrandCar=rootView.findViewById(R.id.txtBrandCar);
        txtBrandPerson=rootView.findViewById(R.id.txtBrandPerson);
        txtNumberOfTerminalPoint=rootView.findViewById(R.id.txtNumberOfTerminalPoint);
        txtGrossSales=rootView.findViewById(R.id.txtGrossSales);
        txtTerminalProtocol=rootView.findViewById(R.id.txtTerminalProtocol);
        txtVyingBrand=rootView.findViewById(R.id.txtVyingBrand);
        txtOtherBrand=rootView.findViewById(R.id.txtOtherBrand);
        txtLocation=rootView.findViewById(R.id.txtLocation);
        btnNavigate = rootView.findViewById(R.id.btnNavigate);
        btnNavigate.setOnClickListener(this);
        rootView.findViewById(R.id.item_phone).setOnClickListener(this);
        // Wires the visit and check rows, which open lists for this dealer.
        initCommonView();
        // Text fields pass "" as the second argument to MyStringUtils.isNull.
        txtDistributorName.setText(MyStringUtils.isNull(distributor.getDealerName(),""));
        txtDistributorNumber.setText(MyStringUtils.isNull(distributor.getDealerId(),""));
        txtSalesBrand.setText(MyStringUtils.isNull(distributor.getDealerType(),""));
        txtContact.setText(MyStringUtils.isNull(distributor.getDealerPerson(),""));
        txtPhone.setText(MyStringUtils.isNull(distributor.getDealerTel(),""));
        txtBirthday.setText(MyStringUtils.isNull(distributor.getBirthday(),""));
        // Count fields pass "0" and append a unit, e.g. a land count of 3 is shown as 3 followed
        // by the unit 万亩, and a salesman count as a number followed by 人.
        txtPlowland.setText(MyStringUtils.isNull(distributor.getLandNum(),"0")+"万亩");
        txtStoreContent.setText(MyStringUtils.isNull(distributor.getHouseNum(),"0")+"吨");
        txtYearlySalary.setText(MyStringUtils.isNull(distributor.getTeamAnnualSalary(),"0")+"万");
        txtNumberOfSalesman.setText(MyStringUtils.isNull(distributor.getBusinessManNum(),"0")+"人");
        txtBrandCar.setText(MyStringUtils.isNull(distributor.getAssignedCarNum(),"0")+"辆");
        txtBrandPerson.setText(MyStringUtils.isNull(distributor.getAssignedPersonNum(),"0")+"人");
        txtNumberOfTerminalPoint.setText(MyStringUtils.isNull(distributor.getTerminalNumber(),"0")+"个");
        txtGrossSales.setText(MyStringUtils.isNull(distributor.getFertilizerSales(),"0")+"吨");
        // A value of "1" shows 有 and any other non-null value shows 无; a null value leaves the
        // layout's own text in place.
        if(distributor.getTerminalProtocol()!=null) {
            txtTerminalProtocol.setText(distributor.getTerminalProtocol().equals("1") ? "有" : "无");
        }
        txtVyingBrand.setText(MyStringUtils.isNull(distributor.getBrand(),""));
        txtOtherBrand.setText(MyStringUtils.isNull(distributor.getOther(),""));
        txtLocation.setText(MyStringUtils.isNull(distributor.getDealerPosition(),""));

    }

    private void initCommonView() {
        rootView.findViewById(R.id.item_visit).setOnClickListener(this);
        rootView.findViewById(R.id.item_check).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNavigate:
                // Navigation reads the coordinate from the host's dealer and does nothing when
                // that dealer is null.
                if (parentActivity.distributor != null) {
                    MapUtil.navMapPoint(getActivity(), parentActivity.distributor.getDealerCoordinate());
                }
                break;
            case R.id.item_visit:
                // The visit and check rows both pass the dealer's id under the "id" extra to their
                // list screens.
                startActivity(new Intent(getActivity(), DistributorVisitListActivity.class).putExtra("id", distributor.getId()));
                break;
            case R.id.item_check:
                startActivity(new Intent(getActivity(), DistributorCheckListActivity.class).putExtra("id", distributor.getId()));
                break;
            case R.id.item_phone:
                if (distributor != null) {
                    // A missing phone number is passed as an empty string to DeviceUtil.call.
                    DeviceUtil.call(parentActivity,distributor.getDealerTel() == null ? "" : distributor.getDealerTel());
                }
                break;
        }
    }
}
