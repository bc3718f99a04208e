/*
 * Lets the user pick contacts for a social post and returns them as an activity result. onCreate
 * reads the caller's selectedCount extra and builds a custom title bar and a SourcePannelContact
 * panel, passing that count to selectTab. It then queries the panel's checked entries. The panel
 * reports its enabled state through onEnabledChanged, which shows or hides the cancel/send bar.
 * Send copies each DataContact's name, display phone number and email into a ContactItem list in
 * the result, while back sets RESULT_CANCELED and resets the panel's checks.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.widget.SourcePannelBase;
import kr.co.rensafen.hug.ui.widget.SourcePannelContact;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.ui.data.media.ContactItem;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class SocialPostAttachmentContact extends TTBaseActivity implements View.OnClickListener, SourcePannelBase.PannelListener {
	
	private View layoutRoot;

	private SourcePannelContact contactPanel;

	private View controller;
	private Button cancelButton;
	private Button sendButton;
	
	/**
	 * This is 0 when the launching Intent lacks the extra. It is read before initViews, which
	 * passes it to selectTab.
	 */
	private int selectedCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		ViewUtils.init(this);
		setContentView(R.layout.social_post_atch_contact);
		
		// The order matters here. initViews needs selectedCount, and loadContacts needs the
		// contactPanel that initViews builds.
		readSelectedCount();
		initViews();		
		loadContacts();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown exceptions are caught and printed so they do not propagate out of onDestroy.
		try {
			if (contactPanel != null) {
				contactPanel.release();
				contactPanel.setListener((SourcePannelBase.PannelListener)null);
			}
			if (cancelButton != null)
				cancelButton.setOnClickListener(null);
			if (sendButton != null)
				sendButton.setOnClickListener(null);
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	private void readSelectedCount() {
		selectedCount = getIntent().getIntExtra("selectedCount", 0);
	}
	
	private void initViews() {
		
		TitleLayer.enableCustomTitle(this, R.layout.g_title);
		TitleLayer title = new TitleLayer(this);
		title.bindTitleContainer(this);
		title.setTitle(R.string.social_post_attachment_contact);
		title.setButtonR1(R.drawable.title_button_cancel_light);
		title.setOnActionListener(new ContactTitleActionListener(this));
		
		layoutRoot = findViewById(R.id.layout_contact_root);
		
		contactPanel = new SourcePannelContact(layoutRoot, getLayoutInflater(), R.id.source_pannel_contact_layout_stub, R.id.source_pannel_contact_layout);
		contactPanel.setVisible(true);
		contactPanel.setSource(SourcePannelContact.FROM.SOCIAL);
		contactPanel.selectTab(selectedCount);
		contactPanel.setListener(this);
		
		// Visibility is not set here. The bar stays as laid out until onEnabledChanged or the
		// cancel button changes it.
		controller = findViewById(R.id.controller);
		cancelButton = (Button) controller.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		sendButton = (Button) controller.findViewById(R.id.btn_send);
		sendButton.setText(R.string.activity_edit_image_button_send);
		sendButton.setOnClickListener(this);
	}
	
	private void loadContacts() {
		contactPanel.getCheckedEntry();
	}
	
	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			contactPanel.clearChecked();
			controller.setVisibility(View.GONE);
		} else if (v == sendButton) {
			// A null list sends nothing and leaves the activity open. An empty list still returns
			// an empty contactList.
			List<DataContact> list = contactPanel.reload();
			if (list != null) {
				List<ContactItem> contactList = new ArrayList<ContactItem>();
				for (DataContact contact : list)
					contactList.add(new ContactItem(contact.getName(), contact.getDisplayPhoneNumber(), contact.getEmail()));				
				Intent it = new Intent();
				// The cast is valid because contactList was created as an ArrayList, and it
				// selects the putExtra overload for that concrete type.
				it.putExtra("contactList", (ArrayList<ContactItem>)contactList);
				setResult(RESULT_OK, it);
				finish();
			}
		}
	}

	//SourcePannelBase.PannelListener
	@Override
	public void onEnabledChanged(boolean onOff) {
		if (onOff)
			controller.setVisibility(View.VISIBLE);
		else
			controller.setVisibility(View.GONE);
	}

	@Override
	public void onCountChanged(int mode) {}

	public void onContactIdReceived(String msg) {}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press cancels, so repeats from a held key are ignored.
		// The event still goes to super for the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && 0 == event.getRepeatCount())
			cancelAndClose();
		return super.onKeyDown(keyCode, event);
	}
	
	final void cancelAndClose() {
		// This sets the cancel result without finishing. Closing is left to the default back
		// handling that follows in onKeyDown.
		setResult(RESULT_CANCELED);
		contactPanel.resetChecked();
	}
}
