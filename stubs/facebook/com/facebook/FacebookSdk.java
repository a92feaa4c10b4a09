// Stand-in for the Facebook SDK (which can't run here): holds the application context it was
// initialized with.
package com.facebook;

import android.content.Context;

import java.io.File;

public final class FacebookSdk {

    /**
     * The AccountManager type of the Facebook account on the device, which sign-in and the Graph
     * "/me" answer are based on.
     */
    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * The application's cache directory.
     */
    public static File getCacheDir() {
        if (applicationContext == null) {
            throw new IllegalStateException("The SDK has not been initialized.");
        }
        return applicationContext.getCacheDir();
    }
}
