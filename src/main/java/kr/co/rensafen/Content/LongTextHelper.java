/*
 * Sends and reads long message bodies that are kept as files in a per-room directory. For outgoing
 * messages there are two paths: a resend with a follow-up command, or moving the body into a file,
 * rewriting the message to content type 20 and queuing the file for upload with one shared
 * transfer listener. The read helpers return file text with normalized line breaks, optionally
 * capped, and showTextFormatted renders text with emoticon spans and links.
 */
package kr.co.rensafen.Content;

import android.text.SpannableString;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocLinkify;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;
import kr.co.rensafen.ui.file.FileManager;

public class LongTextHelper {
	private static MessageStateCallback cachedManager = null;
	
	public static void handleMessage(DataMessage message) {
		// State 4 takes the resend path. The message goes out again, and a command is queued whose
		// prefix is g: for group messages and m: otherwise, followed by the protocol message minus
		// its first two characters; e.g. a group message with protocol text m:abc yields g:abc.
		if (message.getContentState() == 4) {
			MessageSender.send(message);
			String name = message.getMessageType() == DataMessage.MESSAGE_TYPE_GROUP ? "g:" : "m:";
			String key = message.getProtocolMessage();
			ChatJobQueue.sendCommand(name + key.substring(2));
		} else {
			// Messages not yet of type 20 are converted first, which replaces their content and
			// type.
			if (message.getContentType() != 20) {
				LongTextHelper.writeLongTextFile(message);
			}
			DataMessageMediaLongText longText = (DataMessageMediaLongText) message.getMedia();
			int size = longText.getSize();
			File file = new File(StorageDirectories.getLongTextUserDirectory(message.getRoomId())+longText.getFileName());
			// A size of -1 or a missing file skips the upload.
			if (size != -1 && file.exists()) {
				TransferItem item = new TransferItem();
				item.status = 0;
				item.fileName = file.getName();
				item.filePath = file.getAbsolutePath();
				item.type = 20;
				item.total = size;
				item.message = message;
				item.addListener(getManager());
				ThreadDownloadManager.sendFileWithSlot(item, MediaManager.getImageSizeSetting());
			}
		}
	}

	/**
	 * 텍스트 파일을 저장합니다. 성공 여부를 반환합니다.
	 */
	public static boolean writeLongTextFile(DataMessage message) {
		boolean result = false;
		// Each call writes to a new file named by a freshly generated key, deleting any file of
		// that name first.
		File file = new File(StorageDirectories.getLongTextUserDirectory(message.getRoomId()) + KeyUtil.createUserKey());
		if (file.exists()) {
			file.delete();
		}
		try {
			if (file.createNewFile()) {
				FileWriter fstream = new FileWriter(file);
				BufferedWriter out = new BufferedWriter(fstream);
				try {
					out.write(message.getContent());
				} finally {
					out.close();
					fstream.close();
				}
				int fileSize = FileManager.getFileSizeOf(file.getAbsolutePath());
				DataMessageMediaLongText longText = new DataMessageMediaLongText(message.getContent(), message
						.getContentType(), file.getName(), fileSize);
				message.setContent(longText.getContent());
				message.setContentType(20);
				// Caches the raw text under the file name; LongTextActivity checks this before
				// reading the file.
				FileManager.putPath(file.getName(), longText.getRawContent(message.getRoomId()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		// Success is judged by the final content type, so a message that already had type 20 on
		// entry also reports true.
		if (message.getContentType() == 20) {
			result = true;
		}
		return result;
	}

	public static String readRoomText(String roomId, String fileName) {
		return readText(StorageDirectories.getLongTextUserDirectory(roomId) + fileName);
	}
	
	public static String readRoomTextLimited(String roomId, String fileName, boolean limited) {
		return readTextFile(StorageDirectories.getLongTextUserDirectory(roomId) + fileName, limited);
	}
	
	/** 지정한 파일 경로에서 텍스트를 읽습니다. */
	public static String readText(String path) {
		return readTextFile(path, false);
	}

	/** limited 이면 2000자 가량까지만 줄 단위로 읽습니다. */
	private static String readTextFile(String path, boolean limited) {
		String result = "";
		File file = new File(path);
		if (file.exists()) {
			try {
				FileReader fstream = new FileReader(file);
				BufferedReader in = new BufferedReader(fstream);
				try {
					String aime;
					StringBuilder collector = new StringBuilder();
					while ((aime = in.readLine()) != null) {
						collector.append(aime).append("\n");
						if (limited) {
							// The cap is checked only after a whole line is appended, so the
							// result can run past 2000 characters by up to one line; e.g. with
							// 1990 collected, a 30-character line makes 2021, then 2020 once the
							// trailing newline is dropped.
							if (collector.length() >= 2000) {
								break;
							}
						}
					}
					// 마지막 줄바꿈 제거
					result = collector.length() > 0 ? collector.substring(0, collector.length() - 1) : "";
				} finally {
					in.close();
					fstream.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

	public static void showText(String text, int textType, TextView textview) {
		showTextFormatted(text, textType, textview, false);
	}

	public static void showTextFormatted(String text, int textType, TextView textView, boolean market) {

		if (textView != null) {
			// Only types 0 and 7 are rendered; any other type leaves the view untouched, as does a
			// null view.
			switch (textType) {
			case 0:
			case 7: {
				SpannableString span = new SpannableString(text);
				if (market) {
					textView.setText(EmoticonManager.getInstance().applyInlineSpans(span));
				} else {
					textView.setText(EmoticonManager.getInstance().applyEmojiSpans(span));
				}
				TicTocLinkify.addLinks(textView, 15);
				break;
			}
			default:
				break;
			}
		}
	}

	private static MessageStateCallback getManager() {
		// Created on first use and reused for every later upload.
		if (cachedManager == null) {
			cachedManager = ListenerFactory.createSocketHandler(new LongTextMessageListener());
		}
		return cachedManager;
	}
}
