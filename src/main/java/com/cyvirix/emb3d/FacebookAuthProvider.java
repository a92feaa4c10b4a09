/*
 * Wraps the AWS Facebook sign-in provider to produce User objects for the auth controller. A
 * button sign-in yields an access token, and a Graph API "me" request then fills in email and
 * names. A sign-in that returns no email is reported as a failure. refresh rebuilds a token-only
 * User from the provider's current sign-in state, and both paths replace the user field.
 */
package com.cyvirix.emb3d;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amazonaws.mobile.auth.core.IdentityProvider;
import com.amazonaws.mobile.auth.core.signin.SignInProviderResultHandler;
import com.amazonaws.mobile.auth.facebook.FacebookSignInProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuthProvider {

    // Log tag.

    private static final String LOG_TAG = FacebookAuthProvider.class.getSimpleName();

    public static final String AUTH_PROVIDER_NAME = "Facebook";

    // Identity pool login key.

    public static final String LOGIN_KEY = "graph.facebook.com";

    // Facebook Graph API field and keys names.

    public static final String GRAPH_ME_FIELDS = "id, email, name, first_name, last_name";

    /**
     * Order matters: getUser assigns the values by index to email, username, first name and last
     * name.
     */
    public static final String[] GRAPH_ME_KEYS = {"email", "name", "first_name", "last_name"};

    private FacebookSignInProvider provider;

    /**
     * Replaced on each sign-in or successful refresh, and set to null when a refresh finds no
     * signed-in session or the profile has no email.
     */
    private User user;

    public FacebookAuthProvider(Context context, AWSConfiguration awsConfig) {
        provider = new FacebookSignInProvider();

        provider.initialize(context, awsConfig);

        user = new User();
    }

    public User resumeSession() {
        return refresh();
    }

    public User refresh() {
        // False means there is no usable Facebook session, so the user is dropped and the
        // controller treats the resume as failed.
        if (!provider.refreshUserSignInState()) {
            reset();
            return null;
        }

        // Carries only the provider name and token; the controller keeps the other fields of its
        // saved user.
        user = new User();
        user.authProvider = AUTH_PROVIDER_NAME;
        user.idToken = provider.getToken();

        return user;
    }

    public void setupSignInButton(final Activity activity, View signInButton,
        final Emb3D.Emb3DHandler<User> handler) {

        provider.initializeSignInButton(activity, signInButton, new SignInProviderResultHandler() {

            private ProgressDialog progressDialog;

            @Override
            public void onSuccess(IdentityProvider identityProvider) {
                // Shown while the profile request runs; the Graph callback dismisses it.
                progressDialog =
                    Util.showProgressDialog(activity, activity.getString(R.string.dialog_wait));

                // Update user profile.

                user = new User();
                user.authProvider = AUTH_PROVIDER_NAME;
                user.idToken = identityProvider.getToken();

                getUserProfileAsync(progressDialog, handler);
            }

            @Override
            public void onCancel(IdentityProvider identityProvider) {
                Util.dismissProgressDialog(progressDialog);

                // A cancellation is passed on as a failure with no exception.
                handler.onFailure(null);
            }

            @Override
            public void onError(IdentityProvider identityProvider, Exception exception) {
                Util.dismissProgressDialog(progressDialog);

                handler.onFailure(exception);
            }
        });
    }

    public void signOut() {
        provider.signOut();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        provider.handleActivityResult(requestCode, resultCode, data);
    }

    private void reset() {
        user = null;
    }

    private void getUserProfileAsync(final ProgressDialog progressDialog,
        final Emb3D.Emb3DHandler<User> handler) {
        Bundle params = new Bundle();
        params.putString("fields", GRAPH_ME_FIELDS);
        // The token goes in the request parameters because no AccessToken object is passed to the
        // GraphRequest.
        params.putString("access_token", user.idToken);

        new GraphRequest(
            null,
            "me",
            params,
            HttpMethod.GET,
            new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    Util.dismissProgressDialog(progressDialog);
                    // Fills in email and names; any field the response lacks becomes null.
                    getUser(response.getJSONObject());
                    // An account that does not share its email gives null here; for example, a
                    // response with only name fields fails the sign-in.
                    if (user.email == null || user.email.isEmpty()) {
                        reset();
                        handler.onFailure(new Exception("Not valid user email."));
                    } else {
                        handler.onSuccess(user);
                    }
                }
            }).executeAsync();
    }

    private void getUser(JSONObject object) {
        String[] values = new String[GRAPH_ME_KEYS.length];

        for (int i = 0; i < GRAPH_ME_KEYS.length; i++) {
            String key = GRAPH_ME_KEYS[i];
            try {
                // A failed request has no JSON object.
                values[i] = object != null ? object.getString(key) : null;
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key throws JSONException and leaves only that field null; the
                // remaining keys are still read.
                values[i] = null;
            }
        }

        user.email = values[0];
        user.username = values[1];
        user.firstName = values[2];
        user.lastName = values[3];
    }
}
