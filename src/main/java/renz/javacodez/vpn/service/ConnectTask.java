package renz.javacodez.vpn.service;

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
        // Runs on whatever thread calls run(), since nothing here starts a thread.
        service.connectWithRetries();
    }
}
