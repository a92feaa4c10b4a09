// Stand-in for the Facebook SDK's app events (which can't run here): activating the app
// initializes the SDK; no events are sent anywhere.
package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        FacebookSdk.sdkInitialize(application);
    }
}
