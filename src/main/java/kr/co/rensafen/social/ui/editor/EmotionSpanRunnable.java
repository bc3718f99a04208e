/*
 * Applies emoticon spans, on a background thread, to a copy of the editor text over the last
 * recorded change range. The copy goes back to the UI thread only while the wait dialog is still
 * showing.
 */
package kr.co.rensafen.social.ui.editor;

import android.text.Editable;

import kr.co.rensafen.emoticon.EmoticonManager;

class EmotionSpanRunnable implements Runnable {

    final PostTextWatcher watcher;

    private final Editable text;

    EmotionSpanRunnable(PostTextWatcher watcher, Editable text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public void run() {
        // Building spans on a new Editable leaves the live editor text untouched off the UI
        // thread.
        Editable updatedText = Editable.Factory.getInstance().newEditable(text);
        // changeStart and changeCount are read when the thread runs, not when this runnable was
        // created.
        EmoticonManager.getInstance().applySpansInRange(updatedText, watcher.activity.changeStart, watcher.activity.changeCount);
        if (watcher.activity.waitDialog.isShowing()) {
            watcher.activity.runOnUiThread(new EmotionSpanUiRunnable(this, updatedText));
        }
    }

}
