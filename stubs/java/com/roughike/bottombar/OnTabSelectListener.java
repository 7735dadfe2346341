// Working replacement of BottomBar's OnTabSelectListener (com.roughike.bottombar) for this project:
// the registry does not serve the library.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
