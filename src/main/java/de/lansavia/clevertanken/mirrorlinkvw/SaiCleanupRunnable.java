package de.lansavia.clevertanken.mirrorlinkvw;

import de.tellero.sai.client.SAIClient;

/**
 * Shuts the SAI client of a {@link ConnectionService} down: connection, worker threads and
 * listeners.
 */
class SaiCleanupRunnable implements Runnable {

    private final ConnectionService service;

    SaiCleanupRunnable(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        SAIClient client = service.getSaiClient();
        if (client != null) {
            client.shutdown();
        }
    }
}
