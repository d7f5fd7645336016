/*
 * Wraps the app's default SharedPreferences, with typed getters and setters for connection
 * settings. Each key, and each string default, is produced at call time by
 * StringDecryptor.decrypt. getInstance keeps the first instance in a static field, so later calls
 * reuse the context given first. Setters go through a single shared Editor and call apply.
 */
package app.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.crypto.StringDecryptor;

public class PrefsManager {

    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    public static PrefsManager instance;

    static {
        StringDecryptor.decrypt(-3190916369542L);
    }

    public PrefsManager(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is kept for the object's whole life, so each apply also writes anything else
        // still pending on it.
        editor = settings.edit();
    }

    public static PrefsManager getInstance(Context context) {
        // Lazy creation: the first caller's context is held, and contexts passed later are
        // ignored.
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }
    
    public static int sessionCount = 0;

    /** Port of the local injector (InjectorService) that the SSH connection goes through. */
    public static int proxyPort = 8989;

    /** The tunnel type that MainActivity writes for the chosen config. */
    public int getConnectionMode() {
        return settings.getInt(StringDecryptor.decrypt(-2211663826054L), 0);
    }

    /** The server name (SNI) that setServerName writes. */
    public String getAltHost() {
        return settings.getString(StringDecryptor.decrypt(-2495131667590L), "");
    }
    
    // one mask character for every character of the input
    public static String mask(String text) {
        // An empty input gives an empty string; a null input throws at length().
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            b.append(StringDecryptor.decrypt(-2744239770758L));
        }
        return b.toString();
    }

    public boolean isConnected() {
        return settings.getBoolean(StringDecryptor.decrypt(-3032002579590L), false);
    }

    public String getUsername() {
        // When the key is absent the getter returns the second decrypted value as its default.
        return settings.getString(StringDecryptor.decrypt(-1576008666246L), StringDecryptor.decrypt(-1614663371910L));
    }

    public String getPassword() {
        return settings.getString(StringDecryptor.decrypt(-1679087881350L), StringDecryptor.decrypt(-1726332521606L));
    }

    public String getServerAddress() {
        return settings.getString(StringDecryptor.decrypt(-1322605595782L), StringDecryptor.decrypt(-1361260301446L));
    }

    public String getProfileName() {
        return settings.getString(StringDecryptor.decrypt(-665475599494L), StringDecryptor.decrypt(-755669912710L));
    }

    public int getLastServerIndex() {
        return settings.getInt(StringDecryptor.decrypt(-2160124218502L), 0);
    }

    public String getServerUuid() {
        return settings.getString(StringDecryptor.decrypt(-1533058993286L), StringDecryptor.decrypt(-1571713698950L));
    }

    public void setAutoConnect(boolean flag) {
        // apply writes to disk in the background, but getters on the same preferences see the new
        // value at once.
        editor.putBoolean(StringDecryptor.decrypt(-2950398200966L), flag).apply();
    }

    public void setServerName(String name) {
        editor.putString(StringDecryptor.decrypt(-2495131667590L), name).apply();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
