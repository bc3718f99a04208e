/*
 * Binds a file-attachment bubble. bind first fetches the title, size and icon views from the
 * bubble's hub listener. It then fills them by content type: bindFileMessage handles 25 and
 * bindVasMessage handles 17, while other types leave the views untouched. Next it lets the bubble
 * bind its shared parts and time text. Last, it caps the title width using the screen width, a
 * margin, the icon width just measured and the bubble's padding. Both fill methods tag views with
 * the message and its progress view and attach the given listeners. For incoming files,
 * updateDownloadState links the row's progress view to ProgressHolderManager and
 * ThreadDownloadManager.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.hug.ui.chatroom.control.ProgressHolderManager;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaPc;
import kr.co.rensafen.ui.data.DataMessageMediaVas;
import kr.co.rensafen.ui.file.FileManager;

public class AttachmentMessageHolder implements VideoBinder {
	private MessageHolderFactory bubble = null;
	private TextView titleText = null;
	private TextView sizeText = null;
	private ImageView iconView = null;
	/**
	 * Set only by the fill methods, from the drawn icon's intrinsic width. It stays 0 when no icon
	 * drawable is loaded.
	 */
	int iconWidth = 0;

	/**
	 * The view lookup must come first, because both fill methods write into those views.
	 */
	@Override
	public void bind(DataMessage message, Context ctx, int textSize, View.OnClickListener listener, View.OnLongClickListener longListener, boolean useShortTime,
			MessageHolderFactory bubble) {
		this.bubble = bubble;
		resetViews();
		// Cleared on every bind so a width from a previous binding of this holder is not
		// subtracted again.
		this.iconWidth = 0;
		switch (message.getContentType()) {
		case 25:
			bindFileMessage(ctx, message, listener, longListener);
			break;
		case 17:
			bindVasMessage(ctx, message, textSize, listener, longListener);
			break;
		default:
			break;
		}
		bubble.bindView(message, bubble.getContentView());
		bubble.setup(ctx, bubble.getView(), message.getContentType());
		bubble.bindText(bubble.getDateHolder().getTextView(), message, ctx, useShortTime);
		// screen width minus the right margin and the icon width
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		// For example, with a 1080 px screen, a margin that converts to 40 px and a 48 px icon,
		// the result is 992. With 24 px padding on each side, the title's maximum width becomes
		// 944.
		int dpi = windowManager.getDefaultDisplay().getWidth() - ViewUtils.dpToPx(ctx, ContactBinder.RIGHT_MARGIN_DP) - iconWidth;
		titleText.setMaxWidth(dpi - (bubble.getView().getPaddingLeft() + bubble.getView().getPaddingRight()));
	}
	private void resetViews() {		
		titleText = bubble.getHubListener().getAttachmentViews().getTitleView();
		sizeText = bubble.getHubListener().getAttachmentViews().getSizeView();
		iconView = bubble.getHubListener().getAttachmentViews().getIconView();
	}

	/**
	 * The whole body runs inside one try. A media object that isn't DataMessageMediaPc, or a size
	 * string that doesn't parse as a long, is printed and leaves the remaining views unbound.
	 */
	private void bindFileMessage(Context ctx, DataMessage message, View.OnClickListener listener, View.OnLongClickListener longListener) {
		try {
			DataMessageMediaPc media = (DataMessageMediaPc) message.getMedia();
			String filename = media.getOriginalFileName();
			// Appends the extension only when the name lacks it. For example, "report" with "pdf"
			// becomes "report.pdf", while "report.pdf" stays as it is. A null name stays null.
			if (media.getExt() != null && media.getExt().length() > 0) {
				String ext = "." + media.getExt();
				if (filename != null && !filename.endsWith(ext)) {
					filename = filename + ext;
				}
			}
			long size = Long.parseLong(media.getSize());
			String formattedSize = FileManager.formatFileSize(size);
			
			// For the sender's own file, the row's progress view is only detached from a running
			// transfer. Other senders' files get the full download state wiring.
			if (bubble.isSelf()) {
				this.ensureDownloadTag(message, media.getServerFileName());
			} else {
				this.updateDownloadState(message, media.getServerFileName());
			}
			titleText.setText(filename);
			Drawable d = iconView.getContext().getResources().getDrawable(R.drawable.icon_chat_attachment);
			iconView.setImageDrawable(d);
			if (d != null) {
				this.iconWidth = d.getIntrinsicWidth();
			}
			// A blank formatted size hides the size line rather than showing it empty.
			if (formattedSize != null && formattedSize.trim().length() > 0) {
				sizeText.setVisibility(View.VISIBLE);
				sizeText.setText(formattedSize);
			} else {
				sizeText.setVisibility(View.GONE);
			}

			titleText.setTag(message);
			sizeText.setTag(message);
			// The keyed tag, keyed by the view's own id, carries the progress view. The plain tag
			// carries the message.
			titleText.setTag(titleText.getId(), bubble.getMessageStore().getProgressView());
			sizeText.setTag(sizeText.getId(), bubble.getMessageStore().getProgressView());
			titleText.setOnClickListener(listener);
			sizeText.setOnClickListener(listener);
			titleText.setOnLongClickListener(longListener);
			sizeText.setOnLongClickListener(longListener);

			bubble.getMessageStore().getProgressView().setTag(message);
			bubble.getMessageStore().getLayout().setOnClickListener(listener);
			bubble.getMessageStore().getLayout().setTag(message);
			// The progress view's keyed tag points at its enclosing progress layout.
			bubble.getMessageStore().getProgressView().setTag(bubble.getMessageStore().getProgressView().getId(), bubble.getMessageStore().getProgressLayout());
			bubble.getSession().getRootView().setOnClickListener(listener);
			bubble.getSession().getRootView().setTag(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same tagging as for files applies here, but the layout, root view and download state are
	 * not touched.
	 */
	private void bindVasMessage(Context ctx, DataMessage message, int fontSize, View.OnClickListener listener, View.OnLongClickListener longListener) {
		try {
			DataMessageMediaVas media = (DataMessageMediaVas) message.getMedia();
			String filename = media.getTitle();
			int iconResource = 0;
			String description = null;
			// Action type 5 takes its description from the formatted size and uses a separate
			// icon. Other action types show the media's desc text with the attachment icon.
			if (media.getActionType() == 5) {
				iconResource = R.drawable.icon_chat_dropbox;
				description = FileManager.formatFileSize(Long.parseLong(media.getSize()));
				if (!TextUtils.isEmpty(media.getExt())) {
					// Removes every occurrence of ".ext" and then appends it once. For example,
					// "notes" becomes "notes.txt" and "notes.txt.txt" becomes "notes.txt".
					filename = filename.replace("." + media.getExt(), "");
					filename += "." + media.getExt();
				}
			} else {
				iconResource = R.drawable.icon_chat_attachment;
				description = media.getDesc();
			}
			Drawable d = iconView.getContext().getResources().getDrawable(iconResource);
			iconView.setImageDrawable(d);
			if (d != null) {
				this.iconWidth = d.getIntrinsicWidth();
			}
			titleText.setText(filename);
			// The size line stays hidden until the description is resolved below.
			sizeText.setVisibility(View.GONE);
			// a numeric description is shown as a file size, anything else as plain text
			try {
				// For example, "2048" is shown as a formatted size, while "Shared folder" fails to
				// parse and is shown as is. For action type 5, the description is already
				// formatted text, so it takes the fallback path.
				String cursize = FileManager.formatFileSize(Long.valueOf(description));
				if (cursize != null && cursize.trim().length() > 0) {
					sizeText.setVisibility(View.VISIBLE);
					sizeText.setText(cursize);
				}
			} catch (NumberFormatException e) {
				sizeText.setText(description);
				sizeText.setVisibility(View.VISIBLE);
			}

			titleText.setTag(message);
			sizeText.setTag(message);
			titleText.setTag(titleText.getId(), bubble.getMessageStore().getProgressView());
			sizeText.setTag(sizeText.getId(), bubble.getMessageStore().getProgressView());
			
			titleText.setOnClickListener(listener);
			sizeText.setOnClickListener(listener);
			titleText.setOnLongClickListener(longListener);
			sizeText.setOnLongClickListener(longListener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * If a transfer for this file name is still running, the row's progress view is detached from
	 * it.
	 */
	private void ensureDownloadTag(final DataMessage msg, String fileName) {
		if (ThreadDownloadManager.isRunning(fileName)) {
			ThreadDownloadManager.unbindProgressBar(fileName, bubble.getMessageStore().getProgressView());
		}
	}

	/**
	 * Progress is keyed by the file name's hashCode. The bar is reset to 0 only when no holder
	 * exists yet, so a bar already tracking a download keeps its value before this row's view is
	 * bound to the holder.
	 */
	private void updateDownloadState(final DataMessage msg, final String fileName) {
		if (bubble.getController().getProgressHolderManager().getHolder(fileName.hashCode()) == null) {
			bubble.getMessageStore().getProgressView().setProgress(0);
		}
		ProgressHolderManager.KeyedProgressBar progress = bubble.getController().getProgressHolderManager().getOrCreateHolder(fileName.hashCode());
		bubble.getController().getProgressHolderManager().bindProgressBar(fileName.hashCode(), progress, bubble.getMessageStore().getProgressView());
		// State -2 with no active job binds the progress to the download manager. Content type 6
		// is unbound again at once, and every other type restarts the bar at 0.
		if (msg.getState() == -2 && !ThreadDownloadManager.isJobActive(fileName)) {
			ThreadDownloadManager.bindProgressBar(fileName, progress);
			if (msg.getContentType() == 6) {
				ThreadDownloadManager.unbindProgressBar(fileName, progress);
			} else {
				bubble.getMessageStore().getProgressView().setProgress(0);
			}
		} else if (msg.getState() == -2 && ThreadDownloadManager.isJobActive(fileName)) {
			// State -2 with an active job, and state 1 while running, both detach the holder from
			// the download manager.
			ThreadDownloadManager.unbindProgressBar(fileName, progress);
		} else if (msg.getState() == 1 && ThreadDownloadManager.isRunning(fileName)) {
			ThreadDownloadManager.unbindProgressBar(fileName, progress);
		} else {
			// Every other state cancels the job and discards its progress holder.
			ThreadDownloadManager.cancelJob(fileName);
			bubble.getController().getProgressHolderManager().removeHolder(fileName.hashCode());
		}
	}
}
