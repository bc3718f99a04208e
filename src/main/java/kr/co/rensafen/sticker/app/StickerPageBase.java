package kr.co.rensafen.sticker.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import kr.co.rensafen.sticker.gl.GLSprite;

/**
 * One page of a sticker activity, run by its ActivityDelegate: created over the activity's
 * layout, given the lifecycle, menu and back events while it is on top, and closed with a result.
 */
abstract class StickerPageBase {
	AbstractStickerActivity hostActivity;
	Bundle data;
	int requestCode;
	int resultCode = android.app.Activity.RESULT_CANCELED;
	Intent resultData;

	void attach(AbstractStickerActivity activity, Bundle data) {
		this.hostActivity = activity;
		this.data = data;
	}

	/**
	 * The first bundle holds the launch extras, the second what the page saved before the
	 * activity was recreated (null on a fresh start).
	 */
	protected void onViewCreated(Bundle savedInstanceState, Bundle viewState) {
	}

	protected void setupTitleBar() {
	}

	/**
	 * Shows the renderer on the activity's GL root.
	 */
	protected void attachRenderer(GLSprite renderer) {
		hostActivity.getGlLock().setContentPane(renderer);
	}

	public void onSurfaceRestored() {
	}

	protected void onSaveState(Bundle outState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	protected void onDestroy() {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void onBackPressed() {
		hostActivity.getDelegate().close(this);
	}

	protected boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	protected boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	protected boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	protected void onConfigurationChanged(Configuration config) {
	}

	public void onKeyboardToggled(boolean visible) {
	}

	/**
	 * The result the activity finishes with when this page closes.
	 */
	void setPageResult(int resultCode, Intent data) {
		this.resultCode = resultCode;
		this.resultData = data;
	}
}
