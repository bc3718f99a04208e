package kr.co.rensafen.sticker.ui;

class StickerPlayCallback implements StickerPlayer.PlayListener {

	final SelfStickerView2 owner;

	StickerPlayCallback(SelfStickerView2 view) {
		this.owner = view;
	}

	@Override
	public void onReady() {
		// The frames are fitted to the view before it redraws. The button change is posted through
		// runOnUiThread because views must be touched on the UI thread.
		owner.player.fitWidth(owner.getSize());
		owner.invalidate();
		owner.activity.runOnUiThread(new ShowPlayButtonTask(this));
	}

	@Override
	public void onPlayEnd() {
	}
}
