/*
 * TerOutsideFrag variant for the check flow. It takes the terminal and type from the hosting
 * TerminalCheckFragActivity and sets frag_name to this class's simple name, "TerOutsideCheckFrag".
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.os.Bundle;

import com.norlania.dealer.terminal_dealer.TerminalCheckFragActivity;

public class TerOutsideCheckFrag extends TerOutsideFrag {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        terminal = ((TerminalCheckFragActivity)getActivity()).mTerminal;
        frag_name = getClass().getSimpleName();
        type = ((TerminalCheckFragActivity)getActivity()).type;
    }

    /**
     * Only defers to TerOutsideFrag; it adds no views of its own.
     */
    @Override
    protected void initview() {
        super.initview();
    }
}
