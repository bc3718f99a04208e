/*
 * Lazily created singleton that starts a background reconnect through SocketManager, but only when
 * SessionManager reports the network as available. Otherwise it resets the reconnect duration.
 * Each call drops any earlier reconnect thread and starts a fresh one with the new force flag.
 * Both methods are synchronized, so two calls cannot start threads at the same moment.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.socket.SocketManager;
import kr.co.rensafen.client.api.SessionManager;

public class ReconnectManager {
    private static ReconnectManager instance = null;
    private ReconnectThread reconnectThread = null;

    public static synchronized ReconnectManager getInstance() {
        if (instance == null) {
            instance = new ReconnectManager();
        }
        return instance;
    }

    public synchronized void reconnect(boolean force) {
        if (SessionManager.isAvailableToNetwork()) {
            DebugLog.error("ThreadReconnect", "reconnect");
            if (reconnectThread == null) {
                reconnectThread = new ReconnectThread(force);
                reconnectThread.setName("ThreadReconnect-" + reconnectThread.getId());
                reconnectThread.start();
            } else {
                try {
                    // interrupt only sets the old thread's flag, so that thread keeps running
                    // unless SocketManager.reconnect checks the flag. Its reference is dropped
                    // either way.
                    reconnectThread.interrupt();
                } catch (Exception ex) {
                } finally {
                    reconnectThread = null;
                }

                reconnectThread = new ReconnectThread(force);
                reconnectThread.setName("ThreadReconnect-" + reconnectThread.getId());
                reconnectThread.start();
            }
        } else {
            DebugLog.error("ThreadReconnect", "not reconnect");
            SessionManager.resetReconnectDuration();
        }
    }

    class ReconnectThread extends Thread {
        private boolean forceReconnect = false;

        public ReconnectThread(boolean force) {
            forceReconnect = force;
        }

        @Override
        public void run() {
            // No Runnable was passed to this thread, so super.run does nothing.
            super.run();

            DebugLog.logToFile("ThreadReconnect", "force :: " + forceReconnect);
            SocketManager.reconnect(forceReconnect);
        }
    }
}
