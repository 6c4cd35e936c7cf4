/*
 * Shows one terminal's summary figures and a set of shortcut buttons, each opening a related
 * screen for that terminal. The layout is inflated once and cached in rootView. initview wires
 * every button to this fragment's onClick and fills four figures from terminal, each passed
 * through MyStringUtils.isNull with "-" as the fallback. Subclasses assign terminal, frag_name and
 * type in onCreate, which runs before onCreateView, because initview reads terminal at inflation
 * and onClick reads all three. onClick maps each button id to an Intent that carries terminal
 * fields as extras.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlania.dealer.R;
import com.norlania.dealer.account_management.AccountRecordActivity;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.sales_volume.SalesVolumeListActivity;
import com.norlania.dealer.terminal_dealer.CheckComplaintsActivity;
import com.norlania.dealer.terminal_dealer.CheckProportioningSalesActivity;
import com.norlania.dealer.terminal_dealer.FinalVillageCoverActivity;
import com.norlania.dealer.terminal_dealer.MeetingListActivity;
import com.norlania.dealer.terminal_dealer.PlantCoverActivity;
import com.norlania.dealer.terminal_dealer.PlantCoverCopyActivity;
import com.norlania.dealer.terminal_dealer.StockRecordActivity;
import com.norlania.dealer.terminal_dealer.TerminalCheckListActivity;
import com.norlania.dealer.terminal_dealer.TerminalVisitListActivity;
import com.norlania.dealer.terminal_dealer.VillageCoverActivity;
import com.norlania.dealer.util.MapUtil;
import com.norlania.dealer.util.MyStringUtils;

/**
 * One listener serves all twelve buttons, so onClick tells them apart by view id.
 */
public class TerOutsideFrag extends Fragment implements View.OnClickListener {
    /**
     * Kept across view recreation so that the layout is inflated and wired only once per fragment
     * instance.
     */
    private View rootView;
    private LinearLayout btn_customer;//客户
    private LinearLayout btn_quarter;//季度会家销量配比
    private LinearLayout btn_year;//年度会家销量配比
    private LinearLayout btn_guidance;//导航
    private LinearLayout btn_visit_recard, btn_check_recard;//拜访/巡检记录
    private TextView txtMeeting;//会议数
    private TextView txtSalesRank;
    private TextView txtVillageCover;
    private TextView txtSaleIncreaseSpace;

    /**
     * Set by the subclass before the view exists; every onClick branch except guidance reads it
     * without a null check.
     */
    public Terminal terminal;
    //增长空间
    public String increaseSpace = "";
    //fragment name
    public String frag_name;
    //终端拜访终端类型
    public String type;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because inflation happens only when rootView is null, initview runs once, and a later
        // change to terminal does not refresh the figures.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_terminal_visit_outside_notice, null);
            initview();
        }

        // A cached view can still be attached to the container from the previous view creation.
        // Android throws when a view that already has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    protected void initview() {
        btn_customer = (LinearLayout) rootView.findViewById(R.id.btn_customer);
        btn_quarter = (LinearLayout) rootView.findViewById(R.id.btn_quarter);
        btn_year = (LinearLayout) rootView.findViewById(R.id.btn_year);
        btn_guidance = (LinearLayout) rootView.findViewById(R.id.btn_guidance);
        btn_visit_recard = (LinearLayout) rootView.findViewById(R.id.btn_visit_recard);
        btn_check_recard = (LinearLayout) rootView.findViewById(R.id.btn_check_recard);

        btn_customer.setOnClickListener(this);
        btn_quarter.setOnClickListener(this);
        btn_year.setOnClickListener(this);
        btn_guidance.setOnClickListener(this);
        btn_visit_recard.setOnClickListener(this);
        btn_check_recard.setOnClickListener(this);

        rootView.findViewById(R.id.btn_plant).setOnClickListener(this);
        rootView.findViewById(R.id.btn_village).setOnClickListener(this);
        rootView.findViewById(R.id.btn_meeting).setOnClickListener(this);
        rootView.findViewById(R.id.btn_stock_recard).setOnClickListener(this);
        rootView.findViewById(R.id.btn_accout_record).setOnClickListener(this);
        rootView.findViewById(R.id.btn_saleVolume).setOnClickListener(this);

        txtMeeting = (TextView) rootView.findViewById(R.id.txtMeetingCount);
        txtSalesRank = (TextView) rootView.findViewById(R.id.txtRanking);
        txtVillageCover = (TextView) rootView.findViewById(R.id.txtCoverVillageCount);
        txtSaleIncreaseSpace = (TextView) rootView.findViewById(R.id.txtAddSpace);

        // Without a terminal, the four figures keep the text the layout gives them.
        if (terminal != null) {
            txtMeeting.setText(MyStringUtils.isNull(terminal.getMeetingNum(), "-"));
            txtSalesRank.setText(MyStringUtils.isNull(terminal.getSalesRank(), "-"));
            txtVillageCover.setText(MyStringUtils.isNull(terminal.getCoverVillageNum(), "-"));
            txtSaleIncreaseSpace.setText(MyStringUtils.isNull(terminal.getIncrOpportunity(), "-"));
        }
    }

    /**
     * Hides the plant and village buttons together with their divider lines. GONE also frees their
     * space. It needs rootView, so it must be called only after onCreateView.
     */
    public void visithideCover() {
        rootView.findViewById(R.id.btn_plant).setVisibility(View.GONE);
        rootView.findViewById(R.id.plant_line).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_village).setVisibility(View.GONE);
        rootView.findViewById(R.id.village_line).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_customer://客户投诉
                startActivity(new Intent(getActivity(), CheckComplaintsActivity.class).putExtra("id", terminal.getId()));
                break;
            // Quarterly and yearly figures share one activity. The int extra "type" is 0 for
            // quarter and 1 for year.
            case R.id.btn_quarter://季度会家销量配比
                startActivity(new Intent(getActivity(), CheckProportioningSalesActivity.class).putExtra("type", 0).putExtra("id", terminal.getId()));
                break;
            case R.id.btn_year://年度会家销量配比
                startActivity(new Intent(getActivity(), CheckProportioningSalesActivity.class).putExtra("type", 1).putExtra("id", terminal.getId()));
                break;
            case R.id.btn_guidance://导航
                // This is the only branch that checks terminal for null; when it is null, the tap
                // does nothing.
                if (terminal != null)
                    MapUtil.navMapPoint(getActivity(), terminal.getCoordinate());
                break;
            case R.id.btn_visit_recard://拜访记录
                startActivity(new Intent(getActivity(), TerminalVisitListActivity.class).putExtra("id", terminal.getId()).putExtra("type", type));
                break;
            case R.id.btn_check_recard://巡检记录
                startActivity(new Intent(getActivity(), TerminalCheckListActivity.class).putExtra("id", terminal.getId()).putExtra("type", type));
                break;
            case R.id.btn_plant:
                // frag_name holds the subclass's simple name. "TerOutsideVisitFrag" opens
                // PlantCoverCopyActivity and "TerOutsideCheckFrag" opens PlantCoverActivity; any
                // other name opens nothing. Both pass the id under "terminalID", not "id".
                if (frag_name.equals("TerOutsideVisitFrag"))
                    startActivity(new Intent(getActivity(), PlantCoverCopyActivity.class).putExtra("terminalID", terminal.getId()));
                else if (frag_name.equals("TerOutsideCheckFrag"))
                    startActivity(new Intent(getActivity(), PlantCoverActivity.class).putExtra("terminalID", terminal.getId()));
                break;
            // Both village screens receive the dealer id under the key "dearId" and the terminal
            // id under "terminalID".
            case R.id.btn_village://村覆盖
                // The visit and check tabs open different village screens.
                if (frag_name.equals("TerOutsideVisitFrag"))
                    startActivity(new Intent(getActivity(), VillageCoverActivity.class).putExtra("dearId", terminal.getDealerId()).putExtra("terminalID", terminal.getId()));
                else if (frag_name.equals("TerOutsideCheckFrag"))
                    startActivity(new Intent(getActivity(), FinalVillageCoverActivity.class).putExtra("dearId", terminal.getDealerId()).putExtra("terminalID", terminal.getId()));
                break;
            // The fragment's type string is passed on so that the meeting list matches the
            // terminal kind.
            case R.id.btn_meeting:
                startActivity(new Intent(getActivity(), MeetingListActivity.class).putExtra("type", type).putExtra("terminalID", terminal.getId()));
                break;
            case R.id.btn_stock_recard://进销存记录
                startActivity(new Intent(getActivity(), StockRecordActivity.class).putExtra("id", terminal.getId()));
                break;
            case R.id.btn_accout_record://资金管理
                // Here "type" is the fixed string "1", while the fragment's own type travels as
                // "terminalType". Contact person, mobile and location are also sent so the account
                // screen can show them.
                startActivity(new Intent(getActivity(), AccountRecordActivity.class).putExtra("type", "1").putExtra("id", terminal.getId())
                        .putExtra("terminalType", type).putExtra("person", terminal.getContactPerson())
                        .putExtra("tel", terminal.getMobile()).putExtra("addr", terminal.getLocation()));
                break;
            case R.id.btn_saleVolume://销量管理
                // The extra "brandId" is filled from terminal.getDealerType(), and "name" carries
                // the contact person.
                startActivity(new Intent(getActivity(), SalesVolumeListActivity.class).putExtra("id", terminal.getId())
                        .putExtra("dealerId", terminal.getDealerId()).putExtra("name", terminal.getContactPerson())
                        .putExtra("dealerName", terminal.getDealerName()).putExtra("brand", terminal.getBrand())
                        .putExtra("brandId", terminal.getDealerType()));
                break;


        }
    }
}
