/*
 * Holds the date and read-status views of a chat balloon, built from one of two view stubs chosen
 * by an integer type. The constructor passes the row view to BaseHolder and then inflates the
 * chosen stub from itemView, so every field points into the inflated content. The getters let
 * binders reach these views under several names, and release detaches each view from its tags and
 * click listener before dropping the reference.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class DateHolder extends BaseHolder {
	
	protected FrameLayout statusLayout = null;
	
	protected ImageView progressSending = null;
	
	protected ImageView readStatus = null;
	
	protected TextView readCount = null;
	
	protected TextView date = null;
	
	/**
	 * Holds the content inflated from the stub, not the view passed to the constructor; getRoot
	 * and getBalloonView both return it.
	 */
	protected View root = null; 
	
	public DateHolder( View root,int type)
	{
		super( root );
		initViews(type);
	}

	/**
	 * Types 0 and 1 inflate chat_msg_layout_date_generic_s_stub. Type 2 inflates
	 * chat_msg_layout_date_generic_g_stub with the read count for the user's own message. Any
	 * other type, such as the 3 that UserHolder passes, inflates the same g stub but uses the
	 * others' read count. A stub leaves the hierarchy once it is inflated, so this can run only
	 * once per item view: a second lookup finds no stub.
	 */
	private void initViews(int type)
	{
		switch(type)
		{
		case 0:
		case 1:
			root = ((ViewStub) itemView.findViewById(R.id.chat_msg_layout_date_generic_s_stub)).inflate();
			readCount = (TextView)root.findViewById( R.id.chat_msg_part_date_read_cnt_me );
			break;
			
		case 2:
			root = ((ViewStub) itemView.findViewById(R.id.chat_msg_layout_date_generic_g_stub)).inflate();
			readCount = (TextView)root.findViewById( R.id.chat_msg_part_date_read_cnt_me );
			break;
			
		default:
			root = ((ViewStub) itemView.findViewById(R.id.chat_msg_layout_date_generic_g_stub)).inflate();
			readCount = (TextView)root.findViewById( R.id.chat_msg_part_date_read_cnt_others );
			break;
		}
	
		
		// These four lookups are shared by every type, so each stub layout must carry these ids or
		// the fields stay null.
		statusLayout = (FrameLayout)root.findViewById( R.id.chat_msg_part_date_status_layout );
		
		progressSending= (ImageView)root.findViewById( R.id.chat_msg_part_date_progress_sending);
		
		readStatus = (ImageView)root.findViewById( R.id.chat_msg_part_date_read_status );
		
		date = (TextView)root.findViewById( R.id.chat_msg_part_date_date );
	}

	public FrameLayout getStatusLayout() {
		return statusLayout;
	}

	public ImageView getProgressSending() {
		return progressSending;
	}

	public ImageView getReadStatus() {
		return readStatus;
	}

	public TextView getDate() {
		return date;
	}

	// The binders reach the same date text under these names.
	public TextView getDateView() {
		return date;
	}

	public TextView getTextView() {
		return date;
	}

	public View getBalloonView() {
		return root;
	}
	
	public TextView getReadCount() {
		return readCount;
	}
	
	public View getRoot()
	{
		return root;
	}

	/**
	 * Each view loses its plain tag, the tag keyed by its own id and its click listener; the null
	 * checks make a second call skip views already released. statusLayout is only dropped.
	 */
	public void release() {
		if( readStatus != null ) {
			ViewUtils.releaseView(readStatus);
			readStatus.setTag(null);
			readStatus.setTag( readStatus.getId(), null );
			readStatus.setOnClickListener(null);
			readStatus = null;
		}
		
		if( progressSending != null ) {
			ViewUtils.releaseView(progressSending);
			progressSending.setTag(null);
			progressSending.setTag( progressSending.getId(), null );
			progressSending.setOnClickListener(null);
			progressSending = null;
		}
		
		if( date != null ) {
			ViewUtils.releaseView(date);
			date.setTag(null);
			date.setTag( date.getId(), null );
			date.setOnClickListener(null);
			date = null;
		}
		
		if( readCount != null ) {
			ViewUtils.releaseView(readCount);
			readCount.setTag(null);
			readCount.setTag( readCount.getId(), null );
			readCount.setOnClickListener(null);
			readCount = null;
		}
		
		statusLayout = null;
		
	}
}
