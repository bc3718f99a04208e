/*
 * Shows an invitation link in a full-screen translucent dialog with a dimmed black backdrop. Copy,
 * close, the root and the body all report to the one click listener given to the constructor, so
 * that listener has to tell them apart by view id.
 */
package kr.co.rensafen.social.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import kr.co.rensafen.R;

/**
 * The Dialog is built once in the constructor, and onCreateDialog hands out that same instance. One
 * that the system recreates after the screen turns comes back through the empty constructor,
 * without view or listener, and closes.
 */
public class InvitationDialog extends DialogFragment {
    private View view;
    private String link;
    private Dialog dialog;
    
    public InvitationDialog() {
    }

    public InvitationDialog(Activity context, View.OnClickListener clickListener) {
        // The layout is inflated with no parent because it becomes the whole content of the
        // window.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_dialog_invitation, null);
        view.findViewById(R.id.btn_copy).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_close).setOnClickListener(clickListener);
        view.findViewById(R.id.root).setOnClickListener(clickListener);
        view.findViewById(R.id.body).setOnClickListener(clickListener);

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setContentView(view);

        // Alpha 130 out of 255 makes the black backdrop about half opaque.
        Drawable d = new ColorDrawable(Color.BLACK);
        d.setAlpha(130);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_tictoc_progress_horizental;
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Reads the text view, not the link field, so it returns whatever the view currently shows.
     */
    public String getLink() {
        TextView textview = (TextView) view.findViewById(R.id.txt_link);
        return textview.getText().toString();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no dialog, setShowsDialog(false) keeps the fragment from using the null dialog from
        // onCreateDialog before dismiss removes it.
        if (dialog == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialog;
    }

    /**
     * Needs the view, so it works only on an instance built with the two-argument constructor.
     */
    public void setLink(String link) {
        this.link = link;
        TextView textview = (TextView) view.findViewById(R.id.txt_link);
        textview.setText(this.link);
    }
    
}
