// Stand-in for the AWS SDK's Google sign-in provider (neither the SDK nor Google Play services
// can run here): signs in the device's Google account (AccountManager type "com.google"); its
// token is "google:" + account name + ":" + a random UUID.
package com.amazonaws.mobile.auth.google;

import android.accounts.Account;

import com.amazonaws.mobile.auth.core.signin.AccountSignInProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleSignInProvider extends AccountSignInProvider {

    private static final String ACCOUNT_TYPE = "com.google";

    public GoogleSignInProvider() {
        super(ACCOUNT_TYPE, "google:");
    }

    /**
     * The signed-in account: e-mail, given and family name from the account's user data "email",
     * "first_name" and "last_name" (the e-mail defaults to the account name); null when no one is
     * signed in.
     */
    public GoogleSignInAccount getSignedInAccount() {
        Account account = getSignedInDeviceAccount();
        if (account == null) {
            return null;
        }
        return new GoogleSignInAccount(getUserData(account, "email", account.name),
            getUserData(account, "first_name", null), getUserData(account, "last_name", null));
    }

    /**
     * Nothing to do: the sign-in asks for no permission.
     */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
    }
}
