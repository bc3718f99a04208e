/*
 * Shutdown task that marks the queue thread stopped through its parent, then closes the session
 * connection.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;

class LogoutTask extends ServiceStateTask {

    public LogoutTask(TaskQueueThread service) {
        super(service);
    }

    @Override
    public boolean isEnabled() {
        super.isEnabled();
        SessionManager.getConnection().close();
        return false;
    }

}
