/*
 * Inflates the sticker stub inside a row view and keeps its image, progress bar and enclosing
 * image layout, plus a text view. The gravity of the image layout places the sticker on the right
 * for types 0 and 2 and on the left for others. Getters under two sets of names return the same
 * four views, and release clears the image, the text and the progress bar.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class StickerHolder extends BaseHolder{
	
	private ImageView image = null;
	private TextView text = null;
	private ProgressBar progress = null;
	
	private LinearLayout imgLayout = null;
	
	public StickerHolder(View root,int type)
	{
		super(root);
		initViews(type);
	}

	public ImageView getImage() {
		return image;
	}

	public TextView getText() {
		return text;
	}
	
	public LinearLayout getLayout() {
		return imgLayout;
	}

	public ProgressBar getProgress() {
		return progress;
	}

	// The binders and balloons reach these views under the names below.
	public ImageView getPhotoImage() {
		return image;
	}

	public TextView getCaptionText() {
		return text;
	}

	public LinearLayout getCaptionBackground() {
		return imgLayout;
	}

	public ProgressBar getLoadingView() {
		return progress;
	}

	
	
	
	private void initViews(int type)
	{
		ViewStub stickerStub = (ViewStub) this.itemView.findViewById(R.id.chat_msg_part_contents_sticker_stub);
		View imgView = stickerStub.inflate();
		
		// The text is looked up in the whole row view rather than in the inflated stub content, so
		// it may sit outside the sticker layout.
		text = (TextView)itemView.findViewById( R.id.chat_msg_part_contents_sticker_text );
		imgLayout = (LinearLayout)imgView.findViewById(R.id.chat_msg_part_contents_sticker_img_layout );
		image = (ImageView)imgView.findViewById( R.id.chat_msg_part_contents_sticker_normal_img );
		progress = (ProgressBar)imgView.findViewById( R.id.normal_sticker_progress );

		// types 0 and 2 are the user's own messages
		switch(type)
		{
		case 0:
		case 2:
			imgLayout.setGravity( Gravity.RIGHT );
			break;
		default:
			imgLayout.setGravity( Gravity.LEFT );
			break;

		}
	}
	
	

	public void release() {
		if( image != null ) {
			ViewUtils.releaseView( image);
			image.setTag(null);
			image.setTag( image.getId(), null );
			image.setOnClickListener(null);
			image = null;
		}
		
		// The text also loses its long-click listener, and its keyed tag is left as it is; the
		// progress bar below is only passed to releaseView.
		if( text != null ) {
			ViewUtils.releaseView( text);
			text.setTag(null);
			text.setOnClickListener(null);
			text.setOnLongClickListener(null);
			text = null;
		}
		
		if( progress != null ) {
			ViewUtils.releaseView( progress);
			progress = null;
		}
	}
}
