package com.melribex.lego.guide.ui.user;

import static com.melribex.lego.guide.ui.proguard.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.proguard.DataTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @Before
    public void setUp() throws Exception {
        DataTestSupport.startServer();
        DataTestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        DataTestSupport.stopServer();
    }

    /** Fills the form's fields (id, text pairs), taps submit and waits for the screen to close or a toast. */
    public static <T extends UserLoginActivity> T submitForm(Class<T> screen, Object... fields) throws Exception {
        // setupActivity runs the screen through create, start and resume, so its views exist
        // before they are filled.
        final T activity = Robolectric.setupActivity(screen);
        // fields alternates view ids and texts: (et_email, "a", et_password, "b") sets two fields
        // at i = 0 and i = 2. An odd count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // Clears toasts left by earlier screens, such as a login before this form. Otherwise an
        // old toast would end the wait at once and be what toast() returns.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_submit).performClick();
        // Success finishes the screen and failure shows a toast, so either one ends the wait; the
        // caller asserts which one happened.
        waitUntil(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    static UserLoginActivity login(String email, String password) throws Exception {
        return submitForm(UserLoginActivity.class, R.id.et_email, email, R.id.et_password, password);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerSavesTheUserSignedIn() throws Exception {
        UserRegisterActivity activity = submitForm(UserRegisterActivity.class, R.id.et_email, "new@example.com",
                R.id.et_password, "secret", R.id.et_nickname, "Newbie");
        assertTrue(activity.isFinishing());
        UserInfo user = UserInfo.load(activity);
        // Id 1 is already the demo account, so a new account must get a higher id.
        assertTrue(user.getUserId() > 1);
        assertFalse(user.getSessionId().isEmpty());
        assertEquals("Newbie", user.getNickname());
        assertEquals("new@example.com", user.getEmail());
        assertEquals(10, user.getBalance());
    }

    @Test
    public void registerWithATakenEmailShowsItsMessage() throws Exception {
        UserRegisterActivity activity = submitForm(UserRegisterActivity.class, R.id.et_email, "demo@example.com",
                R.id.et_password, "secret", R.id.et_nickname, "Other");
        // On failure the screen stays open, shows the message and saves no user.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.error_register_email_exists), toast());
        assertEquals(UserInfo.NO_USER_ID, UserInfo.load(activity).getUserId());
    }

    @Test
    public void loginSavesTheUserAndReturnsOk() throws Exception {
        UserLoginActivity activity = login("demo@example.com", "demo");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserInfo user = UserInfo.load(activity);
        assertEquals(1, user.getUserId());
        assertFalse(user.getSessionId().isEmpty());
        assertEquals("Demo", user.getNickname());
        assertEquals("demo@example.com", user.getEmail());
    }

    @Test
    public void loginWithAWrongPasswordShowsAnError() throws Exception {
        UserLoginActivity activity = login("demo@example.com", "wrong");
        assertFalse(activity.isFinishing());
        // Only a substring is matched, so the toast may add text around the message. Passing
        // toast() as the assertion message prints the actual text when it fails.
        assertTrue(toast(), toast().contains("wrong e-mail or password"));
        assertEquals(UserInfo.NO_USER_ID, UserInfo.load(activity).getUserId());
    }

    @Test
    public void loginWithAnEmptyFieldIsRefusedBeforeSending() throws Exception {
        // The empty password is refused on the device, and that toast is what ends the wait inside
        // login.
        UserLoginActivity activity = login("demo@example.com", "");
        assertEquals(activity.getString(R.string.error_field_empty), toast());
        // Gives any request that might still have been sent time to answer; idle then runs what it
        // queued on the main looper. A late finish or a second toast would then show in the checks
        // below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.error_field_empty), toast());
    }

    /** Taps the text view, types into the edit dialog and confirms it. */
    static void edit(View textView, String text) {
        textView.performClick();
        // The click above is expected to have opened this dialog, since it is taken as the latest
        // one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm queued on the main looper, so the text view and the submit button
        // are updated before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static UserProfileActivity submitProfile(String nickname, String email) throws Exception {
        final UserProfileActivity activity = Robolectric.setupActivity(UserProfileActivity.class);
        // The submit button stays hidden until something has been edited.
        assertEquals(View.GONE, activity.submitView.getVisibility());
        edit(activity.nicknameText, nickname);
        edit(activity.emailText, email);
        assertEquals(View.VISIBLE, activity.submitView.getVisibility());
        // Reset so that toast() afterwards reads only this submit's message.
        ShadowToast.reset();
        activity.submitView.performClick();
        // The progress dialog closes on both success and error, so the caller decides the outcome
        // from the toast and the views.
        waitUntil(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void profileEditsAreSubmittedAndSaved() throws Exception {
        // Signs in first, so the profile screen has a stored user and session to submit with.
        login("demo@example.com", "demo");
        UserProfileActivity activity = submitProfile("Builder", "builder@example.com");
        assertEquals(View.GONE, activity.submitView.getVisibility());
        UserInfo user = UserInfo.load(activity);
        assertEquals("Builder", user.getNickname());
        assertEquals("builder@example.com", user.getEmail());
        assertTrue(user.getSubmitTime() > 0);
        // A new profile screen shows the saved nickname, which proves the edit was stored and not
        // only kept in the old screen's views.
        assertEquals("Builder", Robolectric.setupActivity(UserProfileActivity.class).nicknameText.getText().toString());
    }

    @Test
    public void rejectedProfileEditsShowTheirMessages() throws Exception {
        submitForm(UserRegisterActivity.class, R.id.et_email, "new@example.com", R.id.et_password, "secret",
                R.id.et_nickname, "Newbie");
        // Each case pairs an index into edits with the expected message. Case 0 uses the demo
        // account's e-mail, case 1 the nickname Demo with the user's own e-mail, and case 2 a
        // blank nickname.
        int[][] cases = { { 0, R.string.error_register_email_exists }, { 1, R.string.error_nickname_already_exists },
                { 2, R.string.error_nickname_invalid } };
        String[][] edits = { { "Newbie", "demo@example.com" }, { "Demo", "new@example.com" }, { " ", "new@example.com" } };
        for (int[] c : cases) {
            UserProfileActivity activity = submitProfile(edits[c[0]][0], edits[c[0]][1]);
            assertEquals(activity.getString(c[1]), toast());
            // After a rejection the submit button stays visible so that the edit can be retried.
            assertEquals(View.VISIBLE, activity.submitView.getVisibility());
            // The stored nickname is still Newbie after every rejected edit.
            assertEquals("Newbie", UserInfo.load(activity).getNickname());
        }
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        // The logout button is only reached with a signed-in user, so log in first.
        login("demo@example.com", "demo");
        UserProfileActivity activity = Robolectric.setupActivity(UserProfileActivity.class);
        activity.findViewById(R.id.btn_logout).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(UserInfo.NO_USER_ID, UserInfo.load(activity).getUserId());
        // Logout leaves an empty session id rather than the previous one.
        assertEquals("", UserInfo.load(activity).getSessionId());
    }
}
