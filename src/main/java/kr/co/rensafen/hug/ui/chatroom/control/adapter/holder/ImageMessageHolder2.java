/*
 * Binds a map message row: a thumbnail, its description and a download progress bar, using views
 * obtained through the MessageHolderFactory. bind assigns the holder and fetches the views.
 * bindMedia then sizes and loads the image and picks the download path by sender. The user's own
 * rows only resume a running download, while other rows reconcile the stored message state with
 * ThreadDownloadManager through a progress holder keyed by the file name's hash code. release
 * clears the image so a recycled row drops its bitmap.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.hug.ui.chatroom.control.ProgressHolderManager;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaMap;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class ImageMessageHolder2 implements ChatItemView, VideoBinder{
    
    private MessageHolderFactory holder = null;
    
    
    private TextView descriptionView = null;
    private RoundedImageView imageView = null;
    private ImageView frameView = null;
    private ImageView downloadButton = null;

    @Override
    public void bind(DataMessage message, Context context, int chatFontSize,
            View.OnClickListener listener, View.OnLongClickListener longListener, boolean isFirst, MessageHolderFactory holder) {
        this.holder = holder;
        bindViews();
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chatFontSize + 12);
        bindMedia(message, listener, longListener);
        
        holder.bindView(message, holder.getContentView());
        holder.bindText(holder.getDateHolder().getDate(), message, context, isFirst);
        holder.setup(context, holder.getView(), message.getContentType());
    }

    private void bindViews() {
        descriptionView = holder.getHubListener().getMapViews().getDescriptionText();
        imageView = holder.getHubListener().getMapViews().getMapImage();
        // Only the top corners of the image are rounded.
        imageView.setOnlyTopRoundedCorner(true);
        frameView = holder.getHubListener().getMapViews().getMapFrame();
        downloadButton = holder.getHubListener().getMapViews().getDownloadButton();
        
    }
    private void bindMedia(DataMessage message, View.OnClickListener listener, View.OnLongClickListener longListener) {
        try {
            DataMessageMediaMap media = (DataMessageMediaMap) message.getMedia();
            String fileName = media.getFileName();
            String description = media.getdescription();
            // Both frame and image are imageSize wide and three quarters as tall, so a 400 px size
            // gives 400 by 300.
            int imageSize = (int) SessionManager.getContext().getResources().getDimension(R.dimen.chatroom_msg_max_image_size);
            RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
             frameLayoutParams.width = imageSize;
             frameLayoutParams.height = (int) ((float) imageSize * 0.75F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = (int) ((float) imageSize * 0.75F);
            imageView.setTag(message);
            imageView.setLayoutParams(layoutParams);
            frameView.setLayoutParams(frameLayoutParams);
            
            // A cached bitmap is shown at once; otherwise the thumbnail is requested at imageSize
            // for this view and message.
            if (FileManager.getBitmapCache().isLoaded(fileName)) {
                Bitmap bitmap = FileManager.getBitmapCache().get(fileName);
                imageView.setImageBitmap(bitmap);
            } else {
                ImageLoaderThread.loadMessageThumbAt(fileName, imageView, message, imageSize);
            }
            // Own rows bind the running job straight to the bar, while other rows go through the
            // keyed progress holder.
            if ( holder.isSelf() ) {
                resumeDownload(message, media.getFileName()) ;
            } else {
                updateDownloadState(message, media.getFileName());
            }
            
            descriptionView.setText(description);
            
            holder.getSession().getActionButton().setOnClickListener(listener);
            holder.getSession().getActionButton().setTag(message);
            holder.getSession().getActionButton().setFocusable(false);
            
            holder.getMessageStore().getControlButton().setOnClickListener(listener);
            holder.getMessageStore().getControlButton().setTag(message);
            imageView.setOnClickListener(listener);
            downloadButton.setOnClickListener(listener);
            descriptionView.setOnLongClickListener(longListener);
            imageView.setOnLongClickListener(longListener);
            downloadButton.setTag(message);
            // The description view is tagged with the description string, while the image and
            // buttons carry the message.
            descriptionView.setTag(description);
            
             
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Keys the progress holder by uri.hashCode(), and a fresh key first zeroes the bar before the
     * view is bound to the keyed holder. State -2 with no active job binds the download's progress
     * to the holder, then unbinds right away for content type 6 and zeroes the bar otherwise.
     * State -2 with an active job unbinds. State 1 with a running job marks content state 3 and
     * unbinds. Every other case cancels the job and drops the keyed holder.
     */
    private void updateDownloadState(DataMessage message, String uri) {
        if (holder.getController().getProgressHolderManager().getHolder(uri.hashCode()) == null) {
            holder.getMessageStore().getProgressBar().setProgress(0);
        }
        ProgressHolderManager.KeyedProgressBar kProgress = holder.getController().getProgressHolderManager().getOrCreateHolder(uri.hashCode());
        holder.getController().getProgressHolderManager().bindProgressBar(uri.hashCode(), kProgress, holder.getMessageStore().getProgressBar());
        if (message.getState() == -2 && !ThreadDownloadManager.isJobActive(uri)) {
            ThreadDownloadManager.bindProgressBar(uri, kProgress);
            if( message.getContentType() == 6 ) {
                ThreadDownloadManager.unbindProgressBar(uri, kProgress);
            } else {
                holder.getMessageStore().getProgressBar().setProgress(0);
            }
        } else if (message.getState() == -2 && ThreadDownloadManager.isJobActive(uri)) {
            ThreadDownloadManager.unbindProgressBar(uri, kProgress);
        } else if (message.getState() == 1 && ThreadDownloadManager.isRunning(uri)) {
            message.setContentState(3);
            ThreadDownloadManager.unbindProgressBar(uri, kProgress);
        } else {
            ThreadDownloadManager.cancelJob(uri);
            holder.getController().getProgressHolderManager().removeHolder(uri.hashCode());
        }
    }

    /**
     * This acts only while a job for uri is running. The progress bar view itself is bound here,
     * not a keyed holder.
     */
    private void resumeDownload(DataMessage message, String uri) {
        if( ThreadDownloadManager.isRunning(uri) ) {
            message.setContentState(3);
            ThreadDownloadManager.bindProgressBar(uri, holder.getMessageStore().getProgressBar());
        }
    }

    @Override
    public void release() {
        if (imageView != null) {
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
        }
    }

}
