/*
 * Sets up the shared BaseCheckRecord screen for a terminal check. It takes the terminal id from
 * the hosting TerminalCheckFragActivity and sets the save endpoint and the id key name
 * "kjTerminalNode" for the base class.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseCheckRecord;
import com.norlania.dealer.terminal_dealer.TerminalCheckFragActivity;

public class TerFrag6CopyRecard extends BaseCheckRecord {


    TerminalCheckFragActivity parentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (TerminalCheckFragActivity)getActivity();
        // If there is no activity or no terminal, id keeps its inherited value.
        if(parentActivity != null&& parentActivity.mTerminal != null) {
            id = parentActivity.mTerminal.getId();
        }
        url = "https://backend.example/prod-api/appdealer/api/dist/terminal/check/save";
        key_id = "kjTerminalNode";
    }
}
