/*
 * Runnable that, when run, asks the binder's service to answer the call with the stored id.
 */
package kr.co.cymetor.sora.service;

class AnswerCallTask implements Runnable {
    final ServiceBinder proxy;
    
    private final int callId;

    AnswerCallTask(ServiceBinder proxy, int callId) {
        this.proxy = proxy;
        this.callId = callId;
    }

    @Override
    public void run() {
        proxy.service.answerCall(callId);
    }
}
