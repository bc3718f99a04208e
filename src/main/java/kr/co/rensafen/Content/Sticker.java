/*
 * Describes one sticker by its base directory, name and image file, and derives the thumbnail file
 * name and a key from them. The load and scale methods read bitmaps from disk synchronously and
 * warn when called on the UI thread. The ImageView loaders use FileManager's bitmap cache when it
 * already holds the file and otherwise hand the work to ImageLoaderThread. downloadTo fetches the
 * image or the thumbnail through ThreadDownloadManager, joining any download already running for
 * the same file name. setBaseDir must come before setName, because the key is cut from the name by
 * the base directory's length.
 */
package kr.co.rensafen.Content;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class Sticker implements StickerSource {

    private String key;

    private String name;

    private String imageName;

    private String thumbnailName;

    private String baseDir;

    private int type;

    /**
     * baseDir is left null here, so equals reports false until it is set.
     */
    public Sticker() {
		this.key = "";
        this.name = "";
        this.imageName = "";
        this.thumbnailName = "";
    }

    @Override
    public boolean equals(Object obj) {
        boolean retValue = false;
        if (obj instanceof Sticker) {
            Sticker sticker = (Sticker) obj;
            // Two stickers are equal when image file and base directory match; name only has to be
            // non-null.
            if (name != null && baseDir != null && imageName.equals(sticker.imageName) && baseDir.equals(sticker.baseDir)) {
                retValue = true;
            }
        }
        return retValue;
    }

    /** 비트맵을 직접 돌려줍니다. 비/동기 로직을 거치지 않습니다. */
    public Bitmap loadImageBitmap() {
        Bitmap bitmap = null;
        // On the UI thread this only logs a warning; the disk read still runs there.
        checkNotMainThread();

        if (imageName != null && !imageName.equals("")) {
            // An empty or unloadable image name yields null.
            Bitmap loadedBitmap = FileManager.loadFromDirectory(imageName, baseDir);
            if (loadedBitmap != null) {
                bitmap = loadedBitmap;
            }
        }
        return bitmap;
    }

    public Bitmap getScaledImage(int width, int height) {
        checkNotMainThread();
        Bitmap retBitmap = null;
        Bitmap destBitmap = null;
        if ((destBitmap = loadImageBitmap()) != null) {
            retBitmap = Bitmap.createScaledBitmap(destBitmap, width, height, true);
            // createScaledBitmap may return the same bitmap at equal size, so the source is
            // recycled only when scaling produced a new one.
            if (retBitmap != destBitmap) {
                destBitmap.recycle();
            }
        }
        return retBitmap;
    }

    @Override
    public Bitmap getThumbnail() {
        checkNotMainThread();

        if (thumbnailName != null && !thumbnailName.equals("")) {
            // Thumbnails come from the alternate directory rather than the one used for full
            // images.
            Bitmap loadedBitmap = FileManager.loadFromAltDirectory(thumbnailName, baseDir);
            if (loadedBitmap != null) {
                return loadedBitmap;
            }
        }

        return null;
    }

    public Bitmap getScaledThumbnail(int width, int height) {
        checkNotMainThread();
        Bitmap retBitmap = null;
        Bitmap destBitmap = null;
        if ((destBitmap = getThumbnail()) != null) {
            retBitmap = Bitmap.createScaledBitmap(destBitmap, width, height, true);
            if (retBitmap != destBitmap) {
                destBitmap.recycle();
            }
        }
        return retBitmap;
    }

    /**
     * 메시지 ID 로 이미지를 불러옵니다
     */
    public void loadImageWithId(ImageView imageView, long messageId, ResultCallback listener) {
        loadImageForMessageId(imageView, null, messageId, listener);
    }

    public void loadImageForMessage(ImageView imageView, DataMessage message, ResultCallback listener) {
        loadImageForMessageId(imageView, message, -1, listener);
    }

    /**
     * 실제 로직을 처리하는 메소드 입니다.
     */
    public void loadImageForMessageId(ImageView imageView, DataMessage message, long messageId, ResultCallback listener) {
        // Tags the view with this sticker; a second tag, tag_key_sticker, holds the message id the
        // view last requested.
        imageView.setTag(this);
        if (message != null) {
            messageId = message.getId();
        } else if (messageId == -1) {
            messageId = -1;
        }
        // If a reused view was waiting on a different message, the pending load job for that
        // message is cancelled so a stale image cannot land in it. The job is keyed by the old id
        // as a string; e.g. a view tagged 41 that is now asked for 42 drops job "41".
        Object tagCache = imageView.getTag(R.id.tag_key_sticker);
        if (tagCache != null && messageId != -1) {
            long cacheId = (Long) tagCache;
            if (cacheId != -1 && cacheId != messageId) {
                String mapping = String.valueOf(cacheId);
                if (ImageLoaderThread.hasJob(mapping)) {
                    ImageLoaderThread.removeJob(mapping);
                }
            }
        }
        imageView.setTag(R.id.tag_key_sticker, messageId);
        // A cached image is set at once and the listener gets code 0 synchronously; otherwise the
        // load is queued.
        if (isImageCached()) {
            imageView.setImageBitmap(FileManager.getBitmapCache().get(imageName));
            if (listener != null) {
                listener.onResult(0, this, null);
            }
        } else {
            ImageLoaderThread.loadContentImage(this, imageView, messageId, message, listener);
        }
    }

    @Override
    public void loadThumbnailDefault(ImageView imageView, ResultCallback listener) {
        loadThumbnail(imageView, -1, listener);
    }

    @Override
    public void loadThumbnail(ImageView imageView, int index, ResultCallback listener) {
        imageView.setTag(this);
        // Same cache-or-queue pattern as for full images, keyed by the thumbnail file name;
        // loadThumbnailDefault passes index -1.
        if (isThumbnailCached()) {
            imageView.setImageBitmap(FileManager.getBitmapCache().get(thumbnailName));
            if (listener != null) {
                listener.onResult(0, this, null);
            }
        } else {
            ImageLoaderThread.loadContentImageAt(this, imageView, index, listener);
        }
    }

    private void checkNotMainThread() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DebugLog.warn(Sticker.class.getName(), "해당 메서드는 UI Thread 에서의 사용을 자제해야 합니다");
        }
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public void setName(String name) {
		// baseDir must already be set, and the cut is by length only; e.g. base /s/pack and name
		// /s/pack/a.png give key /a.png.
		this.name = name;
		// key 는 name 에서 baseDir 부분을 뺀 나머지 경로
		key = this.name.substring(baseDir.length());
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;

        // Two legacy file name parts are rewritten to their current ones, the reverse of
        // StickerNameMapper; only the first matching rule applies.
        if (this.imageName.contains("sticker_tictoc1")) {
            this.imageName = this.imageName.replace("sticker_tictoc1", "monster");
        } else if (this.imageName.contains("sticker_tictoc2")) {
            this.imageName = this.imageName.replace("sticker_tictoc2", "inza");
        }

        // GIF thumbnails are PNGs, so cat.gif gives T_cat.png, while other names keep their
        // extension, so cat.png gives T_cat.png.
        if (this.imageName.endsWith(".gif")) {
            String nickname = this.imageName.substring(0, this.imageName.length() - 4);
            this.thumbnailName = "T_" + nickname + ".png";
        } else {
            this.thumbnailName = "T_" + this.imageName;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeFromName(String name) {
        // Null names and names under four characters leave type unchanged; otherwise .gif gives 1
        // and anything else 0.
        if (name != null && name.length() >= 4) {
            if(name.endsWith(".gif")) {
                type = 1;
            } else {
                type = 0;
            }
        }
    }

    @Override
    public String getBaseDir() {
        return baseDir;
    }

    @Override
    public String getName() {
        return this.name;
    }

	public String getKey(){
		return key;
	}

    @Override
    public String getImageName() {
        return this.imageName;
    }

    public String getThumbnailName() {
        return this.thumbnailName;
    }

	@Override
    public int getType() {
        return this.type;
    }

    public boolean isThumbnailFileExists() {
        // Checks the thumbnail directory, the same one downloadTo writes thumbnails to.
        String filePath = StorageDirectories.getStickerTDirectory(baseDir) + thumbnailName;
        File file = new File(filePath);
        return file.exists();
    }

    public boolean isImageCached() {
        return FileManager.getBitmapCache().isLoaded(imageName);
    }

    public boolean isThumbnailCached() {
        return FileManager.getBitmapCache().isLoaded(thumbnailName);
    }

    /**
     * 스티커 콘텐츠 다운로드를 처리합니다.
     */
    public void downloadTo(MessageStateCallback manager, boolean thumbnail) {
        String fileName = "";
        String filePath = "";
        if (thumbnail) {
            fileName = thumbnailName;
            filePath = StorageDirectories.getStickerTDirectory(baseDir);
        } else {
            fileName = imageName;
            filePath = StorageDirectories.getStickerDirectory(baseDir);
        }
        // If a download for the same file name is already running, this manager is attached to it
        // instead of starting a second transfer; thumbnails attach it as an observer and full
        // images as a listener.
        if (ThreadDownloadManager.isRunning(fileName) && ThreadDownloadManager.getDownloadJob(fileName).getItem() != null) {
            if (thumbnail) {
                ThreadDownloadManager.getDownloadJob(fileName).getItem().addObserver(manager);
            } else {
                ThreadDownloadManager.getDownloadJob(fileName).getItem().addListener(manager);
            }
        } else {
            TransferItem dataItem = new TransferItem();
            dataItem.status = 2;
            dataItem.fileName = fileName;
            dataItem.content = this;
            dataItem.filePath = filePath + fileName;
            // The request line names the file; e.g. cat.gif gives g:cat.gif:0 followed by CRLF.
            dataItem.address = String.format("g:%s:0\r\n", fileName);
            dataItem.type = 9;
            dataItem.addListener(manager);
            ThreadDownloadManager.receiveFile(dataItem);
        }
    }

	@Override
	public String getPath() {
		return getBaseDir() + "/" + getName();
	}
}
