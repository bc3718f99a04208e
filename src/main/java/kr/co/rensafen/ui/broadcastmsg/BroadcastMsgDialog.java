/*
 * Shows a titleless popup of attachment choices for a broadcast message: photo, video capture,
 * gallery, contact, location and cancel. The constructor inflates the layout and wires each button
 * to onClick. onClick launches the matching activity for a result through the host activity, then
 * closes the popup. The room ids given to setRoomIds are forwarded to the gallery and map screens.
 * Location needs a stored agreement flag; without it, an agreement dialog is shown first, and its
 * confirm listener later calls openLocationMap.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.map.TicTocMapActivity;
import kr.co.rensafen.social.ui.editor.SocialPostAttachmentGallery;
import kr.co.rensafen.ui.ImageEditActivity;
import kr.co.rensafen.ui.dialog.LocationAgreementDialog;

public class BroadcastMsgDialog extends Dialog implements View.OnClickListener{
	private View contentView;
	private Button picImageButton;
	private Button picVideoButton;
	private Button albumImageButton;
	private Button contactButton;
	private Button locationButton;
	private Button cancelButton;
	private Context context;
	/**
	 * Sent with the gallery and map intents; stays null if setRoomIds is never called.
	 */
	private ArrayList<String> roomIds;
	/**
	 * Set only by the FragmentActivity constructor, after init has run; showLocationAgreement
	 * needs it for the fragment manager.
	 */
	private FragmentActivity activity;
	
	public BroadcastMsgDialog(FragmentActivity context) {
		this(context, R.style.ChatPopupDialog);
		this.activity = context;
	}
	
	public BroadcastMsgDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Only the width is replaced; getDimension returns pixels as a float, which the cast
        // truncates (300.6 becomes 300).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) context.getResources().getDimension(R.dimen.broadCastDialogWidth);
        getWindow().setAttributes(lp);
	}

	private void initViews() {
	    LayoutInflater takeImageLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = takeImageLayoutInflater.inflate(R.layout.broadcast_msg_dialog_layout, null);
		setContentView(contentView);
		picImageButton = (Button) contentView.findViewById(R.id.broadcast_msg_dialog_pic_image);
		picVideoButton = (Button) contentView.findViewById(R.id.broadcast_msg_dialog_pic_video);
		albumImageButton = (Button) contentView.findViewById(R.id.broadcast_msg_dialog_album_image);
		contactButton = (Button) contentView.findViewById(R.id.broadcast_msg_dialog_contact);
		locationButton  = (Button) contentView.findViewById(R.id.broadcast_msg_dialog_location);
		cancelButton = (Button) contentView.findViewById(R.id.broadcast_msg_dialog_cancel);
	}
	
	private void setListeners() {
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		picImageButton.setOnClickListener(this);
		picVideoButton.setOnClickListener(this);
		albumImageButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	private void init(Context context) {
		// Must run before setContentView in initViews, because window features cannot be requested
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.context = context;
		initViews();
		setListeners();
	}
	
	public void setRoomIds(ArrayList<String> roomIds) {
		this.roomIds = roomIds;
	}
	@Override
	public void onClick(View v) {
		// Each branch casts context to Activity, so the dialog must be built with an Activity;
		// request codes 1, 3, 2, 4 and 6 let the host's onActivityResult tell the results apart.
		switch(v.getId()) {
			case R.id.broadcast_msg_dialog_pic_image:
				Intent it = new Intent(context,  ImageEditActivity.class);
				// A new key is made on each tap and passed as a one-element array.
				String userKey = KeyUtil.createUserKey();
				((Activity)context).startActivityForResult(it.putExtra("servername", new String[]{userKey}).putExtra("from", "chatroom").putExtra("passReqCode",
						201), 1);
				break;
			case R.id.broadcast_msg_dialog_pic_video:
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	             intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				((Activity) context).startActivityForResult(intent,
	                    3);
				break;
			case R.id.broadcast_msg_dialog_album_image:
				Intent broadcastMediaGalleryActivity = new Intent(context,  SocialPostAttachmentGallery.class);
				broadcastMediaGalleryActivity.putExtra("selectedMediaType", 1);
				broadcastMediaGalleryActivity.putExtra("sendChatRoom", true);
				broadcastMediaGalleryActivity.putStringArrayListExtra("currentRoomIDList", roomIds);
				((Activity) context).startActivityForResult(broadcastMediaGalleryActivity, 2);
				break;
			case R.id.broadcast_msg_dialog_contact:
				Intent contactWhoIntent = new Intent(Intent.ACTION_PICK);
				contactWhoIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				
				((Activity) context).startActivityForResult(contactWhoIntent,
						4);
				break;
			case R.id.broadcast_msg_dialog_location:
				// Reads the flag that LocationAgreeClickListener stores; the false default makes
				// the first use show the agreement dialog.
				boolean isAgreeLocation = PrefManager.getInstance().getBoolean2(context, "agreement.location.dialog", false);
				if (isAgreeLocation) {
					openLocationMap();
				} else {
					showLocationAgreement(context);
				}
				break;
		}
		// Reached after every id, including cancel, so the popup closes after any click; the
		// agreement dialog is a separate fragment and stays open.
		dismiss();
	}

	final void openLocationMap() {
		// NoClassDefFoundError is an Error, not an Exception, so it needs its own catch; either
		// failure shows the not-supported message instead of crashing.
		try {
			Intent intent = new Intent(context, TicTocMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("from", "broadcast");
			intent.putStringArrayListExtra("currentRoomIDList", roomIds);

			((Activity) context).startActivityForResult(intent, 6);
		} catch (NoClassDefFoundError e) {
			showNotSupported(context);
		} catch (Exception e) {
			showNotSupported(context);
		}
	}

	private void showLocationAgreement(Context context) {
		LocationAgreementDialog d = new LocationAgreementDialog();
		d.setPositiveButton(R.string.agreement_location_dialog_ok_button, new LocationAgreeClickListener(this,context,d));
		d.setNegativeButton(R.string.button_cancel,new LocationAgreeCancelListener(this,d));
		d.show(activity.getSupportFragmentManager(), "locationAgreeDlg");
	}


	private void showNotSupported(Context context) {
		MessageDialog d = new MessageDialog(context);
		d.setMessage(context.getString(R.string.devide_not_support_feature));
		d.setPositiveButton(context.getString(R.string.ok), new NotSupportedOkListener(this, d));
		d.show();
	}

	@Override
	public void dismiss() {
		// The isShowing guard makes repeated calls harmless; once the dialog is hidden, further
		// calls do nothing.
		if(isShowing()){
			super.dismiss();
		}		
	}
	
}
