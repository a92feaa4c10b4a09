// Stand-in for the AWS SDK (which can't run here): a sign-in provider whose token stands for the
// signed-in user.
package com.amazonaws.mobile.auth.core;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;

public interface IdentityProvider {

    void initialize(Context context, AWSConfiguration awsConfiguration);

    /**
     * True while the user signed in with this provider is still signed in.
     */
    boolean refreshUserSignInState();

    /**
     * The signed-in user's token; null when no one is signed in.
     */
    String getToken();

    void signOut();
}
