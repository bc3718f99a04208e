/*
 * Finishes image editing by sending the edited files back to the caller. It copies the launching
 * extras with "send" set, saves each saved name through the current CropFragment unless forcedCrop
 * is set, and returns three parallel name arrays with RESULT_OK. It also posts the activity to its
 * handler, then finishes.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

import kr.co.rensafen.DebugLog;

class SendFilesRunnable implements Runnable {
    final ImageEditActivity activity;

    SendFilesRunnable(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The do-while(false) block lets a null fragment break out, which leaves no result set and
        // the activity still open.
        do {
            Bundle bundle = this.activity.getIntent().getExtras();
            bundle.putBoolean("send", true);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            CropFragment fragment = this.activity.getCurrentFragment();
            if (fragment == null) {
                break;
            }
            // uploadNames becomes "fileNames" and fileNames becomes "ofn" in the result, so the
            // extra keys do not match the field names.
            String[] uploadNameArray = (String[]) this.activity.uploadNames.toArray(new String[this.activity.uploadNames.size()]);
            String[] originalNameArray = (String[]) this.activity.fileNames.toArray(new String[this.activity.fileNames.size()]);
            ArrayList<String> filePathList = new ArrayList<>();
            int i = 0;
            while (i < this.activity.savedNames.size()) {
                // Each path is added before its save, and with forcedCrop set no image is saved,
                // only listed.
                filePathList.add((String) this.activity.savedNames.get(i));
                if (!this.activity.forcedCrop) {
                    if (this.activity.getCurrentFragment() != null) {
                        // One failed save cancels the whole send: RESULT_CANCELED is set and the
                        // activity finishes before any paths are returned.
                        if (!fragment.saveImage((String) this.activity.savedNames.get(i))) {
                            this.activity.setResult(Activity.RESULT_CANCELED);
                            this.activity.finish();
                            return;
                        }
                    } else {
                        // If the fragment has gone away mid-loop, this name is logged and still
                        // listed without being saved.
                        DebugLog.error("hatti.image.send", "fragment is null..");
                    }
                }
                i++;
            }
            intent.putExtra("filePaths", (String[]) filePathList.toArray(new String[filePathList.size()]));
            intent.putExtra("fileNames", uploadNameArray);
            intent.putExtra("ofn", originalNameArray);
            // The handler message carries the activity itself as obj.
            this.activity.setResult(Activity.RESULT_OK, intent);
            Message message = Message.obtain();
            // obj carries the activity itself, not the intent or the file list.
            message.obj = this.activity;
            this.activity.handler.sendMessage(message);
            // finish runs after the message is queued, so handling happens after this runnable
            // returns.
            this.activity.finish();
        } while (false);
    }
}
