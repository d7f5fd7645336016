package app.vpn;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The config format, the app's signature, and the hook that protects the tunnel's own sockets. */
public class AppInfo {

    /** Set by the VPN service so that sockets it needs outside the tunnel bypass it. */
    public static Callback callback;

    public interface Callback {
        /**
         * InjectorService ignores the result.
         */
        boolean protectSocket(Socket socket);
    }

    /** Config text is Base64 of UTF-8 JSON. */
    public static String decode(String encoded) {
        // DEFAULT accepts line breaks, and malformed Base64 throws IllegalArgumentException.
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** Hex SHA-256 of the app's signing certificate, "" when there is none. */
    public static String getSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first signature counts, and its 32 digest bytes give 64 lowercase hex
            // digits.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                // Formatting a byte with %02x prints its unsigned value, so -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
