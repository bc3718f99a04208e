/*
 * Forwards RecordUtils.RecordListener events to a ResultCallback as codes: start 0, finished 1
 * with the item, stop 2, amplitude 3 with the value, exception 4, error 5. The callback is called
 * without a null check.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.social.controller.ResultCallback;

class ResultCallbackAdapter implements RecordUtils.RecordListener {
    private final ResultCallback callback;

    ResultCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRecordStart() {
        callback.onResult(0, null, null);
    }

    @Override
    public void onRecordFinished(TransferItem item) {
        callback.onResult(1, item, null);
    }

    @Override
    public void onRecordStop() {
        callback.onResult(2, null, null);
    }

    @Override
    public void onAmplitude(double amplitude) {
        callback.onResult(3, amplitude, null);
    }

    @Override
    public void onException(Exception e) {
        callback.onResult(4, e, null);
    }

    @Override
    public void onError(Error e) {
        callback.onResult(5, e, null);
    }
}
