/*
 * Text watcher for the reply box that keeps the mention maps in step with the image spans in the
 * text and sets the send button state. beforeTextChanged stores the span count so onTextChanged
 * can tell that spans were deleted; spanToUsn, mentionedUsns and spanCountBefore are shared state
 * on the activity.
 */
package kr.co.rensafen.social.ui.replylist;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;

import java.util.ArrayList;

/**
 * Monitors the text change on the reply text field.
 */
class ReplyTextWatcher implements TextWatcher {
	final SocialReplyListActivity activity;

	ReplyTextWatcher(final SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		ImageSpan[] imageSpans = activity.inputBox.getText().getSpans(0,
				activity.inputBox.getText().length(), ImageSpan.class);

		ArrayList<ImageSpan> spans = new ArrayList<ImageSpan>();
		for (ImageSpan span : imageSpans) {
			spans.add(span);
		}

		// spans were deleted: drop their mapped items
		if (activity.spanCountBefore > imageSpans.length) {
			ArrayList<ImageSpan> removedSpans = new ArrayList<ImageSpan>();
			for (ImageSpan span : activity.spanToUsn.keySet()) {
				if (!spans.contains(span)) {
					activity.mentionedUsns.remove(activity.spanToUsn.get(span));
					removedSpans.add(span);
				}
			}
			// Keys are removed in a second loop, because removing them while iterating keySet can
			// throw ConcurrentModificationException.
			for (ImageSpan span : removedSpans) {
				activity.spanToUsn.remove(span);
			}
			removedSpans.clear();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		ImageSpan[] imageSpans = activity.inputBox.getText().getSpans(0,
				activity.inputBox.getText().length(), ImageSpan.class);

		activity.spanCountBefore = imageSpans.length;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clickability uses trimmed text, so whitespace-only input leaves the button and its
		// parent unclickable even though the untrimmed check below enables it.
		if (activity.inputBox.getText().toString().trim().length() > 0) {
			((View) activity.sendButton.getParent()).setClickable(true);
			activity.sendButton.setClickable(true);
		} else {
			((View) activity.sendButton.getParent()).setClickable(false);
			activity.sendButton.setClickable(false);
		}

		if (s.length() > 0) {
			activity.sendButton.setEnabled(true);
		} else {
			activity.sendButton.setEnabled(false);
		}

	}
}
