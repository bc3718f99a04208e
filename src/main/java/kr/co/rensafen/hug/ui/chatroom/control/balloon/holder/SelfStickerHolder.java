/*
 * Inflates the self-sticker stub inside the row view and keeps the sticker view and date text
 * found in its image layout. The layout's gravity puts the sticker on the right for types 0 and 2
 * and on the left for any other type.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.sticker.ui.SelfStickerView;

public class SelfStickerHolder extends BaseHolder{		
	private SelfStickerView selfStickerView = null; 
	private TextView dateText = null;
	
	private LinearLayout imgLayout = null;
	private LinearLayout layout = null;
	private DateHolder dateHolder = null;
	
	public SelfStickerHolder(View root,int type)
	{
		super(root);
		initViews(type);
	}
			
	public SelfStickerView getSelfStickerView() {
		return selfStickerView;
	}
	public TextView getDateText() {
		return dateText;
	}
	public LinearLayout getImgLayout() {
		return imgLayout;
	}

	// The binders and balloons reach these views under the names below.
	public SelfStickerView getStickerView() {
		return selfStickerView;
	}

	/**
	 * getStickerText returns the view cached as dateText.
	 */
	public TextView getStickerText() {
		return dateText;
	}

	public LinearLayout getStickerBackground() {
		return imgLayout;
	}


	private void initViews(int type)
	{
		// A stub can be inflated only once, so each row view can get just one SelfStickerHolder;
		// the lookups after this one search the inflated image layout.
		ViewStub imgStub = (ViewStub) this.itemView.findViewById(R.id.chat_msg_part_contents_self_sticker_stub);
		View imgView = imgStub.inflate();
		imgLayout = (LinearLayout)imgView.findViewById(R.id.chat_msg_part_contents_self_sticker_img_layout);
		selfStickerView = (SelfStickerView)imgLayout.findViewById(R.id.chat_msg_part_contents_selfsticker_view);
		dateText = (TextView)imgLayout.findViewById(R.id.chat_msg_part_contents_self_sticker_layout_date_text);
		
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

}
