package com.flyco.tablayout.listener;

/** Stand-in for the tab layout library's OnTabSelectBeforeListener: asked before a tapped tab is selected; false refuses the change. */
public interface OnTabSelectBeforeListener {
    boolean onBeforeSelector(int position);
}
