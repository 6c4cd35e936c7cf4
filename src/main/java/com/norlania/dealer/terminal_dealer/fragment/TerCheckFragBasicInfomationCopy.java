/*
 * Shows a read-only summary of the terminal held by TerminalCheckFragActivity, with taps to
 * navigate to it, call its mobile number and open its account records. onCreate takes the terminal
 * from the host's mTerminal field. onCreateView inflates the layout once and calls initView, which
 * binds every view, registers the click handlers and calls load to copy the terminal's text into
 * the views. The view is cached, so load runs once per fragment instance and the screen keeps the
 * values read at that time.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigtotoro.util.DeviceUtil;
import com.norlania.dealer.R;
import com.norlania.dealer.account_management.AccountRecordActivity;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.terminal_dealer.TerminalCheckFragActivity;
import com.norlania.dealer.terminal_dealer.TerminalCheckListActivity;
import com.norlania.dealer.terminal_dealer.TerminalVisitListActivity;
import com.norlania.dealer.util.MapUtil;

public class TerCheckFragBasicInfomationCopy extends Fragment implements View.OnClickListener {

    /**
     * Cached inflated view; non-null means binding and loading have already happened for this
     * instance.
     */
    private View rootView;
    /**
     * Terminal read from the host in onCreate; when it is null, load writes nothing and the
     * navigate, phone and account record taps are skipped.
     */
    private Terminal mTerminal;

    private TextView txtCustomerType;
    private TextView txtTerminalType;
    private TextView txtDecorateNumber;
    private TextView txtContact;
    private TextView txtPhone;
    private TextView txtBirthday;
    private TextView txtBelongDistributor;
    private TextView txtBelongCity;
    private TextView txtBelongTown;
    private TextView txtBelongVillage;
    private TextView txtVyingBrand;
    private TextView txtOtherBrand;
    private TextView txtLastYearTotalSalesVolume;
    private TextView txtLastYearSalesVolume;
    private TextView txtSalesType;
    private TextView txtBrand;
    private TextView txtSalesman;
    private TextView txtRemark;
    private TextView txtLocation;
    /**
     * Registered for clicks in initView, but onClick has no case for its id, so tapping it does
     * nothing.
     */
    private ImageView btnLocation;
    private TextView btnNavigate;
    private TextView txtDirector;

    /**
     * Host activity; its type is sent as an extra to the record list screens and to the account
     * record screen.
     */
    private TerminalCheckFragActivity parentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a TerminalCheckFragActivity, and the next line reads
        // its mTerminal, so the host must have set that field before this fragment is created for
        // anything to be shown.
        parentActivity = ((TerminalCheckFragActivity) getActivity());
        mTerminal = parentActivity.mTerminal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and fills the view; later calls return the same instance, so
        // text set by load survives view recreation.
        if (rootView == null) {
            // No parent is given when inflating, so the container's layout parameters are not
            // applied here.
            rootView = inflater.inflate(R.layout.fragment_terminal_check_basic_infomation, null);
            initView();
        }
        // The cached view may still sit in the previous container; it must be removed because a
        // View can have only one parent, and adding it again would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        txtCustomerType = rootView.findViewById(R.id.txtCustomerType);
        txtTerminalType = rootView.findViewById(R.id.txtTerminalType);
        txtDecorateNumber = rootView.findViewById(R.id.txtDecorateNumber);
        txtContact = rootView.findViewById(R.id.txtContact);
        txtPhone = rootView.findViewById(R.id.txtPhone);
        txtBirthday = rootView.findViewById(R.id.txtBirthday);
        txtBelongDistributor = rootView.findViewById(R.id.txtBelongDistributor);
        txtBelongCity = rootView.findViewById(R.id.txtBelongCity);
        txtBelongTown = rootView.findViewById(R.id.txtBelongTown);
        txtBelongVillage = rootView.findViewById(R.id.txtBelongVillage);
        txtVyingBrand = rootView.findViewById(R.id.txtVyingBrand);
        txtOtherBrand = rootView.findViewById(R.id.txtOtherBrand);
        txtLastYearSalesVolume = rootView.findViewById(R.id.txtLastYearSalesVolume);
        txtLastYearTotalSalesVolume = rootView.findViewById(R.id.txtLastYearTotalSalesVolume);
        txtSalesType = rootView.findViewById(R.id.txtSalesType);
        txtBrand = rootView.findViewById(R.id.txtBrand);
        txtSalesman = rootView.findViewById(R.id.txtSalesman);
        txtRemark = rootView.findViewById(R.id.txtRemark);
        txtLocation = rootView.findViewById(R.id.txtLocation);
        btnLocation = rootView.findViewById(R.id.btnLocation);
        btnNavigate = rootView.findViewById(R.id.btnNavigate);
        txtDirector = rootView.findViewById(R.id.txtDirector);

        btnLocation.setOnClickListener(this);
        btnNavigate.setOnClickListener(this);

        // The call starts from the phone icon rather than from the number text.
        rootView.findViewById(R.id.iv_phone).setOnClickListener(this);

        rootView.findViewById(R.id.btn_visit_recard).setOnClickListener(this);
        rootView.findViewById(R.id.btn_check_recard).setOnClickListener(this);

        // The visit and check record buttons keep their listeners but start hidden, so those
        // branches in onClick run only if the buttons are shown again.
        rootView.findViewById(R.id.btn_visit_recard).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_check_recard).setVisibility(View.GONE);

        // Unlike the two record buttons above, the account record button stays visible, so the
        // layout must contain this id or this line throws NullPointerException.
        rootView.findViewById(R.id.btn_accout_record).setOnClickListener(this);

        // Runs last because it writes to every view bound above.
        load();
    }

    private void load() {
        // Each label gets the getter's value when it is non-null and "--" otherwise; empty strings
        // are not treated as missing.
        if (mTerminal != null) {
            // The customer type label is filled from getTerminalType, and the terminal type label
            // from getTerminalAttribute.
            if (mTerminal.getTerminalType() != null) {
                txtCustomerType.setText(mTerminal.getTerminalType());
            } else {
                txtCustomerType.setText("--");
            }
            if (mTerminal.getTerminalAttribute() != null) {
                txtTerminalType.setText(mTerminal.getTerminalAttribute());
            } else {
                txtTerminalType.setText("--");
            }
            if (mTerminal.getShopCode() != null) {
                txtDecorateNumber.setText(mTerminal.getShopCode());
            } else {
                txtDecorateNumber.setText("--");
            }
            if (mTerminal.getContactPerson() != null) {
                txtContact.setText(mTerminal.getContactPerson());
            } else {
                txtContact.setText("--");
            }
            if (mTerminal.getMobile() != null) {
                txtPhone.setText(mTerminal.getMobile());
            } else {
                txtPhone.setText("--");
            }
            if (mTerminal.getBirthday() != null) {
                txtBirthday.setText(mTerminal.getBirthday());
            } else {
                txtBirthday.setText("--");
            }
            // The distributor needs both a dealer id and a dealer name; for example, a dealer name
            // with no dealer id still shows "--".
            if (mTerminal.getDealerId() != null) {
                if (mTerminal.getDealerName() != null) {
                    txtBelongDistributor.setText(mTerminal.getDealerName());
                } else {
                    txtBelongDistributor.setText("--");
                }
            } else {
                txtBelongDistributor.setText("--");
            }
            if (mTerminal.getRegion() != null) {
                txtBelongCity.setText(mTerminal.getRegion());
            } else {
                txtBelongCity.setText("--");
            }
            if (mTerminal.getTown() != null) {
                txtBelongTown.setText(mTerminal.getTown());
            } else {
                txtBelongTown.setText("--");
            }
            if (mTerminal.getVillage() != null) {
                txtBelongVillage.setText(mTerminal.getVillage());
            } else {
                txtBelongVillage.setText("--");
            }
            if (mTerminal.getRunCompBrandName() != null) {
                txtVyingBrand.setText(mTerminal.getRunCompBrandName());
            } else {
                txtVyingBrand.setText("--");
            }
            if (mTerminal.getOtherCompBrand() != null) {
                txtOtherBrand.setText(mTerminal.getOtherCompBrand());
            } else {
                txtOtherBrand.setText("--");
            }
            // The total sales label uses getTotalCapacity, while the last year sales label below
            // uses getSalesVolume.
            if (mTerminal.getTotalCapacity() != null) {
                txtLastYearTotalSalesVolume.setText(mTerminal.getTotalCapacity());
            } else {
                txtLastYearTotalSalesVolume.setText("--");
            }
            if (mTerminal.getSalesVolume() != null) {
                txtLastYearSalesVolume.setText(mTerminal.getSalesVolume());
            } else {
                txtLastYearSalesVolume.setText("--");
            }
            if (mTerminal.getWorkSectionName() != null) {
                txtSalesType.setText(mTerminal.getWorkSectionName());
            } else {
                txtSalesType.setText("--");
            }
            if (mTerminal.getBrand() != null) {
                txtBrand.setText(mTerminal.getBrand());
            } else {
                txtBrand.setText("--");
            }
            if (mTerminal.getDirector() != null) {
                txtDirector.setText(mTerminal.getDirector());
            } else {
                txtDirector.setText("--");
            }
            if (mTerminal.getBussinessManName() != null) {
                txtSalesman.setText(mTerminal.getBussinessManName());
            } else {
                txtSalesman.setText("--");
            }
            if (mTerminal.getRemarks() != null) {
                txtRemark.setText(mTerminal.getRemarks());
            } else {
                txtRemark.setText("--");
            }
            if (mTerminal.getLocation() != null) {
                txtLocation.setText(mTerminal.getLocation());
            } else {
                txtLocation.setText("--");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a case fall out of the switch with no
        // action.
        switch (v.getId()) {
            case R.id.btnNavigate:
                if (mTerminal != null) {
                    // Passes the terminal's coordinate to MapUtil.navMapPoint, which starts
                    // navigation from the current activity.
                    MapUtil.navMapPoint(getActivity(), mTerminal.getCoordinate());
                }
                break;
            case R.id.iv_phone:
                if (mTerminal != null) {
                    // Dials the terminal's stored mobile number through DeviceUtil.call.
                    DeviceUtil.call(getActivity(), mTerminal.getMobile());
                }
                break;

            case R.id.btn_visit_recard:
                // Sends the terminal id and the host's type as the "id" and "type" extras to the
                // visit list screen.
                startActivity(new Intent(getActivity(), TerminalVisitListActivity.class)
                        .putExtra("id", mTerminal.getId()).putExtra("type", parentActivity.type));
                break;
            case R.id.btn_check_recard:
                // Same extras as the visit list branch, sent to the check list screen instead.
                startActivity(new Intent(getActivity(), TerminalCheckListActivity.class)
                        .putExtra("id", mTerminal.getId()).putExtra("type", parentActivity.type));
                break;

            case R.id.btn_accout_record:
                if (mTerminal != null) {
                    // Here "type" is the fixed string "1", and the host's type moves to the
                    // "terminalType" extra, so the account record screen must read both keys.
                    startActivity(new Intent(getActivity(), AccountRecordActivity.class).putExtra("type", "1")
                            .putExtra("id", mTerminal.getId()).putExtra("terminalType", parentActivity.type));
                }
                break;
        }
    }

}
