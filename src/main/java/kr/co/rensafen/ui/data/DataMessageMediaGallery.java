/*
 * Adds an image orientation and a thumbnail id to media messages, defaulting to 0 and the empty
 * string. It passes the concrete subclass's media type up to DataMessageMedia.
 */
package kr.co.rensafen.ui.data;

public abstract class DataMessageMediaGallery extends DataMessageMedia{
    private static final long serialVersionUID = -5592663028835343483L;

    protected int orientation = 0;
    protected String thumbId = "";

    public DataMessageMediaGallery(int _mediaType){
        super(_mediaType);
    }

    public int getOrientation(){
        return orientation;
    }

    public void setOrientation(int _orientation){
        orientation = _orientation;
    }

    public String getThumbId(){
        return thumbId;
    }

    public void setThumbId(String _thumbId){
        thumbId = _thumbId;
    }
}
