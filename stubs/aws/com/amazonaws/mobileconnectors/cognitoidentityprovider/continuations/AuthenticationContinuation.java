// Stand-in for the AWS SDK (which can't run here): the paused sign-in waiting for the user's
// password. continueTask signs in and reports to the handler, on the main thread when the sign-in
// was started in the background, else on the calling thread.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

public class AuthenticationContinuation {

    private final CognitoUser user;

    private final boolean runInBackground;

    private final AuthenticationHandler callback;

    private AuthenticationDetails authenticationDetails;

    public AuthenticationContinuation(CognitoUser user, boolean runInBackground,
                                      AuthenticationHandler callback) {
        this.user = user;
        this.runInBackground = runInBackground;
        this.callback = callback;
    }

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    public void continueTask() {
        final AuthenticationDetails details = authenticationDetails;
        if (runInBackground) {
            new Handler(Looper.getMainLooper()).post(() -> user.authenticate(details, callback));
        } else {
            user.authenticate(details, callback);
        }
    }
}
