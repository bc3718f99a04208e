/*
 * Shows a sticker either as a cached still thumbnail or as a sprite animation drawn frame by frame
 * from a StickerImage. loadSticker fetches the sticker info through StickerCache, onLoaded hands
 * it to setSelfStickerInfo, which starts the file download and leaves the view IDLE.
 * startSpriteAnimation then plays at once if a drawer exists, or records pendingStart and loads
 * one asynchronously. While playMode is 2, each onDraw draws one frame and advances currentFrame
 * until frameCount × repeatCount frames have shown, then falls back to the thumbnail. Thumbnails
 * are decoded on a ThumbLoader thread into a shared bitmap cache, and that thread, loadDrawer and
 * drawThumbnail synchronize on the view.
 */
package kr.co.rensafen.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.selfsticker.StickerCache;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.library.Releasable;
import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.download.DownloadManager;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.ui.file.FileManager;

public class SelfStickerView extends View implements Observer, ChatItemView,
		StickerCache.StickerLoadCallback , Releasable {
	final String TAG = SelfStickerView.class.getSimpleName();

	/**
	 * Receives onAnimationEnd from stopAnimation, but only when a ticker exists; set through
	 * setAnimatioinListener.
	 */
	SelfStickerView.AnimationListener animationListener;
	private Paint paint;

	// 원본 바운스
	Rect srcRect ;
	/**
	 * Area of the view that frames and thumbnails are drawn into, refitted by updateDstRect after
	 * each measure and before each played frame.
	 */
	Rect dstRect ;
	int frameWidth, frameHeight;
	/**
	 * Height of one frame inside the sprite, set by applyDrawerInfo as frameHeight / frameCount.
	 */
	int frameStride ;

	// 보여지는 뷰 사이즈 변경에 따른 드로잉 영역 영역 조정용으로 사용한다.
	int viewWidth = 0, viewHeight = 0;
	String emptyText = "";

	// 타이머 기반 프레임 전환
	FrameTicker ticker;
	long frameDelay;

	/**
	 * The thumbnail decode in flight, if any; drawThumbnail starts a new one only for a different
	 * key, and the loader clears this field when it ends.
	 */
	ThumbLoader thumbLoader;

	StickerItem selfStickerInfo;
	/**
	 * LOADING while sticker info is fetched, IDLE once info is set or a play ends, NONE after
	 * stopAnimation; PLAY is what keeps the FrameTicker loop running.
	 */
	STATE state = STATE.NONE;
    StickerImage drawer;

	/**
	 * Default until sticker info or a loaded drawer supplies the real count.
	 */
	int frameCount = 4;
	int currentFrame = 0;
	/**
	 * How many times the whole frame sequence plays, set from getRepeatCount.
	 */
	int repeatCount;
	int playMode = 0; // 0: none, 1:thumb,  2: play

	// drawer가 없을 때 재생 요청이 들어왔는지 표시한다.
	boolean pendingStart = false;

	private Integer stickerId;
	/**
	 * Null means nothing to show, so drawThumbnail draws the empty image; setSelfStickerInfo
	 * compares it to tell a new sticker from a repeat.
	 */
	private String fileName;

	public SelfStickerView(Context context) {
		super(context);
		initPaintAndRects();		
	}

	public SelfStickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaintAndRects();
	}

	public SelfStickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initPaintAndRects();
	}

	private void initPaintAndRects(){
		srcRect = new Rect();
		dstRect = new Rect();
		paint = new Paint();
		pendingStart = false;
	}

	/**
	 * 날려버리고 보기좋게 만든다.
	 */
	public void reset() {
		// Stopping first ends the ticker and notifies the listener while the ticker reference
		// still exists.
		stopAnimation();
		ticker = null;
		// With fileName cleared, the next setSelfStickerInfo treats any sticker as new and cancels
		// a pending start, and drawThumbnail draws the empty image.
		fileName = null;

		releaseDrawer();

	}
	

	/**
	 * set new sticker info.
	 * 이전 스티커와 다를경우 플레이상태를 종료한다.
	 * @param StickerEntity SelfStickerEntity
	 */
	public void setSelfStickerInfo(StickerItem StickerEntity) {
		DebugLog.debug("sticker", String.format(Locale.US, "> setSelfStickerInfo() id[%d], file[%s]", StickerEntity.getStickerNo(), StickerEntity.getFileName()));
		// A pending play request survives only when the same file is set again; any other file
		// cancels it.
		if (fileName == null || !fileName.equals(StickerEntity.getFileName())) {
			pendingStart = false;
		}
		this.selfStickerInfo = StickerEntity;

		// Provisional count; applyDrawerInfo replaces it with the count taken from the loaded
		// drawer.
		this.frameCount = selfStickerInfo.getFrameCount();
		this.playMode = 0;
		this.fileName = StickerEntity.getFileName();

		// The download is requested on every call, even for an unchanged file, with a listener
		// that receives this view.
		DownloadManager.getInstance().download(fileName, new InvalidateListener(this));

		currentFrame = 0;
		state = STATE.IDLE;
		DebugLog.debug("sticker", String.format("< setSelfStickerInfo()"));
	}

	/**
	 * return selfStickerInfo
	 *
	 * @return SelfStickerEntity
	 */
	public StickerItem getSelfStickerInfo() {
		return selfStickerInfo;
	}

	/**
	 * 스티커 파일 경로가 바뀌었으면 drawer를 새로 비동기 로딩한다.
	 */
	synchronized void loadDrawer() {
		DebugLog.debug("sticker", String.format("> loadDrawer() "));
		boolean needReload = false;
		if (drawer != null) {
			// A drawer loaded for another file path is recycled and replaced; one for the same
			// path is kept. Requires selfStickerInfo to be set.
			if (!selfStickerInfo.getFilePath().equals(drawer.getPath())) {
				drawer.recycle();
				drawer = null;
				needReload = true;
			}
		} else {
			needReload = true;
		}

		// 1장 짜리는 그냥 바로 보여줌
		if (frameCount == 1) {
			// A single-frame sticker needs no sprite decoder, because its thumbnail name is the
			// file itself, so a redraw is enough.
			postInvalidate();
			needReload = false;
		}

		if (needReload) {
			DebugLog.debug("sticker", String.format(" - loadDrawer() , genFrameDrawer() calling "));
			// DrawerLoadCallback receives the loaded drawer for this view once the asynchronous
			// load ends.
			StickerImage.loadAsync(selfStickerInfo.getFilePath(), new DrawerLoadCallback(this));
		}
		DebugLog.debug("sticker", String.format("< loadDrawer() "));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the ticker and frees the drawer, so no frame thread runs and no sprite stays
		// loaded for a detached view.
		stopAnimation();
		releaseDrawer();
	}

	@Override
	public void release() {
		// 스티커 정보만 초기화
		if(selfStickerInfo != null ) selfStickerInfo = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// null이거나 로딩중일때 썸네일 표시
		switch (playMode) {
		case 1: // thumb
		case 0: // none
			// Leaving play mode by any path demotes PLAY to IDLE, so a later startSpriteAnimation
			// is not ignored.
			if (state == STATE.PLAY) {
				state = STATE.IDLE;
			}
			drawThumbnail(canvas);

			break;
		case 2: // play
			// 플레이 하는 동안만 그리는 부분
			if (drawer != null) {
				// Refitted before each frame, as the view may have been resized since the last
				// measure.
				updateDstRect();
				try {
					DebugLog.info("sticker", "drawFrame time #1: " + System.currentTimeMillis());
					// The index wraps: with 4 frames it draws 0, 1, 2, 3, 0, 1, … while
					// currentFrame keeps counting up.
					drawer.drawFrame(canvas, currentFrame % frameCount, dstRect, paint);
				} catch (Exception e) {
					e.printStackTrace();
				}
				currentFrame++;

				// 반복수 다되면 플레이 멈추기
				if (currentFrame >= (frameCount * repeatCount)) {
					stopAnimation();
					// stopAnimation sets playMode 0 and state NONE; they are then set to thumb
					// mode and IDLE so the view is ready for another start.
					playMode = 1;
					state = STATE.IDLE;
					if (drawer != null)
						drawer.release();
				}
			}
			break;
		}
	}

	/**
	 * Fewer frames get more repeats: 1 or 2 frames repeat 4 times (2 × 4 = 8 draws), 3 frames 3
	 * times (9), 4 or more 2 times (4 × 2 = 8).
	 */
	private int getRepeatCount() {
		if (frameCount <= 2) {
			return 4;
		} else if (frameCount == 3) {
			return 3;
		} else {
			return 2;
		}
	}

	/**
	 * 썸네일을 읽어와서 표시한다. 캐시에 없으면 빈 이미지를 그리고 로딩 쓰레드를 시작한다.
	 */
	private synchronized void drawThumbnail(Canvas canvas) {

		if (fileName == null) {
			// 빈 스티커 이미지
			drawEmptyImage(canvas);
			return;
		}

		// This local shadows the field from here on and holds the thumbnail name, not the sticker
		// file name.
		String fileName = getThumbFileName();

		String curPath = StorageDirectories.getSnapshotDirectory() + fileName;
		if (fileName == null || fileName.equals(""))
			return;
		// Thumbnails live in the shared FileManager bitmap cache, keyed by thumbnail name.
		Bitmap bitmap = FileManager.getBitmapCache().get(fileName);
		if (bitmap != null) {
			// A null source rectangle scales the whole bitmap into dstRect.
			canvas.drawBitmap(bitmap, null, dstRect, null);
		} else {
			drawEmptyImage(canvas);

			// Starts a loader only if none is running for this key, so repeated draws during one
			// cache miss do not spawn extra threads.
			if(thumbLoader == null || !thumbLoader.getKey().equals(fileName)) {
				thumbLoader = new ThumbLoader(fileName, curPath);
				thumbLoader.start();
			}
		}
	}

	private String getThumbFileName() {
		// Single-frame stickers use the file itself; others use a "T_" prefixed thumbnail, e.g.
		// "a.png" with 4 frames becomes "T_a.png".
		return fileName == null ? null : (frameCount == 1 ? fileName : "T_" + fileName);
	}

	private void drawEmptyImage(Canvas canvas) {
		// The placeholder is decoded from resources once and then served from the shared cache
		// under a fixed key.
		Bitmap emptyBitmap = FileManager.getBitmapCache().get("SELF_STICKER_EMPTY");
		if (emptyBitmap == null) {
			emptyBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ss_noimage);
			if (emptyBitmap != null) {
				FileManager.getBitmapCache().put(
						"SELF_STICKER_EMPTY", emptyBitmap);
			}
		}
		canvas.drawBitmap(emptyBitmap, null, dstRect, null);
	}

	private int measureWidth(int measureSpec) {
		int specWidth = View.MeasureSpec.getSize(measureSpec);
		int specMode = View.MeasureSpec.getMode(measureSpec);

		// Only an exact spec changes viewWidth; other modes return the last width, which may come
		// from setViewSize or an earlier exact measure.
		if (specMode == View.MeasureSpec.EXACTLY) {
			viewWidth = specWidth;
		}
		return viewWidth;
	}

	/**
	 * Determines the height of this view
	 *
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {

		int specHeight = View.MeasureSpec.getSize(measureSpec);
		int specMode = View.MeasureSpec.getMode(measureSpec);

		if (specMode == View.MeasureSpec.EXACTLY) {
			viewHeight = specHeight;
		}

		return viewHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
		// dstRect follows each new size so thumbnails and frames fit the measured area.
		updateDstRect();
	}

	// ------------------------------------------------------------------------
	void applyDrawerInfo(StickerImage drawer) {
		this.frameWidth = drawer.getWidth();
		this.frameHeight = drawer.getHeight();
		// The frame count is taken from the drawer's getAspectRatio, replacing the value from the
		// sticker info.
		this.frameCount = drawer.getAspectRatio();
		// The sprite height is split evenly, e.g. an 800-pixel-high sprite with 4 frames gives a
		// stride of 200.
		this.frameStride = frameHeight / frameCount;

		// Recomputed because frameCount may have just changed.
		this.repeatCount = getRepeatCount();
	}

	/**
	 * 뽑아낼 영역을 지정한다.
	 */
	final void updateSrcRect() {
		srcRect.left = 0;
		srcRect.right = this.frameWidth;
		// Selects the band of the current frame, e.g. stride 200 and frame 2 give top 400 and
		// bottom 600.
		srcRect.top = (this.frameStride * currentFrame);
		srcRect.bottom = (this.frameStride * (currentFrame + 1));
	}

	/**
	 * 실제 그리는 영역
	 */
	private void updateDstRect() {
		if (hasSrcRect()) {

			// Fits the source aspect into the view and centers it: a 200×200 source (ratio 1) in a
			// 300×200 view (ratio 1.5) gives width 200, left 50, right 250.
			final float ratio = (float) srcRect.width() / (float) srcRect.height();
			final float vratio = (float) viewWidth / (float) viewHeight;

			// ratio 자연스럽게 가운데 위치
			if (ratio < vratio) {
				dstRect.top = 0;
				dstRect.bottom = viewHeight;
				int width = (int) (ratio * viewHeight);
				dstRect.left = (viewWidth - width) / 2;
				dstRect.right = dstRect.left + width;
			} else if (ratio > vratio) {
				dstRect.left = 0;
				dstRect.right = viewWidth;
				int height = (int) (viewWidth / ratio);
				dstRect.top = (viewHeight - height) / 2;
				dstRect.bottom = dstRect.top + height;
			} else {
				dstRect.left = 0;
				dstRect.top = 0;
				dstRect.right = viewWidth;
				dstRect.bottom = viewHeight;
			}
		} else {
			// Without a source size the whole view is used.
			dstRect.left = 0;
			dstRect.top = 0;
			dstRect.right = viewWidth;
			dstRect.bottom = viewHeight;
		}
	}

	private boolean hasSrcRect() {
		return srcRect.width() != 0 && srcRect.height() != 0;
	}

	/**
	 * 자기소유한 이미지 스프라이트로 자기가 재생을 시작한다.
	 * drawer가 없으면 비동기로 로딩한다.
	 */
	public void startSpriteAnimation(int frameDelay) {
		DebugLog.debug("sticker", String.format("> startSpriteAnimation() "));
		// Requests while already playing are ignored.
		if (state == STATE.PLAY) {
			return;
		}
		// Recomputed for the current frameCount before every start.
		repeatCount = getRepeatCount();

		if (drawer != null) {
			letDrawerStartAnimation();
		} else {
			pendingStart = true;

			// While LOADING the sticker info is still null and loadDrawer would read its file
			// path, so the start waits in pendingStart instead.
			if (state != STATE.LOADING) {
				loadDrawer();
			}
		}
		DebugLog.debug("sticker", String.format("< startSpriteAnimation() "));
	}

	/**
	 * Async Start
	 */
	final void letDrawerStartAnimation() {
		DebugLog.debug("sticker", String.format("> letDrawerStartAnimation() "));
		// A single-frame sticker only needs a redraw.
		if (frameCount == 1) {
			postInvalidate();
		} else {
			// Multi-frame stickers preload first; AnimationStartListener receives the result for
			// this view.
			drawer.preload(new AnimationStartListener(this));
		}
	}

	/**
	 * 플레이 종료
	 */
	private void stopAnimation() {
		currentFrame = 0;
		this.playMode = 0;
		state = STATE.NONE;
        // The listener hears onAnimationEnd only when a ticker exists; the ticker reference itself
        // is kept here, and reset clears it.
        if(ticker != null) {
            // running is cleared before the interrupt, so the woken loop sees it and exits instead
            // of sleeping again.
            ticker.running = false;
            ticker.interrupt();

            if (animationListener != null) {
                animationListener.onAnimationEnd();
            }
        }
	}

	private void releaseDrawer() {
		if (drawer != null) {
			drawer.recycle();
			drawer = null;
		}
	}

	public interface AnimationListener {
		void onAnimationStart();
		void onAnimationEnd();
	}

	public void setAnimatioinListener(SelfStickerView.AnimationListener listener) {
		animationListener = listener;
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	/**
	 * Supplies the size used when measure specs are not exact; it requests no new layout or redraw
	 * by itself.
	 */
	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	// ------------------------------------------------------------------------
	// class
	// ------------------------------------------------------------------------

	enum STATE { NONE, LOADING, PLAY, IDLE }

	public void loadSticker(Integer stickerId, String fileName){
        DebugLog.debug("sticker", String.format(Locale.US, "> loadSticker() id[%d], file[%s]", stickerId, fileName));
        // Any current play and drawer are dropped even when the sticker turns out unchanged.
        stopAnimation();
        releaseDrawer();
        drawer = null;
        pendingStart = false;

        //스티커 번호가 동일할경우 리로딩을 하지 않는다.
        if( !isStickerChanged(stickerId) ){
            DebugLog.info("sticker", "not need change");
        } else {
            state = STATE.LOADING;
            // Info stays null until StickerCache calls onLoaded, so meanwhile isStickerChanged
            // reports a change for any id.
            selfStickerInfo = null;

            this.stickerId = stickerId;
            this.fileName = fileName;

            // The result arrives through onLoaded on this view.
            StickerCache.load(stickerId, fileName, this);
        }
        DebugLog.debug("sticker", String.format("< loadSticker() "));
	}

    private boolean isStickerChanged(Integer stickerNo){
        // With no info loaded, every id counts as changed.
        if (selfStickerInfo != null && selfStickerInfo.getStickerNo() == stickerNo) {
            return false;
        }
        return true;
    }

    @Override
    public void onLoaded(StickerItem item) {
        // A null result leaves the view in LOADING with no info.
        if(item != null){
            setSelfStickerInfo(item);
        }
    }

    public boolean captureFrame(final ResultCallback callback){
        // Draws into a new square ARGB_8888 bitmap of STICKER_SIZE per side; the result reaches
        // the caller through SaveBitmapCallback, and true is returned before that load finishes.
        // Requires selfStickerInfo to be set.
        final Bitmap MosSticker = Bitmap.createBitmap(DefSelfSticker.STICKER_SIZE,
                DefSelfSticker.STICKER_SIZE, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(MosSticker);
        StickerImage.loadAsync(selfStickerInfo.getFilePath(), new SaveBitmapCallback(this, c, MosSticker, callback));
        return true;
    }

    public void stop() {
        stopAnimation();
        releaseDrawer();
    }

    // ------------------------------------------------------------------------
    // Class
    // ------------------------------------------------------------------------
    class ThumbLoader extends Thread {
        /**
         * key is the thumbnail name used as the cache key; path is the file that gets decoded.
         */
        String key;
        String path;

        public ThumbLoader(String key, String path) {
            this.key= key;
            this.path = path;
        }

        public String getKey() {
            return key;
        }

        @Override
        public void run() {
            DebugLog.info("sticker", "ThumbLoader() ,  file : " + key );
            File file = new File(path);
            // A missing or undecodable file caches nothing, so the next draw misses again and
            // starts a new loader.
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    FileManager.getBitmapCache().put(key, bitmap);
                    // Redraws only if the view still shows this thumbnail, since it may have
                    // switched sticker while decoding.
                    if (key.equals(getThumbFileName()) ) {
                        postInvalidate();
                    }
                }
            }
            // Cleared under the same lock drawThumbnail holds, and only if no newer loader
            // replaced this one.
            synchronized (SelfStickerView.this) {
                if (thumbLoader == this) {
                    thumbLoader = null;
                }
            }
        }
    }

	// ------------------------------------------------------------------------
	// Class
	// ------------------------------------------------------------------------
	// 타이머기반 애니메이션 프레임 전환 쓰레드

	class FrameTicker extends Thread {
		public boolean running = true;
		private long delay;

		public FrameTicker(long delay) {
            // Delays under 50 ms are raised to 50, e.g. 30 becomes 50, capping redraws at about 20
            // per second.
            this.delay = Math.max(50L, delay);
		}

		@Override
		public void run() {
			// The loop also ends when state leaves PLAY, e.g. after stopAnimation sets NONE.
			while(running && state == STATE.PLAY) {
				try {
					Thread.sleep(delay);
					// Each tick only posts a redraw; onDraw is what advances currentFrame.
					postInvalidate();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
