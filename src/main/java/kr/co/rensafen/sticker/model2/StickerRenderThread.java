/*
 * Draws a sticker's frames into one vertical strip bitmap and writes it to the temporary movie
 * path. The first frame is also saved as a PNG to two other paths. Frames come from the given
 * FrameSource, or StickerStore.currentSource when that is null. The callback receives 1 with the
 * frame index and bitmap for each frame, 0 on success, and -1 on failure. Once the frame loop is
 * entered, the source is released at most once.
 */
package kr.co.rensafen.sticker.model2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

class StickerRenderThread extends Thread {
    private final Bitmap.CompressFormat format;
    private final ResultCallback callback;
    private final StickerStore.FrameSource source;

    StickerRenderThread(StickerStore.FrameSource source, ResultCallback callback, Bitmap.CompressFormat format) {
        this.source = source;
        this.callback = callback;
        this.format = format;
    }

    @Override
    public void run() {
        // Falls back to the shared current source when none was passed; with neither, the thread
        // ends without calling the callback.
        StickerStore.FrameSource source = StickerStore.currentSource;
        if (this.source != null) {
            source = this.source;
        }
        if (source == null) {
            return;
        }
        int frames = source.getCount();
        File xif = new File(StickerStore.rootDir);
        if (!xif.exists()) {
            xif.mkdirs();
        }

        int width = DefSelfSticker.STICKER_SIZE;
        // The strip is one sticker wide and one sticker tall per frame; for example, 3 frames at
        // size S give an S by 3S bitmap.
        int height = DefSelfSticker.STICKER_SIZE * frames;
        // Zero frames reports -1 before any bitmap is allocated.
        if (frames == 0) {
            callback.onResult(-1, 0, null);
            return;
        }

        Bitmap dst = null;

        try {
            dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            FileManager.clearAllFileCache();
            System.gc();
            e.printStackTrace();
            MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.outofmemory), Toast.LENGTH_LONG);
            callback.onResult(-1, 0, null);
            return;
        }

        if (dst == null) {
            callback.onResult(-1, 0, null);
            return;
        }

        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint();
        Rect srcRect = new Rect();
        Rect dstRect = new Rect();
        dstRect.left = 0;
        // The destination column is fixed from x 0 to the sticker size; only top and bottom move
        // for each frame.
        dstRect.right = DefSelfSticker.STICKER_SIZE;
        boolean released = false;
        try {
            for (int i = 0; i < frames; i++) {
                long ll = System.currentTimeMillis();
                Bitmap bitmap = source.nextBitmap();
                DebugLog.warn("sticker", "bitmap create time : " + (System.currentTimeMillis() - ll));
                // Fills srcRect for this bitmap; drawBitmap then scales that region into the
                // frame's slot.
                StickerStore.computeCropRect(srcRect, bitmap);
                // Frame i fills rows i*S to (i+1)*S; for example, frame 2 at size 240 gets rows
                // 480 to 720.
                dstRect.top = i * DefSelfSticker.STICKER_SIZE;
                dstRect.bottom = (i + 1) * DefSelfSticker.STICKER_SIZE;

                // report progress
                if (callback != null) {
                    // Progress is reported before the frame is drawn and recycled, so the callback
                    // must not use the bitmap after returning.
                    callback.onResult(1, i, bitmap);
                }

                // Only the first frame is also saved, scaled to the sticker size, as a PNG at both
                // the first-frame and thumbnail paths.
                if (i == 0) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, DefSelfSticker.STICKER_SIZE, DefSelfSticker.STICKER_SIZE, true);
                    FileOutputStream fos1 = new FileOutputStream(StickerStore.firstMoviePath);
                    FileOutputStream fos2 = null;
                    try {
                        fos2 = new FileOutputStream(StickerStore.thumbMoviePath);
                        scaled.compress(Bitmap.CompressFormat.PNG, 100, fos1);
                        scaled.compress(Bitmap.CompressFormat.PNG, 100, fos2);
                        // createScaledBitmap can return the same bitmap when no scaling is needed,
                        // so it is recycled only when it is a separate copy; the original is still
                        // drawn below.
                        if (scaled != bitmap) {
                            scaled.recycle();
                        }
                    } finally {
                        // The nested finally still closes fos2 when closing fos1 throws.
                        try {
                            fos1.close();
                        } finally {
                            if (fos2 != null) {
                                fos2.close();
                            }
                        }
                    }
                }

                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                // Frees each frame right after drawing, before the next one is read.
                bitmap.recycle();
            }
            String path = StickerStore.tmpMoviePath;
            FileOutputStream fos = new FileOutputStream(path);
            try {
                // Written at quality 100 in the constructor's format; the strip is recycled even
                // if writing fails.
                dst.compress(format, 100, fos);
                fos.flush();
            } finally {
                dst.recycle();
                fos.close();
            }
            // The source is released here on success and in the handlers below on failure.
            released = true;
            source.release();
            if (callback != null) {
                callback.onResult(0, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The flag prevents a second release when the failure comes after the success-path
            // release, such as from the final callback.
            if (!released) {
                source.release();
            }
            if (callback != null) {
                callback.onResult(-1, 0, null);
            }
        } catch (OutOfMemoryError e) {
            if (!released) {
                source.release();
            }
            FileManager.clearAllFileCache();
            System.gc();
            e.printStackTrace();
            MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.outofmemory), Toast.LENGTH_LONG);
            callback.onResult(-1, 0, null);
        }
    }
}
