/*
 * Hosts sticker editing by asking the activity delegate to start StickerEditPage with the
 * launching intent's extras. Saved state is restored into the delegate before the page starts.
 */
package kr.co.rensafen.sticker.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.TitleLayer;

public class StickerMaker extends AbstractStickerActivity {
	
	/**
	 * Request code handed to the delegate along with the edit page.
	 */
	final int requestEdit = 257;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyTheme();
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sticker_maker);
		
		if(savedInstanceState != null) {
			getDelegate().restoreState(savedInstanceState);
		}
		
		setupTitle();
		applyFullscreen();
	}

	/**
	 * Starts the edit page through the delegate, passing every extra from the launching intent.
	 */
	private void applyFullscreen() {
		Intent intent = getIntent();
		getDelegate().startPage(StickerEditPage.class, requestEdit, intent.getExtras());
	}
	
	private void setupTitle() {
		TitleLayer.enableCustomTitle(this, R.layout.g_title);
		new TitleLayer(this, 11).bindTitleContainer(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onContactIdReceived(String message) {}
}
