/*
 * Holds the child views of a contact row and fills them from a DataContact. bindViews must run
 * once, before bind, to find the views and attach the add-button listener. bind can then run each
 * time the row is reused. Add-button clicks go to whichever RightButtonListener was set last, so
 * setClickListener works before or after bindViews.
 */
package kr.co.rensafen.ui.adapter.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.widget.ContactPickerView;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class ContactViewHolder{
	public ImageView checkBox;
	public RoundedImageView profileImage;
	public TextView nameView;
	public TextView statusView;
	public ImageView officialBadge;
	public ImageButton addButton;
	public View innerContainer;
	public View bottomBorder;
	ContactPickerView.RightButtonListener clickListener;
	/**
	 * This listener is created once per holder and reads clickListener when the click happens, so
	 * a later setClickListener still takes effect.
	 */
	private View.OnClickListener addClickListener = new ContactAddClickListener(this);
	
	
	public void setClickListener(ContactPickerView.RightButtonListener listener){
		this.clickListener = listener;
	}
	
	public void bindViews(View view)
	{
		checkBox = (ImageView) view.findViewById(R.id.checkBox);
		profileImage = (RoundedImageView) view.findViewById(R.id.imageProfile);
		nameView = (TextView) view.findViewById(R.id.textContactName);
		statusView = (TextView) view.findViewById(R.id.textContactStatus);
		addButton = (ImageButton) view.findViewById(R.id.buttonAdd);
		addButton.setOnClickListener(addClickListener);
		innerContainer = view.findViewById(R.id.innerContainer);
		bottomBorder = view.findViewById(R.id.viewBottomBorder);
		officialBadge = (ImageView) view.findViewById(R.id.imgOfficialAccount);
	}
	
	public void bind(DataContact dataContact, int position)
	{
		// The row position is set on the image and also passed to the thumbnail loader below.
		profileImage.setPosition(position);
		
		// Any exception while reading or loading the picture is printed and skipped, so the name
		// and status are still bound.
		try {
			if (FileManager.getBitmapCache().isLoaded(dataContact.getProfileImageName())) {
				Bitmap tBitmap = FileManager.getBitmapCache().get(dataContact.getProfileImageName());
				profileImage.setImageBitmap(tBitmap);
			} else {
				// Without a cached bitmap the default picture shows, so a reused row drops the
				// previous contact's; only an INSTALLED contact's picture is then loaded.
				profileImage.setImageBitmap(FileManager.getDefaultThumbnail());
				if (dataContact.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
					ImageLoaderThread.loadThumbnail(dataContact.getProfileImageName(), profileImage, position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String status;
		// When isMyUsn is true, a fixed send-to-me description replaces the profile status
		// message.
		if(dataContact.isMyUsn())
		{
			nameView.setText(dataContact.getName());
			status = nameView.getContext().getString(R.string.tictocbox_send_to_me_description);
		}
		else
		{
			nameView.setText(dataContact.getName());
			status = dataContact.getProfileStatusMessage();
		}
		
		// A null or empty status hides the status line with GONE, so it takes no space.
		if(TextUtils.isEmpty(status))
		{
			statusView.setVisibility(View.GONE);
		}
		else
		{
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(status);
		}
		
		
		
	}
	
}
