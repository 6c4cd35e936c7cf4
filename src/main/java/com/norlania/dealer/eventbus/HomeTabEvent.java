package com.norlania.dealer.eventbus;

/**
 * Asks the main screen to show one of its tabs (by index).
 */
public class HomeTabEvent {
    private final int tab;

    public HomeTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
