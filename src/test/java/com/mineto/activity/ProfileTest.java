/*
 * Robolectric tests for Home_page's profile tab and the screens its menu opens (order history,
 * notification badge, referral code, web pages, share and mail choosers), and for the
 * uncaught-exception handler that hands off to SendLog. The static helpers are shared with
 * NotificationTest: profileTab stores the seeded login and then opens the tab, menu clicks a
 * ListView row by position, chosen unwraps the intent inside a chooser, and row builds an unread
 * notification. Menu positions follow the list's order, so reordering the profile menu changes
 * what every menu(home, n) call opens.
 */
package com.mineto.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mineto.AppTest;
import com.mineto.R;
import com.mineto.database.DatabaseHandler;
import com.mineto.fragment.HistoryTabFragment;
import com.mineto.model.NotificationCenterModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab (history, name and unread count, referral code, about us and website, share and contact) and the crash-log sender, from Home_page with a stored login. */
public class ProfileTest extends AppTest {

    /** Home_page signed in as the seeded user, Profile tab open. */
    static ActivityController<Home_page> profileTab() throws Exception {
        // The login is stored before the activity is built, so it is already present when setup()
        // runs create and resume.
        storeLogin(SEEDED);
        ActivityController<Home_page> home = Robolectric.buildActivity(Home_page.class).setup();
        home.get().findViewById(R.id.bb_menu_profile).performClick();
        // Lets the tab switch and its fragment settle before callers look at the views.
        idle(1);
        return home;
    }

    static Home_page profile() throws Exception {
        return profileTab().get();
    }

    /** Taps the profile menu row at position item. */
    static void menu(Home_page home, int item) {
        ListView list = home.findViewById(R.id.profile_recyclerview);
        // getChildAt counts visible children, so it matches the position only while the list is
        // scrolled to the top; the position is also passed as the row id.
        list.performItemClick(list.getChildAt(item), item, item);
        idle(1);
    }

    /** The intent offered by the chooser the screen started. */
    static Intent chosen(android.app.Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The offered intent travels inside the chooser as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }


    /**
     * A fixed timestamp and an empty image link keep list text predictable; isread "0" makes each
     * row count as unread.
     */
    static NotificationCenterModel row(String title, String body, String deeplink) {
        NotificationCenterModel m = new NotificationCenterModel();
        m.setTitle(title);
        m.setMessage(body);
        m.setIsread("0");
        m.setDatetime("01 Mar 2025 10:00 AM");
        m.setDeeplink(deeplink);
        m.setImgLink("");
        return m;
    }

    /** Profile -> History: the HistoryTabFragment activity, its two tabs' views. */
    static List<View> history(Home_page home) {
        // Menu row 3 starts HistoryTabFragment, which is built here as an activity from the intent
        // Home_page started.
        menu(home, 3);
        HistoryTabFragment history = Robolectric.buildActivity(HistoryTabFragment.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        List<View> tabs = new ArrayList<>();
        // One view per fragment in manager order; callers take index 0 as the orders tab and index
        // 1 as the redemptions tab.
        for (Fragment f : history.getSupportFragmentManager().getFragments()) tabs.add(f.getView());
        return tabs;
    }

    @Test
    public void historyListsTheUsersOrdersAndRedemptions() throws Exception {
        List<View> tabs = history(profile());
        RecyclerView orders = tabs.get(0).findViewById(R.id.redeemList);
        // The orders adapter and the redemptions progress bar are filled by separate requests, so
        // both are awaited.
        waitFor(() -> orders.getAdapter() != null && tabs.get(1).findViewById(R.id.transProgress).getVisibility() == View.GONE);
        assertEquals(3, orders.getAdapter().getItemCount());
        // newest first: a gift with its recipient (no email: "-"), a purchase with a coupon
        assertEquals(List.of("Whisky Passport", "gift", "5th Jan 2025 06:45 PM", "Total", "₹1500", "Asha Rao", "919820000001", "-",
                "Wine Passport", "purchased", "10th Dec 2024 08:05 PM", "Amount", "1200", "Coupon", "FEST10", "Discount", "₹150",
                "Total", "₹1050"), texts(tabs.get(0)));
        // The third order sits off screen until scrolled to; idle lets the list bind it.
        orders.scrollToPosition(2);
        idle(1);
        // a purchase without discount or coupon shows "-" for both
        assertTrue(texts(orders).containsAll(List.of("Craft Beer Passport", "Amount", "999", "Coupon", "-", "Discount", "-", "₹999")));
        // The second tab lists redemptions: passport, venue, time, then quantity and item.
        assertEquals(List.of("Wine Passport", "Vine and Dine (Juhu)", "20th Dec 2024 08:40 PM", "1", "Glass of wine", "1",
                "Craft Beer Passport", "Brew Yard (Lower Parel)", "9th Nov 2024 09:10 PM", "1", "Pint of craft beer", "1"),
                texts(tabs.get(1)));
    }

    @Test
    public void historyWithARefusedSessionSaysSo() throws Exception {
        Home_page home = profile();
        storeLogin("expired");   // the session ran out while on the profile
        List<View> tabs = history(home);
        // the two tabs' requests answer in either order
        waitFor(() -> texts(tabs.get(0)).contains("Can't communicate with server") && texts(tabs.get(1)).contains("Can't communicate with server"));
        // Once refused, the orders tab shows nothing but the error text.
        assertEquals(List.of("Can't communicate with server"), texts(tabs.get(0)));
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());

        // History again, left before the server answers: the answers find the screen gone and show nothing
        menu(home, 3);
        List<View> gone = new ArrayList<>();
        // Holding the lock on server() across build and teardown keeps the answers back until the
        // screen is destroyed, as the comment above requires.
        synchronized (server()) {
            ActivityController<HistoryTabFragment> left = Robolectric.buildActivity(HistoryTabFragment.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            for (Fragment f : left.get().getSupportFragmentManager().getFragments()) gone.add(f.getView());
            left.get().onBackPressed();
            left.pause().stop().destroy();
        }
        // The toast count is taken before the late answers land, so any toast they raised would
        // show in the comparison below.
        int toasts = ShadowToast.shownToastCount();
        // The kept fragment views still receive the error text; only the toast is held back.
        waitFor(() -> texts(gone.get(0)).contains("Can't communicate with server") && texts(gone.get(1)).contains("Can't communicate with server"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void profileShowsNameAndUnreadCount() throws Exception {
        DatabaseHandler db = new DatabaseHandler(ctx());
        // Two unread rows give the badge its count of 2.
        db.addNotification(row("Offer", "Half price", "passport"));
        db.addNotification(row("New", "Try it", "beverage"));
        Home_page home = profile();
        assertEquals("Test User", ((TextView) home.findViewById(R.id.userName)).getText().toString());
        // the count sits on the Notification row only
        assertEquals(List.of("Test User", "Contact us", "Notification", "2", "Share app"),
                texts(home.findViewById(R.id.content)).subList(0, 5));
        assertEquals(List.of("Profile", "2"), texts(Home_page.profileTab));
    }

    @Test
    public void referralCodeIsShownAndShared() throws Exception {
        Home_page home = profile();
        // Menu row 5 opens the referral view in place on Home_page.
        menu(home, 5);
        assertEquals("TESTU100", ((TextView) home.findViewById(R.id.refCode)).getText().toString());
        home.findViewById(R.id.refShare).performClick();
        Intent share = chosen(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text starts with the user's code; anything after it is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Use my referral code TESTU100 "));
    }

    @Test
    public void aboutUsAndOpenWebsiteLoadTheirPages() throws Exception {
        Home_page home = profile();
        // Menu row 4 loads the about page into the WebView with id privacy.
        menu(home, 4);
        WebView about = home.findViewById(R.id.privacy);
        assertEquals("http://editorial.beverage-guide.example/about-us-2/", shadowOf(about).getLastLoadedUrl());
        // a link followed in the page stays in the WebView
        assertTrue(shadowOf(about).getWebViewClient().shouldOverrideUrlLoading(about, "http://localhost:8087/web/team"));
        assertEquals("http://localhost:8087/web/team", shadowOf(about).getLastLoadedUrl());

        OpenWebsite site = Robolectric.buildActivity(OpenWebsite.class,
                new Intent(ctx(), OpenWebsite.class).putExtra("url", "http://localhost:8087/web/offer")).setup().get();
        WebView web = site.findViewById(R.id.privacy);
        assertEquals("http://localhost:8087/web/offer", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView loads nothing, so the page end is signalled by hand to check that the
        // progress view is hidden.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost:8087/web/offer");
        assertEquals(View.GONE, site.findViewById(R.id.progview).getVisibility());
    }

    @Test
    public void shareAppAndContactUs() throws Exception {
        Home_page home = profile();
        // Menu row 2 offers the store link through a chooser.
        menu(home, 2);
        Intent share = chosen(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mineto", share.getStringExtra(Intent.EXTRA_TEXT));
        // Menu row 0 offers a SENDTO mail intent through a chooser.
        menu(home, 0);
        Intent mail = chosen(home);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("support@shop.example", mail.getData().getSchemeSpecificPart());
        // no app on the phone takes the mail
        shadowOf(home.getApplication()).checkActivities(true);
        menu(home, 0);
        assertEquals("Uh...No email app?", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashOffersToSendTheReport() throws Exception {
        Home_page home = AccountTest.home(SEEDED);
        SecurityManager before = System.getSecurityManager();
        // The replacement manager lets the JVM survive the handler's exit so the test can check
        // what it did first.
        System.setSecurityManager(new SecurityManager() {   // the handler ends with System.exit(1)
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns exit into an exception carrying its status, which the catch below checks.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom", new RuntimeException("why")));
            // Reaching here means the handler returned without calling exit.
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The handler blanks the cached homepageResponse before it exits.
        assertEquals("", Paper.book().read("homepageResponse"));
        Intent crash = shadowOf(home).getNextStartedActivity();
        assertEquals("com.mineto.SEND_LOG", crash.getAction());
        // The custom action must resolve to SendLog through the manifest, not by an explicit
        // component.
        assertEquals(SendLog.class.getName(), ctx().getPackageManager().resolveActivity(crash, 0).activityInfo.name);

        SendLog log = Robolectric.buildActivity(SendLog.class, crash).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent send = chosen(log);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The report text is the crash message, a blank line, then the cause's stack trace.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("boom\n\njava.lang.RuntimeException: why"));
        assertTrue(log.isFinishing());
        // "Close" sends nothing
        SendLog closed = Robolectric.buildActivity(SendLog.class, crash).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative button starts nothing but still finishes the screen.
        assertNull(shadowOf(closed).getNextStartedActivity());
        assertTrue(closed.isFinishing());
    }
}
