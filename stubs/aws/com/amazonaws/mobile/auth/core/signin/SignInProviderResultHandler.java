// Stand-in for the AWS SDK (which can't run here): the outcome of a sign-in button press.
package com.amazonaws.mobile.auth.core.signin;

import com.amazonaws.mobile.auth.core.IdentityProvider;

public interface SignInProviderResultHandler {

    void onSuccess(IdentityProvider provider);

    void onCancel(IdentityProvider provider);

    void onError(IdentityProvider provider, Exception ex);
}
