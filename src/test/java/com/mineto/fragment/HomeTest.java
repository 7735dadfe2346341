/*
 * Holds the home-tab tests and the static navigation helpers that the other fragment tests import.
 * home waits for the home fragment's passport strip to draw, and shown waits for a tagged fragment
 * to resume. find searches a view tree depth-first for an exact text, and tap climbs from that
 * text to the nearest clickable ancestor. Each test starts from signedIn, then compares the texts
 * of drawn views with what the server sent. Fragment fields such as hListView_passport and
 * homePadeDetails are read and fed directly.
 */
package com.mineto.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mineto.AppTest;
import com.mineto.R;
import com.mineto.activity.Home_page;
import com.mineto.activity.OpenWebsite;
import com.mineto.model.PassportDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (dashboard, update gate, ads, recommendations, tags), each from Home_page opened with a stored login. */
public class HomeTest extends AppTest {


    /** The home tab once both of its requests have been answered and drawn. */
    static Home_fragment home(Home_page page) {
        // The fragment is added by tag through a transaction, so it is polled for before the cast.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("homefrag") != null);
        Home_fragment f = (Home_fragment) page.getSupportFragmentManager().findFragmentByTag("homefrag");
        // The passport list's first child holds the tiles. Once it has a child, the passport
        // answer has been drawn, which callers take as the tab being ready.
        waitFor(() -> ((ViewGroup) f.hListView_passport.getChildAt(0)).getChildCount() > 0);
        return f;
    }

    /** The fragment shown under tag once it is resumed. */
    static <T extends Fragment> T shown(Home_page page, String tag) {
        // Checks isResumed as well as presence, so callers get a fragment with a view and its
        // resume work done. The unchecked cast trusts the caller's T, so a wrong type fails at the
        // assignment with ClassCastException.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null
                && page.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        return (T) page.getSupportFragmentManager().findFragmentByTag(tag);
    }


    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * text exactly. Buttons and EditTexts count because they are TextViews. Returns null when
     * nothing matches.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the text as a user does: the nearest view holding it that handles clicks. */
    static void tap(View root, String text) {
        // Climbing to the first view with a click listener taps rows whose handler sits on a
        // parent, as a finger on the text would.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Reads the texts of the i-th tile inside the list's first child, which holds the tiles.
     */
    static List<String> tile(ViewGroup list, int i) {
        return texts(((ViewGroup) list.getChildAt(0)).getChildAt(i));
    }

    @Test
    public void dashboardShowsServerSectionsAndPassportStates() throws Exception {
        Home_page page = signedIn();
        Home_fragment f = home(page);
        List<String> shown = texts(f.getView());
        assertTrue(shown.containsAll(List.of("Explore by tags", "Find a drink for every mood", "Passports",
                "Drink more, pay less", "Our recommendations", "Picked by our tasters", "bold", "celebration")));
        // Each tile shows the name, a price or count left, and an action label that depends on the
        // passport's state.
        assertEquals(List.of("Whisky Passport", "₹1,500", "Buy"), tile(f.hListView_passport, 0));
        assertEquals(List.of("Craft Beer Passport", "3 Left", "Redeem"), tile(f.hListView_passport, 1));
        assertEquals(List.of("Wine Passport", "₹1,200", "Refill"), tile(f.hListView_passport, 2));
        // The fourth tile folds the remaining passports into one multi-line "+3" text.
        assertEquals(List.of("+3\nMORE\nPASSPORTS"), tile(f.hListView_passport, 3));
        assertEquals(List.of("Highland 12 Year Old"), tile(f.hListView_recommandation, 0));
        // The radius from the server's settings is stored in Paper under "radius".
        assertEquals(5, (int) Paper.book().read("radius"));

        // the passports behind "+3 MORE", as the same tiles draw them: Fest Card with its end date, Expired
        PassportDetails rest = Paper.book().read("passportDetails");
        // Clearing the first three leaves only the passports behind the more tile, which are then
        // drawn with the fragment's own adapter.
        rest.getPassports().subList(0, 3).clear();
        Home_fragment.PassportAdapter tiles = f.new PassportAdapter(f.getActivity(), rest);
        View fest = tiles.getView(0, null, f.hListView_passport), expired = tiles.getView(1, null, f.hListView_passport);
        assertEquals(List.of("Gin Fest Card", rest.getPassports().get(0).getEndDate(), "Fest Card"), texts(fest));
        assertEquals(List.of("Monsoon Passport", "Expired", "Expired"), texts(expired));
        // An expired passport's button gets no listener.
        assertFalse(expired.findViewById(R.id.buy_redeemButton).hasOnClickListeners());

        tap(f.hListView_passport, "+3\nMORE\nPASSPORTS");   // -> the wallet tab
        assertTrue(shown(page, "detailpass") instanceof Passport_Fragment);
        assertTrue(Home_page.bottomBar.getTabWithId(R.id.bb_menu_wallet).isSelected());
    }

    @Test
    public void forcedUpdateGateOnlyWhenServerNamesAnotherVersion() throws Exception {
        Home_page page = signedIn();
        Home_fragment f = home(page);
        assertNull(ShadowDialog.getLatestDialog());   // the server's force_update is "0"
        // Converting the parsed sections back into a Jackson tree lets the test edit one section
        // and replay it through updateHomepageDetails as if it had been newly fetched. Index 4
        // holds force_update and radius.
        ArrayNode sections = new ObjectMapper().valueToTree(f.homePadeDetails);
        ObjectNode settings = (ObjectNode) sections.get(4);

        // a value naming the installed version (1.0) lets the app through
        settings.put("force_update", "1.0,1.1").put("radius", 7);
        f.updateHomepageDetails(f.getView(), sections.toString());
        // No dialog is the expected outcome and cannot be waited for alone, so the stored radius
        // changing to 7 shows the update was processed first.
        waitFor(() -> Integer.valueOf(7).equals(Paper.book().read("radius")));
        assertNull(ShadowDialog.getLatestDialog());

        settings.put("force_update", "9.9");
        f.updateHomepageDetails(f.getView(), sections.toString());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog gate = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of the app is available. Please update.", gate.getContentView().getText().toString());
        // The gate cannot be cancelled. Its positive button opens the store page for the package
        // and finishes the activity.
        assertFalse(shadowOf(gate).isCancelable());
        gate.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.mineto", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void homeAdsOpenWhatTheirTypeNames() throws Exception {
        Home_page page = signedIn();
        Home_fragment f = home(page);
        ViewPager pager = f.getView().findViewById(R.id.pager_);
        // Beverage ad -> that beverage's page
        ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.image).performClick();
        FinalBeveragePage bev = shown(page, "finalBevPage");
        assertEquals("B16", bev.getArguments().getString("bevid"));
        waitFor(() -> texts(bev.getView()).contains("Highland 12 Year Old"));

        page.onBackPressed();
        Home_fragment again = home(page);
        // Passport ad -> the cached passport with its pid
        pager = again.getView().findViewById(R.id.pager_);
        ((View) pager.getAdapter().instantiateItem(pager, 1)).findViewById(R.id.image).performClick();
        // Passport ads reuse the finalBevPage tag with a Passport_Details_Fragment. The position
        // argument 0 indexes the cached passports.
        Passport_Details_Fragment details = shown(page, "finalBevPage");
        assertEquals(0, details.getArguments().getInt("position"));

        // an ad with a large image -> bottom sheet whose button opens the web page
        ((View) pager.getAdapter().instantiateItem(pager, 2)).findViewById(R.id.image).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        tap(sheet.getWindow().getDecorView(), "Know more");
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(OpenWebsite.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8087/web/offer", web.getStringExtra("url"));

        // any other type -> its web page at once
        ((View) pager.getAdapter().instantiateItem(pager, 4)).findViewById(R.id.image).performClick();
        assertEquals("http://localhost:8087/web/tasting", shadowOf(page).getNextStartedActivity().getStringExtra("url"));

        // PassportPage ad -> the wallet tab
        ((View) pager.getAdapter().instantiateItem(pager, 3)).findViewById(R.id.image).performClick();
        assertTrue(shown(page, "passportpage") instanceof Passport_Fragment);
        assertTrue(Home_page.bottomBar.getTabWithId(R.id.bb_menu_wallet).isSelected());
    }

    @Test
    public void recommendationOpensItsBeverage() throws Exception {
        Home_page page = signedIn();
        tap(home(page).hListView_recommandation, "Shiraz 2020");
        FinalBeveragePage bev = shown(page, "finalBevPage");
        assertEquals("B7", bev.getArguments().getString("bevid"));
        waitFor(() -> texts(bev.getView()).contains("Shiraz 2020"));
        assertTrue(texts(bev.getView()).contains("Wine"));
    }

    @Test
    public void tagRowListsTheTagsBeverages() throws Exception {
        Home_page page = signedIn();
        tap(home(page).getView(), "bold");
        TagSearchFragment tags = shown(page, "tagSearch");
        // Tapping a tag stores its id in Paper under "tag".
        assertEquals("T1", Paper.book().read("tag"));
        waitFor(() -> texts(tags.getView()).containsAll(List.of("Pale Ale", "Harbour Stout")));   // the beer tab
        assertFalse(texts(tags.getView()).contains("Wheat Ale"));
        ((View) find(tags.getView(), "Whisky").getParent()).performClick();   // the whisky tab
        waitFor(() -> texts(tags.getView()).contains("Islay 10 Year Old"));
        tap(tags.getView(), "Pale Ale");
        waitFor(() -> texts(tags.getView()).contains("Citrus hops and a biscuit malt base."));
    }

    /** The tag's beer page: sort by name, filter by country, then reset, each from its icon and dialog. */
    @Test
    public void tagPageSortsFiltersAndResets() throws Exception {
        Home_page page = signedIn();
        tap(home(page).getView(), "bold");
        TagSearchFragment tags = shown(page, "tagSearch");
        waitFor(() -> texts(tags.getView()).containsAll(List.of("Pale Ale", "Harbour Stout")));
        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so
        // position 0 is the beer tab's fragment.
        View beer = tags.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.tagPager + ":0").getView();
        beer.findViewById(R.id.sortby).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Name A to Z ↑");
        // The indexOf >= 0 check makes sure both beers are present before their order is compared.
        // A to Z puts Harbour Stout first.
        waitFor(() -> texts(beer).indexOf("Harbour Stout") >= 0 && texts(beer).indexOf("Harbour Stout") < texts(beer).indexOf("Pale Ale"));
        beer.findViewById(R.id.filter).performClick();
        View filters = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(filters, "Country");
        // The country options appear only after Country is tapped, so the looper runs before the
        // option is looked up.
        idle(1);
        tap(filters, "Ireland");
        waitFor(() -> texts(beer).contains("Harbour Stout") && !texts(beer).contains("Pale Ale"));
        // The reset control is visible once a filter has been applied.
        assertEquals(View.VISIBLE, beer.findViewById(R.id.reset).getVisibility());
        beer.findViewById(R.id.reset).performClick();   // the first page again, neither filtered nor sorted
        // Pale Ale back before Harbour Stout shows that both the sort and the filter were cleared.
        waitFor(() -> texts(beer).indexOf("Pale Ale") >= 0 && texts(beer).indexOf("Pale Ale") < texts(beer).indexOf("Harbour Stout"));
    }
}
