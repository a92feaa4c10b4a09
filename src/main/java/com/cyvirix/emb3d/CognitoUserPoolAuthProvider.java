/*
 * Wraps a Cognito user pool for sign-in, sign-up, sign-out and password reset. It keeps the
 * current CognitoUser, its session, and a User holding the provider name and the id and access JWT
 * strings. signIn answers the password prompt with the password it was given and turns MFA or
 * custom challenges into failures. refresh asks the current user for a session through
 * GetSessionHandler and clears all state when none comes back. forgotPassword and resetPassword
 * work in that order: the first stores the caller's handler and, once a code is sent, the
 * continuation that the second completes.
 */
package com.cyvirix.emb3d;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;

/**
 * Federated identity provider using Amazon Cognito user pool.
 */
public class CognitoUserPoolAuthProvider {

    private static final String LOG_TAG = CognitoUserPoolAuthProvider.class.getSimpleName();

    /**
     * Copied into User.authProvider by both refresh and signIn.
     */
    public static final String AUTH_PROVIDER_NAME = "CognitoUserPool";


    public static final String LOGIN_KEY = "cognito-idp.us-east-2.amazonaws.com/us-east-2_USER_POOL_ID_PLACEHOLDER";

    private CognitoUserPool cognitoUserPool;
    private CognitoUser cognitoUser;
    /**
     * Session from the last signIn or refresh. resumeSession reuses user only while this session
     * reports itself valid.
     */
    private CognitoUserSession cognitoUserSession;
    /**
     * Set when Cognito asks for the reset code and consumed by resetPassword. It is cleared only
     * when the reset succeeds.
     */
    private ForgotPasswordContinuation forgotPasswordContinuation;
    private Emb3D.Emb3DHandler<Boolean> forgotPasswordEmb3dHandler;
    private User user;

    public CognitoUserPoolAuthProvider(Context context, AWSConfiguration awsConfiguration) {
        cognitoUserPool = new CognitoUserPool(context, awsConfiguration);
        // Starts from the pool's current user, so refresh can be tried before any signIn.
        cognitoUser = cognitoUserPool.getCurrentUser();
        // Initialize user
        user = new User();
    }

    //=========================================================================
    // Auth provider methods
    //=========================================================================

    public User resumeSession() {
        // A cached valid session returns the existing User without calling Cognito; otherwise
        // refresh builds a new one.
        if (cognitoUserSession != null && cognitoUserSession.isValid()) {
            return user;
        }

        return refresh();
    }

    public User refresh() {

        // After a sign-out or a failed refresh there is no user to ask for a session.
        if (cognitoUser == null) {
            return null;
        }

        GetSessionHandler getSessionHandler = new GetSessionHandler();
        // The handler's field is read as soon as getSession returns, so this relies on getSession
        // finishing its callback on this thread before returning.
        cognitoUser.getSession(getSessionHandler);
        if (getSessionHandler.userSession != null) {
            cognitoUserSession = getSessionHandler.userSession;
        } else {
            reset();
            return null;
        }

        // A new User is built, so the email that signIn stored is not carried over.
        user = new User();
        user.authProvider = AUTH_PROVIDER_NAME;
        user.idToken = cognitoUserSession.getIdToken().getJWTToken();
        user.accessToken = cognitoUserSession.getAccessToken().getJWTToken();

        return user;
    }

    public void signIn(final String username, final String password, final Emb3D.Emb3DHandler<User> handler) {

        // The current user is replaced before authentication, even if the sign-in then fails.
        cognitoUser = cognitoUserPool.getUser(username);
        AuthenticationHandler authenticationHandler = new AuthenticationHandler() {

            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice device) {
                cognitoUserSession = userSession;
                user = new User();
                user.authProvider = AUTH_PROVIDER_NAME;
                user.idToken = cognitoUserSession.getIdToken().getJWTToken();
                user.accessToken = cognitoUserSession.getAccessToken().getJWTToken();
                user.email = username;
                handler.onSuccess(user);
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                // Uses the userId the SDK passes in, with the stored password and no validation
                // data.
                authenticationContinuation
                            .setAuthenticationDetails(new AuthenticationDetails(userId, password, null));
                authenticationContinuation.continueTask();
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                // MFA and custom challenges end the sign-in with a failure, and their
                // continuations are never resumed.
                handler.onFailure(new Exception("Not supported."));
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                handler.onFailure(new Exception("Not supported."));
            }

            @Override
            public void onFailure(Exception e) {
                handler.onFailure(e);
            }
        };

        cognitoUser.getSessionInBackground(authenticationHandler);
    }

    public void signUp(final String userId, final String password, final Emb3D.Emb3DHandler<Void> handler) {

        // Create user attributes
        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
        // The sign-up username also serves as the email attribute.
        userAttributes.addAttribute("email", userId);

        SignUpHandler signUpHandler = new SignUpHandler() {

            @Override
            public void onSuccess(CognitoUser user, boolean signUpConfirmationState,
                                  CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {

                // The new user becomes current, but no session or tokens are obtained; signIn is
                // still needed.
                cognitoUser = user;

                handler.onSuccess(null);
            }

            @Override
            public void onFailure(Exception exception) {
                handler.onFailure(exception);
            }
        };
        cognitoUserPool.signUpInBackground(userId, password, userAttributes, null, signUpHandler);
    }

    public void signOut() {

        if (cognitoUser == null) {
            return;
        }

        // Signs out through Cognito, then reset clears the local user, session and tokens.
        cognitoUser.signOut();
        reset();
    }

    public void forgotPassword(final String userId, final Emb3D.Emb3DHandler<Boolean> handler) {

        cognitoUser = cognitoUserPool.getUser(userId);
        // Stored so that resetPassword can report a failure when no continuation is waiting.
        forgotPasswordEmb3dHandler = handler;

        ForgotPasswordHandler forgotPasswordHandler = new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                forgotPasswordEmb3dHandler = null;
                forgotPasswordContinuation = null;

                // false means the reset is finished. true, from getResetCode, means a code was
                // sent and resetPassword should follow. So one handler can receive onSuccess
                // twice, first true then false.
                handler.onSuccess(false);
            }

            @Override
            public void getResetCode(final ForgotPasswordContinuation continuation) {
                forgotPasswordContinuation = continuation;

                handler.onSuccess(true);
            }

            @Override
            public void onFailure(Exception exception) {
                // The handler and any pending continuation stay, so resetPassword() can try again.
                handler.onFailure(exception);
            }
        };

        cognitoUser.forgotPasswordInBackground(forgotPasswordHandler);
    }

    public void resetPassword(final String resetCode, final String newPassword) {
        // Called before a code was sent, or after a completed reset, this fails the stored
        // handler. If there is no handler, the call does nothing.
        if (forgotPasswordContinuation == null) {
            if (forgotPasswordEmb3dHandler != null) {
                forgotPasswordEmb3dHandler.onFailure(new Exception("Internal error."));
            }

            return;
        }

        forgotPasswordContinuation.setVerificationCode(resetCode);
        forgotPasswordContinuation.setPassword(newPassword);
        // The outcome arrives at the ForgotPasswordHandler from forgotPassword(), which clears the
        // stored handler and continuation on success only.
        forgotPasswordContinuation.continueTask();
    }

    //=========================================================================
    // Private methods
    //=========================================================================

    private void reset() {
        // Leaves refresh and signOut with no user, so both return early until signIn or signUp
        // sets one again.
        cognitoUser = null;
        cognitoUserSession = null;
        user = new User();
    }

    //=========================================================================
    // Inner classes
    //=========================================================================

    private class GetSessionHandler implements AuthenticationHandler {

        /**
         * Stays null unless onSuccess runs, and refresh treats null as a failed refresh.
         */
        public CognitoUserSession userSession = null;

        @Override
        public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
            this.userSession = userSession;
        }

        // Any further authentication step is ignored; the caller sees a null session.
        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation,
                                             String UserId) {
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
        }

        @Override
        public void onFailure(Exception exception) {
        }

    }
}
