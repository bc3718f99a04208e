/*
 * Sends a media action code from a post to the matching screen or file operation. Codes 1 and 2
 * open the gallery, 6 opens or downloads an attachment, 3 and 17 show the audio dialog or download
 * through MediaActions, and 5 opens a map. Each code expects its own fixed layout in the extra
 * Object array, and a wrong type or a short array fails with ClassCastException or
 * ArrayIndexOutOfBoundsException. Download prompts and results go back through the given callback,
 * and any other action code does nothing.
 */
package kr.co.rensafen.social.ui.media;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.album.GalleryActivity;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.SocialSearchPostActivity;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.mediaops.MediaActions;
import kr.co.rensafen.social.ui.replylist.ReplyItemHolder;
import kr.co.rensafen.social.ui.replylist.SocialReplyListActivity;
import kr.co.rensafen.ui.SocialMain;

public class MediaActionHandler {
    public static void handleAction(Activity activity, int postId, int action, Object extra, boolean showUi,
                                    ResultCallback callback) {
        switch (action) {
            case 1: {
                // Layout: [0] paths, [1] start position, [2] value sent as "extra.social.id.post",
                // [3] title, [4] file sizes as strings.
                Object[] extras = (Object[]) extra;
                String[] paths = (String[]) extras[0];
                int position = ((Integer) extras[1]).intValue();
                int mediaType = ((Integer) extras[2]).intValue();
                String title = (String) extras[3];
                String[] sizes = (String[]) extras[4];
                Intent intent = new Intent(activity, GalleryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("albumType", 6);
                intent.putExtra("title", title);
                intent.putExtra("fileSizes", sizes);
                intent.putExtra("paths", paths);
                intent.putExtra("position", position);
                intent.putExtra("extra.social.id.post", mediaType);
                intent.putExtra("from", activity.getClass().getName());
                // Only SocialMain starts the gallery for a result, with request code 103; other
                // activities start it without waiting for a reply.
                if (activity instanceof SocialMain) {
                    activity.startActivityForResult(intent, 103);
                } else {
                    activity.startActivity(intent);
                }
            }
                break;
            case 2:
            case 6: {
                // Layout: [0] file name relative to the temp directory, [1] item holder or null,
                // [2] progress bar, [3] view type, [4] id used for the open-room lookup and sent
                // as the post id, [5] file size.
                Object[] extras = (Object[]) extra;
                String path = (String) extras[0];
                MediaFlowItem holder = (MediaFlowItem) extras[1];
                ProgressBar progress = (ProgressBar) extras[2];
                int viewType = ((Integer) extras[3]).intValue();
                int size = ((Integer) extras[5]).intValue();
                int mediaType = ((Integer) extras[4]).intValue();
                DataSocialRoom room = SocialDataStore.getOpenRoom(mediaType);

                if (action == 2) {
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("albumType", 6);
                    intent.putExtra("extra.social.id", postId);
                    intent.putExtra("mediaType", 6);
                    // When no room is open for that id, the title is an empty string rather than
                    // null.
                    intent.putExtra("title", room != null ? room.getRoomName() : "");
                    intent.putExtra("fileSizes", new String[]{String.valueOf(size)});
                    intent.putExtra("paths", new String[]{StorageDirectories.getTempDirectory() + path});
                    intent.putExtra("position", 0);
                    intent.putExtra("extra.social.id.post", (Integer) extras[4]);
                    intent.putExtra("from", activity.getClass().getName());
                    if (activity instanceof SocialMain) {
                        activity.startActivityForResult(intent, 103);
                    } else {
                        activity.startActivity(intent);
                    }
                } else if (action == 6) {
                    boolean needsDownload = MediaActions.openAttachment(activity, path, progress, viewType, callback);
                    if (needsDownload && holder != null) {
                        // If the UI may be shown and the charged-network preference is on (it
                        // defaults to true), the caller gets code 99 with the extras to confirm
                        // first. Otherwise the download starts at once.
                        if (showUi && PrefManager.getInstance().getBoolean2(SessionManager.getContext(),
                                "pref.charge.network.show", true)) {
                            callback.onResult(99, extras, true);
                        } else {
                            // The notification type is 451, 452 or 453 depending on the activity
                            // class, and 0 for any other activity.
                            int notificationType = 0;
                            if (activity instanceof SocialMain) {
                                notificationType = 451;
                            } else if (activity instanceof SocialReplyListActivity) {
                                notificationType = 452;
                            } else if (activity instanceof SocialSearchPostActivity) {
                                notificationType = 453;
                            }
                            holder.showDownloadingState();
                            MediaActions.queueUpload(notificationType, postId, ((Integer) extras[4]).intValue(), 3,
                                    path, progress, viewType, callback, true);
                        }
                    }
                }
            }
                break;
            case 3: {
                // Layout: [0] file name, [1] view type, [2] item holder or null, [3] progress bar.
                // The holder shows its downloading state only when downloadMedia reports the file
                // missing.
                Object[] extras = (Object[]) extra;
                String path = (String) extras[0];
                int viewType = ((Integer) extras[1]).intValue();
                MediaFlowItem holder = (MediaFlowItem) extras[2];
                ProgressBar progress = (ProgressBar) extras[3];

                if (MediaActions.downloadMedia(activity, path, viewType, progress, callback) && holder != null) {
                    holder.showDownloadingState();
                }
            }
                break;
            case 5: {
                // The second value is passed first to openMap, so nvl[1] becomes the first
                // coordinate in the query and nvl[0] the second.
                Object[] nvl = (Object[]) extra;
                double val1 = ((Double) nvl[0]).doubleValue();
                double val2 = ((Double) nvl[1]).doubleValue();
                MediaActions.openMap(activity, val2, val1);
            }
                break;
            case 17:
                // The first two slots match code 3, but [2] is a reply-list holder, which is
                // cleared when a download starts, and no progress bar is passed.
                Object[] extras = (Object[]) extra;
                String path = (String) extras[0];
                int viewType = ((Integer) extras[1]).intValue();
                ReplyItemHolder holder = (ReplyItemHolder) extras[2];

                if (MediaActions.downloadMedia(activity, path, viewType, null, callback) && holder != null) {
                    holder.clear();
                }
                break;
        }
    }
}
