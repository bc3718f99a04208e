/*
 * Manages a poll editor made of a title field and a growing set of option rows, keyed 0, 1, 2 and
 * so on in a SparseArray. bindViews must run first: it wires the two built-in rows and the add
 * button, whose listener adds more rows through addOption. setTextWatcher stores one watcher and
 * attaches it to the title and the current rows, and addOption attaches it to rows added later.
 * isComplete and isBlank read the fields to tell whether the poll is ready or untouched.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.rensafen.R;

public class PollOptionsSection extends EditorSectionBase {

    EditText titleEdit;

    /**
     * Set by setTextWatcher. addOption reuses it so later rows report to the same watcher.
     */
    private TextWatcher watcher;

    /**
     * Rows are only appended, with key size(), so keys stay contiguous from 0 and
     * getOptionEditText can treat a key as an index.
     */
    SparseArray<LinearLayout> optionLayouts = new SparseArray<LinearLayout>();

    public PollOptionsSection(Context context) {
        this.context = context;
    }

    public void bindViews(View view) {
        this.view = view;
        this.titleEdit = (EditText) view.findViewById(R.id.edt_title);
        // The built-in rows take keys 0 and 1 and labels "1." and "2."; added rows continue from
        // key 2 and label "3.".
        this.optionLayouts.append(0, (LinearLayout) view.findViewById(R.id.inc_option1));
        this.optionLayouts.append(1, (LinearLayout) view.findViewById(R.id.inc_option2));
        ((TextView) optionLayouts.get(0).findViewById(R.id.id)).setText("1.");
        ((TextView) optionLayouts.get(1).findViewById(R.id.id)).setText("2.");
        view.findViewById(R.id.btn_add).setOnClickListener(new AddPollOptionClickListener(this));
    }

    /** Adds an option row and attaches the current watcher to its text field. */
    public void addOption(LinearLayout childLayout) {
        EditText edit = (EditText) childLayout.findViewById(R.id.edt_title);
        edit.addTextChangedListener(this.watcher);
        // size() as the key keeps keys contiguous. It is always larger than any existing key,
        // which suits SparseArray.append.
        optionLayouts.append(optionLayouts.size(), childLayout);
    }

    public EditText getOptionEditText(int position) {
        LinearLayout optionLayout = optionLayouts.get(position);
        // Returns null when no row has this key, for example position 5 when only three rows
        // exist.
        return optionLayout == null ? null : (EditText) optionLayout.findViewById(R.id.edt_title);
    }

    public int getOptionCount() {
        return optionLayouts.size();
    }

    public boolean isComplete() {
        // The title is trimmed, so a title of only spaces makes the poll incomplete.
        boolean titleValid = !TextUtils.isEmpty(titleEdit.getText().toString().trim());
        if (titleValid) {
            int contentCount = 0;
            EditText optionEditText = null;
            for (int i = 0; i < optionLayouts.size(); i++) {
                optionEditText = getOptionEditText(i);
                if (optionEditText != null) {
                    String title = optionEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(title)) {
                        contentCount++;
                    }
                }
            }
            // At least two non-blank options are needed. A title with options "A", " " and "B"
            // counts 2 and passes; one filled option fails.
            return contentCount >= 2;
        }
        return false;
    }
    public String getTitleText(){
        return titleEdit.getText().toString();
    }

    public String getOptionText(int i) {
        EditText optionEditText = getOptionEditText(i);
        // A missing row yields an empty string, not null.
        return optionEditText == null ? "" : optionEditText.getText().toString();
    }

    /** Registers the watcher on the title and on every existing option field. */
    public void setTextWatcher(TextWatcher watcher) {
        this.watcher = watcher;
        titleEdit.addTextChangedListener(watcher);

        // Only rows present now get the watcher here; addOption covers rows added afterward.
        for (int i = 0; i < optionLayouts.size(); i++) {
            EditText edit = (EditText) optionLayouts.get(i).findViewById(R.id.edt_title);
            edit.addTextChangedListener(watcher);
        }
    }

    public boolean isBlank() {
        // Unlike isComplete, nothing is trimmed here, so a title or option of only spaces makes
        // the poll not blank.
        if (TextUtils.isEmpty(getTitleText())) {
            String title;
            for (int i = 0; i < optionLayouts.size(); ++i) {
                if (getOptionEditText(i) != null) {
                    title = getOptionEditText(i).getText().toString();
                    if (!TextUtils.isEmpty(title)) {
                        return false;
                    }
                }
            }
            // Reached only when the title and every existing option are empty.
            return true;
        } else {
            return false;
        }
    }

}
