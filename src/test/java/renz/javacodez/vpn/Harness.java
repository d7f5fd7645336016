package renz.javacodez.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.scottyab.rootbeer.RootBeer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.crypto.StringDecryptor;
import app.vpn.PrefsManager;
import renz.javacodez.vpn.activities.MainActivity;
import renz.javacodez.vpn.service.InjectorService;
import renz.javacodez.vpn.service.SSHTunnelService;

/** Shared test setup: the phone the app is made for, the sample config, bounded waits. */
public final class Harness {

    /** The test host has /bin/su; this reports the unrooted phone the app is made for. */
    @Implements(RootBeer.class)
    public static class UnrootedPhone {
        /**
         * Every check is overridden, not only isRooted, so a direct call to any single check also
         * reports unrooted.
         */
        @Implementation protected boolean isRooted() { return false; }
        @Implementation protected boolean checkForMagiskBinary() { return false; }
        @Implementation protected boolean checkForBusyBoxBinary() { return false; }
        @Implementation protected boolean checkForRootNative() { return false; }
        @Implementation protected boolean checkForSuBinary() { return false; }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts stubs/config.json where loadConfig() reads it, in the app's config format. */
    public static void installConfig() throws Exception {
        byte[] json = Files.readAllBytes(Paths.get("stubs/config.json"));
        File zip = new File(context().getFilesDir(), StringDecryptor.decrypt(-91267810708614L));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(StringDecryptor.decrypt(-91319350316166L)));
            // The JSON goes in Base64 on one line (NO_WRAP) as the single zip entry in the app's
            // files directory.
            out.write(Base64.encode(json, Base64.NO_WRAP));
        }
    }

    public static SSHTunnelService tunnel;
    public static InjectorService injector;

    /** A fresh main screen with the sample config in place and both services bound to it. */
    public static MainActivity startMain() throws Exception {
        // The PrefsManager singleton is static and outlives the test application, so it is dropped
        // to bind to the current one.
        PrefsManager.instance = null;
        installConfig();
        tunnel = Robolectric.buildService(SSHTunnelService.class).create().get();
        injector = Robolectric.buildService(InjectorService.class).create().get();
        // Robolectric connects bindService only to registered binders; registering each service's
        // onBind result makes the activity's bind calls reach these two instances.
        for (Service service : new Service[] {tunnel, injector}) {
            Intent intent = new Intent(context(), service.getClass());
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, intent.getComponent(), service.onBind(intent));
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give roughly ten seconds; the looper is idled each round
        // so work posted from other threads runs before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        // Timing out returns false rather than throwing; callers decide whether to assert.
        return false;
    }
}
