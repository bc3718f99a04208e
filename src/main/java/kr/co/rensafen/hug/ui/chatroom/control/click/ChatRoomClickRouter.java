/*
 * Entry point for chat room clicks and touches. It picks a handler class by view ID and builds a
 * new instance for each event, passing the shared ChatRoomController and the view. Message bubbles
 * and system rows go to MessageClickHandler, the VoIP status to VoipCallStarter, the recent button
 * to ListSelectionHelper, input bar buttons to ChatInputClickHandler, and unknown-friend menu
 * items to UnknownFriendMenuHandler. Touches on the chat list are filtered through the
 * TouchSlopDetector singleton before they count as a message click.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.MotionEvent;
import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;

/* Controller responsible for routing touch and click events to other controllers.
 * For more complex click routing (such as for the menu) it may send the event to other classes.
 */
public class ChatRoomClickRouter {

	private ChatRoomController controller = null;

	public ChatRoomClickRouter(ChatRoomController controller) {
		this.controller = controller;
	}

	/**
	 * Unlisted IDs fall to the default case and are ignored.
	 */
	public void routeClick(View view) {

		switch (view.getId()) {
		case R.id.chat_msg_layout_generic_me:
		case R.id.chat_msg_layout_cancel_generic_me:
		case R.id.chat_msg_layout_error_generic_me:
		case R.id.chat_msg_layout_contents_generic_text:
		case R.id.chat_msg_layout_generic_others:
		case R.id.chat_msg_part_user_others_image:
		case R.id.chat_msg_layout_cancel_generic_other:
		case R.id.chat_msg_layout_error_generic_others:
		case R.id.chat_msg_part_contents_audio_img:
		case R.id.chat_msg_part_contents_audio_text:
		case R.id.chat_msg_part_contents_vas_title:
		case R.id.chat_msg_part_contents_vas_desc:
		case R.id.chat_msg_part_contents_sticker_gif_img:
		case R.id.chat_msg_part_contents_vas_image:
		case R.id.chat_msg_part_contents_vas_image_icon:
		case R.id.chat_msg_part_contents_image_down:
		case R.id.chat_msg_part_contents_longtext_text:
		case R.id.chat_msg_part_contents_longtext_action:
		case R.id.chat_msg_part_contents_map_img:
		case R.id.chat_msg_part_contents_map_goto:
		case R.id.chat_msg_part_contents_selfsticker_view:
		case R.id.chat_msg_part_contents_unsupported_action:
		case R.id.chat_msg_part_contents_vas_image_bi_icon:
		case R.id.chat_msg_part_contents_vas_action:
		case R.id.chat_room_etc_info_event_button:
		case R.id.anybodyButton:
		case R.id.system_chat_layout: 
		case R.id.system_chat_unknown_message:
			// One handler covers the bubble containers, the content parts inside them and the
			// system message rows; MessageClickHandler decides by view ID.
			new MessageClickHandler(controller, view).handleClick();
			break;
		case R.id.chat_msg_part_contents_mvoip_status:
			new VoipCallStarter(controller, view).start();			
			break;
		case R.id.recentButton:
			// The recent button scrolls the list back to its bottom.
			new ListSelectionHelper(controller, view).scrollToBottom();
			break;
		case R.id.chat_room_input_bar_cameramode_cancel:
		case R.id.chat_room_input_bar_cameramode_change:
		case R.id.chat_room_input_bar_cameramode_take:
		case R.id.functionButton:
		case R.id.emoticonButton:
		case R.id.send:
		case R.id.send_voice:
			// These seven IDs must match the cases in ChatInputClickHandler.handleClick, or the
			// click reaches the handler and is dropped there.
			new ChatInputClickHandler(controller, view).handleClick();
			break;
		case R.id.buttonUnknownFriendAdd:
		case R.id.buttonUnknownFriendBlock:
		case R.id.buttonReportSSpam_layout:
		case R.id.option_menu_add_friend:
			new UnknownFriendMenuHandler(controller, view).handleMenuClick();
			break;
		default:
			break;
		}
	}

	public void onViewEvent(View view) {
	}

    /**
     * Handle a touch event for all views.
     */
    public boolean routeTouch (View v, MotionEvent event)
    {
        // Stays false unless the chat list's slop detector reports true, so other views never
        // consume the touch.
        boolean result = false;

        switch (v.getId())
        {
            case R.id.chatlistview:
                // While the list is scrolling the action switch is skipped entirely, so touches
                // during a fling return false and trigger no click.
                if (controller.getActivity().isScrolling() == false)
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        // Only an ACTION_UP that the detector accepts becomes a message click;
                        // DOWN and MOVE just feed the detector so it can judge the gesture.
                        result = TouchSlopDetector.getInstance().onTouchEvent(event);
                        if (result){
                            new MessageClickHandler(controller, v).handleClick();
                        }
                        break;

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        result = TouchSlopDetector.getInstance().onTouchEvent(event);
                        break;
                }
                break;

            default:
                // Every other view only hides the keyboard on ACTION_DOWN and returns false.
                result = new KeyboardHideTouchListener(controller, v).hideKeyboardOnDown(event);
                break;
        }

        return result;
    }
}
