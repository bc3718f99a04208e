/*
 * Lists the invitation URLs of one club. Startup reads the club id and host flag, binds the list,
 * empty and progress views, and attaches an InvitationUrlAdapter with a delete listener before it
 * asks SocialTaskQueue.getInviteList for the URLs. The list arrives later through a callback.
 * Changes to the loading and empty views are posted with runOnUiThread, so callers do not have to
 * be on the UI thread.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.InvitationItem;
import kr.co.rensafen.ui.adapter.InvitationUrlAdapter;

public class SocialInviteUrlManager extends TTBaseActionBarActivity {
	private boolean hostMode;
	int clubId;
	ArrayList<InvitationItem> inviteUrls;
	InvitationUrlAdapter urlAdapter;
	ListView listView;
	View emptyView;
	View progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_invitate_url_manager);
		initData();
	}

	private void initData() {
		readIntentExtras();
		bindViews();
		setupList();
		// The request starts once listView and urlAdapter exist, as its callback fills them.
		loadInviteUrls();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		clubId = intent.getIntExtra("extra.social.id", 0);
		hostMode = intent.getBooleanExtra("extra.social.is.host", false);
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.list);
		emptyView = findViewById(R.id.txt_empty);
		progressView = findViewById(R.id.ct_progress);
	}

	private void setupList() {
		urlAdapter = new InvitationUrlAdapter(this);
		urlAdapter.setDeleteListener(new SocialInviteUrlItemListener(this));
		listView.setAdapter(urlAdapter);
	}

	@Override
	public void onPostsUpdated(String text) {

	}

	@Override
	public void onRetry() {
		actionBar.setTitle(getString(R.string.title_club_invitaion_url));

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/**
	 * The URLs are delivered through the callback, and this method returns null.
	 */
	public ArrayList<InvitationItem> loadInviteUrls() {
		SocialTaskQueue.getInviteList(clubId, hostMode, new SocialInviteUrlLoadCallback(this));
		return null;
	}

	/**
	 * The empty view is hidden first, so it does not overlap the loading state.
	 */
	void setLoading(boolean state) {
		hideEmptyView();
		runOnUiThread(new SocialInviteUrlVisibilityTask(this, state));
	}

	final void showEmptyView() {
		runOnUiThread(new SocialInviteUrlFadeInTask(this));
	}

	final void hideEmptyView() {
		runOnUiThread(new SocialInviteUrlFadeOutTask(this));
	}
}
