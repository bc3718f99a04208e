/*
 * Screen for picking one YouTube entry to attach to a post. A YouTube source panel lists the
 * entries, and a cancel/send bar appears only while an entry is checked. Send returns the checked
 * entry to the caller under the youtubeEntry extra with RESULT_OK. Cancel only clears the check.
 * Title action 3 closes the screen without setting a result.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.widget.SourcePannelBase;
import kr.co.rensafen.hug.ui.widget.SourcePannelYoutube;
import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class SocialPostAttachmentYoutube   extends TTBaseActivity  implements View.OnClickListener, SourcePannelBase.PannelListener {

	private View rootView;
	private SourcePannelYoutube sourcePanel;

	private View controllerView;
	private Button cancelButton;
	private Button sendButton;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView; initViews then
		// installs the g_title layout.
		requestWindowFeature (Window.FEATURE_CUSTOM_TITLE);
		ViewUtils.init(this);

		setContentView(R.layout.social_post_atch_youtube);

		// loadSources uses the panel created in initViews, so the views must be built first.
		initViews();
		loadSources();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners are detached after release so the panel and buttons no longer call into this
		// destroyed activity; any error is only printed.
		try {
			if (sourcePanel != null) {
				sourcePanel.release();
				sourcePanel.setListener((SourcePannelBase.PannelListener) null);
			}
			if (cancelButton != null) cancelButton.setOnClickListener(null);
			if (sendButton != null) sendButton.setOnClickListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void initViews() {
		TitleLayer.enableCustomTitle(this, R.layout.g_title);

		TitleLayer titleContainer = new TitleLayer(this);
		titleContainer.bindTitleContainer(this);
		titleContainer.setTitle(getString(R.string.main_hug_service_youtube));
		titleContainer.setButtonLWithMargin(R.drawable.ico_hug_youtube, ViewUtils.dpToPx(this, 6));
		titleContainer.setButtonR1(R.drawable.title_button_cancel_light);
		titleContainer.setOnActionListener(new YoutubeResultListener());
		
		rootView = findViewById(R.id.layout_youtube_root);

		// The panel inflates from its stub inside rootView and reports tasks to taskListener,
		// which ignores them.
		sourcePanel = new SourcePannelYoutube(rootView,
				getLayoutInflater(), 
				R.id.source_pannel_youtube_layout_stub, R.id.source_pannel_youtube_layout, taskListener);
		sourcePanel.setVisible(true);
		sourcePanel.setSource(SourcePannelYoutube.FROM.SOCIAL);
		sourcePanel.setListener(this);

		controllerView = findViewById(R.id.controller);
		// The bar starts hidden until onEnabledChanged reports a checked entry.
		controllerView.setVisibility(View.GONE);

		cancelButton = (Button) controllerView.findViewById(R.id.btn_cancel);
		cancelButton.setText(R.string.common_deselect);
		cancelButton.setOnClickListener(this);
		
		sendButton = (Button) controllerView.findViewById(R.id.btn_send);
		sendButton.setText(R.string.activity_edit_image_button_send);
		sendButton.setOnClickListener(this);
	}


	private void loadSources() {
		// The panel is asked to load with a null key and no extra arguments.
		sourcePanel.loadIfNeeded(null, new Object[0]);
	}

	/**
	 * No-op callback: task results from the panel have no effect on this screen.
	 */
	ResultCallback taskListener = new ResultCallback() {

		@Override
		public void onResult(int action, Object resultObject, Object param) {
		}
	};


	@Override
	public void onClick(View view) {
		if (view == cancelButton) {
			sourcePanel.clearChecked();
			controllerView.setVisibility(View.GONE);
		}
		else if (view == sendButton) {
			// Nothing happens once the activity is finishing, or when no entry is checked.
			if (isFinishing()) return;
			YouTubeEntry selectedEntry = sourcePanel.getCheckedEntry();
			if (selectedEntry != null) {				
				Intent data = new Intent();
				data.putExtra("youtubeEntry", selectedEntry);
				setResult(RESULT_OK, data);
				finish();				
			}
		}
	}
	

	@Override
	public void onCountChanged(int position) {
		
	}


	public void onContactIdReceived(String keyword) {
		
	}


	@Override
	public void onEnabledChanged(boolean isChecked) {
		// the send/cancel bar is only shown while an entry is checked
		if (isChecked) {
			controllerView.setVisibility(View.VISIBLE);
		} else {
			controllerView.setVisibility(View.GONE);
		}		
	}

	
	/**
	 * Finishing without setResult leaves the caller with the default canceled result.
	 */
	class YoutubeResultListener implements TitleLayer.ActionListener {

		@Override
		public void onAction(int menu, Object tag) {
			switch (menu) {
			case 3:
				finish();
				break;
			}
		}		
	}
	
}
