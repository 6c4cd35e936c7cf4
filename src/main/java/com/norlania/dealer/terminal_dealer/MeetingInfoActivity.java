/*
 * Shows the meeting info layout. onCreate sets the layout and runs initBase, then binds the date,
 * name and address text views to fields.
 */
package com.norlania.dealer.terminal_dealer;

import android.os.Bundle;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

public class MeetingInfoActivity extends BaseAppActivity {
    private TextView txtMeetingDate;
    private TextView txtMeetingName;
    private TextView txtMeetingAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_info);
        initBase();
        initView();
    }
    /**
     * Must run after setContentView, because findViewById searches the layout set there.
     */
    private void initView(){
        txtMeetingDate = (TextView) findViewById(R.id.txtMeetingDate);
        txtMeetingName = (TextView) findViewById(R.id.txtMeetingName);
        txtMeetingAddress = (TextView) findViewById(R.id.txtMeetingAddress);
    }
}
