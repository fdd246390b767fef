package de.lansavia.clevertanken.mirrorlinkvw;

import de.tellero.sai.client.SAIClient;

/**
 * Closes the SAI connection of a {@link ConnectionService}, if there is one.
 */
class SaiDisconnectRunnable implements Runnable {

    private final ConnectionService service;

    SaiDisconnectRunnable(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        SAIClient client = service.getSaiClient();
        if (client != null && client.isConnected()) {
            client.disconnect();
        }
    }
}
