// Stand-in for the AWS SDK (which can't run here): a user of the CognitoUserPool stand-in, with
// its sign-in, session, sign-out and forgotten-password flows. The "InBackground" calls report to
// their handlers on the main thread; the others on the calling thread.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;

public class CognitoUser {

    private final CognitoUserPool pool;

    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The user's stored session (renewed when its tokens have expired); without one, the handler
     * is asked for the password.
     */
    public void getSession(AuthenticationHandler callback) {
        CognitoUserSession session = pool.getSession(userId);
        if (session != null) {
            callback.onSuccess(session, null);
        } else {
            callback.getAuthenticationDetails(new AuthenticationContinuation(this, false, callback),
                userId);
        }
    }

    /**
     * A sign-in: the handler is always asked for the password, which is then checked.
     */
    public void getSessionInBackground(final AuthenticationHandler callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.getAuthenticationDetails(
            new AuthenticationContinuation(this, true, callback), userId));
    }

    /**
     * Signs in with the details an AuthenticationContinuation collected (none counts as a wrong
     * password) and reports to the handler on the calling thread.
     */
    public void authenticate(AuthenticationDetails details, AuthenticationHandler callback) {
        CognitoUserSession session;
        try {
            session = details != null
                ? pool.signIn(details.getUserId(), details.getPassword())
                : pool.signIn(userId, null);
        } catch (AmazonServiceException e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(session, null);
    }

    /**
     * Drops the user's session on this device.
     */
    public void signOut() {
        pool.signOut(userId);
    }

    /**
     * Sends a reset code to the user, then asks the handler for it and the new password.
     */
    public void forgotPasswordInBackground(final ForgotPasswordHandler callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                pool.sendResetCode(userId);
            } catch (AmazonServiceException e) {
                callback.onFailure(e);
                return;
            }
            callback.getResetCode(new ForgotPasswordContinuation(this, true, callback));
        });
    }

    /**
     * Sets the new password when the code is the one sent; reports on the calling thread.
     */
    public void confirmPassword(String verificationCode, String newPassword,
                                ForgotPasswordHandler callback) {
        try {
            pool.resetPassword(userId, verificationCode, newPassword);
        } catch (AmazonServiceException e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess();
    }
}
