/*
 * Robolectric tests of redeeming the Craft Beer passport. phone() sets the location permission,
 * the GPS state and a fixed last location on the application; redeem() signs in and taps Redeem
 * through PassportTest's wallet helpers, and each test then follows one branch.
 * Home_page.first_redeem decides which branch the tap takes, so it is set before sign-in.
 * Robolectric only records permission and settings screens, so deny() and the GPS test answer the
 * recorded intents with receiveResult to move the app on.
 */
package com.mineto.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mineto.AppTest;
import com.mineto.R;
import com.mineto.activity.Home_page;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static com.mineto.fragment.HomeTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Redeem a passport at an outlet, behind the location gate. */
@Config(qualifiers = "h4000dp")
public class RedeemTest extends AppTest {

    /**
     * Set by redeem(); deny() and the tests read the current activity from it.
     */
    Home_page page;

    /** The phone: location permission, GPS on or off, standing in Andheri West. */
    static void phone(boolean granted, boolean gpsOn) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is set on the application before sign-in, so the page sees it from the
        // start.
        if (granted) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        else shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(GPS_PROVIDER, gpsOn);
        // Network location is turned off, so the only location the app can get is the GPS one set
        // below.
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location here = new Location(GPS_PROVIDER);
        here.setLatitude(19.1100);
        here.setLongitude(72.8600);
        // The current time stamps the location as just taken.
        here.setTime(System.currentTimeMillis());
        shadowOf(gps).setLastKnownLocation(GPS_PROVIDER, here);
    }

    /** Wallet -> Redeem on the Craft Beer card (3 left), the first redeem of the process or a later one. */
    void redeem(boolean first) throws Exception {
        // A static flag on Home_page, set before sign-in. With location available, true leads to
        // redeempassport and false to redeempass, as the tests below show.
        Home_page.first_redeem = first;
        page = HomeTest.signedIn();
        // Card 1 is Craft Beer; on a bought card, text_buy is Redeem.
        PassportTest.card(PassportTest.wallet(page), 1).findViewById(R.id.text_buy).performClick();
    }

    static MaterialDialog dialog() {
        // Waits for the newest showing MaterialDialog, so a call after a click picks up the next
        // dialog rather than the old one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void redeemAtTheNearestOutlet() throws Exception {
        phone(true, true);
        redeem(true);
        RedeemLocationFragment r = shown(page, "redeempassport");
        RecyclerView outlets = r.getView().findViewById(R.id.redeemList);
        // Two outlets take this passport; their rows appear once the location has been read.
        waitFor(() -> outlets.getChildCount() == 2);
        // Nearest first: from the phone's spot, Hop Street is 1.10 km away and comes before Brew
        // Yard at 12.73 km.
        assertEquals(List.of("Craft Beer Passport", "3 Left", "Tap an outlet to redeem", "Hop Street", "Andheri West", "1.10 km", "Directions",
                "Brew Yard", "Lower Parel", "12.73 km", "Directions"), texts(r.getView()));
        // a change of mind: nothing redeemed
        outlets.getChildAt(0).performClick();
        assertEquals("Redeem Craft Beer Passport at Hop Street?", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        // A second tap opens a new dialog, which dialog() fetches again.
        outlets.getChildAt(0).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        TextView left = r.getView().findViewById(R.id.redeemLeft);
        // Polled because the count only drops from 3 to 2 when the server answers.
        waitFor(() -> left.getText().toString().equals("2 Left"));
        assertEquals(List.of("Hop Street", "Andheri West", "CHECKED IN", "1.10 km"), texts(outlets.getChildAt(0)));
        // The confirmation's OK leads back to the wallet, where card 1 also reads 2 Left.
        assertEquals("Enjoy your Pint of craft beer at Hop Street!", PassportTest.confirm(page));
        assertEquals("2 Left", texts(PassportTest.card(PassportTest.cards(page), 1)).get(2));

        // History -> Redemptions: the newest first
        ViewPager tabs = Robolectric.buildActivity(com.mineto.fragment.HistoryTabFragment.class).setup().get().findViewById(R.id.historyPager);
        tabs.setCurrentItem(1);
        // Page 1 of the pager holds the redemptions; its texts arrive after a request, so they are
        // awaited.
        waitFor(() -> texts(tabs).contains("Hop Street (Andheri West)"));
        List<String> shown = texts(tabs);
        // Brew Yard was already in the history; the new Hop Street redemption is listed above it.
        assertTrue(shown.indexOf("Hop Street (Andheri West)") < shown.indexOf("Brew Yard (Lower Parel)"));
    }

    @Test
    public void laterRedeemsAskForGpsWhenItIsOff() throws Exception {
        phone(true, true);
        redeem(false);
        // With permission and GPS on, a later redeem goes straight to redeempass.
        shown(page, "redeempass");

        // Same account with GPS now off: a new sign-in and Redeem opens the location settings
        // screen for a result.
        phone(true, false);
        redeem(false);
        ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // left off in the phone's settings
        shadowOf(page).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        // Cancelled settings leave GPS off, so the req_location message shows.
        shown(page, "req_location");
    }

    /** The system's permission dialog: the user denies; with a rationale (not for good) or without one. */
    void deny(boolean rationale) {
        // Robolectric records the permission request as an activity started for a result; its
        // extra lists the permissions asked for.
        Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(List.of(ACCESS_FINE_LOCATION), List.of(names));
        // Set before the answer, so the app's rationale check after the denial sees this value.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, rationale);
        // The reply carries the names and a DENIED result, the way the system's permission answer
        // does.
        shadowOf(page).receiveResult(ask, android.app.Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void deniedLocationExplainsThenSendsToSettings() throws Exception {
        phone(false, true);
        // The permission is denied from the start, so the first Redeem asks for it.
        redeem(true);
        deny(true);
        LocationRequestMessageFragment why = shown(page, "req_location");
        assertEquals(List.of("Allow location access to find outlets near you", "OK"), texts(why.getView()));

        // OK asks again; denied for good this time
        why.getView().findViewById(R.id.okButton).performClick();
        deny(false);
        // A denial without a rationale counts as final, so the app shows this dialog instead of
        // asking again.
        assertTrue(dialog().getContentView().getText().toString().startsWith("Location permission denied!"));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent app = shadowOf(page).getNextStartedActivity();
        // OK opens this app's page in the system settings, package:com.mineto, and the page
        // finishes.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getAction());
        assertEquals("package:com.mineto", app.getDataString());
        assertTrue(page.isFinishing());
    }
}
