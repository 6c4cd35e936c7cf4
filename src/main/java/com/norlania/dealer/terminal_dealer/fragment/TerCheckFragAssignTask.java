/*
 * Configures the shared check assignment fragment for terminal checks by filling in the base
 * class's url, id and key_id fields during onCreate.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.os.Bundle;

import com.norlania.dealer.fragment.BaseCheckAssignFrag;
import com.norlania.dealer.terminal_dealer.TerminalCheckFragActivity;

public class TerCheckFragAssignTask extends BaseCheckAssignFrag {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = "https://api.dealer.example/prod-api/appdealer/api/terminal/check/save";
        // The host must be a TerminalCheckFragActivity for this cast; when it has no terminal, id
        // keeps the value the base class gave it.
        if (getActivity() != null && ((TerminalCheckFragActivity) getActivity()).mTerminal != null)
            id = ((TerminalCheckFragActivity) getActivity()).mTerminal.getId();
        // Key name the base fragment uses for the node id of this check type.
        key_id = "kjTerminalNode";
    }
}
