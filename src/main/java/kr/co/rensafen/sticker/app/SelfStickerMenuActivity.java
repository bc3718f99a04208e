/*
 * Runs the self-sticker studio menu with three tappable entries, two of which play looping frame
 * animations. Each animate call shows the next frame and posts a delayed message to
 * AnimationHandler, which calls that same method again only while the activity is resumed. onPause
 * drops the pending messages and onResume restarts both loops. When the intent carries a photo
 * path, the menu goes straight to SelfStickerCutActivity, and onActivityResult decides whether the
 * menu closes as well.
 */
package kr.co.rensafen.sticker.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class SelfStickerMenuActivity extends TTBaseActivity {
	
	TitleLayer titleLayer;
	ImageView menuImage2;
	ImageView menuImage3;
	ViewGroup menuLayer1;
	ViewGroup menuLayer2;
	ViewGroup menuLayer3;
	
	final int[] frames2 = {R.drawable.ss_menu_2_1, R.drawable.ss_menu_2_2};
	final int[] frames3 = {R.drawable.ss_menu_3_1, R.drawable.ss_menu_3_2, R.drawable.ss_menu_3_3 
			, R.drawable.ss_menu_3_4, R.drawable.ss_menu_3_5, R.drawable.ss_menu_3_6
			, R.drawable.ss_menu_3_7, R.drawable.ss_menu_3_8, R.drawable.ss_menu_3_9
			, R.drawable.ss_menu_3_10, R.drawable.ss_menu_3_11, R.drawable.ss_menu_3_12
			, R.drawable.ss_menu_3_13, R.drawable.ss_menu_3_14, R.drawable.ss_menu_3_15
			, R.drawable.ss_menu_3_16, R.drawable.ss_menu_3_17, R.drawable.ss_menu_3_18
			, R.drawable.ss_menu_3_19, R.drawable.ss_menu_3_20, R.drawable.ss_menu_3_21
			, R.drawable.ss_menu_3_22};
	
	/**
	 * Frame indexes survive pause, so each loop resumes from the frame where it stopped.
	 */
	int frame2Index = 0;
	int frame3Index = 0;
	
	final int frames2Count = frames2.length;
	final int frames3Count = frames3.length;
	
	/**
	 * Written by onResume and onPause, and read in handleMessage to end a loop even if a message
	 * is already queued.
	 */
	boolean resumed = false;
	/**
	 * Set when the menu forwards straight to cutting, so that a cancelled result closes the menu
	 * too.
	 */
	boolean launchedFromPhoto = false;
	
	private String callerName;
	
	/**
	 * Built while the activity is constructed on the main thread, so its messages run there.
	 */
	final AnimationHandler animHandler = new AnimationHandler();
	
	class AnimationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each frame posts the next one. Pending frames are removed on pause, which ends the
			// loop; onResume restarts it.
			if(!resumed) return;
			
			switch(msg.what) {
			case 16:
				animateFrame2();
				break;
			case 17:
				animateFrame3();
				break;
			}
		}
	}
	
	View.OnClickListener clickListener = new MenuClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyTheme();
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.selfsticker_menu);

		Intent intent = getIntent();
		callerName = intent.getStringExtra("callby");
		
		setupTitle();
		
		menuImage2 = (ImageView) findViewById(R.id.img2);
		menuImage3 = (ImageView) findViewById(R.id.img3);
		menuLayer1 = (ViewGroup) findViewById(R.id.layerMenu1);
		menuLayer2 = (ViewGroup) findViewById(R.id.layerMenu2);
		menuLayer3 = (ViewGroup) findViewById(R.id.layerMenu3);
		
		menuLayer1.setOnClickListener(clickListener);
		menuLayer2.setOnClickListener(clickListener);
		menuLayer3.setOnClickListener(clickListener);
		
		// Logs the width in dp as pixels divided by densityDpi/160; for example, 1080 px at 480
		// dpi gives 360.
		DebugLog.info("sticker", "screen width = " + getWindowManager().getDefaultDisplay().getWidth() / (getResources().getDisplayMetrics().densityDpi / 160f));
		
		String photoUrl = getIntent().getStringExtra("selfsticker_photo_url");
		
		if(photoUrl != null) {
			launchedFromPhoto = true;
			// go to sticker cut
			Intent cutIntent = new Intent(this, SelfStickerCutActivity.class);
			cutIntent.putExtra("selfsticker_photo_url" , photoUrl);
			cutIntent.putExtra("selfsticker_forward_editor", true);
			startActivityForResult(cutIntent, 257);
		}
		
	}
	
	@Override
	protected void onResume() {
		// resumed is set before the first frames, because each frame queues the next and
		// handleMessage drops messages while it is false.
		resumed = true;
		animateFrame2();
		animateFrame3();
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		resumed = false;
		// Removing both message types ends the loops; without this, a queued frame could still
		// arrive.
		animHandler.removeMessages(16);
		animHandler.removeMessages(17);
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result returns early only when the menu was opened normally. When
		// launchedFromPhoto is set, finish() is called and the checks below still run. Null data
		// also finishes with RESULT_OK. Data finishes the menu only when go.profile is true and
		// go.home is false.
		if(resultCode != RESULT_OK) {
			if(!launchedFromPhoto)
				return;
			finish();
		}
		
		if(data != null) {
			if(!data.getBooleanExtra("selfsticker.go.home", false)
					&& data.getBooleanExtra("selfsticker.go.profile", false)) {
				setResult(RESULT_OK);
				finish();
			}
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void setupTitle() {
		TitleLayer.enableCustomTitle(this, R.layout.g_title);
		titleLayer = new TitleLayer(this, 11);
		titleLayer.bindTitleContainer(this);
		titleLayer.setTitle(R.string._sticker_studio);
		titleLayer.setTitleButtonR(R.drawable.title_beta_01);
		
		// Debug builds get their own buttons and listener. Otherwise a caller named "main_hug"
		// gets a cancel button on the right, and every other caller gets a back button.
		if(DebugLog.debugEnabled) {
			titleLayer.setButtonR1(R.drawable.shadow_01);
			titleLayer.setButtonL(R.drawable.title_button_back_light);
			titleLayer.setOnActionListener(new MenuTitleActionListener(this));
		} else {
			if(callerName != null && callerName.equals("main_hug")) {
				titleLayer.setButtonR1(R.drawable.title_button_cancel_light);
				titleLayer.setOnActionListener(new MenuCancelActionListener(this));
			} else {
				titleLayer.setButtonL(R.drawable.title_button_back_light);
				titleLayer.setOnActionListener(new MenuBackActionListener(this));
			}
		}
	}
	
	/**
	 * Post-increment, then modulo: with 2 frames the index goes 0, 1, 0, and each frame is
	 * followed by a 170 ms delay. The 22-frame loop below uses 55 ms.
	 */
	private void animateFrame2() {
		menuImage2.setImageResource(frames2[frame2Index++]);
		frame2Index %= frames2Count;
		animHandler.sendEmptyMessageDelayed(16, 170);
	}
	
	private void animateFrame3() {
		menuImage3.setImageResource(frames3[frame3Index++]);
		frame3Index %= frames3Count;
		animHandler.sendEmptyMessageDelayed(17, 55);
	}
	
	@Override
	public void onContactIdReceived(String message) {
	}
}
