// Stand-in for the RateThisApp library (not served by Maven Central): counts the app's launches
// and the days since its install in SharedPreferences, and once both reach the configured
// criteria asks the user, in a plain AlertDialog, to rate the app, until the user has answered
// (rated, or declined).
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

    private static final String PREF_NAME = "RateThisApp";

    private static final String KEY_INSTALL_DATE = "rta_install_date";

    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";

    private static final String KEY_ANSWERED = "rta_answered";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config config;

    public static class Config {

        private final int criteriaInstallDays;

        private final int criteriaLaunchTimes;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.criteriaInstallDays = criteriaInstallDays;
            this.criteriaLaunchTimes = criteriaLaunchTimes;
        }
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    /**
     * Counts a launch; the first one records the install date.
     */
    public static void onCreate(Context context) {
        SharedPreferences preferences = preferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, preferences.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    /**
     * Shows the rate dialog when the criteria given to init are met and the user has not
     * answered; returns whether it did.
     */
    public static boolean showRateDialogIfNeeded(final Context context) {
        if (config == null) {
            return false;
        }
        SharedPreferences preferences = preferences(context);
        long installDate = preferences.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        boolean needed = !preferences.getBoolean(KEY_ANSWERED, false)
            && preferences.getInt(KEY_LAUNCH_TIMES, 0) >= config.criteriaLaunchTimes
            && System.currentTimeMillis() - installDate >= config.criteriaInstallDays * DAY_MILLIS;
        if (!needed) {
            return false;
        }

        new AlertDialog.Builder(context)
            .setTitle("Rate this app")
            .setMessage("If you enjoy using this app, would you mind taking a moment to rate it? "
                + "Thanks for your support!")
            .setPositiveButton("Rate now", (dialog, which) -> {
                setAnswered(context);
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No store app on the device.
                }
            })
            .setNegativeButton("No, thanks", (dialog, which) -> setAnswered(context))
            .setNeutralButton("Later", null)
            .show();
        return true;
    }

    private static void setAnswered(Context context) {
        preferences(context).edit().putBoolean(KEY_ANSWERED, true).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
