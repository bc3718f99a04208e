/*
 * Picks and owns the content part of one chat row. The constructor maps a holder type to one
 * content holder, which inflates its stub into the shared row view. Because initHolder runs once
 * and each case builds a single holder, at most one field is non-null and every other getter
 * returns null; an unknown type leaves all of them null. The same holders are also exposed under a
 * second set of getter names, and clear releases whichever one was built.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;

public class MessageHolder extends BaseHolder {

    /**
     * Each field holds the class its declaration shows, whatever its name; for instance callHolder
     * is built by createCallHolder as a StickerHolder.
     */
    private GenericTextHolder textHolder = null;
    private StickerHolder callHolder = null;
    private GifHolder gifHolder = null;
    private SelfStickerHolder contactHolder = null;
    private VasHolder locationHolder = null;
    private ImageHolder imageHolder = null;
    private LongTextHolder longTextHolder = null;
    private UnsupportedHolder thumbHolder = null;
    private MvoipHolder mvoipHolder = null;
    private MapHolder mapHolder = null;
    private AudioHolder audioHolder = null;
    private FileHolder fileHolder = null;

    public MessageHolder(View view, int holderType, int styleType) {
        super(view);
        initHolder(holderType, styleType);
    }

    public GenericTextHolder getTextHolder() {
        return textHolder;
    }

    public StickerHolder getCallHolder() {
        return callHolder;
    }

    public GifHolder getGifHolder() {
        return gifHolder;
    }

    public SelfStickerHolder getContactHolder() {
        return contactHolder;
    }

    public VasHolder getLocationHolder() {
        return locationHolder;
    }

    public ImageHolder getImageHolder() {
        return imageHolder;
    }

    public LongTextHolder getLongTextHolder() {
        return longTextHolder;
    }

    public UnsupportedHolder getThumbHolder() {
        return thumbHolder;
    }

    public MvoipHolder getMvoipHolder() {
        return mvoipHolder;
    }

    public MapHolder getMapHolder() {
        return mapHolder;
    }

    public AudioHolder getAudioHolder() {
        return audioHolder;
    }

    public FileHolder getFileHolder() {
        return fileHolder;
    }

    // The binders reach the content holders under these names.
    public VasHolder getMediaViews() {
        return locationHolder;
    }

    public GenericTextHolder getContactViews() {
        return textHolder;
    }

    public StickerHolder getPhotoStickerViews() {
        return callHolder;
    }

    public MvoipHolder getCallLogViews() {
        return mvoipHolder;
    }

    public ImageHolder getAttachmentHolder() {
        return imageHolder;
    }

    public GifHolder getBubbleHolder() {
        return gifHolder;
    }

    public SelfStickerHolder getStickerViews() {
        return contactHolder;
    }

    public MapHolder getMapViews() {
        return mapHolder;
    }

    public AudioHolder getAudioViews() {
        return audioHolder;
    }

    public FileHolder getAttachmentViews() {
        return fileHolder;
    }

    // only the content part that matches the holder type is inflated
    private void initHolder(int holderType, int styleType) {
        // Example: holderType 9 builds only a MapHolder, so getMapHolder and getMapViews return it
        // and every other getter returns null. Types 6 and 11 both fill imageHolder with an
        // ImageHolder. Values outside 0 to 12 build nothing.
        switch (holderType) {
            case 0:
                createLocationHolder(styleType);
                break;
            case 1:
                createTextHolder();
                break;
            case 2:
                createCallHolder(styleType);
                break;
            case 3:
                createLongTextHolder();
                break;
            case 4:
                createThumbHolder(styleType);
                break;
            case 5:
                createMvoipHolder();
                break;
            case 6:
                createImageHolder(styleType);
                break;
            case 7:
                createGifHolder(styleType);
                break;
            case 8:
                createContactHolder(styleType);
                break;
            case 9:
                createMapHolder(styleType);
                break;
            case 10:
                createAudioHolder(styleType);
                break;
            case 11:
                createImageHolderAlt(styleType);
                break;
            case 12:
                createFileHolder(styleType);
                break;
        }
    }

    private void createTextHolder() {
        this.textHolder = new GenericTextHolder(itemView);
    }

    private void createCallHolder(int styleType) {
        this.callHolder = new StickerHolder(itemView, styleType);
    }

    private void createGifHolder(int styleType) {
        this.gifHolder = new GifHolder(itemView, styleType);
    }

    private void createContactHolder(int styleType) {
        this.contactHolder = new SelfStickerHolder(itemView, styleType);
    }

    private void createLocationHolder(int styleType) {
        this.locationHolder = new VasHolder(itemView, styleType);
    }

    private void createImageHolder(int styleType) {
        this.imageHolder = new ImageHolder(itemView, styleType);
    }

    /**
     * Builds the same ImageHolder as createImageHolder; it is reached from holder type 11.
     */
    private void createImageHolderAlt(int styleType) {
        this.imageHolder = new ImageHolder(itemView, styleType);
    }

    private void createLongTextHolder() {
        this.longTextHolder = new LongTextHolder(itemView);
    }

    private void createThumbHolder(int styleType) {
        this.thumbHolder = new UnsupportedHolder(itemView, styleType);
    }

    private void createMvoipHolder() {
        this.mvoipHolder = new MvoipHolder(itemView);
    }

    private void createMapHolder(int styleType) {
        this.mapHolder = new MapHolder(itemView, styleType);
    }

    private void createAudioHolder(int styleType) {
        this.audioHolder = new AudioHolder(itemView, styleType);
    }

    private void createFileHolder(int styleType) {
        this.fileHolder = new FileHolder(itemView, styleType);
    }

    /**
     * Releases the built holder if it is the text, call, gif, location, long-text, thumb, mvoip,
     * map or audio holder; the image, contact and file holders are left as they are. The fields
     * are not reset, so the released holders stay reachable through the getters.
     */
    public void clear() {
        if (textHolder != null) {
            textHolder.release();
        }
        if (callHolder != null) {
            callHolder.release();
        }
        if (gifHolder != null) {
            gifHolder.release();
        }
        if (locationHolder != null) {
            locationHolder.release();
        }
        if (longTextHolder != null) {
            longTextHolder.release();
        }
        if (thumbHolder != null) {
            thumbHolder.release();
        }
        if (mvoipHolder != null) {
            mvoipHolder.release();
        }
        if (mapHolder != null) {
            mapHolder.release();
        }
        if (audioHolder != null) {
            audioHolder.release();
        }
    }

}
