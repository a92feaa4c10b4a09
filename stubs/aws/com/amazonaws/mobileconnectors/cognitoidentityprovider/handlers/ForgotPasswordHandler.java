// Stand-in for the AWS SDK (which can't run here): the steps and outcome of a forgotten-password
// reset.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;

public interface ForgotPasswordHandler {

    /**
     * The new password is set.
     */
    void onSuccess();

    /**
     * A code was sent: set it and the new password on the continuation and call continueTask.
     */
    void getResetCode(ForgotPasswordContinuation continuation);

    void onFailure(Exception exception);
}
