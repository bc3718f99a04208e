/*
 * Runnable that clears the service's VoIP-calling flag and then ends the call with the stored
 * cause.
 */
package kr.co.cymetor.sora.service;

class EndCallTask implements Runnable {
    final ServiceBinder proxy;

    
    private final int cause;

    EndCallTask(ServiceBinder proxy, int cause) {
        this.proxy = proxy;
        this.cause = cause;
    }

    @Override
    public void run() {
        proxy.service.mIsVoipCalling = false;
        proxy.service.endCall(cause);
    }
}
