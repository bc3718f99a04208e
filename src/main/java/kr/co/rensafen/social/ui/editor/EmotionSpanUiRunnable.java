/*
 * Puts the background-spanned text into the post editor and closes the wait dialog.
 */
package kr.co.rensafen.social.ui.editor;

import android.text.Editable;

class EmotionSpanUiRunnable implements Runnable {

    private final Editable text;
    
    private final EmotionSpanRunnable worker;

    EmotionSpanUiRunnable(EmotionSpanRunnable worker, Editable text) {
        this.worker = worker;
        this.text = text;
    }
    
    @Override
    public void run() {
        worker.watcher.activity.contentEditText.setText(text);
        // The watcher is re-attached only after setText, so the replacement text does not start
        // another span pass.
        worker.watcher.activity.contentEditText.addTextChangedListener(worker.watcher.activity.contentTextWatcher);
        worker.watcher.activity.waitDialog.dismiss();
    }

}
