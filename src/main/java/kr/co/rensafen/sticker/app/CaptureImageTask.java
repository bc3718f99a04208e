/*
 * Background task that turns the recorded frame sequence into JPEG files, building the sequence
 * source from the preview's camera angle, and records in saved whether that worked.
 */
package kr.co.rensafen.sticker.app;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.sticker.model2.StickerStore;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

class CaptureImageTask extends AsyncTask<Void, Void, Void> {
    final TestMovieStickerMaker maker;

    boolean saved = false;

    CaptureImageTask(TestMovieStickerMaker maker) {
        this.maker = maker;
    }

    /**
     * Runs off the UI thread; saved is true only if building and saving the sequence both return
     * without throwing.
     */
    protected Void doInBackground(Void[] params) {
        try {
            int angle = this.maker.preview.getCameraAngle();
            StickerStore.saveSequence(Bitmap.CompressFormat.JPEG, StickerStore.createSequenceSource(angle, false, null));
            this.saved = true;
            return null;
        } catch (Exception e) {
            this.saved = false;
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            FileManager.clearAllFileCache();
            System.gc();
            e.printStackTrace();
            this.saved = false;
            MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.outofmemory), Toast.LENGTH_LONG);
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
