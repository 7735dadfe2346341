// Working replacement of the BottomBar library (com.roughike.bottombar) for this project: the
// registry does not serve it. A row of tabs read from the XML resource the layout names with
// app:bb_tabXmlResource (attr declared in stubs/res/values/bottombar_attrs.xml). Tab file format:
//   <tabs>
//       <tab id="@+id/bb_menu_home" title="Home" icon="@drawable/..."/>
//       ...
//   </tabs>
// (attributes without a namespace; title may be text or @string/..., icon a drawable.)
// Setting the select listener fires it once for the selected tab; a tap on another tab selects it
// and fires the select listener, a tap on the selected tab fires the reselect listener.
// selectTabAtPosition only moves the selection (the app calls it to match a screen it has just shown).
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int current;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int attr = getResources().getIdentifier("bb_tabXmlResource", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int xml = a.getResourceId(0, 0);
        a.recycle();
        if (xml != 0) {
            readTabs(xml);
        }
        selectTabAtPosition(0);
    }

    private void readTabs(int xml) {
        XmlResourceParser parser = getResources().getXml(xml);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                int id = View.NO_ID;
                int icon = 0;
                String title = "";
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    int res = parser.getAttributeResourceValue(i, 0);
                    if ("id".equals(name)) {
                        id = res;
                    } else if ("icon".equals(name)) {
                        icon = res;
                    } else if ("title".equals(name)) {
                        title = res != 0 ? getResources().getString(res) : parser.getAttributeValue(i);
                    }
                }
                addTab(new BottomBarTab(getContext(), id, title, icon));
            }
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException("Cannot read the BottomBar tab resource", e);
        } finally {
            parser.close();
        }
    }

    private void addTab(final BottomBarTab tab) {
        final int position = tabs.size();
        tabs.add(tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == current) {
                    if (onTabReselectListener != null) {
                        onTabReselectListener.onTabReSelected(tab.getId());
                    }
                } else {
                    selectTabAtPosition(position);
                    if (onTabSelectListener != null) {
                        onTabSelectListener.onTabSelected(tab.getId());
                    }
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(tabs.get(current).getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    public void selectTabAtPosition(int position) {
        // No range check here: an out-of-range position is stored and leaves every tab unselected,
        // whereas the library's selectTabAtPosition throws IndexOutOfBoundsException for it.
        current = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            tabs.get(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }

    public BottomBarTab getTabWithId(int id) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == id) {
                return tab;
            }
        }
        return null;
    }
}
