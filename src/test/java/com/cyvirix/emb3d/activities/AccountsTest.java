/*
 * Drives the account screens (sign-in, sign-up, forgotten password, provider buttons, profile,
 * sign-out) through Robolectric, moving from screen to screen by taking each started intent off
 * the shadow activity and building the named activity from it. Helpers fill fields, click, then
 * block in waitUntil until the screen finishes or an alert appears, and latestAlert supplies what
 * the screen reported. ShadowAlertDialog.reset runs before each attempt so that an older alert
 * cannot end the wait. Results of screens started for a result are handed back by hand with
 * returnResult once the child has finished. Tests check both what the screens show and what
 * Emb3DAuthController saved.
 */
package com.cyvirix.emb3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobile.api.eg94uwotp7.model.UserProfileResponse;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.cyvirix.emb3d.AppTestCase;
import com.cyvirix.emb3d.CognitoUserPoolAuthProvider;
import com.cyvirix.emb3d.Emb3DApi;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.ForgotPasswordActivity;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

public class AccountsTest extends AppTestCase {
    /**
     * The Robolectric application, used as the Context for the auth controller, the AccountManager
     * shadow and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The next screen the activity started, opened as the system opens it. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the oldest queued start off the shadow, so each call consumes one start; with none
        // queued this is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs the activity up to resumed and visible, and building it from the started
        // intent hands it the same extras the caller put in.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The sign-in screen, from the library menu's sign-in item. */
    private static SignInActivity openSignIn() {
        LibraryActivity library = startApp(null);
        clickMenu(library, R.id.toolbar, R.id.LibraryMenuItemSignIn);
        return next(library, SignInActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the alert the wait ended on, or null when the screen finished without one, as on a
     * successful sign-in.
     */
    private static String signInAndWait(SignInActivity signIn, String email, String password) {
        // Without this reset, an alert left by an earlier attempt (emailSignInShowsItsErrors makes
        // three in a row) would end the wait at once and be returned as this attempt's answer.
        ShadowAlertDialog.reset();
        type(signIn, R.id.ActivitySignInEditEmail, email);
        type(signIn, R.id.ActivitySignInEditPassword, password);
        click(signIn, R.id.ActivitySignInButtonSignIn);
        waitUntil(() -> signIn.isFinishing() || latestAlert() != null);
        return latestAlert();
    }

    /** The screen the activity started for a result. */
    private static <T extends Activity> T forResult(Activity from, Class<T> cls) {
        // The for-result queue is separate from the plain one that next reads.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The finished screen's result, handed back to the screen that asked for it. */
    private static void returnResult(Activity from, Activity to) {
        // Robolectric matches from.getIntent() against the intents the caller started for a result
        // to find the request code, which works because forResult built the child from that very
        // intent.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
            shadowOf(from).getResultIntent());
    }

    /** Edits the username on the profile screen and saves it; waits until the header shows it. */
    private static void editUsername(ProfileActivity profile, String username) {
        clickMenu(profile, R.id.ActivityProfileToolbar, R.id.ProfileMenuEdit);
        // Advances the main looper's clock by one second so the fade-in finishes before the field
        // is typed into.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the edit bar fades in
        type(profile, R.id.ActivityProfileEditUsername, username);
        tap(profile.getWindow().getDecorView(), "Save");
        TextView header = profile.findViewById(R.id.ActivityProfileHeaderTextUsername);
        // Waiting on the header rather than on the click means the save's round trip has finished
        // before the caller checks the server.
        waitUntil(() -> username.equals(header.getText().toString()));
    }

    /** Sign-up opened from the sign-in screen; its result goes back there. */
    private static void register(SignInActivity signIn, String email) {
        click(signIn, R.id.ActivitySignInTextCreateAccount);
        SignUpActivity signUp = forResult(signIn, SignUpActivity.class);
        // Reset after the screen opens, so only this registration's alert can end the wait.
        ShadowAlertDialog.reset();
        type(signUp, R.id.ActivitySignUpEditEmail, email);
        type(signUp, R.id.ActivitySignUpEditPassword, PASSWORD);
        type(signUp, R.id.ActivitySignUpEditConfirmPassword, PASSWORD);
        click(signUp, R.id.ActivitySignUpButtonRegister);
        waitUntil(() -> signUp.isFinishing() || latestAlert() != null);
        // A duplicate e-mail leaves sign-up open with its own alert, and that alert stays the
        // latest; only a finished sign-up passes its result back, and sign-in then shows the
        // created-account alert.
        if (signUp.isFinishing()) {
            returnResult(signUp, signIn);
        }
    }

    @Test
    public void emailSignInReachesTheLibraryWithTheUserSaved() {
        signUp("signin@example.com");
        SignInActivity signIn = openSignIn();
        signInAndWait(signIn, "signin@example.com", PASSWORD);
        next(signIn, LibraryActivity.class);
        // Reads the user the controller persisted, not just what the screen showed.
        User saved = Emb3DAuthController.getInstance(app).loadUser(app);
        assertEquals("signin@example.com", saved.email);
        assertNotNull(saved.userId);
    }

    @Test
    public void emailSignInShowsItsErrors() {
        signUp("signin-errors@example.com");
        SignInActivity signIn = openSignIn();
        // Empty fields fail before any request, so the error is set on the field and no alert
        // appears.
        click(signIn, R.id.ActivitySignInButtonSignIn);
        assertEquals("This field is required",
            ((TextView) signIn.findViewById(R.id.ActivitySignInEditEmail)).getError().toString());
        assertEquals("No account exists for this e-mail",
            signInAndWait(signIn, "nobody@example.com", PASSWORD));
        assertEquals("Incorrect password",
            signInAndWait(signIn, "signin-errors@example.com", "wrong-pass1"));
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void signUpCreatesTheAccount() {
        SignInActivity signIn = openSignIn();
        register(signIn, "signup@example.com");
        assertEquals("Your account has been created. Check your e-mail to verify it, then sign in.",
            latestAlert());
        // A second registration with the same e-mail must be refused.
        register(signIn, "signup@example.com");
        assertEquals("An account with the given email already exists.", latestAlert());
    }

    @Test
    public void forgotPasswordResetsItWithTheCodeSentAfterAWrongOne() {
        signUp("forgot@example.com");
        SignInActivity signIn = openSignIn();
        click(signIn, R.id.ActivitySignInTextForgotPassword);
        ForgotPasswordActivity forgot = forResult(signIn, ForgotPasswordActivity.class);
        type(forgot, R.id.ActivityForgotPasswordEditEmail, "forgot@example.com");
        click(forgot, R.id.ActivityForgotPasswordButtonReset);
        View resetForm = forgot.findViewById(R.id.ActivityForgotPasswordResetContent);
        waitUntil(() -> resetForm.getVisibility() == View.VISIBLE);
        // The verification code is read from the log under the CognitoUserPool tag; the last entry
        // belongs to this request.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CognitoUserPool");
        String sent = logs.get(logs.size() - 1).msg;
        assertTrue(sent, sent.startsWith("Verification code for forgot@example.com: "));

        // The code is the final six characters of that message.
        String code = sent.substring(sent.length() - 6);
        // Types a code that cannot match: 000001 if the real one is 000000, otherwise 000000.
        type(forgot, R.id.ActivityForgotPasswordEditVerificationCode, code.equals("000000") ? "000001" : "000000");
        type(forgot, R.id.ActivityForgotPasswordEditPassword, "new-pass-123");
        type(forgot, R.id.ActivityForgotPasswordEditConfirmPassword, "new-pass-123");
        // Reset before submitting so the wait below needs the mismatch alert itself.
        ShadowAlertDialog.reset();
        click(forgot, R.id.ActivityForgotPasswordButtonSubmit);
        waitUntil(() -> latestAlert() != null);
        assertEquals("The verification code does not match", latestAlert());

        type(forgot, R.id.ActivityForgotPasswordEditVerificationCode, code);
        click(forgot, R.id.ActivityForgotPasswordButtonSubmit);
        waitUntil(forgot::isFinishing);
        // Sign-in shows the reset confirmation only once this result reaches it.
        returnResult(forgot, signIn);
        assertEquals("Your password has been reset. You can now sign in with it.", latestAlert());

        // The old password must now be rejected and the new one accepted.
        assertEquals("Incorrect password", signInAndWait(signIn, "forgot@example.com", PASSWORD));
        signInAndWait(signIn, "forgot@example.com", "new-pass-123");
        next(signIn, LibraryActivity.class);
    }

    private void providerButtonSignsIn(String email, String accountType, int button, String provider) {
        // Puts an account of the provider's type on the device for the provider button to sign in.
        shadowOf(AccountManager.get(app)).addAccount(new Account(email, accountType));
        SignInActivity signIn = openSignIn();
        click(signIn, button);
        waitUntil(signIn::isFinishing);
        next(signIn, LibraryActivity.class);
        User saved = Emb3DAuthController.getInstance(app).loadUser(app);
        // The provider name saved with the user tells the two provider sign-ins apart.
        assertEquals(provider, saved.authProvider);
        assertEquals(email, saved.email);
        assertNotNull(saved.userId);
    }

    @Test
    public void facebookButtonSignsInTheDeviceAccount() {
        providerButtonSignsIn("facebook@example.com", "com.facebook.auth.login", R.id.ActivitySignInButtonFacebook, "Facebook");
    }

    @Test
    public void googleButtonSignsInTheDeviceAccount() {
        providerButtonSignsIn("google@example.com", "com.google", R.id.ActivitySignInButtonGoogle, "Google");
    }

    @Test
    public void skipOpensTheLibraryAsAGuest() {
        SignInActivity signIn = openSignIn();
        assertEquals("Skip", ((TextView) signIn.findViewById(R.id.ActivitySignInTextSkip)).getText().toString());
        click(signIn, R.id.ActivitySignInTextSkip);
        // Checked with no wait: skipping finishes the screen during the click.
        assertTrue(signIn.isFinishing());
        LibraryActivity library = next(signIn, LibraryActivity.class);
        assertFalse(Emb3DAuthController.getInstance().isUserAuthenticated());
        assertTrue(visibleTexts(library).contains("All models"));
    }

    @Test
    public void profileShowsStorageEditsUsernameAndSignsOut() {
        signUp("profile@example.com");
        SignInActivity signIn = openSignIn();
        signInAndWait(signIn, "profile@example.com", PASSWORD);
        LibraryActivity library = next(signIn, LibraryActivity.class);
        clickMenu(library, R.id.toolbar, R.id.LibraryMenuItemProfile);
        ProfileActivity profile = forResult(library, ProfileActivity.class);
        TextView storage = profile.findViewById(R.id.ActivityProfileEditStorageSpace);
        // Storage starts at "0 B" and changes only once the usage has been fetched.
        waitUntil(() -> !storage.getText().toString().startsWith("0 B"));
        assertTrue(storage.getText().toString().endsWith(" / 1 GB"));
        assertTrue(visibleTexts(profile).contains("profile@example.com"));

        editUsername(profile, "new-name");
        // Fetches the profile from the API, so the test proves the new name reached the server and
        // not just the header.
        UserProfileResponse onServer = await(h -> Emb3DApi.getInstance(app).userProfile(h));
        assertEquals("new-name", onServer.getData().getUsername());

        click(profile, R.id.ActivityProfileButtonSignOut);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to sign out?", shadowOf(confirm).getMessage().toString());
        // Confirms the sign-out dialog through its positive button.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(profile::isFinishing);
        // The library receives the sign-out result and is expected to open sign-in.
        returnResult(profile, library);
        next(library, SignInActivity.class);
        assertFalse(Emb3DAuthController.getInstance().isUserAuthenticated());
        assertNull(Emb3DAuthController.getInstance().loadUser(app));
    }

    @Test
    public void providerSignInClosesItsWaitDialog() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("facebook-wait@example.com", "com.facebook.auth.login"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("google-wait@example.com", "com.google"));
        for (int button : new int[] {R.id.ActivitySignInButtonFacebook, R.id.ActivitySignInButtonGoogle}) {
            // Built directly, one fresh sign-in screen per provider button.
            SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
            click(signIn, button);
            waitUntil(signIn::isFinishing);
        }
        // Every progress dialog shown during both sign-ins must be closed by the end.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void signOutAfterAFailedResumeClearsTheSavedProfileAndAResumeAfterSignOutHasNoUser() {
        signIn("signout@example.com");
        Emb3DAuthController auth = Emb3DAuthController.getInstance(app);
        // The session ends elsewhere, so resuming it fails.
        new CognitoUserPool(app, new AWSConfiguration(app)).getUser("signout@example.com").signOut();
        // failure hands back the exception given to onFailure; a non-null one means resuming
        // failed.
        assertNotNull(AppTestCase.<User>failure(h -> auth.resumeUserSession(app, h)));
        auth.signOut(app);
        assertNull(auth.loadUser(app));

        // A new provider that signs out must then resume with no session.
        CognitoUserPoolAuthProvider provider = new CognitoUserPoolAuthProvider(app, new AWSConfiguration(app));
        provider.signOut();
        assertNull(provider.resumeSession());
    }

    @Test
    public void profileOpenedOfflineSavesTheUsernameOnceBackOnline() {
        signIn("profile-offline@example.com");
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The network is absent only while the profile screen is built, so it opens offline; it is
        // restored before editing, and editUsername's wait on the header is the check that the
        // save went through.
        shadowOf(network).setActiveNetworkInfo(null);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(network).setActiveNetworkInfo(online);
        editUsername(profile, "offline-name");
    }

    @Test
    public void signInStartedWithoutAFinishFlagLeavesTheCallerOpen() {
        LibraryActivity library = startApp(null);
        // Passes null for both extra arguments; the library that started sign-in must not finish.
        SignInActivity.startSignInActivity(library, null, null);
        next(library, SignInActivity.class);
        assertFalse(library.isFinishing());
    }
}
