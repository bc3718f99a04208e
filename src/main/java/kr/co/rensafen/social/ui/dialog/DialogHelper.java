/*
 * Static helpers that fill an already created dialog with a title, menu items or a message from
 * string resources, and return the same object cast to MenuDialog or MessageDialog. Each helper
 * casts its Dialog argument, so passing the other kind of dialog throws ClassCastException.
 * buildPostMenu is the one helper that decides its own content: it adds post actions according to
 * ownership and privilege checks and can return null when none of them apply.
 */
package kr.co.rensafen.social.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialPrivilegeChecker;
import kr.co.rensafen.social.controller.SocialRoomTypeChecker;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.data.DataContact;

public class DialogHelper {

    /**
     * Items come in a fixed order, photo first and video second, so a caller can map the selected
     * index to the action.
     */
    public static MenuDialog showCameraMenu(Context context, Dialog dialog) {
        ArrayList<String> items = new ArrayList<String>();
        items.add(context.getString(R.string.take_photo));
        items.add(context.getString(R.string._capture_video));
        
        MenuDialog menuDialog = ((MenuDialog) dialog);
        menuDialog.setTitle(context.getString(R.string.camera));
        menuDialog.setItems(items);
        
        return menuDialog;
    }

    public static MessageDialog setBroadcastDetail(Context context, Dialog dialog , int postType){
        MessageDialog msgDialog = ((MessageDialog) dialog);
        // Types 0 and 3 get the posting text and types 1 and 2 the replying text; any other value
        // leaves the dialog's message as it was.
        switch(postType){
            case 0:
            case 3:
                msgDialog.setMessage(context.getString(R.string.broadcast_posting_detail));
                break;
            case 1:
            case 2:
                msgDialog.setMessage(context.getString(R.string.broadcast_replying_detail));
                break;
        }
        return msgDialog;
    }
    
    public static MessageDialog setTempStorageMessage(Context context, Dialog dialog){
        MessageDialog msgDialog = ((MessageDialog) dialog);
        msgDialog.setMessage(context.getString(R.string.social_temp_storage_msg));
        return msgDialog;
    }
    
    public static MessageDialog setExitMessage(Context context, Dialog dialog,int reason){
        MessageDialog msgDialog = ((MessageDialog) dialog);
        
        // -1 marks an unknown reason, so a message is set only for reasons 0 to 3, and it is
        // passed as a resource id rather than a resolved string.
        int msgId = -1;
        switch(reason){
            case 0:
                msgId = R.string.club_exit_msg_err_member;
            break;
            
            case 3:
                msgId = R.string.club_exit_msg_err_host;
            break;
            
            case 2:
                msgId = R.string.transfer_privilege_warning;
            break;
            
            case 1:
                msgId = R.string.refuse_invite_warning;
            break;
            
        }
        
        if(msgId != -1){
            msgDialog.setMessage(msgId);
        }
        return msgDialog;
    }
    
    public static MessageDialog setCancelMessage(Context context, Dialog dialog){
        MessageDialog msgDialog = ((MessageDialog) dialog);
        msgDialog.setMessage(context.getString(R.string.club_msg_etc_cancel));
        return msgDialog;
    }
    
    public static MessageDialog setRemoveMemberMessage(Context context, Dialog dialog,int reason,String name){
        MessageDialog msgDialog = ((MessageDialog)dialog);
        
        // Reason 1 switches to the invite-cancel text and any other reason keeps the remove-member
        // text; the name is substituted into the chosen string as a format argument.
        int msgId = R.string.club_msg_remove_member;
        
        switch(reason){
            case 1:
                msgId = R.string.social_room_info_invite_cancel_message;
            break;
        }
        
        msgDialog.setMessage(context.getString(msgId, name));
        return msgDialog;
    }
    
    public static MenuDialog buildPostMenu(Context context, Dialog dialog, SocialPost post, DataSocialPrivilege privilege, boolean isNoticeSet) {
	    if(post == null || privilege == null) return null;
        
		// Items are added in a fixed order (notice toggle, modify, delete, report) and each one is
		// optional, so the same index can mean different actions for different posts; code that
		// handles the chosen index has to repeat the same checks.
		ArrayList<String> items = new ArrayList<String>();

		// The notice item appears for the post's author or a master, but not for a deleted post;
		// isNoticeSet picks between the off and on labels.
		if ((DataContact.isMyUsn(post.getPhoneNumber()) || privilege.isMaster()) && !SocialRoomTypeChecker.isDeleted(post)) {
		    if(isNoticeSet){
		        items.add(context.getString(R.string.social_dialog_item_notice_off));
		    }
		    else{
		        items.add(context.getString(R.string.social_dialog_item_notice_on));
		    }
		}

		if (SocialPrivilegeChecker.canPostMedia(privilege, post)) {
			items.add(context.getString(R.string.social_dialog_item_modity));
		}

		if (SocialPrivilegeChecker.canManage(privilege, post)) {
			items.add(context.getString(R.string.social_dialog_item_delete));
		}

		if (SocialPrivilegeChecker.isForeignRegionPost(post)) {
			items.add(context.getString(R.string.social_report));
		}

		MenuDialog menuDialog = ((MenuDialog) dialog);

		SocialDataStore.getOpenRoom(post.getRoomId());

		// The title is set before the empty check, so the passed dialog is retitled even when null
		// is returned.
		menuDialog.setTitle(R.string.club_str_manage_post);
		
		
		if(items.size() == 0)
		    return null;
		
		menuDialog.setItems(items);

		// The post id, not a list index, is stored as the selected position, so the dialog carries
		// which post the menu was built for.
		menuDialog.setSelectedPosition(post.getPostId());
		return menuDialog;

	}

	public static MessageDialog setExitReasonMessage(Context context, Dialog dialog) {
		MessageDialog msgDialog = ((MessageDialog) dialog);
		msgDialog.setMessage(context.getString(R.string.exit_moim_warning_reason_transfer));
		return msgDialog;
	}

	public static MessageDialog setDeleteReplyMessage(Context context, Dialog dialog) {
		MessageDialog msgDialog = ((MessageDialog) dialog);
		msgDialog.setMessage(context.getString(R.string.HomepyReplyActivity_delete_reply_msg));
		return msgDialog;
	}

	public static MenuDialog showImprovementList(Context context, Dialog dialog, List<String> dataList) {
		ArrayList<String> items = new ArrayList<String>();
		// The entries are copied into a new list; an empty dataList gives a titled menu with no
		// items.
		for(String data : dataList){
			items.add(data);
		}

		MenuDialog menuDialog = ((MenuDialog) dialog);
		menuDialog.setTitle(context.getString(R.string._inprovement_list_title));
		menuDialog.setItems(items);

		return menuDialog;
	}
	
	
	public static MenuDialog showLocationMenu(Context context,MenuDialog dialog){
        MenuDialog menuDialog = dialog;

        // Shares the manage-post title with buildPostMenu; the change item comes first and the
        // delete item second.
        menuDialog.setTitle(context.getString(R.string.club_str_manage_post));
        ArrayList<String> items = new ArrayList<String>();
        items.add(context.getString(R.string.club_str_location_change));
        items.add(context.getString(R.string.club_str_location_delete));

        menuDialog.setItems(items);
        
        return menuDialog;
	}
}
