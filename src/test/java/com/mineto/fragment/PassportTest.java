/*
 * Robolectric tests of the wallet screen that sign in through HomeTest and follow the path a user
 * takes: the Wallet tab, then a card, its details or outlets, or the buy screen through to
 * payment. wallet() keeps the signed-in Home_page in the page field, and details(), checkout() and
 * confirm() act on it, so a test must call one of the sign-in paths first. cards() waits for the
 * list to settle before card() indexes it. The static helpers wallet, cards, card, checkout and
 * confirm are also driven from RedeemTest. State beyond the views is read from Paper's book and
 * from CheckoutActivity's static paid flag, which every test leaves false.
 */
package com.mineto.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mineto.AppTest;
import com.mineto.R;
import com.mineto.activity.Home_page;
import com.mineto.activity.LocationList;
import com.mineto.activity.MapActivity;
import com.mineto.model.PassportDetails;
import com.razorpay.CheckoutActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import io.paperdb.Paper;

import static com.mineto.fragment.HomeTest.shown;
import static com.mineto.fragment.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet (cards, expiry, details, outlets and map, buy and refill), each from the Wallet tab of a signed-in Home_page (a tall screen: every card in view). */
@Config(qualifiers = "h4000dp")
public class PassportTest extends AppTest {

    /** A date as the cards write it, e.g. " 2nd Mar 2027". */
    static final String DAY = " \\d+(st|nd|rd|th) \\w{3} \\d{4}";

    /**
     * Set by wallet() or by a test's own sign-in; details(), checkout() and confirm() all act on
     * this activity, so one of those must run first.
     */
    Home_page page;

    @After
    public void unpaid() {
        // CheckoutActivity's paid flag is static, so a test that sets it true would otherwise give
        // paid answers to the next test.
        CheckoutActivity.setPaid(false);
    }

    /** Home_page -> Wallet tab, once its six cards are drawn. */
    static Passport_Fragment wallet(Home_page page) {
        // HomeTest.home runs before the tab click so that the bottom bar is in place; the tab is
        // reached through the static Home_page.bottomBar.
        HomeTest.home(page);
        Home_page.bottomBar.getTabWithId(R.id.bb_menu_wallet).performClick();
        return cards(page);
    }

    /**
     * Also called on its own after a payment or a back press, when the wallet shows again without
     * a tab click.
     */
    static Passport_Fragment cards(Home_page page) {
        Passport_Fragment f = shown(page, "passfrag");
        // Advances the paused main looper by 250 ms so that delayed posts run before polling.
        // waitFor then needs all six cards laid out and the progress view gone, so a half-loaded
        // list never passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        waitFor(() -> list(f).getChildCount() == 6 && f.getView().findViewById(R.id.progview).getVisibility() != View.VISIBLE);
        return f;
    }

    static RecyclerView list(Passport_Fragment f) {
        return f.getView().findViewById(R.id.passportList);
    }

    /**
     * Only laid-out cards are children of the RecyclerView. Index i matches the i-th passport only
     * because the tall screen lays out all six.
     */
    static View card(Passport_Fragment f, int i) {
        return list(f).getChildAt(i);
    }

    /**
     * Signs in afresh each call and keeps the new activity in page.
     */
    Passport_Fragment wallet() throws Exception {
        page = HomeTest.signedIn();
        return wallet(page);
    }

    /** The Razorpay stand-in's answer, handed back to the payment screen as the system does. */
    static void checkout(Home_page page) {
        // Polls because the checkout only starts after the buy request is answered; peek leaves
        // the record in place for the get on the next step.
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CheckoutActivity.class.getName(), pay.getComponent().getClassName());
        // Delivers CheckoutActivity's current result to page's onActivityResult, the path the
        // system takes, so setPaid alone decides success or failure.
        shadowOf(page).receiveResult(pay, CheckoutActivity.resultCode(), CheckoutActivity.resultData());
    }

    /** The success dialog's text; OK leads back to the wallet. */
    static String confirm(Home_page page) {
        // isShowing is checked too, because getLatestDialog can still return an earlier dialog
        // that was dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        String text = d.getContentView().getText().toString();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // 800 ms lets the return to the wallet finish before callers read the cards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return text;
    }

    @Test
    public void walletShowsEachPassportsState() throws Exception {
        Passport_Fragment f = wallet();
        // An unbought card on sale shows name, description, price, Gift and Buy.
        assertEquals(List.of("Whisky Passport", "Five single malts at five bars.", "₹1,500", "Gift", "Buy"), texts(card(f, 0)));
        List<String> beer = texts(card(f, 1));
        // Index 1 is left out here because it carries the expiry date, which moves with today; it
        // is matched against DAY on its own.
        assertEquals(List.of("Craft Beer Passport", "3 Left", "Gift", "Redeem"), List.of(beer.get(0), beer.get(2), beer.get(3), beer.get(4)));
        assertTrue(beer.get(1).matches("Six pints of craft beer.\nExpires on" + DAY));
        // The wine card shows its price with Refill rather than Redeem; after a refill it reads 4
        // Left, as the referral test checks.
        assertEquals(List.of("Wine Passport", "Four glasses of wine.", "₹1,200", "Gift", "Refill"), texts(card(f, 2)));
        List<String> fest = texts(card(f, 3));
        // remove returns the validity text and drops it, so the remaining four texts can be
        // compared exactly.
        assertTrue(fest.remove(2).matches("Valid till " + DAY));
        assertEquals(List.of("Gin Fest Card", "Entry and two gin cocktails at the gin fest.", "Gift", "Buy"), fest);
        // An expired card keeps only its name, its description and Expired, with no price or
        // buttons.
        assertEquals(List.of("Monsoon Passport", "Last season's passport.", "Expired"), texts(card(f, 4)));
        // cannot be bought or gifted: no Buy, no Gift
        assertEquals(List.of("Rum Fest Card", "Rum fest entry with two cocktails.", "OUT OF STOCK"), texts(card(f, 5)));
        // The fragment also saves the parsed list in Paper; expiryCountsWholeDays and
        // detailsButtonsFollowPurchaseAndExpiry read it back from there.
        assertEquals(6, ((PassportDetails) Paper.book().read("passportDetails")).getPassports().size());
        assertEquals(1000, (int) Paper.book().read("checkinLocationPosition"));

        // a server with no passports
        f.updatePassportPage("{\"passports\":[]}", false);
        // An empty passports array leaves the whole fragment view with this one message and no
        // cards.
        assertEquals(List.of("We will be back shortly with more passports!"), texts(f.getView()));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void giftShowsOnACardScrolledBackTo() throws Exception {
        // On a 640dp screen only the first cards are laid out, so scrolling makes the RecyclerView
        // reuse card views.
        page = HomeTest.signedIn();
        HomeTest.home(page);
        Home_page.bottomBar.getTabWithId(R.id.bb_menu_wallet).performClick();
        RecyclerView cards = list(shown(page, "passfrag"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Only a first child is awaited; unlike cards(), this test never waits for six, because
        // six don't fit.
        waitFor(() -> cards.getChildCount() > 0);
        // down past the cards that have no Gift, and back up: their views now hold giftable cards
        for (int i = 0; i < 20; i++) { cards.scrollBy(0, 200); shadowOf(Looper.getMainLooper()).idle(); }
        for (int i = 0; i < 20; i++) { cards.scrollBy(0, -200); shadowOf(Looper.getMainLooper()).idle(); }
        // Twenty scrolls of 200 px each way reach the end and come back to the top. The view bound
        // to card 0 may last have shown the Monsoon or Rum card, which have no Gift, and it must
        // show Gift again.
        assertEquals(List.of("Whisky Passport", "Five single malts at five bars.", "₹1,500", "Gift", "Buy"), texts(cards.getChildAt(0)));
    }

    @Test
    public void expiryCountsWholeDays() throws Exception {
        Passport_Fragment f = wallet();
        // The stored list is turned back into JSON so that one field can be edited and fed to
        // updatePassportPage as a server answer would be.
        ObjectMapper json = new ObjectMapper();
        ObjectNode list = json.valueToTree(Paper.book().read("passportDetails"));
        ObjectNode whisky = (ObjectNode) list.get("passports").get(0);
        // the end day itself is still valid, even past its first second
        whisky.put("end_date", LocalDate.now() + "T00:00:00");
        f.updatePassportPage(list.toString(), false);
        // idle lets the rebinding run before the card is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Midnight at the start of today still gives the full five texts with Buy, so the
        // comparison goes by day, not by instant.
        assertEquals("Buy", texts(card(f, 0)).get(4));
        // One second before today begins falls on yesterday, so the card turns Expired: the
        // boundary is the start of today.
        whisky.put("end_date", LocalDate.now().minusDays(1) + "T23:59:59");
        f.updatePassportPage(list.toString(), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Whisky Passport", "Five single malts at five bars.", "Expired"), texts(card(f, 0)));
    }

    /** Wallet -> a card -> its details, once its rows are drawn. */
    ListView details(int card) throws Exception {
        // Each call signs in again through wallet(), so every test gets a fresh page; tapping a
        // card shows the detail fragment under the tag detailpass.
        card(wallet(), card).performClick();
        Passport_Details_Fragment d = shown(page, "detailpass");
        ListView rows = d.getView().findViewById(R.id.passportDetailsList);
        // The three rows are the head, How it works and Outlets, as cardOpensItsDetails checks.
        waitFor(() -> rows.getChildCount() == 3);
        return rows;
    }

    @Test
    public void cardOpensItsDetails() throws Exception {
        // Card 1 is the bought Craft Beer passport, so its head shows the redeems left and REDEEM.
        ListView rows = details(1);
        List<String> head = texts(rows.getChildAt(0));
        // Index 1 of the head is the dated validity line; it is removed so the rest can be
        // compared exactly.
        assertTrue(head.remove(1).matches("Valid till" + DAY));
        assertEquals(List.of("3 Left", "GIFT", "REDEEM", "6 x Pint of craft beer at any outlet listed below."), head);
        assertEquals(List.of("How it works", "SEE ALL 2 OUTLETS"), texts(rows.getChildAt(1)));
        assertEquals(List.of("Outlets", "Partner outlets across Mumbai."), texts(rows.getChildAt(2)));
        // back: the wallet again
        page.onBackPressed();
        // cards(), not wallet(), because the back press has already brought the wallet back on the
        // same page.
        assertEquals("Craft Beer Passport", texts(card(cards(page), 1)).get(0));
    }

    @Test
    public void detailsButtonsFollowPurchaseAndExpiry() throws Exception {
        ListView rows = details(0);
        Passport_Details_Fragment d = shown(page, "detailpass");
        List<List<String>> heads = new java.util.ArrayList<>();
        for (com.mineto.model.Passport p : ((PassportDetails) Paper.book().read("passportDetails")).getPassports())
            heads.add(texts(d.new PassportAdapter(page, p).getView(0, null, rows)));
        // The unbought whisky head has a count line, validity from purchase, and both buttons.
        assertEquals(List.of("What you get", "Validity", "Valid for 180 days from purchase.", "GIFT", "BUY",
                "5 x Glass of single malt at any outlet listed below."), heads.get(0));
        // In the wine head, positions 3 and 4 hold GIFT and REFILL, matching its wallet card.
        assertEquals(List.of("GIFT", "REFILL"), heads.get(2).subList(3, 5));
        // not a "Passport": no count
        assertEquals(List.of("Validity", "Valid for 60 days from purchase.", "GIFT", "BUY"), heads.get(3).subList(0, 4));
        // expired: no button; neither buyable nor giftable: no button
        assertEquals(List.of("What you get", "Validity", "This passport has expired.", "3 x Glass of sangria at any outlet listed below."), heads.get(4));
        // Unlike heads 0 and 4, the Rum head starts at Validity and has no What you get line.
        assertEquals(List.of("Validity", "Valid for 90 days from purchase.", "2 x Rum cocktail at any outlet listed below."), heads.get(5));
    }

    @Test
    public void outletsListFiltersAsYouTypeAndMapMarksThem() throws Exception {
        ListView rows = details(0);
        tap(rows.getChildAt(1), "SEE ALL 2 OUTLETS");
        // Robolectric only records started activities, so the intent page started on the tap is
        // built into a real LocationList here.
        LocationList outlets = Robolectric.buildActivity(LocationList.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView shops = outlets.findViewById(R.id.loc_list);
        // Each outlet gives four texts: name, address, brands and hours.
        assertEquals(List.of("The Malt House", "14 Hill Road", "Available Brands:\nHighland 12 Year Old, Islay 10 Year Old", "6pm-1am",
                "Harbour Bar", "3 Apollo Bunder", "Available Brands:\nCoastal Single Malt", "5pm-1am"), texts(shops));
        EditText search = outlets.findViewById(R.id.searchLocationAutoComplete);
        View none = outlets.findViewById(R.id.norecordlocation);
        // None of Harbour Bar's shown texts contains Colaba, yet it matches, so the filter ignores
        // case and reads a field the row does not show.
        search.setText("coLABA");
        // Both counts are awaited so that the adapter's change and the new layout have both
        // happened.
        waitFor(() -> shops.getChildCount() == 1 && shops.getLayoutManager().getChildCount() == 1);
        assertEquals("Harbour Bar", texts(shops).get(0));
        // a word nothing has
        search.setText("x");
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, shops.getAdapter().getItemCount());
        // The search image brings back both outlets and hides the no-record view again.
        outlets.findViewById(R.id.searchImage).performClick();
        waitFor(() -> shops.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, none.getVisibility());

        // the static map -> one marker per outlet, the camera fitted to them
        rows.getChildAt(1).findViewById(R.id.mapImageView).performClick();
        // The same replay as for LocationList; the 1000 ms idle lets the map fragment load before
        // getMapAsync is called.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ((com.google.android.gms.maps.SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_details)).getMapAsync(m -> {
            assertEquals("The Malt House", m.getMarkers().get(0).getTitle());
            assertEquals("Harbour Bar", m.getMarkers().get(1).getTitle());
            assertEquals(18.9067, m.getCamera().bounds.southwest.latitude, 1e-6);
            assertEquals(19.0596, m.getCamera().bounds.northeast.latitude, 1e-6);
        });
    }

    /** BuyPassport: pay with the coupon. */
    static void pay(BuyPassport buy, String coupon) {
        ((EditText) buy.getView().findViewById(R.id.buyCoupon)).setText(coupon);
        // Pay sends the buy request with the coupon typed above; a coupon the server rejects stops
        // the flow before checkout.
        buy.getView().findViewById(R.id.buyPay).performClick();
    }

    /** BuyPassport: the total the order came to. */
    static String total(BuyPassport buy) {
        // Read after checkout, when the label holds the order's total with the discount taken off.
        return ((TextView) buy.getView().findViewById(R.id.buyTotal)).getText().toString();
    }

    @Test
    public void buyPaysThroughCheckoutAndVerifies() throws Exception {
        Passport_Fragment f = wallet();
        // On card 0, text_buy is the Buy button; the same id is Refill on card 2 and Redeem on a
        // bought card.
        card(f, 0).findViewById(R.id.text_buy).performClick();
        BuyPassport buy = shown(page, "buypass");
        assertEquals(List.of("Whisky Passport", "Five single malts at five bars.", "₹1,500"), texts(buy.getView()).subList(0, 3));
        // a code nobody issued: the server's answer, no payment
        pay(buy, "NOSUCH");
        waitFor(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Invalid coupon code"), texts(buy.getView().findViewById(R.id.partError)));
        // No activity was started for a result, so a rejected coupon never reaches payment.
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        // the payment stand-in answers unpaid: the order stays open
        pay(buy, "fest10");
        checkout(page);
        // ₹1,500 less the fest10 discount gives ₹1350, so that coupon is worth ₹150 on this
        // passport.
        assertEquals("Total: ₹1350", total(buy));
        assertEquals("Payment failed.Please try again!", ShadowToast.getTextOfLatestToast());
        // A plain coupon stores false under isRefrel; the referral test reads true.
        assertEquals(false, Paper.book().read("isRefrel"));

        // From here on, checkout answers as paid.
        CheckoutActivity.setPaid(true);
        pay(buy, "fest10");
        checkout(page);
        assertEquals("Payment successful! Whisky Passport is now in your wallet.", confirm(page));
        // 5 redeems: one purchase, the unpaid order gave nothing
        List<String> bought = texts(card(cards(page), 0));
        assertTrue(bought.remove(1).matches("Five single malts at five bars.\nExpires on" + DAY));
        // Once bought, the card swaps the price and Buy for the count and Redeem, as the beer card
        // did.
        assertEquals(List.of("Whisky Passport", "5 Left", "Gift", "Redeem"), bought);
    }

    @Test
    public void refillWithAFriendsReferralCodeVerifiesAsReferral() throws Exception {
        Passport_Fragment f = wallet();
        // Card 2 is the wine; its text_buy is Refill, which opens the same buy screen.
        card(f, 2).findViewById(R.id.text_buy).performClick();
        BuyPassport buy = shown(page, "buypass");
        // the user's own referral code is no coupon
        pay(buy, "TESTU100");
        // No payment starts for the rejected code, so the checkout below picks up only the
        // FRIEND200 order.
        waitFor(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));

        CheckoutActivity.setPaid(true);
        pay(buy, "FRIEND200");
        checkout(page);
        assertTrue(Paper.book().read("isRefrel"));
        // ₹1,200 less the ₹200 referral discount gives ₹1000.
        assertEquals("Total: ₹1000", total(buy));
        assertEquals("Payment successful! Wine Passport is now in your wallet.", confirm(page));
        // Positions 2 to 4 read 4 Left, Gift and Redeem: one refill grants the passport's four
        // glasses.
        assertEquals(List.of("4 Left", "Gift", "Redeem"), texts(card(cards(page), 2)).subList(2, 5));
    }
}
