// Stand-in for the AWS SDK (which can't run here): the paused password reset waiting for the code
// that was sent and the new password. continueTask checks the code and reports to the handler, on
// the main thread when the reset was started in the background.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;

public class ForgotPasswordContinuation {

    private final CognitoUser user;

    private final boolean runInBackground;

    private final ForgotPasswordHandler callback;

    private String verificationCode;

    private String password;

    public ForgotPasswordContinuation(CognitoUser user, boolean runInBackground,
                                      ForgotPasswordHandler callback) {
        this.user = user;
        this.runInBackground = runInBackground;
        this.callback = callback;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void continueTask() {
        final String code = verificationCode;
        final String newPassword = password;
        if (runInBackground) {
            new Handler(Looper.getMainLooper())
                .post(() -> user.confirmPassword(code, newPassword, callback));
        } else {
            user.confirmPassword(code, newPassword, callback);
        }
    }
}
