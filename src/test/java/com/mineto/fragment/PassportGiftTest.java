/*
 * Walks the gift flow for a wallet passport. The gift screen is a child fragment of the
 * BuyPassport host, and recipients are added either by typing or through ContactManager fed by the
 * Phones provider. The total grows by one passport price per recipient, and each step adds to the
 * same recipient list, so the checks must run in order. The After hook resets the static payment
 * switches of CheckoutActivity and Simpl, so a paid or approved state cannot carry into other
 * tests.
 */
package com.mineto.fragment;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaro.android.sdk.Simpl;
import com.mineto.AppTest;
import com.mineto.R;
import com.mineto.activity.Home_page;
import com.mineto.contact.ContactManager;
import com.razorpay.CheckoutActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Gift a passport, from the Gift button of a wallet card. */
@Config(qualifiers = "h4000dp")
public class PassportGiftTest extends AppTest {

    /** The phone's contacts: a plain number, one written with the country code and spaces, one too short. */
    public static class Phones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and sort, and returns the same three rows for any query. cols
         * must name exactly two columns, name first, or MatrixCursor.addRow throws for a wrong
         * length.
         */
        @Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            c.addRow(new Object[]{"Priya Shah", "9123456780"});
            c.addRow(new Object[]{"Ravi Kumar", "+91 98200 00003"});
            c.addRow(new Object[]{"Old Office", "24567"});
            return c;
        }
        /**
         * Writes and type lookups do nothing, since the picker only reads.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void unpaid() {
        CheckoutActivity.setPaid(false);
        Simpl.setApproval(false, null);
    }

    PassportGiftFragment gift;

    /**
     * Fills both fields and taps add. Any validation message arrives as a toast that the caller
     * reads next.
     */
    void add(String name, String number) {
        ((EditText) gift.getView().findViewById(R.id.et_contact_name)).setText(name);
        ((EditText) gift.getView().findViewById(R.id.et_contact_number)).setText(number);
        gift.getView().findViewById(R.id.tv_add_contact).performClick();
    }

    String total() {
        return ((TextView) gift.getView().findViewById(R.id.tv_pay_amount)).getText().toString();
    }

    @Test
    public void giftToTypedAndPickedContacts() throws Exception {
        Simpl.setApproval(true, "Pay later");
        Home_page page = HomeTest.signedIn();
        // The Gift button of the first wallet card opens the BuyPassport host under the giftpass
        // tag.
        PassportTest.card(PassportTest.wallet(page), 0).findViewById(R.id.text_gift).performClick();
        BuyPassport host = HomeTest.shown(page, "giftpass");
        // The host adds the gift fragment to its child manager under the same tag, so it is polled
        // for there.
        waitFor(() -> host.getChildFragmentManager().findFragmentByTag("giftpass") != null);
        gift = (PassportGiftFragment) host.getChildFragmentManager().findFragmentByTag("giftpass");

        gift.getView().findViewById(R.id.ll_pay_container).performClick();
        assertEquals("Please add atleast one recipient to proceed ", ShadowToast.getTextOfLatestToast());
        // A name of only spaces counts as empty.
        add(" ", "+919820000002");
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        // a tap on the number field starts it with the country code, and keeps a number typed
        EditText number = gift.getView().findViewById(R.id.et_contact_number);
        number.setText("");
        number.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("+91", number.getText().toString());
        number.setText("+919820000002");
        number.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("+919820000002", number.getText().toString());
        // One recipient gives ₹1500, the passport's price.
        add("Asha Rao", "+919820000002");
        assertEquals("₹1500", total());
        // Duplicates are detected by number, whatever name is typed.
        add("Ravi", "+919820000002");
        assertEquals("Number already present in list", ShadowToast.getTextOfLatestToast());

        // the contact picker, its answer routed by Home_page to the gift screen
        Robolectric.buildContentProvider(Phones.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        gift.getView().findViewById(R.id.btn_pick_contacts).performClick();
        // The picker is built separately from the intent Home_page started for a result. Its
        // result is then handed back to the page, which passes it on to the gift screen.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        ContactManager picker = Robolectric.buildActivity(ContactManager.class, pick).setup().get();
        ListView people = picker.findViewById(R.id.contactList);
        for (int i = 0; i < 3; i++) people.performItemClick(people.getAdapter().getView(i, null, people), i, i);
        picker.findViewById(R.id.contactDone).performClick();
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Delivering the result posts work to the main looper, so it is idled before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // the short number stops the picking; those before it are added
        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        // Stored numbers appear as +91- followed by ten digits. The plain number gains the prefix,
        // and the one typed with the code and spaces is normalised to the same form.
        assertEquals(List.of("Asha Rao", "+91-9820000002", "Priya Shah", "+91-9123456780", "Ravi Kumar", "+91-9820000003"),
                texts(gift.getView().findViewById(R.id.rv_contacts)));
        // Three recipients at ₹1500 each give ₹4500.
        assertEquals("₹4500", total());

        // pay later, not authorized: the error, and the screen leaves its loading state
        gift.getView().findViewById(R.id.simpl_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error Transaction not authorized", ShadowToast.getTextOfLatestToast());
        // After the failure the progress view must be GONE, so the screen is usable again.
        assertEquals(View.GONE, gift.getView().findViewById(R.id.progview).getVisibility());

        CheckoutActivity.setPaid(true);
        // With CheckoutActivity set to paid, the pay container runs checkout through
        // PassportTest's helpers.
        gift.getView().findViewById(R.id.ll_pay_container).performClick();
        PassportTest.checkout(page);
        assertEquals("Your gift of Whisky Passport is on its way.", PassportTest.confirm(page));
        // Text index 4 of the first card is its action label, which reads Buy after the gift.
        assertEquals("Buy", texts(PassportTest.card(PassportTest.cards(page), 0)).get(4));
    }
}
