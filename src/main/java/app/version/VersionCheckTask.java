package app.version;

/** Version rules for the config update. */
public class VersionCheckTask {

    /** Compares dotted numeric versions part by part; a missing part counts as 0. */
    public static boolean isNewerVersion(String newer, String current) {
        String[] a = newer.trim().split("\\.");
        String[] b = current.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A non-numeric part throws NumberFormatException, and "1.0" equals "1.0.0".
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions are not newer.
        return false;
    }
}
