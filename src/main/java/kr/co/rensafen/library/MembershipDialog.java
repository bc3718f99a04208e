/*
 * Builds a full-screen, centered dialog from R.layout.membership_dialog with a header, a body, up
 * to two text buttons and a cancel image. Each setter fills and shows its view and returns the
 * dialog, so calls can be chained before show(). Every button and the cancel image carry the
 * dialog as their tag, so one shared click listener can reach the dialog through view.getTag().
 */
package kr.co.rensafen.library;

import android.app.Dialog;
import android.content.Context;
import android.text.method.MovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.rensafen.R;

public class MembershipDialog extends Dialog {

    private ImageView       cancelImage;
    private LinearLayout    bodyLayout;
    private TextView        headerText, bodyText;
    private TextView        positiveButton, negativeButton;

    public MembershipDialog(Context context) {
        super(context, R.style.MediaDialog);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        getWindow().setGravity( Gravity.CENTER );

        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.membership_dialog );
        applyWindowStyle();

        setCancelable( true );
        cancelImage = (ImageView ) findViewById( R.id.membership_dialog_cancel_image ); 
        bodyLayout = (LinearLayout ) findViewById( R.id.membership_dialog_body_layout ); 
        headerText = (TextView)findViewById( R.id.membership_dialog_header_message );
        bodyText = (TextView)findViewById( R.id.membership_dialog_body_message );
        positiveButton = ( TextView ) findViewById( R.id.membership_dialog_positive_button );
        negativeButton = ( TextView ) findViewById( R.id.membership_dialog_negative_button );
    }

    /**
     * Called after setContentView. It stretches the window to the full screen width while keeping
     * it centered.
     */
    void applyWindowStyle() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
 
        window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        window.setGravity( Gravity.CENTER );
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes( lp );
    }

    public MembershipDialog setHeader( CharSequence text ) {
        // isBlank treats null, empty and whitespace-only text as blank.
        if (!org.apache.commons.lang3.StringUtils.isBlank(text)) {
            headerText.setText( text );
            headerText.setVisibility(View.VISIBLE);
        } else {
            headerText.setVisibility(View.GONE);
        }
        headerText.setVisibility(View.VISIBLE);
        return this;
    }

    public MembershipDialog setHeader( int resId ) {
        return setHeader( getContext().getString( resId ) );
    }

    /**
     * Blank text hides only the message view, while the body layout is shown either way.
     */
    public MembershipDialog setBody( CharSequence text ) {
        if (!org.apache.commons.lang3.StringUtils.isBlank(text)) {
            bodyText.setText( text );
            bodyText.setVisibility(View.VISIBLE);
        } else {
            bodyText.setVisibility(View.GONE);
        }
        bodyLayout.setVisibility(View.VISIBLE);
    	return this;
    }

    /**
     * For example, a LinkMovementMethod lets links in the body text be tapped.
     */
    public void setBodyMovementMethod( MovementMethod movementMethod ) {
        bodyText.setMovementMethod( movementMethod );
    }

    /**
     * Setting the button also makes the body layout visible, and the tag lets the listener get
     * back to this dialog.
     */
    public MembershipDialog setPositiveButton(CharSequence text,
    		View.OnClickListener listener) {
    	bodyLayout.setVisibility(View.VISIBLE);
        positiveButton.setVisibility( View.VISIBLE );
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        positiveButton.setTag(this);
        
        return this;
    }

    public MembershipDialog setNegativeButton(CharSequence text,
    		View.OnClickListener listener) {
    	bodyLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility( View.VISIBLE );
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setTag(this);
        
        return this;
    }
    
    public MembershipDialog setCancelButton(View.OnClickListener listener) {
    	bodyLayout.setVisibility(View.VISIBLE);
    	cancelImage.setVisibility( View.VISIBLE );
    	cancelImage.setOnClickListener(listener);
    	cancelImage.setTag(this);
        
        return this;
    }    

    /**
     * Calls through only while the dialog is showing, so extra dismiss calls do nothing.
     */
    public void dismiss() {
        if (isShowing())
            super.dismiss();
    }
}
