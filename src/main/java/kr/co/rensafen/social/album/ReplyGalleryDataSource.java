/*
 * Gallery source for the reply media of one feed. It starts with the shared items filtered by feed
 * id and pages in more through the club reply list request. ReplyLoadResultHandler appends each
 * page to the inherited list. Every other member defers to MediaPageList.
 */
package kr.co.rensafen.social.album;

import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;

public class ReplyGalleryDataSource extends MediaPageList {

    int feedId;
    ResultCallback replyCallback = new ReplyLoadResultHandler(this);
    /**
     * Paging cursor sent with each request. It is -1 before the first page and is then set by the
     * result handler from the first reply of the last page.
     */
    int lastReplyId = -1;

    public ReplyGalleryDataSource(int feedId) {
        mediaList.addAll(SharedHolders.sharedData.filterById(feedId));
        this.feedId = feedId;
    }

    @Override
    public void setPageType(int pageType) {
        super.setPageType(pageType);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public GalleryItem getItem(int index) {
        return super.getItem(index);
    }

    @Override
    public int indexOf(String orgFilePath) {
        return super.indexOf(orgFilePath);
    }

    @Override
    public Object loadItems(ResultCallback callback) {
        // The caller's callback is kept so the result handler can notify it after appending. Each
        // request asks for 20 replies after the cursor.
        this.callback = callback;
        SocialTaskQueue.getClubReplyList(feedId, -1, lastReplyId, 20, replyCallback);
        return null;
    }

    @Override
    public boolean isLoading() {
        return super.isLoading();
    }

    @Override
    public void setCurrentPosition(int index) {
        super.setCurrentPosition(index);
    }

    @Override
    public void saveMissingThumbs() {
        super.saveMissingThumbs();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean hasMore() {
        return super.hasMore();
    }

}
