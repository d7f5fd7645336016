package app.vpn.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import renz.javacodez.vpn.service.InjectorService;
import renz.javacodez.vpn.service.SSHTunnelService;

import app.model.LogEntry;

import app.vpn.AppInfo;

import app.crypto.StringDecryptor;

import injector.ShutdownTask;

/**
 * Base activity that binds to an SSH tunnel service and an injector service through two
 * ServiceConnections. It loads a JSON config and stops both services on demand. The tunnel
 * connection registers the activity as the service's listener and ready listener, then calls the
 * onTunnelServiceReady hook. The config comes from a zip entry in the app files directory when
 * that file exists, otherwise from a built-in string, and passes through AppInfo.decode before
 * JSON parsing.
 */
public abstract class BaseVpnActivity extends AppCompatActivity
        implements SSHTunnelService.ServiceListener,
        SSHTunnelService.TunnelReadyListener {

    public SSHTunnelService tunnelService;
    public InjectorService injectorService;

    /**
     * injectorService is null until bound and again after disconnect, which is why stopVpn checks
     * it.
     */
    public ServiceConnection injectorConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName n, IBinder b) {
            injectorService = ((InjectorService.LocalBinder) b).getService();
        }
        @Override public void onServiceDisconnected(ComponentName n) {
            injectorService = null;
        }
    };
    public ServiceConnection tunnelConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName n, IBinder b) {
            tunnelService = ((SSHTunnelService.LocalBinder) b).getService();
            // Listeners are set before onTunnelServiceReady, so subclass code in the hook already
            // receives callbacks.
            tunnelService.listener = BaseVpnActivity.this;
            tunnelService.readyListener = BaseVpnActivity.this;
            onTunnelServiceReady();
        }
        @Override public void onServiceDisconnected(ComponentName n) {
            tunnelService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onTunnelServiceReady() {}
    @Override public void onTunnelReady() {}
    @Override public void onLogEntry(LogEntry entry) {}
    @Override public void onStatusChanged(int status) {}

    public JSONObject loadConfig() {
        File encFile = new File(getFilesDir(), StringDecryptor.decrypt(-91267810708614L));
        try {
            String jsonStr;
            // The zip file in the files directory takes precedence over the built-in string.
            if (encFile.exists()) {
                ZipFile zipFile = new ZipFile(encFile);
                ZipInputStream zis = zipFile.getInputStream(
                        zipFile.getFileHeader(StringDecryptor.decrypt(-91319350316166L)));
                StringBuilder sb = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(zis));
                    char[] buf = new char[1024];
                    int n;
                    // Reads in 1024-char chunks until read returns -1. Read errors are swallowed,
                    // so partially read text still goes to decoding.
                    while ((n = br.read(buf, 0, 1024)) > 0)
                        sb.append(buf, 0, n);
                } catch (Exception ignored) {}
                zis.close();
                zipFile.close();
                jsonStr = AppInfo.decode(sb.toString());
            } else {
                jsonStr = AppInfo.decode(StringDecryptor.decrypt(-91345120119942L));
            }
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray getServerList() {
        try {
            // A null config throws inside the try and is turned into a null result.
            return loadConfig().getJSONArray(StringDecryptor.decrypt(-140466661084294L));
        } catch (Exception e) { return null; }
    }

    public void stopVpn() {
        // The injector is shut down only when the static running flag is set and the service is
        // bound.
        if (InjectorService.running && injectorService != null) {
            InjectorService injector = injectorService;
            // The static flag is cleared before the ShutdownTask starts on its own thread and the
            // service stops itself.
            InjectorService.running = false;
            injector.log(StringDecryptor.decrypt(-74109416361094L));
            injector.status = 0;
            new Thread(new ShutdownTask(injector)).start();
            injector.stopForeground(true);
            injector.stopSelf();
        }
        // The tunnel is stopped independently of whether the injector was running.
        if (tunnelService != null) {
            tunnelService.stopTunnel();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
