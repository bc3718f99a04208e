/*
 * Adds a new numbered option row to a poll section when the add button is tapped. The row is
 * inflated, numbered from the current option count, registered with the section so it gets the
 * shared text watcher, and inserted just before the section view's last child. When there are ten
 * or more rows the add button is hidden, and focus moves to the new row's text field.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.rensafen.R;

class AddPollOptionClickListener implements View.OnClickListener {

    private final PollOptionsSection section;

    AddPollOptionClickListener(PollOptionsSection section) {
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater li = (LayoutInflater) section.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout childLayout = (LinearLayout) li.inflate(R.layout.item_club_write_poll_child, null);
        ((TextView) childLayout.findViewById(R.id.id)).setText(String.valueOf(section.optionLayouts.size() + 1) + ".");
        // Number and key agree. With two rows, the label above reads "3." and addOption stores the
        // row under key 2.
        section.addOption(childLayout);
        ((ViewGroup) section.view).addView(childLayout, ((LinearLayout) section.view).getChildCount() - 1);
        // Nine rows before this tap become ten here, so the button hides. INVISIBLE keeps its
        // space, so the layout does not shift.
        if (section.optionLayouts.size() >= 10) {
            View btnAdd = section.view.findViewById(R.id.btn_add);
            btnAdd.setVisibility(View.INVISIBLE);
        }
        EditText optionTitleEdit = (EditText) childLayout.findViewById(R.id.edt_title);
        optionTitleEdit.requestFocus();
    }

}
