/*
 * Runs a deletion the user confirmed in the FileBoxActions dialog. For a file received from
 * someone else, it may first remove the local original and thumbnail and update the chat message.
 * It then deletes the stored entry, removes it from FileBoxCache, tells the owner's callback the
 * deleted extension and closes the shared dialog. The file box is the one captured when
 * confirmDelete built the dialog.
 */
package kr.co.rensafen.ui.filebox;

import android.view.View;

import java.io.File;
import java.util.Locale;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.DataManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;

class DeleteConfirmListener implements View.OnClickListener{

	private final DataFileBox fileBox;
	final FileBoxActions owner;

	DeleteConfirmListener(FileBoxActions disk, DataFileBox file_box) {
		this.owner = disk;
		this.fileBox = file_box;
	}
	
	@Override
	public void onClick(View view) {
	    // Local copies are removed only for files received from others whose temp path lies under
	    // a "/rensafen/." folder. The message is then marked with content state 2 and posted
	    // again.
	    if(!fileBox.getSenderUsn().equals(DataContainer.getMyUsn())
	    		&& fileBox.getTempOriFilePath().toLowerCase(Locale.US).contains("/rensafen/.")) {
			// Each removal has its own try block, so a failure on the original still lets the
			// thumbnail be removed.
			try {
				if (!org.apache.commons.lang3.StringUtils.isEmpty(fileBox.getTempOriFilePath()) && new File(fileBox.getTempOriFilePath()).exists())
					ChatJobQueue.deleteFile(fileBox.getTempOriFilePath());
			} catch (Exception e) {}
			
			try {
				String thumbnailPath = fileBox.getTempThumbFilePath();
				if (!org.apache.commons.lang3.StringUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists())
					ChatJobQueue.deleteFile(thumbnailPath);
			} catch (Exception e) {}

        	DataManager conn = SessionManager.getConnection();
        	// The long message id is cast to int for the lookup; with no connection, no message is
        	// changed.
        	DataMessage message = conn != null ? conn.getMessageById((int)fileBox.getMessageID()) : null;
        	if (message != null) {
                message.setContentState(2);
        		if (conn != null)
                    conn.postMessage(message);
        	}
        }
		// These steps run for every file box, whether or not local copies were removed. The cache
		// removal comes before the callback, so the entry is already gone from FileBoxCache when
		// onDeleted runs.
		fileBox.deleteTictocBox();
		FileBoxCache.removeFileBox(fileBox.getId());
		owner.callback.onDeleted(fileBox.getExt());
		owner.confirmDialog.dismiss();
	}

}
