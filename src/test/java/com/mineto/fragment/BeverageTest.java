/*
 * Drives the beverage and restaurant screens under Robolectric by tapping visible texts and
 * waiting on fragment tags until each target screen is resumed. Every test starts from
 * beveragesTab, which signs in, waits for the home tab to settle and switches the bottom bar to
 * Beverages. The helpers build on each other: category builds on beveragesTab, highland on
 * category, and restaurants adds a search on top. loaded waits until the detail page holds its
 * data and has hidden its spinner. The page field is set by beveragesTab and read by the later
 * helpers, so beveragesTab must run first in each test. RecyclerView only lays out rows that fit,
 * so the tall screen lets texts and find reach every row.
 */
package com.mineto.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mineto.AppTest;
import com.mineto.R;
import com.mineto.activity.Home_page;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.paperdb.Paper;

import static com.mineto.fragment.HomeTest.shown;
import static com.mineto.fragment.HomeTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Beverage and restaurant screens (category lists, search, details, review, price enquiry, had-it, bookmarks, restaurants), each from the Beverages tab of a signed-in Home_page (a tall screen: lists in view). */
@Config(qualifiers = "h2000dp")
public class BeverageTest extends AppTest {

    /**
     * Set by beveragesTab and null until then. category, loaded, restaurants and the tests read
     * it, so each test must reach beveragesTab before using them.
     */
    Home_page page;

    /** Home_page -> Beverages tab. */
    Beverages_fragment beveragesTab() throws Exception {
        // home blocks until the home fragment is found and its passport strip has drawn a child,
        // so the tab click lands on a settled screen.
        page = HomeTest.signedIn();
        HomeTest.home(page);
        Home_page.bottomBar.getTabWithId(R.id.bb_menu_beverages).performClick();
        // The bar click replaces the content fragment through a transaction, so the container is
        // polled until it holds a Beverages_fragment before the cast.
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Beverages_fragment);
        return (Beverages_fragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Beverages tab -> a category bar, once the list holds lastName. */
    ProceduralBeverageSearch category(int bar, String lastName) throws Exception {
        // The list is waited on until a given row appears, such as the whisky list's last one.
        // This makes sure the server's answer has been bound, not just that the empty fragment is
        // shown.
        beveragesTab().getView().findViewById(bar).performClick();
        ProceduralBeverageSearch list = shown(page, "beveragepage");
        waitFor(() -> texts(list.getView()).contains(lastName));
        return list;
    }

    /** Category whisky -> Highland 12 Year Old, once its page has loaded. */
    FinalBeveragePage highland() throws Exception {
        // Waits on the whisky list's last row and then taps its first, so the tap always finds a
        // bound row.
        tap(category(R.id.whiskyBar, "Coastal Single Malt").getView(), "Highland 12 Year Old");
        return loaded();
    }

    /**
     * Returns whatever fragment is currently under the finalBevPage tag. After a similar-row tap
     * or back navigation this can be a different instance, so callers should not keep an older
     * reference.
     */
    FinalBeveragePage loaded() {
        FinalBeveragePage bev = shown(page, "finalBevPage");
        // Waiting for the hidden spinner alone is not enough, because callers such as
        // ratingOpensReviewAndSavesIt read bev.beverage directly, so it must also be non-null.
        waitFor(() -> bev.beverage != null && bev.getView().findViewById(R.id.progview).getVisibility() != View.VISIBLE);
        return bev;
    }

    @Test
    public void categoryListsItsBeverages() throws Exception {
        ProceduralBeverageSearch list = category(R.id.whiskyBar, "Coastal Single Malt");
        // Opening a category writes its type to Paper's default book under "type".
        assertEquals("whisky", Paper.book().read("type"));
        // The texts come in row order: name, producer, style, country and price for each beverage,
        // with the screen title last.
        assertEquals(List.of("Highland 12 Year Old", "Glen Ard Distillery", "Single Malt", "Scotland", "₹ 4500",
                "Islay 10 Year Old", "Port Mor Distillery", "Single Malt", "Scotland", "₹ 5200",
                "Coastal Single Malt", "Goa Hills Distillery", "Single Malt", "India", "₹ 3800", "Whiskies"), texts(list.getView()));
    }

    @Test
    public void searchByNameGroupsResultsAndNeedsThreeCharacters() throws Exception {
        Beverages_fragment tab = beveragesTab();
        SearchView search = tab.getView().findViewById(R.id.searchOption);
        // The two-character query is submitted and refused with a toast. The next query is set
        // without submitting, so the grouped rows come from typing alone.
        search.setQuery("ro", true);
        assertEquals("Please enter at least 3 characters", ShadowToast.getTextOfLatestToast());

        search.setQuery("ros", false);
        // Matches are grouped by type into "Found N ..." rows, with a singular label when a group
        // holds one match.
        waitFor(() -> texts(tab.getView()).contains("Found 3 Rosé Wines"));
        assertTrue(texts(tab.getView()).contains("Found 1 Sparkling Wine"));
        tap(tab.getView(), "Found 3 Rosé Wines");
        SearchResultActivity result = shown(page, "searchResult");
        waitFor(() -> texts(result.getView()).containsAll(List.of("Grenache Rose", "Zinfandel Rose", "Tempranillo Rosado")));
        // The result screen lists only the tapped group. A sparkling wine that also contains the
        // query text stays out.
        assertFalse(texts(result.getView()).contains("Prosecco Extra Dry"));
        hadIt(result.getView(), "Grenache Rose");
        View group = result.getView().findViewById(R.id.fragmentcontainer);   // its sort icon opens the sort dialog
        String[] rose = {"Grenache Rose", "Zinfandel Rose", "Tempranillo Rosado"};
        // names drops every non-name text, so producers and prices cannot affect the order check.
        // Descending name sort gives Z, T, G, and clearSort brings back the server order with
        // Grenache first.
        assertEquals(List.of("Zinfandel Rose", "Tempranillo Rosado", "Grenache Rose"), names(sortBy(group, R.id.sortNameDesc, "Zinfandel Rose"), rose));
        assertEquals(List.of(rose), names(sortBy(group, R.id.clearSort, "Grenache Rose"), rose));
    }

    @Test
    public void detailsShowHeaderSimilarAndShare() throws Exception {
        FinalBeveragePage bev = highland();
        assertTrue(texts(bev.getView()).containsAll(List.of("Whiskies", "Highland 12 Year Old", "Glen Ard Distillery", "4500", "Single Malt",
                "Scotland", "4.4", "Honey, heather and a gentle oak finish.", "Islay 10 Year Old", "Cabernet Sauvignon")));

        bev.getView().findViewById(R.id.shareApp).performClick();
        // The share goes through a chooser, so the text is read from the chooser's EXTRA_INTENT
        // rather than from the started intent itself.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text starts with a newline and then lists name, about, price with the rupee
        // sign, country and producer, in that order.
        assertEquals("\nName : Highland 12 Year Old\nAbout : Honey, heather and a gentle oak finish.\nPrice : ₹ 4500\n"
                + "Country : Scotland\nProducer : Glen Ard Distillery", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(bev.getView(), "Islay 10 Year Old");   // a similar row opens that beverage
        // Tapping a similar row puts a new page under the same tag, so the wait is for the tagged
        // instance to differ from bev.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("finalBevPage") != bev);
        assertTrue(texts(loaded().getView()).contains("Port Mor Distillery"));
        page.onBackPressed();   // back: the first page again, with its similar list
        // The first page rebuilds its view on return, so the wait checks both that it is resumed
        // and that its similar list is filled again.
        waitFor(() -> bev.isResumed() && texts(bev.getView()).contains("Cabernet Sauvignon"));

        page.onBackPressed();   // offline, a beverage opened has nothing to share yet
        ProceduralBeverageSearch list = shown(page, "beveragepage");
        // The network is cut only after returning to the list, so the list still shows its earlier
        // rows and the offline page opens from them.
        shadowOf((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitFor(() -> texts(list.getView()).contains("Islay 10 Year Old"));
        tap(list.getView(), "Islay 10 Year Old");
        FinalBeveragePage offline = shown(page, "finalBevPage");
        offline.getView().findViewById(R.id.shareApp).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void ratingOpensReviewAndSavesIt() throws Exception {
        FinalBeveragePage bev = highland();
        ViewGroup stars = bev.getView().findViewById(R.id.rating);
        // Child 4 is the fifth star of the page's bar. Any change of rating opens a review dialog.
        stars.getChildAt(4).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.cancelbutton).performClick();   // Cancel closes it; the next change opens a new one
        assertFalse(first.isShowing());

        stars.getChildAt(1).performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        // Each rating change builds a fresh dialog instead of reshowing the cancelled one.
        assertNotSame(first, review);
        // The dialog's stars respond to a touch event rather than a click, so a raw ACTION_DOWN is
        // dispatched to the fourth star.
        review.findViewById(R.id.s4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));   // the dialog's fourth star
        review.findViewById(R.id.savebutton).performClick();   // an empty note is allowed
        waitFor(() -> !review.isShowing());
        assertEquals("Review saved", ShadowToast.getTextOfLatestToast());

        page.onBackPressed();
        ProceduralBeverageSearch list = shown(page, "beveragepage");
        waitFor(() -> texts(list.getView()).contains("Highland 12 Year Old"));   // the list again after back
        tap(list.getView(), "Highland 12 Year Old");
        FinalBeveragePage again = loaded();
        // After reopening from the list, the first data entry's stored rating reads 4, the
        // dialog's star, not the 2 picked on the page's bar. The average 4.4 is unchanged.
        assertEquals(4, again.beverage.getData().get(0).getRating().intValue());
        assertTrue(texts(again.getView()).contains("4.4"));
    }

    @Test
    public void enquirePriceMailsTheShop() throws Exception {
        View list = category(R.id.beerBar, "Farmhouse Saison").getView();
        // find returns the price TextView itself, and it has no listener. tap only climbs to the
        // nearest clickable ancestor for texts like Enquire.
        assertFalse(HomeTest.find(list, "₹ 220").hasOnClickListeners());   // a price shown is no link
        tap(list, "Enquire");
        // The mail intent is also wrapped in a chooser and read through EXTRA_INTENT.
        Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The message/rfc822 type narrows the chooser to mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Price Enquiry", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Taps the had-it icon of the row showing name; the icon, once the stand-in has answered. */
    static ImageView hadIt(View list, String name) {
        // Climbs from the name's TextView to the enclosing itembev row. This works both in
        // category lists and in a detail page's similar rows, which use that row layout.
        View row = HomeTest.find(list, name);
        while (row.getId() != R.id.itembev) row = (View) row.getParent();
        ImageView had = row.findViewById(R.id.haditButton);
        had.performClick();
        // The icon switches to the selected drawable at once, before any reply.
        assertEquals(R.drawable.hadfinalsel, shadowOf(had.getDrawable()).getCreatedFromResId());
        // Waits for a log under the tag Response that holds the success body, then clears the log
        // so a later hadIt call cannot match this entry.
        waitFor(() -> ShadowLog.getLogsForTag("Response").stream().anyMatch(l -> l.msg.equals("{\"status\":\"success\"}")));
        ShadowLog.reset();
        return had;
    }

    @Test
    public void hadItMarksTheBeverageInListsAndSimilarRows() throws Exception {
        ImageView listed = hadIt(category(R.id.whiskyBar, "Coastal Single Malt").getView(), "Islay 10 Year Old");
        assertEquals(R.drawable.hadfinalsel, shadowOf(listed.getDrawable()).getCreatedFromResId());
        // The list under the beveragepage tag is reused, so the whisky rows are still drawn and
        // the tap needs no new wait.
        tap(page.getSupportFragmentManager().findFragmentByTag("beveragepage").getView(), "Highland 12 Year Old");
        // Highland's similar rows include Islay, so hadIt checks the same beverage's icon on the
        // detail page too.
        ImageView similar = hadIt(loaded().getView(), "Islay 10 Year Old");
        assertEquals(R.drawable.hadfinalsel, shadowOf(similar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bookmarksListTheFavouritesOfEveryTypeAndOpenOne() throws Exception {
        // The bookmark icon lives in the Beverages tab's view and opens the bookmark fragment.
        beveragesTab().getView().findViewById(R.id.bookmark).performClick();
        // Polling replaces waitFor here so the count below is taken the moment the spinner hides,
        // before any later answer could add rows. The ten-second limit ends the loop either way.
        long end = System.currentTimeMillis() + 10000;
        View progress = null;   // one message at a time, until the spinner goes
        while ((progress == null || progress.getVisibility() == View.VISIBLE) && System.currentTimeMillis() < end) {
            // Sleeps 5 ms when the main looper is idle, so replies arriving from other threads get
            // time to post.
            if (shadowOf(Looper.getMainLooper()).isIdle()) SystemClock.sleep(5); else shadowOf(Looper.getMainLooper()).runOneTask();
            Fragment f = page.getSupportFragmentManager().findFragmentByTag("bookmark");
            if (f != null && f.getView() != null) progress = f.getView().findViewById(R.id.progview);
        }
        BookProceduralBeverageSearch marks = shown(page, "bookmark");
        // The adapter holds one row more than the four favourites listed below.
        assertEquals(1 + 4, ((RecyclerView) marks.getView().findViewById(R.id.list)).getAdapter().getItemCount());   // it went with the sixth answer
        waitFor(() -> texts(marks.getView()).containsAll(List.of("Pale Ale", "Highland 12 Year Old", "Shiraz 2020", "Prosecco Extra Dry")));
        // A beer that is not a favourite is left out.
        assertFalse(texts(marks.getView()).contains("Harbour Stout"));
        assertNull(ShadowDialog.getLatestDialog());   // no error dialog
        tap(marks.getView(), "Shiraz 2020");
        // The tapped favourite opens its page with its id in the bevid argument.
        assertEquals("B7", loaded().getArguments().getString("bevid"));
        page.onBackPressed();   // back: the list again, each favourite once
        waitFor(() -> marks.isResumed() && marks.getView().findViewById(R.id.progview).getVisibility() != View.VISIBLE);
        // Returning must not append the favourites a second time, so the count matches the first
        // one.
        assertEquals(1 + 4, ((RecyclerView) marks.getView().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    /** Beverages tab -> a search -> its restaurant row -> the restaurant list, standing in Andheri West. */
    SearchResultActivity restaurants(String query, String row, String first) throws Exception {
        RedeemTest.phone(true, true);
        Beverages_fragment tab = beveragesTab();
        ((SearchView) tab.getView().findViewById(R.id.searchOption)).setQuery(query, false);
        waitFor(() -> texts(tab.getView()).contains(row));
        tap(tab.getView(), row);
        SearchResultActivity result = shown(page, "searchResult");
        waitFor(() -> texts(result.getView()).contains(first));
        return result;
    }

    /** Sort icon under v -> the sort dialog -> one of its choices; v's texts once its first row is first. */
    List<String> sortBy(View v, int choice, String first) {
        // Works for any view that holds a sortby icon. The choice is looked up in the newest
        // dialog, and the wait keys on the first text, so the list is read only after it has
        // redrawn.
        v.findViewById(R.id.sortby).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        waitFor(() -> texts(v).get(0).equals(first));
        return texts(v);
    }

    /** The texts that are one of the names, in order. */
    static List<String> names(List<String> texts, String... names) {
        // Keeps the order and any repeats found in texts. Names that never appear are simply
        // absent.
        return texts.stream().filter(List.of(names)::contains).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void restaurantSearchListsRestaurantsSortedByDistanceOrName() throws Exception {
        SearchResultActivity result = restaurants("konkan", "Found 2 Restaurants", "Konkan Kitchen");
        // Each restaurant row shows name, cuisine, area and distance. The server order here
        // already puts the nearer place first.
        assertEquals(List.of("Konkan Kitchen", "Seafood", "Bandra", "6.8 km", "Konkan Curry House", "Malvani", "Dadar", "10.4 km"),
                texts(result.getView()));
        assertEquals(List.of("Konkan Curry House", "Malvani", "Dadar", "10.4 km", "Konkan Kitchen", "Seafood", "Bandra", "6.8 km"),
                sortBy(result.getView(), R.id.sortName, "Konkan Curry House"));
        assertEquals("Konkan Kitchen", sortBy(result.getView(), R.id.sortPrice, "Konkan Kitchen").get(0));   // distance, nearest first
    }

    @Test
    public void restaurantDetailsFilterPairingsShareMapAndDial() throws Exception {
        tap(restaurants("smoke", "Found 1 Restaurant", "Smoke House Grill").getView(), "Smoke House Grill");
        // The restaurant page is shown under the restorent tag.
        ExperienceDetailsFragment details = shown(page, "restorent");
        View v = details.getView();
        // Both pairings must be drawn before filtering, or the veg and non-veg checks could pass
        // on an empty list.
        waitFor(() -> texts(v).containsAll(List.of("Pork ribs", "Grilled paneer")));
        assertTrue(texts(v).containsAll(List.of("Smoke House Grill", "Barbecue", "Lokhandwala Complex", "4.60 km")));
        // veg, nonVeg and all filter the pairing list in place and redraw at once, so texts
        // reflects each click without a wait.
        v.findViewById(R.id.veg).performClick();
        assertTrue(texts(v).contains("Grilled paneer"));
        assertFalse(texts(v).contains("Pork ribs"));
        v.findViewById(R.id.nonVeg).performClick();
        assertFalse(texts(v).contains("Grilled paneer"));
        v.findViewById(R.id.all).performClick();
        assertTrue(texts(v).containsAll(List.of("Pork ribs", "Grilled paneer")));

        View row = HomeTest.find(v, "Pork ribs");
        while (row.getId() != R.id.item_pairexp) row = (View) row.getParent();
        row.performClick();   // the row opens with its note; its share icon shares the pairing
        assertTrue(texts(row).contains("Smoke on smoke."));
        row.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text embeds dish and beverage names, with two spaces before the hashtag.
        assertEquals("Hey! I paired Pork ribs with Islay 10 Year Old via  #Mineto ", share.getStringExtra(Intent.EXTRA_TEXT));

        v.findViewById(R.id.mapImage).performClick();
        // The map intent is a geo URI at 0,0 whose query holds the restaurant's coordinates and
        // its name.
        assertEquals("geo:0,0?q=19.136,72.826 (Smoke House Grill)", shadowOf(page).getNextStartedActivity().getDataString());
        // The checks after the refetch make sure it replaces the pairings and header rather than
        // adding to them.
        home.pause().stop().restart().resume();   // back from the map app: the page asks again
        waitFor(() -> details.getView().findViewById(R.id.progview).getVisibility() != View.VISIBLE);
        assertEquals(2, ((ViewGroup) v.findViewById(R.id.pairingList)).getChildCount());
        idle(1);
        assertEquals(1, ((ViewGroup) v.findViewById(R.id.dummyView)).getChildCount());   // one header spacer, not one per answer

        v.findViewById(R.id.dialicon).performClick();
        // The dial icon asks first in an AlertDialog whose message names the number.
        AlertDialog dial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Dial +912226300003?", shadowOf(dial).getMessage().toString());
        dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Only after the positive button does the page start ACTION_CALL with a tel URI of that
        // same number.
        assertEquals("tel:+912226300003", call.getDataString());
    }
}
