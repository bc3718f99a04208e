/*
 * Full-screen dialog that saves or plays a chat message's video. setMessage must run before either
 * button is tapped, because both actions use the file name and path it sets. Save copies the file
 * to the gallery on a background task and reports the outcome in a toast. Play opens the video
 * with an ACTION_VIEW intent, and a touch outside the window's hit rect closes the dialog.
 */
package kr.co.rensafen.library;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.file.FileManager;

public class VideoDialog extends Dialog implements View.OnClickListener {

	DataMessage message;
	WaitDialog loadingDialog;
	
	Button saveButton;
	Button playButton;
	
	/**
	 * The play action appends the message's file ID to this prefix to form the media-store URI.
	 */
	String videoUriPrefix = "content://media/external/video/media/";
	String filePath = null;
	String fileName = null;
	
	
	public VideoDialog(Context context) {
		super(context, R.style.MediaDialog);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setGravity(Gravity.CENTER);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.video_dialog);
		this.setCancelable(true);
		
		loadingDialog = new WaitDialog(context);
		
		saveButton = (Button) findViewById(R.id.videoDialogSaveButton);
		playButton = (Button) findViewById(R.id.videoDialogPlayButton);
		
		saveButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		
	}

	public void setMessage(DataMessage message) {
		this.message = message;
		fileName = message.getMedia().getFileName();
		filePath = StorageDirectories.getVideoUserDirectory(this.message.getRoomId()) + fileName;
	}
	
	/**
	 * When false, play always uses the local file; when true, a non-negative file ID selects the
	 * media-store URI instead.
	 */
	boolean autoPlay = false;
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	private class DownloadVideoTask extends android.os.AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// onClick passes a String[] as the varargs array itself, so the runtime array is a
			// String[] and this cast succeeds.
			return downloadFile((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((Integer) result);
		};

		@Override
		protected void onProgressUpdate(Object... values) {
			onProgress((Integer[]) values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Integer downloadFile(String... params) {
			int result = 0;

			// Any argument count other than two yields 0, which showResult turns into an empty
			// toast; the copy reads the dialog's fields, not these arguments.
			if (params.length != 2) {
				result = 0;
			} else {
				result = FileManager.copyVideoToGallery(VideoDialog.this.filePath, VideoDialog.this.fileName);
			}
			return result;
		}

		protected void onProgress(Integer... params) {

		}

		protected void showResult(Integer result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			String msg = "";

			// 1192 shows VideoDialog_msg_01 and returns early; 1194, 1196 and 1198 each pick their
			// own message string; any other code, 0 included, shows a toast with an empty string.
			switch (result) {
			case 1192:
				Toast.makeText(getContext(), R.string.VideoDialog_msg_01, Toast.LENGTH_SHORT).show();
				return;
			case 1194:
				msg = getContext().getString(R.string.file_not_found_original);
				break;
			case 1196:
				msg = getContext().getString(R.string.file_not_enough_storage);
				break;
			case 1198:
				msg = getContext().getString(R.string.file_already_exist);
				break;
			}
			
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		}

		protected void onCancelled() {
			super.onCancelled();
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoDialogSaveButton:
			loadingDialog.show();
			new DownloadVideoTask().execute(new String[] { filePath, fileName });

			// The task keeps running after this dismissal; the task, not this dialog, dismisses
			// the wait dialog and shows the result.
			dismiss();
			break;
		case R.id.videoDialogPlayButton:
			if (autoPlay) {
				if (message.getFileID() < 0) {
					playLocalFile(fileName, message.getRoomId());
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(videoUriPrefix + message.getFileID()), "video/*");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
			} else {
				playLocalFile(fileName, message.getRoomId());
			}
			dismiss();
			break;
		}
	}

	/**
	 * If no file exists at the room's video path, nothing is launched and no message is shown.
	 */
	public void playLocalFile(String fileName, String roomId){
		String videoPath = StorageDirectories.getVideoUserDirectory(roomId) + fileName; 
		File file = new File(videoPath);
		if(file.exists()){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Dismiss when the touch falls outside the dialog's bounds
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);

		if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
			dismiss();
		}

		// The event is still passed on after an outside dismiss.
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void dismiss() {
		// The isShowing guard makes repeated calls, such as one per outside touch event, do
		// nothing after the first.
		if (isShowing()) {
			super.dismiss();
		}
	}

}
