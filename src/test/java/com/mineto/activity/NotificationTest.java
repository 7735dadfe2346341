/*
 * Robolectric tests that follow a push from the messaging service into the notification store,
 * through the Splash deeplink hop, into Home_page, and through the notification center list and
 * its unread counts. They rely on AppTest helpers (storeLogin, waitFor, idle, texts, ctx) and on
 * ProfileTest's row, profileTab and menu fixtures. shown and tap are helpers reused across tests
 * here. The counts asserted assume each test begins with an empty notification table.
 */
package com.mineto.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.mineto.AppTest;
import com.mineto.R;
import com.mineto.database.DatabaseHandler;
import com.mineto.fragment.FinalBeveragePage;
import com.mineto.fragment.Passport_Fragment;
import com.mineto.model.NotificationCenterModel;
import com.mineto.service.PushMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.mineto.activity.ProfileTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, their deeplinks and the notification list, and the notification store. */
public class NotificationTest extends AppTest {

    /** Home_page opened with this intent; the fragment it shows under tag once resumed. */
    static <T> T shown(Intent intent, String tag) {
        // setup() drives create, start and resume, but the tagged fragment is not guaranteed to be
        // there yet, so the loop below polls for it.
        Home_page home = Robolectric.buildActivity(Home_page.class, intent).setup().get();
        // Both checks matter: a fragment that is found but not yet resumed may have no view yet,
        // and callers read its view straight away.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        // Unchecked cast: T is taken from the caller's target type, so a tag holding another type
        // fails with ClassCastException at the call site.
        return (T) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void pushIsStoredAndItsTapOpensTheBeverage() throws Exception {
        storeLogin(SEEDED);
        // a message without a title gets the app's name
        Robolectric.buildService(PushMessagingService.class, new Intent().putExtra("message", "Try the Shiraz")
                .putExtra("deeplink", "beverage_details").putExtra("beverageId", "B7")).create().startCommand(0, 1);
        // A fresh handler over the same context reads what the service wrote, so the row was
        // persisted rather than held by the service.
        DatabaseHandler db = new DatabaseHandler(ctx());
        assertEquals(1, db.getallunread());
        NotificationCenterModel stored = db.getAllNotifications().get(0);
        assertEquals("Mineto", stored.getTitle());
        assertEquals("B7", stored.getBeverageId());

        List<Notification> posted = shadowOf((NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // getSavedIntent unwraps the PendingIntent the system would fire when the posted
        // notification is tapped.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), tap.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, tap).setup().get();
        // Lets Splash run its pending work before the activity it forwards to is read.
        idle(1);
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals("beverage_details", opened.getStringExtra("deeplink"));
        assertEquals(0, db.getallunread());   // the tapped message is read

        // The intent Splash forwards is fed straight into Home_page, which should open the
        // beverage page for the id carried by the push.
        FinalBeveragePage bev = shown(opened, "finalBevPage");
        assertEquals("B7", bev.getArguments().getString("bevid"));
        // The beverage text arrives from the server, so it is polled rather than read once.
        waitFor(() -> texts(bev.getView()).contains("Shiraz 2020"));
    }

    @Test
    public void centerListsNewestFirstMarksReadAndRoutesTaps() throws Exception {
        DatabaseHandler db = new DatabaseHandler(ctx());
        db.addNotification(row("Passports", "New passports", "passport"));
        db.addNotification(row("Hello", "Welcome", "nowhere"));
        ActivityController<Home_page> profile = ProfileTest.profileTab();
        Home_page home = profile.get();
        // With two unread rows, the profile tab label is followed by the badge count.
        assertEquals(List.of("Profile", "2"), texts(Home_page.profileTab));
        // Menu row 1 starts NotificationCenter.
        ProfileTest.menu(home, 1);
        // The home screen is paused and stopped as it would be behind the center, so it can be
        // restarted further down.
        profile.pause().stop();
        NotificationCenter center = Robolectric.buildActivity(NotificationCenter.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rv = center.findViewById(R.id.recycler_view);
        // Hello was added last and comes first; both rows share the fixed timestamp that row()
        // sets.
        assertEquals(List.of("Hello", "Welcome", "01 Mar 2025 10:00 AM", "Passports", "New passports", "01 Mar 2025 10:00 AM"),
                texts(rv));
        // Just opening the center marks every shown row read, which also empties the tab badge.
        assertEquals(0, db.getallunread());
        assertEquals(List.of("Profile"), texts(Home_page.profileTab));
        profile.restart().resume();   // back on the profile: its Notification row has no count
        idle(1);
        assertEquals(List.of("Test User", "Contact us", "Notification", "Share app"), texts(home.findViewById(R.id.content)).subList(0, 4));

        tap(rv.getChildAt(0));   // a deeplink the app does not know: nothing opens
        assertNull(shadowOf(center).getNextStartedActivity());
        tap(rv.getChildAt(1));
        Intent opened = shadowOf(center).getNextStartedActivity();
        // The stored deeplink passport is forwarded as Passport.
        assertEquals("Passport", opened.getStringExtra("deeplink"));
        assertTrue(shown(opened, "passfrag") instanceof Passport_Fragment);
        assertTrue(Home_page.bottomBar.getTabWithId(R.id.bb_menu_wallet).isSelected());
    }

    /**
     * Sends an ACTION_DOWN and an ACTION_UP 50 ms apart at the row's centre; getX and getY are in
     * the RecyclerView's coordinates, which is where dispatchTouchEvent expects them.
     */
    static void tap(View row) {
        RecyclerView rv = (RecyclerView) row.getParent();
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void storeKeepsNewestTwentyAndCountsUnread() {
        // With nothing stored, the empty label shows and the list is hidden.
        NotificationCenter empty = Robolectric.buildActivity(NotificationCenter.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noRecord).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recycler_view).getVisibility());

        DatabaseHandler db = new DatabaseHandler(ctx());
        // Titles n1 to n22 are added oldest first, so n22 is the newest.
        for (int i = 1; i <= 22; i++) db.addNotification(row("n" + i, "body" + i, ""));
        List<NotificationCenterModel> newest = db.getAllNotifications();
        // The query is capped at twenty: of 22 rows, n22 down to n3 come back and n1 and n2 are
        // left out.
        assertEquals(20, newest.size());
        assertEquals("n22", newest.get(0).getTitle());
        assertEquals("n3", newest.get(19).getTitle());
        assertEquals(22, db.getallunread());   // over the whole table
        db.updateisReadSingle("body1");   // by its body, as Splash marks a tapped push
        assertEquals(21, db.getallunread());
        // Marks only the rows in the list passed, here n3 to n22; n1 is already read.
        db.updateisRead(newest);
        assertEquals(1, db.getallunread());   // n2, older than the newest 20
    }
}
