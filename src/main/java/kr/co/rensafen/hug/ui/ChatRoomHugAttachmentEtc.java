/*
 * Activity that shows one attachment source panel (YouTube, Facebook or contacts), chosen from the
 * "service" intent extra, and sends the items the user checks. onCreate maps the extra to a
 * Source, builds the matching panel and title, registers itself as the panel's listener, then
 * loads the panel for the current room. Panel callbacks enable or disable the options menu.
 * Sending takes the checked items, clears the panel and hands the items to a background thread
 * before finishing. Facebook login, unlink and account linking go through AccountManager2, with
 * message and wait dialogs held in fields so only one of each is shown at a time.
 */
package kr.co.rensafen.hug.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.Session;

import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.chat.typing.ChatManager;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.ui.widget.FacebookSourcePannel;
import kr.co.rensafen.hug.ui.widget.SourceCategoryPannel.Source;
import kr.co.rensafen.hug.ui.widget.SourceControllerMenu.ControllerMenu;
import kr.co.rensafen.hug.ui.widget.SourceControllerMenu.ControllerMenuListener;
import kr.co.rensafen.hug.ui.widget.SourcePannelBase;
import kr.co.rensafen.hug.ui.widget.SourcePannelBase.PannelListener;
import kr.co.rensafen.hug.ui.widget.SourcePannelContact;
import kr.co.rensafen.hug.ui.widget.SourcePannelYoutube;
import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.AccountManager2.LinkCallback;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.TitleLayer;

public class ChatRoomHugAttachmentEtc extends TTBaseActionBarActivity implements ControllerMenuListener,
		PannelListener, FacebookSourcePannel.FacebookCallback
{
	/**
	 * Created in initSourcePannel; its concrete type follows source, and onDestroy releases it.
	 */
	SourcePannelBase sourcePannel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_room_hug_etc_item);
		TitleLayer.enableCustomTitle(this, R.layout.g_title);
		// Must run before the next two lines, because it creates the panel they use.
		initComponents();
		sourcePannel.setVisible(true);
		sourcePannel.loadIfNeeded(DataContainer.currentRoomID, this);
	}

	private void initComponents()
	{
		readServiceType();
		initSourcePannel();
		registerPannelListener();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Only the Facebook panel reflows its columns on rotation; the instanceof check guards the
		// cast.
		if (source == Source.Facebook && sourcePannel instanceof FacebookSourcePannel) {
			((FacebookSourcePannel)sourcePannel).updateColumns(newConfig);
		}
	}

	private Source source;
	private String serviceType;

	/**
	 * Any extra value other than the three listed leaves source unset.
	 */
	private void readServiceType()
	{
		serviceType = getIntent().getStringExtra("service");

		if (serviceType.equals("youtube"))
		{
			source = Source.Youtube;
		}
		else if (serviceType.equals("facebook"))
		{
			source = Source.Facebook;
		}
		else if (serviceType.equals("contact"))
		{
			source = Source.Contact;
		}
	}

	private void initSourcePannel()
	{
		// The title uses the raw service string, so an unknown value gives an empty title.
		setTitleForService(serviceType);

		View container = this.findViewById(R.id.ly_hug_vas);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each panel gets its view stub id and inflated layout id inside ly_hug_vas; the YouTube
		// and Facebook panels also report through socialListener.
		if (source == Source.Youtube)
		{
			sourcePannel = new SourcePannelYoutube(container, inflater,
					R.id.source_pannel_youtube_layout_stub,
					R.id.source_pannel_youtube_layout, socialListener);
		}
		else if (source == Source.Facebook)
		{
			sourcePannel = new FacebookSourcePannel(container, inflater,
					R.id.source_pannel_facebook_layout_stub,
					R.id.source_pannel_facebook_layout, this, socialListener);
		}
		else if (source == Source.Contact)
		{
			sourcePannel = new SourcePannelContact(container, inflater,
					R.id.source_pannel_contact_layout_stub,
					R.id.source_pannel_contact_layout);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (sourcePannel != null)
			sourcePannel.release();
	}

	/**
	 * ACTION_VIEW lets the system choose the app that opens the video link.
	 */
	void openYouTubeEntry(YouTubeEntry item)
	{
		String url = item.getLink();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	private void registerPannelListener()
	{
		sourcePannel.setListener(this);
	}

	private void setTitleForService(String service)
	{
		String title = "";
		if (service.equals("youtube"))
			title = getString(R.string.main_hug_service_youtube); 
		else if (service.equals("facebook"))
			title = getString(R.string.facebook);
		else if (service.equals("contact"))
			title = getString(R.string.social_post_attachment_contact); 

		setTitle(title);
	}

	@Override
	public void onEnabledChanged(boolean active)
	{
		// Called by the panel when its selection becomes active or inactive; enabling also makes
		// every item visible.
		if (active)
		{
			setMenuItemsEnabled(true);
			if(source == Source.Facebook && AccountManager2.hasFacebookAccessToken() == true)
				setMenuItemsVisible(true);
		}
		else
		{
			setMenuItemsEnabled(false);
		}
	}

	@Override
	public void onControllerMenu(ControllerMenu menu)
	{
		switch (menu)
		{
		case cancel:
			cancelAttachments();
			break;
		case send:
			sendAttachments();
			break;
		}
	}

	private void sendAttachments()
	{
		// A null list sends nothing and keeps the activity open.
		List<HugAction> items = sourcePannel.getCheckedItems();
		if (items != null)
		{
			sourcePannel.clearChecked();
			ChatManager.getInstance().playSendSound();

			// Checks are cleared first, and the activity finishes at once without waiting for the
			// thread.
			new Thread(new BatchCheckRunnable(this, items)).start();
			finish();
		}
	}

	/**
	 * Items stay disabled until the panel reports active again.
	 */
	private void cancelAttachments()
	{
		sourcePannel.clearChecked();
		setMenuItemsEnabled(false);
	}

	@Override
	public void onPostsUpdated(String currentPostsId)
	{
	}

	@Override
	public void onCountChanged(int count)
	{
		
	}

	/**
	 * Callback objects built with a reference to this activity, so they can call its package-level
	 * methods.
	 */
	ResultCallback socialListener = new EtcListener(this);
	
	MessageDialog dialog;
	Handler handler = new ChatRoomHandler(this);
	LinkCallback facebookCallback = new FacebookAuthListener(this);

	@Override
	public void onLoginRequested()
	{
		// Starts the social login with code 100, the same code the unlink calls below pass.
		AccountManager2.loginSocial(100, this, new FacebookSessionCallback(this));
	}
	
	@Override
	public void onLogoutRequested()
	{
		// Any dialog already showing is dismissed before a new one replaces it.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
		
		String mdn = AccountManager2.getMdn();
		String email = AccountManager2.getEmail();
		// With neither phone number nor email registered, only a notice is shown that one account
		// must stay registered; otherwise the user confirms the unlink.
		if ((mdn == null || mdn.equals(""))
				&& (email == null || email.equals("")))
		{
			dialog = new MessageDialog(this);
			dialog.setCancelable(false);
			dialog.setTitle("");
			dialog.setMessage(getString(R.string.account_must_one_registerd));
			dialog.setNegativeButton(getString(R.string.button_confirm),
					new DialogDismissListener(this));
			dialog.show();
		}
		else
		{
			dialog = new MessageDialog(this);
			dialog.setCancelable(false);
			dialog.setTitle("");
			dialog.setMessage(R.string.account_facebook_unlink);
			dialog.setPositiveButton(R.string._unlink, new DialogSaveListener(this));
			dialog.setNegativeButton(getString(R.string.button_cancel), new DismissClickListener(this));
			dialog.show();
		}
	}
	
	/**
	 * Starts an unlink whose result goes to WidgetRefreshCallback.
	 */
	final void requestAccountInfo()
	{
		AccountManager2.unlinkSocial(100, new WidgetRefreshCallback(this));
	}
	/**
	 * Lets callbacks on other threads refresh the screen on the UI thread.
	 */
	final void refreshOnUiThread()
	{
		runOnUiThread(new RoomRefreshRunnable(this));
	}
	/**
	 * Facebook login 창으로 부터 callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the Facebook authorize request code is handled; the result goes to the active
		// session first so it can update its state.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE:
			Session session = FacebookManager.getInstance().getActiveSession();
			if (session != null) {
				session.onActivityResult(this, requestCode, resultCode, data);

				if (resultCode == Activity.RESULT_OK)
				{
					String uid = FacebookManager.getInstance().getFacebookId();
					// When the Facebook id is not yet known, the profile is loaded first through
					// FacebookLoginCallback; otherwise the account is linked straight away with
					// the id and session token while a wait dialog shows.
					if (TextUtils.isEmpty(uid))
					{
						FacebookManager.getInstance().loadMe(new FacebookLoginCallback(this, session));
					}
					else
					{
						showLoadingDialog();
						AccountManager2.requestFacebookLink(FacebookManager.getInstance().getFacebookId(), session.getAccessToken(), facebookCallback, 18000);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Replaces any showing dialog with one that has a single confirm button, handled by
	 * RetryClickListener.
	 */
	void showConfirmDialog(String title, String message, int what)
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
		
		dialog = new MessageDialog(this);
		dialog.setCancelable(false);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setNegativeButton(getString(R.string.button_confirm), new RetryClickListener(this));
		dialog.show();
	}
	
	/**
	 * Starts an unlink whose result goes to CancelCallback.
	 */
	final void requestFacebookSession()
	{
		AccountManager2.unlinkSocial(100, new CancelCallback(this));
	}

	/**
	 * Created on first use and reused, so repeated calls show the same dialog.
	 */
	private WaitDialog loadingDialog = null;
	final void showLoadingDialog()
	{
		if (loadingDialog == null)
			loadingDialog = new WaitDialog(this);

		loadingDialog.show();
	}
	final void hideLoadingDialog()
	{
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
	
	@Override
	public void onRetry() {
		// Shows the up arrow and hides the home icon in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is kept for later enabling and starts disabled until the panel has a selection.
		getMenuInflater().inflate(R.menu.menu_chat_attach_menu, menu);
		optionsMenu = menu;
		setMenuItemsEnabled(false);
		return true;
	}
	
	@Override
	protected boolean onPrepareOptionsPanel (View view, Menu menu) {
		// For Facebook without an access token, every item is hidden each time the panel is
		// prepared.
		optionsMenu = menu;
		if(source == Source.Facebook && AccountManager2.hasFacebookAccessToken() == false)
			setMenuItemsVisible(false);
		return true;

	}
	
	private Menu optionsMenu = null;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity and send acts like the controller's send; every item is
		// reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_send:
			sendAttachments();
			break;

		}
		return true;
	}
	
	/**
	 * Does nothing until the menu exists; disabling leaves visibility unchanged.
	 */
	private void setMenuItemsEnabled(boolean enabled) {
		if (optionsMenu != null) {
			for (int i = 0; i < optionsMenu.size(); i++) {
				MenuItem item = optionsMenu.getItem(i);
				item.setEnabled(enabled);
				if (enabled == true)
					item.setVisible(true);
			}
		}
	}
	
	/**
	 * Changes visibility only, never the enabled state.
	 */
	private void setMenuItemsVisible(boolean visible) {
		if(optionsMenu != null) {
			for(int i = 0; i < optionsMenu.size(); i++) {
				MenuItem item = optionsMenu.getItem(i);
				item.setVisible(visible);
			}
		}
	}
	
}
