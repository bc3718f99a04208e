/*
 * Sends a request through the chat job queue and waits on the driver's shared password queue. It
 * then tells the engine handler the result: message 1 on success, message 2 on failure.
 */
package kr.co.rensafen.library.voip;

import java.util.concurrent.TimeUnit;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ChatJobQueue;

/**
 * 비밀번호 가져오기.
 * 
 */
class PasswordFetcher implements Runnable {

    final SoraEngineDriver engine;

    PasswordFetcher(SoraEngineDriver driver) {
        engine = driver;
    }

    @Override
    public void run() {
        ChatJobQueue.sendCommand("!:a");

        String strPassword = "";
        try {
            // poll returns null after 10 seconds with no entry, and an interrupt leaves the empty
            // string; both count as failure below, like an empty reply.
            strPassword = SoraEngineDriver.passwordQueue.poll(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            if (SoraEngineDriver.DEBUG) {
                DebugLog.debug(SoraEngineDriver.TAG, "MVOIP password interrupted");
            }
        }

        // Only whether a password arrived is logged, never its value.
        DebugLog.debug(SoraEngineDriver.TAG, "strPassword received : " + (strPassword != null && !strPassword.equals("")));

        if (strPassword == null || strPassword.equals("")) {
            DebugLog.error(SoraEngineDriver.TAG, "GETPASSWORD_FAILED");
            engine.engineHandler.sendEmptyMessage(2);
        } else {
            DebugLog.info(SoraEngineDriver.TAG, "GETPASSWORD_SUCCESS");
            engine.engineHandler.sendEmptyMessage(1);
        }
    }
}
