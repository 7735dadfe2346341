// Working replacement of BottomBar's OnTabReselectListener (com.roughike.bottombar) for this
// project: the registry does not serve the library.
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
