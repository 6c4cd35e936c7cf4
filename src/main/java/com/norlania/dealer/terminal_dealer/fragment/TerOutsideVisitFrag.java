/*
 * Visit-tab variant whose onCreate copies terminal and type from the host
 * TerminalVisitFragActivity and sets frag_name to its own class name before the view is built.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.os.Bundle;

import com.norlania.dealer.terminal_dealer.TerminalVisitFragActivity;

public class TerOutsideVisitFrag extends TerOutsideFrag {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        terminal = ((TerminalVisitFragActivity) getActivity()).terminal;
        frag_name = getClass().getSimpleName();
        type = ((TerminalVisitFragActivity) getActivity()).type;
    }
}
