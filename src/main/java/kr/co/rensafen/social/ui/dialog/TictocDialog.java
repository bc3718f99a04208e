/*
 * Shows a confirm dialog with an optional header, a body message, and positive and negative
 * buttons, and reports the outcome through a ResultCallback: 1 for positive, 2 for negative, 3 for
 * cancel. Texts can be given as strings in the factory methods or as resource ids through the
 * setters. Ids are resolved in onCreateView and override the strings. A button given its own
 * listener through setPositiveButton or setNegativeButton skips the default handler, so that
 * button neither dismisses the dialog nor notifies the callback.
 */
package kr.co.rensafen.social.ui.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;

public class TictocDialog extends DialogFragment {

    /**
     * Field initialisers create these with this fragment, so they read the button fields that
     * onCreateView fills in later.
     */
    private View.OnClickListener clickListener = new ButtonClickListener(this);
    private DialogInterface.OnCancelListener cancelListener = new CancelListener(this);

    String header;
    String body;
    String positiveLabel;
    String secondaryPositiveLabel;
    String negativeLabel;
    ResultCallback callback;

    Button positiveButton;
    Button negativeButton;

    private boolean enabled = true;
    private TextView headerTitle;
    private TextView bodyMessage;
    private EditText bodyEditText;
    private LinearLayout headerLayout;

    private boolean hideNegativeButton = false;

    // Set by setMessageRes/setPositiveButton/setNegativeButton; resolved when the view is built.
    private int messageRes;
    private int positiveLabelRes;
    private int negativeLabelRes;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    private boolean useSecondaryLabel = false;

    public static TictocDialog newInstance(String header, String body, String positiveLabel,
            String negativeLabel) {
        TictocDialog dialog = new TictocDialog();
        dialog.header = header;
        dialog.body = body;
        dialog.positiveLabel = positiveLabel;
        dialog.negativeLabel = negativeLabel;
        return dialog;
    }

    /**
     * Leaves header and negative label null, so the header is hidden and the negative button shows
     * empty text unless a label is set later.
     */
    public static TictocDialog newInstanceWithSecondaryLabel(String body, String positiveLabel) {
        TictocDialog dialog = new TictocDialog();
        dialog.body = body;
        dialog.secondaryPositiveLabel = positiveLabel;
        dialog.useSecondaryLabel = true;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.MediaDialog, android.R.style.Theme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_dialog_tictoc, container, false);

        headerLayout = (LinearLayout) v.findViewById(R.id.tictoc_dialog_header_layout);
        // An empty or null header hides the whole header layout, not just the title.
        if (TextUtils.isEmpty(header)) {
            headerLayout.setVisibility(View.GONE);
        }

        headerTitle = (TextView) v.findViewById(R.id.tictoc_dialog_header_title);
        bodyMessage = (TextView) v.findViewById(R.id.tictoc_dialog_body_message);
        positiveButton = (Button) v.findViewById(R.id.tictoc_dialog_positive_button);
        negativeButton = (Button) v.findViewById(R.id.tictoc_dialog_negative_button);

        bodyEditText = (EditText) v.findViewById(R.id.tictoc_dialog_body_edit_text);
        // The edit box is hidden on every build of the view.
        bodyEditText.setVisibility(View.GONE);

        if (messageRes != 0) body = getString(messageRes);
        if (positiveLabelRes != 0) positiveLabel = getString(positiveLabelRes);
        if (negativeLabelRes != 0) negativeLabel = getString(negativeLabelRes);
        headerTitle.setText(header);
        positiveButton.setText(useSecondaryLabel ? secondaryPositiveLabel : positiveLabel);
        negativeButton.setText(negativeLabel);
        bodyMessage.setText(body);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        positiveButton.setOnClickListener(positiveListener != null ? positiveListener : clickListener);
        negativeButton.setOnClickListener(negativeListener != null ? negativeListener : clickListener);

        if (hideNegativeButton) {
            negativeButton.setVisibility(View.GONE);
        }
        // Cancelling by back key or outside touch reports 3; the dismiss done on a button click is
        // not a cancel, so it does not also report 3.
        getDialog().setOnCancelListener(cancelListener);
        return v;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Passes only the code; the two extra callback arguments are always null.
     */
    void notifyResult(int resultCode) {
        if (callback != null) {
            callback.onResult(resultCode, null, null);
        }
    }

    public void setMessage(String message) {
        this.body = message;
    }

    public void setMessageRes(int resId) {
        this.messageRes = resId;
    }

    public void setPositiveButton(int labelRes, View.OnClickListener listener) {
        this.positiveLabelRes = labelRes;
        this.positiveListener = listener;
    }

    public void setNegativeButton(int labelRes, View.OnClickListener listener) {
        this.negativeLabelRes = labelRes;
        this.negativeListener = listener;
    }

    public void setNegativeButtonVisible(boolean isVisible) {
        // Stored inverted; it takes effect only when onCreateView builds the view.
        this.hideNegativeButton = !isVisible;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }
}
