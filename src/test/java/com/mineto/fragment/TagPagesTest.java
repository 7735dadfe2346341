/*
 * Robolectric tests that open a home tag, move between its wine tabs, and on each one sort, filter
 * and reset the list as a user would. page() clicks a tab and finds its fragment among
 * TagSearchFragment's children, settled() waits out each request, and sortFilterReset() checks the
 * list after every step through names().
 */
package com.mineto.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.mineto.AppTest;
import com.mineto.R;
import com.mineto.activity.Home_page;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.mineto.fragment.HomeTest.find;
import static com.mineto.fragment.HomeTest.home;
import static com.mineto.fragment.HomeTest.shown;
import static com.mineto.fragment.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The wine tabs of the home tag row (TagListBeverages_3 to _5): sort, filter and reset, as a user picks them. */
public class TagPagesTest extends AppTest {

    /** The page of the tab once its first rows show. */
    static View page(TagSearchFragment tags, String tab, Class<? extends Fragment> of) {
        ((View) find(tags.getView(), tab).getParent()).performClick();
        // Each tab page is a child fragment of TagSearchFragment, so the wait looks there until
        // one of the wanted class has a view.
        waitFor(() -> tags.getChildFragmentManager().getFragments().stream().anyMatch(f -> of.isInstance(f) && f.getView() != null));
        View page = tags.getChildFragmentManager().getFragments().stream().filter(of::isInstance).findFirst().get().getView();
        return settled(page);
    }

    /** The page once its request is answered: its progress hidden. */
    static View settled(View page) {
        // Every sort, filter or reset sends a new request, so callers wait on this after each
        // change.
        waitFor(() -> page.findViewById(R.id.progview).getVisibility() != View.VISIBLE);
        return page;
    }

    /** The names in the list, in order. */
    static List<String> names(View page, List<String> all) {
        // Keeping only the known names drops prices, countries and the page's other texts.
        return texts(page.findViewById(R.id.list)).stream().filter(all::contains).toList();
    }

    /** Sort Z to A, then filter on the last one's country, then reset; rows are the page's names, A to Z. */
    static void sortFilterReset(View page, List<String> rows, String country) {
        assertEquals(rows, names(page, rows));
        page.findViewById(R.id.sortby).performClick();
        // sortNameDesc sits in the sort dialog, the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.sortNameDesc).performClick();
        List<String> desc = new ArrayList<>(rows);
        Collections.reverse(desc);
        // With a single row, the reversed list equals the A to Z one; only the sparkling page's
        // two rows make the reversal visible.
        assertEquals(desc, names(settled(page), rows));

        page.findViewById(R.id.filter).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "Winery"));   // a wine's filters
        tap(dialog, "Country");
        // Country values load after the tap, so the wait is for the wanted country to appear.
        waitFor(() -> find(dialog, country) != null);
        tap(dialog, country);
        // Filtering on the last A to Z row's country leaves only that row; on the sparkling page
        // that is Cava Brut Nature, in Spain.
        assertEquals(List.of(rows.get(rows.size() - 1)), names(settled(page), rows));
        assertEquals(View.VISIBLE, page.findViewById(R.id.reset).getVisibility());

        page.findViewById(R.id.reset).performClick();
        assertEquals(rows, names(settled(page), rows));
        // Reset hides itself again once the full list is back.
        assertEquals(View.GONE, page.findViewById(R.id.reset).getVisibility());
    }

    @Test
    public void winePagesSortFilterAndReset() throws Exception {
        Home_page page = signedIn();
        // Tapping crisp on the home page shows TagSearchFragment with the wine tabs.
        tap(home(page).getView(), "crisp");
        TagSearchFragment tags = shown(page, "tagSearch");
        sortFilterReset(page(tags, "White Wine", TagListBeverages_3.class), List.of("Sauvignon Blanc 2022"), "India");
        sortFilterReset(page(tags, "Rosé Wine", TagListBeverages_4.class), List.of("Tempranillo Rosado"), "Spain");
        sortFilterReset(page(tags, "Sparkling Wine", TagListBeverages_5.class), List.of("Brut Reserve NV", "Cava Brut Nature"), "Spain");
    }
}
