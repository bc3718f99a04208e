/*
 * Inflates the unsupported-content stub inside a row view and keeps its text and action button.
 * setText and the getters let binders fill and reach them, and several getters are other names for
 * the same two views. release clears both views. The type passed to the constructor plays no part
 * in the lookups.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class UnsupportedHolder extends BaseHolder {
	
	private TextView text = null;
	private Button action = null;

	public UnsupportedHolder( View root ,int type)
	{
		super( root );
		initViews(type);
	}
	
	public void setText(String strRes)
	{
		text.setText(strRes);
	}
	
	public TextView getText() {
		return text;
	}

	public Button getAction() {
		return action;
	}

	// The binders and balloons reach these views under the names below.
	public Button getButton() {
		return action;
	}

	/**
	 * Returns the action button, whatever the name suggests.
	 */
	public Button getProgressLayout() {
		return action;
	}

	public View getItemView() {
		return text;
	}

	/**
	 * Returns the text's parent cast to a View; text must be non-null, so this cannot be used
	 * after release.
	 */
	public View getRootView() {
		return (View) text.getParent();
	}

	private void initViews(int type)
	{
		ViewStub stub = (ViewStub) this.itemView.findViewById(R.id.chat_msg_part_contents_unsupported_stub);	
		View unsupportedView = stub.inflate();
		text = (TextView) unsupportedView.findViewById( R.id.chat_msg_part_contents_unsupported_text );
		action = (Button) unsupportedView.findViewById( R.id.chat_msg_part_contents_unsupported_action );
		
		
	}
	
	public void release() {
		if( text != null ) {
			ViewUtils.releaseView( text);
			text.setTag(null);
			text.setTag( text.getId(), null );
			text.setOnClickListener(null);
			text = null;
		}
		
		if( action != null ) {
			ViewUtils.releaseView( action);
			action.setTag(null);
			action.setTag( action.getId(), null );
			action.setOnClickListener(null);
			action = null;
		}
		
		
	}	
}
