/*
 * Binds an image message row. It takes its views from the factory's attachment holder, sizes the
 * image container from the thumbnail dimensions, and shows a cached thumbnail or queues a load. It
 * also shows or hides the caption and wires listeners and tags. For messages not sent by self, the
 * message store's progress bar is linked to download state keyed by the file name's hash code. The
 * fields are filled by bind, so bind must run before anything that reads them.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.hug.ui.chatroom.control.ProgressHolderManager;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.hug.ui.chatroom.control.bubble.view.ChatBalloonView;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.TicTocLinkify;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class ImageMessageHolder implements ChatItemView, VideoBinder{

	private MessageHolderFactory helper = null;
	private ImageButton shareButton = null;
	private ImageView placeholderView = null;
	private RoundedImageView imageView = null;
	private ProgressBar progressBar;

	private View progressContainer = null;

	private TextView captionView = null;
	
    /**
     * Views are fetched from the factory on every bind rather than cached. The thumbnail is shown
     * and the placeholder hidden before any image is set.
     */
    private void bindViews() {
        this.shareButton = helper.getSession().getButton();
        this.imageView = (RoundedImageView)helper.getHubListener().getAttachmentHolder().getThumbnailView();
        this.placeholderView = helper.getHubListener().getAttachmentHolder().getPlaceholderView();
        this.progressContainer = helper.getHubListener().getAttachmentHolder().getProgressContainer();
        this.captionView = helper.getHubListener().getAttachmentHolder().getCaptionView();
        
        
        this.imageView.setVisibility(View.VISIBLE);
        this.placeholderView.setVisibility(View.GONE);
    }
    
    @Override
	public void bind(DataMessage temp, Context context,
			int textSizeDp, OnClickListener clickListener,
			OnLongClickListener longClickListener,
			boolean hideTitle, MessageHolderFactory helper) {
    	// The helper must be stored first, because bindViews reads every view through it.
    	this.helper = helper;
    	bindViews();
    	
    	
        // Only content type 1 gets image binding. Other types keep the views as bindViews left
        // them, including a caption visibility from an earlier bind.
        switch (temp.getContentType()) {
        case 1:	// 이미지 타입
        	bindImage(temp, clickListener);
        	break;
        }
        
        helper.bindView(temp, helper.getContentView());
        helper.bindText(helper.getDateHolder().getDateView(), temp, context, hideTitle);
        
		this.shareButton.setOnClickListener(clickListener);
		this.shareButton.setTag(temp);
        
        
		// Padding is saved because helper.setup may change it; it is restored right after.
		int left = helper.getView().getPaddingLeft();
		int top  = helper.getView().getPaddingTop();
		int right = helper.getView().getPaddingRight();
		int bottom = helper.getView().getPaddingBottom();
		
		// bindImage sets caption visibility, so setup runs only for captioned images.
		if (this.captionView.getVisibility() == View.VISIBLE) {
			helper.setup(context, helper.getView(), temp.getContentType());
		}
		
		helper.getView().setPadding(left, top, right, bottom);
		

		this.imageView.setFocusable(false);
		this.imageView.setOnClickListener(clickListener);
		this.imageView.setOnLongClickListener(longClickListener);
		this.captionView.setOnLongClickListener(longClickListener);
		
		if (!helper.isSelf()) {
			this.shareButton.setOnClickListener(clickListener);
			this.shareButton.setTag(temp);
			this.shareButton.setFocusable(false);
		} 
		// INVISIBLE rather than GONE keeps the container's space in the layout.
		if (progressContainer.getVisibility() == View.VISIBLE) {
			progressContainer.setVisibility(View.INVISIBLE);
		}

		
		helper.getMessageStore().getInfoView().setOnClickListener(clickListener);
		helper.getMessageStore().getInfoView().setTag(temp);
		
	}
    
	@Override
	public void release() {
		// imageView stays null until the first bind, so release can be called before binding.
		if (this.imageView != null) {
			this.imageView.setImageBitmap(null);
			this.imageView.setImageDrawable(null);
		}
	}
    

	/**
	 * Any exception, including a ClassCastException when the media is not a DataMessageMediaImage,
	 * is printed, and the rest of this method is skipped.
	 */
	private void bindImage(DataMessage item, OnClickListener clickListener) {
		try {
            this.imageView.setTag(item);
            DataMessageMediaImage media = (DataMessageMediaImage)item.getMedia();
            String file = media.getThumbFileName();
            String caption = media.getText();
			String originalPath = media.getOriginalFileName();
			long size = media.getSize();
			// 46dp in pixels is the floor for the container's shorter side.
			int textMaxWidth = ViewUtils.dpToPx(SessionManager.getContext(), 46);
			boolean isSetAdjust = false;
			int imageWidth = media.getThumbnailWidth();
			int imageHeight = media.getThumbnailHeight();
			View container = (View) imageView.getParent();
			
			int progressWidth = 0;
			int progressHeight = 0;
			
			// A missing width or height falls back to a 320 by 320 square.
			if (imageWidth == 0 || imageHeight == 0) {
				imageWidth = 320;
				imageHeight = 320;
			}
			
			if (imageWidth > 0 && imageHeight > 0)
			{
				int maxDifSize =  (int) SessionManager.getContext().getResources().getDimension(R.dimen.chatroom_msg_max_image_size);
				int minImageSize = (int) SessionManager.getContext().getResources().getDimension(R.dimen.chatroom_msg_min_image_size);
				// The longer side gets the max dimension. If that side is under 320, the max is
				// scaled by side/320 and floored at the min dimension. Example with a 600px max
				// and 200px min: a 160x80 thumbnail gives 600*160/320 = 300 wide, and the height
				// becomes 80*(300/160.0) = 150.
				int maxDpSize = 320;
				if (imageWidth > imageHeight) {
					if (imageWidth < maxDpSize) {
						// Multiplying before dividing keeps integer precision; 600*160/320 is 300,
						// whereas 600*(160/320) would be 0.
						maxDifSize = maxDifSize * imageWidth / maxDpSize;
						if (maxDifSize < minImageSize)
						{
							maxDifSize = minImageSize;
						}
					}
					
					progressWidth = maxDifSize;
					// The float divisor stops the ratio truncating to 0 in integer math.
					progressHeight = (int) (imageHeight * (maxDifSize / (float) imageWidth));
					
					if (progressHeight < textMaxWidth)
					{
						// isSetAdjust records that the short side was raised to the floor, which
						// changes the aspect ratio; it is passed to the image loader.
						isSetAdjust = true;
						progressHeight = textMaxWidth;
					}
					
				} else {
					if (imageHeight < maxDpSize) {
						maxDifSize = maxDifSize * imageHeight / maxDpSize;
						if (maxDifSize < minImageSize)
						{
							maxDifSize = minImageSize;
						}						
					}
					progressHeight = maxDifSize;
					progressWidth = (int) (maxDifSize / (float) imageHeight * imageWidth);
					
					if (progressWidth < textMaxWidth)
					{
						isSetAdjust = true;
						progressWidth = textMaxWidth;
					}					
					
				}
				// The size goes onto the image view's parent, mutating its existing layout params.
				container.getLayoutParams().width = progressWidth;
				container.getLayoutParams().height = progressHeight;
			} else {
				
				container.getLayoutParams().width = (int) SessionManager.getContext().getResources().getDimension(R.dimen.chatroom_msg_default_image_size);
				container.getLayoutParams().height = container.getLayoutParams().width;

				progressWidth = imageWidth;
				progressHeight = imageHeight;
				
			}
			
			// The view's position holds the id of the message it last showed. If that id is
			// positive and differs from this one, the queued load for the old id is dropped, so
			// the recycled view does not keep a pending job for its previous message.
			int loadingImageTag = this.imageView.getPosition();
			int messageTag = item.getId();
			if (loadingImageTag > 0 && loadingImageTag != messageTag)
			{
				String loadingMessageId = String.valueOf(loadingImageTag);
				if (ImageLoaderThread.hasJob(loadingMessageId)) {
					ImageLoaderThread.removeJob(loadingMessageId);
				}
			}
			this.imageView.setPosition(messageTag);
			
			// Only the top corners are rounded when a caption sits under the image.
			if (org.apache.commons.lang3.StringUtils.isEmpty(caption)) {
				imageView.setOnlyTopRoundedCorner(false);
			} else {
				imageView.setOnlyTopRoundedCorner(true);
			}

			// A cached thumbnail is shown at once. Otherwise a placeholder drawable is shown, and
			// the load is queued at the computed size.
			if (FileManager.getBitmapCache().isLoaded(file)) {
				imageView.setImageBitmap(FileManager.getBitmapCache().get(file));
			} else {
					this.imageView.setImageResource(R.drawable.icon_empty_photo_nine);
					ImageLoaderThread.loadMessageImage(file, imageView, item,  progressWidth, progressHeight, isSetAdjust);
			}
			
			if (!helper.isSelf()) {
				bindDownloadState(item, media.getFileName());
			}
			imageView.setOnClickListener(clickListener);
			// The progress bar is stored on the image view under the view's own id as key, and the
			// bar itself is tagged with the message.
			imageView.setTag(imageView.getId(), this.helper.getMessageStore().getProgressBar());
			this.helper.getMessageStore().getProgressBar().setTag(item);
			
			this.imageView.setVisibility(View.VISIBLE);

			if (org.apache.commons.lang3.StringUtils.isEmpty(caption)) {
				this.captionView.setVisibility(View.GONE);
			} else {
				this.captionView.setVisibility(View.VISIBLE);
				// The caption's width matches the container width computed above.
				this.captionView.getLayoutParams().width = progressWidth;
				// Emoji spans and link detection apply only when the caption contains an emoticon;
				// otherwise it is set as plain text.
				if (CommonUtils.containsEmoticon(caption)) {
					SpannableString str = new SpannableString(caption);
					captionView.setText(EmoticonManager.getInstance().applyEmojiSpans(str));
					TicTocLinkify.addLinks(captionView, Linkify.ALL);
				} else {
					captionView.setText(caption);
				}
			}
			if (!(this.helper instanceof ChatBalloonView)) {
				if (org.apache.commons.lang3.StringUtils.isEmpty(originalPath)) {
				}
			}
			progressBar = this.helper.getMessageStore().getProgressBar();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Progress is keyed by fileName.hashCode(). A null file name throws, and bindImage's catch
	 * handles it. When no holder exists for the key, the bar is zeroed first, so progress left
	 * from another row is not shown before the holder is bound.
	 */
	private void bindDownloadState(DataMessage message, String fileName) {
		if(helper.getController().getProgressHolderManager().getHolder(fileName.hashCode()) == null) {
			this.helper.getMessageStore().getProgressBar().setProgress(0);
		}
		final ProgressHolderManager.KeyedProgressBar cachedProgressBar = helper.getController().getProgressHolderManager().getOrCreateHolder(fileName.hashCode());
		this.progressBar = this.helper.getMessageStore().getProgressBar();
		this.helper.getController().getProgressHolderManager().bindProgressBar(fileName.hashCode(), cachedProgressBar, this.progressBar);
		
		// State -2 with no active job: the keyed holder is bound to the downloader. Content type 6
		// is unbound again at once, and other types restart the bar at 0.
		if (message.getState() == -2 && !ThreadDownloadManager.isJobActive(fileName)) {
			ThreadDownloadManager.bindProgressBar(fileName, cachedProgressBar);
			
			if (message.getContentType() == 6)
			{
				ThreadDownloadManager.unbindProgressBar(fileName, cachedProgressBar);
			} else {
				this.helper.getMessageStore().getProgressBar().setProgress(0);
			}
			
		} else if (message.getState() == -2 && ThreadDownloadManager.isJobActive(fileName)) {
			ThreadDownloadManager.unbindProgressBar(fileName, cachedProgressBar);
		} else if (message.getState() == 1 && ThreadDownloadManager.isRunning(fileName))
		{
			ThreadDownloadManager.unbindProgressBar(fileName, cachedProgressBar);
		} else 
		{
			ThreadDownloadManager.cancelJob(fileName);
			helper.getController().getProgressHolderManager().removeHolder(fileName.hashCode());
		}
	}
	
}
