/*
 * Runnable whose run calls SessionManager.initSocket each time it executes, keeping the
 * application reference it was given.
 */
package kr.co.rensafen;

import kr.co.rensafen.client.api.SessionManager;

class ClientShutdownTask implements Runnable {
    final RensaFenApplication application;

    ClientShutdownTask(RensaFenApplication application) {
        this.application = application;
    }

    public void run() {
        SessionManager.initSocket();
    }
}
