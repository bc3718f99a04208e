/*
 * Holds a balloon's progress bar and its cancel button with the surrounding layout, choosing the
 * set meant for the user's own messages or for others' by type. setProgressVisibility shows or
 * hides them together. The extra getters give binders other names for the same three views, and
 * release clears each view before dropping it.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class ProgressHolder extends BaseHolder {
	
	private ProgressBar progress = null;	
	private ImageButton cancelButton = null;
	private ViewGroup cancelLayout = null;

	public ProgressHolder( View root, int type ) {
		super( root );
		initViews(type);
	}
	


	private void initViews(int type)
	{
		// types 0 and 2 are the user's own messages
		switch(type)
		{
		case 0:
		case 2:
			progress = (ProgressBar) this.itemView.findViewById(R.id.chat_msg_layout_progress_generic_me);
			cancelButton = (ImageButton)this.itemView.findViewById(R.id.chat_msg_layout_cancel_generic_me );
			cancelLayout = (ViewGroup)this.itemView.findViewById(R.id.chat_msg_layout_cancel_generic_me_layout);
			break;
		// Any other type, including 1 and 3, takes the others' views.
		default:
			progress = (ProgressBar) this.itemView.findViewById(R.id.chat_msg_layout_progress_generic_others);
			cancelButton = (ImageButton)this.itemView.findViewById(R.id.chat_msg_layout_cancel_generic_other );
			cancelLayout = (ViewGroup)this.itemView.findViewById(R.id.chat_msg_layout_cancel_generic_other_layout);
			break;
		}
	}

	public ProgressBar getProgress() {
		return progress;
	}
	
	public ImageButton getCancelButton() {
		return cancelButton;
	}
	
	public ViewGroup getCancelLayout() {
		return cancelLayout;
	}

	// The binders reach the same three views under these names.
	public ProgressBar getProgressBar() {
		return progress;
	}

	public ProgressBar getProgressView() {
		return progress;
	}

	public ViewGroup getLayout() {
		return cancelLayout;
	}

	public ViewGroup getProgressLayout() {
		return cancelLayout;
	}

	public ImageButton getControlButton() {
		return cancelButton;
	}

	public ImageButton getInfoView() {
		return cancelButton;
	}

	
	/**
	 * When a cancel layout exists, the visibility goes on the layout, and a VISIBLE call also
	 * turns on the bar and the button in case they were hidden on their own. For example, GONE
	 * hides only the layout, and a later VISIBLE shows all three. Without a cancel layout only the
	 * bar changes, so the bar must exist in either case.
	 */
	public void setProgressVisibility(int visibility)
	{
		if( cancelLayout != null ) {
			cancelLayout.setVisibility(visibility);
			if( visibility == View.VISIBLE ) {
				progress.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
			}
		}
		else {
			progress.setVisibility(visibility);
		}
	}
	
	public void release() {
		if( progress != null ) {
			ViewUtils.releaseView(progress);
			progress.setTag(null);
			progress.setTag( progress.getId(), null );
			progress.setOnClickListener(null);
			progress = null;
		}
		
		// Unlike progress, the button and the layout lose only their plain tag, not the tag keyed
		// by their id.
		if( cancelButton != null ) {
			ViewUtils.releaseView(cancelButton);
			cancelButton.setTag(null);
			cancelButton.setOnClickListener(null);
			cancelButton = null;
		}
		
		if( cancelLayout != null ) {
			ViewUtils.releaseView( cancelLayout);
			cancelLayout.setTag(null);
			cancelLayout.setOnClickListener( null );
			cancelLayout = null;
		}
		
	}
	
	
}
