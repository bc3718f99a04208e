package kr.co.rensafen.sticker.ui;

class StickerPlayCallback implements StickerPlayer.PlayListener {

	final SelfStickerView2 owner;

	StickerPlayCallback(SelfStickerView2 view) {
		this.owner = view;
	}

	@Override
	public void onReady() {
		// The source is prepared before onPrepared. The button change is posted through
		// runOnUiThread because views must be touched on the UI thread.
		owner.player.prepare(owner.getSource());
		owner.onPrepared();
		owner.activity.runOnUiThread(new ShowPlayButtonTask(this));
	}

	@Override
	public void onPlayEnd() {
	}
}
