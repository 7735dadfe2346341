/*
 * Drives the account flows end to end against the shared backend: launch routing, Google, Facebook
 * and caller-profile sign-in, the sign-up form, code entry, logout and profile editing. Helpers
 * build real activities, feed sign-in results back through ShadowActivity and pump the looper
 * until the next started intent, dialog or toast shows that the network answer arrived. Most
 * checks then read both stored copies of the login, the userCridential preference and Paper's
 * userLoginDetails, to confirm they were written or cleared together.
 */
package com.mineto.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.mineto.AppTest;
import com.mineto.R;
import com.mineto.model.UserLoginDetails;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TrueProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, social login, sign-up, OTP, logout, profile edit. */
public class AccountTest extends AppTest {

    /**
     * An account that the seeded data does not contain, so signing in with it leads to Signup
     * rather than Home_page.
     */
    static final GoogleSignInAccount NEW_USER = new GoogleSignInAccount("2001", "new.user@example.com", "New", "Person", null);

    // ---- helpers


    static String sp(String key) {
        // Returns "" rather than null when nothing is stored, so a cleared login compares equal to
        // "".
        return ctx().getSharedPreferences(key, Context.MODE_PRIVATE).getString("Data", "");
    }

    static UserLoginDetails paperLogin() {
        Paper.init(ctx());
        // Paper is initialised on every read, because a test may read before storeLogin has run.
        return Paper.book().read("userLoginDetails");
    }


    static Home_page home(String jwt) throws Exception {
        storeLogin(jwt);
        // Unlike signedIn, this keeps no controller and accepts any jwt, including one the server
        // will reject.
        return Robolectric.buildActivity(Home_page.class).setup().get();
    }

    /** The next activity the screen starts (waiting for network answers). */
    static Intent next(Activity a) {
        Intent[] found = new Intent[1];
        // The one-element array lets the lambda hand back the intent it took.
        // getNextStartedActivity removes the intent from the queue, so it cannot be read twice.
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    /** Launches Splash and returns the screen it opens after its delay. */
    static String launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(1);
        return name(shadowOf(splash).getNextStartedActivity());
    }

    /** LoginActivity: taps the button and hands the sign-in stand-in's answer back. */
    static LoginActivity signIn(int button, int resultCode, Intent data) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        ShadowActivity s = shadowOf(login);
        // The started sign-in intent comes back as if the provider's screen had finished with
        // resultCode and data, which reaches LoginActivity through onActivityResult.
        s.receiveResult(s.getNextStartedActivityForResult().intent, resultCode, data);
        // Takes the provider screen off the started queue, so next() sees only what LoginActivity
        // starts afterwards.
        s.getNextStartedActivity(); // the sign-in screen itself
        return login;
    }

    static LoginActivity google(GoogleSignInAccount account) {
        SignInActivity.setAccount(account);
        return signIn(R.id.googleLogin, SignInActivity.resultCode(), SignInActivity.resultData());
    }

    /** Signup as a new Google user reaches it. */
    static Signup signupScreen() {
        // The intent LoginActivity starts for a new Google user is passed to Signup, carrying its
        // extras, such as the email checked later.
        return Robolectric.buildActivity(Signup.class, next(google(NEW_USER))).setup().get();
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A finger's tap on the view: down, up, then what it posts. */
    static void tap(View v) {
        // Sent as touch events so the view's touch listener runs, which performClick would skip.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));
        // idle(0) runs work that is already queued, such as the click a view posts on ACTION_UP,
        // without moving the clock.
        idle(0);
    }

    /** Taps the date of birth field and sets the date (month 1-12) in the picker dialog that opens. */
    static void pickDate(Activity a, int year, int month, int day) {
        View field = a.findViewById(R.id.dateofbirth);
        // Both a down event and a click are sent, so the picker opens whichever of the two the
        // field listens for.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        field.performClick();
        idle(0);
        setDate(year, month, day);
    }

    /** Sets the date (month 1-12) in the picker dialog showing. */
    static void setDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 5 goes in as 4.
        picker.updateDate(year, month - 1, day);
        // Pressing the positive button is what fires the date-set callback; updateDate alone only
        // moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /** Fills the rest of a valid form, submits it and returns the screen it opens. */
    static Intent submit(Signup signup) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        set(signup, R.id.mobile, "+919876500001");
        // Mobile, date, gender and terms are the steps the field-order test shows are still
        // required once name and email are valid.
        pickDate(signup, 1990, 5, 14);
        signup.findViewById(R.id.male).performClick();
        signup.findViewById(R.id.termConditionCheckbox).performClick();
        signup.findViewById(R.id.signup).performClick();
        return next(signup);
    }

    static MaterialDialog dialog() {
        // Waits because the dialog may open only after a network answer has been handled.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }


    static Home_page profileTab() throws Exception {
        Home_page home = home(SEEDED);
        home.findViewById(R.id.bb_menu_profile).performClick();
        // One second of looper time lets the profile screen load before helpers look up its views.
        idle(1);
        return home;
    }

    /** Profile header -> EditProfileFragment, "Edit" pressed. */
    static Home_page editProfile() throws Exception {
        return editProfile(profileTab());
    }

    static Home_page editProfile(Home_page home) {
        home.findViewById(R.id.profile_layout).performClick();
        idle(1);
        // The same edit button first opens editing; the tests press it again later to save.
        home.findViewById(R.id.edit).performClick();
        return home;
    }

    @Test
    public void signInWithoutNetworkOnlyAlerts() {
        // With no active network, Utils.isNetworkAvailable returns false.
        shadowOf((android.net.ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.googleLogin).performClick();
        // A missing result request means the provider's sign-in screen was never opened.
        assertEquals(null, shadowOf(login).getNextStartedActivityForResult());
        assertEquals(ctx().getString(R.string.error_nointernet), ShadowToast.getTextOfLatestToast());
    }

    // ---- auto-login

    @Test
    public void launchWithStoredLoginOpensHome() throws Exception {
        storeLogin(SEEDED);
        // With Paper's copy removed, the route to Home_page has to come from the preference alone,
        // and the last check shows Paper is rebuilt from it.
        Paper.book().delete("userLoginDetails");
        assertEquals(Home_page.class.getName(), launch());
        assertEquals(SEEDED, paperLogin().getJwt());
    }

    @Test
    public void launchWithoutUsableLoginOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch());
        // Stored text that is not JSON must also lead to the login screen, and the check after it
        // shows the bad value is cleared.
        ctx().getSharedPreferences("userCridential", Context.MODE_PRIVATE).edit().putString("Data", "{not json").commit();
        assertEquals(LoginActivity.class.getName(), launch());
        assertEquals("", sp("userCridential"));
    }

    // ---- social login

    @Test
    public void googleExistingUserGoesHomeWithLoginStored() {
        Intent next = next(google(SignInActivity.TEST_USER));
        assertEquals(Home_page.class.getName(), name(next));
        assertTrue(sp("userCridential").contains(SEEDED));
        assertEquals("test.user@example.com", paperLogin().getEmail());
        // The provider is kept in its own preferences file, under the same "Data" entry.
        assertEquals("google", sp("provider"));
    }

    @Test
    public void truecallerNewUserSignsUpToOtp() {
        TrueProfile p = TrueProfileActivity.testUser();
        p.email = "caller@example.com";
        TrueProfileActivity.setProfile(p);
        Intent t = next(signIn(R.id.truecallerButtonLayout, TrueProfileActivity.resultCode(), TrueProfileActivity.resultData()));
        assertEquals(Signup.class.getName(), name(t));
        Signup signup = Robolectric.buildActivity(Signup.class, t).setup().get();
        assertEquals("+919800000001", ((TextView) signup.findViewById(R.id.mobile)).getText().toString());
        // No gender or mobile is entered here, so the values prefilled from the profile must pass
        // those checks.
        pickDate(signup, 1990, 5, 14);
        signup.findViewById(R.id.termConditionCheckbox).performClick();
        signup.findViewById(R.id.signup).performClick();
        Intent otp = next(signup);
        assertEquals(Otp_verification.class.getName(), name(otp));
        // The extra holds the number without its country code, the form the code screen receives.
        assertEquals("9800000001", otp.getStringExtra("phoneNo"));
    }

    @Test
    public void facebookWithoutEmailShowsDialogThenWithEmailGoesHome() {
        FacebookActivity.setUser("10000000000002", null, "No", "Mail", "male");
        signIn(R.id.fbLogin, FacebookActivity.resultCode(), FacebookActivity.resultData());
        // A Facebook user without an email is not signed in: a dialog points to another provider
        // and nothing is stored.
        assertTrue(dialog().getContentView().getText().toString().startsWith("Please sign up using your Google account"));
        assertEquals("", sp("userCridential"));

        FacebookActivity.setUser("10000000000001", "test.user@example.com", "Test", "User", "male");
        LoginActivity login = signIn(R.id.fbLogin, FacebookActivity.resultCode(), FacebookActivity.resultData());
        assertEquals(Home_page.class.getName(), name(next(login)));
        assertEquals("facebook", sp("provider"));
        assertTrue(sp("userCridential").contains(SEEDED));
    }

    // ---- sign-up

    @Test
    public void signupChecksEachFieldInOrderThenOpensOtp() {
        Signup signup = signupScreen();
        assertEquals("new.user@example.com", ((TextView) signup.findViewById(R.id.email)).getText().toString());
        // Each click stops at the first invalid field, so the messages come in form order. Name,
        // email and mobile errors appear on the fields, while date, gender and terms appear as
        // toasts.
        TextView button = signup.findViewById(R.id.signup);

        set(signup, R.id.name, "");
        button.performClick();
        assertEquals("Full name can't be empty.", error(signup, R.id.name).toString());
        set(signup, R.id.name, "New");
        button.performClick();
        assertEquals("Please enter full name.", error(signup, R.id.name).toString());
        set(signup, R.id.name, "New Person");
        set(signup, R.id.email, "new.user@");
        button.performClick();
        assertEquals("Invalid email id.", error(signup, R.id.email).toString());
        set(signup, R.id.email, "new.user@example.com");
        set(signup, R.id.mobile, "+9198765");
        button.performClick();
        assertEquals("Invalid mobile number.", error(signup, R.id.mobile).toString());
        set(signup, R.id.mobile, "+919876500001");
        // Two taps put the user back in the field. The check is that focusing neither clears nor
        // reformats the number.
        tap(signup.findViewById(R.id.mobile));   // back in the field to correct it: the number stays
        tap(signup.findViewById(R.id.mobile));
        assertEquals("+919876500001", ((TextView) signup.findViewById(R.id.mobile)).getText().toString());
        button.performClick();
        assertEquals("Please enter date of birth", ShadowToast.getTextOfLatestToast());
        pickDate(signup, 1990, 5, 14);
        // Shown as day/month/year with no zero padding.
        assertEquals("14/5/1990", ((TextView) signup.findViewById(R.id.dateofbirth)).getText().toString());
        button.performClick();
        assertEquals("Please select gender", ShadowToast.getTextOfLatestToast());
        signup.findViewById(R.id.male).performClick();
        button.performClick();
        assertEquals("Please accept terms & conditions to proceed", ShadowToast.getTextOfLatestToast());

        Intent otp = submit(signup);
        assertEquals(Otp_verification.class.getName(), name(otp));
        // The server's otpid carries the "otp-" prefix and is passed on to the code screen.
        assertTrue(otp.getStringExtra("otpid").startsWith("otp-"));
        assertEquals("9876500001", otp.getStringExtra("phoneNo"));
    }

    @Test
    public void signupDatePickerOpenWhenTheScreenIsRecreatedStillSetsTheDate() throws Exception {
        ActivityController<Signup> signup = Robolectric.buildActivity(Signup.class, next(google(NEW_USER))).setup();
        signup.get().findViewById(R.id.dateofbirth).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
        // Recreating the activity with the picker open checks that the surviving dialog still
        // writes into the new activity's field.
        signup.recreate();
        setDate(1990, 5, 14);
        assertEquals("14/5/1990", ((TextView) signup.get().findViewById(R.id.dateofbirth)).getText().toString());
    }

    // ---- OTP

    @Test
    public void otpWrongCodeShowsServerErrorResendThenRightCodeLogsIn() throws Exception {
        Signup signup = signupScreen();
        // Female is clicked and then replaced by Male inside submit, and the stored gender later
        // shows that the last choice was sent.
        signup.findViewById(R.id.female).performClick();   // a change of mind: Male, in submit
        Otp_verification otp = Robolectric.buildActivity(Otp_verification.class, submit(signup)).setup().get();
        String first = lastOtp();
        TextView resend = otp.findViewById(R.id.resend);
        idle(1);
        // Resend is still disabled one second in; thirty more seconds enable it.
        assertFalse(resend.isEnabled());
        idle(30);
        resend.performClick();
        waitFor(() -> "OTP sent to +919876500001".equals(ShadowToast.getTextOfLatestToast()));
        String second = lastOtp();

        EditText code = otp.findViewById(R.id.otp_view);
        // The resend replaced the first code, so the server rejects it and its error text reaches
        // a toast.
        code.setText(first);
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // Setting all six digits triggers verification without pressing done.
        code.setText(second);
        assertEquals(Home_page.class.getName(), name(next(otp)));
        assertEquals("new.user@example.com", paperLogin().getEmail());
        assertEquals("Male", paperLogin().getGender());
        // Both stored copies must hold the same new token.
        assertTrue(sp("userCridential").contains(paperLogin().getJwt()));
    }

    // ---- logout

    @Test
    public void logoutFromProfileClearsLoginAndOpensLogin() throws Exception {
        Home_page home = profileTab();
        ListView menu = home.findViewById(R.id.profile_recyclerview);
        // Row 6 of the profile menu is logout. performItemClick needs a row view, so one is built
        // from the adapter.
        menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
        assertEquals(LoginActivity.class.getName(), name(next(home)));
        // Home_page finishes, so back cannot return to it after logout.
        assertTrue(home.isFinishing());
        assertEquals("", sp("userCridential"));
    }

    @Test
    public void wrongStoredJwtForcesLogoutThroughDialog() throws Exception {
        // A token the server does not know makes an authenticated request fail, which brings up
        // the session dialog.
        Home_page home = home("stale-jwt");
        MaterialDialog d = dialog();
        assertEquals("Session expired, please log in again", d.getContentView().getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), name(next(home)));
        assertEquals("", sp("userCridential"));
    }

    // ---- profile edit

    @Test
    public void editProfileRejectsOneWordNameThenSavesNameAndDate() throws Exception {
        Home_page home = editProfile();
        set(home, R.id.name, "Solo");
        home.findViewById(R.id.edit).performClick();
        assertEquals("Please enter full name.", error(home, R.id.name).toString());

        set(home, R.id.name, "Testa Usera");
        pickDate(home, 1991, 6, 20);
        home.findViewById(R.id.edit).performClick();
        // The save goes over the network, so the test waits for Paper to change rather than
        // checking at once.
        waitFor(() -> "Testa".equals(paperLogin().getFirstName()));
        assertEquals("Usera", paperLogin().getLastName());
        // The picked date is stored in the server's date-time form, with a midnight time.
        assertEquals("1991-06-20T00:00:00", paperLogin().getBirthdate());
        // Deleting Paper's copy makes launch rebuild it from the preference, which shows the edit
        // reached that copy too.
        Paper.book().delete("userLoginDetails"); // a cold start restores the edited login
        assertEquals(Home_page.class.getName(), launch());
        assertEquals("Testa", paperLogin().getFirstName());
    }

    @Test
    public void editProfileWithoutAStoredBirthdateSavesTheName() throws Exception {
        Home_page home = profileTab();
        UserLoginDetails login = paperLogin();
        // A login with no birthdate covers editing when the date field starts empty; the saved
        // birthdate then comes from the server's answer.
        login.setBirthdate(null);
        Paper.book().write("userLoginDetails", login);
        editProfile(home);
        set(home, R.id.name, "Testa Usera");
        home.findViewById(R.id.edit).performClick();
        waitFor(() -> "Testa".equals(paperLogin().getFirstName()));
        assertEquals("1990-05-14T00:00:00", paperLogin().getBirthdate());   // the server's, unchanged
    }

    @Test
    public void mobileChangeIsVerifiedByOtp() throws Exception {
        Home_page home = editProfile();
        tap(home.findViewById(R.id.mobile));   // into the field to correct it: the number stays
        tap(home.findViewById(R.id.mobile));
        assertEquals("+919876543210", ((TextView) home.findViewById(R.id.mobile)).getText().toString());
        set(home, R.id.mobile, "+919811122233");
        home.findViewById(R.id.edit).performClick();
        // The code field appears only after the server accepts the new number, so the test waits
        // for it to exist.
        waitFor(() -> home.findViewById(R.id.otp_view) != null);
        // One more second lets the code screen finish its setup before a code is typed.
        idle(1);
        ((EditText) home.findViewById(R.id.otp_view)).setText(lastOtp());
        assertEquals(Home_page.class.getName(), name(next(home)));
        // The stored mobile has no country code.
        assertEquals("9811122233", paperLogin().getMobile());
        assertTrue(sp("userCridential").contains("9811122233"));
    }

    @Test
    public void otpResentJustBeforeLeavingTheScreenIsStillConfirmed() throws Exception {
        Home_page home = editProfile();
        set(home, R.id.mobile, "+919811122233");
        home.findViewById(R.id.edit).performClick();
        waitFor(() -> home.findViewById(R.id.otp_view) != null);
        // 31 seconds is past the resend lock seen in the sign-up code test.
        idle(31);
        home.findViewById(R.id.resend).performClick();
        // The test leaves the code screen before the resend answer arrives, then checks that the
        // answer is still reported.
        home.findViewById(R.id.bb_menu_profile).performClick();   // back to the profile before the answer
        waitFor(() -> "OTP sent to +919811122233".equals(ShadowToast.getTextOfLatestToast()));
    }
}
