package kr.co.rensafen.social.ui.editor;

import android.view.View;
import android.widget.CheckedTextView;

/**
 * Toggles the event's "join" check; checked, the event takes answers (Going / Not going), as a
 * locked schedule section gives it its two options.
 */
class JoinCheckClickListener implements View.OnClickListener {
	final ScheduleSection section;

	JoinCheckClickListener(ScheduleSection section) {
		this.section = section;
	}

	@Override
	public void onClick(View v) {
		((CheckedTextView) v).toggle();
		section.setLocked(((CheckedTextView) v).isChecked());
	}
}
