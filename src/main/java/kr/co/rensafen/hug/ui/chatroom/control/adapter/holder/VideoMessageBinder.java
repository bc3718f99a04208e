/*
 * Fills a chat row's video views from one message. bind first stores the row holder and looks up
 * the play button, thumbnail, play icon and info view through it. It then fills the thumbnail and
 * download state, and only after that wires the listeners and text. The holder and the looked-up
 * views live in fields, so every private step relies on bind having set them, and each later bind
 * overwrites them with the next row. Thumbnails come from the shared bitmap cache or are queued on
 * the image loader. Download progress is tied to bars through the controller's progress holder
 * manager, keyed by the hash of the file name.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import kr.co.rensafen.R;
import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.hug.ui.chatroom.control.ProgressHolderManager;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class VideoMessageBinder implements ChatItemView, VideoBinder {

    /**
     * Set on each bind; every helper reads the views of the row that was bound last.
     */
    private MessageHolderFactory holder = null;
    private ImageButton playButton = null;
    private ImageView playIcon = null;
    private PositionedImageView thumbnail = null;
    private ProgressBar progressBar;
    private View infoView = null;

    /**
     * Caches the views this binder touches and resets their visibility, so a recycled row starts
     * with the thumbnail and info view shown and the play icon hidden until bindThumbnail shows
     * it.
     */
    private void bindViews() {
        playButton = this.holder.getSession().getButton();
        thumbnail = this.holder.getHubListener().getImageHolder().getImageView();
        playIcon = this.holder.getHubListener().getImageHolder().getIconView();
        infoView = this.holder.getHubListener().getImageHolder().getDownView();
        thumbnail.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
        infoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(final DataMessage data, Context context, int position, View.OnClickListener listener, View.OnLongClickListener onLongClickListener, boolean displayNames, MessageHolderFactory holderType) {
        // Must be stored before bindViews, which reads its views.
        this.holder = holderType;
        bindViews();
        // Runs before the listener wiring below, so the thumbnail click listener that
        // bindThumbnail clears is set again a few lines later.
        bindThumbnail(data, listener, onLongClickListener);
        holder.bindView(data, holder.getContentView());
        holder.bindText(holder.getDateHolder().getDateView(), data, context, displayNames);
        playButton.setOnClickListener(listener);
        playButton.setTag(data);
        holder.setup(context, holder.getView(), data.getContentType());
        // Non-focusable children leave row focus and item clicks to the ListView while the view
        // still keeps its own click listener.
        thumbnail.setFocusable(false);
        thumbnail.setOnClickListener(listener);
        thumbnail.setOnLongClickListener(onLongClickListener);
        holder.getDateHolder().getBalloonView().setOnLongClickListener(onLongClickListener);
        // For messages from others the play button is also made non-focusable, and its listener
        // and tag are set again.
        if (holder.isSelf() == false) {
            playButton.setOnClickListener(listener);
            playButton.setTag(data);
            playButton.setFocusable(false);
        }
    }

    private void bindThumbnail(final DataMessage data, View.OnClickListener listener, View.OnLongClickListener onLongClickListener) {
        // The cast expects a video media payload; any other media type throws ClassCastException
        // here.
        final DataMessageMediaVideo message = (DataMessageMediaVideo) data
                .getMedia();
        final String thumbPath = message.getThumbnail();
        View parent = (View) thumbnail.getParent();
        // The thumbnail's parent gets a fixed width and height from the dimension resources,
        // replacing whatever size the recycled row had.
        parent.getLayoutParams().width = (int) SessionManager
                .getContext()
                .getResources()
                .getDimension(R.dimen.vas_image_balloon_width);
        parent.getLayoutParams().height = (int) SessionManager
                .getContext()
                .getResources()
                .getDimension(R.dimen.vas_image_balloon_height);

        // getPosition returns what setPosition stored on this view's previous bind, which is a
        // message id; the id also serves as the loader's job tag.
        int oldPosition = thumbnail.getPosition();
        int position = data.getId();
        // a recycled view may still have a pending thumbnail job for its previous message
        if (oldPosition > 0 && oldPosition != position) {
            String tag = String.valueOf(oldPosition);
            if (ImageLoaderThread.hasJob(tag)) {
                ImageLoaderThread.removeJob(tag);
            }
        }
        thumbnail.setTag(data);
        thumbnail.setPosition(position);
        // On a cache hit the bitmap is shown at once; otherwise the empty-video placeholder is
        // shown and a load is queued for this view and message.
        if (FileManager.getBitmapCache().isLoaded(thumbPath)) {
            thumbnail.setImageBitmap(FileManager.getBitmapCache().get(thumbPath));
        } else {
            thumbnail.setImageResource(R.drawable.icon_empty_video_nine);
            ImageLoaderThread.loadMessageThumb(thumbPath, thumbnail, data);
        }
        // Own messages only react to a running transfer, while others' messages also attach and
        // possibly reset the progress bar; in both cases the file name is the download key.
        if (holder.isSelf() == true) {
            showDownloadState(data, message.getFileName());
        } else {
            updateDownloadState(data, message.getFileName());
        }
        thumbnail.setOnClickListener(null);
        playIcon.setOnClickListener(listener);
        playIcon.setTag(data);
        // Besides the message tag, the play icon and the info view carry the progress bar under
        // their own id as key, and the progress bar carries its layout the same way, so one
        // listener object serves all of these views.
        playIcon.setTag(playIcon.getId(), holder.getMessageStore().getProgressBar());
        playIcon.setOnLongClickListener(onLongClickListener);
        thumbnail.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.icon_play);
        // Only rows for others' messages force the progress area visible.
        if (holder.isSelf() == false) {
            holder.getMessageStore().setProgressVisibility(View.VISIBLE);
        }
        infoView.setTag(data);
        infoView.setTag(infoView.getId(),
                holder.getMessageStore().getProgressBar());
        infoView.setOnClickListener(listener);
        holder.getMessageStore().getProgressBar().setTag(data);
        holder.getMessageStore().getProgressBar().setTag(
                holder.getMessageStore().getProgressBar().getId(),
                holder.getMessageStore().getProgressLayout());
        holder.getMessageStore().getCancelButton().setOnClickListener(listener);
        holder.getMessageStore().getCancelButton().setTag(data);
    }

    /**
     * Attaches the row's progress bar to the holder keyed by documentId.hashCode(), then uses the
     * message state and ThreadDownloadManager to decide whether that holder stays bound. If no
     * holder existed yet, the bar is zeroed first so a new holder does not start from the previous
     * row's value. State -2 with no active job binds the holder; for content type 6 it then
     * unbinds it, otherwise it zeroes the bar. State -2 with an active job, or state 1 with a
     * running transfer, unbinds the holder. Every other case cancels the job and removes the
     * holder. The info view always ends hidden.
     */
    private void updateDownloadState(final DataMessage data, String documentId) {
        ProgressHolderManager.KeyedProgressBar holder = null;
        if (this.holder.getController().getProgressHolderManager()
                .getHolder(documentId.hashCode()) == null) {
            this.holder.getMessageStore().getProgressBar().setProgress(0);
        }
        holder = this.holder.getController().getProgressHolderManager()
                .getOrCreateHolder(documentId.hashCode());
        progressBar = this.holder.getMessageStore().getProgressBar();
        this.holder.getController().getProgressHolderManager()
                .bindProgressBar(documentId.hashCode(), holder, progressBar);
        if ((data.getState() == -2)
                && (!ThreadDownloadManager.isJobActive(documentId))) {
            ThreadDownloadManager.bindProgressBar(documentId, holder);
            if (data.getContentType() == 6) {
                ThreadDownloadManager.unbindProgressBar(documentId, holder);
            } else {
                this.holder.getMessageStore().getProgressBar().setProgress(0);
            }
        } else if ((data.getState() == -2)
                && (ThreadDownloadManager.isJobActive(documentId))) {
            ThreadDownloadManager.unbindProgressBar(documentId, holder);
        } else if ((data.getState() == 1)
                && (ThreadDownloadManager.isRunning(documentId))) {
            ThreadDownloadManager.unbindProgressBar(documentId, holder);
        } else {
            ThreadDownloadManager.cancelJob(documentId);
            this.holder.getController().getProgressHolderManager()
                    .removeHolder(documentId.hashCode());
        }
        infoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Used for own messages. A running transfer has the row's progress bar unbound from it and the
     * info view hidden; otherwise the info view is made visible, and the check skips the call when
     * it already is.
     */
    private void showDownloadState(final DataMessage data, String documentId) {
        if (ThreadDownloadManager.isRunning(documentId)) {
            ThreadDownloadManager.unbindProgressBar(documentId,
                    this.holder.getMessageStore().getProgressBar());
            infoView.setVisibility(View.INVISIBLE);
        } else {
            if (infoView.getVisibility() != View.VISIBLE) {
                infoView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears both the bitmap and the drawable so the thumbnail no longer references the loaded
     * image; it does nothing if bind never ran.
     */
    @Override
    public void release() {
        if (thumbnail != null) {
            thumbnail.setImageBitmap(null);
            thumbnail.setImageDrawable(null);
        }
    }

}
