/*
 * Turns clicks on the chat room title bar into action codes for the layer's listener: left button
 * 2, first right button 3, title area 0. Clicks do nothing when no listener is set.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ChatRoomTitleClickListener implements OnClickListener {
	final TitleLayerForChatRoom layer;
	
	ChatRoomTitleClickListener(TitleLayerForChatRoom layer) {
		this.layer = layer;
	}
	
	@Override
	public void onClick(View v) {
		if (layer.actionListener != null) {
			if(v == layer.buttonL){
				layer.actionListener.onAction(2, v);
			}else if(v == layer.buttonR1){
				layer.actionListener.onAction(3, v);
			}else if(v == layer.chatTitleLayout){
				layer.actionListener.onAction(0, v);
			}
		}
	}
}
