/*
 * Sends images passed in an Intent. For each file path it builds a TransferItem, writes a
 * thumbnail into the room's image directory, reads the image size and queues a media message
 * through ChatJobQueue. After each file it posts message 970 to the activity's uiHandler. Names
 * come from the fileNames and ofn arrays, read at the same index as filePaths. Nothing happens
 * unless the send extra is true, and without a roomId only the handler message is posted for each
 * file.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.sticker.util.FileNameUtil;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.file.FileManager;

/**
 * 사진을 전송하기 위해 실행되는 스레드
 *
 */
class SendFilesRunnable implements Runnable {
    private final Intent intent;
    final ChatRoomHugActivity activity;

    SendFilesRunnable(ChatRoomHugActivity activity, Intent intent) {
		this.activity = activity;
        this.intent = intent;
    }

    public void run() {
        Bundle extras = intent.getExtras();
        // getExtras must not return null here; the intent carries send, fileNames, filePaths and,
        // optionally, ofn.
        if (extras.getBoolean("send") == true) {
            String[] afn = extras.getStringArray("fileNames");
            String[] afp = extras.getStringArray("filePaths");
            String[] ofn = extras.getStringArray("ofn");
            String szTmpFileName;

            for (int i = 0; i < afp.length; i++) {
                String fn;
                // filePaths drives the loop; fileNames may be shorter, and each missing name is a
                // new key from KeyUtil.createUserKey.
                if (i < afn.length)
                    fn = afn[i];
                else
                    fn = KeyUtil.createUserKey();
                szTmpFileName = afp[i];
                TransferItem item = new TransferItem();
                item.status = 0;
                item.title = fn;
                // When ofn is given, entry i becomes the caption, so ofn must be at least as long
                // as filePaths.
                if (ofn != null && ofn.length > 0)
                    item.caption = ofn[i];
                item.type = 1;
                item.addListener(activity.messageStateCallback);

                if (activity.roomId != null) {
                    // body is the stored file path and token the same path with the title prefixed
                    // by T_, e.g. title abc gives dir + abc and dir + T_abc.
                    item.body = StorageDirectories.getImageUserDirectory(activity.roomId) + item.title;
                    item.token = StorageDirectories.getImageUserDirectory(activity.roomId) + "T_" + item.title;

                    FileManager.saveMediaThumbnail(1001, afp[i], StorageDirectories.getImageUserDirectory(activity.roomId), item.title, false, 4);
                    // progress holds the saved file's size here and is passed as the first
                    // argument of DataMessageMediaImage.
                    item.progress = FileManager.getFileSize(StorageDirectories.getImageUserDirectory(activity.roomId), item.title, false);

                    String fileName;
                    // Display name: the ofn entry, or a timestamped .jpg name for tempCaptured.
                    // Without ofn it is the title's text before the first underscore plus .jpg,
                    // e.g. abc_123 gives abc.jpg; a title with no underscore stays as it is.
                    if (ofn != null && ofn.length > 0) {
                        if (ofn[i].equals("tempCaptured"))
                            fileName = FileNameUtil.createTimestampName() + "." + "jpg";
                        else 
                            fileName = ofn[i];
                    } else {
                        fileName = item.title;
                        String[] temp = item.title.split("_");
                        if (temp != null && temp.length > 1)
                            fileName = temp[0] + ".jpg";
                    }
                    
                    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                    // Reads only the width and height of the T_ file without decoding pixels; if
                    // decoding fails, both are -1.
                    bmpFactoryOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(item.token, bmpFactoryOptions);
                    int width = bmpFactoryOptions.outWidth;
                    int height = bmpFactoryOptions.outHeight;

                    DataMessageMediaImage data = new DataMessageMediaImage(item.progress, item.title, fileName, 0, "", width, height);
                    DataMessage outgoingMessage = ChatJobQueue.sendMediaMessage(activity.roomId, item, data);
                    // A null result means nothing was queued, so no chat message is opened.
                    if (outgoingMessage != null) {
                        MessageDispatcher.openChatMessageWithBundle(outgoingMessage, null);
                    }
                }

                // Posted once per file, with the activity as obj, even when roomId is null.
                Message msg = Message.obtain();
                msg.obj = activity;
                msg.what = 970;
                ChatRoomHugActivity.uiHandler.sendMessage(msg);
            }
        }
    }
}
