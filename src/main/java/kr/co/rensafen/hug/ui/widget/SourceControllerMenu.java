/*
 * Binds the cancel and send buttons, and the edit and preview buttons when present, inside a
 * container view, and reports cancel, send and preview clicks as ControllerMenu values to a single
 * listener. initialize must run before setVisibility or setSendCount, since both use the bound
 * views. The container consumes every touch so touches do not reach the views beneath it.
 */
package kr.co.rensafen.hug.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import kr.co.rensafen.R;

public class SourceControllerMenu implements View.OnClickListener, View.OnTouchListener {

	public enum ControllerMenu {
		cancel, edit, send, preview
	};

	public interface ControllerMenuListener {
		void onControllerMenu(ControllerMenu menu);
	}

	private ControllerMenuListener listener;

	private View rootView;
	private Button cancelButton;
    private View editButton;
	private Button sendButton;
	/**
	 * Resource id of the container view, looked up in bindViews.
	 */
	int containerId;
    private View previewButton;
	
	public SourceControllerMenu(int id) {
		containerId = id;
	}
	
	/**
	 * canBind returns true for any view, so each call binds the views and returns true.
	 */
	public boolean initialize(View view, LayoutInflater inflater) {
		if (canBind(view)) {
			bindViews(view);
			return true;
		}
		return false;
	}

	private void bindViews(View view) {
		// findViewById searches view and its descendants; the container and both buttons must
		// exist, or the listener calls below throw NullPointerException.
		rootView = view.findViewById(containerId);
		rootView.setOnTouchListener(this);
        
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		sendButton = (Button) view.findViewById(R.id.btn_send);

		cancelButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
        
        // The edit and preview buttons are optional in the layout, hence the null checks.
        editButton = view.findViewById(R.id.btn_gallery_edit);
        if (editButton != null)
        	editButton.setOnClickListener(this);
        
        previewButton = view.findViewById(R.id.btn_gallery_preview);
        if (previewButton != null)
        	previewButton.setOnClickListener(this);
		
	}

	private boolean canBind(View view) {
		return true;
	}

	@Override
	public void onClick(View view) {
	    // Only the cancel, send and preview ids produce a callback; any other id produces none.
	    switch (view.getId()) {
	        case R.id.btn_cancel:
	            notifyListener(ControllerMenu.cancel);
	            break;
	        case R.id.btn_send:
	            notifyListener(ControllerMenu.send);
	            break;
	        case R.id.btn_gallery_preview:
	        	notifyListener(ControllerMenu.preview);
	        	break;
	    }
	}
	
	private void notifyListener(ControllerMenu menu) {
		// With no listener set, the click is dropped.
		if (listener != null) {
			listener.onControllerMenu(menu);
		}
	}

	public void setListener(ControllerMenuListener listener) {
		this.listener = listener;
	}

	public void setVisibility(int visibility) {
		rootView.setVisibility(visibility);
	}

	// 다른 뷰로 이벤트 전파를 막는다.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * e.g. count 3 shows the common_send string followed by " (3)".
	 */
	public void setSendCount(int count) {
		Context context = sendButton.getContext();
		String send = context.getResources().getString(R.string.common_send);
		String buttonText = send + " (" + count + ")";
		sendButton.setText(buttonText);
	}
}
