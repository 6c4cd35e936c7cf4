/*
 * Sets up BaseVisitFrag for the terminal visit summary. The id comes from the static terminal of
 * TerminalVisitFragActivity, and the activity's type chooses the endpoint and key: "1" uses the
 * terminal visit-tip path with "kjTerminalNodeId", and "2" uses the dist path with
 * "kjTerminalNode".
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseVisitFrag;
import com.norlania.dealer.terminal_dealer.TerminalVisitFragActivity;

public class TerFrag6Recard extends BaseVisitFrag {



	TerminalVisitFragActivity parentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentActivity = (TerminalVisitFragActivity)getActivity();
		if(parentActivity != null && TerminalVisitFragActivity.terminal != null) {
			id = TerminalVisitFragActivity.terminal.getId();
		}
		// For any other type, url and key_id keep whatever values they had before.
		if(parentActivity.type.equals("1")) {
			url = "https://backend.example/prod-api/appdealer/api/terminal/visit/tip/save";
			key_id = "kjTerminalNodeId";
		} else if (parentActivity.type.equals("2") ) {
			url = "https://backend.example/prod-api/appdealer/api/dist/terminal/visit/tip/save";
			key_id = "kjTerminalNode";
		}
	}
}
