/*
 * Signs a user in with Google through the AWS Mobile GoogleSignInProvider and reports the outcome
 * as a User. The constructor builds and initializes the provider into a static field, so every
 * instance and the static LogoutTask share the most recently built provider; an instance must be
 * constructed before any other call. refresh and resumeSession read the provider's current state,
 * setupSignInButton delivers interactive sign-ins to a handler, and signOut runs in the
 * background.
 */
package com.cyvirix.emb3d;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.NonNull;

import com.amazonaws.mobile.auth.core.IdentityProvider;
import com.amazonaws.mobile.auth.core.signin.SignInProviderResultHandler;
import com.amazonaws.mobile.auth.google.GoogleSignInProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public class GoogleAuthProvider {

    private static final String LOG_TAG = GoogleAuthProvider.class.getSimpleName();
    /**
     * Static, so each constructor call replaces it for all instances and for LogoutTask.
     */
    private static GoogleSignInProvider provider = null;
    private static User user = null;
    private static AsyncTask asyncTask = null;

    public final static String AUTH_PROVIDER_NAME = "Google";
    public final static String LOGIN_KEY = "accounts.google.com";

    public GoogleAuthProvider(@NonNull Context context, @NonNull AWSConfiguration awsConfiguration) {
        provider = new GoogleSignInProvider();
        provider.initialize(context, awsConfiguration);
        user = new User();
    }

    public User resumeSession() {
        return refresh();
    }

    /**
     * When the provider reports no signed-in user, the shared user is cleared and null is
     * returned; otherwise a new User carries only the provider name and the provider's token, with
     * email and names left null.
     */
    public User refresh() {
        final boolean isLoggedIn = provider.refreshUserSignInState();
        if(!isLoggedIn) {
            reset();
            return null;
        }
        user = new User();
        user.authProvider = AUTH_PROVIDER_NAME;
        user.idToken = provider.getToken();
        return user;
    }

    /**
     * Results arrive later through the callbacks below, not when this method returns.
     */
    public void setupSignInButton(@NonNull final Activity activity, @NonNull final View view, @NonNull final Emb3D.Emb3DHandler<User> handler) {
        provider.initializeSignInButton(activity, view, new SignInProviderResultHandler() {
            ProgressDialog progressDialog;
            @Override
            public void onSuccess(IdentityProvider identityProvider) {
                progressDialog = Util.showProgressDialog(activity, activity.getString(R.string.dialog_wait));

                // This local User shadows the static field, so a successful sign-in reaches only
                // the handler and leaves the shared user unchanged.
                User user = new User();
                user.authProvider = AUTH_PROVIDER_NAME;
                user.idToken = identityProvider.getToken();
                user.email = provider.getSignedInAccount().getEmail();
                user.firstName = provider.getSignedInAccount().getGivenName();
                user.lastName = provider.getSignedInAccount().getFamilyName();
                Util.dismissProgressDialog(progressDialog);
                // A sign-in with no email counts as failure: the shared user is cleared and the
                // handler gets an exception instead of a User.
                if(user.email == null || user.email.isEmpty()) {
                    reset();
                    handler.onFailure(new Exception("Not valid user email."));
                } else {
                    handler.onSuccess(user);
                }
            }

            @Override
            public void onCancel(IdentityProvider provider) {
                Util.dismissProgressDialog(progressDialog);
                // Cancellation is reported as a failure with a null exception, so handlers must
                // accept null.
                handler.onFailure(null);
            }

            @Override
            public void onError(IdentityProvider provider, Exception e) {
                Util.dismissProgressDialog(progressDialog);
                handler.onFailure(e);
            }
        });
    }

    public void signOut() {
        // Returns at once; the provider signs out on a background thread and the shared user is
        // cleared afterwards on the main thread.
        new LogoutTask().execute();
    }

    /**
     * The hosting activity passes its onActivityResult arguments here unchanged for the provider
     * to process.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        provider.handleActivityResult(requestCode, resultCode, data);
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        provider.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static void reset() {
        user = null;
    }

    private static class LogoutTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            provider.signOut();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            reset();
        }
    }
}
