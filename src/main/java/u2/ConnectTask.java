package u2;

import renz.javacodez.vpn.service.SSHTunnelService;

/**
 * Connects the tunnel on the thread that runs it.
 */
public class ConnectTask implements Runnable {
    private final SSHTunnelService service;

    public ConnectTask(SSHTunnelService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.connectWithRetries();
    }
}
