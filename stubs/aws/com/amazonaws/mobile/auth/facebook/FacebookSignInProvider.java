// Stand-in for the AWS SDK's Facebook sign-in provider (neither the SDK nor the Facebook app can
// run here): signs in the device's Facebook account (AccountManager type
// FacebookSdk.ACCOUNT_TYPE); its token is "fb:" + account name + ":" + a random UUID, which the
// GraphRequest stand-in answers "/me" for.
package com.amazonaws.mobile.auth.facebook;

import android.content.Context;

import com.amazonaws.mobile.auth.core.signin.AccountSignInProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.facebook.FacebookSdk;

public class FacebookSignInProvider extends AccountSignInProvider {

    public FacebookSignInProvider() {
        super(FacebookSdk.ACCOUNT_TYPE, "fb:");
    }

    @Override
    public void initialize(Context context, AWSConfiguration awsConfiguration) {
        FacebookSdk.sdkInitialize(context);
        super.initialize(context, awsConfiguration);
    }
}
