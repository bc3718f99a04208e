/*
 * Handles the owner's dialog and error codes on the looper of the thread that built it, which is
 * the first caller of RecordUtils.getInstance.
 */
package kr.co.rensafen.library;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import kr.co.rensafen.R;

class RecordHandler extends Handler {
	final RecordUtils owner;
    RecordHandler(RecordUtils owner) {
		super(); 
		this.owner = owner;
	}
    
	@Override
    public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    // With the dialog disabled, every code is dropped, so an error then neither stops the
	    // recording nor shows the toast.
	    if (owner.enabled) {
    	    switch (msg.what) {
    	    case 0:
    	        owner.stateDialog.show();
    	        break;
    	    case 1:
    	        if (owner.stateDialog != null && owner.stateDialog.isShowing()) {
    	            owner.stateDialog.dismiss();
    	        }
    	        break;
    	    case 2:
                owner.stop();
                Toast.makeText(owner.context, R.string.devide_not_support_feature, Toast.LENGTH_SHORT).show();
    	        break;
    	    }
	    }
    }
}
