/*
 * Shows one pending post-upload row. bindViews looks up the row's child views once, then bind
 * fills them from a PostSender's mode, contents and byte counts. sender.mode selects the icon,
 * button label, status text and progress handling. The button's tag carries the sender's
 * startTime, so one shared click listener can tell rows apart. release drops the context,
 * dispatcher and views, and bindViews must then run again before any further bind.
 */
package kr.co.rensafen.social.controller;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.social.ui.UiThreadDispatcher;

public class PostSendViewHolder implements RoomCountProvider
{
	ImageView stateIcon;
	Button cancelButton;
	TextView contentText;
	
	TextView progressRatioText;
	ProgressBar progressBar;
    int layoutRes = R.layout.postsend_row;
	
	Context context = null;
	UiThreadDispatcher callback = null;

    public PostSendViewHolder(Context context, UiThreadDispatcher callback){
    	super();
    	this.context = context;
    	this.callback = callback;
    }

    /**
     * Must run before bind, which uses stateIcon and cancelButton without null checks.
     */
    public void bindViews(View base){
    	stateIcon = (ImageView) base.findViewById(R.id.state_icon);
		cancelButton = (Button) base.findViewById(R.id.btnCancel);
		contentText = (TextView) base.findViewById(R.id.textContent);
		progressRatioText = (TextView) base.findViewById(R.id.textProgressRatio);
        progressBar = (ProgressBar) base.findViewById(R.id.progress);
    }

    // mode: 0 = sending, 1 = waiting, 2 = failed
    public void bind(PostSender sender, int pos, View.OnClickListener btnListener){
		// A mode outside 0–2 leaves the icon and button text as they were, so a reused row keeps
		// its previous look.
		switch(sender.mode){
			case 0:
				stateIcon.setImageResource(R.drawable.download_row_sending);
				cancelButton.setText(R.string.button_cancel);
				break;
			case 1:
				stateIcon.setImageResource(R.drawable.download_row_none);
				cancelButton.setText(R.string.button_cancel);
				break;
			case 2:
				stateIcon.setImageResource(R.drawable.download_row_pending);
				cancelButton.setText(R.string.retry);
				break;
		}

		showStatusText(sender,pos);
		updateProgress(sender);

		cancelButton.setTag(sender.startTime);
		cancelButton.setOnClickListener(btnListener);
    }

    public void showStatusText(PostSender sender, int position){
		String status = "";
		switch(sender.mode){
			case 0:
				status = context.getString(R.string.in_sending);
				break;
			case 1:
				status = context.getString(R.string.in_waiting);
				break;
			case 2:
				status = context.getString(R.string.fail_to_send);
				break;
		}

		String content = sender.socialData.contents;
		// Contents must be non-null. Anything longer than three characters is cut, so "hello"
		// becomes "hel..." and the row reads "<status> (hel...)".
		if(content.length() > 3){
			content = String.format("%s...", content.subSequence(0, 3));
		}

		contentText.setText(String.format("%s (%s)", status,content));
    }

    public void updateProgress(PostSender sender){
		int ratio = 0;
		switch(sender.mode){
			case 0:
			case 2:
				long total = sender.getTotalSize();
				long transferred = sender.getUploadedSize();
				if(progressBar != null){
					// The percentage is computed in long arithmetic before the cast, so 512 of
					// 2048 bytes gives 100*512/2048 = 25. A zero total or zero transferred count
					// skips this and shows 0%.
					if(transferred != 0 && total != 0){
						progressBar.setMax((int) total);
						progressBar.setProgress((int) transferred);
	
						ratio = (int) (100 * transferred / total);
						// A transferred count above total would give more than 100, so the case is
						// logged and shown as 99%.
						if(ratio > 100){
							DebugLog.info("ViewHolderPostSendItem", "ratio = " + ratio + ", total: " + total + ", send: " + transferred);
							ratio = 99;
						}
					}
					else
						progressBar.setProgress(0);
	
					progressRatioText.setText(ratio + "%");
				}
				break;
			case 1:
				if(progressBar != null)
					progressBar.setProgress(0);
				
				if(progressRatioText != null)
					progressRatioText.setText("0%");
				break;
		}
    }

	/**
	 * Every holder reports the same id, 0.
	 */
	@Override
	public int getItemId() {
		return 0;
	}

	@Override
	public void release() {
		context = null;
		callback = null;
		
		ViewUtils.releaseView(stateIcon);
		ViewUtils.releaseView(cancelButton);
		ViewUtils.releaseView(contentText);
		ViewUtils.releaseView(progressRatioText);
		ViewUtils.releaseView(progressBar);
		
		stateIcon = null;
		cancelButton = null;
		contentText = null;
		progressRatioText = null;
		progressBar = null;
	}
}
