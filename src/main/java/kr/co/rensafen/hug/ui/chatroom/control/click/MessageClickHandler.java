/*
 * Routes a tap on a chat-room message view to the action that fits the tapped view's id and the
 * message stored in its tag. handleClick switches on the id and calls one private handler. Content
 * taps are first sorted by message content type, and VAS messages also by service type. Handlers
 * then open an activity or dialog, start a download, play a sticker, or switch the activity's
 * edit/camera mode. Downloads build a TransferItem, bind it to a progress bar taken from view
 * tags, and pass it to ThreadDownloadManager with a callback that gets this handler back. The
 * constructor's controller and targetView are read by every handler; the static selection set is
 * shared by all instances.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.TreeSet;

import kr.co.rensafen.Content.LongTextActivity;
import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.client.controller.TransferThread;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.adapter.holder.AudioMessageHolder;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.album.GalleryActivity;
import kr.co.rensafen.sticker.ui.SelfStickerView;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.ProfileActivity;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;
import kr.co.rensafen.ui.data.DataMessageMediaContact;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;
import kr.co.rensafen.ui.data.DataMessageMediaMap;
import kr.co.rensafen.ui.data.DataMessageMediaPc;
import kr.co.rensafen.ui.data.DataMessageMediaVas;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;
import kr.co.rensafen.ui.data.DataMessageMediaWeb;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;
import kr.co.rensafen.ui.setting.LinkHelper;
import kr.co.rensafen.ui.widget.GifView;

/**
 * 채팅방 메시지 뷰의 클릭을 뷰 id에 따라 처리한다.
 */
public class MessageClickHandler {
    /**
     * Gives every handler its activity, plus the message store and the version-check helper; the
     * handlers reach it without a null check, except openOrDownloadFile and toggleEditMode.
     */
    ChatRoomController controller;

    /**
     * The tapped view. Its id picks the branch in handleClick, and its plain tag carries what the
     * handler casts: a DataMessage in most branches, a Sticker for GIF stickers, or a contact key
     * String for the avatar.
     */
    View targetView;

    /**
     * Only stores both references; nothing happens until handleClick is called, so one instance
     * serves one tap.
     */
    public MessageClickHandler(ChatRoomController controller, View targetView) {
        this.controller = controller;
        this.targetView = targetView;
    }

    /**
     * A null targetView does nothing, and an id not listed below falls to the empty default.
     * Several ids share one handler, so a handler that must tell them apart reads
     * targetView.getId() again.
     */
    public void handleClick() {
        if (targetView != null) {
            switch (targetView.getId()) {
                // The audio icon, its label and the progress bar all act as one play-or-download
                // control.
                case R.id.chat_msg_part_contents_audio_img:
                case R.id.chat_msg_part_contents_audio_text:
                case R.id.audio_record_progressbar:

                    handleAudioClick();

                    break;

                // Tapping a message's background, the list itself or a system row toggles
                // edit/camera mode instead of acting on content.
                case R.id.chat_msg_layout_generic_me:
                case R.id.chat_msg_layout_generic_others:
                case R.id.chatlistview:
                case R.id.system_chat_layout:

                    toggleEditMode();
                    break;
                // Cancel and error layouts on both sides share one branch, which picks between the
                // resend dialog and a plain cancel from the message state.
                case R.id.chat_msg_layout_cancel_generic_me:
                case R.id.chat_msg_layout_error_generic_me:
                case R.id.chat_msg_layout_cancel_generic_other:
                case R.id.chat_msg_layout_error_generic_others:
                	handleResendClick();
                    break;
                // Contact-card messages add a contact here; any other tag falls back to toggling
                // the mode.
                case R.id.chat_msg_layout_contents_generic_text:

                    handleTextClick();

                    break;                
                // Only the other side's avatar is wired here; its tag holds the participant key,
                // not a DataMessage.
                case R.id.chat_msg_part_user_others_image:
                    openProfile();
                    break;

                // The VAS parts and the image download button all pass through handleContentClick,
                // which sorts them by the message's content type before acting.
                case R.id.chat_msg_part_contents_vas_title:
                case R.id.chat_msg_part_contents_vas_desc:
                case R.id.chat_msg_part_contents_vas_image:
                case R.id.chat_msg_part_contents_vas_image_icon:
                case R.id.chat_msg_part_contents_image_down:
                case R.id.chat_msg_part_contents_vas_image_bi_icon:
                case R.id.chat_msg_part_contents_vas_action:

                    handleContentClick();

                    break;

                case R.id.chat_msg_part_contents_sticker_gif_img:

                    playGif();

                    break;
                case R.id.chat_msg_part_contents_longtext_action:

                    openLongText();

                    break;
                case R.id.chat_msg_part_contents_map_img:
                case R.id.chat_msg_part_contents_map_goto:
                    openMap();
                    break;
                case R.id.chat_msg_part_contents_selfsticker_view:
                    handleSelfSticker();
                    break;

                // Both the unsupported-message action and the unknown system message open the
                // homepage link and close the chat room.
                case R.id.chat_msg_part_contents_unsupported_action:                    
                case R.id.system_chat_unknown_message:
                    leaveChatRoom();
                    break;

                // The event button and the anybody button both ask before sending an SMS.
                case R.id.chat_room_etc_info_event_button:
                case R.id.anybodyButton:
                    showSmsDialog();
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * 이 버전에서 지원하지 않는 vas 메시지에 대해 안내 토스트를 보여줍니다.
     *
     * @param media DataMessageMediaVas
     */
    private void showUnsupportedVersion(DataMessageMediaVas media) {
        // The toast text comes from the activity's string resources and is shown briefly.
        Toast.makeText(controller.getActivity(), controller.getActivity().getString(R.string.this_version_not_support_feature), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 프로필을 오픈 합니다.
     */
    private void openProfile() {
    	
    	// The tag is cast to String and used as the contact key. A lookup that returns null takes
    	// the else branch below.
    	DataContact participant = DataContainer.getContact((String) targetView.getTag());
        Intent profile = new Intent(controller.getActivity(), ProfileActivity.class);
		
		// A participant whose state check for 1 passes gets the profile popup. Anyone else,
		// including a missing contact, gets the toast instead.
		if (participant != null && participant.hasState(1)) {	
			if (participant != null && participant.hasState(1)) {
				// The listener gets this handler so its callbacks can reach back into the chat
				// room.
				ProfilePopupDialog.show(controller.getActivity(), participant, new ProfilePopupListener(this));
			}
		}else{
			// In anybody mode and in temp rooms the toast is suppressed, so the tap does nothing
			// visible.
			if(!controller.getActivity().isAnybodyMode() && !controller.getActivity().isTempRoom()){
				Toast.makeText(controller.getActivity(), controller.getActivity().getString(R.string.send_message_failed_reason_uninstalled), Toast.LENGTH_SHORT).show();
			}			
		}
    }
    
    /**
     * Melon App을 lauch합니다.
     *
     * @param _media DataMessageMediaVas
     * @return 성공 : true, 실패 : false;
     */
    private boolean handleMelonVas(DataMessageMediaVas _media) {
        // Returns true only when the service name equals the literal below exactly
        // (case-sensitive) and the helper's version check says so. A null name, another name, or
        // an exception from the helper (printed) leaves false, and the caller then starts its own
        // intent.
        String catl = _media.getSvcName();
        boolean result = false;

        if (catl != null && catl.equals("Melon")) {
            try {
                result = controller.getMelonUpdateHelper().checkMelonVersion(_media);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * A tag that is not a DataMessage is ignored. Content types 17 and 40 go the VAS route; every
     * other type goes to the content-type switch.
     */
    private void handleContentClick() {
        Object tag = targetView.getTag();

        if (tag instanceof DataMessage) {
            DataMessage msg = (DataMessage) tag;
            int contentType = msg.getContentType();

            // For these two types the media is cast to VAS media. The image and icon ids dispatch
            // on service type, while title, description and action always open the VAS app.
            if ((contentType == 17) || (contentType == 40)) {
                DataMessageMediaVas media = (DataMessageMediaVas) msg.getMedia();

                if ((targetView.getId() == R.id.chat_msg_part_contents_vas_image) || (targetView.getId() == R.id.chat_msg_part_contents_vas_image_icon) || (targetView.getId() == R.id.chat_msg_part_contents_vas_image_bi_icon)) {
                    dispatchVasType(media);
                } else {
                    openVasApp(media);
                }
            } else {
                dispatchByContentType(msg);
            }
        }
    }

    /**
     * Content type 1 opens the gallery, 6 the image/video handler, 25 the PC-file handler and 14
     * the web link; any other type does nothing.
     */
    private void dispatchByContentType(DataMessage msg) {
        int contentType = msg.getContentType();

        switch (contentType) {
            case 1:

                openGallery();

                break;

            case 6:

                handleImageClick();

                break;
            case 25:

                handlePcClick();

                break;
            case 14:

                openWebLink();

                break;
            default:
                break;
        }
    }

    /**
     * Service type 6 shows the unsupported toast, 7 opens the app link, and 8 opens the web link.
     * Types 3 and 4, and any value not listed, all end in openVasApp.
     */
    private void dispatchVasType(DataMessageMediaVas media) {
        int mediaVasType = media.getSvcType();

        if (mediaVasType == 6) {
            showUnsupportedVersion(media);
        } else if (mediaVasType == 4) {
            openVasApp(media);
        } else if (mediaVasType == 3) {
            openVasApp(media);
        } else if (mediaVasType == 7) {
            openAppLink(media);
        } else if (mediaVasType == 8) {
            openTictocLink(media);
        } else {
            openVasApp(media);
        }
    }

    /**
     * The URI comes from the app map's "app_and" entry. Only ActivityNotFoundException is caught;
     * it is printed and the tap shows nothing.
     */
    private void openAppLink(DataMessageMediaVas media) {
        HashMap appLinkMap = (HashMap) media.getApp();
        String uriScheme = (String) appLinkMap.get("app_and");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriScheme));

        try {
            controller.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty web link returns at once. Exceptions and Errors from parsing or launching
     * are each printed and written to the file log under the same tag.
     */
    private void openTictocLink(DataMessageMediaVas media) {
        if (TextUtils.isEmpty(media.getWeblink())) {
            return;
        }

        try {
            Uri tictocUri = Uri.parse(media.getWeblink());
            Intent intent = new Intent(Intent.ACTION_VIEW, tictocUri);

            controller.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logToFileWithException("onClickVasTictocLinkAction", "", e);
        } catch (Error e) {
            e.printStackTrace();
            DebugLog.logToFileWithThrowable("onClickVasTictocLinkAction", "", e);
        }
    }

    /**
     * vas 메시지를 사용하여 마켓으로 이동 하거나 vas 앱을 동작 시킵니다.
     *
     * @param _media DataMessageMediaVas
     */
    private void openVasApp(DataMessageMediaVas _media) {
        // The static LockManager flag is raised before the launch attempt and stays raised even
        // when no activity starts. It is set again just before startActivity.
        Object tag = targetView.getTag();
        LockManager.skipNextLock = true;

        if (tag instanceof DataMessage) {
            DataMessage msg = (DataMessage) tag;
            try {
                // The URI comes from the app map's "app_and" entry; a missing map or entry ends in
                // the NullPointerException branch, which only prints.
                Uri uri = Uri.parse((String) _media.getApp().get("app_and"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The intent is started only when the version helper returned false. A true result
                // means the helper took over.
                if(handleMelonVas(_media) == false) {
	                LockManager.skipNextLock = true;
	                controller.getActivity().startActivity(intent);
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (ActivityNotFoundException e) {
                if (_media.getMarket().containsKey("mkt_and")) {
                    Uri visiturl = Uri.parse((String) _media.getMarket().get("mkt_and"));
                    this.openUriSafely(_media, visiturl);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * LongText 메시지 액션을 이용해 텍스트 상세보기 화면으로 이동합니다.
     */
    private void openLongText() {
        // The tag must be a DataMessage with long-text media. The detail screen gets only the file
        // name, under the "longText_FileName" extra.
        DataMessage msg = (DataMessage) targetView.getTag();
        DataMessageMediaLongText media = (DataMessageMediaLongText) msg.getMedia();

        Intent intent = new Intent(controller.getActivity(), LongTextActivity.class);
        intent.putExtra("longText_FileName", media.getFileName());

        controller.getActivity().startActivity(intent);
    }

    /**
     * 애니바디 모드에서 SMS 발송 확인 다이얼로그를 띄웁니다.
     */
    private void showSmsDialog() {
        // Both listeners get this handler and the dialog, so each can close it. Confirm goes to
        // the anybody-mode listener and cancel only dismisses.
        MessageDialog dialog = new MessageDialog(controller.getActivity());

        dialog.setMessage(R.string.anybody_send_sms);
        dialog.setNegativeButton(R.string.button_cancel, new MessageDismissListener(this, dialog));
        dialog.setPositiveButton(R.string.button_confirm, new AnyBodyModeClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Throws whatever startActivity throws; openUriSafely is the caller that catches it.
     */
    private void startViewIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        controller.getActivity().startActivity(intent);
    }

    /*
         * Vas 메시지 액션 중 실행 URL을 사용할 때 등록해 놓은 Intent-Filter와 매칭되는 URL을 가진 앱이 없는 경우 처리 코드.
         * NullPointer Exception이 발생하면 해당 Vas 메시지에 url을 가지고 있지 않은 경우.
         */
    private void openUriSafely(DataMessageMediaVas media, Uri uri) {

        // Null, missing-handler and any other exceptions are only printed, so a bad market URI
        // fails without a message.
        try {

            this.startViewIntent(uri);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 웹링크 메시지를 이용해 웹페이지를 호출한다.
     */
    private void openWebLink() {
        // The lock flag is raised before the launch. When no browser handles the link, a long
        // toast is shown instead.
        DataMessage msg = (DataMessage) targetView.getTag();
        LockManager.skipNextLock = true;
        DataMessageMediaWeb media = (DataMessageMediaWeb) msg.getMedia();

        // The stored link is parsed as is, with no scheme added.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.getLink()));

        try {
            controller.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(controller.getActivity(), controller.getActivity().getString(R.string.devide_not_support_feature), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 다운로드 버튼이 아니면 갤러리를 호출하고, 다운로드 버튼이면 비디오 재생 또는 다운로드를 처리한다.
     */
    private void handleImageClick() {
        // Reached for content type 6. Any id except the download button opens the gallery. On the
        // download button, the user's own message goes to openOrDownloadVideo without touch, and
        // someone else's goes to onImageDownloadClick, which for this id calls handleVideoTap(v,
        // true).
        DataMessage msg = (DataMessage) targetView.getTag();

        if (targetView.getId() != R.id.chat_msg_part_contents_image_down) {
            openGallery();
        } else {
            // Compares the user's own usn with the sender's; getMyInfo must not be null here.
            if (DataContainer.getMyInfo().getUsn().equals(msg.getSenderUsn())) {
                openOrDownloadVideo(targetView, false);
            } else {
                onImageDownloadClick(targetView, true);
            }
        }
    }

    /**
     * PC File전송 메시지를 이용해 다운로드한다.
     */
    private void handlePcClick() {
        // The view's message is swapped for the store's copy with the same id, so the state checks
        // below use the store's current value rather than the one the row was drawn with.
        DataMessage msg = (DataMessage) targetView.getTag();

        msg = controller.getMessageStore().getMessageById(msg.getId());

        DataMessageMediaPc pcFileMedia = (DataMessageMediaPc) msg.getMedia();

        int contentState = msg.getContentState();

        // State 4 opens the file. States 1 and 2 download, maybe after a mobile-data prompt. State
        // 5 shows the not-on-server toast, and other states do nothing.
        if (contentState == 4) {
            openPcFile(msg);
        } else if ((contentState == 1) || (contentState == 2)) {
        	// The prompt appears only on a mobile network and while "pref.charge.network.show" is
        	// true, which is the default when unset. Its buttons are "do not show again" and
        	// confirm, each with its own listener holding the dialog.
        	if(CommonUtils.isMobileNetwork() && 
        			PrefManager.getInstance().getBoolean2(targetView.getContext(), "pref.charge.network.show", true)){
        		MessageDialog dialog = new MessageDialog(targetView.getContext());
        		dialog.setMessage(targetView.getContext().getString(R.string.tictocbox_alert_datanetwork2));
                dialog.setPositiveButton(targetView.getContext().getString(R.string.do_not_show_again), new ChargeNetworkConfirmListener(this, dialog));
                dialog.setNegativeButton(targetView.getContext().getString(R.string._confirm), new PopupDismissListener(this, dialog));
                dialog.show();
        	}else{
        		// Off mobile data, or with the prompt turned off, the download starts at once.
        		startDownloadForType(targetView);
        	}            
        } else if (contentState == 5) {
            MessageDispatcher.showToast(R.string.file_not_exist_in_server, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Audio타입의 메시지를 이용해 오디오 재생 드로어를 오픈한다.
     */
    private void handleAudioClick() {
        // State 4 plays through the row's audio drawer, state 2 starts a download, and states 1
        // and 5 show the missing-file toast. Any other state does nothing.
        DataMessage msg = (DataMessage) targetView.getTag();
        DataMessageMediaAudio audioMedia = (DataMessageMediaAudio) msg.getMedia();
        String audioFileName = audioMedia.getFileName();
        // The duration text is later read with Integer.decode, so it must be integer text: "3500"
        // gives 3500 and "0x10" gives 16.
        String duration = audioMedia.getDurationString();

        if (msg.getContentState() == 4) {
            updateAudioDrawer(targetView, msg, audioFileName, duration);
        } else if (msg.getContentState() == 2) {
            startDownloadForType(targetView);
        } else if ((msg.getContentState() == 1) || (msg.getContentState() == 5)) {
            MessageDispatcher.showToast(R.string.audio_file_not_exist, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Gif, Image, Video 타입의 메시지를 이용해 갤러리를 호출한다.
     */
    private void openGallery() {
        // The tag must be a DataMessage. Only the VAS image and icon ids open the album; the
        // download button starts a download instead.
        DataMessage msg = ((DataMessage) targetView.getTag());

        int id = targetView.getId();

        if ((id == R.id.chat_msg_part_contents_vas_image) || (id == R.id.chat_msg_part_contents_vas_image_icon)) {
            // && binds tighter than ||, so this reads (no result pending AND state 1) OR state
            // 4444. For example, a pending result with state 4444 still opens the album, while
            // state 1 with a result pending does not. Marking the result pending right after
            // blocks a second launch until the activity clears it.
            if (!controller.getActivity().isActivityResultPending() && msg.getState() == 1
                    || msg.getState() == 4444) {
                // 갤러리 호출 시 bitmap 정리
                controller.getActivity().setActivityResultPending(true);
                FileManager.getBitmapCache().clear();
                System.gc();
                Intent intent = new Intent(controller.getActivity(), GalleryActivity.class);
                intent.putExtra("albumType", 0);
                // Title rule: a group room uses the group-album string; a room whose id equals the
                // user's own usn uses the send-to-me string; otherwise the room title, or "" if
                // the room is not found.
                DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
                String title;
                if (room != null && room.isGroupRoom()) {
                    title = controller.getActivity().getString(R.string.group_chat_album);
                } else {
                    if (DataContainer.currentRoomID.equals(DataContainer.getMyUsn())) {
                        title = controller.getActivity().getString(R.string.send_to_me_chat_album);
                    } else {
                        title = (room != null) ? room.getTitle() : "";
                    }
                }
                intent.putExtra("title", title);
                intent.putExtra("roomId", DataContainer.currentRoomID);
                intent.putExtra("selectedMessageId", msg.getId());
                // Request code 200 is handled by the activity's result code; the extras name the
                // room and the message to select first.
                controller.getActivity().startActivityForResult(intent, 200);
            }
        } else if (targetView.getId() == R.id.chat_msg_part_contents_image_down) {
            // The download button skips the album and downloads by content type.
            startDownloadForType(targetView);
        } else {
            msg.getContentState();
        }
    }

    /**
     * 위치정보 타입의 메시지를 가지고 지도를 오픈 한다.
     */
    private void openMap() {
        // The tag must be a DataMessage with map media. The coordinates are joined into the query,
        // e.g. 37.5 and 127.0 give "...maps?q=37.5,127.0".
        DataMessageMediaMap media = (DataMessageMediaMap) ((DataMessage) targetView.getTag()).getMedia();
        double lat = media.getLatitude();
        double lng = media.getLongitude();
        // The lock flag is raised before leaving for the maps intent, as in the other external
        // launches.
        LockManager.skipNextLock = true;
        String url = "http://maps.google.com/maps?q=" + lat + "," + lng;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try {
            controller.getActivity().startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(controller.getActivity(), controller.getActivity().getString(R.string.googlemap_unavailable), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 메시지 상태에 따라 단순 취소/삭제 분기 또는 재전송 다이얼로그를 호출 합니다.
     */
    private void handleResendClick() {
        // States 2, -3 and 3 open the resend dialog. A null message or any other state goes to
        // cancelOrDeleteMessage, which does nothing on null.
        DataMessage msg = (DataMessage) targetView.getTag();
        if (msg != null && ((msg.getState() == 2) || (msg.getState() == -3) || (msg.getState() == 3))) {
            showResendDialog();
        } else {
            cancelOrDeleteMessage();
        }
    }

    /**
     * The message is passed as a Serializable under "mMsgForResend" in the bundle for the
     * activity's managed dialog 2004.
     */
    private void showResendDialog() {
        Bundle state = new Bundle();
        DataMessage msg = (DataMessage) targetView.getTag();

        state.putSerializable("mMsgForResend", msg);
        controller.getActivity().showDialog(2004, state);
    }

    /**
     * 해당 메시지 타입에 따라 취소/삭제를 처리한다.
     */
    private void cancelOrDeleteMessage() {
        // A null message or null media does nothing. The first branch needs content type 1 or 4;
        // with those types the type-25 arm is never chosen, so its test is whether the user sent
        // the message. Type 6 and all other types only toggle the job state for the file name.
        DataMessage msg = (DataMessage) targetView.getTag();
        if (msg != null) {
            DataMessageMedia media = msg.getMedia();
            if (media != null) {
                String mine = msg.getSenderUsn();
                // getSenderUsn must not be null here, or equals throws.
                boolean useName = mine.equals(DataContainer.getMyInfo().getUsn());

                if (((msg.getContentType() == 25) ? (msg.getFileID() != -1) : (useName))
                        && (msg.getContentType() == 1 || msg
                        .getContentType() == 4)) {
                    // The running transfer is looked up by the media file name. With no running
                    // thread, nothing is cancelled, but the row is still refreshed at the end.
                    TransferThread thread = ThreadDownloadManager.getJob(media
                            .getFileName());

                    if (thread != null) {
                        TransferItem item = thread.getItem();

                        // The state is set to 3 before the interrupt and again after the
                        // timestamp. Listeners are cleared before the job is cancelled and stopped
                        // by title, so callbacks added at download start are detached first.
                        msg.setState(3);
                        thread.interrupt();
                        if (item != null)
                        {
                            item.clearListeners();

                            ThreadDownloadManager.cancelJob(item.title);
                            ThreadDownloadManager.stopJob(item.title);

                        }
                        if (thread.getListener() != null) {
                            thread.getListener().close();
                        }

                        // The date is set to the current server time and the message is queued on
                        // ChatJobQueue as updated.
                        msg.setDate(AppClock.getServerTimeString(), false);
                        msg.setState(3);
                        ChatJobQueue.enqueueMessageUpdate(msg);
                    }
                } else if (msg.getContentType() == 6) {
                    // Server-delivered video uses the delete file name, other video uses the plain
                    // file name. Each gets setJobState true then false for the same name.
                    if (media.isServerFileDelivery()) {
                        ThreadDownloadManager.setJobState(true,
                                media.getFileNameForDelete());
                        ThreadDownloadManager.setJobState(false,
                                media.getFileNameForDelete());
                    } else {
                        ThreadDownloadManager.setJobState(true,
                                media.getFileName());
                        ThreadDownloadManager.setJobState(false,
                                media.getFileName());

                    }
                } else {
                    ThreadDownloadManager.setJobState(true,
                            media.getFileName());
                    ThreadDownloadManager.setJobState(false,
                            media.getFileName());

                }
                // The row is refreshed for every message with media, whichever branch ran.
                MessageDispatcher.updateMessage(msg, true);
            }
        }
    }

    private void playGif() {
        Object tag = targetView.getTag();
        // The tag is cast to Sticker before the view type is checked, so a GIF view's tag must
        // always be a Sticker.
        Sticker msg = (Sticker) tag;

        // A view that is not a GifView is ignored. The path is the sticker directory for the
        // sticker's base dir, followed by its image name.
        if (targetView instanceof GifView) {
            GifView view = (GifView) targetView;

            String fileName = msg.getImageName();
            String fileFullName = StorageDirectories
                    .getStickerDirectory(msg.getBaseDir()) + fileName;

            // 디코딩 중이 아닐 때만 새로 재생
            if (view.getDecodeStatus() != 1) {
                view.setGif(fileFullName);
                view.play();
            }
        }
    }

    private void handleSelfSticker() {
        if (targetView instanceof SelfStickerView) {
            // Only a SelfStickerView is animated, with 2 passed to startSpriteAnimation; any other
            // view does nothing.
            SelfStickerView stickerView = (SelfStickerView) targetView;

            stickerView.startSpriteAnimation(2);
        }
    }

    /**
     * 지원하지 않는 메시지 클릭 시 링크 화면을 열고 채팅방을 닫습니다.
     */
    private void leaveChatRoom() {
        // The homepage link is opened before the activity finishes, so the new screen is launched
        // from a live activity.
        LinkHelper.openHomepage(controller.getActivity());
        controller.getActivity().finish();
    }

    /**
     * 주소록 개인명함 메시지 클릭시 해당 연락처를 추가 합니다.
     */
    private void handleTextClick() {
        // A DataMessage tag only acts when its media is a contact card. Other media, and null
        // media, do nothing, and the mode is left alone.
        if (targetView.getTag() instanceof DataMessage) {
            DataMessageMedia media = (DataMessageMedia) ((DataMessage) targetView.getTag()).getMedia();
            if (media != null) {
                if (media instanceof DataMessageMediaContact) {
                    DataMessageMediaContact personMedia = (DataMessageMediaContact) media;
                    this.addContact(personMedia.getName(), personMedia.getPhoneNumber(), personMedia.getEmail());
                }
            }
        } else {
       	
            if (targetView instanceof TextView) {
                // TextView returns -1 for both ends when there is no selection, so any value other
                // than -1 means a selection is active and the tap is kept for copying.
                int start = ((TextView) targetView).getSelectionStart();
                int end = ((TextView) targetView).getSelectionEnd();
                //텍스트 선택 모드의 경우 편집모드 설정이 되면 안됨(클립보드 기능 등)
                if (start != -1 || end != -1) {            	
                    return;
                }
            }
            toggleEditMode();

        }
    }

    private void addContact(String name, String phone, String email) {
        // Opens the system contact insert screen filled in with name, phone and email. Null values
        // go in as null extras.
        Intent intent = new Intent(
                android.content.Intent.ACTION_INSERT,
                ContactsContract.Contacts.CONTENT_URI);
        Bundle contact = new Bundle();
        contact.putString(ContactsContract.Intents.Insert.NAME, name);
        contact.putString(ContactsContract.Intents.Insert.PHONE, phone);
        contact.putString(ContactsContract.Intents.Insert.EMAIL, email);
        intent.putExtras(contact);
        controller.getActivity().startActivity(intent);
    }

    /**
     * 로컬 비디오 파일이 있으면 비디오 플레이어로 보내 재생한다.
     *
     * @param videoFileName 재생할 비디오 파일 경로
     */
    public void openVideoFile(String videoFileName) {
        File file = new File(videoFileName);

        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(Uri.fromFile(file), "video/*");
            controller.getActivity().startActivity(intent);
        }
    }

    /**
     * 비디오 메시지의 로컬 파일 또는 미디어 저장소의 파일을 재생하고, 없으면 다시 다운로드하도록 처리한다.
     *
     * @param v      비디오 메시지 뷰
     * @param bTouch 미디어 저장소 URI로 바로 재생할 때 true
     */
    private void openOrDownloadVideo(View v, boolean bTouch) {
        // The path comes from the file box's temp original path when it is non-empty, otherwise
        // from the room's video directory plus the media file name. Three outcomes follow: a
        // media-store id with no local file, an existing local file in state 4, or a reset to
        // state 2 and a re-download.
        DataMessage message = (DataMessage) v.getTag();

        DataFileBox box = SessionManager.getConnection().getFileBox(message.getId());
        String videoPath;

        if ((box != null) && (box.getTempOriFilePath() != null)
                && (box.getTempOriFilePath().length() > 0)) {
            videoPath = box.getTempOriFilePath();
        } else {
            videoPath = StorageDirectories
                    .getVideoUserDirectory(message.getRoomId())
                    + message.getMedia().getFileName();
        }

        File videoFile = new File(videoPath);

        // A non-negative file id with no local file means the media-store copy is tried instead.
        if ((message.getFileID() >= 0) && (!videoFile.exists())) {
            if (message.getFileID() >= 0) {
                if (bTouch) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri
                            .parse("content://media/external/video/media/" + message.getFileID()), "video/*");
                    controller.getActivity().startActivity(intent);
                } else {
                    String origVideoPath = null;

                    // Below SDK 11 the source path recorded in the media is used, and an empty one
                    // sends the content URI string to openVideoFile. From SDK 11 on, the path is
                    // looked up from the media id.
                    if (Build.VERSION.SDK_INT < 11) {
                        DataMessageMediaVideo mediaVideo = (DataMessageMediaVideo) message
                                .getMedia();

                        origVideoPath = mediaVideo.getSrcPath();
                        if (org.apache.commons.lang3.StringUtils.isEmpty(origVideoPath)) {
                            openVideoFile("content://media/external/video/media/" + message.getFileID());
                            return;
                        }
                    } else {
                        origVideoPath = "content://media/external/video/media/" + message.getFileID();
                        origVideoPath = FileManager.getFilePathFromMediaId(controller.getActivity(), message.getFileID());
                    }

                    // A resolved file that exists is played. Otherwise the id is cleared to -1 and
                    // the state set to 2, so handleVideoTap (state not 4) starts a new video
                    // download.
                    if (!TextUtils.isEmpty(origVideoPath)
                            && (new File(origVideoPath)).exists()) {
                        openVideoFile(origVideoPath);
                    } else {
                        message.setFileID(-1);
                        message.setContentState(2);

                        handleVideoTap(v, true);
                    }
                }
            }

        } else if (videoFile.exists()
                && (message.getContentState() == 4)) {
            // A local file is played only when the message is in state 4; an existing file in any
            // other state is downloaded again.
            openVideoFile(videoPath);
        } else {
            // State 2 makes handleVideoTap's first test pass, so this always ends in
            // startDownload(v, true, false).
            message.setContentState(2);

            handleVideoTap(v, false);
        }
    }

    /**
     * View v 비디오 메시지의 콘텐츠 상태를 보고 상태에 맞게 처리한다. 비디오 파일이 없는 경우 새로 다운로드 하는 처리를 한다.
     *
     * @param v
     * @param bTouch
     */
    private void handleVideoTap(View v, boolean bTouch) {
        // Any state other than 4 downloads with bIsVideo true and bDownLocal false. In state 4,
        // isFileDownloaded also copies the file to the gallery as a side effect. Without a local
        // file, a non-touch tap goes to openOrDownloadFile; a touch tap does nothing.
        DataMessage message = (DataMessage) v.getTag();

        if (message.getContentState() != 4) {
            startDownload(v, true, false);
        } else {
            boolean bIsFileDownloaded = isFileDownloaded(message);

            if (!bIsFileDownloaded) {
                if (!bTouch) {
                    openOrDownloadFile(v);
                }
            } else {
                DataMessageMedia media = message.getMedia();
                String fileNameDownLoaded = StorageDirectories.getVideoUserDirectory(DataContainer.currentRoomID) + media.getFileName();
                File fileTemp = new File(fileNameDownLoaded);

                // isFileDownloaded has just seen this same path exist, so this reset runs only if
                // the file disappears between the two checks.
                if (!fileTemp.exists()) {
					/* 다운로드된 상태이지만 로컬 메세지 DB 상에만 다운로드 처리된것일 뿐, 실제 디렉토리엔 없으므로
					 * 다시 받을 수 있도록 처리하기 위해 
					 * 콘텐츠 상태를 다시 다운로드 전 상태로 처리.
					 */
                    message.setContentState(2);
                }
            }
        }
    }

    /**
     * 비디오 다운로드 디렉토리에 파일이 있으면 갤러리로 복사하고 true를 반환한다.
     *
     * @param message
     * @return
     */
    private boolean isFileDownloaded(DataMessage message) {
        // Returns true whenever the file exists in the current room's video directory, whatever
        // the copy returns. Each such call copies it to the gallery again, and the saved toast
        // shows only for return code 1192.
        boolean bDownLoadedFile = false;
        DataMessageMedia media = message.getMedia();
        String fileNameDownLoaded = StorageDirectories
                .getVideoUserDirectory(DataContainer.currentRoomID)
                + media.getFileName();
        File fileTemp = new File(fileNameDownLoaded);

        if (fileTemp != null && fileTemp.exists()) {
            int retCode = FileManager.copyVideoToGallery(fileNameDownLoaded,
                    media.getFileName());

            if (retCode == 1192)
            // file 복사에 성공하면 toast 메시지를 한번 보여줌.
            {
                Toast.makeText(controller.getActivity(), R.string.saved_to_gallery,
                        Toast.LENGTH_SHORT).show();
            }
            bDownLoadedFile = true;
        }

        return bDownLoadedFile;
    }

    /**
     * View v 메시지의 콘텐츠 상태를 보고 상태에 맞게 처리한다. 파일이 없는 경우 새로 다운로드 하는 처리를 한다.
     *
     * @param v
     */
    private void openOrDownloadFile(View v) {
        // Outside state 4 this downloads, after the mobile-data prompt when that applies; both
        // prompt listeners get the view so they can go on with it. In state 4 it plays the file
        // from the message's own room directory, or resets to state 2 when the file is gone.
        DataMessage message = (DataMessage) v.getTag();

        if (message.getContentState() != 4) {
            if(CommonUtils.isMobileNetwork() && 
            		PrefManager.getInstance().getBoolean2(v.getContext(), "pref.charge.network.show", true)){
            	
            	MessageDialog dialog = new MessageDialog(v.getContext());
        		dialog.setMessage(v.getContext().getString(R.string.tictocbox_alert_datanetwork2));
                dialog.setPositiveButton(v.getContext().getString(R.string.do_not_show_again), new ChargeNetworkMoreListener(this, v, dialog));
                dialog.setNegativeButton(v.getContext().getString(R.string._confirm), new ApplyAndDismissClickListener(this, v, dialog));
                dialog.show();
        	} else {
                startDownload(v, false, true);
            }          
        } else if (controller != null) {
            // Without a keyboard container the tap is dropped before any file check.
            if (controller.getActivity().getKeyboardContainer() == null) {
                return;
            }
            String roomId = message.getRoomId();
            String fileName = message.getMedia().getFileName();
            String pathVideo = StorageDirectories.getVideoUserDirectory(roomId)
                    + fileName;
            File fileVideo = new File(pathVideo);

            if ((fileVideo != null) && (fileVideo.exists())) {

                openVideoFile(fileVideo.getPath());
            } else {
// 비디오 메시지 콘텐트가 다운로드가 되어 있다고 처리되어 있으나 실제 파일이 없는 경우임.
// 재 다운로드를 통해 같은 이름의 파일을 다운로드 받도록 콘텐트 상태를 변경.    				
                message.setContentState(2);
            }
        }
    }

    /**
     * View v 이미지 다운로드 메시지를 처리한다.
     *
     * @param v
     * @param bTouch
     */
    private void onImageDownloadClick(View v, boolean bTouch) {
        // Switches on targetView's id, not on v's; from handleImageClick the two are the same
        // view. The download button goes to handleVideoTap with touch, and any other id to
        // openOrDownloadFile.
        int id = targetView.getId();
        switch (id) {
            case R.id.chat_msg_part_contents_image_down:
                handleVideoTap(v, true);
                break;
            default:
                openOrDownloadFile(v);
                break;
        }
    }

    /**
     * View v의 파일을 비디오 디렉토리로 다운로드한다.
     *
     * @param v          view 객체
     * @param bIsVideo   다운로드 완료 콜백에 전달되는 값
     * @param bDownLocal 다운로드 완료 콜백에 전달되는 값
     */
    void startDownload(View v, boolean bIsVideo, boolean bDownLocal) {
        // Reads a chain of view tags: v's tag keyed by its own id holds the ProgressBar, the bar's
        // plain tag holds the DataMessage, and the bar's tag keyed by its id holds the parent row.
        // All three must be set.
        ProgressBar preBar = (ProgressBar) v.getTag(v.getId());
        DataMessage message = (DataMessage) preBar.getTag();
        ViewGroup parent = (ViewGroup) preBar.getTag(preBar.getId());

        DataMessageMedia media = message.getMedia();
        String fileName = media.getFileName();

        // The view is made unclickable before the visibility test, so it stays unclickable even
        // when no new job is started.
        v.setClickable(false);

        // A visible parent is treated as a download already shown, so no second job is queued for
        // the same row.
        if (parent.getVisibility() != View.VISIBLE) {
            parent.setVisibility(View.VISIBLE);
            preBar.setVisibility(View.VISIBLE);
            preBar.setProgress(0);
            // Each new job starts at status 0, type 24 and progress 0. The message is set to state
            // 3 before it is attached to the item.
            TransferItem item = new TransferItem();
            item.status = 0;
            item.type = 24;
            item.title = fileName;
            message.setContentState(3);
            item.message = message;

            // The bar is bound by title before the job is added, so progress for this title has
            // somewhere to go from the start.
            ThreadDownloadManager.bindProgressBar(item.title, preBar);

            // The target is the current room's video directory plus the file name, whatever the
            // message's own room id.
            item.body = StorageDirectories
                    .getVideoUserDirectory(DataContainer.currentRoomID)
                    + item.title;

            item.progressBar = preBar;
            this.refreshMessageRow(message);

            // The callback keeps this handler, the view, the media, both flags and the bar, to
            // update the row when the transfer ends.
            item.addListener(new MediaDownloadCallback(this, v, media, bIsVideo, bDownLocal, preBar));

            ThreadDownloadManager.addJob(item);
            // After the job is queued, the item's message is pushed through the dispatcher so its
            // row shows the new state.
            MessageDispatcher.updateMessage(item.message, true);
        }
    }

    /**
     * DataMessage msg pc 파일 메시지를 받아 파일을 처리한다.
     *
     * @param message
     */
    void openPcFile(DataMessage message) {
        // A negative file id resolves the path from the file box or the media. Otherwise the
        // media-store path is used, falling back to the same resolution when that file is gone. A
        // null path returns with no message.
        DataMessageMediaPc pcMedia = (DataMessageMediaPc) message.getMedia();

        String mimeType = "";
        String filePath = null;
        if (message.getFileID() < 0) {
            filePath = resolvePcFilePath(message, pcMedia);
        } else {
            filePath = FileManager.getFilePathFromMediaId(controller.getActivity(), message.getFileID());
            if (filePath != null) {
                File aFile = new File(filePath);
                if (!aFile.exists()) {
                    filePath = resolvePcFilePath(message, pcMedia);
                }
            }
        }
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        // A missing file shows a toast, sets the state back to 1, queues the message and refreshes
        // the row, so the next tap starts a download again.
        if (!file.exists()) {
            Toast.makeText(SessionManager.getContext(),R.string.pc_file_not_exist,Toast.LENGTH_SHORT).show();
            message.setContentState(1);
            ChatJobQueue.enqueueMessageUpdate(message);
            MessageDispatcher.updateMessage(message, true);
            return;
        } else {
            // The extension is lowercased for the platform MIME map, e.g. "PDF" gives
            // "application/pdf". When the map knows none, CommonUtils is asked with the extension
            // as stored.
            if (pcMedia.getExt() != null && pcMedia.getExt().length() > 0) {
                String ext = pcMedia.getExt().toLowerCase();
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(pcMedia.getExt())) {
                    mimeType = CommonUtils.getMimeType(pcMedia.getExt());
                }
            }
        }
        // An empty MIME type, or no app for it, shows the unsupported-file toast instead of
        // launching.
        if (TextUtils.isEmpty(mimeType)) {
           Toast.makeText(SessionManager.getContext(),R.string.pc_not_support_files,Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            try {
                controller.getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e){
               Toast.makeText(SessionManager.getContext(),R.string.pc_not_support_files,Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * With a file box, its temp original path is returned as is. Without one, an existing source
     * path wins. Otherwise the path is the media directory plus the base original name, with
     * ".ext" added unless the name already ends in it: "docs/report" with ext "hwp" gives
     * "<media>report.hwp".
     */
    private String resolvePcFilePath(DataMessage message, DataMessageMediaPc mediaPc) {
        DataFileBox box = SessionManager.getConnection().getFileBox(message.getId());
        String filePath = null;
        if (box != null) {
            filePath = box.getTempOriFilePath();
        } else {
            filePath = mediaPc.getSrcPath();
            boolean bFileExist = !org.apache.commons.lang3.StringUtils.isEmpty(filePath) && new File(filePath).exists();
            if (!bFileExist) {
                String oriFileName = StorageDirectories.getMediaDirectory() + baseFileName(mediaPc.getOriginalFileName());
                if (mediaPc.getExt() != null && mediaPc.getExt().length() > 0) {
                    String ext = "." + mediaPc.getExt();
                    // The suffix test compares positions, so "report.hwp" keeps its name while
                    // "report" or "report.hwpx" gets ".hwp" added.
                    if (oriFileName != null && oriFileName.lastIndexOf((ext)) != (oriFileName.length() - ext.length())) {
                        oriFileName += ext;
                    }
                }
                filePath = oriFileName;
            }
        }
        return filePath;
    }

    /**
     * Keeps only the last path segment, e.g. "a/b/c.txt" gives "c.txt", so the result joins
     * directly onto a storage directory. Null stays null.
     */
    private static String baseFileName(String name) {
        return name == null ? null : new File(name).getName();
    }
    /**
     * 메시지 타입별 다운로드를 처리한다.
     *
     * @param v
     */
    void startDownloadForType(View v) {
        // Unlike startDownload, the message is read from v's plain tag; the bar and parent come
        // from the same keyed tags. A visible parent means a download is already shown, so nothing
        // is done. The target path depends on the content type.
        ProgressBar preBar = (ProgressBar) v.getTag(v.getId());
        DataMessage message = (DataMessage) v.getTag();
        ViewGroup parent = (ViewGroup) preBar.getTag(preBar.getId());

        DataMessageMedia media = message.getMedia();
        String fileName = media.getFileName();

        if (parent.getVisibility() != View.VISIBLE) {
            TransferItem item = new TransferItem();
            item.status = 0;
            item.title = fileName;
            // State 3 is set before the switch; an image already on disk changes it to 4 and
            // returns without queuing a download.
            message.setContentState(3);

            switch (message.getContentType()) {
                case 1: {
                    item.body = StorageDirectories
                            .getImageUserDirectory(DataContainer.currentRoomID)
                            + item.title;

                    // For images, an existing file in the room's image directory is only saved to
                    // the gallery in the background and no transfer starts.
                    Boolean isTempExisted = new File(item.body).exists();
                    if (isTempExisted) {
                        message.setContentState(4);
                        // The gallery name gets the extension when the original name has no dot,
                        // e.g. "photo" with ext "jpg" gives "photo.jpg", while "photo.png" is left
                        // as is.
                        String fileNameWithExt = ((DataMessageMediaImage) media).getOriginalFileName();

                        if ((((DataMessageMediaImage) media).getExt() != null) && (((DataMessageMediaImage) media).getExt().length() > 0)) {
                            if (!fileNameWithExt.contains(".")) {
                                fileNameWithExt += "." + ((DataMessageMediaImage) media).getExt();
                            }
                        }

                        // The task's parameters are, in order, directory, stored file name and the
                        // name shown in the gallery; GallerySaveTask reads them by those
                        // positions.
                        new GallerySaveTask().execute(new String[]{
                                StorageDirectories.getImageUserDirectory(DataContainer.currentRoomID), item.title, fileNameWithExt
                        });

                        return;
                    }

                    break;
                }
                // Video and audio go to the current room's video and audio directories under the
                // transfer title.
                case 6:

                    item.body = StorageDirectories
                            .getVideoUserDirectory(DataContainer.currentRoomID)
                            + item.title;

                    break;
                case 3:

                    item.body = StorageDirectories
                            .getAudioUserDirectory(DataContainer.currentRoomID)
                            + item.title;

                    break;
                case 25: {
                    // With a known extension the original name gets ".ext" unless it already ends
                    // with it. With none, the text after the last dot is stored as the extension
                    // when, trimmed, it is under 5 characters: "a.docx" gives "docx", but
                    // "a.backup" sets nothing.
                    String oriFileName = ((DataMessageMediaPc) media).getOriginalFileName();
                    if (((DataMessageMediaPc) media).getExt() != null && ((DataMessageMediaPc) media).getExt().length() > 0) {
                        String ext = "." + ((DataMessageMediaPc) media).getExt();
                        if (oriFileName != null && !oriFileName.endsWith(ext)) {
                            oriFileName += ext;
                        }
                    } else if (((DataMessageMediaPc) media).getExt() == null || ((DataMessageMediaPc) media).getExt().length() == 0) {
                        int iDot = oriFileName.lastIndexOf(".");
                        if (iDot != -1) {
                            iDot++;
                            String sExt = oriFileName.substring(iDot, oriFileName.length());
                            if (sExt != null && sExt.trim().length() < 5) {
                                ((DataMessageMediaPc) media).setExt(sExt.trim());
                            }
                        }

                    }
                    // PC files are saved to the shared media directory under the base original
                    // name, not under the room's directories.
                    item.body = StorageDirectories.getMediaDirectory() + baseFileName(oriFileName);
                }
                break;
                default:
                    break;
            }

            // The row's parent and bar are shown with progress 0 before the job is queued, and
            // that visible parent is what later taps test for.
            parent.setVisibility(View.VISIBLE);
            preBar.setVisibility(View.VISIBLE);
            preBar.setProgress(0);
            item.message = message;

            // The request line carries the title, e.g. "abc.jpg" gives "g:abc.jpg:0\r\n".
            item.address = String.format("g:%s:0\r\n", item.title);

            item.progressBar = preBar;
            this.refreshMessageRow(message);
            // Here the callback gets the message and media but not the view, and the dispatcher is
            // not called as it is in startDownload.
            item.addListener(new ImageDownloadCallback(this, message, media));
            ThreadDownloadManager.bindProgressBar(item.title, preBar);
            ThreadDownloadManager.addJob(item);
        }
    }

    /**
     * DataMessage msg 리스트에서 갱신한다.
     *
     * @param message
     */
    /**
     * A download for the view's message finished: its row is redrawn.
     */
    void refreshMediaView(View view) {
        // The view's plain tag must be a DataMessage.
        refreshMessageRow((DataMessage) view.getTag());
    }

    /**
     * When the adapter item at last visible position minus one is this message (e.g. last 20
     * checks item 19), the list is set back to the last position. The store is updated in every
     * case.
     */
    private void refreshMessageRow(DataMessage message) {
        ListView lv = controller.getActivity().getListView();
        int last = lv.getLastVisiblePosition();
        DataMessage msg = controller.getActivity().getMessageAdapter().getMessage((last - 1));
        if ((msg != null) && (msg.getId() == message.getId())) {
            lv.setSelection(last);
        }
        ChatMessageStore.getInstance().updateMessage(message, true);
    }

    /**
     * Saves an already downloaded image to the gallery on a worker thread, then shows the result
     * toast on the UI thread in onPostExecute.
     */
    class GallerySaveTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            return saveToGallery(params);
        }

        protected Integer saveToGallery(String... params) {
            Integer result;

            String filePath = "";
            String fileName = "";
            String galleryName = "";

            // Parameters are read by position: directory, stored file name, gallery name; all
            // three must be present when params is not null.
            if (params != null) {
                filePath = params[0];
                fileName = params[1];
                galleryName = params[2];
            }

            File fileTemp = new File(filePath + fileName);

            // An existing but empty file gets code 1194 without calling the save, which shows the
            // original-not-found toast.
            if (fileTemp != null && fileTemp.exists() && fileTemp.length() == 0) {
                result = 1194;
            } else {
                result = FileManager.saveImageToGallery(filePath + fileName, galleryName);
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            this.onProgressValues(values);
        }

        protected void onProgressValues(Integer... values) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            this.showSaveResult(result);
        }

        /**
         * Code 1192 shows the saved toast. 1194, 1196, 1197 and 1198 each have their own string,
         * and any other code gets the generic message.
         */
        protected void showSaveResult(Integer result) {
            super.onPostExecute(result);

            if (result == 1192) {
                Toast.makeText(SessionManager.getContext(), R.string.VideoDialog_msg_01, Toast.LENGTH_SHORT).show();
            } else {
                String resultMessage = null;
                switch (result) {
                    case 1194:
                        resultMessage = SessionManager.getContext().getResources().getString(R.string.file_not_found_original);
                        break;

                    case 1196:
                        resultMessage = SessionManager.getContext().getResources().getString(R.string.file_not_enough_storage);
                        break;

                    case 1197:
                        resultMessage = SessionManager.getContext().getResources().getString(R.string.file_not_enough_storage_and_cant_present);
                        break;

                    case 1198:
                        resultMessage = SessionManager.getContext().getResources().getString(R.string.file_already_exist);
                        break;

                    default:
                        resultMessage = SessionManager.getContext().getResources().getString(R.string.VideoDialog_msg_02);
                        break;
                }

                Toast.makeText(SessionManager.getContext(), resultMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * DataMessageMediaAudio 파일 데이터를 오디오 재생 드로어에 전달합니다.
     *
     * @param view            View
     * @param message         DataMessage
     * @param fileName        String
     * @param durationMsString String
     */
    public void updateAudioDrawer(View view, DataMessage message, String fileName, String durationMsString) {
        // The drawer is the AudioMessageHolder stored in the view's R.id.TAG_AUDIO_DRAWER tag.
        // Non-audio media or a missing holder does nothing. The duration must be integer text for
        // Integer.decode, which throws NumberFormatException otherwise.
        DataMessageMedia media = message.getMedia();

        if (media != null && media instanceof DataMessageMediaAudio) {
            Object tag = view.getTag(R.id.TAG_AUDIO_DRAWER);

            if (tag != null && tag instanceof AudioMessageHolder) {
                AudioMessageHolder audioDrawer = (AudioMessageHolder) tag;
                audioDrawer.playAudio(message, fileName, Integer.decode(durationMsString));
            }
        }
    }

    /**
     * Static, so every handler and chat room shares one sorted set; it is locked on the set
     * itself.
     */
    private static TreeSet<Integer> selectedMessageIds = new TreeSet<Integer>();

    /**
     * Empties the shared set under the same lock used for the set.
     */
    public static void clearSelection() {
        synchronized (selectedMessageIds) {
            selectedMessageIds.clear();
        }
    }

    /**
     * 편집모드 UI가 동작합니다.
     */
    private void toggleEditMode() {
        // Needs controller, activity and view all non-null. In EDIT with the camera preview on, a
        // tap with keyboard space only hides the keyboard. Otherwise the keyboard is hidden when
        // there is no preview, then an open drawer is closed or a live preview switches to CAMERA.
        // CAMERA switches back to EDIT, and other modes do nothing.
        if (controller != null && controller.getActivity() != null && targetView != null) {
            if (controller.getActivity().getMode() == ChatRoomHugActivity.Mode.EDIT) {
                if (controller.getActivity().isCameraPreviewOn()) {
                    if (controller.getActivity().isKeyboardSpaceAvailable()) {
                        controller.getActivity().hideKeyboard();
                        return;
                    }
                } else {
                    controller.getActivity().hideKeyboard();
                }

                if (controller.getActivity().isDrawerOpen()) {
                    controller.getActivity().toggleSlidingDrawer(false);
                } else {
                    // For example, EDIT with the preview on, no keyboard space and a closed drawer
                    // ends in CAMERA mode.
                    if (controller.getActivity().isCameraPreviewOn()) {
                        controller.getActivity().setMode(ChatRoomHugActivity.Mode.CAMERA);
                    }
                }
            } else if (controller.getActivity().getMode() == ChatRoomHugActivity.Mode.CAMERA) {
                controller.getActivity().setMode(ChatRoomHugActivity.Mode.EDIT);
            }
        }
    }
}
