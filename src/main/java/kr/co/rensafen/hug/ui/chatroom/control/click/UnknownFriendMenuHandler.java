/*
 * Handles clicks for a chat with someone who is not a saved friend, choosing the action by the
 * clicked view's id. The add-friend and block actions look up the current room and build a
 * MessageDialog about its first member. Report-spam targets the room inviter in group rooms, or
 * the first member otherwise, and shows a report dialog. Each dialog's buttons are wired to
 * listener classes given this handler, the dialog and the chosen room or contact.
 * updateFriendState posts a SpamReportRunnable with the given state to the UI thread.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * 알 수 없는 친구 메뉴 클릭 핸들러
 */
public class UnknownFriendMenuHandler {

    ChatRoomController roomFragment;

    /**
     * The clicked view: its id selects the branch in handleMenuClick, and its context is used for
     * the block toast.
     */
    android.view.View view;

    public UnknownFriendMenuHandler(ChatRoomController roomFragment, android.view.View view) {
        this.roomFragment = roomFragment;
        this.view = view;
    }

    public void updateFriendState(boolean state) {
        roomFragment.getActivity().runOnUiThread(new SpamReportRunnable(this, state));
    }

    public void handleMenuClick() {
        switch(view.getId()) {
            case R.id.buttonUnknownFriendAdd:
            // The banner button and the options-menu item lead to the same confirmation; nothing
            // happens when the current room is not found.
            case R.id.option_menu_add_friend: {
                DataRoom addRoom = DataContainer.findRoom(DataContainer.currentRoomID);
                if(addRoom != null) {
                    DataContact member = addRoom.getMember(0);
                    MessageDialog addDialog = new MessageDialog(roomFragment.getActivity());
                    Activity addActivity = roomFragment.getActivity();
                    addDialog.setMessage(addActivity.getString(R.string.add_friend_confirm, member.getName()));
                    addDialog.setPositiveButton(addActivity.getString(R.string.button_add), new FriendAddClickListener(this, member, addDialog));
                    addDialog.setNegativeButton(addActivity.getString(R.string.button_cancel), new ContactDialogDismissListener(this, addDialog));
                    addDialog.show();
                }
                break;
            }

            // The default case sits between the other cases; ids not listed simply leave the
            // switch.
            default:
                break;

            case R.id.buttonUnknownFriendBlock:
                // A missing room ends the click without a dialog.
                if(DataContainer.findRoom(DataContainer.currentRoomID) == null) {
                    break;
                }

                DataContact friend = DataContainer.findRoom(DataContainer.currentRoomID).getMember(0);
                // One fixed room ID cannot be blocked: it gets a ticman_prevent_block toast
                // instead of the dialog. If showing the toast throws, the exception is printed and
                // the method returns.
                if(DataContainer.currentRoomID.equals("+00829999000")) {
                    try {
                        Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.ticman_prevent_block), Toast.LENGTH_SHORT).show();
                        break;
                    } catch(Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

                MessageDialog dialog = new MessageDialog(roomFragment.getActivity());
                Activity activity = roomFragment.getActivity();
                dialog.setMessage(activity.getString(R.string.blocking_warning_message, friend.getName()));
                dialog.setPositiveButton(activity.getString(R.string.button_block), new BlockedFriendAddListener(this, dialog, friend));
                dialog.setNegativeButton(activity.getString(R.string.button_cancel), new ReportDialogDismissListener(this, dialog));
                dialog.show();
                break;

            case R.id.buttonReportSSpam_layout:
                DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
                if(room == null) {
                    break;
                }

                DataContact roomOwner = null;
                // In group rooms the report targets the contact that findContactByUsn returns for
                // the inviter, and the lookup is skipped when the inviter string is empty. In
                // one-to-one rooms the target is member 0. With no target, no report dialog is
                // shown.
                if(room.isGroupRoom()) {
                    String roomInviter = room.getRoomInviter();
                    if(!org.apache.commons.lang3.StringUtils.isEmpty(roomInviter)) {
                        roomOwner = SessionManager.getConnection().findContactByUsn(roomInviter);
                    }
                } else {
                    roomOwner = room.getMember(0);
                }

                if(roomOwner == null) {
                    break;
                }

                MessageDialog inviteDialog = new MessageDialog(roomFragment.getActivity());
                Activity ownerActivity = roomFragment.getActivity();
                String reportContent;
                // Group and one-to-one rooms get different report text, while the title and
                // buttons are the same.
                if(room.isGroupRoom()) {
                    reportContent = ownerActivity.getString(R.string.report_spam_content_group_chat);
                } else {
                    reportContent = ownerActivity.getString(R.string.report_spam_content);
                }

                inviteDialog.setTitle(R.string.button_report_spam);
                inviteDialog.setMessage(reportContent);
                inviteDialog.setPositiveButton(R.string._agree_licence_btn, new FriendInviteClickListener(this, inviteDialog, room, roomOwner));
                inviteDialog.setNegativeButton(ownerActivity.getString(R.string.button_cancel), new ContactInviteDismissListener(this, inviteDialog));
                inviteDialog.show();
                break;
        }
    }
}
