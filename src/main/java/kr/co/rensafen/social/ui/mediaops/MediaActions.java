/*
 * Helpers for post media. They check whether a file named by a post exists in the temp directory,
 * then either open it (a video viewer, an attachment copy or the audio dialog) or start an
 * ImageLoadTask download. Before a download starts, the name is recorded in
 * SocialDataStore.selectedUsns. Each open-or-download method returns true when the file was
 * missing, and callers use that to show a downloading state. The class also opens a map URL and
 * sorts a list of media types into allowed or not.
 */
package kr.co.rensafen.social.ui.mediaops;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.audio.AudioRecordDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.library.ImageLoadTask;
import kr.co.rensafen.social.ui.SocialSearchPostActivity;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.media.MediaMessage;
import kr.co.rensafen.social.ui.replylist.SocialReplyListActivity;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.SocialMain;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class MediaActions {

    /**
     * The result depends only on the file at the temp directory plus val, checked through
     * isMissing.
     */
    public static boolean needsDownload(Activity activity, String val, ProgressBar progress, int viewType,
                                        ResultCallback callback, boolean showUi) {
        boolean needsDownload = isMissing(3, StorageDirectories.getTempDirectory() + val);
        return needsDownload;
    }

    public static boolean openFile(Activity activity, String val, ProgressBar progress, int viewType,
                                   ResultCallback callback) {
        boolean needsDownload = needsDownload(activity, val, progress, viewType, callback, false);
        if (!needsDownload) {
            File file = new File(StorageDirectories.getTempDirectory() + val);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(Uri.fromFile(file), "video/*");
            activity.startActivity(intent);
        }
        return needsDownload;
    }

    public static boolean openAttachment(Activity activity, String val, ProgressBar progress, int viewType,
                                         ResultCallback callback) {
        boolean needsDownload = needsDownload(activity, val, progress, viewType, callback, true);
        // No copy is started while ImageLoaderThread.hasJob reports a job for this name.
        if (!needsDownload && !ImageLoaderThread.hasJob(val)) {
            ImageLoaderThread.loadAndCopyFile(val, callback);
        }
        return needsDownload;
    }

    public static boolean downloadMedia(Activity activity, String val, int viewType, ProgressBar progress,
                                        ResultCallback callback) {
        boolean needsDownload = isMissing(2, StorageDirectories.getTempDirectory() + val);
        if (needsDownload) {
            startDownload(2, val, progress, callback);
        } else {
            // When the file is present, the audio dialog opens and is handed to the activity
            // through a method that depends on its class. Other activities keep no reference to
            // it.
            AudioRecordDialog dialog = new AudioRecordDialog(activity, "social", val);
            dialog.showState(2, viewType);
            dialog.show();
            if (activity != null) {
                if (activity instanceof SocialMain) {
                    ((SocialMain) activity).setPendingTask(dialog);
                } else if (activity instanceof SocialSearchPostActivity) {
                    ((SocialSearchPostActivity) activity).setTask(dialog);
                } else if (activity instanceof SocialReplyListActivity) {
                    ((SocialReplyListActivity) activity).setConnection(dialog);
                }
            }
        }
        return needsDownload;
    }

    public static void openMap(Activity activity, double longitude, double latitude) {
        // The lock flag is set before the activity starts, and it stays set even if the start then
        // fails.
        LockManager.skipNextLock = true;
        // The first argument goes first in the q parameter. MediaActionHandler passes its second
        // stored value here.
        String url = "http://maps.google.com/maps?q=" + longitude + "," + latitude;
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.googlemap_unavailable, Toast.LENGTH_LONG).show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Counts the media types in a multi-item list and checks whether the combination is allowed.
    public static boolean isValidSelection(List<MediaMessage> vals) {
        // A null list or a list with fewer than two items returns false without counting.
        if (vals != null && vals.size() > 1) {
            int photoCount = 0;
            int locationCount = 0;
            int voiceCount = 0;
            int deletedFlagCount = 0;
            int videoCount = 0;
            int tempDeletedCount = 0;
            int size = vals.size();
            for (int i = 0; i < size; i++) {
                MediaMessage media = vals.get(i);
                switch (media.getType()) {
                    case 1:
                        photoCount++;
                        break;
                    case 2:
                        videoCount++;
                        break;
                    case 3:
                    case 8:
                        voiceCount++;
                        break;
                    case 4:
                        locationCount++;
                        break;
                    case 5:
                        deletedFlagCount++;
                        break;
                    case 6:
                        tempDeletedCount++;
                        break;
                }
            }
            // Returns false in two cases: type-1 items with at most one type-4 item and nothing
            // else, or only type-6 items. For example, [1,1,4] gives false, [6,6] false and [1,2]
            // true. Types 3 and 8 count together, and types other than 1 to 6 and 8 are not
            // counted.
            if ((photoCount <= 0 || locationCount > 1 || voiceCount != 0 || videoCount != 0 || tempDeletedCount != 0
                    || deletedFlagCount != 0)
                    && (photoCount != 0 || locationCount != 0 || voiceCount != 0 || videoCount != 0
                    || tempDeletedCount <= 0 || deletedFlagCount != 0)) {
                return true;
            }
            return false;
        }
        return false;
    }

    // An empty file is deleted and treated as missing.
    private static boolean isMissing(int type, String path) {
        File file = new File(path);
        boolean needsDownload = !file.exists();
        // File.length() is also 0 for a nonexistent file, so this branch runs then too, and the
        // delete returns false.
        if (file.length() == 0) {
            file.delete();
            needsDownload = true;
        }
        return needsDownload;
    }

    private static void startDownload(int type, String val, ProgressBar progress, ResultCallback callback) {
        // The name is added to selectedUsns before the task runs.
        SocialDataStore.selectedUsns.add(val);
        new ImageLoadTask(type, val, progress, callback).execute();
    }

    public static void queueUpload(int notificationType, int socialId, int postId, int type, String val,
                                   ProgressBar progress, int viewType, ResultCallback callback, boolean priorityFlag) {
        SocialDataStore.selectedUsns.add(val);
        ImageLoadTask task = new ImageLoadTask(type, val, progress, viewType, callback, priorityFlag);
        // The notification is posted with the current time before the task starts. socialId and
        // postId go to it in that order, and priorityFlag goes to the task.
        AlarmNotifier.getInstance().showDownloadNotification(System.currentTimeMillis(), socialId, postId, 0, 0, val,
                notificationType);
        task.execute();
    }
}
