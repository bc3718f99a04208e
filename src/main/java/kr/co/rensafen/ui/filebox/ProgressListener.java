/*
 * Callback pair that reports integer progress and then completion.
 */
package kr.co.rensafen.ui.filebox;

public interface ProgressListener {
    public void onProgress(int progress);
    public void onComplete();
}
