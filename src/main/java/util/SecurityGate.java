package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/** Shared state and helpers of the start-up gates (root, installer). */
public class SecurityGate {

    /**
     * Shared statics that nothing here assigns, so users must set them first.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    /** The package that installed this app, "" when unknown. */
    public static String getInstaller(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null installer becomes "", so callers can compare without a null check.
        return installer == null ? "" : installer;
    }

    /** Shows the gate's message to the user. */
    public static void launch(Context context, String message) {
        // Toast needs a thread with a Looper, such as the main thread.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
