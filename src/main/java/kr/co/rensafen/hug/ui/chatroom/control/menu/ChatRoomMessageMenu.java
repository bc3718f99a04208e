/*
 * Builds and handles the long-press context menu for one chat message. prepareContextMenu turns
 * the pressed list row into a message and derives from its content type the text to copy or share,
 * any sticker content, whether it can be forwarded, and a self-sticker key. addMenuItems then
 * picks the item ids to show from that state. handleMenuItem acts on the chosen id using the same
 * fields and afterwards clears the message, text, content and sticker detail, so it must follow a
 * prepareContextMenu call for the same press. The delete and notice dialogs call back through the
 * package-level listeners into removeDateSeparators and sendTextMessage.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.chat.core.ChatManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.selfsticker.StickerCache;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.StickerCategoryStoreDetail;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;
import kr.co.rensafen.ui.data.DataMessageMediaContact;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;
import kr.co.rensafen.ui.data.DataMessageMediaMap;
import kr.co.rensafen.ui.data.DataMessageMediaPc;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;
import kr.co.rensafen.ui.data.DataMessageMediaWeb;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.group.ContactPickerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomMessageMenu {

	/**
	 * Message under the last long press; set by prepareContextMenu and nulled after each item
	 * handleMenuItem processes itself.
	 */
	private DataMessage selectedMessage = null;
	/**
	 * Adapter index of the pressed row with header rows already subtracted; handleMenuItem does
	 * not reset it, so the delete dialog's listener can still read it after the selection is
	 * cleared.
	 */
	int selectedPosition = -1;
	/**
	 * Text offered for copy, share and notice posting; null for media-only types, which hides
	 * those items.
	 */
	private String selectedText = null;
	private Object selectedContent = null;
	/**
	 * Set true on every press and cleared only for content types 12, 255 and 33.
	 */
	private boolean forwardable = false;
	/**
	 * Together with stickerSubId, reset to -1 on every press and parsed only from type-33
	 * messages; a value above -1 turns on the self-sticker save item.
	 */
	private int stickerGroupId = -1;
	private int stickerSubId = -1;
	/**
	 * Key taken from a type-33 message; it is not reset per press, only overwritten by the next
	 * type-33 message.
	 */
	String stickerCode = "";
	/**
	 * Cache entry for stickerCode, looked up while the menu is built; the save item acts only
	 * while it is non-null.
	 */
	StickerItem stickerDetail;
	ChatRoomController chatRoom;

	public ChatRoomMessageMenu(ChatRoomController chatRoom) {
        super();
        this.chatRoom = chatRoom;
    }


    public void prepareContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // The notice manager gets the press first; when it builds its own menu, none of this
        // menu's fields change.
        if (chatRoom.getNoticeManager().onNoticeCreateContextMenu(menu, v, menuInfo))
            return;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Adapter positions exclude header views; for example, list position 5 with 1 header
		// selects adapter item 4.
		final int listPosition = info.position - chatRoom.getActivity().getHeaderCount();
		selectedMessage = (DataMessage) chatRoom.getActivity().getMessageAdapter().getItem(listPosition);
		selectedPosition = listPosition;
		forwardable = true;

		stickerGroupId = -1;
		stickerSubId = -1;

		if (selectedMessage != null) {

			switch (selectedMessage.getContentType()) {
			case 0:
			case 2:
			case 7:
			case 11:
				selectedText = selectedMessage.getContent();
				selectedContent = null;
				break;
			case 4:
				selectedText = ((DataMessageMediaMap) selectedMessage.getMedia()).getdescription();
				selectedContent = null;
				break;
			case 5:
				selectedText = ((DataMessageMediaContact) selectedMessage.getMedia())
						.getDisplayContent(DataMessageMedia.DisplayContentType.CONTENT_DISPLAY);
				selectedContent = null;
				break;
			case 9:
			case 15:
				// Limit 4 keeps later colons inside the text, so "a:b:c:hi:there" yields
				// "hi:there".
				selectedText = selectedMessage.getContent().split(":", 4)[3];
				selectedContent = StickerManager.getInstance().getStickerFromMessage(selectedMessage);
				break;
			case 12:
			case 255:
				forwardable = false;
				selectedText = null;
				selectedContent = null;
				break;
			case 1:
			case 3:
			case 6:
			case 10:
			case 14:
			case 17:
			case 23:
			case 24:
			case 25:
				selectedText = null;
				selectedContent = null;
				break;
			case 33:
				// The limit-6 split gives the text as field 5, and the limit-5 split gives group
				// id, sub id and code as fields 1 to 3; "x:10:3:key:y:hello" yields group 10, sub
				// 3, code "key" and text "hello".
				selectedText = selectedMessage.getContent().split(":", 6)[5];
				selectedContent = null;
				forwardable = false;
				stickerGroupId = Integer.valueOf(selectedMessage.getContent().split(":", 5)[1]);
				stickerSubId = Integer.valueOf(selectedMessage.getContent().split(":", 5)[2]);
				stickerCode = selectedMessage.getContent().split(":", 5)[3];
				break;
			case 20:
				selectedText = ((DataMessageMediaLongText) selectedMessage.getMedia()).getRawContent(DataContainer.currentRoomID);
				selectedContent = null;
				break;
			default: // 모르는 타입
				break;
			}
			// A null adapter item leaves the menu exactly as it was passed in.
			addMenuItems(menu);
		}
	}

	private void addMenuItems(ContextMenu menu) {

		// Clearing first stops entries from an earlier build from piling up.
		menu.clear();

		menu.setHeaderTitle(chatRoom.getActivity().getString(R.string.message));

		boolean hasText = org.apache.commons.lang3.StringUtils.isNotEmpty(selectedText);
		// isMyRoom is true when the current room id equals the user's own usn; notice posting is
		// hidden in that room.
		boolean isMine = selectedMessage.getSenderUsn().equals(DataContainer.getMyInfo().getUsn());
		boolean isMyRoom = DataContainer.getMyInfo().getUsn().equals(DataContainer.currentRoomID);		
		boolean isBlocked = chatRoom.getActivity().isChatBlocked();

		// 복사
		if (hasText) {
			// The ids added here are the cases in handleMenuItem: 9 copy, 17 resend, 13 delete, 12
			// forward, 16 share, 14 sticker purchase, 15 self-sticker save, 10 notice, 18 video
			// save.
			menu.add(0, 9, 0, chatRoom.getActivity().getString(R.string.copy));
		}

		// 다시 보내기
		if (isMine && MessageSender.isRetryType(selectedMessage.getContentType())) {
			int msgState = selectedMessage.getState();
			// Resend appears only for the user's own messages of a retryable type whose state is 2
			// or -3.
			if (msgState == 2 || msgState == -3) {
				menu.add(0, 17, 0, chatRoom.getActivity().getString(R.string.button_resend));
			}
		}

		// 삭제
		menu.add(0, 13, 0, chatRoom.getActivity().getString(R.string.delete));

		DataMessageMedia media = selectedMessage.getMedia();
		boolean downloadNeed = false;
		// 전달
		downloadNeed = (media != null && (media instanceof DataMessageMediaImage) && !org.apache.commons.lang3.StringUtils
				.isEmpty(((DataMessageMediaImage) media).getText())) ? false : true;
		if (forwardable && !(selectedContent instanceof StickerSource) && !isBlocked && downloadNeed) {
			menu.add(0, 12, 0, chatRoom.getActivity()
					.getString(R.string.forwarding_message));
		}

		// 공유
		downloadNeed = (media != null && (media instanceof DataMessageMediaImage) && !org.apache.commons.lang3.StringUtils
				.isEmpty(((DataMessageMediaImage) media).getText())) ? false : true;
		// && binds tighter than ||, so this reads as (hasText or media of one of the five listed
		// types) and downloadNeed.
		if ((hasText || media != null
				&& (media instanceof DataMessageMediaImage || media instanceof DataMessageMediaVideo
						|| media instanceof DataMessageMediaAudio || media instanceof DataMessageMediaPc || media instanceof DataMessageMediaWeb))
				&& downloadNeed) {
			menu.add(0, 16, 0, chatRoom.getActivity().getString(R.string.share));
		}

		// 스티커 구매하기 (not in brand and temp rooms, which take no emoticons)
		if (selectedContent instanceof StickerSource && !chatRoom.getActivity().isBrandRoom() && !chatRoom.getActivity().isTempRoom()) {
			// The name is the image name up to its first dot, wrapped in parentheses, so "abc.png"
			// gives "(abc)"; purchase is offered only when neither that name nor the base
			// directory is among the known category names.
			String tempCategoryName = "("
					+ ((Sticker) selectedContent).getImageName().split("[.]")[0] + ")"; // ()로
																						// 감싸져
																						// 있어야
																						// 한다.
			List<String> categoryNameList = StickerManager.getInstance().getCategoryNames();
			if (!categoryNameList.contains(tempCategoryName)
					&& !categoryNameList.contains(((StickerSource) selectedContent).getBaseDir())) {
				menu.add(0, 14, 0, chatRoom.getActivity()
						.getString(R.string.purchase_sticker));
			}
		}

		// 셀프 스티커 저장
		if (stickerGroupId > -1) {
			// Any failure while looking up or parsing the key is printed and only leaves out the
			// save item.
			try {
				stickerDetail = StickerCache.get(stickerCode);

				// 키의 8번째 항목(프레임 수)이 1인 스티커만 셀프 스티커로 다시 저장할 수 있다.
				String originKey = stickerCode;
				// Everything from '@' on is dropped before splitting on '_', so
				// "a_b_c_d_e_f_g_1@2x" gives arr[7] = "1"; keys with fewer than 8 fields count as
				// one frame.
				int at = originKey.indexOf("@");
				if (at > -1) {
					originKey = originKey.substring(0, at);
				}
				String[] arr = originKey.split("_");
				int frameCount = 1;
				if (arr.length > 7) {
					frameCount = Integer.valueOf(arr[7]);
				}

				// The save item also needs a cached entry whose duration is 1 and height is 0.
				if (stickerDetail != null && stickerDetail.getDuration() == 1 && frameCount == 1
						&& stickerDetail.getHeight() == 0) {
					menu.add(0, 15, 0, chatRoom.getActivity()
							.getString(R.string.save_self_sticker));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 공지사항 확정
		if (hasText && !isMyRoom && isMine && selectedMessage.getState() == 1
				&& isNotMapContent() && !isBlocked
				&& selectedMessage.getMessageType() != 16384
				&& selectedMessage.getMessageType() != 65536) {
			menu.add(0, 10, 0, chatRoom.getActivity()
					.getString(R.string.post_change_to_notice));
		}

		// 동영상 갤러리에 저장하기
		if (media != null && media instanceof DataMessageMediaVideo
				&& selectedMessage.getContentState() == 4) {
			menu.add(0, 18, 0, chatRoom.getActivity().getString(R.string._save2));
		}
	}

	/**
	 * False only for content type 4, the map type; every other type gives true.
	 */
	private boolean isNotMapContent() {

		boolean isNotMap = true;
		switch (selectedMessage.getContentType()) {
		case 4:
			isNotMap = false;
			break;
		default:
			break;
		}

		return isNotMap;
	}

	/**
	 * Returns false when the notice manager took the item, leaving the selection untouched, and
	 * also in the notice-refusal paths; otherwise true.
	 */
	public boolean handleMenuItem(MenuItem item) {
        if (chatRoom.getNoticeManager().onNoticeMenuItem(item))
            return false;
		boolean consumed = true;

		switch (item.getItemId()) {
		case 9: {
			ClipboardManager cm = (android.text.ClipboardManager) chatRoom.getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Map text is copied with its web address on a second line; this changes selectedText,
			// which is cleared at the end anyway.
			if (selectedMessage != null && selectedMessage.getContentType() == 4) {
				selectedText += "\n"
						+ ((DataMessageMediaMap) selectedMessage.getMedia()).getWebAddress();
			}
			cm.setText(selectedText);
			break;
		}
		case 12: {
			DataMessageMedia media = selectedMessage.getMedia();
			if (media != null) {
				String path = null;
				// 지도와 긴 글만 파일이 있는지 확인한다.
				boolean bExists = true;
				if (media instanceof DataMessageMediaImage) {
					path = StorageDirectories.getImageUserDirectory(selectedMessage.getRoomId())
							+ media.getFileName();
					bExists = false;
				} else if (media instanceof DataMessageMediaVideo) {
					path = StorageDirectories.getVideoUserDirectory(selectedMessage.getRoomId())
							+ media.getFileName();
					bExists = false;
					// When the video is not in the room directory, the MediaStore row whose
					// display name equals the original file name supplies the path from its DATA
					// column.
					File file = new File(path);
					if (!file.exists()) {
						Cursor cursor = SessionManager
								.getContext()
								.getContentResolver()
								.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										null,
										"_display_name = ?",
										new String[] { String.valueOf(media.getOriginalFileName()) },
										null);
						if (cursor != null && cursor.moveToFirst()) {
							path = cursor.getString(cursor
									.getColumnIndex(MediaStore.Video.Media.DATA));
						}
						if (cursor != null)
							cursor.close();
					}
				} else if (media instanceof DataMessageMediaAudio) {
					path = StorageDirectories.getAudioUserDirectory(selectedMessage.getRoomId())
							+ media.getFileName();
					bExists = false;
				} else if (media instanceof DataMessageMediaMap) {
					path = StorageDirectories.getMapUserDirectory(selectedMessage.getRoomId())
							+ media.getFileName();
				} else if (media instanceof DataMessageMediaLongText) {
					path = StorageDirectories.getLongTextUserDirectory(selectedMessage.getRoomId())
							+ media.getFileName();
				} else if (media instanceof DataMessageMediaPc) {
					DataMessageMediaPc dmm = (DataMessageMediaPc) media;
					// A negative file id builds the path from the media directory and the original
					// name, adding ".ext" when the name lacks it; otherwise the path comes from
					// the media id.
					if (selectedMessage.getFileID() < 0) {
						if (dmm.getOriginalFileName().contains("." + dmm.getExt())) {
							bExists = false;
							path = StorageDirectories.getMediaDirectory()
									+ dmm.getOriginalFileName();
						} else {
							path = StorageDirectories.getMediaDirectory()
									+ dmm.getOriginalFileName() + "." + dmm.getExt();
							bExists = false;
						}
					} else {
						path = FileManager.getFilePathFromMediaId(chatRoom.getActivity(),
								selectedMessage.getFileID());
						bExists = false;
					}
				}
				// This check applies only to map and long-text media; a missing file shows a toast
				// and skips forwarding.
				if (bExists && path != null && !new File(path).exists()) {
					MessageDispatcher
							.showToast(R.string.need_file_download,
									Toast.LENGTH_SHORT);
					break;
				}
			}
			forwardMessage();
			break;
		}
		case 13: {
			confirmDeleteMessage(selectedMessage);
			break;
		}
		case 17: {
			// Resend happens only with media present, a connection and a retryable type; any other
			// case does nothing.
			if (selectedMessage.getMedia() != null) {
				if (MessageSender.isConnected(false)) {
					if (MessageSender.isRetryType(selectedMessage.getContentType())) {
						MessageSender.resend(selectedMessage, MessageSender.sendListener);
					}
				}
			}
			break;
		}
		case 16: {

			Intent intent = new Intent(Intent.ACTION_SEND);
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(selectedText)) {

				if (selectedMessage.getContentType() == 4) {
					selectedText += "\n"
							+ ((DataMessageMediaMap) selectedMessage.getMedia()).getWebAddress();
				}
				if (selectedMessage.getContentType() != 5) {
					intent.setType("text/plain");
				}

				// Text shares always go out as text/plain, whatever the content type.
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, selectedText);
			} else {
				String path = null;
				DataMessageMedia media = selectedMessage.getMedia();
				if (media != null) {
					switch (selectedMessage.getContentType()) {
					case 3: {
						path = StorageDirectories.getAudioUserDirectory(selectedMessage
								.getRoomId())
								+ media.getFileName();
						// Audio is shared as a file URI into the room's audio directory.
						Uri uri = Uri.parse("file://" + path);
						intent.setType("audio/*");
						intent.putExtra(Intent.EXTRA_STREAM, uri);
					}
						break;

					case 1: {
						path = StorageDirectories.getImageUserDirectory(selectedMessage
								.getRoomId())
								+ media.getFileName();
						String tempDir = null;

						// The temp copy is named from the original name with ".jpg" removed and
						// then appended, so "photo.png" gives "photo.png.jpg"; without an original
						// name, the stored name plus ".jpg" is used.
						if (!org.apache.commons.lang3.StringUtils.isEmpty(media.getOriginalFileName())) {
							tempDir = StorageDirectories.getTempDirectory()
									+ media.getOriginalFileName().replace(
											"." + "jpg", "") + "."
									+ "jpg";
						} else {
							tempDir = StorageDirectories.getTempDirectory()
									+ media.getFileName() + ".jpg";
						}

						Uri uri;
						int resultCode = FileManager.copyFile(path, tempDir);
						// 임시 폴더로 복사에 성공하면 사본을 공유한다.
						if (resultCode == 1192) {
							uri = Uri.parse("file://" + tempDir);
						} else {
							uri = Uri.parse("file://" + path);
						}

						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, uri);
					}
						break;

					case 6: {
						Uri uri = null;
						// A positive file id is shared as a MediaStore content URI built from the
						// id; path stays null, so the existence check below is skipped.
						if (selectedMessage.getFileID() > 0) {
							uri = Uri.parse("content://media/external/video/media/"
									+ selectedMessage.getFileID());
						} else {
							path = StorageDirectories.getVideoUserDirectory(selectedMessage
									.getRoomId())
									+ media.getFileName();
							uri = Uri.parse("file://" + path);
						}

						if (uri != null) {
							intent.setType("video/*");
							intent.putExtra(Intent.EXTRA_STREAM, uri);
						}

					}
						break;

					case 14: {
						DataMessageMediaWeb web = (DataMessageMediaWeb) selectedMessage
								.getMedia();
						intent.setType("text/plain");				
						// Web messages share only their link; path stays null but the extra is
						// set, so the empty check below passes.
						intent.putExtra(Intent.EXTRA_TEXT, web.getLink());
					}
						break;
					case 25: {
						DataMessageMediaPc pcDmm = (DataMessageMediaPc) selectedMessage
								.getMedia();
						if (selectedMessage.getFileID() < 0) {
							path = StorageDirectories.getMediaDirectory()
									+ pcDmm.getOriginalFileName();
							final String extStr = "." + pcDmm.getExt();
							// ".ext" is added unless the path already ends with it: "report" with
							// ext "pdf" becomes "report.pdf", while "report.pdf" stays as it is.
							if (path != null && path.lastIndexOf(extStr) != path.length()
									- extStr.length()) {
								path = path + "." + pcDmm.getExt();
							}
						} else {
							path = FileManager.getFilePathFromMediaId(chatRoom.getActivity(),
									selectedMessage.getFileID());
						}

						String mimeType = getMimeType(path);

						if (!org.apache.commons.lang3.StringUtils.isEmpty(path)
								&& org.apache.commons.lang3.StringUtils.isEmpty(mimeType)) {
							mimeType = "*/*";
						}

						Uri uri = Uri.parse("file://" + path);

						intent.setType(mimeType);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
					}
						break;
					}
				}

				// 파일 없음 처리
				if (path != null && !new File(path).exists()) {
					MessageDispatcher.showToast(R.string.gallery_msg_download_for_share,
							Toast.LENGTH_SHORT);
					break;
				}

				// check null
				if (org.apache.commons.lang3.StringUtils.isEmpty(path) && intent.getExtras() == null) {
					MessageDispatcher.showToast(R.string.Share_error, Toast.LENGTH_SHORT);
					break;
				}

			}

			// The chooser is tried first; if that throws, the bare intent is started, and a second
			// failure is only printed.
			try {
				chatRoom.getActivity().startActivity(
						Intent.createChooser(intent, chatRoom.getActivity().getString(R.string.share)));

			} catch (Exception e) {
				e.printStackTrace();
				try {
					chatRoom.getActivity().startActivity(intent);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			break;
		}
		case 10: {
			try {
				DataRoom roomInfo = DataContainer.findRoom(selectedMessage.getRoomId());
				if (roomInfo != null && roomInfo.isPrivateRoom()) {
					// In a private room member 0 is the buddy: states 1 and 512 together give the
					// blocked toast, and a missing state 1 gives the uninstalled toast; either way
					// no dialog appears.
					DataContact buddy = roomInfo.getMember(0);
					if (buddy.hasState(1)
							&& buddy.hasState(512)) {
						Toast.makeText(
								chatRoom.getActivity().getApplicationContext(),
								chatRoom.getActivity().getString(
										R.string.send_message_failed_reason_blocked),
								Toast.LENGTH_SHORT).show();
						consumed = false;
						break;
					} else if (!buddy.hasState(1)) {
						Toast.makeText(
								chatRoom.getActivity().getApplicationContext(),
								chatRoom.getActivity().getString(
										R.string.send_message_failed_reason_uninstalled),
								Toast.LENGTH_SHORT).show();
						consumed = false;
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						chatRoom.getActivity().getApplicationContext(),
						chatRoom.getActivity().getString(
								R.string.send_message_failed_reason_uninstalled),
						Toast.LENGTH_SHORT).show();
				consumed = false;
				break;
			}
			showNoticeConfirm(selectedText);
			break;
		}
		case 18: {
			saveVideoToGallery(selectedMessage);
			break;
		}
		case 14: {
			// Item 14 is added only when selectedContent is a StickerSource.
			openStickerStore((StickerSource) selectedContent);
			break;
		}
		case 15: {
			// stickerDetail is nulled after every item, so this needs the fresh lookup from the
			// same menu build.
			if (stickerGroupId > -1 && stickerDetail != null) {
				StickerCache.requestDownload(stickerGroupId, stickerSubId, stickerCode);
			}
			break;
		}

		default:
			break;
		}

		// selectedPosition, forwardable and the sticker ids stay set; prepareContextMenu resets
		// them on the next press.
		selectedMessage = null;
		selectedText = null;
		selectedContent = null;
		stickerDetail = null;
		return consumed;
	}

	/**
	 * Takes the extension after the last dot and lower-cases it before the lookup, so "report.PDF"
	 * looks up "pdf". No path or no dot gives "", and an unknown extension gives null, which the
	 * share code treats as empty.
	 */
	private String getMimeType(String fileStr) {
		String mimeType;

		if (org.apache.commons.lang3.StringUtils.isEmpty(fileStr)) {
			mimeType = "";
		} else {
			int fileExtPos = fileStr.lastIndexOf(".");
			if (fileExtPos < 0) {
				mimeType = "";
			} else {
				String ext = MimeTypeMap.getFileExtensionFromUrl(fileStr.substring(fileExtPos));
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
			}
		}
		return mimeType;
	}

	private void confirmDeleteMessage(final DataMessage msg) {
		MessageDialog alert = new MessageDialog(chatRoom.getActivity());
		alert.setTitle(R.string.message);
		alert.setMessage(R.string.delete_message);

		// OK deletes the message passed in here, not the field, so clearing the selection
		// afterwards does not affect it.
		alert.setPositiveButton(chatRoom.getActivity().getString(R.string.ok),
                new DeleteMessageClickListener(this, msg, alert));

		alert.setNegativeButton(chatRoom.getActivity().getString(R.string.cancel),
                new DismissClickListener(this, alert));

		alert.show();
	}

	/**
	 * Queues deletion of date-separator rows (content type 2, sender "date") directly above the
	 * selected row when that row is the last one or the row after it is also a separator, so no
	 * separator stays with nothing under it. For rows [date, msg, date, msg*], selecting index 3
	 * removes index 2 and stops at the message at index 1.
	 */
	final void removeDateSeparators() {
		int pos = selectedPosition - 1;
		int count = chatRoom.getActivity().getMessageAdapter().getCount();

		boolean checkPrevious = false;

		if (selectedPosition + 1 < count) {
			DataMessage nextMsg = (DataMessage) chatRoom.getActivity().getMessageAdapter().getItem(
					selectedPosition + 1);
			if (nextMsg != null && nextMsg.getContentType() == 2
					&& nextMsg.getSenderUsn() != null
					&& nextMsg.getSenderUsn().equals("date")) {
				checkPrevious = true;
			}
		}

		// The walk stops at the first row that is not a separator or after index 0.
		if (selectedPosition == count - 1 || checkPrevious) {
			DataMessage msg = (DataMessage) chatRoom.getActivity().getMessageAdapter().getItem(pos);
			while (msg != null
					&& msg.getContentType() == 2
					&& msg.getSenderUsn() != null
					&& msg.getSenderUsn().equals("date")) {
				ChatJobQueue.enqueueMessageDelete(msg);
				--pos;
				if (pos >= 0) {
					msg = (DataMessage) chatRoom.getActivity().getMessageAdapter().getItem(pos);
				} else {
					msg = null;
				}
			}
		}
	}

	/**
	 * The text is captured now, because selectedText is nulled before the dialog's OK can be
	 * pressed.
	 */
	private void showNoticeConfirm(final String text) {
		MessageDialog alert = new MessageDialog(chatRoom.getActivity());
		alert.setMessage(chatRoom.getActivity().getString(R.string.message_notice));
		alert.setPositiveButton(chatRoom.getActivity().getString(R.string.ok),
                new NoticeClickListener(this, text, alert));
		alert.setNegativeButton(chatRoom.getActivity().getString(R.string.cancel),
                new DismissClickListener(this, alert));
		alert.show();
	}

	final void sendTextMessage(String text) {
		String jsonContent = "";
		try {
			JSONObject json = new JSONObject();
			// Text longer than 250 characters is cut to its first 249, so 300 characters become
			// 249.
			json.put("message", text.length() > 250 ? text.substring(0, 249) : text);
			jsonContent = json.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// A JSON failure leaves the content empty, and that empty string is still sent.
		DataMessage message = ChatJobQueue.sendMessageWithoutContact(DataContainer.currentRoomID, jsonContent);
		if (message != null) {
			chatRoom.getMessageStore().addMessage(message, null);
		}
		ChatManager.getInstance().playSendSound();
		chatRoom.getActivity().getInputBar().hideKeyboard();
		chatRoom.getActivity().getRecentButton().setVisibility(View.GONE);
		try {
			int orientation = ((WindowManager) chatRoom.getActivity().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
			// 90도 또는 270도 회전된 화면일 때
			if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
				chatRoom.getActivity().runOnUiThread(new LandscapeUiRunnable(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        // The sent message, which may be null, goes to the notice manager; if it reports failure,
        // a RuntimeException is thrown after the message was already sent.
        if (!chatRoom.getNoticeManager().handleNoticeMessage(message)) {
            String exceptionMessage = "DataContainer.findRoom" + DataContainer.currentRoomID + ") == null";
            throw new RuntimeException("debug : " + exceptionMessage);
        }
	}

	private void openStickerStore(StickerSource sticker) {
		if (sticker != null) {
			Intent intent = new Intent(chatRoom.getActivity(), StickerCategoryStoreDetail.class);
			// Uses the same "(name)" category form that addMenuItems checks for.
			String tempCategoryName = "("
					+ sticker.getImageName().split("[.]")[0] + ")"; // ()로
																	// 감싸져 있어야
																	// 한다.
			intent.putExtra("from", "chatroom");
			intent.putExtra("categoryname", tempCategoryName);
			chatRoom.getActivity().startActivity(intent);
		}
	}

	private void forwardMessage() {
		List<DataMessage> messages = new LinkedList<DataMessage>();
		messages.add(selectedMessage);

		Intent intent = new Intent(chatRoom.getActivity(), ContactPickerActivity.class);
		intent.putExtra("title", chatRoom.getActivity().getString(R.string.forward));
		intent.putExtra("hideInvited", true);
		intent.putExtra("role", 102);
		// The one-message list is passed through a static field rather than the intent; the picker
		// result comes back with request code 207.
		DataContainer.forwardingMessageList = messages;
		chatRoom.getActivity().startActivityForResult(intent, 207);
	}

	private boolean saveVideoToGallery(DataMessage dataMessage) {
		boolean consumed = false;
		DataMessageMedia media = dataMessage.getMedia();
		// The path uses the current room id, not the message's room id; a missing file copies
		// nothing and gives false.
		String mediaPath = StorageDirectories.getVideoUserDirectory(DataContainer.currentRoomID)
				+ media.getFileName();
		File file = new File(mediaPath);
		if (file.exists()) {
			int copyResult = FileManager.copyVideoToGallery(mediaPath, media.getFileName());
			// The toast appears only when the copy returns 1192.
			if (copyResult == 1192) {
				Toast.makeText(chatRoom.getActivity(), R.string.saved_to_gallery, Toast.LENGTH_SHORT)
						.show();
			}
			consumed = true;
		}
		return consumed;
	}



}
