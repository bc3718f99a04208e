/*
 * Sets a PositionedImageView's image only while its position still equals the one captured at
 * construction. Mode 2 shows FileManager's cover bitmap and any other mode clears the image; for
 * example, mode 0 at a matching position leaves the view empty.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.file.FileManager;

class SetStickerImageTask extends BaseNamedItem {
    PositionedImageView imageView;
    int position;
    int mode;

    public SetStickerImageTask(PositionedImageView imageView, int position, int mode) {
        this.imageView = imageView;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public boolean isEnabled() {
        if (imageView != null && imageView.getPosition() == position) {
            if (mode == 2) {
                imageView.setImageBitmap(FileManager.getCoverBitmap());
            } else {
                imageView.setImageBitmap(null);
            }
        }

        return false;
    }

}
