/*
 * Maps clicks on the title layer's views to action codes for its listener: left button or left
 * text 2, first right button or right text 3, second right button 4, title container 1, right
 * title button 8, left title button 5, bottom icon 7, title text 0. Other views, or a missing
 * listener, send nothing.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.view.View.OnClickListener;

class TitleLayerClickListener implements OnClickListener {
	final TitleLayer layer;
	
	TitleLayerClickListener(TitleLayer layer) {
		this.layer = layer;
	}
	
	@Override
	public void onClick(View v) {
		if (layer.actionListener != null) {
			if(v == layer.buttonL || v == layer.buttonTextL){
				layer.actionListener.onAction(2, v);
			}else if(v == layer.buttonR1 || v == layer.buttonTextR){
				layer.actionListener.onAction(3, v);
			}else if(v == layer.buttonR2){
				layer.actionListener.onAction(4, v);
			}else if(v == layer.titleContainer){
				layer.actionListener.onAction(1, v);
			}else if(v == layer.buttonTitleR){
				layer.actionListener.onAction(8, v);
			}else if(v == layer.buttonTitleL){
				layer.actionListener.onAction(5, v);
			}else if(v == layer.titleBottomIcon){
				layer.actionListener.onAction(7, v);
			}else if(v == layer.titleText){
				layer.actionListener.onAction(0, v);
			}
		}
	}
}
