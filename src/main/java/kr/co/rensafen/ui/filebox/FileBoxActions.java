/*
 * Carries out the user actions on file-box entries: opening, saving to shared storage, sharing
 * through the contact picker or a send intent, and confirmed deletion. Opening and saving fall
 * back to a download when no local copy exists. On a mobile data connection, non-image types first
 * get a confirmation dialog. Downloads go through ThreadDownloadManager, and the server file name
 * is added to the static pendingDownloads list. While that list is non-empty, opening, both share
 * actions, confirming a delete and new downloads do nothing. setDataSource must be called before a
 * download is queued, because the progress bar comes from it.
 */
package kr.co.rensafen.ui.filebox;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.ProgressBarDialog;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.album.GalleryActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.group.ContactPickerActivity;

public class FileBoxActions{
	Activity activity;
	Handler handler;
	/**
	 * Static, so it is shared by every FileBoxActions instance. An entry is added when a download
	 * is queued, and any entry blocks the guarded actions.
	 */
	public static LinkedList<String> pendingDownloads = new LinkedList<String>();
	/**
	 * Supplies the progress bar attached to each queued TransferItem; it is only read when a
	 * transfer is actually started.
	 */
	private ProgressBarDialog dataSource;
	/**
	 * Created lazily by confirmDelete and reused for later deletions. The delete and cancel
	 * listeners dismiss it through this package-private field.
	 */
	MessageDialog confirmDialog;
	/**
	 * Holds the item prepared by shareWithContact until clearFileData releases it; getFileData
	 * exposes it.
	 */
	private TransferItem fileData;
	FileBoxCallback callback;
	/**
	 * Receives the extension of a file box after DeleteConfirmListener has deleted it.
	 */
	public interface FileBoxCallback{
		public void onDeleted(String fileType);
	}
	public FileBoxActions(Activity activity, Handler handler, FileBoxCallback callback){
		this.activity = activity;
		this.handler = handler;
		this.callback = callback;
	}
	public void setDataSource(ProgressBarDialog dataSource) {
		this.dataSource = dataSource;
	}
	
	public TransferItem getFileData(){
		return fileData;
	}
	
	/**
	 * Images open in GalleryActivity. Other types open directly when a local copy exists. Missing
	 * files are downloaded with isSave false and canNew true.
	 */
	public void openFileBox(DataFileBox file_box, int position, boolean isAlbum){
		if(!hasPendingDownloads()){
			if(activity == null){
				DebugLog.error("hatti.tictocbox.open", "activity is null");
			}else{
				// From the album view, the caller's position is kept. Otherwise it is replaced by
				// the entry's index among the images of list 0, so the gallery starts at the
				// matching picture.
				if(file_box.getSubType().equals("I")){
						Intent intent = null;
						intent = new Intent(activity, GalleryActivity.class);
						intent.putExtra("albumType", 7);
						intent.putExtra("size", FileBoxCache.getImageCount());
						if(isAlbum){
							intent.putExtra("callby", 1);
						}else{
							intent.putExtra("callby", 0);
							position = FileBoxCache.getImageIndex(file_box.getId());
						}
						intent.putExtra("extra.tictocbox.start", position);
						intent.putExtra("title", "album");
						// The gallery gets one path: the temporary original when exist() is true,
						// otherwise the saved path.
						if(file_box.exist())
							intent.putExtra("paths", new String[] {file_box.getTempOriFilePath()});
						else
							intent.putExtra("paths", new String[] {file_box.getSavedFilePath()});
						activity.startActivityForResult(intent, 200);
				}else{
					if(file_box.exist()){
						// A media id other than -1 is resolved to a media-store path, which
						// replaces the temporary path when that file is on disk.
						if (file_box.getFileId() != -1) {
							String imagePath = FileManager.getFilePathFromMediaId(activity, file_box.getFileId());
							File file = new File(imagePath);
							if(file.exists()){
								file_box.setTempOriFilePath(file.getPath());
							}
							else{
								// With neither the media-store file nor a temporary path, the
								// media id is reset to -1 and nothing opens. Later opens then skip
								// this lookup.
								if(!file.exists() && TextUtils.isEmpty(file_box.getTempOriFilePath())){
									file_box.setFileId(-1);
									return;
								}
							}
						}
						file_box.openFile(activity);
					}else{
						// On mobile data the user may be asked first; otherwise the download
						// starts at once.
						if(isNetworkConnected()){
							askDataNetworkThenDownload(file_box, false, true, position);
						}else{
							downloadFileBox(file_box, false, true, position);
						}
					}
                }
            }
        }
    }

    private boolean hasPendingDownloads() {
        return pendingDownloads.size() > 0;
    }

    /**
     * Copies a local file into shared storage according to its sub-type and writes the new saved
     * path to the file-box record. Without a local temporary copy, it downloads with isSave true
     * instead. It has no pendingDownloads check of its own, but downloadFileBox does.
     */
    public void saveFileBox(DataFileBox file_box, int position, boolean isErase){
		String subtype = file_box.getSubType();
		// temp stays null for an empty path; the check below tests emptiness first, so exists() is
		// never called on null.
		File temp = TextUtils.isEmpty(file_box.getTempOriFilePath()) ? null : new File(file_box.getTempOriFilePath());
		if(!TextUtils.isEmpty(file_box.getTempOriFilePath()) && temp.exists()){
			File saved = new File(file_box.getSavedFilePath());
			String savePath = "";
			// The extension is removed wherever it appears and then appended once. For example,
			// "a.jpg.jpg" with ext "jpg" becomes "a.jpg", and "photo" becomes "photo.jpg".
			String filename = file_box.getOriginalFileName();
			if(!TextUtils.isEmpty(file_box.getExt())){
				filename = filename.replace("."+file_box.getExt(), "");
				filename += ("."+file_box.getExt());
			}
			// Rejects a name that resolves outside the media directory, such as an original name
			// beginning with "../".
			if(!isInsideDirectory(StorageDirectories.getMediaDirectory(), StorageDirectories.getMediaDirectory()+filename)){
				MessageDispatcher.showToast(activity.getString(R.string.tictocbox_save_fail), 0);
				return;
			}
			if(subtype.equals("I")){
				// Only a return of 1192 counts as success, here and in the audio and file copies
				// below.
				if (FileManager.saveImageToGallery(file_box.getTempOriFilePath(), filename) != 1192) {
					MessageDispatcher.showToast(activity.getString(R.string.tictocbox_save_fail), 0);
					return;
				}
				if(subtype.equals("I")||subtype.equals("V")){
					MessageDispatcher.showToast(activity.getString(R.string.tictocbox_save_galler), 0);
				}else{
					MessageDispatcher.showToast(activity.getString(R.string.tictocbox_save_suc), 0);
				}
				savePath = StorageDirectories.getMediaDirectory()+filename;
				file_box.setSavedFilePath(savePath);
			}else if(subtype.equals("V")){
				// Videos use the same name rule, or the plain original name when there is no
				// extension. The path returned by copyVideoToGalleryPath is stored as given, and
				// an empty return counts as failure.
				String target = "";
				if(!TextUtils.isEmpty(file_box.getExt())){
					target = file_box.getOriginalFileName().replace("."+file_box.getExt(), "");
					target = target+"."+file_box.getExt();
				}else{
					target = file_box.getOriginalFileName();
				}
                savePath = FileManager.copyVideoToGalleryPath(file_box.getTempOriFilePath(), target, true);
                if(TextUtils.isEmpty(savePath)){
                    MessageDispatcher.showToast(activity.getString(R.string.tictocbox_save_fail), 0);
                    return;
                }
                MessageDispatcher.showToast(activity.getString(R.string.tictocbox_save_galler), 0);
				file_box.setSavedFilePath(savePath);
			}else if(subtype.equals("A")){
                // On a failed audio or file copy, savePath is cleared and no early return happens,
                // so the update below writes an empty path. A sub-type other than I, V, A or F
                // also leaves savePath empty.
                if(FileManager.copyToMediaFolder(file_box.getTempOriFilePath(), filename) == 1192){
                    MessageDispatcher.showToast(activity.getString(R.string.tictocbox_save_suc), 0);
                    savePath = StorageDirectories.getMediaDirectory()+filename;
                    file_box.setSavedFilePath(savePath);
                }else{
                    MessageDispatcher.showToast(activity.getString(R.string.tictocbox_save_fail), 0);
                    savePath = "";
                }
			}else if(subtype.equals("F")){
                if(FileManager.copyToMediaFolder(file_box.getTempOriFilePath(), filename) == 1192){
                    MessageDispatcher.showToast(activity.getString(R.string.tictocbox_save_suc), 0);
                    savePath = StorageDirectories.getMediaDirectory()+filename;
                    file_box.setSavedFilePath(savePath);
                }else{
                    MessageDispatcher.showToast(activity.getString(R.string.tictocbox_save_fail), 0);
                    savePath = "";
                }
			}

			// The record is matched by server file name, with single quotes doubled so the name
			// stays inside the SQL literal; for example, O'Neil becomes O''Neil.
			ContentValues values = new ContentValues();
			values.put("savedFilePath", savePath);
			FileBoxCache.updateFileBoxRecord(values, "serverFileName = '"+ String.valueOf(file_box.getServerFileName()).replace("'", "''") +"'");

		}else{
			if(isNetworkConnected()){
				askDataNetworkThenDownload(file_box, true, false, position);
			}else{
				downloadFileBox(file_box, true, false, position);
			}
		}
	}
	
	/**
	 * Fills fileData from the file box and opens the contact picker for a result. notFoundOnServer
	 * is the negation of exist(), the caption is the normalised original name, and filePath is set
	 * to the thumbnail name.
	 */
	public void shareWithContact(DataFileBox file_box){
		if(!hasPendingDownloads()){
			fileData = file_box.getFileData();
			if(!file_box.exist())
				fileData.notFoundOnServer = true;
			else
				fileData.notFoundOnServer = false;
			String filename = file_box.getOriginalFileName();
			// Same extension normalisation as saveFileBox, applied only when an extension exists.
			if(!TextUtils.isEmpty(file_box.getExt())){
				String ext = "."+file_box.getExt();
				filename = (filename.replace(ext, ""));
				filename += (ext);
			}
			fileData.caption = filename;
			fileData.filePath = file_box.getThumbnailName();
			Intent group_intent = new Intent(activity, ContactPickerActivity.class);
			group_intent.putExtra("role", 102);
			group_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivityForResult(group_intent, 207);
		}
	}
	
	/**
	 * With a known media id (not -1), sends a media-store content URI from the video, image or
	 * generic file collection, chosen by MIME type. With id -1, a background SaveFileTask finds or
	 * copies a local file first.
	 */
	public void shareFileBox(DataFileBox file_box){
		if(!hasPendingDownloads()){
			long id = file_box.getFileId();
			Intent share = new Intent(Intent.ACTION_SEND);
			String type = getMimeType(file_box.getSubType(), file_box.getExt());

            share.setType(type);
            if(type.equals("video/*") && id != -1){
                Uri uri = Uri.parse("content://media/external/video/media/"+id);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(share);
            }
            else if(type.equals("image/*") && id != -1){
                Uri uri = Uri.parse("content://media/external/images/media/"+id);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(share);
            }
			else if(!TextUtils.isEmpty(String.valueOf(id)) && id != -1){
				Uri uri = Uri.parse("content://media/external/file/"+id);
				share.putExtra(Intent.EXTRA_STREAM, uri);
				activity.startActivity(share);
			}
			else{
				new SaveFileTask(file_box).execute();
			}
		}
	}
	
	/**
	 * One dialog is reused per FileBoxActions. Both buttons get new listeners on each call, so OK
	 * deletes the file box passed here.
	 */
	public void confirmDelete(DataFileBox file_box){
		if(!hasPendingDownloads()){
			if(confirmDialog == null)
				confirmDialog = new MessageDialog(activity);
			confirmDialog.setMessage(activity.getString(R.string.tictocbox_msg_delete));
			confirmDialog.setPositiveButton(activity.getString(R.string.ok), new DeleteConfirmListener(this, file_box));
			confirmDialog.setNegativeButton(activity.getString(R.string.cancel), new CancelListener(this));
			confirmDialog.show();
		}
	}
	
    /**
     * The first letter of the sub-type gives a content-type number. 1, 6 and 3 map to wildcard
     * image, video and audio types; anything else is looked up by the lower-cased extension. A
     * null or empty sub-type starts from 25 and takes the extension path.
     */
    private String getMimeType(String subType, String ext) {
        String type = "*/*";
        int content_type = 25;
        if (subType != null && subType.length() > 0) {
            content_type = DataMessage.getContentTypeNumber(subType.charAt(0));
        }
        if (content_type == 1)
            type = "image/*";
        else if (content_type == 6)
            type = "video/*";
        else if (content_type == 3)
            type = "audio/*";
        else if (ext != null && ext.length() > 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            // MimeTypeMap returns null for an unknown extension, which the isEmpty check turns
            // back into the wildcard type.
            if (TextUtils.isEmpty(type))
                type = "*/*";
        }
        return type;
    }
	
	/**
	 * Produces a local file to share when there is no media id. An existing saved file is used
	 * directly; otherwise the temporary original is copied into the temp directory off the main
	 * thread. The send intent is then started with a file URI.
	 */
	private class SaveFileTask extends AsyncTask<Void, Void, Integer>{
		int result;
		private String tempPath;
		private String destPath;
		private Intent shareIntent;
		private boolean fromSavedPath = false;
		private DataFileBox fileBox;
		public SaveFileTask(DataFileBox file_box) {
			this.fileBox = file_box;
			// This choice is made once, at construction; tempPath stays null when the saved file
			// is used.
			if(!TextUtils.isEmpty(fileBox.getSavedFilePath()) && new File(fileBox.getSavedFilePath()).exists()){
				this.destPath = fileBox.getSavedFilePath();
				fromSavedPath = true;
			}else{
				String temp = fileBox.getExt();
				this.tempPath = fileBox.getTempOriFilePath();
				// The copy destination uses the same extension rule; for example, "clip.mp4" with
				// ext "mp4" becomes temp directory + "clip.mp4".
				destPath = StorageDirectories.getTempDirectory() +
						fileBox.getOriginalFileName().replace("."+temp, "")+"."+temp;
				fromSavedPath = false;
			}
			this.shareIntent = new Intent(Intent.ACTION_SEND);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// A saved file counts as success without copying. A destination outside the temp
			// directory gives 0, and nothing is copied.
			if(fromSavedPath){
				result = 1192;
			}else if(!isInsideDirectory(StorageDirectories.getTempDirectory(), this.destPath)){
				result = 0;
			}else{
				result = FileManager.copyFile(this.tempPath, this.destPath);
			}
			// The type is set here, so the intent is complete before onPostExecute uses it on the
			// main thread.
			this.shareIntent.setType(getMimeType(fileBox.getSubType(), fileBox.getExt()));
			return result;
		}

        @Override
        protected void onPostExecute(Integer result) {
            this.onSaveResult(result);
        }
		
		protected void onSaveResult(Integer result){
			// A result other than 1192 shows a toast, but sharing still goes ahead if a file
			// exists at destPath.
			if(result != 1192){
				MessageDispatcher.showToast(R.string.file_not_found, 0);
			}
			File file = new File(destPath);
			if(!file.exists()){
				MessageDispatcher.showToast(R.string.file_not_found, 0);
			}else{
				Uri uri = Uri.fromFile(file);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				activity.startActivity(shareIntent);
				super.onPostExecute(result);
			}
		}
		@Override
		public String toString(){
			return "ID: "+fileBox.getId()+", fileId: "+fileBox.getFileId()+", messageID: "+fileBox.getMessageID()+
				", usn: "+fileBox.getUsn()+", senderName: "+fileBox.getSenderName()+", roomId: "+fileBox.getRoomId()+
				", roomName: "+fileBox.getRoomName()+", subType: "+fileBox.getSubType()+", originalFileName: "+fileBox.getOriginalFileName()+
				", serverFileName: "+fileBox.getServerFileName()+", thumbnailName: "+fileBox.getThumbnailName()+
				", tempThumbFilePath: "+fileBox.getThumbnailName()+", tempOriFilePath: "+fileBox.getTempOriFilePath()+
				", savedFilePath: "+fileBox.getSavedFilePath()+", ext: "+fileBox.getExt()+", contentType: "+fileBox.getContentType()+
				", size: "+fileBox.getSize()+", fileSendedTime: "+fileBox.getFileSendedTime()+", messageSendedTime: "+fileBox.getMessageSendedTime()+
				", fileSavedTime: "+fileBox.getFileSavedTime()+", writeTime: "+fileBox.getWriteTime();
		}
	}
	
	/**
	 * Queues a download of the file box's server file unless any download is pending or this name
	 * is already queued. The destination depends on content type, and the path must stay inside
	 * its directory before anything happens. If the temporary original already exists, the handler
	 * gets message 6 instead of a download.
	 */
	final void downloadFileBox(DataFileBox file_box, boolean isSave, boolean canNew, int position){
		if(!hasPendingDownloads()){
			if(!pendingDownloads.contains(file_box.getServerFileName())){
				TransferItem item = new TransferItem();
				item.status = 0;
				item.title = file_box.getServerFileName();
				DataContainer.getMyUsn();
				item.message = SessionManager.getConnection().getMessageById((int)file_box.getMessageID());
                // Entries without a room id use the usn as the directory key.
                String roomId = file_box.getRoomId();
                if(TextUtils.isEmpty(roomId))
                    roomId = file_box.getUsn();
				String directory;
				switch(DataMessage.getContentTypeNumber(file_box.getSubType().charAt(0))){
				case 1: // image
					directory = StorageDirectories.getImageUserDirectory(roomId);
					item.body = directory + file_box.getServerFileName();
					break;
				case 3: // audio
					directory = StorageDirectories.getAudioUserDirectory(roomId);
					item.body = directory + file_box.getServerFileName();
					break;
				case 4:
					directory = StorageDirectories.getMapUserDirectory(roomId);
					item.body = directory + file_box.getServerFileName();
					break;
				case 6: // video
					directory = StorageDirectories.getVideoUserDirectory(roomId);
					item.body = directory + file_box.getServerFileName();
					break;
				// Other types go to the shared media directory under their normalised original
				// name, while the cases above use the server file name in a per-room directory.
				// For example, "report.pdf" with ext "pdf" becomes the media directory +
				// "report.pdf".
				default:
					directory = StorageDirectories.getMediaDirectory();
					item.body = directory;
					String filename = file_box.getOriginalFileName();
					if(file_box.getExt() != null && file_box.getExt().length() > 0){
						String ext = ("."+file_box.getExt());
						filename = filename.replace(ext, "");
						filename +=ext;
					}
					item.body += filename;
					break;
				}
				// Returns with nothing queued when the name would resolve outside the chosen
				// directory, e.g. one containing "../".
				if(!isInsideDirectory(directory, item.body))
					return;
				
				String path = file_box.getTempOriFilePath();
				if(path != null && new File(path).exists()){
					// already on disk: let the handler open it
					Message msg = new Message();
					// arg1 carries the list position and obj the file box for the handler.
					msg.what = 6;
                    msg.arg1 = position;
					msg.obj = file_box;
					handler.sendMessage(msg);
				}else{
					// The transfer address is built from the server file name. That name is also
					// the key added to pendingDownloads, which blocks the guarded actions from
					// here on.
					item.address = String.format("g:%s:0\r\n",  item.title);
					pendingDownloads.add(item.title);
					DownloadCallback callback = new DownloadCallback(this, file_box, isSave, position, canNew);
					// If the manager is already running a job for this name, it is flagged with
					// setJobState(true) before the new item is handed over.
					if(ThreadDownloadManager.isRunning(item.title)){
						DebugLog.info("hatti.tictocbox.download.job", "cancel");
						ThreadDownloadManager.setJobState(true, item.title);
					}
					// dataSource must be set by now. The progress bar and DownloadCallback are
					// attached before receiveFile starts the transfer.
					item.progressBar = dataSource.getProgressBar();
					item.addListener(callback);
					ThreadDownloadManager.receiveFile(item);
				}
			}
		}
	}
	
	/**
	 * Images download at once. Other types first show a dialog whose OK button downloads with the
	 * same arguments. Audio and generic files use different listener classes from the rest, though
	 * the message text is the same.
	 */
	private void askDataNetworkThenDownload(final DataFileBox datafile, final boolean isSave, final boolean canNew, final int position){
		if(!datafile.getSubType().equals("I")){
			final MessageDialog alert = new MessageDialog(activity);
			if(datafile.getSubType().equals("A") || datafile.getSubType().equals("F")){
				alert.setMessage(activity.getString(R.string.tictocbox_alert_datanetwork2));
				alert.setPositiveButton(activity.getString(R.string.tictocbox_ok), new ConfirmDownloadClickListener(this, datafile, isSave, canNew, position, alert));
				alert.setNegativeButton(activity.getString(R.string.tictocbox_cancel), new CancelDialogClickListener(this, alert));
			}else{
				alert.setMessage(activity.getString(R.string.tictocbox_alert_datanetwork2));
				alert.setPositiveButton(activity.getString(R.string.tictocbox_ok), new NetAlertConfirmClickListener(this, datafile, isSave, canNew, position, alert));
				alert.setNegativeButton(activity.getString(R.string.tictocbox_cancel), new NetAlertCancelClickListener(this, alert));
			}
			alert.show();
		}else{
			downloadFileBox(datafile, isSave, canNew, position);
		}
	}

	// true when the mobile data connection is up
	private boolean isNetworkConnected() {
        // Only the mobile network type is queried; a device without it returns null, which counts
        // as not connected.
        ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return network == null ? false : network.isConnected();
    }

	public void clearFileData() {
		this.fileData = null;
	}

	/**
	 * Both paths are made canonical, resolving ".." and links. The base gets a trailing separator
	 * before the prefix test, so "/data/media2/x" does not count as inside "/data/media", nor does
	 * the directory itself. An IOException while resolving counts as outside.
	 */
	private static boolean isInsideDirectory(String directory, String path) {
		try {
			String base = new File(directory).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
