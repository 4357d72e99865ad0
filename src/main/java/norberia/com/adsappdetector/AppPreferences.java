package norberia.com.adsappdetector;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launch count and the rate prompt flag, kept in SharedPreferences.
 */
public class AppPreferences {

    private static final String PREFS = "AppPreferences";
    private static final String LAUNCH_COUNT = "launchCount";
    private static final String APP_RATE = "appRate";

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // Private, so handles come only from getInstance.
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The values live in the app's one SharedPreferences file, so every handle sees the same ones.
     */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public void incrementLaunchCount() {
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // following getLaunchCount already sees the new count.
        preferences.edit().putInt(LAUNCH_COUNT, getLaunchCount() + 1).apply();
    }

    public int getLaunchCount() {
        // Zero before the first increment and after a reset.
        return preferences.getInt(LAUNCH_COUNT, 0);
    }

    public void resetLaunchCount() {
        preferences.edit().putInt(LAUNCH_COUNT, 0).apply();
    }

    /**
     * True until the user rates the app or sends feedback.
     */
    public boolean getAppRate() {
        return preferences.getBoolean(APP_RATE, true);
    }

    public void setAppRate(boolean appRate) {
        preferences.edit().putBoolean(APP_RATE, appRate).apply();
    }
}
