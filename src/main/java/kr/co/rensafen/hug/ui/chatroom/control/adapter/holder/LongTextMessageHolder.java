/*
 * Binds a long text message row. It sets text size and maximum width, then fills the text from the
 * path cache, the message media or a progress-driven load, and wires listeners and tags. Messages
 * from self only attach to a running download. Other messages link the message store's progress
 * bar to download state keyed by the file name's hash code. The expand button shows only for text
 * of 2000 characters or more.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.co.rensafen.Content.LongTextHelper;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.ProgressHolderManager;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class LongTextMessageHolder implements VideoBinder {
	
	private MessageHolderFactory helper = null;
	private TextView contentView = null;	

	private Button expandButton = null;
	private ImageButton moreButton = null;

    private void findViews() {
        this.moreButton = helper.getSession().getButton();
        this.contentView = helper.getHubListener().getLongTextHolder().getTextView();
        this.expandButton = helper.getHubListener().getLongTextHolder().getExpandButton();
    }

	@Override
	public void bind(DataMessage temp, Context context,
			int textSizeDp, OnClickListener clickListener,
			OnLongClickListener longListener,
			boolean hideTitle, MessageHolderFactory helper) {

    	// The helper must be stored before findViews reads views through it.
    	this.helper = helper;
    	findViews();
    	
        bindContent(context, temp, textSizeDp, clickListener, longListener);
        helper.bindView(temp, helper.getContentView());
        helper.bindText(helper.getDateHolder().getDateView(), temp, context, hideTitle);
        
		moreButton.setOnClickListener(clickListener);
		moreButton.setTag(temp);

		// Unlike the image holder, setup runs here whatever the content's visibility.
		helper.setup(context, helper.getView(), temp.getContentType());
		         
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // The maximum width is the screen width minus the right margin and the row's padding. For
        // example, a 1080px screen with a 150px margin and 30px padding each side gives 1080 - 150
        // - 60 = 870.
        int containerWidth = screenWidth - ViewUtils.dpToPx(context, ContactBinder.RIGHT_MARGIN_DP);
        int messageWidth = containerWidth
                - (helper.getView().getPaddingLeft() + helper.getView().getPaddingRight());
        contentView.setMaxWidth(messageWidth);

		contentView.setFocusable(false);
		contentView.setTag(temp);
        contentView.setOnLongClickListener(longListener);
        contentView.setOnClickListener(clickListener);

		expandButton.setOnClickListener(clickListener);
		expandButton.setTag(temp);
        
		
		helper.getMessageStore().getInfoView().setOnClickListener(clickListener);
		helper.getMessageStore().getInfoView().setTag(temp);
		
	}
	
	/*
	 * Binds longtext content into contentView
	 * If fully loaded, shows the content on the bubble.
	 * If not completed, the first part of the content is shown
	 */
	private void bindContent(Context context, DataMessage item, int textSizeDp, OnClickListener clickListener, OnLongClickListener longClickListener) {
        try {
        	// The requested size is offset by 12, so a textSizeDp of 4 gives 16sp.
        	contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDp+12);
            DataMessageMediaLongText media = (DataMessageMediaLongText) item.getMedia();
            
            if (helper.isSelf())
            {
            	bindCachedDownload(item, media.getFileName());
            } else {
            	bindDownloadState(item, media.getFileName());
            }
            
            /*
             * Set content text to show
             */
            String longText = "";
            // Content state 4 uses the text cached under the file name. Failing that, it uses the
            // room-limited raw content, and caches it only when it is non-empty.
            if (item.getContentState() == 4) {
            	if (FileManager.getPath(media.getFileName()) != null) {
                	longText = FileManager.getPath(media.getFileName());
                } else {
                    longText = media.getRawContentLimit(item.getRoomId());
                    if (FileManager.getPath(media.getFileName()) == null && !org.apache.commons.lang3.StringUtils.isEmpty(longText))
                    FileManager.putPath(media.getFileName(), longText);
                }
            }
            
            // In content state 1 the state-4 block has not run, so longText is still empty and
            // this length check passes.
            if (item.getContentState() == 1) {
                int limit = 280;
                if(longText.length() < limit) {
                    if (FileManager.getPath(media.getFileName()) != null) {
                        longText = FileManager.getPath(media.getFileName());
                    } else {
                        // Without cached text, the media's long content is shown and a progress
                        // load starts for the content view. The progress bar is tagged with the
                        // more button.
                        longText = media.getLongContent();
                        helper.getMessageStore().getProgressBar().setTag(moreButton);
                        contentView.setTag(item);
                        
                        ImageLoaderThread.loadProgressImage(item, contentView, helper.getMessageStore().getProgressBar());
                                                
                    }
                }
            } else {
                // Other states fall back to the room-limited raw content when nothing was found
                // above.
                if (org.apache.commons.lang3.StringUtils.isEmpty(longText)) {
                    longText = media.getRawContentLimit(item.getRoomId());
                }
            }
            
            /*
             * The expand button is shown only when the content is 2000 characters or longer.
             */
            LongTextHelper.showText(longText, media.getContentType(), contentView);
            if(longText.length() < 2000) {
                expandButton.setVisibility(View.GONE);
            } else {
                expandButton.setVisibility(View.VISIBLE);
            }
            
            // The button is reset on every bind, whether it is visible or not.
            adjustExpandButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like the image holder's download binding, with two differences: content type 20
	 * unbinds at once, and state 1 with a running download also sets content state 3.
	 */
	private void bindDownloadState(DataMessage message, String fileName) {
		if(helper.getController().getProgressHolderManager().getHolder(fileName.hashCode()) == null) {
			this.helper.getMessageStore().getProgressBar().setProgress(0);
		}
		final ProgressHolderManager.KeyedProgressBar cachedProgressBar = helper.getController().getProgressHolderManager().getOrCreateHolder(fileName.hashCode());
		this.helper.getController().getProgressHolderManager().bindProgressBar(fileName.hashCode(), cachedProgressBar, this.helper.getMessageStore().getProgressBar());
		
		if (message.getState() == -2 && !ThreadDownloadManager.isJobActive(fileName)) {
			ThreadDownloadManager.bindProgressBar(fileName, cachedProgressBar);
			
			if (message.getContentType() == 20)
			{
				ThreadDownloadManager.unbindProgressBar(fileName, cachedProgressBar);
			} else {
				this.helper.getMessageStore().getProgressBar().setProgress(0);
			}
			
		} else if (message.getState() == -2 && ThreadDownloadManager.isJobActive(fileName)) {
			ThreadDownloadManager.unbindProgressBar(fileName, cachedProgressBar);
		} else if (message.getState() == 1 && ThreadDownloadManager.isRunning(fileName))
		{
		    message.setContentState(3);
			ThreadDownloadManager.unbindProgressBar(fileName, cachedProgressBar);
		} else {
			ThreadDownloadManager.cancelJob(fileName);
			helper.getController().getProgressHolderManager().removeHolder(fileName.hashCode());
		}
	}
	
	/**
	 * Messages from self bind the message store's progress bar straight to the downloader, not the
	 * keyed holder. This happens only while a download runs, and it marks content state 3.
	 */
	private void bindCachedDownload(DataMessage message, String fileName) {
		if (ThreadDownloadManager.isRunning(fileName))
		{
			message.setContentState(3);
			ThreadDownloadManager.bindProgressBar(fileName, this.helper.getMessageStore().getProgressBar());
		}
		
	}
	
    /*
     * Removes the button's compound drawables and narrows its right padding
     */
    private void adjustExpandButton() {
        // A resource id of 0 clears each compound drawable; the right padding is then set to 8dp.
        expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        expandButton.setPadding(expandButton.getPaddingLeft(), expandButton.getPaddingTop(), 
                ViewUtils.dpToPx(SessionManager.getContext(), 8), expandButton.getPaddingBottom());
    }
}
