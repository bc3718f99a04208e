/*
 * Shows the finished self-sticker as a sprite animation and hands control back to the caller
 * through activity results. onCreate reads the sticker id, file name and subtype from the
 * launching intent, sizes the view, then loads and animates the sticker. The profile button is
 * hidden unless the subtype is 'S'. Back finishes with RESULT_OK, while goHome also adds a
 * "selfsticker.go.home" extra that SelfStickerMenuActivity checks. saveSticker captures a frame
 * from the view, and onSaveDone posts its UI work to the UI thread.
 */
package kr.co.rensafen.sticker.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.ui.SelfStickerView;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class SelfStickerCompleteActivity extends TTBaseActivity {
	
	ImageButton closeButton;
	Button setProfileButton;
	Button makeAnotherButton;
	SelfStickerView stickerView;
	
	int stickerId = 0;
	String fileName = "";
	char subtype = 'S';
	
	View.OnClickListener clickListener = new CompleteClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the window is built with it.
		applyTheme();
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, because the framework throws if a
		// feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selfsticker_complete_activity);
		
		closeButton = (ImageButton) findViewById(R.id.btnClose);
		setProfileButton = (Button) findViewById(R.id.btnSetProfile);
		makeAnotherButton = (Button) findViewById(R.id.btnMakeAnother);
		stickerView = (SelfStickerView) findViewById(R.id.stickerView);
		
		setProfileButton.setOnClickListener(clickListener);
		makeAnotherButton.setOnClickListener(clickListener);

		Intent intent = getIntent();
		// Missing extras fall back to subtype 'S' and id 0. A missing file name gives null, which
		// is passed on to loadSticker unchanged.
		subtype = intent.getCharExtra("selfsticker_subtype", 'S');
		stickerId = intent.getIntExtra("selfsticker_id", 0);
		fileName = intent.getStringExtra("selfsticker_filename");
		
		// Sizing runs before loadSticker, so the view already has its final size when the sticker
		// loads.
		resizeStickerView();
		stickerView.loadSticker(stickerId, fileName);
		stickerView.startSpriteAnimation(2);
		stickerView.setOnClickListener(new TabClickListener(this));
		
		closeButton.setOnClickListener(new SubmitClickListener(this));
		
		if(subtype != 'S') {
			setProfileButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The result is the smaller of STICKER_SIZE × 0.45 × density and half the screen width,
	 * because the second branch reduces to a ratio of (screenWidth / 2) / bitmapWidth. For
	 * example, a width of 200 at density 2.0 gives 180 px. A 1080-px screen (half is 540) keeps
	 * 180 px, but on a 300-px screen (half is 150) the view becomes 150 px.
	 */
	private void resizeStickerView() {
		int bitmapWidth = DefSelfSticker.STICKER_SIZE;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		float marginDips = 0.45f;
		float marginPixels = bitmapWidth * marginDips * getResources().getDisplayMetrics().density;
		float ratio = (marginPixels <= screenWidth * 0.5) ? (marginPixels / (float)bitmapWidth)
				: (float) (1.0 - (bitmapWidth - screenWidth * 0.5) / bitmapWidth);
		float resultSize = (float)DefSelfSticker.STICKER_SIZE * ratio;
		
		ViewGroup.LayoutParams lp = stickerView.getLayoutParams();
		lp.width = lp.height = (int) resultSize;
		stickerView.setViewSize((int)resultSize, (int)resultSize);
	}
	
	/**
	 * Builds dialogs by id: 2000 is a cancellable wait dialog, 2001 asks to confirm setting the
	 * profile, and 2002 shows the licence text with a link and agree or later buttons. Any other
	 * id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		Dialog dialog = null;

		switch (id) {
		case 2000:
			dialog = new WaitDialog(this, 7000);
			dialog.setOnCancelListener(new CancelDialogListener(this));
			break;

		case 2001: {
			MessageDialog dlg = new MessageDialog(this);
			dlg.setMessage(getString(R.string.ss_confirm_set_profile));
			dlg.setPositiveButton(R.string.ok, new RetryDialogListener(this, dlg));
			dlg.setNegativeButton(R.string.cancel, new HideDialogListener(this, dlg));
			dlg.show();
			dialog = dlg;
			break;
		}
		
		case 2002: {	
			MessageDialog dlg = new MessageDialog(this);
			dlg.setTitle(R.string._agree_licence_2);
			dlg.setMessage(R.string._agree_licence_2_popup);
			dlg.setLinkMessage(R.string._agree_licence_2_popup_link, true);
			dlg.setLinkClickListener(new AnnounceClickListener(this));
			dlg.setPositiveButton(R.string._agree_licence_btn, new AgreeClickListener(this, dlg));
			dlg.setNegativeButton(R.string._agree_licence_next, new CloseDialogListener(this, dlg));
			dlg.show();
			dialog = dlg;
			break;
		}
		}
		return dialog;
	}
	
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	
	
	final void finishWithResult() {
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * Reuses the launching intent as the result data, so its original extras travel back together
	 * with the go-home flag.
	 */
	final void goHome() {
		Intent intent = getIntent();
		intent.putExtra("selfsticker.go.home", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	
	@Override
	public void onContactIdReceived(String message) {
	}
	
	/**
	 * May be called from a thread other than the UI thread, so the runnable is posted with
	 * runOnUiThread.
	 */
	public void onSaveDone() {
		runOnUiThread(new DismissProgressRunnable(this));
	}
	
	
	final void saveSticker() {
		try {
			stickerView.captureFrame(new ProfileUploadCallback(this));
		} catch (Exception e) {
			// If captureFrame throws, onSaveDone still runs, so the error path ends the same way
			// as a completed save.
			Toast.makeText(this, "save file error", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			onSaveDone();
		}
	}
}
