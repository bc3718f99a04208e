/*
 * Shows one sticker in one of three stacked children: a still image (type 0), a GIF view (type 1)
 * or a sprite view (type 2), with only the matching child visible. Still and GIF stickers load
 * with the server time and show the progress bar unless the bitmap cache already holds the image.
 * StickerLoadCallback and StickerViewEventCallback read and change progressBar, stickerKey,
 * sticker and gifSticker directly. Both callbacks stop once releaseViews has nulled progressBar.
 */
package kr.co.rensafen.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.R;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.GifFrameListener;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.sticker.ui.SelfStickerView;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.widget.GifView;

public class StickerView extends RelativeLayout implements View.OnClickListener{
	
	private ImageView pngSticker;
	GifView gifSticker;
	private SelfStickerView spriteSticker;

	
	View progressBar;
	StickerSource sticker;
	/**
	 * Image name of the last requested still or GIF sticker; StickerLoadCallback drops results for
	 * any other name unless this is empty.
	 */
	String stickerKey=null;

	public StickerView(Context context) {
		super(context);
		init();
		
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	private void init() {
		findViews();
		registerClicks();
	}
	private void findViews() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.sticker_view, this);
		pngSticker = (ImageView) v.findViewById(R.id.sticker_pngsticker);
		gifSticker = (GifView) v.findViewById(R.id.sticker_gifsticker);
		spriteSticker = (SelfStickerView) v.findViewById(R.id.sticker_spritesticker);
		progressBar=v.findViewById(R.id.sticker_progressBar);
	}
	
	/**
	 * Field initializers run after the superclass constructor but before init() in the constructor
	 * body, so both callbacks exist before any load starts.
	 */
	private GifFrameListener gifListener= ListenerFactory.createFrameListener(new StickerViewEventCallback(this));
    private ResultCallback loadCallback=new StickerLoadCallback(this);

    private void registerClicks() {
		gifSticker.setOnClickListener(this);
		spriteSticker.setOnClickListener(this);
	}
	
	public void setSticker(StickerSource sticker) {
		// Visibility is switched before the type check, so an unknown type hides all three
		// children.
		setVisibleViewType(sticker.getType());
		switch (sticker.getType()) {
		case 0:
			setNormalSticker((Sticker) sticker); 
			break;
		case 1: 
			setGifSticker((Sticker) sticker); 
			break;
		case 2: 
			setSelfSticker((StickerItem) sticker); 
			break;
		default:
			break;
		}
	}
	
	private void setVisibleViewType(int type) {
		pngSticker.clearAnimation();
		gifSticker.stop();
		pngSticker.setVisibility(type == 0 ? View.VISIBLE : View.INVISIBLE);
		gifSticker.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
		spriteSticker.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void setNormalSticker(Sticker st) {
		// Setting the same sticker again does nothing, so no reload happens.
		if (st.equals(this.sticker))
			return;
		
		stickerKey=st.getImageName();
		if(!FileManager.getBitmapCache().isLoaded(st.getImageName())){
			progressBar.setVisibility(VISIBLE);
		}
		// Clearing the old bitmap keeps the previous sticker from showing while the new one loads.
		pngSticker.setImageBitmap(null);
		long svrUptime =  AppClock.getServerTime();
		st.loadImageWithId(pngSticker,svrUptime, loadCallback);
		sticker = st;
    }

	private void setGifSticker(Sticker st) {
		if (st.equals(this.sticker)){
			gifSticker.play();
			return;
		}
		stickerKey=st.getImageName();
		if(!FileManager.getBitmapCache().isLoaded(st.getImageName())){
			progressBar.setVisibility(VISIBLE);
		}
		
		gifSticker.setImageBitmap(null);
		long svrUptime =  AppClock.getServerTime();
		// Playback is stopped and cleared before the new load so old frames don't play, and decode
		// events then go to gifListener.
		gifSticker.stop();
		gifSticker.clear();
		gifSticker.setScaleType(255);
		gifSticker.setGifDecodeListener(gifListener);
		st.loadImageWithId(gifSticker,svrUptime, loadCallback);
		sticker = st;
	}
	
	/**
	 * Called by StickerLoadCallback once a GIF result matches; it builds the path from the
	 * sticker's base directory plus its image name, so sticker must hold a Sticker here.
	 */
	final void loadGifSticker() {
        Sticker st = (Sticker)sticker;
        String loadPath = StorageDirectories.getStickerDirectory(st.getBaseDir())+st.getImageName();
        gifSticker.setGif(loadPath);
        gifSticker.play();
		gifSticker.setGifDecodeListener(gifListener);
	}

	private void setSelfSticker(StickerItem st) {
		// Self stickers skip the key check and the progress bar; the sprite is reset, then its
		// animation starts with argument 2.
		spriteSticker.reset();
		spriteSticker.setSelfStickerInfo(st);
		spriteSticker.startSpriteAnimation(2);
		sticker = st;
	}
	
	
	@Override
	public void onClick(View v) {
		// A tap replays the GIF or sprite child; the still image has no click listener.
		switch (v.getId()) {
		case R.id.sticker_gifsticker:
			gifSticker.play();	break;
		case R.id.sticker_spritesticker:
			spriteSticker.startSpriteAnimation(2); break;
		}
	}

	public StickerSource getSticker() {
		return sticker;
	}

	public void releaseViews() {
		// Each child is released once and nulled, so a second call does nothing and later
		// callbacks see a null progressBar.
		if (progressBar != null) {
			ViewUtils.releaseView(progressBar);
			progressBar = null;
		}
		
		if (spriteSticker != null) {
			spriteSticker.reset();
			ViewUtils.releaseView(spriteSticker);
			spriteSticker = null;
		}
		
		if (gifSticker != null) {
			ViewUtils.releaseView(gifSticker);
			gifSticker = null;
		}
		
		if (pngSticker != null) {
			ViewUtils.releaseView(pngSticker);
			pngSticker = null;
		}
	}

	public void clearSticker() {
		// With sticker forgotten, setNormalSticker or setGifSticker given the same sticker reloads
		// it instead of returning early.
		sticker=null;
	}

}
