// Stand-in for PiracyChecker: start() looks up each listed package through the PackageManager
// and, when one is installed, tells the user the app is blocked and finishes the activity.
package com.github.javiersantos.piracychecker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.github.javiersantos.piracychecker.enums.PirateApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the listed packages are looked for here, and the result is handled inside the class; the
 * real PiracyChecker also offers license, signing-certificate and installer checks and reports its
 * outcome through allow, doNotAllow and error callbacks.
 */
public class PiracyChecker {

    private final Context context;
    private final List<PirateApp> apps = new ArrayList<>();

    public PiracyChecker(Context context) {
        this.context = context;
    }

    public PiracyChecker addAppToCheck(PirateApp app) {
        if (app != null) {
            apps.add(app);
        }
        return this;
    }

    public void start() {
        PirateApp found = findInstalled();
        if (found == null) {
            return;
        }
        String message = "This app cannot be used while \"" + found.getName()
                + "\" (" + found.getPackageName() + ") is installed.";
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            try {
                new AlertDialog.Builder(activity)
                        .setTitle("App blocked")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish())
                        .setOnDismissListener(dialog -> activity.finish())
                        .show();
            } catch (RuntimeException e) {
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                activity.finish();
            }
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("deprecation")
    private PirateApp findInstalled() {
        PackageManager pm = context.getPackageManager();
        for (PirateApp app : apps) {
            String pkg = app.getPackageName();
            if (pkg == null || pkg.isEmpty()) {
                continue;
            }
            try {
                pm.getPackageInfo(pkg, 0);
                return app;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return null;
    }
}
