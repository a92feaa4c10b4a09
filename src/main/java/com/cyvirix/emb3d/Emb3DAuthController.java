/*
 * Holds the signed-in user for the app and sends every sign-in path through one sequence. A
 * provider (Cognito user pool, Facebook or Google) yields a User with a provider name and id
 * token. continueSignin puts that token into the Cognito identity-pool logins, and the Emb3D API
 * login then fills in the profile, which is saved to shared preferences as JSON.
 * getInstance(Context) builds the single instance and restores any saved user, and
 * resumeUserSession or refresh later renew the token. A failed API login or refresh clears
 * currentUser, while signOut clears the identity pool, the user and the saved profile.
 */
package com.cyvirix.emb3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserLoginResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserLoginResponseData;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class Emb3DAuthController {

    private static final String LOG_TAG = Emb3DAuthController.class.getSimpleName();

    /**
     * Created by the first getInstance(Context) call; until then the no-argument getInstance
     * returns null.
     */
    private static Emb3DAuthController instance = null;

    private CognitoCachingCredentialsProvider cognitoCredentialsProvider;

    private CognitoUserPoolAuthProvider cognitoUserPoolAuthProvider;

    private FacebookAuthProvider facebookAuthProvider;

    private GoogleAuthProvider googleAuthProvider;

    /**
     * Shared by every flow: provider callbacks set it, continueSignin completes it, and a failed
     * API login or refresh, clear or signOut sets it to null.
     */
    private User currentUser;

    public static Emb3DAuthController getInstance() {
        return instance;
    }

    public static Emb3DAuthController getInstance(Context context) {
        if (instance == null) {
            instance = new Emb3DAuthController(context);
        }
        return instance;
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return cognitoCredentialsProvider;
    }

    /**
     * Works from the user restored at construction. With no saved user it fails at once; offline
     * it succeeds with the saved profile unchanged; online it renews the token through refresh and
     * the API login.
     */
    public void resumeUserSession(final Context context, final Emb3D.Emb3DHandler<User> handler) {

        if (currentUser == null) {
            handler.onFailure(new Exception("No cached user session."));
            return;
        }

        if (!Util.isConnected(context)) {
            handler.onSuccess(currentUser);
            return;
        }

        refresh(context, handler);
    }

    public void setupFacebookSignInButton(final Activity activity, View signInButton,
        final Emb3D.Emb3DHandler<User> handler) {

        facebookAuthProvider.setupSignInButton(activity, signInButton, new Emb3D.Emb3DHandler<User>() {
            @Override
            public void onSuccess(User user) {
                // Must be set before continueSignin, which reads the provider, email and token
                // from currentUser.
                currentUser = user;
                continueSignin(activity, handler);
            }

            @Override
            public void onFailure(Exception exception) {
                handler.onFailure(exception);
            }
        });
    }

    public void setupGoogleSignInButton(final Activity activity, View signInButton,
        final Emb3D.Emb3DHandler<User> handler) {

        googleAuthProvider.setupSignInButton(activity, signInButton, new Emb3D.Emb3DHandler<User>() {
            @Override
            public void onSuccess(User user) {
                currentUser = user;
                continueSignin(activity, handler);
            }

            @Override
            public void onFailure(Exception exception) {
                handler.onFailure(exception);
            }
        });
    }

    public void cognitoSignIn(final Context context, String userEmail, String password,
        final Emb3D.Emb3DHandler<User> handler) {

        cognitoUserPoolAuthProvider.signIn(userEmail, password, new Emb3D.Emb3DHandler<User>() {
            @Override
            public void onSuccess(User user) {
                currentUser = user;
                continueSignin(context, handler);
            }

            @Override
            public void onFailure(Exception exception) {
                String errorString;

                // Cognito error types are mapped to localized messages; the handler gets only a
                // new Exception carrying that text, not the original exception.
                if (exception instanceof UserNotFoundException) {
                    errorString = context.getString(R.string.error_user_email_not_exists);
                } else if (exception instanceof NotAuthorizedException) {
                    errorString = context.getString(R.string.error_password_incorrect);
                } else if (exception instanceof UserNotConfirmedException) {
                    errorString = context.getString(R.string.error_user_not_confirmed);
                } else {
                    errorString = context.getString(R.string.error_generic);
                }

                handler.onFailure(new Exception(errorString));
            }
        });
    }

    public void cognitoSignUp(final Context context, String userEmail, String password,
        final Emb3D.Emb3DHandler<Void> handler) {

        cognitoUserPoolAuthProvider.signUp(userEmail, password, new Emb3D.Emb3DHandler<Void>() {
            @Override
            public void onSuccess(Void responseVoid) {
                handler.onSuccess(responseVoid);
            }

            @Override
            public void onFailure(Exception exception) {
                String errorString;

                if (exception instanceof UsernameExistsException) {
                    // Here the service's own message is passed through instead of a localized
                    // string.
                    errorString = ((UsernameExistsException) exception).getErrorMessage();
                } else {
                    errorString = context.getString(R.string.error_generic);
                }

                handler.onFailure(new Exception(errorString));
            }
        });
    }

    public void cognitoForgotPassword(final Context context, String userEmail,
        final Emb3D.Emb3DHandler<Boolean> handler) {

        cognitoUserPoolAuthProvider.forgotPassword(userEmail, new Emb3D.Emb3DHandler<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                handler.onSuccess(success);
            }

            @Override
            public void onFailure(Exception exception) {
                String errorString;

                if (exception instanceof UserNotFoundException) {
                    errorString = context.getString(R.string.error_user_email_not_exists);
                } else if (exception instanceof CodeMismatchException) {
                    errorString = context.getString(R.string.error_verification_code_mismatch);
                } else {
                    errorString = context.getString(R.string.error_generic);
                }

                handler.onFailure(new Exception(errorString));
            }
        });
    }

    /**
     * Has no callback, so callers are not told whether the reset succeeded.
     */
    public void cognitoResetPassword(String verificationCode, String newPassword) {
        cognitoUserPoolAuthProvider.resetPassword(verificationCode, newPassword);
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public boolean isUserAuthenticated() {
        // A userId comes only from updateUser after a successful API login, or from a saved
        // profile, so a provider sign-in alone does not count.
        return currentUser != null && currentUser.userId != null;
    }

    public boolean isUserFree() {
        // A missing user or missing subscription counts as free, as does the value "free"; any
        // other subscription string is treated as paid.
        return currentUser == null || currentUser.subscription == null ||
            "free".equals(currentUser.subscription);
    }

    public void refresh(final Context context, final Emb3D.Emb3DHandler<User> handler) {

        // The provider refresh calls run off the main thread, and onPostExecute applies the result
        // back on it.
        new AsyncTask<Void, Void, User>() {
            @Override
            protected User doInBackground(Void... params) {
                User refreshedUser = null;
                if (currentUser == null) {
                    return null;
                }
                // Dispatches on the provider that signed the user in; an unknown provider name
                // yields null, and so a failed resume.
                switch (currentUser.authProvider) {
                    case CognitoUserPoolAuthProvider.AUTH_PROVIDER_NAME:
                        refreshedUser = cognitoUserPoolAuthProvider.refresh();
                        break;
                    case FacebookAuthProvider.AUTH_PROVIDER_NAME:
                        refreshedUser = facebookAuthProvider.refresh();
                        break;
                    case GoogleAuthProvider.AUTH_PROVIDER_NAME:
                        refreshedUser = googleAuthProvider.refresh();
                        break;
                    default:
                        return null;
                }

                // This still uses currentUser's old token; continueSignin applies the logins again
                // after the new token has been copied in.
                refreshCognitoIdentityCredentialsProvider();

                return refreshedUser;
            }

            @Override
            protected void onPostExecute(User refreshedUser) {
                super.onPostExecute(refreshedUser);
                // A sign-out while the refresh ran has dropped the user, so the refresh fails.
                if (refreshedUser != null && currentUser != null) {
                    // Only the token is taken from the refreshed user, so the saved user's profile
                    // fields, such as email, are kept for the API login.
                    currentUser.idToken = refreshedUser.idToken;
                    continueSignin(context, handler);
                } else {
                    // A null result ends the session in memory; the saved profile stays in
                    // preferences.
                    currentUser = null;
                    handler.onFailure(new Exception("Cannot resume user session."));
                }
            }
        }.execute();
    }

    public void signOut(final Context context) {
        // First sign out to the auth provider.

        // Without a user (none signed in, or a failed resume dropped it) only the local state is
        // cleared.
        switch (currentUser != null ? currentUser.authProvider : "") {
            case CognitoUserPoolAuthProvider.AUTH_PROVIDER_NAME:
                cognitoUserPoolAuthProvider.signOut();
                break;
            case FacebookAuthProvider.AUTH_PROVIDER_NAME:
                facebookAuthProvider.signOut();
                break;
            case GoogleAuthProvider.AUTH_PROVIDER_NAME:
                googleAuthProvider.signOut();
                break;
        }

        clear(context);
    }

    /**
     * Both providers receive every activity result.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        facebookAuthProvider.handleActivityResult(requestCode, resultCode, data);
        googleAuthProvider.handleActivityResult(requestCode, resultCode, data);
    }

    public void handleRequestPermissionsResult(int requestCode, String permissions[],
        int[] grantResults) {

        // Only the Google provider receives permission results.
        googleAuthProvider.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public User loadUser(Context context) {
        // Returns null when no profile has been saved; otherwise the JSON written by saveUser is
        // parsed and becomes currentUser.
        String userJson = Util.preferenceGetString(
            context, context.getString(R.string.shared_pref_emb3d),
            context.getString(R.string.pref_key_user_profile));

        if (userJson == null) {
            return null;
        }

        User user = new Gson().fromJson(userJson, User.class);

        Log.i(LOG_TAG, "User: " + user.toString());

        currentUser = user;

        return currentUser;
    }

    public void saveUser(Context context, User user) {
        // A null argument saves the current user as it is.
        if (user != null) {
            currentUser = user;
        }

        String userJson = new Gson().toJson(currentUser);

        Util.preferencesPutString(
            context, context.getString(R.string.shared_pref_emb3d),
            context.getString(R.string.pref_key_user_profile), userJson);
    }

    public void clear(Context context) {

        // Drops the cached identity-pool credentials so later AWS calls do not use those of the
        // signed-out user.
        cognitoCredentialsProvider.clear();

        currentUser = null;

        Util.preferencesRemove(
            context, context.getString(R.string.shared_pref_emb3d),
            context.getString(R.string.pref_key_user_profile));
    }

    private Emb3DAuthController(Context context) {

        // The configuration is read once and shared by the identity-pool provider and all three
        // sign-in providers.
        AWSConfiguration awsConfig = new AWSConfiguration(context);

        cognitoCredentialsProvider = new CognitoCachingCredentialsProvider(context, awsConfig);
        cognitoUserPoolAuthProvider = new CognitoUserPoolAuthProvider(context, awsConfig);
        facebookAuthProvider = new FacebookAuthProvider(context, awsConfig);
        googleAuthProvider = new GoogleAuthProvider(context, awsConfig);

        // Restores the saved profile so resumeUserSession has a user to work with.
        loadUser(context);
    }

    private void refreshCognitoIdentityCredentialsProvider() {

        // Update the identity pool with the logins of the current user.

        Map<String, String> logins = new HashMap<>();

        // Without a user, the current logins are left untouched.
        if (currentUser == null) {
            return;
        }

        String authProviderTokenKey = null;

        // Maps the provider to its identity-pool login key; for example, a Facebook user gives the
        // logins map {"graph.facebook.com": idToken}, and an unknown provider leaves the
        // credentials as they are.
        switch (currentUser.authProvider) {
            case CognitoUserPoolAuthProvider.AUTH_PROVIDER_NAME:
                authProviderTokenKey = CognitoUserPoolAuthProvider.LOGIN_KEY;
                break;
            case FacebookAuthProvider.AUTH_PROVIDER_NAME:
                authProviderTokenKey = FacebookAuthProvider.LOGIN_KEY;
                break;
            case GoogleAuthProvider.AUTH_PROVIDER_NAME:
                authProviderTokenKey = GoogleAuthProvider.LOGIN_KEY;
                break;
            default:
                return;
        }

        // Add the token of the auth provider to logins map.

        logins.put(authProviderTokenKey, currentUser.idToken);

        // Clear the identity pool and update the logins.

        cognitoCredentialsProvider.clear();
        cognitoCredentialsProvider.setLogins(logins);
    }

    /**
     * Runs after each successful provider sign-in or token refresh; currentUser must be non-null,
     * with provider, email and token set.
     */
    private void continueSignin(final Context context, final Emb3D.Emb3DHandler<User> handler) {
        // Update the identity pool logins with the current user token.

        refreshCognitoIdentityCredentialsProvider();

        // Log the user in to Emb3DApi to get the user data.

        Emb3DApi.getInstance(context, cognitoCredentialsProvider).userLogin(
            currentUser.authProvider, currentUser.email, currentUser.idToken,
            new Emb3D.Emb3DHandler<UserLoginResponse>() {
                @Override
                public void onSuccess(UserLoginResponse response) {
                    // Update current user with user login response.

                    updateUser(currentUser, response.getData());

                    // Persisting here lets a later launch resume this session through loadUser.
                    saveUser(context, currentUser);

                    handler.onSuccess(currentUser);
                }

                @Override
                public void onFailure(Exception exception) {
                    // A failed API login drops the in-memory user even though the provider sign-in
                    // succeeded.
                    currentUser = null;
                    handler.onFailure(exception);
                }
            });
    }

    /**
     * Overwrites the profile fields, including any names taken from a Facebook profile, with the
     * API response; authProvider, email and idToken are left as the provider set them.
     */
    private void updateUser(User user, UserLoginResponseData data) {
        user.userId = data.getUserId();
        user.maxStorage = data.getMaxStorage().longValue();
        user.maxUploadSize = data.getMaxUploadSize().longValue();
        user.credits = data.getCredits();
        user.username = data.getUsername();
        user.firstName = data.getFirstName();
        user.lastName = data.getLastName();
        user.gender = data.getGender();
        user.birthdate = data.getBirthdate();
        user.city = data.getCity();
        user.address = data.getAddress();
        user.country = data.getCountry();
        user.phoneNumber = data.getPhoneNumber();
        user.subscription = data.getSubscription();
    }
}
