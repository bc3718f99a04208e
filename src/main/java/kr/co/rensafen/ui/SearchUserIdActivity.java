/*
 * searchUserId turns the typed ID into a queued lookup and shows wait dialog 1000, and
 * handleSearchXml turns an XML answer into either the placeholder or a contact bound on the UI
 * thread. The receiver is registered only between onResume and onPause. onClick acts only when the
 * action button carries a DataContact tag, and it uses the stored relation to choose between
 * opening a chat and adding the user.
 */
package kr.co.rensafen.ui;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.widget.RoundedImageView;

/**
 * Add friend → Search ID: looks a user up by Tictoc ID (ChatJobQueue.fetchXml, answered by the
 * broadcast EventNames.searchUserIdAction) and shows the found user with "add friend", or "chat"
 * when they are a friend already. Without an own ID the user is offered to make one.
 */
public class SearchUserIdActivity extends TTBaseActionBarActivity implements View.OnClickListener {

	EditText searchEdit;
	RoundedImageView profileImage;
	TextView nameView;
	TextView idView;
	Button actionButton;
	View infoLayout;
	View placeholderView;
	/** 0 and 1: the found user is a friend already; any other value: not yet. */
	int relation = -1;
	/**
	 * searchUserId returns early while this is true, so repeated editor actions do not queue more
	 * lookups.
	 */
	boolean searching = false;
	/**
	 * A single instance, so onPause unregisters the same object that onResume registered.
	 */
	private final SearchUserIdReceiver receiver = new SearchUserIdReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_user_id);
		setTitle(R.string.more_tictoc_id);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		searchEdit = (EditText) findViewById(R.id.search_user_id_edit);
		searchEdit.setOnEditorActionListener(new EditorActionHandler(this));
		profileImage = (RoundedImageView) findViewById(R.id.search_user_id_profile_image);
		nameView = (TextView) findViewById(R.id.search_user_id_name);
		idView = (TextView) findViewById(R.id.search_user_id_id);
		actionButton = (Button) findViewById(R.id.search_user_id_action_btn);
		actionButton.setOnClickListener(this);
		infoLayout = findViewById(R.id.search_user_id_info_layout);
		placeholderView = findViewById(R.id.search_user_id_placeholder);
		infoLayout.setVisibility(View.GONE);

		// Without an own ID, a link opens the ID editor (ProfileInputActivity mode 1002).
		TextView makeIdText = (TextView) findViewById(R.id.search_user_id_make_id);
		if (TextUtils.isEmpty(DataContainer.profileId)) {
			SpannableString link = new SpannableString(getString(R.string.make_tictoc_id));
			// The span covers the whole text, so a tap anywhere on it reaches ProfileInputSpan.
			link.setSpan(new ProfileInputSpan(this), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			makeIdText.setText(link);
			// Without LinkMovementMethod the span would be shown but would not receive clicks.
			makeIdText.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			makeIdText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(receiver, new IntentFilter(EventNames.searchUserIdAction));
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// unregisterReceiver throws if the receiver is not registered; the catch keeps onPause
			// from failing in that case.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void searchUserId() {
		// Trimmed, so input made only of spaces counts as empty and starts no search.
		String id = searchEdit.getText().toString().trim();
		if (TextUtils.isEmpty(id) || searching) {
			return;
		}
		searching = true;
		showDialog(1000);
		// No answer is returned here; it arrives later through the broadcast.
		ChatJobQueue.fetchXml(id);
	}

	/**
	 * The answer: result ok or fail, and for a found user usn, name, image, msg (status), userid
	 * (in TicTocSecurity's hex, as the check of my own ID reads it) and relation.
	 */
	void handleSearchXml(String xml) {
		// A value stays null when its element is missing, so the checks after parsing decide only
		// on what was actually read.
		String result = null, usn = null, name = null, image = null, msg = null, userId = null;
		int foundRelation = -1;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			// Name of the element being read; it is cleared at each end tag, so whitespace between
			// elements is not assigned to the previous one.
			String tag = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (type == XmlPullParser.END_TAG) {
					tag = null;
				} else if (type == XmlPullParser.TEXT && tag != null) {
					String text = parser.getText();
					// A repeated element overwrites the earlier value.
					if (tag.equals("result")) result = text;
					else if (tag.equals("usn")) usn = text;
					else if (tag.equals("name")) name = text;
					else if (tag.equals("image")) image = text;
					else if (tag.equals("msg")) msg = text;
					else if (tag.equals("userid")) userId = TicTocSecurity.getInstance().deobfuscate(text);
					else if (tag.equals("relation")) foundRelation = Integer.parseInt(text.trim());
				}
			}
		} catch (Exception e) {
			// Any parse error, including a non-numeric relation, ends the loop early; values read
			// before it are kept and the checks below still run.
			e.printStackTrace();
		}
		// Only result ok together with a usn counts as found; a fail answer, or ok without usn,
		// shows the placeholder and leaves relation unchanged.
		if (!"ok".equals(result) || usn == null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					infoLayout.setVisibility(View.GONE);
					if (placeholderView != null) {
						placeholderView.setVisibility(View.VISIBLE);
					}
				}
			});
			return;
		}
		// Stored on the activity because onClick reads it later.
		relation = foundRelation;
		// An empty image name falls back to the default thumbnail resource name.
		DataContact contact = new DataContact(0, usn, "", name, TextUtils.isEmpty(image) ? "thumbnail_default_80" : image,
				msg, 0, 0L, null, null, userId);
		profileImage.setTag(contact);
		runOnUiThread(new ContactViewBinder(this, contact));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// 1000 is the wait dialog that searchUserId shows; other ids go to the base class.
		if (id == 1000) {
			return new WaitDialog(this);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_user_id_action_btn && v.getTag() instanceof DataContact) {
			DataContact contact = (DataContact) v.getTag();
			// For example, relation 2, or the initial -1, takes the add branch instead of the
			// chat.
			if (relation == 0 || relation == 1) {
				ChatNavigator.getInstance().enterChatRoom(this, contact.getUsn());
			} else {
				// added as a found contact, as the add-friend screen adds a recommended one
				contact.setFound(true);
				// The contact is marked found before the refresh, and the screen closes after the
				// add.
				ContactStateHelper.refreshContact(contact);
				finish();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Empty override: this screen takes no action on a retry or on post updates.
	 */
	@Override
	public void onRetry() {
	}

	@Override
	public void onPostsUpdated(String contactId) {
	}
}
