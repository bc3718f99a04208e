/*
 * Keeps decoded Bitmaps in an LruCache keyed by file, thumbnail or profile name, and fills it on
 * demand for chat messages, stickers, videos and profiles. Most load methods first try to decode a
 * local file from a per-room, album, profile or temp directory and put the result under its key.
 * When that fails they usually check ThreadDownloadManager.isRunning for the key; if nothing is
 * running they build a TransferItem, attach one of this package's listeners and enqueue it. The
 * listeners hold this cache and report back through put and onTransferDone, while
 * MessageStateUpdater moves the message through its states. Callers mostly read results later
 * through get, isLoaded, getThumbnail or getLargeThumbnail.
 */
package kr.co.rensafen.ui.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaGallery;

/**
 * Also serves as MediaTransferHelper.TransferCallback, so transfers started with this cache as
 * their callback end in onTransferDone, which caches a placeholder under the job title.
 */
public class FileThumbnailCache extends LruCache<String, Bitmap> implements MediaTransferHelper.TransferCallback {
          Context context;
          /**
           * Secondary ImageCache built with a size argument of 30; clear() empties it too, but
           * only while StickerSettings.enabled is set.
           */
          private ImageCache bitmapPool;
          /**
           * maxSize goes straight to LruCache as its capacity, and the pool is created here so
           * clear() always finds it non-null.
           */
          public FileThumbnailCache(Context context, int maxSize)
          {
                         super(maxSize);
                         this.context = context;
                         this.bitmapPool = new ImageCache(30);
          }
          /**
           * Reports whether a drawable bitmap is cached under key; a hit also counts as use, so
           * LruCache.get moves the entry to the recent end of the eviction order.
           */
          public boolean isLoaded(String key)
          {
                         // TextUtils.isEmpty covers both null and "", so neither reaches get,
                         // which throws on a null key.
                         if(TextUtils.isEmpty(key))
                         {
                                        return false;
                         }
                         Bitmap b = get(key);
                         if(b!=null) {
                                        if(!b.isRecycled())
                                                       return true;
                                        else {
                                                       // A recycled bitmap can no longer be drawn, so its
                                                       // entry is dropped and the next load call decodes or
                                                       // downloads the image again.
                                                       remove(key); 
                                                       return false;
                                        }
                         }
                         return false;
          }
          /**
           * Empties this cache and, when stickers are enabled, the pool; any exception from the
           * pool is swallowed, so an error there does not escape clear() after evictAll has run.
           */
          public void clear() {
                         evictAll();
                         if(StickerSettings.enabled) {
                                        try { 
                                                       bitmapPool.clear(); 
                                        } catch(Exception exc) {}
                         }
          }
          /**
           * Loads the thumbnail for a media message and returns the bitmap it decoded, or null
           * when it only cached a placeholder or queued a download. Content state 5 caches the
           * default photo icon. Otherwise the room's image directory is tried first; a message
           * whose state is neither -2 nor 2 then gets a download, and a message in state -2 or 2
           * falls back to the media's local video, image or source files.
           */
          public Bitmap loadMessageThumbnail(String key, DataMessage dm, int height, int width, int default_default) {
                         Bitmap b = null;
                         // Side length for the square fallback decodes is the larger dimension:
                         // width 300 and height 200 give 300.
                         int maxHeight = width > height ? width : height;

                         // Only the cache is filled on this path; b stays null, so the caller gets
                         // null even though get(key) now returns the default icon.
                         if(dm.getContentState()==5) {
                                        put(key, FileManager.getDefaultPhotoIcon());
                         } else {
                                        String path = StorageDirectories.getImageUserDirectory(dm.getRoomId())+key;
                                        b = FileManager.loadDownscaledBitmap(path, height, width, default_default);
                                        if(b != null){
                                                       put(key, b);
                                        } else if(dm.getState()!=-2 && dm.getState()!=2) {
                                                       // No job is enqueued when one for this key is
                                                       // already known to ThreadDownloadManager, so
                                                       // repeated calls do not queue duplicates.
                                                       if(!ThreadDownloadManager.isRunning(key)) {
                                                                      // This cache becomes the transfer callback, and
                                                                      // content state 1 is set before the job is enqueued,
                                                                      // so it is already in place when the download thread
                                                                      // starts reporting.
                                                                      TransferItem job = MediaTransferHelper.startTransfer(dm, key, this);
                                                                      dm.setContentState(1);
                                                                      ThreadDownloadManager.enqueue(job);
                                                       }
                                        } else {
                                                       // The cast requires the message's media to be a
                                                       // DataMessageMediaGallery; any other media class
                                                       // throws ClassCastException here.
                                                       DataMessageMediaGallery media = (DataMessageMediaGallery) dm.getMedia();
                                                       String thumbId = media.getThumbId();
                                                       // Without a thumbId, the image is looked up in the
                                                       // room directory that matches the media type; if
                                                       // that yields nothing, a square bitmap is loaded
                                                       // from the media's source path.
                                                       if(org.apache.commons.lang3.StringUtils.isEmpty(thumbId)) {
                                                                      try {
                                                                                     int size = maxHeight;
                                                                                     String path2;
                                                                                     // media type 6 is kept in the video directory
                                                                                     if(media.getMediaType()==6) {
                                                                                                    path2 = StorageDirectories.getVideoUserDirectory(dm.getRoomId());
                                                                                                    b = FileManager.loadBitmapFromDir(path2, key, size, false);
                                                                                     } else {
                                                                                                    path2 = StorageDirectories.getImageUserDirectory(dm.getRoomId());
                                                                                                    b = FileManager.loadBitmapFromDir(path2, key, size, false);
                                                                                     }
                                                                                     if(b == null) {
                                                                                                    b = FileManager.loadSquareBitmap(media.getSrcPath(), size, false);
                                                                                     }
                                                                      } catch(BitmapBrokenException bbe) {}
                                                       } else {
                                                                      // With a thumbId, srcPath is split at its last '/'
                                                                      // into directory and file name: "/sd/pic/a.jpg"
                                                                      // gives "/sd/pic/" and "a.jpg". A path without '/'
                                                                      // gives "" and the whole path, since lastIndexOf
                                                                      // returns -1.
                                                                      String original = media.getSrcPath();
                                                                      if(original!=null && original.length()>0) {
                                                                                     b = FileManager.loadThumbnailWithFallback(original.substring(0, original.lastIndexOf("/")+1), original.substring(original.lastIndexOf("/")+1, original.length()), media.getMediaType(), 320, media.getThumbId(), false, 
                                                                                                                         media.getOrientation(), false);
                                                                      }
                                                       }
                                                       // Null results are never put, so a failed fallback
                                                       // leaves no entry and the next call tries again.
                                                       if(b != null) {	
                                                                      put(key, b);
                                                       }
                                        }
                         }
                         return b;
          }
          /**
           * Decodes path fitted to domain and caches it under thumbId, returning the bitmap. On
           * failure it returns null and queues a download named after thumbId with every "B_"
           * removed, so "B_42" becomes "42". thumbId must be non-null on that path, because
           * replace is called on it.
           */
          public Bitmap loadThumbnailFromPath(String path, String thumbId, int domain, QuadHolder callback) {
                         Bitmap src = null;
                         try {
                                        src = FileManager.loadBitmapFitted(path, domain, 0, true);
                         } catch(BitmapBrokenException bbe) {
                                        bbe.printStackTrace();
                         }
                         if(src != null) {
                                        put(thumbId, src);
                         } else {
                                        final String new_bufferName = thumbId.replace("B_", "");
                                        // The running check and the new job both use the stripped
                                        // name, not thumbId.
                                        if(!ThreadDownloadManager.isRunning(new_bufferName))
                                        {
                                                       // ThumbnailLoadListener runs the job's callbacks
                                                       // through ImageLoaderThread once the download
                                                       // completes; the QuadHolder is attached to the job
                                                       // just before it is enqueued.
                                                       TransferItem job = MediaTransferHelper.createTransferWithListener(path, new_bufferName, 0, new ThumbnailLoadListener(this));
                                                       job.setCallback(callback);
                                                       ThreadDownloadManager.enqueue(job);
                                        }
                         }
                         return src;
          }
          /**
           * Caches the sticker thumbnail, scaled to a square of the preview column count, and
           * hands the sticker to MessageDispatcher. When no scaled thumbnail is available yet, the
           * sticker is downloaded, and StickerLoadCallback repeats the put and dispatch on
           * completion with the same key, size, view, versionCode and callback.
           */
          public void loadContentImage(Sticker data, ImageView view, int versionCode, final ResultCallback callback) {
                         String key = data.getThumbnailName();
                         int preview_columns = StickerManager.getInstance().getPreviewColumns();
                         Bitmap base = data.getScaledThumbnail(preview_columns, preview_columns);
                         if(base != null) {
                                        put(key, base);
                                        MessageDispatcher.loadContentImage(data, view, versionCode, callback);
                         } else {
                                        data.downloadTo(ListenerFactory.createSocketHandler(new StickerLoadCallback(this, key, data, preview_columns, view, versionCode, callback)), true); 
                         }	
          }
          /**
           * Draws a sticker into view only when the view is tagged with a Sticker; any other tag
           * returns without effect. With a message, the view's tag_key_sticker value must still
           * equal the message id, otherwise the call returns, so a result for one message is not
           * drawn into a view now tagged for another.
           */
          public void loadContentIntoView(final String key, DataMessage message, final ImageView view, final long tagId, final ResultCallback callback) {
                         if(view.getTag()!=null && view.getTag() instanceof Sticker) {
                                        final Sticker data = (Sticker) view.getTag();
                                        if(message!=null&&(Long)view.getTag(R.id.tag_key_sticker)!=message.getId()) {
                                                       return;
                                        }
                                        final int preview_length = StickerManager.getInstance().getPreviewSize();
                                        if(message!=null&&message.getContentType()==15) {}
                                        // A null message, or one not in content state 5, loads the
                                        // image; content state 5 goes straight to the dispatcher
                                        // in the else branch.
                                        if(message==null || message.getContentState() != 5) {
                                                       Bitmap drawable1 = null;
                                                       drawable1 = data.getScaledImage(preview_length, preview_length);
                                                       if(drawable1 != null) {
                                                                      // The tag is checked again after decoding, and
                                                                      // nothing is cached or dispatched if it no longer
                                                                      // matches.
                                                                      if(message!=null&&(Long)view.getTag(R.id.tag_key_sticker)!=message.getId()) {
                                                                                     return;
                                                                      }
                                                                      put(key, drawable1);
                                                                      MessageDispatcher.loadContentImageByLong(data, view, tagId, callback);
                                                       } else {
                                                                      // After the download, StickerTagCallback caches the
                                                                      // image under key and redraws only if the view still
                                                                      // carries tagId.
                                                                      data.downloadTo(ListenerFactory.createSocketHandler(new StickerTagCallback(this, key, preview_length, view, tagId, data, callback)), false);
                                                       }
                                        }
                                        else
                                        {
                                                       MessageDispatcher.loadContentImageByLong(data, view, tagId, callback);
                                        }
                         }
          }
          /**
           * Loads a message bitmap from the room's video directory, fitted to height and width;
           * unlike loadMessageThumbnail it returns nothing, so callers read the result from the
           * cache. On a miss, content state 5 caches the default photo icon, state -2 or 2 tries
           * the thumbnail locally, a running job is left alone, and any other case queues a
           * download.
           */
          public void loadMessageBitmap(String key, DataMessage message, int height, int width) {
                         Bitmap b = null;
                         try {
                                        b = FileManager.loadBitmapFitted(StorageDirectories.getVideoUserDirectory(message.getRoomId())+key, height, width, false);
                         } catch(BitmapBrokenException bbe) {
                                        bbe.printStackTrace();
                         }
                         if(b != null) {
                                        put(key, b);
                         } else {
                                        if(message.getContentState()==5) {
                                                       put(key, FileManager.getDefaultPhotoIcon());
                                        }
                                        else if(message.getState()==-2 || message.getState()==2)
                                        {
                                                       DataMessageMediaGallery media = (DataMessageMediaGallery) message.getMedia();
                                                       String thumbId = media.getThumbId();
                                                       Bitmap temp;
                                                       // Without a thumbId only media type 6 is retried
                                                       // from the video directory; other types leave the
                                                       // cache unchanged.
                                                       if(thumbId==null || thumbId.length()==0) {
                                                                      try {
                                                                                     if(media.getMediaType()==6) {
                                                                                                    String path = StorageDirectories.getVideoUserDirectory(message.getRoomId());
                                                                                                    temp = FileManager.loadBitmapFitted(path+key, height, width, false);
                                                                                                    if(temp != null) {	
                                                                                                                   put(key, temp);
                                                                                                    }
                                                                                     }
                                                                      } catch(BitmapBrokenException bbe) {}
                                                       } else {
                                                                      // With a thumbId the lookup is driven by the thumbId
                                                                      // alone; directory and name are passed empty.
                                                                      temp = FileManager.loadThumbnailWithFallback("", "", media.getMediaType(), 64, media.getThumbId(), false, media.getOrientation(), true);
                                                                      if(temp != null)
                                                                                     put(key, temp);
                                                       }

                                        }
                                        else if(ThreadDownloadManager.isRunning(key)){}
                                        else {
                                                       // The job downloads into the room's video directory
                                                       // under the key itself, and ThumbnailFileListener
                                                       // reports its events through MessageStateUpdater.
                                                       TransferItem job = new TransferItem();
                                                       job.status = 0;
                                                       job.title = key;
                                                       job.filePath = StorageDirectories.getVideoUserDirectory(message.getRoomId())+job.title;
                                                       job.message = message;
                                                       // The address is the job title in a fixed format
                                                       // string ending in CRLF; loadVodThumbnail,
                                                       // loadMessageCachedThumb and loadProfileImage use
                                                       // the same format.
                                                       job.address = String.format("g:%s:0\r\n", job.title);
                                                       job.addListener(new ThumbnailFileListener(this));
                                                       // Content state 1 is set and the message update
                                                       // queued before the download is enqueued, so the
                                                       // message change is queued ahead of the transfer.
                                                       message.setContentState(1);
                                                       ChatJobQueue.enqueueMessageUpdate(message);
                                                       ThreadDownloadManager.enqueue(job);
                                        }
                         }
          }

          /**
           * Loads a video thumbnail from the room's video directory and caches it under key, or
           * queues a download when decoding fails. The file name drops every "B_" while the cache
           * key keeps it: key "B_77" reads and downloads "77" but is stored as "B_77". Because
           * replace runs on the whole path, a "B_" inside the directory part is removed as well.
           */
          public void loadVodThumbnail(final String key, String roomId, int domain, DataFileBox dataBox, QuadHolder callback) {
                         String path = StorageDirectories.getVideoUserDirectory(roomId)+key;
                         Bitmap src = null;
                         try {
                                        src = FileManager.loadBitmapFitted(path.replace("B_", ""), domain, 0, true);
                         } catch(BitmapBrokenException bbe) {
                                        bbe.printStackTrace();
                                        src = null;
                         }
                         if(src != null) {
                                        put(key, src);
                                        DebugLog.info("jdoe.tictocbox.thumb.load.vod", "from file : "+key.replace("B_", ""));
                         } else {
                                        TransferItem job = new TransferItem();
                                        job.status = 0;
                                        job.title = key.replace("B_", "");
                                        job.filePath = StorageDirectories.getVideoUserDirectory(roomId)+job.title;
                                        // The QuadHolder travels with the job, and
                                        // ThumbnailFileDownloadListener runs the job's callbacks
                                        // after completion.
                                        job.setCallback(callback);
                                        job.address = String.format("g:%s:0\r\n", job.title);
                                        job.addListener(new ThumbnailFileDownloadListener(this));
                                        ThreadDownloadManager.enqueue(job);
                         }
          }
          /**
           * Content state 5 caches the default message image. Otherwise a file decoded for the
           * room at domain is cached under key, and failing that a download into the room's map
           * directory is queued with MediaListener, unless one is already running.
           */
          public void loadMessageCachedThumb(String key, DataMessage message, int domain) {
                         if(message.getContentState()==5) {
                                        put(key, FileManager.getDefaultMessageImage());
                         } else {
                                        Bitmap src = FileManager.loadBitmapFromDirScaled(key, message.getRoomId(), domain);
                                        if(src != null) {
                                                       put(key, src);
                                        } else {
                                                       if(ThreadDownloadManager.isRunning(key)){}
                                                       else {
                                                                      TransferItem job = new TransferItem();
                                                                      job.status = 0;
                                                                      job.title = key;
                                                                      job.filePath = StorageDirectories.getMapUserDirectory(message.getRoomId())+job.title;
                                                                      job.message = message;
                                                                      job.address = String.format("g:%s:0\r\n", job.title);
                                                                      job.addListener(new MediaListener(this));
                                                                      // Content state 2 is set here, not the 1 used by the
                                                                      // other message downloads, before the update is
                                                                      // queued and the job enqueued.
                                                                      message.setContentState(2);
                                                                      ChatJobQueue.enqueueMessageUpdate(message);
                                                                      ThreadDownloadManager.enqueue(job);
                                                       }
                                        }
                         }

          }
          /**
           * Resolves an image by name. An empty key_no falls back to key, four fixed names map to
           * built-in bitmaps, and any other name is decoded from the album at thumbSize or else
           * downloaded into the profile directory. callback.start() runs on the immediate
           * successes but not for the two group names; for a queued download the callback is only
           * attached to the job.
           */
          public void loadImageByName(String key, String key_no, QuadHolder callback, int thumbSize) {
                         if(TextUtils.isEmpty(key_no)) 
                                        key_no = key;
                         if(key_no.equals("thumbnail_default_80"))
                         {
                                        put("thumbnail_default_80", FileManager.getDefaultThumbnail());
                                        // Besides caching the default, this name also asks
                                        // MessageDispatcher to reload the message list.
                                        MessageDispatcher.requestMessageList();
                                        if(callback!=null) {
                                                       callback.start();
                                        }
                         }
                         else if(key_no.equals("default_profile_group_kys") | key_no.equals("room_list_photo_group_no_213"))
                         {
                                        put(key_no, FileManager.getDefaultThumbnailFallback() );
                         }
                         else if(key_no.equals("CLICK_TO_CHAT"))
                         {
                                        put(key_no, FileManager.getClickToThumbnail() );
                                        if(callback!=null) {
                                                       callback.start();
                                        }
                         }
                         else {
                                        Bitmap b = null;
                                        try {
                                                       b = FileManager.loadBitmapFromAlbum(key_no, thumbSize);
                                        } catch(BitmapBrokenException bbe) {
                                                       bbe.printStackTrace();
                                        }
                                        if(b != null) {
                                                       put(key_no, b );
                                                       if(callback!=null) {
                                                                      callback.start();
                                                       }
                                        } else {
                                                       ProfileImageListener2 listener = new ProfileImageListener2(this);
                                                       // Two forms of the key are used: resolveKey(key,
                                                       // false, true) becomes the job title and address
                                                       // part, and resolveKey(key, false, false) the file
                                                       // name in the profile directory.
                                                       String safeKey = KeyUtil.resolveKey(key, false, true);
                                                       if(ThreadDownloadManager.isRunning(key)){}
                                                       else {
                                                                      TransferItem job = new TransferItem();
                                                                      // This job uses status 1; the other jobs built here
                                                                      // use 0, or 2 in loadProfileImage.
                                                                      job.status = 1;
                                                                      job.title = safeKey;
                                                                      job.filePath = StorageDirectories.getUserProfileDirectory(key)+KeyUtil.resolveKey(key, false, false);
                                                                      // The address combines the session user id with the
                                                                      // title after TicTocSecurity has transformed it.
                                                                      job.address = String.format("q:%s:%s:0\r\n", SessionManager.getUserId(), TicTocSecurity.getInstance().obfuscate(job.title));
                                                                      job.addListener(listener);
                                                                      job.setCallback(callback);
                                                                      ThreadDownloadManager.enqueue(job);
                                                       }

                                        }
                         }
          }
          /**
           * Loads a profile image from the thumbnail cache at thumbSize, or downloads it into the
           * temp directory with ProfileImageListener, which refreshes the social lists for the key
           * once the download completes.
           */
          public void loadProfileImage(String key, int thumbSize) {
                         Bitmap bitmap = FileManager.loadCachedThumbnail(key, thumbSize);
                         if(bitmap!=null) {
                                        put(key, bitmap);
                         } else {
                                        if(ThreadDownloadManager.isRunning(key)){}
                                        else {
                                                       TransferItem job = new TransferItem();
                                                       job.status = 2;
                                                       job.title = key;
                                                       job.filePath = StorageDirectories.getTempDirectory()+job.title;
                                                       job.address = String.format("g:%s:0\r\n", job.title);
                                                       job.addListener(new ProfileImageListener(this));
                                                       ThreadDownloadManager.enqueue(job);
                                        }
                         }
          }
          
          /**
           * Returns the album thumbnail for thumb decoded at size 96, decoding and caching it on a
           * miss. A failed or skipped decode returns the default 80 thumbnail without caching it,
           * so the next call tries the album again; an empty thumb skips the decode. A null thumb
           * throws, as LruCache rejects null keys.
           */
          public Bitmap getThumbnail(String thumb)
          {
                         if(super.get(thumb) == null) {
                                        Bitmap b = null;
                                        if(!thumb.equals("")) {
                                                       try {
                                                                      b = FileManager.loadBitmapFromAlbum(thumb, 96);
                                                       } catch(BitmapBrokenException bbe) {
                                                                      bbe.printStackTrace();
                                                       }
                                        }
                                        if(b == null) {
                                                       return FileManager.getDefaultThumbnail80();
                                        }
                                        else{ 
                                                       put(thumb, b);
                                        }
                         }

                         return super.get(thumb);
          }
          /**
           * Works like getThumbnail but decodes at size 200 and caches under thumb plus "_large",
           * so "abc" is stored as "abc_large" beside the size-96 "abc". A failure returns
           * FileManager.getDefaultThumbnail() instead.
           */
          public Bitmap getLargeThumbnail(String thumb)
          {
                         String keyName = thumb + "_large";
                         if(super.get(keyName) == null) {
                                        Bitmap b = null;
                                        if(!thumb.equals("")) {
                                                       try {
                                                                      b = FileManager.loadBitmapFromAlbum(thumb, 200);
                                                       } catch(BitmapBrokenException bbe) {
                                                                      bbe.printStackTrace();
                                                       }
                                        }
                                        if(b == null) {
                                                       return FileManager.getDefaultThumbnail();
                                        }
                                        else{ 
                                                       put(keyName, b);
                                        }
                         }

                         return super.get(keyName);
          }
          /**
           * Caches the default photo icon under the job title and sets the job's message to state
           * 2, which sends later loadMessageThumbnail calls for that message to the local fallback
           * instead of a new download. job.message is dereferenced, so the job must carry a
           * message.
           */
          @Override
          public void onTransferDone(TransferItem job) {
                         put(job.title, FileManager.getDefaultPhotoIcon() );
                         job.message.setState(2);
          }
}
