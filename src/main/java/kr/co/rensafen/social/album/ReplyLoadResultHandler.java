/*
 * Turns a page of replies into gallery items on the owning source. It clears the loading flag,
 * advances the paging cursor and appends media of type 1 as items under the temp directory. It
 * then notifies the source's callback and saves missing thumbnails. A null result ends paging.
 */
package kr.co.rensafen.social.album;

import java.util.Collections;
import java.util.List;

import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.media.MediaMessage;

class ReplyLoadResultHandler implements ResultCallback {

    final ReplyGalleryDataSource owner;

    ReplyLoadResultHandler(ReplyGalleryDataSource owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int requestId, Object result, Object util) {
        this.owner.loading = false;
        if (result != null) {
            List<DataSocialReply> replys = (List<DataSocialReply>) result;
            if (replys.size() != 0) {
                // The cursor is read from the first reply before the list is reversed, so the next
                // request continues from that reply. The page is then appended in reverse order.
                this.owner.lastReplyId = replys.get(0).getReplyId();
                Collections.reverse(replys);
                GalleryItem item;
                String rootPath = StorageDirectories.getTempDirectory();
                for (DataSocialReply reply : replys) {
                    for (MediaMessage media : reply.getMediaItems()) {
                        // Only type 1 media become items, and the file name serves as both the
                        // file name and the thumbnail name.
                        if (media.getType() == 1) {
                            item = new GalleryItem(reply.getPostId(), rootPath, media.getFileName(),
                                    media.getFileName(), "", reply.getTime(),
                                    media.getType(), 0L);
                            item.setSenderName(reply.getUserName());
                            owner.mediaList.add(item);
                        }

                    }
                }

            }

        } else {
            // Only a null result ends paging; an empty list leaves hasMore unchanged.
            this.owner.hasMore = false;
        }

        if (this.owner.callback != null) {
            // The callback receives nulls, so it learns of new items only by querying the source.
            this.owner.callback.onResult(requestId, null, null);
        }
        this.owner.saveMissingThumbs();
    }

}
