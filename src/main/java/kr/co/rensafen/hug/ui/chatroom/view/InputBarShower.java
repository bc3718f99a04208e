/*
 * Restores the text-editing views and hides the recording indicators.
 * ChatInputBar.updateRecordViews posts it to the main looper when called from another thread, and
 * it repeats that method's main-thread branch.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

class InputBarShower implements Runnable {
	final ChatInputBar owner;

    InputBarShower(ChatInputBar chatInputBar) {
		owner = chatInputBar;
	}

	@Override
	public void run() {
		// Skips the work when the bar was released, which leaves functionButton null, or when an
		// earlier post already restored the views.
		if (owner.functionButton == null ||
			owner.functionButton.getVisibility() == View.VISIBLE) {
			return;
		}
		
		if (!owner.inputLocked) {
			owner.functionButton.setVisibility(View.VISIBLE);
			owner.emoticonButton.setVisibility(View.VISIBLE);
		} else {
			owner.functionButton.setVisibility(View.GONE);
			owner.emoticonButton.setVisibility(View.GONE);
		}
		owner.inputEditor.setVisibility(View.VISIBLE);

		if (owner.blinkAnimation != null) {
			owner.blinkAnimation.cancel();
		}
		owner.blinkAnimation = null;
		owner.voiceImage.clearAnimation();
		owner.voiceImage.setVisibility(View.INVISIBLE);
		owner.recordTimeText.setVisibility(View.INVISIBLE);
		owner.recordHoldText.setVisibility(View.INVISIBLE);

	}
}
