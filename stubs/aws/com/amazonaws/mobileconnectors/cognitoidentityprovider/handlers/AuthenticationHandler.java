// Stand-in for the AWS SDK (which can't run here): the steps and outcome of getting a user's
// session.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;

public interface AuthenticationHandler {

    void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice);

    /**
     * The pool needs the user's password: set it on the continuation and call continueTask.
     */
    void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation,
                                  String userId);

    void getMFACode(MultiFactorAuthenticationContinuation continuation);

    void authenticationChallenge(ChallengeContinuation continuation);

    void onFailure(Exception exception);
}
