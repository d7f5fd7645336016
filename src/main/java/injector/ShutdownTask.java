/*
 * Stops an InjectorService by closing its listening socket and then each socket it still tracks.
 */
package injector;

import java.io.IOException;
import java.net.Socket;

import renz.javacodez.vpn.service.InjectorService;

/** Stops the injector: closes its listening socket and every connection it carries. */
public class ShutdownTask implements Runnable {

    public final InjectorService injector;

    public ShutdownTask(InjectorService injector) {
        this.injector = injector;
    }

    @Override
    public void run() {
        try {
            // The listener is null until onStartCommand has bound it, and closing it makes the
            // blocked accept() throw, which ends acceptClients.
            if (injector.serverSocket != null) {
                injector.serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        // close() removes entries while this loop runs, which is allowed because sockets is a
        // CopyOnWriteArrayList and the loop walks a snapshot.
        for (Socket socket : injector.sockets) {
            injector.close(socket);
        }
    }
}
