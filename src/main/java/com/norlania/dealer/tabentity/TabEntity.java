/*
 * Holds fixed values that the tab layout library reads back through the CustomTabEntity getters;
 * nothing changes after construction.
 */
package com.norlania.dealer.tabentity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of a CommonTabLayout: its title and its unselected and selected icons.
 */
public class TabEntity implements CustomTabEntity {
    private final String title;
    private final int unselectedIcon;
    private final int selectedIcon;

    /**
     * Arguments come unselected icon first, while the getters are declared selected first, so
     * passing the two in the wrong order swaps which icon shows on selection.
     */
    public TabEntity(String title, int unselectedIcon, int selectedIcon) {
        this.title = title;
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
