// Stand-in for the AWS SDK's Facebook and Google sign-in providers (neither the SDK nor those
// apps can run here), their common part: a press of the sign-in button signs in the first account
// of the provider's type that Android's AccountManager holds (on the application context), or
// reports a cancel when it holds none. The token is the prefix, the account name, ":" and a random
// UUID. The signed-in account and its token are kept in SharedPreferences, so the sign-in survives
// a restart of the app.
package com.amazonaws.mobile.auth.core.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.amazonaws.mobile.auth.core.IdentityProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

import java.util.UUID;

public abstract class AccountSignInProvider implements IdentityProvider {

    private static final String KEY_ACCOUNT_NAME = "accountName";

    private static final String KEY_TOKEN = "token";

    private final String accountType;

    private final String tokenPrefix;

    private Context context;

    private SharedPreferences preferences;

    private String accountName;

    private String token;

    protected AccountSignInProvider(String accountType, String tokenPrefix) {
        this.accountType = accountType;
        this.tokenPrefix = tokenPrefix;
    }

    @Override
    public synchronized void initialize(Context context, AWSConfiguration awsConfiguration) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        accountName = preferences.getString(KEY_ACCOUNT_NAME, null);
        token = preferences.getString(KEY_TOKEN, null);
    }

    /**
     * True while the signed-in account is still on the device; otherwise the provider signs out.
     */
    @Override
    public synchronized boolean refreshUserSignInState() {
        if (getSignedInDeviceAccount() != null) {
            return true;
        }
        signOut();
        return false;
    }

    @Override
    public synchronized String getToken() {
        return token;
    }

    @Override
    public synchronized void signOut() {
        accountName = null;
        token = null;
        preferences.edit().clear().apply();
    }

    /**
     * Makes a press of the button sign in and report to the handler; returns the listener set.
     */
    public View.OnClickListener initializeSignInButton(Activity activity, View buttonView,
        final SignInProviderResultHandler resultHandler) {
        View.OnClickListener listener = view -> signIn(resultHandler);
        buttonView.setOnClickListener(listener);
        return listener;
    }

    /**
     * Nothing to do: the sign-in starts no activity.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The device account signed in with this provider; null when none is signed in or the account
     * has left the device.
     */
    protected synchronized Account getSignedInDeviceAccount() {
        if (accountName == null) {
            return null;
        }
        for (Account account : AccountManager.get(context).getAccountsByType(accountType)) {
            if (account.name.equals(accountName)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account's user data under key (AccountManager.getUserData), else fallback.
     */
    protected String getUserData(Account account, String key, String fallback) {
        String value = AccountManager.get(context).getUserData(account, key);
        return value != null ? value : fallback;
    }

    private void signIn(SignInProviderResultHandler resultHandler) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
        if (accounts.length == 0) {
            resultHandler.onCancel(this);
            return;
        }

        synchronized (this) {
            accountName = accounts[0].name;
            token = tokenPrefix + accountName + ":" + UUID.randomUUID();
            preferences.edit()
                .putString(KEY_ACCOUNT_NAME, accountName)
                .putString(KEY_TOKEN, token)
                .apply();
        }
        resultHandler.onSuccess(this);
    }
}
