/*
 * Fetches a JSON notice over HTTP in the background and reports an on/off flag and a message to a
 * callback on the main thread. doInBackground reads the whole response body from the URL passed as
 * its first parameter, returning null on any failure. onPostExecute looks for a boolean under the
 * string resource a7 first, then under the package name, and passes it to listener with the
 * Message field.
 */
package app.vpn;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import myvpn.xjtunnelv2.ph.R;

import org.json.JSONObject;

public class StatusFetchTask extends AsyncTask<String, String, String> {

    // The system property status.url points the notice at another server (tests and local runs).
    public static final String STATUS_URL = System.getProperty("status.url", new String(new byte[] { 104, 116, 116, 112, 115, 58, 47, 47, 112, 97, 115, 116, 101,
            98, 105, 110, 46, 99, 111, 109, 47, 114, 97, 119, 47, 76, 68, 69, 110, 112, 122, 85, 50 }));

    /**
     * Called inside the try in onPostExecute, so if it is never assigned the result is silently
     * dropped.
     */
    public StatusCallback listener;
    public Context context;

    public interface StatusCallback {
        void onStatus(boolean status, String message);
    }

    public StatusFetchTask(Context ctx) {
        this.context = ctx;
    }

    @Override
    public String doInBackground(String... params) {
        String resultText = null;
        try {
            // params[0] must be the URL; calling with no parameters throws here, is caught, and
            // yields null.
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.connect();
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            char[] buf = new char[1024];
            int cnt;
            // read returns -1 at end of stream, which ends the loop; the body is built up in
            // chunks of at most 1024 chars.
            while ((cnt = reader.read(buf)) > 0) {
                sb.append(buf, 0, cnt);
            }
            reader.close();
            connection.disconnect();
            resultText = sb.toString();
        } catch (Exception e) {
        }
        return resultText;
    }

    @Override
    public void onPostExecute(String response) {
        if (response != null) {
            String fetchKey = context.getString(R.string.a7);
            String packageName = context.getPackageName();
            try {
                JSONObject rootObj = new JSONObject(response);
                // If both keys exist the resource key wins; if neither exists no callback is made.
                // A non-boolean value or missing Message throws and is swallowed, so no callback
                // then either.
                if (rootObj.has(fetchKey)) {
                    boolean enabled = rootObj.getBoolean(fetchKey);
                    String message = rootObj.getString("Message");
                    listener.onStatus(enabled, message);
                } else if (rootObj.has(packageName)) {
                    boolean enabled = rootObj.getBoolean(packageName);
                    String message = rootObj.getString("Message");
                    listener.onStatus(enabled, message);
                }
            } catch (Exception e) {
            }
        }
        super.onPostExecute(response);
    }
}
